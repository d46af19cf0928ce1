package com.nd.android.todo.dbreposit;

import android.content.Context;

public class CfgDBHelper extends BaseDBHelper implements IDataBaseRef
{
	private static final String DB_NAME = "todo.db";
	private static final int DB_VERSION = 1;
	
	private static final String DB_DAT = "dat/CRM_Config.s3db";
	private static IDataBaseRef mHelper = null;
	
	private CfgDBHelper()
	{
        this.TAG = "CfgDBHelper";
	}

    public static IDataBaseRef getInstance()
    {
    	// Later calls return the same instance, so all callers share one open database.
    	if(mHelper == null)
    	{
    		mHelper = new CfgDBHelper();
    	}
    	return mHelper;
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion)
    {}

    @Override
    public int open(Context context, String username)
    {
    	return openDB(context, DB_NAME, DB_VERSION, DB_DAT);
    }
    
}
