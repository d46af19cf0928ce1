/*
 * Hands the application context to GlobalVar and SqliteHelper once, when the application process
 * starts.
 */
package com.nd.android.todo.view;

import android.app.Application;

import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.dbreposit.SqliteHelper;

public class TodoApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		GlobalVar.setAppContext(this);
		SqliteHelper.SetContext(this);
	}
}
