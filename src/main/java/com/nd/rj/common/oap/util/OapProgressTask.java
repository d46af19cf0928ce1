/*
 * Runs a subclass's doInBackground off the UI thread and handles its integer result on the UI
 * thread. A result of 0 calls doSuccess and anything else calls doFail. doFail toasts mErrorMsg if
 * it was filled, otherwise the string for the code, and otherwise the number itself.
 */
package com.nd.rj.common.oap.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * 后台任务：返回0时调用 doSuccess，否则 doFail(错误码或字符串资源id)；
 * 调用 setProgressDialogAvailable 后执行期间显示进度框
 */
public abstract class OapProgressTask extends AsyncTask<Void, Integer, Integer> {
	protected Context mContext;
	/**
	 * Background work appends server text here, and doFail shows it ahead of the code's string.
	 */
	protected StringBuilder mErrorMsg = new StringBuilder();
	private ProgressDialog mPd;

	public OapProgressTask(Context context) {
		mContext = context;
	}

	/**
	 * Must be called before execute, because onPreExecute shows a dialog only if one already
	 * exists.
	 */
	public void setProgressDialogAvailable(int resId) {
		mPd = new ProgressDialog(mContext);
		mPd.setCancelable(false);
		mPd.setMessage(mContext.getString(resId));
	}

	protected abstract void doSuccess();

	@Override
	protected void onPreExecute() {
		if (mPd != null) {
			mPd.show();
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mPd != null && mPd.isShowing()) {
			mPd.dismiss();
		}
		// The result is unboxed here, so doInBackground must not return null.
		if (result == 0) {
			doSuccess();
		} else {
			doFail(result);
		}
	}

	protected void doFail(int result) {
		String msg = mErrorMsg.toString();
		if (msg.length() == 0) {
			try {
				// getString throws for codes that are not string resource ids, so the catch falls
				// back to printing the number.
				msg = mContext.getString(result);
			} catch (Exception e) {
				msg = String.valueOf(result);
			}
		}
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
