/*
 * Wraps one ProgressDialog for a caller's CallbackListener. show creates an indeterminate dialog
 * only while GlobalState.enableLog is true; otherwise nothing appears, isShowing returns false and
 * getDialog returns null. If the user cancels the dialog, the callback's error listener is set to
 * null, detaching whatever handler was registered there.
 */
package com.nd.commplatform.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;

/**
 * 过渡廊的帮助类
 */
public class ProgressHelper {

	ProgressDialog progressDialog;

	CallbackListener<?> callbackListener;

	public ProgressHelper(CallbackListener<?> callbackListener) {
		this.callbackListener = callbackListener;
	}

	/**
	 * 将过度廊显示出来
	 * 
	 * @param context
	 * @param message
	 * @param cancelable
	 */
	public void show(Context context, String message, boolean cancelable) {
		// With logging disabled, show does nothing and progressDialog keeps its previous value.
		if (GlobalState.enableLog) {
			progressDialog = ProgressDialog.show(context, null, message, true,
					cancelable, new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling detaches the error listener rather than calling it.
							if (callbackListener != null) {
								callbackListener.setErrorCallbackListener(null);
							}
						}
					});
		}
	}

	/**
	 * 返回过渡廊的现实状况
	 */
	public boolean isShowing() {
		return progressDialog == null ? false : progressDialog.isShowing();
	}

	/**
	 * 取消过度廊
	 */
	public void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so isShowing reports false and dismiss becomes a no-op until show runs
			// again.
			progressDialog = null;
		}
	}

	/**
	 * 获取进度条
	 */
	public ProgressDialog getDialog() {
		return progressDialog;
	}
}
