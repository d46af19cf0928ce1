package com.nd.android.todo.platform;

import android.content.Context;
import android.content.Intent;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.atomoperation.OperUserInfo;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.ProjectDownThread;
import com.nd.android.todo.business.SchDataLoader;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.business.TodoDownZoneThread;
import com.nd.android.todo.business.TodoRabbitService;
import com.nd.android.todo.business.TodoSynForProjectThread;
import com.nd.android.todo.business.TodoSynThread;
import com.nd.android.todo.business.TodoUpThread;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.view.AddSch;
import com.nd.android.todo.view.AddTask;
import com.nd.android.todo.view.SchMain;
import com.nd.android.todo.view.SchMainForProject;
import com.nd.android.todo.view.TaskMainForProject;
import com.nd.birthday.reminder.lib.data.LoadData;
import com.nd.birthday.reminder.lib.db.TableRemind;
import com.nd.rj.common.login.entity.UserInfo;

import java.util.Date;

/*
 * 
 * 平台调用接口类
 */
public class TodoPlatForm {
	/**
	 * Filled on the first getInstance call and then reused; the object carries no fields, so any
	 * instance behaves the same.
	 */
	private static TodoPlatForm plat=null;  
	private TodoPlatForm() {

	}
	
	
	public static TodoPlatForm getInstance() {
		if (TodoPlatForm.plat == null) {
			TodoPlatForm.plat = new TodoPlatForm();
		}
		return TodoPlatForm.plat;
	}

	
	/**
	 * 程序启动加载
	 * @param ctx
	 */
	public void setLoadingDo(Context ctx){
		PubFunction.initPreference(ctx);
		// The context is handed to SqliteHelper before the config database is opened on the next
		// line.
		SqliteHelper.SetContext(ctx);
		SqliteHelper.OpenCfgDB();
		GlobalVar.DeviceID=PubFunction.getDeviceId(ctx);
	}
	
	/**
	 * 登陆成功后调用
	 */
	public void setAfterLoginStart(UserInfo userinfo,Context ctx,boolean isfirstlogin){
		GlobalVar.firstLogin=true;
		GlobalVar.init();
		try{ ctx.stopService(new Intent(ctx,TodoRabbitService.class));
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		GlobalVar.isEnableSyn =true;
		GlobalVar.canZone=isfirstlogin;
		// Copies the login library's UserInfo into the module's own UserInfo entity, which is the
		// type _doAfterLogin takes.
		com.nd.android.todo.entity.UserInfo user = new com.nd.android.todo.entity.UserInfo();
		 OperUserInfo.setNdUserToUser(userinfo, user);
		 MainPro._doAfterLogin(user, ctx);
  	     
	  	    //根據人员加载协同子线程
	  	     Intent rabbit=new Intent();
	  	     rabbit.setClass(ctx,TodoRabbitService.class);
	  	   ctx.startService(rabbit);
	  	     // Broadcasts Const.updateWidget, then sets both widget page preferences back to 1.
	  	     Intent mIntent=new Intent(Const.updateWidget);
	  	     ctx.sendBroadcast(mIntent);
	  		 SaPreference.setInt(ctx, "com.nd.android.todo.view.Widget.Page42", 1);
	  	  SaPreference.setInt(ctx, "com.nd.android.todo.view.Widget.Page43", 1);
	  	   Intent checkIntent=new Intent();
			  checkIntent.setClass(ctx,TodoCheckService.class);
			  ctx.startService(checkIntent);
			  GlobalVar.isCalSchFlesh = true;
		     GlobalVar.isEnableSyn =false;
	}
	/**
	 * 打开添加任务页面
	 * @param ctx
	 */
	public void showAddTask(Context ctx){
		Intent intent=new Intent(ctx,AddTask.class);
		ctx.startActivity(intent);
	}
	
	
	/**
	 * 打开添加日程页面
	 * @param ctx
	 */
	public void showAddSch(Context ctx){
		Intent intent=new Intent(ctx,AddSch.class);
		ctx.startActivity(intent);
	}
	/**
	 * 打开日程列表页面
	 * @param ctx
	 */
	public void showSchList(Context ctx){
		Intent intent=new Intent(ctx,SchMain.class);
		ctx.startActivity(intent);
	
	}
	
	
	/**
	 * 打开项目任务列表页面
	 * @param ctx
	 */
	public void showProMainList(Context ctx,String proid,String proname){
		Intent intent=new Intent(ctx,TaskMainForProject.class);
		intent.putExtra("id", proid);
		intent.putExtra("proname", proname);
		ctx.startActivity(intent);
	}	
	
	
	/**
	 * 打开项目日程主界面
	 * @param ctx
	 * @param proid
	 */
	public void showProMainSch(Context ctx,String proid){
		Intent intent=new Intent(ctx,SchMainForProject.class);
		intent.putExtra("id", proid);
		ctx.startActivity(intent);
	}
	/**
	 * 同步个人日程，任务
	 * @param ctx
	 */
	public int synTodo(final Context ctx){
		int ireturn=0;
		Thread th =new Thread(){
			public void run() {
				super.run();
				// Runs on its own thread: it syncs the reminder table and then starts the reminder
				// data loader.
				new TableRemind().sync(ctx);
				new LoadData(ctx).execute();
			};
		};
		th.start();
		if(TodoSynThread.getIntance(ctx).isStart() || TodoDownZoneThread.getIntance().isStart()){
			ireturn=1;
		}else{
			GlobalVar.firstLogin=true;
			// Starts the personal sync, the project download for the current user id and the task
			// upload together, then marks personal sync as started in GlobalVar.
			TodoSynThread.getIntance(ctx).start();
			new ProjectDownThread(GlobalVar.userinfo.user_id).start();
			new TodoUpThread().upTask();
			GlobalVar.setStart(Const.TAGTYPE.personaltype);
		}
		return ireturn;
	}
	
	
	/**
	 * 同步项目日程，任务
	 * @param ctx
	 */
	public void synProTodo(String proid,Context ctx){
		// Each call starts a new project sync thread; unlike synTodo, it does not check for one
		// already running.
		new TodoSynForProjectThread(ctx,proid).start();
	}
	
	
	/**
	 * 获取首页，个人任务数据
	 * @return
	 */
	public int getMainTaskCount(){
		int count=0;
		// Matches tasks with NORMAL status whose executor is the current user by uap id or by oap
		// id, or that have no uap executor. For example, user_id u1 yields "executor_uapid='u1' or
		// executor_uapid is null or ...". The ids are joined straight into the SQL text.
		String condition_all = " where      (status="+Const.STATUS.NORMAL+ ")  and (executor_uapid='"
				+ GlobalVar.userinfo.user_id+"' or executor_uapid is null or executor_oapid='"+GlobalVar.userinfo.oap_id+"') ";
	
		int all_count = OperTask.getInstance().selectCountTaskByCondition(condition_all,
				false);
		count=all_count;
		return count;
	}
	
	
	/**
	 * 获取首页今天，个人日程数据
	 * @return
	 */
	public int getMainSchCount(){
		int count=0;
		// Today's date as a yyyy-MM-dd string, which is the key the schedule loader expects.
		String today = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date());
		
		// The count is whatever loadTodaySchForList returns for that day's string.
		count=SchDataLoader.loadTodaySchForList(today);
		
		
		return count;
	}
}
