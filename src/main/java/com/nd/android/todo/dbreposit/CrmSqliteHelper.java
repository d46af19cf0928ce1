/*
 * Connects SQLiteOpenHelper to an IDataBaseRef. Creating a database does nothing, and an upgrade
 * passes only the old and new version numbers to that object.
 */
package com.nd.android.todo.dbreposit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CrmSqliteHelper extends SQLiteOpenHelper
{
	//数据库升级时回调的对象
	private IDataBaseRef mDataBaseRef = null;

	public CrmSqliteHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version, IDataBaseRef dbRef)
	{
		super(context, name, factory, version);
        mDataBaseRef = dbRef;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion)
	{
		// The db argument is not forwarded; the callback works on its own connection.
		mDataBaseRef.onUpgrade(oldVersion,newVersion);
	}		
}
