package com.nd.android.todo.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** view animations */
public class AnimationController {

	/** shows view, fading it in over duration ms after delay ms */
	public void fadeIn(View view, long duration, long delay) {
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(duration);
		anim.setStartOffset(delay);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(anim);
	}
}
