/*
 * Reads and writes task rows in the SQLite table tb_task for the current user and hands results
 * back as Task objects. Callers reach it through the lazily created shared instance from
 * getInstance; setContentValues maps a Task onto column values, and the other methods build SQL
 * text by concatenation and run it through SqliteHelper.QuerySql or ExecSQL. Most queries scope
 * rows by the global GlobalVar.userinfo: a set user id adds a uid equality filter, and no user
 * adds "uid is null". Every string placed inside quotes goes through escapeSql first. The
 * list-filling queries append loaded Tasks to the caller's list and return 0.
 */
package com.nd.android.todo.atomoperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.dbreposit.CfgDBHelper;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.NDBaseClass;
import com.nd.android.todo.entity.Project;
import com.nd.android.todo.entity.Search;
import com.nd.android.todo.entity.TPageInfo;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UserInfo;

import java.util.ArrayList;
import java.util.Date;

/**
 * Shared task table accessor; each query opens a cursor, loads rows via Task.LoadFormCursor, and
 * closes the cursor in a finally block so an exception during loading still releases it.
 */
public class OperTask extends OperBaseClass {

	/**
	 * Copies every task field into cv under a column of the same name. The result is the column
	 * set used when a Task is written through the inherited Insert and Update.
	 */
	protected void setContentValues(NDBaseClass obj, ContentValues cv) {
		Task aiObj = (Task) obj;
		cv.put("id", aiObj.id);
		// sid, name and create_time are put only when non-empty, so ContentValues carries no entry
		// at all for those columns when the field is null or "".
		if (!TextUtils.isEmpty(aiObj.sid)) {
			cv.put("sid", aiObj.sid);
		}
		if (!TextUtils.isEmpty(aiObj.name)) {
			cv.put("name", aiObj.name);
		}
		if (!TextUtils.isEmpty(aiObj.create_time)) {
			cv.put("create_time", aiObj.create_time);
		}
		cv.put("descript", aiObj.descript);
		cv.put("endtime", aiObj.endtime);
		cv.put("estimated", aiObj.estimated);
		cv.put("executor_name", aiObj.executor_name);
		cv.put("executor_oapid", aiObj.executor_oapid);
		cv.put("executor_uapid", aiObj.executor_uapid);
		cv.put("project", aiObj.project);
		cv.put("project_name", aiObj.project_name);
		cv.put("remind", aiObj.remind);
		cv.put("reportor_name", aiObj.reportor_name);
		cv.put("reportor_oapid", aiObj.reportor_oapid);
		cv.put("reportor_uapid", aiObj.reportor_uapid);

		// The uid column comes from the signed-in user, not from the task, and is omitted when
		// there is no user or the id is empty.
		if (GlobalVar.userinfo != null
				&& !GlobalVar.userinfo.user_id.equals("")) {
			cv.put("uid", GlobalVar.userinfo.user_id);
		}
		cv.put("action", aiObj.action);
		cv.put("conflict_state", aiObj.conflict_state);
		cv.put("delete_state", aiObj.delete_state);
		cv.put("edit_state", aiObj.edit_state);
		cv.put("is_remind", aiObj.is_remind);
		cv.put("isstar", aiObj.isstar);
		cv.put("priority", aiObj.priority);
		cv.put("process", aiObj.process);
		cv.put("status", aiObj.status);
		cv.put("sync_state", aiObj.sync_state);
		cv.put("tags", aiObj.tags);
		cv.put("type", aiObj.type);
		cv.put("version", aiObj.version);
		cv.put("hasother", aiObj.hasother);
		cv.put("hasother", aiObj.hasother);
		cv.put("voice", aiObj.voice);
		cv.put("contactinfo", aiObj.contactinfo);
		cv.put("parentid", aiObj.parentid);
		cv.put("copyname", aiObj.copyname);
	}

	// 单例对象
	private static OperTask mAtom;

	/**
	 * Private so instances come only from getInstance; it sets the inherited table name, key
	 * column and database helper that the base class members work with.
	 */
	private OperTask() {
		// 默认表名
		TABLE_NAME = "TB_TASK";
		// 主键字段
		KEY_NAME = "id";
		// sqlite的数据库长连接对象
		mDBHelper = CfgDBHelper.getInstance();

	}

	/**
	 * Created on the first call and the same object is returned afterwards; InsertTask and
	 * UpdateTask also route through this instance.
	 */
	public static OperTask getInstance() {
		if (mAtom == null) {
			mAtom = new OperTask();
		}
		return mAtom;
	}

	// 转义单引号，使值可放入SQL字符串常量中
	private static String escapeSql(String value) {
		// A null value stays null, and concatenating it into SQL yields the four letters null
		// inside the quotes rather than SQL NULL.
		if (value == null) {
			return null;
		}
		// Doubles each single quote so the value stays inside a quoted SQL literal, e.g. it's
		// becomes it''s.
		return value.replace("'", "''");
	}

	public int SetSyncOk(NDBaseClass obj) {
		return 0;
	}

	public int InsertTask(Task task) {

		// A fresh GUID always replaces any id the caller set, so the caller's Task carries the new
		// id after this returns.
		task.id = PubFun.GetGUID();
		int ireturn = OperTask.getInstance().Insert(task);
		return ireturn;
	}

	public int UpdateTask(Task task) {
		
		// Delegates to the inherited Update through the shared instance and returns its result
		// unchanged.
		return OperTask.getInstance().Update(task);
	}

	/**
	 * Appends to task_to.tags every comma-separated tag of task_s that task_to does not already
	 * have. Matching is exact string equality.
	 */
	public void checkTag(Task task_to, Task task_s) {
		String tmp[]=task_to.tags.split(",");
		String tags[]=task_s.tags.split(",");
		String tmps="";
		for(int i=0;i<tags.length;i++){
			boolean issame=false;
			for(int j=0;j<tmp.length;j++){
				if(tags[i].equals(tmp[j])){
					issame=true;
					break;
				}
			}
			if(!issame){
				tmps=tmps+","+tags[i];
			}
		}
		// Example: task_to.tags "a,b" and task_s.tags "b,c" give tmps ",c", so task_to.tags
		// becomes "a,b,c".
		task_to.tags=task_to.tags+tmps;
	}
	
	/**
	 * Upserts a task received with a server sid. If no row for this sid and the current user
	 * exists, it inserts through InsertTask with a new local id. Otherwise it merges tags and
	 * rewrites the row's columns by sid. GlobalVar.userinfo must be set, since its user_id is read
	 * without a null check.
	 */
	public int UpdateTaskBySid(Task task, boolean isFromPro) {
		Task task_s = selectTaskBySid(task);
		if (task_s != null) {
			
			// A stored row with sync_state 0 and the same version is left as is and 0 is returned.
			// The Update*(Context) methods below set sync_state 0 whenever they change a row
			// locally.
			if (task_s.sync_state == 0 && task_s.version == task.version){
				return 0;
			}
			else{
				// Tags held locally that are not project ids are kept. Each stored tag is looked
				// up as a project; when the lookup leaves the name empty and the incoming task
				// lacks that tag, it is carried over.
				if(!task_s.tags.equals("")||!task.tags.equals("")){
					String tags[]=task_s.tags.split(",");
					String tags_tmp[]=task.tags.split(",");
					String uid=GlobalVar.userinfo.user_id;
					String tmp="";
					// When isFromPro is set, the project lookup is keyed by the stored task's
					// project value instead of the user id.
					if(isFromPro){
						uid=task_s.project;
					}
					for(int i=0;i<tags.length;i++){
						if(!tags[i].equals("")){
							Project pro=new Project();
							pro.id=tags[i];
							OperProject.GetProjectById(pro, uid);
							// Only tags whose project lookup leaves pro.name empty are candidates
							// for carrying over; tags that resolve to a named project are dropped
							// unless the incoming task has them.
							if(pro.name.equals("")){
								boolean issame=false;
								for(int j=0;j<tags_tmp.length;j++){
									if(!tags_tmp[j].equals("")){
										if(tags[i].equals(tags_tmp[j])){
											issame=true;
											break;
										}
									}
								}
								if(!issame){
									tmp=tmp+tags[i]+",";
								}
							}
						}	
					}
					// Example: stored tags "p1,x" where only p1 resolves to a named project,
					// incoming tags "y": tmp is "x," and the result is "x,y".
					task.tags=tmp+task.tags;
				}

				// Rewrites the listed columns with the incoming values. Numeric fields go in
				// unquoted, text fields quoted and escaped. Columns not listed here, such as uid
				// or edit_state, keep their stored values.
				StringBuffer sb = new StringBuffer();
				sb.append("UPDATE tb_task SET ");
				sb.append(" name  = '" + escapeSql(task.name) + "' ,");
				sb.append(" project     ='" + escapeSql(task.project) + "',");
				sb.append(" priority       =" + task.priority + ",");
				sb.append(" isstar            =" + task.isstar + ",");
				sb.append(" endtime           ='" + escapeSql(task.endtime) + "',");
				sb.append(" estimated          = '" + escapeSql(task.estimated) + "',  ");
				sb.append(" remind          = '" + escapeSql(task.remind) + "',  ");
				sb.append(" descript          = '" + escapeSql(task.descript) + "',  ");
				sb.append(" process          = " + task.process + ",  ");
				sb.append(" executor_oapid          = '" + escapeSql(task.executor_oapid)
						+ "',  ");
				sb.append(" contactinfo          = '" + escapeSql(task.contactinfo) + "',  ");
				sb.append(" status          = " + task.status + ",  ");
				sb.append(" action          = " + task.action + ",  ");
				sb.append(" reportor_name          = '" + escapeSql(task.reportor_name)
						+ "',  ");
				sb.append(" executor_uapid          = '" + escapeSql(task.executor_uapid)
						+ "',  ");
				sb.append(" reportor_oapid          = '" + escapeSql(task.reportor_oapid)
						+ "',  ");
				sb.append(" reportor_uapid          = '" + escapeSql(task.reportor_uapid)
						+ "',  ");
				sb.append(" type          = " + task.type + ",  ");
				sb.append(" project_name          = '" + escapeSql(task.project_name)
						+ "',  ");
				sb.append(" executor_name          = '" + escapeSql(task.executor_name)
						+ "',  ");
				sb.append(" version          = " + task.version + ",  ");
				sb.append(" hasother          = " + task.hasother + ",  ");
				sb.append(" voice          = '" + escapeSql(task.voice) + "',  ");
				sb.append(" copyname          = '" + escapeSql(task.copyname) + "',  ");
				sb.append(" create_time          = '" + escapeSql(task.create_time)
						+ "',  ");
				sb.append(" tags          = '" + escapeSql(task.tags) + "',  ");
				sb.append(" sync_state          = " + task.sync_state + "  ");
				// Matches on sid alone, so every row sharing this sid is updated, whichever uid it
				// belongs to.
				sb.append(" WHERE sid='" + escapeSql(task.sid) + "'  ");
				return SqliteHelper.ExecSQL(sb.toString());

			}
		} else {
			// No row for this sid under the current user, so the task is added as a new row, and
			// InsertTask overwrites its id.
			return InsertTask(task);
		}
	}

	/**
	 * Same flow as UpdateTaskBySid, but it stamps the task with the current user, writes the uid
	 * column, and restricts the final UPDATE to rows of that user. The project lookup for tags is
	 * always keyed by the stored task's project. The reportor_oapid, reportor_uapid and copyname
	 * columns are not rewritten here.
	 */
	public int UpdateTaskBySidByWithoutUid(Task task) {
		// Sets uid before the lookup so that both the UPDATE and a possible InsertTask carry the
		// current user.
		task.uid=GlobalVar.userinfo.user_id;
		Task task_s = selectTaskBySid(task);
		if (task_s != null) {
			
			if (task_s.sync_state == 0 && task_s.version == task.version){
				return 0;
			}
			else{
				if(!task_s.tags.equals("")||!task.tags.equals("")){
					String tags[]=task_s.tags.split(",");
					String tags_tmp[]=task.tags.split(",");
					String tmp="";
					for(int i=0;i<tags.length;i++){
						if(!tags[i].equals("")){
							Project pro=new Project();
							pro.id=tags[i];
							// The second lookup argument is the stored task's project, matching
							// the isFromPro case of UpdateTaskBySid.
							OperProject.GetProjectById(pro, task_s.project);
							if(pro.name.equals("")){
								boolean issame=false;
								for(int j=0;j<tags_tmp.length;j++){
									if(!tags_tmp[j].equals("")){
										if(tags[i].equals(tags_tmp[j])){
											issame=true;
											break;
										}
									}
								}
								if(!issame){
									tmp=tmp+tags[i]+",";
								}
							}
						}	
					}
					task.tags=tmp+task.tags;
				}

				StringBuffer sb = new StringBuffer();
				sb.append("UPDATE tb_task SET ");
				sb.append(" name  = '" + escapeSql(task.name) + "' ,");
				sb.append(" project     ='" + escapeSql(task.project) + "',");
				sb.append(" priority       =" + task.priority + ",");
				sb.append(" isstar            =" + task.isstar + ",");
				sb.append(" endtime           ='" + escapeSql(task.endtime) + "',");
				sb.append(" estimated          = '" + escapeSql(task.estimated) + "',  ");
				sb.append(" remind          = '" + escapeSql(task.remind) + "',  ");
				sb.append(" descript          = '" + escapeSql(task.descript) + "',  ");
				sb.append(" process          = " + task.process + ",  ");
				sb.append(" executor_oapid          = '" + escapeSql(task.executor_oapid)
						+ "',  ");
				sb.append(" executor_uapid          = '" + escapeSql(task.executor_uapid)
						+ "',  ");
				sb.append(" contactinfo          = '" + escapeSql(task.contactinfo) + "',  ");
				sb.append(" status          = " + task.status + ",  ");
				sb.append(" action          = " + task.action + ",  ");
				// Writes the uid that was set from GlobalVar at the start of this method.
				sb.append(" uid          = '" + escapeSql(task.uid) + "',  ");
				sb.append(" reportor_name          = '" + escapeSql(task.reportor_name)
						+ "',  ");
				sb.append(" type          = " + task.type + ",  ");
				sb.append(" project_name          = '" + escapeSql(task.project_name)
						+ "',  ");
				sb.append(" executor_name          = '" + escapeSql(task.executor_name)
						+ "',  ");
				sb.append(" version          = " + task.version + ",  ");
				sb.append(" hasother          = " + task.hasother + ",  ");
				sb.append(" voice          = '" + escapeSql(task.voice) + "',  ");
				sb.append(" create_time          = '" + escapeSql(task.create_time)
						+ "',  ");
				sb.append(" tags          = '" + escapeSql(task.tags) + "',  ");
				sb.append(" sync_state          = " + task.sync_state + "  ");
				// The extra uid condition keeps rows of other users with the same sid unchanged.
				sb.append(" WHERE sid='" + escapeSql(task.sid) + "' and uid='"+escapeSql(GlobalVar.userinfo.user_id)+"' ");
				return SqliteHelper.ExecSQL(sb.toString());

			}
		} else {
			return InsertTask(task);
		}
	}

	/**
	 * 查找 一条记录
	 * 
	 * @return
	 */
	public Task selectTaskBySid(Task task) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task ");
		// Finds the row by sid within the current user's rows; GlobalVar.userinfo must be non-null
		// here.
		sb.append(String.format("  where   sid='%s' and uid='%s' ", escapeSql(task.sid),
				escapeSql(GlobalVar.userinfo.user_id)));
		Task task1 = null;
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					task1 = new Task();
					// When more than one row matches, the same Task is reloaded from each, so the
					// last row in cursor order wins.
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task1.LoadFormCursor(cur);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}

		// Null means no matching row, which callers such as UpdateTaskBySid treat as "insert
		// instead".
		return task1;
	}

	/**
	 * 查找 唯一一个桌面的数量
	 * 
	 * @return
	 */
	public int selectTodayTaskByWidget1Count(String userid) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT count(*) as taskcount from tb_task ");
		String condition = "";
		// With no user id it counts only rows whose uid is null. With a user id it counts that
		// user's rows that are executed by them or have no executor. In both cases status must be
		// NORMAL_WAIT or NORMAL.
		if (userid == null || userid.equals(""))
			condition = " where   (status=" + Const.STATUS.NORMAL_WAIT
					+ " or status=" + Const.STATUS.NORMAL
					+ ") and uid is null ";
		else {
			condition = " where   (status=" + Const.STATUS.NORMAL_WAIT
					+ " or status=" + Const.STATUS.NORMAL
					+ ") and (executor_uapid='" + escapeSql(userid)
					+ "' or executor_uapid is null )"
					+ " and uid='" + escapeSql(userid) + "' ";

		}
		sb.append(condition);

		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						// count(*) returns a single row, so the loop reads the count once; 0 stays
						// when the cursor is null or empty.
						ireturn = cur.getInt(cur
								.getColumnIndex("taskcount"));
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}

		return ireturn;
	}



	/**
	 * 查找 3天以内任务的数量
	 * 
	 * @return
	 */
	public int selectRecentTaskCount(String userid) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT count(*) as taskcount from tb_task ");
		String condition = "";
		// The day difference between the end date and today must lie in (0, 3]. For example, an
		// end time tomorrow gives 1 and is counted, while one due today gives 0 and is not.
		if (userid == null || userid.equals(""))
			condition = " where   julianday(date(endtime)) - julianday(date('now','localtime'))<=3 and julianday(date(endtime)) - julianday(date('now','localtime'))>0 and (status="
					+ Const.STATUS.NORMAL_WAIT
					+ " or status="
					+ Const.STATUS.NORMAL + ")   and  uid is null ";

		else {

			condition = " where  julianday(date(endtime)) - julianday(date('now','localtime'))<=3 and julianday(date(endtime)) - julianday(date('now','localtime'))>0 and " + " (status="
					+ Const.STATUS.NORMAL_WAIT
					+ " or status="
					+ Const.STATUS.NORMAL
					+ ") "
					+ " and (executor_uapid='" + escapeSql(userid)
					+ "' or executor_uapid is null ) and uid='"
					+ escapeSql(userid) + "' ";

		}
		sb.append(condition);

		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						ireturn = cur.getInt(cur
								.getColumnIndex("taskcount"));
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}

		return ireturn;
	}

	/**
	 * 查找 当前用户执行的记录
	 * 
	 * @return
	 */
	public int selectAllTask_Byremind(
			ArrayList<Task> taskList) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task ");
		String condition = "";
		// Without a signed-in user, tasks with a null or empty executor are listed; otherwise
		// tasks executed by the user. This query has no uid filter, so tasks of any uid with that
		// executor match.
		if (GlobalVar.userinfo == null
				|| GlobalVar.userinfo.user_id.equals(""))
			condition = " where (executor_uapid is null or executor_uapid ='')";
		else
			condition = " where executor_uapid='"
					+ escapeSql(GlobalVar.userinfo.user_id) + "' ";
		// Excludes type 2 rows for both branches; the " and " works because both conditions
		// already begin with where.
		sb.append(condition).append(" and type<>2 ");
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);

						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}

	/**
	 * 查找 sync_state==0记录
	 * 
	 * @return
	 */
	public int selectAllTask(
			ArrayList<Task> taskList, boolean ischaosong) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task ");
		String condition = "";
		// Lists rows with sync_state 0 and edit_state not 100. With a signed-in user, ischaosong
		// selects type 2 rows instead of the others; without a user it is ignored and the rows
		// must have a null uid.
		if (GlobalVar.userinfo == null
				|| GlobalVar.userinfo.user_id.equals(""))
			condition = " where  sync_state=0 and type<>2 and edit_state!=100 and uid is null ";
		else
			if(ischaosong)
				condition = " where  sync_state=0 and type=2 and edit_state!=100 and uid='"
					+ escapeSql(GlobalVar.userinfo.user_id) + "' ";
			else
				condition = " where  sync_state=0 and type<>2 and edit_state!=100 and uid='"
					+ escapeSql(GlobalVar.userinfo.user_id) + "' ";
		sb.append(condition);

		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);

						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}

	/**
	 * 查找 无创建时间记录
	 * 
	 * @return
	 */
	public int selectAllTaskByNoCreateTime(
			ArrayList<Task> taskList) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task ");
		String condition = "";

			// Picks rows that have an end time but no create_time, skipping status -2 and type 2;
			// there is no uid filter.
			condition = " where create_time is null and endtime is not null and status<>-2 and type<>2  ";

		sb.append(condition);

		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);

						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}

	/**
	 * 查找 项目下 所有任务
	 * 
	 * @return
	 */
	public int selectAllTaskByProject(
			ArrayList<Task> taskList, String proid) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		// Every task of the project regardless of user, type or status.
		sb.append("SELECT * from tb_task where project='"+escapeSql(proid)+"' ");

		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);

						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * 查找 项目下 我的任务
	 * 
	 * @return
	 */
	public int selectMyTaskByProject(
			ArrayList<Task> taskList, String proid,TPageInfo page) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		// Tasks of the project owned by the current user and executed by them, excluding type 2.
		sb.append("SELECT * from tb_task where type<>2  and project='"+escapeSql(proid)+"'" +
				"and uid ='" + escapeSql(GlobalVar.userinfo.user_id)+"' and executor_uapid='"+escapeSql(GlobalVar.userinfo.user_id)+"' ");
		// page.condition is matched as a substring of the comma-joined tags column and also
		// removes status -2 rows.
		if (page != null&&page.condition!=null) {
			sb.append(" and status<>-2 and tags like '%"+escapeSql(page.condition)+"%' ");
		}
		// page.order is appended verbatim, so it must be a complete " order by ..." clause;
		// otherwise the list is sorted by end time ascending.
		if (page != null) {
			if (page.order != null) {
				sb.append(page.order);
			}else{
				sb.append(" order by endtime asc ");
			}
		} else {
			sb.append(" order by endtime asc ");
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);

						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * 查找 项目下 待办任务
	 * 
	 * @return
	 */
	public int selectTodoTaskByProject(
			ArrayList<Task> taskList, String proid,TPageInfo page) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		// The user's tasks in the project whose status is above -1 and not 2, with the same tag
		// filter and ordering rules as selectMyTaskByProject.
		sb.append("SELECT * from tb_task where type<>2  and uid='"+escapeSql(GlobalVar.userinfo.user_id)+"' and project='"+escapeSql(proid)+"' and status>-1 and status<>2 ");
		if (page != null&&page.condition!=null) {
			sb.append(" and status<>-2 and tags like '%"+escapeSql(page.condition)+"%' ");
		}
		if (page != null) {
			if (page.order != null) {
				sb.append(page.order);
			}else{
				sb.append(" order by endtime asc ");
			}
		} else {
			sb.append(" order by endtime asc ");
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);

						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * The project's tasks executed by the current user with status NORMAL;
	 * selectExecutorTaskByProject2 below is the same query for NORMAL_WAIT.
	 */
	public int selectExecutorTaskByProject1(
			ArrayList<Task> taskList, String proid,TPageInfo page) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		// The quoted project value is closed by the leading quote of the next appended fragment,
		// so these two appends must stay together.
		sb.append("SELECT * from tb_task where type<>2  and  project='"+escapeSql(proid));
		sb.append("' and executor_uapid ='" + escapeSql(GlobalVar.userinfo.user_id)+"' ");
		sb.append(" and status="+ Const.STATUS.NORMAL);
		if (page != null&&page.condition!=null) {
			sb.append(" and status<>-2 and tags like '%"+escapeSql(page.condition)+"%' ");
		}
		// The executor filter above already reads user_id, so userinfo must be set before this
		// branch is reached; the uid scope is then added.
		if (GlobalVar.userinfo != null
				&& !GlobalVar.userinfo.user_id.equals("")){
			sb.append("  and uid='"+escapeSql(GlobalVar.userinfo.user_id)+"' ");
		}
		else{
			sb.append("  and uid is null ");
		}
		if (page != null) {
			if (page.order != null) {
				sb.append(page.order);
			}else{
				sb.append(" order by endtime asc ");
			}
		} else {
			sb.append(" order by endtime asc ");
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);

						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * Same as selectExecutorTaskByProject1 except status must equal NORMAL_WAIT.
	 */
	public int selectExecutorTaskByProject2(
			ArrayList<Task> taskList, String proid,TPageInfo page) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task where type<>2  and project='"+escapeSql(proid));
		sb.append("' and executor_uapid ='" + escapeSql(GlobalVar.userinfo.user_id)+"' ");
		sb.append(" and status="+ Const.STATUS.NORMAL_WAIT);
		if (page != null&&page.condition!=null) {
			sb.append(" and status<>-2 and tags like '%"+escapeSql(page.condition)+"%' ");
		}
		if (GlobalVar.userinfo != null
				&& !GlobalVar.userinfo.user_id.equals("")){
			sb.append("  and uid='"+escapeSql(GlobalVar.userinfo.user_id)+"' ");
		}
		else{
			sb.append("  and uid is null ");
		}
		if (page != null) {
			if (page.order != null) {
				sb.append(page.order);
			}else{
				sb.append(" order by endtime asc ");
			}
		} else {
			sb.append(" order by endtime asc ");
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);

						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * Tasks in the project reported by the current user but executed by someone else, whose status
	 * is neither FINISH nor DELETE.
	 */
	public int selectReportorTaskByProject1(
			ArrayList<Task> taskList, String proid,TPageInfo page) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task where type<>2 and project='"+escapeSql(proid));
		// In SQL a null executor_uapid never satisfies <>, so tasks without an executor are not
		// listed here.
		sb.append("' and executor_uapid <>'" + escapeSql(GlobalVar.userinfo.user_id)+"'"
				+ "and reportor_uapid ='" + escapeSql(GlobalVar.userinfo.user_id));
		sb.append("' and status <>"+Const.STATUS.FINISH+" and status <>"+ Const.STATUS.DELETE);
		if (page != null&&page.condition!=null) {
			sb.append(" and status<>-2 and tags like '%"+escapeSql(page.condition)+"%' ");
		}
		if (GlobalVar.userinfo != null
				&& !GlobalVar.userinfo.user_id.equals("")){
			sb.append("  and uid='"+escapeSql(GlobalVar.userinfo.user_id)+"' ");
		}
		else{
			sb.append("  and uid is null ");
		}
		if (page != null) {
			if (page.order != null) {
				sb.append(page.order);
			}else{
				sb.append(" order by endtime asc ");
			}
		} else {
			sb.append(" order by endtime asc ");
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);

						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * Like selectReportorTaskByProject1, but only rows whose status equals FINISH.
	 */
	public int selectReportorTaskByProject2(
			ArrayList<Task> taskList, String proid,TPageInfo page) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task where type<>2  and project='"+escapeSql(proid));
		sb.append("' and executor_uapid <>'" + escapeSql(GlobalVar.userinfo.user_id)+"'"
		+" and reportor_uapid ='" + escapeSql(GlobalVar.userinfo.user_id));
		sb.append("' and status ="+Const.STATUS.FINISH);
		if (page != null&&page.condition!=null) {
			sb.append(" and status<>-2 and tags like '%"+escapeSql(page.condition)+"%' ");
		}
		if (GlobalVar.userinfo != null
				&& !GlobalVar.userinfo.user_id.equals("")){
			sb.append("  and uid='"+escapeSql(GlobalVar.userinfo.user_id)+"' ");
		}
		else{
			sb.append("  and uid is null ");
		}
		if (page != null) {
			if (page.order != null) {
				sb.append(page.order);
			}else{
				sb.append(" order by endtime asc ");
			}
		} else {
			sb.append(" order by endtime asc ");
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);

						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * 查找 项目下 已完成任务
	 * 
	 * @return
	 */
	public int selectFinishTaskByProject(
			ArrayList<Task> taskList, String proid,TPageInfo page) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		// All FINISH tasks of the project with no uid or executor filter, so rows of every user
		// are included.
		sb.append("SELECT * from tb_task where type<>2  and  project='"+escapeSql(proid));
		sb.append("' and status ="+Const.STATUS.FINISH+" ");
		if (page != null&&page.condition!=null) {
			sb.append(" and status<>-2 and tags like '%"+escapeSql(page.condition)+"%' ");
		}
		if (page != null) {
			if (page.order != null) {
				sb.append(page.order);
			}else{
				sb.append(" order by endtime asc ");
			}
		} else {
			sb.append(" order by endtime asc ");
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);

						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}

	/**
	 * 查找 一条一统计的桌面的任务
	 * 
	 * @return
	 */
	public int selectWidgetTask(
			ArrayList<Task> taskList, String userid,TPageInfo page) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		// Today's date as yyyy-MM-dd, compared below with the date prefix of each end time to pick
		// its display form.
		String time = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()); 
		sb.append("SELECT * from tb_task ");
		String condition = "";
		if (userid == null || userid.equals(""))
			condition = " where   ( status=" + Const.STATUS.NORMAL
					+ ") and uid is null ";
		else
			condition = " where   ( status=" + Const.STATUS.NORMAL
			+ ") and (executor_uapid='" + escapeSql(userid)
			+ "' or executor_uapid is null  ) and uid='"
			+ escapeSql(userid) + "' ";
		sb.append(condition).append(" and type<>2 ");
		if (page != null) {
			if (page.order != null) {
				sb.append(page.order);
			}else{
				// Default sort puts the tasks whose end time is closest to now, before or after,
				// first, using the absolute difference in seconds.
				sb.append(" order by  abs(strftime('%s','now','localtime')-strftime('%s',endtime)) asc ");
			}
			// Paging: Index 3 with size 10 gives "limit 20, 10". An Index of 0 or 1 starts at row
			// 0, and without a page no limit is added.
			int ibeginrow = 0;
			if (page.Index > 0)
				ibeginrow = (page.Index - 1) * page.getSize();
			sb.append(String.format(" limit %d, %d", ibeginrow, page.getSize()));
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);
						// The two far-future end times are replaced by a fixed label instead of a
						// date.
						if(task.endtime.equals("9999-12-31 00:00")||task.endtime.equals("9999-12-31 23:59")){
							task.endtime="无截止";
						}else{
							try{
								// For end times shaped yyyy-MM-dd HH:mm: today keeps only the
								// HH:mm part from index 11, the same year gives MM/dd, and another
								// year gives yy/MM/dd. A string too short for these substrings
								// throws, is caught, and keeps its raw value.
								if(task.endtime.substring(0, 10).equals(time)){
									task.endtime=task.endtime.substring(11, task.endtime.length());
								}
								else{
									if(task.endtime.substring(0, 4).equals(time.substring(0, 4))){
										
									task.endtime=task.endtime.substring(5,7)+"/"+task.endtime.substring(8,10);
									}
									else{
										task.endtime=task.endtime.substring(2,4)+"/"+task.endtime.substring(5,7)+"/"+task.endtime.substring(8,10);
									}
								}
								}
							catch(Exception e){
								
							}
						}
						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}

	/**
	 * 查找 一条一今日的桌面的任务
	 * 
	 * @return
	 */
	public int selectTodayTaskByWidget1(
			ArrayList<Task> taskList, String userid,TPageInfo page) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		String time = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()); 
		sb.append("SELECT * from tb_task ");
		String condition = "";
		if (userid == null || userid.equals(""))
			condition = " where  ( status=" + Const.STATUS.NORMAL
					+ ") and uid is null ";
		else
			condition = " where   ( status=" + Const.STATUS.NORMAL
			+ ") and (executor_uapid='" + escapeSql(userid)
			+ "' or executor_uapid is null  ) and uid='"
			+ escapeSql(userid) + "' ";
		sb.append(condition).append(" and type<>2 ");
		if (page != null) {
			if (page.order != null) {
				sb.append(page.order);
			}else{
				sb.append(" order by abs(strftime('%s','now','localtime')-strftime('%s',endtime)) asc ");
			}
			int ibeginrow = 0;
			if (page.Index > 0)
				ibeginrow = (page.Index - 1) * page.getSize();
			sb.append(String.format(" limit %d, %d", ibeginrow, page.getSize()));
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);
						if(task.endtime.equals("9999-12-31 00:00")||task.endtime.equals("9999-12-31 23:59")){
							task.endtime="无截止";
						}else{
							try{
								if(task.endtime.substring(0, 10).equals(time)){
									task.endtime=task.endtime.substring(11, task.endtime.length());
								}
								else{
									if(task.endtime.substring(0, 4).equals(time.substring(0, 4))){
										
									task.endtime=task.endtime.substring(5,7)+"/"+task.endtime.substring(8,10);
									}
									else{
										task.endtime=task.endtime.substring(2,4)+"/"+task.endtime.substring(5,7)+"/"+task.endtime.substring(8,10);
									}
								}
								}
							catch(Exception e){
								
							}
						}
						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * 查找 一条一任务提醒的桌面的任务
	 * 
	 * @return
	 */
	public int selectRecentTask(
			ArrayList<Task> taskList, String userid,TPageInfo page) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		// Only name, id, status and a month-day form of endtime are read, so the loaded Tasks
		// carry just those values from this query.
		sb.append("SELECT name,id,status,strftime('%m-%d',endtime) as endtime from tb_task ");
		String condition = "";
		// Same window and status filter as selectRecentTaskCount: due 1 to 3 days after today,
		// scoped by the given user id or by a null uid.
		if (userid == null || userid.equals(""))
			condition = " where   julianday(date(endtime)) - julianday(date('now','localtime'))<=3 and julianday(date(endtime)) - julianday(date('now','localtime'))>0 and (status="
					+ Const.STATUS.NORMAL_WAIT
					+ " or status="
					+ Const.STATUS.NORMAL + ")   and  uid is null ";
		else
			condition = " where  julianday(date(endtime)) - julianday(date('now','localtime'))<=3 and julianday(date(endtime)) - julianday(date('now','localtime'))>0 and " + " (status="
					+ Const.STATUS.NORMAL_WAIT
					+ " or status="
					+ Const.STATUS.NORMAL
					+ ") "
					+ " and (executor_uapid='" + escapeSql(userid)
					+ "' or executor_uapid is null ) and uid='"
					+ escapeSql(userid) + "' ";
		sb.append(condition);
		if (page != null) {
			if (page.order != null) {
				sb.append(page.order);
			}else{
				sb.append(" order by abs(strftime('%s','now','localtime')-strftime('%s',endtime)) asc ");
			}
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);
						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * 查找 一条记录
	 * 
	 * @return
	 */
	public void selectTaskByIdByVoid(Task task) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task ");
		// Looks up by local id with no uid filter and loads the row into the caller's Task; the
		// Task is left unchanged when nothing matches.
		sb.append(String.format("  where   id='%s' ", escapeSql(task.id)));
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						// Fills the passed object in place; with several matching rows the last
						// one wins.
						task.LoadFormCursor(cur);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}

	}

	/**
	 * 查找 一条记录
	 * 
	 * @return
	 */
	public Task selectTaskById(Task task) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task ");
		sb.append(String.format("  where   id='%s' ", escapeSql(task.id)));
		Task task1 = null;
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					task1 = new Task();
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task1.LoadFormCursor(cur);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}

		return task1;
	}

	/**
	 * 查找 一条有提醒的记录
	 * 
	 * @return
	 */
	public Task selectTaskByIdByRemind(Task task, UserInfo user) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task ");
		// A task qualifies only when it is due today or later, has status NORMAL, is_remind is not
		// 2, and remind is non-null, non-empty and not the text []. Returns null otherwise.
		sb.append(String
				.format("  where   julianday(date(endtime))-julianday(date('now','localtime'))>=0 and id='%s' and status = "
						+ Const.STATUS.NORMAL
						+ " and remind is not null  and is_remind<>2 and remind<>'' and remind<>'[]'",
						escapeSql(task.id)));
		Task task1 = null;
		// The uid scope comes from the user argument, not from GlobalVar, and type 2 rows are
		// excluded in both branches.
		if (user != null && !user.user_id.equals(""))
			sb.append("  and uid='" + escapeSql(user.user_id) + "' ").append(
					" and type<>2 ");
		else
			sb.append("  and uid is null ").append(" and type<>2 ");
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					task1 = new Task();
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task1.LoadFormCursor(cur);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}

		return task1;
	}

	/**
	 * 查找 根据任务查找项目名称
	 * 
	 * @return
	 */
	public String selectProById(Task task) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT name from tb_project ");
		// Looks up the project row by the task's project id and uid; returns "" when no row
		// matches, and the last row's name when several do.
		sb.append(String.format("  where   id='%s' ", escapeSql(task.project)));
		sb.append(String.format("  and   uid='%s' ", escapeSql(task.uid)));
		String projectname = "";
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {

					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						projectname = cur.getString(cur
								.getColumnIndex("name"));
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}

		return projectname;
	}

	/**
	 * 查找 无用户的记录
	 * 
	 * @return
	 */
	public int selectAllTaskByNoUser(
			ArrayList<Task> taskList) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task ");
		// Every row with a null uid, with no other filter or ordering.
		String condition = " where  uid is null ";

		sb.append(condition);

		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);

						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * 查找 sid<>0记录
	 * 
	 * @return
	 */
	public int selectAllTaskByHasSid(
			ArrayList<Task> taskList) {
		Task task;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task ");
		// The current user's rows whose sid is not '0' and whose status is above 0, ordered by
		// status and then latest end time first; GlobalVar.userinfo must be set.
		String condition = " where  sid<>'0' and status>0  and uid='"+escapeSql(GlobalVar.userinfo.user_id)+"'  order by status asc,endtime desc ";

		sb.append(condition);

		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						task = new Task();
						task.LoadFormCursor(cur);

						taskList.add(task);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}

	/**
	 * Counts tasks matching caller SQL that must start with a where clause, because " and uid..."
	 * and " and type<>2" are appended after it.
	 */
	public int selectCountTaskByCondition(String condition, boolean isAll) {
		int count = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT count(id) as countid from tb_task ");
		// condition is inserted verbatim without escaping, so it must already be valid SQL.
		sb.append(condition);
		if (GlobalVar.userinfo != null
				&& !GlobalVar.userinfo.user_id.equals(""))
			sb.append("  and uid='" + escapeSql(GlobalVar.userinfo.user_id) + "' ")
					.append(" and type<>2 ");
		else
			sb.append("  and uid is null ").append(" and type<>2 ");
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					count = PubFun
							.getCursorIntByName(cur,
									"countid");
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return count;
	}

	/**
	 * Counts with the caller's condition alone, with no uid or type filter added; an empty result
	 * or null cursor gives 0.
	 */
	public int selectCountTaskByProjectCondition(String condition) {
		int count = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT count(id) as countid from tb_task ");
		sb.append(condition);
		
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					count = PubFun
							.getCursorIntByName(cur,
									"countid");
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return count;
	}

	/**
	 * 删除Task记录
	 * 
	 * @return
	 */
	public int DelTaskBySid(Task task) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM tb_task ");
		// Deletes every row with this sid, for any uid.
		sb.append(" WHERE sid='" + escapeSql(task.sid) + "'");
		ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}

	/**
	 * 删除Task记录
	 * 
	 * @return
	 */
	public int DelTaskById(Task task) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM tb_task ");
		sb.append(" WHERE id='" + escapeSql(task.id) + "'");
		ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}

	/**
	 * 删除Task记录
	 * 
	 * @return
	 */
	public int DelTaskByEx() {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM tb_task ");
		// Removes all rows with edit_state 100 across users; selectAllTask skips the same rows.
		sb.append(" WHERE edit_state=100 ");
		ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}

	/**
	 * 查找 n条记录
	 * 
	 * @return
	 */
	public int selectCollectTask(
			ArrayList<Task> taskList, TPageInfo page) {
		Task tmp = null;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		// Lists tasks with no real deadline: end time equal to one of the two far-future values,
		// status at least 0 and not 2, excluding type 2.
		sb.append("SELECT * from tb_task where type<>2 and ");
		// With a user, rows must be the user's and executed by them, unassigned, or matching their
		// oap_id.
		sb.append(" (  endtime='9999-12-31 00:00' or  endtime='9999-12-31 23:59' )" +
				" and status>=0 and status<>2 ");
		if (GlobalVar.userinfo != null
				&& !GlobalVar.userinfo.user_id.equals("")) {
			sb.append(" and uid='" + escapeSql(GlobalVar.userinfo.user_id) + "' "
					+ "  and (executor_uapid='" + escapeSql(GlobalVar.userinfo.user_id)
					+ "' or executor_uapid is null or executor_oapid='"+GlobalVar.userinfo.oap_id+"')    ");
		} else
			sb.append("    and uid is null   ");
		if (page != null&&page.condition!=null) {
			sb.append(" and status<>-2 and tags like '%"+escapeSql(page.condition)+"%' ");
		}
		// Unlike the other list queries, no default order is added, so without page.order rows
		// come back in whatever order SQLite returns them.
		if (page != null) {
			if (page.order != null) {
				sb.append(page.order);
			}
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						tmp = new Task();
						tmp.LoadFormCursor(cur);

						taskList.add(tmp);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}

	/**
	 * 查找 n条记录
	 * 
	 * @return
	 */
	public int selectTaskByConditionByDaiBan(
			ArrayList<Task> taskList, String condition,
			TPageInfo page, boolean isAll) {
		Task tmp = null;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task ");
		// condition must begin with a where clause, since the tag filter and uid scope are
		// appended with "and".
		sb.append(condition);
		if (page != null&&page.condition!=null) {
			sb.append("  and tags like '%"+escapeSql(page.condition)+"%' ");
		}
		if (GlobalVar.userinfo != null
				&& !GlobalVar.userinfo.user_id.equals(""))
			sb.append("  and uid='" + escapeSql(GlobalVar.userinfo.user_id) + "' ");
		else
			sb.append("  and uid is null ");
		// Default order is status ascending, then end time ascending.
		if (page != null) {
			if (page.order != null) {
				sb.append(page.order);
			}
			else{
				sb.append(" order by status asc,endtime asc ");
			}
		}else{
			sb.append(" order by status asc,endtime asc ");
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						tmp = new Task();
						tmp.id = cur.getString(cur.getColumnIndex("id"));
						tmp.name = cur.getString(cur.getColumnIndex("name"));
						tmp.isstar = cur.getInt(cur.getColumnIndex("isstar"));
						tmp.priority = cur.getInt(cur
								.getColumnIndex("priority"));
						tmp.endtime = cur.getString(cur
								.getColumnIndex("endtime"));
						tmp.descript = cur.getString(cur
								.getColumnIndex("descript"));
						tmp.process = cur.getInt(cur.getColumnIndex("process"));
						tmp.type = cur.getInt(cur.getColumnIndex("type"));
						tmp.executor_oapid = cur.getString(cur
								.getColumnIndex("executor_oapid"));
						tmp.executor_uapid = cur.getString(cur
								.getColumnIndex("executor_uapid"));
						tmp.reportor_oapid = cur.getString(cur
								.getColumnIndex("reportor_oapid"));
						tmp.reportor_uapid = cur.getString(cur
								.getColumnIndex("reportor_uapid"));
						tmp.status = cur.getInt(cur.getColumnIndex("status"));
						tmp.uid = cur.getString(cur
								.getColumnIndex("executor_oapid"));
						tmp.edit_state = cur.getInt(cur
								.getColumnIndex("edit_state"));
						tmp.is_remind = cur.getInt(cur
								.getColumnIndex("is_remind"));
						tmp.hasother = cur.getInt(cur
								.getColumnIndex("hasother"));
						tmp.LoadFormCursor(cur);

						taskList.add(tmp);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}

	/**
	 * 查找 n条记录
	 * 
	 * @return
	 */
	public int selectTaskByConditionNoCollection(
			ArrayList<Task> taskList, String condition,
			TPageInfo page, boolean isAll) {
		Task tmp = null;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task  ");
		// Same shape as selectTaskByConditionByDaiBan, but the tag filter also drops status -2
		// rows and the default order is by end time alone.
		sb.append(condition);
		if (page != null&&page.condition!=null) {
			sb.append(" and status<>-2 and tags like '%"+escapeSql(page.condition)+"%' ");
		}
		if (GlobalVar.userinfo != null
				&& !GlobalVar.userinfo.user_id.equals(""))
			sb.append("  and uid='" + escapeSql(GlobalVar.userinfo.user_id) + "' ");
		else
			sb.append("  and uid is null ");
		if (page != null) {
			if (page.order != null) {
				sb.append(page.order);
			}
			else{
				sb.append(" order by endtime asc ");
			}
		}else{
			sb.append(" order by endtime asc ");
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						tmp = new Task();
						tmp.id = cur.getString(cur.getColumnIndex("id"));
						tmp.name = cur.getString(cur.getColumnIndex("name"));
						tmp.isstar = cur.getInt(cur.getColumnIndex("isstar"));
						tmp.priority = cur.getInt(cur
								.getColumnIndex("priority"));
						tmp.endtime = cur.getString(cur
								.getColumnIndex("endtime"));
						tmp.descript = cur.getString(cur
								.getColumnIndex("descript"));
						tmp.process = cur.getInt(cur.getColumnIndex("process"));
						tmp.type = cur.getInt(cur.getColumnIndex("type"));
						tmp.executor_oapid = cur.getString(cur
								.getColumnIndex("executor_oapid"));
						tmp.executor_uapid = cur.getString(cur
								.getColumnIndex("executor_uapid"));
						tmp.reportor_oapid = cur.getString(cur
								.getColumnIndex("reportor_oapid"));
						tmp.reportor_uapid = cur.getString(cur
								.getColumnIndex("reportor_uapid"));
						tmp.status = cur.getInt(cur.getColumnIndex("status"));
						tmp.uid = cur.getString(cur
								.getColumnIndex("executor_oapid"));
						tmp.edit_state = cur.getInt(cur
								.getColumnIndex("edit_state"));
						tmp.is_remind = cur.getInt(cur
								.getColumnIndex("is_remind"));
						tmp.hasother = cur.getInt(cur
								.getColumnIndex("hasother"));
						tmp.LoadFormCursor(cur);

						taskList.add(tmp);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}

	/**
	 * 查找 全部待提醒的记录
	 * 
	 * @return
	 */
	public int selectRemindTask(
			ArrayList<Task> taskList) {
		Task tmp = null;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task ");
		// Reminder candidates due between today and 3 days ahead inclusive, with status NORMAL, a
		// non-empty remind list and is_remind not 2; type 2 rows are excluded.
		String condition = " where    julianday(date(endtime))-julianday(date('now','localtime')) <=3 and  julianday(date(endtime))-julianday(date('now','localtime'))>=0 and status = "
				+ Const.STATUS.NORMAL
				+ " and remind is not null  and is_remind<>2 and remind<>'' and remind<>'[]'  ";
		sb.append(condition).append(" and type<>2 ");
		if (GlobalVar.userinfo != null
				&& !GlobalVar.userinfo.user_id.equals(""))
			sb.append("  and uid='" + escapeSql(GlobalVar.userinfo.user_id) + "' order by status asc,endtime desc");
		else
			sb.append("  and uid is null order by status asc,endtime desc");
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						tmp = new Task();
						tmp.LoadFormCursor(cur);
						taskList.add(tmp);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	
	/**
	 * 查找 全部待提醒的记录
	 * 
	 * @return
	 */
	public int selectRemindTaskByNew(
			ArrayList<Task> taskList) {
		Task tmp = null;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task ");
		// Like selectRemindTask but with no 3-day upper bound, and only rows whose is_remind is
		// exactly 0.
		String condition = " where    julianday(date(endtime))-julianday(date('now','localtime'))>=0 and status = "
				+ Const.STATUS.NORMAL
				+ " and remind is not null  and is_remind=0 and remind<>'' and remind<>'[]'  ";
		sb.append(condition).append(" and type<>2 ");
		if (GlobalVar.userinfo != null
				&& !GlobalVar.userinfo.user_id.equals(""))
			sb.append("  and uid='" + escapeSql(GlobalVar.userinfo.user_id) + "' order by status asc,endtime desc");
		else
			sb.append("  and uid is null order by status asc,endtime desc");
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						tmp = new Task();
						tmp.LoadFormCursor(cur);
						taskList.add(tmp);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * 查找 n条记录
	 * 
	 * @return
	 */
	public int selectTaskBySearch(Search search,
			ArrayList<Task> taskList) {
		Task tmp = null;
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_task ");
		// Opens a parenthesis after "1=1" so each criterion can be appended with a leading and or
		// or; the closing parenthesis is added with the uid scope at the end.
		sb.append(" where  type<>2 and (1=1   ");
		boolean begin = true;
		// When isSameTime is set, every chosen criterion is joined with and, so a row must satisfy
		// all of them.
		if (search.isSameTime) {
			if (search.isMark && !search.content.equals("")) {

				// A literal % in the search text is turned into /% and ESCAPE '/' is added, so it
				// matches a percent sign. For example, 50% becomes like '%50/%%' ESCAPE'/'.
				if (search.content.indexOf("%") >= 0) {
					String content = escapeSql(search.content).replace("%", "/%");
					sb.append(" and descript  like '%" + content
							+ "%' ESCAPE'/' ");
				} else {
					sb.append(" and descript  like '%" + escapeSql(search.content)
							+ "%' ");
				}
			}
			if (search.isTitle && !search.content.equals("")) {
				if (search.content.indexOf("%") >= 0) {
					String content = escapeSql(search.content).replace("%", "/%");
					sb.append(" and name  like '%" + content + "%' ESCAPE'/' ");
				} else {
					sb.append(" and name  like '%" + escapeSql(search.content) + "%' ");
				}
			}

			if (search.start != null && !search.start.equals("")) {
				sb.append(" and endtime like '" + escapeSql(search.start) + "%' ");
			}

			if (search.status != null && !search.status.equals("")) {

				if (search.status.equals("1"))
					sb.append(" and status <= " + Integer.parseInt(search.status) + " ");
				else
					sb.append(" and status = " + Integer.parseInt(search.status) + " ");

			}
		}
		
		// Otherwise the first chosen criterion is joined with and and the later ones with or.
		// Since and binds tighter, "1=1 and descript like X or name like X" matches either column.
		if (!search.isSameTime) {
			if (search.isMark && !search.content.equals("")) {
				// begin records whether a criterion has been added yet, which decides between and
				// and or for the next one.
				if (begin) {
					if (search.content.indexOf("%") >= 0) {
						String content = escapeSql(search.content).replace("%", "/%");
						sb.append(" and descript  like '%" + content
								+ "%' ESCAPE'/' ");
					} else {
						sb.append(" and descript  like '%" + escapeSql(search.content)
								+ "%' ");
					}
					begin = false;
				} else {
					if (search.content.indexOf("%") >= 0) {
						String content = escapeSql(search.content).replace("%", "/%");
						sb.append(" or descript  like '%" + content
								+ "%' ESCAPE'/' ");
					} else {
						sb.append(" or descript  like '%" + escapeSql(search.content)
								+ "%' ");
					}

				}
			}
			if (search.isTitle && !search.content.equals("")) {
				if (begin) {
					if (search.content.indexOf("%") >= 0) {
						String content = escapeSql(search.content).replace("%", "/%");
						sb.append(" and name  like '%" + content
								+ "%' ESCAPE'/' ");
					} else {
						sb.append(" and name  like '%" + escapeSql(search.content) + "%' ");
					}
					begin = false;
				} else {
					if (search.content.indexOf("%") >= 0) {
						String content = escapeSql(search.content).replace("%", "/%");
						sb.append(" or name  like '%" + content + "%' ESCAPE'/' ");
					} else {
						sb.append(" or name  like '%" + escapeSql(search.content) + "%' ");
					}
				}
			}

			// search.start is matched as a prefix of the end time string.
			if (search.start != null && !search.start.equals("")) {
				if (begin) {
					sb.append(" and endtime like '" + escapeSql(search.start) + "%' ");
					begin = false;
				} else
					sb.append(" or endtime like '" + escapeSql(search.start) + "%' ");
			}

			if (search.status != null && !search.status.equals("")) {
				if (begin) {
					// Status "1" means status at most 1, and other values need exact equality. A
					// non-numeric status makes Integer.parseInt throw NumberFormatException.
					if (search.status.equals("1"))
						sb.append(" and status <= " + Integer.parseInt(search.status) + " ");
					else
						sb.append(" and status = " + Integer.parseInt(search.status) + " ");

				} else {
					if (search.status.equals("1"))
						sb.append(" or status <= " + Integer.parseInt(search.status) + " ");
					else
						sb.append(" or status = " + Integer.parseInt(search.status) + " ");
				}

			}
			
		}
		// Closes the parenthesis and then requires, with a user, the user's rows reported or
		// executed by them; status -2 is always excluded, and group by id yields one row per id.
		if (GlobalVar.userinfo != null
				&& !GlobalVar.userinfo.user_id.equals(""))
		sb.append(")  and uid='" + escapeSql(GlobalVar.userinfo.user_id)+"' and status<>-2 and (reportor_uapid='"
				+escapeSql(GlobalVar.userinfo.user_id)+"' or executor_uapid ='"+escapeSql(GlobalVar.userinfo.user_id)+"' )"+
				" group by id order by status asc,endtime desc");
		else
			sb.append(")  and status<>-2 and uid is null group by id order by status asc,endtime desc");
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						tmp = new Task();
						tmp.LoadFormCursor(cur);

						taskList.add(tmp);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}

	/**
	 * Returns is_remind of the row with this id; when no row matches, it returns the value a
	 * freshly constructed Task holds.
	 */
	public int SelectTaskRemind(Task task) {
		StringBuffer sb = new StringBuffer();
		Task tk = new Task();
		sb.append("SELECT * from tb_task");
		sb.append(" WHERE id='").append(escapeSql(task.id)).append("' ");
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {

			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						tk.LoadFormCursor(cur);
					}
				}
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return tk.is_remind;
	}

	public int UpdateTaskRemind(Task task) {
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE tb_task SET ");
		// Writes only is_remind and leaves sync_state untouched, unlike the Update methods below.
		sb.append(" is_remind  = ").append(task.is_remind).append(" ");
		sb.append(" WHERE id='").append(escapeSql(task.id)).append("' ");
		ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}
	public int UpdateTaskFinish(Context ctx, String id, String tagtype) {
		// Gives SqliteHelper the context when it has none yet, so these methods can be called
		// before anything else has set it.
		if (SqliteHelper.mContext == null) {
			SqliteHelper.SetContext(ctx);
		}
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE tb_task SET ");
		// Sets status 2 and process 100 and marks the row with sync_state 0, which the sync_state
		// 0 check in UpdateTaskBySid later compares against.
		sb.append(" status  = 2 ,process=100, sync_state = 0 ");
		sb.append(" WHERE id='").append(escapeSql(id)).append("' ");
		// GlobalVar.setStart receives the tag type before the update runs.
		GlobalVar.setStart(tagtype);
		ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}
	
	public int UpdateTaskNormal(Context ctx, String id) {
		if (SqliteHelper.mContext == null) {
			SqliteHelper.SetContext(ctx);
		}
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE tb_task SET ");
		// Sets status back to 1 and marks the row with sync_state 0.
		sb.append(" status  = 1 , sync_state = 0  ");
		sb.append(" WHERE id='").append(escapeSql(id)).append("' ");
		ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}
	
	public int UpdateTaskClear(Context ctx, String uid) {
		if (SqliteHelper.mContext == null) {
			SqliteHelper.SetContext(ctx);
		}
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		// An empty uid physically deletes every status 2 row. Otherwise only that user's status 2
		// rows are kept but set to status -2, which many queries here exclude. A null uid throws
		// NullPointerException on equals.
		if(uid.equals("")){
			sb.append("delete from tb_task where status=2 ");
		}
		else{
		sb.append("UPDATE tb_task SET ");
		sb.append(" status  = -2  ");
		sb.append(" WHERE status=2 and uid='").append(escapeSql(uid)).append("' ");
		}
		ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}
	
	public int UpdateTaskOther(Context ctx, String id) {
		if (SqliteHelper.mContext == null) {
			SqliteHelper.SetContext(ctx);
		}
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE tb_task SET ");
		// Sets hasother to 0 and marks the row with sync_state 0 for the given id.
		sb.append(" hasother  = 0 , sync_state = 0 ");
		sb.append(" WHERE id='").append(escapeSql(id)).append("' ");
		ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}
	
	public int UpdateTaskByProName(Context ctx, String proid,String proname) {
		if (SqliteHelper.mContext == null) {
			SqliteHelper.SetContext(ctx);
		}
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE tb_task SET ");
		// Renames the stored project_name on every task of the project, for all users, and marks
		// each updated row with sync_state 0.
		sb.append(" project_name  =  '"+escapeSql(proname)+"', sync_state = 0  ");
		sb.append(" WHERE project='").append(escapeSql(proid)).append("' ");
		ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}
}
