/*
 * mSwitchOn holds the state, and each change of state or images redraws through invalidate.
 * setImageResource must be called before the view can show anything. Until then onMeasure falls
 * back to the default measuring and onDraw draws nothing. The view's size comes from the on
 * background.
 */
package com.nd.android.todo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: draws the on or off background and the slider (right when on, left when off).
 * A tap toggles it and tells the OnSwitchListener; setSwitchState does not.
 */
public class SlideButton extends View implements View.OnClickListener {

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private Drawable mOnBg, mOffBg, mSlip;
	private boolean mSwitchOn = false;
	private OnSwitchListener mListener;

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setImageResource(int onBgId, int offBgId, int slipId) {
		mOnBg = getResources().getDrawable(onBgId);
		mOffBg = getResources().getDrawable(offBgId);
		mSlip = getResources().getDrawable(slipId);
		// requestLayout is needed as well, since the measured size depends on the on background's
		// intrinsic size.
		requestLayout();
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mListener = listener;
	}

	public void setSwitchState(boolean isSwitchOn) {
		mSwitchOn = isSwitchOn;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		mSwitchOn = !mSwitchOn;
		invalidate();
		if (mListener != null) {
			mListener.onSwitched(mSwitchOn);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize fits the background's size to the specs: a 120x40 background under an
		// AT_MOST width of 100 and an unspecified height measures 100x40.
		if (mOnBg != null && mOnBg.getIntrinsicWidth() > 0 && mOnBg.getIntrinsicHeight() > 0) {
			setMeasuredDimension(resolveSize(mOnBg.getIntrinsicWidth(), widthMeasureSpec),
					resolveSize(mOnBg.getIntrinsicHeight(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable bg = mSwitchOn ? mOnBg : mOffBg;
		if (bg == null) {
			return;
		}
		int w = getWidth(), h = getHeight();
		bg.setBounds(0, 0, w, h);
		bg.draw(canvas);
		// The slider's width is its intrinsic width capped at the view's width, or half the view
		// if it has none; with w = 100 and a 40 px slider, on draws it at 60–100, off at 0–40.
		int sw = mSlip.getIntrinsicWidth() > 0 ? Math.min(mSlip.getIntrinsicWidth(), w) : w / 2;
		int left = mSwitchOn ? w - sw : 0;
		mSlip.setBounds(left, 0, left + sw, h);
		mSlip.draw(canvas);
	}
}
