/*
 * Wraps a ProgressDialog: show displays an indeterminate spinner and records whether the user
 * cancels it, while dismiss closes it and drops the reference.
 */
package com.nd.commplatform.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 在耗时操作时显示的对话框，可提供用户取消。
 */
public class LoadingDialog {
	private ProgressDialog progressDialog;
	/**
	 * Set to true by the cancel listener and never reset here, so it stays true across later show
	 * calls.
	 */
	private boolean cancelled = false;
	
	/**
	 * 显示进度框
	 * @param context 上下文
	 * @param message 显示的消息
	 * @param cancelable 是否能够取消
	 */
	public void show(Context context, String message, boolean cancelable) {		
		progressDialog = ProgressDialog.show(context, null, message, true, cancelable, new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelled = true;
			}
		});		
	}
	
	/**
	 * 判断对话框是否可见
	 */
	public boolean isShowing() {
		if(progressDialog == null)
			return false;
		return progressDialog.isShowing();
	}
	
	/**
	 * 获取用户取消状态
	 */
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * 取消显示
	 */
	public void dismiss() {
		if(progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes isShowing return false afterwards and makes a repeated
			// dismiss do nothing.
			progressDialog = null;
		}
	}
}
