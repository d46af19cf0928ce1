/*
 * Downloads one project's tasks from the server on a background thread and applies them to the
 * local task store. getIntance keeps a single instance and sets the project id only when it
 * creates that instance. A later call with another id therefore gets the existing instance with
 * its first id. run clears that instance when it finishes. checkHasValue separately reports
 * whether stored zone versions still include task or schedule ranges.
 */
package com.nd.android.todo.business;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.atomoperation.OperVersion;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.Version;

import java.util.ArrayList;

/**
 * @category 下载小于当前任务版本号的同步信息
 */
public class TodoDownZoneForProjectThread extends Thread{
	private static TodoDownZoneForProjectThread todoSynThread; 
	private boolean bStop = false;
	private boolean start = false;	
	private boolean torun = false;
	private long untilTime;
	private String proid;

	private TodoDownZoneForProjectThread() {
	}
	public String getProid() {
		return proid;
	}
	public void setProid(String proid) {
		this.proid = proid;
	}
	public static synchronized TodoDownZoneForProjectThread getIntance(String proid){
		if(todoSynThread == null){
			todoSynThread = new TodoDownZoneForProjectThread();
			todoSynThread.setProid(proid);
		}
		return todoSynThread;
	}
	
	public boolean isStart(){
		return start;
	}
	
	public synchronized void setThreadStop(){
		todoSynThread = null;
	}
	
	public synchronized boolean isThreadStop(){
		return bStop;
	}
	
	public void setThreadStart(){
		bStop = false;
	}
	
	public void setToRun(){
		torun = true;
	}
	
	@Override
	public void run() {
		try {
			// start is true while downloading. On success the singleton reference is cleared. On
			// exception start is reset and the singleton reference is cleared as well.
			start = true;
			//下载任务
			downForTime();
			start = false;
			setThreadStop();
		} catch (Exception e) {
			start = false;
			setThreadStop();
			e.printStackTrace();
		}
	}
	
	
	/**
	 * @Title: checkHasValue
	 * @Description: 判断是否含有值进行同步
	 * @return boolean
	 */
	public boolean checkHasValue(){
		boolean flag = false;
		ArrayList<Version> verList = new ArrayList<Version>();
		OperVersion.GetZoneVersion(verList);
		if (!verList.isEmpty())
		{
			// Only the last stored range is examined. Its version numbers are scaled by appending
			// seven zeros, e.g. 123 becomes 1230000000, so they can be compared with the cutoff
			// derived from GlobalVar.untilTimeType.
			long src = verList.get(verList.size() - 1).srcversion;
			long af = verList.get(verList.size() - 1).dstversion;
			if (src != 0) {
				String src_s = String.valueOf(src) + "0000000";
				src = Long.valueOf(src_s);
			}
			if (af != 0) {
				String af_s = String.valueOf(af) + "0000000";
				af = Long.valueOf(af_s);
			}
			untilTime = DateTimeFun.typeToVertion(GlobalVar.untilTimeType);
			// When the range's end is at or below the cutoff, a range running past the cutoff is
			// clipped to start there, and one lying wholly before it is dropped. These edits touch
			// only this local list, which feeds only the result.
			if (af - untilTime <= 0) {
				if (src < untilTime && af > untilTime) {
					verList.get(verList.size() - 1).srcversion = untilTime;
				} else if (af < untilTime && src < untilTime) {
					verList.remove(verList.size() - 1);
				}
			}
		}
		// The result is true when any remaining range is of type TASK or SCHEDULE.
		for(Version ver : verList){
			if(ver.edition_type.equals("TASK")){
				flag = true;
			}else if(ver.edition_type.equals("SCHEDULE")){
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * @Title: downForTime
	 * @Description: 根据所选时间进行同步
	 * @return int
	 */
	public int downForTime() {
		ArrayList<Task> taskList = new ArrayList<Task>();
		// A return of 0 from MainPro means success. The store is changed only then and only with a
		// user id, so GlobalVar.userinfo must already be set.
		int ireturn = MainPro.GetTaskByVersionByPro(taskList, this.proid);
		if (ireturn == 0 && !GlobalVar.userinfo.user_id.equals(""))	{
			for (Task task : taskList) {
				if (task.status == Const.STATUS.DELETE) {
					// Deleted tasks are removed by server id, and the others are written with the
					// flag true.
					OperTask.getInstance().DelTaskBySid(task);
				} else {
					OperTask.getInstance().UpdateTaskBySid(task, true);
				}
			}
			// A batch of exactly 500 is taken as full, so the method calls itself to request
			// again. The value returned is that of this level's request.
			if (taskList.size() == 500) {
				downForTime();
			}
		}
		return ireturn;
	}

}
