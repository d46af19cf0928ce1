/*
 * Base for the app's SQLite wrappers. Subclasses implement openDB to set mSqliteHelper,
 * mSQLiteDatabase and mDBName. Every other member works on mSQLiteDatabase. Write methods return 0
 * on success or R.string.nd_exec_sql_error, a code ProgressTask can show directly. Queries return
 * a Cursor or null on error. Transactions go through beginTransaction and endTransaction, where a
 * 0 code commits.
 */
package com.nd.rj.common.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.rj.common.R;

import java.io.File;

public abstract class BaseDBHelper implements IDataBaseRef{
    protected String TAG="BaseDBHelper";
    protected SqliteHelper mSqliteHelper = null;
    protected SQLiteDatabase mSQLiteDatabase = null;
    protected String mDBName = null;
    
    protected void createDataBasePath(File dbfile) {
        File pfile = dbfile.getParentFile() ;
        // mkdir creates only the direct parent directory, not any missing ancestors, and its
        // result is not checked.
        if (pfile.exists() == false) {
            //创建数据库目录
            pfile.mkdir() ;
        }
    }
    
    protected abstract int openDB(Context context, String userName) ;
    
    @Override
    public int InsertTable(String tablename, ContentValues values) {
        int ireturn = 0;
        // insert signals failure with -1 instead of throwing, so -1 maps to the error code.
        long lret = mSQLiteDatabase.insert(tablename, null, values);
        if (lret == -1) {
            ireturn = R.string.nd_exec_sql_error;
        }
        return ireturn;
    }
    @Override
    public int UpdateTable(String tablename, ContentValues values, String whereclause, String[] whereargs) {
        int ireturn = R.string.nd_exec_sql_error;
        try {
            // Returns 0 even when no row matches the where clause; only an exception maps to the
            // error code.
            mSQLiteDatabase.update(tablename, values, whereclause, whereargs);
            ireturn = 0;
        } catch (Exception e) {
            Log.v(TAG, e.getMessage());
            e.printStackTrace();
        }
        return ireturn;
    }
    
    @Override
    public void beginTransaction() {
        // No nested transaction is started when one is open, so an outer caller's endTransaction
        // finishes the whole unit.
        if (!mSQLiteDatabase.inTransaction()) {
            mSQLiteDatabase.beginTransaction();
        }
    }
    @Override
    public void close() {
        if (mSqliteHelper != null) {
            mSqliteHelper.close();
        }
        // After close, methods that use mSQLiteDatabase need open to be called again before use.
        mDBName = null;
        mSQLiteDatabase = null;
    }
    @Override
    public void endTransaction(int ireturn) {
        if (mSQLiteDatabase.inTransaction()) {
            // Any nonzero code leaves the transaction unmarked, so endTransaction rolls back all
            // writes since beginTransaction.
            if (ireturn == 0) {
                mSQLiteDatabase.setTransactionSuccessful();
            }
            mSQLiteDatabase.endTransaction();
        }
        
    }
    @Override
    public int execSql(String sqlcmd) {
        int ireturn = 0;
        try {
            mSQLiteDatabase.execSQL(sqlcmd);
        } catch (SQLException e) {
            Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
            ireturn = R.string.nd_exec_sql_error;
        }
        return ireturn;
    }
    
    @Override
    public int execSql(String sqlcmd, Object[] objs) {
        int ireturn = 0;
        try {
            mSQLiteDatabase.execSQL(sqlcmd, objs);
        } catch (SQLException e) {
            Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
            ireturn = R.string.nd_exec_sql_error;
        }
        return ireturn;
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    @Override
    public int open(Context context, String userName) {
        // Delegates to the subclass; its return follows the same 0-or-resource-id convention.
        return openDB(context, userName) ;
    }
    @Override
    public Cursor querySql(String sqlcmd) {
        return querySql(sqlcmd, null) ;
    }
    
    @Override
    public Cursor querySql(String sqlcmd, String[] args) {
        Cursor cur = null;
        try {
            // On failure this returns null instead of throwing, so callers must null-check before
            // iterating and close the cursor when done.
            cur = mSQLiteDatabase.rawQuery(sqlcmd, args);
        } catch(Exception e) {
            Log.v(TAG, e.getMessage() + " sqlcmd=" + sqlcmd);
        }
        return cur;
    }
    @Override
    public boolean tableExists(SQLiteDatabase db, String table) {
        boolean breturn = false;
        // The table name is bound as a parameter, and the count row is 1 when the table exists or
        // 0 when it does not.
        String sqlcmd = "select count(*) as number from sqlite_master where type='table' and name=?";
        Cursor cur = db.rawQuery(sqlcmd, new String[] { table });
        try {
            if (cur == null || cur.getCount() <= 0) {
                return false;
            }
            cur.moveToFirst();
            breturn = cur.getInt(0) > 0;
        } finally {
            closeCursor(cur) ;
        }
        return breturn;
    }
    
    @Override
    public boolean columnExists(SQLiteDatabase db, String table, String column) {
        boolean breturn = false;
        // The condition 1=2 returns no rows, but the cursor still carries the table's column names
        // for getColumnIndex.
        String sqlcmd = "select * from " + table + " where 1=2";
        Cursor cur = db.rawQuery(sqlcmd, null);
        if (cur != null) {
            try {
                breturn = cur.getColumnIndex(column) >= 0;
            } finally{
                closeCursor(cur);
            }
        }
        else {
            closeCursor(cur);
        }
        return breturn;
    }
    
    public static void closeCursor(Cursor cur){
        if ( cur != null ){
            cur.close();
        }
    }
    
    /**
     * Doubles each single quote for use inside an SQL string literal, e.g. it's becomes it''s;
     * surrounding quotes are not added.
     */
    public static String quotedString(String  sVal){
        if ( sVal.indexOf("'") >= 0 ){
            sVal = sVal.replaceAll("'", "''");
        }
        return sVal ;
    }
}
