/*
 * Serializable, cloneable schedule entry holding title, times, reminder, repeat rule, executor and
 * reportor ids, and sync state. The constructor and init() give the string fields, except
 * titleDate, an empty value. LoadFormDB then fills most fields from a SQLite cursor row, and
 * changetosch copies most of them from a Schremind. equals and hashCode both use id, start and
 * end, so that triple identifies an entry in hash-based collections.
 */
package com.nd.android.todo.entity;

import android.database.Cursor;

import com.nd.android.todo.common.Const;

import java.io.Serializable;

public class Schedule extends NDBaseClass implements Serializable,Cloneable {
	private static final long serialVersionUID = -3014624397699497800L;
	public String sid;
	/**本地SQLite表主键*/
	public String id;
	/**标题*/
	public String name;
	public String parent;
	public String uid;
	/**开始时间*/
	public String start;
	/**结束时间*/
	public String end;
	/**提醒时间*/
	public String remind;
	
	/**描述*/
	public String descript;
	/**Const.STATUS.NORMAL*/
	public int status;
	public int repeat_type;
	public boolean isTitle;
	/**是否提醒"0"表示不提醒，"1"表示提醒,2.标记提醒*/
	public int is_remind;
	public String project;

	public String executor_name;
	public String executor_uapid;
	public String executor_oapid;

	public String create_time;
	public String repeat_start;
	public String repeat_end;
	public boolean isfullday;

	public String reportor_uapid;

	public String reportor_name;
	public String reportor_oapid;
	
	public int interval;
	public String repeatday;

	public String repeatmonth;
	public String repeatweek;
	
	/**
	 * LoadFormDB and changetosch do not set date_start or date_end, so they stay at 0 unless a
	 * caller assigns them.
	 */
	public long date_start;
	public long date_end;
	
	public int conflict_state;
	public int edit_state;
	public int delete_state;
	public int sync_state;
	public long version;
	public String project_name;
	
	//本地数据库表字段
	public int repeat_day;
	public int repeat_week;
	public int repeat_weekday;
	public int repeat_month;
	

	/**操作类别*/
	public int action;	
	
	// 是否提醒标识
	public boolean isschremind;

	//前端用
	public String titleDate;
	/**
	 * is_remind and isschremind are set only here. init() does not reset them, so calling init()
	 * later keeps the reminder state.
	 */
	public Schedule(){
		is_remind = 0;
		isschremind = false;
		init();		
	}
	/**
	 * Resets strings to empty, status to Const.STATUS.NORMAL, interval to 1 and isfullday to
	 * false. Ids, sync counters, version and the repeat_* ints are not touched.
	 */
	public void init(){	
		name = "";
		parent = "";
		uid = "";
		id = "";
		sid = "";
		status= Const.STATUS.NORMAL;	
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
		interval =1;
		repeatday = "";
		repeatmonth = "";
		repeatweek = "";
		project_name = "";
	}
	
	
	/**
	 * Copies field by field from sch. version, the conflict, edit, delete and sync states,
	 * date_start, date_end, action, isschremind and titleDate keep this object's own values.
	 */
	public void changetosch(Schremind sch){
		this.name = sch.name;
		this.id = sch.id;
		this.sid = sch.sid;
		this.parent = sch.parent;
		this.uid = sch.uid;
		this.status= sch.status;
		this.repeat_type = sch.repeat_type;
		this.isTitle = sch.isTitle;
		this.start = sch.start;
		this.end = sch.end;
		this.remind = sch.remind;
		this.descript = sch.descript;
		this.project = sch.project;		
		this.executor_name = sch.executor_name; 
		this.executor_uapid = sch.executor_uapid;
		this.executor_oapid = sch.executor_oapid;
		this.create_time = sch.create_time;
		this.repeat_start = sch.repeat_start;
		this.repeat_end = sch.repeat_end;
		this.isfullday = sch.isfullday;				
		this.reportor_uapid = sch.reportor_uapid;
		this.reportor_name = sch.reportor_name;
		this.reportor_oapid = sch.reportor_oapid;
		this.interval = sch.interval;
		this.repeatday = sch.repeatday;
		this.repeatmonth = sch.repeatmonth;
		this.repeatweek = sch.repeatweek;
		this.project_name = sch.project_name;
		this.repeat_weekday=sch.repeat_weekday;
		this.repeat_month=sch.repeat_month;
		this.repeat_day=sch.repeat_day;
		this.repeat_week=sch.repeat_week;
		this.is_remind = sch.is_remind;
	}
	
	//从数据库中加载
	public void LoadFormDB(Cursor cur){		
		// Every column read below must exist in the cursor. A missing name gives index -1, and
		// reading column -1 throws instead of skipping.
		this.id = cur.getString(cur.getColumnIndex("id"));
		this.sid = cur.getString(cur.getColumnIndex("sid"));		
		this.parent = cur.getString(cur.getColumnIndex("parent"));
		this.name = cur.getString(cur.getColumnIndex("name"));
		this.start = cur.getString(cur.getColumnIndex("start"));
		this.end = cur.getString(cur.getColumnIndex("end"));
		
		this.remind = cur.getString(cur.getColumnIndex("remind"));
		this.descript = cur.getString(cur.getColumnIndex("descript"));

		this.status = cur.getInt(cur.getColumnIndex("status"));
		this.uid = cur.getString(cur.getColumnIndex("uid"));
		
		this.interval = cur.getInt(cur.getColumnIndex("interval"));
		
		// isfullday may be stored as text or as a number. "true" sets it directly; otherwise the
		// int check below applies, so a stored 1 also gives true. A null cell makes equals throw,
		// so the column must not be null.
		if (cur.getString(cur.getColumnIndex("isfullday")).equals("true")){
			this.isfullday = true;
		}else{
			this.isfullday = false;
		}		
		
		if (!isfullday){
		    if (cur.getInt(cur.getColumnIndex("isfullday")) > 0){
			    this.isfullday = true;
		    }		
		}
		
		// Only the int repeat columns are read. The string forms repeatday, repeatmonth and
		// repeatweek keep their init() values.
		this.repeat_weekday = cur.getInt(cur.getColumnIndex("repeat_weekday"));
			
		
		this.repeat_start = cur.getString(cur.getColumnIndex("repeat_start"));
		this.repeat_end = cur.getString(cur.getColumnIndex("repeat_end"));
		
		this.repeat_day = cur.getInt(cur.getColumnIndex("repeat_day")); 
		this.repeat_week = cur.getInt(cur.getColumnIndex("repeat_week"));
		
		this.action = cur.getInt(cur.getColumnIndex("action"));
		
		this.executor_oapid = cur.getString(cur.getColumnIndex("executor_oapid"));
		this.executor_uapid = cur.getString(cur.getColumnIndex("executor_uapid"));
		this.reportor_oapid = cur.getString(cur.getColumnIndex("reportor_oapid"));
		this.reportor_uapid = cur.getString(cur.getColumnIndex("reportor_uapid"));
		this.executor_name = cur.getString(cur.getColumnIndex("executor_name"));
		this.reportor_name = cur.getString(cur.getColumnIndex("reportor_name"));				
				
		// edit_state, delete_state, isTitle, date_start and date_end are not loaded and keep their
		// previous values.
		this.version = cur.getLong(cur.getColumnIndex("version"));		
		this.create_time = cur.getString(cur.getColumnIndex("create_time"));
		
		this.conflict_state = cur.getInt(cur.getColumnIndex("conflict_state"));
		this.repeat_type = cur.getInt(cur.getColumnIndex("repeat_type"));
		this.is_remind = cur.getInt(cur.getColumnIndex("is_remind"));
		
		this.sync_state = cur.getInt(cur.getColumnIndex("sync_state"));
		this.project_name = cur.getString(cur.getColumnIndex("project_name"));		
		this.project = cur.getString(cur.getColumnIndex("project"));
		this.repeat_month = cur.getInt(cur.getColumnIndex("repeat_month"));
	}
	
	//浅复制，失败时返回自身
	public Schedule clone_Sch(){
		Schedule sch;
		try{
			// Object.clone succeeds because Schedule implements Cloneable. The copy shares field
			// references, but every field is a primitive or an immutable String, so changing the
			// copy does not change the original.
			sch = (Schedule)super.clone();
		}catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// If cloning fails, the same instance is returned. The caller then shares one object,
			// and edits through either reference affect both.
			sch = this;
		}
		return sch;
	}
	
	//重写equals
	@Override
	public boolean equals(Object o) {
		// o must be a Schedule whose id, start and end are non-null; otherwise the cast or equals
		// throws. Two entries with the same id but a different start, such as two repeat
		// instances, compare unequal.
		Schedule ob=(Schedule)o;
		return ob.id.equals(this.id) && ob.start.equals(this.start)&& ob.end.equals(this.end);
	}
	@Override
	public int hashCode() {
		// Hashes the same three fields equals compares, combined as 31*(31*h(id)+h(start))+h(end),
		// with null counted as 0. Equal schedules therefore always share a hash.
		int h = (id == null) ? 0 : id.hashCode();
		h = 31 * h + ((start == null) ? 0 : start.hashCode());
		return 31 * h + ((end == null) ? 0 : end.hashCode());
	}
}
