package com.nd.android.todo.business;

import android.content.Context;
import android.content.Intent;

import com.nd.android.todo.common.GlobalVar;

public class StartLoginThread extends Thread {
	private Context ctx;
	
	public StartLoginThread(Context c){
		this.ctx = c;
	}
	
	@Override
	public void run() {
		// Does nothing when no user is cached or its user_name is empty.
		if(GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_name.equals("")){
			GlobalVar.isEnableSyn = true;
			StringBuffer errMsg = new StringBuffer();
			int ireturn = MainPro.UserLogin(GlobalVar.userinfo, errMsg, ctx, true);
			if(ireturn ==0){
				final Intent rabbit = new Intent();
				rabbit.setClass(ctx, TodoRabbitService.class);
				ctx.startService(rabbit);
			}
			GlobalVar.isEnableSyn = false;
		}
	}
}
