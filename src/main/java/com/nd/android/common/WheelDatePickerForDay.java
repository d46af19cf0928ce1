/*
 * Presents a year/month/day picker built from three wheels inflated from a layout, and converts
 * between their positions and a Calendar. setDate fills the year wheel with a 101-year window
 * centred on the given year and the month wheel from a string array indexed like Calendar.MONTH.
 * It then calls updateDays to size the day wheel for the selected month. Scrolling the year or
 * month wheel calls updateDays again, so the day count follows the month. getDate reads the three
 * positions back into a copy of the last stored calendar, keeping its time-of-day fields.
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
 * 带日期的控制
 * 
 */
public class WheelDatePickerForDay extends FrameLayout {
	
	/**
	 * Format codes accepted by setFormat; each one chooses which of the three wheels stay visible.
	 */
	public static final int YYYY = 0;
	public static final int YYYYMM = 1;
	public static final int YYYYMMDD = 2;
	public static final int MMDD = 3;
	/** 文字尺寸 */
	private static final int TEXT_SIZE = 24;
	/**
	 * Calendar stored by the latest setDate; getDate clones it, so its time fields carry into the
	 * result, and updateDays passes its day of month to the day adapter.
	 */
	private Calendar mCalendar;
	private WeekDayAdapter mWeekDayAdapter;
	/**
	 * Year shown at index 0 of the year wheel; year wheel index i stands for startYear + i.
	 */
	private int startYear;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private Context mContext;

	public WheelDatePickerForDay(Context context) {
		this(context, null);
	}

	public WheelDatePickerForDay(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelDatePickerForDay(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wheel_day_date_picker, this, true);  
		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);
		// Only year and month change the length of the month, so the day wheel gets no listener.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		year.addChangingListener(listener);
		month.addChangingListener(listener);
		
		// Starts on the current date and time; this must run before any getDate, because getDate
		// clones mCalendar.
		setDate(Calendar.getInstance());
	}

	public Calendar getDate() {
		Calendar calendar = (Calendar) mCalendar.clone();
		// Setting day 1 first stops a large stored day from rolling the month over when year and
		// month change; for example, Jan 31 moved to February would otherwise land in March.
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.YEAR, startYear + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		// Clamps to the month's length: day index 30 (the 31st) with April selected gives min(31,
		// 30) = 30.
		calendar.set(Calendar.DATE, Math.min(day.getCurrentItem() + 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return calendar;
	}
	
	/** 
	 *@param date 要显示的日期
	 */ 
	public void setDate(Date date) {
		// Builds a Calendar in the default time zone from the Date; the rest matches
		// setDate(Calendar).
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		mCalendar = calendar;
		
		//计算年的数字输入范围
		int curYear = mCalendar.get(Calendar.YEAR);
		// The window spans 101 years: for 2024, startYear is 1974, maxYear is 2074 and the current
		// year sits at index 50.
		int minYear = curYear - 50;
		int maxYear = curYear + 50;
		startYear = minYear;
		//年的滚动控件
		YearAdapter yadapter = new YearAdapter(mContext, minYear,maxYear, curYear);
		year.setViewAdapter(yadapter);
		year.setCurrentItem(curYear - minYear);
		
		//月份滚动控件
		int curMonth = mCalendar.get(Calendar.MONTH);
		// The month wheel index is used directly as Calendar.MONTH, so the months array must start
		// with January at index 0.
		String[] months = mContext.getResources().getStringArray(R.array.months);
		MonthAdapter madapter = new MonthAdapter(mContext, months, curMonth);
		month.setViewAdapter(madapter);
		month.setCurrentItem(curMonth);

		//天数滚动控件
		updateDays();
		day.setCurrentItem(mCalendar.get(Calendar.DATE) - 1);
	}
	
	public void setDate(Calendar calendar) {
		// Stores the caller's Calendar object itself, so the caller's later changes to it also
		// change what getDate starts from.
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
	}
	
	/**
	 * 设置日期的输入格式
	 * @param format 日期格式（YYYY, YYYYMM, YYYYMMDD or MMDD） 
	 */
	public void setFormat(int format){
		// Unknown codes leave every wheel's visibility as it was; getDate here reads all three
		// wheels whatever the format.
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
			// updateDays does nothing while the day wheel is hidden, so it runs again once the
			// wheel becomes visible.
			updateDays();
			break;
		case MMDD:
			year.setVisibility(GONE);
			month.setVisibility(VISIBLE);
			day.setVisibility(VISIBLE);
			updateDays();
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
		if (day.getVisibility() == VISIBLE) {
			// Only year, month and day 1 are set, which is all the month-length lookup below
			// needs.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DATE, 1);
			calendar.set(Calendar.YEAR, startYear + year.getCurrentItem());
			calendar.set(Calendar.MONTH, month.getCurrentItem());
	
			
			// One adapter instance is reused; init points it at the new month and its day count.
			if (mWeekDayAdapter == null) {
				mWeekDayAdapter = new WeekDayAdapter(mContext, calendar, mCalendar.get(Calendar.DATE));
			} else {
				mWeekDayAdapter.init(calendar, mCalendar.get(Calendar.DATE));
			}
			// Setting the adapter again makes the wheel pick up the new item count.
			day.setViewAdapter(mWeekDayAdapter);
			
			int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Keeps the selected day when the new month has it, else moves to the last day: the
			// 31st with February 2023 selected becomes the 28th, animated.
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
			// Covers minValue to maxValue inclusive; currentValue is the current year's offset, 50
			// for the window built in setDate.
			super(context, minValue, maxValue);
			this.currentValue = current - minValue;
			setTextColor(0xFFFFFFFF);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		/**
		 * Records the index of the latest item view requested, then lets the base adapter build
		 * it.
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
			// With NO_RESOURCE the base adapter fills no text field itself; getItem writes the day
			// number into the monthday view, and getItemText returns an empty string.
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
			// Item count is the length of the given month: 29 for February 2024, 31 for January.
			daysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		
		private class Holder{
			public TextView monthday;
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			Holder holder = null;
			// A view without a Holder tag has its monthday TextView looked up and sized; a tagged
			// view reuses the stored Holder.
			if(view.getTag()==null){
				holder = new Holder();
				holder.monthday = (TextView) view.findViewById(R.id.monthday);
				holder.monthday.setTextSize(TEXT_SIZE);
			}else{
				holder = (Holder) view.getTag();
			}
			// Pads to two digits: index 4 shows "05", index 11 shows "12".
			String day = String.format("%d", index+1);
			if(Integer.parseInt(day) < 10){
				day = "0" + day;
			}
			holder.monthday.setTextColor(0xFFFFFFFF);
			holder.monthday.setText(day);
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
