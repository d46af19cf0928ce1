/*
 * Shows a month calendar with a panel listing the selected day's schedules, and can switch to a
 * scrolling list of schedules grouped by date. Two cached grid pages in the view flipper take
 * turns on swipes. A fling calls PreDate or NextDate, which steps m_dateInfo by one month and
 * switches the active adapter index; the flip animation's callbacks then reload the grid, the
 * lunar header and the day panel. Schedules load on worker threads into shared lists and come back
 * through mHandler messages 0 to 3. Two floating windows added through WindowManager offer
 * add-schedule and add-reminder actions, and popstate records whether they are attached.
 */
package com.nd.android.todo.view.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.CalendarInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;
import com.nd.android.common.DateSelecter;
import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.SchCalDataLoader;
import com.nd.android.todo.business.TodoSynThread;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Title;
import com.nd.android.todo.ui.AnimationController;
import com.nd.android.todo.ui.DatePopupWindow;
import com.nd.android.todo.ui.MyListView;
import com.nd.android.todo.view.AddSch;
import com.nd.android.todo.view.SchView;
import com.nd.android.todo.view.adapter.CalendarSchAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 本地日历窗口
 */
public class UICalendarAty extends UIBaseAty implements OnClickListener, OnGestureListener, OnTouchListener,
		AnimationListener {
	// 动画切换窗口
	private NDViewFlipper m_Viewflipper;
	// 利用数组，显示2个日历子窗口部件列表
	private CalendarGridView[] mCalendarGrid			= new CalendarGridView[2];
	// 日历对象列表
	private CalendarAdapter[] m_calendarAdapter 		= new CalendarAdapter[2];
	// 当前选中的Item项
	private int m_nSelectItem 							= 0;
	private GestureDetector m_gestureDetector;		// 手势对象
	private TextView m_textDateG;					// 公历日期
	private TextView m_textDateN;					// 农历日期

	/**
	 * Recomputed by setMonthLunarInfo for the month shown: it uses today's day when that month is
	 * the current one, and the 15th otherwise.
	 */
	private LunarInfo m_lunarInfo;					// 阴历信息变量
	/**
	 * The one selected date shared by the grid, the header, the day panel and the list; most
	 * methods change its fields in place instead of replacing the object.
	 */
	private DateInfo m_dateInfo;					// 当前选中日期

	// 日历动画对象
	private Animation m_AnimLeft_in 					= null;		
	/**
	 * The four flip animations are loaded lazily on the first swipe in each direction. Only the
	 * two out-animations get this activity as listener, so onAnimationStart and onAnimationEnd
	 * fire once per flip.
	 */
	private Animation m_AnimLeft_out 					= null;		
	private Animation m_AnimRight_in 					= null;		
	private Animation m_AnimRight_out 					= null;		

	// 当前主题类型
	private int mCurrThemeType 							= 0;
	/**
	 * These four display settings are read once in InitData and pushed into each adapter by
	 * InitCalendarView, so a change needs the activity to be recreated to reach the adapters.
	 */
	private int mPriorityJR;									// 节日显示优先级
	private boolean mbShowJq;									// 是否显示节气
	private boolean mbShowNl;									// 是否显示农历
	private boolean mbShowGL;									// 是否显示公历

	private ConfigHelper mCfgHelper 					= null;
	private DatePopupWindow mDatePw 					= null;		// 自定义的弹出窗口

	public static final String SER_KEY 					= "com.ralrazo.UICalendarAty.userInfo";
	public static final String ACTION_CURRENTMONTH_CONFIG = "com.ralrazo.action.CURRENT_MONTH";	

	private boolean mbFirstIn 							= true;

	/**
	 * Static so setCustomDate can run before this activity exists. InitData consumes it once and
	 * clears it, and onResume clears it again.
	 */
	private static DateInfo mCustomDate 				= null; 	// 定位到哪一天

	/**
	 * Number of grid pages in the flipper. NextDate and PreDate compute page indexes modulo this
	 * value, so with 2 pages the index alternates 0, 1, 0.
	 */
	private static final int VIEW_CACHE_COUNT 			= 2; 		// 缓存的视图数

	/**
	 * Panels inside dropView; they are hidden whenever the floating windows are removed, so the
	 * menu reopens collapsed.
	 */
	private RelativeLayout showll, showrl;
	private MyListView schListView;
	private ImageView todo_addschback, todo_addschxxx;
	private TextView weekText, holidaytv, nonglitv;
	/**
	 * One params object shared by both floating windows and by later updateViewLayout calls; its
	 * width and flags are changed between the two addView calls.
	 */
	private WindowManager.LayoutParams windowParams;
	private View dropView, dropView2;
	private LinearLayout contentrl;
	private TextView todayText;
	private ScrollView llcalendarview;
	private SynTask timetask;
	private Timer timer;
	private AlertDialog dia;
	/**
	 * Each entry is a list whose element 0 is a Title carrying a "yyyy-MM-dd" date. Every position
	 * lookup reads that date, and SetSelectedDateForList reads the first and last entries on its
	 * worker thread to decide how a new month joins the list.
	 */
	private ArrayList<ArrayList<Object>> schlist;
	/**
	 * Date of the list entry last scrolled to; handler cases 0 and 1 scroll back to it after
	 * merging so the view does not jump.
	 */
	private DateInfo preInfo;
	/**
	 * Filled by the worker thread in SetSelectedDateForList and merged into schlist only in
	 * mHandler on the main thread.
	 */
	private ArrayList<ArrayList<Object>> schTmplist 	= new ArrayList<ArrayList<Object>>();
	/**
	 * True while the schedule list replaces the calendar grid; this changes how showDateCalendar,
	 * fleshUI and onResume behave.
	 */
	private boolean isList 								= false;
	private Button todaybtn, changlist;
	private CalendarSchAdapter m_schAdapter;
	//日历面板时间标题
	private CalendarWeekView mCalendarWeekView;
	
	/**
	 * These values start in dp and are converted to pixels in onCreate by dip2px. They size the
	 * grid rows and place and size the floating windows.
	 */
	private float dx33 									= 22.0f;
	private float dx80 									= 80.0f;
	private float dx100 								= 100.0f;
	private float dx200 								= 200.0f;
	private float dx187 								= 220.0f;
	private float dx47 									= 47.0f;
	private float dx35 									= 35.0f;
	private float dx25 									= 25.0f;
	/**
	 * Grid spacing in pixels from a dimension resource; setCalendarGridHeight adds it once per
	 * grid row.
	 */
	private float space	= 0.0f;
	MyListView.OnRefreshListener onrefresh = new MyListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
		}
	};

	/**
	 * Registered through the static MyListView.setOnScroll in InitData. It pages the list by month
	 * in both directions as the user scrolls.
	 */
	MyListView.OnScrollListener onscroll = new MyListView.OnScrollListener() {
		@Override
		public void ScrollforEnd() {
			// The date of the last entry becomes current. If no list load is running, the code
			// advances to the next month and loads it. Because that month equals the last entry's
			// month plus one, SetSelectedDateForList routes it to message 1, which appends.
			if (schlist.size() != 0) {
				Title title = (Title) schlist.get(schlist.size() - 1).get(0);
				preInfo = new DateInfo(DateTimeFun.getDateFromStr("yyyy-MM-dd",
						title.date));
				m_dateInfo = new DateInfo(preInfo);
				setMonthLunarInfo();
				if(!isListLoading){
					// Removing the footer before adding it keeps exactly one footer attached.
					schListView.removeFooterView(endloading);
					schListView.addFooterView(endloading);
					UICalendarAty.this.NextDateInfo();
					UICalendarAty.this.setMonthLunarInfo();
					SetSelectedDateForList sfl = new SetSelectedDateForList(
							UICalendarAty.this.m_dateInfo);
					sfl.start();
				}
			}
		}

		@Override
		public void ScrollforChange(int nowItem) {
			// The visible entry's date becomes current. Near the top (item 0 or 1) the code steps
			// back a month and loads it. Because that month is one before the first entry's month,
			// SetSelectedDateForList sends message 0, which prepends.
			if (schlist.size() > nowItem && schlist.size() != 0) {
				Title title = (Title) schlist.get(nowItem).get(0);
				preInfo = new DateInfo(DateTimeFun.getDateFromStr("yyyy-MM-dd",
						title.date));
				m_dateInfo = new DateInfo(preInfo);
				setMonthLunarInfo();
				if ((nowItem == 0 || nowItem == 1)
						&& !isListLoading) {
					UICalendarAty.this.PrvDateInfo();
					UICalendarAty.this.setMonthLunarInfo();
					SetSelectedDateForList sfl = new SetSelectedDateForList(
							UICalendarAty.this.m_dateInfo);
					sfl.start();
				}
			}
		}
	};


	private View loading;
	private View endloading;
	private static WindowManager windowManager;

	private boolean tmplistCanWrite = true;

	private TranslateAnimation animation;

	private TranslateAnimation animationout;

	/**
	 * Tapping a grid cell copies the cell's year, month and day into m_dateInfo, highlights the
	 * cell and shows the today button only for other days. It then rebuilds the panel header and
	 * starts SetSelectedDate to load that day's schedules. Any exception, for example from
	 * GetDateInfo or the cast, is printed and ignored.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch(parent.getId()){
				case R.id.calendergridview:
					CalDateInfo dateInfo;
					try {
						dateInfo = (CalDateInfo)m_calendarAdapter[m_nSelectItem].GetDateInfo(position);
						m_dateInfo.day = dateInfo.day;
						m_dateInfo.month = dateInfo.month;
						m_dateInfo.year = dateInfo.year;
						m_calendarAdapter[m_nSelectItem].setSelected(m_dateInfo);
						if(m_dateInfo.isToday()){
							todaybtn.setVisibility(View.GONE);
						}else{
							todaybtn.setVisibility(View.VISIBLE);
						}
						setTitle();
						SetSelectedDate sd = new SetSelectedDate(dateInfo);
						sd.start();
					} catch (Exception e) {
						e.printStackTrace();
					} 
					break;
				default:
					break;
			}
			
		} 
		
	};
	private boolean isExpland = true;
	
	
	/**
	 * Runs on the main thread. Message 0 prepends, 1 appends, 2 replaces the list and 3 rebuilds
	 * the day panel. Cases 0 to 2 reattach the footer, scroll to the matching date and clear
	 * isListLoading so the next page can load.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Prepending and then calling setSelection keeps preInfo's entry in view instead
				// of jumping to the new top.
				schlist.addAll(0, schTmplist);
				m_schAdapter.notifyDataSetChanged();
				schListView.removeFooterView(endloading);
				schListView.addFooterView(endloading);
				for (int position = 0; position < schlist.size(); position++) {
					ArrayList<Object> al = schlist.get(position);
					Title title = (Title) al.get(0);
					if (preInfo != null && title.date.equals(preInfo.getDateTime("yyyy-MM-dd"))) {
						// The +1 skips the header view added in InitData. The loop does not break,
						// so if several entries match, the last one wins.
						schListView.setSelection(position + 1);
					}
				}
				isListLoading = false;
				break;
			case 1:
				schlist.addAll(schTmplist);
				m_schAdapter.notifyDataSetChanged();
				schListView.removeFooterView(endloading);
				schListView.addFooterView(endloading);
				for (int position = 0; position < schlist.size(); position++) {
					ArrayList<Object> al = schlist.get(position);
					Title title = (Title) al.get(0);
					if (preInfo != null && title.date.equals(preInfo.getDateTime("yyyy-MM-dd"))) {
						schListView.setSelection(position + 1);
					}
				}
				isListLoading = false;
				break;
			case 2:
				schlist.clear();
				schlist.addAll(schTmplist);
				m_schAdapter.notifyDataSetChanged();
				schListView.removeFooterView(endloading);
				schListView.addFooterView(endloading);
				for (int position = 0; position < schlist.size(); position++) {
					ArrayList<Object> al = schlist.get(position);
					Title title = (Title) al.get(0);
					// A full replace is centred on the selected date, so this case matches
					// m_dateInfo instead of preInfo.
					if (title.date.equals(m_dateInfo.getDateTime("yyyy-MM-dd"))) {
						schListView.setSelection(position + 1);
					}
				}
				isListLoading = false;
				break; 
			// obj is the schedule list built by SetSelectedDate and is copied into tmplist. An
			// empty list inflates one placeholder row with the no-schedule marker. Otherwise each
			// schedule gets one row, and tapping the row opens SchView with that schedule as the
			// "SCHEDULE" extra.
			case 3:
				try {
					ArrayList<Schedule> tlist  = (ArrayList<Schedule>) msg.obj;
					tmplist.clear();
					tmplist.addAll(tlist);
					if(tlist.isEmpty()){
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View child = inflater.inflate(R.layout.schcalitem, null);
						ImageView ivnoschpoint = (ImageView)child.findViewById(R.id.ivnoschpoint);
						ivnoschpoint.setVisibility(View.VISIBLE);
						ImageView iv = (ImageView) child.findViewById(R.id.ivpoint);
						iv.setVisibility(View.INVISIBLE);
						RelativeLayout bgrl = (RelativeLayout) child.findViewById(R.id.bgrl);
						bgrl.setVisibility(View.GONE);
						contentrl.addView(child);
					}else{
						for(final Schedule sch:tlist){
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View child = inflater.inflate(R.layout.schcalitem, null);
							child.setOnClickListener(new OnClickListener(){
	
								@Override
								public void onClick(
										View v) {
									Intent startSchActivity = new Intent(UICalendarAty.this, SchView.class);
									startSchActivity.putExtra("SCHEDULE", sch);
									startActivity(startSchActivity);
								}
								
							});
							// The reminder icon shows only when remind is non-null, not empty and
							// not the text "[]".
							if(sch.remind!= null && !sch.remind.equals("") && !sch.remind.equals("[]")){
								child.findViewById(R.id.isremind).setVisibility(View.VISIBLE);
							}else{
								child.findViewById(R.id.isremind).setVisibility(View.GONE);
							}
							TextView tvdetail = (TextView) child.findViewById(R.id.detailtv);
							TextView timetv = (TextView) child.findViewById(R.id.timetv);
							ImageView ivpoint = (ImageView) child.findViewById(R.id.ivpoint);
							ImageView ivpoint1 = (ImageView) child.findViewById(R.id.ivpoint1);
							if(sch.isschremind){
								ivpoint1.setVisibility(View.VISIBLE);
								ivpoint.setVisibility(View.INVISIBLE);
							}
							tvdetail.setText(sch.name);
							// Full-day items show the first 10 characters of start. Point
							// reminders show start from index 10 on, and other items show start
							// and end from index 10 joined by "~". For a start of the form
							// "yyyy-MM-dd HH:mm", as built in onClick, index 10 onward is "
							// HH:mm". A shorter string throws, and the catch below stops adding
							// rows.
							if(sch.isfullday){
								timetv.setText(sch.start.substring(0, 10));
							}else{
								if(sch.isschremind){
									timetv.setText(sch.start.substring(10, sch.start.length()));
								}else{
									timetv.setText(sch.start.substring(10, sch.start.length()) + "~" + sch.end.substring(10, sch.end.length()));
								}
							}
							contentrl.addView(child);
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

	public UICalendarAty() {
	}

	// 定位到哪天
	public static void setCustomDate(DateInfo dateInfo) {
		mCustomDate = dateInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The dp-to-pixel conversions must finish before InitData, because its showPopWindow and
		// setCalendarGridHeight read those fields. mCfgHelper must also be set first, because
		// InitData and InitCalendarView load settings from it.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.calendar);
		dx33 = PubFunction.dip2px(this, dx33);
		dx100 = PubFunction.dip2px(this, dx100);
		dx80 = PubFunction.dip2px(this, dx80);
		dx200 = PubFunction.dip2px(this, dx200);
		dx47 = PubFunction.dip2px(this, dx47);
		dx187 = PubFunction.dip2px(this, dx187);
		dx35 = PubFunction.dip2px(this, dx35);
		dx25 = PubFunction.dip2px(this, dx25);
		space = this.getResources().getDimension(R.dimen.cal_grid_spacing);
		mCfgHelper = ConfigHelper.getInstance(getApplicationContext());

		SetCtrl();
		InitData();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Selecting the date is posted 100 ms after attach, and only then is the holiday download
		// started in the background.
		m_textDateN.postDelayed(new Runnable () {
			
			public void run() {
				setCurrSelectedDate();
			}
		}, 100);
		downHolidayInfos();
	}
	@Override
	protected void onResume() {
		// Re-adds the floating windows if onPause removed them, applies a theme change when the
		// stored type differs, reloads the calendar, refreshes if GlobalVar.isCalSchFlesh is set,
		// and re-syncs the selection and the today button. Every exception in this block is
		// silently swallowed.
		super.onResume();
		try{
		if(popstate==2){
			showPopWindow();
		}
		registerActionReceive();
		// The default 1 matches InitCalendarView. Because mCurrThemeType starts at 0, the first
		// resume always runs changeTheme.
		int nType = mCfgHelper.loadIntKey("bkType", 1);
		if (nType != mCurrThemeType) {
			mCurrThemeType = nType;
			changeTheme(nType);
		}
		mbFirstIn = false;
		mCustomDate = null;
		
		mCalendarWeekView.setWeekName();

		// 重新加载设置信息
		setCalendarInfo();
		//刷新日历列表
		if (GlobalVar.isCalSchFlesh) {
			fleshUI();
			GlobalVar.isCalSchFlesh = false;
		}
		// 设置选择日期
		m_calendarAdapter[m_nSelectItem].setSelected(m_dateInfo);
		// In list mode the today button always stays visible.
		if(!isList){
			if(m_dateInfo.isToday()){
				todaybtn.setVisibility(View.GONE);
			}else{
				todaybtn.setVisibility(View.VISIBLE);
			}
		}else{
			todaybtn.setVisibility(View.VISIBLE);
		}
		}catch(Exception e){
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dropView != null && popstate != 2) {
			showll.setVisibility(View.GONE);
			showrl.setVisibility(View.GONE);
			todo_addschxxx.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.todo_schxforaddsch));
			this.windowManager.removeView(dropView);
			this.windowManager.removeView(dropView2);
			popstate=2;
		}
		unregisterActionReceive();
	}

	@Override
	public void finish() {

		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Debug.stopMethodTracing();
	}

	public void registerActionReceive() {}

	public void unregisterActionReceive() {

	}

	/**
	 * Type 1 gives white header text, icon_expansion_04 and the old big-month color; any other
	 * type gives tool_text, icon_expansion_05 and the new color. The type is then pushed to both
	 * adapters, to the shengxiaoId text of every flipper page and to the week view.
	 */
	private void changeTheme(int nType) {
		Resources res = getResources();
		int iNumMonthColor = res.getColor(R.color.calendar_big_month_color_new);
		
		if (nType == 1) { // 深色
			int iColor = res.getColor(android.R.color.white);
			m_textDateG.setTextColor(iColor);
			m_textDateN.setTextColor(iColor);
			
			m_textDateN.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_expansion_04, 0);
			
			iNumMonthColor = res.getColor(R.color.calendar_big_month_color_old);
		} else {
			int iColor = res.getColor(R.color.tool_text);
			m_textDateG.setTextColor(iColor);
			m_textDateN.setTextColor(iColor);
			
			m_textDateN.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_expansion_05, 0);
		}

		// 主题变更
		for (int i = 0; i < m_calendarAdapter.length; ++i) {
			m_calendarAdapter[i].setThemeType(nType);
		}

		// 整个日历区域
		for (int i = 0; i < m_Viewflipper.getChildCount(); ++i) {
			TextView tv = (TextView) m_Viewflipper.getChildAt(i).findViewById(
					R.id.shengxiaoId);
			tv.setTextColor(iNumMonthColor);
		}
		mCalendarWeekView.setThemeType(nType);
	}

	/**
	 * The GestureDetector is built with this activity as listener, so onFling receives swipes.
	 * schlist is created here because InitData passes it to CalendarSchAdapter.
	 */
	void SetCtrl() {
		m_Viewflipper = (NDViewFlipper) findViewById(R.id.viewFlipper_main);
		m_textDateG = (TextView) findViewById(R.id.calendarToolgongliid);
		m_textDateN = (TextView) findViewById(R.id.calendarToolnongliid);
		changlist = (Button) findViewById(R.id.changeto);
		
		mCalendarWeekView = new CalendarWeekView(this);

		m_textDateG.setOnClickListener(this);
		m_textDateN.setOnClickListener(this);
		changlist.setOnClickListener(this);

		m_gestureDetector = new GestureDetector(this);

		// 数据集重置
		schlist = new ArrayList<ArrayList<Object>>();
		
	}

	/**
	 * Chooses the start date: mCustomDate once if set, otherwise the system date. It reads the
	 * display settings before InitCalendarView so the adapters get them, sets up the list with its
	 * header view, builds both grid pages, makes page 0 active and adds the floating windows.
	 */
	void InitData() {
		if (mCustomDate != null) {
			m_dateInfo = new DateInfo(mCustomDate);
			mCustomDate = null;
		} else {
			m_dateInfo = CalendarInfo.getInstance().GetSysDateInfo();
		}
		schdayCalendar = LayoutInflater.from(this)
				.inflate(R.layout.schcalsingleitem, null);
		llcalendarview = (ScrollView) findViewById(R.id.llcalendarview);
		
		todayText = (TextView) findViewById(R.id.todaytv);
		weekText = (TextView) findViewById(R.id.weektv);
		nonglitv = (TextView) findViewById(R.id.nonglitv);
		holidaytv = (TextView) findViewById(R.id.holidaytv);
		todaybtn = (Button) findViewById(R.id.todaybtn);
		todaybtn.setOnClickListener(this);
		
		mPriorityJR = mCfgHelper.loadIntKey(
				"jieriSingle", 0);
		mbShowJq = 	mCfgHelper.loadBooleanKey(
				"jieriYouXianJQ", true);
		mbShowNl = 	mCfgHelper.loadBooleanKey(
				"jieriYouXianNL", true);
		mbShowGL = 	mCfgHelper.loadBooleanKey(
				"jieriYouXianXL", true);
		loading = LayoutInflater.from(this).inflate(R.layout.schcal_list_more,
				null);
		loading.findViewById(R.id.synicon).setVisibility(View.VISIBLE);
		endloading = LayoutInflater.from(this).inflate(
				R.layout.schcal_list_more, null);
		endloading.findViewById(R.id.synicon).setVisibility(View.VISIBLE);
		contentrl = (LinearLayout) findViewById(R.id.contentrl);
		MyListView.setOnScroll(onscroll);
		schListView = (MyListView) this.findViewById(R.id.lvToDoList);
		
		// The header is added before setAdapter; handler cases offset every list position by one
		// to allow for it.
		schListView.addHeaderView(loading);
		m_schAdapter = new CalendarSchAdapter(this, schlist);
		schListView.setAdapter(m_schAdapter);
		InitCalendarView();
		setCurrentCalendarView(0);
		m_calendarAdapter[0].setDateInfo(m_dateInfo,false);
		
		dropView = LayoutInflater.from(this).inflate(
				R.layout.calendar_showpop, null);
		dropView2 = LayoutInflater.from(this).inflate(
				R.layout.calendar_showpop, null);
		showll = (RelativeLayout) dropView.findViewById(R.id.ll);
		showrl = (RelativeLayout) dropView.findViewById(R.id.rl);
		todo_addschback = (ImageView) dropView2.findViewById(R.id.todo_addschback);
		todo_addschxxx = (ImageView) dropView2.findViewById(R.id.todo_addschxxx);
		// animation slides showll in from one parent width to the right over 300 ms. animationout
		// slides it back out over 500 ms, and fillAfter keeps it off-screen afterwards.
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animationout =new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(300);
		this.animationout.setDuration(500);
		animationout.setFillAfter(true);
		this.setCalendarGridHeight(0);
		mCalendarGrid[0].setAdapter(m_calendarAdapter[0]);
		this.showPopWindow();
		this.setMonthLunarInfo();
		
	}
	/**
	 * Runs MainPro.downHolidayInfos on a new thread. Only when it returns true does it post,
	 * through m_textDateN, a grid refresh on the main thread 2 s later.
	 */
	private void downHolidayInfos(){
		new Thread(new Runnable() {
			public void run() {
				if(MainPro.downHolidayInfos()){
					m_textDateN.postDelayed(new Runnable () {
						
						public void run() {
							CalendarAdapter ad = m_calendarAdapter[m_nSelectItem];
							if(ad != null) ad.notifyDataSetChanged();
						}
					}, 2000);
				}
			}
		}).start();
	}
	/**
	 * Grid height is rows times the row height plus rows times the spacing, plus 50. For example,
	 * 6 rows with dx35 at 70 px and spacing 2 px give 420 + 12 + 50 = 482. The flipper takes that
	 * height when collapsed and its own measured height otherwise. Exceptions are printed, for
	 * example when getParent() returns null because the activity is not embedded.
	 */
	private void setCalendarGridHeight(int type) {
		try {
			m_calendarAdapter[m_nSelectItem].getView(0, null, this.mCalendarGrid[m_nSelectItem]).measure(0, 0);
			int coulmn = DateTimeFun.getColumnForCalender(m_dateInfo.year, m_dateInfo.month);
			int height = (int) this.dx35 * coulmn + (int) (this.space * coulmn) + 50;
			ViewGroup.LayoutParams lp =  mCalendarGrid[m_nSelectItem].getLayoutParams();
			lp.height = height;
			mCalendarGrid[m_nSelectItem].setLayoutParams(lp);
			View v = getParent().getWindow().findViewById(android.R.id.tabcontent);
			int total = v.getMeasuredHeight();
			View title = findViewById(R.id.rlTitle);
			title.measure(0, 0);
			int h1 = title.getMeasuredHeight();
			
			int i=total - h1;
			m_Viewflipper.measure(0, 0);
			if(!isExpland){
				lp = m_Viewflipper.getLayoutParams();
				lp.height = height;
				m_Viewflipper.setLayoutParams(lp);
			}else{
				int fheight = m_Viewflipper.getMeasuredHeight();
				lp = m_Viewflipper.getLayoutParams();
				lp.height = fheight;
				m_Viewflipper.setLayoutParams(lp);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置当前CalendarView
	void setCurrentCalendarView(int i) {
		// Stops the adapter of the page being left before changing the index; a failure in stop is
		// ignored so the switch still happens.
		try{
			m_calendarAdapter[m_nSelectItem].stop();
		}catch(Exception e){
			
		}
		
		m_nSelectItem = i;
		
	}

	/**
	 * Inflates VIEW_CACHE_COUNT pages and gives each its own configured adapter. Only page 0's
	 * adapter is attached in InitData; setCalendarInfo attaches the other the first time it
	 * becomes active.
	 */
	void InitCalendarView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		int iTheme = mCfgHelper.loadIntKey("bkType", 1);
		for (int i = 0; i < VIEW_CACHE_COUNT; i++) // 日历分缓存2个视图
		{
			View vieItem = inflater.inflate(R.layout.filpitemview, m_Viewflipper, false);
			mCalendarGrid[i] = (CalendarGridView) vieItem.findViewById(R.id.calendergridview);
			mCalendarGrid[i].setOnItemClickListener(this.onItemClickListener);
			mCalendarGrid[i].setHorizontalSpacing(1);
			mCalendarGrid[i].setVerticalSpacing(1);
			m_Viewflipper.addView(vieItem);
			CalendarAdapter calendarAdapter = new CalendarAdapter(this);
			// 设置周日是否是星期的第一天
			calendarAdapter.SetSundayFirst(false);
			calendarAdapter.setJieRiPriority(mPriorityJR);
			calendarAdapter.setShowJieQi(mbShowJq);
			calendarAdapter.setShowNongLi(mbShowNl);
			calendarAdapter.setShowGongLi(mbShowGL);
			// 设置日历事件对象
			m_calendarAdapter[i] = calendarAdapter;
			calendarAdapter.setThemeType(iTheme);
			
		}

	}

	// 当层按钮被按下
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.todaybtn:
			// The today button jumps to the system date through the same path as any picked date.
			this.showDateCalendar(CalendarInfo.GetSysDateInfo());
			break;
		case R.id.calendarToolgongliid:
		case R.id.calendarToolnongliid: // 点击日期信息
			// Formatting and parsing the date gives a Date at the start of the selected day for
			// the picker.
			this.ShowSetDatePopWnd(v, DateTimeFun.getDateFromStr("yyyy-MM-dd",
					m_dateInfo.getDateTime("yyyy-MM-dd")));
			
			break;
			
		case R.id.changeto:
			// Entering list mode clears schlist and detaches the footer; the handler reattaches it
			// after the load finishes.
			if(!isList){
				todaybtn.setVisibility(View.VISIBLE);
				changlist.setBackgroundResource(R.drawable.selector_todo_schlistcgtocdbtn);
				isList = !isList;
				schlist.clear();
				schListView.setVisibility(View.VISIBLE);
				schListView.removeFooterView(endloading);
				SetSelectedDateForList sd1 = new SetSelectedDateForList(m_dateInfo);
				sd1.start();
				llcalendarview.setVisibility(View.GONE);
			}else{
				isList = !isList;
				changlist.setBackgroundResource(R.drawable.selector_todo_schlistcgbtn);
				this.showDateCalendar(m_dateInfo);
				llcalendarview.setVisibility(View.VISIBLE);
				schListView.setVisibility(View.GONE);
				
			}
            
			break;
		case R.id.add_sch:
			Intent intent = new Intent(this, AddSch.class);
			GlobalVar.addSchBean = new Schedule();
			// The new schedule starts on the selected day at the current clock time and ends one
			// hour later. It is passed to AddSch through GlobalVar.addSchBean, not through the
			// intent.
			GlobalVar.addSchBean.start = m_dateInfo.getDateTime("yyyy-MM-dd") + " " + DateTimeFun.getFmtDate("HH:mm",new Date());
			GlobalVar.addSchBean.end = DateTimeFun.getDayForAnHour(GlobalVar.addSchBean.start, 1000*60*60);
			this.startActivity(intent);
			break;
		case R.id.add_remind:
			Intent intent1 = new Intent(this, AddSch.class);
			GlobalVar.addSchBean = new Schedule();
			// Start is taken from DateTimeFun.getDayForAnDay with offset 1 plus the current time,
			// and end equals start. The POINTREMIND extra marks the entry as a point reminder.
			GlobalVar.addSchBean.start = DateTimeFun.getDayForAnDay(m_dateInfo.getDate(), 1, "yyyy-MM-dd") + " " + DateTimeFun.getFmtDate("HH:mm",new Date());
			GlobalVar.addSchBean.end = GlobalVar.addSchBean.start;
			intent1.putExtra("POINTREMIND", true);
			this.startActivity(intent1);
			
			break;
		default:
			break;
		}
	}

	
	// 农历信息
	private void setMonthLunarInfo() {
		// Builds two header texts: the Gregorian year and month, and the lunar stem-branch year on
		// one line followed by the month name, with a leap prefix when needed.
		DateInfo currDt = CalendarInfo.getInstance().GetSysDateInfo();
		
		DateInfo luDateInfo = new DateInfo(m_dateInfo);
		if (luDateInfo.year == currDt.year && luDateInfo.month == currDt.month) {
			luDateInfo.day = currDt.day;
		} else {
			luDateInfo.day = 15; // 不显示今日的情况下用月中
		}
		
		m_lunarInfo = CalendarInfo.getInstance().GetLunarInfoByYanLi(luDateInfo);
		// 显示公历
		StringBuilder sb = new StringBuilder();
		sb.append(m_dateInfo.year).append("年").append(m_dateInfo.month).append("月");
		m_textDateG.setText(sb.toString());
		sb.delete(0, sb.length());
		// 显示农历日期
		sb.append(m_lunarInfo.tiangan).append(m_lunarInfo.dizhi).append("年\n");
		if (m_lunarInfo.isLeepMonth())
			sb.append("闰");
		sb.append(m_lunarInfo.monthname).append("月");
		m_textDateN.setText(sb.toString());
	}

	// 设置当前选定日期的值
	private void setCurrSelectedDate() {
		if (m_dateInfo == null) {
			m_dateInfo = CalendarInfo.getInstance().GetSysDateInfo();
		}
		// 设置当前选定数据
		m_calendarAdapter[m_nSelectItem].setSelected(m_dateInfo);
		if(m_dateInfo.isToday()){
			todaybtn.setVisibility(View.GONE);
		}else{
			todaybtn.setVisibility(View.VISIBLE);
		}
		SetSelectedDate sd = new SetSelectedDate(m_dateInfo);
		if(!isLoading){
			setTitle();
			sd.start();
		}
		
	}
	
	
	
	/**
	 * The picker popup is built once and reused. OK moves to the picked date, and Today resets the
	 * picker before moving. Every call reloads the picker with m_dateInfo, shows it at the bottom
	 * and removes the floating windows. Dismissal adds the windows back when popstate is 2.
	 */
	private void ShowSetDatePopWnd(View v,Date date) {		
		if (mDatePw == null){
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = layoutInflater.inflate(R.layout.todo_schtime_select, null, false);
			mDatePw = new DatePopupWindow(dialogView, 1, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			mDatePw.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.calendardatectrl));
			mDatePw.setFocusable(true);
			mDatePw.setAnimationStyle(R.style.PopupAnimation);
			
			Button btnSetdateId = (Button) dialogView.findViewById(R.id.pop_select_btn_ok);
			btnSetdateId.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					mDatePw.dismiss();
					showDateCalendar(mDatePw.GetDateSeleDateInfo());
				}});		
			
			Button btnSetTodaydateId = (Button) dialogView.findViewById(R.id.pop_select_btn_today);
			btnSetTodaydateId.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					mDatePw.dismiss();
					mDatePw.SetToday();
					showDateCalendar(mDatePw.GetDateSeleDateInfo());
				}});
			
		}
		
		mDatePw.SetDateInfo(m_dateInfo);
		mDatePw.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, PubFunction.dip2px(this, 0));
		mDatePw.setOnDismissListener(new OnDismissListener(){
			public void onDismiss() {
				if(popstate==2){
				showPopWindow();
				}
			}
		});
		
		if (dropView != null) {
			showll.setVisibility(View.GONE);
			showrl.setVisibility(View.GONE);
			todo_addschxxx.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.todo_schxforaddsch));
			this.windowManager.removeView(dropView);
			this.windowManager.removeView(dropView2);
			popstate=2;
		}
	}
	// 显示选定日期
	void showDateCalendar(DateInfo dateInfo) {
		m_dateInfo.year = dateInfo.year;
		m_dateInfo.month = dateInfo.month;
		m_dateInfo.day = dateInfo.day;
		if(isList){
			setMonthLunarInfo();
			schlist.clear();
			schListView.removeFooterView(endloading);
			SetSelectedDateForList sd1 = new SetSelectedDateForList(dateInfo);
			sd1.start();
		
		}else{
			setCalendarGridHeight(0);
			setCalendarInfo();
			
			setMonthLunarInfo();
			setCurrSelectedDate();
		}
	}

	// 设置日历信息
	void setCalendarInfo() {
		this.m_calendarAdapter[m_nSelectItem].setDateInfo(m_dateInfo,!isExpland);
		if(m_dateInfo.isToday()){
			todaybtn.setVisibility(View.GONE);
		}else{
			todaybtn.setVisibility(View.VISIBLE);
		}
		// The first time a page becomes active it has no adapter yet, so one is attached instead
		// of notifying.
		if(mCalendarGrid[m_nSelectItem].getAdapter()== null){
			mCalendarGrid[m_nSelectItem].setAdapter(m_calendarAdapter[m_nSelectItem]);
		}else{
			m_calendarAdapter[m_nSelectItem].notifyDataSetChanged();
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		m_gestureDetector.onTouchEvent(event);
		
		return true;

	}
	/**
	 * Every event goes to the gesture detector first. Only a fling that onFling accepts returns
	 * true, and that event is then kept from child views.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		if(this.m_gestureDetector.onTouchEvent(event))
			return true;
		else
			return super.dispatchTouchEvent(event);
	}

	// 显示下一日期的日历
	void NextDate(boolean isFling) {

		if (m_AnimLeft_in == null)
			m_AnimLeft_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		if (m_AnimLeft_out == null) {
			m_AnimLeft_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
			m_AnimLeft_out.setAnimationListener(this);
		}

		m_Viewflipper.setInAnimation(m_AnimLeft_in);
		m_Viewflipper.setOutAnimation(m_AnimLeft_out);
		int nCount = m_Viewflipper.getDisplayedChild();
		int iItem = (nCount + 1) % VIEW_CACHE_COUNT;
		setCurrentCalendarView(iItem);
		
		if (isFling)             // 若是滑动要显示动画，则必须设置下个日期信息
			this.NextDateInfo();
		m_Viewflipper.showNext();
		setCalendarGridHeight(0);
		

	}

	// 显示前一日期的日历
	void PreDate(boolean isFling) {

		if (m_AnimRight_in == null) {
			m_AnimRight_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		}
		if (m_AnimRight_out == null) {
			m_AnimRight_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
			m_AnimRight_out.setAnimationListener(this);
		}

		m_Viewflipper.setInAnimation(m_AnimRight_in);
		m_Viewflipper.setOutAnimation(m_AnimRight_out);
		int nCount = m_Viewflipper.getDisplayedChild();
		// Adding VIEW_CACHE_COUNT keeps the index non-negative: from page 0, (0 - 1 + 2) % 2 = 1.
		int iItem = (nCount - 1 + VIEW_CACHE_COUNT) % VIEW_CACHE_COUNT;
		if (isFling)        // 若是滑动要显示动画，则必须设置前一个日期信息
			this.PrvDateInfo();
		setCurrentCalendarView(iItem);
		m_Viewflipper.showPrevious();

		setCalendarGridHeight(0);
	}

	/**
	 * January becomes December of the year before. When the year is already 1901 or lower it
	 * becomes 2049 instead. The day always resets to 1.
	 */
	private void PrvDateInfo() {
		if (m_dateInfo.month == 1) {
			if (m_dateInfo.year > 1901) {
				m_dateInfo.year--;
			} else {
				m_dateInfo.year = 2049;
			}
			m_dateInfo.month = 12;
		} else {
			m_dateInfo.month--;
		}
		m_dateInfo.day = 1;
	}
	

	// 取下一个日期对象
	private void NextDateInfo() {
		if (m_dateInfo.month == 12) {
			if (m_dateInfo.year < 2049)
				m_dateInfo.year++;
			else {
				m_dateInfo.year = 1900;
			}
			m_dateInfo.month = 1;
		} else {
			m_dateInfo.month++;
		}
		m_dateInfo.day = 1;
	}

	/**
	 * After the out-animation ends, the header and the selection are refreshed 200 ms later on the
	 * flipper's handler.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		m_Viewflipper.postDelayed(new Runnable() {
			public void run() {
				setMonthLunarInfo();
				// 重置选定当前项的样式
				setCurrSelectedDate();
			}
		}, 200);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * 200 ms after the flip starts, the active adapter is pointed at the new m_dateInfo.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		m_Viewflipper.postDelayed(new Runnable() {
			public void run() {
				// 重新加载设置对应的月份的日期信息
				setCalendarInfo();
			}
		}, 200);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Thresholds are in raw pixels and velocity units and are not converted by density.
	 */
	private final int swipe_min_distance = 80;
	private final int swipe_threshold_veloicty = 200;
	
	/**
	 * A fling counts only when it is at least as horizontal as vertical and the x-velocity is
	 * above 200. dx > 80 shows the previous month and dx < -80 the next. For example, dx = -120,
	 * dy = 30, vx = -900 calls NextDate(true). The list is then scrolled to the entry for the new
	 * date.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		
		if(e1==null || e2==null)
			return false;
		float fXs = e2.getX() - e1.getX(); // 水平
		float fys = e2.getY() - e1.getY(); // 垂直
		if (Math.abs(fys) <= Math.abs(fXs)
				&& Math.abs(velocityX) > swipe_threshold_veloicty) {
			if (fXs > swipe_min_distance) { // 向右滑动
				PreDate(true);
				for (int i = 0; i < schlist.size(); i++) {
					ArrayList<Object> al = schlist.get(i);
					Title title = (Title) al.get(0);
					if (title.date.equals(m_dateInfo.getDateTime("yyyy-MM-dd"))) {
						schListView.setSelection(i + 1);
					}
					
				}
				return true;
			} else {
				if (-fXs > swipe_min_distance) { // 向左滑动
					NextDate(true);
					
					// Only the forward branch re-highlights at once; both branches get the later
					// refresh from onAnimationEnd.
					m_calendarAdapter[m_nSelectItem].setSelected(m_dateInfo);
					for (int i = 0; i < schlist.size(); i++) {
						
						ArrayList<Object> al = schlist.get(i);
						Title title = (Title) al.get(0);
						if (title.date.equals(m_dateInfo.getDateTime("yyyy-MM-dd"))) {
							schListView.setSelection(i + 1);
						}
					}
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {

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
	 * Only request code 5 causes a refresh, through ReshData.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:
			ReshData();
			break;
		default:
			break;
		}
	}

	void ReshData() {
		m_calendarAdapter[m_nSelectItem].setTodayItem();
		refreshDayTaskInfo();
	
	}
	private void refreshDayTaskInfo() {
	}

	/**
	 * Focus arrives once views can be measured, so the grid height is recomputed here.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		this.setCalendarGridHeight(0);
	}

	/**
	 * Adds dropView and then dropView2 at the top right, y being the screen height minus 56 minus
	 * the converted dx100. dropView starts untouchable at the wide width, and dropView2 is
	 * narrower and touchable. Resets popstate to 0 and ispop to false.
	 */
	public void showPopWindow() {

		this.windowParams = new WindowManager.LayoutParams();
		this.windowParams.gravity = Gravity.RIGHT | Gravity.TOP; // 右上侧
		// 得到屏幕的宽高
		Display display = UICalendarAty.this.getWindowManager()
				.getDefaultDisplay();
		windowParams.x = (int) this.dx33; // 坐标
		windowParams.y = display.getHeight() - 56-(int) this.dx100; // 坐标
		this.windowParams.width = (int) this.dx187;
		this.windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 窗口的高度根据得到的contentView调整
		windowParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		windowParams.alpha = 1f;
		// 设置动画效果
		windowParams.windowAnimations = 0;
		windowParams.format = PixelFormat.TRANSLUCENT; // 显示背景
		windowManager = (WindowManager) UICalendarAty.this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(dropView, windowParams);
		windowParams.width = (int) this.dx80;
		windowParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowManager.addView(dropView2, windowParams);
		popstate=0;
		ispop=false;
		todo_addschxxx.setOnClickListener(popclick);
		todo_addschback.setOnClickListener(popclick);
	}

	/**
	 * True while the floating menu is expanded; popclick flips it.
	 */
	boolean ispop = false;
	/**
	 * Expanding shows the panels, slides showll in, makes dropView touchable and rotates the
	 * button from 0 to 135 degrees. Collapsing makes dropView untouchable, slides the panel out
	 * and rotates the button back. Both paths hook the two menu items to onClick and set popstate
	 * to 1.
	 */
	View.OnClickListener popclick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if (ispop) {
				windowParams.width = (int) dx187;
				windowParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				windowManager.updateViewLayout(dropView, windowParams);
				showll.startAnimation(animationout);
				ispop = false;
				RotateAnimation rAnimation = new RotateAnimation(135f, 0f, 
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rAnimation.setFillEnabled(true);
				rAnimation.setFillAfter(true);
				rAnimation.setInterpolator(new LinearInterpolator());
				rAnimation.setDuration(500);
				rAnimation.setRepeatCount(0);
				todo_addschxxx.startAnimation(rAnimation);
			} else {
				ispop = true;
				showll.setVisibility(View.VISIBLE);
				showrl.setVisibility(View.VISIBLE);
				showll.startAnimation(animation);
				windowParams.width = (int) dx187;
				windowParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				windowManager.updateViewLayout(dropView, windowParams);
				RotateAnimation rAnimation = new RotateAnimation(0f, 135f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
				rAnimation.setFillEnabled(true);
				rAnimation.setFillAfter(true);
				rAnimation.setInterpolator(new LinearInterpolator());
				rAnimation.setDuration(500);
				rAnimation.setRepeatCount(0);
				todo_addschxxx.startAnimation(rAnimation);
			}
			TextView addsch = (TextView) dropView.findViewById(R.id.add_sch);
			addsch.setOnClickListener(UICalendarAty.this);
			
			TextView add_remind = (TextView) dropView.findViewById(R.id.add_remind);
			add_remind.setOnClickListener(UICalendarAty.this);
			popstate=1;
		}
	};
	/**
	 * isLoading is set by SetSelectedDate while a day loads. isListLoading is volatile and is set
	 * in the SetSelectedDateForList constructor on the calling thread, so a second list load is
	 * refused until the handler clears it.
	 */
	private boolean isLoading = false;
	private volatile boolean isListLoading = false;
	/**
	 * Grid mode redraws only when no day load is running. List mode rebuilds from m_dateInfo only
	 * when no list load is running.
	 */
	private void fleshUI() {
		if (!isList) {
			if (!isLoading) {
				setCalendarGridHeight(0);
				setCalendarInfo();
				setMonthLunarInfo();
				setCurrSelectedDate();
			}
		}else{
			if(!isListLoading){
				schlist.clear();
				SetSelectedDateForList sfl = new SetSelectedDateForList(m_dateInfo);
				sfl.start();
			}
		}

	}
	private class SynTask extends TimerTask {
		public void run() {
			try {
				if(!TodoSynThread.getIntance(UICalendarAty.this).isStart()){
					Message msg = new Message();
					msg.what = 1;
					stophandler.sendMessage(msg);					
				}else{
					if(!isSyn){
						isSyn = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	ArrayList<Schedule> tmplist = new ArrayList<Schedule>();
	
	/**
	 * With an empty list it loads the month and replaces (message 2). If d is already within the
	 * listed range, nothing loads and the flag clears. Otherwise a month one before the first
	 * entry prepends (0), one after the last appends (1), and any other month replaces (2).
	 */
	private class SetSelectedDateForList extends Thread{
		private DateInfo d;
		
		private SetSelectedDateForList(DateInfo date){
			this.d = date;
			// Setting the flag in the constructor, before start, lets callers see it at once and
			// skip starting a second load.
			isListLoading = true;
		}
		public void run() {
			super.run();
			isListLoading = true;
			Message msg = mHandler.obtainMessage();
			if(!schlist.isEmpty()){
				Title title1 = (Title)schlist.get(0).get(0);
				Title title_end = (Title)schlist.get(schlist.size()-1).get(0);
				if(!DateTimeFun.isBetweenDate(title1.date,title_end.date, d.getDateTime("yyyy-MM-dd")) ){
					String month1 =  DateTimeFun.getDayForAnMonth(DateTimeFun.getDateFromStr("yyyy-MM-dd",
									title1.date), -1, "yyyy-MM-dd").substring(0, 7);
					String nowmonth = d.getDateTime("yyyy-MM");
					if(month1.equals(nowmonth)){
						schTmplist.clear();
						SchCalDataLoader.getInstance().loadAllNext(schTmplist, d.getDateTime("yyyy-MM"));
						msg.what = 0;
						msg.sendToTarget();
					}else{
						String month_end =  DateTimeFun.getDayForAnMonth(DateTimeFun.getDateFromStr("yyyy-MM-dd",
								title_end.date), 1, "yyyy-MM-dd").substring(0, 7);
						if(month_end.equals(nowmonth)){
							schTmplist.clear();
							SchCalDataLoader.getInstance().loadAllNext(schTmplist, d.getDateTime("yyyy-MM"));
							msg.what = 1;
							msg.sendToTarget();
						}else{
							schTmplist.clear();
							SchCalDataLoader.getInstance().loadAllNext(schTmplist, d.getDateTime("yyyy-MM"));
							msg.what = 2;
							msg.sendToTarget();
						}
					}
				}else{
					isListLoading = false;
				}
			}else{
				schTmplist.clear();
				SchCalDataLoader.getInstance().loadAllNext(schTmplist, d.getDateTime("yyyy-MM"));
				msg.what = 2;
				msg.sendToTarget();
			}
			
		}
	}
	
	/**
	 * Loads d's schedules into a new list and sends it as message 3, so the handler owns its own
	 * copy; isLoading is true while this runs.
	 */
	private class SetSelectedDate extends Thread {
		private DateInfo d;

		private SetSelectedDate(DateInfo date) {
			this.d = date;
		}

		public void run() {
			super.run();
			isLoading = true;
			Message msg = mHandler.obtainMessage();
			tmplist.clear();
			ArrayList<Schedule> tmpslist = new ArrayList<Schedule>();
			SchCalDataLoader.getInstance().loadTodaySch(d.getDateTime("yyyy-MM-dd"), tmpslist);
			msg.obj = tmpslist;
			msg.what = 3;
			msg.sendToTarget();
			isLoading = false;
		}
	}

	/**
	 * Clears the panel rows and fades it in. It shows "MM-dd" (the date from index 5), the weekday
	 * and the lunar month and day. A solar term wins for the festival text; otherwise the
	 * high-priority festival, then the Gregorian one, then the lunar one is used.
	 */
	private void setTitle() {
		contentrl.removeAllViews();
		AnimationController animationController = new AnimationController();
		animationController.fadeIn(contentrl,500,0);
		
		String date_str = this.m_dateInfo.getDateTime("yyyy-MM-dd");
		todayText.setText((date_str.substring(5, date_str.length())));
		
		String dayforweek = DateTimeFun.getWeekday_other(date_str);
		weekText.setText(dayforweek);

		LunarInfo lunarInfo = CalendarInfo.getInstance().GetLunarInfoByYanLiEx(
				m_dateInfo);
		nonglitv.setText(lunarInfo.monthname + "月" + lunarInfo.dayname);
		FestivalInfo festivalInfo = CalendarInfo.getInstance()
				.GetFestivalInfo(m_dateInfo);
		holidaytv.setText("");
		String holiday = CalendarInfo.getInstance().GetHighPriorityFestival(m_dateInfo);
		if(festivalInfo.strJqFtv.equals("")){
			if(holiday !=null){
				holidaytv.setText(holiday);
			}else if(!festivalInfo.strGlFtv.equals("")){
				holidaytv.setText(festivalInfo.strGlFtv);
			}else if(!festivalInfo.strNlFtv.equals("")){
				holidaytv.setText(festivalInfo.strNlFtv);
			}
		}else{
			holidaytv.setText(festivalInfo.strJqFtv);
		}
	}

	public boolean isSyn = false;
	private View schdayCalendar;
	/**
	 * 0 after showPopWindow, 1 after any menu toggle, 2 once onPause or the date picker removed
	 * the windows; only 2 makes onResume or a dismissal add them again.
	 */
	private int popstate=0;
	
	/**
	 * Moves the calendar to the chosen date and adds the floating windows back if they had been
	 * removed.
	 */
	private DateSelecter.OnDlgListener onSetStartDateByRepeat = new DateSelecter.OnDlgListener() {
		// 设置开始时间
		public void SelectDate(int dateType, java.util.Date date) {
			DateInfo info = new DateInfo(date);
			UICalendarAty.this.showDateCalendar(info);
			if(popstate==2){
				UICalendarAty.this.showPopWindow();
			}
		}
	};
	
	/**
	 * Handles only message 1 from SynTask; the refresh runs on the main thread, and isSyn is
	 * cleared either way.
	 */
	Handler stophandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (isSyn) {
					fleshUI();
				}
				isSyn = false;
			}
		}
	};
	
}
