/*
 * Lets the user pick a monthly repeat rule, either by day of month or by a week number plus a
 * weekday, and converts between the wheels and a Month value. A type wheel chooses the mode, and
 * its change listener calls changeType, which shows the day wheel for type 0 and the week and
 * weekday wheels otherwise. setType loads a Month into all four wheels and applies the same
 * visibility rule. getValue reads the wheels back into a new Month that holds only the fields the
 * selected mode uses.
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
import com.nd.android.todo.entity.Month;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelRepeatDatePicker extends FrameLayout {

	
	private static final int TEXT_SIZE = 24;

	private Context mContext;

	private WheelView repeatType;

	private WheelView repeatWeek;

	private WheelView repeatDay;
	
	private WheelView repeatWeekDay;

	/**
	 * Month last passed to setType, kept as given and possibly null.
	 */
	private Month month;

	/**
	 * Inflates the layout the same way as the other constructors.
	 */
	public WheelRepeatDatePicker(Context context) {
	    this(context, null);
	}
	public WheelRepeatDatePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelRepeatDatePicker(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;

		final String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(inflater);
		li.inflate(R.layout.wheel_repeattype_picker, this, true);

		// repeatType
		repeatType = (WheelView) findViewById(R.id.repeatType_choose);
		repeatType.setVisibleItems(3);

		// repeatWeek
		repeatWeek = (WheelView) findViewById(R.id.repeatWeek_choose);
		repeatWeek.setVisibleItems(5);
		
		// repeatDay
		repeatDay = (WheelView) findViewById(R.id.repeatDay_choose);		
		repeatDay.setVisibleItems(32);
		
		repeatWeekDay = (WheelView) findViewById(R.id.repeatWeekDay_choose);		
		repeatDay.setVisibleItems(8);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				changeType();
			}
		};

		repeatType.addChangingListener(listener);
		// The field is still null here, so setType falls back to a new Month for the starting
		// wheel positions.
		setType(month);
	}

	/**
	 * Builds a new Month on each call, and fields the chosen mode does not use keep whatever a new
	 * Month holds. date is the raw wheel index, while week and weekday are shifted back to
	 * one-based, so the second week row gives week 2.
	 */
	public Month getValue(){
		Month month = new Month();
		month.type = repeatType.getCurrentItem();
		if (month.type == 0) {
			month.date = repeatDay.getCurrentItem();
		} else if(month.type == 1) {
			month.week = repeatWeek.getCurrentItem() + 1;
			month.weekday = repeatWeekDay.getCurrentItem() + 1;
		}
		return month;
	}
	
	/**
	 * Stores the reference before the null check, so the field stays null when null is passed. The
	 * caller's Month is not changed.
	 */
	public void setType(Month month) {
		this.month = month;
		if (month == null)
			month = new Month();
		
		// repeat type items
		String[] type = new String[]{" 月份 "," 星期 "};
		
		
		// Type 0 is the day-of-month mode and type 1 the week mode; the value serves as both the
		// adapter's current value and the wheel index.
		repeatType.setViewAdapter(new TypeAdapter(mContext, type, month.type));
		repeatType.setCurrentItem(month.type);
		repeatType.setVisibleItems(2);

		// repeat weeks
		String[] months = new String[]{" 第一周 ", " 第二周 "," 第三周 ", " 第四周 "};
		// wheel positions start at zero
		int week = month.week - 1;
		int date = month.date - 1;
		
		repeatWeek.setViewAdapter(new WeekAdapter(mContext, months, week));
		repeatWeek.setCurrentItem(week);
		repeatWeek.setVisibleItems(4);
		
		String[] weekdays = new String[]{" 星期一 "," 星期二 "," 星期三 ", " 星期四 "," 星期五 ", " 星期六 "," 星期日 "};
		repeatWeekDay.setViewAdapter(new WeekDayAdapter(mContext, weekdays, month.weekday));
		// weekday is one-based with the first array entry as 1, so weekday 7 selects the last
		// entry at index 6.
		repeatWeekDay.setCurrentItem(month.weekday -1);
		repeatWeekDay.setVisibleItems(7);

		// repeat days 
		String[] days = new String[]{"1号","2号","3号","4号","5号","6号","7号","8号","9号","10号",
									"11号","12号","13号","14号","15号","16号","17号","18号","19号","20号",
									"21号","22号","23号","24号","25号","26号","27号","28号","29号","30号",
									"31号"};
		
		// The day labels reuse WeekDayAdapter, which only wraps a string array; the 31 entries
		// cover every possible day of month.
		repeatDay.setViewAdapter(new WeekDayAdapter(mContext, days, date));
		repeatDay.setCurrentItem(date);
		repeatDay.setVisibleItems(31);
		
		// Same visibility rule as changeType, so the wheels match the loaded type right away.
		if(month.type == 0) {
			repeatWeek.setVisibility(View.GONE);
			repeatWeekDay.setVisibility(View.GONE);
			repeatDay.setVisibility(View.VISIBLE);
		} else {
			repeatWeek.setVisibility(View.VISIBLE);
			repeatWeekDay.setVisibility(View.VISIBLE);
			repeatDay.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles the wheels by the type wheel's position only; hidden wheels keep their selections,
	 * and getValue simply ignores them.
	 */
	private void changeType()
	{
		if (repeatType.getCurrentItem() == 0) {
			repeatWeek.setVisibility(View.GONE);
			repeatWeekDay.setVisibility(View.GONE);
			repeatDay.setVisibility(View.VISIBLE);
		} else {
			repeatWeek.setVisibility(View.VISIBLE);
			repeatWeekDay.setVisibility(View.VISIBLE);
			repeatDay.setVisibility(View.GONE);
		}
	}
	/**
	 * Labels for the two repeat modes; currentItem records the last index built for display.
	 */
	private class TypeAdapter extends ArrayWheelAdapter<String> {

		int currentItem;
		int currentValue;

		public TypeAdapter(Context context, String items[], int current) {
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
	 * Labels for the four week rows of a month.
	 */
	private class WeekAdapter extends ArrayWheelAdapter<String> {

		int currentItem;
		int currentValue;

		public WeekAdapter(Context context, String items[], int current) {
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
	 * Plain string-array adapter used for both the weekday wheel and the day-of-month wheel.
	 */
	private class WeekDayAdapter extends ArrayWheelAdapter<String> {

		int currentItem;
		int currentValue;

		public WeekDayAdapter(Context context, String items[], int current) {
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
