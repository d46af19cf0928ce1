/*
 * Runs a 4x3 home-screen widget that shows seven rows per page of today's tasks, today's
 * schedules, or birthday and anniversary reminders due within seven days. Each broadcast builds a
 * new RemoteViews from the same layout, and every branch of onReceive redraws the rows through
 * fleshList before pushing them with updateAppWidget. State that must last between broadcasts is
 * kept in SaPreference keys: mode, page, item total, the Full flag, each row's task id and each
 * row's pending-finish flag. Completing a task takes two taps: a Finish action shows the row's
 * done layout and arms a 3-second ShowTime, and a Chancel tap writes the completion.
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
import com.nd.android.todo.business.TimeService43;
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
* @description 4X3 桌面小挂件
*/
public class TodoWidgetProvider_4_3 extends AppWidgetProvider {
	
    /**
     * Delay in milliseconds (3000 = 3 s) between a Finish tap and ShowTime's check. A row stays in
     * its done layout this long while it waits for the confirming tap; if no tap comes, ShowTime
     * restores the normal layout.
     */
    private static final int timemills = 3000;

    /**
     * Holds the Timer of the latest Finish tap. Each Finish branch of onReceive assigns a new
     * Timer here, and ShowTime.run cancels the Timer this field holds at the moment it runs.
     */
    private Timer sleep;

    //更改分组等
    private static final String CHANGEGROUP        = "com.nd.android.todo.view.action.CHANGEGROUP43";

    //上页
    private static final String ChangeUp = "com.nd.android.todo.view.action.CHANGEUP43";
    //下页
    private static final String ChangeDown = "com.nd.android.todo.view.action.CHANGEDOWN43";
    //空操作
    private static final String SETEMPTY = "com.nd.android.todo.view.action.CHANGESECONDONFINISH_empty43";

    //第一条任务显示完成状态
    private static final String ChangeFirstFinish = "com.nd.android.todo.view.action.CHANGEFIRSTFINISH43";
    //第二条任务显示完成状态
    private static final String ChangeSecondFinish = "com.nd.android.todo.view.action.CHANGESECONDFINISH43";
    //第三条任务显示完成状态
    private static final String ChangeThirdFinish = "com.nd.android.todo.view.action.CHANGETHIRDFINISH43";

    /**
     * Finish actions for rows four to seven, following the pattern of the first three. setList
     * binds each to its row's ticker and onUpdate binds each to the row's finish control, so a tap
     * shows that row's done layout and arms ShowTime.
     */
    private static final String ChangeFourFinish = "com.nd.android.todo.view.action.CHANGEFOURFINISH43";
    private static final String ChangeFiveFinish = "com.nd.android.todo.view.action.CHANGEFIVEFINISH43";
    private static final String ChangeSixFinish = "com.nd.android.todo.view.action.CHANGESIXFINISH43";
    private static final String ChangeSevenFinish = "com.nd.android.todo.view.action.CHANGESEVENFINISH43";

	/**
	 * Instance copy of the content mode. The value that persists is the Widget43 preference:
	 * onUpdate writes this field's value to it, and the CHANGEGROUP branch reads it back into this
	 * field before advancing it.
	 */
	private int flag = 0;	//记录内容页现在的版面，0显示任务，1显示日程，2显示生日纪念日

    //事件取消
    private static final String ChangeFirstChancel = "com.nd.android.todo.view.action.CHANGEFIRSTCHANCEL43";
    /**
     * With ChangeFirstChancel, these are bound to a row's finish control only while that row shows
     * its done layout. Handling one marks the row's saved task as finished in the database and
     * redraws the list, so this second tap confirms the completion rather than undoing it.
     */
    private static final String ChangeSecondChancel = "com.nd.android.todo.view.action.CHANGESECONDCHANCEL43";
    private static final String ChangeThirdChancel = "com.nd.android.todo.view.action.CHANGETHIRDCHANCEL43";
    private static final String ChangeFourChancel = "com.nd.android.todo.view.action.CHANGEFOURCHANCEL43";
    private static final String ChangeFiveChancel = "com.nd.android.todo.view.action.CHANGEFIVECHANCEL43";
    private static final String ChangeSixChancel = "com.nd.android.todo.view.action.CHANGESIXCHANCEL43";
    private static final String ChangeSevenChancel = "com.nd.android.todo.view.action.CHANGESEVENCHANCEL43";

    /**
     * 第一个小挂件创建时调用该方法
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // The database helper gets its context before the configuration is opened. onUpdate also
        // calls SetContext, so the context is in place on that path before fleshList loads any
        // data.
        SqliteHelper.SetContext(context);
        SqliteHelper.OpenCfgDB();		//加载配置
    }

    /**
     * Builds the whole widget from nothing: it binds every fixed control, resets to page 1, fills
     * the rows through fleshList, pushes one update and starts TimeService43. appWidgetIds is only
     * passed to super, because updateAppWidget with a ComponentName replaces the views of every
     * placed instance of this provider together.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Set here too, ahead of the data loading done by fleshList further down.
        SqliteHelper.SetContext(context);
        
        //---获取RemoteViews对象。---
        RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
        
        // Stores this instance's field, which holds its initial 0 (the task page) unless this
        // instance has run the CHANGEGROUP branch. fleshList reads the mode back from this key, so
        // a full update normally shows tasks.
        SaPreference.setInt(context, "com.nd.android.todo.view.Widget43", flag);	//当前是任务页，日程页还是纪念日页
        /**
         * 点击打开指定应用界面，isTask：0代表任务；1代表日程；2代表纪念日；ISWIDGET：是否从小挂件打开；task
         */
        setOnChangeGroupClick(context, appWidgetManager, rv, R.id.changeGroupArrow);
        // The arrow and the header date area both send CHANGEGROUP, so a tap on either cycles the
        // content mode.
        setOnChangeGroupClick(context, appWidgetManager, rv, R.id.big_widget_groupDate);
        // The add button opens AddTask with isTask 0. setOnClick forces ISWIDGET to false for
        // every control but the video button, so the false passed here and the true fleshList
        // passes later both end up false.
        setOnClick(context, AddTask.class, rv, R.id.big_widget_add_btn, 0, false,null);
        // The video button opens AddTask as well. setOnClick gives it its own action, so its
        // PendingIntent stays separate from the add button's even though both target the same
        // activity.
        setOnClick(context, AddTask.class, rv, R.id.big_widget_video, 0, true,null);
        // Names this provider, so each updateAppWidget call with it reaches all of its widget
        // instances.
        ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);

        //---初始化page 第一页---
        SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page43", 1);
        // Up and down send ChangeUp and ChangeDown broadcasts. fleshList binds them again on every
        // redraw, and it points down at SETEMPTY when no later page exists.
        setOnChangeUpClick(context, appWidgetManager, rv, R.id.big_widget_up);
        setOnChangeDownClick(context, appWidgetManager, rv, R.id.big_widget_down);
        // The header opens Main on the task page. The CHANGEGROUP branch binds it again with
        // isTask 1 or 2 when the mode moves to schedules or reminders.
        setOnClick(context, Main.class, rv, R.id.big_widget_header_group_name, 0, false,null);//切换到任务
        // Each row's finish control starts the two-tap completion for that row. While the row's
        // done layout is shown, the matching Finish branch binds the control to the Chancel action
        // instead.
        setOnChangeClick(context,appWidgetManager,rv,R.id.small_widget_ticker_time_up_finish,ChangeFirstFinish);
        setOnChangeClick(context,appWidgetManager,rv,R.id.small_widget_ticker_time_mid_finish,ChangeSecondFinish);
        setOnChangeClick(context,appWidgetManager,rv,R.id.small_widget_ticker_time_down_finish,ChangeThirdFinish);
        setOnChangeClick(context,appWidgetManager,rv,R.id.small_widget_ticker_time_4_finish,ChangeFourFinish);
        setOnChangeClick(context,appWidgetManager,rv,R.id.small_widget_ticker_time_5_finish,ChangeFiveFinish);
        setOnChangeClick(context,appWidgetManager,rv,R.id.small_widget_ticker_time_6_finish,ChangeSixFinish);
        setOnChangeClick(context,appWidgetManager,rv,R.id.small_widget_ticker_time_7_finish,ChangeSevenFinish);

        // The header shows the task title followed by today's month and day in MM-dd form. This
        // matches the mode stored above, which is 0 unless this instance has changed it.
        String today = DateTimeFun.getFmtDate("MM-dd", new Date());
        String text = "待办任务"+ " " + today;
        rv.setTextViewText(R.id.big_widget_header_group_name, text);

        //---更新任务列表---
        fleshList(context, appWidgetManager, rv);

        //---显示桌面插件---
        appWidgetManager.updateAppWidget(thisWidget, rv);
        
        // Starts TimeService43 on every update. Starting a service that already runs delivers
        // another start request to it and does not create a second instance.
        context.startService(new Intent(context, TimeService43.class));
    }

    /**
     * 处理小挂件的各种点击广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive runs first, so the standard widget broadcasts still reach onUpdate and
        // the other callbacks. The custom actions below pass through it without effect and are
        // handled here.
        super.onReceive(context, intent);
        // Each branch builds a fresh RemoteViews and sets everything it needs, because
        // updateAppWidget replaces the widget's previous views as a whole. Const.updateWidget is a
        // plain redraw that keeps the stored mode and page.
        if (intent.getAction().equals(Const.updateWidget)) {
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);
            fleshList(context,appWidgetManager,remoteViews);
            // fleshList sets the down arrow's image but never the up arrow's, so the first page
            // gets its disabled up image here.
            if (SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page43") == 1) {
                remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);
            }
            //更新
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        }else if (intent.getAction().equals(CHANGEGROUP)) {
            // The new mode always opens on page 1, so both arrows start disabled. The down image
            // becomes enabled again only when setList or setSchList draws a full page of seven.
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
            remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);

            //初始化
            setIsFinish(context);

            // setIsFinish above marks every row as confirmed, so a ShowTime still pending from the
            // old mode finds its flag true and does not push stale views. The mode comes from the
            // preference, because each broadcast normally runs on a new receiver instance whose
            // field starts at 0.
            flag = SaPreference.getInt(context, "com.nd.android.todo.view.Widget43");
            // Cycles the mode 0 → 1 → 2 → 0. A stored 2 wraps to 0; any other value is
            // incremented, so 0 becomes 1 and 1 becomes 2.
            if (flag == 2) {
                flag = 0;
            } else {
                flag++;
            }
            String today = DateTimeFun.getFmtDate("MM-dd", new Date());
            // Starts as the task title. The mode checks below replace it for schedules and
            // reminders, and today's MM-dd is appended after them.
            String text = "待办任务";

            // Only the task mode shows the video button. Modes 1 and 2 hide it, and mode 0 shows
            // it again when the cycle comes back round.
            if (flag == 1) {
                setOnClick(context, Main.class, remoteViews, R.id.big_widget_header_group_name, 1, false,null);//切换到日程页
                text = "日程";
                remoteViews.setViewVisibility(R.id.big_widget_video, View.INVISIBLE);	//隐藏发送视频按钮
            }

            if (flag == 2) {
                setOnClick(context, Main.class, remoteViews, R.id.big_widget_header_group_name, 2, false,null);//切换到纪念日页
                text = "生日纪念日";
                remoteViews.setViewVisibility(R.id.big_widget_video, View.INVISIBLE);	//隐藏发送视频按钮
            }

            // Mode 0 keeps the default title and makes visible again the video button that modes 1
            // and 2 hid.
            if (flag == 0) {
                setOnClick(context, Main.class, remoteViews, R.id.big_widget_header_group_name, 0, false,null);//切换到任务页
                remoteViews.setViewVisibility(R.id.big_widget_video, View.VISIBLE);
            }
            text = text + " " + today;

            // The new mode and page 1 are stored before fleshList runs, because fleshList reads
            // both keys to decide what to load and which slice to show.
            SaPreference.setInt(context, "com.nd.android.todo.view.Widget43", flag);
            SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page43", 1);

            // Loading state: an empty time and a loading message in row 1, with rows 2 to 7
            // hidden. fleshList later works on this same RemoteViews, and its setVisible call
            // shows all seven rows again.
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
            remoteViews.setTextViewText(R.id.big_widget_header_group_name, text);
            remoteViews.setTextViewText(R.id.small_widget_ticker_up,"正在读取");
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.GONE);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);
            // First push: the loading state is visible while fleshList queries the data.
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

            // Second push: the loaded rows replace the loading state.
            fleshList(context,appWidgetManager,remoteViews);
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

        } else if (intent.getAction().equals(ChangeUp)) {
            // Pending finish flags are cleared first, so no ShowTime pushes back a row of the page
            // being left.
            setIsFinish(context);

            // The stored page is decremented. Page 3 becomes 2, which enables the up image; page 2
            // becomes 1, which disables it; page 1 becomes 0, which goes to the redraw-only
            // branch.
            int page  = SaPreference.getInt(context,"com.nd.android.todo.view.Widget.Page43");
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            page--;

            if (page == 1) {
                remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);
            }
            // Already on page 1: page 1 is redrawn with the up arrow image disabled, and the
            // stored page stays 1.
            if (page < 1 ){
                remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);
                fleshList(context,appWidgetManager,remoteViews);
                appWidgetManager.updateAppWidget(thisWidget, remoteViews);
            } else {
                // Page 2 or later keeps the up arrow enabled; page 1 already received the disabled
                // image above.
                if (page > 1) {
                    remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.selector_arrow_up_wh);
                }

                // All row text is blanked before the new page is stored. The page is written first
                // because fleshList takes its page index from the preference.
                setEmpty(remoteViews);

                SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page43", page);
                remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,"");
                remoteViews.setTextViewText(R.id.small_widget_ticker_up,"正在读取");
                remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.GONE);

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);
                // The loading state is pushed first, then fleshList fills the new page and the
                // second push shows it.
                appWidgetManager.updateAppWidget(thisWidget, remoteViews);

                fleshList(context,appWidgetManager,remoteViews);

                appWidgetManager.updateAppWidget(thisWidget, remoteViews);
            }

        } else if (intent.getAction().equals(ChangeDown)) {

            // Pending finish flags are cleared, as in ChangeUp, before the page can change.
            setIsFinish(context);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);

                // setList and setSchList set Full when a page shows fewer than seven rows, and
                // fleshList clears it when no later page exists. While Full is true, down only
                // pushes a disabled arrow image and the stored page stays the same.
                if (SaPreference.getBoolean(context, "com.nd.android.todo.view.Widget.Full")) {
                    remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);
                    appWidgetManager.updateAppWidget(thisWidget, remoteViews);
                } else {
                    // Paging uses the item total that the last fleshList stored for the current
                    // mode.
                    int page = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page43");
                    int total = SaPreference.getInt(context, "com.nd.android.todo.view.WidgetTotal43");
                    // Moves on only if items lie past this page. A total of 15 on page 2 gives 15
                    // > 14, so page 3 is loaded. A total of 14 on page 2 gives no move and no
                    // update.
                    if (total > page * 7) {
                        page++;
                        // Down is pointed at the no-op SETEMPTY action and pushed at once, so more
                        // taps do nothing while the next page loads. fleshList binds it back to
                        // ChangeDown only if yet another page exists.
                        remoteViews.setOnClickPendingIntent(R.id.big_widget_down,
                                PendingIntent.getBroadcast(context,0, new Intent().setAction(SETEMPTY), 0));
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                        ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);
                        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
                        // The page is stored before fleshList reads it. The up image is enabled,
                        // because the new page is at least 2.
                        SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page43", page);
                        remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.selector_arrow_up_wh);

                        setEmpty(remoteViews);
                        remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
                        // Row 1 shows the no-data message while the page loads; fleshList writes
                        // over it with the loaded rows or its own empty-page message.
                        remoteViews.setTextViewText(R.id.small_widget_ticker_up,"无数据显示");
                        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
                        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
                        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.GONE);
                        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.GONE);
                        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.GONE);
                        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.GONE);

                        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
                        // fleshList returns how many rows it placed on the page. Zero means the
                        // new page turned out empty, so the down arrow image is disabled.
                        if (fleshList(context, appWidgetManager, remoteViews) == 0) {
                            page--;
                            remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
                        }

                        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
                    }
                }

        } else if (intent.getAction().equals(ChangeFirstFinish)) {
            // fleshList runs first, so the done layout is laid over the current page's freshly
            // drawn rows on the same RemoteViews.
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);
			
			fleshList(context, appWidgetManager, remoteViews);
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish43", false);//点击了一下完成按钮，暂时设置为false
            // Row 1 switches from its normal layout to its done layout.
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.VISIBLE);

            // While the done layout shows, its finish control sends ChangeFirstChancel, so a
            // second tap confirms the completion.
            setOnChangeClick(context,appWidgetManager,remoteViews,R.id.small_widget_ticker_time_up_finish,ChangeFirstChancel);
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

            // A new Timer runs ShowTime once after timemills. ShowTime reverts row 1 only if
            // IsFirstFinish43 is still false at that moment, meaning no confirming tap came.
            // ShowTime keeps this RemoteViews and pushes it when it reverts.
            sleep = new Timer();
            try {
                sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_up,
                        R.id.widget_small_main_layout_left_up_finish,"com.nd.android.todo.view.Widget.IsFirstFinish43"), timemills);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals(ChangeFirstChancel)) {
        	// Confirms the completion of the task in row 1.
        	RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);

            // setList saved this id under First_4_3 when it last drew the page, so it names the
            // task that row 1 showed.
            String taskid = SaPreference.getString(context, "com.nd.android.todo.view.Widget.First_4_3");

            // Setting the flag true keeps the pending ShowTime from reverting the row when it
            // fires.
            SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish43", true);

            int page = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page43");
            int total = SaPreference.getInt(context, "com.nd.android.todo.view.WidgetTotal43");
            // One item leaves the list, so the page steps back if that empties it. A total of 8 on
            // page 2 gives trueTotal 7 and (2-1)*7 = 7 >= 7, so page 1 is stored and its up arrow
            // disabled. On page 1 the page would fall to 0, which is not stored. Only row 1 needs
            // this, because any other row has row 1 above it on the same page.
            int trueTotal = total -1;	//由于把完成的任务条数减去了，所以需要减一
            if ((page - 1) * 7 >= trueTotal) {
            	page--;
                if (page > 0) {
                    SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page43", page);
                    if (page == 1) {
                        remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);
                        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
                    }
                }
            }

            // Row 1 returns to its normal layout. The database update and the redraw that follow
            // then refresh its content.
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);

            //更新数据库
            OperTask.getInstance().UpdateTaskFinish(context, taskid, Const.TAGTYPE.personaltype);

            // fleshList runs after both the database write and the page change, so the total and
            // the rows it stores reflect both.
            fleshList(context,appWidgetManager,remoteViews);

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

        } else if (intent.getAction().equals(ChangeSecondFinish)) {
            // Row 2's Finish tap, following row 1's pattern with the mid layouts and
            // IsSecondFinish43.
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);

            // The rows are drawn first, so row 2's done layout covers the current row 2 content.
            fleshList(context, appWidgetManager, remoteViews);
            SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish43", false);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.VISIBLE);

            // The finish control now sends ChangeSecondChancel, so a second tap within timemills
            // confirms the completion.
            setOnChangeClick(context,appWidgetManager,remoteViews,R.id.small_widget_ticker_time_mid_finish,ChangeSecondChancel);

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

            // Each Finish branch assigns its own Timer to sleep. The ShowTime it schedules cancels
            // the Timer that sleep holds when it runs.
            sleep = new Timer();
            try {
                sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_mid,
                        R.id.widget_small_main_layout_left_mid_finish,"com.nd.android.todo.view.Widget.IsSecondFinish43"), timemills);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals(ChangeSecondChancel)) {
            // Row 2's confirmation. The task id saved under Second_4_3 is marked finished and the
            // list redrawn. No page step-back is needed, because row 1 stays on the page.
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);
			
			// The flag is set true before anything else, so the pending ShowTime will leave the
			// row alone.
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish43", true);
			
            String taskid = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Second_4_3");

            OperTask.getInstance().UpdateTaskFinish(context, taskid, Const.TAGTYPE.personaltype);

            fleshList(context,appWidgetManager,remoteViews);

            // The visibility reset comes after fleshList here, the reverse of the row 1 branch.
            // Either order leaves row 2 in its normal layout, because fleshList only hides done
            // layouts and shows normal ones.
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.GONE);

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

        } else if (intent.getAction().equals(ChangeThirdFinish)) {
            // Row 3's Finish tap, with the down layouts and IsThirdFinish43.
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);

            fleshList(context, appWidgetManager, remoteViews);
            SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish43", false);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.VISIBLE);

            // The finish control now sends ChangeThirdChancel while row 3's done layout is shown.
            setOnChangeClick(context,appWidgetManager,remoteViews,R.id.small_widget_ticker_time_down_finish,ChangeThirdChancel);

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

            // ShowTime reverts row 3 after timemills unless ChangeThirdChancel has set
            // IsThirdFinish43 true first.
            sleep = new Timer();
            try {
                sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_down,
                        R.id.widget_small_main_layout_left_down_finish,"com.nd.android.todo.view.Widget.IsThirdFinish43"), timemills);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (intent.getAction().equals(ChangeThirdChancel)) {
            // Row 3's confirmation: the flag is set true, then the task id saved under Third_4_3
            // is marked finished and the list redrawn.
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);
			
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish43", true);
			
            // The id is the one setList saved for row 3 on its last draw of a page of three or
            // more tasks.
            String taskid = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Third_4_3");

            OperTask.getInstance().UpdateTaskFinish(context, taskid, Const.TAGTYPE.personaltype);

            fleshList(context,appWidgetManager,remoteViews);

            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.GONE);

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

        } else if (intent.getAction().equals(ChangeFourFinish)) {
            // Row 4's Finish tap, following the same pattern with the _4 layouts and
            // IsFourFinish43.
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);

            fleshList(context, appWidgetManager, remoteViews);
            SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFourFinish43", false);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4_finish, View.VISIBLE);

            setOnChangeClick(context,appWidgetManager,remoteViews,R.id.small_widget_ticker_time_4_finish,ChangeFourChancel);

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

            sleep = new Timer();
            try {
                sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_4,
                        R.id.widget_small_main_layout_left_4_finish,"com.nd.android.todo.view.Widget.IsFourFinish43"), timemills);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals(ChangeFourChancel)) {
            // Row 4's confirmation, using the task id saved under Four_4_3.
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);
			
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFourFinish43", true);
			
            String taskid = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Four_4_3");

            OperTask.getInstance().UpdateTaskFinish(context, taskid, Const.TAGTYPE.personaltype);

            fleshList(context,appWidgetManager,remoteViews);

            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4_finish, View.GONE);

            appWidgetManager.updateAppWidget(thisWidget,remoteViews);

        } else if (intent.getAction().equals(ChangeFiveFinish)) {
            // Row 5's Finish tap, with the _5 layouts and IsFiveFinish43.
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);

            fleshList(context, appWidgetManager, remoteViews);
            SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFiveFinish43", false);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5_finish, View.VISIBLE);

            setOnChangeClick(context,appWidgetManager,remoteViews,R.id.small_widget_ticker_time_5_finish,ChangeFiveChancel);

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

            sleep = new Timer();
            try {
                sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_5,
                        R.id.widget_small_main_layout_left_5_finish,"com.nd.android.todo.view.Widget.IsFiveFinish43"), timemills);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals(ChangeFiveChancel)) {
            // Row 5's confirmation, using the task id saved under Five_4_3.
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);
			
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFiveFinish43", true);
			
            String taskid = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Five_4_3");

            OperTask.getInstance().UpdateTaskFinish(context, taskid, Const.TAGTYPE.personaltype);

            fleshList(context,appWidgetManager,remoteViews);

            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5_finish, View.GONE);

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

        } else if (intent.getAction().equals(ChangeSixFinish)) {
            // Row 6's Finish tap, with the _6 layouts and IsSixFinish43.
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);

            fleshList(context, appWidgetManager, remoteViews);
            SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSixFinish43", false);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6_finish, View.VISIBLE);

            setOnChangeClick(context,appWidgetManager,remoteViews,R.id.small_widget_ticker_time_6_finish,ChangeSixChancel);

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

            sleep = new Timer();
            try {
                sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_6,
                        R.id.widget_small_main_layout_left_6_finish,"com.nd.android.todo.view.Widget.IsSixFinish43"), timemills);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals(ChangeSixChancel)) {
            // Row 6's confirmation, using the task id saved under Six_4_3.
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);
			
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSixFinish43", true);
			
            String taskid = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Six_4_3");

            OperTask.getInstance().UpdateTaskFinish(context, taskid, Const.TAGTYPE.personaltype);

            fleshList(context,appWidgetManager,remoteViews);

            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6_finish, View.GONE);

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

        } else if (intent.getAction().equals(ChangeSevenFinish)) {
            // Row 7's Finish tap, with the _7 layouts and IsSevenFinish43. Row 7 is filled only
            // when the page holds seven tasks.
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);

            fleshList(context, appWidgetManager, remoteViews);
            SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSevenFinish43", false);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7_finish, View.VISIBLE);

            setOnChangeClick(context,appWidgetManager,remoteViews,R.id.small_widget_ticker_time_7_finish,ChangeSevenChancel);

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

            sleep = new Timer();
            try {
                sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_7,
                        R.id.widget_small_main_layout_left_7_finish,"com.nd.android.todo.view.Widget.IsSevenFinish43"), timemills);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals(ChangeSevenChancel)) {
            // Row 7's confirmation, using the task id saved under Seven_4_3.
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context,TodoWidgetProvider_4_3.class);
			
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSevenFinish43", true);
			
            String taskid = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Seven_4_3");

            OperTask.getInstance().UpdateTaskFinish(context, taskid, Const.TAGTYPE.personaltype);

            fleshList(context,appWidgetManager,remoteViews);

            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7_finish, View.GONE);

            appWidgetManager.updateAppWidget(thisWidget, remoteViews);

        }
    }

    /**
     * 更新
     */
    private int fleshList(Context context, AppWidgetManager appWidgetManager, RemoteViews remoteViews) {
    	
    	// Loads the current page for the stored mode, writes it into remoteViews and returns the
    	// number of rows placed, from 0 to 7. It also stores the mode's full item count under
    	// WidgetTotal43, which ChangeDown and the row 1 Chancel branch use for paging. A mode
    	// outside 0 to 2 loads nothing and returns 0.
    	int fleshFlag = SaPreference.getInt(context, "com.nd.android.todo.view.Widget43");//获取内容页现在的版面，0、1还是2
    	
        int thisCount = 0;
        TPageInfo now = new TPageInfo();
        // The page index comes from the preference, with a fixed page size of 7. Page 1 covers
        // items 0 to 6 and page 2 covers items 7 to 13.
        now.Index = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page43");
        now.setSize(7);
        // Any done layout left from an unconfirmed finish is hidden before the rows are drawn
        // again.
        setGone(remoteViews);

        // Up and down are bound on every redraw, because each broadcast starts from a fresh
        // RemoteViews. Down may be pointed at SETEMPTY below.
        setOnChangeUpClick(context, appWidgetManager, remoteViews, R.id.big_widget_up);
        setOnChangeDownClick(context, appWidgetManager, remoteViews, R.id.big_widget_down);

        //读取数据
        ArrayList<Task> todoData	= new ArrayList<Task>();
        // Used by modes 1 and 2. The list is new and empty on each call, so their isEmpty checks
        // always pass and the data loads every time.
        ArrayList<Schedule> schList	= new ArrayList<Schedule>();

        if (fleshFlag == 0) {
	        todoData.clear();
	        int total = 0;
	        // With no cached user, one is loaded with GetUserInfo(0L, …) and cached in
	        // GlobalVar.userinfo for later calls. An empty user_id makes both queries use a null
	        // user id.
	        if (GlobalVar.userinfo == null) {
	            UserInfo info = OperUserInfo.GetUserInfo(0L,context);
	            if (!info.user_id.equals("")) {
	                total = OperTask.getInstance().selectTodayTaskByWidget1Count(info.user_id);
	                OperTask.getInstance().selectWidgetTask(todoData,info.user_id,now);
	            } else {
	                total = OperTask.getInstance().selectTodayTaskByWidget1Count(null);
	                OperTask.getInstance().selectWidgetTask(todoData, null,now);
	            }

	            GlobalVar.userinfo = info;
	        } else {
	            // With a cached user, its user_id is passed as it is, with no empty-string check.
	            OperTask.getInstance().selectWidgetTask(todoData, GlobalVar.userinfo.user_id, now);
	            total = OperTask.getInstance().selectTodayTaskByWidget1Count(GlobalVar.userinfo.user_id);
	        }
	        
	        // The total stored here drives ChangeDown's check total > page * 7.
	        SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal43", total);
	
	        // setList fills the rows, saves each row's task id, and sets the Full flag and the
	        // down image from how many tasks the page holds.
	        setList(context,remoteViews,todoData,false);
	
	        // No later page exists when total <= Index * 7, for example 7 tasks on page 1. Down is
	        // then shown disabled and bound to SETEMPTY, and Full is cleared, overriding what
	        // setList stored.
	        if (total <= now.Index * 7) {
	            remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
	            remoteViews.setOnClickPendingIntent(R.id.big_widget_down,
	                    PendingIntent.getBroadcast(context,0, new Intent().setAction(SETEMPTY), 0));
	            SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
	        } else {
	            setOnChangeDownClick(context,appWidgetManager , remoteViews, R.id.big_widget_down);
	        }

            // Add and video are bound to AddTask again. setOnClick keeps ISWIDGET true only for
            // the video button, so the add button still receives false.
            setOnClick(context, AddTask.class, remoteViews, R.id.big_widget_add_btn, 0, true,null);
            setOnClick(context, AddTask.class, remoteViews, R.id.big_widget_video, 0, true,null);

            // The return value counts the rows fetched for this page, not the total.
            thisCount = todoData.size();
        } else if (fleshFlag == 1) {
            //读取日程
            setOnClick(context, AddSch.class, remoteViews, R.id.big_widget_add_btn, 0, false,null);	

            // schList is always empty at this point, so today's schedules load on every redraw. A
            // user is cached first, as in the task mode.
            if (schList.isEmpty()) {
                SchDataLoader dataLoader = new SchDataLoader(null);
                if (GlobalVar.userinfo == null){
                    GlobalVar.userinfo = OperUserInfo.GetUserInfo(0L, context);
                }
                // Today's date in yyyy-MM-dd form is passed and schList receives the day's
                // schedules. Paging is then done here in memory.
                dataLoader.loadTodayForWidget(DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()), schList);
            }
            // The total is the whole day's count, not this page's.
            SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal43", schList.size());
            
            ArrayList<Schedule> tmp = new ArrayList<Schedule>();

            // Takes page Index out of the loaded list. With 10 items, page 1 takes indices 0 to 6
            // (10 >= 7), page 2 takes 7 to 9 (start 7 <= 10), and page 3 takes nothing, because
            // start 14 > 10.
            if (schList.size() >= now.getSize() * now.Index) {
                for (int i = (now.Index - 1) * now.getSize() ; i < now.getSize() * now.Index; i++) {
                    tmp.add(schList.get(i));
                }
            } else {
                if ((now.Index - 1) * now.getSize() <= schList.size() && !schList.isEmpty()) {
                    for (int i = (now.Index - 1) * now.getSize() ; i < schList.size(); i++) {
                        tmp.add(schList.get(i));
                    }
                }
            }

            // setSchList is declared to throw. If it does, the catch skips the down-arrow setup,
            // and the sliced count is still returned.
            try {
                setSchList(context, remoteViews, tmp, false);
                // The same end-of-list rule as the task mode, applied to the whole day's count.
                if (schList.size() <= now.Index * 7) {
                    remoteViews.setImageViewResource(R.id.big_widget_down,R.drawable.arrow_down_disable);
                    remoteViews.setOnClickPendingIntent(R.id.big_widget_down,
                            PendingIntent.getBroadcast(context,0, new Intent().setAction(SETEMPTY), 0));
                    SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
                } else {
                    setOnChangeDownClick(context,appWidgetManager , remoteViews, R.id.big_widget_down);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            thisCount = tmp.size();
        } else if (fleshFlag == 2) {
        	
        	setOnClick(context, AddDayRemindActivity.class, remoteViews, R.id.big_widget_add_btn, 0, false,null);	//添加纪念日的点击事件
        	// A user is loaded and cached if none is set, because the next block reads its
        	// user_id.
        	if (GlobalVar.userinfo == null) {
        		UserInfo info = OperUserInfo.GetUserInfo(0L, context);
        		GlobalVar.userinfo = info;
        	}
        	
        	//加载纪念日数据	
        	if (schList.isEmpty()) {
        		if (!GlobalVar.userinfo.user_id.equals("")) {
        			com.nd.rj.common.login.entity.UserInfo userInfo = PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo);
        			DataController.getInstance().setUserInfo(userInfo);
        		}

        		// All reminder items are read from TableRemind into the controller's queue. The
        		// loop then walks the controller's remind list.
        		TableRemind reminds = new TableRemind();
        		DataController controller = DataController.getInstance();
        		controller.setRemindQueue(reminds.getAllRemindItems(context));
        		for (RemindInfo info : DataController.getInstance().getRemindList()) {
        			Schedule sch = new Schedule();

        			// Days from today to the reminder's next date. Only reminders within 7 days
        			// are listed, and the loop stops at the first one farther away, so entries
        			// after it in the list are not examined.
        			long dayCount = CalendarHelper.countDays(Calendar.getInstance(), info.getNextDay());
        			if (dayCount <= 7) {

        				// The label depends on the distance. 0 gives the today label; 1 and 2 give
        				// the tomorrow and day-after labels; larger counts give the number
        				// followed by a days-later label, so 5 gives 5 plus that label. All but
        				// today add the alarm date in MM-dd form in brackets.
        				if (dayCount == 0) {
        					sch.start = "今天";
        				} else if (dayCount == 1) {
        					sch.start = "明天(" + DateTimeFun.getFmtDate("MM-dd", info.getRecentlyAlarmTime().getTime()) + ")";
        				} else if (dayCount == 2) {
        					sch.start = "后天(" + DateTimeFun.getFmtDate("MM-dd", info.getRecentlyAlarmTime().getTime()) + ")";
        				} else {
        					sch.start = dayCount + "天后" + "(" + DateTimeFun.getFmtDate("MM-dd", info.getRecentlyAlarmTime().getTime()) + ")";
        				}

        				// Type 1 reminders get a birthday suffix after the label.
        				if (info.getType() == 1) {
        					sch.start = sch.start + " 生日";
        				}
        				// The label goes into start and the title into name, so setSchList can
        				// show reminders like schedule rows.
        				sch.name = info.getTitle();

        				// Only reminders inside the 7-day window are added, so the total below
        				// counts just those.
        				schList.add(sch);
        			} else {
        				break;
        			}
        		}
        	}
        	// Stored as the item total, so paging works as in the schedule mode.
        	SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal43", schList.size());
            
            ArrayList<Schedule> tmp = new ArrayList<Schedule>();

            // The same page slicing as the schedule mode: with 9 reminders, page 1 shows 7 and
            // page 2 shows the last 2.
            if (schList.size() >= now.getSize() * now.Index) {
                for (int i = (now.Index - 1) * now.getSize() ; i < now.getSize() * now.Index; i++) {
                    tmp.add(schList.get(i));
                }
            } else {
                if ((now.Index - 1) * now.getSize() <= schList.size() && !schList.isEmpty()) {
                    for (int i = (now.Index - 1) * now.getSize() ; i < schList.size(); i++) {
                        tmp.add(schList.get(i));
                    }
                }
            }
        	
            try {
            	// isbirthday true makes setTime keep each prepared label as it is instead of
            	// parsing it as a date-time.
            	setSchList(context, remoteViews, tmp, true);
                if (schList.size() <= now.Index * 7) {
                    remoteViews.setImageViewResource(R.id.big_widget_down,R.drawable.arrow_down_disable);
                    remoteViews.setOnClickPendingIntent(R.id.big_widget_down,
                            PendingIntent.getBroadcast(context,0, new Intent().setAction(SETEMPTY), 0));
                    SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
                } else {
                    setOnChangeDownClick(context,appWidgetManager , remoteViews, R.id.big_widget_down);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // As in the other modes, the return value is the number of rows on this page.
            thisCount = tmp.size();
        }
        
        // ChangeDown treats 0 as an empty new page.
        return thisCount;
    }

    /**
     * 日程和纪念日列表，最多显示7条，条目不可点击
     * @param ctx
     * @param remoteViews
     * @param schList
     * @param isbirthday 是否为纪念日数据
     * @throws Exception
     */
    private void setSchList(Context ctx, RemoteViews remoteViews, ArrayList<Schedule> schList, boolean isbirthday) throws Exception {

        // Every row layout is shown, blank ones included, because rows past the item count are
        // only cleared of text, not hidden.
        setVisible(remoteViews);

        // All seven tickers send SETEMPTY, replacing any Finish or TaskEdit bindings left from the
        // task mode.
        remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid,
                PendingIntent.getBroadcast(ctx, 0,new Intent().setAction(SETEMPTY),0));
        remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down,
                PendingIntent.getBroadcast(ctx, 0,new Intent().setAction(SETEMPTY),0));
        remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up,
                PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
        remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4,
                PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
        remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5,
                PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
        remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6,
                PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
        remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7,
                PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));

        // All 14 text fields are cleared first, so a shorter page shows no text from an earlier
        // one.
        String time_up = "";
        remoteViews.setTextViewText(R.id.small_widget_ticker_up,time_up);
        remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,time_up);
        remoteViews.setTextViewText(R.id.small_widget_ticker_mid,time_up);
        remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,time_up);
        remoteViews.setTextViewText(R.id.small_widget_ticker_down,time_up);
        remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,time_up);
        remoteViews.setTextViewText(R.id.small_widget_ticker_4,time_up);
        remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,time_up);
        remoteViews.setTextViewText(R.id.small_widget_ticker_5,time_up);
        remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,time_up);
        remoteViews.setTextViewText(R.id.small_widget_ticker_6,time_up);
        remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,time_up);
        remoteViews.setTextViewText(R.id.small_widget_ticker_7,time_up);
        remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,time_up);

        // For zero or one item, one item fills row 1 and its formatted time is also saved under
        // Time43. Zero items show the no-data message, or, past page 1, the message asking the
        // user to page up.
        if (schList.isEmpty() || schList.size() == 1) {
            //当日没有数据的情况
            if (schList.size() == 1) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_up ,schList.get(0).name);
                remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, setTime(schList.get(0),isbirthday));

                SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Time43", setTime(schList.get(0), isbirthday));
            } else {
            	if (SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page43") > 1) {	//如果当前页不是第一页，则显示请往上翻页的提示
            		remoteViews.setTextViewText(R.id.small_widget_ticker_up, "本页无数据显示，请往上翻页");
            	} else {
            		remoteViews.setTextViewText(R.id.small_widget_ticker_up,"无数据显示");
            	}

                remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,time_up);
            }

            // Fewer than seven items leaves nothing further in this slice, so down is disabled and
            // Full set.
            remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
            SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",true);
        } else if (schList.size() == 7) {
            // setTime rewrites each start in place. A timed schedule's full date-time becomes its
            // HH:mm part, so a start at 14:05 shows as 14:05.
            schList.get(0).start = setTime(schList.get(0), isbirthday);
            schList.get(1).start = setTime(schList.get(1), isbirthday);
            schList.get(2).start = setTime(schList.get(2), isbirthday);
            schList.get(3).start = setTime(schList.get(3), isbirthday);
            schList.get(4).start = setTime(schList.get(4), isbirthday);
            schList.get(5).start = setTime(schList.get(5), isbirthday);
            schList.get(6).start = setTime(schList.get(6), isbirthday);
            remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_down,schList.get(2).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,schList.get(2).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_4, schList.get(3).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_5, schList.get(4).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, schList.get(4).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_6, schList.get(5).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, schList.get(5).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_7, schList.get(6).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, schList.get(6).start);

            remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
            SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",false);
            return;
        } else if (schList.size() == 3) {
            schList.get(0).start = setTime(schList.get(0), isbirthday);
            schList.get(1).start = setTime(schList.get(1), isbirthday);
            schList.get(2).start = setTime(schList.get(2), isbirthday);
            remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_down,schList.get(2).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,schList.get(2).start);

        } else if (schList.size() == 2) {
            schList.get(0).start = setTime(schList.get(0), isbirthday);
            schList.get(1).start = setTime(schList.get(1), isbirthday);
            remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);

        } else if (schList.size() == 4) {
            schList.get(0).start = setTime(schList.get(0), isbirthday);
            schList.get(1).start = setTime(schList.get(1), isbirthday);
            schList.get(2).start = setTime(schList.get(2), isbirthday);
            schList.get(3).start = setTime(schList.get(3), isbirthday);
            remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_down,schList.get(2).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,schList.get(2).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_4, schList.get(3).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start);

        } else if (schList.size() == 5) {
            schList.get(0).start = setTime(schList.get(0), isbirthday);
            schList.get(1).start = setTime(schList.get(1), isbirthday);
            schList.get(2).start = setTime(schList.get(2), isbirthday);
            schList.get(3).start = setTime(schList.get(3), isbirthday);
            schList.get(4).start = setTime(schList.get(4), isbirthday);
            remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_down,schList.get(2).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,schList.get(2).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_4, schList.get(3).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_5, schList.get(4).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, schList.get(4).start);

        } else if (schList.size() == 6) {
            schList.get(0).start = setTime(schList.get(0), isbirthday);
            schList.get(1).start = setTime(schList.get(1), isbirthday);
            schList.get(2).start = setTime(schList.get(2), isbirthday);
            schList.get(3).start = setTime(schList.get(3), isbirthday);
            schList.get(4).start = setTime(schList.get(4), isbirthday);
            schList.get(5).start = setTime(schList.get(5), isbirthday);
            remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_down,schList.get(2).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,schList.get(2).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_4, schList.get(3).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_5, schList.get(4).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, schList.get(4).start);
            remoteViews.setTextViewText(R.id.small_widget_ticker_6, schList.get(5).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, schList.get(5).start);

        } else {
            // fleshList's slicing never yields more than seven. Such a list would keep the cleared
            // rows and return without touching the arrow or Full.
            return;
        }

        // The shared ending of the two-to-six branches: a short page disables down and sets Full.
        remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
        SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",true);
    }

    
    /**
     * 更新任务列表
     * @param ctx
     * @param remoteViews
     * @param list
     * @param flag
     */
    private void setList(Context ctx,RemoteViews remoteViews, ArrayList<Task> list, boolean flag) {
        
        // Each row's ticker first sends its Finish action. Rows with a waiting task are bound to
        // TaskEdit below, and rows past the end of the list to SETEMPTY.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);

        setOnChangeClick(ctx,appWidgetManager,remoteViews,R.id.small_widget_ticker_up,ChangeFirstFinish);
        setOnChangeClick(ctx,appWidgetManager,remoteViews,R.id.small_widget_ticker_mid,ChangeSecondFinish);
        setOnChangeClick(ctx,appWidgetManager,remoteViews,R.id.small_widget_ticker_down,ChangeThirdFinish);
        setOnChangeClick(ctx,appWidgetManager,remoteViews,R.id.small_widget_ticker_4,ChangeFourFinish);
        setOnChangeClick(ctx,appWidgetManager,remoteViews,R.id.small_widget_ticker_5,ChangeFiveFinish);
        setOnChangeClick(ctx,appWidgetManager,remoteViews,R.id.small_widget_ticker_6,ChangeSixFinish);
        setOnChangeClick(ctx,appWidgetManager,remoteViews,R.id.small_widget_ticker_7,ChangeSevenFinish);

        // All seven rows are shown. Rows 2 to 7 are cleared here, and each branch for up to seven
        // tasks sets row 1.
        setVisible(remoteViews);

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

        // Zero or one task: row 1 is shown, and the other rows stay visible but blank, with taps
        // going to SETEMPTY.
        if (list.isEmpty() || list.size() == 1) {
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
            if (list.size() == 1) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_up,list.get(0).name);
                remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,list.get(0).endtime);

                // A NORMAL_WAIT task gets a waiting prefix, and tapping it opens TaskEdit with the
                // task instead of starting a finish.
                if (list.get(0).status == Const.STATUS.NORMAL_WAIT) {
                    remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)" + list.get(0).name);
                    setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up,0,false,list.get(0));
                }
                // Row ids are saved so a later Chancel broadcast knows which task to mark
                // finished. With no task, First_4_3 keeps its earlier value.
                SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_4_3",list.get(0).id);

            } else {
            	if (SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page43") > 1) {	//如果当前页不是第一页，则显示请往上翻页的提示
            		remoteViews.setTextViewText(R.id.small_widget_ticker_up, "本页无数据显示，请往上翻页");
            	} else {
            		remoteViews.setTextViewText(R.id.small_widget_ticker_up,"无数据显示");
            	}
                remoteViews.setTextViewText(R.id.small_widget_ticker_time_up,"");
                // With no tasks, tapping the message in row 1 does nothing.
                remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up,
                        PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            }

            // A page of fewer than seven tasks never shows an enabled down image; fleshList
            // decides separately whether the down tap still works.
            remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));

            // Full marks a short page. fleshList clears it again when the total shows no later
            // page exists.
            SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",true);

        } else if (list.size() == 2) {
            // Two to six tasks follow one pattern: show and fill that many rows, prefix and rebind
            // waiting ones, point the remaining tickers at SETEMPTY, disable down, set Full, and
            // save each filled row's id.
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);

            remoteViews.setTextViewText(R.id.small_widget_ticker_up, list.get(0).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, list.get(0).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_mid,list.get(1).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,list.get(1).endtime);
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

            remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));

            // Waiting tasks open TaskEdit; others keep the Finish binding from the top of the
            // method.
            if (list.get(0).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)" + list.get(0).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up,0,false,list.get(0));
            }

            if (list.get(1).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)" + list.get(1).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_mid,0,false,list.get(1));
            }

            SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",true);
            // Only the ids of filled rows are written. The keys for the other rows keep what
            // earlier draws stored.
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_4_3",list.get(0).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_4_3",list.get(1).id);

        } else if (list.size() == 3) {
            // Three tasks: rows 1 to 3 are filled and rows 4 to 7 are set to ignore taps.
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);

            remoteViews.setTextViewText(R.id.small_widget_ticker_up, list.get(0).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, list.get(0).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_mid,list.get(1).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,list.get(1).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_down,list.get(2).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,list.get(2).endtime);

            remoteViews.setTextViewText(R.id.small_widget_ticker_4,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_5,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_6,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_7,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,"");

            if (list.get(0).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)" + list.get(0).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up,0,false,list.get(0));
            }

            if (list.get(1).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)" + list.get(1).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_mid,0,false,list.get(1));
            }

            if (list.get(2).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)" + list.get(2).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_down,0,false,list.get(2));
            }

            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));

            remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);

            SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",true);
            // The saved ids line up with rows 1 to 3, matching the Chancel branches that read
            // them.
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_4_3",list.get(0).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_4_3",list.get(1).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_4_3",list.get(2).id);

        } else if (list.size() == 4) {
            // Four tasks: rows 1 to 4 are filled and rows 5 to 7 are set to ignore taps.
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);

            remoteViews.setTextViewText(R.id.small_widget_ticker_up, list.get(0).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, list.get(0).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_mid,list.get(1).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,list.get(1).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_down,list.get(2).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,list.get(2).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_4,list.get(3).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,list.get(3).endtime);

            remoteViews.setTextViewText(R.id.small_widget_ticker_5,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_6,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_7,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,"");

            if (list.get(0).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)" + list.get(0).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up,0,false,list.get(0));
            }

            if (list.get(1).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)" + list.get(1).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_mid,0,false,list.get(1));
            }

            if (list.get(2).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)" + list.get(2).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_down,0,false,list.get(2));
            }

            if (list.get(3).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_4, "(待)" + list.get(3).name);
                setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4, 0, false,list.get(3));
            }

            // The down image is disabled, as on every page of fewer than seven tasks.
            remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);

            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));

            SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",true);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_4_3",list.get(0).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_4_3",list.get(1).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_4_3",list.get(2).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_4_3",list.get(3).id);

        } else if (list.size() == 5) {
            // Five tasks: rows 1 to 5 are filled and rows 6 and 7 are set to ignore taps.
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);

            remoteViews.setTextViewText(R.id.small_widget_ticker_up, list.get(0).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, list.get(0).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_mid,list.get(1).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,list.get(1).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_down,list.get(2).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,list.get(2).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_4,list.get(3).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,list.get(3).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_5,list.get(4).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,list.get(4).endtime);

            remoteViews.setTextViewText(R.id.small_widget_ticker_6,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_7,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,"");

            if (list.get(0).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)" + list.get(0).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up,0,false,list.get(0));
            }

            if (list.get(1).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)" + list.get(1).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_mid,0,false,list.get(1));
            }

            if (list.get(2).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)" + list.get(2).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_down,0,false,list.get(2));
            }

            if (list.get(3).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_4, "(待)" + list.get(3).name);
                setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4, 0, false,list.get(3));
            }

            if (list.get(4).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_5, "(待)" + list.get(4).name);
                setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_5, 0, false,list.get(4));
            }

            remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);

            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));
            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));

            SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",true);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_4_3", list.get(0).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_4_3",list.get(1).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_4_3",list.get(2).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_4_3",list.get(3).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_4_3",list.get(4).id);

        } else if (list.size() == 6) {
            // Six tasks: rows 1 to 6 are filled and row 7 is set to ignore taps.
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);

            remoteViews.setTextViewText(R.id.small_widget_ticker_up, list.get(0).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, list.get(0).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_mid,list.get(1).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,list.get(1).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_down,list.get(2).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,list.get(2).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_4,list.get(3).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,list.get(3).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_5,list.get(4).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,list.get(4).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_6,list.get(5).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,list.get(5).endtime);

            remoteViews.setTextViewText(R.id.small_widget_ticker_7,"");
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,"");

            if (list.get(0).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)" + list.get(0).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up,0,false,list.get(0));
            }

            if (list.get(1).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)" + list.get(1).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_mid,0,false,list.get(1));
            }

            if (list.get(2).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)" + list.get(2).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_down,0,false,list.get(2));
            }

            if (list.get(3).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_4, "(待)" + list.get(3).name);
                setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4, 0, false,list.get(3));
            }

            if (list.get(4).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_5, "(待)" + list.get(4).name);
                setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_5, 0, false,list.get(4));
            }

            if (list.get(5).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_6, "(待)" + list.get(5).name);
                setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_6, 0, false,list.get(5));
            }

            remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);

            remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7,
                    PendingIntent.getBroadcast(ctx,0, new Intent().setAction(SETEMPTY), 0));

            SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",true);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_4_3",list.get(0).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_4_3",list.get(1).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_4_3",list.get(2).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_4_3",list.get(3).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_4_3",list.get(4).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Six_4_3",list.get(5).id);

        } else if (list.size() == 7) {
            // A full page of seven: every row is filled and no ticker is pointed at SETEMPTY. A
            // list of more than seven matches no branch and keeps only the clears and Finish
            // bindings made above.
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);

            remoteViews.setTextViewText(R.id.small_widget_ticker_up, list.get(0).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, list.get(0).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_mid,list.get(1).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid,list.get(1).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_down,list.get(2).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_down,list.get(2).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_4,list.get(3).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_4,list.get(3).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_5,list.get(4).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_5,list.get(4).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_6,list.get(5).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_6,list.get(5).endtime);
            remoteViews.setTextViewText(R.id.small_widget_ticker_7,list.get(6).name);
            remoteViews.setTextViewText(R.id.small_widget_ticker_time_7,list.get(6).endtime);

            if (list.get(0).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_up,"(待)" + list.get(0).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up,0,false,list.get(0));
            }

            if (list.get(1).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_mid,"(待)" + list.get(1).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_mid,0,false,list.get(1));
            }

            if (list.get(2).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_down,"(待)" + list.get(2).name);
                setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_down,0,false,list.get(2));
            }

            if (list.get(3).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_4, "(待)" + list.get(3).name);
                setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_4, 0, false, list.get(3));
            }

            if (list.get(4).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_5, "(待)" + list.get(4).name);
                setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_5, 0, false, list.get(4));
            }

            if (list.get(5).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_6, "(待)" + list.get(5).name);
                setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_6, 0, false, list.get(5));
            }

            if (list.get(6).status == Const.STATUS.NORMAL_WAIT) {
                remoteViews.setTextViewText(R.id.small_widget_ticker_7, "(待)" + list.get(6).name);
                setOnClick(ctx, TaskEdit.class, remoteViews, R.id.small_widget_ticker_7, 0, false, list.get(6));
            }

            // Only a full page enables the down image and clears Full. fleshList may still disable
            // down if the total ends exactly here, for example 7 tasks on page 1.
            remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);

            // Each of the seven row ids is saved, so any row's Chancel action can find its task.
            SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",false);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_4_3",list.get(0).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_4_3",list.get(1).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_4_3",list.get(2).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_4_3",list.get(3).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_4_3",list.get(4).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Six_4_3",list.get(5).id);
            SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Seven_4_3",list.get(6).id);
        }
    }

    /**
     * 点击设置分组之类的事件
     */
    private void setOnChangeGroupClick(Context context,AppWidgetManager appWidgetManager, RemoteViews rv, int rid) {
    	
		// Request code 0 is shared with the other broadcast bindings. The PendingIntents stay
		// separate because their actions differ, and the same action always gives the same
		// PendingIntent.
		Intent intent = new Intent();
		intent.setAction(CHANGEGROUP);
		// These broadcast intents carry no extras, so FLAG_UPDATE_CURRENT here and flags 0 in the
		// helpers below behave the same.
		PendingIntent groupPendingIntent = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(rid, groupPendingIntent);
    }
    
    //上页
    private void setOnChangeUpClick(Context context,AppWidgetManager appWidgetManager, RemoteViews rv, int rid) {
        // The up broadcast carries only its action. onReceive reads the page from preferences, so
        // no extras are needed.
        Intent intent = new Intent();
        intent.setAction(ChangeUp);
        PendingIntent groupPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        rv.setOnClickPendingIntent(rid, groupPendingIntent);
    }

    //下页
    private void setOnChangeDownClick(Context context,AppWidgetManager appWidgetManager, RemoteViews rv, int rid) {
        // The down broadcast carries no extras either. fleshList and the ChangeDown branch replace
        // this binding with SETEMPTY when no later page is reachable.
        Intent intent = new Intent();
        intent.setAction(ChangeDown);
        PendingIntent groupPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        rv.setOnClickPendingIntent(rid, groupPendingIntent);
    }

    //切换完成状态
    private void setOnChangeClick(Context context,AppWidgetManager appWidgetManager, RemoteViews rv, int rid,String action) {
        // Used for each row's Finish and Chancel actions. The action alone names the row, and the
        // row's task id is read from preferences when the broadcast arrives.
        Intent intent = new Intent();
        intent.setAction(action);
        PendingIntent groupPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        rv.setOnClickPendingIntent(rid, groupPendingIntent);
    }

    /**
     * 从桌面进入activity
     *
     * @param context
     * @param cls
     * @param rv
     * @param rid
     * @param group 内容页
     * @param isWidget 只对视频按钮生效，其余控件一律为false
     * @param task
     */
    private void setOnClick(Context context, Class<?> cls, RemoteViews rv, int rid, int group,boolean isWidget,Task task) {

        Intent intent = new Intent(context,cls);
        
        // The video button gets its own action so its PendingIntent differs from the add button's.
        // Both target AddTask, and equal intents with one request code share one PendingIntent,
        // whose extras FLAG_UPDATE_CURRENT replaces.
        if (rid == R.id.big_widget_video) {
        	intent.putExtra("audioFlag", true);	//点击视频按钮，进来以后直接开始录音，不需要点击发送语音按钮了
        	intent.setAction("audioFlag");
        } else {
        	// Only the video button can pass ISWIDGET true. Any other control's argument is
        	// overridden here, which is why fleshList can pass true for the add button.
        	isWidget = false;
        }

        // isTask receives the group argument, which is 0 for every binding except the header's in
        // the schedule and reminder modes.
        intent.putExtra("isTask", group);
        intent.putExtra("ISWIDGET", isWidget);
        // task is null except for the TaskEdit bindings that setList makes for waiting tasks.
        intent.putExtra("task", task);

        // The control id is the request code, so each control gets its own PendingIntent. With
        // FLAG_UPDATE_CURRENT it carries the extras of the latest call for that control.
        PendingIntent groupPendingIntent = PendingIntent.getActivity(context, rid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(rid, groupPendingIntent);
    }
    
    /**
     * 重置所有条目的完成标记
     */
    private void setIsFinish(Context context) {
        // With all seven flags true, no row awaits confirmation, so any ShowTime still scheduled
        // finds its flag true and leaves the widget alone. onReceive calls this before changing
        // the mode or page, so ShowTime cannot push an old page's views back.
        SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish43", true);
        SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish43", true);
        SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish43", true);
        SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFourFinish43", true);
        SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFiveFinish43", true);
        SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSixFinish43", true);
        SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSevenFinish43", true);
    }

    /**
     * 初始化完成状态的任务
     * @param remoteViews
     */
    private void setGone(RemoteViews remoteViews) {
        // Hides all seven done layouts. fleshList calls this first, so an unconfirmed finish from
        // an earlier draw does not carry into a new one.
        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4_finish, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5_finish, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6_finish, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7_finish, View.GONE);
    }

    //状态所有都为显示
    private void setVisible(RemoteViews remoteViews) {
        // Shows all seven normal row layouts. Both list setters call this before filling rows,
        // which undoes the hiding done by the loading states in onReceive.
        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);
    }

    //获取时间
    private String setTime(Schedule start, boolean isbirthday) throws Exception {
        // All-day schedules show the all-day label, and reminders keep their prepared label. Other
        // schedules have start parsed as yyyy-MM-dd HH:mm and reformatted as HH:mm, so a start at
        // 18:45 shows as 18:45. Any exception from parsing goes to the caller, and fleshList
        // catches it.
        return start.isfullday ? "全天"
                : isbirthday ? start.start
                : DateTimeFun.getFmtDate("HH:mm", DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm",start.start));
    }

    private void setEmpty(RemoteViews remoteViews) {
        // Blanks the name and time text of all seven rows while leaving their visibility as it is.
        // The paging branches call this before storing a new page, so old rows do not show during
        // loading.
        String empty = "";
        remoteViews.setTextViewText(R.id.small_widget_ticker_up, empty);
        remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, empty);
        remoteViews.setTextViewText(R.id.small_widget_ticker_down, empty);
        remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, empty);
        remoteViews.setTextViewText(R.id.small_widget_ticker_mid, empty);
        remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, empty);
        remoteViews.setTextViewText(R.id.small_widget_ticker_4, empty);
        remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, empty);
        remoteViews.setTextViewText(R.id.small_widget_ticker_5, empty);
        remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, empty);
        remoteViews.setTextViewText(R.id.small_widget_ticker_6, empty);
        remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, empty);
        remoteViews.setTextViewText(R.id.small_widget_ticker_7, empty);
        remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, empty);
    }

    /**
     * 延时后若未确认完成，则恢复条目的正常显示
     */
    public class ShowTime extends TimerTask {
        /**
         * The RemoteViews that the Finish branch pushed. On revert it is changed and pushed again,
         * so the redraw keeps that branch's rows.
         */
        RemoteViews remoteViews;
        ComponentName cn;
        AppWidgetManager wm;
        int rid;
        int rid_finish;
        /**
         * Preference key of the row's pending-finish flag. The Finish branch sets it false; the
         * Chancel branch and setIsFinish set it true.
         */
        String flag;
        /**
         * Context used to read the flag when the timer fires.
         */
        Context context;
        /**
         * Takes everything run needs, because run executes later on the Timer's thread, after
         * onReceive has returned.
         */
        public ShowTime(Context context, AppWidgetManager wm, ComponentName cn, RemoteViews remoteViews,int rid, int rid_finish,String flag) {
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
            // Runs on the Timer's thread once timemills has passed. A flag that is still false
            // reverts the row. A true flag means the finish was confirmed or reset, and the widget
            // is left as that path drew it.
            if (!SaPreference.getBoolean(context, flag)) {
                remoteViews.setViewVisibility(rid, View.VISIBLE);
                remoteViews.setViewVisibility(rid_finish, View.GONE);

                wm.updateAppWidget(cn,remoteViews);
            }
            // This timer holds only this task, so its thread is ended once the task has run.
            sleep.cancel();
        }

    }

    /**
     * Timer task that redraws the widget with a RemoteViews it builds for this layout. Nothing in
     * this class schedules it.
     */
    public class MyTime extends TimerTask {
        Context ctx;
        AppWidgetManager appWidgetManager;
        RemoteViews remoteViews;
        ComponentName thisWidget;
        /**
         * A fresh RemoteViews and ComponentName are built once here and reused on every run.
         */
        public MyTime(Context context, AppWidgetManager appWidgetManager) {
            super();
            ctx = context;
            this.appWidgetManager = appWidgetManager;
            remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_layout_4_3);
            thisWidget = new ComponentName(context, TodoWidgetProvider_4_3.class);
        }

        @Override
        public void run() {
            // Rows are reloaded only while page 1 is showing.
            if (SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page43") == 1) {
                fleshList(ctx, appWidgetManager, remoteViews);
            }
            // The views are pushed whether or not the rows were reloaded.
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        }

    }

}
