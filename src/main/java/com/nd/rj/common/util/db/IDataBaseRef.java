/*
 * Sets the contract for a database wrapper. It covers open and close, SQL execution that returns
 * integer status codes, cursor queries, transactions ended with a status code, and schema checks.
 * SqliteHelper forwards the onCreate and onUpgrade callbacks from SQLiteOpenHelper through this
 * interface.
 */
package com.nd.rj.common.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface IDataBaseRef {
    public abstract int open(Context context, String userName);

    public abstract void close();

    public abstract int execSql(String sqlcmd);

    public abstract int execSql(String sqlcmd, Object[] objs);

    public abstract Cursor querySql(String sqlcmd);

    public abstract Cursor querySql(String sqlcmd, String[] args);

    public abstract int InsertTable(String tablename, ContentValues values);

    public abstract int UpdateTable(String tablename, ContentValues values, String whereclause, String[] whereargs);

    public abstract void beginTransaction();

    /**
     * The status code decides the outcome: 0 commits the open transaction and any other value
     * rolls it back.
     */
    public abstract void endTransaction(int ireturn);

    public abstract boolean tableExists(SQLiteDatabase db, String table);

    public abstract boolean columnExists(SQLiteDatabase db, String table, String column);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * SqliteHelper calls this on every open rather than only on first creation.
     */
    public abstract void onCreate(SQLiteDatabase db);
}
