/*
 * Process-wide mutable state kept in public static fields: screen metrics, network type, refresh
 * flags, default settings, login and session data, sync version counters and SIDs, and beans being
 * added. Nothing here is synchronized, so fields shared between the UI and background threads rely
 * on callers to coordinate. setAppContext stores the application context, setStart starts the
 * TaskUpThread for a tag only when it is not running, and init resets the sync state for a user
 * change.
 */
package com.nd.android.todo.common;

import android.content.Context;
import android.media.MediaPlayer;

import com.nd.android.todo.R;
import com.nd.android.todo.business.TaskUpThread;
import com.nd.android.todo.entity.Ring;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UseUser;
import com.nd.android.todo.entity.UserInfo;

import java.util.ArrayList;

public class GlobalVar {
	public static Context ctx = null;
	public static int screenwidth;
	public static float Density;
	/**
	 * Starts as the extranet type until other code assigns it.
	 */
	public static Const.NetType nettype = Const.NetType.ntExtranet; //网络类型
	public static boolean isEnableSyn = false; //是否终端符合同步条件
	public static boolean isTodayTitle = false;
	public static boolean isRecentTitle = false;
	public static boolean isFinishTitle = false;
	public static boolean isTaskFlesh = false;
	public static boolean isTaskFleshByMQ = false;
	public static boolean isChangeTask = false;
	public static boolean isSchFlesh = false;
	public static boolean waitstoptickthread = true;
	public static boolean isCalSchFlesh = false;
	public static boolean firstLogin = true;
	public static boolean canZone = true;
	public static int priority_default = 0;
	public static int star_default = 0;
	/**
	 * This default, task_setting_end and untilTimeType hold resource ids, not the setting values
	 * themselves.
	 */
	public static int remind_type = R.id.remindtype_setting_all;
	public static int today_count = 0;
	public static int fucture_count = 0;
	public static int task_setting_end = R.string.week_end;
	public static String edition;
	public static int pass_count = 0;
	public static int receive_count = 0;
	public static int send_count = 0;
	public static boolean readOnly=false;
	public static String tmpTaskId=null;
	public static boolean isStartSyn=true;
	public static int untilTimeType=R.string.half_year;
	public static boolean isLogin=false;
	public static String appId="YOUR_APP_ID";
	public static String blowfish="";
	public static String ticket="";
	public static String synLastTime="";
	/**
	 * DBKey and DesKey have no initial value and stay null until assigned.
	 */
	public static String DBKey; 
	public static byte[] DesKey ;
	public static String DeviceID=""; 
	public static long SchLocalVer = 0;
	public static long ProjectLocalVer = 0;
	public static long UnitLocalVer = 0;
	public static long DeptLocalVer = 0;
	public static long UserLocalVer = 0;
	public static long RemindLocalVer = 0;
	public static long SchNewVer = 0;
	public static long RemindNewVer = 0;
	public static long ProjectNewVer = 0;
	public static long SchRepeatVer = 0;
	public static int mainType;
	public static boolean toStart=false;
	public static long OapUnitVer = 0;
	public static long OapDeptVer = 0;
	public static long OapUserVer = 0;
	public static String ProjectTaskSID;
	public static String SchSID;
	public static String SchLocalSID;
	public static String RemindSID;
	public static String RemindLocalSID;
	public static boolean isProSyn=false;
	public static UserInfo userinfo;
	public static Task addTaskBean=null;
	public static boolean changeUser=false;
	public static Schedule addSchBean=null;
	public static ArrayList<UseUser> selectedUseUserList;
	public static ArrayList<ArrayList<Object>> schList;
	public static Ring lastring;//默认Ring
	public static ArrayList<String> moveUids;
	/**
	 * One player is created when the class loads and is shared by all callers.
	 */
	public static MediaPlayer mMediaPlayer = new MediaPlayer();
	
	public static void setStart(String tagtype){
		// The thread is started only if the instance for this tag reports it is not running;
		// toStart becomes true in either case.
		if(TaskUpThread.getIntance(tagtype).isRunning() == false){
			TaskUpThread.getIntance(tagtype).start();
		}
		toStart=true;
	}
	public static void setAppContext(Context c) {
		// The application context lives as long as the process, so keeping it in a static does not
		// hold an Activity; ctx stays null until this is called.
		ctx = c.getApplicationContext();
	}
	/**
	 * Resets the sync versions, SIDs and pending add beans, and sets changeUser. RemindNewVer,
	 * the Oap versions and RemindLocalSID are left unchanged.
	 */
	public static void init(){
		SchLocalVer = 0;
		ProjectLocalVer = 0;
		UnitLocalVer = 0;
		DeptLocalVer = 0;
		UserLocalVer = 0;
		SchNewVer = 0;
		ProjectNewVer = 0;
		SchRepeatVer = 0;
		SchSID = null;
		RemindLocalVer = 0;
		RemindSID = null;
		ProjectTaskSID = null;
		SchLocalSID = null;
		changeUser=true;
		addSchBean=null;
		addTaskBean=null;
	};
}
