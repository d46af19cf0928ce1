/*
 * Downloads the pending version ranges recorded locally for tasks, schedules and schedule
 * reminders, and applies each downloaded item to its local store on a background thread. Each
 * stored Version names a type and a range. A range is deleted once a batch comes back short, and
 * is moved forward and fetched again when a batch is full. getIntance gives one shared instance,
 * and run clears it when the download ends or fails, so the next call builds a fresh thread.
 */
package com.nd.android.todo.business;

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
 * @category 下载小于当前任务版本号的同步信息
 */
public class TodoDownZoneThread extends Thread{
	private static TodoDownZoneThread todoSynThread; 
	private boolean bStop = false;
	private boolean start = false;	
	private boolean torun = false;
	private long untilTime;

	private TodoDownZoneThread() {
	}
	
	/**
	 * Single instance until setThreadStop clears the reference after a run ends.
	 */
	public static synchronized TodoDownZoneThread getIntance(){
		if(todoSynThread == null){
			todoSynThread = new TodoDownZoneThread();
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
			// start is true only while downForTime runs.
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
		// True when any stored range is a TASK or SCHEDULE range; SCHREMIND ranges alone give
		// false.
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
		// Returns the code of the last request made, or 0 when no range is stored.
		int ireturn = 0;
		ArrayList<Version> verList = new ArrayList<Version>();
		OperVersion.GetZoneVersion(verList);
		for(Version ver : verList){
			if(ver.edition_type.equals("TASK")){
				ArrayList<Task> taskList = new ArrayList<Task>();
				ireturn = MainPro.downTaskZoneForServer(taskList,ver);
				// MainPro's 0 means success. Items are applied only then and only with a user id,
				// so GlobalVar.userinfo must already be set.
				if(ireturn == 0  && !GlobalVar.userinfo.user_id.equals(""))	{		
					for (Task task : taskList){
						if(task.status == Const.STATUS.DELETE){
							OperTask.getInstance().DelTaskBySid(task);
						}else {
							OperTask.getInstance().UpdateTaskBySid(task,false);
						}
					}
					// Fewer than 500 items means the range is fully fetched, so its version row is
					// deleted.
					if(taskList.size() < 500 && ireturn == 0){
						OperVersion.DeleteVersion(ver);
					}else if(taskList.size() == 500){									
						// A full batch of 500 moves the range's end to the last item's version and
						// server id, saves it, and recurses. The recursive call re-reads the
						// stored ranges, including this updated one.
						ver.dstversion = taskList.get(taskList.size()-1).version;
						ver.dstid = taskList.get(taskList.size()-1).sid;
						OperVersion.UpdateVersion(ver);
						downForTime();
					}
				}
			}else if(ver.edition_type.equals("SCHEDULE")){
				ArrayList<Schedule> schList = new ArrayList<Schedule>();
				// The final false selects plain schedules; the SCHREMIND branch below passes true.
				ireturn = MainPro.downSchZoneForServer(schList,ver,false);
				if(ireturn == 0  && !GlobalVar.userinfo.user_id.equals("")) {			
					for (Schedule sch : schList) {
						if (sch.status == Const.STATUS.DELETE) {
							OperSchedule.DelSchBySid(sch);
						} else {
							OperSchedule.InsertSchedule(sch);
						}
					}
					if (schList.size() < 500 && ireturn == 0) {
						OperVersion.DeleteVersion(ver);
					} else if(schList.size() == 500){
						ver.dstversion = schList.get(schList.size() - 1).version;
						ver.dstid = schList.get(schList.size() - 1).sid;
						OperVersion.UpdateVersion(ver);
						downForTime();
					}
				}
			}else if(ver.edition_type.equals("SCHREMIND")){
				ArrayList<Schedule> schList = new ArrayList<Schedule>();
				ireturn = MainPro.downSchZoneForServer(schList,ver,true);
				if(ireturn == 0  && !GlobalVar.userinfo.user_id.equals("")) {			
					for (Schedule sch : schList) {
						// Schedule-remind items arrive as Schedule objects and are copied into a
						// Schremind via schchangeto before being deleted or inserted.
						if (sch.status == Const.STATUS.DELETE) {
							Schremind remind = new Schremind();
							remind.schchangeto(sch);
							OperSchremind.DelSchBySid(remind);
						} else {
							Schremind remind = new Schremind();
							remind.schchangeto(sch);
							OperSchremind.InsertSchremind(remind);
						}
					}
					if (schList.size() < 500 && ireturn == 0) {
						OperVersion.DeleteVersion(ver);
					} else if(schList.size() == 500){
						ver.dstversion = schList.get(schList.size() - 1).version;
						ver.dstid = schList.get(schList.size() - 1).sid;
						OperVersion.UpdateVersion(ver);
						downForTime();
					}
				}
			}
		}
		return ireturn;
	}
}
