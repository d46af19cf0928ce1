/*
 * Splash activity that prepares the app and then opens the requested screen. init sets the layout,
 * installs the crash handler and stores the application context. It then reads an optional JSON
 * extra that can name a target screen, a user and an item id, and resets per-user state when that
 * user differs from the stored one. After a short delay it opens preferences and the database
 * through initSoft. On a zero result it starts Main, AddTask, AddSch or TaskEdit by target and
 * finishes.
 */
package com.nd.android.todo.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.TodoRabbitService;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UserInfo;
import com.nd.crashcollection.lib.CrashHandler;
import com.nd.crashcollection.lib.UploadCrashInfoService;

import org.json.JSONException;
import org.json.JSONObject;

public class Loading extends BaseActivity {
	
	/** 要跳转的界面 */
	private String type=Const.TAGET.MAIN;
	/** 传入的详细id */
	private String todoid="";
	/** 停留时间 */
	private final int SPLASH_DISPLAY_LENGHT = 200;
	@Override
	protected void onPause() {		
		super.onPause();		
	}
	@Override
	protected void onResume() {		
		super.onResume();
	}
	@Override
	protected void init() {
		setContentView (R.layout.loading);
		UploadCrashInfoService.setAppCode(Integer.parseInt("3102"));
		CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);  
		
		GlobalVar.setAppContext(getApplicationContext());
		
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		};
		
        Bundle bundle = getIntent().getExtras();	
        // The JSON must carry func, username and sid. If any is missing, getString throws before
        // type is assigned, so the target stays MAIN and the stored user is kept.
        if (bundle!=null&&bundle.containsKey("callFrom91U"))  {
        	String json = bundle.getString("callFrom91U");
		    try {
				JSONObject jsonobject = new JSONObject(json);
				String func = jsonobject.getString("func");
				String username = jsonobject.getString("username");
				String sid = jsonobject.getString("sid");
				type = func;
				//如果原用户与传入用户不同,重置
				if (GlobalVar.userinfo!=null&&
						!GlobalVar.userinfo.user_id.equals("")&&
						!username.equals(GlobalVar.userinfo.user_name))
				{
		   			
					GlobalVar.firstLogin=true;
					GlobalVar.canZone=true;
					GlobalVar.init();
					
			   		SaPreference.setInt(ctx,"com.nd.android.todo.view.Widget.Page42",1);
			   		SaPreference.setInt(ctx,"com.nd.android.todo.view.Widget.Page43",1);
					Intent mIntent = new Intent(Const.updateWidget);  
					sendBroadcast(mIntent); 
					
					//停止推送服务
        			try {
        				ctx.stopService(new Intent(ctx, TodoRabbitService.class));
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
					
				}
				// The new user has an empty user_id, so a later launch meets the reset condition
				// above only if user_id has been filled in by then.
				GlobalVar.userinfo=new UserInfo();
				GlobalVar.userinfo.user_name = username;
				GlobalVar.userinfo.sid = sid;
				GlobalVar.userinfo.user_id="";
				// bussid is optional and is read only by the edit targets below.
				if(jsonobject.has("bussid")){
					todoid = jsonobject.getString("bussid");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
				
		// Runs on the main thread after SPLASH_DISPLAY_LENGHT milliseconds.
		new Handler().postDelayed(new Runnable() {
			public void run() {					
				//初始化软件
				int iReturn = initSoft();
				// A type that matches none of the targets starts nothing and leaves this activity
				// open.
				if(iReturn==0){
		            if(type.equals(Const.TAGET.MAIN)){
						Intent intent = new Intent(ctx,Main.class);
		            	intent.putExtra("isTask", 0);
		            	startActivity(intent);
		            	finish();
		            }else if(type.equals(Const.TAGET.ADDTASK)){
		            	Intent intent = new Intent(ctx,AddTask.class);
		            	startActivity(intent);
		            	finish();
		            }else if(type.equals(Const.TAGET.SCHLIST)){
						Intent intent = new Intent(ctx,Main.class);
		            	intent.putExtra("isTask", 1);
		            	startActivity(intent);
		            	finish();
		            }else if(type.equals(Const.TAGET.ADDSCH)){
		            	Intent intent = new Intent(ctx,AddSch.class);
		            	startActivity(intent);
		            	finish();
		            }else if(type.equals(Const.TAGET.EDITSCH)){
		            	Intent intent = new Intent(ctx,AddSch.class);
		            	// Without an id a toast is shown and no editor opens, but the splash still
		            	// finishes.
		            	if(!todoid.equals("")){
		            		Schedule sch = new Schedule();
		            		sch.id = todoid;
		            		intent.putExtra("SCHEDULE",sch);
			            	startActivity(intent);
		            	}else{
		            		PubFun.ShowToast(ctx, ("无id传入"));
		            	}
		            	finish();
		            }else if(type.equals(Const.TAGET.EDITTASK)){
		            	Intent intent = new Intent(ctx,TaskEdit.class);
		            	if(!todoid.equals("")){
		            		Task task = new Task();
		            		task.id = todoid;
		            		intent.putExtra("task",task);
			            	startActivity(intent);
		            	}else{
		            		PubFun.ShowToast(ctx, ("无id传入"));
		            	}
		            	finish();
		            }
				}else{
					// On a nonzero code the toast is built from that code and the splash stays on
					// screen.
					PubFun.ShowToast(ctx, iReturn);
				}
			}
		}, SPLASH_DISPLAY_LENGHT);
	}
	
	private int initSoft(){
		PubFunction.initPreference(ctx);
		// Preferences are initialized before the database is opened; the database call's return
		// code decides the routing in run.
		int mReturn = MainPro.OpenDB(this);
		return mReturn;
	}
}
