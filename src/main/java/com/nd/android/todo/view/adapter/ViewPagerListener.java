/*
 * Declares one callback that receives a view and an integer id to display.
 */
package com.nd.android.todo.view.adapter;

import android.view.View;

public interface ViewPagerListener {
	
	/**显示管辖view*/
	void onShowView(View view,int Id);
}
