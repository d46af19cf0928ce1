/*
 * Runs once per process: it passes an integer app code to UploadCrashInfoService, initializes the
 * CrashHandler singleton with this application, then stores the application context in GlobalVar.
 */
package com.nd.android.todo.view;

import android.app.Application;

import com.nd.android.todo.common.GlobalVar;
import com.nd.crashcollection.lib.CrashHandler;
import com.nd.crashcollection.lib.UploadCrashInfoService;

public class MyApplication extends Application {

	public MyApplication() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		//增加崩溃系统处理
		int nCode = Integer.parseInt("3102");
		UploadCrashInfoService.setAppCode(nCode);
	
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		
		GlobalVar.setAppContext(getApplicationContext());

	}
}
