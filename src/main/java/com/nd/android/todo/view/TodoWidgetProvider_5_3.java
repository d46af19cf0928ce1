/*
 * Drives a seven-row home-screen widget that pages through one of three lists: tasks, today's
 * schedule entries, or birthday and anniversary reminders due within seven days. Each tap on the
 * widget sends a broadcast with one of this class's custom actions. onReceive decodes the action,
 * builds a fresh RemoteViews for widget_layout_5_3 and calls fleshList, which reads the group and
 * 1-based page from SaPreference, loads that group's rows and hands them to setList for tasks or
 * setSchList for schedules and reminders; the result is then pushed with updateAppWidget. State
 * that must last between broadcasts lives in SaPreference keys: group, page, item total, a Full
 * flag, the task id shown in each row, and one finish flag per row. Tapping a task row swaps it to
 * its finish view and starts a ShowTime timer that swaps it back after three seconds unless that
 * flag was set true first. Tapping the finish view's time control calls OperTask.UpdateTaskFinish
 * with the id stored for that row and reloads.
 */
package com.nd.android.todo.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.atomoperation.OperUserInfo;
import com.nd.android.todo.business.SchDataLoader;
import com.nd.android.todo.business.TimeService53;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.TPageInfo;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UserInfo;
import com.nd.birthday.reminder.lib.activity.AddDayRemindActivity;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.birthday.reminder.lib.db.TableRemind;
import com.nd.birthday.reminder.lib.structure.RemindInfo;
import com.nd.birthday.reminder.lib.toolkit.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Android builds a new receiver object for each broadcast to a manifest-declared
 * AppWidgetProvider, so the instance fields (flag, sleep) cannot carry state from one tap to the
 * next; the handlers read and write SaPreference keys instead. updateAppWidget with a
 * ComponentName replaces the whole layout of every placed instance of this provider, so most
 * branches refill the list through fleshList on their fresh RemoteViews before pushing it.
 */
public class TodoWidgetProvider_5_3 extends AppWidgetProvider {

	/**
	 * Broadcast actions bound to widget views and matched one by one in onReceive. CHANGEGROUP
	 * comes from the group arrow and the date header and cycles tasks, schedule and reminders.
	 */
	private final static String CHANGEGROUP = "com.nd.android.todo.view.action.CHANGEGROUP53";
	/**
	 * Page arrow actions; the page they move is kept under the Widget.Page53 key, starting at 1.
	 */
	private final static String ChangeUp = "com.nd.android.todo.view.action.CHANGEUP53";
	private final static String ChangeDown = "com.nd.android.todo.view.action.CHANGEDOWN53";
	/**
	 * One action per task row, sent by tapping that row's text; its handler swaps the row to its
	 * finish view for timemills milliseconds.
	 */
	private final static String ChangeFirstFinish = "com.nd.android.todo.view.action.CHANGEFIRSTFINISH53";
	private final static String ChangeSecondFinish = "com.nd.android.todo.view.action.CHANGESECONDFINISH53";
	private final static String ChangeThirdFinish = "com.nd.android.todo.view.action.CHANGETHIRDFINISH53";
	private final static String ChangeFourFinish = "com.nd.android.todo.view.action.CHANGEFOURFINISH53";
	private final static String ChangeFiveFinish = "com.nd.android.todo.view.action.CHANGEFIVEFINISH53";
	private final static String ChangeSixFinish = "com.nd.android.todo.view.action.CHANGESIXFINISH53";
	private final static String ChangeSevenFinish = "com.nd.android.todo.view.action.CHANGESEVENFINISH53";
	/**
	 * One action per row's finish view, bound by the matching Finish handler while that view is
	 * shown; its handler passes the id stored for that row to OperTask.UpdateTaskFinish and
	 * reloads the list.
	 */
	private final static String ChangeFirstChancel = "com.nd.android.todo.view.action.CHANGEFIRSTCHANCEL53";
	private final static String ChangeSecondChancel = "com.nd.android.todo.view.action.CHANGESECONDCHANCEL53";
	private final static String ChangeThirdChancel = "com.nd.android.todo.view.action.CHANGETHIRDCHANCEL53";
	private final static String ChangeFourChancel = "com.nd.android.todo.view.action.CHANGEFOURCHANCEL53";
	private final static String ChangeFiveChancel = "com.nd.android.todo.view.action.CHANGEFIVECHANCEL53";
	private final static String ChangeSixChancel = "com.nd.android.todo.view.action.CHANGESIXCHANCEL53";
	private final static String ChangeSevenChancel = "com.nd.android.todo.view.action.CHANGESEVENCHANCEL53";
	/**
	 * No branch of onReceive matches this action, so a view bound to it does nothing when tapped
	 * beyond the base class handling. It neutralises empty rows, the disabled down arrow and every
	 * schedule or reminder row.
	 */
	private final static String SETEMPTY = "com.nd.android.todo.view.action.CHANGESECONDONFINISH_empty53";

	/**
	 * Delay in milliseconds before ShowTime swaps a row's finish view back to its normal view.
	 */
	private static final int timemills = 3000;
	/**
	 * Timer created by each Finish handler for a single ShowTime task; ShowTime cancels it from
	 * inside its run, which ends the timer thread.
	 */
	private Timer sleep;
	// 0 任务 1日程 2纪念日
	private int flag = 0;

	/**
	 * Runs when the first instance of the widget is placed; the context is handed to SqliteHelper
	 * before the configuration database is opened.
	 */
	@Override

	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		SqliteHelper.SetContext(context);
		SqliteHelper.OpenCfgDB();
	}


	/**
	 * Full build of the widget: stores the field flag as the group (0, tasks, on a freshly built
	 * receiver) and page 1, binds every control, fills the list for that group and page, pushes to
	 * all instances and starts TimeService53. The appWidgetIds argument is not consulted; the
	 * ComponentName update covers every instance.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// The context is handed to SqliteHelper before fleshList further down runs any OperTask
		// query.
		SqliteHelper.SetContext(context);
		// The group key is written just after this, before the bindings below and before fleshList
		// reads it.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout_5_3);
		//设置初始显示任务

		SaPreference.setInt(context, "com.nd.android.todo.view.Widget53", flag);

		// Both the arrow and the date header send CHANGEGROUP.
		setOnChangeGroupClick(context, appWidgetManager, remoteViews,
				R.id.changeGroupArrow);
		setOnChangeGroupClick(context, appWidgetManager, remoteViews,
				R.id.big_widget_groupDate);

		// The add button opens AddTask; the voice button opens AddTask with the audioFlag extra
		// and action, and only for that view does setOnClick keep ISWIDGET true.
		setOnClick(context, AddTask.class, remoteViews, R.id.big_widget_add_btn,0,false, null);
		setOnClick(context, AddTask.class, remoteViews, R.id.big_widget_video,0,true, null);

		// Names this provider so that the single push at the end reaches every instance of it.
		ComponentName thisWidget = new ComponentName(context,
				TodoWidgetProvider_5_3.class);
		// The page reset must come before fleshList, which picks its rows by the stored page.
		SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page53",1);
		// fleshList sets these two bindings again and may rebind the down arrow to SETEMPTY when
		// the page turns out to be the last one.
		setOnChangeUpClick(context, appWidgetManager, remoteViews,
				R.id.big_widget_up);
		setOnChangeDownClick(context, appWidgetManager, remoteViews,
				R.id.big_widget_down);
		// A header tap opens Main with isTask 0, matching the tasks group stored above.
		setOnClick(context, Main.class, remoteViews,
				R.id.big_widget_header_group_name,0,false,null);
		// Binds each row's finish-view time control to that row's Finish action; the Finish
		// handlers rebind the same control to the Cancel action while the finish view is shown.
		setOnChangeClick(context, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_time_up_finish,ChangeFirstFinish);
		setOnChangeClick(context, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_time_mid_finish,ChangeSecondFinish);
		setOnChangeClick(context, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_time_down_finish,ChangeThirdFinish);
		setOnChangeClick(context, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_time_4_finish,ChangeFourFinish);
		setOnChangeClick(context, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_time_5_finish,ChangeFiveFinish);
		setOnChangeClick(context, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_time_6_finish,ChangeSixFinish);
		setOnChangeClick(context, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_time_7_finish,ChangeSevenFinish);
		//更改日期

		java.util.Date now = new java.util.Date();
		// The header shows the tasks title followed by today's month and day in MM-dd form.
		String date = DateTimeFun.getFmtDate("MM-dd", now);
		remoteViews.setTextViewText(R.id.big_widget_header_group_name, "待办任务 "
				+ date);
		
		// Fills rows, arrows and row bindings from the stored group and page; the returned row
		// count is not needed here.
		fleshList(context, appWidgetManager, remoteViews);

		// RemoteViews queues its actions, so where one view was bound twice above the later
		// binding wins in this single push.
		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		// Started on every update; startService on a service that is already running just delivers
		// another start request to it.
		context.startService(new Intent(context, TimeService53.class));
	}


	/**
	 * Handles the widget's own broadcasts after the base class has routed the standard widget
	 * broadcasts to onUpdate and onEnabled. getAction() is compared with equals directly, so a
	 * broadcast without an action would throw NullPointerException here. Actions matching no
	 * branch, SETEMPTY among them, change nothing.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// Refresh request: reloads the current group and page without changing the stored group or
		// page.
		if (intent.getAction().equals(Const.updateWidget)) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			fleshList(context, appWidgetManager, remoteViews);
			// fleshList binds the up arrow but never sets its image, so page 1 gets the disabled
			// image here; on later pages the layout default stays.
			if(SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page53")==1)
			{
				remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);
			}
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);

		}else if (intent.getAction().equals(CHANGEGROUP)) {
			// Group switch. Both arrows start disabled because the new group opens at page 1; only
			// setList or setSchList switch the down image to the enabled one, on a page of seven,
			// and fleshList switches it back when that page is the last.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable); 
			remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable); 
			// All finish flags go true so a ShowTime still pending from an earlier row tap skips
			// its revert, which would otherwise push the old group's RemoteViews over the new one.
			setIsFinish(context);
			//切换到下一个分组
			flag = SaPreference.getInt(context, "com.nd.android.todo.view.Widget53");
			// Cycles 0 tasks, 1 schedule, 2 reminders, then back: a stored 2 becomes 0 and a
			// stored 1 becomes 2. Any other stored value is simply incremented and then matches
			// none of the branches below.
			if(flag ==2)
			{
				flag = 0;
			}
			else
			{
				flag +=1;
			}
			// The default title is that of group 0; groups 1 and 2 replace it below.
			String headertext = "待办任务";
			// Each group rebinds the header to open Main with isTask set to that group; the voice
			// button is visible only for the tasks group.
			if(flag==1)
			{
				setOnClick(context, Main.class, remoteViews,
						R.id.big_widget_header_group_name,1,false,null);
				remoteViews.setViewVisibility(R.id.big_widget_video, View.INVISIBLE);
				headertext = "日程";
			}
			if(flag == 2)
			{
				setOnClick(context, Main.class, remoteViews,
						R.id.big_widget_header_group_name,2,false,null);
				headertext = "生日纪念日";
				remoteViews.setViewVisibility(R.id.big_widget_video, View.INVISIBLE);
				
			}
			if(flag == 0)
			{
				setOnClick(context, Main.class, remoteViews,
						R.id.big_widget_header_group_name,0,false,null);
				remoteViews.setViewVisibility(R.id.big_widget_video, View.VISIBLE);
				
			}
			//更改日期

			java.util.Date now = new java.util.Date();
			// The date is appended to whichever title the group branches chose.
			String date = DateTimeFun.getFmtDate("MM-dd", now);
			headertext = headertext + " " + date;
			//保存新的flag
			SaPreference.setInt(context, "com.nd.android.todo.view.Widget53", flag);
			// The new group always starts on page 1.
			SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page53",1);

			// Row 1 shows a loading text and rows 2 to 7 are hidden, so the first push shows a
			// placeholder while fleshList queries the data.
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
			remoteViews.setTextViewText(R.id.big_widget_header_group_name,headertext);

			remoteViews.setTextViewText(R.id.small_widget_ticker_up, "正在读取");
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid,
					View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down,
					View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4,
					View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5,
					View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6,
					View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7,
					View.GONE);


			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			// The first push shows the placeholder; fleshList then fills the same RemoteViews and
			// the second push carries the list together with the header and arrows set above.
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			fleshList(context, appWidgetManager, remoteViews);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);

		}else if (intent.getAction().equals(ChangeUp)) {
			// Page up: clears the finish flags as a group switch does, then lowers the stored page
			// by one. A stored 3 gives 2 and keeps the up arrow enabled, a stored 2 gives 1 and
			// disables it, a stored 1 gives 0 and goes to the else branch.
			setIsFinish(context);
			int pagenum =SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page53");
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			pagenum--;
			if(pagenum==1)
			{
				remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable); 
			}
			// Only a result of 1 or more is stored and loaded, so the page never drops below 1
			// here.
			if(pagenum >=1)
			{
				if(pagenum>1)
				{
					remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.selector_arrow_up_wh);
				}
				// Rows are blanked and row 1 gets the loading text before the first push, as in
				// the group switch.
				setEmpty(remoteViews);
				// Saved before fleshList, which reads this key to choose the rows.
				SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page53",pagenum);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "正在读取");
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid,
						View.GONE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down,
						View.GONE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4,
						View.GONE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5,
						View.GONE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6,
						View.GONE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7,
						View.GONE);
				
				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(context);
				ComponentName thisWidget = new ComponentName(context,
						TodoWidgetProvider_5_3.class);
				// Intermediate push of the placeholder; the push after fleshList replaces it with
				// the loaded page.
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				
				fleshList(context, appWidgetManager, remoteViews);
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			}
			else
			{
				// Already on page 1: page 1 is redrawn with the up arrow disabled and the stored
				// page is left as it was.
				remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable); 
				
				AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
				ComponentName thisWidget = new ComponentName(context,
						TodoWidgetProvider_5_3.class);
				// Reloads the unchanged stored page so the pushed widget is complete.
				fleshList(context, appWidgetManager, remoteViews);
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			}
		}else if (intent.getAction().equals(ChangeDown)) {
			// Page down: clears the finish flags, then checks the Full flag that setList,
			// setSchList and fleshList store. When it is true the handler only disables the down
			// arrow and pushes; otherwise it moves one page forward if items remain.
			setIsFinish(context);
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			if(SaPreference.getBoolean(context, "com.nd.android.todo.view.Widget.Full"))
			{
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable); 
				AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
				ComponentName thisWidget = new ComponentName(context,
						TodoWidgetProvider_5_3.class);
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			}
			else
			{
				// k is the current page and total the item count stored by the last fleshList run.
				int k = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page53");
				//如果总条数多于已显示的页
				Intent PagenumIntent = new Intent();
				int total =SaPreference.getInt(context, "com.nd.android.todo.view.WidgetTotal53");
				// Moves forward only when items remain past the current page's seven. Total 15 on
				// page 2 gives 15 > 14, so page 3 opens with one item; total 14 on page 2 gives 14
				// > 14 false and nothing happens.
				if(total> k*7)
				{
					k++;
					// While the next page loads, the down arrow sends SETEMPTY so a second tap
					// does nothing; fleshList rebinds it to ChangeDown or SETEMPTY once the page
					// is known.
					PagenumIntent.setAction(SETEMPTY);
					PendingIntent pi2 = PendingIntent.getBroadcast(context,0, PagenumIntent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.big_widget_down, pi2);
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					ComponentName thisWidget = new ComponentName(context,
							TodoWidgetProvider_5_3.class);
					appWidgetManager.updateAppWidget(thisWidget, remoteViews);
					// The new page is stored before fleshList so that it reads page k.
					SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page53",k);
					// Any page after the first can be left upward, so the up arrow is enabled.
					remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.selector_arrow_up_wh); 
					//清空
					setEmpty(remoteViews);
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
					// Row 1 shows a no-data text with rows 2 to 7 hidden until fleshList fills
					// them; the push before fleshList shows this state.
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, "无数据显示");
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid,
							View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down,
							View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4,
							View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5,
							View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6,
							View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7,
							View.GONE);
					appWidgetManager.updateAppWidget(thisWidget, remoteViews);
					// w is the number of rows fleshList put on the new page; when it is 0 the down
					// arrow is disabled as well.
					int w = fleshList(context, appWidgetManager, remoteViews);
					if(w==0)
					{
						k--;
						remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable); 
					}
					appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				}
			}
		}else if (intent.getAction().equals(ChangeFirstFinish)) {
			// Row 1 tapped. The list is rebuilt first because fleshList hides every finish view
			// and resets all row bindings; only then is row 1 switched to its finish view, so no
			// other row is left in that state.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			fleshList(context, appWidgetManager, remoteViews);
			// Set false so the ShowTime scheduled below will revert the row; a Cancel tap or a
			// page or group change sets it true and stops that revert.
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish53", false);
			//更新本界面
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.VISIBLE);
			// While the finish view is shown its time control sends ChangeFirstChancel; the
			// binding exists only in this RemoteViews and is replaced by the next full push.
			setOnChangeClick(context, appWidgetManager, remoteViews,
					R.id.small_widget_ticker_time_up_finish,ChangeFirstChancel);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			//3秒后收起


			sleep = new Timer();
			try {
				// After timemills ShowTime swaps the row back using this same RemoteViews, which
				// still holds the list as fleshList built it here.
				sleep.schedule(new ShowTime(context, appWidgetManager, thisWidget, remoteViews,R.id.widget_small_main_layout_left_up,
						R.id.widget_small_main_layout_left_up_finish,"com.nd.android.todo.view.Widget.IsFirstFinish53"), timemills);
			} catch (Exception e) {
				// If scheduling fails the stack trace is printed and the finish view stays until
				// the next push replaces the layout.
				e.printStackTrace();
			}

		}else if (intent.getAction().equals(ChangeFirstChancel)) {
			// Confirms row 1: the flag goes true so the pending ShowTime does nothing, the id
			// setList stored for row 1 is passed to OperTask.UpdateTaskFinish, and the list is
			// reloaded.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			//读取id
			//撤销
			String id = SaPreference.getString(context, "com.nd.android.todo.view.Widget.First_5_3");
			// Set true before anything else so that a ShowTime firing during the work below skips
			// its revert.
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish53", true);
			int k = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page53");
			int total =SaPreference.getInt(context, "com.nd.android.todo.view.WidgetTotal53");
			// Steps back a page when row 1 is the only row on the current page. Total 8 on page 2
			// gives 7 >= 7, so the page becomes 1 and the up arrow is disabled; total 9 on page 2
			// gives 7 >= 8 false and the page stays.
			if((k-1)*7>=total-1)
			{
				k--;
				// A result of 0 is not stored, so a page-1 list stays on page 1.
				if(k>0)
				{
					SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page53",k);
					if(k==1)
					{
						remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable); 
						// This early push carries only the arrow change; the final push uses the
						// same RemoteViews and so includes it along with the reloaded list.
						appWidgetManager.updateAppWidget(thisWidget, remoteViews);
					}
					
					
				}
			}
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);
			// The id is whatever the last setList run stored for row 1.
			OperTask.getInstance().UpdateTaskFinish(context, id, Const.TAGTYPE.personaltype);
			// The reload follows the task change so the list reflects it, and reads the page that
			// may have been lowered above.
			fleshList(context, appWidgetManager, remoteViews);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}else if (intent.getAction().equals(ChangeSecondFinish)) {
			// Row 2 tapped: the same sequence as row 1, with row 2's views, the IsSecondFinish53
			// flag and ChangeSecondChancel.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			// Rebuilt before the swap so any other row left in its finish view is reset by
			// fleshList.
			fleshList(context, appWidgetManager, remoteViews);
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish53", false);
			//修改本窗口
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.VISIBLE);
			setOnChangeClick(context, appWidgetManager, remoteViews,
					R.id.small_widget_ticker_time_mid_finish,ChangeSecondChancel);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			//3秒后收起
			sleep = new Timer();
			try {
				// ShowTime gets row 2's normal and finish view ids and its flag key, and reverts
				// only those.
				sleep.schedule(new ShowTime(context, appWidgetManager, thisWidget, remoteViews,R.id.widget_small_main_layout_left_mid,
						R.id.widget_small_main_layout_left_mid_finish,"com.nd.android.todo.view.Widget.IsSecondFinish53"), timemills);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if (intent.getAction().equals(ChangeSecondChancel)) {
			// Confirms row 2 like the row 1 handler but without the page step-back, because a page
			// with a second row also has a first row.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			// The flag goes true before the task update so the pending ShowTime skips its revert.
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish53", true);
			String id = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Second_5_3");
			// Uses the id setList stored for row 2 when it last drew a page of two or more tasks.
			OperTask.getInstance().UpdateTaskFinish(context, id, Const.TAGTYPE.personaltype);
			// Reloaded after the update so the list reflects the task change.
			fleshList(context, appWidgetManager, remoteViews);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.GONE);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}else if (intent.getAction().equals(ChangeThirdFinish)) {
			// Row 3 tapped: the row 1 sequence with row 3's views, IsThirdFinish53 and
			// ChangeThirdChancel.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			// fleshList comes first so that only row 3's finish view is left showing.
			fleshList(context, appWidgetManager, remoteViews);
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish53", false);
			//修改本窗口
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.VISIBLE);
			setOnChangeClick(context, appWidgetManager, remoteViews,
					R.id.small_widget_ticker_time_down_finish,ChangeThirdChancel);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			//3秒后收起


			sleep = new Timer();
			try {
				// Reverts row 3 after timemills unless IsThirdFinish53 has become true by then.
				sleep.schedule(new ShowTime(context, appWidgetManager, thisWidget, remoteViews,R.id.widget_small_main_layout_left_down,
						R.id.widget_small_main_layout_left_down_finish,"com.nd.android.todo.view.Widget.IsThirdFinish53"), timemills);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if (intent.getAction().equals(ChangeThirdChancel)) {
			// Confirms row 3: flag true, update the task stored under Third_5_3, reload.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			// Stops the pending ShowTime for row 3 before the reload pushes a new layout.
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish53", true);
			String id = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Third_5_3");
			OperTask.getInstance().UpdateTaskFinish(context, id, Const.TAGTYPE.personaltype);

			fleshList(context, appWidgetManager, remoteViews);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.GONE);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}else if (intent.getAction().equals(ChangeFourChancel)) {
			// Confirms row 4; it sits before the Finish branch in this chain, which does not
			// matter because each action matches one branch.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			// Stops the pending revert for row 4.
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFourFinish53", true);
			String id = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Four_5_3");
			// Passes the id stored under Four_5_3, written by setList for pages of four or more
			// tasks.
			OperTask.getInstance().UpdateTaskFinish(context, id, Const.TAGTYPE.personaltype);
			fleshList(context, appWidgetManager, remoteViews);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4_finish, View.GONE);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}else if (intent.getAction().equals(ChangeFourFinish)) {
			// Row 4 tapped: the row 1 sequence with row 4's views, IsFourFinish53 and
			// ChangeFourChancel.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			// Reload first, then the flag and the swap, so the swap survives in the pushed
			// RemoteViews.
			fleshList(context, appWidgetManager, remoteViews);
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFourFinish53", false);
			//修改本窗口
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4_finish, View.VISIBLE);
			setOnChangeClick(context, appWidgetManager, remoteViews,
					R.id.small_widget_ticker_time_4_finish,ChangeFourChancel);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			//3秒后收起


			sleep = new Timer();
			try {
				// Reverts row 4 after timemills unless its flag has become true.
				sleep.schedule(new ShowTime(context, appWidgetManager, thisWidget, remoteViews,R.id.widget_small_main_layout_left_4,
						R.id.widget_small_main_layout_left_4_finish,"com.nd.android.todo.view.Widget.IsFourFinish53"), timemills);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if (intent.getAction().equals(ChangeFiveChancel)) {
			// Confirms row 5: flag true, update the task stored under Five_5_3, reload.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFiveFinish53", true);
			String id = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Five_5_3");
			// The id comes from the last setList run that drew five or more tasks.
			OperTask.getInstance().UpdateTaskFinish(context, id, Const.TAGTYPE.personaltype);
			fleshList(context, appWidgetManager, remoteViews);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5_finish, View.GONE);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}else if (intent.getAction().equals(ChangeFiveFinish)) {
			// Row 5 tapped: the row 1 sequence with row 5's views, IsFiveFinish53 and
			// ChangeFiveChancel.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			fleshList(context, appWidgetManager, remoteViews);
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFiveFinish53", false);
			//修改本窗口
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5_finish, View.VISIBLE);
			setOnChangeClick(context, appWidgetManager, remoteViews,
					R.id.small_widget_ticker_time_5_finish,ChangeFiveChancel);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			//3秒后收起


			sleep = new Timer();
			try {
				// Reverts row 5 after timemills unless its flag has become true.
				sleep.schedule(new ShowTime(context, appWidgetManager, thisWidget, remoteViews,R.id.widget_small_main_layout_left_5,
						R.id.widget_small_main_layout_left_5_finish,"com.nd.android.todo.view.Widget.IsFiveFinish53"), timemills);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if (intent.getAction().equals(ChangeSixChancel)) {
			// Confirms row 6: flag true, update the task stored under Six_5_3, reload.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSixFinish53", true);
			String id = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Six_5_3");
			// The id comes from the last setList run that drew six or more tasks.
			OperTask.getInstance().UpdateTaskFinish(context, id, Const.TAGTYPE.personaltype);
			fleshList(context, appWidgetManager, remoteViews);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6_finish, View.GONE);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}else if (intent.getAction().equals(ChangeSixFinish)) {
			// Row 6 tapped: the row 1 sequence with row 6's views, IsSixFinish53 and
			// ChangeSixChancel.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			fleshList(context, appWidgetManager, remoteViews);
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSixFinish53", false);
			//修改本窗口
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6_finish, View.VISIBLE);
			setOnChangeClick(context, appWidgetManager, remoteViews,
					R.id.small_widget_ticker_time_6_finish,ChangeSixChancel);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			//3秒后收起


			sleep = new Timer();
			try {
				// Reverts row 6 after timemills unless its flag has become true.
				sleep.schedule(new ShowTime(context, appWidgetManager, thisWidget, remoteViews,R.id.widget_small_main_layout_left_6,
						R.id.widget_small_main_layout_left_6_finish,"com.nd.android.todo.view.Widget.IsSixFinish53"), timemills);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if (intent.getAction().equals(ChangeSevenChancel)) {
			// Confirms row 7: flag true, update the task stored under Seven_5_3, reload.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSevenFinish53", true);
			String id = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Seven_5_3");
			// Seven_5_3 is written only when setList draws a full page of seven tasks.
			OperTask.getInstance().UpdateTaskFinish(context, id, Const.TAGTYPE.personaltype);
			fleshList(context, appWidgetManager, remoteViews);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7_finish, View.GONE);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}else if (intent.getAction().equals(ChangeSevenFinish)) {
			// Row 7 tapped: the row 1 sequence with row 7's views, IsSevenFinish53 and
			// ChangeSevenChancel.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			AppWidgetManager appWidgetManager = AppWidgetManager
			.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);
			fleshList(context, appWidgetManager, remoteViews);
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSevenFinish53", false);
			//修改本窗口
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7_finish, View.VISIBLE);
			setOnChangeClick(context, appWidgetManager, remoteViews,
					R.id.small_widget_ticker_time_7_finish,ChangeSevenChancel);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			//3秒后收起


			sleep = new Timer();
			try {
				// Reverts row 7 after timemills unless its flag has become true.
				sleep.schedule(new ShowTime(context, appWidgetManager, thisWidget, remoteViews,R.id.widget_small_main_layout_left_7,
						R.id.widget_small_main_layout_left_7_finish,"com.nd.android.todo.view.Widget.IsSevenFinish53"), timemills);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**
	 * Draws the current page of the stored group into remoteViews without pushing it; the caller
	 * pushes. Stores the group's item total under WidgetTotal53, sets the down arrow and its
	 * binding, and returns how many rows it handed to setList or setSchList, which is 0 for an
	 * empty page or for a group other than 0, 1 or 2.
	 */
	private int  fleshList(Context context, AppWidgetManager appWidgetManager,
			RemoteViews remoteViews) {
		// A local copy of the group key; the field of the same name is not read here.
		int flag = SaPreference.getInt(context, "com.nd.android.todo.view.Widget53");
		//首先读取当前页数
		int pagenum = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page53");
		int i = 0;
		// Page request with the 1-based Index from the stored page and seven rows per page,
		// matching the seven row views.
		TPageInfo pageinfo = new TPageInfo();
		pageinfo.Index = pagenum;
		pageinfo.setSize(7);
		//设置功能按钮
		setGone(remoteViews);
		// setGone just above hides every finish view, so a row swapped by a Finish handler is
		// normal again in the rebuilt list; both arrows are bound to their page actions before the
		// group code may rebind the down arrow.
		setOnChangeUpClick(context, appWidgetManager, remoteViews,
				R.id.big_widget_up);
		setOnChangeDownClick(context, appWidgetManager, remoteViews,
				R.id.big_widget_down);
		// Both lists start empty on every call, so the isEmpty checks before the schedule and
		// reminder loads always pass and the data is reloaded each time.
		ArrayList<Task> RlTask = new ArrayList<Task>();
		ArrayList<Schedule> RlSchedule = new ArrayList<Schedule>();
		if (flag == 0) {
			//获取LIST
			RlTask.clear();

			// Tasks group: the count and the page rows come from two OperTask queries for the same
			// user.
			int total = 0;
			// With no cached user, the user is read through OperUserInfo.GetUserInfo(0, ...); an
			// empty user_id makes both queries run with a null user. The user read is then cached
			// in GlobalVar.userinfo.
			if (GlobalVar.userinfo == null) {
				// 没有登录用户
				UserInfo userinfo = OperUserInfo.GetUserInfo(0, context);
				if (!userinfo.user_id.equals("")) {
					total = OperTask.getInstance()
							.selectTodayTaskByWidget1Count(userinfo.user_id);
					OperTask.getInstance().selectWidgetTask(RlTask,
							userinfo.user_id,
							pageinfo);

				} else {

					total = OperTask.getInstance()
							.selectTodayTaskByWidget1Count(null);
					OperTask.getInstance().selectWidgetTask(
							RlTask, null,pageinfo);
				}
				GlobalVar.userinfo = userinfo;
			} else {
				// With a cached user, its user_id is passed as it is to both queries.
				OperTask.getInstance().selectWidgetTask(RlTask,
						GlobalVar.userinfo.user_id,pageinfo);

				total = OperTask.getInstance()
						.selectTodayTaskByWidget1Count(
								GlobalVar.userinfo.user_id);
			}
			// ChangeDown and ChangeFirstChancel compare this total with the page number times
			// seven.
			SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal53", total);
			// setList gets the rows selectWidgetTask returned for pageinfo and has a branch for
			// each size from 0 to 7.
			setList(context, remoteViews, RlTask,false);
			// Last-page test: total 10 on page 2 gives 10 <= 14, so the down arrow is disabled,
			// bound to SETEMPTY, and Full is stored false, replacing what setList stored just
			// before. Total 10 on page 1 gives 10 <= 7 false and the arrow keeps ChangeDown.
			if(total<=pageinfo.Index*7)
			{
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable); 
				Intent PagenumIntent = new Intent();
				remoteViews.setOnClickPendingIntent(R.id.big_widget_down, PendingIntent.getBroadcast(context,0, PagenumIntent.setAction(SETEMPTY), 0));
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
			}else
			{

				setOnChangeDownClick(context, appWidgetManager, remoteViews,
						R.id.big_widget_down);
			}
			//设置加号键
			setOnClick(context, AddTask.class, remoteViews, R.id.big_widget_add_btn,0,true,null);
			// setOnClick clears ISWIDGET for every view except big_widget_video, so the true
			// passed for the add button has no effect there.
			setOnClick(context, AddTask.class, remoteViews, R.id.big_widget_video,0,true,null);
			// For tasks the row count is the size of the page list.
			i = RlTask.size();
		} else if (flag == 1) {
			// Schedule group: the add button opens AddSch, and today's entries are loaded whole
			// and paged here rather than by the query.
			setOnClick(context, AddSch.class, remoteViews, R.id.big_widget_add_btn,0,false,null);
			if(RlSchedule.isEmpty())
			{
				// SchDataLoader is built with a null argument; GlobalVar.userinfo is made non-null
				// before loading.
				SchDataLoader loader=new SchDataLoader(null);
				if (GlobalVar.userinfo == null) {
					// 没有登录用户
					GlobalVar.userinfo = OperUserInfo.GetUserInfo(0, context);
				}
				String nowDate = DateTimeFun.getFmtDate("yyyy-MM-dd",
						new Date());
				
				// Fills RlSchedule with entries for today's date in yyyy-MM-dd form.
				loader.loadTodayForWidget(nowDate,RlSchedule);
			}

			// Here the total counts every entry loaded for today, not just the page.
			SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal53", RlSchedule.size());
			ArrayList<Schedule> TomeSchedule = new ArrayList<Schedule>();
			// Cuts page Index out of the full list. With 17 entries, page 2 takes indexes 7 to 13
			// through the first branch; page 3 fails 17 >= 21, passes 14 <= 17 and takes 14 to 16;
			// page 4 starts at 21, past the end, and gets an empty slice.
			if(RlSchedule.size()>=pageinfo.getSize()*pageinfo.Index)
			{
				for(int k=(pageinfo.Index-1)*pageinfo.getSize();k<pageinfo.getSize()*pageinfo.Index;k++)
				{
					TomeSchedule.add(RlSchedule.get(k));

				}
			}
			else if((pageinfo.Index-1)*pageinfo.getSize()<= RlSchedule.size())
			{
				// With no entries at all the slice stays empty.
				if(!RlSchedule.isEmpty())
				{
				for(int k=(pageinfo.Index-1)*pageinfo.getSize();k<RlSchedule.size();k++)
				{	
					TomeSchedule.add(RlSchedule.get(k));
				}
				}
			}
			try {
				// setTime inside setSchList can throw on a start it cannot parse; the catch then
				// skips the down-arrow code below as well.
				setSchList(context, remoteViews, TomeSchedule,false);
				// The same last-page test as for tasks, using the full entry count.
				if(RlSchedule.size()<=pageinfo.Index*7)
				{
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable); 
					Intent PagenumIntent = new Intent();
					remoteViews.setOnClickPendingIntent(R.id.big_widget_down, PendingIntent.getBroadcast(context,0, PagenumIntent.setAction(SETEMPTY), 0));
					SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
				}else
				{

					setOnChangeDownClick(context, appWidgetManager, remoteViews,
							R.id.big_widget_down);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The row count is the slice size, between 0 and 7.
			i = TomeSchedule.size();
		} else if (flag == 2) {
			// Reminder group: the add button opens AddDayRemindActivity, and reminders are turned
			// into Schedule items whose start field already holds display text.
			setOnClick(context, AddDayRemindActivity.class, remoteViews, R.id.big_widget_add_btn,0,false,null);
			if (GlobalVar.userinfo == null) {
				// 没有登录用户
				GlobalVar.userinfo = OperUserInfo.GetUserInfo(0, context);
			}
			if(RlSchedule.isEmpty())
			{
				// Only a user with a non-empty user_id is converted and handed to DataController.
				if (!GlobalVar.userinfo.user_id.equals("")) {
					com.nd.rj.common.login.entity.UserInfo loginUser = PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo);
					DataController.getInstance().setUserInfo(loginUser);
				}
				
				// All reminder items are read from TableRemind into the DataController queue, and
				// getRemindList is walked afterwards.
				TableRemind tbRemind = new TableRemind();
				DataController.getInstance().setRemindQueue(tbRemind.getAllRemindItems(context));

				for (RemindInfo eachInRemindQueue : DataController.getInstance().getRemindList()) {

					Schedule item = new Schedule();

					// lDate is the day count from now to the reminder's next day; 0 is today.
					long lDate = CalendarHelper.countDays(Calendar.getInstance(), eachInRemindQueue.getNextDay());

					// The loop stops at the first entry more than seven days away, so entries
					// after it are skipped even if they are nearer.
					if(lDate>7)
					{
						break;
					}
					// 0 gives the today label; 1 and 2 give tomorrow and the day after, each with
					// the recent alarm time's MM-dd in brackets; larger counts give the number of
					// days, so 5 becomes 5天后 followed by the bracketed date.
					if (lDate == 0) {
						item.start = "今天";
					} else if (lDate == 1) {
						item.start = "明天" + "(" + DateTimeFun.getFmtDate("MM-dd", eachInRemindQueue.getRecentlyAlarmTime().getTime()) + ")";
					} else if (lDate == 2) {
						item.start = "后天" + "(" + DateTimeFun.getFmtDate("MM-dd", eachInRemindQueue.getRecentlyAlarmTime().getTime()) + ")";
					} else {
						item.start =  lDate + "天后" + "(" + DateTimeFun.getFmtDate("MM-dd", eachInRemindQueue.getRecentlyAlarmTime().getTime()) + ")";
					}
					//生日
					if (eachInRemindQueue.getType() == 1) {
						// Type 1 items get a birthday suffix after the day label.
						item.start += " 生日";	
					}
					// The reminder title becomes the row name.
					item.name = eachInRemindQueue.getTitle();
					RlSchedule.add(item);
				}
			}
			// Total and paging mirror the schedule branch, over the reminders kept by the
			// seven-day cutoff.
			SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal53", RlSchedule.size());
			ArrayList<Schedule> TomeSchedule = new ArrayList<Schedule>();
			if(RlSchedule.size()>=pageinfo.getSize()*pageinfo.Index)
			{
				for(int k=(pageinfo.Index-1)*pageinfo.getSize();k<pageinfo.getSize()*pageinfo.Index;k++)
				{
					TomeSchedule.add(RlSchedule.get(k));

				}
			}
			else if((pageinfo.Index-1)*pageinfo.getSize()<= RlSchedule.size())
			{
				if(!RlSchedule.isEmpty())
				{
				for(int k=(pageinfo.Index-1)*pageinfo.getSize();k<RlSchedule.size();k++)
				{	
					TomeSchedule.add(RlSchedule.get(k));
				}
				}
			}
			try {
				// isbirthday true makes setTime return the prepared label instead of parsing it as
				// a date and time.
				setSchList(context, remoteViews, TomeSchedule,true);
				if(RlSchedule.size()<=pageinfo.Index*7)
				{
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable); 
					Intent PagenumIntent = new Intent();
					remoteViews.setOnClickPendingIntent(R.id.big_widget_down, PendingIntent.getBroadcast(context,0, PagenumIntent.setAction(SETEMPTY), 0));
					SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
				}else
				{

					setOnChangeDownClick(context, appWidgetManager, remoteViews,
							R.id.big_widget_down);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			i = TomeSchedule.size();
		}
		// 0 when the group matched no branch.
		return i;
	}
	
	/**
	 * Draws up to seven schedule or reminder items into the rows, writes each formatted time back
	 * into the item's start field, and stores the Full flag. All rows are made visible, their taps
	 * bound to SETEMPTY and their text cleared before the branch for the list size fills rows from
	 * the top. Throws whatever setTime throws; a size above seven matches no branch and leaves the
	 * rows blank.
	 */
	private void setSchList(Context ctx,RemoteViews remoteViews,ArrayList<Schedule> RlSchedule,boolean isbirthday) throws Exception
	{
		setVisible(remoteViews);
		// One Intent is reused for all seven bindings; setAction returns the same object, and
		// getBroadcast with request code 0 and an equal Intent yields the same PendingIntent each
		// time.
		Intent PagenumIntent = new Intent();
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
		// Clearing first means rows past the list size show nothing.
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
		// Sizes 0 and 1 share a branch: one entry goes into row 1, and its formatted time is also
		// saved under Widget.Time53; no entries give a no-data text that, past page 1, asks the
		// user to page up.
		if(RlSchedule.isEmpty()||RlSchedule.size()==1)
		{
			if(RlSchedule.size()==1)
			{

				remoteViews.setTextViewText(R.id.small_widget_ticker_up, RlSchedule.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, setTime(RlSchedule.get(0),isbirthday));
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Time53", setTime(RlSchedule.get(0),isbirthday));
			}else
			{
				int pagenum = SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page53");
				//显示无数据
				if(pagenum>1)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, "本页无数据显示，请往上翻页");
				}
				else
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, "无数据显示");
				}
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
			}
			// With fewer than two entries the down arrow is disabled and Full stored true;
			// fleshList overrides Full to false on the last page.
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}
		else if(RlSchedule.size() ==7)
		{
			// A full page: times go into start first, then each row takes name and start; the down
			// arrow is enabled and Full stored false so ChangeDown checks the total.
			RlSchedule.get(0).start = setTime(RlSchedule.get(0),isbirthday);
			RlSchedule.get(1).start = setTime(RlSchedule.get(1),isbirthday);
			RlSchedule.get(2).start = setTime(RlSchedule.get(2),isbirthday);
			RlSchedule.get(3).start = setTime(RlSchedule.get(3),isbirthday);
			RlSchedule.get(4).start = setTime(RlSchedule.get(4),isbirthday);
			RlSchedule.get(5).start = setTime(RlSchedule.get(5),isbirthday);
			RlSchedule.get(6).start = setTime(RlSchedule.get(6),isbirthday);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, RlSchedule.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, RlSchedule.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,RlSchedule.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, RlSchedule.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, RlSchedule.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, RlSchedule.get(2).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4,RlSchedule.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, RlSchedule.get(3).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5, RlSchedule.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, RlSchedule.get(4).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_6,RlSchedule.get(5).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, RlSchedule.get(5).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_7, RlSchedule.get(6).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, RlSchedule.get(6).start);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
		}
		else if(RlSchedule.size() ==3)
		{
			// Sizes 3 to 6 fill that many rows from the top, disable the down arrow and store Full
			// true; the remaining rows keep the cleared text and SETEMPTY binding.
			RlSchedule.get(0).start = setTime(RlSchedule.get(0),isbirthday);
			RlSchedule.get(1).start = setTime(RlSchedule.get(1),isbirthday);
			RlSchedule.get(2).start = setTime(RlSchedule.get(2),isbirthday);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, RlSchedule.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, RlSchedule.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,RlSchedule.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, RlSchedule.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, RlSchedule.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, RlSchedule.get(2).start);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}
		else if(RlSchedule.size() ==4)
		{
			RlSchedule.get(0).start = setTime(RlSchedule.get(0),isbirthday);
			RlSchedule.get(1).start = setTime(RlSchedule.get(1),isbirthday);
			RlSchedule.get(2).start = setTime(RlSchedule.get(2),isbirthday);
			RlSchedule.get(3).start = setTime(RlSchedule.get(3),isbirthday);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, RlSchedule.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, RlSchedule.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,RlSchedule.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, RlSchedule.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, RlSchedule.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, RlSchedule.get(2).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4,RlSchedule.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, RlSchedule.get(3).start);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}
		else if(RlSchedule.size() ==2)
		{
			RlSchedule.get(0).start = setTime(RlSchedule.get(0),isbirthday);
			RlSchedule.get(1).start = setTime(RlSchedule.get(1),isbirthday);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, RlSchedule.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, RlSchedule.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,RlSchedule.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, RlSchedule.get(1).start);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}
		else if(RlSchedule.size() ==5)
		{
			RlSchedule.get(0).start = setTime(RlSchedule.get(0),isbirthday);
			RlSchedule.get(1).start = setTime(RlSchedule.get(1),isbirthday);
			RlSchedule.get(2).start = setTime(RlSchedule.get(2),isbirthday);
			RlSchedule.get(3).start = setTime(RlSchedule.get(3),isbirthday);
			RlSchedule.get(4).start = setTime(RlSchedule.get(4),isbirthday);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, RlSchedule.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, RlSchedule.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,RlSchedule.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, RlSchedule.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, RlSchedule.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, RlSchedule.get(2).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4,RlSchedule.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, RlSchedule.get(3).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5, RlSchedule.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, RlSchedule.get(4).start);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}
		else if(RlSchedule.size() ==6)
		{
			RlSchedule.get(0).start = setTime(RlSchedule.get(0),isbirthday);
			RlSchedule.get(1).start = setTime(RlSchedule.get(1),isbirthday);
			RlSchedule.get(2).start = setTime(RlSchedule.get(2),isbirthday);
			RlSchedule.get(3).start = setTime(RlSchedule.get(3),isbirthday);
			RlSchedule.get(4).start = setTime(RlSchedule.get(4),isbirthday);
			RlSchedule.get(5).start = setTime(RlSchedule.get(5),isbirthday);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, RlSchedule.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, RlSchedule.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,RlSchedule.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, RlSchedule.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, RlSchedule.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, RlSchedule.get(2).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_4,RlSchedule.get(3).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, RlSchedule.get(3).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_5, RlSchedule.get(4).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, RlSchedule.get(4).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_6,RlSchedule.get(5).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, RlSchedule.get(5).start);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}

	}

	/**
	 * Draws up to seven tasks into the rows and saves their ids for the Cancel handlers. Each row
	 * first gets its Finish action; a task with status Const.STATUS.NORMAL_WAIT is shown with a 待
	 * prefix and rebound to open TaskEdit with that task, and rows past the list size are bound to
	 * SETEMPTY.
	 */
	private void setList(Context ctx,RemoteViews remoteViews,ArrayList<Task> RlTask,boolean flag)
	{
		
		// The Finish bindings come first so that the later setOnClick and SETEMPTY bindings on the
		// same views replace them.
		AppWidgetManager appWidgetManager = AppWidgetManager
		.getInstance(ctx);
		//任务项设置监听


		setOnChangeClick(ctx, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_up,ChangeFirstFinish);
		setOnChangeClick(ctx, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_mid,ChangeSecondFinish);
		setOnChangeClick(ctx, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_down,ChangeThirdFinish);
		setOnChangeClick(ctx, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_4,ChangeFourFinish);
		setOnChangeClick(ctx, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_5,ChangeFiveFinish);
		setOnChangeClick(ctx, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_6,ChangeSixFinish);
		setOnChangeClick(ctx, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_7,ChangeSevenFinish);
		//初始化清空
		setVisible(remoteViews);
		// Rows 2 to 7 are blanked; each size branch below sets row 1.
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
		//没有或只有一个待办
		if(RlTask.isEmpty()||RlTask.size()==1)
			
		{

			// Row 1 is shown even for an empty list, to hold the single task or the no-data text.
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			//如果只有一项则显示在上方
			if(RlTask.size()==1)
			{

				remoteViews.setTextViewText(R.id.small_widget_ticker_up,RlTask.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, RlTask.get(0).endtime);
				// A NORMAL_WAIT task gets the 待 prefix and opens TaskEdit on tap instead of
				// sending ChangeFirstFinish; the row 1 id is stored under First_5_3 either way.
				if(RlTask.get(0).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+RlTask.get(0).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up, 0, false,RlTask.get(0));
				}
				//保存任务数据

				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_3", RlTask.get(0).id);


			}else
			{
				// Empty page: past page 1 the text asks the user to page up, on page 1 it says
				// there is no data.
				int pagenum = SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page53");
				//显示无数据
				if(pagenum>1)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, "本页无数据显示，请往上翻页");
				}
				else
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, "无数据显示");
				}
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
				//无数据事件

				Intent PagenumIntent = new Intent();
				// Tapping the placeholder sends SETEMPTY and so does nothing.
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));

			}
			//去掉箭头

			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			// With at most one task the down arrow is disabled, rows 2 to 7 are made no-ops and
			// Full is stored true.
			Intent PagenumIntent = new Intent();
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}
		else
		{
			// Sizes 2 to 6 share one pattern: show and fill that many rows, clear and neutralise
			// the rest, mark NORMAL_WAIT rows, disable the down arrow, store Full true and save
			// the ids of the filled rows.
			if(RlTask.size() ==2)
			{

				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);

				remoteViews.setTextViewText(R.id.small_widget_ticker_up,RlTask.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, RlTask.get(0).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,RlTask.get(1).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, RlTask.get(1).endtime);
				//清空剩余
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
				//去掉箭头

				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
				Intent PagenumIntent = new Intent();
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));

				// The status checks follow the plain text, so the prefixed name and the TaskEdit
				// binding replace what was set above.
				if(RlTask.get(0).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+RlTask.get(0).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up, 0, false,RlTask.get(0));
				}
				if(RlTask.get(1).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)"+RlTask.get(1).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid, 0, false,RlTask.get(1));
				}
				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
				//保存任务id

				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_3", RlTask.get(0).id);
				// Ids for higher rows are not rewritten and keep whatever an earlier, longer page
				// stored.
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_3", RlTask.get(1).id);
			}
			else if(RlTask.size() ==7)
			{
				// Seven tasks fill the page: all rows shown, the down arrow enabled and Full
				// stored false so ChangeDown goes on to compare the stored total.
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);
				remoteViews.setTextViewText(R.id.small_widget_ticker_up,RlTask.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, RlTask.get(0).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,RlTask.get(1).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, RlTask.get(1).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_down,RlTask.get(2).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, RlTask.get(2).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_4,RlTask.get(3).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, RlTask.get(3).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_5,RlTask.get(4).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, RlTask.get(4).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_6,RlTask.get(5).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, RlTask.get(5).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_7,RlTask.get(6).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, RlTask.get(6).endtime);
				if(RlTask.get(0).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+RlTask.get(0).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up, 0, false,RlTask.get(0));
				}
				if(RlTask.get(1).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)"+RlTask.get(1).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid, 0, false,RlTask.get(1));
				}
				if(RlTask.get(2).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)"+RlTask.get(2).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down, 0, false,RlTask.get(2));
				}
				if(RlTask.get(3).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_4,"(待)"+RlTask.get(3).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4, 0, false,RlTask.get(3));
				}
				if(RlTask.get(4).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_5,"(待)"+RlTask.get(4).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_5, 0, false,RlTask.get(4));
				}
				if(RlTask.get(5).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_6,"(待)"+RlTask.get(5).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_6, 0, false,RlTask.get(5));
				}
				if(RlTask.get(6).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_7,"(待)"+RlTask.get(6).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_7, 0, false,RlTask.get(6));
				}
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
				// Each id is read back by the Cancel handler of the same row.
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_3", RlTask.get(0).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_3", RlTask.get(1).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_3", RlTask.get(2).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_3", RlTask.get(3).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_5_3", RlTask.get(4).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Six_5_3", RlTask.get(5).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Seven_5_3", RlTask.get(6).id);
			}
			else if(RlTask.size() ==3)
			{
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);

				remoteViews.setTextViewText(R.id.small_widget_ticker_up,RlTask.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, RlTask.get(0).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,RlTask.get(1).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, RlTask.get(1).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_down, RlTask.get(2).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, RlTask.get(2).endtime);
				//清空剩余
				remoteViews.setTextViewText(R.id.small_widget_ticker_4, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_5, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_6, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_7, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, "");
				if(RlTask.get(0).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+RlTask.get(0).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up, 0, false,RlTask.get(0));
				}
				if(RlTask.get(1).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)"+RlTask.get(1).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid, 0, false,RlTask.get(1));
				}
				if(RlTask.get(2).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)"+RlTask.get(2).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down, 0, false,RlTask.get(2));
				}
				// Rows 4 to 7 were emptied above and are made no-ops here.
				Intent PagenumIntent = new Intent();
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
				//去掉箭头

				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);


				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
				//保存任务id

				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_3", RlTask.get(0).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_3", RlTask.get(1).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_3", RlTask.get(2).id);
			}
			else if(RlTask.size() ==4)
			{
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);

				remoteViews.setTextViewText(R.id.small_widget_ticker_up,RlTask.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, RlTask.get(0).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,RlTask.get(1).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, RlTask.get(1).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_down, RlTask.get(2).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, RlTask.get(2).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_4,RlTask.get(3).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, RlTask.get(3).endtime);
				//清空剩余
				remoteViews.setTextViewText(R.id.small_widget_ticker_5, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_6, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_7, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, "");
				if(RlTask.get(0).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+RlTask.get(0).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up, 0, false,RlTask.get(0));
				}
				if(RlTask.get(1).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)"+RlTask.get(1).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid, 0, false,RlTask.get(1));
				}
				if(RlTask.get(2).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)"+RlTask.get(2).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down, 0, false,RlTask.get(2));
				}
				if(RlTask.get(3).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_4,"(待)"+RlTask.get(3).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4, 0, false,RlTask.get(3));
				}
				// Down stays disabled for a page of four; fleshList alone decides whether more
				// pages exist.
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);

				Intent PagenumIntent = new Intent();
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));

				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
				//保存任务id

				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_3", RlTask.get(0).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_3", RlTask.get(1).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_3", RlTask.get(2).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_3", RlTask.get(3).id);
			}
			else if(RlTask.size() ==5)
			{
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);

				remoteViews.setTextViewText(R.id.small_widget_ticker_up,RlTask.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, RlTask.get(0).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,RlTask.get(1).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, RlTask.get(1).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_down, RlTask.get(2).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, RlTask.get(2).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_4,RlTask.get(3).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, RlTask.get(3).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_5,RlTask.get(4).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, RlTask.get(4).endtime);
				//清空剩余
				remoteViews.setTextViewText(R.id.small_widget_ticker_6, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_7, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, "");
				if(RlTask.get(0).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+RlTask.get(0).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up, 0, false,RlTask.get(0));
				}
				if(RlTask.get(1).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)"+RlTask.get(1).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid, 0, false,RlTask.get(1));
				}
				if(RlTask.get(2).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)"+RlTask.get(2).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down, 0, false,RlTask.get(2));
				}
				if(RlTask.get(3).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_4,"(待)"+RlTask.get(3).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4, 0, false,RlTask.get(3));
				}
				if(RlTask.get(4).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_5,"(待)"+RlTask.get(4).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_5, 0, false,RlTask.get(4));
				}
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);

				Intent PagenumIntent = new Intent();
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));

				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
				//保存任务id

				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_3", RlTask.get(0).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_3", RlTask.get(1).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_3", RlTask.get(2).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_3", RlTask.get(3).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_5_3", RlTask.get(4).id);
			}
			else if(RlTask.size() ==6)
			{
				// Six rows filled; only row 7 is cleared and neutralised.
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);

				remoteViews.setTextViewText(R.id.small_widget_ticker_up,RlTask.get(0).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, RlTask.get(0).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,RlTask.get(1).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, RlTask.get(1).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_down, RlTask.get(2).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, RlTask.get(2).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_4,RlTask.get(3).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, RlTask.get(3).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_5, RlTask.get(4).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, RlTask.get(4).endtime);
				remoteViews.setTextViewText(R.id.small_widget_ticker_6,RlTask.get(5).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, RlTask.get(5).endtime);
				//清空剩余
				remoteViews.setTextViewText(R.id.small_widget_ticker_7, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, "");
				if(RlTask.get(0).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+RlTask.get(0).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_up, 0, false,RlTask.get(0));
				}
				if(RlTask.get(1).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)"+RlTask.get(1).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_mid, 0, false,RlTask.get(1));
				}
				if(RlTask.get(2).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)"+RlTask.get(2).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_down, 0, false,RlTask.get(2));
				}
				if(RlTask.get(3).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_4,"(待)"+RlTask.get(3).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4, 0, false,RlTask.get(3));
				}
				if(RlTask.get(4).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_5,"(待)"+RlTask.get(4).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_5, 0, false,RlTask.get(4));
				}
				if(RlTask.get(5).status ==Const.STATUS.NORMAL_WAIT)
				{
					remoteViews.setTextViewText(R.id.small_widget_ticker_6,"(待)"+RlTask.get(5).name);
					setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_6, 0, false,RlTask.get(5));
				}
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);

				Intent PagenumIntent = new Intent();
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, PendingIntent.getBroadcast(ctx,0, PagenumIntent.setAction(SETEMPTY), 0));

				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
				//保存任务id

				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_3", RlTask.get(0).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_3", RlTask.get(1).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_3", RlTask.get(2).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_3", RlTask.get(3).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_5_3", RlTask.get(4).id);
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Six_5_3", RlTask.get(5).id);
			}	
		}
	}


	/**
	 * Binds a view to the CHANGEGROUP broadcast. Request code 0 is shared with the other broadcast
	 * bindings, but their actions differ, so each action gets its own PendingIntent.
	 */
	private void setOnChangeGroupClick(Context context,
			AppWidgetManager appWidgetManager, RemoteViews remoteViews, int id) {
		// 定义点击动作
		Intent intent = new Intent();
		intent.setAction(CHANGEGROUP);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(id, pendingIntent);
	}
	/**
	 * Binds a view to the ChangeUp broadcast.
	 */
	private void setOnChangeUpClick(Context context,
			AppWidgetManager appWidgetManager, RemoteViews remoteViews, int id) {
		// 定义点击动作
		Intent intent = new Intent();
		intent.setAction(ChangeUp);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		remoteViews.setOnClickPendingIntent(id, pendingIntent);
	}
	/**
	 * Binds a view to the ChangeDown broadcast.
	 */
	private void setOnChangeDownClick(Context context,
			AppWidgetManager appWidgetManager, RemoteViews remoteViews, int id) {
		// 定义点击动作
		Intent intent = new Intent();
		intent.setAction(ChangeDown);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		remoteViews.setOnClickPendingIntent(id, pendingIntent);
	}
	/**
	 * Binds a view to any broadcast action, used for the row Finish and Cancel actions; a view
	 * bound twice keeps the later binding.
	 */
	private void setOnChangeClick(Context context,
			AppWidgetManager appWidgetManager, RemoteViews remoteViews, int id,String broadstr) {
		// 定义点击动作
		Intent intent = new Intent();
		intent.setAction(broadstr);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		remoteViews.setOnClickPendingIntent(id, pendingIntent);
	}
	/**
	 * Binds a view to open activity cls with extras isTask (the group index), ISWIDGET and task.
	 * The request code is the view id, so each view keeps its own activity PendingIntent, and
	 * FLAG_UPDATE_CURRENT replaces the extras of an existing one, so a row rebound to another task
	 * opens that task.
	 */
	private void setOnClick(Context context, Class<?> cls,
			RemoteViews views, int viewid,int i,boolean iswidegt,Task task) {
		Intent intent = new Intent(context, cls);
		//音频按钮的特有功能

		if(viewid==R.id.big_widget_video)
		{
			// Only the voice button gets the audioFlag extra and action.
			intent.putExtra("audioFlag", true);
			intent.setAction("audioFlag");
		}
		else
		{
			// ISWIDGET is forced false for every other view, whatever the caller passed.
			iswidegt = false;
		}
		intent.putExtra("isTask", i);
		intent.putExtra("ISWIDGET", iswidegt);
		// task is null for the add, header and voice bindings.
		intent.putExtra("task", task);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, viewid,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(viewid, pendingIntent);
		// 使Widget能够被点击
	}
	/**
	 * Marks all seven row finish flags true. ShowTime reverts a row only while its flag is false,
	 * so this stops every pending revert; it is called before page and group changes.
	 */
	private void setIsFinish(Context context)
	{
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish53",true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish53",true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish53",true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFourFinish53",true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFiveFinish53",true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSixFinish53",true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSevenFinish53",true);
	}
	/**
	 * Hides the seven finish views; fleshList calls this at its start.
	 */
	private void setGone(RemoteViews remoteViews)
	{
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6_finish, View.GONE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7_finish, View.GONE);
	}
	/**
	 * Shows the seven normal row views, which the placeholder handlers hide for rows 2 to 7.
	 */
	private void setVisible(RemoteViews remoteViews)
	{
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);
	}
	/**
	 * Clears name and time text of all seven rows, used before a page change.
	 */
	private void setEmpty(RemoteViews remoteViews)
	{
		remoteViews.setTextViewText(R.id.small_widget_ticker_up,"");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_down, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_4, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_5, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_6, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_7, "");
		remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, "");
	}
	/**
	 * Display time for a schedule item. All-day items give 全天; reminder items (isbirth) return
	 * start unchanged, since fleshList already built the label; otherwise start is parsed as
	 * yyyy-MM-dd HH:mm and only HH:mm is kept, so a start whose time part is 14:05 yields 14:05. A
	 * start in another form makes the parse fail and the exception passes to the caller.
	 */
	private String setTime(Schedule start,boolean isbirth) throws Exception
	{
		if(start.isfullday)
		{
			return "全天";
		}
		else
		{
			
			if(isbirth)
			{
				return start.start;
			}
			else
			{
				return DateTimeFun.getFmtDate("HH:mm", DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", start.start));
			}
		}
	}

	/**
	 * TimerTask that reloads and pushes the widget from a timer thread; as an inner class it calls
	 * the enclosing provider's fleshList.
	 */
	public class MyTime extends TimerTask {
		Context ctx;
		AppWidgetManager appWidgetManager;
		RemoteViews remoteViews;
		ComponentName thisWidget;

		public MyTime(Context context, AppWidgetManager appWidgetManager) {
			this.ctx = context;
			this.appWidgetManager = appWidgetManager;
			// Built once and reused on every run, so actions queued by earlier runs stay in it.
			this.remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_5_3);
			thisWidget = new ComponentName(context,
					TodoWidgetProvider_5_3.class);

		}

		public void run() {
			// The list is reloaded only while page 1 is stored; on other pages run pushes the
			// RemoteViews as it stands.
			if(SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page53")==1)
			{
				fleshList(ctx, appWidgetManager, remoteViews);
			}
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}
	}

	/**
	 * TimerTask that, after the Finish delay, swaps a row's finish view back to its normal view
	 * unless the row's preference flag was set true in the meantime.
	 */
	public class ShowTime extends TimerTask {
		RemoteViews remoteViews;
		ComponentName cn;
		AppWidgetManager wm;
		int rid;
		int rid_finish;
		/**
		 * A preference key such as the IsFirstFinish53 one, not a value.
		 */
		String flag;
		Context context;
		/**
		 * rid and rid_finish are the normal and finish layout ids of the same row.
		 */
		public ShowTime(Context context, AppWidgetManager wm,ComponentName cn,RemoteViews remoteViews,int rid,int rid_finish,String flag) {
			this.remoteViews = remoteViews;
			this.cn = cn;
			this.wm = wm;
			this.rid = rid;
			this.rid_finish = rid_finish;
			this.flag = flag;
			this.context = context;
		}

		public void run() {
			// Cancels the enclosing instance's Timer; the current run still completes and the
			// timer thread ends after it.
			sleep.cancel();
			//如果为未完成状态则更新
			if(!SaPreference.getBoolean(context, this.flag))
			{
				// This is the RemoteViews the Finish handler built and pushed, so the push
				// restores the list as it stood at the tap, with the row back to normal.
				remoteViews.setViewVisibility(rid, View.VISIBLE);
				remoteViews.setViewVisibility(rid_finish, View.GONE);
				wm.updateAppWidget(cn, remoteViews);
			}
		}
	}
}
