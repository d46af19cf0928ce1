/*
 * Wraps a ProgressDialog tied to an owning BaseView and a callback listener. show opens the dialog
 * only when GlobalState.enableLog is true, and cancelling it tells the owner to remove this entry.
 * dismiss clears the reference, so isShowing returns false afterwards.
 */
package com.nd.commplatform.ui2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;

class LoadingDialog {
	
	BaseView owner;
	CallbackListener<?> listener;
	private ProgressDialog dialog;
	
	public LoadingDialog(BaseView owner, CallbackListener<?> listener) {
		this.owner = owner;
		this.listener = listener;
	}

	public void show(Context context, String info, boolean cancelable) {
		// When the flag is false, dialog stays null, so isShowing returns false and dismiss does
		// nothing.
		if (GlobalState.enableLog) {
			dialog = ProgressDialog.show(context, null, info, true, cancelable,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							owner.removeEntry(LoadingDialog.this);
						}
					});
		}
	}

	public boolean isShowing() {
		return (dialog == null) ? false : dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
}
