/*
 * Supplies generic single-table create, read, update and delete behind IAtomInterface for
 * subclasses that set TABLE_NAME, KEY_NAME and mDBHelper in their constructors and map entity
 * fields in setContentValues. Each instance method reads the key through
 * obj.getPropertyValue(KEY_NAME), accepts a Long or a String key, and binds it as a parameter
 * against mDBHelper. Query methods close their cursor on both the normal and the exception path.
 * The static helpers skip mDBHelper and query SqliteHelper directly with formatted SQL.
 */
package com.nd.android.todo.atomoperation;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.dbreposit.IDataBaseRef;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.NDBaseClass;

public abstract class OperBaseClass implements IAtomInterface {

	protected String TABLE_NAME;
	protected String KEY_NAME;
	protected IDataBaseRef mDBHelper;

	/**
	 * Subclasses put only data columns here; Insert adds the key column itself and Update uses the
	 * key as its WHERE value.
	 */
	protected abstract void setContentValues(NDBaseClass obj, ContentValues cv);

	public int Delete(NDBaseClass obj) {

		StringBuffer sqlcmd = new StringBuffer();
		sqlcmd.append("delete from ").append(TABLE_NAME);
		sqlcmd.append(" where ").append(KEY_NAME).append("=? ");

		return mDBHelper.execSql(sqlcmd.toString(),new Object[] {obj.getPropertyValue(KEY_NAME)});

	}

	public int Get(NDBaseClass obj) {
		StringBuffer sqlcmd = new StringBuffer();
		sqlcmd.append("SELECT * from ").append(TABLE_NAME);
		sqlcmd.append(" where ").append(KEY_NAME).append("=? ");

		String sVal = null;

		// A Long key is turned into its decimal text, e.g. 15L becomes 15, because query arguments
		// are bound as strings; any other key type must be a String or the cast fails.
		Object keyVal = obj.getPropertyValue(KEY_NAME);
		if (keyVal instanceof Long) {
			sVal = Long.toString((Long) keyVal);
		} else {
			sVal = (String) keyVal;
		}

		Cursor cur = mDBHelper.querySql(sqlcmd.toString(), new String[] { sVal });

		// The error result is the resource id of the get_obj_error string; 0 means the first
		// matching row was loaded into obj.
		int ireturn = R.string.get_obj_error;

		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();

					if (obj.LoadFormCursor(cur))
						ireturn = 0;

				}
			}
			catch (Throwable e)
			{
				PubFun.CloseCursor(cur);
				throw e;
			}
		}

		PubFun.CloseCursor(cur);
		return ireturn;
	}

	public int Insert(NDBaseClass obj) {

		ContentValues cv = new ContentValues();

		setContentValues(obj, cv);
		// 处理key字段
		Object keyVal = obj.getPropertyValue(KEY_NAME);
		if (keyVal instanceof Long) {
			cv.put(KEY_NAME, (Long) keyVal);
		} else {
			String keytr = (String) keyVal;
			if (PubFun.StringIsNullOrEmpty(keytr)) {
				keytr = PubFun.GetGUID();
				obj.setPropertyValue(KEY_NAME, keytr);
			}
			cv.put(KEY_NAME, keytr);
		}

		return mDBHelper.InsertTable(TABLE_NAME, cv);
	}

	public int SetSyncOk(NDBaseClass obj) {
		return 0;
	}

	public int Update(NDBaseClass obj) {

		int ireturn = 0;
		ContentValues cv = new ContentValues();

		setContentValues(obj, cv);

		// When setContentValues adds no columns, no update runs and the result is 0.
		if (cv.size() > 0) {
			String sVal = null;
			Object keyVal = obj.getPropertyValue(KEY_NAME);
			if (keyVal instanceof Long) {
				sVal = Long.toString((Long) keyVal);
			} else {
				sVal = (String) keyVal;
			}

			ireturn = mDBHelper.UpdateTable(TABLE_NAME, cv, KEY_NAME + "=?", new String[] { sVal });
		}

		return ireturn;
	}

	/**
	 * Same as Update, but the row is matched on the named field instead of KEY_NAME, with that
	 * field's value read from obj.
	 */
	public int UpdateNoKey(NDBaseClass obj, String key) {

		int ireturn = 0;
		ContentValues cv = new ContentValues();

		setContentValues(obj, cv);

		if (cv.size() > 0) {
			String sVal = null;
			Object keyVal = obj.getPropertyValue(key);
			if (keyVal instanceof Long) {
				sVal = Long.toString((Long) keyVal);
			} else {
				sVal = (String) keyVal;
			}

			ireturn = mDBHelper.UpdateTable(TABLE_NAME, cv, key + "=?", new String[] { sVal });
		}

		return ireturn;
	}

	public boolean isExists(NDBaseClass obj) {
		
		StringBuffer sqlcmd = new StringBuffer();

		sqlcmd.append("select 1 from ").append(TABLE_NAME);
		sqlcmd.append(" where ").append(KEY_NAME).append("=?");

		String sVal = null;
		Object keyVal = obj.getPropertyValue(KEY_NAME);

		if (keyVal instanceof Long) {
			sVal = Long.toString((Long) keyVal);
		} else {
			sVal = (String) keyVal;
		}

		boolean bExists = false;

		Cursor cur = mDBHelper.querySql(sqlcmd.toString(), new String[] { sVal });

		if (cur != null) {
			try {
				int count = cur.getCount();

				if (count > 0)
					bExists = true;
			}
			catch (Throwable e)
			{
				PubFun.CloseCursor(cur);
				throw e;
			}
		}

		PubFun.CloseCursor(cur);
		return bExists;
	}

	public String getKeyName() {
		return KEY_NAME;
	}

	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Returns the row's MODIFY_TIME as a long, or 0 when no row has that key; the table must have
	 * a MODIFY_TIME column.
	 */
	public long GetVerByID(String id)
	{  
		long iVer = 0;

		StringBuffer sqlcmd = new StringBuffer();
		sqlcmd.append("select MODIFY_TIME from ").append(TABLE_NAME);
		sqlcmd.append(" where ").append(KEY_NAME).append("=? ");

		Cursor cur = mDBHelper.querySql(sqlcmd.toString(), new String[] { id });

		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					iVer = cur.getLong(0);
				}
			}
			catch (Throwable e)
			{
				PubFun.CloseCursor(cur);
				throw e;
			}
		}

		PubFun.CloseCursor(cur);
		return iVer;
	}

	/**
	 * Returns the column's maximum plus one as text, e.g. a maximum of 41 gives 42.
	 */
	public static String GetMaxId(String tablename, String field)
	{
		int maxid = 0;
		Cursor cur = SqliteHelper.QuerySql(String.format("select max(%s) as maxid from %s", field, tablename));
		
		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					maxid = PubFun.getCursorIntByName(cur, "maxid");
				}
			}
			catch (Throwable e)
			{
				PubFun.CloseCursor(cur);
				throw e;
			}
		}
		
		PubFun.CloseCursor(cur);
		return String.valueOf(maxid + 1);
	}

	/**
	 * Looks up the field in a row where that same field equals value, so a hit returns the stored
	 * value and a miss returns null. Single quotes are doubled first, and a null value is searched
	 * as the text null through String.valueOf.
	 */
	public static String GetId(String tablename, String field, String value)
	{
		String maxid = null;
		Cursor cur = SqliteHelper.QuerySql(String.format("select %s from %s where %s='%s'", 
			field, tablename, field, String.valueOf(value).replace("'", "''")));
		
		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					maxid = PubFun.getCursorStringByName(cur, field);
				}
			}
			catch (Throwable e)
			{
				PubFun.CloseCursor(cur);
				throw e;
			}
		}
		
		PubFun.CloseCursor(cur);
		return maxid;
	}
	
	/**
	 * Takes the maximum of the field among rows whose oaporgid equals the current user's, reads it
	 * as an int and widens it to long; GlobalVar.userinfo must already be set.
	 */
	public static long GetMaxOapVersion(String tablename, String field)
	{
		int maxid = 0;
		Cursor cur = SqliteHelper.QuerySql(String.format("select max(%s) as maxid from %s where oaporgid='%s'", field, tablename,GlobalVar.userinfo.oaporgid));
		
		if (cur != null) {
			try {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					maxid = PubFun.getCursorIntByName(cur, "maxid");
				}
			}
			catch (Throwable e)
			{
				PubFun.CloseCursor(cur);
				throw e;
			}
		}
		
		PubFun.CloseCursor(cur);
		return (long) (maxid );
	}

}
