/*
 * Renders a widget listing up to eight rows per page from one of three groups: to-do tasks,
 * today's schedule, or birthday and anniversary reminders within seven days. onUpdate and each
 * onReceive branch build a new RemoteViews, bind click broadcasts, call fleshList and push the
 * views to every copy of the widget. Shared state sits in SaPreference keys: group, page, item
 * total, a Full flag that stops forward paging, each row's task id and a finish flag per row. A
 * row's Finish tap shows its finish layout, whose Chancel action marks the task finished; ShowTime
 * restores the row after three seconds unless its flag became true.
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
import com.nd.android.todo.business.TimeService54;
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
 * Holds nothing between broadcasts except the flag and sleep fields; everything the handlers share
 * is read from and written to SaPreference. Every push in this class targets the ComponentName of
 * this class rather than single widget ids, so all placed copies of the widget always show the
 * same rows, arrows and header.
 */
public class TodoWidgetProvider_5_4 extends AppWidgetProvider{

	/**
	 * Broadcast action for cycling the group. It is bound to the group arrow and the header date
	 * in onUpdate, and its onReceive branch moves the stored group from 0 to 1 to 2 and back to 0.
	 */
	private static final String CHANGEGROUP = "com.nd.android.todo.view.action.CHANGEGROUP54";
	/**
	 * Broadcast actions for moving one page back or forward. Pages hold eight rows each, and the
	 * current page number, starting at 1, is kept under the Page54 key.
	 */
	private static final String ChangeUp = "com.nd.android.todo.view.action.CHANGEUP54";
	private static final String ChangeDown = "com.nd.android.todo.view.action.CHANGEDOWN54";
	
	/**
	 * One Finish action per row, first to eighth in order. A row sends it when its text is tapped,
	 * and the handler shows that row's finish layout for timemills milliseconds before ShowTime
	 * may put the normal layout back.
	 */
	private static final String ChangeFirstFinish = "com.nd.android.todo.view.action.CHANGEFIRSTFINISH54";
	private static final String ChangeSecondFinish = "com.nd.android.todo.view.action.CHANGESECONDFINISH54";
	private static final String ChangeThirdFinish = "com.nd.android.todo.view.action.CHANGETHIRDFINISH54";
	private static final String ChangeFourFinish = "com.nd.android.todo.view.action.CHANGEFOURFINISH54";
	private static final String ChangeFiveFinish = "com.nd.android.todo.view.action.CHANGEFIVEFINISH54";
	private static final String ChangeSixFinish = "com.nd.android.todo.view.action.CHANGESIXFINISH54";
	private static final String ChangeSevenFinish = "com.nd.android.todo.view.action.CHANGESEVENFINISH54";
	private static final String ChangeEightFinish = "com.nd.android.todo.view.action.CHANGEEIGHTFINISH54";
	
	/**
	 * One Chancel action per row. A Finish handler binds it to the time view inside that row's
	 * finish layout, and its handler is the one that calls OperTask.UpdateTaskFinish with the task
	 * id stored for that row by setList.
	 */
	private static final String ChangeFirstChancel = "com.nd.android.todo.view.action.CHANGEFIRSTCHANCEL54";
	private static final String ChangeSecondChancel = "com.nd.android.todo.view.action.CHANGESECONDCHANCEL54";
	private static final String ChangeThirdChancel = "com.nd.android.todo.view.action.CHANGETHIRDCHANCEL54";
	private static final String ChangeFourChancel = "com.nd.android.todo.view.action.CHANGEFOURCHANCEL54";
	private static final String ChangeFiveChancel = "com.nd.android.todo.view.action.CHANGEFIVECHANCEL54";
	private static final String ChangeSixChancel = "com.nd.android.todo.view.action.CHANGESIXCHANCEL54";
	private static final String ChangeSevenChancel = "com.nd.android.todo.view.action.CHANGESEVENCHANCEL54";
	private static final String ChangeEightChancel = "com.nd.android.todo.view.action.CHANGEEIGHTCHANCEL54";
	
	/**
	 * Action for views that must not react: onReceive has no branch for it, so a tap on a view
	 * bound to it only reaches super.onReceive and changes nothing in the widget.
	 */
	private static final String SETEMPTY = "com.nd.android.todo.view.action.CHANGESECONDONFINISH_empty54";
	
	/**
	 * Timer of the latest Finish handler run on this instance; the ShowTime task scheduled on it
	 * calls cancel() on this field when it runs, so the timer ends after its single task.
	 */
	private Timer sleep;
	
	/**
	 * Delay in milliseconds before ShowTime may restore a row from its finish layout; 3000 ms is
	 * three seconds.
	 */
	private static final int timemills = 3000;
	
	/**
	 * Group index: 0 is the task list, 1 the schedule, 2 the reminders. It is copied to and from
	 * the Widget54 key, and fleshList reads that key rather than this field.
	 */
	private int flag = 0;
	
	/**
	 * Runs when the first copy of the widget is placed: hands SqliteHelper the context and calls
	 * OpenCfgDB before any handler loads rows.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		SqliteHelper.SetContext( context );
	    SqliteHelper.OpenCfgDB();
	}

	/**
	 * Builds the widget from scratch: stores this instance's flag as the group (0 unless a
	 * CHANGEGROUP ran on this instance), resets the page to 1, binds every header, arrow and row
	 * control, draws the first page and starts TimeService54. The appWidgetIds argument is not
	 * consulted; the single push at the end reaches every copy through the ComponentName.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		SqliteHelper.SetContext( context );
		RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
		
		// Must come before fleshList, which reads the group back from this key to decide which
		// data set to load.
		SaPreference.setInt(context, "com.nd.android.todo.view.Widget54", flag);
		setOnChangeGroupClick(context,appWidgetManager,remoteViews,R.id.changeGroupArrow);
		setOnChangeGroupClick(context,appWidgetManager,remoteViews,R.id.big_widget_groupDate);
		// The add button and the video button both open AddTask with request code 0; setOnClick
		// gives only the video intent the audioFlag action and extra, which keeps their two
		// PendingIntents apart.
		setOnClick(context, AddTask.class, remoteViews, R.id.big_widget_add_btn , 0 , false, null );
		setOnClick(context, AddTask.class, remoteViews, R.id.big_widget_video, 0, true , null);
		
		ComponentName  thisWidget=new ComponentName(context, TodoWidgetProvider_5_4.class);
		
		// Page numbers start at 1 and fleshList reads this key as the page index, so it is reset
		// before the list is drawn.
		SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page54", 1);
		
		// fleshList binds both arrows again on every redraw and may point the down arrow at
		// SETEMPTY when no next page exists.
		setOnChangeUpClick(context,appWidgetManager,remoteViews,R.id.big_widget_up);
		setOnChangeDownClick(context, appWidgetManager, remoteViews, R.id.big_widget_down);
		// The header name opens Main with isTask 0 here; the CHANGEGROUP handler rebinds it with
		// the index of the newly chosen group.
		setOnClick(context,Main.class,remoteViews,R.id.big_widget_header_group_name , 0 , false, null);
		
		// Binds the time view inside each row's finish layout to that row's Finish action; a
		// Finish handler later rebinds the same view to the matching Chancel action while its
		// finish layout is shown.
		setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_up_finish, ChangeFirstFinish);
		setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_mid_finish, ChangeSecondFinish);
		setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_down_finish, ChangeThirdFinish);
		setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_4_finish, ChangeFourFinish);
		setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_5_finish, ChangeFiveFinish);
		setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_6_finish, ChangeSixFinish);
		setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_7_finish, ChangeSevenFinish);
		setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_8_finish, ChangeEightFinish);
		
		// Header text for group 0; the CHANGEGROUP handler replaces it with the group's name
		// followed by today's MM-dd date.
		remoteViews.setTextViewText(R.id.big_widget_header_group_name, "待办任务" );
		fleshList(context, appWidgetManager, remoteViews);
		
		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		
		// The service is started on every onUpdate, after the widget has been pushed.
		Intent intent = new Intent(context, TimeService54.class);
		context.startService(intent);
		
	}
	
	
		/**
		 * Dispatches on the intent action: a refresh action from Const, the group and paging
		 * actions, and a Finish and Chancel pair for each of the eight rows. Every branch starts
		 * from a new RemoteViews on the same layout and pushes it to the ComponentName, so what
		 * the widget receives is only what the branch and fleshList set on it. Actions matching no
		 * branch, such as SETEMPTY, end after super.onReceive.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Must run first: AppWidgetProvider.onReceive is what turns the standard widget
			// broadcasts into calls to onUpdate and onEnabled.
			super.onReceive(context, intent);
			
			// Redraws the stored group and page without changing either key, greying the up arrow
			// only when page 1 is shown.
			if(intent.getAction().equals(Const.updateWidget)) {
				
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName componentName = new ComponentName(context, TodoWidgetProvider_5_4.class);    
				fleshList(context, appWidgetManager, remoteViews);
				
				
				if(SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page54") == 1){
					remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);
				}

				appWidgetManager.updateAppWidget(componentName, remoteViews);
				
			}

		
		else if(intent.getAction().equals(CHANGEGROUP)) {
			
			// Moves to the next group and back to page 1. Both arrows start greyed; the up arrow
			// stays so because the page is 1, and the row setters give the down arrow its active
			// image again only when the new page has seven or eight rows.
			RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName componentName = new ComponentName(context, TodoWidgetProvider_5_4.class);    
			
			remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
			remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);

			
			setIsFinish(context);
			
			flag = SaPreference.getInt(context, "com.nd.android.todo.view.Widget54");
			
			// Cycles 0 to 1 to 2 and back: a stored 2 becomes 0 and anything else is incremented,
			// so a stored 1 becomes 2 and the header reads the reminder group's name plus the
			// date.
			if(flag == 2){
				flag = 0;
			}else{
				flag = flag + 1;
			}
			String groupDate = "待办任务";
			// Each group also rebinds the header name so it opens Main with isTask set to the
			// group index; the video button is visible only for the task group.
			if (flag == 1) {
				setOnClick(context,Main.class,remoteViews,R.id.big_widget_header_group_name , 1 , false, null);
				remoteViews.setViewVisibility(R.id.big_widget_video, View.INVISIBLE);
				groupDate = "日程";
			}

			if (flag == 2 ) {
				setOnClick(context,Main.class,remoteViews,R.id.big_widget_header_group_name , 2 , false, null);
				groupDate = "生日纪念日";
				remoteViews.setViewVisibility(R.id.big_widget_video, View.INVISIBLE);
			}

			if (flag == 0) {
				setOnClick(context,Main.class,remoteViews,R.id.big_widget_header_group_name , 0 , false, null);
				remoteViews.setViewVisibility(R.id.big_widget_video, View.VISIBLE);
			}
			
			// The date is appended for all three groups, so the schedule header becomes "日程", a
			// space and today's month and day in MM-dd form.
			String date = DateTimeFun.getFmtDate("MM-dd", new Date());
			
		    groupDate = groupDate+ " "+date;
			// Both keys are written before fleshList runs, since it reads them to pick the data
			// set and the page to load.
			SaPreference.setInt(context, "com.nd.android.todo.view.Widget54", flag);
			SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page54", 1);
			// Row 1 shows the "正在读取" placeholder with an empty time column, and rows 2 to 8 are
			// hidden, until the rows are loaded.
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "" );
			remoteViews.setTextViewText(R.id.big_widget_header_group_name,groupDate);
			remoteViews.setTextViewText(R.id.small_widget_ticker_up, "正在读取");
			
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_8, View.GONE);

			
			// The loading state is pushed before the data is loaded; fleshList then draws into the
			// same RemoteViews, whose later actions override the placeholder, and the result is
			// pushed a second time.
			appWidgetManager.updateAppWidget(componentName, remoteViews);
			
			fleshList(context,appWidgetManager,remoteViews);
			appWidgetManager.updateAppWidget(componentName, remoteViews);

				
		} else if (intent.getAction().equals(ChangeUp)) {
			
			// Drops every pending row restore, then redraws one page earlier. The down arrow is
			// not handled here because fleshList sets it from the stored total.
			setIsFinish(context);
			int temppage = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page54");
			RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				// Pages start at 1. If the current page is already 1 the result is 0, and the tap
				// redraws page 1 with the up arrow greyed; the stored page is left as it is.
				temppage = temppage -1;
				// Page 1 has no page before it, so the up arrow is greyed when the move lands
				// there. Example: moving from page 3 gives 2, so the else branch shows the active
				// arrow and fleshList loads items 9 to 16.
				if(temppage == 1){
					remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);
				}
				if(temppage < 1){
					remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					ComponentName componentName = new ComponentName(context, TodoWidgetProvider_5_4.class);   
					fleshList(context,appWidgetManager,remoteViews);
					appWidgetManager.updateAppWidget(componentName, remoteViews);
				}else{
					if(temppage > 1){
						remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.selector_arrow_up_wh);
					}
					
					// Clears all row texts and shows the loading placeholder with rows 2 to 8
					// hidden, the same two-push pattern as the group change.
					setEmpty(remoteViews);
					// The new page is stored before fleshList, which reads this key as its page
					// index.
					SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page54", temppage);
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "" );
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, "正在读取");
					
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_8, View.GONE);

					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					ComponentName componentName = new ComponentName(context, TodoWidgetProvider_5_4.class);    

					appWidgetManager.updateAppWidget(componentName, remoteViews);

					fleshList(context,appWidgetManager,remoteViews);
					appWidgetManager.updateAppWidget(componentName, remoteViews);

				}
				
			
		}
		else if (intent.getAction().equals(ChangeDown)){
			// Drops pending row restores, then moves one page forward only when the stored state
			// allows it: nothing moves while Full is true, and nothing is pushed at all when the
			// stored total does not exceed page*8.
			setIsFinish(context);
			
			RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
			// Debug output of the Full flag here and of the page below; neither print affects the
			// result.
			System.out.println("SaPreference.getBoolean(context, SaPreference.SETISFULLWIDGET)=="+SaPreference.getBoolean(context, "com.nd.android.todo.view.Widget.Full"));
			
			// Full is left true when the last redraw showed six rows or fewer while the stored
			// total still exceeded page*8; only the greyed arrow is pushed and the page stays.
			if(SaPreference.getBoolean(context, "com.nd.android.todo.view.Widget.Full")){   //如果已满，下翻页按钮置灰
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName componentName = new ComponentName(context, TodoWidgetProvider_5_4.class);   
				appWidgetManager.updateAppWidget(componentName, remoteViews);
				}
			else{
				int temppage = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page54");
				System.out.println("page=="+temppage);
				int total = SaPreference.getInt(context, "com.nd.android.todo.view.WidgetTotal54");   //每种模块下列表项总数
				// Example: with 20 items, page 2 moves to page 3 because 20 > 16, while on page 3
				// the test 20 > 24 fails and, with no else branch, nothing is drawn or pushed.
				if(total > temppage*8){    	//还有下一页时才翻页
					// The down arrow is pointed at SETEMPTY and pushed before the page changes, so
					// a second tap during the reload sends an action onReceive ignores; fleshList
					// binds ChangeDown again when yet another page follows.
					Intent intent1 = new Intent();
					intent1.setAction(SETEMPTY);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1, 0);
					remoteViews.setOnClickPendingIntent(R.id.big_widget_down, pendingIntent);
					
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					ComponentName componentName = new ComponentName(context, TodoWidgetProvider_5_4.class);   
					appWidgetManager.updateAppWidget(componentName, remoteViews);
					temppage = temppage +1;
					SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page54", temppage);
					
					
					// The move is forward, so an earlier page exists and the up arrow gets its
					// active image.
					remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.selector_arrow_up_wh);
					setEmpty(remoteViews);
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "" );
					// This placeholder is the "无数据显示" text rather than the loading text used by
					// the other handlers; fleshList rewrites row 1's text when it draws the new
					// page.
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, "无数据显示");
					
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.GONE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_8, View.GONE);

					appWidgetManager.updateAppWidget(componentName, remoteViews);
					
					
					// num is the row count fleshList drew; an empty page greys the down arrow in
					// the views pushed next.
					int num = fleshList(context,appWidgetManager,remoteViews);
					if(num == 0){
						temppage = temppage - 1;
						remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
					}
					appWidgetManager.updateAppWidget(componentName, remoteViews);
				}
			}
		}
		else if (intent.getAction().equals(ChangeFirstFinish)){
				// Shows row 1's finish layout in place of its normal one, with the finish layout's
				// time view bound to ChangeFirstChancel. fleshList runs before the swap because
				// its setGone hides every finish layout; calling it after the swap would undo it.
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class); 
				
				fleshList(context, appWidgetManager, remoteViews);
				// False marks row 1 as not yet confirmed; ShowTime restores the row only while
				// this key is false, and ChangeFirstChancel or setIsFinish set it true.
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish54", false);
				
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.VISIBLE);
				
				setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_up_finish, ChangeFirstChancel);
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				
				// A new Timer per tap, kept in sleep so ShowTime can cancel it. The task gets this
				// same RemoteViews, so its restore push also carries the list just drawn. Example:
				// tap at 0 s with no Chancel tap, and row 1 returns to normal at 3 s.
				sleep = new Timer();  
				try{
					sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_up,R.id.widget_small_main_layout_left_up_finish,"com.nd.android.todo.view.Widget.IsFirstFinish54"), timemills);
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
		}		
		else if (intent.getAction().equals(ChangeFirstChancel)){
				// Confirms row 1: the task id stored under First_5_4 goes to UpdateTaskFinish,
				// then the list is reloaded. The row's flag is set true first, so a pending
				// ShowTime for row 1 leaves the row alone.
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);  
				
				String first = SaPreference.getString(context, "com.nd.android.todo.view.Widget.First_5_4");
				
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish54", true);
				
				int intpage = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page54");   //当前页
				int total = SaPreference.getInt(context, "com.nd.android.todo.view.WidgetTotal54");//总条目数
				// Index of the first item on the current page. When it is at least total - 1 this
				// page holds only the item being finished, so the view steps back a page if one
				// exists. Example: total 9 on page 2 gives 8 >= 8, so page 1 is stored and the up
				// arrow greyed; total 10 gives 8 >= 9, so the page stays. Only row 1 needs this,
				// as a page with one item shows it in row 1.
				int temppage = (intpage-1)*8;
				if(temppage >= total -1){
					if((intpage - 1) > 0){
						SaPreference.setInt(context, "com.nd.android.todo.view.Widget.Page54", intpage - 1);
						// Reaching page 1 greys the up arrow and pushes at once; the full redraw
						// with the loaded rows follows below.
						if((intpage - 1) == 1){
							remoteViews.setImageViewResource(R.id.big_widget_up, R.drawable.arrow_up_disable);
							appWidgetManager.updateAppWidget(thisWidget, remoteViews);
						}
					}
				}
				
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);
				
			    // The task is updated before fleshList, so the reload runs after the change has
			    // been written.
			    OperTask.getInstance().UpdateTaskFinish(context,first, Const.TAGTYPE.personaltype);
			    
				fleshList(context, appWidgetManager, remoteViews);
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				
		}		
		else if (intent.getAction().equals(ChangeSecondFinish)){
				// Row 2 version of ChangeFirstFinish: fleshList, the flag set false, the swap to
				// the mid finish layout, the ChangeSecondChancel binding and a three-second
				// ShowTime on IsSecondFinish54, in the same order.
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);  
				
				fleshList(context, appWidgetManager, remoteViews);
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish54", false);
				
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.VISIBLE);
				
				setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_mid_finish, ChangeSecondChancel);
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				
				sleep = new Timer();  
				try{
					sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_mid,R.id.widget_small_main_layout_left_mid_finish,"com.nd.android.todo.view.Widget.IsSecondFinish54"), timemills);
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
		}		
		else if (intent.getAction().equals(ChangeSecondChancel)){
				// Confirms row 2 with the id stored under Second_5_4. Unlike row 1 there is no
				// page step-back; after fleshList the row's normal layout is shown and its finish
				// layout hidden before the push.
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);  
				
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish54", true);
				String second = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Second_5_4");
			    OperTask.getInstance().UpdateTaskFinish(context,second, Const.TAGTYPE.personaltype);
				fleshList(context, appWidgetManager, remoteViews);
				
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.GONE);
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				
		}		
		else if (intent.getAction().equals(ChangeThirdFinish)){
				// Row 3 uses the down layouts: the same sequence of fleshList, flag
				// IsThirdFinish54 set false, layout swap, ChangeThirdChancel binding and a
				// ShowTime that restores the row after timemills.
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);  
				
				fleshList(context, appWidgetManager, remoteViews);
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish54", false);
				
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.VISIBLE);
				 
				setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_down_finish, ChangeThirdChancel);
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				
				sleep = new Timer();  
				try{
					sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_down,R.id.widget_small_main_layout_left_down_finish,"com.nd.android.todo.view.Widget.IsThirdFinish54"), timemills);
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
		}		
		else if (intent.getAction().equals(ChangeThirdChancel)){
			
				// Confirms the task stored under Third_5_4; the flag is set true before the update
				// so a pending ShowTime for row 3 does nothing when it fires.
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);  
				
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish54", true);
				String third = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Third_5_4");
			    OperTask.getInstance().UpdateTaskFinish(context,third, Const.TAGTYPE.personaltype);
			    
				fleshList(context, appWidgetManager, remoteViews);
				
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.GONE);
				
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}		
		else if (intent.getAction().equals(ChangeFourChancel)){
				
				// Row 4's Chancel branch comes before its Finish branch in this chain; the order
				// does not matter because each branch matches one action string exactly. It
				// finishes the task stored under Four_5_4.
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);  
				
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFourFinish54", true);
				String four = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Four_5_4");
			    OperTask.getInstance().UpdateTaskFinish(context,four, Const.TAGTYPE.personaltype);
				fleshList(context, appWidgetManager, remoteViews);
				
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4_finish, View.GONE);
				
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				
			}
		else if (intent.getAction().equals(ChangeFourFinish)){
			
			// Row 4's Finish uses the _4 layouts and IsFourFinish54, binding the finish time view
			// to ChangeFourChancel for the next tap.
			RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);
				
			fleshList(context, appWidgetManager, remoteViews);
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFourFinish54", false);
				
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4_finish, View.VISIBLE);
				
			setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_4_finish, ChangeFourChancel);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				
			sleep = new Timer();  
			try{
				sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_4,R.id.widget_small_main_layout_left_4_finish,"com.nd.android.todo.view.Widget.IsFourFinish54"), timemills);
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
		}	
		else if (intent.getAction().equals(ChangeFiveChancel)){
			
				// Confirms the task stored under Five_5_4, the fifth row's id written by setList
				// when the page had five or more tasks.
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);  
				
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFiveFinish54", true);
				String five = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Five_5_4");
			    OperTask.getInstance().UpdateTaskFinish(context,five, Const.TAGTYPE.personaltype);
				fleshList(context, appWidgetManager, remoteViews);
				
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5_finish, View.GONE);
				
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			}
		else if (intent.getAction().equals(ChangeFiveFinish)){
			// Row 5's Finish follows row 1's order: fleshList first, then IsFiveFinish54 set
			// false, the _5 layouts swapped and a restore scheduled.
			RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);
				
			fleshList(context, appWidgetManager, remoteViews);
			SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFiveFinish54", false);
				
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5_finish, View.VISIBLE);
					 
			setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_5_finish, ChangeFiveChancel);
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				
			sleep = new Timer();  
			try{
				sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_5,R.id.widget_small_main_layout_left_5_finish,"com.nd.android.todo.view.Widget.IsFiveFinish54"), timemills);
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
		    }	
		else if (intent.getAction().equals(ChangeSixChancel)){
			
				// Confirms the task stored under Six_5_4 and redraws the list, leaving row 6 in
				// its normal layout.
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);  
				
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSixFinish54", true);
				String six = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Six_5_4");
				
			    OperTask.getInstance().UpdateTaskFinish(context,six, Const.TAGTYPE.personaltype);
				fleshList(context, appWidgetManager, remoteViews);
				
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6_finish, View.GONE);
				
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				
			}
			else if (intent.getAction().equals(ChangeSixFinish)){
				
				// Row 6's Finish swaps the _6 layouts and binds the finish time view to
				// ChangeSixChancel; the restore is skipped if IsSixFinish54 turns true within
				// three seconds.
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);
					
				fleshList(context, appWidgetManager, remoteViews);
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSixFinish54", false);
					
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6_finish, View.VISIBLE);
				 
				setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_6_finish, ChangeSixChancel);
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
					
				sleep = new Timer();  
				try{
					sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_6,R.id.widget_small_main_layout_left_6_finish,"com.nd.android.todo.view.Widget.IsSixFinish54"), timemills);
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
		}
		else if (intent.getAction().equals(ChangeSevenChancel)){
			
				// Confirms the task stored under Seven_5_4 after setting IsSevenFinish54 true,
				// then redraws.
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);  
				
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSevenFinish54", true);
				String seven = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Seven_5_4");
			    OperTask.getInstance().UpdateTaskFinish(context,seven, Const.TAGTYPE.personaltype);
				fleshList(context, appWidgetManager, remoteViews);
				
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7_finish, View.GONE);
				
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				
			}
			else if (intent.getAction().equals(ChangeSevenFinish)){
				
				// Row 7's Finish shows the _7 finish layout for timemills with ChangeSevenChancel
				// bound on its time view.
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);
					
				fleshList(context, appWidgetManager, remoteViews);
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSevenFinish54", false);
					
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7_finish, View.VISIBLE);
				 
				setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_7_finish, ChangeSevenChancel);
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
					
				sleep = new Timer();  
				try{
					sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_7,R.id.widget_small_main_layout_left_7_finish,"com.nd.android.todo.view.Widget.IsSevenFinish54"), timemills);
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
		}
		else if (intent.getAction().equals(ChangeEightChancel)){
			
				// Confirms the eighth row's task, stored under Eight_5_4 only when a page had all
				// eight rows filled.
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);  
				
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsEightFinish54", true);
				String eight = SaPreference.getString(context, "com.nd.android.todo.view.Widget.Eight_5_4");
			    OperTask.getInstance().UpdateTaskFinish(context,eight, Const.TAGTYPE.personaltype);
				fleshList(context, appWidgetManager, remoteViews);
				
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_8, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_8_finish, View.GONE);
				
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
				
			}
			else if (intent.getAction().equals(ChangeEightFinish)){
				
				// Row 8's Finish follows the same order as the other rows, with the _8 layouts,
				// IsEightFinish54 and ChangeEightChancel.
				RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout_5_4);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);
					
				fleshList(context, appWidgetManager, remoteViews);
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsEightFinish54", false);
					
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_8, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_8_finish, View.VISIBLE);
				 
				setOnChangeClick(context, appWidgetManager, remoteViews, R.id.small_widget_ticker_time_8_finish, ChangeEightChancel);
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
					
				sleep = new Timer();  
				try{
					sleep.schedule(new ShowTime(context,appWidgetManager,thisWidget,remoteViews,R.id.widget_small_main_layout_left_8,R.id.widget_small_main_layout_left_8_finish,"com.nd.android.todo.view.Widget.IsEightFinish54"), timemills);
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
 }	
       
	}
		
		/**
		 * Loads the group stored under Widget54 for the page stored under Page54, draws it into
		 * remoteViews, stores the group's item total under WidgetTotal54 and returns the number of
		 * rows drawn. It pushes nothing; callers call updateAppWidget afterwards. Tasks are paged
		 * by OperTask through TPageInfo, while schedule and reminder items are loaded in full and
		 * cut into pages of eight here.
		 */
		private int fleshList(Context context, AppWidgetManager appWidgetManager, RemoteViews remoteViews) {
			
			int temp = 0;
			int fleshFlag = SaPreference.getInt(context, "com.nd.android.todo.view.Widget54");
			TPageInfo page = new TPageInfo();
			
			page.Index = SaPreference.getInt(context, "com.nd.android.todo.view.Widget.Page54");
			// The page size of 8 matches the eight rows; the next-page tests below also use a
			// literal 8, so the two must change together.
			page.setSize(8);
			
			// Every redraw shows the rows in their normal state; the Finish handlers rely on this
			// by swapping their row only after calling this method.
			setGone(remoteViews);

			// The arrows are bound before the group code runs; the down arrow may be rebound to
			// SETEMPTY or to ChangeDown again below.
			setOnChangeUpClick(context,appWidgetManager,remoteViews,R.id.big_widget_up);
			setOnChangeDownClick(context, appWidgetManager, remoteViews, R.id.big_widget_down);
			
			ArrayList<Task> taskList = new ArrayList<Task>();
			ArrayList<Schedule> schList = new ArrayList<Schedule>();
			if (fleshFlag == 0) {
				taskList.clear();
				int total = 0;
				// GlobalVar.userinfo caches the user across calls; when it is null, the user from
				// GetUserInfo(0, context) is used and cached. An empty user_id makes both task
				// queries receive null instead of an id.
				if(GlobalVar.userinfo == null){
					UserInfo user = OperUserInfo.GetUserInfo(0, context);
	                if (!user.user_id.equals("")){
	                	  total = OperTask.getInstance().selectTodayTaskByWidget1Count(user.user_id);
	                      OperTask.getInstance().selectWidgetTask(taskList, user.user_id,page);
	                }
	                else{
	                	total = OperTask.getInstance().selectTodayTaskByWidget1Count(null);
	                      OperTask.getInstance().selectWidgetTask(taskList, null,page);
	                }
	                GlobalVar.userinfo = user;
				}
				else{
					OperTask.getInstance().selectWidgetTask(taskList, GlobalVar.userinfo.user_id,page);
					total = OperTask.getInstance().selectTodayTaskByWidget1Count(GlobalVar.userinfo.user_id);
				}
				
				// This total is what ChangeDown and ChangeFirstChancel compare against page*8.
				SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal54", total);

				setList(context, remoteViews, taskList, false);
				
				// Example: 16 tasks on page 2 give 16 <= 16, so the down arrow is greyed, bound to
				// SETEMPTY and Full cleared; 17 tasks keep ChangeDown bound. Since this runs after
				// setList, Full stays true only when setList set it and more items remain.
				if (total <= page.Index * 8) {   //没有下一页
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
					
					Intent intent = new Intent();
					intent.setAction(SETEMPTY);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
					remoteViews.setOnClickPendingIntent(R.id.big_widget_down, pendingIntent);
					
					SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
				} else {
					setOnChangeDownClick(context,appWidgetManager,remoteViews,R.id.big_widget_down);
				}
				
				// Rebinds the add and video buttons for the task group, since the other groups
				// point the add button at their own activities; setOnClick sends ISWIDGET true
				// only for the video button.
				setOnClick(context, AddTask.class, remoteViews, R.id.big_widget_add_btn , 0 , true, null );
				setOnClick(context, AddTask.class, remoteViews, R.id.big_widget_video, 0, true , null);
				
				temp = taskList.size();
			} else if (fleshFlag == 1) {   //日程按钮
		
				// Schedule group: the add button opens AddSch.
				setOnClick(context, AddSch.class, remoteViews,
						R.id.big_widget_add_btn, 0, false, null);
				
				
				// schList was created empty above, so this test always passes and today's schedule
				// is loaded again on every redraw.
				if(schList.isEmpty()){
					SchDataLoader schLoader = new SchDataLoader(null);
					if(GlobalVar.userinfo == null) {
						GlobalVar.userinfo = OperUserInfo.GetUserInfo(0, context);
					}
					// Loads the items for today's date, formatted as yyyy-MM-dd, into schList; the
					// paging below works on this full list.
					schLoader.loadTodayForWidget( DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()) , schList);
				}
				
				
				 // The total is the size of the full list, not of the page.
				 int total = schList.size();
				
				SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal54", total);
				
				ArrayList<Schedule> tmpSchList = new ArrayList<Schedule>();
				// Cuts page Index out of the full list. Example with 19 items: page 2 passes 19 >=
				// 16 and takes indices 8 to 15; page 3 fails it, starts at 16 <= 19 and takes 16
				// to 18; page 4 starts at 24 > 19 and takes nothing, which setSchList shows as the
				// empty-page message.
				if(schList.size() >= page.getSize()*page.Index){
					for (int i = (page.Index - 1) * page.getSize(); i < page.getSize()*page.Index; i++) { 
						tmpSchList.add(schList.get(i));
					}
				}else{
					if((page.Index - 1) * page.getSize() <= schList.size()){   //判断开始下标是否<=schList.size()
						if(!schList.isEmpty()){
							for (int i = (page.Index - 1) * page.getSize(); i < schList.size(); i++) { 
								tmpSchList.add(schList.get(i));
							}
						}
					}
				}
				// If setSchList throws, the exception is printed and the down-arrow handling below
				// it is skipped; the returned row count is still the page size taken above.
				try {
					setSchList(context, remoteViews, tmpSchList, false);

					if (total <= page.Index * 8) {   //没有下一页
						remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
						
						Intent intent = new Intent();
						intent.setAction(SETEMPTY);
						PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
						remoteViews.setOnClickPendingIntent(R.id.big_widget_down, pendingIntent);
						
						SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
					} else {
						setOnChangeDownClick(context,appWidgetManager,remoteViews,R.id.big_widget_down);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				temp = tmpSchList.size();
			} else if (fleshFlag == 2) {      //生日纪念日

				// Reminder group: the add button opens AddDayRemindActivity, and rows are built
				// from reminders instead of schedule entries.
				setOnClick(context, AddDayRemindActivity.class, remoteViews, R.id.big_widget_add_btn, 0, false, null);
				
				// The cached user must exist before its user_id is read below.
				if(GlobalVar.userinfo == null) {
					GlobalVar.userinfo = OperUserInfo.GetUserInfo(0, context);
				}
				
				
				// As in the schedule group, the list is new and empty here, so the reminders are
				// read on every redraw.
				if(schList.isEmpty()){
					//连接纪念日数据库，读数据
					if(!GlobalVar.userinfo.user_id.equals(""))
					{
						// A user with a non-empty id is converted to the common UserInfo type and
						// given to DataController before the reminder table is read; with an empty
						// id setUserInfo is not called.
						UserInfo tempUserInfo = GlobalVar.userinfo;
						com.nd.rj.common.login.entity.UserInfo tempUserInfo2 = PubFunction.ChangeTodoUserToCommonUser(tempUserInfo);
						DataController.getInstance().setUserInfo(tempUserInfo2);
					}
					
					TableRemind ptable = new TableRemind();
					// Every reminder row from TableRemind is handed to DataController, and
					// getRemindList is then walked to build the rows.
					DataController.getInstance().setRemindQueue(ptable.getAllRemindItems(context));
					
					for (RemindInfo rem : DataController.getInstance().getRemindList())
					{
						Schedule sch = new Schedule();
						// Whole days from now to the reminder's next day; only reminders at most
						// seven days away become rows.
						long days = CalendarHelper.countDays(Calendar.getInstance(), rem.getNextDay());
						if(days <=7){
							// 0 days gives "今天"; 1 and 2 days give "明天" and "后天" with the MM-dd of
							// the reminder's next alarm in brackets; larger counts give the number
							// plus "天后", so 5 days yields "5天后" followed by that month and day in
							// brackets.
							if(days == 0){
								sch.start = "今天";
							}else if(days == 1){
								sch.start = "明天("+DateTimeFun.getFmtDate("MM-dd", rem.getRecentlyAlarmTime().getTime()) +")";
							}else if(days == 2){
								sch.start = "后天("+DateTimeFun.getFmtDate("MM-dd", rem.getRecentlyAlarmTime().getTime()) +")";
							}else{
								sch.start = days+"天后"+"("+DateTimeFun.getFmtDate("MM-dd", rem.getRecentlyAlarmTime().getTime()) +")";
							}
							
							// Type 1 reminders get " 生日" appended to their label.
							if(rem.getType() == 1){
								sch.start = sch.start +" 生日";
							}
							
							sch.name = rem.getTitle();
							
							schList.add(sch);
						}else{
							// The loop ends at the first reminder more than seven days away;
							// reminders after it in the list are not examined.
							break;
						}
					}
					
				}
				
				
				 // From here on reminders are paged exactly like schedule items; setSchList gets
				 // isbirthday true so setTime shows these labels as they are instead of parsing
				 // them as date-times.
				 int total = schList.size();
				
				SaPreference.setInt(context, "com.nd.android.todo.view.WidgetTotal54", total);
				
				ArrayList<Schedule> tmpSchList = new ArrayList<Schedule>();
				if(schList.size() >= page.getSize()*page.Index){
					for (int i = (page.Index - 1) * page.getSize(); i < page.getSize()*page.Index; i++) { 
						tmpSchList.add(schList.get(i));
					}
				}else{
					if((page.Index - 1) * page.getSize() <= schList.size()){   //判断开始下标是不是<=schList.size()
						if(!schList.isEmpty()){
							for (int i = (page.Index - 1) * page.getSize(); i < schList.size(); i++) { 
								tmpSchList.add(schList.get(i));
							}
						}
					}
				}
				try {
					setSchList(context, remoteViews, tmpSchList, true);

					if (total <= page.Index * 8) {   //没有下一页
						remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
						
						Intent intent = new Intent();
						intent.setAction(SETEMPTY);
						PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
						remoteViews.setOnClickPendingIntent(R.id.big_widget_down, pendingIntent);
						
						SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.Full", false);
					} else {
						setOnChangeDownClick(context,appWidgetManager,remoteViews,R.id.big_widget_down);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				temp = tmpSchList.size();
			}
			
			// temp is the number of rows drawn for this page, 0 to 8 for the two in-memory groups;
			// ChangeDown greys the down arrow when it is 0.
			return temp;
		}
		

		/**
		 * Timer task that keeps its own RemoteViews and, when run, reloads the list only while
		 * page 1 is shown, then pushes those views to every copy of the widget.
		 */
		public class MyTime extends TimerTask
		{
			Context ctx;
			RemoteViews remoteViews;
			AppWidgetManager appWidgetManager;
			ComponentName thisWidget;
			
			public MyTime( Context context, AppWidgetManager aw ) {
				super();
				ctx = context;
				appWidgetManager = aw;
				// Built on the widget layout, so a run starts from the layout rather than from the
				// widget's current views.
				remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.widget_layout_5_4);
				thisWidget = new ComponentName(context, TodoWidgetProvider_5_4.class);
				
			}
			
			@Override
			public void run() {
				
				if(SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page54") == 1 ){
					fleshList(ctx,appWidgetManager,remoteViews);
				}
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			}
			
		}
		
		/**
		 * Draws a page of tasks into the eight rows. A row's text sends its Finish action, except
		 * rows with status Const.STATUS.NORMAL_WAIT, which get a "(待)" prefix and open TaskEdit.
		 * Each drawn row's task id is stored under its First_5_4 to Eight_5_4 key for the Chancel
		 * handlers, unused rows are bound to SETEMPTY, and Full and the down-arrow image follow
		 * from the row count.
		 */
		private void setList(Context ctx, RemoteViews remoteViews, ArrayList<Task> taskList, boolean flag) {

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
			
			// These default bindings come first; NORMAL_WAIT rows and unused rows rebind the same
			// view ids later, and the last binding set on a view is the one that takes effect.
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_up, ChangeFirstFinish);
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_mid, ChangeSecondFinish);
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_down, ChangeThirdFinish);
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_4, ChangeFourFinish);
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_5, ChangeFiveFinish);
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_6, ChangeSixFinish);
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_7, ChangeSevenFinish);
			setOnChangeClick(ctx, appWidgetManager, remoteViews, R.id.small_widget_ticker_8, ChangeEightFinish);
			// All eight row layouts are shown and rows 2 to 8 cleared before the size cases fill
			// the rows they need; rows without data stay visible and blank.
			setVisible( remoteViews );
			
			remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "" );
			remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, "" );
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
			
			
			
			// Zero or one task: row 1 gets the task or a message, rows 2 to 8 are bound to
			// SETEMPTY, the down arrow is greyed and Full set true.
			if (taskList.isEmpty() || taskList.size() == 1) {  //空或者1条数据
				
				remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
				
				
				if (taskList.size() == 1) {
					remoteViews.setTextViewText(R.id.small_widget_ticker_up, taskList.get(0).name);
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, taskList.get(0).endtime);
					
					// A NORMAL_WAIT task is shown again with the "(待)" prefix and its row opens
					// TaskEdit with the task, replacing the Finish binding, so that row cannot be
					// marked finished from the widget.
					if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up , 0 , false, taskList.get(0));
					}
					
					// Only row 1's id is written here; the Chancel handlers read these keys to
					// know which task to finish.
					SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4" ,  taskList.get(0).id);
				} else {
					// An empty first page reads "无数据显示"; an empty page after the first shows a
					// message asking the user to page up instead.
					int page = SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page54");
					if( page > 1 )
					{
						remoteViews.setTextViewText(R.id.small_widget_ticker_up, "本页无数据显示，请往上翻页");
					}
					else
					{
						remoteViews.setTextViewText(R.id.small_widget_ticker_up, "无数据显示");
					}

					remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "" );
					
					// With no task, row 1 itself is bound to SETEMPTY, so tapping the message does
					// nothing.
					Intent intent1 = new Intent();
					intent1.setAction(SETEMPTY);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent1, 0);
					remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up, pendingIntent);
				}

				// Greyed regardless of the total; fleshList may still bind the down arrow to
				// ChangeDown when more items remain, and ChangeDown then stops on the Full flag
				// set below.
				remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);

				Intent intent1 = new Intent();
				intent1.setAction(SETEMPTY);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent1, 0);
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, pendingIntent);
				
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_8, pendingIntent);
				
				
				SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
			} else {
				// Two to six tasks follow one pattern: fill that many rows, grey the down arrow,
				// bind the unused row texts to SETEMPTY, set Full true and store one id per filled
				// row.
				if (taskList.size() == 2) {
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
					
					remoteViews.setTextViewText(R.id.small_widget_ticker_8, "");
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_8, "");
					
					
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);

					Intent intent2 = new Intent();
					intent2.setAction(SETEMPTY);
					PendingIntent pendingIntent2 = PendingIntent.getBroadcast(ctx, 0, intent2, 0);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_down,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_4,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_5,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_6,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_7,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_8,pendingIntent2);
					
					if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up , 0 , false, taskList.get(0));
					}
					
					if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_mid , 0 , false, taskList.get(1));
					}
					
					// Full true marks a page with room left; ChangeDown will not move past it even
					// if the stored total says more items exist.
					SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
					SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4",  taskList.get(0).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_4",  taskList.get(1).id);
				}
				else if (taskList.size() == 3) {
					// Three tasks fill rows 1 to 3; rows 4 to 8 are bound to SETEMPTY and ids are
					// stored up to Third_5_4.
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
					
					remoteViews.setTextViewText(R.id.small_widget_ticker_8, "");
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_8, "");
					
					
					if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up , 0 , false, taskList.get(0));
					}
					
					if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_mid , 0 , false, taskList.get(1));
					}
					
					if (taskList.get(2).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_down , 0 , false, taskList.get(2));
					}
					
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);

					Intent intent2 = new Intent();
					intent2.setAction(SETEMPTY);
					PendingIntent pendingIntent2 = PendingIntent.getBroadcast(ctx, 0, intent2, 0);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_4,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_5,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_6,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_7,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_8,pendingIntent2);
					
					SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
					SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4",  taskList.get(0).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_4",  taskList.get(1).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_4",  taskList.get(2).id);
				
				} else if (taskList.size() == 4) {
					// Four tasks fill rows 1 to 4; rows 5 to 8 are bound to SETEMPTY and ids are
					// stored up to Four_5_4.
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
					
					remoteViews.setTextViewText(R.id.small_widget_ticker_8, "");
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_8, "");
					
					if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up , 0 , false, taskList.get(0));
					}
					
					if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_mid , 0 , false, taskList.get(1));
					}
					
					if (taskList.get(2).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_down , 0 , false, taskList.get(2));
					}
					
					if (taskList.get(3).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_4, "(待)"+taskList.get(3).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_4 , 0 , false, taskList.get(3));
					}
					
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
					Intent intent2 = new Intent();
					intent2.setAction(SETEMPTY);
					PendingIntent pendingIntent2 = PendingIntent.getBroadcast(ctx, 0, intent2, 0);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_5,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_6,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_7,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_8,pendingIntent2);
					SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
					
					SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4",  taskList.get(0).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_4",  taskList.get(1).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_4",  taskList.get(2).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_4",  taskList.get(3).id);

				} else if (taskList.size() == 5) {
					// Five tasks fill rows 1 to 5; rows 6 to 8 are bound to SETEMPTY and ids are
					// stored up to Five_5_4.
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
					
					remoteViews.setTextViewText(R.id.small_widget_ticker_8, "");
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_8, "");
					
					
					if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up , 0 , false, taskList.get(0));
					}
					
					if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_mid , 0 , false, taskList.get(1));
					}
					
					if (taskList.get(2).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_down , 0 , false, taskList.get(2));
					}
					
					if (taskList.get(3).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_4, "(待)"+taskList.get(3).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_4 , 0 , false, taskList.get(3));
					}
					
					if (taskList.get(4).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_5, "(待)"+taskList.get(4).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_5 , 0 , false, taskList.get(4));
					}
					
					
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
					Intent intent2 = new Intent();
					intent2.setAction(SETEMPTY);
					PendingIntent pendingIntent2 = PendingIntent.getBroadcast(ctx, 0, intent2, 0);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_6,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_7,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_8,pendingIntent2);
					SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
					
					SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4",  taskList.get(0).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_4",  taskList.get(1).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_4",  taskList.get(2).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_4",  taskList.get(3).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_5_4",  taskList.get(4).id);
				
				} else if (taskList.size() == 6) {
					// Six tasks fill rows 1 to 6; rows 7 and 8 are bound to SETEMPTY and ids are
					// stored up to Six_5_4.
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
					
					remoteViews.setTextViewText(R.id.small_widget_ticker_6,taskList.get(5).name);
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, taskList.get(5).endtime);
					
					remoteViews.setTextViewText(R.id.small_widget_ticker_7, "");
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, "");
					
					remoteViews.setTextViewText(R.id.small_widget_ticker_8, "");
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_8, "");
					
					
					if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up , 0 , false, taskList.get(0));
					}
					
					if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_mid , 0 , false, taskList.get(1));
					}
					
					if (taskList.get(2).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_down, 0 , false, taskList.get(2));
					}
					
					if (taskList.get(3).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_4, "(待)"+taskList.get(3).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_4 , 0 , false, taskList.get(3));
					}
					
					if (taskList.get(4).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_5, "(待)"+taskList.get(4).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_5 , 0 , false, taskList.get(4));
					}
					
					if (taskList.get(5).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_6, "(待)"+taskList.get(5).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_6 , 0 , false, taskList.get(5));
					}
					
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
					Intent intent2 = new Intent();
					intent2.setAction(SETEMPTY);
					PendingIntent pendingIntent2 = PendingIntent.getBroadcast(ctx, 0, intent2, 0);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_7,pendingIntent2);
					remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_8,pendingIntent2);
					SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", true);
					
					SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4",  taskList.get(0).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_4",  taskList.get(1).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_4",  taskList.get(2).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_4",  taskList.get(3).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_5_4",  taskList.get(4).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Six_5_4",  taskList.get(5).id);
			    	
				}else if (taskList.size() == 7) {
					
					// Seven tasks: unlike the smaller cases, all eight row layouts are shown here,
					// row 8 staying blank from the clearing above and bound to SETEMPTY at the end
					// of this case.
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);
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
					
					remoteViews.setTextViewText(R.id.small_widget_ticker_6,taskList.get(5).name);
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, taskList.get(5).endtime);
					
					remoteViews.setTextViewText(R.id.small_widget_ticker_7, taskList.get(6).name);
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, taskList.get(6).endtime);
					
					
					if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up , 0 , false, taskList.get(0));
					}
					
					if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_mid , 0 , false, taskList.get(1));
					}
					
					if (taskList.get(2).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_down , 0 , false, taskList.get(2));
					}
					
					if (taskList.get(3).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_4, "(待)"+taskList.get(3).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_4 , 0 , false, taskList.get(3));
					}
					
					if (taskList.get(4).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_5, "(待)"+taskList.get(4).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_5 , 0 , false, taskList.get(4));
					}
					
					if (taskList.get(5).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_6, "(待)"+taskList.get(5).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_6 , 0 , false, taskList.get(5));
					}
					
					if (taskList.get(6).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_7, "(待)"+taskList.get(6).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_7 , 0 , false, taskList.get(6));
					}
				
					// Seven or eight rows count as a full page: the down arrow gets its active
					// image and Full is cleared, so ChangeDown goes on to compare the stored total
					// with page*8.
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
					SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
					
					SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4",  taskList.get(0).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_4",  taskList.get(1).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_4",  taskList.get(2).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_4",  taskList.get(3).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_5_4",  taskList.get(4).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Six_5_4",  taskList.get(5).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Seven_5_4",  taskList.get(6).id);
			    	// Row 8 has no task in this case, so its text is bound to SETEMPTY after the
			    	// seven ids are stored.
			    	Intent intent2 = new Intent();
			    	intent2.setAction(SETEMPTY);
			    	PendingIntent pendingIntent2 = PendingIntent.getBroadcast(ctx, 0, intent2, 0);
			    	remoteViews.setOnClickPendingIntent( R.id.small_widget_ticker_8,pendingIntent2);
			    }else if (taskList.size() == 8) {
					
					// Eight tasks fill every row; no row is bound to SETEMPTY and all eight id
					// keys are written.
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);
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
					
					remoteViews.setTextViewText(R.id.small_widget_ticker_6,taskList.get(5).name);
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, taskList.get(5).endtime);
					
					remoteViews.setTextViewText(R.id.small_widget_ticker_7, taskList.get(6).name);
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, taskList.get(6).endtime);
					
					remoteViews.setTextViewText(R.id.small_widget_ticker_8, taskList.get(7).name);
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_8, taskList.get(7).endtime);
					
					
					if (taskList.get(0).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_up, "(待)"+taskList.get(0).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_up , 0 , false, taskList.get(0));
					}
					
					if (taskList.get(1).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "(待)"+taskList.get(1).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_mid , 0 , false, taskList.get(1));
					}
					
					if (taskList.get(2).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_down, "(待)"+taskList.get(2).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_down , 0 , false, taskList.get(2));
					}
					
					if (taskList.get(3).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_4, "(待)"+taskList.get(3).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_4 , 0 , false, taskList.get(3));
					}
					
					if (taskList.get(4).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_5, "(待)"+taskList.get(4).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_5 , 0 , false, taskList.get(4));
					}
					
					if (taskList.get(5).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_6, "(待)"+taskList.get(5).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_6 , 0 , false, taskList.get(5));
					}
					
					if (taskList.get(6).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_7, "(待)"+taskList.get(6).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_7 , 0 , false, taskList.get(6));
					}
					
					if (taskList.get(7).status == Const.STATUS.NORMAL_WAIT) {
						remoteViews.setTextViewText(R.id.small_widget_ticker_8, "(待)"+taskList.get(7).name);
						setOnClick(ctx,TaskEdit.class,remoteViews,R.id.small_widget_ticker_8 , 0 , false, taskList.get(7));
					}
				
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
					SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full", false);
					
					SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.First_5_4",  taskList.get(0).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Second_5_4",  taskList.get(1).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Third_5_4",  taskList.get(2).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Four_5_4",  taskList.get(3).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Five_5_4",  taskList.get(4).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Six_5_4",  taskList.get(5).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Seven_5_4",  taskList.get(6).id);
			    	SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Eight_5_4",  taskList.get(7).id);
			    }

			}
		}

		/**
		 * Binds a view to the CHANGEGROUP broadcast; only this helper passes FLAG_UPDATE_CURRENT.
		 * All the broadcast helpers use request code 0, and the PendingIntents stay distinct
		 * because their actions differ.
		 */
		private void setOnChangeGroupClick(Context context, AppWidgetManager appWidgetManager,RemoteViews remoteViews, int id) {
			Intent intent = new Intent();
			intent.setAction(CHANGEGROUP);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(id, pendingIntent);
		}

		/**
		 * Binds a view to the ChangeUp broadcast; fleshList calls this on every redraw, so the up
		 * arrow is always live and ChangeUp itself handles page 1.
		 */
		private void setOnChangeUpClick(Context context, AppWidgetManager appWidgetManager,RemoteViews remoteViews, int id) {
			Intent intent = new Intent();
			intent.setAction(ChangeUp);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			remoteViews.setOnClickPendingIntent(id, pendingIntent);
		}

		/**
		 * Binds a view to the ChangeDown broadcast; fleshList and ChangeDown may point the down
		 * arrow at SETEMPTY instead when no next page exists.
		 */
		private void setOnChangeDownClick(Context context, AppWidgetManager appWidgetManager,RemoteViews remoteViews, int id) {
			Intent intent = new Intent();
			intent.setAction(ChangeDown);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			remoteViews.setOnClickPendingIntent(id, pendingIntent);
		}
		
		/**
		 * Binds a view to any row action. The intent carries only the action, so the handler
		 * learns which row was tapped from the action string alone and reads that row's task id
		 * from SaPreference.
		 */
		private void setOnChangeClick(Context context, AppWidgetManager appWidgetManager,RemoteViews remoteViews, int id, String action) {
			Intent intent = new Intent();
			intent.setAction(action);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			remoteViews.setOnClickPendingIntent(id, pendingIntent);
		}
		
		/**
		 * Binds a view to open an activity. The page argument goes into the isTask extra (callers
		 * pass the group index or 0), the task into the task extra and flag into ISWIDGET, but
		 * flag is forced false for every view except the video button.
		 */
		private void setOnClick(Context context,Class<?> activity,RemoteViews remoteViews , int id ,  int page , boolean flag , Task task) {
			Intent intent = new Intent(context, activity);
			// The video button also gets the audioFlag action and extra; the action makes its
			// PendingIntent differ from the add button's, which opens the same AddTask class with
			// request code 0.
			if( id == R.id.big_widget_video ){
				intent.putExtra("audioFlag", true);
				intent.setAction("audioFlag");
			}
			else
				flag = false;
			
			intent.putExtra("isTask", page);
			intent.putExtra("ISWIDGET", flag);
			intent.putExtra("task", task);
			// Extras do not make PendingIntents distinct, so rows that carry a task use their view
			// id as request code; with request code 0 every row opening TaskEdit would share one
			// PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, task != null ? id : 0, intent, 134217728);
			remoteViews.setOnClickPendingIntent(id, pendingIntent);
		}
	       
	     /**
	      * One-shot timer task that puts a row back from its finish layout: rid is the normal
	      * layout, rid_finish the finish layout, and flag the preference key that a Chancel
	      * handler or setIsFinish sets true to cancel the restore.
	      */
	     public class ShowTime extends TimerTask 
	     {
	     RemoteViews remoteViews;
	     ComponentName cn;
	     AppWidgetManager wm;
	     int rid,rid_finish;
	     String flag;
	     Context context;
	     
	     public ShowTime(Context c,AppWidgetManager w,ComponentName ct,RemoteViews rr,int rr_id,int rr_id_finish,String flag_flag)
	     {
	    	 remoteViews = rr;
	    	 cn = ct;
	    	 wm = w;
	    	 rid = rr_id;
	    	 rid_finish = rr_id_finish;
	    	 flag = flag_flag;
	    	 context = c;
	     }     
	     
	     @Override
	     public void run()
	     {
	    	 // Cancels the outer class's sleep Timer, the one stored by the latest Finish handler
	    	 // on this instance, so it runs no further tasks.
	    	 sleep.cancel();
	     
	    	 // Still false means neither the row's Chancel nor a paging or group change happened
	    	 // in the three seconds; the normal layout is shown again and the saved RemoteViews
	    	 // pushed whole.
	    	 if( ! SaPreference.getBoolean(context, flag)) 
	    	 {
	    		 remoteViews.setViewVisibility(rid, View.VISIBLE);
	    		 remoteViews.setViewVisibility(rid_finish, View.GONE);
	    		 wm.updateAppWidget(cn, remoteViews);
	    	 }
	     }     
	     }
	     
	    
	     
	     /**
	      * Sets the finish flags of all eight rows to true so a ShowTime task still waiting
	      * does not restore a row after the page or group has changed under it.
	      */
	     private void setIsFinish(Context context){
	    	 	
	    	 	SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFirstFinish54", true);
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSecondFinish54", true);
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsThirdFinish54", true);
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFourFinish54", true);
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsFiveFinish54", true);
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSixFinish54", true);
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsSevenFinish54", true);
				SaPreference.setBoolean(context, "com.nd.android.todo.view.Widget.IsEightFinish54", true);
	    }
	     
	     /**
	      * Hides the finish layout of each of the eight rows; the normal layouts are left as they
	      * are.
	      */
	     private void setGone(RemoteViews remoteViews){
	    	
	    	 remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up_finish, View.GONE);
	    	 remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down_finish, View.GONE);
	    	 remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid_finish, View.GONE);
	    	 remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4_finish, View.GONE);
	    	 remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5_finish, View.GONE);
	    	 remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6_finish, View.GONE);
	    	 remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7_finish, View.GONE);
	    	 remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_8_finish, View.GONE);

	     }
	     
	     /**
	      * Shows the normal layout of all eight rows; setList and setSchList call it before
	      * filling the rows that have data.
	      */
	     private void setVisible(RemoteViews remoteViews) {

			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_up, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_down, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_4, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_5, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_6, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_7, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_8, View.VISIBLE);
		}
	     /**
	      * Draws schedule or reminder items into the rows. These rows only display: every row text
	      * is bound to SETEMPTY and no ids are stored. isbirthday is passed to setTime to choose
	      * how each start becomes the time text, and any exception from setTime goes up to
	      * fleshList.
	      */
	     private void setSchList(Context ctx, RemoteViews remoteViews, ArrayList<Schedule> schList , boolean isbirthday) throws Exception {  //日程
				
				
				setVisible(remoteViews);
				
				// One SETEMPTY PendingIntent is shared by all eight row texts, so no tap on a
				// schedule or reminder row reaches a Finish handler.
				Intent intent1 = new Intent();
				intent1.setAction(SETEMPTY);
				
				PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent1, 0);
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_mid, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_down, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_up, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_4, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_5, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_6, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_7, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.small_widget_ticker_8, pendingIntent);
				
				// Every row is cleared first, so rows past the list size stay blank.
				remoteViews.setTextViewText(R.id.small_widget_ticker_up, "" );
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
				
				remoteViews.setTextViewText(R.id.small_widget_ticker_mid, "" );
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, "" );
				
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
				
				
				// Two to eight items: each start is converted by setTime and written back into its
				// Schedule, then names and converted starts fill the rows. Seven and eight items
				// give the active down arrow and clear Full; two to six grey it and set Full true.
				if ( (! schList.isEmpty()) && schList.size() != 1) {
					if (schList.size() == 2) {

						// start is overwritten in place with the converted text, so later reads of
						// these Schedule objects see the time text, not the original value.
						schList.get(0).start = setTime(schList.get(0),isbirthday);
						schList.get(1).start = setTime(schList.get(1),isbirthday);

						remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start );
						remoteViews.setViewVisibility(R.id.widget_small_main_layout_left_mid, View.VISIBLE);
						
						remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
						SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",true);
						
					}else if (schList.size() == 7) {
						schList.get(0).start = setTime(schList.get(0),isbirthday);
						schList.get(1).start = setTime(schList.get(1),isbirthday);
						schList.get(2).start = setTime(schList.get(2),isbirthday);
						schList.get(3).start = setTime(schList.get(3),isbirthday);
						schList.get(4).start = setTime(schList.get(4),isbirthday);
						schList.get(5).start = setTime(schList.get(5),isbirthday);
						schList.get(6).start = setTime(schList.get(6),isbirthday);

						remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_down, schList.get(2).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_4, schList.get(3).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start );

						remoteViews.setTextViewText(R.id.small_widget_ticker_5, schList.get(4).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, schList.get(4).start );

						remoteViews.setTextViewText(R.id.small_widget_ticker_6, schList.get(5).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, schList.get(5).start );

						remoteViews.setTextViewText(R.id.small_widget_ticker_7, schList.get(6).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, schList.get(6).start );
						
						remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
						SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",false);
						
					}else if (schList.size() == 8) {
						schList.get(0).start = setTime(schList.get(0),isbirthday);
						schList.get(1).start = setTime(schList.get(1),isbirthday);
						schList.get(2).start = setTime(schList.get(2),isbirthday);
						schList.get(3).start = setTime(schList.get(3),isbirthday);
						schList.get(4).start = setTime(schList.get(4),isbirthday);
						schList.get(5).start = setTime(schList.get(5),isbirthday);
						schList.get(6).start = setTime(schList.get(6),isbirthday);
						schList.get(7).start = setTime(schList.get(7),isbirthday);

						remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_down, schList.get(2).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_4, schList.get(3).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start );

						remoteViews.setTextViewText(R.id.small_widget_ticker_5, schList.get(4).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, schList.get(4).start );

						remoteViews.setTextViewText(R.id.small_widget_ticker_6, schList.get(5).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, schList.get(5).start );

						remoteViews.setTextViewText(R.id.small_widget_ticker_7, schList.get(6).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_7, schList.get(6).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_8, schList.get(7).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_8, schList.get(7).start );
						
						remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.selector_arrow_down_wh);
						SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",false);
						
					}else if (schList.size() == 3) {
						schList.get(0).start = setTime(schList.get(0),isbirthday);
						schList.get(1).start = setTime(schList.get(1),isbirthday);
						schList.get(2).start = setTime(schList.get(2),isbirthday);

						remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_down, schList.get(2).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start );
						
						remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
						SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",true);
					}else if (schList.size() == 4) {
						schList.get(0).start = setTime(schList.get(0),isbirthday);
						schList.get(1).start = setTime(schList.get(1),isbirthday);
						schList.get(2).start = setTime(schList.get(2),isbirthday);
						schList.get(3).start = setTime(schList.get(3),isbirthday);

						remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_down, schList.get(2).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_4, schList.get(3).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start );
						
						remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
						SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",true);
					}else if (schList.size() == 5) {
							schList.get(0).start = setTime(schList.get(0),isbirthday);
							schList.get(1).start = setTime(schList.get(1),isbirthday);
							schList.get(2).start = setTime(schList.get(2),isbirthday);
							schList.get(3).start = setTime(schList.get(3),isbirthday);
							schList.get(4).start = setTime(schList.get(4),isbirthday);

							remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name );
							remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start );
							
							remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name );
							remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start );
							
							remoteViews.setTextViewText(R.id.small_widget_ticker_down, schList.get(2).name );
							remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start );
							
							remoteViews.setTextViewText(R.id.small_widget_ticker_4, schList.get(3).name );
							remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start );
							
							remoteViews.setTextViewText(R.id.small_widget_ticker_5, schList.get(4).name );
							remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, schList.get(4).start );
							
							remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
							SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",true);
					}else if (schList.size() == 6) {
						schList.get(0).start = setTime(schList.get(0),isbirthday);
						schList.get(1).start = setTime(schList.get(1),isbirthday);
						schList.get(2).start = setTime(schList.get(2),isbirthday);
						schList.get(3).start = setTime(schList.get(3),isbirthday);
						schList.get(4).start = setTime(schList.get(4),isbirthday);
						schList.get(5).start = setTime(schList.get(5),isbirthday);

						remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, schList.get(0).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_mid, schList.get(1).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_mid, schList.get(1).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_down, schList.get(2).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_down, schList.get(2).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_4, schList.get(3).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_4, schList.get(3).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_5, schList.get(4).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_5, schList.get(4).start );
						
						remoteViews.setTextViewText(R.id.small_widget_ticker_6, schList.get(5).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_6, schList.get(5).start );

						remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
						SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",true);
					}
				}else{
					// One item fills row 1, and its converted start is also saved under Time54
					// without changing the Schedule; zero items show a message that depends on the
					// page.
					if (schList.size() == 1) {

						remoteViews.setTextViewText(R.id.small_widget_ticker_up, schList.get(0).name );
						remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, setTime(schList.get(0),isbirthday));
						SaPreference.setString(ctx, "com.nd.android.todo.view.Widget.Time54", setTime(schList.get(0),isbirthday));
					}else{
						int page = SaPreference.getInt(ctx, "com.nd.android.todo.view.Widget.Page54");
						if( page > 1 )
						{
							remoteViews.setTextViewText(R.id.small_widget_ticker_up, "本页无数据显示，请往上翻页");
						}
						else
							remoteViews.setTextViewText(R.id.small_widget_ticker_up, "无数据显示");
						
					remoteViews.setTextViewText(R.id.small_widget_ticker_time_up, "");
					}
					
					// With zero or one item the down arrow is greyed and Full set true.
					remoteViews.setImageViewResource(R.id.big_widget_down, R.drawable.arrow_down_disable);
					SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Widget.Full",true);
				}

			}
		/**
		 * Turns a Schedule's start into the time-column text: "全天" for all-day items, the start
		 * unchanged for reminders, otherwise the HH:mm part of a start written as yyyy-MM-dd
		 * HH:mm. Example: a start whose time is 09:30 gives "09:30". The all-day test comes first,
		 * so it applies to reminders too; any exception from the parse goes to the caller.
		 */
		private String setTime(Schedule sch,boolean isbirthday) throws Exception{
			String time = "";
			if(sch.isfullday){
				time = "全天";
			}else{
				if(isbirthday){
					time = sch.start;
				}else{
					time = DateTimeFun.getFmtDate("HH:mm", DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", sch.start));
				}
			}
			return time;
		}
	     
	     /**
	      * Clears the name and time text of all eight rows; ChangeUp and ChangeDown call it before
	      * showing their placeholder.
	      */
	     private void setEmpty(RemoteViews remoteViews){
	    	 
	    	 remoteViews.setTextViewText(R.id.small_widget_ticker_up, "");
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
				
				remoteViews.setTextViewText(R.id.small_widget_ticker_8, "");
				remoteViews.setTextViewText(R.id.small_widget_ticker_time_8, "");
	     }
	     
}
