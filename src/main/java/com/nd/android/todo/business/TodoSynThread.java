package com.nd.android.todo.business;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.atomoperation.OperSchedule;
import com.nd.android.todo.atomoperation.OperSchremind;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.atomoperation.OperVersion;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Schremind;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.Version;

import java.util.ArrayList;

/**
 * @description: 同步服务器和本地日程、任务
 */
public class TodoSynThread extends Thread {

	/**
	 * True while synTodo is working; cleared when it finishes, when run catches an exception, or
	 * by destroy.
	 */
	private boolean start = false;// 是否启动

	public Handler mHandler;// 消息BOX

	public boolean isRunning = false;

	/**
	 * Holds the result code of whichever fetch failed last; run resets it to 0 on both exit paths.
	 */
	public int tick = 0;// 同步状态

	private boolean toOpenRemindServer = true;

	/**
	 * Cutoff derived from GlobalVar.untilTimeType; stored schedule and reminder versions are
	 * raised to it if older.
	 */
	private long untilTime;// 跟踪截至时间

	private Toast toast;

	private Context ctx;

	private static TodoSynThread todoSynThread;// 唯一实例
	public boolean isStart() {
		return start;
	}
	// 清除todoSynThread实例
	public synchronized void setThreadStop() {
		// The class lock matches the static synchronized getIntance methods, so clearing cannot
		// interleave with creation; the identity check keeps an older thread that finishes late
		// from clearing a newer instance.
		synchronized (TodoSynThread.class) {
			if (todoSynThread == this) {
				todoSynThread = null;
			}
		}
	}
	// 实例化
	public synchronized static TodoSynThread getIntance(Context ctx) {
		if (todoSynThread == null) {
			todoSynThread = new TodoSynThread(ctx);
		}
		return todoSynThread;
	}

	public synchronized static TodoSynThread getIntance(Context ctx,boolean toOpenRemindServer) {
		if (todoSynThread == null) {
			todoSynThread = new TodoSynThread(ctx);
		}
		// Overwritten even on an existing instance, so the most recent caller decides whether the
		// reminder service is started.
		todoSynThread.toOpenRemindServer = toOpenRemindServer;
		return todoSynThread;
	}

	// 初始化
	private TodoSynThread(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * 同步数据
	 */
	public void run() {
		super.run();
		try {
			start = true;
			if (GlobalVar.userinfo != null
					&& !GlobalVar.userinfo.user_id.equals("")) {
				// synTodo always runs first; the service starts only when it reported at least one
				// reminder and the flag allows it.
				if (this.synTodo() && toOpenRemindServer) {
					Intent i = new Intent();
					i.setClass(ctx, TodoCheckService.class);
					ctx.startService(i);
				}
				if (GlobalVar.canZone) {
					// 如果canZone为true: 启动分批下载线程
					try {
						// Thread.start throws IllegalThreadStateException if that thread was
						// already started; catching it lets the rest of run continue.
						TodoDownZoneThread.getIntance().start();
					} catch (IllegalThreadStateException e) {
						e.printStackTrace();
					}
				}

				// Reset after use, so the next run starts the batch download only if its own task
				// batch was full.
				GlobalVar.canZone = false;
			}
			GlobalVar.firstLogin = false;
			tick = 0;
			GlobalVar.synLastTime = DateTimeFun
					.getDateTime("yyyy-MM-dd HH:mm:ss");
			// Clearing the singleton on both paths means a later getIntance returns a new,
			// startable thread, since a Java thread can be started only once.
			this.setThreadStop();
		} catch (Exception e) {
			start = false;
			e.printStackTrace();
			tick = 0;
			this.setThreadStop();
		}
	}

	public void destroy() {
		interrupt();
		start = false;
	}

	public void toastShow(String arg) {

	}

	/**
	 * @description: 同步服务器的任务、日程、提醒
	 * @return:是否含有提醒事务
	 */
	public boolean synTodo() {
		boolean hasRemind = false; // 是否含有提醒事务
		start = true;
		String localGlobalTaskId = null;
		String localGlobalSchId = null;
		String localGlobalRemindId = null;
		ArrayList<Version> verList = new ArrayList<Version>();
		OperVersion.GetGlobalVersion(verList);
		long localver = 0;
		String localsid = "";
		long newver = 0;
		String newid = "";
		// 取本地版本号
		for (Version ver : verList) {
			if (ver.type == 0) {
				if (ver.edition_type.equals("TASK")) {
					localver = ver.version;
					localsid = ver.id;
					localGlobalTaskId = ver.versionid;
				} else if (ver.edition_type.equals("SCHEDULE")) {
					GlobalVar.SchLocalVer = ver.version;
					GlobalVar.SchSID = ver.id;
					// 版本号不早于截止时间
					untilTime = DateTimeFun
							.typeToVertion(GlobalVar.untilTimeType);
					// Keeps the first 10 digits of the decimal value: a value such as
					// 1234567890123 becomes 1234567890. A value with fewer than 10 digits makes
					// substring throw, which run catches.
					untilTime = Long.parseLong(String.valueOf(untilTime)
							.substring(0, 10));
					// An older stored version is raised to the cutoff and SchSID is cleared, so
					// the sync restarts at the cutoff with no position id.
					if (GlobalVar.SchLocalVer < untilTime) {
						GlobalVar.SchLocalVer = untilTime;
						GlobalVar.SchSID = "";
					}
					localGlobalSchId = ver.versionid;
				} else if (ver.edition_type.equals("PROJECT")) {
					GlobalVar.ProjectLocalVer = ver.version;
				} else if (ver.edition_type.equals("RESCH")) {
					GlobalVar.SchRepeatVer = ver.version;
				} else if (ver.edition_type.equals("SCHREMIND")) {
					GlobalVar.RemindLocalVer = ver.version;
					GlobalVar.RemindSID = ver.id;
					// 版本号不早于截止时间
					untilTime = DateTimeFun
							.typeToVertion(GlobalVar.untilTimeType);
					untilTime = Long.parseLong(String.valueOf(untilTime)
							.substring(0, 10));
					if (GlobalVar.RemindLocalVer < untilTime) {
						GlobalVar.RemindLocalVer = untilTime;
						GlobalVar.RemindSID = "";
					}
					localGlobalRemindId = ver.versionid;
				}
			}
		}
		StringBuffer recive = new StringBuffer();
		ArrayList<Task> taskList = new ArrayList<Task>();

		// 从服务器取本地版本之后的任务
		int ireturn = MainPro.GetTaskByVersion(recive, taskList, localver,
				localsid);
		if (ireturn == 0 && !GlobalVar.userinfo.user_id.equals("")) {
			for (int i = 0; i < taskList.size(); i++) {
				Task task = taskList.get(i);
				// 取第一条数据的version+id，作为新的本地版本
				if (i == 0) {
					newver = task.version;
					newid = task.sid;
				}
				// 已删除的从本地删除，其余在本地更新
				if (task.status == Const.STATUS.DELETE) {
					OperTask.getInstance().DelTaskBySid(task);
				} else {
					if (!task.remind.equals("")) {
						hasRemind = true;
					}
					// A task at process 100 is stored as FINISH whatever status the server sent.
					if (task.process == 100) {
						task.status = Const.STATUS.FINISH;
					}
					OperTask.getInstance().UpdateTaskBySid(task, false);
				}
			}
			// 取满500条时记录分批读取的位置
			if (taskList.size() == 500) {
				Version ver = new Version();
				ver.type = 1;
				ver.dstversion = taskList.get(499).version;
				ver.dstid = taskList.get(499).sid;
				ver.edition_type = "TASK";
				ver.uid = GlobalVar.userinfo.user_id;
				ver.srcversion = 0;
				ver.srcid = null;
				GlobalVar.canZone = true;
				OperVersion.InsertVersion(ver);
			} else {
				GlobalVar.canZone = false;
			}
			if (!taskList.isEmpty()) {
				Version version = new Version();
				version.version = newver;
				version.uid = GlobalVar.userinfo.user_id;
				version.id = newid;
				version.edition_type = "TASK";
				version.versionid = localGlobalTaskId;
				// localGlobalTaskId is null when no TASK row was found above, so a new row is
				// inserted.
				if (localGlobalTaskId != null) {
					OperVersion.UpdateVersion(version);
				} else {
					OperVersion.InsertVersion(version);
				}
			}
		} else {
			tick = ireturn;
		}

		ArrayList<Schedule> schList = new ArrayList<Schedule>();
		// The same recive buffer is shared by all three fetches; this call passes false, the
		// reminder fetch below passes true and stores its results as Schremind.
		int ireturn1 = MainPro.GetSchByVersion(recive, schList, false);
		if (ireturn1 == 0 && !GlobalVar.userinfo.user_id.equals("")) {
			// 取满500条时记录分批读取的位置
			if (schList.size() == 500) {
				Version ver = new Version();
				ver.type = 1;
				ver.dstversion = schList.get(499).version;
				ver.dstid = schList.get(499).sid;
				ver.edition_type = "SCHEDULE";
				ver.uid = GlobalVar.userinfo.user_id;
				ver.srcversion = GlobalVar.SchLocalVer;
				ver.srcid = GlobalVar.SchLocalSID;
				OperVersion.InsertVersion(ver);
			}

			for (int i = 0; i < schList.size(); i++) {
				Schedule sch = schList.get(i);
				// 取第一条数据的version，作为新的本地版本
				if (i == 0) {
					GlobalVar.SchNewVer = sch.version;
				}
				// 已删除的从本地删除，其余在本地更新
				if (sch.status == Const.STATUS.DELETE) {
					OperSchedule.DelSchBySid(sch);
				} else {
					if (!sch.remind.equals("")) {
						hasRemind = true;
					}
					OperSchedule.UpdateSchBySid(sch);
				}
			}
			if (!schList.isEmpty()) {
				Version version = new Version();
				version.version = GlobalVar.SchNewVer;
				version.uid = GlobalVar.userinfo.user_id;
				// Uses GlobalVar.SchSID, which the cutoff check may have cleared to "".
				version.id = GlobalVar.SchSID;
				version.edition_type = "SCHEDULE";
				version.versionid = localGlobalSchId;
				if (localGlobalSchId != null) {
					OperVersion.UpdateVersion(version);
					// Both branches also advance GlobalVar.SchLocalVer in memory to the version
					// just written.
					GlobalVar.SchLocalVer = GlobalVar.SchNewVer;
				} else {
					OperVersion.InsertVersion(version);
					GlobalVar.SchLocalVer = GlobalVar.SchNewVer;
				}
			}
		} else {
			tick = ireturn1;
		}
		// 同步提醒数据
		ArrayList<Schedule> schremindList = new ArrayList<Schedule>();
		int ireturn2 = MainPro.GetSchByVersion(recive, schremindList, true);
		if (ireturn2 == 0 && !GlobalVar.userinfo.user_id.equals("")) {
			// 取满500条时记录分批读取的位置
			if (schremindList.size() == 500) {
				Version ver = new Version();
				ver.type = 1;
				ver.dstversion = schremindList.get(499).version;
				ver.dstid = schremindList.get(499).sid;
				ver.edition_type = "SCHREMIND";
				ver.uid = GlobalVar.userinfo.user_id;
				ver.srcversion = GlobalVar.RemindLocalVer;
				ver.srcid = GlobalVar.RemindLocalSID;
				OperVersion.InsertVersion(ver);
			}

			for (int i = 0; i < schremindList.size(); i++) {
				Schedule sch = schremindList.get(i);
				// 取第一条数据的version，作为新的本地版本
				if (i == 0) {
					GlobalVar.RemindNewVer = sch.version;
				}
				// 已删除的从本地删除，其余在本地更新
				if (sch.status == Const.STATUS.DELETE) {
					Schremind remind = new Schremind();
					// Each server Schedule is converted to a Schremind before the local delete or
					// update.
					remind.schchangeto(sch);
					OperSchremind.DelSchBySid(remind);
				} else {
					if (!sch.remind.equals("")) {
						hasRemind = true;
					}
					Schremind remind = new Schremind();
					remind.schchangeto(sch);
					OperSchremind.UpdateSchBySid(remind);
				}
			}
			if (!schremindList.isEmpty()) {
				Version version = new Version();
				version.version = GlobalVar.RemindNewVer;
				version.uid = GlobalVar.userinfo.user_id;
				version.id = GlobalVar.RemindSID;
				version.edition_type = "SCHREMIND";
				version.versionid = localGlobalRemindId;
				if (localGlobalRemindId != null) {
					OperVersion.UpdateVersion(version);
					GlobalVar.RemindLocalVer = GlobalVar.RemindNewVer;
				} else {
					OperVersion.InsertVersion(version);
					GlobalVar.RemindLocalVer = GlobalVar.RemindNewVer;
				}
			}
		} else {
			// A later failing fetch overwrites tick, so only the last failure's code survives.
			tick = ireturn2;
		}
		// 跟服务器同步结束
		start = false;
		return hasRemind;
	}
}
