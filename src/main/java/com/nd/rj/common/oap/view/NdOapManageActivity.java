/*
 * An activity whose onCreate hands itself, its saved state and a new NdOapFragment to
 * BaseOAPFragment.host.
 */
package com.nd.rj.common.oap.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class NdOapManageActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseOAPFragment.host(this, savedInstanceState, new NdOapFragment());
	}
}
