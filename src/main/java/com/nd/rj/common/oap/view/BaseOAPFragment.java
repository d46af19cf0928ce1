/*
 * Base for OAP screens. host places a fragment full-screen in an activity and sets show_title so
 * the fragment draws its own title bar.
 */
package com.nd.rj.common.oap.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class BaseOAPFragment extends Fragment {

	/**
	 * 在界面中放入该片段，参数取自启动界面的 extras，并显示标题栏
	 */
	public static void host(FragmentActivity activity, Bundle savedInstanceState, Fragment fragment) {
		// requestWindowFeature must come before the activity sets its content, so host has to be
		// called early in onCreate.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On a restore the fragment manager re-adds the fragment itself, so adding it again here
		// would create a duplicate.
		if (savedInstanceState == null) {
			Bundle args = activity.getIntent().getExtras();
			if (args == null) {
				args = new Bundle();
			}
			args.putBoolean("show_title", true);
			fragment.setArguments(args);
			activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
