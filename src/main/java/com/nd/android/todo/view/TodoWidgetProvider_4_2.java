/*
 * Drives a home-screen app widget that shows three rows at a time from one of three lists: tasks,
 * today's schedule items, or reminders due within seven days. It supports up and down paging, a
 * header tap that cycles the list, and a two-step tap that marks a task finished. State that must
 * outlive one broadcast is kept in SaPreference keys rather than fields: the mode (Widget42), the
 * page (Page42), the item total (WidgetTotal42), the Full flag, the ids of the shown tasks and the
 * three IsXFinish42 flags. onUpdate and each onReceive branch build a fresh RemoteViews, bind
 * click PendingIntents, call fleshList to query and fill the rows, then push the result with
 * updateAppWidget. The mode and page must be stored before fleshList runs, because it reads both
 * from preferences.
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
import com.nd.android.todo.business.TimeService;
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
 * The mode, page and shown task ids are read back from SaPreference on each callback, so the
 * fields below only carry values within one callback and the Timer it starts.
 */
public class TodoWidgetProvider_4_2 extends AppWidgetProvider {

	/**
	 * Broadcast actions bound to the widget's buttons, and onReceive dispatches on them. ChangeUp
	 * and ChangeDown move between pages of three rows, and CHANGEGROUP cycles the list mode.
	 */
	private static final String ChangeUp = "com.nd.android.todo.view.action.CHANGEUP";
	private static final String ChangeDown = "com.nd.android.todo.view.action.CHANGEDOWN";
	private static final String CHANGEGROUP = "com.nd.android.todo.view.action.CHANGEGROUP";
	
	/**
	 * Tapping a task row sends that row's Finish action, which swaps in the row's finish variant.
	 * The Chancel action is then bound inside that variant, and tapping it marks the task
	 * finished.
	 */
	private static final String ChangeFirstFinish = "com.nd.android.todo.view.action.CHANGEFIRSTFINISH";
	private static final String ChangeFirstChancel = "com.nd.android.todo.view.action.CHANGEFIRSTCHANCEL";
	
	private static final String ChangeSecondFinish = "com.nd.android.todo.view.action.CHANGESECONDFINISH";
	private static final String ChangeSecondChancel = "com.nd.android.todo.view.action.CHANGESECONDCHANCEL";
	
	private static final String ChangeThirdFinish = "com.nd.android.todo.view.action.CHANGETHIRDFINISH";
	private static final String ChangeThirdChancel = "com.nd.android.todo.view.action.CHANGETHIRDCHANCEL";
	
	/**
	 * No onReceive branch handles this action, so a view bound to it does nothing when tapped. It
	 * is used for blank rows, schedule and reminder rows, and for the down arrow while a page
	 * loads.
	 */
	private static final String SETEMPTY = "com.nd.android.todo.view.action.CHANGESECONDONFINISH_empty42";
	
	/**
	 * Delay in milliseconds before ShowTime puts back the normal variant of a row whose finish
	 * variant was not confirmed.
	 */
	private static final int timemills = 3000;

	/**
	 * List mode: 0 tasks, 1 schedule, 2 reminders. It is mirrored in the Widget42 preference,
	 * which is the copy fleshList reads.
	 */
	private int flag = 0;

	/**
	 * Timer for the pending ShowTime task. Each Finish branch replaces it, and ShowTime cancels it
	 * after its single run.
	 */
	private Timer sleep;

	/**
	 * Points SqliteHelper at this context and opens the config database when the provider is
	 * enabled.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		SqliteHelper.SetContext(context);
		SqliteHelper.OpenCfgDB();
	}

	/**
	 * Rebuilds the whole widget: stores the mode, resets to page 1, binds each button, writes the
	 * header, fills the rows, pushes one update and starts TimeService.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);
		SqliteHelper.SetContext(context);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout_4_2);
		// Writes the flag field's current value as the mode. On a newly created provider that
		// value is 0, so an update puts the widget back on the task list.
		SaPreference.setInt(context, "com.nd.android.todo.view.Widget42", flag);
		setOnChangeGroupClick(context, appWidgetManager, remoteViews,
				R.id.changeGroupArrow);
		setOnChangeGroupClick(context, appWidgetManager, remoteViews,
				R.id.big_widget_groupDate);
		setOnClick(context, AddTask.class, remoteViews, R.id.big_widget_add_btn, 0, false, null);
		setOnClick(context, AddTask.class, remoteViews, R.id.big_widget_video, 0, true, null);
		
		ComponentName thisWidget = new ComponentName(context,
				TodoWidgetProvider_4_2.class);

		// The page goes back to 1 before fleshList runs, because fleshList reads it to choose
		// which slice to show.
		SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page42", 1);
		setOnChangeUpClick(context, appWidgetManager, remoteViews,
				R.id.big_widget_up);
		setOnChangeDownClick(context, appWidgetManager, remoteViews,
				R.id.big_widget_down);
		setOnClick(context, Main.class, remoteViews,
				R.id.big_widget_header_group_name, 0, false, null);
		
		// Binds the time views of each row's finish variant to the Finish actions. The Finish
		// branches in onReceive later rebind these same views to the Chancel actions.
		setOnChangeFirstFinishClick(context, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_time_up_finish);
		setOnChangeSecondFinishClick(context, appWidgetManager,
				remoteViews, R.id.small_widget_ticker_time_mid_finish);
		setOnChangeThirdFinishClick(context, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_time_down_finish);

		// The header reads 待办任务 (to-do tasks) followed by today's date in MM-dd form.
		Date now = new Date();
		String today = DateTimeFun.getFmtDate("MM-dd", now);
		remoteViews.setTextViewText(R.id.big_widget_header_group_name,
				"待办任务 " + today);

		// fleshList writes the mode-0 rows, the arrows and the add bindings into this same
		// RemoteViews before the single push below.
		fleshList(context, appWidgetManager, remoteViews);
		
		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		
		Intent timeService = new Intent(context, TimeService.class);
		context.startService(timeService);
		
	}

	/**
	 * Dispatches on the intent action. Each handled branch builds a new RemoteViews and ends with
	 * updateAppWidget for this provider's component. An action with no branch, such as SETEMPTY,
	 * only reaches the superclass.
	 */
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// Refresh request: redraws the stored mode and page. fleshList does not set the up arrow's
		// image, so it is disabled here when on page 1.
		if (intent.getAction().equals(Const.updateWidget)) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4_2);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_4_2.class);
			fleshList(context, appWidgetManager, remoteViews);
			if (SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page42") == 1) {
				remoteViews.setImageViewResource(R.id.big_widget_up,
						R.drawable.arrow_up_disable);
			}
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		} else if (intent.getAction().equals(CHANGEGROUP)) {

			// Header tap: moves to the next mode and restarts at page 1, pushing a loading state
			// before the query runs.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_4_2);
			// Setting all three rows to confirmed makes any pending ShowTime skip its revert, so a
			// timer started on the old list cannot change rows of the new one.
			setIsFinish(context);
			remoteViews.setImageViewResource(R.id.big_widget_down,
					R.drawable.arrow_down_disable);
			remoteViews.setImageViewResource(R.id.big_widget_up,
					R.drawable.arrow_up_disable);

			// The field is reloaded from the preference, because the stored mode is the
			// authoritative one.
			flag = SaPreference.getInt(context, "com.nd.android.todo.view.Widget42");
			Date now = new Date();
			String today = DateTimeFun.getFmtDate("MM-dd", now);
			// Cycles 0 to 1 to 2 and back to 0; for example, a stored 2 becomes 0.
			if (flag == 2) {
				flag = 0;
			} else {
				flag++;
			}
			String title = "待办任务";

			// Mode 1 is titled 日程 (schedule) and mode 2 生日纪念日 (birthdays and anniversaries). In
			// each mode the header opens Main with the mode number as its isTask extra, and the
			// video button is shown only in mode 0.
			if (flag == 1) {
				setOnClick(context, Main.class, remoteViews,
						R.id.big_widget_header_group_name, 1, true, null);
				remoteViews.setViewVisibility(R.id.big_widget_video, View.INVISIBLE);
				title = "日程";
			}

			if (flag == 2) {
				setOnClick(context, Main.class, remoteViews,
						R.id.big_widget_header_group_name, 2, false, null);
				title = "生日纪念日";
				remoteViews.setViewVisibility(R.id.big_widget_video, View.INVISIBLE);
			}

			if (flag == 0) {
				setOnClick(context, Main.class, remoteViews,
						R.id.big_widget_header_group_name, 0, false, null);
				remoteViews.setViewVisibility(R.id.big_widget_video, View.VISIBLE);
			}

			title = title + " " + today;

			SaPreference.setInt(context, "com.nd.android.todo.view.Widget42", flag);
			
			// Each mode change starts from page 1, so fleshList shows the first slice of the new
			// list.
			SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page42", 1);
			
			// First push: the title, plus 正在读取 (loading) in the top row with the other two rows
			// hidden, so the tap shows a result before the query runs.
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
			remoteViews.setTextViewText(R.id.big_widget_header_group_name,
					title);
			
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, "正在读取");
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_4_2.class);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			
			// Restores every row to its normal variant before filling. The RemoteViews still
			// carries the loading changes, and fleshList overwrites the texts and visibilities it
			// manages.
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.GONE);
			
			fleshList(context, appWidgetManager, remoteViews);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		} else if (intent.getAction().equals(ChangeUp)) {

			// Up arrow: moves back one page unless already on page 1, confirming all rows first so
			// pending reverts are skipped.
			setIsFinish(context);
			int page = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page42");
			
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_4_2);

			// For example, a stored page 3 becomes 2, which keeps the arrow enabled; a stored 2
			// becomes 1, which disables it and still stores 1.
			page--;
			if(page == 1){
				remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);
			}
			// Already on the first page: the first page is redrawn with the arrow disabled, and
			// the stored page is left unchanged.
			if (page < 1) {

				remoteViews.setImageViewResource(R.id.big_widget_up,
						R.drawable.arrow_up_disable);

				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(context);
				ComponentName thisWidget = new ComponentName(context,
						TodoWidgetProvider_4_2.class);

				fleshList(context, appWidgetManager, remoteViews);
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			} else {

				if (page > 1) {
					remoteViews.setImageViewResource(R.id.big_widget_up,
							R.drawable.selector_arrow_up_wh);
				}
				SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page42", page);

				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(context);


				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.GONE);
				
				ComponentName thisWidget = new ComponentName(context,
						TodoWidgetProvider_4_2.class);
				
				// Blanks all six texts and shows 正在读取 for an interim push; fleshList then fills
				// the page and the second push replaces it.
				setEmpty(remoteViews);
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "正在读取");
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);

				fleshList(context, appWidgetManager, remoteViews);
				

				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			}
		} else if (intent.getAction().equals(ChangeDown)) {
			// Down arrow: advances one page when the stored total shows items beyond the current
			// page.
			setIsFinish(context);
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_4_2);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_4_2.class);

			// Full is set true by setList or setSchList when a page shows fewer than three rows.
			// fleshList resets it to false when no later page exists, so here it is true only when
			// the page was short while the total still counted more items. In that case the arrow
			// is disabled and the page stays.
			if (SaPreference.getBoolean(context, "com.nd.android.todo.view.Widget.Full")) {
				remoteViews.setImageViewResource(R.id.big_widget_down,
						R.drawable.arrow_down_disable);
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			} else {
				int page = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page42");

				int total = SaPreference.getInt(context, "com.nd.android.todo.view.WidgetTotal42");

				// For example, a total of 7 on page 2 gives 7 > 6, so page 3 is shown with its
				// single item. A total of 6 on page 2 leaves everything unchanged.
				if (total > page * 3) {
					
					page++;
					
					// Rebinding the down arrow to SETEMPTY before the interim push makes further
					// taps do nothing until fleshList rebinds it.
					Intent g = new Intent();
					g.setAction(SETEMPTY);
						
					PendingIntent pg = PendingIntent.getBroadcast(context, 0, g, 0);			
					remoteViews.setOnClickPendingIntent(R.id.big_widget_down, pg);

					appWidgetManager.updateAppWidget(thisWidget, remoteViews);
					

					// The new page is stored before fleshList, which reads it to pick the slice.
					SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page42", page);
					
					remoteViews.setImageViewResource(R.id.big_widget_up,
							R.drawable.selector_arrow_up_wh);
					
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.GONE);
					

					setEmpty(remoteViews);
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, "正在读取");
					
					appWidgetManager.updateAppWidget(thisWidget, remoteViews);

					// fleshList returns the number of rows it showed. If the new page came back
					// empty, the down arrow is disabled.
					if (fleshList(context, appWidgetManager, remoteViews) == 0) {
						page--;
						remoteViews.setImageViewResource(R.id.big_widget_down,
								R.drawable.arrow_down_disable);
					}

					appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				}
			}
		} else if (intent.getAction().equals(ChangeFirstFinish)) {

			// Task row tap: redraws the page, then shows the top row's finish variant for
			// timemills milliseconds.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_4_2);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_4_2.class);
			fleshList(context, appWidgetManager, remoteViews);
			// False marks the swap as unconfirmed. ShowTime reverts the row only while this stays
			// false, and the Chancel branch or setIsFinish sets it true.
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish42", false);

			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.VISIBLE);
			
			// Now that the finish variant is showing, its time view confirms instead of starting
			// the swap again.
			setOnChangeFirstChancelClick(context, appWidgetManager,
					remoteViews, R.id.small_widget_ticker_time_up_finish);

			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			
			// ShowTime gets the RemoteViews that was just pushed, and after the delay pushes it
			// again with the row restored.
			sleep = new Timer();
			
			try{
				sleep.schedule(new ShowTime(context, appWidgetManager, thisWidget,
						remoteViews, R.id.widget_small_main_layout_left_up, R.id.widget_small_main_layout_left_up_finish, "com.nd.android.todo.view.Widget.IsFirstFinish42"), timemills);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		} else if (intent.getAction().equals(ChangeFirstChancel)) {

			// Confirmation in the top row's finish variant: marks the task whose id setList stored
			// under First as finished, then redraws.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_4_2);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_4_2.class);

			String id1 = SaPreference.getString(context, "com.nd.android.todo.view.Widget.First");
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish42", true);
			
			int page = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page42");
			int total = SaPreference.getInt(context, "com.nd.android.todo.view.WidgetTotal42");
			// If the top row is the only item on the last page, the widget steps back a page so
			// the redraw is not empty. A total of 4 on page 2 gives 3 >= 3, so the page becomes 1.
			// A total of 5 on page 2 gives 3 >= 4, so nothing changes. The page is never stored as
			// 0.
			if ((page - 1) * 3 >= total - 1) {
				page -= 1;
				if (page > 0) {
					SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page42", page);
					if (page == 1) {
						remoteViews.setImageViewResource(R.id.big_widget_up,
								R.drawable.arrow_up_disable);
						appWidgetManager
								.updateAppWidget(thisWidget, remoteViews);
					}
				}
			}
			
			
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);
			
			//修改任务状态变成已完成
			OperTask.getInstance().UpdateTaskFinish(context, id1, Const.TAGTYPE.personaltype);
			// The redraw comes after the status change so that the query reflects it.
			fleshList(context, appWidgetManager, remoteViews);

			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		} else if (intent.getAction().equals(ChangeSecondFinish)) {

			// Second row tap: same sequence as the top row, using the middle row's layouts and the
			// IsSecondFinish42 flag.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_4_2);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_4_2.class);

			fleshList(context, appWidgetManager, remoteViews);
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish42", false);
			

			remoteViews
					.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
			remoteViews
					.setViewVisibility(
							R.id.widget_small_main_layout_left_mid_finish,
							View.VISIBLE);
			setOnChangeSecondChancelClick(context, appWidgetManager,
					remoteViews, R.id.small_widget_ticker_time_mid_finish);

			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			
			sleep = new Timer();
			
			try{
				sleep.schedule(new ShowTime(context, appWidgetManager, thisWidget,
						remoteViews, R.id.widget_small_main_layout_left_mid, R.id.widget_small_main_layout_left_mid_finish, "com.nd.android.todo.view.Widget.IsSecondFinish42"), timemills);
			}catch(Exception e){
				e.printStackTrace();
			}

		} else if (intent.getAction().equals(ChangeSecondChancel)) {

			// Confirmation in the middle row: the same as the top-row confirmation for the id
			// stored under Second, without the step-back, because a page with a middle row holds
			// at least two items.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_4_2);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_4_2.class);
			
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish42", true);

			String id = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Second");
			//修改任务状态变成已完成
			OperTask.getInstance().UpdateTaskFinish(context, id, Const.TAGTYPE.personaltype);
			fleshList(context, appWidgetManager, remoteViews);
			remoteViews
					.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			
			remoteViews
			.setViewVisibility(
					R.id.widget_small_main_layout_left_mid_finish,
					View.GONE);
			
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);

		} else if (intent.getAction().equals(ChangeThirdFinish)) {

			// Third row tap: same sequence as the top row, using the bottom row's layouts and the
			// IsThirdFinish42 flag.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_4_2);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_4_2.class);
			fleshList(context, appWidgetManager, remoteViews);
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish42", false);

			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down,
					View.GONE);
			remoteViews.setViewVisibility(
					R.id.widget_small_main_layout_left_down_finish,
					View.VISIBLE);
			setOnChangeThirdChancelClick(context, appWidgetManager,
					remoteViews, R.id.small_widget_ticker_time_down_finish);

			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			
			sleep = new Timer();
			
			try{
				sleep.schedule(new ShowTime(context, appWidgetManager, thisWidget,
						remoteViews, R.id.widget_small_main_layout_left_down, R.id.widget_small_main_layout_left_down_finish, "com.nd.android.todo.view.Widget.IsThirdFinish42"), timemills);
			}catch(Exception e){
				e.printStackTrace();
			}

		} else if (intent.getAction().equals(ChangeThirdChancel)) {
			// Confirmation in the bottom row: finishes the task whose id is stored under Third,
			// then redraws with the row in its normal variant.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_4_2);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					TodoWidgetProvider_4_2.class);

			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish42", true);
			String id3 = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Third");
			//修改任务状态变成已完成
			OperTask.getInstance().UpdateTaskFinish(context, id3, Const.TAGTYPE.personaltype);
			fleshList(context, appWidgetManager, remoteViews);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down,
					View.VISIBLE);
			remoteViews.setViewVisibility(
					R.id.widget_small_main_layout_left_down_finish, View.GONE);

			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}
	}

	/**
	 * Fills the three rows for the stored mode and page, and rebinds the arrows and add button. It
	 * returns the number of rows the page shows, or 0 for an unknown mode. It also stores the item
	 * total in WidgetTotal42 and the Full flag, which the ChangeDown and Chancel branches read on
	 * later broadcasts.
	 */
	private int fleshList(Context ctx, AppWidgetManager appWidgetManager,
			RemoteViews remoteViews) {

		// This local flag shadows the field, so the mode here always comes from the preference.
		int flag = SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget42");

		// A page of three items with a 1-based Index: page 2 covers items 3 to 5, counting from 0.
		TPageInfo page = new TPageInfo();
		page.Index = SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page42");
		page.setSize(3);
		
		// Hides the finish variants, so that none is left from an earlier Finish tap.
		setGone(remoteViews);
		
		setOnChangeUpClick(ctx, appWidgetManager, remoteViews,
				R.id.big_widget_up);
		
		// The down arrow starts out doing nothing; each mode rebinds it to ChangeDown only when
		// items remain past this page.
		Intent g = new Intent();
		g.setAction(SETEMPTY);
		PendingIntent pg = PendingIntent.getBroadcast(ctx, 0, g, 0);
		remoteViews.setOnClickPendingIntent(R.id.big_widget_down, pg);

		ArrayList<Task> taskList = new ArrayList<Task>();
		ArrayList<Schedule> schList = new ArrayList<Schedule>();

		int total = 0;

		if (flag == 0) {
			
			// Task mode. With no cached user, the record from GetUserInfo(0L) is loaded and cached
			// in GlobalVar, and an empty user_id queries with null instead of the id.
			if (GlobalVar.userinfo == null) {
				UserInfo info = OperUserInfo.GetUserInfo(0L, ctx);
				if (!info.user_id.equals("")) {

					total = OperTask.getInstance()
							.selectTodayTaskByWidget1Count(info.user_id);
					OperTask.getInstance().selectWidgetTask(taskList,
							info.user_id, page);
				} else {
					total = OperTask.getInstance()
							.selectTodayTaskByWidget1Count(null);
					OperTask.getInstance()
							.selectWidgetTask(taskList, null, page);
				}
				GlobalVar.userinfo = info;
			} else {
				OperTask.getInstance().selectWidgetTask(taskList,
						GlobalVar.userinfo.user_id, page);
				total = OperTask.getInstance()
						.selectTodayTaskByWidget1Count(
								GlobalVar.userinfo.user_id);
			}
			// The stored total is what ChangeDown and the Chancel branches compare against page
			// times three.
			SaPreference.setInt(ctx, "com.nd.android.todo.view.WidgetTotal42", total);
			setList(ctx, remoteViews, taskList, false);

			// For example, a total of 6 on page 2 gives 6 <= 6, so there is no later page and down
			// is disabled. A total of 7 enables it.
			if (total <= (page.Index * 3)) {
				remoteViews.setImageViewResource(R.id.big_widget_down,
						R.drawable.arrow_down_disable);
				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
			} else {
				setOnChangeDownClick(ctx, appWidgetManager, remoteViews,
						R.id.big_widget_down);
			}

			// The add and video buttons are rebound to AddTask because modes 1 and 2 bind the add
			// button to other activities.
			setOnClick(ctx, AddTask.class, remoteViews, R.id.big_widget_add_btn, 0, false, null);
			setOnClick(ctx, AddTask.class, remoteViews, R.id.big_widget_video, 0, true, null);
			return taskList.size();
		} else if (flag == 1) {
			
			// Schedule mode: the add button opens AddSch.
			setOnClick(ctx, AddSch.class, remoteViews, R.id.big_widget_add_btn, 0, false, null);
			// schList was created empty above and nothing has added to it, so today's schedule is
			// always loaded here.
			if (schList.isEmpty()) {
				SchDataLoader loader = new SchDataLoader(null);
				if (GlobalVar.userinfo == null) {
					GlobalVar.userinfo = OperUserInfo.GetUserInfo(0L, ctx);
				}
				loader.loadTodayForWidget(DateTimeFun.getFmtDate(
						"yyyy-MM-dd", new Date()), schList);
			}

			ArrayList<Schedule> alertschList = new ArrayList<Schedule>();
			// The total here is the full day's schedule count, not the page count.
			SaPreference.setInt(ctx, "com.nd.android.todo.view.WidgetTotal42", schList.size());

			// Cuts the current page out of the full list. A size of 7 on page 2 takes items 3 to
			// 5. On page 3, the first test fails (7 < 9) and the second takes item 6 to the end. A
			// size of 6 on page 3 gives an empty slice.
			if (schList.size() >= page.getSize() * page.Index) {
				for (int i = (page.Index - 1) * page.getSize(); i < page
						.getSize() * page.Index; i++) {
					alertschList.add(schList.get(i));
				}
			} else if ((page.Index - 1) * page.getSize() <= schList.size() && !schList.isEmpty()) {
				for (int i = (page.Index - 1) * page.getSize(); i < schList
						.size(); i++) {
					alertschList.add(schList.get(i));
				}
			}
			// If setSchList throws, the exception is logged and the arrow handling below is
			// skipped.
			try {
				setSchList(ctx, remoteViews, alertschList, false);

				// Same arrow rule as for tasks: down stays enabled only when the list size exceeds
				// page times three.
				if (schList.size() <= (page.Index * 3)) {
					remoteViews.setImageViewResource(R.id.big_widget_down,
							R.drawable.arrow_down_disable);
					SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
				} else {
					setOnChangeDownClick(ctx, appWidgetManager, remoteViews,
							R.id.big_widget_down);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return alertschList.size();
		} else if (flag == 2) {
			
			// Reminder mode: the add button opens AddDayRemindActivity, and the user is cached in
			// GlobalVar before its id is read.
			setOnClick(ctx, AddDayRemindActivity.class, remoteViews, R.id.big_widget_add_btn, 0, false, null);
			if (GlobalVar.userinfo == null) {
				GlobalVar.userinfo = OperUserInfo.GetUserInfo(0L, ctx);
			}
			if (schList.isEmpty()) {
				// With a non-empty user_id, the converted user is handed to DataController before
				// the reminders are read.
				if (!GlobalVar.userinfo.user_id.equals("")) {

					com.nd.rj.common.login.entity.UserInfo uinfo = PubFunction
							.ChangeTodoUserToCommonUser(GlobalVar.userinfo);
					DataController.getInstance().setUserInfo(uinfo);
				}
				// All reminders from TableRemind are loaded into DataController's queue, and
				// getRemindList is then walked.
				TableRemind tablerm = new TableRemind();
				DataController.getInstance().setRemindQueue(
						tablerm.getAllRemindItems(ctx));

				// reminders are in date order; stop at the first one more than a week away
				for (RemindInfo infos : DataController.getInstance().getRemindList()) {
					Schedule sch = new Schedule();
					// pass is the number of days from now to the reminder's next day; only
					// reminders up to 7 days away are listed.
					long pass = CalendarHelper.countDays(
							Calendar.getInstance(),
							infos.getNextDay());
					// Labels: 0 gives 今天 (today), 1 gives 明天 (tomorrow), 2 gives 后天 (day after
					// tomorrow), and otherwise, for example, 5天后 (in 5 days). Every label except
					// today adds the alarm time's MM-dd in parentheses, such as 明天(MM-dd).
					if (pass <= 7) {
						if (pass == 0) {
							sch.start = "今天";
						} else if (pass == 1) {

							sch.start = "明天("
									+ DateTimeFun.getFmtDate(
											"MM-dd",
											infos.getRecentlyAlarmTime()
													.getTime()) + ")";
						} else if (pass == 2) {
							sch.start = "后天("
									+ DateTimeFun.getFmtDate(
											"MM-dd",
											infos.getRecentlyAlarmTime()
													.getTime()) + ")";
						} else {
							sch.start = pass + "天后" + "("
									+ DateTimeFun.getFmtDate(
											"MM-dd",
											infos.getRecentlyAlarmTime()
													.getTime()) + ")";
						}

						// Reminders of type 1 get 生日 (birthday) appended to the label.
						if (infos.getType() == 1) {
							sch.start += " 生日";
						}

						sch.name = infos.getTitle();
						schList.add(sch);
					} else {
						break;
					}

				}
			}
			// The total counts only the reminders within the seven-day window.
			SaPreference.setInt(ctx, "com.nd.android.todo.view.WidgetTotal42", schList.size());

			ArrayList<Schedule> alertschList = new ArrayList<Schedule>();

			if (schList.size() >= page.getSize() * page.Index) {
				for (int i = (page.Index - 1) * page.getSize(); i < page
						.getSize() * page.Index; i++) {
					alertschList.add(schList.get(i));
				}
			} else if ((page.Index - 1) * page.getSize() <= schList.size() && !schList.isEmpty()) {
				for (int i = (page.Index - 1) * page.getSize(); i < schList
						.size(); i++) {
					alertschList.add(schList.get(i));
				}
			}

			try {

				setSchList(ctx, remoteViews, alertschList, true);

				// pg is the SETEMPTY intent created above, so a disabled down arrow also does
				// nothing when tapped.
				if (schList.size() <= (page.Index * 3)) {
					remoteViews.setImageViewResource(R.id.big_widget_down,
							R.drawable.arrow_down_disable);
					
					remoteViews.setOnClickPendingIntent(R.id.big_widget_down, pg);
					SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
				} else {
					setOnChangeDownClick(ctx, appWidgetManager, remoteViews,
							R.id.big_widget_down);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return alertschList.size();
		}

		// Unknown mode: no rows are filled, and 0 tells ChangeDown that the page is empty.
		return 0;
	}

	/**
	 * Fills the rows from fleshList's slice of schedule or reminder items, which holds at most
	 * three, and sets Full. All three rows are bound to SETEMPTY, so these items do nothing when
	 * tapped. isbirthday makes setTime keep the prebuilt reminder label instead of parsing a time.
	 */
	private void setSchList(Context ctx, RemoteViews remoteViews,
			ArrayList<Schedule> taskList, boolean isbirthday)
			throws Exception {

		Intent g = new Intent();
		g.setAction(SETEMPTY);
		PendingIntent pg = PendingIntent.getBroadcast(ctx, 0, g, 0);
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, pg);
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, pg);
		remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up, pg);
		
		// Empty page: page 1 shows 无数据显示 (nothing to show), and later pages show 本页无数据显示，请往上翻页
		// (nothing on this page, page up).
		if (taskList.isEmpty()) {
			if (SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page42") > 1) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "本页无数据显示，请往上翻页");
			} else {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "无数据显示");
			}
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		} else if (taskList.size() == 2) {
			// A failure formatting any one time blanks the times of every row on the page.
			try {
				taskList.get(0).start = setTime(taskList.get(0), isbirthday);
				taskList.get(1).start = setTime(taskList.get(1), isbirthday);
			} catch (Exception e) {
				taskList.get(0).start = "";
				taskList.get(1).start = "";
			}

			remoteViews.setTextViewText(R.id.small_widget_ticker_up,
					taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,
					taskList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,
					taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,
					taskList.get(1).start);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, "");
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		} else if (taskList.size() == 3) {
			// Three items fill every row and leave down enabled; fleshList still disables it when
			// no later page exists.
			try {
				taskList.get(0).start = setTime(taskList.get(0), isbirthday);
				taskList.get(1).start = setTime(taskList.get(1), isbirthday);
				taskList.get(2).start = setTime(taskList.get(2), isbirthday);
			} catch (Exception e) {
				taskList.get(0).start = "";
				taskList.get(1).start = "";
				taskList.get(2).start = "";
			}
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,
					taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,
					taskList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,
					taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,
					taskList.get(1).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down,
					taskList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,
					taskList.get(2).start);
			remoteViews.setImageViewResource(R.id.big_widget_down,
					R.drawable.selector_arrow_down_wh);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
		} else {
			// The remaining case is one item, since the slice never exceeds three. Its time is
			// also stored under Time42.
			try {
				taskList.get(0).start = setTime(taskList.get(0), isbirthday);
			} catch (Exception e) {
				taskList.get(0).start = "";
			}
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Time42",
					taskList.get(0).start);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,
					taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,
					taskList.get(0).start);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		}
	}

	/**
	 * Fills the rows with tasks and stores the shown task ids under First, Second and Third for
	 * the Chancel branches. Each row is first bound to its Finish action. Rows whose task has
	 * status NORMAL_WAIT get a (待) prefix and are rebound to open TaskEdit with that task, and
	 * blank rows are bound to SETEMPTY. The flag parameter only decides whether a single task's
	 * end time is stored under Time42.
	 */
	private void setList(Context ctx, RemoteViews remoteViews,
			ArrayList<Task> taskList, boolean flag) {
	
		
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(ctx);
		
		setOnChangeFirstFinishClick(ctx, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_up);
		setOnChangeSecondFinishClick(ctx, appWidgetManager,
				remoteViews, R.id.small_widget_ticker_mid);
		setOnChangeThirdFinishClick(ctx, appWidgetManager, remoteViews,
				R.id.small_widget_ticker_down);
		
		// Empty page: only the top row stays visible, showing the same no-data message as
		// setSchList, and all rows do nothing when tapped.
		if (taskList.isEmpty()) {

			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			if (SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page42") > 1) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "本页无数据显示，请往上翻页");
			} else {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "无数据显示");
			}
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, "");
				
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
			remoteViews.setImageViewResource(R.id.big_widget_down,
					R.drawable.arrow_down_disable);
			
			Intent g = new Intent();
			g.setAction(SETEMPTY);
			PendingIntent pg = PendingIntent.getBroadcast(ctx, 0, g, 0);
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up, pg);
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, pg);
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, pg);
			
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
		} else if (taskList.size() == 2) {


			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,
					taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,
					taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,
					taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,
					taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, "");
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.small_widget_ticker_time_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.small_widget_ticker_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setImageViewResource(R.id.big_widget_down,
					R.drawable.arrow_down_disable);

			// A waiting task opens its editor instead of starting the finish swap.
			if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"
						+ taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews,
						R.id.small_widget_ticker_up, 0, false, taskList.get(0));
			}
			if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,
						"(待)" + taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews,
						R.id.small_widget_ticker_mid, 0, false, taskList.get(1));
			}
			
			Intent g = new Intent();
			g.setAction(SETEMPTY);
			PendingIntent pg = PendingIntent.getBroadcast(ctx, 0, g, 0);
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, pg);

			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);

			// Third keeps the id from an earlier fill, but the bottom row is bound to SETEMPTY, so
			// ThirdFinish and its confirmation cannot be reached from it.
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First", taskList.get(0).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second",
					taskList.get(1).id);
		} else if (taskList.size() == 3) {

		
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,
					taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,
					taskList.get(0).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid,
					taskList.get(1).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,
					taskList.get(1).endtime);
			remoteViews.setTextViewText(R.id.small_widget_ticker_down,
					taskList.get(2).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,
					taskList.get(2).endtime);
			remoteViews.setImageViewResource(R.id.big_widget_down,
					R.drawable.selector_arrow_down_wh);

			if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"
						+ taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews,
						R.id.small_widget_ticker_up, 0, false, taskList.get(0));
			}
			if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid,
						"(待)" + taskList.get(1).name);
				setOnClick(ctx, TaskEdit.class, remoteViews,
						R.id.small_widget_ticker_mid, 0, false, taskList.get(1));
			}
			if (taskList.get(2).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_down,
						"(待)" + taskList.get(2).name);
				setOnClick(ctx, TaskEdit.class, remoteViews,
						R.id.small_widget_ticker_down, 0, false, taskList.get(2));
			}

			// A full page sets Full false; fleshList applies its own check on the total
			// afterwards.
			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First", taskList.get(0).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second",
					taskList.get(1).id);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third",
					taskList.get(2).id);
		} else {

			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,
					taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,
					taskList.get(0).endtime);
			// When flag is false, the single task's end time is also stored under Time42.
			if (!flag) {
				SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Time42",
						taskList.get(0).endtime);
			}
			remoteViews.setTextViewText(R.id.small_widget_ticker_down, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, "");

			if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"
						+ taskList.get(0).name);
				setOnClick(ctx, TaskEdit.class, remoteViews,
						R.id.small_widget_ticker_up, 0, false, taskList.get(0));
			}
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
			remoteViews.setImageViewResource(R.id.big_widget_down,
					R.drawable.arrow_down_disable);

			// The hidden middle and bottom rows are bound to SETEMPTY so they cannot start a
			// Finish swap.
			Intent g = new Intent();
			g.setAction(SETEMPTY);
			PendingIntent pg = PendingIntent.getBroadcast(ctx, 0, g, 0);
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, pg);
			remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, pg);

			SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First", taskList.get(0).id);
		}
	}

	/**
	 * All broadcast bind helpers use request code 0 and an action-only Intent, so each action maps
	 * to one PendingIntent shared by every view bound to it.
	 */
	private void setOnChangeGroupClick(Context ctx, AppWidgetManager appWidgetManager, RemoteViews remoteViews,
			int id) {
		Intent j = new Intent();
		j.setAction(CHANGEGROUP);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, j,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(id, pi);
	}

	private void setOnChangeUpClick(Context ctx, AppWidgetManager appWidgetManager, RemoteViews remoteViews,
			int up) {
		Intent j = new Intent();
		j.setAction(ChangeUp);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, j, 0);
		remoteViews.setOnClickPendingIntent(up, pi);
	}

	private void setOnChangeDownClick(Context ctx, AppWidgetManager appWidgetManager, RemoteViews remoteViews,
			int down) {
		Intent j = new Intent();
		j.setAction(ChangeDown);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, j, 0);
		remoteViews.setOnClickPendingIntent(down, pi);
	}
	

	/**
	 * The Finish and Chancel helpers differ only in their action; the row a tap came from is
	 * identified by the action, not by extras.
	 */
	private void setOnChangeFirstFinishClick(Context ctx, AppWidgetManager appWidgetManager, RemoteViews remoteViews,
			int up) {
		Intent j = new Intent();
		j.setAction(ChangeFirstFinish);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, j, 0);
		remoteViews.setOnClickPendingIntent(up, pi);
	}
	private void setOnChangeSecondFinishClick(Context ctx, AppWidgetManager appWidgetManager, RemoteViews remoteViews,
			int down) {
		Intent j = new Intent();
		j.setAction(ChangeSecondFinish);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, j, 0);
		remoteViews.setOnClickPendingIntent(down, pi);
	}
	private void setOnChangeThirdFinishClick(Context ctx, AppWidgetManager appWidgetManager,
			RemoteViews remoteViews, int up) {
		Intent j = new Intent();
		j.setAction(ChangeThirdFinish);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, j, 0);
		remoteViews.setOnClickPendingIntent(up, pi);
	}
	

	private void setOnChangeFirstChancelClick(Context ctx, AppWidgetManager appWidgetManager, RemoteViews remoteViews,
			int up) {
		Intent j = new Intent();
		j.setAction(ChangeFirstChancel);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, j, 0);
		remoteViews.setOnClickPendingIntent(up, pi);
	}
	private void setOnChangeSecondChancelClick(Context ctx, AppWidgetManager appWidgetManager, RemoteViews remoteViews,
			int down) {
		Intent j = new Intent();
		j.setAction(ChangeSecondChancel);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, j, 0);
		remoteViews.setOnClickPendingIntent(down, pi);
	}
	private void setOnChangeThirdChancelClick(Context ctx, AppWidgetManager appWidgetManager,
			RemoteViews remoteViews, int down) {
		Intent j = new Intent();
		j.setAction(ChangeThirdChancel);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, j, 0);
		remoteViews.setOnClickPendingIntent(down, pi);
	}
	
	/**
	 * Binds a view to open activity cls with the extras isTask, ISWIDGET and task. ISWIDGET can be
	 * true only for the video button, because b is forced to false for every other view.
	 */
	private void setOnClick(Context ctx, Class<?> cls, RemoteViews remoteViews,
			int id, int isTask, boolean b, Task task) {

		Intent intent = new Intent(ctx, cls);
		
		// Setting an action makes the video intent differ from the add button's intent to the same
		// class, so the two keep separate PendingIntents under request code 0.
		if(id == R.id.big_widget_video){
			intent.putExtra("audioFlag", true);
			intent.setAction("audioFlag");
		}else{
			b = false;
		}
		intent.putExtra("isTask", isTask);
		intent.putExtra("ISWIDGET", b);
		intent.putExtra("task", task);
		// Rows that carry a task use the view id as request code, so each row keeps its own
		// PendingIntent and task extra. FLAG_UPDATE_CURRENT would otherwise replace the extras of
		// an existing matching PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, task == null ? 0 : id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(id, pendingIntent);

	}

	/**
	 * Marks all three rows as confirmed so that pending ShowTime tasks leave them alone. It is
	 * called before each page or mode change.
	 */
	private void setIsFinish(Context context) {
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish42", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish42", true);
		SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish42", true);
	}

	/**
	 * Hides the finish variants of all three rows.
	 */
	private void setGone(RemoteViews remoteViews) {
		remoteViews
				.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);
		remoteViews.setViewVisibility(
				R.id.widget_small_main_layout_left_down_finish, View.GONE);

		remoteViews.setViewVisibility(
				R.id.widget_small_main_layout_left_mid_finish, View.GONE);
	}

	/**
	 * Timer task that refills the rows only while page 1 is showing, and pushes its own
	 * RemoteViews on every run.
	 */
	public class MyTime extends TimerTask {

		AppWidgetManager appWidgetManager;
		RemoteViews remoteViews;
		Context ctx;
		ComponentName thisWidget;

		/**
		 * Builds one RemoteViews at construction, so repeated runs add their changes to the same
		 * object.
		 */
		public MyTime(Context context, AppWidgetManager appWidgetManager) {
			ctx = context;
			this.appWidgetManager = appWidgetManager;
			remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_4_2);
			thisWidget = new ComponentName(context, TodoWidgetProvider_4_2.class);
		}

		@Override
		public void run() {
			
			if(SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page42") == 1){
				fleshList(ctx, appWidgetManager, remoteViews);
			}
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}

	}
	
	/**
	 * After the delay, puts one row back from its finish variant to its normal one, unless the
	 * row's preference flag was set true in the meantime.
	 */
	public class ShowTime extends TimerTask{

		RemoteViews remoteViews;
		ComponentName cn;
		AppWidgetManager wm;
		int rid;
		int rid_finish;
		String flag;
		Context context;

		/**
		 * rid and rid_finish are the row's normal and finish layouts, and flag is the preference
		 * key that the matching Chancel branch or setIsFinish sets true.
		 */
		public ShowTime(Context context,AppWidgetManager wm, ComponentName cn, RemoteViews remoteViews,  int rid,  int rid_finish, String flag) {
			this.remoteViews = remoteViews;
			this.cn = cn;
			this.wm = wm;
			this.rid = rid;
			this.rid_finish = rid_finish;
			this.flag = flag;
			this.context = context;
		}

		@Override
		public void run() {
			// Cancels the outer Timer so its thread ends after this single run; sleep is the timer
			// most recently created by this provider instance.
			sleep.cancel();
			if(!SaPreference.getBoolean(context, flag)){
				remoteViews.setViewVisibility(rid, View.VISIBLE);
				remoteViews.setViewVisibility(rid_finish, View.GONE);
				wm.updateAppWidget(cn, remoteViews);
			}
		}
	}
	
	
	/**
	 * Blanks all six row texts for the interim loading push in the paging branches.
	 */
	private void setEmpty(RemoteViews remoteViews) {
remoteViews.setTextViewText(R.id.small_widget_ticker_up, "");
remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
remoteViews.setTextViewText(R.id.small_widget_ticker_down, "");
remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, "");
remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "");
remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, "");
		
		
	}
	
	
	/**
	 * Full-day items show 全天 (all day), and reminder items keep the label fleshList built. Other
	 * items are parsed as yyyy-MM-dd HH:mm and shown as HH:mm; for example, a start ending in
	 * 09:30 gives 09:30. Any exception is caught by setSchList, which blanks the page's times.
	 */
	private String setTime(Schedule start, boolean isbirthday) throws Exception{
		
		return start.isfullday ? "全天" : isbirthday ? start.start : DateTimeFun.getFmtDate("HH:mm", DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm",
				start.start));
	
		
	
	}

}
