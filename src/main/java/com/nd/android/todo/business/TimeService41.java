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

import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.atomoperation.OperUserInfo;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.entity.TPageInfo;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UserInfo;
import com.nd.android.todo.view.TaskEdit;
import com.nd.android.todo.view.TodoWidgetProvider_4_1;

import java.util.ArrayList;

public class TimeService41 extends Service {

	private ArrayList<Task> taskList = new ArrayList<Task>();
	private static final String SETFIRSTONFINISH = "com.nd.android.todo.view.action.CHANGEFIRSTONFINISH_4_1";
	private static final String SETFIRSTFINISH = "com.nd.android.todo.view.action.CHANGEFIRSTFINISH_4_1";

	private static final String SETSECONDONFINISH = "com.nd.android.todo.view.action.CHANGESECONDONFINISH_4_1";
	/**
	 * Sent by the upper row when there is no task to show.
	 */
	private static final String SETEMPTY = "com.nd.android.todo.view.action.CHANGESECONDONFINISH_empty";
	private static final String SETSECONDFINISH = "com.nd.android.todo.view.action.CHANGESECONDFINISH_4_1";
	
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Runs once for the service, not on each start request. The same receiver is registered
		// once for each of the three actions.
		IntentFilter intf2 = new IntentFilter();
		intf2.addAction(Intent.ACTION_TIME_CHANGED);
		registerReceiver(widgetUpdateReceiver, intf2);

		IntentFilter intf3 = new IntentFilter();
		intf3.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(widgetUpdateReceiver, intf3);

		IntentFilter intf4 = new IntentFilter();
		intf4.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
		registerReceiver(widgetUpdateReceiver, intf4);
		
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(widgetUpdateReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * A field initializer, so the receiver exists before onCreate registers it.
	 */
	BroadcastReceiver widgetUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)
					|| intent.getAction().equals(Intent.ACTION_TIME_CHANGED)
					|| intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				RemoteViews remoteViews = new RemoteViews(context
						.getPackageName(), R.layout.widget_layout_4_1);
				AppWidgetManager wm = AppWidgetManager.getInstance(context);
				// 更新整个列表
				ComponentName cn = new ComponentName(context,
						TodoWidgetProvider_4_1.class);
				// After app data is cleared the list is not queried: the upper row shows the empty
				// text, the lower row is hidden and tapping sends SETEMPTY.
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
					remoteViews.setTextViewText(R.id.small_widget_ticker_up,"无待办任务");
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
					remoteViews.setOnClickPendingIntent( R.id.widget_small_main_layout_left_up,
							PendingIntent.getBroadcast(context, 0, new Intent().setAction(SETEMPTY), 0));

				} else {
					fleshList(context, wm, remoteViews);
				}
				// Passing the provider's ComponentName updates all placed widgets of this kind
				// with the same views.
				wm.updateAppWidget(cn, remoteViews);

			}
		}
	};

	/**
	 * Fills remoteViews in place and leaves pushing them to the caller. taskList is a field
	 * cleared on each call, so results do not pile up between broadcasts.
	 */
	private void fleshList(Context context, AppWidgetManager appWidgetManager,RemoteViews remoteViews) {
		taskList.clear();
		TPageInfo page = new TPageInfo();
		// Page size 2 for the two rows; only indexes 0 and 1 are read below.
		page.setSize(2);
		// When no user is cached, user 0 is read from storage and cached in GlobalVar; an empty
		// user_id makes the query run with a null user id.
		if (GlobalVar.userinfo == null) {
			UserInfo user = OperUserInfo.GetUserInfo(0L, context);
			GlobalVar.userinfo = user;
			if (!user.user_id.equals("")) {
				OperTask.getInstance().selectTodayTaskByWidget1(taskList, user.user_id, page);
			} else
				OperTask.getInstance().selectTodayTaskByWidget1(taskList, null, page);
			GlobalVar.userinfo = user;
		} else {
			OperTask.getInstance().selectTodayTaskByWidget1(taskList, GlobalVar.userinfo.user_id, page);
		}
		if (taskList.isEmpty()) {
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, "无待办任务");
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down,View.GONE);
			remoteViews.setOnClickPendingIntent(R.id.widget_small_main_layout_left_up,
					PendingIntent.getBroadcast(context, 0, new Intent().setAction(SETEMPTY), 0));
		} else {
			// With two or more tasks the lower row shows the second one and its id is saved under
			// the Second_4_1 key; with one task the row is hidden.
			if (taskList.size() >= 2) {
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				remoteViews.setTextViewText(R.id.small_widget_ticker_down,taskList.get(1).name);
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,taskList.get(1).endtime);
				SaPreference.setString(context,"com.nd.android.todo.view.Widget.Second_4_1",taskList.get(1).id);
				
				// A task in the NORMAL_WAIT state gets a prefix and its row opens TaskEdit with
				// that task; any other task's row sends the finish action instead.
				if(taskList.get(1).status == Const.STATUS.NORMAL_WAIT){
					remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)"+taskList.get(1).name);
					setOnClick(context,TaskEdit.class,remoteViews,R.id.widget_small_main_layout_left_down,0,taskList.get(1));
				}else{
					setOnChangeSecondFinishClick(context,appWidgetManager,remoteViews,R.id.widget_small_main_layout_left_down);
				}	
			} else {
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
			}
			remoteViews.setTextViewText(R.id.small_widget_ticker_up,taskList.get(0).name);
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, taskList.get(0).endtime);
			// Stores the first task's end time and id, overwriting what an earlier refresh saved.
			SaPreference.setString(context,"com.nd.android.todo.view.Widget.Time41",taskList.get(0).endtime);
			SaPreference.setString(context,"com.nd.android.todo.view.Widget.First_4_1",taskList.get(0).id);
			
			if(taskList.get(0).status == Const.STATUS.NORMAL_WAIT){
				remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)"+taskList.get(0).name);
				setOnClick(context,TaskEdit.class,remoteViews,R.id.widget_small_main_layout_left_up,0,taskList.get(0));
			}else{
				setOnChangeFirstFinishClick(context,appWidgetManager,remoteViews,R.id.widget_small_main_layout_left_up);
			}
		}
	}

	/**
	 * Request code 0 and flags 0, so an existing PendingIntent for the same action is reused as it
	 * is.
	 */
	private void setOnChangeFirstFinishClick(Context context,AppWidgetManager manager,RemoteViews views,int widgetLayoutMainId) {
		Intent j = new Intent();
		j.setAction(SETFIRSTFINISH);
		//设置按钮
		PendingIntent pi=PendingIntent.getBroadcast(context, 0, j, 0); 
		
		views.setOnClickPendingIntent(widgetLayoutMainId,pi);
	}
	
	/**
	 * Same as the first-row version but with SETSECONDFINISH; the different action keeps the two
	 * rows' PendingIntents apart.
	 */
	private void setOnChangeSecondFinishClick(Context context,AppWidgetManager manager,RemoteViews views,int widgetLayoutMainId) {
		Intent j = new Intent();
		j.setAction(SETSECONDFINISH);
		//设置按钮
		PendingIntent pi=PendingIntent.getBroadcast(context, 0, j, 0); 
		
		views.setOnClickPendingIntent(widgetLayoutMainId,pi);
	}
	
	/**
	 * 设置RemoteViews的点击处理功能
	 * 
	 * @param context
	 *            上下文
	 * @param activityName
	 *            点击后启动Activivy
	 * @param views
	 *            RemoteViews对象，代表小部件的viewes
	 * @param widgetLayoutMainId
	 *            被点击的布局ID
	 * @param appWidgetId
	 *            未使用
	 * @param t
	 *            传给Activity的任务
	 */
	private void setOnClick(Context context, Class<?> activityName,RemoteViews views, int widgetLayoutMainId, int appWidgetId,Task t) {
		Intent intent = new Intent(context, activityName);
		intent.putExtra("task", t);

		// Intents that differ only in extras match the same PendingIntent, so the row's view id is
		// the request code. FLAG_UPDATE_CURRENT then replaces that row's extras with this task.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetLayoutMainId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(widgetLayoutMainId, pendingIntent);
	}

}
