/*
 * Wraps the native sqliteJni calls around one open database file at a time, tracked in the static
 * mDbFile and mDbKey. OpenDB must run first, because every later call passes mDbFile to the native
 * side. Opening a different path closes the previous one. ExecSQL drops the encryption key around
 * each statement and restores it afterwards, and QuerySql returns a CppSqliteCursor over the
 * native result.
 */
package com.nd.android.todo.dbreposit;

import android.database.SQLException;
import android.util.Log;

import com.nd.android.todo.R;
import com.nd.android.todo.common.CppSqliteCursor;

import java.io.File;

//封装了开关DB，执行SQL，开关事务的接口，提供给外面调用
//注意sqlite数据库的建立，数据表以及相关列需要在db里面手工建立
public class CppSqliteHelper
{
	private static String  mDbFile    = "";
	private static String  mDbKey     = "";
	
	private static String TAG = "CppSqliteHelper";

//0成功
	public static int OpenDB(String dbFile,String key,boolean createNotExists)
	{
		int ireturn = R.string.open_book_db_error;
		// The same path returns 0 at once without reopening, even if a different key is passed.
		if( !mDbFile.equals(dbFile) )
		{
			CppSqliteHelper.close();//关闭上一次打开的DB
			File Afile = new File(dbFile);
			// A missing file is opened only when createNotExists is true.
			if( Afile.exists() || createNotExists)
			{
				ireturn = sqliteJni.OpenDB(dbFile,key);
				if(ireturn == 0)
				{
					mDbFile = dbFile;
					mDbKey = key;
				}
				else
				{
					//new db helper error
					ireturn = R.string.open_book_db_error;
				}
			}
			else
			{
				ireturn = R.string.open_book_db_error;
			}
		}
		else
		{
			ireturn = 0;
		}
		
		return ireturn;
	}

	//关闭数据库
	public static void close()
	{
		if(!mDbFile.equals(""))
		{
			sqliteJni.CloseDB(mDbFile);
			mDbFile = "";
			mDbKey = "";
		}
	}

	//执行SQL语句
	//类似SQL语sql，唯一区别就是输入参数是没有内容的值
	public static int ExecSQL(String sqlcmd)
	{
		int ireturn = R.string.exec_sql_error;
		try
		{
			// With key "k", the order is: reset to no key, close, reopen without a key, run the
			// SQL, then in finally reset to "k", close and reopen with "k". An empty mDbKey skips
			// both steps.
			if(!mDbKey.equals(""))
			{
				sqliteJni.ResetKey(mDbFile,"");//最好用一个成员保存，
				sqliteJni.CloseDB(mDbFile);
				sqliteJni.OpenDB(mDbFile,"");
			}
			ireturn = sqliteJni.ExecSql(mDbFile,sqlcmd);
		}
		catch (SQLException sqe)
		{
			Log.v(TAG,sqe.getMessage() + " sqlcmd=" + sqlcmd);
			sqe.printStackTrace();
		}
		finally
		{
			if(!mDbKey.equals(""))
			{
				sqliteJni.ResetKey(mDbFile,mDbKey);
				sqliteJni.CloseDB(mDbFile);
				sqliteJni.OpenDB(mDbFile,mDbKey);
			}
		}

		return ireturn;
	}

	//执行SQL语句，得到一个Cursor
	public static CppSqliteCursor QuerySql(String sqlcmd)
	{
		CppSqliteCursor creturn = null;
		try
		{
			int iRet = sqliteJni.QuerySql(mDbFile,sqlcmd);
			if(iRet == 0)
			{
				// The cursor is bound only to the file path, so it reads the native result of this
				// query.
				creturn = new CppSqliteCursor(mDbFile);
			}
		}
		catch (Exception e)
		{
			Log.v(TAG,e.getMessage() + " sqlcmd=" + sqlcmd);
			e.printStackTrace();
		}

		return creturn;
	}

	//开启事务
	public static void beginTransaction()
	{
		sqliteJni.BeginTransaction(mDbFile);
	}

	//关闭事务
	public static void endTransaction(int ireturn)
	{
		// Any non-zero ireturn, such as an R.string error id, commits with the rollback flag set;
		// 0 commits normally.
		boolean rollback = ireturn != 0;
		sqliteJni.CommitTrans(mDbFile,rollback);
	}

	//修改加密的密码
	public static int ResetKey(String key)
	{
		int ireturn = sqliteJni.ResetKey(mDbFile,key);
		if( ireturn !=0 )
		{
			//返回错误
			ireturn = R.string.reset_db_key_error;
		}
		
		return ireturn;
	}


}
