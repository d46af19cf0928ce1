/*
 * Maps routines of a native library to static Java methods. Each takes as its first argument the
 * database file path, the same string CppSqliteHelper keeps in mDbFile to name the open database.
 */
package com.nd.android.todo.dbreposit;

//这里的方法和C++动态库里面的方法要对应起来，
//这里也可以理解为C++动态库在java里面的一个映射类
public class sqliteJni
{
	static
	{
		// Runs once, when the class is first initialised; if the library cannot be found,
		// System.loadLibrary throws UnsatisfiedLinkError and none of these methods can be called.
		System.loadLibrary("CppSqlite3");
	}

	/**
	 * The getters below read fields of the current query result, either by column name or by
	 * column index.
	 */
	public static native double  GetDoubleByName(String dbFile,String fieldName);
	public static native String  GetBlobByName(String dbFile,String fieldName);
	public static native String  GetStringByName(String dbFile,String fieldName);
	public static native String  GetBlobByIndex(String dbFile,int fldIdx);
	public static native double  GetDoubleByIndex(String dbFile,int fldIdx);
	public static native int  	 GetIntByName(String dbFile,String fieldName);
	public static native int  	 GetIntByIndex(String dbFile,int fldIdx);
	public static native String  GetStringByIndex(String dbFile,int fldIdx);
	public static native String  GetFieldDeclType(String dbFile,int nCol);
	public static native int   	 GetFieldDataType(String dbFile,int nCol);
	public static native int   	 GetFieldIndex(String dbFile,String szField);
	public static native String  GetFieldName(String dbFile,int nCol);
	public static native int   	 NumFields(String dbFile);
	public static native boolean More(String dbFile);
	public static native void    ClearResult(String dbFile);
	
	/**
	 * These database calls return int status codes, and CppSqliteHelper treats 0 as success.
	 */
	public static native int   	 ResetKey(String dbFile, String key);
	public static native int   	 QuerySql(String dbFile, String sql);
	public static native int   	 ExecSql(String dbFile, String sql);
	public static native int   	 CommitTrans(String dbFile, boolean bIsRollBack);
	public static native int   	 BeginTransaction(String dbFile); 
	public static native void    CloseDB(String dbFile);
	public static native int     OpenDB(String dbFile, String key);
	public static native boolean IsOpen(String dbFile);
}
