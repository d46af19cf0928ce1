/*
 * Keeps one shared handler. init stores the application context, installs the handler and starts
 * UploadCrashInfoService for records from earlier runs. On a crash the handler builds a CrashInfo
 * from the stack trace, device, locale, app version and network type, saves it through
 * CrashInfoSQLiteHelper and starts the upload service again.
 */
package com.nd.crashcollection.lib;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Stores each uncaught exception for UploadCrashInfoService, then passes it on to the handler
 * that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler mInstance;
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	public void init(Context ctx) {
		// The application context outlives any activity, so the handler holds no activity.
		mContext = ctx.getApplicationContext();
		// init runs from both MyApplication and Loading; install only once
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// Without this check a second init would save this handler as the previous one, and
			// uncaughtException would then call itself without end.
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		// uploads what earlier runs stored
		mContext.startService(new Intent(mContext, UploadCrashInfoService.class));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			String version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			NetworkInfo net = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			new CrashInfoSQLiteHelper(mContext).insertCrashInfo(new CrashInfo(Build.VERSION.SDK_INT,
					Build.VERSION.RELEASE, Locale.getDefault().toString(), version,
					net == null ? "none" : net.getTypeName(), ex.getClass().getName(), trace.toString(),
					System.currentTimeMillis()));
			mContext.startService(new Intent(mContext, UploadCrashInfoService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
