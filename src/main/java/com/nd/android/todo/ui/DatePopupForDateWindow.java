/*
 * Shows a popup with up to three scroll wheels for picking a day, hour and minute, or only hour
 * and minute, and keeps the choice in one shared DateInfo. The constructor binds the views in
 * SetCtrl and then fills the wheels in InitData; that order is required because InitData and
 * initType use the wheel fields. The view type decides what each wheel holds and how a wheel
 * position is turned back into date fields. Each finished scroll writes into m_curDateInfo and
 * passes that same object to the OnScorllOverListener. Minutes are kept to multiples of five.
 */
package com.nd.android.todo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.CommData.CalendarInfo;
import com.ralrazo.CommData.DateInfo;
import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;

import java.util.ArrayList;
import java.util.Date;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Acts as its own scroll listener for every wheel and as the click listener for the OK and today
 * buttons.
 */
public class DatePopupForDateWindow extends PopupWindow implements OnWheelScrollListener,
		View.OnClickListener {
	/**
	 * Day wheel, hour wheel, minute wheel and the all-day switch.
	 */
	public final static int DPW_TYPE_NORMAL = 0;
	/**
	 * Day, hour and minute wheels with the all-day row hidden.
	 */
	public final static int DPW_TYPE_NO_FULLDAY = 1;
	/**
	 * Hour and minute only, on the first two wheels, with no all-day row.
	 */
	public final static int DPW_TYPE_NO_FULLDAY_NO_DAY = 2;
	/**
	 * Hour and minute on the first two wheels, with the all-day switch shown.
	 */
	public final static int DPW_TYPE_NO_DAY = 3;
	/**
	 * Day wheel only; setSlideChange switches to this type when all-day is turned on.
	 */
	public final static int DPW_TYPE_NO_HOUR_MIN = 4;

	/**
	 * Read by InitData, initType and onScrollingFinished to decide what each wheel shows and which
	 * field its position writes.
	 */
	private int mViewType = 0;

	/**
	 * The wheel names do not match their content: this wheel holds either the day list or the
	 * hours, depending on mViewType.
	 */
	private WheelView mWheelYear;
	/**
	 * Holds hours in the day-list layouts and minutes in the hour-and-minute layouts.
	 */
	private WheelView mWheelMonth;
	/**
	 * Always holds minute slots, even while hidden.
	 */
	private WheelView mWheelDay;
	private View m_contentView;
	/**
	 * The live selection. Scrolls change it in place, and GetDateSeleDateInfo returns this same
	 * object.
	 */
	private DateInfo m_curDateInfo;
	private Button m_btnSetdateId;
	private Button m_btnSetCancardateId;
	private Button m_btnSetTodaydateId;
	private TextView alldaytv;

	/**
	 * May be null; scrolls then update the selection without reporting it.
	 */
	private OnScorllOverListener onScroll;
	private SlideButton alldaybtn;
	/**
	 * Stays null until setOnswitch is called. initType hands it to the switch in the types that
	 * show the all-day row.
	 */
	private SlideButton.OnSwitchListener onswitch;

	private Context mContext;
	// 滚动结束回调接口
	public interface OnScorllOverListener {
		void onScorllOvered(DateInfo dateinfo, int mViewType);
	}

	private TextView m_textview;

	// 构造方法
	public DatePopupForDateWindow(View contentView, View v, int type,
			Context ctx, DateInfo dateinfo, int width, int height,
			boolean focusable, OnScorllOverListener over) {
		// v is the view behind the popup; touching it closes the window.
		super(contentView, width, height, focusable);
		m_curDateInfo = dateinfo;
		mContext = ctx;
		m_contentView = contentView;
		mViewType = type;

		// 设置PopuWindow外部区域可触摸
		setOutsideTouchable(true);
		// 触摸外部视图时关闭窗口
		v.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Returning false after dismissing lets v still receive the touch.
				DatePopupForDateWindow.this.dismiss();
				return false;
			}
		});
		onScroll = over;
		SetCtrl();
		InitData();
	}

	/**
	 * Builds a two-digit numeric adapter (7 shows as "07") over iStart..iEnd and attaches it with
	 * white text and three visible rows.
	 */
	NumericWheelAdapter initWheel(WheelView wheelView, int iStart, int iEnd,
			boolean bCyclic) {
		NumericWheelAdapter wheelAadapter = new NumericWheelAdapter(m_contentView
				.getContext(), iStart, iEnd, "%02d");
		
			wheelAadapter.setTextColor(Color.WHITE);
	
		wheelView.setViewAdapter(wheelAadapter);
		wheelView.setCyclic(bCyclic);
		wheelView.setVisibleItems(3);
		// Removing before adding keeps this popup from being registered twice when the same wheel
		// is set up again.
		wheelView.removeScrollingListener(this);
		wheelView.addScrollingListener(this);
		wheelView.setShadowsScale(0.2f);
		return wheelAadapter;
	}
	/**
	 * The built list of dates is cached, so later InitData calls reuse it. A position on the day
	 * wheel is an index into this array.
	 */
	private DateInfo[] dateList;
	/**
	 * Falls back to the system time when no date was given, builds the day list on first use,
	 * rounds the minute down to a five-minute slot, then fills the wheels for the current type.
	 */
	void InitData() {
		if (m_curDateInfo == null) {
			m_curDateInfo = CalendarInfo.GetSysDateInfo();
		}

		// The date helper is asked for the dates from 100 days back to 100 days ahead, as the
		// existing comment says.
		if (dateList == null || dateList.length == 0) {
			// 获取前后100天
			ArrayList<Date> dates = DateTimeFun.findDates(
					DateTimeFun.getDayForNDay(100),
					DateTimeFun.getDayForNDay(-100));
			dateList = new DateInfo[dates.size()];
			// Only used to compare year, month and day, so that today's entry gets the fixed label
			// instead of a date.
			DateInfo todaybean = new DateInfo(new java.util.Date());
			for (int i = 0; i < dates.size(); i++) {
				DateInfo bean = new DateInfo(dates.get(i));
				String detail = "";
				if (bean.year == todaybean.year
						&& bean.month == todaybean.month
						&& bean.day == todaybean.day) {
					detail = "今天";
				} else {
					// 判断大于10 ，小于10时前面增加0了
					if (bean.month > 0 && bean.month < 10 && bean.day > 0
							&& bean.day < 10) {
						detail = "0" + bean.month + "月0" + bean.day + "日"
								+ DateTimeFun.getWeekday_other(bean.getDateTime("yyyy-MM-dd"));
					} else if (bean.month > 0 && bean.month < 10) {
						detail = "0" + bean.month + "月" + bean.day + "日"
								+ DateTimeFun.getWeekday_other(bean.getDateTime("yyyy-MM-dd"));
					} else if (bean.day > 0 && bean.day < 10) {
						detail = bean.month + "月0" + bean.day + "日"
								+ DateTimeFun.getWeekday_other(bean.getDateTime("yyyy-MM-dd"));
					} else {
						detail = bean.month + "月" + bean.day + "日"
								+ DateTimeFun.getWeekday_other(bean.getDateTime("yyyy-MM-dd"));
					}

				}
				bean.setDetail(detail);
				dateList[i] = bean;
			}
		}

		// 设置小时为0-23,分别改为0分，5，10，15，20，25，30，35，40，45，50，55其他的分至少都是5分钟倍数的

		// 设置分钟
		String[] mins = mContext.getResources().getStringArray(R.array.mins);
		// 设置小时
		String[] hours = mContext.getResources().getStringArray(R.array.hours);

		// Ends up holding the rounded minute that is written back into the selection.
		int i = -1;

		// Turns the minute into a slot index from 0 to 11; for example 37 falls in 35..39 and
		// becomes 7. The checks run in rising order, and each new index is below every later lower
		// bound, so a converted value is never converted again.
		int curMin = m_curDateInfo.minute;
		if (curMin >= 0 && curMin < 5) {
			// 此时应该选中00：00的位置
			curMin = 0;
		}
		if (curMin >= 5 && curMin < 10) {
			// 此时应该选中00：05的位置
			curMin = 1;
		}
		if (curMin >= 10 && curMin < 15) {
			// 此时应该选中00：10的位置
			curMin = 2;
		}
		if (curMin >= 15 && curMin < 20) {
			// 此时应该选中00：15的位置
			curMin = 3;
		}
		if (curMin >= 20 && curMin < 25) {
			// 此时应该选中00：20的位置
			curMin = 4;
		}
		if (curMin >= 25 && curMin < 30) {
			// 此时应该选中00：25的位置
			curMin = 5;
		}
		if (curMin >= 30 && curMin < 35) {
			// 此时应该选中00：30的位置
			curMin = 6;
		}
		if (curMin >= 35 && curMin < 40) {
			// 此时应该选中00：35的位置
			curMin = 7;
		}
		if (curMin >= 40 && curMin < 45) {
			// 此时应该选中00：40的位置
			curMin = 8;
		}
		if (curMin >= 45 && curMin < 50) {
			// 此时应该选中00：45的位置
			curMin = 9;
		}
		if (curMin >= 50 && curMin < 55) {
			// 此时应该选中00：50的位置
			curMin = 10;
		}
		if (curMin >= 55) {
			// 此时应该选中00：55的位置
			curMin = 11;
		}
		// Turns the slot back into its minute and stores it, so 37 is saved as 35 and the stored
		// minute matches the wheel position.
		if (curMin == 1) {
			i = 5;
			m_curDateInfo.minute = i;
		}
		if (curMin == 2) {
			i = 10;
			m_curDateInfo.minute = i;
		}
		if (curMin == 3) {
			i = 15;
			m_curDateInfo.minute = i;
		}
		if (curMin == 4) {
			i = 20;
			m_curDateInfo.minute = i;
		}
		if (curMin == 5) {
			i = 25;
			m_curDateInfo.minute = i;
		}
		if (curMin == 6) {
			i = 30;
			m_curDateInfo.minute = i;
		}
		if (curMin == 7) {
			i = 35;
			m_curDateInfo.minute = i;
		}
		if (curMin == 8) {
			i = 40;
			m_curDateInfo.minute = i;
		}
		if (curMin == 9) {
			i = 45;
			m_curDateInfo.minute = i;
		}
		if (curMin == 10) {
			i = 50;
			m_curDateInfo.minute = i;
		}
		if (curMin == 11) {
			i = 55;
			m_curDateInfo.minute = i;
		}
		if (curMin == 0) {
			i = 0;
			m_curDateInfo.minute = i;
		}

		// In the hour-and-minute layouts, the first wheel shows hours with the "时" suffix and the
		// second shows minute slots. The hour number is used directly as the wheel position.
		if (mViewType == DPW_TYPE_NO_FULLDAY_NO_DAY || mViewType==DPW_TYPE_NO_DAY) {
			initMinWheel(mWheelYear, hours, false, m_curDateInfo.hour,true);
			initMinWheel(mWheelMonth, mins, false, curMin,false);
			mWheelYear.setCurrentItem(m_curDateInfo.hour);
			mWheelMonth.setCurrentItem(curMin);
		} else {
			/****选择日期预览的装载器*****/
			int temp = (dateList.length / 2);
		
			// The scan does not stop at a match, so the last matching entry sets the position.
			for (int j = 0; j < dateList.length; j++) {
				DateInfo bean = new DateInfo(dateList[j]);

				if (bean.year == m_curDateInfo.year
						&& bean.month == m_curDateInfo.month
						&& bean.day == m_curDateInfo.day) {
						temp = j;
				}
			}
			
			initWheel(mWheelYear, dateList, false);
			initMinWheel(mWheelMonth, hours, false, m_curDateInfo.hour,false);
		
			mWheelYear.setCurrentItem(temp);
			mWheelMonth.setCurrentItem(m_curDateInfo.hour);

		}

		// The minute wheel is set up in every layout, so its position stays in step with the
		// stored minute even when it is hidden.
		initMinWheel(mWheelDay, mins, false, curMin,false);
		mWheelDay.setCurrentItem(curMin);
		initType();

	}

	/**
	 * Looks up each control by id inside the content view, so the layout must contain all of these
	 * ids; otherwise the later calls on these fields fail.
	 */
	void SetCtrl() {

		mWheelYear = (WheelView) m_contentView.findViewById(R.id.dateYearId);
		mWheelMonth = (WheelView) m_contentView.findViewById(R.id.datemonthId);
		mWheelDay = (WheelView) m_contentView.findViewById(R.id.datedayId);
		alldaybtn = (SlideButton) m_contentView
				.findViewById(R.id.pop_select_btn_allday);
		alldaytv = (TextView) m_contentView.findViewById(R.id.alldaytv);
		m_btnSetdateId = (Button) m_contentView
				.findViewById(R.id.pop_select_btn_ok);
		m_btnSetTodaydateId = (Button) m_contentView
				.findViewById(R.id.pop_select_btn_today);
		alldaybtn.setImageResource(R.drawable.todo_schon,
				R.drawable.todo_schoff, R.drawable.todo_schonoff);
		// 设置监听
		m_btnSetdateId.setOnClickListener(this);
		m_btnSetTodaydateId.setOnClickListener(this);
	}

	/**
	 * Sets which wheels and all-day controls are visible for mViewType. Only types 0, 3 and 4
	 * attach onswitch to the switch, and type 1 leaves the visibility of the second wheel as it
	 * was.
	 */
	void initType() {
		if (mViewType == DPW_TYPE_NORMAL) {
			// 普通型要显示日期
			mWheelDay.setVisibility(View.VISIBLE);
			m_btnSetTodaydateId.setVisibility(View.GONE);
			alldaytv.setVisibility(View.VISIBLE);
			alldaybtn.setVisibility(View.VISIBLE);
			alldaybtn.setOnSwitchListener(onswitch);
		} else if (mViewType == DPW_TYPE_NO_FULLDAY_NO_DAY) {
			mWheelYear.setVisibility(View.VISIBLE);
			mWheelDay.setVisibility(View.GONE);
			mWheelMonth.setVisibility(View.VISIBLE);
			m_btnSetTodaydateId.setVisibility(View.GONE);
			alldaytv.setVisibility(View.GONE);
			alldaybtn.setVisibility(View.GONE);
		}
		else if(mViewType==DPW_TYPE_NO_FULLDAY){
			mWheelYear.setVisibility(View.VISIBLE);
			mWheelDay.setVisibility(View.VISIBLE);
			m_btnSetTodaydateId.setVisibility(View.GONE);
			alldaytv.setVisibility(View.GONE);
			alldaybtn.setVisibility(View.GONE);
		}
		else if(mViewType==DPW_TYPE_NO_DAY){
			mWheelYear.setVisibility(View.VISIBLE);
			mWheelDay.setVisibility(View.GONE);
			mWheelMonth.setVisibility(View.VISIBLE);
			m_btnSetTodaydateId.setVisibility(View.GONE);
			alldaytv.setVisibility(View.VISIBLE);
			alldaybtn.setVisibility(View.VISIBLE);
			alldaybtn.setOnSwitchListener(onswitch);
		}
		else if (mViewType == DPW_TYPE_NO_HOUR_MIN)
		{
			mWheelYear.setVisibility(View.VISIBLE);
			mWheelMonth.setVisibility(View.GONE);
			mWheelDay.setVisibility(View.GONE);
			m_btnSetTodaydateId.setVisibility(View.GONE);
			alldaytv.setVisibility(View.VISIBLE);
			alldaybtn.setVisibility(View.VISIBLE);
			alldaybtn.setOnSwitchListener(onswitch);
		}
	}
	
	public SlideButton.OnSwitchListener getOnswitch() {
		return onswitch;
	}
	
	/**设置是否全天，true时只显示日期轮，false时同时显示日期、小时和分钟轮
	 * @param isSwitchOn
	 */
	public void setSlideChange(boolean isSwitchOn)
	{
		if (isSwitchOn)
		{
			mWheelYear.setVisibility(View.VISIBLE);
			mWheelMonth.setVisibility(View.GONE);
			mWheelDay.setVisibility(View.GONE);
			mViewType = DPW_TYPE_NO_HOUR_MIN;
		}
		else
		{
			mWheelYear.setVisibility(View.VISIBLE);
			mWheelMonth.setVisibility(View.VISIBLE);
			mWheelDay.setVisibility(View.VISIBLE);
			mViewType = DPW_TYPE_NORMAL;
		}
		InitData();
	}

	public void setOnswitch(SlideButton.OnSwitchListener onswitch) {
		this.onswitch = onswitch;
		// Attached at once as well as stored, because initType only hands the listener to the
		// switch on a later InitData.
		alldaybtn.setOnSwitchListener(onswitch);

	}

	/**
	 * Each item shows the label built in InitData, such as "今天" or a month/day/weekday string.
	 */
	WeekDayAdapter initWheel(WheelView wheelView, DateInfo[] dateList,
			boolean bCyclic) {
		WeekDayAdapter wheelAadapter = new WeekDayAdapter(m_contentView
				.getContext(), dateList, 100);
		wheelView.removeScrollingListener(this);
		wheelAadapter.setTextColor(Color.WHITE);
	
		wheelView.setViewAdapter(wheelAadapter);
		wheelView.setCyclic(bCyclic);
		wheelView.setVisibleItems(3);
		wheelView.addScrollingListener(this);
		wheelView.setShadowsScale(0.2f);
		return wheelAadapter;
	}

	/**
	 * The current argument reaches MinAdapter. isshowword adds the hour suffix to every item.
	 */
	MinAdapter initMinWheel(WheelView wheelView, String[] dateList,
			boolean bCyclic, int current,boolean isshowword) {
		MinAdapter wheelAadapter = new MinAdapter(m_contentView
				.getContext(), dateList, current,isshowword);
		wheelView.removeScrollingListener(this);
		wheelAadapter.setTextColor(Color.WHITE);
		wheelView.setViewAdapter(wheelAadapter);
		wheelView.setCyclic(bCyclic);
		wheelView.setVisibleItems(3);
		wheelView.addScrollingListener(this);
		wheelView.setShadowsScale(0.2f);
		return wheelAadapter;
	}

	/**
	 * 设置面板类型
	 * 
	 * @param iType
	 */
	public void setType(int iType) {
		// Only stores the type. The wheels do not change until InitData runs again, through
		// SetDateInfo or setSlideChange.
		mViewType = iType;
	}

	/**
	 * 显示日期
	 */
	void ShowDate() {
		String strRes = null;
		// Only the normal type produces text; any other type leaves strRes null, so the label is
		// left unchanged.
		if (mViewType == DPW_TYPE_NORMAL) {
			strRes = Integer.toString(m_curDateInfo.year) + "年"
					+ Integer.toString(m_curDateInfo.month) + "月"
					+ Integer.toString(m_curDateInfo.day) + "日 , "
					+ CalendarInfo.getInstance().DayOfWeek(m_curDateInfo);
		}

		if (m_textview != null && strRes != null) {
			m_textview.setText(strRes);
		}
	}

	public void onClick(View v) {
		// Both buttons only close the popup. The choice has already been written by the scroll
		// callbacks and can be read with GetDateSeleDateInfo.
		switch (v.getId()) {
		case R.id.pop_select_btn_today:
			this.dismiss();
			break;
		case R.id.pop_select_btn_ok:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	public void setFulldayState(boolean ison) {
		// Changes the switch's state directly, without changing mViewType or the wheels.
		alldaybtn.setSwitchState(ison);
	}

	/**
	 * 获取当前日期
	 * 
	 * @return 当前日期
	 */
	public DateInfo GetDateSeleDateInfo() {
		// Returns the live object, so later scrolls will still change what the caller holds.
		return m_curDateInfo;
	}

	/**
	 * 设置当前日期并刷新各轮
	 * 
	 * @param dateInfo
	 *            设置之后 PopuWindows将显示这个时间
	 */
	public void SetDateInfo(DateInfo dateInfo) {
		// Keeps a new DateInfo built from the argument, so scrolls write to that object rather
		// than the caller's.
		m_curDateInfo = new DateInfo(dateInfo);
		refreshWheels();
	}

	/**
	 * 设置当前日期为系统时间
	 */
	public void SetToday() {
		// Only replaces the selection; the wheels keep their positions until InitData runs again.
		m_curDateInfo = CalendarInfo.GetSysDateInfo();
	}

	/**
	 * 刷新wheels
	 */
	private void refreshWheels() {
		InitData();
	}

	public void onScrollingStarted(WheelView wheel) {

	}

	/**
	 * Uses the wheel's id and the current type to decide which fields the new position writes,
	 * then reports the shared selection to the listener.
	 */
	public void onScrollingFinished(WheelView wheel) {
		switch (wheel.getId()) {
		case R.id.dateYearId:
			if (mViewType == DPW_TYPE_NO_FULLDAY_NO_DAY) {

				m_curDateInfo.hour = wheel.getCurrentItem();

			} else if (mViewType == DPW_TYPE_NO_DAY)
			{
				m_curDateInfo.hour = wheel.getCurrentItem();
			}
			else {
				// Copies year, month and day from the selected day-list entry; the hour and minute
				// keep their values.
				m_curDateInfo.year = dateList[wheel.getCurrentItem()].year;
				m_curDateInfo.month = dateList[wheel.getCurrentItem()].month;
				m_curDateInfo.day = dateList[wheel.getCurrentItem()].day;
			}

			break;
		case R.id.datemonthId:
			if (mViewType == DPW_TYPE_NO_FULLDAY_NO_DAY || mViewType == DPW_TYPE_NO_DAY) {
				// Slot k becomes minute 5k; for example slot 7 gives 35. A position outside 0..11
				// leaves the minute unchanged.
				if (wheel.getCurrentItem() == 1) {
					m_curDateInfo.minute = 5;
				}
				if (wheel.getCurrentItem() == 2) {
					m_curDateInfo.minute = 10;
				}
				if (wheel.getCurrentItem() == 3) {
					m_curDateInfo.minute = 15;
				}
				if (wheel.getCurrentItem() == 4) {
					m_curDateInfo.minute = 20;
				}
				if (wheel.getCurrentItem() == 5) {
					m_curDateInfo.minute = 25;
				}
				if (wheel.getCurrentItem() == 6) {
					m_curDateInfo.minute = 30;
				}
				if (wheel.getCurrentItem() == 7) {
					m_curDateInfo.minute = 35;
				}
				if (wheel.getCurrentItem() == 8) {
					m_curDateInfo.minute = 40;
				}
				if (wheel.getCurrentItem() == 9) {
					m_curDateInfo.minute = 45;
				}
				if (wheel.getCurrentItem() == 10) {
					m_curDateInfo.minute = 50;
				}
				if (wheel.getCurrentItem() == 11) {
					m_curDateInfo.minute = 55;
				}
				if (wheel.getCurrentItem() == 0) {
					m_curDateInfo.minute = 0;
				}
			}
			else {
				// In the day-list layouts, the position on this wheel is the hour itself.
				m_curDateInfo.hour = wheel.getCurrentItem();

			}
			break;
		case R.id.datedayId:
			// The same slot-to-minute mapping as on the second wheel, used in the layouts where
			// the minutes are on the third wheel.
			if (wheel.getCurrentItem() == 1) {
				m_curDateInfo.minute = 5;
			}
			if (wheel.getCurrentItem() == 2) {
				m_curDateInfo.minute = 10;
			}
			if (wheel.getCurrentItem() == 3) {
				m_curDateInfo.minute = 15;
			}
			if (wheel.getCurrentItem() == 4) {
				m_curDateInfo.minute = 20;
			}
			if (wheel.getCurrentItem() == 5) {
				m_curDateInfo.minute = 25;
			}
			if (wheel.getCurrentItem() == 6) {
				m_curDateInfo.minute = 30;
			}
			if (wheel.getCurrentItem() == 7) {
				m_curDateInfo.minute = 35;
			}
			if (wheel.getCurrentItem() == 8) {
				m_curDateInfo.minute = 40;
			}
			if (wheel.getCurrentItem() == 9) {
				m_curDateInfo.minute = 45;
			}
			if (wheel.getCurrentItem() == 10) {
				m_curDateInfo.minute = 50;
			}
			if (wheel.getCurrentItem() == 11) {
				m_curDateInfo.minute = 55;
			}
			if (wheel.getCurrentItem() == 0) {
				m_curDateInfo.minute = 0;
			}

			break;
		}

		// Sends the shared object rather than a copy, so the listener sees the same instance that
		// later scrolls will change.
		if (onScroll != null) {
			onScroll.onScorllOvered(m_curDateInfo, mViewType);
		}
	}

	/**
	 * 小时/分钟轮的适配器，可选在每项后加“时”
	 */
	private class MinAdapter extends ArrayWheelAdapter<String> {
		/**
		 * Adapter for the hour and minute wheels. The text shown is the array entry, with "时"
		 * added when isshowword is set.
		 */
		String[] hour;
		boolean isshowword=false;
		public MinAdapter(Context context, String[] items,
				int current,boolean isshowword) {
			super(context, items);
			hour = items;
			this.isshowword=isshowword;
			setTextColor(Color.WHITE);
		}

		@Override
		public CharSequence getItemText(int index) {
			// index is assumed to be inside the array passed at construction.
			return isshowword?hour[index] + "时" : hour[index];
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		public View getItem(int index, View cachedView, ViewGroup parent) {
			View base = super.getItem(index, cachedView, parent);
			return base;
		}
	}

	/**
	 * Adapter for the day wheel. Each item's text is the detail label stored on that DateInfo in
	 * InitData.
	 */
	private class WeekDayAdapter extends ArrayWheelAdapter<DateInfo> {
		DateInfo[] dateInfo;

		public WeekDayAdapter(Context context, DateInfo[] items, int current) {
			super(context, items);
			dateInfo = items;
			setTextColor(Color.WHITE);
		}

		@Override
		public CharSequence getItemText(int index) {
			return dateInfo[index].getDetail();
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		public View getItem(int index, View cachedView, ViewGroup parent) {
			View base = super.getItem(index, cachedView, parent);
			return base;
		}
	}
}
