/*
 * Five kankan wheels let the user pick a year, month, day, hour and a minute in five-minute steps.
 * setDate installs an adapter on each wheel from a Calendar or Date. Year and month changes call
 * updateDays, which resizes the day wheel to the chosen month and clamps the selected day. getDate
 * rebuilds a Calendar by cloning the stored mCalendar and overwriting its fields from the wheel
 * positions. mCalendar is shared state that setDate, setHour and setMin each replace, so the
 * seconds, milliseconds and time zone returned by getDate come from the latest of them.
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

public class WheelDatePicker extends FrameLayout {

	/**
	 * Format codes for setFormat; HHMM changes no visibility.
	 */
	public static final int YYYY = 0;
	public static final int YYYYMM = 1;
	public static final int YYYYMMDD = 2;
	public static final int HHMM = 3;
	public static final int MMDD = 4;
	/**
	 * Scaled-pixel text size for the day labels.
	 */
	private static final int TEXT_SIZE = 24;
	private Context mContext;
	private WeekDayAdapter mWeekDayAdapter;
	/**
	 * Base for getDate and source of the day passed to WeekDayAdapter; setDate(Calendar), setHour
	 * and setMin store the given object itself.
	 */
	private Calendar mCalendar;
	/**
	 * Year value of item 0 on the year wheel.
	 */
	private int startYear;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView min;

	/**
	 * Inflates the layout the same way as the other constructors.
	 */
	public WheelDatePicker(Context context) {
		this(context, null);
	}

	public WheelDatePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelDatePicker(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wheel_date_picker, this, true);

		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);
		hour = (WheelView) findViewById(R.id.hour);
		min = (WheelView) findViewById(R.id.min);

		// Registered before setDate so the year and month changes that setDate makes also rebuild
		// the day wheel.
		OnWheelChangedListener dayListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		year.addChangingListener(dayListener);
		year.setVisibleItems(100);
		month.addChangingListener(dayListener);
		month.setVisibleItems(12);
		// setHour and setMin then each replace mCalendar with their own current-time Calendar, so
		// getDate's base ends up being the one from setMin.
		setDate(Calendar.getInstance());
		day.setVisibleItems(31);
		
		this.setHour(Calendar.getInstance());
		this.setMin(Calendar.getInstance());
	}
	 
	public Calendar getDate() {
		// Cloning leaves mCalendar untouched and carries its seconds, milliseconds and time zone
		// into the result.
		Calendar c = (Calendar) mCalendar.clone();
		// Day 1 is set before year and month so that a day like the 31st cannot roll the new month
		// forward.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.YEAR, startYear + year.getCurrentItem());
		c.set(Calendar.MONTH, month.getCurrentItem());
		// Clamps the day to the month's length, e.g. index 30 (the 31st) in a 30-day month gives
		// 30.
		c.set(Calendar.DAY_OF_MONTH, Math.min(day.getCurrentItem() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		c.set(Calendar.HOUR_OF_DAY, hour.getCurrentItem());
		// Minute slot n maps to n times 5, e.g. item 7 gives 35; an item outside 0 to 11 leaves
		// the cloned minute.
		if (min.getCurrentItem() ==1){
			c.set(Calendar.MINUTE, 5);
		}
		if (min.getCurrentItem() ==2){
			c.set(Calendar.MINUTE, 10);
		}
		if (min.getCurrentItem() ==3){
			c.set(Calendar.MINUTE, 15);
		}
		if (min.getCurrentItem() ==4){
			c.set(Calendar.MINUTE, 20);
		}
		if (min.getCurrentItem() ==5){
			c.set(Calendar.MINUTE, 25);
		}
		if (min.getCurrentItem() ==6){
			c.set(Calendar.MINUTE, 30);
		}
		if (min.getCurrentItem() ==7){
			c.set(Calendar.MINUTE, 35);
		}
		if (min.getCurrentItem() ==8){
			c.set(Calendar.MINUTE, 40);
		}
		if (min.getCurrentItem() ==9){
			c.set(Calendar.MINUTE, 45);
		}
		if (min.getCurrentItem() ==10){
			c.set(Calendar.MINUTE, 50);
		}
		if (min.getCurrentItem() ==11){
			c.set(Calendar.MINUTE, 55);
		}
		if (min.getCurrentItem() ==0){
			c.set(Calendar.MINUTE, 0);
		}
		return c;
	}
	public void setHour(Calendar date) {
		// Replaces mCalendar and moves only the hour wheel, whose item index is the hour of day.
		mCalendar = date;
		int hourIndex = mCalendar.get(Calendar.HOUR_OF_DAY);
		hour.setCurrentItem(hourIndex);
		
	}
	
	public void setMin(Calendar date) {
		mCalendar = date;
		int minIndex = mCalendar.get(Calendar.MINUTE);
		// The chain maps minute m to slot m / 5, e.g. 37 gives 7; each assigned slot is below
		// every later range, so no second branch fires.
		if (minIndex >=0 && minIndex < 5)
		{ minIndex = 0; }
		if (minIndex >=5 && minIndex < 10)
		{ minIndex = 1; }
		if (minIndex >=10 && minIndex < 15)
		{ minIndex = 2; }
		if (minIndex >=15 && minIndex < 20)
		{ minIndex = 3; }
		if (minIndex >=20 && minIndex < 25)
		{ minIndex = 4; }
		if (minIndex >=25 && minIndex < 30)
		{ minIndex = 5; }
		if (minIndex >=30 && minIndex < 35)
		{ minIndex = 6; }
		if (minIndex >=35 && minIndex < 40)
		{ minIndex = 7; }
		if (minIndex >=40 && minIndex < 45)
		{ minIndex = 8; }
		if (minIndex >=45 && minIndex < 50)
		{ minIndex = 9; }
		if (minIndex >=50 && minIndex < 55)
		{ minIndex = 10; }
		if (minIndex >= 55)
		{ minIndex = 11; }	
		
		min.setCurrentItem(minIndex);
		
	}
		
	public void setDate(Date date) {
		// Same as setDate(Calendar), except that mCalendar is a new Calendar set from the Date
		// rather than the caller's object.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		mCalendar = c;
		int year = mCalendar.get(Calendar.YEAR);
		// The year wheel spans 50 years on either side (101 items), so item 50 is the given year.
		startYear = year - 50;
		YearAdapter yearAdapter = new YearAdapter(mContext, startYear,
				year + 50, year);
		this.year.setViewAdapter(yearAdapter);
		this.year.setCurrentItem(50);

		// The month item index equals Calendar.MONTH, where 0 is January.
		int month = mCalendar.get(Calendar.MONTH);
		String months[] = mContext.getResources().getStringArray(R.array.months);
		MonthAdapter monthAdapter = new MonthAdapter(mContext, months, month);
		this.month.setViewAdapter(monthAdapter);
		this.month.setCurrentItem(month);

		// The day adapter is resized to the new month before the day is selected, so the index is
		// valid.
		updateDays();
		int dateIndex = mCalendar.get(Calendar.DAY_OF_MONTH);
		// Days are one-based and the wheel is zero-based: the 1st is item 0.
		day.setCurrentItem(dateIndex - 1);
		
		int hourIndex = mCalendar.get(Calendar.HOUR_OF_DAY);
		String hours[] = mContext.getResources().getStringArray(R.array.hours);
		HourAdapter hourAdapter = new HourAdapter(mContext, hours, hourIndex);
		hour.setViewAdapter(hourAdapter);
		hour.setCurrentItem(hourIndex);
		
		int minIndex = mCalendar.get(Calendar.MINUTE);
		String mins[] = mContext.getResources().getStringArray(R.array.mins);
		// Rounds the minute down to a five-minute slot, e.g. 58 gives 11, which getDate maps back
		// to 55.
		if (minIndex >=0 && minIndex < 5)
		{ minIndex = 0; }
		else if (minIndex >=5 && minIndex < 10)
		{ minIndex = 1; }
		else if (minIndex >=10 && minIndex < 15)
		{ minIndex = 2; }
		else if (minIndex >=15 && minIndex < 20)
		{ minIndex = 3; }
		else if (minIndex >=20 && minIndex < 25)
		{ minIndex = 4; }
		else if (minIndex >=25 && minIndex < 30)
		{ minIndex = 5; }
		else if (minIndex >=30 && minIndex < 35)
		{ minIndex = 6; }
		else if (minIndex >=35 && minIndex < 40)
		{ minIndex = 7; }
		else if (minIndex >=40 && minIndex < 45)
		{ minIndex = 8; }
		else if (minIndex >=45 && minIndex < 50)
		{ minIndex = 9; }
		else if (minIndex >=50 && minIndex < 55)
		{ minIndex = 10; }
		else if (minIndex >= 55)
		{ minIndex = 11; }
		min.setViewAdapter(new MinAdapter(mContext, mins, minIndex));
		min.setCurrentItem(minIndex);
	}

	public void setDate(Calendar calendar) {

		// Keeps the caller's Calendar itself, so the caller's later edits to it show up in getDate
		// until another setter replaces it.
		mCalendar = calendar;
		int year = mCalendar.get(Calendar.YEAR);
		startYear = year - 50;
		YearAdapter yearAdapter = new YearAdapter(mContext, startYear,
				year + 50, year);
		this.year.setViewAdapter(yearAdapter);
		this.year.setCurrentItem(50);

		int month = mCalendar.get(Calendar.MONTH);
		String months[] = mContext.getResources().getStringArray(R.array.months);
		MonthAdapter monthAdapter = new MonthAdapter(mContext, months, month);
		this.month.setViewAdapter(monthAdapter);
		this.month.setCurrentItem(month);

		updateDays();
		int dateIndex = mCalendar.get(Calendar.DAY_OF_MONTH);
		day.setCurrentItem(dateIndex - 1);
		
		int hourIndex = mCalendar.get(Calendar.HOUR_OF_DAY);
		String hours[] = mContext.getResources().getStringArray(R.array.hours);
		HourAdapter hourAdapter = new HourAdapter(mContext, hours, hourIndex);
		hour.setViewAdapter(hourAdapter);
		hour.setCurrentItem(hourIndex);
		
		int minIndex = mCalendar.get(Calendar.MINUTE);
		String mins[] = mContext.getResources().getStringArray(R.array.mins);
		if (minIndex >=0 && minIndex < 5)
		{ minIndex = 0; }
		else if (minIndex >=5 && minIndex < 10)
		{ minIndex = 1; }
		else if (minIndex >=10 && minIndex < 15)
		{ minIndex = 2; }
		else if (minIndex >=15 && minIndex < 20)
		{ minIndex = 3; }
		else if (minIndex >=20 && minIndex < 25)
		{ minIndex = 4; }
		else if (minIndex >=25 && minIndex < 30)
		{ minIndex = 5; }
		else if (minIndex >=30 && minIndex < 35)
		{ minIndex = 6; }
		else if (minIndex >=35 && minIndex < 40)
		{ minIndex = 7; }
		else if (minIndex >=40 && minIndex < 45)
		{ minIndex = 8; }
		else if (minIndex >=45 && minIndex < 50)
		{ minIndex = 9; }
		else if (minIndex >=50 && minIndex < 55)
		{ minIndex = 10; }
		else if (minIndex >= 55)
		{ minIndex = 11; }
		min.setViewAdapter(new MinAdapter(mContext, mins, minIndex));
		min.setCurrentItem(minIndex);
	}
	
	/**
	 * Only the year, month and day wheels are touched, and unknown codes do nothing. Hiding the
	 * day wheel stops updateDays from rebuilding it.
	 */
	public void setFormat(int n) {

		switch (n) {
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
			break;
		case HHMM:
			break;
		case MMDD:
			year.setVisibility(View.GONE);
			month.setVisibility(View.VISIBLE);
			day.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Moves every wheel to the current time.
	 */
	public void setToNow() {
		setDate(Calendar.getInstance());
	}

	private void updateDays() {
		// Skipped while the day wheel is hidden, so its count is not refreshed on year or month
		// changes then.
		if (day.getVisibility() == VISIBLE) {
			// A fresh Calendar on day 1 of the wheels' year and month gives the month's length
			// without touching mCalendar.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, startYear + year.getCurrentItem());
			calendar.set(Calendar.MONTH, month.getCurrentItem());
			// A single WeekDayAdapter is created once and then re-initialised on each later call.
			if (mWeekDayAdapter == null) {
				mWeekDayAdapter = new WeekDayAdapter(mContext, calendar, mCalendar.get(Calendar.DAY_OF_MONTH));
			} else {
				mWeekDayAdapter.init(calendar, mCalendar.get(Calendar.DAY_OF_MONTH));
			}
			day.setViewAdapter(mWeekDayAdapter);
			int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Keeps the selected day if the month has it, else takes the last day, e.g. the 31st
			// moving into a 30-day month becomes the 30th, scrolled with animation.
			int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
			day.setCurrentItem(curDay - 1, true);
		}
	}

	/**
	 * Adapter for the year wheel.
	 */
	private class YearAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Offset of the current value from the minimum
		int currentValue;

		/**
		 * Constructor
		 */
		public YearAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			// Offset of the given year from the minimum, which is 50 when built by setDate.
			this.currentValue = current - minValue;
			setTextColor(Color.WHITE);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index last handed out for drawing, which is not necessarily the selected
			// item.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	private class MonthAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Current month value
		int currentValue;

		/**
		 * Constructor
		 */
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
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
	private class WeekDayAdapter extends AbstractWheelTextAdapter {
		private int daysCount;
		private int mCurrentDay;
		Calendar mCalendar;
		/**
		 * Items come from the day_week layout; with NO_RESOURCE the base class fills in no text,
		 * so getItem writes the label itself.
		 */
		protected WeekDayAdapter(Context context, Calendar calendar, int currentDay) {
			super(context, R.layout.day_week, NO_RESOURCE);
			init(calendar, currentDay);
			setTextColor(Color.WHITE);
		}
		
		private void init(Calendar calendar, int currentDay) {
			mCalendar = calendar;
			mCurrentDay = currentDay;
			// The item count is the length of the given calendar's month, e.g. 29 for a leap-year
			// February.
			daysCount = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			Holder holder;
			if (view.getTag() == null) {
				holder = new Holder();
				holder.monthday = (TextView) view.findViewById(R.id.monthday);
				holder.monthday.setTextSize(TEXT_SIZE);
			} else {
				holder = (Holder) view.getTag();
			}

			// Labels are one-based and zero-padded, e.g. index 4 shows 05.
			String day = String.format("%d", index + 1);
			if (Integer.parseInt(day) < 10) {
				day = "0" + day;
			}
			holder.monthday.setText(day);
			holder.monthday.setTextColor(Color.WHITE);

			Calendar newCalendar = (Calendar) mCalendar.clone();
			newCalendar.set(Calendar.DAY_OF_MONTH, index + 1);

			return view;
		}

		@Override
		public int getItemsCount() {
			return daysCount;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Empty because getItem sets the text directly on the monthday view.
			return "";
		}
		
		private class Holder {
			public TextView monthday;
		}
	}
	private class HourAdapter extends ArrayWheelAdapter<String> {
		// Current hour value
		int currentValue;

		/**
		 * Constructor
		 */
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
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
	}
	private class MinAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Current minute index
		int currentValue;

		/**
		 * Constructor
		 */
		public MinAdapter(Context context, String items[], int current) {
			super(context, items);
			this.currentValue = current;
			
			setTextColor(Color.WHITE);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
}
