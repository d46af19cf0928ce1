package com.nd.android.todo.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** month grid of the calendar screen: 7 columns, one a weekday; its height is set by UICalendarAty */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		super(context);
		setNumColumns(7);
	}

	public CalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
	}
}
