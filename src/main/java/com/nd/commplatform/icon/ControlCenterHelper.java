/*
 * Static helpers that drive the control-center activity held in ActivityHolder.currentActivity;
 * apart from openControlCenter and isPortrait, each call does nothing when no activity is held.
 * openControlCenter starts the activity when needed. It then posts a view id that a main-looper
 * Handler re-posts every 10 ms until currentActivity is set, and then passes to showView.
 */
package com.nd.commplatform.icon;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;

import com.nd.commplatform.common.ActivityHolder;
import com.nd.commplatform.activity.SNSBaseActivity;
import com.nd.commplatform.activity.SNSControlCenterActivity;

public class ControlCenterHelper {

	/**
	 * 退出控制中心
	 */
	public static void exitControlCenter() {
		if (ActivityHolder.currentActivity != null) {
			ActivityHolder.currentActivity.exit();
		}
	}

	/**
	 * 展示一个控制中心页面
	 * 
	 * @param viewId
	 *            控制中心页面
	 * @param bundleId
	 *            参数包对应的资源ID
	 * @param context
	 */
	public static void showControlView(int viewId, int bundleId, Context context) {
		if (ActivityHolder.currentActivity != null) {
			ActivityHolder.currentActivity.showView(viewId, bundleId);
		}
	}

	public static void openControlCenter(int viewIdArg, Context context,
			Intent intent) {
		// With an intent and a live activity, the old activity is closed and cleared so the given
		// intent starts anew. With no intent and a live activity, only the view switch is posted.
		if (ActivityHolder.currentActivity != null && intent != null) {
			// 关闭原有activity
			ActivityHolder.currentActivity.exit();
			ActivityHolder.currentActivity = null;
		}
		if (ActivityHolder.currentActivity == null) {
			if (intent == null) {
				intent = new Intent(context, SNSControlCenterActivity.class);
				// A default intent needs FLAG_ACTIVITY_NEW_TASK because context may not be an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
		sendShowViewMessage(viewIdArg);

	}

	public static void showPreView(Context context) {
		if (ActivityHolder.currentActivity != null) {
			ActivityHolder.currentActivity.showPreView();
		}
	}

	public static void hideKeyboard() {
		// The held activity must be an SNSControlCenterActivity here, or the cast throws.
		if (ActivityHolder.currentActivity != null) {
			((SNSControlCenterActivity) getActivity()).hideSoftInput();
		}
	}

	private static void sendShowViewMessage(int viewIdArg) {
		Message msg = createViewHandler().obtainMessage();
		msg.arg1 = viewIdArg;

		createViewHandler().sendMessageDelayed(msg, 10);
	}

	public static SNSBaseActivity getActivity() {
		return ActivityHolder.currentActivity;
	}
	
	public static boolean isPortrait() {
		if (getActivity() != null) {
			Display display = getActivity().getWindow().getWindowManager()
					.getDefaultDisplay();
			// Portrait means height greater than width, so a square display counts as landscape;
			// with no activity the method reports portrait.
			return display.getHeight() > display.getWidth() ? true : false;
		}
		return true;
	}
	
	private static Handler createViewHandler() {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int viewIdArg = msg.arg1;
				// retry until the control center activity is available
				if (ActivityHolder.currentActivity == null) {
					// There is no retry limit: polling continues every 10 ms for as long as
					// currentActivity stays null.
					sendShowViewMessage(viewIdArg);
				} else {
					ActivityHolder.currentActivity.showView(viewIdArg);
				}
			}
		};
	}
}
