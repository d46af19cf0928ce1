package com.nd.android.todo.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/** ViewFlipper holding the cached month grids of the calendar screen */
public class NDViewFlipper extends ViewFlipper {

	public NDViewFlipper(Context context) {
		super(context);
	}

	public NDViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
