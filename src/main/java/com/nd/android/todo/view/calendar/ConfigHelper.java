/*
 * Reads integer and boolean calendar settings from the private shared-preferences file
 * calendar_config, returning the caller's default when a key is absent. Each getInstance call
 * builds a new helper over that file.
 */
package com.nd.android.todo.view.calendar;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 日历设置的读取
 */
public class ConfigHelper {
	private static final String CONFIG_NAME = "calendar_config";
	private SharedPreferences mPrefs;

	private ConfigHelper(Context context) {
		mPrefs = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	public static ConfigHelper getInstance(Context context) {
		return new ConfigHelper(context);
	}

	public int loadIntKey(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public boolean loadBooleanKey(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}
}
