/*
 * Drives a home-screen widget that shows up to two of today's tasks and lets the user mark them
 * finished. fleshList queries the tasks and fills the two rows. It binds each row's click either
 * to opening TaskEdit or to a broadcast action. onReceive handles those actions: it swaps a row
 * into its finish-confirm layout, marks the task finished once the user confirms, and refreshes.
 * SaPreference carries state between broadcasts: the ids of the shown tasks, and a finish flag per
 * row that the timer tasks read three seconds later to restore a row the user did not confirm.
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

import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.atomoperation.OperUserInfo;
import com.nd.android.todo.business.TimeService41;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.TPageInfo;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UserInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**说明：代办事项小插件
 * */
public class TodoWidgetProvider_4_1 extends AppWidgetProvider {

	/**
	 * Actions for the first row. The first is sent when a non-waiting row is tapped and shows the
	 * confirm layout; the second is sent from the confirm layout and marks the task finished.
	 */
	private final static String SETFIRSTFINISH = "com.nd.android.todo.view.action.CHANGEFIRSTFINISH_4_1";
	private final static String SETFIRSTONFINISH = "com.nd.android.todo.view.action.CHANGEFIRSTONFINISH_4_1";
	
	/**
	 * The same pair of actions for the second row.
	 */
	private final static String SETSECONDFINISH = "com.nd.android.todo.view.action.CHANGESECONDFINISH_4_1";
	private final static String SETSECONDONFINISH = "com.nd.android.todo.view.action.CHANGESECONDONFINISH_4_1";
	
	private final static String SETEMPTY = "com.nd.android.todo.view.action.CHANGESECONDONFINISH_empty";
	/**
	 * Delay in milliseconds before a row the user did not confirm goes back to its normal layout.
	 */
	private final static int timemills = 3000;	
	
	/**
	 * Filled by fleshList with at most two tasks and cleared at the start of each refresh, so rows
	 * from an earlier query never carry over.
	 */
	private ArrayList<Task> taskList = new ArrayList<Task>();
	/**
	 * Timer for the pending revert. Each schedule replaces this reference, and the timer tasks
	 * cancel whichever timer it points to when they run.
	 */
	private Timer sleep;
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);		
		
		 // The helper gets the context before the config database is opened.
		 SqliteHelper.SetContext(context);		
		 SqliteHelper.OpenCfgDB();

	}

	/**
	 * Each branch builds fresh RemoteViews and pushes them to every instance of this provider
	 * through the ComponentName. The action strings are all distinct, so at most one branch runs,
	 * even though the second-row checks start a new if chain.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
		//接收应用程序变更的广播
		if (intent.getAction().equals(Const.updateWidget)) {
			RemoteViews remoteViews = new RemoteViews(context
					.getPackageName(), R.layout.widget_layout_4_1);
			AppWidgetManager wm = AppWidgetManager
					.getInstance(context);
			ComponentName cn = new ComponentName(context,
					TodoWidgetProvider_4_1.class);

			fleshList(context, wm, remoteViews);
			wm.updateAppWidget(cn, remoteViews);
			
		}
		else if (intent.getAction().equals(SETFIRSTFINISH)) {
			RemoteViews remoteViews = new RemoteViews(context
					.getPackageName(), R.layout.widget_layout_4_1);
			AppWidgetManager wm = AppWidgetManager
					.getInstance(context);
			ComponentName cn = new ComponentName(context,
					TodoWidgetProvider_4_1.class);

			// The flag starts false, so the timer below knows the row is still waiting for
			// confirmation; SETFIRSTONFINISH sets it true.
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish", false);
			
			// The row is refreshed first, then swapped to its confirm layout, whose time view is
			// bound to SETFIRSTONFINISH.
			fleshList(context, wm, remoteViews);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.VISIBLE);
			
			setOnChangeFirstOnFinishClick(context, wm, remoteViews, R.id.small_widget_ticker_time_up_finish);
			wm.updateAppWidget(cn, remoteViews);
			
			/* 定时来恢复*/
			sleep = new Timer();
			// After timemills (3000 ms), ShowFirstTime restores the normal layout unless a confirm
			// tap has set IsFirstFinish to true in the meantime. It receives the same RemoteViews
			// that were just pushed.
			try {
				sleep.schedule(new ShowFirstTime(context, wm, cn,
						remoteViews), timemills);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}//完成
		else if (intent.getAction().equals(SETFIRSTONFINISH)) {
			RemoteViews remoteViews = new RemoteViews(context
					.getPackageName(), R.layout.widget_layout_4_1);
			AppWidgetManager wm = AppWidgetManager
					.getInstance(context);
			ComponentName cn = new ComponentName(context,
					TodoWidgetProvider_4_1.class);

			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish", true);
			// The id was saved by the last fleshList, so the task finished is the one the first
			// row showed at that refresh.
			String id = SaPreference.getString(context, "com.nd.android.todo.view.Widget.First_4_1");
			OperTask.getInstance().UpdateTaskFinish(context, id, Const.TAGTYPE.personaltype);
			
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);
			
			// Refreshing after UpdateTaskFinish makes the rows reflect the changed task state.
			fleshList(context, wm, remoteViews);
			wm.updateAppWidget(cn, remoteViews);
		}
		
		
		// Second-row counterparts of the two branches above, using the IsSecondFinish flag and the
		// Second_4_1 id.
		if (intent.getAction().equals(SETSECONDFINISH)) {
			RemoteViews remoteViews = new RemoteViews(context
					.getPackageName(), R.layout.widget_layout_4_1);
			AppWidgetManager wm = AppWidgetManager
					.getInstance(context);
			ComponentName cn = new ComponentName(context,
					TodoWidgetProvider_4_1.class);

			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish", false);
			fleshList(context, wm, remoteViews);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.VISIBLE);
			
			setOnChangeSecondOnFinishClick(context, wm, remoteViews, R.id.small_widget_ticker_time_down_finish);
			wm.updateAppWidget(cn, remoteViews);
			
			
			/* 定时来恢复*/
			sleep = new Timer();
			try {
				sleep.schedule(new ShowSecondTime(context, wm, cn,
						remoteViews), timemills);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (intent.getAction().equals(SETSECONDONFINISH)) {
			RemoteViews remoteViews = new RemoteViews(context
					.getPackageName(), R.layout.widget_layout_4_1);
			AppWidgetManager wm = AppWidgetManager
					.getInstance(context);
			ComponentName cn = new ComponentName(context,
					TodoWidgetProvider_4_1.class);

			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish", true);
			
			String id = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Second_4_1");
			OperTask.getInstance().UpdateTaskFinish(context, id, Const.TAGTYPE.personaltype);
			
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.GONE);
			
			fleshList(context, wm, remoteViews);
			wm.updateAppWidget(cn, remoteViews);
		}
		
	}
	
	
	
	/*定时恢复第一项的显示*/
	public class ShowFirstTime extends TimerTask {
		RemoteViews remoteViews;
		ComponentName cn;
		Context ctx;
		AppWidgetManager wm;

		public ShowFirstTime(Context ctx, AppWidgetManager wm, ComponentName cn,
				RemoteViews remoteViews) {
			this.remoteViews = remoteViews;
			this.cn = cn;
			this.wm = wm;
			this.ctx = ctx;
		}

		@Override
		public void run() {
			// Cancelling the timer stops it from running anything further; this run still
			// completes. updateAppWidget is called here from the timer thread.
			sleep.cancel();
			boolean Isf = SaPreference.getBoolean(ctx, "com.nd.android.todo.view.Widget.IsFirstFinish");
			// False means no confirm tap arrived within the delay, so the row goes back to its
			// normal layout. When it is true, the confirm branch has already restored the row.
			if (!Isf) {
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);	
				
				wm.updateAppWidget(cn, remoteViews);
			}
			
		}
	}
	
	/**
	 * Same revert as ShowFirstTime, but for the second row and keyed by IsSecondFinish.
	 */
	public class ShowSecondTime extends TimerTask {
		RemoteViews remoteViews;
		ComponentName cn;
		Context ctx;
		AppWidgetManager wm;

		public ShowSecondTime(Context ctx, AppWidgetManager wm, ComponentName cn,
				RemoteViews remoteViews) {
			this.remoteViews = remoteViews;
			this.cn = cn;
			this.wm = wm;
			this.ctx = ctx;
		}

		@Override
		public void run() {
			sleep.cancel();
			boolean Isf = SaPreference.getBoolean(ctx, "com.nd.android.todo.view.Widget.IsSecondFinish");
			if (!Isf) {
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.GONE);	
				
				wm.updateAppWidget(cn, remoteViews);
			}
			
		}
	}
	
	
	/**
	 * Ignores appWidgetIds and updates every instance through the provider's ComponentName, then
	 * starts TimeService41 on each update.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		SqliteHelper.SetContext(context);	

		// 初始化
		RemoteViews remoteViews = new RemoteViews(context
				.getPackageName(), R.layout.widget_layout_4_1);
		ComponentName thisWidget = new ComponentName(context,
				TodoWidgetProvider_4_1.class);

		// 点击打开新建事项的窗口
		setOnClick(context, AddTask.class, remoteViews, R.id.small_widget_button_add, 0, null);

		fleshList(context, appWidgetManager, remoteViews);
		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		
		Intent intent = new Intent(context,
				TimeService41.class);
		context.startService(intent);
	}
	
	/**
	 * Loads at most two tasks (page size 2) and fills the views in place; callers push the result.
	 * For each row, a waiting task opens TaskEdit with the task attached, and any other status
	 * binds the finish-confirm broadcast. Example: with one task, the second row is hidden and
	 * only the first row is bound.
	 */
	private void fleshList(Context context,AppWidgetManager appWidgetManager,RemoteViews remoteViews)
	{
		taskList.clear();
		// Each caller starts from new RemoteViews, so the add button is rebound on every refresh
		// to keep it clickable.
		setOnClick(context, AddTask.class, remoteViews, R.id.small_widget_button_add, 0, null);
		
		TPageInfo pager = new TPageInfo();
		pager.setSize(2);
		
		// The first call caches the user in GlobalVar. An empty user_id is passed to the query as
		// null.
		if (GlobalVar.userinfo == null) {
			UserInfo user = OperUserInfo.GetUserInfo(0L, context);
			GlobalVar.userinfo = user;	
			if (!user.user_id.equals(""))
				OperTask.getInstance().selectTodayTaskByWidget1(taskList,
						GlobalVar.userinfo.user_id,pager);
			else
				OperTask.getInstance().selectTodayTaskByWidget1(taskList, null,pager);
			
			
			GlobalVar.userinfo = user;
		} else {
			OperTask.getInstance().selectTodayTaskByWidget1(taskList,
					GlobalVar.userinfo.user_id,pager);
		}		
		
		// With no tasks, the first row shows a placeholder, its time is blanked and the second row
		// is hidden; the first row's click is bound to the SETEMPTY broadcast.
		if(taskList.isEmpty()){
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, "无待办任务");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
			
			remoteViews.setOnClickPendingIntent(R.id.widget_small_main_layout_left_up, PendingIntent
				.getBroadcast(context, 0, new Intent().setAction(SETEMPTY),
						0));
		}
		else
		{
			
			// The second row is filled before the first. Both rows save their task id so the
			// confirm branches of onReceive know which task to finish.
			if (taskList.size() >= 2) {
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				remoteViews.setTextViewText(R.id.small_widget_ticker_down, taskList.get(1).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, taskList.get(1).endtime);
				SaPreference.setString(context, "com.nd.android.todo.view.Widget.Second_4_1", taskList.get(1).id);
				
				// A waiting task gets a marker prefix on its name and opens TaskEdit instead of
				// the finish flow.
				if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
					remoteViews.setTextViewText(R.id.small_widget_ticker_down, "(待)" + taskList.get(1).name);
					setOnClick(context, TaskEdit.class, remoteViews,R.id.widget_small_main_layout_left_down, 0, taskList.get(1));
				} else {
					setOnChangeSecondFinishClick(context, appWidgetManager, remoteViews, R.id.widget_small_main_layout_left_down);
				}
			} else {
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
			}		
			
			
			
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, taskList.get(0).endtime);
			// Besides its id, the first task's end time is saved under the Time41 key.
			SaPreference.setString(context, "com.nd.android.todo.view.Widget.Time41", taskList.get(0).endtime);
			SaPreference.setString(context,"com.nd.android.todo.view.Widget.First_4_1", taskList.get(0).id);
			
			if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)" + taskList.get(0).name);
				setOnClick(context, TaskEdit.class, remoteViews,R.id.widget_small_main_layout_left_up, 0, taskList.get(0));
			} else {
				setOnChangeFirstFinishClick(context, appWidgetManager, remoteViews, R.id.widget_small_main_layout_left_up);
			}
			
		}

	}
	

	/*
	 * 用此函数来绑定界面元素和相应的事件
	 */
	private void setOnChangeFirstFinishClick(Context context,
			AppWidgetManager manager, RemoteViews views, int id) {
		// All four action bindings use request code 0 and no flags; their distinct actions keep
		// the PendingIntents apart.
		Intent j = new Intent();
		j.setAction(SETFIRSTFINISH);
		PendingIntent p = PendingIntent
				.getBroadcast(context, 0, j, 0);
		views.setOnClickPendingIntent(id, p);
	}
	

	private void setOnChangeSecondFinishClick(Context context,
			AppWidgetManager manager, RemoteViews views, int id) {
		Intent j = new Intent();
		j.setAction(SETSECONDFINISH);
		PendingIntent p = PendingIntent
				.getBroadcast(context, 0, j, 0);
		views.setOnClickPendingIntent(id, p);
	}
	

	private void setOnChangeFirstOnFinishClick(Context context,
			AppWidgetManager manager, RemoteViews views, int id) {
		Intent j = new Intent();
		j.setAction(SETFIRSTONFINISH);
		PendingIntent p = PendingIntent
				.getBroadcast(context, 0, j, 0);
		views.setOnClickPendingIntent(id, p);
	}
	

	private void setOnChangeSecondOnFinishClick(Context context,
			AppWidgetManager manager, RemoteViews views, int id) {
		Intent j = new Intent();
		j.setAction(SETSECONDONFINISH);
		PendingIntent p = PendingIntent
				.getBroadcast(context, 0, j, 0);
		views.setOnClickPendingIntent(id, p);
	}
	/*
	 * 用此函数来绑定界面元素和相应的事件
	 */
	private void setOnClick(Context context, Class<?> cls, RemoteViews views,
			int id, int type, Task task) {

		Intent j = new Intent(context, cls);

		j.putExtra("task", task);

		// The view id doubles as the request code, so each bound view gets its own PendingIntent.
		// FLAG_UPDATE_CURRENT replaces the task extra when a view is rebound.
		PendingIntent pending = PendingIntent.getActivity(context, id, j,
				PendingIntent.FLAG_UPDATE_CURRENT);

		views.setOnClickPendingIntent(id, pending);
	}

}
