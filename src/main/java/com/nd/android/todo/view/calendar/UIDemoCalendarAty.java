/*
 * Runs a month calendar screen with a schedule list under it. Two cached month grids sit in a view
 * flipper and are swapped with slide animations. m_dateInfo holds the selected date, and flips,
 * grid taps, list scrolling, the date picker and the month broadcast all rewrite it. Each month
 * change ends in setCurrSelectedDate, which starts a SetSelectedDate thread to load that month's
 * rows into tmplist; mHandler then prepends, appends or replaces them in schlist and scrolls to
 * the selected date, and isLoading keeps one loader at a time. A floating add button lives in its
 * own window, tracked by popstate, and while the screen is resumed a Timer polls the sync thread
 * every five seconds and reloads the list once a sync has finished.
 */
package com.nd.android.todo.view.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.CalendarInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.android.common.DateSelecter;
import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.SchCalDataLoader;
import com.nd.android.todo.business.TodoSynThread;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.Title;
import com.nd.android.todo.ui.DatePopupWindow;
import com.nd.android.todo.ui.MyListView;
import com.nd.android.todo.view.AddSch;
import com.nd.android.todo.view.adapter.CalendarSchAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 美历
 */
public class UIDemoCalendarAty extends UIBaseAty implements View.OnClickListener, GestureDetector.OnGestureListener,
View.OnTouchListener, Animation.AnimationListener{

	/*状态栏按钮*/
	private TextView 	m_textDateN;						//农历日期
	private TextView	m_textDateG;						//公历日期
	
	/*Calendar控件*/
	private LinearLayout[]	  mCalendarGrid = new LinearLayout[2];	// 日历GridView
	/**
	 * Holds one inflated month view per cache slot; flips alternate between the children, so the
	 * view sliding out and the view being refilled are different ones.
	 */
	private NDViewFlipper		  m_Viewflipper;					// 日历控件所在ViewFlipper
	private View 			  mCurCalView;						// 当前calendar view
	/**
	 * Index of the flipper child now in use, set by setCurrentCalendarView; the grid and adapter
	 * that later calls act on are picked by it.
	 */
	private int				  m_nSelectItem = 0;				// 当前视图的选择项
	private CalendarWeekView 	  mCalendarWeekView;			//星期标题
	/**
	 * One adapter per cached view, built in InitCalendarView with the saved display settings;
	 * selection and today marking go through the one at m_nSelectItem.
	 */
	private CalendarAdapter []    m_calendarAdapter = new CalendarAdapter[VIEW_CACHE_COUNT];	// 日历GridView数据
	private CalendarSchAdapter	  m_schAdapter;
	
	/**
	 * Loaded on the first flip. Only the out animations get this activity as listener, so each
	 * flip reports its start and end here once.
	 */
	private Animation 		  m_AnimLeft_in	= null;				//日历翻页下一月动画
	private Animation 		  m_AnimLeft_out = null;
	private Animation 		  m_AnimRight_in = null;			//日历翻页上一月动画
	private Animation 		  m_AnimRight_out = null;
	
	/**
	 * Forty-two cells, six weeks of seven days, allocated once and rewritten by initDates for each
	 * month; cells outside the month carry day 0.
	 */
	private CalDateInfo[]		  m_ArrDateInfo;				// 日历数据信息
	/**
	 * Most paths change its fields in place; InitData and the list scroll callback replace the
	 * object with a new one.
	 */
	private DateInfo			  m_dateInfo;					// 当前用户设置的日期信息，包括公历农历二十四节气
	private LunarInfo			  m_lunarInfo;					//农历数据信息
	
	/**
	 * Starts at 0, so the first onResume applies the theme whenever the stored bkType, which
	 * defaults to 1, is not 0.
	 */
	private int 			  	mCurrThemeType = 0;				//当前主题类型
	private ConfigHelper 		mCfgHelper = null;	//配置辅助类
	private DatePopupWindow		mDatePw = null;
	
	/**
	 * Cleared at the end of the first onResume, so later resumes refresh the current calendar
	 * through ReshData while the first does not.
	 */
	private boolean				mbFirstIn = true;

	private static final int 	VIEW_CACHE_COUNT = 2;			// 日历视图缓存数量
	
	private boolean mbShowNl;	//是否显示农历
	private boolean mbShowJq;	//是否显示节气
	private boolean mbShowGL;	//是否显示公历与节日重叠的节日
	private int 	mPriorityJR;//节日优先级
	
	public static final String SER_KEY = "com.ralrazo.UICalendarAty.userInfo";	
	/**
	 * Handled by broadcastReceiver, which is registered only between onResume and onPause.
	 */
	public static final String ACTION_CURRENTMONTH_CONFIG = "com.ralrazo.action.CURRENT_MONTH";//日期设置
	
	/**
	 * Static hand-off from another screen: InitData consumes it on creation and onResume on each
	 * return, and both set it back to null so a date applies once.
	 */
	private  static DateInfo mCustomDate = null;
	
	/* 设置自定义日期*/
	public static void setCustomDate(DateInfo dateInfo) {
		mCustomDate = dateInfo;
	}
	
	/**
	 * Order matters: mCfgHelper must exist before InitData reads settings, and SetCtrl must look
	 * up the views and create the gesture detector before InitData builds the list, adapters and
	 * grids.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.calendar);
		mCfgHelper = ConfigHelper.getInstance(this.getApplicationContext());
		SetCtrl();  //设置控件
		InitData();	//设置数据
	}
	
	
	/**
	 * The runnable is posted through a view, so it runs on the main thread after attachment;
	 * setCurrSelectedDate then starts the loader for m_dateInfo's month, or does nothing if one is
	 * already running.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();		
		// 设置默认选择的日期(用postDelayed操作，防止子线程与主线程同时刷日历)
		m_textDateN.postDelayed(new Runnable() {					
			@Override
			public void run() {
				setCurrSelectedDate();
			}
		}, 100);
	}

	
	/**
	 * Undoes onPause: it shows the floating button again if it was hidden, re-registers the month
	 * broadcast, reapplies a changed theme, jumps to a date handed in through setCustomDate and
	 * reschedules the sync poll. Any exception is swallowed, so a failure part way leaves the
	 * later steps undone.
	 */
	@Override 
	protected void onResume() {	
		super.onResume(); 
		try {
			//判断popwindow是否在显示
			if(popstate == 2 )
			{
				showPopWindow();
			}
			registerActionReceive();	
			int nType = mCfgHelper.loadIntKey("bkType", 1);			
			if(nType != mCurrThemeType){
				mCurrThemeType = nType;
				changeTheme(nType);
			}
			// Only a handed-in date that differs in day, month or year causes a jump; an equal one
			// falls through to the refresh branch as if none was given.
			if(mCustomDate!=null && (m_dateInfo.year != mCustomDate.year || m_dateInfo.month != mCustomDate.month ||
					m_dateInfo.day != mCustomDate.day)){
				showDateCalendar(mCustomDate);
			}							
			else if(!mbFirstIn){
				// 重新刷新当前calendar
				ReshData();
			}
			mbFirstIn = false;
			// Cleared even when it was not used, so it cannot apply on a later resume.
			mCustomDate = null;	
			mCalendarWeekView.setWeekName();
			//重新启动后台同步
			if(timer == null){
				timer = new Timer();
			}
			if(timetask == null){
				timetask = new SynTask();
				// First poll after 1 s, then every 5 s. A cancelled java.util.Timer cannot take
				// new tasks, so onPause nulls both fields and they are recreated here.
				timer.schedule(timetask, 1000, 5000);
			}
			// When GlobalVar.isCalSchFlesh is set, the list is emptied and reloaded through
			// fleshUI.
			if(GlobalVar.isCalSchFlesh)
			{
				fleshUI();
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * The floating views are in the WindowManager, not in this activity's layout, so they are
	 * removed here; popstate 2 then tells onResume and the date picker's dismiss to show the
	 * button again.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		if(popstate == 1 && dropView != null)
		{
			windowManager.removeView(dropView);	
			popstate = 2;
		}
		if(popstate == 0 && addSchPop != null)
		{
			windowManager.removeView(addSchPop);	
			popstate = 2;
		}
		unregisterActionReceive();
		// The sync poll stops with the screen; onResume schedules a new one.
		if(timer != null){
			timer.cancel();
			timer = null;
			timetask = null;
		}
	}
	
	@Override
	public void finish()
	{	
		super.finish();
	}	
	
	
	@Override 
	protected void onDestroy()
	{
		super.onDestroy();		
	}
	
	public void registerActionReceive()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CURRENTMONTH_CONFIG);
		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	public void unregisterActionReceive()
	{
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch lets onPause finish even then.
		try{
			unregisterReceiver(broadcastReceiver);
		}
		catch(Exception e){
			
		}	
	}
	/**
	 * Jumps back to the system month when the shown month differs from today's in year or month; a
	 * different day in the same month is left alone.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {	
			String action = intent.getAction();
			if(action.equals(ACTION_CURRENTMONTH_CONFIG))
			{//当现在月份不是当前日历月份，那么重新设置当前显示日历.	
				CalendarInfo.getInstance();
				DateInfo today = CalendarInfo.GetSysDateInfo();				
				if(m_dateInfo.getYear() != today.getYear() ||
						m_dateInfo.getMonth() != today.getMonth())
				{						
					showDateCalendar(today);
				}				
			}
		}
	};
	
	/**
	 * 主题切换
	 */
	private void changeTheme(int nType)
	{
		
		// Theme 1 uses white header text, the 04 expansion icon and the old big-month color; any
		// other value uses tool_text, the 05 icon and the new color. The month color goes to the
		// shengxiaoId text of each flipper child, so both cached views match.
		Resources res = getResources();
		int iNumMonthColor = res.getColor(R.color.calendar_big_month_color_new);
		
		if(nType == 1){
			int iColor = res.getColor(android.R.color.white);
			m_textDateG.setTextColor(iColor);
			m_textDateN.setTextColor(iColor);
			m_textDateN.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_expansion_04, 0);
			iNumMonthColor = res.getColor(R.color.calendar_big_month_color_old);
		}else{
			int iColor = res.getColor(R.color.tool_text);
			m_textDateG.setTextColor(iColor);
			m_textDateN.setTextColor(iColor);
			m_textDateN.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_expansion_05, 0);
		}
		for(int i=0; i<m_Viewflipper.getChildCount(); i++){
			TextView tv = (TextView)m_Viewflipper.getChildAt(i).findViewById(R.id.shengxiaoId);
			tv.setTextColor(iNumMonthColor);
		}
		mCalendarWeekView.setThemeType(nType);
		
	}

	/**
	 * 设置控件及其点击等事件
	 */
	void SetCtrl(){
		// The detector takes this activity as its listener, so onFling below decides month flips
		// and collapse or expand. The list listeners are handed to static MyListView setters
		// before InitData looks up the list itself.
		m_Viewflipper	= (NDViewFlipper) findViewById(R.id.viewFlipper_main);
		m_textDateG	= (TextView)findViewById(R.id.calendarToolgongliid);
		m_textDateN	= (TextView)findViewById(R.id.calendarToolnongliid);
		mCalendarWeekView = new CalendarWeekView(this);
		m_textDateG.setOnClickListener(this);
		m_textDateN.setOnClickListener(this);
		m_gestureDetector = new GestureDetector(this);
		schlist = new ArrayList<ArrayList<Object>>();
		MyListView.setOnScroll(onscroll);
		MyListView.setonRefreshListener(onrefresh);
	}
	
	/**
	 * 数据初始化
	 */
	void InitData(){
		
		// m_dateInfo is set before anything that reads it; grid height, the grid and the lunar
		// header all use its year and month.
		if(mCustomDate != null){//设置前一个页面传过来的日期
			m_dateInfo = new DateInfo(mCustomDate);
			mCustomDate = null;
		}else{
			CalendarInfo.getInstance();
			m_dateInfo = 	CalendarInfo.GetSysDateInfo();				
		}	
		// Cells are allocated here only; initDates rewrites their fields for each month.
		m_ArrDateInfo	= new CalDateInfo[42];
		for(int i = 0 ; i < 42 ; i++){
			m_ArrDateInfo[i] = new CalDateInfo();
		}	
		//读取节日的配置数据	
		mPriorityJR = mCfgHelper.loadIntKey("jieriSingle", 0);
		mbShowJq = mCfgHelper.loadBooleanKey("jieriYouXianJQ", true);
		mbShowNl = mCfgHelper.loadBooleanKey("jieriYouXianNL", true);
		mbShowGL =  mCfgHelper.loadBooleanKey("jieriYouXianXL", true);
		
		// Two copies of one layout: loading becomes the list header, endloading is moved to the
		// footer when the list end is reached. The header shifts list positions by one, which is
		// why the selections below use i+1.
		loading = LayoutInflater.from(this).inflate(R.layout.schcal_list_more, null);	
		loading.findViewById(R.id.synicon).setVisibility(View.VISIBLE);
		endloading = LayoutInflater.from(this).inflate(R.layout.schcal_list_more, null);	
		endloading.findViewById(R.id.synicon).setVisibility(View.VISIBLE);
		schListView = (MyListView) findViewById(R.id.lvToDoList);		
		schListView.addHeaderView(loading);
		
		// The adapter wraps schlist itself, so the handler's in-place changes followed by
		// notifyDataSetChanged are what the list shows.
		m_schAdapter = new CalendarSchAdapter(this, schlist);
		schListView.setAdapter(m_schAdapter);
		
		InitCalendarView(); // 初始化日期控件
		setCurrentCalendarView(0); //设置当前的日历视图
		
		dropView = LayoutInflater.from(this).inflate(R.layout.calendar_showpop, null);	
				
		setCalendarGridHeight(0); //设置calendar高度	
		
		// Adds the floating add button at once, with popstate 0.
		showPopWindow();
		setMonthLunarInfo();// 设置农历数据

	}

	
	/**
	 * Rows of the schedule list; element 0 of each row is read as a Title whose yyyy-MM-dd date
	 * and type drive scrolling, selection and the loader's prepend or append choice.
	 */
	private ArrayList<ArrayList<Object>> schlist;
	private MyListView schListView;
	private Button addSchPop;
	private View dropView;
	private Timer timer;	//定时器
	private SynTask timetask;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private View loading;
	private View endloading;
	/**
	 * A horizontal fling flips a month only when it moves more than 80 px in x and its x velocity
	 * exceeds 200 px/s.
	 */
	private final int swipe_min_distance = 80;// 定义手势事件X轴滑动的最小距离
    private final int swipe_threshold_veloicty = 200;
    MyListView.OnRefreshListener onrefresh = new MyListView.OnRefreshListener(){
		@Override
		public void onRefresh() {
			
		}    	
    };
    /**
     * nowItem indexes schlist. Reaching index 0, or scrolling onto a row of another date, moves
     * the selected date to that row's date and keeps the calendar in step.
     */
    MyListView.OnScrollListener onscroll = new MyListView.OnScrollListener(){
		@Override
		public void ScrollforChange(int nowItem) {
			
			Title title = (Title) schlist.get(nowItem).get(0);
			
			// nowItem 0 is handled even when the date matches, because the top row is where the
			// previous month gets loaded.
			if(!m_dateInfo.getDateTime("yyyy-MM-dd").equals(title.date) || nowItem == 0){
				DateInfo info = new DateInfo(m_dateInfo);
				m_dateInfo = new DateInfo(DateTimeFun.getDateFromStr("yyyy-MM-dd", title.date));				
				
				// The flip uses isFling false, so m_dateInfo, already set from the row, is not
				// moved again; the direction comes from comparing the new and old dates.
				if(m_dateInfo.month != info.month){//如果月份不等了，就换月份
					if(m_dateInfo.month!=info.month){
						if(m_dateInfo.getDate().getTime() < info.getDate().getTime())//得到上一月
						{
							PreDate(false);
						}
						else
						{																	
							NextDate(false);//向后翻一页
						}
					}					
				}else{
					// At the top row within the same month, the date moves to the last day of the
					// previous month, with January going to December of the previous year and 1901
					// wrapping to 2049. When the list starts in the month just left, the loader
					// run at the flip's end finds the target month right before the first row and
					// prepends.
					if(nowItem == 0)
					{
						if(m_dateInfo.month == 1){	//当月份等于1
							if(m_dateInfo.year > 1901)
								m_dateInfo.year--;	//年减一
							else
								m_dateInfo.year = 2049;//否则直接跳到2049年
							m_dateInfo.month = 12;
						}else{
							m_dateInfo.month--;
						}
						m_dateInfo.day = DateTimeFun.getDaysOfMonth(m_dateInfo.getDateTime("yyyy-MM"));
						PreDate(false);
						m_calendarAdapter[m_nSelectItem].setSelected(m_dateInfo);					
						
					}
				}
				// In the collapsed one-week view the grid is rebuilt only when the new date falls
				// in another week.
				if(!isExpland && !DateTimeFun.isSameWeek(m_dateInfo.getDateTime("yyyy-MM-dd"), info.getDateTime("yyyy-MM-dd")))
				{
					setCalendarInfo();
				}
				m_calendarAdapter[m_nSelectItem].setSelected(m_dateInfo);	
				
			}
		}

		// Removing before adding keeps a single copy of the footer. NextDate(true) moves
		// m_dateInfo to the 1st of the next month; when that is the month right after the last
		// row, the loader run at the flip's end appends it.
		@Override
		public void ScrollforEnd() {
            schListView.removeFooterView(endloading);
            schListView.addFooterView(endloading);	
            NextDate(true);
		}	
    };
    
    /**
     * Checks the parent id against calendergridview, selects the day at the tapped position, then
     * scrolls the list to the first header row (type 0) with that date, one further down for the
     * list header.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.calendergridview: //选择日期
				try {
					CalDateInfo dateInfo = (CalDateInfo) m_calendarAdapter[m_nSelectItem].GetDateInfo(position);
					m_dateInfo.day = dateInfo.day;
					m_dateInfo.month = dateInfo.month;
					m_dateInfo.year = dateInfo.year;
					
					// Blank cells (day 0) and the already selected cell change neither the
					// selection nor the list position.
					if(dateInfo== null || dateInfo.day == 0 || dateInfo.isSelected())
					
						break;
					m_calendarAdapter[m_nSelectItem].setSelected(m_dateInfo);
					
					//在日程listview中跳转到指定的日期
					for(int i=0;i<schlist.size();i++)
					{
						Title title = (Title) schlist.get(i).get(0);
						if(title.date.equals(m_dateInfo.getDateTime("yyyy-MM-dd")) && title.type==0)
						{	
							schListView.setSelection(i+1);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		    default:
		    	break;
			}
		}
    	
    };
    
    /**
     * True while the grid shows its week rows in full; an upward fling sets it false and a
     * downward one near the list top sets it back.
     */
    private boolean isExpland = true;
    
    /**
     * Runs on the main thread and merges tmplist into schlist as the loader asked: 0 prepends, 1
     * appends, 2 replaces the list. Each case then scrolls to rows whose date equals the selected
     * date; the loop does not stop at a match, so the last matching row wins.
     */
    Handler mHandler = new Handler()
   	{
       	@Override
       	public void handleMessage(android.os.Message msg) {
       		super.handleMessage(msg);
           	switch (msg.what) {   
       		case 0:  
        		schlist.addAll(0, tmplist);
         		m_schAdapter.notifyDataSetChanged();
         		for(int i=0;i<schlist.size();i++)
        		{
        			ArrayList<Object> al = schlist.get(i);
        			Title title = (Title) al.get(0);
        			if(title.date.equals(m_dateInfo.getDateTime("yyyy-MM-dd")))
        			{
        				schListView.setSelection(i+1);
        			}
        		}
 				break;
       		case 1:   
       			schlist.addAll(tmplist);
       			m_schAdapter.notifyDataSetChanged();
       			for(int i=0;i<schlist.size();i++)
        		{
        			ArrayList<Object> al = schlist.get(i);
        			Title title = (Title) al.get(0);
        			if(title.date.equals(m_dateInfo.getDateTime("yyyy-MM-dd")))
        			{
        				schListView.setSelection(i+1);
        			}
        		}
       			
       			break;
       		case 2:
       			schlist.clear();
       			schlist.addAll(tmplist);
       			m_schAdapter.notifyDataSetChanged();
       			for(int i=0;i<schlist.size();i++)
        		{
        			ArrayList<Object> al = schlist.get(i);
        			Title title = (Title) al.get(0);
        			if(title.date.equals(m_dateInfo.getDateTime("yyyy-MM-dd")))
        			{
        				schListView.setSelection(i+1);
        			}
        		}
       			break;
       		default:
       			break;
       		}
       	};
   	};
   	/**
   	 * Set on the main thread before a loader starts and cleared by a runnable the loader posts to
   	 * mHandler after its message.
   	 */
   	private boolean isLoading = false;
   	/**
   	 * Hand-off buffer: the loader thread fills it and mHandler copies it into schlist.
   	 */
   	ArrayList<ArrayList<Object>> tmplist = new ArrayList<ArrayList<Object>>();
   	/**
   	 * Loads the schedule month of the given date into tmplist off the main thread, then hands the
   	 * merge to mHandler. isLoading, set before the start, stops a second loader from starting
   	 * while one is running or its result waits to be merged.
   	 */
   	private class SetSelectedDate extends Thread
	{
		private DateInfo date;
		
		private SetSelectedDate(DateInfo date)
		{
			this.date = date;
		}
		
		@Override
		public void run() {
			super.run();
			Message msg = mHandler.obtainMessage();
			// With rows present, a load happens only when the target date lies outside the
			// first-to-last row range; inside it, no message is sent and only isLoading is reset.
			if(!schlist.isEmpty())
			{
				Title title_1 = (Title) schlist.get(0).get(0);
				Title title_end = (Title) schlist.get(schlist.size()-1).get(0);
				if(!DateTimeFun.isBetweenDate(title_1.date, title_end.date, date.getDateTime("yyyy-MM-dd"))){
					// Month before the first row's date, taken as the yyyy-MM prefix. Example:
					// rows from month 5 to month 6 and a target in month 4 give what 0, a target
					// in month 7 gives what 1, and a target in month 9 gives what 2.
					String month1 = DateTimeFun.getDayForAnMonth(DateTimeFun.getDateFromStr("yyyy-MM-dd", 
							title_1.date), -1, "yyyy-MM-dd").substring(0, 7);
					String nowmonth = date.getDateTime("yyyy-MM");
					if(month1.equals(nowmonth))//向前滑动一个月
					{		
						tmplist.clear();
						SchCalDataLoader.getInstance().loadAllNext(tmplist,date.getDateTime("yyyy-MM"));
						msg.what = 0;
        				msg.sendToTarget();
					}else{
						String month_end = DateTimeFun.getDayForAnMonth(DateTimeFun.getDateFromStr("yyyy-MM-dd", 
								title_end.date), 1, "yyyy-MM-dd").substring(0, 7);
						if(month_end.equals(nowmonth))//向后滑动一个月
						{	
							tmplist.clear();
							SchCalDataLoader.getInstance().loadAllNext(tmplist,date.getDateTime("yyyy-MM"));
							msg.what = 1;
		    				msg.sendToTarget();
						}else{
							tmplist.clear();
							SchCalDataLoader.getInstance().loadAllNext(tmplist,date.getDateTime("yyyy-MM"));
							msg.what = 2;
		    				msg.sendToTarget();
						}
					}
				}				
			}else{
				
				// An empty list, as fleshUI leaves it, takes the replace path.
				tmplist.clear();
				SchCalDataLoader.getInstance().loadAllNext(tmplist,date.getDateTime("yyyy-MM"));
				msg.what = 2;
				msg.sendToTarget();
			}			
			// Cleared on the main thread after the merge, so no loader refills tmplist before it.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					isLoading = false;
				}
			});
		}
		  		
	}
   	
   	/**
	 * 选择日期后显示对应的日历
	 */
    private DateSelecter.OnDlgListener onSetStartDateByRepeat=new DateSelecter.OnDlgListener() {
		@Override
		public void SelectDate(int dateType, Date date) {
			DateInfo info = new DateInfo(date);
			showDateCalendar(info);
			if(popstate == 2)
			{
				showPopWindow();
			}			
		}
	};

	private ArrayList<Object> schDayList = new ArrayList<Object>();
	/**
	 * 0: the small add button is in the window manager; 1: dropView is there instead; 2: neither,
	 * hidden by onPause or the date picker. Removal code checks it so removeView is called only on
	 * the view that was added.
	 */
	private int popstate = 0;
	/**
	 * 设置点击时的日期信息
	 * @param v	视图
	 * @param date	日期信息
	 */
	private void ShowSetDatePopWnd(View v, Date date){
		// The popup and its two buttons are built once and reused; each call loads m_dateInfo into
		// it before showing it at the bottom.
		if(mDatePw == null ){
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(R.layout.todo_schtime_select, null, false);
			mDatePw = new DatePopupWindow(dialogView, 1, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			mDatePw.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendardatectrl));
			mDatePw.setFocusable(true);
			mDatePw.setAnimationStyle(R.style.PopupAnimation);
			Button btnSetdateId = (Button) dialogView.findViewById(R.id.pop_select_btn_ok);
			btnSetdateId.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {		
					// Dismissing first runs the dismiss listener, which restores the floating
					// button, before the calendar jumps to the picked date.
					mDatePw.dismiss();
					showDateCalendar(mDatePw.GetDateSeleDateInfo());		
			}});
			Button btnSetTodaydateId = (Button) dialogView.findViewById(R.id.pop_select_btn_today);
			btnSetTodaydateId.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {			
					mDatePw.dismiss();
					// The picker is reset to today before its date is read.
					mDatePw.SetToday();
					showDateCalendar(mDatePw.GetDateSeleDateInfo());					
				}});
		}
		
		mDatePw.SetDateInfo(m_dateInfo);
		mDatePw.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, PubFunction.dip2px(UIDemoCalendarAty.this, 0.0f));
		// Set again on each call; the new listener replaces the previous one.
		mDatePw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(popstate == 2)
					showPopWindow();
				
			}
		});
		// The floating views are taken down while the picker is open; popstate 2 lets the dismiss
		// listener bring the button back.
		if(popstate == 1 && dropView != null)
		{
			windowManager.removeView(dropView);	
			popstate = 2;
		}
		if(popstate == 0 && addSchPop != null)
		{
			windowManager.removeView(addSchPop);	
			popstate = 2;
		}
	}
	
	/**
	 * 下载节假日信息
	 */
	private void downHolidayInfos()
	{
		// MainPro.downHolidayInfos runs on a new thread rather than the main thread; only its
		// boolean result is checked.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(MainPro.downHolidayInfos())
				{
					m_textDateN.postDelayed(new Runnable() {					
						@Override
						public void run() {
						}
					}, 2000);
				}
			}
		}).start();
	}
	
	/**
	 * Heights come from the grid's unconstrained measured height h: collapsed is h plus 3 grid
	 * spacings, expanded is h times the row count from getColumnForCalender plus 7 spacings plus
	 * 25 px. Example: h 60, 5 rows and spacing 4 give 60*5 + 28 + 25 = 353. Slots from index 1 get
	 * the expanded formula with +5, and the flipper takes the collapsed height or its own measured
	 * height. Errors are printed, not thrown.
	 */
	private void setCalendarGridHeight(int type)
	{
		try {
			View view = mCalendarGrid[m_nSelectItem];
			
			view.measure(0, 0);			
			
			int coulmn = DateTimeFun.getColumnForCalender(m_dateInfo.year,m_dateInfo.month);
			int height;
			if(!isExpland)
				height = view.getMeasuredHeight()+(int) getResources().getDimension(R.dimen.cal_grid_spacing)*3;
			else
				height = view.getMeasuredHeight()*coulmn+(int) (getResources().getDimension(R.dimen.cal_grid_spacing)*7)+25;
			
			ViewGroup.LayoutParams lp = mCalendarGrid[m_nSelectItem].getLayoutParams();
			lp.height = height;
			mCalendarGrid[m_nSelectItem].setLayoutParams(lp);
			for(int i=1;i<VIEW_CACHE_COUNT;i++)
			{
				ViewGroup.LayoutParams lp1 = mCalendarGrid[i].getLayoutParams();
				lp1.height = view.getMeasuredHeight()*coulmn+(int) (getResources().getDimension(R.dimen.cal_grid_spacing)*7)+5;
				mCalendarGrid[i].setLayoutParams(lp1);
			}
			View v = getParent().getWindow().findViewById(android.R.id.tabcontent);
			int total = v.getMeasuredHeight();
			View title = findViewById(R.id.rlTitle);
			title.measure(0, 0);
			int h1 = title.getMeasuredHeight();
			int i = total - h1;
			m_Viewflipper.measure(0, 0);
			if(!isExpland)
			{
				ViewGroup.LayoutParams lp1 = m_Viewflipper.getLayoutParams();
				lp1.height = height;
				m_Viewflipper.setLayoutParams(lp1);
			}
			else
			{
				int fheight = m_Viewflipper.getMeasuredHeight();
				ViewGroup.LayoutParams lp1 = m_Viewflipper.getLayoutParams();
				lp1.height = fheight;
				m_Viewflipper.setLayoutParams(lp1);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 设置当前的日历视图
	 */
	void setCurrentCalendarView(int i){
		// Only moves the index; the flipper is advanced separately by showNext or showPrevious.
		m_nSelectItem = i;
		mCurCalView = (View)m_Viewflipper.getChildAt(m_nSelectItem);
	}
	
	/**
	 * 初始化subView
	 */
	void InitCalendarView(){

		// Inflates VIEW_CACHE_COUNT month views with attachToRoot false and adds each to the
		// flipper, pairing each with an adapter set to Sunday-first and to the saved holiday,
		// solar-term, lunar and theme settings.
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int iTheme = mCfgHelper.loadIntKey("bkType", 1);
	
		for(int i=0; i < VIEW_CACHE_COUNT; i++){
			
			View vieItem = inflater.inflate(R.layout.demo_calender, m_Viewflipper,false);//设置相应的calender格式布局
			mCalendarGrid[i] = (LinearLayout) vieItem.findViewById(R.id.calendergridview);
			m_Viewflipper.addView(vieItem); //添加视图
				
			CalendarAdapter calendarAdapter = new CalendarAdapter(this);
			calendarAdapter.SetSundayFirst(true); //以周日为开始
			calendarAdapter.setJieRiPriority(mPriorityJR);
			calendarAdapter.setShowJieQi(mbShowJq);
			calendarAdapter.setShowNongLi(mbShowNl);
			calendarAdapter.setShowGongLi(mbShowGL);
			calendarAdapter.setThemeType(iTheme);			
			
			m_calendarAdapter[i] = calendarAdapter;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.calendarToolgongliid:
			case R.id.calendarToolnongliid:
				ShowSetDatePopWnd(v, DateTimeFun.getDateFromStr("yyyy-MM-dd",m_dateInfo.getDateTime("yyyy-MM-dd")));//点击年月日
				break;
			// These ids are in dropView, whose items get this activity as click listener in
			// showPopWindow; both open AddSch, the remind one with POINTREMIND true.
			case R.id.add_sch://添加日程
				Intent intent = new Intent(this, AddSch.class);
				startActivity(intent);
				break;
			case R.id.add_remind://添加提醒
				intent = new Intent(this, AddSch.class);
				intent.putExtra("POINTREMIND", true);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 设置月历信息
	 */
	private void setMonthLunarInfo(){

		// Sets the two header texts: the Gregorian year and month from m_dateInfo, and the lunar
		// ganzhi year with an optional leap mark and the lunar month name.
		CalendarInfo.getInstance();
		DateInfo currDt = CalendarInfo.GetSysDateInfo();
		DateInfo luDateInfo = new DateInfo(m_dateInfo);
		//当切换日期时候，根据所选日期取得农历信息，如果所选日期是当前月
		//要以当前日期计算农历信息，否则以15号计算。
		if (luDateInfo.year == currDt.year && luDateInfo.month == currDt.month) {
			luDateInfo.day = currDt.day;
		} else {
			luDateInfo.day = 15; // 以15号计算农历信息。
		}
		m_lunarInfo = CalendarInfo.getInstance().GetLunarInfoByYanLi(luDateInfo);
		
		StringBuilder sb = new StringBuilder();
		sb.append(m_dateInfo.year).append("年").append(m_dateInfo.month).append("月");
		m_textDateG.setText(sb.toString());
		
		sb.delete(0, sb.length());
		sb.append(m_lunarInfo.tiangan).append(m_lunarInfo.dizhi).append("年\n");
		if(m_lunarInfo.isLeepMonth()){
			sb.append("闰");
		}
		sb.append(m_lunarInfo.monthname).append("月");
		m_textDateN.setText(sb.toString());
	}
	
	/**
	 * 设置默认选择的日期
	 */
	private void setCurrSelectedDate(){
		// Uses the system date when m_dateInfo is not set yet. A call while a load runs is
		// dropped, not queued: the thread is built but never started.
		if(m_dateInfo == null){
			CalendarInfo.getInstance();
			m_dateInfo = CalendarInfo.GetSysDateInfo();			
		}
		SetSelectedDate selectthread = new SetSelectedDate(m_dateInfo);
		if(!isLoading)
		{
			isLoading = true;
			selectthread.start();
		}		
	}
	
	
	/**
	 * 日期控件显示时的日期
	 * @param dateInfo
	 */
	void showDateCalendar(DateInfo dateInfo){
		// Copies only year, month and day into the existing m_dateInfo, keeping its hour and
		// minute; then height, grid, header texts and schedule load follow in that order.
		m_dateInfo.year = dateInfo.year;
		m_dateInfo.month= dateInfo.month;
		m_dateInfo.day= dateInfo.day;
		setCalendarGridHeight(0);
		setCalendarInfo(); // 设置月历数据			
		setMonthLunarInfo();// 设置农历数据
		setCurrSelectedDate(); //设置所选日期
	}
	
	/**
	 * 设置月历信息
	 */
	void setCalendarInfo(){
		// Fills the grid at m_nSelectItem with six new horizontal rows of seven inflated cells,
		// each cell showing the day number of its matching m_ArrDateInfo entry.
		initDates();
		mCalendarGrid[m_nSelectItem].removeAllViews(); // the six rows of the month shown before
		
		for (int i = 0; i < 6;i++) { //6行7列
			LinearLayout ln_tmp = new LinearLayout(this);
			ln_tmp.setOrientation(LinearLayout.HORIZONTAL);
			
			for (int j = 0; j < 7;j++) {
				
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		View child =  vi.inflate(R.layout.caleadaritemcon, null);
	    		TextView tvDay = (TextView)child.findViewById(R.id.ItemnumberId);
	    		TextView view = (TextView)child.findViewById(R.id.ItemNongliId);
	    		tvDay.setText(m_ArrDateInfo[i*7+j].day+"");	    		
				ln_tmp.addView(child);
			}

			mCalendarGrid[m_nSelectItem].addView(ln_tmp);
		}
	}
	
	/**
	 * 初始化日历数据信息
	 */
	private void initDates() {	
		
		// Both values are read for the year and month of m_dateInfo; the weekday is the 1st's, not
		// the selected day's.
		DateInfo first = new DateInfo(m_dateInfo);
		first.day = 1;
		int m_nMonthCount = CalendarInfo.getInstance().GetMonthData(m_dateInfo.year, m_dateInfo.month);
		int m_nWeekFirst = CalendarInfo.getInstance().DayOfWeekFlag(first);
		
		// Day 1 goes in cell nWeek-1 and cell i holds day i - nWeek + 2 while inside the month.
		// Example: a flag of 3 and 30 days put days 1 to 30 in cells 2 to 31 and day 0 elsewhere;
		// a flag of 0 becomes 7, placing day 1 in cell 6.
		int nWeek = m_nWeekFirst; 
		if(nWeek == 0) //周天为第一天			
			nWeek = 7; //Java星期天是当做一个星期的第一天
		
		int isize = m_ArrDateInfo.length;
		for (int i = 0; i < isize; i++) {
			CalDateInfo c = m_ArrDateInfo[i];
			// Every cell starts unselected on each rebuild.
			c.setSelected(false);

			if (nWeek-1 <= i && i < m_nMonthCount + nWeek -1) {
				c.year = m_dateInfo.year;
				c.month = m_dateInfo.month;
				c.day = i - nWeek + 2;
				c.hour = m_dateInfo.hour;
				c.minute = m_dateInfo.minute;
			} else {
				c.day = 0;
			}
		}
	}
	
	/**
	 * 日历翻到下一月
	 * @param isFling 手势判断
	 */
	void NextDate(boolean isFling){
		// isFling true moves m_dateInfo to the 1st of the next month; false keeps it, for callers
		// that set it already. The index moves to the incoming child before showNext, so the
		// refill posted by onAnimationStart lands in the view sliding in; with two views the index
		// goes 0, 1, 0.
		if(m_AnimLeft_in == null){
			m_AnimLeft_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		}
		if(m_AnimLeft_out == null){
			m_AnimLeft_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
			m_AnimLeft_out.setAnimationListener(this);
		}
		
		m_Viewflipper.setInAnimation(m_AnimLeft_in); 
		m_Viewflipper.setOutAnimation(m_AnimLeft_out);	

		int nCount = m_Viewflipper.getDisplayedChild(); //得到当前屏, 从0开始
		int iItem = (nCount + 1) % VIEW_CACHE_COUNT; //得到下一屏

		setCurrentCalendarView(iItem);
		if(isFling){//只有手势翻页时才修改日期信息
			NextDateInfo();
		}
		m_Viewflipper.showNext(); //当前屏到下一屏
		setCalendarGridHeight(0);
	}

	/**
	 * 日历翻到上一月
	 * @param isFling 手势判断
	 */
	void PreDate(boolean isFling){
		// Mirror of NextDate with the right-hand animations; adding VIEW_CACHE_COUNT keeps the
		// modulo non-negative, so from child 0 it gives 1.
		if(m_AnimRight_in == null){
			m_AnimRight_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		}
		if(m_AnimRight_out == null){
			m_AnimRight_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
			m_AnimRight_out.setAnimationListener(this);
		}
		
		m_Viewflipper.setInAnimation(m_AnimRight_in);
		m_Viewflipper.setOutAnimation(m_AnimRight_out);
				
		int nCount = m_Viewflipper.getDisplayedChild(); //得到当前屏, 从0开始
		int iItem = (nCount - 1 + VIEW_CACHE_COUNT) % VIEW_CACHE_COUNT; //得到前一屏
		if(isFling){
			PrvDateInfo();
		}		
		setCurrentCalendarView(iItem); //设置当前calendar view
		m_Viewflipper.showPrevious();	 //当前屏到前一屏	
		setCalendarGridHeight(0);
	}
	
	/** 设置前一月的日期信息 */
	private void PrvDateInfo(){
		//翻页到前一个年或者月时，同时修改m_dateInfo的year和month字段
		if(m_dateInfo.month==1){
			// Going back from January 1901 wraps to December 2049; any other January goes to
			// December of the year before.
			if(m_dateInfo.year > 1901){
				m_dateInfo.year --;
			}else{
				//循环到2049
				m_dateInfo.year = 2049;
			}
			m_dateInfo.month = 12;
		}else{
			m_dateInfo.month --;
		}
		
		m_dateInfo.day = 1;//显示日期为1号			
	}
	
	/** 设置下个月的日期信息 */
	private void NextDateInfo(){
		//翻页到下一个年或者月时，同时修改m_dateInfo的year和month字段
		if(m_dateInfo.month==12){
			// Going forward from December 2049 wraps to January 1900.
			if(m_dateInfo.year < 2049){
				m_dateInfo.year ++;
			}else{
				m_dateInfo.year = 1900;
			}				
			m_dateInfo.month = 1;
		}else{
			m_dateInfo.month ++;
		}

		m_dateInfo.day = 1;//显示日期为1号;
	}
	
	/**
	 * Header texts and the schedule load run 200 ms after the slide ends, when m_dateInfo already
	 * holds the new month.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		//动画结束后再修改农历信息
		m_Viewflipper.postDelayed(new Runnable() {
			@Override
			public void run() {
				setMonthLunarInfo();
				setCurrSelectedDate();
			}
		}, 200); 
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	/**
	 * The incoming grid is rebuilt 20 ms after the slide starts; m_nSelectItem already points at
	 * it.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		
		//动画开始时候再设置月历数据
		m_Viewflipper.postDelayed(new Runnable() {
			@Override
			public void run() {
				setCalendarInfo(); 
			}
		}, 20); 
	}
	
	//Touch event
	private GestureDetector m_gestureDetector;
	/**
	 * Touches that no child consumed reach the detector here as well and are always reported as
	 * handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		m_gestureDetector.onTouchEvent(event);
		return true;
	}
	
	/**
	 * The detector sees every touch before the views do; a fling it reports as handled, a
	 * horizontal month flip, is not passed on to the list or grid.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(m_gestureDetector.onTouchEvent(ev)){ //手势已处理则不再分发事件
			return true;
		}else{
			return super.dispatchTouchEvent(ev);
		}
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(e1 == null || e2 ==null){
			return false;
		}
		float fXs = e2.getX() - e1.getX();
		float fys = e2.getY()-e1.getY();
		if(Math.abs(fys)<=Math.abs(fXs))
		{
            if ( Math.abs(velocityX) > swipe_threshold_veloicty )
            {
			if (fXs > swipe_min_distance)	{
				PreDate(true);
				//再在日程listview中跳转到当前日期
				for(int i=0;i<schlist.size();i++)
				{
					ArrayList<Object> al = schlist.get(i);
					Title title = (Title) al.get(0);
					if(title.date.equals(m_dateInfo.getDateTime("yyyy-MM-dd")))
					{
						schListView.setSelection(i+1);
					}
				}					
				return true;
			} else if (-fXs > swipe_min_distance) {
				NextDate(true);
				m_calendarAdapter[m_nSelectItem].setSelected(m_dateInfo);
				//再在日程listview中跳转到当前日期
				for(int i=0;i<schlist.size();i++)
				{
					ArrayList<Object> al = schlist.get(i);
					Title title = (Title) al.get(0);
					if(title.date.equals(m_dateInfo.getDateTime("yyyy-MM-dd")))
					{
						schListView.setSelection(i+1);
					}
				}
				return true;
			}  
            }
		}
		else
		{
			if( fys<0 && isExpland)
			{
				isExpland = false;
				setCalendarGridHeight(1);
				setCalendarInfo();
				m_calendarAdapter[m_nSelectItem].setSelected(m_dateInfo);
			}
			else if(fys>=0&&!isExpland)
			{				
				if(e1.getY()<(schListView.getTop()+48))
				{				
					isExpland = true;
					setCalendarGridHeight(2);
					setCalendarInfo();
					m_calendarAdapter[m_nSelectItem].setSelected(m_dateInfo);
				}
			}			
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Request code 5 refreshes the current month view.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:
			ReshData();
		default:
			break;
		}
	}

	/**
	 * 重新刷新当前显示的calendar
	 */
	void ReshData(){
		// Marks today in the current adapter, then runs the day task refresh.
		m_calendarAdapter[m_nSelectItem].setTodayItem();	
		refreshDayTaskInfo();
	}
	
	private void refreshDayTaskInfo(){
		
	}
	

	/**
	 * Grid heights are recomputed on every focus change, whether gained or lost.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		setCalendarGridHeight(0);		
	}
	//显示popwindow和添加日程提醒按钮
	public void showPopWindow()
	{		
		// Adds a non-focusable button window at the top right: x is 50 px in from the right edge
		// and y is the display height minus 206, e.g. 800 gives 594. Each call creates a new
		// Button and LayoutParams. Clicking it removes the button and adds dropView with the same
		// params resized to 300 by 70, setting popstate to 1.
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.RIGHT;
		
		Display display = getWindowManager().getDefaultDisplay();
		windowParams.x = 50;
		windowParams.y = display.getHeight()-56-150;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.alpha = 1.0f;
		windowParams.windowAnimations = 0;
		windowParams.format = PixelFormat.RGBA_8888;
		addSchPop = new Button(this);
		addSchPop.setBackgroundResource(R.drawable.selector_addschbtn);
		windowManager = (WindowManager) getSystemService(UIDemoCalendarAty.WINDOW_SERVICE);
		windowManager.addView(addSchPop, windowParams);
		popstate = 0;
		addSchPop.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) 
			{
				windowManager.removeView(v);			
				windowParams.width = 300;
				windowParams.height = 70;
				TextView addsch = (TextView)dropView.findViewById(R.id.add_sch);
				addsch.setOnClickListener(UIDemoCalendarAty.this);
				TextView add_remind = (TextView)dropView.findViewById(R.id.add_remind);
				add_remind.setOnClickListener(UIDemoCalendarAty.this);
				popstate = 1;
				windowManager.addView(dropView, windowParams);				
			}
		}); 
	}
	/**
	 * Gets SynTask's message 1 on the main thread when no sync is running: it hides the progress
	 * bar and, if a running sync was seen since the last such message, reloads the list once and
	 * clears isSyn.
	 */
	Handler stophandler = new Handler(){
  		@Override
  		public void handleMessage(Message msg) {
  			if (msg.what ==1){
  				setProgressBarVisibility(false);
  				if(isSyn)
  					fleshUI();
  				isSyn = false;
  			}
  		}
  	};
  	public boolean isSyn = false;
  	/**
  	 * Runs on the Timer thread every 5 s. While the sync thread reports started it only sets
  	 * isSyn; otherwise it messages stophandler, so a sync is noticed while it runs and acted on
  	 * once it stops.
  	 */
  	private class SynTask extends TimerTask{
		@Override
		public void run() {
			try {
				if(TodoSynThread.getIntance(UIDemoCalendarAty.this).isStart())
				{
					if(!isSyn)
					isSyn = true;
								
				}else{
					Message msg = new Message();
	  				msg.what = 1;
	  				stophandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
  		
  	}
  	
  	/**
  	 * Empties schlist and notifies the adapter before starting the loader, so the loader takes its
  	 * replace path; if a load is already running, nothing changes, not even the list.
  	 */
  	private void fleshUI(){
			SetSelectedDate selectthread = new SetSelectedDate(m_dateInfo);
			if(!isLoading)
			{
				schlist.clear();
				m_schAdapter.notifyDataSetChanged();
				isLoading = true;
				selectthread.start();
			}
		}
}
