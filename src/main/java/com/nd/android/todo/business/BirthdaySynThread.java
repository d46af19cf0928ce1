/*
 * Runs a background birthday-reminder sync for the logged-in user, then starts loading the
 * reminder data.
 */
package com.nd.android.todo.business;

import android.content.Context;

import com.nd.android.todo.common.GlobalVar;
import com.nd.birthday.reminder.lib.data.LoadData;
import com.nd.birthday.reminder.lib.db.TableRemind;

public class BirthdaySynThread extends Thread {
	
    private Context ctx;
    
    public BirthdaySynThread(Context context){
    	ctx = context;
    }
	
    public void run() {
    	// Does nothing when no user is set or the user name is empty.
    	if (GlobalVar.userinfo == null || GlobalVar.userinfo.user_name.equals("")) {
    		return;
    	}
    	TableRemind tr = new TableRemind();
    	tr.sync(ctx);
    	new LoadData(ctx).execute();
	}
}
