/*
 * Provides a two-state slide switch built from an indicator image and two labels. A click anywhere
 * on the layout flips the state and plays a half-width slide animation on the indicator. The
 * animation callbacks raise and clear a flag, and clicks are ignored while it is set. The labels
 * and indicator are looked up in onFinishInflate, so the view must come from XML and the text
 * setters only work after inflation.
 */
package com.nd.android.todo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.todo.R;

//使用animation做的滑动开关
public class SlideSwitcher extends RelativeLayout implements View.OnClickListener,
		Animation.AnimationListener {

	/**
	 * Set from onAnimationStart until onAnimationEnd.
	 */
	private boolean anim_ing = false;
	private ImageView indicate;
	/**
	 * txt_1 位于左，一般是on，是状态1 txt_2 位于右边，一般 off，是状态2
	 */
	private TextView txt_1, txt_2;
	/**
	 * STATUS_1 means the indicator rests on the left label, STATUS_2 on the right.
	 */
	private Status status = Status.STATUS_1;

	public enum Status {
		STATUS_1, STATUS_2
	}

	public interface AfterClickListener {
		void doInAfter(Status s);
	}

	private AfterClickListener listener;

	public SlideSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setAfterClickListener(AfterClickListener listener) {
		this.listener = listener;
	}

	public void setText1(String str) {
		txt_1.setText(str);
	}

	public void setText2(String str) {
		txt_2.setText(str);
	}

	public void setTextSize(int unit, float size) {
		txt_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		txt_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public void setStatus(Status status) {
		// Only a real change switches, and that fires the listener just as a click does.
		if (!this.status.equals(status)) {
			switchStatus();
		}
	}

	public Status getStatus() {
		return status;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		indicate = (ImageView) findViewById(R.id.indicate);
		txt_1 = (TextView) findViewById(R.id.txt_1);
		txt_2 = (TextView) findViewById(R.id.txt_2);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		anim_ing = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		anim_ing = true;
	}

	@Override
	public void onClick(View v) {
		// Blocks a second flip until the running slide finishes, so the indicator and status stay
		// in step.
		if (!anim_ing) {
			switchStatus();
		}
	}

	private void switchStatus() {
		if (status.equals(Status.STATUS_1)) {
			// STATUS_1 slides right to become STATUS_2; STATUS_2 slides left back to STATUS_1.
			indicate.setAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.go_right_half));
			status = Status.STATUS_2;
		} else if (status.equals(Status.STATUS_2)) {
			indicate.setAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.go_left_half));
			status = Status.STATUS_1;
		}
		// The listener is attached after setAnimation; the animation starts only when the view is
		// drawn, so onAnimationStart still arrives.
		indicate.getAnimation().setAnimationListener(this);
		// Forces a redraw so the newly set animation starts.
		invalidate();
		// Called at once with the new status, before the slide has finished.
		if (listener != null) {
			listener.doInAfter(status);
		}
	}
}
