/*
 * Runs one shared background thread that checks once a second and, when GlobalVar.toStart is set,
 * uploads locally changed tasks to the server. getIntance hands out that instance and overwrites
 * its tag type on each call; callers start it themselves. upTask sends new top-level tasks, then
 * new subtasks whose parent already has a server id, then one batch of deletions and one batch of
 * edits, writing results back through OperTask.
 */
package com.nd.android.todo.business;

import android.os.Handler;

import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Task;

import java.util.ArrayList;

/**
 * 任务上传线程
 * */
public class TaskUpThread extends Thread {
	private static TaskUpThread todoSynThread;
	public Handler mHandler;

	private boolean running = false;
	private boolean isrun = false;
	
	public long tick = 0L;	// 用于检查线程是否活动

	private String tagtype = "0"; // 标签类型

	private TaskUpThread() {
	}

	/**
	 * Creates the instance lazily under the class lock; the tagtype of the latest caller applies
	 * to all later uploads.
	 */
	public synchronized static TaskUpThread getIntance(String tagtype) {
		if (todoSynThread == null) {
			todoSynThread = new TaskUpThread();
		}
		todoSynThread.tagtype = tagtype;
		return todoSynThread;
	}
	
	public boolean isRun(){
		return isrun;
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		running = true;
		tick = System.currentTimeMillis();
		while (true) {
			try {
				sleep(1000);
                // The flag is cleared after the attempt even when no user is logged in, so such a
                // request is dropped rather than retried.
                if(GlobalVar.toStart){
                	isrun = true;
                	if(GlobalVar.userinfo!=null&&!GlobalVar.userinfo.user_id.equals("")){
                		upTask();
                	}
                	GlobalVar.toStart = false;
                }
			} catch (Exception e) {
				// On any exception, including an interrupt from destroy, the loop ends, the flags
				// report it as stopped and the static reference is dropped. The next getIntance
				// call then builds a new thread.
				isrun = false;
				running = false;
				tick = System.currentTimeMillis();
				e.printStackTrace();
				todoSynThread = null;
				break;
			}
		}
	}
	
	public void destroy() {
		interrupt();
		running = false;
	}

	/**
	 * 上传本地任务
	 * */
	public int upTask() {
		int ireturn = 0;
		ArrayList<Task> taskList = new ArrayList<Task>();
		
		OperTask.getInstance().selectAllTask(taskList,false);
		ArrayList<Task> deleteList = new ArrayList<Task>();
		ArrayList<Task> editList = new ArrayList<Task>();
		for (Task task : taskList) {
			// An empty sid marks a task never sent to the server; sync_state and the reminder flag
			// are saved only when the add returns 0, so a failed add is tried again on a later
			// run.
			if (task.sid.equals("")) {
				String n = "";
				ireturn = MainPro.addTaskToServer(task, n, tagtype);
				if (ireturn == 0) {
					task.sync_state = 1;
					task.is_remind = OperTask.getInstance().SelectTaskRemind(task);
					OperTask.getInstance().UpdateTask(task);
				}
			} else {
				if (task.status == Const.STATUS.DELETE)
					deleteList.add(task);
				else
					editList.add(task);
			}
		}

		// 同步子任务
		taskList.clear();
		OperTask.getInstance().selectAllTask(taskList,true);
		for (Task task : taskList) {
			if (task.sid.equals("")) {
				String n ="";
				Task tmp = new Task();
				tmp.id = task.parentid;
				// Subtasks are sent with the parent's server id in parentid; while the parent has
				// no sid the subtask stays unchanged until a later run.
				tmp = OperTask.getInstance().selectTaskById(tmp);								
				if (tmp != null && !tmp.sid.equals("")) {
					task.parentid = tmp.sid;
					ireturn = MainPro.addTaskToServer(task, n, tagtype);
					if (ireturn == 0) {
						task.sync_state = 1;
						task.is_remind = OperTask.getInstance().SelectTaskRemind(task);
						OperTask.getInstance().UpdateTask(task);
					}
				}
			} else {
				if (task.status == Const.STATUS.DELETE)
					deleteList.add(task);
				else
					editList.add(task);
			}
		}
		
		// 同步删除任务
		if (!deleteList.isEmpty()) {
			// Deletions go in one call, and local rows are removed only if that call returns 0.
			ireturn = MainPro.editTaskToServer(deleteList, "", tagtype);
			for (Task task : deleteList) {
				task.sync_state = 1;
				if (ireturn == 0) {
					OperTask.getInstance().DelTaskById(task);
				}
			}							
		}
		
		/**
		 * 同步修改本地任务
		 */
		if (!editList.isEmpty()) {

			String n = "";
			ireturn = MainPro.editTaskToServer(editList, n, tagtype);
			for (Task task : editList) {
				task.sync_state = 1;
				if (ireturn == 0) {
					OperTask.getInstance().UpdateTask(task);
				}
			}			
		}
		
		// Result of the last server call made, or 0 when none was needed.
		return ireturn;
	}
}
