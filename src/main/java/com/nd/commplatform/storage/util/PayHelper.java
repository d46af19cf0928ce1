/*
 * Keeps at most one progress dialog: show dismisses any current one before opening an
 * indeterminate dialog, and showProgress and dismissProgress just delegate.
 */
package com.nd.commplatform.storage.util;

import android.app.ProgressDialog;
import android.content.Context;

/** A progress dialog shown while a recharge step runs. */
public class PayHelper {
	private ProgressDialog dialog;

	public void show(Context context, String message, boolean cancelable) {
		dismiss();
		dialog = ProgressDialog.show(context, null, message, true, cancelable);
	}

	/**
	 * With no dialog open this does nothing, so calling it twice is harmless.
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void showProgress(Context context, String message, boolean cancelable) {
		show(context, message, cancelable);
	}

	public void dismissProgress() {
		dismiss();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
}
