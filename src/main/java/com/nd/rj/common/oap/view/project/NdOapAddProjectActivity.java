/*
 * An activity whose onCreate hands itself, its saved state and a new AddProjectFragment to
 * BaseOAPFragment.host, which then shows the project form.
 */
package com.nd.rj.common.oap.view.project;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nd.rj.common.oap.view.BaseOAPFragment;

public class NdOapAddProjectActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseOAPFragment.host(this, savedInstanceState, new AddProjectFragment());
	}
}
