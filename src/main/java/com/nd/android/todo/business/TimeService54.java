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
import com.nd.android.todo.view.TodoWidgetProvider_5_4;
import com.nd.birthday.reminder.lib.activity.AddDayRemindActivity;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.birthday.reminder.lib.db.TableRemind;
import com.nd.birthday.reminder.lib.structure.RemindInfo;
import com.nd.birthday.reminder.lib.toolkit.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeService54 extends Service{
	
	/**
	 * Broadcast actions the up and down arrows send when tapped. refreshReceiver listens only for
	 * three system actions, so these strings reach only a receiver registered for their exact
	 * value. Changing one here without changing that listener breaks paging.
	 */
	private static final String ChangeUp = "com.nd.android.todo.view.action.CHANGEUP54";
	private static final String ChangeDown = "com.nd.android.todo.view.action.CHANGEDOWN54";
	/**
	 * One finish action per task row, bound by setList in order to the up, mid, down, 4, 5, 6 and
	 * 7 rows. There are seven of them for eight rows. The eighth row gets no finish action and
	 * becomes clickable only when its task is pending and opens TaskEdit.
	 */
	private static final String ChangeFirstFinish = "com.nd.android.todo.view.action.CHANGEFIRSTFINISH54";
	private static final String ChangeSecondFinish = "com.nd.android.todo.view.action.CHANGESECONDFINISH54";
	private static final String ChangeThirdFinish = "com.nd.android.todo.view.action.CHANGETHIRDFINISH54";
	private static final String ChangeFourFinish = "com.nd.android.todo.view.action.CHANGEFOURFINISH54";
	private static final String ChangeFiveFinish = "com.nd.android.todo.view.action.CHANGEFIVEFINISH54";
	private static final String ChangeSixFinish = "com.nd.android.todo.view.action.CHANGESIXFINISH54";
	private static final String ChangeSevenFinish = "com.nd.android.todo.view.action.CHANGESEVENFINISH54";
	/**
	 * Do-nothing click target for the dim down arrow, for blank task rows and for every schedule
	 * row. Each use builds an Intent with only this action, request code 0 and flags 0, so
	 * getBroadcast hands back one shared PendingIntent for all of them.
	 */
	private static final String SETEMPTY = "com.nd.android.todo.view.action.CHANGESECONDONFINISH_empty54";
	
	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intf2 = new IntentFilter();
        intf2.addAction(Intent.ACTION_TIME_CHANGED);
        this.registerReceiver(refreshReceiver, intf2);
        IntentFilter intf3 = new IntentFilter();
        intf3.addAction(Intent.ACTION_SCREEN_ON);
        this.registerReceiver(refreshReceiver, intf3);
        IntentFilter intf4 = new IntentFilter();
        intf4.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        this.registerReceiver(refreshReceiver, intf4);
	}

	@Override
	public void onDestroy() {
		// Unregistering a receiver object removes every filter it was registered with, so this
		// single call covers all three registrations made in onCreate.
		this.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/**
	 * Field initializer, so the receiver exists before onCreate registers it. Its onReceive runs
	 * on the main thread, and the whole fleshList rebuild, database reads included, runs
	 * synchronously there.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        // Rechecks the action so that only the three registered broadcasts trigger a rebuild;
	        // any other intent is ignored.
	        if(intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)||intent.getAction().equals(Intent.ACTION_TIME_CHANGED)||intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
	        	// A fresh RemoteViews is built on every refresh and sent whole. This is why
	        	// fleshList resets the visibility, text and click target of every row before it
	        	// fills the rows it needs.
	        	RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
						R.layout.widget_layout_5_4);
				// A clock change sends the widget back to page 1 and dims the up arrow, since page
				// 1 has nothing above it. The preference must be written before fleshList runs,
				// because fleshList reads the page from it.
				if(intent.getAction().equals(Intent.ACTION_TIME_CHANGED)){
					SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page54", 1);
					remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);
				}
				AppWidgetManager widgetmanage = AppWidgetManager.getInstance(context);
				// Addressing the provider class rather than single widget ids updates every placed
				// instance of this widget with the same views.
				ComponentName cn = new ComponentName(context, TodoWidgetProvider_5_4.class);
				// fleshList fills remoteViews in place and must finish before updateAppWidget
				// sends it. Its returned row count is not used here.
				fleshList(context, widgetmanage, remoteViews);
				widgetmanage.updateAppWidget(cn, remoteViews);
	        }
	    }  
	};  
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service cannot be bound and works only by being started.
		return null;
	}
	
	/**
	 * Fills remoteViews with one page of the current mode and returns how many rows that page
	 * shows. The mode comes from the Widget54 preference and the 1-based page from Widget.Page54.
	 * A page holds eight items, the same as the number of row slots. Tasks are paged by OperTask
	 * through the TPageInfo, while schedules and reminders are loaded in full and sliced here.
	 * Each branch also stores the full item count under WidgetTotal54 and decides whether the down
	 * arrow stays live.
	 */
	private int fleshList(Context context,AppWidgetManager appwidgetmanager,RemoteViews remoteViews){
		// 0 = tasks, 1 = schedules, 2 = birthday reminders
		int fleshFlag = SaPreference.getInt(context, "com.nd.android.todo.view.Widget54");
		
		// page.Index is read straight from preferences. The slices below start at (Index-1)*size,
		// so page 1 starts at item 0 and page 3 at item 16. The last-page checks use a literal 8
		// rather than page.getSize(), so a change of page size must touch both.
		TPageInfo page = new TPageInfo();
		page.Index = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page54");
		page.setSize(8);
		int count = 0;//数目
		// Hides the finish overlays and points both arrows at their broadcasts before any mode
		// branch runs. The branches later swap the down arrow to SETEMPTY when there is no next
		// page.
		setGone(remoteViews);
		setOnChangeUpClick(context, appwidgetmanager, remoteViews, R.id.big_widget_up);
		setOnChangeDownClick(context, appwidgetmanager, remoteViews, R.id.big_widget_down);
		// With a mode value other than 0, 1 or 2, no branch runs. The rows then keep only what
		// setGone and the arrow bindings set, and the method returns 0.
		if(fleshFlag == 0){
			ArrayList<Task> taskList  = new ArrayList<Task>();
			taskList.clear();
			int total = 0;
			// On first use the stored user record is loaded with id 0L and cached in
			// GlobalVar.userinfo, so later refreshes skip the lookup. An empty user_id is passed
			// to both queries as null. The code dereferences user.user_id, so the lookup must
			// return a user whose id is not null.
			if(GlobalVar.userinfo == null){
				UserInfo user = OperUserInfo.GetUserInfo(0L, context);
				if(!user.user_id.equals("")){
				
					total = OperTask.getInstance().selectTodayTaskByWidget1Count(user.user_id);
					// selectWidgetTask fills taskList for the page described by page. The count
					// call gives the total that the last-page check below compares against.
					OperTask.getInstance().selectWidgetTask(taskList, user.user_id,page);
				}
				else{
					total = OperTask.getInstance().selectTodayTaskByWidget1Count(null);
					OperTask.getInstance().selectWidgetTask(taskList, null,page);
				}		
				GlobalVar.userinfo = user;
			}else{
				OperTask.getInstance().selectWidgetTask(taskList, GlobalVar.userinfo.user_id,page);
				total = OperTask.getInstance().selectTodayTaskByWidget1Count(GlobalVar.userinfo.user_id);
			}
			// The total counts all pages, not just this page, and the last-page check below
			// compares against it.
			SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal54", total);		
			// setList runs before the last-page check, so the Full flag and the down-arrow icon it
			// writes can be overwritten just below.
			setList(context,remoteViews,taskList,false);
			// Last-page rule: there is no next page when total <= Index * 8. With 16 tasks, page 2
			// is last (16 <= 16) and the arrow goes dim. With 17 tasks the arrow stays live, and
			// page 3 would show the seventeenth task. On the last page, Full is forced to false,
			// replacing the value setList stored.
			if(total<=page.Index*8){
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
				// Binding SETEMPTY replaces the ChangeDown click set at the top of fleshList, so a
				// tap on the dim arrow sends no paging broadcast.
				remoteViews.setOnClickPendingIntent(R.id.big_widget_down, PendingIntent.getBroadcast(context, 0, new Intent().setAction(SETEMPTY), 0));
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
			}else{
				setOnChangeDownClick(context, appwidgetmanager, remoteViews, R.id.big_widget_down);
			}
			// Both the add button and the video button open AddTask with flag true. setOnClick
			// keeps that flag only for big_widget_video, which also gets the audioFlag action and
			// extra. Only task mode wires the video button.
			setOnClick(context,AddTask.class,remoteViews,R.id.big_widget_add_btn,0,true,null);
			setOnClick(context,AddTask.class,remoteViews,R.id.big_widget_video,0,true,null);
			// Rows shown on this page, at most eight, not the overall total.
			count = taskList.size();
		}else if(fleshFlag == 1){
			// Schedule mode: the add button opens AddSch, and the video button is left unbound
			// here.
			setOnClick(context,AddSch.class,remoteViews,R.id.big_widget_add_btn,0,false,null);
			ArrayList<Schedule> schList  = new ArrayList<Schedule>();
			// SchDataLoader is created with a null argument and fills schList with the schedules
			// of today's date. GlobalVar.userinfo is loaded first, as in task mode but without the
			// empty-id check.
			if(schList.isEmpty()){
				SchDataLoader loader = new SchDataLoader(null);
				if(GlobalVar.userinfo == null){
					GlobalVar.userinfo = OperUserInfo.GetUserInfo(0L, context);
				}
				// Date key in year-month-day form with a four-digit year, read from the device
				// clock at refresh time. A time-change broadcast therefore rebuilds the list for
				// the new day.
				String today = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date());
				loader.loadTodayForWidget(today, schList);
			}
			// Stores the full count of today's schedules, taken before slicing.
			SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal54", schList.size());
			ArrayList<Schedule> tmpList = new ArrayList<Schedule>();
			// Slices this page out of the full list. A full page needs size >= 8 * Index: with 20
			// items, page 2 copies indices 8 to 15. Otherwise, if the page start is still within
			// the list, the code copies from the start to the end, so page 3 of 20 copies 16 to
			// 19. Page 4 of 20 starts at 24, past the end, so tmpList stays empty and setSchList
			// shows the empty-page message. A start equal to the size copies nothing.
			if(schList.size()>=(page.getSize()*page.Index)){
				for (int i = (page.Index-1)*page.getSize(); i < page.getSize()*page.Index; i++) {
					tmpList.add(schList.get(i));
				}
			}else if((page.Index-1)*page.getSize()<=schList.size()&& !schList.isEmpty()){
				for (int i = (page.Index-1)*page.getSize(); i < schList.size(); i++) {
					tmpList.add(schList.get(i));
				}
			}
			// setSchList and setTime declare Exception, for example from parsing a start string.
			// The trace is printed, the views keep whatever was set before the throw, and the
			// caller still sends them.
			try {
				setSchList(context, remoteViews, tmpList, false);
				// Same last-page rule as for tasks, applied to the full schedule count rather than
				// to the slice.
				if(schList.size()<=page.Index*8){
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
					remoteViews.setOnClickPendingIntent(R.id.big_widget_down, PendingIntent.getBroadcast(context, 0, new Intent().setAction(SETEMPTY), 0));
					SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
				}else{
					setOnChangeDownClick(context, appwidgetmanager, remoteViews, R.id.big_widget_down);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			count = tmpList.size();
		}else if(fleshFlag == 2){
			// Reminder mode: each entry becomes a Schedule row whose start holds a ready-made
			// label and whose name holds the reminder title.
			setOnClick(context,AddDayRemindActivity.class,remoteViews,R.id.big_widget_add_btn,0,false,null);
			ArrayList<Schedule> schList  = new ArrayList<Schedule>();
			if(GlobalVar.userinfo == null){
				GlobalVar.userinfo = OperUserInfo.GetUserInfo(0L, context);
			}
			if(schList.isEmpty()){
				// When user_id is not empty, the user is converted and handed to the shared
				// DataController before reminders are read. This branch dereferences
				// GlobalVar.userinfo.user_id, so the lookup above must give a user and an id that
				// are not null.
				if(!GlobalVar.userinfo.user_id.equals("")){
					com.nd.rj.common.login.entity.UserInfo info = PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo);
					DataController.getInstance().setUserInfo(info);
				}
				// All reminder rows are read from TableRemind and set on the DataController
				// singleton, which is state shared with any other caller of getInstance. The loop
				// then reads them back through getRemindList.
				TableRemind remind = new TableRemind();
				DataController instance = DataController.getInstance();
				instance.setRemindQueue(remind.getAllRemindItems(context));
				// The break ends the scan at the first reminder more than seven days away, so
				// entries after it are skipped even when they are nearer. All near reminders
				// appear only when the list comes in ascending order of next day.
				for(RemindInfo infos : DataController.getInstance().getRemindList()){
					Schedule sch = new Schedule();
					// The label follows the whole days from now to the next occurrence. 0 gives 今天
					// (today) with no date. 1 and 2 give 明天 and 后天 (tomorrow, the day after), each
					// with a bracketed month-day. 3 to 7 give the count followed by 天后 (days
					// later), so 5 becomes 5天后 plus the bracketed date. Type 1 reminders get 生日
					// (birthday) appended after a space.
					long days = CalendarHelper.countDays(Calendar.getInstance(), infos.getNextDay());
					if(days<=7){
						if(days==0){
							sch.start ="今天";
						}else if(days==1){
							// The bracketed month-day comes from getRecentlyAlarmTime, while the
							// day count that chooses the label comes from getNextDay.
							sch.start ="明天("+DateTimeFun.getFmtDate("MM-dd", infos.getRecentlyAlarmTime().getTime()) + ")";
						}else if(days==2){
							sch.start ="后天("+DateTimeFun.getFmtDate("MM-dd", infos.getRecentlyAlarmTime().getTime()) + ")";
						}else{
							sch.start ="" + days + "天后" +"("+DateTimeFun.getFmtDate("MM-dd", infos.getRecentlyAlarmTime().getTime()) + ")";
						}
						if((infos.getType()==1)){
							sch.start = sch.start + " 生日";
						}
						sch.name = infos.getTitle();
						schList.add(sch);
					}else {
						break;
					}
				}
			}
			// Counts only the reminders inside the seven-day window, not every stored reminder.
			SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal54", schList.size());
			ArrayList<Schedule> tmpList = new ArrayList<Schedule>();
			// Same slicing as in schedule mode, with the same worked numbers.
			if(schList.size()>=(page.getSize()*page.Index)){
				for (int i = (page.Index-1)*page.getSize(); i < page.getSize()*page.Index; i++) {
					tmpList.add(schList.get(i));
				}
			}else if((page.Index-1)*page.getSize()<=schList.size()&& !schList.isEmpty()){
				for (int i = (page.Index-1)*page.getSize(); i < schList.size(); i++) {
					tmpList.add(schList.get(i));
				}
			}
			try {
				// isbirthday true makes setTime pass each ready-made label through instead of
				// parsing it as a date-time.
				setSchList(context, remoteViews, tmpList, true);
				if(schList.size()<=page.Index*8){
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
					remoteViews.setOnClickPendingIntent(R.id.big_widget_down, PendingIntent.getBroadcast(context, 0, new Intent().setAction(SETEMPTY), 0));
					SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
				}else{
					setOnChangeDownClick(context, appwidgetmanager, remoteViews, R.id.big_widget_down);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			count = tmpList.size();
		}
		return count;
	}
	
	/**
	 * Renders up to eight schedule or reminder rows, clearing all sixteen name and time texts
	 * before filling them. For sizes two to eight, each item's start is overwritten with its
	 * setTime result, so the caller's Schedule objects are changed. Sizes seven and eight show the
	 * active down icon and store Full false; every smaller size dims the icon and stores true.
	 * fleshList runs its last-page check afterwards and can still dim the icon.
	 */
	private void setSchList(Context ctx,RemoteViews remoteViews,ArrayList<Schedule> schList, boolean isbirthday) throws Exception {
		setVisible(remoteViews);
		// All eight rows, the eighth included, point at SETEMPTY. Schedule rows therefore send no
		// finish action, and any finish action bound during an earlier task-mode render is
		// replaced.
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
	    remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
	    remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
	    remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
	    remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
	    remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_8, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		//TextView
		remoteViews.setTextViewText(R.id.small_widget_ticker_up, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_down, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_4, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_5, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_6, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_7, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_8, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_8, "");
		// Zero or one item. A single item fills the first row, and its time text is also saved
		// under Widget.Time54. An empty slice shows 本页无数据显示，请往上翻页 (nothing on this page, page up)
		// past page 1, or 无数据显示 (nothing to show) on page 1. In both cases the method returns
		// here.
		if(schList.isEmpty()||schList.size()==1){
			if(schList.size()==1){
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, setTime(schList.get(0),isbirthday));
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Time54", setTime(schList.get(0),isbirthday));
			}else{
				if(SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page54")>1){
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, "本页无数据显示，请往上翻页");
				}else{
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, "无数据显示");
				}
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
			}
			// Changes only the icon; the click binding comes from fleshList, which applies the
			// same last-page rule.
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			return;
		}
		if(schList.size()==2){
			schList.get(0).start = setTime(schList.get(0),isbirthday);
			schList.get(1).start = setTime(schList.get(1),isbirthday);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}else if(schList.size()==7){
			schList.get(0).start = setTime(schList.get(0),isbirthday);
			schList.get(1).start = setTime(schList.get(1),isbirthday);
			schList.get(2).start = setTime(schList.get(2),isbirthday);
			schList.get(3).start = setTime(schList.get(3),isbirthday);
			schList.get(4).start = setTime(schList.get(4),isbirthday);
			schList.get(5).start = setTime(schList.get(5),isbirthday);
			schList.get(6).start = setTime(schList.get(6),isbirthday);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, schList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4, schList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5, schList.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, schList.get(4).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_6, schList.get(5).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, schList.get(5).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_7, schList.get(6).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, schList.get(6).start);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
		}else if(schList.size()==8){
			schList.get(0).start = setTime(schList.get(0),isbirthday);
			schList.get(1).start = setTime(schList.get(1),isbirthday);
			schList.get(2).start = setTime(schList.get(2),isbirthday);
			schList.get(3).start = setTime(schList.get(3),isbirthday);
			schList.get(4).start = setTime(schList.get(4),isbirthday);
			schList.get(5).start = setTime(schList.get(5),isbirthday);
			schList.get(6).start = setTime(schList.get(6),isbirthday);
			schList.get(7).start = setTime(schList.get(7),isbirthday);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, schList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4, schList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5, schList.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, schList.get(4).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_6, schList.get(5).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, schList.get(5).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_7, schList.get(6).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, schList.get(6).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_8, schList.get(7).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_8, schList.get(7).start);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
		}else if(schList.size()==3){
			schList.get(0).start = setTime(schList.get(0),isbirthday);
			schList.get(1).start = setTime(schList.get(1),isbirthday);
			schList.get(2).start = setTime(schList.get(2),isbirthday);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, schList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}else if(schList.size()==4){
			schList.get(0).start = setTime(schList.get(0),isbirthday);
			schList.get(1).start = setTime(schList.get(1),isbirthday);
			schList.get(2).start = setTime(schList.get(2),isbirthday);
			schList.get(3).start = setTime(schList.get(3),isbirthday);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, schList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4, schList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}else if(schList.size()==5){
			schList.get(0).start = setTime(schList.get(0),isbirthday);
			schList.get(1).start = setTime(schList.get(1),isbirthday);
			schList.get(2).start = setTime(schList.get(2),isbirthday);
			schList.get(3).start = setTime(schList.get(3),isbirthday);
			schList.get(4).start = setTime(schList.get(4),isbirthday);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, schList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4, schList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5, schList.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, schList.get(4).start);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}else if(schList.size()==6){
			schList.get(0).start = setTime(schList.get(0),isbirthday);
			schList.get(1).start = setTime(schList.get(1),isbirthday);
			schList.get(2).start = setTime(schList.get(2),isbirthday);
			schList.get(3).start = setTime(schList.get(3),isbirthday);
			schList.get(4).start = setTime(schList.get(4),isbirthday);
			schList.get(5).start = setTime(schList.get(5),isbirthday);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, schList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4, schList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5, schList.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, schList.get(4).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_6, schList.get(5).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, schList.get(5).start);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}
	}
			
	/**
	 * Builds the time text for one row. It is 全天 (all day) when isfullday is set. Otherwise, in
	 * reminder mode start already holds a label and is returned unchanged. In schedule mode start
	 * is parsed as yyyy-MM-dd HH:mm and cut to HH:mm, so a start whose clock part is 09:30 yields
	 * 09:30. Exceptions propagate to the catch in fleshList.
	 */
	private String setTime(Schedule start,boolean isbirthday) throws Exception{
		String returnTime = "";
		if(start.isfullday){
			returnTime ="全天";
		}else{
			if(isbirthday){
				returnTime =start.start;
			}else{
				returnTime = DateTimeFun.getFmtDate("HH:mm", DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", start.start));
			}
		}
		return returnTime;
	}
	
	/**
	 * Renders up to eight task rows. Rows one to seven are first bound to their finish broadcasts.
	 * Each size branch then makes the used containers visible, writes name and endtime, and binds
	 * rows two to seven past the list to SETEMPTY. The id of each shown task is stored per row
	 * under First_5_4 to Eight_5_4. Keys for rows past the list keep whatever an earlier refresh
	 * stored.
	 */
	private void setList(Context ctx,RemoteViews remoteViews,ArrayList<Task> taskList,boolean ISBIRTHDAY) {
		AppWidgetManager ankerwidgetmanager = AppWidgetManager.getInstance(ctx);
		setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_up, ChangeFirstFinish);
        setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_mid, ChangeSecondFinish);
        setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_down, ChangeThirdFinish);
        setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_4, ChangeFourFinish);
        setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_5, ChangeFiveFinish);
        setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_6, ChangeSixFinish);
        setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_7, ChangeSevenFinish);
		//TextView
		setVisible(remoteViews); 
		// Row one's name and time are not cleared here, because every branch below writes both.
		remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_down, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_4, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_5, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_6, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_7, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_8, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_8, "");
		// Zero or one task. A single task fills row one, keeps its ChangeFirstFinish click unless
		// it is pending, and has its id stored under First_5_4. An empty page shows the same
		// page-dependent message as setSchList. Rows two to seven then go to SETEMPTY, and Full is
		// stored true.
		if(taskList.isEmpty()||taskList.size()==1){
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			if(taskList.size()==1){
				remoteViews.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,taskList.get(0).endtime);
				// A pending task (status NORMAL_WAIT) gets the (待) prefix, and its row's finish
				// broadcast is replaced by an activity PendingIntent that opens TaskEdit with that
				// task.
				if(taskList.get(0).status == Const.STATUS.NORMAL_WAIT){
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up,0,false,taskList.get(0));
				}
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4", taskList.get(0).id);
			}else{
				if(SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page54")>1){
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, "本页无数据显示，请往上翻页");
				}else{
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, "无数据显示");
				}
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
				// Row one of an empty page is bound to SETEMPTY in place of ChangeFirstFinish, so
				// tapping the message sends no finish action.
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
			}
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
	        remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
	        remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		    remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		    remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		    remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		    remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			return;
		}
		// Two tasks: rows three to seven go to SETEMPTY, the texts past row two are written empty
		// again, and the ids of both rows are stored.
		if(taskList.size()==2){
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_4, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_5, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_6, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_7, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, "");
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
	        remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		    remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		    remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		    remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
		    remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx, 0, new Intent().setAction(SETEMPTY), 0));
			if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up,0,false,taskList.get(0));
			}
			if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid,0,false,taskList.get(1));
			}
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			// Ids are saved per row position after the views are filled, so the stored ids match
			// the rows this render shows.
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4", taskList.get(0).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_4", taskList.get(1).id);
			return;
		}
		if(taskList.size()==3){
			// Rows past the list go to SETEMPTY, so a tap on a blank row can't finish a task left
			// from an earlier page.
			setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_4, SETEMPTY);
			setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_5, SETEMPTY);
			setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_6, SETEMPTY);
			setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_7, SETEMPTY);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, taskList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, taskList.get(2).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_5, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_6, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_7, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, "");
			if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up,0,false,taskList.get(0));
			}
			if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid,0,false,taskList.get(1));
			}
			if (taskList.get(2).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down,0,false,taskList.get(2));
			}
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4", taskList.get(0).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_4", taskList.get(1).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_4", taskList.get(2).id);
			return;
		}
		// Four, five and six tasks follow the three-task pattern. Each dims the down icon, binds
		// the rows after the last task to SETEMPTY, marks pending rows and stores one id per
		// filled row.
		if(taskList.size()==4){
			setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_5, SETEMPTY);
			setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_6, SETEMPTY);
			setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_7, SETEMPTY);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, taskList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, taskList.get(2).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4, taskList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, taskList.get(3).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_6, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_7, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, "");
			if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up,0,false,taskList.get(0));
			}
			if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid,0,false,taskList.get(1));
			}
			if (taskList.get(2).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down,0,false,taskList.get(2));
			}
			if (taskList.get(3).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_4, "(待)"+taskList.get(3).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4,0,false,taskList.get(3));
			}
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4", taskList.get(0).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_4", taskList.get(1).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_4", taskList.get(2).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_4", taskList.get(3).id);
			return;
		}
		if(taskList.size()==5){
			setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_6, SETEMPTY);
			setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_7, SETEMPTY);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, taskList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, taskList.get(2).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4, taskList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, taskList.get(3).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5, taskList.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, taskList.get(4).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_6, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_7, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, "");
			if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up,0,false,taskList.get(0));
			}
			if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid,0,false,taskList.get(1));
			}
			if (taskList.get(2).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down,0,false,taskList.get(2));
			}
			if (taskList.get(3).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_4, "(待)"+taskList.get(3).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4,0,false,taskList.get(3));
			}
			if (taskList.get(4).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_5, "(待)"+taskList.get(4).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_5,0,false,taskList.get(4));
			}
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4", taskList.get(0).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_4", taskList.get(1).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_4", taskList.get(2).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_4", taskList.get(3).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_5_4", taskList.get(4).id);
			return;
		}
		if(taskList.size()==6){
			setOnChangeClick(ctx, ankerwidgetmanager, remoteViews, R.id.small_widget_ticker_7, SETEMPTY);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, taskList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, taskList.get(2).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4, taskList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, taskList.get(3).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5, taskList.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, taskList.get(4).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_6, taskList.get(5).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, taskList.get(5).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_7, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, "");
			if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up,0,false,taskList.get(0));
			}
			if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid,0,false,taskList.get(1));
			}
			if (taskList.get(2).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down,0,false,taskList.get(2));
			}
			if (taskList.get(3).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_4, "(待)"+taskList.get(3).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4,0,false,taskList.get(3));
			}
			if (taskList.get(4).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_5, "(待)"+taskList.get(4).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_5,0,false,taskList.get(4));
			}
			if (taskList.get(5).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_6, "(待)"+taskList.get(5).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_6,0,false,taskList.get(5));
			}
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4", taskList.get(0).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_4", taskList.get(1).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_4", taskList.get(2).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_4", taskList.get(3).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_5_4", taskList.get(4).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Six_5_4", taskList.get(5).id);
			return;
		}
		// Seven or eight tasks fill every row that has a finish action, so no row is reset to
		// SETEMPTY. The down icon is shown active and Full is stored false here. fleshList's
		// last-page check may still dim the icon when the total ends on this page.
		if(taskList.size()==7){
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, taskList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, taskList.get(2).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4, taskList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, taskList.get(3).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5, taskList.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, taskList.get(4).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_6, taskList.get(5).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, taskList.get(5).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_7, taskList.get(6).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, taskList.get(6).endtime);
			if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up,0,false,taskList.get(0));
			}
			if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid,0,false,taskList.get(1));
			}
			if (taskList.get(2).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down,0,false,taskList.get(2));
			}
			if (taskList.get(3).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_4, "(待)"+taskList.get(3).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4,0,false,taskList.get(3));
			}
			if (taskList.get(4).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_5, "(待)"+taskList.get(4).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_5,0,false,taskList.get(4));
			}
			if (taskList.get(5).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_6, "(待)"+taskList.get(5).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_6,0,false,taskList.get(5));
			}
			if (taskList.get(6).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_7, "(待)"+taskList.get(6).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_7,0,false,taskList.get(6));
			}
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4", taskList.get(0).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_4", taskList.get(1).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_4", taskList.get(2).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_4", taskList.get(3).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_5_4", taskList.get(4).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Six_5_4", taskList.get(5).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Seven_5_4", taskList.get(6).id);
			return;
		}
		if(taskList.size()==8){
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);
			// The eighth row has no finish action of its own; its click is set only when its task
			// is pending, which opens TaskEdit.
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_8, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, taskList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, taskList.get(2).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4, taskList.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, taskList.get(3).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5, taskList.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, taskList.get(4).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_6, taskList.get(5).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, taskList.get(5).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_7, taskList.get(6).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, taskList.get(6).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_8, taskList.get(7).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_8, taskList.get(7).endtime);
			if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up,0,false,taskList.get(0));
			}
			if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid,0,false,taskList.get(1));
			}
			if (taskList.get(2).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down,0,false,taskList.get(2));
			}
			if (taskList.get(3).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_4, "(待)"+taskList.get(3).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4,0,false,taskList.get(3));
			}
			if (taskList.get(4).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_5, "(待)"+taskList.get(4).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_5,0,false,taskList.get(4));
			}
			if (taskList.get(5).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_6, "(待)"+taskList.get(5).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_6,0,false,taskList.get(5));
			}
			if (taskList.get(6).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_7, "(待)"+taskList.get(6).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_7,0,false,taskList.get(6));
			}
			if (taskList.get(7).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_8, "(待)"+taskList.get(7).name);
				setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_8,0,false,taskList.get(7));
			}
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4", taskList.get(0).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_4", taskList.get(1).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_4", taskList.get(2).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_4", taskList.get(3).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_5_4", taskList.get(4).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Six_5_4", taskList.get(5).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Seven_5_4", taskList.get(6).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Eight_5_4", taskList.get(7).id);
			return;
		}
	}
	

	/**
	 * Up-arrow target: an Intent with only the ChangeUp action, request code 0 and flags 0.
	 * Because equal Intents map to one PendingIntent, repeated refreshes reuse the same one rather
	 * than creating new ones.
	 */
	private void setOnChangeUpClick(Context context,AppWidgetManager appwidgetmanager,RemoteViews remoteViews,int id) {
		Intent j = new Intent();
		j.setAction(ChangeUp);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, j, 0);
		remoteViews.setOnClickPendingIntent(id, pi);
	}
	
	/**
	 * Same scheme for the down arrow. fleshList binds it first and may rebind it to SETEMPTY on
	 * the last page.
	 */
	private void setOnChangeDownClick(Context context,AppWidgetManager appwidgetmanager,RemoteViews remoteViews,int id) {
		Intent j = new Intent();
		j.setAction(ChangeDown);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, j, 0);
		remoteViews.setOnClickPendingIntent(id, pi);
	}
	
	/**
	 * Generic form used for the row actions. Every row shares request code 0, and the differing
	 * action strings are what keep each row's PendingIntent separate.
	 */
	private void setOnChangeClick(Context context,AppWidgetManager appwidgetmanager,RemoteViews remoteViews,int id,String ss) {
		Intent j = new Intent();
		j.setAction(ss);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, j, 0);
		remoteViews.setOnClickPendingIntent(id, pi);
	}

	/**
	 * Only the big_widget_video button keeps the caller's flag and gets the audioFlag extra and
	 * action. Every other id is sent with ISWIDGET false. The action also makes this PendingIntent
	 * differ from the add button's, which targets the same AddTask class with request code 0.
	 * Extras alone do not make PendingIntents distinct, and FLAG_UPDATE_CURRENT would give both
	 * buttons the extras of whichever call came last. Task rows therefore use their view id as the
	 * request code, so each row keeps its own task.
	 */
	private void setOnClick(Context context, Class<?> myClass, RemoteViews remoteViews,
			int id,int isTask,boolean flag,Task task){
		Intent intent = new Intent(context, myClass);
		if(id==R.id.big_widget_video){
			intent.putExtra("audioFlag", true);
			intent.setAction("audioFlag");
		}else{
			flag = false;
		}
		// putExtra with a Task compiles only because Task is Serializable or Parcelable. The add
		// buttons pass null as the task, and every call in this class passes 0 for isTask.
		intent.putExtra("isTask", isTask);
		intent.putExtra("ISWIDGET", flag);
		intent.putExtra("task", task);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, task != null ? id : 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(id, pendingIntent);
	}
	
	/**
	 * Writes true to all seven IsXFinish54 flags in one pass. The count of seven matches the seven
	 * row finish actions.
	 */
	private void setIsFinish(Context context) {
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish54", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish54", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish54", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFourFinish54", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFiveFinish54", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSixFinish54", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSevenFinish54", true);
	}
	
	/**
	 * Hides the seven finish overlay containers; fleshList calls it before any row is filled.
	 * There is no eighth overlay.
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
	 * Shows row containers one to seven. The eighth container's visibility is set only by the
	 * eight-task branch of setList.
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

}
