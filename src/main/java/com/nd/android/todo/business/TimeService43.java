package com.nd.android.todo.business;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.atomoperation.OperUserInfo;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.TPageInfo;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UserInfo;
import com.nd.android.todo.view.AddSch;
import com.nd.android.todo.view.AddTask;
import com.nd.android.todo.view.TaskEdit;
import com.nd.android.todo.view.TodoWidgetProvider_4_3;
import com.nd.birthday.reminder.lib.activity.AddDayRemindActivity;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.birthday.reminder.lib.db.TableRemind;
import com.nd.birthday.reminder.lib.structure.RemindInfo;
import com.nd.birthday.reminder.lib.toolkit.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeService43 extends Service {

	/**
	 * Broadcast actions bound to the widget's buttons. ChangeUp and ChangeDown page through the
	 * list, and the seven Change...Finish actions belong to rows one to seven in order. SETEMPTY
	 * is the click action for blank rows, for schedule rows, and for the down arrow when there is
	 * no next page. PendingIntents built here differ only by action, so each row needs its own
	 * string to get its own PendingIntent.
	 */
	private static final String ChangeUp = "com.nd.android.todo.view.action.CHANGEUP43";
	private static final String ChangeDown = "com.nd.android.todo.view.action.CHANGEDOWN43";
	private static final String ChangeFirstFinish = "com.nd.android.todo.view.action.CHANGEFIRSTFINISH43";
	private static final String ChangeSecondFinish = "com.nd.android.todo.view.action.CHANGESECONDFINISH43";
	private static final String ChangeThirdFinish = "com.nd.android.todo.view.action.CHANGETHIRDFINISH43";
	private static final String ChangeFourFinish = "com.nd.android.todo.view.action.CHANGEFOURFINISH43";
	private static final String ChangeFiveFinish = "com.nd.android.todo.view.action.CHANGEFIVEFINISH43";
	private static final String ChangeSixFinish = "com.nd.android.todo.view.action.CHANGESIXFINISH43";
	private static final String ChangeSevenFinish = "com.nd.android.todo.view.action.CHANGESEVENFINISH43";
	private static final String SETEMPTY = "com.nd.android.todo.view.action.CHANGESECONDONFINISH_empty43";

	/**
	 * A single receiver serves all three filters registered in onCreate. A receiver registered
	 * this way runs on the main thread, so the database reads inside fleshList happen there too.
	 */
	BroadcastReceiver timeChangeReceiver = new BroadcastReceiver()
    {
		@Override
        public void onReceive(Context context, Intent intent)
        { 			  
			// Only these three actions trigger a refresh; any other action delivered here is
			// ignored. Each refresh starts from a new RemoteViews, so every view the widget needs
			// must be set again in fleshList rather than carried over from an earlier update.
			if(intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)||intent.getAction().equals(Intent.ACTION_TIME_CHANGED)||intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
				RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4_3); 
				if(intent.getAction().equals(Intent.ACTION_TIME_CHANGED)){
					// a time change resets the widget to the first page
					SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page43", 1);
					// The up arrow shows its disabled image because the page was just set to 1;
					// its click binding is still set to ChangeUp inside fleshList.
					remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);
				}
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);    
				ComponentName componentName = new ComponentName(context, TodoWidgetProvider_4_3.class);

				// fleshList must run before the update so the RemoteViews carries the filled rows;
				// its return value, the number of rows shown, is not needed here.
				fleshList(context,appWidgetManager,remoteViews);
				appWidgetManager.updateAppWidget(componentName, remoteViews);
			}
        } 
    };  

	@Override
	public void onCreate() {
		super.onCreate();
		// The three filters all deliver to the same receiver, which tells them apart by checking
		// the action itself. This registration happens once, when the service is created.
		IntentFilter intf2=new IntentFilter(); 
		intf2.addAction(Intent.ACTION_TIME_CHANGED);
		registerReceiver(timeChangeReceiver,intf2);
		IntentFilter intf3=new IntentFilter(); 
		// ACTION_SCREEN_ON is delivered only to receivers registered at runtime, so this
		// registration in code is what lets screen-on refresh the widget.
		intf3.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(timeChangeReceiver,intf3);
		IntentFilter intf4=new IntentFilter(); 
		intf4.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
		registerReceiver(timeChangeReceiver,intf4);
	}

	@Override
	public void onDestroy() {
		// One unregisterReceiver call removes the receiver from all three filters it was
		// registered with.
		unregisterReceiver(timeChangeReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service does its work only through the
		// receiver it registered.
		return null;

	}

	// flag 0 shows tasks, 1 today's schedules, 2 upcoming day reminders; returns the number of rows shown
	 private int fleshList(Context context ,AppWidgetManager appWidgetManager,RemoteViews remoteViews) {
		
         // The display mode is stored under this key by other code. A value other than 0, 1 or 2
         // skips all three branches, so the method returns 0 after only hiding the finish overlays
         // and wiring the arrows.
         int addControl=SaPreference.getInt(context, "com.nd.android.todo.view.Widget43");
         TPageInfo page=new TPageInfo();
         // Page numbers start at 1, and the first row of page Index is item (Index - 1) * 7, so
         // page 3 starts at item 14.
         page.Index=SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page43");
         page.setSize(7);
         // Finish overlays are hidden before any rows are filled.
         setGone(remoteViews);
		// Both arrows get their paging actions first. The down arrow is rebound to SETEMPTY
		// further on when no next page exists, and this order lets that later call win.
		setOnChangeUpClick(context, appWidgetManager,remoteViews, R.id.big_widget_up);
		setOnChangeDownClick(context, appWidgetManager,remoteViews, R.id.big_widget_down);		
		
		ArrayList<Task> taskList=new ArrayList<Task>();
		ArrayList<Schedule> schList = new ArrayList<Schedule>();
		
		int total=0;
		
		// In task mode the count and the page both come from OperTask, keyed by the current user
		// id.
		if(addControl==0)
		{				
			taskList.clear();	
            // When no user is cached, the stored user with id 0L is loaded, and an empty user_id
            // is passed to OperTask as null. The loaded user is then cached in GlobalVar.userinfo,
            // so later refreshes take the else branch and pass user_id as stored, which for an
            // empty id is "" rather than null.
            if(GlobalVar.userinfo==null)
            {
       		    UserInfo user=OperUserInfo.GetUserInfo(0L, context);
    		    if(!user.user_id.equals(""))
    		    {
    		    	// The count uses the same user id as the page query, so total and rows cover
    		    	// the same user's tasks.
    		    	total = OperTask.getInstance().selectTodayTaskByWidget1Count(user.user_id);
    			    OperTask.getInstance().selectWidgetTask(taskList,user.user_id,page);
    		    }
    		    else
    		    {
    		    	total = OperTask.getInstance().selectTodayTaskByWidget1Count(null);
    			    OperTask.getInstance().selectWidgetTask(taskList,null,page);
    		    }
            	GlobalVar.userinfo=user;

			}
			else{

			    // With a cached user, the page query runs before the count, the reverse of the
			    // order above; both read the same cached id.
			    OperTask.getInstance().selectWidgetTask(taskList,GlobalVar.userinfo.user_id,page);
	    	    total = OperTask.getInstance().selectTodayTaskByWidget1Count(GlobalVar.userinfo.user_id);
			}
			// This stores the full count of matching tasks, not this page's row count, for other
			// code to read.
			SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal43", total);
      	    // setList sets the down-arrow image and the Full flag from the row count. The checks
      	    // below run after it, so their writes to the same arrow and key replace its choice.
      	    setList(context,remoteViews,taskList,false);          
               
            // A next page exists only while the total exceeds the rows up to this page. With a
            // total of 14 on page 2, 14 <= 14, so the arrow is disabled; with 15, 15 > 14, so it
            // stays bound to ChangeDown.
            if(total<=page.Index*7){
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);			
				remoteViews.setOnClickPendingIntent(R.id.big_widget_down, PendingIntent.getBroadcast(context, 0, new Intent().setAction(SETEMPTY), 0));		
				// Full is set false here regardless of what setList wrote just before.
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
            }
            else{
            	// Rebinding to ChangeDown keeps the arrow's paging action; its image stays as
            	// setList chose it.
            	setOnChangeDownClick(context, appWidgetManager,remoteViews, R.id.big_widget_down);	
            }
         	// Both buttons open AddTask with isAudio true, but setOnClick keeps that true only for
         	// the video button, which also gets its own action and the audioFlag extra.
         	setOnClick(context, AddTask.class,remoteViews, R.id.big_widget_add_btn, 0,true,null);	
         	setOnClick(context, AddTask.class,remoteViews, R.id.big_widget_video, 0,true,null);	
         	// Returns this page's row count, while the stored total counts all tasks.
         	return taskList.size();
        }
		else if(addControl==1)
		{
			// In schedule mode the add button opens AddSch with no task and with ISWIDGET false.
			setOnClick(context, AddSch.class,remoteViews, R.id.big_widget_add_btn, 0,false,null);	
			
			// schList was created empty above, so today's schedules are loaded again on every
			// refresh.
			if(schList.isEmpty()){

				SchDataLoader dataLoader = new SchDataLoader(null);
				// GlobalVar.userinfo is filled first, so it is set whenever loadTodayForWidget
				// runs.
				if(GlobalVar.userinfo==null)
				{
				    GlobalVar.userinfo=OperUserInfo.GetUserInfo(0L, context);
				}
				// Today's date is passed as yyyy-MM-dd text, and schList is passed in to be
				// filled.
				dataLoader.loadTodayForWidget(DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()),schList);
			
			}	
			// Here the stored total is the number of today's schedules, counted before paging.
			SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal43", schList.size());			
			ArrayList<Schedule> tmpList=new ArrayList<Schedule>();
			
			// The page is cut out of the full list. With 14 items on page 2, 14 >= 14, so items 7
			// to 13 are copied. With 10 items on page 2, 10 < 14 but 7 <= 10, so items 7 to 9 are
			// copied. With 5 items on page 2, 7 > 5, so tmpList stays empty.
			if(schList.size()>=page.getSize()*page.Index)
			{
				for (int i=(page.Index -1)*page.getSize();i<page.getSize()*page.Index;i++)
				{
					tmpList.add(schList.get(i));
				}
			}
			else if((page.Index -1)*page.getSize()<=schList.size()&&!schList.isEmpty())
			{
				for (int i=(page.Index -1)*page.getSize();i<schList.size();i++)
				{
					tmpList.add(schList.get(i));
				}
                
			}

			
			// setSchList throws when setTime fails. The catch logs it and skips the down-arrow
			// update below, leaving whatever rows were set before the failure.
			try {		
				setSchList(context,remoteViews, tmpList,false);		
					// The literal 7 matches the page size set above. The rule is the same as in
					// task mode, but it tests the schedule count.
					if(schList.size()<=page.Index*7){
						remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);			
						remoteViews.setOnClickPendingIntent(R.id.big_widget_down, PendingIntent.getBroadcast(context, 0, new Intent().setAction(SETEMPTY), 0));		
						SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
					}
					else{
						setOnChangeDownClick(context, appWidgetManager,remoteViews, R.id.big_widget_down);		
					}
			} catch (Exception e) {
				e.printStackTrace();
			}			
			// Returns the rows on this page rather than the stored total.
			return tmpList.size();
		}
        else if(addControl==2)
        {
        	// In reminder mode the add button opens AddDayRemindActivity.
        	setOnClick(context, AddDayRemindActivity.class,remoteViews, R.id.big_widget_add_btn, 0,false,null);	
        	if(GlobalVar.userinfo==null)
            {
           	    GlobalVar.userinfo=OperUserInfo.GetUserInfo(0L, context);            	
            }
        	if(schList.isEmpty()){
                // When the user id is not empty, DataController is handed the user, converted to
                // the login library's UserInfo, before any reminders are read; with an empty id it
                // is not given a user here.
                if(!GlobalVar.userinfo.user_id.equals(""))
                {
         	        com.nd.rj.common.login.entity.UserInfo userinfo = PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo);
         		    DataController.getInstance().setUserInfo(userinfo);
                }
               TableRemind db=new TableRemind();
               // All reminder rows are read from TableRemind into DataController, and the loop
               // below walks DataController's reminder list.
               DataController.getInstance().setRemindQueue(db.getAllRemindItems(context));
               // reminders are ordered by next day; stop at the first one more than a week away
               for(RemindInfo infos :DataController.getInstance().getRemindList())
               {
            	   // A Schedule is built for every reminder visited, but it is added only when the
            	   // reminder falls within seven days.
            	   Schedule sch=new Schedule();
        		   // countDays measures the days from now to the reminder's next day, where 0
        		   // means today.
        		   long nextday=CalendarHelper.countDays(Calendar.getInstance(),infos.getNextDay());
        		   if(nextday<=7)
        		   {
        			   // The label goes into sch.start, which setTime later returns unchanged
        			   // because isbirthday is true. 0 gives 今天 (today). 1 and 2 give 明天
        			   // (tomorrow) and 后天 (day after tomorrow), each with the alarm's MM-dd. Any
        			   // other count n up to 7 gives n天后 (n days later) with the MM-dd, for
        			   // example 5天后(MM-dd).
        			   if(nextday==0){
        				   
        				   sch.start="今天";
        			   }
        			   else if(nextday==1)
        			   {
        				   
        				   sch.start="明天("+DateTimeFun.getFmtDate("MM-dd", infos.getRecentlyAlarmTime().getTime())+")";
        			   }
        			   else if(nextday==2)
        			   {
        				   sch.start="后天("+DateTimeFun.getFmtDate("MM-dd", infos.getRecentlyAlarmTime().getTime())+")";
        			   }
        			   else{
        			       sch.start=nextday+"天后"+"(";
        			       sch.start+=DateTimeFun.getFmtDate("MM-dd", infos.getRecentlyAlarmTime().getTime())+")";
        				   
        			   }
        				// Reminders of type 1 get 生日 (birthday) appended after a space; other
        				// types keep the day label alone.
        				if(infos.getType()==1){
        					sch.start+=" 生日";
        				}
        			    // Only start and name are filled here. setTime checks isfullday before the
        			    // reminder flag, so the day label shows only while that field is false on
        			    // these new Schedules.
        			    sch.name=infos.getTitle(); 
        			    schList.add(sch);
        		   }
        		   else
        		   {
        			   // Leaving on the first reminder beyond seven days means no later entry is
        			   // checked.
        			   break;
        		   }
        			 
               }
               
			}	
			// The stored total here is the count of reminders within a week, counted before
			// paging.
			SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal43", schList.size());			
			ArrayList<Schedule> tmpList=new ArrayList<Schedule>();
			// The page is cut the same way as in schedule mode; for example, 9 reminders on page 2
			// copy items 7 and 8.
			if(schList.size()>=page.getSize()*page.Index)
			{
				for (int i=(page.Index -1)*page.getSize();i<page.getSize()*page.Index;i++)
				{
					tmpList.add(schList.get(i));
				}
			}
			else if((page.Index -1)*page.getSize()<=schList.size()&&!schList.isEmpty())
			{
				for (int i=(page.Index -1)*page.getSize();i<schList.size();i++)
				{
					tmpList.add(schList.get(i));
				}
                
			}

			
			try {		
				// Passing true makes setTime return each row's prebuilt day label instead of
				// parsing it as a date and time.
				setSchList(context,remoteViews, tmpList,true);		
					// The next-page test uses the reminder count, and SETEMPTY replaces ChangeDown
					// on the last page.
					if(schList.size()<=page.Index*7){
						remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);			
						remoteViews.setOnClickPendingIntent(R.id.big_widget_down, PendingIntent.getBroadcast(context, 0, new Intent().setAction(SETEMPTY), 0));		
						SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
					}
					else{
						setOnChangeDownClick(context, appWidgetManager,remoteViews, R.id.big_widget_down);		
					}
			}catch(Exception e) {
				e.printStackTrace();
			}			
			return tmpList.size();
        	
        }
		// Reached only for an unknown mode.
		return 0;
	}

	/**
	 * Fills the rows for schedules and reminders, which are display-only. Every row is first
	 * shown, cleared of text and bound to SETEMPTY, and then the branch matching the list size
	 * writes names and time labels. Only a full page of seven shows the live down-arrow image and
	 * sets Full false, while sizes 0 to 6 disable it and set Full true. A size above seven matches
	 * no branch and leaves every row blank.
	 */
	private void setSchList(Context ctx,RemoteViews remoteViews, ArrayList<Schedule> schList,boolean isbirthday) throws Exception {
	    setVisible(remoteViews);
		// Every row gets SETEMPTY, so a tap sends that action rather than one of the per-row
		// finish actions used in task mode.
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));	
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		
		// Text is cleared on all fourteen views, so rows past the list show blank while staying
		// visible.
		remoteViews.setTextViewText(R.id.small_widget_ticker_up,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_down,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_4,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_5,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_6,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_7,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,"");
		if(schList.isEmpty() || schList.size()==1){
			// A single item goes in the first row, and its time label is also saved under
			// Widget.Time43. Unlike the larger sizes, its start field is not overwritten.
			if(schList.size()==1){
					remoteViews.setTextViewText(R.id.small_widget_ticker_up,schList.get(0).name);
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,setTime(schList.get(0),isbirthday));
					SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Time43",setTime(schList.get(0),isbirthday));
			}
			else {
	       		// An empty list on a page above 1 shows 本页无数据显示，请往上翻页 (no data on this page,
	       		// please page up); on page 1 it shows 无数据显示 (no data to show).
	       		if(SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page43")>1){
        		    remoteViews.setTextViewText(R.id.small_widget_ticker_up,"本页无数据显示，请往上翻页");
        		}
        		else{
            		remoteViews.setTextViewText(R.id.small_widget_ticker_up,"无数据显示");
        		}
        		remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,"");
			}
			// One item or none cannot fill a page, so the down arrow gets its disabled image and
			// Full becomes true; fleshList may overwrite both after this returns.
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}
		else if(schList.size()==2)
		{	
			// setTime's result is written back into each Schedule's start. tmpList holds the same
			// objects as schList, so those entries change too. For schedules this turns yyyy-MM-dd
			// HH:mm into HH:mm, or into 全天 (all day).
			schList.get(0).start = setTime(schList.get(0),isbirthday);	
			schList.get(1).start = setTime(schList.get(1),isbirthday);
            remoteViews.setTextViewText(R.id.small_widget_ticker_up,schList.get(0).name);
    		remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,schList.get(0).start);
    		remoteViews.setTextViewText(R.id.small_widget_ticker_mid,schList.get(1).name);
    		remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,schList.get(1).start);
    		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
            remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
            SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}
		else if(schList.size()==7)
		{
			// The full-page case is tested before sizes 3 to 6; since each branch tests a distinct
			// size, the order does not change which branch runs.
			schList.get(0).start = setTime(schList.get(0),isbirthday);	
			schList.get(1).start = setTime(schList.get(1),isbirthday);	
			schList.get(2).start = setTime(schList.get(2),isbirthday);	
			schList.get(3).start = setTime(schList.get(3),isbirthday);	
			schList.get(4).start = setTime(schList.get(4),isbirthday);	
			schList.get(5).start = setTime(schList.get(5),isbirthday);
			schList.get(6).start = setTime(schList.get(6),isbirthday);
			
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,schList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,schList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,schList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,schList.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down,schList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,schList.get(2).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4,schList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,schList.get(3).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5,schList.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,schList.get(4).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_6,schList.get(5).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,schList.get(5).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_7,schList.get(6).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,schList.get(6).start);
		    // Only a full page keeps the live down-arrow image and sets Full false; fleshList
		    // disables the arrow afterwards if the total shows no next page.
		    remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
		    SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
	    }
		else if(schList.size()==3)
		{
			// For three to six items, rows past the list stay blank, the down arrow shows
			// disabled, and Full is true.
			schList.get(0).start = setTime(schList.get(0),isbirthday);	
			schList.get(1).start = setTime(schList.get(1),isbirthday);	
			schList.get(2).start = setTime(schList.get(2),isbirthday);	
			
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,schList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,schList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,schList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,schList.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down,schList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,schList.get(2).start);
		    remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
		    SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}
	    else if(schList.size()==4)
		{
			schList.get(0).start = setTime(schList.get(0),isbirthday);	
			schList.get(1).start = setTime(schList.get(1),isbirthday);	
			schList.get(2).start = setTime(schList.get(2),isbirthday);	
			schList.get(3).start = setTime(schList.get(3),isbirthday);	
			
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,schList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,schList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,schList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,schList.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down,schList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,schList.get(2).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4,schList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,schList.get(3).start);
		    remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
		    SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}
	    else if(schList.size()==5)
	    {
			schList.get(0).start = setTime(schList.get(0),isbirthday);	
			schList.get(1).start = setTime(schList.get(1),isbirthday);	
			schList.get(2).start = setTime(schList.get(2),isbirthday);	
			schList.get(3).start = setTime(schList.get(3),isbirthday);	
			schList.get(4).start = setTime(schList.get(4),isbirthday);	
			
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,schList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,schList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,schList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,schList.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down,schList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,schList.get(2).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4,schList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,schList.get(3).start);		 
			remoteViews.setTextViewText(R.id.small_widget_ticker_5,schList.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,schList.get(4).start);
		    remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
		    SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
	    }
	    else if(schList.size()==6)
	    {
			schList.get(0).start = setTime(schList.get(0),isbirthday);	
			schList.get(1).start = setTime(schList.get(1),isbirthday);	
			schList.get(2).start = setTime(schList.get(2),isbirthday);	
			schList.get(3).start = setTime(schList.get(3),isbirthday);	
			schList.get(4).start = setTime(schList.get(4),isbirthday);	
			schList.get(5).start = setTime(schList.get(5),isbirthday);	
			
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,schList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,schList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,schList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,schList.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down,schList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,schList.get(2).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4,schList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,schList.get(3).start);		
			remoteViews.setTextViewText(R.id.small_widget_ticker_5,schList.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,schList.get(4).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_6,schList.get(5).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,schList.get(5).start);
		    remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
		    SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
	    }

	
	}

	/**
	 * Fills the seven rows in task mode. Each row first gets its own finish broadcast, all rows
	 * are shown, and rows 2 to 7 are cleared. The branch for the list size then writes each task's
	 * name and end time, marks pending tasks, rebinds rows past the list to SETEMPTY, and saves
	 * each shown task's id under a per-row key. Seven tasks leave the down arrow live and set Full
	 * false; fewer disable it and set Full true.
	 */
	private void setList(Context ctx, RemoteViews remoteViews, ArrayList<Task> taskList,boolean flag) {
		AppWidgetManager appWidgetManager =  AppWidgetManager.getInstance(ctx);
		// The default tap on each row broadcasts that row's finish action; pending rows are
		// rebound to TaskEdit further on.
		setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_up,ChangeFirstFinish);
		setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_mid,ChangeSecondFinish);
		setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_down,ChangeThirdFinish);
		setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_4,ChangeFourFinish);
		setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_5,ChangeFiveFinish);
		setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_6,ChangeSixFinish);
		setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_7,ChangeSevenFinish);	
		setVisible(remoteViews);
		// Row 1 is not cleared here because each branch for sizes 0 to 7 writes its text.
		remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_down,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_4,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_5,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_6,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_7,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,"");
		
		if(taskList.isEmpty()  || taskList.size()==1){
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			// A task whose status is Const.STATUS.NORMAL_WAIT shows a (待) (pending) prefix and
			// opens TaskEdit with the task, instead of broadcasting its finish action.
			if(taskList.size()==1){
				remoteViews.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,taskList.get(0).endtime);
				if(taskList.get(0).status==Const.STATUS.NORMAL_WAIT){
					remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+taskList.get(0).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up, 0,false,taskList.get(0));
			    }	   				
			    // The keys First_4_3 to Seven_4_3 hold the ids of the tasks shown in rows one to
			    // seven. Each branch writes keys only for the rows it fills, and keys for rows
			    // past the list are not written.
			    SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_4_3",taskList.get(0).id);
			}
			else{
	       		if(SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page43")>1){
        		    remoteViews.setTextViewText(R.id.small_widget_ticker_up,"本页无数据显示，请往上翻页");
        		}
        		else{
            		remoteViews.setTextViewText(R.id.small_widget_ticker_up,"无数据显示");
        		}
            	remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,"");
            	// With no tasks, the first row is bound to SETEMPTY, replacing its finish action,
            	// since no task sits there.
            	remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY),0));
	
			}
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);	
			// Rows 2 to 7 are bound to SETEMPTY directly, which builds the same broadcast
			// PendingIntent as the setOnChangeClick calls used for the larger sizes.
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));		
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));		
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));	
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));		
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));		
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));	
			
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
					
			
		}
		else if(taskList.size()==2)
		{
			// With two tasks, rows 3 to 7 are cleared again and bound to SETEMPTY; the text
			// clearing repeats what the top of the method already did.
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			
            remoteViews.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_4,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_5,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_6,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_7,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,"");
			remoteViews.setImageViewResource(R.id.big_widget_down,R.drawable.arrow_down_disable );
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));		
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));	
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));		
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));		
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
			// Status checks run after the plain names are set, so the (待) text replaces them.
			if(taskList.get(0).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up, 0,false,taskList.get(0));
		   }	   
		   if(taskList.get(1).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)"+taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid, 0,false,taskList.get(1));
		   }
	       SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		   // Ids are saved for the two filled rows only.
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_4_3",taskList.get(0).id);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_4_3",taskList.get(1).id); 
		}
		else if(taskList.size()==3)
		{
			// Rows past the list go to SETEMPTY, so a tap on a blank row can't finish a task left
			// from an earlier page.
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_4, SETEMPTY);
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_5, SETEMPTY);
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_6, SETEMPTY);
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_7, SETEMPTY);
			
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down,taskList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,taskList.get(2).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_5,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_6,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_7,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,"");
		   if(taskList.get(0).status==Const.STATUS.NORMAL_WAIT){
			   remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+taskList.get(0).name);
			   setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up, 0,false,taskList.get(0));
			}
			if(taskList.get(1).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)"+taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid, 0,false,taskList.get(1));
			}
			if(taskList.get(2).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)"+taskList.get(2).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down, 0,false,taskList.get(2));
		   }
		   remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);	
		   SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_4_3",taskList.get(0).id);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_4_3",taskList.get(1).id); 
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_4_3",taskList.get(2).id); 
		   
		}
		else if(taskList.size()==4)
		{
			// With four tasks the pattern is the same as with three: rows 5 to 7 are bound to
			// SETEMPTY, and ids are saved for rows one to four.
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_5, SETEMPTY);
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_6, SETEMPTY);
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_7, SETEMPTY);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down,taskList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,taskList.get(2).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4,taskList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,taskList.get(3).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_6,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_7,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,"");
			if(taskList.get(0).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up, 0,false,taskList.get(0));
		   }
		   if(taskList.get(1).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)"+taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid, 0,false,taskList.get(1));
		   }
		   if(taskList.get(2).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)"+taskList.get(2).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down, 0,false,taskList.get(2));
		   }
		   if(taskList.get(3).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_4,"(待)"+taskList.get(3).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4, 0,false,taskList.get(3));
		   }
		   remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);	
		   SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_4_3",taskList.get(0).id);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_4_3",taskList.get(1).id); 
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_4_3",taskList.get(2).id); 
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_4_3",taskList.get(3).id);
			
		}
		else if(taskList.size()==5)
		{
			// With five tasks, rows 6 and 7 get SETEMPTY.
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_6, SETEMPTY);
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_7, SETEMPTY);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down,taskList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,taskList.get(2).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4,taskList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,taskList.get(3).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5,taskList.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,taskList.get(4).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_6,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_7,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,"");
			if(taskList.get(0).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up, 0,false,taskList.get(0));
		   }
		   if(taskList.get(1).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)"+taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid, 0,false,taskList.get(1));
		   }
		   if(taskList.get(2).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)"+taskList.get(2).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down, 0,false,taskList.get(2));
		   }
		   if(taskList.get(3).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_4,"(待)"+taskList.get(3).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4, 0,false,taskList.get(3));
		   }
		   if(taskList.get(4).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_5,"(待)"+taskList.get(4).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_5, 0,false,taskList.get(4));
		   }
		   remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);	
		   SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_4_3",taskList.get(0).id);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_4_3",taskList.get(1).id); 
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_4_3",taskList.get(2).id); 
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_4_3",taskList.get(3).id);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_4_3",taskList.get(4).id); 
		}
		else if(taskList.size()==6)
		{
			// With six tasks, only row 7 gets SETEMPTY.
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_7, SETEMPTY);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down,taskList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,taskList.get(2).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4,taskList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,taskList.get(3).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5,taskList.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,taskList.get(4).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_6,taskList.get(5).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,taskList.get(5).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_7,"");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,"");
			if(taskList.get(0).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up, 0,false,taskList.get(0));
		   }
		   if(taskList.get(1).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)"+taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid, 0,false,taskList.get(1));
		   }
		   if(taskList.get(2).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)"+taskList.get(2).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down, 0,false,taskList.get(2));
		   }
		   if(taskList.get(3).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_4,"(待)"+taskList.get(3).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4, 0,false,taskList.get(3));
		   }
		   if(taskList.get(4).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_5,"(待)"+taskList.get(4).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_5, 0,false,taskList.get(4));
		   }
		   if(taskList.get(5).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_6,"(待)"+taskList.get(5).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_6, 0,false,taskList.get(5));
		   }
		   remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);	
		   SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_4_3",taskList.get(0).id);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_4_3",taskList.get(1).id); 
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_4_3",taskList.get(2).id); 
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_4_3",taskList.get(3).id);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_4_3",taskList.get(4).id); 
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Six_4_3",taskList.get(5).id);
			
		}
		else if(taskList.size()==7)
		{
			// Seven tasks fill every row, so the finish actions bound at the top stay live on
			// every row except pending ones, which open TaskEdit.
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down,taskList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,taskList.get(2).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4,taskList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,taskList.get(3).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5,taskList.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,taskList.get(4).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_6,taskList.get(5).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,taskList.get(5).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_7,taskList.get(6).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,taskList.get(6).endtime);
			if(taskList.get(0).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up, 0,false,taskList.get(0));
		   }
		   if(taskList.get(1).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)"+taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid, 0,false,taskList.get(1));
		   }
		   if(taskList.get(2).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)"+taskList.get(2).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down, 0,false,taskList.get(2));
		   }
		   if(taskList.get(3).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_4,"(待)"+taskList.get(3).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4, 0,false,taskList.get(3));
		   }
		   if(taskList.get(4).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_5,"(待)"+taskList.get(4).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_5, 0,false,taskList.get(4));
		   }
		   if(taskList.get(5).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_6,"(待)"+taskList.get(5).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_6, 0,false,taskList.get(5));
		   }
		   if(taskList.get(6).status==Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_7,"(待)"+taskList.get(6).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_7, 0,false,taskList.get(6));
		   }
		   // A full page keeps the live down-arrow image and sets Full false; fleshList disables
		   // the arrow afterwards if the total shows no next page.
		   remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);	
		   SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_4_3",taskList.get(0).id);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_4_3",taskList.get(1).id); 
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_4_3",taskList.get(2).id); 
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_4_3",taskList.get(3).id);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_4_3",taskList.get(4).id); 
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Six_4_3",taskList.get(5).id);
		   SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Seven_4_3",taskList.get(6).id);	
	
		}				
	}

	/**
	 * Binds a button to the ChangeUp broadcast. With request code 0 and no flags, repeated calls
	 * return the existing PendingIntent for that action while it is alive.
	 */
	private void setOnChangeUpClick(Context context,AppWidgetManager appWidgetManager, RemoteViews remoteViews, int btnId) {
    	Intent intent=new Intent();
    
    	intent.setAction(ChangeUp);
    	PendingIntent pi=PendingIntent.getBroadcast(context, 0, intent, 0);
    	remoteViews.setOnClickPendingIntent(btnId, pi);
	}

	/**
	 * Binds a button to the ChangeDown broadcast, built the same way as the ChangeUp binding.
	 */
	private void setOnChangeDownClick(Context context,AppWidgetManager appWidgetManager, RemoteViews remoteViews, int btnId) {
    	Intent intent=new Intent();
    	
    	intent.setAction(ChangeDown);
    	PendingIntent pi=PendingIntent.getBroadcast(context, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(btnId, pi);

	}	
	
	/**
	 * Binds a button to a broadcast with the given action. Distinct actions give distinct
	 * PendingIntents even with the same request code 0, which is why each row has its own finish
	 * action string.
	 */
	private void setOnChangeClick(Context context,AppWidgetManager appWidgetManager, RemoteViews remoteViews, int btnId,String action) {
    	Intent intent=new Intent();
    	
    	intent.setAction(action);
    	PendingIntent pi=PendingIntent.getBroadcast(context, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(btnId, pi);

	}	
	
	/**
	 * Binds a button to start an activity of class cls. The intent carries other as isTask, the
	 * task (null for the add buttons) and ISWIDGET. isAudio is forced to false for any button
	 * except big_widget_video, so ISWIDGET is true only for the video button when it is called
	 * with isAudio true.
	 */
	private void setOnClick(Context context, Class<?> cls, RemoteViews remoteViews, int btnId, int other,boolean isAudio,Task task) {
    	
    	Intent intent=new Intent(context,cls);
    	// The video button gets its own action because a PendingIntent's identity includes the
    	// action but not the extras.
    	if(btnId==R.id.big_widget_video){
    		// The video button also carries the audioFlag extra set to true; other buttons do not
    		// carry it.
    		intent.putExtra("audioFlag", true);
    		intent.setAction("audioFlag");
    	}
    	else{
    		isAudio = false;
        }
    	intent.putExtra("isTask", other);
    	intent.putExtra("ISWIDGET", isAudio);
    	// The Task goes in as an extra, which Intent.putExtra accepts only as a Parcelable or
    	// Serializable value.
    	intent.putExtra("task", task);
        // The button id is the request code, so each row gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent instead
        // of keeping stale ones.
        PendingIntent pi=PendingIntent.getActivity(context, btnId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(btnId, pi);
	}	

	/**
	 * Sets the seven per-row finish flags, the IsFirstFinish43 to IsSevenFinish43 keys in row
	 * order, to true in SaPreference.
	 */
	private void setIsFinish(Context context){
		
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish43", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish43", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish43", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFourFinish43", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFiveFinish43", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSixFinish43", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSevenFinish43", true);
	}
 
	
	/**
	 * Hides the finish overlay of each of the seven rows; fleshList calls it at the start of every
	 * refresh, before any row is filled.
	 */
	private void setGone(RemoteViews remoteViews) {


		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7_finish, View.GONE);

	}

	/**
	 * Shows the container of each of the seven rows, so blank rows stay visible with empty text
	 * rather than collapsing.
	 */
	private void setVisible(RemoteViews remoteViews) {
		

		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);

	}

	/**
	 * Picks a row's time label: 全天 (all day) for a full-day schedule, the prebuilt label for
	 * reminders, and otherwise the HH:mm part of start parsed as yyyy-MM-dd HH:mm, so a start of
	 * "<date> 09:30" becomes 09:30. Any exception from the parse passes up through setSchList to
	 * the catch in fleshList.
	 */
	private String setTime(Schedule start,boolean isbirthday) throws Exception{
		// isfullday is checked first, so it wins over the reminder label.
		if(start.isfullday){
			return "全天";
		}
		else if(isbirthday){
			return start.start;
		}
		else{
			return DateTimeFun.getFmtDate("HH:mm", DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", start.start));
		}		
			
	}
	
}
