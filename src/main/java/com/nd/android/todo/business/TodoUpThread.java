/*
 * Pushes locally created, edited and deleted schedules and reminders to the server. run() checks
 * for a logged-in user, then calls upTask for schedules and upScheduleRemind for reminders, in
 * that order, tracking progress through isrun and tick. Both static methods share one shape:
 * records with an empty sid are added one at a time, the rest go into a delete list and an edit
 * list sent in one call each, and local rows change only when the server call returns 0. Being
 * static synchronized, the two methods serialize on the class lock.
 */
package com.nd.android.todo.business;

import android.os.Handler;

import com.nd.android.common.FileFun;
import com.nd.android.todo.atomoperation.OperSchedule;
import com.nd.android.todo.atomoperation.OperSchremind;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Schremind;

import java.util.ArrayList;

/**
 * @description: 上传同步本地数据到服务器
 */
public class TodoUpThread extends Thread {

	public Handler mHandler;
	private boolean bStop = false;

	private boolean start = false;// 是否启动
	/**
	 * Set when run begins and cleared only by destroy.
	 */
	private boolean running = false;

	public boolean isRun() {
		return isrun;
	}

	private boolean isrun = false;// 是否正在执行

	/**
	 * Millisecond timestamp set when run starts and again when it catches an exception.
	 */
	public long tick = 0;

	public boolean isStart() {
		return start;
	}

	public boolean isRunning() {
		return running;
	}

	public void setStart() {
		start = true;
	}

	public void setStop() {
		start = false;
	}

	public synchronized void setThreadStart() {
		start = true;
		bStop = false;
	}

	public synchronized void setThreadStop() {
		bStop = true;
	}

	public void run() {
		running = true;
		tick = System.currentTimeMillis();
		try {
			isrun = true;// 执行中标记
			if (GlobalVar.userinfo != null
					&& !GlobalVar.userinfo.user_id.equals("")) {
				// 推送未同步的日程和提醒到服务器
				upTask();
				upScheduleRemind();
			}
			isrun = false;
		} catch (Exception e) {
			start = false;
			isrun = false;
			tick = System.currentTimeMillis();
			e.printStackTrace();
		}
	}

	public void destroy() {
		interrupt();
		running = false;
	}

	/**
	 * @description: 推送本地新增、修改、删除的日程数据到服务器
	 * @return:执行结果
	 */
	public static synchronized int upTask() {
		// ireturn is overwritten by each server call, so the result reflects only the last call
		// made: a failed add followed by a successful edit returns 0, and 0 is returned when
		// nothing was pending.
		int ireturn = 0;
		ArrayList<Schedule> schList = new ArrayList<Schedule>();
		OperSchedule.selectAllSch(schList);
		ArrayList<Schedule> deleteSchList = new ArrayList<Schedule>();
		ArrayList<Schedule> editSchList = new ArrayList<Schedule>();
		for (Schedule sch : schList) {
			// sid为空时为新增
			if (sch.sid.equals("")) {
				// Only a successful add marks the record synced, re-reads its reminder flag from
				// local storage and writes it back.
				ireturn = MainPro.addSchToServer(sch, false);
				if (ireturn == 0) {
					sch.sync_state = 1;

					// 调试，确认同步更新日程的is_remind
					FileFun.string2File(" TodoUpThread同步日程--->"+
					"\tsch.is_remind="+sch.is_remind+"\r\n",
					"/mnt/sdcard/tongzi_debug.txt");
					sch.is_remind = OperSchedule.SelectSchRemind(sch);
					FileFun.string2File(" TodoUpThread同步日程--->"+
					"\tsch.is_remind="+sch.is_remind+"\r\n\r\n\r\n\r\n\r\n",
					"/mnt/sdcard/tongzi_debug.txt");

					OperSchedule.UpdateSchSetRemindBySyn(sch);
				}
			} else {
				if (sch.status == Const.STATUS.DELETE) {
					deleteSchList.add(sch);
				} else {
					editSchList.add(sch);
				}
			}
		}
		if (!deleteSchList.isEmpty()) {
			// All deletions go in one call; sync_state is set on every item either way, but the
			// local row is removed only when the call returned 0.
			ireturn = MainPro.deleteSchToServer(deleteSchList, false);
			for (Schedule sch : deleteSchList) {
				sch.sync_state = 1;
				if (ireturn == 0) {
					OperSchedule.DelSchById(sch);
				}
			}
		}
		if (!editSchList.isEmpty()) {
			// Edits work like deletions: one call, and the local rows are written only on a 0
			// result.
			ireturn = MainPro.editSchToServer(editSchList, false);
			for (Schedule sch : editSchList) {
				sch.sync_state = 1;
				if (ireturn == 0) {
					OperSchedule.UpdateSch(sch);
				}
			}
			return ireturn;
		}
		return ireturn;
	}

	/**
	 * @description: 推送本地新增、修改、删除的提醒数据到服务器
	 * @return:执行结果
	 */
	public static synchronized int upScheduleRemind() {
		int ireturn = 0;
		ArrayList<Schremind> schList = new ArrayList<Schremind>();
		OperSchremind.selectAllSch(schList);
		ArrayList<Schedule> deleteSchList = new ArrayList<Schedule>();
		ArrayList<Schedule> editSchList = new ArrayList<Schedule>();
		for (Schremind sch : schList) {
			// sid为空时为新增
			if (sch.sid.equals("")) {
				// Each Schremind is converted to a Schedule because the server calls take
				// Schedule; this method passes true where upTask passes false.
				Schedule s = new Schedule();
				s.changetosch(sch);
				ireturn = MainPro.addSchToServer(s, true);
				if (ireturn == 0) {
					sch.sync_state = 1;

					// 调试，确认同步更新提醒的is_remind
					FileFun.string2File(" TaskUpThread同步提醒--->"+
					"\tsch.is_remind="+sch.is_remind+"\r\n",
					"/mnt/sdcard/tongzi_debug.txt");
					sch.is_remind = OperSchremind.SelectSchRemind(s);
					FileFun.string2File(" TaskUpThread同步提醒--->"+
					"\tsch.is_remind="+sch.is_remind+"\r\n\r\n\r\n\r\n\r\n",
					"/mnt/sdcard/tongzi_debug.txt");

					OperSchremind.UpdateSchSetRemindBySyn(s);
				}
			} else {
				Schedule s = new Schedule();
				s.changetosch(sch);
				if (sch.status == Const.STATUS.DELETE) {
					deleteSchList.add(s);
				} else {
					editSchList.add(s);
				}
			}
		}
		if (!deleteSchList.isEmpty()) {
			ireturn = MainPro.deleteSchToServer(deleteSchList, true);
			for (Schedule sch : deleteSchList) {
				sch.sync_state = 1;
				if (ireturn == 0) {
					// Converted back to Schremind so the local reminder row can be removed.
					Schremind remind = new Schremind();
					remind.schchangeto(sch);
					OperSchremind.DelSchById(remind);
				}
			}
		}
		if (!editSchList.isEmpty()) {
			ireturn = MainPro.editSchToServer(editSchList, true);
			for (Schedule sch : editSchList) {
				sch.sync_state = 1;
				if (ireturn == 0) {
					Schremind remind = new Schremind();
					remind.schchangeto(sch);
					OperSchremind.UpdateSch(remind);
				}
			}
			return ireturn;
		}
		return ireturn;
	}
}
