package com.nd.android.todo.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.nd.android.todo.atomoperation.OperUserInfo;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.birthday.reminder.lib.db.TableRemind;
import com.nd.birthday.reminder.lib.structure.RemindInfo;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * @category 用于监听系统时间变化，网络连接变化的广播消息
 */
public class TodoBroadcastReceiver extends BroadcastReceiver{

	private Context ctx;
	@Override
	public void onReceive(Context context, Intent arg1) {
		//重设生日提醒
		setBirthdayReceive(context);
		if(arg1.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
			Intent rabbit = new Intent();
			rabbit.setClass(context, TodoCheckService.class);
			context.startService(rabbit);
		}
		if(arg1.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			// The extra defaults to false, so a broadcast that lacks it is treated as connected.
			boolean noConnectivity = arg1.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,false);    //判断网络是否已经连接  
            if(!noConnectivity){											 //已经连接网络  
            	Intent rabbit = new Intent();
    			rabbit.setClass(context, TodoRabbitService.class);
    			context.startService(rabbit);
            }
		}
		if(arg1.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			Intent rabbit = new Intent();
			rabbit.setClass(context, TodoRabbitService.class);
			context.startService(rabbit);
			Intent rabbit1 = new Intent();
			rabbit1.setClass(context, TodoCheckService.class);
			context.startService(rabbit1);
		}
	}
	/**
	 * @Title: setBirthdayReceive
	 * @Description: 提醒重设
	 * @param context
	 * @return void
	 */
	private void setBirthdayReceive(Context context) {
		// Loads the stored user when the global one is absent or has no id, so the id check below
		// has a user to test.
		if (GlobalVar.userinfo == null || GlobalVar.userinfo.user_id.equals(""))	{
			GlobalVar.userinfo = OperUserInfo.GetUserInfo(0L, context);
		}
		// With no user id nothing is scheduled. Otherwise the user is handed to DataController
		// first, then its remind queue is replaced with every stored item, and only after that is
		// the next alarm set.
		if (!GlobalVar.userinfo.user_id.equals(""))	{
			DataController data = DataController.getInstance();
			data.setUserInfo(PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo));
			TableRemind tb = new TableRemind();
			PriorityBlockingQueue<RemindInfo> remind = tb.getAllRemindItems(context);
			data.setRemindQueue(remind);
			data.setNextAlarm(context);
		}
	}
	
	
	
}
