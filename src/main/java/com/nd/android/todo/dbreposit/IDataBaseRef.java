package com.nd.android.todo.dbreposit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public interface IDataBaseRef
{
	public int InsertTable(String tblName, ContentValues values);

    public int UpdateTable(String tableName, ContentValues values, String whereClause, String[] whereArgs);

	public void beginTransaction();

	public void close();

	public void endTransaction(int issucess);

	/**执行sql语句
	 * @param strSql sql语句
	 * @return 返回0表示成功，其它错误
	 */
	public int execSql(String strSql);

	/**执行sql语句
	 * @param strSql sql语句
	 * @param bindArgs sql语句对应的参数列表
	 * @return 返回0表示成功，其它错误
	 */
	public int execSql(String strSql, Object[] bindArgs);
	
	public void onUpgrade(int oldVersion, int newVersion);
	
	public int open(Context context,String username);

	public Cursor querySql(String strSql);

    public Cursor querySql(String strSql,String[] selectionArgs);
    
    /**判断表是否存在
     * @param strTbl 表名
     * return true存在,false不存在
     */
	public boolean tableExists(String strTbl);

    /**判断某个列是否存在
     * @param strTbl 表名
     * return true存在,false不存在
     */
	public boolean columnExists(String strTbl,String strCol);
}
