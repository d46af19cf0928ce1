/*
 * Keeps a 4x2 home-screen widget in step with system events. The service registers one receiver
 * for time-set, screen-on and package-data-cleared broadcasts, and each of these rebuilds the
 * widget layout and pushes it through AppWidgetManager. The rebuild reads a stored mode flag and
 * page number from SaPreference and loads one page of up to three rows: today's tasks, today's
 * schedules, or reminders due within seven days. It then fills the row texts, the arrows and the
 * click targets. Along the way it writes the total count, a "Full" flag and the ids or time of the
 * shown tasks back to SaPreference.
 */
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
import com.nd.android.todo.view.TodoWidgetProvider_4_2;
import com.nd.birthday.reminder.lib.activity.AddDayRemindActivity;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.birthday.reminder.lib.db.TableRemind;
import com.nd.birthday.reminder.lib.structure.RemindInfo;
import com.nd.birthday.reminder.lib.toolkit.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/***
 * 功能：监听时间设置、亮屏和清除应用数据的广播，并刷新4x2 Widget
 *
 */
public class TimeService extends Service {
	
	/**
	 * Broadcast actions attached to widget views: paging up or down, and one action for each of
	 * the three task rows. The action string alone tells which row or arrow was tapped, because
	 * none of these intents carries extras.
	 */
	private static final String ChangeUp="com.nd.android.todo.view.action.CHANGEUP";
    private static final String ChangeDown="com.nd.android.todo.view.action.CHANGEDOWN";
    private static final String ChangeFirstFinish="com.nd.android.todo.view.action.CHANGEFIRSTFINISH";
    private static final String ChangeSecondFinish="com.nd.android.todo.view.action.CHANGESECONDFINISH";
    private static final String ChangeThirdFinish="com.nd.android.todo.view.action.CHANGETHIRDFINISH";
    /**
     * Placeholder action given to arrows and rows that should not page or open anything. Setting
     * it replaces any click target that an earlier rule in the same render put on that view.
     */
    private static final String SETEMPTY="com.nd.android.todo.view.action.CHANGESECONDONFINISH_empty42";
	@Override
		public void onCreate() {
			super.onCreate();
			// Three filters are registered on the same receiver. SCREEN_ON is only delivered to
			// receivers registered at runtime, so the widget only reacts to screen-on while this
			// service is alive.
			IntentFilter intf2 = new IntentFilter();
			intf2.addAction("android.intent.action.TIME_SET");
			registerReceiver(widgetUpdateReceiver, intf2);
			IntentFilter intf3 = new IntentFilter();
			intf3.addAction("android.intent.action.SCREEN_ON");
			registerReceiver(widgetUpdateReceiver, intf3);
			IntentFilter intf4 = new IntentFilter();
			intf4.addAction("android.intent.action.PACKAGE_DATA_CLEARED");
			registerReceiver(widgetUpdateReceiver, intf4);
	}

	@Override
		public void onDestroy() {
			// One unregister call removes the receiver from all three registrations made in
			// onCreate, because registrations are keyed by the receiver object.
			unregisterReceiver(widgetUpdateReceiver);
			super.onDestroy();
	}

	@Override
		public IBinder onBind(Intent intent) {
			
			// Returning null means clients cannot bind, so the service only does work while it is
			// started.
			return null;
		}

	/**
	 * Shared receiver for all three system broadcasts. Each broadcast builds a new RemoteViews
	 * from the layout, so anything fleshList does not set keeps the layout's defaults.
	 */
	BroadcastReceiver widgetUpdateReceiver = new BroadcastReceiver() {
		@Override   
		public void onReceive(Context context, Intent intent) {
			//PACKAGE_DATA_CLEARED为清过应用数据的广播
			if (intent.getAction().equals("android.intent.action.PACKAGE_DATA_CLEARED")||intent.getAction().equals("android.intent.action.TIME_SET")||intent.getAction().equals("android.intent.action.SCREEN_ON")) {
				//根据不同的类型
				RemoteViews remoteViews = new  RemoteViews(context.getPackageName(),R.layout.widget_layout_4_2);
				// Only time-set and data-cleared go back to page 1 and grey out the up arrow.
				// Screen-on keeps the stored page, so the user stays on the page they last viewed.
				if (intent.getAction().equals("android.intent.action.TIME_SET") || intent.getAction().equals("android.intent.action.PACKAGE_DATA_CLEARED")) {
					//页数置为首页
					SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page42", 1);
					//箭头设置为不可点击状态
					remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);
				}
				// The update is sent to the provider component rather than to single widget ids,
				// so every placed 4x2 widget gets the same views.
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName componentName = new ComponentName(context,TodoWidgetProvider_4_2.class);  
				// fleshList must run before updateAppWidget, because it is what fills remoteViews.
				// Its returned row count is not used here.
				fleshList(context,appWidgetManager,remoteViews);
				appWidgetManager.updateAppWidget(componentName, remoteViews);
			}
		}
	};
	/** 
     * 用于刷新Widget选项
     * @param context Context
     * @param appWidgetManager  AppWidgetManager
     * @param remoteViews RemoteViews
     */  
	private int fleshList(Context context,AppWidgetManager appWidgetManager,RemoteViews remoteViews){
		// Mode read from preferences: 0 shows tasks, 1 shows today's schedules, 2 shows upcoming
		// reminders. Any other value returns 0 with only the hidden finish layouts and arrow
		// targets set.
		int fleshFlag=SaPreference.getInt(context, "com.nd.android.todo.view.Widget42");
		int total = 0;
		TPageInfo tPageInfo = new TPageInfo(); 
		// Index is a 1-based page number with three rows per page, so page p covers items (p-1)*3
		// to p*3-1. For example, Index 2 covers items 3, 4 and 5.
		tPageInfo.Index=SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page42");
		tPageInfo.setSize(3);
		// Hides the finish layouts and sets the default arrow targets before any mode branch runs.
		// The up arrow always sends ChangeUp, even on page 1.
		setGone(remoteViews);
				setOnChangeUpClick(context, appWidgetManager, remoteViews, R.id.big_widget_up);
			// The down arrow starts as a no-op. Each mode switches it to ChangeDown only when a
			// later page exists.
			remoteViews.setOnClickPendingIntent(R.id.big_widget_down, PendingIntent.getBroadcast(
					     context, 0, new Intent().setAction(SETEMPTY), 0));
			// Both lists are always new and empty here, so the isEmpty checks further down are
			// always true and the data is reloaded on every refresh.
			ArrayList<Task> taskList = new ArrayList<Task>();
			ArrayList<Schedule> schList = new ArrayList<Schedule>();
			//当前待办事项中进行查询
			if (fleshFlag==0) {
				// User info is loaded once and cached in GlobalVar.userinfo. An empty user_id
				// marks a guest, whose queries pass null instead of an id.
				if(GlobalVar.userinfo==null){
					//获取用户信息
					UserInfo user = OperUserInfo.GetUserInfo(0L,context);
					if(!user.user_id.equals("")){
						//已登录用户
						total = OperTask.getInstance().selectTodayTaskByWidget1Count(user.user_id);
						OperTask.getInstance().selectWidgetTask(taskList,user.user_id,tPageInfo);
					}else{
						total= OperTask.getInstance().selectTodayTaskByWidget1Count(null);
						OperTask.getInstance().selectWidgetTask(taskList,null,tPageInfo);
					}
					GlobalVar.userinfo=user;
				}else{
					//已有用户信息
					OperTask.getInstance().selectWidgetTask(taskList,GlobalVar.userinfo.user_id,tPageInfo);
					total = OperTask.getInstance().selectTodayTaskByWidget1Count(GlobalVar.userinfo.user_id);
				}
				// The stored total is the count of all matching tasks, not the rows on this page.
				SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal42", total);
				// setList writes the Full flag first. The check below may overwrite it with false,
				// so the value the caller leaves behind wins.
				setList(context, remoteViews, taskList,false);

				//若没有下一页数据则禁用下箭头
				if (total<=tPageInfo.Index*3){
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
					SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
				}
				else{
					setOnChangeDownClick(context, appWidgetManager, remoteViews, R.id.big_widget_down);
				}
				// Both buttons open AddTask. Only the video button ends up with ISWIDGET true and
				// the audio extras (see setOnClick).
				setOnClick(context, AddTask.class,remoteViews, R.id.big_widget_add_btn,0,false,null);
				setOnClick(context, AddTask.class,remoteViews, R.id.big_widget_video,0,true,null);
				
				return taskList.size();
			}else
				if(fleshFlag==1){
				// In schedule mode the add button opens AddSch instead of AddTask.
				setOnClick(context, AddSch.class,remoteViews, R.id.big_widget_add_btn,0,false,null);
				if (schList.isEmpty()) {
					SchDataLoader schDataLoader=new SchDataLoader(null);
					//用户信息为空则读取
					if(GlobalVar.userinfo==null){
						// Fills in the cached user info before the load if it has not been set
						// yet.
						GlobalVar.userinfo = OperUserInfo.GetUserInfo(0L,context);
					}
					// Loads all of today's schedules, keyed by today's date formatted as
					// yyyy-MM-dd. Paging is then done in memory below.
					schDataLoader.loadTodayForWidget ( DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()),schList);
				}   
				// Page slice: if the list reaches the end of the page, exactly three items are
				// copied. Otherwise, if the page start is within the list, items from the start to
				// the end are copied; if not, the slice stays empty. With 5 items, page 2 gets
				// items 3 and 4, and page 3 gets nothing.
				ArrayList<Schedule> tmpList = new ArrayList<Schedule>();
				// The stored total counts the whole day, not just this page.
				SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal42", schList.size());
				//根据页数将当前页数据放入显示集合
				if(schList.size()>=tPageInfo.getSize()*tPageInfo.Index)
					for (int i = (tPageInfo.Index-1)*tPageInfo.getSize(); i < tPageInfo.getSize()*tPageInfo.Index; i++) {
						tmpList.add(schList.get(i));
					}
				else if(((tPageInfo.Index-1)*tPageInfo.getSize()<=schList.size())&&(!schList.isEmpty())){
					for(int i = (tPageInfo.Index-1)*tPageInfo.getSize(); i < schList.size(); i++){
				
						tmpList.add(schList.get(i));
					}
				}
				try{
					// setSchList can throw. When it does, the stack trace is printed and the
					// down-arrow choice below is skipped, so the arrow keeps the no-op target from
					// the top of the method.
					setSchList(context, remoteViews, tmpList,false);
					//若没有更多数据则禁用下箭头，否则设置向下翻页
					if(schList.size()<=tPageInfo.Index*3){
						remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
						SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
					}else{
						setOnChangeDownClick(context, appWidgetManager, remoteViews, R.id.big_widget_down);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Returns the number of rows placed on this page.
				return tmpList.size();
			}else
				if (fleshFlag==2) {
					// Reminder mode: the add button opens AddDayRemindActivity.
					setOnClick(context, AddDayRemindActivity.class,remoteViews, R.id.big_widget_add_btn,0,false,null);
					if (GlobalVar.userinfo==null) {
						GlobalVar.userinfo = OperUserInfo.GetUserInfo(0L,context);
					}
					//加载周期提醒事项
					if (schList.isEmpty()) {
						//若不是游客
						if(!GlobalVar.userinfo.user_id.equals("")){
							// Only a logged-in user is converted and handed to DataController.
							// Guests skip this step.
							com.nd.rj.common.login.entity.UserInfo user = PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo);
							DataController.getInstance().setUserInfo(user);
						}
						//数据库
						TableRemind tableRemind = new TableRemind();
						// Reads every stored remind item into DataController and then walks
						// DataController's remind list to build display rows.
						DataController.getInstance().setRemindQueue(tableRemind.getAllRemindItems(context));
						for (RemindInfo infos : DataController.getInstance().getRemindList()) {
							Schedule sch = new Schedule();
							// days is the gap from now to the reminder's next day. It picks the
							// label: 0 gives "今天", 1 gives "明天(MM-dd)", 2 gives "后天(MM-dd)", and
							// for example 4 gives "4天后(MM-dd)". Type 1 items then get " 生日"
							// appended.
							long days = CalendarHelper.countDays(Calendar.getInstance(), infos.getNextDay());
							//只显示7天内的提醒，遇到超过7天的即停止
							if (days<=7) {
								if (days==0) {
									sch.start="今天";
								}else if (days==1) {
									sch.start="明天("+DateTimeFun.getFmtDate("MM-dd", infos.getRecentlyAlarmTime().getTime())+")";
								}else if (days==2) {
									sch.start="后天("+DateTimeFun.getFmtDate("MM-dd", infos.getRecentlyAlarmTime().getTime())+")";
								}else {
									sch.start=days+"天后"+"("+DateTimeFun.getFmtDate("MM-dd", infos.getRecentlyAlarmTime().getTime())+")";
								}
								if (infos.getType()==1) {
									sch.start+=" 生日";
									}
								// For reminders, start holds a ready-made label rather than a
								// parseable time. That is why setSchList is called with isbirthday
								// true, so setTime leaves the label unchanged.
								sch.name=infos.getTitle();
								schList.add(sch);
							}else {
								break;
							}
						}
					}
					 		// Stores the count of reminders within seven days as the total.
					 		SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal42",schList.size());
							// Same page slice as schedule mode. For example, 4 reminders on page 2
							// gives one row, item 3.
							ArrayList<Schedule> birthSchedules = new ArrayList<Schedule>();
				//根据页数将当前页数据放入显示集合
				if(schList.size()>=tPageInfo.getSize()*tPageInfo.Index)
					for (int i = (tPageInfo.Index-1)*tPageInfo.getSize(); i < tPageInfo.getSize()*tPageInfo.Index; i++) {
						birthSchedules.add(schList.get(i));
					}
				else if(((tPageInfo.Index-1)*tPageInfo.getSize()<=schList.size())&&(!schList.isEmpty())){
					for(int i = (tPageInfo.Index-1)*tPageInfo.getSize(); i < schList.size(); i++){
				
						birthSchedules.add(schList.get(i));
					}
				}
						try{
						// Passing true keeps each start label exactly as built above.
						setSchList(context, remoteViews, birthSchedules,true);
						if (schList.size()<=tPageInfo.Index*3) {
							remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
							// With no later page, the down arrow is set to the no-op action again,
							// along with the disabled image.
							remoteViews.setOnClickPendingIntent(R.id.big_widget_down, PendingIntent.getBroadcast(
								     context, 0, new Intent().setAction(SETEMPTY), 0));
							SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
							}else {//当存在更多数据则设置向下翻页
								setOnChangeDownClick(context, appWidgetManager, remoteViews,R.id.big_widget_down);
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						// Returns the number of reminder rows on this page.
						return birthSchedules.size();
					
				}else {
					// Unknown mode: nothing is loaded, and 0 rows are reported.
					return 0;
				}
	}
	
	/**
	 * Fills up to three schedule or reminder rows and chooses the down-arrow image. The branches
	 * cover empty, two, three and any other size; the caller's slice holds at most three, so the
	 * last branch sees one item. Schedule rows never open anything, because every row first gets
	 * the no-op action. Time-formatting errors are caught here, so they blank the times rather
	 * than abort.
	 */
	private void setSchList(Context ctx,RemoteViews remoteViews,ArrayList<Schedule> schList,boolean isbirthday)throws Exception{
		//先将各项点击置为空操作
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, PendingIntent.getBroadcast(
			     ctx, 0, new Intent().setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(
			     ctx, 0, new Intent().setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up, PendingIntent.getBroadcast(
			     ctx, 0, new Intent().setAction(SETEMPTY), 0));
		// The empty-page message depends on the stored page. Past page 1 it asks the user to page
		// up, otherwise it says there is no data.
		if (schList.isEmpty()) {
			//当前页无数据则显示上翻页
			if (SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page42")>1) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "本页无数据显示，请往上翻页");
			}else {
			
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "无数据显示");
			}
			//其余置为空
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			// Full is set to true here, but fleshList writes it again after this returns whenever
			// no later page exists.
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}else {
			// Two rows: the bottom row layout is shown but its texts are blanked, and the down
			// arrow is disabled.
			if (schList.size()==2) {
				//因为涉及类型转换故将可能出现的异常直接捕获且不影响显示，即置为空
				try {
					schList.get(0).start=setTime(schList.get(0), isbirthday);
					schList.get(1).start=setTime(schList.get(1), isbirthday);
				} catch (Exception e) {
					schList.get(0).start="";
					schList.get(1).start="";
				}
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				remoteViews.setTextViewText(R.id.small_widget_ticker_down, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, "");
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			}else
				if (schList.size()==3) {
				try {
				schList.get(0).start=setTime(schList.get(0), isbirthday);
				schList.get(1).start=setTime(schList.get(1), isbirthday);
				schList.get(2).start=setTime(schList.get(2), isbirthday);
				} catch (Exception e) {
					schList.get(0).start="";
					schList.get(1).start="";
					schList.get(2).start="";
				}
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
					remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
					remoteViews.setTextViewText(R.id.small_widget_ticker_down, schList.get(2).name);
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start);
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
					SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
			}else{
				//其余情况只显示第一条数据
				try {
				schList.get(0).start=setTime(schList.get(0), isbirthday);
				} catch (Exception e) {
					schList.get(0).start="";
				}
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Time42", schList.get(0).start);
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			}
		}
	}
	/** 
     * 用于设置Widget选项
     * @param ctx Context
     * @param remoteViews RemoteViews
     * @param taskList  ArrayList<Task>
     * @param flag 为true时不保存第一条任务的时间
     */ 
	private void setList(Context ctx,RemoteViews remoteViews,ArrayList<Task> taskList,boolean flag){
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
		setOnChangeFirstFinishClick(ctx, appWidgetManager,
				remoteViews, R.id.small_widget_ticker_up);
		setOnChangeSecondFinishClick(ctx, appWidgetManager,
				remoteViews, R.id.small_widget_ticker_mid);
		setOnChangeThirdFinishClick(ctx, appWidgetManager,
				remoteViews, R.id.small_widget_ticker_down);
		// Empty page: only the top row stays visible, with the message. All three row clicks are
		// replaced by the no-op action, so the finish broadcasts set above do not stay active.
		if (taskList.isEmpty()) {
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			if (SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page42")>1) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "本页无数据显示，请往上翻页");
			}else {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "无数据显示");
			}
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, "");
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up, PendingIntent.getBroadcast(
				     ctx, 0, new Intent().setAction(SETEMPTY), 0));
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, PendingIntent.getBroadcast(
				     ctx, 0, new Intent().setAction(SETEMPTY), 0));	
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(
					   ctx, 0, new Intent().setAction(SETEMPTY), 0));
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			}else if (taskList.size()==2) {
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, taskList.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, taskList.get(0).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid, taskList.get(1).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, taskList.get(1).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_down,"");
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, "");
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.small_widget_ticker_time_down, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.small_widget_ticker_down, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			
				// Only tasks in NORMAL_WAIT get the "(待)" prefix and open TaskEdit. Other tasks
				// keep the finish broadcast for their row.
				if (taskList.get(0).status==Const.STATUS.NORMAL_WAIT) {
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
					setOnClick(ctx, TaskEdit.class,remoteViews, R.id.small_widget_ticker_up,0,false,taskList.get(0));
				}
				if (taskList.get(1).status==Const.STATUS.NORMAL_WAIT) {
					remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
					setOnClick(ctx, TaskEdit.class,remoteViews, R.id.small_widget_ticker_mid,0,false,taskList.get(1));
				}
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(
						     ctx, 0, new Intent().setAction(SETEMPTY), 0));
				
				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
				// Only the first two ids are written here, so a Widget.Third value from an earlier
				// three-row page stays in preferences.
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First", taskList.get(0).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second", taskList.get(1).id);
		}else if (taskList.size()==3) {
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
		    remoteViews.setTextViewText(R.id.small_widget_ticker_up, taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, taskList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, taskList.get(2).endtime);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
			//若为未完成任务则加上(待)标识
			if (taskList.get(0).status==Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class,remoteViews, R.id.small_widget_ticker_up,0,false,taskList.get(0));
			}
			if (taskList.get(1).status==Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class,remoteViews, R.id.small_widget_ticker_mid,0,false,taskList.get(1));
			}
			if (taskList.get(2).status==Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
				setOnClick(ctx, TaskEdit.class,remoteViews, R.id.small_widget_ticker_down,0,false,taskList.get(2));
			}
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First", taskList.get(0).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second", taskList.get(1).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third", taskList.get(2).id);
		}else {
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
		    remoteViews.setTextViewText(R.id.small_widget_ticker_up, taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, taskList.get(0).endtime);
			// Every call shown passes false, so the first task's end time is always stored under
			// Widget.Time42 on this path.
			if (!flag) {
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Time42", taskList.get(0).endtime);		
			}
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, "");
			if (taskList.get(0).status==Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class,remoteViews, R.id.small_widget_ticker_up,0,false,taskList.get(0));
			}
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, PendingIntent.getBroadcast(
				     ctx, 0, new Intent().setAction(SETEMPTY), 0));
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(
				     ctx, 0, new Intent().setAction(SETEMPTY), 0));	
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First", taskList.get(0).id);
		}
	}
	/** 
     * 用于跳转到各自对应的界面
     * @param context Context
     * @param activity  Class<?>
     * @param views RemoteViews
     * @param id  int
     * @param extraParam int 任务或者日程标识
     * @param flag  boolean
     * @param task 任务类
     */
	private void setOnClick(Context context,Class<?> activity,RemoteViews views,int id,int extraParam,boolean flag,Task task){
		// flag is forced to false unless the target is the video button, so ISWIDGET is true only
		// for the audio entry.
		Intent intent = new Intent(context, activity);
			//若是录音按钮则跳入到音频提醒
			if (id==R.id.big_widget_video) {
				intent.putExtra("audioFlag", true);
				// Setting an action also keeps this intent distinct from the add button's. Both
				// target AddTask with request code 0, and otherwise FLAG_UPDATE_CURRENT would make
				// them share one PendingIntent with whichever extras came last.
				intent.setAction("audioFlag");
			}else{
				flag=false;
			}
			// Every call shown passes 0 for this extra. task is null for the add and video
			// buttons.
			intent.putExtra("isTask", extraParam);
			intent.putExtra("ISWIDGET", flag);
			intent.putExtra("task", task);
			// A PendingIntent is matched by action, component, data and categories, never by
			// extras, so each task row gets its own request code, its view id; with
			// FLAG_UPDATE_CURRENT a row's PendingIntent carries that row's latest task.
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					task == null ? 0 : id, intent, PendingIntent.FLAG_UPDATE_CURRENT);	  
			views.setOnClickPendingIntent(id, pendingIntent);  
	}
	/** 
     * 用于隐藏已完成项的布局
     * @param remoteViews RemoteViews
     */
	private void setGone(RemoteViews remoteViews){
		// All three finish layouts are hidden on every refresh, before any rows are filled.
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.GONE);
	}
	/** 
     * 用于设置重新加载数据(向上翻页)
     * @param context Context
     * @param appWidgetManager  AppWidgetManager
     * @param remoteViews RemoteViews
     * @param id  int
     */
	private void setOnChangeUpClick(Context context,AppWidgetManager appWidgetManager,RemoteViews remoteViews,int id){
		//重新加载
		Intent j = new Intent();  
        // Request code 0 and no flags are used. Each paging and row action has its own action
        // string, so each gets a separate PendingIntent.
        j.setAction(ChangeUp);
        PendingIntent pi = PendingIntent.getBroadcast(context,  
                        0, j, 0);
        remoteViews.setOnClickPendingIntent(id, pi); 
	}
	/** 
     * 用于设置重新加载数据(向下翻页)
     * @param context Context
     * @param appWidgetManager  AppWidgetManager
     * @param remoteViews RemoteViews
     * @param id  int
     */
	private void setOnChangeDownClick(Context context,AppWidgetManager appWidgetManager,RemoteViews remoteViews,int id){
		//重新加载
		 
		Intent j = new Intent();  
        // Attached only when fleshList has found items past the current page.
        j.setAction(ChangeDown);
        PendingIntent pi = PendingIntent.getBroadcast(context, 
                        0, j, 0);
        remoteViews.setOnClickPendingIntent(id, pi); 
	}
	
	private void setOnChangeFirstFinishClick(Context context, AppWidgetManager appWidgetManager, RemoteViews remoteViews, int id) {
		//重新加载
		 
		Intent j = new Intent();  
       // Top row target. The broadcast carries no extras, so the action alone identifies the row.
       j.setAction(ChangeFirstFinish);
       PendingIntent pi = PendingIntent.getBroadcast(context,  
      		                     0, j, 0);
       remoteViews.setOnClickPendingIntent(id, pi); 	
	}

	private void setOnChangeSecondFinishClick(Context context, AppWidgetManager appWidgetManager, RemoteViews remoteViews, int id) {
		//重新加载
		  
		Intent j = new Intent();  
       // Middle row target, used by tasks that are not waiting.
       j.setAction(ChangeSecondFinish); //ACTION设置为listener需要监听的事件
       PendingIntent pi = PendingIntent.getBroadcast(context,  
      		                     0, j, 0);
       remoteViews.setOnClickPendingIntent(id, pi); 
	}

	private void setOnChangeThirdFinishClick(Context context, AppWidgetManager appWidgetManager, RemoteViews remoteViews, int id) {
		//重新加载
		 
		Intent j = new Intent();  
       // Bottom row target, used by tasks that are not waiting.
       j.setAction(ChangeThirdFinish); //ACTION设置为listener需要监听的事件
       PendingIntent pi = PendingIntent.getBroadcast(context,  
      		                     0, j, 0);
       remoteViews.setOnClickPendingIntent(id, pi); 
	}

	/**
	 * All-day items return "全天". With isbirthday true, the ready-made label is returned unchanged.
	 * Otherwise start is parsed as yyyy-MM-dd HH:mm and reduced to HH:mm, so a start of yyyy-MM-dd
	 * 09:30 becomes 09:30; a parse failure throws, and setSchList catches it.
	 */
	private String setTime(Schedule start,boolean isbirthday ) throws Exception{
		
		return start.isfullday?"全天": isbirthday?start.start:DateTimeFun.getFmtDate("HH:mm",DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", start.start));
		
	}
}
