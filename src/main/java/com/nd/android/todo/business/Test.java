/*
 * Empty activity: init and the click handler do nothing.
 */
package com.nd.android.todo.business;

import android.view.View;

import com.nd.android.todo.common.BaseActivity;

public class Test extends BaseActivity implements View.OnClickListener {
	
	@Override
	protected void init() {   
	}
	
	@Override
	public void onClick(View arg0) {
	}

	
}
