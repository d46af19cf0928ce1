/*
 * Pulls one project's changed tasks from the server and applies them to local task storage, then
 * stores the newest version seen for that project. run() sets GlobalVar.isProSyn around synTodo()
 * and stamps GlobalVar.synLastTime on success; on an exception it clears the flag and resets the
 * static tick. synTodo reads the stored project version, asks MainPro for that project's tasks,
 * deletes or updates each one, writes the version row, and calls itself again while a batch holds
 * exactly 500 tasks.
 */
package com.nd.android.todo.business;

import android.content.Context;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.atomoperation.OperVersion;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.Version;

import java.util.ArrayList;

/**
 * @description 同步工程信息线程
 */
public class TodoSynForProjectThread extends Thread {

	
	/**
	 * Static, so it is shared by every instance; it takes the nonzero result code of a failed
	 * fetch and is reset to 0 when run catches an exception.
	 */
	public static int tick = 0;// 同步状态
	private String proid;

	public boolean isRunning = false;

	public TodoSynForProjectThread(Context ctx, String proid) {
		this.proid = proid;
	}

	public String getProid() {
		return proid;
	}

	public void setProid(String proid) {
		this.proid = proid;
	}

	public void run() {
		super.run();
		try {
			GlobalVar.isProSyn = true;
			synTodo();
			GlobalVar.isProSyn = false;
			GlobalVar.synLastTime = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			GlobalVar.isProSyn = false;
			e.printStackTrace();
			tick = 0;
		}
	}

	public void destroy() {
		interrupt();
	}

	
	
	/**
	 * @description: 同步服务器的工程任务
	 * @return:是否含有提醒事务
	 */
	public boolean synTodo() {
		boolean hasRemind = false; // 是否含有提醒事务
		Version ver=new Version();
		// Loads the stored PROJECT version row for proid into ver; ver.id later decides whether
		// that row is updated or inserted.
		OperVersion.GetProGlobalVersion(ver, proid);
		GlobalVar.ProjectLocalVer = ver.version;
		ArrayList<Task> taskList = new ArrayList<Task>();
		int ireturn = MainPro.GetTaskByVersionByPro(taskList, proid);
		// Local changes happen only when the fetch returned 0 and a user id is set; otherwise the
		// code is kept in tick.
		if (ireturn == 0 && !GlobalVar.userinfo.user_id.equals("")) {
			for (int i = 0; i < taskList.size(); i++) {
				Task task = taskList.get(i);
				// 取第一条数据的version放入全局变量
				if (i == 0) {
					// Only the first task's version is kept, and it is what gets written back as
					// the project's stored version.
					GlobalVar.ProjectLocalVer = task.version;
				}
				// 已删除的从本地删除，其余在本地更新
				if (task.status == Const.STATUS.DELETE) {
					OperTask.getInstance().DelTaskBySid(task);
				} else {
					if (!task.remind.equals("")) {
						hasRemind = true;
					}
					OperTask.getInstance().UpdateTaskBySidByWithoutUid(task);
				}
			}
			if (!taskList.isEmpty()) {
				Version version = new Version();
				version.version = GlobalVar.ProjectLocalVer;
				version.uid = GlobalVar.userinfo.user_id;
				version.id = proid;
				version.edition_type = "PROJECT";
				// A non-empty id means a version row already existed for this project, so it is
				// updated rather than inserted.
				if (!ver.id.equals("")) {
					OperVersion.UpdateVersion(version);
				} else {
					OperVersion.InsertVersion(version);
				}
			}
			// 取满500条时继续取下一批
			if (taskList.size() == 500) {
				// The recursive call's result is discarded, so reminders found in later batches do
				// not change this call's return value.
				this.synTodo();
			}
		} else {
			tick = ireturn;
		}
		//同步完成后将同步状态更改为未同步
		GlobalVar.isProSyn = false;
		return hasRemind;
	}
}
