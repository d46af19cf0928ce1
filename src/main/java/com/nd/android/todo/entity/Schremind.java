/*
 * Holds one schedule reminder row as public fields, filled either from a database cursor row by
 * LoadFormDB or from a Schedule by schchangeto. The constructor runs init first, so the text
 * fields start as empty strings and status starts at the normal status. Both fill methods
 * overwrite fields by name, and any field a method does not set keeps its earlier value. equals
 * and hashCode both use id, start and end, so reminders for the same item and time span act as
 * duplicates in hash-based collections.
 */
package com.nd.android.todo.entity;

import android.database.Cursor;

import com.nd.android.todo.common.Const;

import java.io.Serializable;

/**
 * @ClassName: Schremind
 */
public class Schremind extends NDBaseClass implements Serializable
{
	private static final long serialVersionUID = -3014624397699497800L;
	public String name;
	public String id;
	public String parent;
	public String uid;
	public String end;
	public String repeat_end;
	public String repeat_start;
	public String remind;
	public String start;
	public String descript;
	public String project;
	public String sid;
	public int repeat_type;
	public boolean isTitle; // /判断是否是标题
	public int status;
	public String executor_name;
	public String executor_uapid;
	public String executor_oapid;
	public String reportor_uapid;
	public String reportor_oapid;
	public String reportor_name;
	public String create_time;
	public int operation;
	public int action;
	public long version;
	public int interval;
	public boolean isfullday; // 是否是全天
	public int conflict_state; // 冲突状态
	public int sync_state; // 同步状态
	public String titleDate; // 标题时间
	public String project_name; // 项目名称
	public int is_remind = 0; // 是否提醒
	public String repeatday;
	public String repeatweek;
	public String repeatmonth;
	public int repeat_weekday; // 按星期
	public int repeat_month;// 按月
	public int repeat_day;// 按日
	public int repeat_week;
	public int edit_state; // 1 上传修改状态
	public int delete_state; // 1 上传删除状态

	/**
	 * 功能描述:构造函数
	 * void
	 */
	public Schremind() {
		// Runs init so the text fields start as empty strings rather than null; repeat_weekday,
		// repeat_day, repeat_week, repeat_month and the state fields stay at 0.
		init();
	}

	/**
	 * 功能描述:判重函数
	 */
	public boolean equals(Object aObject) {
		// Two reminders are equal when id, start and end all match as strings, so the same item
		// with another start or end counts as distinct; name, status and the other fields are
		// ignored.
		Schremind bSchremind = (Schremind) aObject;
		if (bSchremind.id.equals(id) && bSchremind.start.equals(start) && bSchremind.end.equals(end)) {
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Combines the same three fields that equals compares, using the usual multiplier of 31,
		// and maps a null field to 0, so rows loaded with NULL columns still hash.
		int h = id == null ? 0 : id.hashCode();
		h = 31 * h + (start == null ? 0 : start.hashCode());
		h = 31 * h + (end == null ? 0 : end.hashCode());
		return h;
	}

	/**
	 * 功能描述:初始化
	 * void
	 */
	public void init()
	{
		// Does not touch version, action, operation, is_remind, the repeat_* numbers or the state
		// fields, so calling init on a used object keeps those values.
		name = "";
		parent = "";
		uid = "";
		id = "";
		sid = "";
		status = Const.STATUS.NORMAL;
		repeat_type = 0;
		isTitle = false;
		start = "";
		end = "";
		remind = "";
		descript = "";
		project = "";
		executor_name = "";
		executor_uapid = "";
		executor_oapid = "";
		create_time = "";
		repeat_start = "";
		repeat_end = "";
		isfullday = false;
		reportor_uapid = "";
		reportor_name = "";
		reportor_oapid = "";
		// interval starts at 1, unlike the other numeric fields, which start at 0.
		interval = 1;
		repeatday = "";
		repeatmonth = "";
		repeatweek = "";
		project_name = "";
	}

	/**
	 * 功能描述:从数据库取得值
	 * void
	 */
	public void LoadFormDB(Cursor cur)
	{
		// The cursor must already be on a row and carry every column named here, since each value
		// is looked up by column name; getString returns null for a NULL column, so fields read
		// here can become null even after init.
		id = cur.getString(cur.getColumnIndex("id"));
		sid = cur.getString(cur.getColumnIndex("sid"));
		parent = cur.getString(cur.getColumnIndex("parent"));
		name = cur.getString(cur.getColumnIndex("name"));
		start = cur.getString(cur.getColumnIndex("start"));
		end = cur.getString(cur.getColumnIndex("end"));
		remind = cur.getString(cur.getColumnIndex("remind"));
		descript = cur.getString(cur.getColumnIndex("descript"));
		status = cur.getInt(cur.getColumnIndex("status"));
		uid = cur.getString(cur.getColumnIndex("uid"));
		interval = cur.getInt(cur.getColumnIndex("interval"));
		// isfullday is stored as the text "true" or as a number, as Schedule reads it.
		if ("true".equals(cur.getString(cur.getColumnIndex("isfullday"))) || cur.getInt(cur.getColumnIndex("isfullday")) > 0)
			isfullday = true;
		else
			isfullday = false;
		repeat_weekday = cur.getInt(cur.getColumnIndex("repeat_weekday"));
		repeat_start = cur.getString(cur.getColumnIndex("repeat_start"));
		repeat_end = cur.getString(cur.getColumnIndex("repeat_end"));
		repeat_day = cur.getInt(cur.getColumnIndex("repeat_day"));
		repeat_week = cur.getInt(cur.getColumnIndex("repeat_week"));
		action = cur.getInt(cur.getColumnIndex("action"));
		executor_oapid = cur.getString(cur.getColumnIndex("executor_oapid"));
		executor_uapid = cur.getString(cur.getColumnIndex("executor_uapid"));
		reportor_oapid = cur.getString(cur.getColumnIndex("reportor_oapid"));
		reportor_uapid = cur.getString(cur.getColumnIndex("reportor_uapid"));
		executor_name = cur.getString(cur.getColumnIndex("executor_name"));
		reportor_name = cur.getString(cur.getColumnIndex("reportor_name"));
		version = cur.getLong(cur.getColumnIndex("version"));
		create_time = cur.getString(cur.getColumnIndex("create_time"));
		conflict_state = cur.getInt(cur.getColumnIndex("conflict_state"));
		repeat_type = cur.getInt(cur.getColumnIndex("repeat_type"));
		is_remind = cur.getInt(cur.getColumnIndex("is_remind"));
		sync_state = cur.getInt(cur.getColumnIndex("sync_state"));
		project_name = cur.getString(cur.getColumnIndex("project_name"));
		project = cur.getString(cur.getColumnIndex("project"));
		// This is the last column read; repeatday, repeatweek, repeatmonth, titleDate, isTitle,
		// operation, edit_state and delete_state are not read from the row and keep whatever they
		// held.
		repeat_month = cur.getInt(cur.getColumnIndex("repeat_month"));
	}

	/**
	 * 功能描述:拷贝
	 * void
	 */
	public void schchangeto(Schedule sch)
	{
		// Copies a Schedule field by field; conflict_state, action, operation, edit_state,
		// delete_state and titleDate are not copied and keep this object's values.
		name = sch.name;
		id = sch.id;
		sid = sch.sid;
		parent = sch.parent;
		uid = sch.uid;
		status = sch.status;
		repeat_type = sch.repeat_type;
		isTitle = sch.isTitle;
		start = sch.start;
		end = sch.end;
		remind = sch.remind;
		descript = sch.descript;
		project = sch.project;
		executor_name = sch.executor_name;
		executor_uapid = sch.executor_uapid;
		executor_oapid = sch.executor_oapid;
		create_time = sch.create_time;
		repeat_start = sch.repeat_start;
		repeat_end = sch.repeat_end;
		isfullday = sch.isfullday;
		reportor_uapid = sch.reportor_uapid;
		reportor_name = sch.reportor_name;
		reportor_oapid = sch.reportor_oapid;
		interval = sch.interval;
		repeatday = sch.repeatday;
		repeatmonth = sch.repeatmonth;
		repeatweek = sch.repeatweek;
		project_name = sch.project_name;
		repeat_weekday = sch.repeat_weekday;
		repeat_month = sch.repeat_month;
		repeat_day = sch.repeat_day;
		repeat_week = sch.repeat_week;
		is_remind = sch.is_remind;
		sync_state = sch.sync_state;
		version = sch.version;
	}

}
