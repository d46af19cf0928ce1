/*
 * Shows and hides a progress indicator through PayHelper by posting messages to a Handler bound to
 * the main looper, so the UI work runs on the main thread whichever thread calls sendHintMessage
 * or sendClearMessage. Codes 1 and 3 show the StringIds.linkServer and StringIds.logining texts,
 * and code 2 dismisses the indicator.
 */
package com.nd.commplatform.storage.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.commplatform.resources.ResourceIds.StringIds;

public class MessageDispatcher {

	private PayHelper progress = new PayHelper();

	protected Context appContext;

	private int MSG_SHOW_HINT = 1;
	private int MSG_CLEAR = 2;
	private int MSG_SHOW_WARNING = 3;

	public MessageDispatcher(Context appContext) {
		this.appContext = appContext;
	}

	private Handler createHandler() {
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				int msgWhat = msg.what;
				if (msgWhat == MSG_SHOW_HINT) {
					String message = appContext.getString(StringIds.linkServer);
					progress.showProgress(appContext, message, true);
				} else if (msgWhat == MSG_SHOW_WARNING) {
					String message = appContext.getString(StringIds.logining);
					progress.showProgress(appContext, message, true);
				} else if (msgWhat == MSG_CLEAR) {
					progress.dismissProgress();
				}
			}
		};

		return handler;
	}

	public void sendClearMessage() {
		Handler handler = createHandler();
		android.os.Message msg = handler.obtainMessage();
		msg.what = MSG_CLEAR;
		createHandler().sendMessage(msg);
	}

	/**
	 * Reports whether the PayHelper indicator is currently showing.
	 */
	public boolean isCached() {
		return progress.isShowing();
	}

	public void sendHintMessage() {
		if (progress == null) {
			progress = new PayHelper();
		}
		Handler handler = createHandler();
		android.os.Message msg = handler.obtainMessage();
		msg.what = MSG_SHOW_HINT;
		createHandler().sendMessage(msg);
	}
}
