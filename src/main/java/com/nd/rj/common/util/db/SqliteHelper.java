/*
 * Adapts SQLiteOpenHelper callbacks to an IDataBaseRef. Upgrades are forwarded unchanged, and the
 * wrapper's onCreate runs from onOpen on every open, so table creation must tolerate tables that
 * already exist.
 */
package com.nd.rj.common.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {
    private IDataBaseRef mDataBaseRef;
    
    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
            IDataBaseRef dbRef) {
        super(context, name, factory, version);
        mDataBaseRef = dbRef;
    }

    /**
     * Left empty because schema setup runs from onOpen instead.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mDataBaseRef.onUpgrade(db, oldVersion, newVersion) ;
    }
    
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db) ;
        mDataBaseRef.onCreate(db) ;
    }
}
