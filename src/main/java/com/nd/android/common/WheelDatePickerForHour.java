/*
 * Presents an hour-and-minute picker whose year, month and day wheels stay hidden until setFormat
 * shows them. setDate fills all five wheels from one calendar. setHour and setMin only move the
 * hour or minute wheel, but they also replace the stored calendar, so whichever setter ran last
 * decides the date, seconds and milliseconds that getDate falls back on. The minute wheel works in
 * five-minute slots: setters round a minute down to its slot, and getDate turns slot i back into
 * minute 5·i. Scrolling the year or month wheel resizes the day wheel through updateDays, which
 * does nothing while the day wheel is hidden.
 */
package com.nd.android.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.todo.R;

import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 带时间
 * 
 */
public class WheelDatePickerForHour extends FrameLayout {
	
	/**
	 * Format codes for setFormat; the hour and minute wheels stay visible under every code.
	 */
	public static final int YYYY = 0;
	public static final int YYYYMM = 1;
	public static final int YYYYMMDD = 2;
	/** 文字尺寸 */
	private static final int TEXT_SIZE = 24;
	/**
	 * Calendar from the latest setDate, setHour or setMin call; getDate clones it for every field
	 * not read from a wheel.
	 */
	private Calendar mCalendar;
	private WeekDayAdapter mWeekDayAdapter;
	/**
	 * Year at index 0 of the year wheel; year wheel index i stands for startYear + i.
	 */
	private int startYear;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView min;
	private Context mContext;

	public WheelDatePickerForHour(Context context) {
		this(context, null, 0);
	}

	public WheelDatePickerForHour(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelDatePickerForHour(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout must provide WheelViews with the five ids looked up below, since each result
		// is cast to WheelView.
		inflater.inflate(R.layout.wheel_date_picker, this, true);
		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);
		hour = (WheelView) findViewById(R.id.hour);
		min = (WheelView) findViewById(R.id.min);
		
		// Hidden before setDate runs, so updateDays builds no day adapter until
		// setFormat(YYYYMMDD) shows the day wheel.
		year.setVisibility(GONE);
		month.setVisibility(GONE);
		day.setVisibility(GONE);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		year.addChangingListener(listener);
		month.addChangingListener(listener);
		
		
		// Each call takes a fresh instance; setMin runs last, so its calendar becomes mCalendar.
		setDate(Calendar.getInstance());
		setHour(Calendar.getInstance());
		setMin(Calendar.getInstance());
	}

	public Calendar getDate() {
		// The year, month and day wheels are read only when setFormat has shown them. The rest of
		// the date, seconds and milliseconds come from the last calendar stored by setDate,
		// setHour or setMin.
		Calendar calendar = (Calendar) mCalendar.clone();
		// Every format that shows the month or day wheel also shows the year wheel. A stored day
		// past the end of the chosen month is clamped to its last day.
		if (year.getVisibility() == VISIBLE) {
			int storedDay = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, startYear + year.getCurrentItem());
			if (month.getVisibility() == VISIBLE) {
				calendar.set(Calendar.MONTH, month.getCurrentItem());
			}
			calendar.set(Calendar.DAY_OF_MONTH, day.getVisibility() == VISIBLE ? day.getCurrentItem() + 1
					: Math.min(storedDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
		// The hour wheel index is the hour of day, 0 to 23, matching the order setDate uses for
		// the hours array.
		calendar.set(Calendar.HOUR_OF_DAY, hour.getCurrentItem());
		// Minute slot i gives minute 5·i: slot 7 sets 35 and slot 0 sets 0; seconds and
		// milliseconds stay as in the stored calendar.
		if(min.getCurrentItem() == 1){
			calendar.set(Calendar.MINUTE, 5);
		}
		if(min.getCurrentItem() == 2){
			calendar.set(Calendar.MINUTE, 10);
		}
		if(min.getCurrentItem() == 3){
			calendar.set(Calendar.MINUTE, 15);
		}
		if(min.getCurrentItem() == 4){
			calendar.set(Calendar.MINUTE, 20);
		}
		if(min.getCurrentItem() == 5){
			calendar.set(Calendar.MINUTE, 25);
		}
		if(min.getCurrentItem() == 6){
			calendar.set(Calendar.MINUTE, 30);
		}
		if(min.getCurrentItem() == 7){
			calendar.set(Calendar.MINUTE, 35);
		}
		if(min.getCurrentItem() == 8){
			calendar.set(Calendar.MINUTE, 40);
		}
		if(min.getCurrentItem() == 9){
			calendar.set(Calendar.MINUTE, 45);
		}
		if(min.getCurrentItem() == 10){
			calendar.set(Calendar.MINUTE, 50);
		}
		if(min.getCurrentItem() == 11){
			calendar.set(Calendar.MINUTE, 55);
		}
		if(min.getCurrentItem() == 0){
			calendar.set(Calendar.MINUTE, 0);
		}
		
		return calendar;
	}

	public void setHour(Calendar calendar){
		
		// Replaces the stored calendar, so a following getDate takes its date and seconds from
		// this one when the date wheels are hidden.
		mCalendar = calendar;
		
		int curHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		// Moves only the position; the hour wheel keeps the adapter set by setDate.
		hour.setCurrentItem(curHour);
	}
	
	public void setMin(Calendar calendar){
		
		mCalendar = calendar;
		
		// Rounds down to the five-minute slot below: 37 gives slot 7, which getDate reads back as
		// 35, and 55 to 59 all give slot 11.
		int curMin = mCalendar.get(Calendar.MINUTE);
		int minApp = 0;
		if(curMin >= 0 && curMin < 5){
			minApp = 0;
		}
		if(curMin >= 5 && curMin < 10){
			minApp = 1;
		}
		if(curMin >= 10 && curMin < 15){
			minApp = 2;
		}
		if(curMin >= 15 && curMin < 20){
			minApp = 3;
		}
		if(curMin >= 20 && curMin < 25){
			minApp = 4;
		}
		if(curMin >= 25 && curMin < 30){
			minApp = 5;
		}
		if(curMin >= 30 && curMin < 35){
			minApp = 6;
		}
		if(curMin >= 35 && curMin < 40){
			minApp = 7;
		}
		if(curMin >= 40 && curMin < 45){
			minApp = 8;
		}
		if(curMin >= 45 && curMin < 50){
			minApp = 9;
		}
		if(curMin >= 50 && curMin < 55){
			minApp = 10;
		}
		if(curMin >= 55){
			minApp = 11;
		}
		
		// Only the position changes; the minute wheel keeps the adapter from setDate.
		min.setCurrentItem(minApp);
	}
	
	/** 
	 *@param date 要显示的日期
	 */ 
	public void setDate(Date date) {
		// Converts the Date in the default time zone; the rest repeats setDate(Calendar).
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		mCalendar = calendar;
		
		//计算年的数字输入范围
		int curYear = mCalendar.get(Calendar.YEAR);
		// A 101-year window: for 2024, index 0 is 1974 and the current year is index 50.
		int minYear = curYear - 50;
		int maxYear = curYear + 50;
		startYear = minYear;
		//年的滚动控件
		YearAdapter yadapter = new YearAdapter(mContext, minYear,maxYear, curYear);
		year.setViewAdapter(yadapter);
		year.setCurrentItem(curYear - minYear);
		
		//月份滚动控件
		int curMonth = mCalendar.get(Calendar.MONTH);
		// The month index is used as Calendar.MONTH, so the months array starts at January.
		String[] months = mContext.getResources().getStringArray(R.array.months);
		MonthAdapter madapter = new MonthAdapter(mContext, months, curMonth);
		month.setViewAdapter(madapter);
		month.setCurrentItem(curMonth);

		//天数滚动控件
		updateDays();
		// Runs after updateDays, which may clamp the day; the 15th selects index 14.
		day.setCurrentItem(mCalendar.get(Calendar.DATE) - 1);
		
		//小时滚动控件
		int curHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		// The hour wheel index is HOUR_OF_DAY itself, so the hours array must list hour 0 first.
		String[] hours = mContext.getResources().getStringArray(R.array.hours);
		HourAdapter adapter = new HourAdapter(mContext, hours, curHour);
		hour.setViewAdapter(adapter);
		hour.setCurrentItem(curHour);
		
		//分钟滚动控件
		int curMin = mCalendar.get(Calendar.MINUTE);
		// Same rounding as setMin: minutes 0–4 give slot 0, 5–9 give slot 1, and so on up to 55–59
		// for slot 11.
		int minApp = 0;
		if(curMin >= 0 && curMin < 5){
			minApp = 0;
		}
		if(curMin >= 5 && curMin < 10){
			minApp = 1;
		}
		if(curMin >= 10 && curMin < 15){
			minApp = 2;
		}
		if(curMin >= 15 && curMin < 20){
			minApp = 3;
		}
		if(curMin >= 20 && curMin < 25){
			minApp = 4;
		}
		if(curMin >= 25 && curMin < 30){
			minApp = 5;
		}
		if(curMin >= 30 && curMin < 35){
			minApp = 6;
		}
		if(curMin >= 35 && curMin < 40){
			minApp = 7;
		}
		if(curMin >= 40 && curMin < 45){
			minApp = 8;
		}
		if(curMin >= 45 && curMin < 50){
			minApp = 9;
		}
		if(curMin >= 50 && curMin < 55){
			minApp = 10;
		}
		if(curMin >= 55){
			minApp = 11;
		}
		
		// The mins array is indexed by slot, so entry i must stand for minute 5·i to agree with
		// getDate.
		String[] mins = mContext.getResources().getStringArray(R.array.mins);
		MinAdapter minAdapter = new MinAdapter(mContext, mins, minApp);
		min.setViewAdapter(minAdapter);
		min.setCurrentItem(minApp);
		
	}
	
	public void setDate(Calendar calendar) {
		// Stores the caller's Calendar object itself, so the caller's later changes to it show up
		// in getDate.
		mCalendar = calendar;
		
		//计算年的数字输入范围
		int curYear = mCalendar.get(Calendar.YEAR);
		int minYear = curYear - 50;
		int maxYear = curYear + 50;
		startYear = minYear;
		//年的滚动控件
		YearAdapter yadapter = new YearAdapter(mContext, minYear,maxYear, curYear);
		year.setViewAdapter(yadapter);
		year.setCurrentItem(curYear - minYear);
		
		//月份滚动控件
		int curMonth = mCalendar.get(Calendar.MONTH);
		String[] months = mContext.getResources().getStringArray(R.array.months);
		MonthAdapter madapter = new MonthAdapter(mContext, months, curMonth);
		month.setViewAdapter(madapter);
		month.setCurrentItem(curMonth);

		//天数滚动控件
		updateDays();
		day.setCurrentItem(mCalendar.get(Calendar.DATE) - 1);
		
		//小时滚动控件
		int curHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		String[] hours = mContext.getResources().getStringArray(R.array.hours);
		HourAdapter adapter = new HourAdapter(mContext, hours, curHour);
		hour.setViewAdapter(adapter);
		hour.setCurrentItem(curHour);
		
		//分钟滚动控件
		int curMin = mCalendar.get(Calendar.MINUTE);
		// An else-if chain giving the same slots as setMin.
		int minApp = 0;
		if(curMin >= 0 && curMin < 5){
			minApp = 0;
		}
		else if(curMin >= 5 && curMin < 10){
			minApp = 1;
		}
		else if(curMin >= 10 && curMin < 15){
			minApp = 2;
		}
		else if(curMin >= 15 && curMin < 20){
			minApp = 3;
		}
		else if(curMin >= 20 && curMin < 25){
			minApp = 4;
		}
		else if(curMin >= 25 && curMin < 30){
			minApp = 5;
		}
		else if(curMin >= 30 && curMin < 35){
			minApp = 6;
		}
		else if(curMin >= 35 && curMin < 40){
			minApp = 7;
		}
		else if(curMin >= 40 && curMin < 45){
			minApp = 8;
		}
		else if(curMin >= 45 && curMin < 50){
			minApp = 9;
		}
		else if(curMin >= 50 && curMin < 55){
			minApp = 10;
		}
		else if(curMin >= 55){
			minApp = 11;
		}
		
		String[] mins = mContext.getResources().getStringArray(R.array.mins);
		MinAdapter minAdapter = new MinAdapter(mContext, mins, minApp);
		min.setViewAdapter(minAdapter);
		min.setCurrentItem(minApp);
		
	}
	
	/**
	 * 设置日期的输入格式
	 * @param format 日期格式（YYYY, YYYYMM, YYYYMMDD） 
	 */
	public void setFormat(int format){
		// Unknown codes change nothing; getDate checks visibility to choose which date wheels to
		// read, so a hidden wheel's field comes from the stored calendar instead.
		switch (format) {
		case YYYY:
			year.setVisibility(VISIBLE);
			month.setVisibility(GONE);
			day.setVisibility(GONE);
			break;
		case YYYYMM:
			year.setVisibility(VISIBLE);
			month.setVisibility(VISIBLE);
			day.setVisibility(GONE);
			break;
		case YYYYMMDD:
			year.setVisibility(VISIBLE);
			month.setVisibility(VISIBLE);
			day.setVisibility(VISIBLE);
			// The day wheel was hidden until now, so updateDays builds or refreshes its adapter
			// only at this point.
			updateDays();
			// Reselects the stored day of month after updateDays has sized the wheel.
			day.setCurrentItem(mCalendar.get(Calendar.DATE) - 1);
			break;
		default:
			break;
		}
	}

	/** 
	 * 设置为当前时间
	 */ 
	public void setToNow(){
		setDate(Calendar.getInstance());
	}
	
	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	private void updateDays() {
		// Skips all work while the day wheel is hidden.
		if (day.getVisibility() == VISIBLE) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, startYear + year.getCurrentItem());
			calendar.set(Calendar.MONTH, month.getCurrentItem());
	
			// One adapter instance is reused; init points it at the new month.
			if (mWeekDayAdapter == null) {
				mWeekDayAdapter = new WeekDayAdapter(mContext, calendar, mCalendar.get(Calendar.DATE));
			} else {
				mWeekDayAdapter.init(calendar, mCalendar.get(Calendar.DATE));
			}
			day.setViewAdapter(mWeekDayAdapter);
			
			int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Keeps the chosen day if the new month has it, else moves to the month's last day:
			// the 31st with April selected becomes the 30th.
			int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
			day.setCurrentItem(curDay - 1, true);
		}
	}
	
	/**
	 * Year adapter
	 */
	private class YearAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public YearAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			// Offset of the current year within the wheel, 50 for setDate's window.
			this.currentValue = current - minValue;
			setTextColor(0xFFFFFFFF);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		/**
		 * Records the index of the latest item view requested before the base adapter builds it.
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	
	
	
	/**
	 * Month adapter
	 */
	private class MonthAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public MonthAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextColor(0xFFFFFFFF);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	
	/**
	 * Hour adapter
	 */
	private class HourAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public HourAdapter(Context context, String[] items, int current) {
			super(context, items);
			// currentValue is the hour index passed in, equal to HOUR_OF_DAY.
			this.currentValue = current;
			setTextColor(0xFFFFFFFF);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	
	/**
	 * Min adapter
	 */
	private class MinAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public MinAdapter(Context context, String[] items, int current) {
			super(context, items);
			// currentValue is the five-minute slot, 0 to 11.
			this.currentValue = current;
			setTextColor(0xFFFFFFFF);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	
	/**
	 * A calendar adapter for wheels
	 */
	private class WeekDayAdapter extends AbstractWheelTextAdapter {
		// Calendar
		Calendar mCalendar;
		// Days count
		private int daysCount;
		
		/**
		 * Constructor 
		 */
		protected WeekDayAdapter(Context context, Calendar calendar, int currentDay) {
			// With NO_RESOURCE the base fills no text view; getItem writes the number into
			// monthday, and getItemText returns an empty string.
			super(context, R.layout.day_week, NO_RESOURCE);
			init(calendar, currentDay);
			setTextColor(0xFFFFFFFF);
		}

		

		/**
		 * Sets the month shown and the current day
		 */
		private void init(Calendar calendar, int currentDay) {
			mCalendar = calendar;
			mCurrentDay = currentDay;
			// Item count is the length of the given month, for example 30 for April.
			daysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		
		
		
		
		private class Holder{
			public TextView monthday;
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			Holder holder = null;
			// Untagged views get their monthday TextView looked up and sized; tagged views reuse
			// the stored Holder.
			if(view.getTag()==null){
				holder = new Holder();
				holder.monthday = (TextView) view.findViewById(R.id.monthday);
				holder.monthday.setTextSize(TEXT_SIZE);
			}else{
				holder = (Holder) view.getTag();
			}
			// Two-digit day label: index 0 shows "01" and index 9 shows "10".
			String day = String.format("%d", index+1);
			if(Integer.parseInt(day) < 10){
				day = "0" + day;
			}
			holder.monthday.setText(day);
			holder.monthday.setTextColor(0xFFFFFFFF);
			Calendar newCalendar = (Calendar) mCalendar.clone();
			newCalendar.set(Calendar.DATE, index + 1);
			return view;
		}
		
		@Override
		public int getItemsCount() {
			return daysCount;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
		
		private int mCurrentDay;
	}
	
}
