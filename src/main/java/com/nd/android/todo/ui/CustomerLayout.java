/*
 * Reports whether the soft keyboard is showing by comparing the layout's current height with the
 * height from its first layout. onSizeChanged sets the flag, and callers can read it or override
 * it.
 */
package com.nd.android.todo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 此类:重写FrameLayout，判断软键盘显示与隐藏
 * 
 */
public class CustomerLayout extends FrameLayout {

	private boolean isInputMethodShow = false;
	/**
	 * Baseline height, recorded only when the size changes from 0x0.
	 */
	private int HEIGHT;

	
	public boolean isInputMethodShow() {
		return isInputMethodShow;
	}

	public void setInputMethodShow(boolean isInputMethodShow) {
		this.isInputMethodShow = isInputMethodShow;
	}

	public CustomerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// First layout: record the baseline, e.g. 1200, and leave the flag false.
		if (0 == oldw && 0 == oldh) {
			HEIGHT = h;
			return;
		}
		// A size with only one zero dimension is ignored, leaving both baseline and flag
		// unchanged.
		if (0 == oldw || 0 == oldh) {
			return;
		}
		// Shown while the height differs from the baseline; cleared when it returns to it.
		isInputMethodShow = h != HEIGHT;
	}

}
