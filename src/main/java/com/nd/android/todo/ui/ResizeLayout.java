/*
 * Forwards each size change to one optional listener after LinearLayout has handled it, passing
 * the new and old width and height in pixels.
 */
package com.nd.android.todo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** LinearLayout that reports its size changes (the soft keyboard showing or hiding) */
public class ResizeLayout extends LinearLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Without a listener, size changes only reach LinearLayout.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
