/*
 * Stores crash records in one SQLite table with no primary key, using crash_time as the key for
 * ordering and deletion. Each method opens the database and closes it before returning, so callers
 * keep no connection open.
 */
package com.nd.crashcollection.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Crash records waiting for upload, keyed by crash_time.
 */
public class CrashInfoSQLiteHelper extends SQLiteOpenHelper {
	private static final String TABLE = "crash_info";

	public CrashInfoSQLiteHelper(Context context) {
		// Uses the database file crashinfo.db at schema version 1. onCreate builds the table the
		// first time the database is opened.
		super(context, "crashinfo.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE crash_info (crash_time INTEGER, android_sdk INTEGER, android_release TEXT,"
				+ " language TEXT, app_version TEXT, network_type TEXT, crash_type TEXT, crash_info TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insertCrashInfo(CrashInfo info) {
		ContentValues values = new ContentValues();
		values.put("crash_time", info.getCrashTime());
		values.put("android_sdk", info.getAndroidSdk());
		values.put("android_release", info.getAndroidRelease());
		values.put("language", info.getLanguage());
		values.put("app_version", info.getAppVersion());
		values.put("network_type", info.getNetworkType());
		values.put("crash_type", info.getCrashType());
		values.put("crash_info", info.getCrashInfo());
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Returns the new row id, or -1 when SQLite rejects the insert.
			return db.insert(TABLE, null, values);
		} finally {
			db.close();
		}
	}

	public List<CrashInfo> getCrashInfo(int limit) {
		List<CrashInfo> list = new ArrayList<CrashInfo>();
		SQLiteDatabase db = getReadableDatabase();
		// Returns the oldest rows first, because they sort by crash_time ascending, and at most
		// limit rows. A limit of 0 returns none, and a negative limit means no limit in SQLite.
		Cursor c = db.query(TABLE, null, null, null, null, null, "crash_time", String.valueOf(limit));
		try {
			while (c.moveToNext()) {
				// Columns are looked up by name, so their order in the table does not matter.
				list.add(new CrashInfo(c.getInt(c.getColumnIndex("android_sdk")),
						c.getString(c.getColumnIndex("android_release")), c.getString(c.getColumnIndex("language")),
						c.getString(c.getColumnIndex("app_version")), c.getString(c.getColumnIndex("network_type")),
						c.getString(c.getColumnIndex("crash_type")), c.getString(c.getColumnIndex("crash_info")),
						c.getLong(c.getColumnIndex("crash_time"))));
			}
		} finally {
			c.close();
			db.close();
		}
		return list;
	}

	public void deleteCrashInfo(List<Long> crashTimes) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			for (Long time : crashTimes) {
				// Removes every row with that exact time, so two crashes stored in the same
				// millisecond are deleted together. An empty list deletes nothing.
				db.delete(TABLE, "crash_time=?", new String[] { String.valueOf(time) });
			}
		} finally {
			db.close();
		}
	}
}
