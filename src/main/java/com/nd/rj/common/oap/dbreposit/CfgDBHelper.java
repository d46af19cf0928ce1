/*
 * Owns one SQLite connection at a time, to a file named after the user, holding tb_bind_user and
 * tb_group_info. open switches the connection when the user changes and creates both tables if
 * they are absent. querySql, execSql and replace run on that connection. Before open, mDb is null,
 * and the catch blocks turn the resulting exception into null or the SQL-error id. Failures are
 * logged rather than thrown.
 */
package com.nd.rj.common.oap.dbreposit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.rj.common.oap.R;

import java.io.File;

/**
 * 按用户名分库保存组织(tb_bind_user)及作业项目(tb_group_info)数据
 */
public class CfgDBHelper {
	private static final String TAG = "OapCfgDBHelper";
	private static CfgDBHelper mHelper;
	private SQLiteDatabase mDb;
	private String mDBName;

	public static CfgDBHelper getInstance() {
		if (mHelper == null) {
			mHelper = new CfgDBHelper();
		}
		return mHelper;
	}

	/**
	 * Synchronized so that two opens cannot interleave. For userName "a" the file is oap_a.db;
	 * calling again with "a" keeps the connection, and calling with "b" closes it and opens
	 * oap_b.db.
	 */
	public synchronized int open(Context ctx, String userName) {
		String name = "oap_" + userName + ".db";
		if (mDb != null && name.equals(mDBName)) {
			return 0;
		}
		if (mDb != null) {
			mDb.close();
		}
		File file = ctx.getDatabasePath(name);
		// The databases directory may not exist before any database has been created; mkdirs lets
		// openOrCreateDatabase create the file.
		file.getParentFile().mkdirs();
		mDb = SQLiteDatabase.openOrCreateDatabase(file, null);
		mDBName = name;
		// The if-not-exists form makes reopening harmless. The primary keys decide which row
		// replace overwrites.
		mDb.execSQL("create table if not exists tb_bind_user(uid BIGINT, oap_id BIGINT, unitid INTEGER,"
				+ " unitname varchar(300), username varchar(300), primary key(uid, oap_id))");
		mDb.execSQL("create table if not exists tb_group_info(gid BIGINT, gname varchar(300), creatorid BIGINT,"
				+ " unitid INTEGER, userid BIGINT, oapid BIGINT, project INTEGER, viewperm INTEGER, joinperm INTEGER,"
				+ " TODO_NUM INTEGER, isservice INTEGER, introduction text, notice text, updatetime BIGINT,"
				+ " membernum BIGINT, unitname varchar(300), updatetime2 BIGINT, videotype INTEGER, category BIGINT,"
				+ " level INTEGER, primary key(gid, userid))");
		return 0;
	}

	public Cursor querySql(String sqlcmd) {
		return querySql(sqlcmd, null);
	}

	/**
	 * args binds the ? placeholders. The method returns null on error, so callers must check
	 * before reading.
	 */
	public Cursor querySql(String sqlcmd, String[] args) {
		try {
			return mDb.rawQuery(sqlcmd, args);
		} catch (Exception e) {
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
			return null;
		}
	}

	public int execSql(String sqlcmd, Object[] args) {
		try {
			mDb.execSQL(sqlcmd, args);
			return 0;
		} catch (Exception e) {
			Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
			return R.string.nd_exec_sql_error;
		}
	}

	public int replace(String table, ContentValues values) {
		try {
			// SQLiteDatabase.replace returns -1 on failure, which maps to the error id; a row
			// whose primary key conflicts is replaced.
			return mDb.replace(table, null, values) == -1 ? R.string.nd_exec_sql_error : 0;
		} catch (Exception e) {
			Log.v(TAG, e.getMessage() + " table=" + table);
			return R.string.nd_exec_sql_error;
		}
	}

	/**
	 * Close that tolerates null, for use in finally blocks after a failed query.
	 */
	public static void closeCursor(Cursor cur) {
		if (cur != null) {
			cur.close();
		}
	}
}
