/*
 * Draws a horizontal level meter made of 3 px columns. Even columns are bars and odd ones are
 * transparent gaps. Bars below the current level take a color from a fixed light-to-dark blue
 * gradient by position; the rest are grey. Each bar gets a dark 1 px top edge and a white 1 px
 * bottom edge. setVolume turns raw values into a 0 to 1 level against the lowest and highest
 * values seen so far, and asks for a redraw.
 */
package com.nd.android.todo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VolumeView extends View {
	/**
	 * Per-channel gaps between the start and end colors, filled in by the static block below.
	 */
	private static final int A_DIFF;
	private static final int B_DIFF;
	private static final int COVER = 0x4B000000;
	private static final int DEFAULT_WIDTH = 3;
	private static final int END_COLOR = 0xff4186c4;
	private static final int INTERVAL_GREY = 0xffc9c9c9;
	private static final int G_DIFF;
	private static final int R_DIFF;

	private static final int START_COLOR = 0xff9ec4e4;
	private static final int SHADOW_HEIGHT = 1;
	static {
		A_DIFF = Color.alpha(END_COLOR) - Color.alpha(START_COLOR);
		R_DIFF = Color.red(END_COLOR) - Color.red(START_COLOR);
		G_DIFF = Color.green(END_COLOR) - Color.green(START_COLOR);
		B_DIFF = Color.blue(END_COLOR) - Color.blue(START_COLOR);
	}
	/**
	 * The running range starts at 0 to 0.1, so early quiet values are not stretched to a full bar.
	 */
	private double mMaxVolume = 0.1F;
	private double mMinVolume = 0D;
	private double mVolume = 0;
	private Paint mPaint;

	public VolumeView(Context context) {
		this(context, null);
	}

	public VolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
	}

	@Override
	public void onDraw(Canvas canvas) {
		int h = getHeight();
		int w = getWidth();
		// A 100 px width gives 33 columns, so 17 bars at indexes 0, 2 … 32, with the last pixel
		// left empty.
		int num = w / DEFAULT_WIDTH;
		for (int index = 0; index < num; index++) {
			if (index % 2 == 0) {
				// A bar is lit only if its right edge is below the level: with w = 100 and mVolume
				// 0.5, bar 14 (right edge 45) is lit, bar 16 (right edge 51) is grey.
				if ((index + 1) * DEFAULT_WIDTH < w * mVolume) {
					// Color depends on position across the whole width, not on the level, so a
					// given bar always lights in the same shade.
					double ratio = (1d * (index + 1) / num);
					int a = Color.alpha(START_COLOR) + (int) (A_DIFF * ratio);
					int r = Color.red(START_COLOR) + (int) (R_DIFF * ratio);
					int g = Color.green(START_COLOR) + (int) (G_DIFF * ratio);
					int b = Color.blue(START_COLOR) + (int) (B_DIFF * ratio);
					int color = Color.argb(a, r, g, b);
					mPaint.setColor(color);
				} else {
					mPaint.setColor(INTERVAL_GREY);
				}
				float left = index * DEFAULT_WIDTH;
				float right = (index + 1) * DEFAULT_WIDTH;
				canvas.drawRect(left, 0, right, h, mPaint);
				mPaint.setColor(COVER);
				canvas.drawRect(left, 0, right, SHADOW_HEIGHT, mPaint);
				mPaint.setColor(Color.WHITE);
				canvas.drawRect(left, h - SHADOW_HEIGHT, right, h, mPaint);
			} else {
				mPaint.setColor(Color.TRANSPARENT);
				float left = index * DEFAULT_WIDTH;
				float right = (index + 1) * DEFAULT_WIDTH;
				canvas.drawRect(left, 0, right, h, mPaint);
			}
		}
	}

	public void pause() {
		// Takes effect on the next draw; it neither redraws nor resets the running range.
		mVolume = 0;
	}

	/**
	 * With the range 0 to 0.1, a value of 0.05 gives 0.5; a value of 0.2 widens the range to 0.2
	 * and gives 1.0; a later 0.05 then gives 0.25.
	 */
	public void setVolume(double volume) {
		if (volume < mMinVolume) {
			mMinVolume = volume;
		}
		if (volume > mMaxVolume) {
			mMaxVolume = volume;
		}
		if (mMaxVolume - mMinVolume > 0) {
			mVolume = (volume - mMinVolume) / (mMaxVolume - mMinVolume);
		} else {
			mVolume = 1.0;
		}
		invalidate();
	}
}
