/*
 * Supplies common behaviour to the app's activities. onCreate hides the title bar, restores the
 * logged-in UserInfo from saved state when the global copy has been lost, calls the subclass's
 * init, and registers the activity with ScreenManager. onStart and onStop open and close a Flurry
 * analytics session. When a subclass enables it, Back must be pressed twice within two seconds to
 * exit the app. doFail turns an error into either the network-settings prompt or a toast.
 */
package com.nd.android.todo.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.todo.R;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends Activity {

	protected Context ctx;

	/* 此标志将调用ExitApplication */
	private boolean bAllowExitApplication = false;
	/* 此标志为退出时提示 */
	private boolean bQuitHint = false;
	/* 计数器 */
	private int backCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ctx = this;

			// This branch runs only when the process was recreated and GlobalVar lost the user, so
			// the config database is reopened along with it.
			if (savedInstanceState != null && GlobalVar.userinfo == null) {
				GlobalVar.userinfo = (UserInfo) savedInstanceState.getSerializable("user");
				SqliteHelper.SetContext(ctx);
				SqliteHelper.OpenCfgDB();
			}

			// init is called after the restore step, so subclasses can read GlobalVar.userinfo
			// inside it.
			init();
			ScreenManager.getScreenManager().pushActivity(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Trace: the first Back press shows the hint, sets backCount to 1 and returns false without
	 * calling super, so the activity stays. A second press within 2000 ms sees 1, calls
	 * ExitApplication, then falls through to super. After 2000 ms the timer resets the count to 0.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 加入两次退出程序
		if (bAllowExitApplication && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			if (1 == backCount)
				PubFunction.ExitApplication(this);

			if (backCount == 0) {
				bQuitHint = true;
				PubFun.ShowToast(this, R.string.quit_out_hint);
				backCount = 1;

				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's own thread. Cancelling the timer ends that thread
						// once the single reset is done.
						backCount = 0;
						timer.cancel();
					}
				}, 2000);

				return false;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		bQuitHint = false;

		FlurryAgent.onEndSession(this);
	}

	protected void SetAllowExitApplication(boolean bAllow) {
		bAllowExitApplication = bAllow;
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, FlurryConst.ApiKey);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (GlobalVar.userinfo == null) {
			GlobalVar.userinfo = (UserInfo) savedInstanceState.getSerializable("user");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (GlobalVar.userinfo != null) {
			outState.putSerializable("user", GlobalVar.userinfo);
		}
	}

	/**
	 * Order of checks: an http_error resource opens network settings, otherwise a non-empty errMsg
	 * is shown, otherwise the resource's text is shown. errMsg must be non-null because toString
	 * is called on it.
	 */
	public void doFail(int msgResId, String errMsg) {
		if (msgResId == R.string.http_error) {
			PubFunction.ShowSettingNetWork(ctx);
		} else if (!StrFun.StringIsNullOrEmpty(errMsg.toString())) {
			PubFun.ShowToast(ctx, errMsg.toString());
		} else if (!StrFun.StringIsNullOrEmpty(ctx.getString(msgResId))) {
			PubFun.ShowToast(ctx, msgResId);
		}
	}

	/**
	 * Called from onCreate after the super call and any state restore, before the activity is
	 * pushed onto ScreenManager.
	 */
	protected abstract void init();
}
