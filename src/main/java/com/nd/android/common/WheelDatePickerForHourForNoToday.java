/*
 * Shows hour and minute wheels, turns their positions into a Calendar, and keeps year, month and
 * day wheels that start hidden and can be revealed with setFormat. setDate installs the adapters
 * for every wheel from one Calendar and positions them, while setHour and setMin only reposition
 * the hour and minute wheels; each of the three replaces mCalendar with the calendar it is given.
 * getDate clones mCalendar and overwrites only the hour and minute, so the date part comes from
 * the last calendar set, not from the date wheels. Changing the year or month wheel calls
 * updateDays, which refills the day wheel only while it is visible.
 */
package com.nd.android.common;

import android.content.Context;
import android.graphics.Color;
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

public class WheelDatePickerForHourForNoToday extends FrameLayout {
	/**
	 * Text size applied to the day-of-month labels built in WeekDayAdapter.getItem.
	 */
	private static final int TEXT_SIZE = 24;
	/**
	 * Flags for setFormat; each larger value reveals one more date wheel.
	 */
	public static final int YYYY = 0;
	public static final int YYYYMM = 1;
	public static final int YYYYMMDD = 2;

	private Context mContext;

	private WheelView year;
	private WheelView month;
	private WheelView day;

	private WheelView hour;

	private WheelView min;

	/**
	 * Calendar last handed to setDate, setHour or setMin; getDate clones it, but the setters keep
	 * the caller's object itself, so later changes the caller makes to it show up here.
	 */
	private Calendar mCalendar;
	/**
	 * Year shown at index 0 of the year wheel, fifty below the year given to setDate; updateDays
	 * adds the wheel index to it.
	 */
	private int startYear;
	/**
	 * Created on the first updateDays that finds the day wheel visible, then reused through init,
	 * so the day wheel keeps one adapter instance.
	 */
	private WeekDayAdapter mWeekDayAdapter;
	/**
	 * Inflates the layout the same way as the other constructors.
	 */
	public WheelDatePickerForHourForNoToday(Context context) {
	    this(context, null);
	}
	public WheelDatePickerForHourForNoToday(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelDatePickerForHourForNoToday(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;

		final String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(inflater);
		li.inflate(R.layout.wheel_date_picker, this, true);

		// year
		year = (WheelView) findViewById(R.id.year);

		// month
		month = (WheelView) findViewById(R.id.month);

		// day
		day = (WheelView) findViewById(R.id.day);

		// hour
		hour = (WheelView) findViewById(R.id.hour);
		//min
		min = (WheelView) findViewById(R.id.min);

		// The date wheels start hidden; while the day wheel is hidden, updateDays does nothing.
		year.setVisibility(View.GONE);
		month.setVisibility(View.GONE);
		day.setVisibility(View.GONE);

		// Shared by year and month so that a change to either recomputes the length of the day
		// wheel.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				updateDays();
			}
		};

		year.addChangingListener(listener);
		year.setVisibleItems(100);

		month.addChangingListener(listener);
		month.setVisibleItems(12);

		day.setVisibleItems(31);

		hour.setVisibleItems(24);
		
		min.setVisibleItems(59);
		
		// setDate must run first, because it installs the hour and minute adapters that setHour
		// and setMin only reposition. Each call builds its own Calendar, and the one from setMin,
		// the last call, is left in mCalendar.
		setDate(Calendar.getInstance());
		setHour(Calendar.getInstance());
		setMin(Calendar.getInstance());
		

	}

	/**
	 * Takes year, month, day, seconds and milliseconds from mCalendar and only the hour and minute
	 * from the wheels.
	 */
	public Calendar getDate() {
		Calendar calendar = (Calendar) mCalendar.clone();
		// The hour wheel index is used directly as HOUR_OF_DAY, so index 0 means midnight.
		calendar.set(Calendar.HOUR_OF_DAY,hour.getCurrentItem());
		// each minute wheel item stands for a five-minute step
		if(min.getCurrentItem()==1){
			calendar.set(Calendar.MINUTE,5);
		}
		if(min.getCurrentItem()==2){
			calendar.set(Calendar.MINUTE,10);
		}
		if(min.getCurrentItem()==3){
			calendar.set(Calendar.MINUTE,15);
		}
		if(min.getCurrentItem()==4){
			calendar.set(Calendar.MINUTE,20);
		}
		if(min.getCurrentItem()==5){
			calendar.set(Calendar.MINUTE,25);
		}
		if(min.getCurrentItem()==6){
			calendar.set(Calendar.MINUTE,30);
		}
		if(min.getCurrentItem()==7){
			calendar.set(Calendar.MINUTE,35);
		}
		if(min.getCurrentItem()==8){
			calendar.set(Calendar.MINUTE,40);
		}
		if(min.getCurrentItem()==9){
			calendar.set(Calendar.MINUTE,45);
		}
		if(min.getCurrentItem()==10){
			calendar.set(Calendar.MINUTE,50);
		}
		if(min.getCurrentItem()==11){
			calendar.set(Calendar.MINUTE,55);
		}
		// Index 0 gives minute 0 and index 7 gives 35; an index outside 0 to 11 matches no branch
		// and leaves whatever minute mCalendar already had.
		if(min.getCurrentItem()==0){
			calendar.set(Calendar.MINUTE,0);
		}
		
		return calendar;
	}

	/**
	 * Replaces mCalendar and moves the hour wheel to its HOUR_OF_DAY; it installs no adapter and
	 * leaves the minute wheel alone.
	 */
	public void setHour(Calendar calendar) {

		mCalendar = calendar;

		int curHour = mCalendar.get(Calendar.HOUR_OF_DAY);

		hour.setCurrentItem(curHour);

	}
	/**
	 * Replaces mCalendar and moves the minute wheel to the five-minute bucket that holds its
	 * MINUTE, rounding down.
	 */
	public void setMin(Calendar calendar) {

		mCalendar = calendar;

		int curMin = mCalendar.get(Calendar.MINUTE);
		// The ifs are not chained, but each result i is below 5(i+1), the lower bound of every
		// later range, so a value is never remapped: 37 first matches the 35 to 39 test, becomes
		// 7, and no later test matches.
		if(curMin>=0&&curMin<5)curMin=0;
		if(curMin>=5&&curMin<10)curMin=1;
		if(curMin>=10&&curMin<15)curMin=2;
		if(curMin>=15&&curMin<20)curMin=3;
		if(curMin>=20&&curMin<25)curMin=4;
		if(curMin>=25&&curMin<30)curMin=5;
		if(curMin>=30&&curMin<35)curMin=6;
		if(curMin>=35&&curMin<40)curMin=7;
		if(curMin>=40&&curMin<45)curMin=8;
		if(curMin>=45&&curMin<50)curMin=9;
		if(curMin>=50&&curMin<55)curMin=10;
		if(curMin>=55)curMin=11;
		min.setCurrentItem(curMin);

	}

	/**
	 * Works like the Calendar overload but on a fresh Calendar built from date, so mCalendar is
	 * not shared with the caller.
	 */
	public void setDate(Date date) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		mCalendar = calendar;

		int curYear = mCalendar.get(Calendar.YEAR);
		// For year Y the wheel covers Y-50 to Y+50, so index 50 is Y itself.
		this.startYear = curYear - 50;
		year.setViewAdapter(new YearAdapter(mContext, startYear, curYear + 50,
				curYear));
		year.setCurrentItem(50);

		int curMonth = mCalendar.get(Calendar.MONTH);
		String months[] = mContext.getResources()
				.getStringArray(R.array.months);
		month.setViewAdapter(new MonthAdapter(mContext, months, curMonth));
		month.setCurrentItem(curMonth);

		// Runs after the year and month wheels are positioned because it reads their current
		// items; it returns at once unless the day wheel is visible.
		updateDays();

		// DAY_OF_MONTH is one-based and the wheel is zero-based, so the 1st is index 0.
		day.setCurrentItem(mCalendar.get(Calendar.DAY_OF_MONTH) - 1);

		int curHour = mCalendar.get(Calendar.HOUR_OF_DAY);

		String hours[] = mContext.getResources()
				.getStringArray(R.array.hours);
		hour.setViewAdapter(new HourAdapter(mContext, hours, curHour));
		hour.setCurrentItem(curHour);

		int curMin = mCalendar.get(Calendar.MINUTE);
		String mins[] = mContext.getResources()
				.getStringArray(R.array.mins);
		
		// Same five-minute bucketing as setMin; 58 ends up as 11.
		if(curMin>=0&&curMin<5)curMin=0;
		if(curMin>=5&&curMin<10)curMin=1;
		if(curMin>=10&&curMin<15)curMin=2;
		if(curMin>=15&&curMin<20)curMin=3;
		if(curMin>=20&&curMin<25)curMin=4;
		if(curMin>=25&&curMin<30)curMin=5;
		if(curMin>=30&&curMin<35)curMin=6;
		if(curMin>=35&&curMin<40)curMin=7;
		if(curMin>=40&&curMin<45)curMin=8;
		if(curMin>=45&&curMin<50)curMin=9;
		if(curMin>=50&&curMin<55)curMin=10;
		if(curMin>=55)curMin=11;
		min.setViewAdapter(new MinAdapter(mContext, mins, curMin));
		min.setCurrentItem(curMin);
	}

	/**
	 * Keeps the caller's Calendar itself as mCalendar; otherwise it follows the Date overload step
	 * for step.
	 */
	public void setDate(Calendar calendar) {

		mCalendar = calendar;

		int curYear = mCalendar.get(Calendar.YEAR);
		this.startYear = curYear - 50;
		year.setViewAdapter(new YearAdapter(mContext, startYear, curYear + 50,
				curYear));
		year.setCurrentItem(50);

		int curMonth = mCalendar.get(Calendar.MONTH);
		String months[] = mContext.getResources()
				.getStringArray(R.array.months);
		month.setViewAdapter(new MonthAdapter(mContext, months, curMonth));
		month.setCurrentItem(curMonth);

		updateDays();

		day.setCurrentItem(mCalendar.get(Calendar.DAY_OF_MONTH) - 1);

		int curHour = mCalendar.get(Calendar.HOUR_OF_DAY);

		String hours[] = mContext.getResources()
				.getStringArray(R.array.hours);
		hour.setViewAdapter(new HourAdapter(mContext, hours, curHour));
		hour.setCurrentItem(curHour);

		int curMin = mCalendar.get(Calendar.MINUTE);
		String mins[] = mContext.getResources()
				.getStringArray(R.array.mins);
		// Chained form of the bucketing, where the first matching range wins: 0 to 4 gives 0 and
		// 55 to 59 gives 11.
		if(curMin>=0&&curMin<5)curMin=0;
		else if(curMin>=5&&curMin<10)curMin=1;
		else if(curMin>=10&&curMin<15)curMin=2;
		else if(curMin>=15&&curMin<20)curMin=3;
		else if(curMin>=20&&curMin<25)curMin=4;
		else if(curMin>=25&&curMin<30)curMin=5;
		else if(curMin>=30&&curMin<35)curMin=6;
		else if(curMin>=35&&curMin<40)curMin=7;
		else if(curMin>=40&&curMin<45)curMin=8;
		else if(curMin>=45&&curMin<50)curMin=9;
		else if(curMin>=50&&curMin<55)curMin=10;
		else if(curMin>=55)curMin=11;
		min.setViewAdapter(new MinAdapter(mContext, mins, curMin));
		min.setCurrentItem(curMin);
	
	}

	/**
	 * Each flag shows one more date wheel, in the order year, month, day. Hour and minute are
	 * untouched, and an unknown flag leaves visibility as it is. Showing the day wheel also fills
	 * it through updateDays.
	 */
	public void setFormat(int flag) {

		switch (flag) {
		case YYYY:

			year.setVisibility(View.VISIBLE);
			month.setVisibility(View.GONE);
			day.setVisibility(View.GONE);
			break;

		case YYYYMM:

			year.setVisibility(View.VISIBLE);
			month.setVisibility(View.VISIBLE);
			day.setVisibility(View.GONE);
			break;

		case YYYYMMDD:
			year.setVisibility(View.VISIBLE);
			month.setVisibility(View.VISIBLE);
			day.setVisibility(View.VISIBLE);
			updateDays();
			// Reselects the day from mCalendar after updateDays may have clamped the earlier
			// selection.
			day.setCurrentItem(mCalendar.get(Calendar.DAY_OF_MONTH) - 1);
			break;

		default:
			break;
		}
	}

	/**
	 * Resets the year, month, day, hour and minute wheels from the current time, and that new
	 * Calendar becomes mCalendar.
	 */
	public void setToNow() {
		setDate(Calendar.getInstance());
	}
    /**
     * Day-of-month adapter whose item count is the length of the month in the calendar passed to
     * init; getItem writes each label itself.
     */
    private class WeekDayAdapter extends AbstractWheelTextAdapter {
		Calendar mCalendar;
		private int mCurrentDay;
		private int daysCount;

		protected WeekDayAdapter(Context context, Calendar calendar, int currentDay) {
			super(context, R.layout.day_week, NO_RESOURCE);
			init(calendar, currentDay);
			setTextColor(Color.WHITE);
		}
   
		/**
		 * updateDays also calls this to reuse the adapter for another month; daysCount follows the
		 * actual month length, e.g. 29 for a leap-year February.
		 */
		private void init(Calendar calendar, int currentDay) {
			mCalendar = calendar;
			mCurrentDay = currentDay;
			daysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);

			Holder holder;
			// A view with no tag gets a new Holder and has its text size set; a view with a tag
			// reuses its Holder.
			if (view.getTag() == null) {
				holder = new Holder();
				holder.monthday = (TextView) view.findViewById(R.id.monthday);
				holder.monthday.setTextSize(TEXT_SIZE);
			}
			else
			{
				holder = (Holder) view.getTag();
			}

			// two-digit day of month
	        String itemText = String.format("%d",(index +1));
			// Pads single digits to two: index 4 gives "5" and then "05", while index 11 gives
			// "12" unchanged.
			if(Integer.parseInt(itemText)<10)itemText="0"+itemText;
			holder.monthday.setText(itemText);
			holder.monthday.setTextColor(Color.WHITE);
			Calendar calendar = (Calendar) mCalendar.clone();
			calendar.set(Calendar.DAY_OF_MONTH, index+1);
			
			return view;
		}

		@Override
		public int getItemsCount() {
			return daysCount;
		}

		/**
		 * Returns empty text because getItem fills the label itself.
		 */
		@Override
		protected CharSequence getItemText(int index) {
			return "";
		}
		
		private class Holder{
			public TextView monthday;
		}
	}
	/**
	 * Rebuilds the day wheel for the year and month selected on the wheels and keeps the chosen
	 * day within that month's length.
	 */
	private void updateDays() {
		if(day.getVisibility() == View.VISIBLE)
		{
			Calendar calendar = Calendar.getInstance();
			// Day 1 keeps the computed month from rolling over: if today were the 31st and a
			// 30-day month were chosen, keeping 31 would move the calendar into the next month.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			// startYear plus the wheel index gives the chosen year, so index 50 is the year
			// setDate was given.
			calendar.set(Calendar.YEAR, startYear + year.getCurrentItem());
			calendar.set(Calendar.MONTH, month.getCurrentItem());
	
			if(mWeekDayAdapter == null)
				mWeekDayAdapter = new WeekDayAdapter(mContext, calendar, mCalendar.get(Calendar.DAY_OF_MONTH));
			else
				mWeekDayAdapter.init(calendar, mCalendar.get(Calendar.DAY_OF_MONTH));
			day.setViewAdapter(mWeekDayAdapter);
			int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Clamps to the month's last day: index 30 (the 31st) in a 30-day month gives min(30,
			// 31) = 30, which is index 29.
			int day1 = Math.min(maxDays, day.getCurrentItem() + 1);
			day.setCurrentItem(day1 -1, true);
		}
	}

	/**
	 * Year numbers from minValue to maxValue; currentValue holds the index of the year passed as
	 * current, which is 50 when setDate builds it.
	 */
	private class YearAdapter extends NumericWheelAdapter {

		int currentItem;
		int currentValue;

		public YearAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);

			this.currentValue = current - minValue;

			setTextColor(Color.WHITE);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {

			// Records the index most recently built for display before delegating.
			currentItem = index;

			return super.getItem(index, convertView, parent);
		}
	}

	/**
	 * Minute labels from the mins resource array, indexed by five-minute bucket.
	 */
	private class MinAdapter extends ArrayWheelAdapter<String> {

		int currentItem;
		int currentValue;

		public MinAdapter(Context context, String items[], int current) {
			super(context, items);

			this.currentValue = current;

			setTextColor(Color.WHITE);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {

			currentItem = index;
			return super.getItem(index, convertView, parent);

		}
	}
	/**
	 * Hour labels from the hours resource array, where the index equals HOUR_OF_DAY.
	 */
	private class HourAdapter extends ArrayWheelAdapter<String> {

		int currentItem;
		int currentValue;

		public HourAdapter(Context context, String items[], int current) {
			super(context, items);

			this.currentValue = current;

			setTextColor(Color.WHITE);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {

			currentItem = index;
			return super.getItem(index, convertView, parent);

		}
	}

	/**
	 * Month labels from the months resource array, where the index equals Calendar.MONTH, so
	 * January is 0.
	 */
	private class MonthAdapter extends ArrayWheelAdapter<String> {

		int currentItem;
		int currentValue;

		public MonthAdapter(Context context, String items[], int current) {
			super(context, items);

			this.currentValue = current;

			setTextColor(Color.WHITE);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {

			currentItem = index;

			return super.getItem(index, convertView, parent);

		}
	}
}
