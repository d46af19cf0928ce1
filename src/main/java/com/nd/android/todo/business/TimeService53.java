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
import com.nd.android.todo.view.TodoWidgetProvider_5_3;
import com.nd.birthday.reminder.lib.activity.AddDayRemindActivity;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.birthday.reminder.lib.db.TableRemind;
import com.nd.birthday.reminder.lib.structure.RemindInfo;
import com.nd.birthday.reminder.lib.toolkit.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A started service with no binding. It does its work only through the receiver it registers in
 * onCreate, so it refreshes the widget only while it is running.
 */
public class TimeService53 extends Service{

	/**
	 * Broadcast actions placed on the up and down page arrows. This class only puts them into
	 * PendingIntents and does not listen for them itself.
	 */
	private static final String ChangeUp = "com.nd.android.todo.view.action.CHANGEUP53";
	private static final String ChangeDown = "com.nd.android.todo.view.action.CHANGEDOWN53";
	/**
	 * One action per widget row, in the order setList binds them: up, mid, down, then rows 4 to 7.
	 * Tapping a task row sends the matching action unless the row is rebound to TaskEdit.
	 */
	private static final String ChangeFirstFinish = "com.nd.android.todo.view.action.CHANGEFIRSTFINISH53";
	private static final String ChangeSecondFinish = "com.nd.android.todo.view.action.CHANGESECONDFINISH53";
	private static final String ChangeThirdFinish = "com.nd.android.todo.view.action.CHANGETHIRDFINISH53";
	private static final String ChangeFourFinish = "com.nd.android.todo.view.action.CHANGEFOURFINISH53";
	private static final String ChangeFiveFinish = "com.nd.android.todo.view.action.CHANGEFIVEFINISH53";
	private static final String ChangeSixFinish = "com.nd.android.todo.view.action.CHANGESIXFINISH53";
	private static final String ChangeSevenFinish = "com.nd.android.todo.view.action.CHANGESEVENFINISH53";
	/**
	 * Action used as a do-nothing tap target for disabled arrows and for empty or read-only rows.
	 * Every use has request code 0 and the same action, so they all resolve to the same
	 * PendingIntent.
	 */
	final private static String SETEMPTY = "com.nd.android.todo.view.action.CHANGESECONDONFINISH_empty53" ;
	
	/**
	 * The receiver is registered with three separate filters once, when the service is created.
	 * The three actions above are what trigger a widget refresh.
	 */
	@Override
	public void onCreate() {
		// The platform requires super.onCreate before the service sets up its own state.
		super.onCreate();
		IntentFilter intf2 = new IntentFilter();
		intf2.addAction(Intent.ACTION_TIME_CHANGED);
		registerReceiver(refreshReceiver, intf2);
		IntentFilter intf3 = new IntentFilter();
		intf3.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(refreshReceiver, intf3);
		IntentFilter intf4 = new IntentFilter();
		intf4.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
		registerReceiver(refreshReceiver, intf4);
	}

	@Override
	public void onDestroy() {
		// Removes refreshReceiver before the service is torn down, so later broadcasts no longer
		// reach the widget-building code of a destroyed service.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported. Callers must start the service rather than bind to it.
		return null;
	}	
	
	/**
	 * Created in a field initializer, which runs in the constructor and so before onCreate
	 * registers it. The anonymous class reaches the enclosing service's private helpers.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver(){		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Repeats the filter's action set. Any other action that reaches this receiver falls
			// through and nothing is redrawn.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)
					|| intent.getAction().equals(Intent.ACTION_TIME_CHANGED)
					|| intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					// A fresh RemoteViews each time, so everything the widget shows comes from
					// what fleshList sets below. updateAppWidget then replaces the previous view
					// as a whole.
					RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_3);
					// After a clock change the widget goes back to page 1. The up arrow gets its
					// disabled image because nothing sits above page 1, but setOnChangeUpClick
					// inside fleshList still binds its tap to ChangeUp.
					if(intent.getAction().equals(Intent.ACTION_TIME_CHANGED)){
						SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page53", 1);	
						remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);	
					}
					AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
					// Names the provider class, so the update goes to every placed instance of
					// this widget and not to one widget id.
					ComponentName wg = new ComponentName(context, TodoWidgetProvider_5_3.class);
					// Fills remoteViews in place. The returned row count is not used here.
					fleshList(context, widgetManager, remoteViews);
					widgetManager.updateAppWidget(wg, remoteViews);
				}
		}
	};
	
	/**
	 * Builds one page of rows into remoteViews and returns how many rows that page has. Mode 0
	 * returns the size of the list the task query filled, and modes 1 and 2 return the size of the
	 * page slice. Any other flag value leaves only the hidden finish rows and the arrow bindings
	 * and returns 0. Page size is fixed at 7, and the "7" in the next-page checks below must match
	 * it.
	 */
	private int fleshList(Context context, AppWidgetManager appWidgetManager , RemoteViews remoteViews){
		int fleshFlag = SaPreference.getInt(context, "com.nd.android.todo.view.Widget53");
		TPageInfo page = new TPageInfo();
		int seListSize = 0;
		// Page number is 1-based: page 1 covers items 0 to 6, page 2 covers items 7 to 13, and so
		// on.
		page.Index = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page53");
		page.setSize(7);
		// Hides the seven "_finish" row variants first. No branch below makes them visible again.
		setGone(remoteViews);
		// The arrows start bound to paging. Each branch below may rebind the down arrow to
		// SETEMPTY once it knows there is no further page.
		setOnChangeUpClick(context, appWidgetManager, remoteViews, R.id.big_widget_up);
		setOnChangeDownClick(context, appWidgetManager, remoteViews, R.id.big_widget_down);
		ArrayList<Task> tmp_taskList = new ArrayList<Task>();
		ArrayList<Schedule> tmp_schList = new ArrayList<Schedule>();
		// Mode 0: tasks. The count and the page come from OperTask, so paging happens in the query
		// and not in this method.
		if(fleshFlag == 0){		
			tmp_taskList.clear();
			int total;
			// With no cached user, user record 0 is loaded. An empty user_id means the queries run
			// with a null user id instead of an empty string.
			if(GlobalVar.userinfo == null){
				UserInfo user = OperUserInfo.GetUserInfo(0, context);
				if(!user.user_id.equals("")){
					total = OperTask.getInstance().selectTodayTaskByWidget1Count(user.user_id);
					OperTask.getInstance().selectWidgetTask(tmp_taskList,user.user_id, page);
				}else{
					total = OperTask.getInstance().selectTodayTaskByWidget1Count(null);
					OperTask.getInstance().selectWidgetTask(tmp_taskList,null, page);
				}
				// Caches the loaded user after the queries, so later refreshes take the else
				// branch and skip the lookup.
				GlobalVar.userinfo = user;
			}else{
				OperTask.getInstance().selectWidgetTask(tmp_taskList,GlobalVar.userinfo.user_id,page);
				total = OperTask.getInstance().selectTodayTaskByWidget1Count(GlobalVar.userinfo.user_id);
			}
			// Stores the total count of matching tasks, not the size of this page.
			SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal53", total);
			// Runs before the next-page check, so the arrow image and the Widget.Full value
			// written just below override what setList stored.
			setList(context, remoteViews, tmp_taskList,false);
			// No next page when every item fits in the pages so far. Example: total 14 on page 2
			// gives 14 <= 14, so the arrow is disabled. Total 15 gives 15 > 14, so the arrow stays
			// live and page 3 would show the 15th task.
			if(total <= page.Index*7){
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
				// The disabled arrow is rebound to SETEMPTY, so tapping it no longer sends
				// ChangeDown.
				remoteViews.setOnClickPendingIntent(R.id.big_widget_down,PendingIntent.getBroadcast(context, 0,
						new Intent().setAction(SETEMPTY), 0));
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
			}else{
				setOnChangeDownClick(context, appWidgetManager, remoteViews, R.id.big_widget_down);
			}
			// The add button and the video button both open AddTask. setOnClick marks only the
			// video button with the audio extra and the "audioFlag" action.
			setOnClick(context, AddTask.class, remoteViews, R.id.big_widget_add_btn, 0,true,null);
			setOnClick(context, AddTask.class, remoteViews, R.id.big_widget_video, 0,true,null);
			seListSize = tmp_taskList.size();
		}else if(fleshFlag == 1){
			// Mode 1: today's schedules. The add button opens AddSch.
			setOnClick(context, AddSch.class, remoteViews, R.id.big_widget_add_btn,0, false,null);

			// tmp_schList is created empty just above, so this load runs on every refresh.
			if(tmp_schList.isEmpty()){
				SchDataLoader loader = new SchDataLoader(null);
				if(GlobalVar.userinfo == null){
					// Makes sure a cached user exists before loading.
					GlobalVar.userinfo = OperUserInfo.GetUserInfo(0, context);
				}
				// Today's date is passed in "yyyy-MM-dd" form. The loader appends that day's
				// schedules to tmp_schList.
				loader.loadTodayForWidget(DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()),tmp_schList);
			}
			// The stored total is the full day's count, while the rows below show only one slice
			// of it.
			SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal53", tmp_schList.size());
			ArrayList<Schedule> tmpList = new ArrayList<Schedule>();
			// Slices the current page out of the full list. Example: 10 items on page 1 gives 10
			// >= 7, so indices 0 to 6 are taken. On page 2, 10 < 14 but the start index 7 <= 10,
			// so indices 7 to 9 are taken. On page 3 the start index 14 > 10, so the slice is
			// empty.
			if(tmp_schList.size() >= page.getSize()*page.Index){
				for(int i = (page.Index-1)*page.getSize(); i<page.getSize()*page.Index; i++){
					tmpList.add(tmp_schList.get(i));
				}
			}else if((page.Index-1)*page.getSize() <= tmp_schList.size() && !tmp_schList.isEmpty()){
				for(int i = (page.Index-1)*page.getSize(); i<tmp_schList.size(); i++){
					tmpList.add(tmp_schList.get(i));
				}
			}
			// setSchList can throw when a start time does not parse. The exception is only
			// printed, the down-arrow check below is skipped, and that arrow keeps its earlier
			// binding.
			try{
				setSchList(context,remoteViews,tmpList,false);  
				// Same next-page rule as mode 0, but here the count is the full schedule list.
				// Example: 8 schedules on page 1 gives 8 > 7, so the down arrow stays bound to
				// ChangeDown.
				if(tmp_schList.size()<=page.Index*7){
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
				remoteViews.setOnClickPendingIntent(R.id.big_widget_down,PendingIntent.getBroadcast(context, 0,
						new Intent().setAction(SETEMPTY), 0));
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
			}else{
				setOnChangeDownClick(context, appWidgetManager, remoteViews, R.id.big_widget_down);
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			// Returns the slice size (0 to 7), not the day's total.
			seListSize = tmpList.size();
		}else if(fleshFlag == 2){
			// Mode 2: upcoming day reminders, shown through the same Schedule rows. The add button
			// opens AddDayRemindActivity.
			setOnClick(context, AddDayRemindActivity.class, remoteViews, R.id.big_widget_add_btn,0, false,null);
			if(GlobalVar.userinfo == null){
				GlobalVar.userinfo = OperUserInfo.GetUserInfo(0, context);
			}
			if(tmp_schList.isEmpty()){
				// A non-empty user id is converted to the common login type and handed to
				// DataController before reading.
				if(!GlobalVar.userinfo.user_id.equals("")){
					com.nd.rj.common.login.entity.UserInfo info = PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo);
					DataController.getInstance().setUserInfo(info);
				}
				TableRemind assistBirthdayTable = new TableRemind();
				// Loads every stored reminder into DataController. The loop then walks
				// DataController's remind list.
				DataController.getInstance().setRemindQueue(assistBirthdayTable.getAllRemindItems(context));
				Schedule sch;
				for (RemindInfo infos : DataController.getInstance().getRemindList()) {
					sch = new Schedule();
					String str = "";
					// Days from now to the reminder's next occurrence. The loop breaks at the
					// first reminder more than 7 days away, so any reminder after it in the list
					// is not looked at.
					long date = CalendarHelper.countDays(Calendar.getInstance(), infos.getNextDay());
					if (date >7) {
						break;
					} else {
						// Label by distance. Day 0 gets the "today" word only. Days 1 and 2 get
						// their own words followed by the alarm's month-day in parentheses.
						// Example: 5 days out gives "5天后(MM-dd)" with the alarm's month and day
						// filled in.
						if (date == 0) {
							str = "今天";
						} else if (date == 1) {
							str = "明天("
									+ DateTimeFun.getFmtDate("MM-dd", infos
											.getRecentlyAlarmTime().getTime())
									+ ")";
						} else if (date == 2) {
							str = "后天("
									+ DateTimeFun.getFmtDate("MM-dd", infos
											.getRecentlyAlarmTime().getTime())
									+ ")";
						} else {
							str = date+"天后("
									+ DateTimeFun.getFmtDate("MM-dd", infos
											.getRecentlyAlarmTime().getTime())
									+ ")";
						}
						// Type 1 reminders get an extra birthday suffix after the day label.
						if (infos.getType() == 1) {
							str += " 生日";
						}
					}
					// The finished label is stored in start, which setTime returns unchanged when
					// isbirthday is true. name carries the reminder title.
					sch.start = str;
					sch.name = infos.getTitle();
					tmp_schList.add(sch);
				}
				
			}
			// Total of reminders collected, meaning those up to 7 days out before the loop
			// stopped.
			SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal53", tmp_schList.size());
						
			ArrayList<Schedule> tmpList = new ArrayList<Schedule>();
			// Same page slicing as mode 1. Example: 9 reminders on page 2 take indices 7 and 8.
			if(tmp_schList.size() >= page.getSize()*page.Index){
				for(int i = (page.Index-1)*page.getSize(); i<page.getSize()*page.Index; i++){
					tmpList.add(tmp_schList.get(i));
				}
			}else if((page.Index-1)*page.getSize() <= tmp_schList.size() && !tmp_schList.isEmpty()){
				for(int i = (page.Index-1)*page.getSize(); i<tmp_schList.size(); i++){
					tmpList.add(tmp_schList.get(i));
				}
			}
			try{
				// isbirthday true makes setTime show each prepared label as is, without parsing it
				// as a time.
				setSchList(context,remoteViews,tmpList,true);  
				// No next page when the collected reminders fit in the pages so far. Example: 9
				// reminders on page 1 gives 9 > 7, so the arrow stays live.
				if(tmp_schList.size()<=page.Index*7){
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
				remoteViews.setOnClickPendingIntent(R.id.big_widget_down,PendingIntent.getBroadcast(context, 0,
						new Intent().setAction(SETEMPTY), 0));
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
			}else{
				setOnChangeDownClick(context, appWidgetManager, remoteViews, R.id.big_widget_down);
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			// Returns the reminder slice size.
			seListSize = tmpList.size();
		}

		return seListSize;
	}
	
	/**
	 * Draws up to seven schedule or reminder rows. All seven row containers are made visible,
	 * every row tap goes to SETEMPTY so these rows open nothing, and every text is cleared before
	 * the branch for schList's size fills the rows in order. Slices from fleshList hold at most 7
	 * entries, so a larger list would leave every row blank.
	 */
	private void setSchList(Context ctx,RemoteViews remoteViews,ArrayList<Schedule> schList,boolean isbirthday) throws Exception{
		setVisible(remoteViews);
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, PendingIntent.getBroadcast(ctx, 0,
				new Intent().setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(ctx, 0,
				new Intent().setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up, PendingIntent.getBroadcast(ctx, 0,
				new Intent().setAction(SETEMPTY), 0)); 
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4, PendingIntent.getBroadcast(ctx, 0,
				new Intent().setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5, PendingIntent.getBroadcast(ctx, 0,
				new Intent().setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx, 0,
				new Intent().setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx, 0,
				new Intent().setAction(SETEMPTY), 0));


		// Clears all fourteen name and time fields, so rows past the list's end show blank instead
		// of the previous page's text.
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
		
		// Zero or one entry. One entry fills the top row and also stores its display time under
		// Widget.Time53. Zero entries show a "no data" message whose wording depends on whether
		// the page number is above 1.
		if (schList.isEmpty()||schList.size()== 1) {
			if (schList.size() == 1) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up,schList.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, setTime(schList.get(0), isbirthday));
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Time53",setTime(schList.get(0), isbirthday));				
			}else{
				// The page number is read back from preferences rather than passed in. It is the
				// value fleshList just used.
				if(SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page53")>1){
					remoteViews.setTextViewText(R.id.small_widget_ticker_up,"本页无数据显示，请往上翻页");
				}else{
					remoteViews.setTextViewText(R.id.small_widget_ticker_up,"无数据显示");
				}
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,"");
			}
			// Fewer than seven rows means the page is not full, so the arrow image is disabled and
			// Widget.Full is set true. fleshList decides the arrow's tap binding separately
			// afterwards.
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}else{
			// Each time string is computed once and written back into the Schedule's start field.
			// After this call the objects in schList hold display strings, not their original
			// timestamps.
			if(schList.size() == 2){
				schList.get(0).start = setTime(schList.get(0), isbirthday);
				schList.get(1).start = setTime(schList.get(1), isbirthday);
				remoteViews.setTextViewText(R.id.small_widget_ticker_up,schList.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,schList.get(1).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);	
				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			}else if(schList.size() == 3){
				schList.get(0).start = setTime(schList.get(0), isbirthday);
				schList.get(1).start = setTime(schList.get(1), isbirthday);
				schList.get(2).start = setTime(schList.get(2), isbirthday);
				remoteViews.setTextViewText(R.id.small_widget_ticker_up,schList.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,schList.get(0).start);
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,schList.get(1).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,schList.get(1).start);
				remoteViews.setTextViewText(R.id.small_widget_ticker_down,schList.get(2).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start);
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);	
				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			}else if(schList.size() == 4){
				schList.get(0).start = setTime(schList.get(0), isbirthday);
				schList.get(1).start = setTime(schList.get(1), isbirthday);
				schList.get(2).start = setTime(schList.get(2), isbirthday);
				schList.get(3).start = setTime(schList.get(3), isbirthday);
				remoteViews.setTextViewText(R.id.small_widget_ticker_up,schList.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,schList.get(0).start);
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,schList.get(1).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,schList.get(1).start);
				remoteViews.setTextViewText(R.id.small_widget_ticker_down,schList.get(2).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start);
				remoteViews.setTextViewText(R.id.small_widget_ticker_4,schList.get(3).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start);
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);	
				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			}else if(schList.size() == 5){
				schList.get(0).start = setTime(schList.get(0), isbirthday);
				schList.get(1).start = setTime(schList.get(1), isbirthday);
				schList.get(2).start = setTime(schList.get(2), isbirthday);
				schList.get(3).start = setTime(schList.get(3), isbirthday);
				schList.get(4).start = setTime(schList.get(4), isbirthday);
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
			}else if(schList.size() == 6){
				schList.get(0).start = setTime(schList.get(0), isbirthday);
				schList.get(1).start = setTime(schList.get(1), isbirthday);
				schList.get(2).start = setTime(schList.get(2), isbirthday);
				schList.get(3).start = setTime(schList.get(3), isbirthday);
				schList.get(4).start = setTime(schList.get(4), isbirthday);
				schList.get(5).start = setTime(schList.get(5), isbirthday);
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
			}else if(schList.size() == 7){
				schList.get(0).start = setTime(schList.get(0), isbirthday);
				schList.get(1).start = setTime(schList.get(1), isbirthday);
				schList.get(2).start = setTime(schList.get(2), isbirthday);
				schList.get(3).start = setTime(schList.get(3), isbirthday);
				schList.get(4).start = setTime(schList.get(4), isbirthday);
				schList.get(5).start = setTime(schList.get(5), isbirthday);
				schList.get(6).start = setTime(schList.get(6), isbirthday);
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
				// Only a full page of seven shows the active down-arrow image and stores
				// Widget.Full as false.
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
			}
		}
	}
	
	/**
	 * Makes a row's time text. A full-day item gets the all-day label whatever its start holds. A
	 * birthday row returns start untouched. Anything else must parse with "yyyy-MM-dd HH:mm" and
	 * is reformatted to "HH:mm", so a start whose time part is 09:30 shows as "09:30". A parse
	 * failure propagates to the caller.
	 */
	private String setTime(Schedule start,boolean isbirthday)throws Exception{
		String time;
		if(start.isfullday){
			time = "全天";
		}else{
			if(isbirthday){
				time = start.start;
			}else{
				time = DateTimeFun.getFmtDate("HH:mm",DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", start.start));
			}
		}
		return time;
	}
	
	/**
	 * Draws up to seven task rows. Each row is first bound to its Change*Finish broadcast, and
	 * rows whose task has status NORMAL_WAIT are rebound to open TaskEdit with that task and get
	 * the "(待)" prefix. The ids of shown tasks are stored under First_5_3 through Seven_5_3, and
	 * keys for rows past the current count keep whatever they held before. The flag parameter is
	 * not read.
	 */
	private void setList(Context ctx , RemoteViews views ,ArrayList<Task> taskList,boolean flag){
		// The manager is fetched only to satisfy setOnChangeClick's parameter list. The bindings
		// go straight onto views.
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
		setOnChangeClick(ctx, widgetManager, views, R.id.small_widget_ticker_up, ChangeFirstFinish);
		setOnChangeClick(ctx, widgetManager, views, R.id.small_widget_ticker_mid, ChangeSecondFinish);
		setOnChangeClick(ctx, widgetManager, views, R.id.small_widget_ticker_down, ChangeThirdFinish);
		setOnChangeClick(ctx, widgetManager, views, R.id.small_widget_ticker_4, ChangeFourFinish);
		setOnChangeClick(ctx, widgetManager, views, R.id.small_widget_ticker_5, ChangeFiveFinish);
		setOnChangeClick(ctx, widgetManager, views, R.id.small_widget_ticker_6, ChangeSixFinish);
		setOnChangeClick(ctx, widgetManager, views, R.id.small_widget_ticker_7, ChangeSevenFinish);
		// Makes all seven row containers visible before filling. Rows past the list's end stay
		// visible but blank.
		setVisible(views);
		

		// The top row is not cleared here because every branch below writes its text.
		views.setTextViewText(R.id.small_widget_ticker_mid,"");
		views.setTextViewText(R.id.small_widget_ticker_time_mid,"");
		views.setTextViewText(R.id.small_widget_ticker_down,"");
		views.setTextViewText(R.id.small_widget_ticker_time_down,"");
		views.setTextViewText(R.id.small_widget_ticker_4,"");
		views.setTextViewText(R.id.small_widget_ticker_time_4,"");
		views.setTextViewText(R.id.small_widget_ticker_5,"");
		views.setTextViewText(R.id.small_widget_ticker_time_5,"");
		views.setTextViewText(R.id.small_widget_ticker_6,"");
		views.setTextViewText(R.id.small_widget_ticker_time_6,"");
		views.setTextViewText(R.id.small_widget_ticker_7,"");
		views.setTextViewText(R.id.small_widget_ticker_time_7,"");
		// Zero or one task. Only in this case and the two-task case are the unused rows rebound to
		// SETEMPTY. The empty case also rebinds the top row, so the "no data" message cannot send
		// ChangeFirstFinish.
		if (taskList.isEmpty()||taskList.size()== 1) {
			views.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			if (taskList.size() == 1) {
				// The end time is shown as stored on the Task, with no formatting.
				views.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
				views.setTextViewText(R.id.small_widget_ticker_time_up, taskList.get(0).endtime);
				// A pending task replaces the plain name set just above with the prefixed one, and
				// its tap opens TaskEdit instead of sending the row broadcast.
				if(taskList.get(0).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_up, 0, false,taskList.get(0));
				}
				// Stores the shown task's id so the row's broadcast can be matched back to a task.
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_3",taskList.get(0).id);
				
			}else{
				// Page number comes from preferences. A page above 1 gets the "this page is empty,
				// page up" message and page 1 gets plain "no data".
				if(SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page53")>1){
					views.setTextViewText(R.id.small_widget_ticker_up,"本页无数据显示，请往上翻页");
				}else{
					views.setTextViewText(R.id.small_widget_ticker_up,"无数据显示");
				}
				views.setTextViewText(R.id.small_widget_ticker_time_up,"");
				views.setOnClickPendingIntent(R.id.small_widget_ticker_up, PendingIntent.getBroadcast(ctx, 0,
						new Intent().setAction(SETEMPTY), 0));
			}
			views.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			views.setOnClickPendingIntent(R.id.small_widget_ticker_mid, PendingIntent.getBroadcast(ctx, 0,
					new Intent().setAction(SETEMPTY), 0));
			views.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(ctx, 0,
					new Intent().setAction(SETEMPTY), 0));
			views.setOnClickPendingIntent(R.id.small_widget_ticker_4, PendingIntent.getBroadcast(ctx, 0,
					new Intent().setAction(SETEMPTY), 0));
			views.setOnClickPendingIntent(R.id.small_widget_ticker_5, PendingIntent.getBroadcast(ctx, 0,
					new Intent().setAction(SETEMPTY), 0));
			views.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx, 0,
					new Intent().setAction(SETEMPTY), 0));
			views.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx, 0,
					new Intent().setAction(SETEMPTY), 0));

			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}else{
			// Two tasks. Rows 3 to 7 are cleared and rebound to SETEMPTY so taps on blank rows
			// send nothing meaningful.
			if(taskList.size() == 2){
				views.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				views.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
				views.setTextViewText(R.id.small_widget_ticker_time_up,taskList.get(0).endtime);
				views.setTextViewText(R.id.small_widget_ticker_mid,taskList.get(1).name);
				views.setTextViewText(R.id.small_widget_ticker_time_mid, taskList.get(1).endtime);
				views.setTextViewText(R.id.small_widget_ticker_down,"");
				views.setTextViewText(R.id.small_widget_ticker_time_down,"");
				views.setTextViewText(R.id.small_widget_ticker_4,"");
				views.setTextViewText(R.id.small_widget_ticker_time_4,"");
				views.setTextViewText(R.id.small_widget_ticker_5,"");
				views.setTextViewText(R.id.small_widget_ticker_time_5,"");
				views.setTextViewText(R.id.small_widget_ticker_6,"");
				views.setTextViewText(R.id.small_widget_ticker_time_6,"");
				views.setTextViewText(R.id.small_widget_ticker_7, "");
				views.setTextViewText(R.id.small_widget_ticker_time_7, "");
				views.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
				views.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(ctx, 0,
						new Intent().setAction(SETEMPTY), 0));
				views.setOnClickPendingIntent(R.id.small_widget_ticker_4, PendingIntent.getBroadcast(ctx, 0,
						new Intent().setAction(SETEMPTY), 0));
				views.setOnClickPendingIntent(R.id.small_widget_ticker_5, PendingIntent.getBroadcast(ctx, 0,
						new Intent().setAction(SETEMPTY), 0));
				views.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx, 0,
						new Intent().setAction(SETEMPTY), 0));
				views.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx, 0,
						new Intent().setAction(SETEMPTY), 0));
				// Status checks run after all names are set, so the prefixed text overwrites the
				// plain text for pending rows only.
				if(taskList.get(0).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_up, 0, false,taskList.get(0));
				}
				if(taskList.get(1).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_mid, 0, false,taskList.get(1));
				}


				// Widget.Full is true for any count under seven. fleshList may overwrite it when
				// there is no next page.
				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_3",taskList.get(0).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_3",taskList.get(1).id);
			}else if(taskList.size() == 3){
				views.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				views.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
				views.setTextViewText(R.id.small_widget_ticker_time_up,taskList.get(0).endtime);
				views.setTextViewText(R.id.small_widget_ticker_mid,taskList.get(1).name);
				views.setTextViewText(R.id.small_widget_ticker_time_mid,taskList.get(1).endtime);
				views.setTextViewText(R.id.small_widget_ticker_down,taskList.get(2).name);
				views.setTextViewText(R.id.small_widget_ticker_time_down, taskList.get(2).endtime);	
				views.setTextViewText(R.id.small_widget_ticker_4,"");
				views.setTextViewText(R.id.small_widget_ticker_time_4,"");
				views.setTextViewText(R.id.small_widget_ticker_5,"");
				views.setTextViewText(R.id.small_widget_ticker_time_5,"");
				views.setTextViewText(R.id.small_widget_ticker_6,"");
				views.setTextViewText(R.id.small_widget_ticker_time_6,"");
				views.setTextViewText(R.id.small_widget_ticker_7, "");
				views.setTextViewText(R.id.small_widget_ticker_time_7, "");
				if(taskList.get(0).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_up, 0, false,taskList.get(0));
				}
				if(taskList.get(1).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_mid, 0, false,taskList.get(1));
				}
				if(taskList.get(2).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_down, 0, false,taskList.get(2));
				}

				// Arrow image disabled because the page is not full. fleshList still decides the
				// arrow's tap binding.
				views.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);

				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_3",taskList.get(0).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_3",taskList.get(1).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_3",taskList.get(2).id);
			}else if(taskList.size() == 4){
				views.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
				views.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
				views.setTextViewText(R.id.small_widget_ticker_time_up,taskList.get(0).endtime);
				views.setTextViewText(R.id.small_widget_ticker_mid,taskList.get(1).name);
				views.setTextViewText(R.id.small_widget_ticker_time_mid,taskList.get(1).endtime);
				views.setTextViewText(R.id.small_widget_ticker_down,taskList.get(2).name);
				views.setTextViewText(R.id.small_widget_ticker_time_down, taskList.get(2).endtime);	
				views.setTextViewText(R.id.small_widget_ticker_4,taskList.get(3).name);
				views.setTextViewText(R.id.small_widget_ticker_time_4, taskList.get(3).endtime);	
				views.setTextViewText(R.id.small_widget_ticker_5,"");
				views.setTextViewText(R.id.small_widget_ticker_time_5,"");
				views.setTextViewText(R.id.small_widget_ticker_6,"");
				views.setTextViewText(R.id.small_widget_ticker_time_6,"");
				views.setTextViewText(R.id.small_widget_ticker_7, "");
				views.setTextViewText(R.id.small_widget_ticker_time_7, "");
				if(taskList.get(0).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_up, 0, false,taskList.get(0));
				}
				if(taskList.get(1).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_mid, 0, false,taskList.get(1));
				}
				if(taskList.get(2).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_down, 0, false,taskList.get(2));
				}
				if(taskList.get(3).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_4, "(待)"+taskList.get(3).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_4, 0, false,taskList.get(3));
				}
				views.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);

				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_3",taskList.get(0).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_3",taskList.get(1).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_3",taskList.get(2).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_3",taskList.get(3).id);
			}else if(taskList.size() == 5){
				views.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
				views.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
				views.setTextViewText(R.id.small_widget_ticker_time_up,taskList.get(0).endtime);
				views.setTextViewText(R.id.small_widget_ticker_mid,taskList.get(1).name);
				views.setTextViewText(R.id.small_widget_ticker_time_mid,taskList.get(1).endtime);
				views.setTextViewText(R.id.small_widget_ticker_down,taskList.get(2).name);
				views.setTextViewText(R.id.small_widget_ticker_time_down,taskList.get(2).endtime);	
				views.setTextViewText(R.id.small_widget_ticker_4,taskList.get(3).name);
				views.setTextViewText(R.id.small_widget_ticker_time_4,taskList.get(3).endtime);	
				views.setTextViewText(R.id.small_widget_ticker_5,taskList.get(4).name);
				views.setTextViewText(R.id.small_widget_ticker_time_5,taskList.get(4).endtime);	
				views.setTextViewText(R.id.small_widget_ticker_6,"");
				views.setTextViewText(R.id.small_widget_ticker_time_6,"");
				views.setTextViewText(R.id.small_widget_ticker_7, "");
				views.setTextViewText(R.id.small_widget_ticker_time_7, "");
				if(taskList.get(0).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_up, 0, false,taskList.get(0));
				}
				if(taskList.get(1).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_mid, 0, false,taskList.get(1));
				}
				if(taskList.get(2).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_down, 0, false,taskList.get(2));
				}
				if(taskList.get(3).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_4, "(待)"+taskList.get(3).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_4, 0, false,taskList.get(3));
				}
				if(taskList.get(4).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_5, "(待)"+taskList.get(4).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_5, 0, false,taskList.get(4));
				}
				views.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);

				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_3",taskList.get(0).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_3",taskList.get(1).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_3",taskList.get(2).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_3",taskList.get(3).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_5_3",taskList.get(4).id);
			}else if(taskList.size() == 6){
				views.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
				views.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
				views.setTextViewText(R.id.small_widget_ticker_time_up,taskList.get(0).endtime);
				views.setTextViewText(R.id.small_widget_ticker_mid,taskList.get(1).name);
				views.setTextViewText(R.id.small_widget_ticker_time_mid,taskList.get(1).endtime);
				views.setTextViewText(R.id.small_widget_ticker_down,taskList.get(2).name);
				views.setTextViewText(R.id.small_widget_ticker_time_down,taskList.get(2).endtime);	
				views.setTextViewText(R.id.small_widget_ticker_4,taskList.get(3).name);
				views.setTextViewText(R.id.small_widget_ticker_time_4,taskList.get(3).endtime);	
				views.setTextViewText(R.id.small_widget_ticker_5,taskList.get(4).name);
				views.setTextViewText(R.id.small_widget_ticker_time_5,taskList.get(4).endtime);
				views.setTextViewText(R.id.small_widget_ticker_6,taskList.get(5).name);
				views.setTextViewText(R.id.small_widget_ticker_time_6,taskList.get(5).endtime);	
				views.setTextViewText(R.id.small_widget_ticker_7, "");
				views.setTextViewText(R.id.small_widget_ticker_time_7, "");
				if(taskList.get(0).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_up, 0, false,taskList.get(0));
				}
				if(taskList.get(1).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_mid, 0, false,taskList.get(1));
				}
				if(taskList.get(2).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_down, 0, false,taskList.get(2));
				}
				if(taskList.get(3).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_4, "(待)"+taskList.get(3).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_4, 0, false,taskList.get(3));
				}
				if(taskList.get(4).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_5, "(待)"+taskList.get(4).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_5, 0, false,taskList.get(4));
				}
				if(taskList.get(5).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_6, "(待)"+taskList.get(5).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_6, 0, false,taskList.get(5));
				}
				views.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);

				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_3",taskList.get(0).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_3",taskList.get(1).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_3",taskList.get(2).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_3",taskList.get(3).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_5_3",taskList.get(4).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Six_5_3",taskList.get(5).id);
			}else if(taskList.size() == 7){
				views.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
				views.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);
				views.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
				views.setTextViewText(R.id.small_widget_ticker_time_up,taskList.get(0).endtime);
				views.setTextViewText(R.id.small_widget_ticker_mid,taskList.get(1).name);
				views.setTextViewText(R.id.small_widget_ticker_time_mid,taskList.get(1).endtime);
				views.setTextViewText(R.id.small_widget_ticker_down,taskList.get(2).name);
				views.setTextViewText(R.id.small_widget_ticker_time_down,taskList.get(2).endtime);	
				views.setTextViewText(R.id.small_widget_ticker_4,taskList.get(3).name);
				views.setTextViewText(R.id.small_widget_ticker_time_4,taskList.get(3).endtime);	
				views.setTextViewText(R.id.small_widget_ticker_5,taskList.get(4).name);
				views.setTextViewText(R.id.small_widget_ticker_time_5,taskList.get(4).endtime);
				views.setTextViewText(R.id.small_widget_ticker_6,taskList.get(5).name);
				views.setTextViewText(R.id.small_widget_ticker_time_6,taskList.get(5).endtime);
				views.setTextViewText(R.id.small_widget_ticker_7,taskList.get(6).name);
				views.setTextViewText(R.id.small_widget_ticker_time_7,taskList.get(6).endtime);
				if(taskList.get(0).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_up, 0, false,taskList.get(0));
				}
				if(taskList.get(1).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_mid, 0, false,taskList.get(1));
				}
				if(taskList.get(2).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_down, 0, false,taskList.get(2));
				}
				if(taskList.get(3).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_4, "(待)"+taskList.get(3).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_4, 0, false,taskList.get(3));
				}
				if(taskList.get(4).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_5, "(待)"+taskList.get(4).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_5, 0, false,taskList.get(4));
				}
				if(taskList.get(5).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_6, "(待)"+taskList.get(5).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_6, 0, false,taskList.get(5));
				}
				if(taskList.get(6).status == Const.STATUS.NORMAL_WAIT){
					views.setTextViewText(R.id.small_widget_ticker_7, "(待)"+taskList.get(6).name);
					setOnClick(ctx, TaskEdit.class, views, R.id.small_widget_ticker_7, 0, false,taskList.get(6));
				}
				// Live arrow image. In mode 0 fleshList may still disable it when the total ends
				// exactly on this page.
				views.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);

				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_3",taskList.get(0).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_3",taskList.get(1).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_3",taskList.get(2).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_3",taskList.get(3).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_5_3",taskList.get(4).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Six_5_3",taskList.get(5).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Seven_5_3",taskList.get(6).id);
			}

		}
	}
	
	/**
	 * Binds a view's tap to a ChangeUp broadcast. Request code 0 with no flags means that, after
	 * the first call, an existing matching PendingIntent is reused unchanged. The manager argument
	 * is not used.
	 */
	private void setOnChangeUpClick(Context context, AppWidgetManager manager, RemoteViews views, int id){
		PendingIntent pi;
		Intent intent = new Intent();
		intent.setAction(ChangeUp);
		pi = PendingIntent.getBroadcast(context, 0, intent,0);
		views.setOnClickPendingIntent(id,pi);
	}
	
	/**
	 * Same as setOnChangeUpClick but with ChangeDown. The same request code 0 does not clash
	 * because the actions differ.
	 */
	private void setOnChangeDownClick(Context context, AppWidgetManager manager, RemoteViews views, int id){
		PendingIntent pi;
		Intent intent = new Intent();
		intent.setAction(ChangeDown);
		pi = PendingIntent.getBroadcast(context, 0, intent,0);
		views.setOnClickPendingIntent(id,pi);
	}
	
	/**
	 * Generic form of the two arrow helpers, used for the seven row actions. Each distinct action
	 * gives a distinct PendingIntent.
	 */
	private void setOnChangeClick(Context context, AppWidgetManager manager, RemoteViews views, int id,String action){
		PendingIntent pi;
		Intent intent = new Intent();
		intent.setAction(action);
		pi = PendingIntent.getBroadcast(context, 0, intent,0);
		views.setOnClickPendingIntent(id,pi);
	}
	
	/**
	 * Binds a view's tap to open the given activity. isWidget survives as passed only for the
	 * video button and is forced false for every other view. The task extra needs Task to be
	 * Serializable or Parcelable for this putExtra to compile. A null task is put as a null extra.
	 */
	private void setOnClick(Context ctx, Class<?> activity, RemoteViews views, int id,int isTask,boolean isWidget,Task task){
		Intent intent;
		PendingIntent pendingIntent;
		intent = new Intent(ctx, activity);
		// The video button adds an audio flag extra and sets its own action. The action also makes
		// its PendingIntent differ from the add button's, which opens the same activity.
		if (id == R.id.big_widget_video) {
			intent.putExtra("audioFlag", true);
			intent.setAction("audioFlag");
		}else{
			isWidget = false;
		}
		intent.putExtra("isTask", isTask);	
		intent.putExtra("ISWIDGET", isWidget);
		intent.putExtra("task", task);
		// A PendingIntent is matched by its request code and its intent's action and target class,
		// not by extras, so the view id is the request code. FLAG_UPDATE_CURRENT replaces the
		// extras of that view's PendingIntent already issued.
		pendingIntent = PendingIntent.getActivity(ctx, id,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(id, pendingIntent);
	}
	
	/**
	 * Sets all seven per-row IsXFinish53 flags to true in preferences.
	 */
	private void setIsFinish(Context context){
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish53", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish53", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish53", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFourFinish53", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFiveFinish53", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSixFinish53", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSevenFinish53", true);
	}
	
	/**
	 * Hides the seven "_finish" variants of the rows.
	 */
	private void setGone(RemoteViews remoteViews){
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish,View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7_finish, View.GONE);
	}
	
	/**
	 * Shows all seven normal row containers. Both list renderers call this before filling, so a
	 * short list leaves blank but visible rows.
	 */
	private void setVisible(RemoteViews remoteViews){
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);
	}
}
