package com.nd.android.todo.dbreposit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.common.PubFun;
import com.nd.android.todo.R;

import java.io.File;

public class BaseDBHelper implements IDataBaseRef
{
	/**数据库帮助类	 */
	protected CrmSqliteHelper mSqliteHelper = null;
	protected SQLiteDatabase  m_SQLiteDatabase = SqliteHelper.getDb();

	protected String  mDBName = null;//当前打开的db的名字
	protected String  TAG = "BaseDBHelper";

	/**
	 * 取得当前数据库，SqliteHelper关闭后重新获取
	 */
	private SQLiteDatabase getDatabase()
	{
		if (mSqliteHelper == null)
			m_SQLiteDatabase = SqliteHelper.getDb();
		return m_SQLiteDatabase;
	}

	/**
	 * 创建目录
	 * @param dbfile 数据库文件
	 */
	protected void createDataBasePath(File dbfile)
	{
        File  pfile  = dbfile.getParentFile();//创建目录
        if( !pfile.exists())
        {
        	pfile.mkdir();
        }
	}
	
	/**
	 * 表数据插入数据库
	 * @param tblName 表名
	 * @param values 键值对
	 * @return 
	 * 成功: 0<br>
	 * 失败: R.string.exec_sql_error
	 */
	public int InsertTable(String tblName, ContentValues values)
	{
		int ireturn = R.string.exec_sql_error;
		
		if( SqliteHelper.getDb().insert(tblName, null, values) != -1)
		{
			ireturn = 0;
		}
		return ireturn;
	}

	/**
	 * 表数据修改
	 * @param tableName 表名
	 * @param values 键值对
	 * @param whereClause 修改的条件
	 * @param whereArgs 条件设置参数
	 * @return 
	 * 成功: 0<br>
	 * 失败: R.string.exec_sql_error
	 */
    public int UpdateTable(String tableName, ContentValues values, String whereClause, String[] whereArgs)
    {
    	int ireturn = R.string.exec_sql_error;
    	try
    	{
    		SqliteHelper.getDb().update(tableName, values, whereClause, whereArgs);
    		ireturn = 0;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return ireturn;
    }
	
    /**
     * 开启事务
     */
	public void beginTransaction()
	{
		if(!getDatabase().inTransaction())
		{
			getDatabase().beginTransaction();
		}
	}

	/**
	 * 关闭数据库
	 */
	public void close()
	{
		if(mSqliteHelper != null)
			mSqliteHelper.close();
		mDBName = null;
	}

	/**
	 * 提交事务
	 * @param issucess 是否成功
	 */
	public void endTransaction(int issucess)
	{
		if ( getDatabase().inTransaction())
		{
			if(issucess == 0)
				getDatabase().setTransactionSuccessful();
			getDatabase().endTransaction();
		}
	}

	/**
	 * 执行sql语句
	 * @param strSql 语句内容
	 * @return 0：成功 其它失败
	 */
	public  int execSql(String strSql)
	{
		int ireturn = 0;
		try
		{
			getDatabase().execSQL(strSql);
		}
		catch ( SQLException e)
		{
			Log.v(TAG,e.getMessage() + " sqlcmd=" + strSql);
			ireturn = R.string.exec_sql_error;
		}

		return ireturn;
	}

	/**
	 * 执行sql语句
	 * @param strSql 语句内容
	 * @param bindArgs 语句对应参数列表
	 * @return 0：成功 其它失败
	 */
	public  int execSql(String strSql, Object[] bindArgs)
	{
		int ireturn = 0;
		try
		{
			getDatabase().execSQL(strSql, bindArgs);
		}
		catch ( SQLException e)
		{
			Log.v(TAG,e.getMessage() + " sqlcmd=" + strSql);
			ireturn = R.string.exec_sql_error;
		}

		return ireturn;
	}


	/**
	 * 数据库更新
	 * @param oldVersion 老版本号
	 * @param newVersion 新版本号
	 */
	public void onUpgrade(int oldVersion, int newVersion){}

	/**
	 * 打开数据库
	 * @param context 上下文环境
	 * @param username 待用
	 */
	public int open(Context context, String username) {return 0;}

	/**
	 * 查询sql
	 * @param strSql 语句内容
	 * @return 查询到的Cursor
	 */
	 public Cursor querySql(String strSql)
	 {
		 return querySql(strSql, null);
	 }

	public Cursor querySql(String strSql,String[] selectionArgs)
	{
		Cursor cur=null;
		try
		{
			cur = getDatabase().rawQuery(strSql,selectionArgs);
		}
		catch(Exception e)
		{
			Log.v(TAG,e.getMessage() + " sqlcmd=" + strSql);
		}

		return cur;
	}

	/**
	 * 判断表是否存在
	 * @param strTbl 表明
	 * @return true 存在 false不存在
	 */
	public boolean tableExists(String strTbl)
	{
		String sqlcmd = "select count(*) as number from sqlite_master where type='table' and name=?";

		Cursor cur = querySql(sqlcmd, new String[]{strTbl});

		if( cur != null)
		{
			try
			{
				if (cur.getCount() > 0)
				{
					cur.moveToFirst();
					if (cur.getInt(0) > 0)
					{
						return true;
					}
				}
			}
			finally
			{
				PubFun.CloseCursor(cur);
			}
		}

		return false;
	}

	/**
	 * 列是否存在
	 * @param strTbl 表名
	 * @param strCol 列名
	 * @return true 存在 false不存在
	 */
	public boolean columnExists(String strTbl, String strCol)
	{
		// 表名不能作为绑定参数，需加引号拼接
		String sqlcmd = "select * from \"" + String.valueOf(strTbl).replace("\"", "\"\"") + "\" where 1=2";

		Cursor cur = querySql(sqlcmd);
		boolean breturn = false;

		if( cur != null)
		{
			try
			{
				int columnIndex = cur.getColumnIndex(strCol);
				if (columnIndex >= 0)
					breturn = true;
			}
			finally
			{
				PubFun.CloseCursor(cur);
			}
		}

		return breturn;
	}

	/**
	 * 打开一个数据库
	 * @param context
	 * @param dbName 数据库名字
	 * @param ver 版本信息
	 * @param dat 数据库带来的默认数据
	 * @return 0 成功
	 *  R.string.open_db_error 失败
	 */
	protected int openDB(Context context, String dbName, int ver, String dat)
	{
		int ireturn = R.string.open_db_error;
		File dbfile = context.getApplicationContext().getDatabasePath(dbName);
		if(!dbfile.exists())//判断文件是的存在
		{
			createDataBasePath(dbfile); //不存在目录,创建目录
		}

		if( dbfile.getParentFile().exists())
		{
			if(!TextUtils.isEmpty(mDBName) && mDBName.equals(dbName))
			{
				ireturn = 0;
				//已经打开了该DB不需要打开
				Log.v(TAG, mDBName+" is already open");
			}
			else
			{
				this.close();//关闭上一次打开的DB

				mSqliteHelper = new CrmSqliteHelper(context,dbName ,null,ver,this);
				if( mSqliteHelper != null)
				{
					m_SQLiteDatabase = mSqliteHelper.getWritableDatabase();
					mDBName = dbName;
					ireturn = 0;
				}
				else
				{
					//new db helper error
					Log.v(TAG, mDBName+"open db error");
				}
			}

		}
		else
		{
			Log.v(TAG, mDBName + " db not exists");
		}

		return ireturn;
	}
}
