/*
 * Shows a year/month/day wheel picker in a popup and keeps the picked date in m_curDateInfo.
 * createPopupWindow inflates a layout and builds the popup. The constructor looks up the wheels
 * and buttons (SetCtrl), then fills the year and month wheels and loads the system date
 * (InitData). SetDateInfo stores a date and moves the wheels to it. onScrollingFinished writes
 * each settled wheel back into m_curDateInfo and rebuilds the day wheel after a year or month
 * change. In DPW_TYPE_NO_DAY mode, initDay and refreshWheels leave the day wheel and all-day
 * controls as the layout has them.
 */
package com.nd.android.todo.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.CommData.CalendarInfo;
import com.ralrazo.CommData.DateInfo;
import com.nd.android.todo.R;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DatePopupWindow extends PopupWindow implements OnWheelScrollListener, View.OnClickListener{
	
	private WheelView mWheelYear;
	private WheelView mWheelMonth;
	private WheelView mWheelDay;
	private Button m_btnSetdateId;
	private Button m_btnSetCancardateId;
	private Button m_btnSetTodaydateId;
	private SlideButton alldaybtn;
	
	private TextView alldaytv;
	private TextView m_textview;
	
	private DateInfo m_curDateInfo;
	private View m_contentView;
	
	private SlideButton.OnSwitchListener onswitch;
	
	static final public int DPW_TYPE_NORMAL = 0;
	static final public int DPW_TYPE_NO_DAY = 1;
	/**
	 * Decides whether initDay and refreshWheels touch the day wheel; setType can change it after
	 * construction.
	 */
	private int mViewType = DPW_TYPE_NORMAL;
	
	public DatePopupWindow( View contentView, int DPWType, int width,
			int height, boolean focusable) {
		super(contentView, width, height, focusable);
		m_contentView = contentView;
		this.mViewType = DPWType;
		// SetCtrl has to run first, since the wheel setup in InitData uses the views it looks up.
		SetCtrl();
		InitData();
	}
	
	
	static public DatePopupWindow createPopupWindow(Context context, int view, int DPWType)
	{
		View layout = LayoutInflater.from(context).inflate(view,
				null, false);
		
		// The popup matches its parent's width and wraps the layout's height.
		DatePopupWindow dPopupWindow = new DatePopupWindow(layout, DPWType, 
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

		dPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.calendardatectrl));
		
		dPopupWindow.setFocusable(true);
		
		dPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		
		return dPopupWindow;
	}
	
	void InitData()
	{
		// Starts from the system date; the day wheel is not built here, only by a later
		// refreshWheels or a year or month scroll.
		m_curDateInfo = CalendarInfo.GetSysDateInfo();
		initYear();
		initMonth();
	}
	
	void SetCtrl()
	{
		mWheelYear = (WheelView) m_contentView.findViewById(R.id.dateYearId);
		mWheelMonth = (WheelView) m_contentView.findViewById(R.id.datemonthId);
		mWheelDay = (WheelView) m_contentView.findViewById(R.id.datedayId);
		alldaybtn = (SlideButton) m_contentView.findViewById(R.id.pop_select_btn_allday);
		alldaytv = (TextView) m_contentView.findViewById(R.id.alldaytv);
		m_btnSetdateId = (Button) m_contentView.findViewById(R.id.pop_select_btn_ok);
		m_btnSetTodaydateId = (Button) m_contentView.findViewById(R.id.pop_select_btn_today);
		alldaybtn.setImageResource(R.drawable.todo_schon, R.drawable.todo_schoff, R.drawable.todo_schonoff);
		
		m_btnSetdateId.setOnClickListener(this);
		m_btnSetTodaydateId.setOnClickListener(this);
		
	}
	
	void initYear()
	{
		// Wheel item i stands for year 1900 + i, so 150 items cover 1900 to 2049; refreshWheels
		// and onScrollingFinished rely on this offset.
		initWheel(mWheelYear, 1900, 2049, false);
	}
	
	void initMonth()
	{
		// Item i stands for month i + 1.
		initWheel(mWheelMonth, 1, 12, false);
	}
	
	void initDay()
	{
		if(mViewType == DPW_TYPE_NO_DAY )
			return;
		int iY = m_curDateInfo.getYear();
		int iM = m_curDateInfo.getMonth();
		
		// day wheel covers the number of days in the selected month
		mWheelDay.setVisibility(View.VISIBLE);
		// For a 30-day month nCount is 30, giving items 0..29 for days 1..30.
		int nCount = CalendarInfo.getInstance().GetMonthData(iY, iM);
		initWheel(mWheelDay, 1, nCount, false);
		// If the old day no longer exists, e.g. item 30 (day 31) in a 30-day month, the wheel is
		// moved back to item 29 with animation.
		if(mWheelDay.getCurrentItem() > nCount-1)
				mWheelDay.setCurrentItem(nCount-1, true);
		alldaytv.setVisibility(View.VISIBLE);
		alldaybtn.setVisibility(View.VISIBLE);
		alldaybtn.setOnSwitchListener(onswitch);
	
	}
	
	NumericWheelAdapter initWheel(WheelView wheelView, int iStart, int iEnd, boolean bCyclic)
	{
		// Labels are zero-padded to two digits, so 5 shows as 05.
		NumericWheelAdapter adapterN = new NumericWheelAdapter(m_contentView.getContext(), iStart, iEnd, "%02d");
		
		adapterN.setTextColor(Color.WHITE);
		wheelView.setViewAdapter(adapterN);
		wheelView.setCyclic(bCyclic);
		// Three items show at once, and this popup listens for the scroll end of every wheel it
		// sets up.
		wheelView.setVisibleItems(3);
		wheelView.addScrollingListener(this);
		wheelView.setShadowsScale( 0.2f );
		return adapterN;
	}
	public void setType(int i){
		mViewType = i;
	}
	void ShowDate()
	{
		String strRes=null;
		// Only the normal type builds the label text; in the no-day type strRes stays null and
		// nothing is written.
		if (mViewType == DPW_TYPE_NORMAL){
			strRes = (Integer.toString(m_curDateInfo.year))+"年"
			+(Integer.toString(m_curDateInfo.month))+"月"
			+(Integer.toString(m_curDateInfo.day))+"日 , "
			+CalendarInfo.getInstance().DayOfWeek( m_curDateInfo );
		}
		if (m_textview != null&&strRes != null) {
			m_textview.setText(strRes);
		}
	}
	public void onClick(View v) {
		
		// Both the OK and today buttons only dismiss; the chosen date is read afterwards through
		// GetDateSeleDateInfo.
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
		alldaybtn.setSwitchState(ison);
	}
	public DateInfo GetDateSeleDateInfo()
	{
		// Returns the same object the wheel scrolls write into, so later scrolls change what the
		// caller holds until SetDateInfo replaces it.
		return m_curDateInfo;
	}
	public void SetDateInfo(DateInfo dateInfo)
	{
		m_curDateInfo = new DateInfo(dateInfo);
		// Each wheel is null-checked there, but the wheels only exist after SetCtrl.
		refreshWheels();
	}
	public void SetToday()
	{
		// Only replaces the stored date; the wheels keep their position until SetDateInfo or a
		// scroll.
		m_curDateInfo = CalendarInfo.GetSysDateInfo();
	}
	
	private void refreshWheels() {
		// Uses the same offsets as the wheel setup: year 2024 goes to item 124, month 3 to item 2.
		if(mWheelYear != null)
			mWheelYear.setCurrentItem(m_curDateInfo.getYear()-1900, false);
		
		if(mWheelMonth != null)
			mWheelMonth.setCurrentItem(m_curDateInfo.getMonth() - 1, false);
		
		if(mWheelDay != null && mViewType != DPW_TYPE_NO_DAY)
		{
			// The day wheel is rebuilt before its position is set, so it already has the right
			// length for the new month.
			initDay();
			mWheelDay.setCurrentItem(m_curDateInfo.getDay() - 1, false);
		}
		
		ShowDate();
	}

	
	
	// for dateWheel Ctrl
	@Override
	public void onScrollingStarted(WheelView wheel) {
	}
	@Override
	public void onScrollingFinished(WheelView wheel) {
		
		// Each case maps the settled item back by its wheel's offset, e.g. year item 124 sets
		// 2024; year and month changes also rebuild the day wheel, since the month length may
		// change.
		switch (wheel.getId()) {
		
		case R.id.dateYearId:
			
			m_curDateInfo.setYear(wheel.getCurrentItem()+1900);
			initDay();
			ShowDate();
			break;
		
		case R.id.datemonthId:
			
			m_curDateInfo.setMonth(wheel.getCurrentItem()+1);
			initDay();
			ShowDate();
			break;

		case R.id.datedayId:
			
			m_curDateInfo.setDay(wheel.getCurrentItem()+1);
			ShowDate();
			break;
			
		default:
			break;
		}
	}
}
