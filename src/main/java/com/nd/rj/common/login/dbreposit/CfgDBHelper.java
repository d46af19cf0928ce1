/*
 * Keeps one process-wide helper over the Config.cfg SQLite file, whose USERINFO table holds
 * account and login settings. getInstance builds the single instance on first use. openDB passes
 * this helper to a SqliteHelper and opens a writable database. onCreate builds USERINFO only if
 * tableExists reports it missing. The username argument to openDB is ignored, so every user shares
 * this one file.
 */
package com.nd.rj.common.login.dbreposit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.rj.common.R;
import com.nd.rj.common.util.db.BaseDBHelper;
import com.nd.rj.common.util.db.IDataBaseRef;
import com.nd.rj.common.util.db.SqliteHelper;

/**
 * 在应用程序中创建Config.cfg数据库，包含USERINFO表，
 * 用于保存用户相关信息或是配置信息
 */
public class CfgDBHelper extends BaseDBHelper
{
	private static final String DB_NAME = "Config.cfg";		//数据库名称
	private static final int DB_VERSION = 1;				//数据库版本
	/**
	 * Single shared instance, created on first use by getInstance without any locking.
	 */
	private static IDataBaseRef mHelper = null;
	
	private CfgDBHelper()
	{
		TAG = "CfgDBHelper";
	}
	
	public static IDataBaseRef getInstance()
	{
		if (mHelper == null)
		{
			mHelper = new CfgDBHelper(); 
		}
		return mHelper;
	}
	
	@Override
	protected int openDB(Context con, String username)
	{
		// 确保DB一定打开了
		int ireturn = R.string.nd_open_db_error;
		// Opens only when no handle is held. When a handle already exists, the else branch returns
		// the open-error id, not 0, so callers get 0 only on a fresh open.
		if (mSQLiteDatabase == null)
		{
			close();
			mSqliteHelper = new SqliteHelper(con,
					DB_NAME, null, DB_VERSION, this);
			if (null != mSqliteHelper)
			{
				mSQLiteDatabase = mSqliteHelper.getWritableDatabase();
				mDBName = DB_NAME;
				ireturn = 0;
			} 
			else
			{
				Log.v(TAG, mDBName + DB_NAME + "open db error");
			}
			mDBName = DB_NAME;
		} 
		else
		{
			Log.v(TAG, mDBName + " is already open !");
		}

		return ireturn;
	}

	/**
	 * DB_VERSION is 1 and this body is empty, so raising the version would leave USERINFO as it
	 * is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	/**
	 * 创建USERINFO表
	 */
	private int createTable(SQLiteDatabase db)
	{
		// The method always returns 0; a failing CREATE surfaces as an SQLException thrown by
		// execSQL instead.
		int iReturn = 0;
		StringBuilder sb = new StringBuilder(400);
		// 创建一个必须的表
		sb.append("Create "); // create
		sb.append(" TABLE ");
		sb.append("USERINFO");
		sb.append("(");
		
		sb.append("[UAP_UID] BIGINT NOT NULL,");
		sb.append("[USER_NAME] varchar(300),");
		sb.append("[USER_NICK_NAME] varchar(300),");
		sb.append("[USER_PASS] varchar(300),");
		sb.append("[USER_PASS_MD5] varchar(300),");
		
		sb.append("[OAP_UNIT_ID] BIGINT,");
		sb.append("[OAP_UID] BIGINT,");
		sb.append("[ISSAVEACCOUNT] bit,");
		sb.append("[ISAUTOLOGIN] bit, ");
		sb.append("[LAST_LOGIN_DT] datetime, ");
		sb.append("[VAR_EXT] varchar(300), ");
		// Keying on UAP_UID allows one row per UAP user id.
		sb.append("Primary Key(UAP_UID) ) ");
		db.execSQL(sb.toString());
		
		return iReturn;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The existence check lets onCreate run against a file that already has USERINFO without
		// the CREATE statement failing.
		if(!tableExists(db, "USERINFO"))
		{
			createTable(db);
		}
	}
	
}
