/*
 * Base class for screens that run network requests behind a loading dialog. startRequest pushes a
 * LoadingDialog bound to a callback listener onto pending and shows it. The listener's callback
 * later calls removeListener to dismiss its own dialog. cancelAll clears every dialog and its
 * callback, then runs onFinish. Subclasses must implement onEnter and may override the other empty
 * hooks.
 */
package com.nd.commplatform.ui2;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.resources.ResourceIds;

import java.util.Stack;

public abstract class BaseView extends LinearLayout {

	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_DONE = 2;

	public int mode = STATE_IDLE;

	public Context context;
	public boolean portrait;

	/**
	 * Dialogs for requests still in flight, newest on top; each holds the listener it was started
	 * for.
	 */
	protected Stack<LoadingDialog> pending;

	public BaseView(Context context) {
		super(context);
		this.context = context;
		// portrait starts as the orientation when the view is built.
		portrait = ControlCenterHelper.isPortrait();
		pending = new Stack<LoadingDialog>();
	}

	public abstract void onEnter(boolean returned, int state);

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public BaseView configure(int state) {
		return this;
	}

	public void onClose() {
	}

	public void onToggle(boolean enabled) {
	}

	public void onFinish() {
	}

	/**
	 * Clears each pending listener's error callback before dismissing its dialog, then runs
	 * onFinish once, even when the stack was already empty.
	 */
	public final void cancelAll() {
		while (!pending.isEmpty()) {
			CallbackListener<?> l = pending.peek().listener;
			if (l != null) {
				l.setErrorCallbackListener(null);
			}
			pending.pop().dismiss();
		}
		onFinish();
	}

	public final void close() {
		onClose();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Matches by identity, not equals. Only the first dialog whose listener is l is dismissed and
	 * removed; if none matches, nothing happens.
	 */
	public void removeListener(CallbackListener<?> l) {
		for (int i = 0, size = pending.size(); i < size; ++i) {
			LoadingDialog dlg = pending.elementAt(i);
			if (dlg.listener == l) {
				dlg.dismiss();
				pending.remove(i);
				return;
			}
		}
	}

	public void startRequest(CallbackListener<?> l) {
		startRequestWithMessage(l, ResourceIds.StringIds.dataing);
	}

	public void startRequestWithMessage(CallbackListener<?> l, int msgId) {
		LoadingDialog dlg = new LoadingDialog(this, l);
		pending.push(dlg);
		dlg.show(getContext(), getContext().getString(msgId), true);
	}

	/**
	 * Package-private; drops the entry from the stack without dismissing it.
	 */
	void removeEntry(LoadingDialog e) {
		pending.remove(e);
	}

	/**
	 * Dismisses only the newest dialog and leaves its listener's callback in place.
	 */
	public void cancelLast() {
		if (!pending.isEmpty()) {
			pending.pop().dismiss();
		}
	}
}
