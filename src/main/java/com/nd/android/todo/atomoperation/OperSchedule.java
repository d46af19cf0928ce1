/*
 * Stores, finds, updates and deletes Schedule records in the tb_schedule SQLite table. A lazily
 * created OperSchedule singleton serves the generic Insert and Update calls of the base class,
 * which get their column values from setContentValues. The static query methods build their own
 * SQL strings, run them through SqliteHelper.QuerySql or ExecSQL, and turn each cursor row into a
 * Schedule with LoadFormCursor or LoadFormDB, adding it to a list the caller passes in. Most
 * methods read GlobalVar.userinfo: with a non-empty user_id they filter on that user's
 * executor_uapid or uid column, and otherwise they keep only rows whose uid is null. Local edit
 * methods write sync_state 0, and the method that records a server sid and version writes
 * sync_state 1.
 */
package com.nd.android.todo.atomoperation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.android.common.PubFun;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.dbreposit.CfgDBHelper;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.NDBaseClass;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Search;
import com.nd.android.todo.entity.UserInfo;

import java.util.ArrayList;

public class OperSchedule extends OperBaseClass{
	/**
	 * Sets the table and key column that the inherited generic operations use, and binds them to
	 * the shared CfgDBHelper instance.
	 */
	private OperSchedule()
	{
		TABLE_NAME = "tb_schedule";
		KEY_NAME = "id";

		mDBHelper = CfgDBHelper.getInstance();
	}
	/**
	 * Created by the first getInstance call and reused by every later call, including the static
	 * InsertSchedule and UpdateSchedule helpers.
	 */
	private static IAtomInterface mAtom = null;

	/**
	 * Each static helper that needs the inherited Insert or Update comes through here, so the
	 * table settings from the private constructor are always in place first.
	 */
	public static IAtomInterface getInstance() {
		if (mAtom == null)
			mAtom = new OperSchedule();
		return mAtom;
	}

	// Doubles single quotes so the value can be placed inside a quoted SQL literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	protected void setContentValues(NDBaseClass obj, ContentValues cv) {
		Schedule aiObj = (Schedule)obj;
		cv.put("id", aiObj.id);
		
		if(!TextUtils.isEmpty(aiObj.sid)){
			cv.put("sid",aiObj.sid);
		}
		cv.put("name", aiObj.name);
		if (!TextUtils.isEmpty(aiObj.create_time)) {
			cv.put("create_time" , aiObj.create_time);
		}
		cv.put("descript", aiObj.descript);
		cv.put("end", aiObj.end);
		cv.put("start", aiObj.start);
		cv.put("repeat_end", aiObj.repeat_end);
		cv.put("executor_name", aiObj.executor_name);
		
		cv.put("executor_oapid", aiObj.executor_oapid);
		cv.put("executor_uapid", aiObj.executor_uapid);
		cv.put("repeat_start", aiObj.repeat_start);
		cv.put("remind", aiObj.remind);
		cv.put("reportor_name", aiObj.reportor_name);
		cv.put("reportor_oapid", aiObj.reportor_oapid);
		cv.put("reportor_uapid", aiObj.reportor_uapid);
		cv.put("parent", aiObj.parent);
		// Same logged-in test as the queries below: userinfo present and user_id not the empty
		// string.
		if(null !=  GlobalVar.userinfo && !GlobalVar.userinfo.user_id.equals("")){
			cv.put("uid",GlobalVar.userinfo.user_id);
		}
		cv.put("action",aiObj.action);
		cv.put("conflict_state",aiObj.conflict_state);
		cv.put("is_remind",aiObj.is_remind);
		
		cv.put("isfullday",aiObj.isfullday);
		cv.put("repeat_type",aiObj.repeat_type);
		cv.put("interval",aiObj.interval);
		cv.put("status",aiObj.status);
		cv.put("sync_state",aiObj.sync_state);
		cv.put("repeat_week",aiObj.repeat_week);
		
		cv.put("repeat_day",aiObj.repeat_day);
		cv.put("repeat_month",aiObj.repeat_month);
		cv.put("repeat_weekday",aiObj.repeat_weekday);
		
		cv.put("project",aiObj.project);
		cv.put("project_name",aiObj.project_name);
		cv.put("version",aiObj.version);
		
	}
	
	/**
	 * Always replaces the caller's id with a fresh GUID before inserting, so the object passed in
	 * carries the new id afterwards; the result is whatever the inherited Insert returns.
	 */
	public static int InsertSchedule(Schedule sch){
		StringBuffer str = new StringBuffer();
		sch.id = PubFun.GetGUID();
		return getInstance().Insert(sch);
		
	}
	/**
	 * Full-row update keyed on the id column through the inherited Update, using the values from
	 * setContentValues.
	 */
	public static int UpdateSchedule(Schedule sch){
		return getInstance().Update(sch);
	}
	/**
	 * Fills schList with the schedules for one day view and always returns 0. day must be in the
	 * %Y-%m-%d form and date in the %Y-%m form, because they are compared as text with strftime
	 * output. A row matches if it is non-repeating (repeat_type 0) and starts or ends on day, or
	 * if it repeats and its month span from repeat_start to repeat_end includes date; whether a
	 * repeating row actually falls on day is left to the caller.
	 */
	public static int selectTodaySchForStartAsc(ArrayList<Schedule> schList,String date ,String day){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition ;
		// Logged in, rows are matched by executor_uapid, the assignee, and not by uid, the owner
		// column written by setContentValues.
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			condition = " where "+ 
			   "   ((( strftime('%Y-%m-%d',start)='"+day+"' or strftime('%Y-%m-%d',end)='"+day+"') and repeat_type=0)"
				+" or ((strftime('%Y-%m',repeat_end)>='"+date+"' and " 
				+" strftime('%Y-%m',repeat_start)<='"+date+"' "+ 
			"  and repeat_type<>0"+
			"))) and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")" +
			" and executor_uapid='"+GlobalVar.userinfo.user_id+"' " +
			" order by status asc,strftime('%H:%M',start) asc";
		
		}
		else{
			// Logged out, only rows saved with no uid are shown.
			condition = " where "+ 
			   "   ((( strftime('%Y-%m-%d',start)='"+day+"' or strftime('%Y-%m-%d',end)='"+day+"') and repeat_type=0 )"
				+" or ((strftime('%Y-%m',repeat_end)>='"+date+"' and " 
				+" strftime('%Y-%m',repeat_start)<='"+date+"' "+ 
			"  and repeat_type<>0"+
			") )) and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")" +
			  " and uid is null order by status asc,strftime('%H:%M',start) asc ";
		}
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		// The cursor is closed in finally even when LoadFormCursor throws; a null or empty cursor
		// leaves schList unchanged.
		try {
	         if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					
					Schedule task = new Schedule();
					task.LoadFormCursor(cur);
					schList.add(task);
					cur.moveToNext();
				}	
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}

		return ireturn;
	}
	/**
	 * Same day-view filter as selectTodaySchForStartAsc, with an extra match on the project
	 * column; proid is escaped before it is quoted.
	 */
	public static int selectTodaySchForStartAscByProject(ArrayList<Schedule> schList,String date,String day,String proid){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition ;
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			condition = " where "+ 
			   "   ((( strftime('%Y-%m-%d',start)='"+day+"' or strftime('%Y-%m-%d',end)='"+day+"') and repeat_type=0)"
				+" or ((strftime('%Y-%m',repeat_end)>='"+date+"' and " 
				+" strftime('%Y-%m',repeat_start)<='"+date+"' "+ 
			"  and repeat_type<>0"+
			"))) and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")" +
			" and project='"+escapeSql(proid)+"'"+
			"and executor_uapid='"+GlobalVar.userinfo.user_id+"'"+" " +
			" order by status asc,strftime('%H:%M',start) asc";
		
		}
		else{
			condition = " where "+ 
			   "   ((( strftime('%Y-%m-%d',start)='"+day+"' or strftime('%Y-%m-%d',end)='"+day+"') and repeat_type=0 )"
				+" or ((strftime('%Y-%m',repeat_end)>='"+date+"' and " 
				+" strftime('%Y-%m',repeat_start)<='"+date+"' "+ 
			"  and repeat_type<>0"+
			") )) and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")" +
			" and project='"+escapeSql(proid)+"'"+
			"and uid is null order by status asc,strftime('%H:%M',start) asc ";
		}
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());		
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					Schedule task = new Schedule();
					task.LoadFormCursor(cur);
					schList.add(task);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * Month view of non-repeating schedules: a row matches if its start month or its end month
	 * equals date (%Y-%m). A row that spans the whole month without starting or ending in it is
	 * not returned. Rows are loaded with LoadFormDB, unlike most other queries here, which use
	 * LoadFormCursor.
	 */
	public static int selectSch(ArrayList<Schedule> schList,String date){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		
		String condition ;
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			condition = " where "+ 
			   "   ( strftime('%Y-%m',start)='"+date+"' or strftime('%Y-%m',end)='"+date+"') and repeat_type=0 and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")" +
			" and executor_uapid='"+GlobalVar.userinfo.user_id+"' " +
			" order by status asc,end desc ";
		
		}
		else{
			condition = " where "+ 
			   "   ( strftime('%Y-%m',start)='"+date+"' or strftime('%Y-%m',end)='"+date+"') and repeat_type=0 and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") " +
			  " and uid is null order by status asc,end desc ";
		}
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
	      		cur.moveToFirst();
	      		while (!cur.isAfterLast()) {	
	      			Schedule task = new Schedule();
					task.LoadFormDB(cur);	
					schList.add(task);
					cur.moveToNext();
	      		}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	} 
	/**
	 * Project-filtered version of selectSch, with rows loaded through LoadFormCursor.
	 */
	public static int selectSchByProject(ArrayList<Schedule> schList,String date,String proid){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		
		String condition ;
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			condition = " where "+ 
			   "   ( strftime('%Y-%m',start)='"+date+"' or strftime('%Y-%m',end)='"+date+"') and repeat_type=0 and "+
			"project='"+escapeSql(proid)+"'and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")" +
			" and executor_uapid='"+GlobalVar.userinfo.user_id+"' " +
			" order by status asc,end desc ";
		
		}
		else{
			condition = " where "+ 
			   "   ( strftime('%Y-%m',start)='"+date+"' or strftime('%Y-%m',end)='"+date+"') and repeat_type=0 and "+
			"project='"+escapeSql(proid)+"' and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") " +
			  " and uid is null order by status asc,end desc ";
		}
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
	      		cur.moveToFirst();
	      		while (!cur.isAfterLast()) {	
	      			Schedule task = new Schedule();
					task.LoadFormCursor(cur);	
					schList.add(task);
					cur.moveToNext();
	      		}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	} 
	/**
	 * Non-repeating schedules that overlap the range from firstdate to seconddate, both in the
	 * %Y-%m-%d form. Three cases are combined with OR: the row covers the whole range, starts
	 * inside it, or ends inside it. For example, a row that starts two days before firstdate and
	 * ends inside the range is caught by the third case. Zero-padded dates compare correctly as
	 * text.
	 */
	public static int selectWeekSch(ArrayList<Schedule> schList,String firstdate,String seconddate){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition ;
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			condition = " where "+
			"  ( ( strftime('%Y-%m-%d',start)<='"+firstdate+"' and strftime('%Y-%m-%d',end)>='"+seconddate+"') "+
			"or (strftime('%Y-%m-%d',start)>='"+firstdate+"' and strftime('%Y-%m-%d',start)<='"+seconddate+"') "+
			" or (strftime('%Y-%m-%d',end)>='"+firstdate+"' and strftime('%Y-%m-%d',end)<='"+seconddate+"') ) "+
			" and repeat_type=0 and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")" +
			" and executor_uapid='"+GlobalVar.userinfo.user_id+"' " +
			" order by status asc,end desc ";
		
		}else{
			// Same three overlap cases for the logged-out user; only the ownership filter differs.
			condition = " where   ( "+
			"( strftime('%Y-%m-%d',start)<='"+firstdate+"' and strftime('%Y-%m-%d',end)>='"+seconddate+"') "+
			"or (strftime('%Y-%m-%d',start)>='"+firstdate+"' and strftime('%Y-%m-%d',start)<='"+seconddate+"') "+
			" or (strftime('%Y-%m-%d',end)>='"+firstdate+"' and strftime('%Y-%m-%d',end)<='"+seconddate+"') )"+
			" and repeat_type=0 and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") " +
			  " and uid is null order by status asc,end desc ";
		}
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					Schedule task = new Schedule();
					task.LoadFormCursor(cur);
					schList.add(task);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * The project test is put straight after WHERE, so both branches begin their condition with
	 * and instead of where.
	 */
	public static int selectWeekSchByProject(ArrayList<Schedule> schList,String firstdate,String seconddate,String proid){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule where project='"+escapeSql(proid)+"'");
		String condition ;
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			condition = " and  ( "+
				"( strftime('%Y-%m-%d',start)<='"+firstdate+"' and strftime('%Y-%m-%d',end)>='"+seconddate+"') "+
				"or (strftime('%Y-%m-%d',start)>='"+firstdate+"' and strftime('%Y-%m-%d',start)<='"+seconddate+"') "+
			" or (strftime('%Y-%m-%d',end)>='"+firstdate+"' and strftime('%Y-%m-%d',end)<='"+seconddate+"') ) "+				 
			" and repeat_type=0 and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")" +
			" and executor_uapid='"+GlobalVar.userinfo.user_id+"' " +
			" order by status asc,end desc ";
		
		}else{

			condition = " and  ( "+
				"( strftime('%Y-%m-%d',start)<='"+firstdate+"' and strftime('%Y-%m-%d',end)>='"+seconddate+"') "+
				"or (strftime('%Y-%m-%d',start)>='"+firstdate+"' and strftime('%Y-%m-%d',start)<='"+seconddate+"') "+
				" or (strftime('%Y-%m-%d',end)>='"+firstdate+"' and strftime('%Y-%m-%d',end)<='"+seconddate+"') )"+
				" and repeat_type=0 and "+
				" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") " +
			  	" and uid is null order by status asc,end desc ";
		}
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {	
					Schedule task = new Schedule();
					task.LoadFormCursor(cur);
					schList.add(task);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * Non-repeating schedules that start or end on date, which here is a full %Y-%m-%d day and not
	 * a month.
	 */
	public static int selectTodaySch(ArrayList<Schedule> schList,String date){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition ;
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			condition = " where "+ 
			   "   ( strftime('%Y-%m-%d',start)='"+date+"' or strftime('%Y-%m-%d',end)='"+date+"') and repeat_type=0 and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")" +
			" and executor_uapid='"+GlobalVar.userinfo.user_id+"' " +
			" order by status asc,end desc ";
		
		}
		else{
			condition = " where "+ 
			   "   ( strftime('%Y-%m-%d',start)='"+date+"' or strftime('%Y-%m-%d',end)='"+date+"') and repeat_type=0 and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") " +
			  " and uid is null order by status asc,end desc ";
		}
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					Schedule task = new Schedule();
					task.LoadFormCursor(cur);
					schList.add(task);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * Project-first version of selectTodaySch; the appended condition starts with and because
	 * WHERE is already in place.
	 */
	public static int selectTodaySchByProject(ArrayList<Schedule> schList,String date,String proid){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule where project='"+escapeSql(proid)+"'");
		String condition ;
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			condition = " and  ( strftime('%Y-%m-%d',start)='"+date+"' or strftime('%Y-%m-%d',end)='"+date+"') and repeat_type=0 and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")" +
			" and executor_uapid='"+GlobalVar.userinfo.user_id+"' " +
			" order by status asc,end desc ";
		
		}else{
			condition = " and ( strftime('%Y-%m-%d',start)='"+date+"' or strftime('%Y-%m-%d',end)='"+date+"') and repeat_type=0 and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") " +
			  " and uid is null order by status asc,end desc ";
		}
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {	
					Schedule task = new Schedule();
					task.LoadFormCursor(cur);
					schList.add(task);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * Repeating schedules that may occur in month date: repeat_end must be in or after that month
	 * and start, not repeat_start as in the day queries, must be in or before it. Rows are loaded
	 * with LoadFormDB.
	 */
	public static int selectRepeatSch(ArrayList<Schedule> schList,String date){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition ;
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			condition = " where  "+ 
			" strftime('%Y-%m',repeat_end)>='"+date+"' and " 
			+" strftime('%Y-%m',start)<='"+date+"' "+ 
			"  and repeat_type<>0 and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")"
			+" and executor_uapid='"+GlobalVar.userinfo.user_id+"' " +
			" order by status asc,end desc ";
		}
		else{
			condition = " where  "+ 
			" strftime('%Y-%m',repeat_end)>='"+date+"' and " 
			+" strftime('%Y-%m',start)<='"+date+"' "+ 
			"  and repeat_type<>0 and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")"
			  +" and uid is null " +
			" order by status asc,end desc ";
		}
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					Schedule task = new Schedule();
					task.LoadFormDB(cur);
					schList.add(task);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * Project-filtered version of selectRepeatSch, with rows loaded through LoadFormCursor.
	 */
	public static int selectRepeatSchByProject(ArrayList<Schedule> schList,String date,String proid){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition ;
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			condition = " where  "+ 
			" strftime('%Y-%m',repeat_end)>='"+date+"' and " 
			+" strftime('%Y-%m',start)<='"+date+"' "+ 
			"  and repeat_type<>0 "+
			"and project='"+escapeSql(proid)+"'"+
			"and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")"
			+" and executor_uapid='"+GlobalVar.userinfo.user_id+"' " +
			" order by status asc,end desc ";
		}
		else{
			condition = " where  "+ 
			" strftime('%Y-%m',repeat_end)>='"+date+"' and " 
			+" strftime('%Y-%m',start)<='"+date+"' "+ 
			"  and repeat_type<>0 "+
			"and project='"+escapeSql(proid)+"'"+
			"and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")"
			  +" and uid is null " +
			" order by status asc,end desc ";
		}
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					Schedule task = new Schedule();
					task.LoadFormCursor(cur);
					schList.add(task);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * Same as UpdateSchedule: a full update by id through the inherited Update.
	 */
	public static int UpdateSch(Schedule sch){
		return getInstance().Update(sch);
	}
	
	/**
	 * Merges a Schedule that has a server sid into the local table. With no local row for that sid
	 * and user, it is inserted under a new GUID id. If the local row has sync_state 0 and the same
	 * version, nothing is written and 0 is returned. Otherwise every listed column is overwritten
	 * from sch and the ExecSQL result is returned.
	 */
	public static int UpdateSchBySid(Schedule sch){
		Schedule sch1 = selectSchBySid(sch);
		int i;
		if(sch1 != null){
			// Both conditions must hold to skip: an equal version alone still overwrites if the
			// local row has sync_state 1, and sync_state 0 alone still overwrites if the versions
			// differ.
			if(sch1.sync_state == 0 && sch1.version == sch.version){
				return 0;
			}
			else{//没有冲突直接更新
				StringBuffer sb = new StringBuffer();
				sb.append("UPDATE tb_schedule SET ");
				sb.append(" name  = '").append(escapeSql(sch.name)).append("' ,");
				sb.append(" start     ='").append(escapeSql(sch.start)).append("',");
				sb.append(" end       ='").append(escapeSql(sch.end)).append("',");
				sb.append(" parent       ='").append(escapeSql(sch.parent)).append("',");
				// isfullday is written as quoted text, which is why selectAllSchByFullday accepts
				// both 'true' and 1.
				sb.append(" isfullday       ='").append(sch.isfullday).append("',");
				sb.append(" remind            ='").append(escapeSql(sch.remind)).append("',");
				sb.append(" descript           ='").append(escapeSql(sch.descript)).append("',");
				// Numeric columns are appended unquoted; text columns are quoted and passed
				// through escapeSql.
				sb.append(" status          = ").append(sch.status).append(",  ");
				sb.append(" interval          = ").append(sch.interval).append(",  ");
				sb.append(" repeat_weekday          = ").append(sch.repeat_weekday).append(",  ");
				sb.append(" repeat_start          = '").append(escapeSql(sch.repeat_start)).append("',  ");
				sb.append(" repeat_end          = '").append(escapeSql(sch.repeat_end)).append("',  ");
				
				sb.append(" repeat_day          = ").append(sch.repeat_day).append(",  ");
				sb.append(" repeat_month          = ").append(sch.repeat_month).append(",  ");
				sb.append(" repeat_week          = ").append(sch.repeat_week).append(",  ");
				
				sb.append(" executor_oapid          = '").append(escapeSql(sch.executor_oapid)).append("',  ");
				sb.append(" executor_uapid          = '").append(escapeSql(sch.executor_uapid)).append("',  ");
				sb.append(" executor_name          = '").append(escapeSql(sch.executor_name)).append("',  ");
				sb.append(" repeat_type          = ").append(sch.repeat_type).append(",  ");
				sb.append(" action          = ").append(sch.action).append(",  ");
				// uid is set only for a logged-in user, as in setContentValues.
				if(null !=  GlobalVar.userinfo && !GlobalVar.userinfo.user_id.equals("")){
					sb.append(" uid          = '").append(GlobalVar.userinfo.user_id).append("',  ");
				}
				sb.append(" version          = ").append(sch.version).append(",  ");
				sb.append(" conflict_state          = ").append(sch.conflict_state).append(",  ");
				
				sb.append(" project          = '").append(escapeSql(sch.project)).append("',  ");
				sb.append(" project_name          = '").append(escapeSql(sch.project_name)).append("',  ");
				sb.append(" sync_state          = ").append(sch.sync_state).append("  ");
				// The update is limited to the matching sid and the current user's uid, the same
				// pair selectSchBySid looked up.
				sb.append(" WHERE sid='").append(escapeSql(sch.sid)).append("' and uid='"+GlobalVar.userinfo.user_id+"' ");
				i = SqliteHelper.ExecSQL(sb.toString());
			}
		}else{
			i = InsertSchedule(sch);
			return i;
		} 
		return i;
	}
	
	/**
	 * Returns the row with sch's sid owned by the current user, or null when there is none. If
	 * several rows match, each one is loaded in turn and only the last is returned.
	 */
	public static Schedule selectSchBySid(Schedule sch){
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition = " where  sid='"+escapeSql(sch.sid)+"' and uid='"+GlobalVar.userinfo.user_id+"' ";
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		Schedule sch1 = null;
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					sch1 = new Schedule();
					sch1.LoadFormCursor(cur);					
					cur.moveToNext();
				}
	        
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		return sch1;
	}
	/**
	 * Deletes every row with this sid, whatever its uid, and returns the ExecSQL result.
	 */
	public static int DelSchBySid(Schedule sch){
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM tb_schedule ");
		sb.append(" WHERE sid='"+escapeSql(sch.sid)+"'");
		return SqliteHelper.ExecSQL(sb.toString());
	}
	/**
	 * Deletes by local id, the GUID set by InsertSchedule.
	 */
	public static int DelSchById(Schedule sch){
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM tb_schedule ");
		sb.append(" WHERE id='"+escapeSql(sch.id)+"'");
		return SqliteHelper.ExecSQL(sb.toString());
	}
	/**
	 * Every schedule assigned to the current user, with no status, date or remind filter. Logged
	 * out, it keeps rows whose executor_uapid is null or empty instead of testing uid.
	 */
	public static int selectAllSch_Byremind(ArrayList<Schedule> taskList){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition ; 
		if(null != GlobalVar.userinfo && !GlobalVar.userinfo.user_id.equals("")){
			condition =  " where executor_uapid='"+GlobalVar.userinfo.user_id+"' ";
		}else{
			condition = " where executor_uapid is null or executor_uapid =''";
		}
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					Schedule task = new Schedule();
					task.LoadFormCursor(cur);
					taskList.add(task);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;	}
	/**
	 * All-day schedules of the current owner, or of no owner when logged out. The two-way
	 * isfullday test matches the value whether it was stored as text or as a number.
	 */
	public static int selectAllSchByFullday(ArrayList<Schedule> taskList){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition ; 
		if(null != GlobalVar.userinfo && !GlobalVar.userinfo.user_id.equals("")){
			condition =  " where  uid='"+GlobalVar.userinfo.user_id+"' ";
		}
		else{
			condition =  " where   uid is null ";
		}
		sb.append(condition);
		// The base condition ends with a space, so this clause joins onto it directly.
		sb.append(" and ( isfullday = 'true' or isfullday = 1) ");
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					Schedule task = new Schedule();
					task.LoadFormCursor(cur);
					taskList.add(task);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * Rows with sync_state 0, the value the local edit methods here write, limited to the current
	 * owner or to rows with no owner.
	 */
	public static int selectAllSch(ArrayList<Schedule> taskList){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition ;
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			condition = " where  sync_state=0  and uid='"+GlobalVar.userinfo.user_id+"' ";
		}else{
			condition = " where  sync_state=0  and uid is null ";
		}
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					Schedule task = new Schedule();
					task.LoadFormCursor(cur);
					taskList.add(task);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * Same as selectAllSch with a project filter; the base condition ends in a space, so the and
	 * clause joins onto it.
	 */
	public static int selectAllSchByProject(ArrayList<Schedule> taskList,String proid){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition ;
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			condition = " where  sync_state=0  and uid='"+GlobalVar.userinfo.user_id+"' ";
		}else{
			condition = " where  sync_state=0  and uid is null ";
		}
		sb.append(condition);
		sb.append("and project='"+escapeSql(proid)+"'");
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {	
					Schedule task = new Schedule();
					task.LoadFormCursor(cur);
					taskList.add(task);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * Every row saved with no owner, whatever its sync_state or status.
	 */
	public static int selectAllSchByNoUid(ArrayList<Schedule> taskList){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition = " where uid is null ";
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {	
					Schedule task = new Schedule();
					task.LoadFormCursor(cur);
					taskList.add(task);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * Builds a search from the Search flags inside a group opened with 1=1, so each clause can
	 * start with and or or. When isSameTime is set, every chosen clause is joined with and.
	 * Otherwise the first chosen clause is joined with and and each later one with or. For
	 * example, with isMark, isTitle and start all set, the group reads 1=1 and descript-match or
	 * name-match or start-match, which matches a row if any one clause matches. The group is
	 * closed before the user filter, so that filter applies to every match.
	 */
	public static int selectSchBySearch(Search search,ArrayList<Schedule> schList){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		sb.append(" where  ( 1=1    ") ;
		boolean begin = true;
		if(search.isSameTime){
			if(search.isMark && ! search.content.equals("")){
				// A % typed by the user is rewritten as /% and the LIKE is given ESCAPE '/', so it
				// matches a literal percent sign instead of acting as a wildcard.
				if( search.content.indexOf("%") >= 0){
					String content = search.content.replace("%", "/%");
					sb.append(" and descript  like '%"+escapeSql(content)+"%' ESCAPE'/' ");
				}else{
					sb.append(" and descript  like '%"+escapeSql(search.content)+"%' ");
				}
			}
			if(search.isTitle && ! search.content.equals("")){
				if( search.content.indexOf("%") >= 0){
					String content = search.content.replace("%", "/%");
					sb.append(" and name  like '%"+escapeSql(content)+"%' ESCAPE'/' ");
				}else{
					sb.append(" and name  like '%"+escapeSql(search.content)+"%' ");
				}
			}
			// start is matched as a prefix, so a value holding only a day or month part finds
			// every start time within it.
			if(search.start != null && ! search.start.equals("")){
				sb.append(" and start like '"+escapeSql(search.start)+"%' ");
			}
		}
		if(!search.isSameTime ){
			if(search.isMark && ! search.content.equals("")){
				if( search.content.indexOf("%") >= 0){
					String content = search.content.replace("%", "/%");
					sb.append(" and descript  like '%"+escapeSql(content)+"%' ESCAPE'/' ");
				}else{
					sb.append(" and descript  like '%"+escapeSql(search.content)+"%' ");
				}
				// Records that a clause has been added, so later clauses in this branch are joined
				// with or.
				begin = false;
			}
			if(search.isTitle && ! search.content.equals("")){
				if(begin){
					if( search.content.indexOf("%") >= 0){
						String content = search.content.replace("%", "/%");
						sb.append(" and name  like '%"+escapeSql(content)+"%' ESCAPE'/' ");
					}else{
						sb.append(" and name  like '%"+escapeSql(search.content)+"%' ");
					}
					begin = false;
				}else{
					if( search.content.indexOf("%") >= 0){
						String content = search.content.replace("%", "/%");
						sb.append(" or name  like '%"+escapeSql(content)+"%' ESCAPE'/' ");
					}else{
						sb.append(" or name  like '%"+escapeSql(search.content)+"%' ");
					}
				}
			}
			if(search.start != null && ! search.start.equals("")){
				if(begin){
					sb.append(" and start like '"+escapeSql(search.start)+"%' ");
				}else{
					sb.append(" or start like '"+escapeSql(search.start)+"%' ");
				}
			}
		}
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			// group by id leaves one result row for each id.
			sb.append(" ) and executor_uapid='"+GlobalVar.userinfo.user_id+"' group by id order by status asc,end desc ");
		}
		else{
			sb.append(" ) and uid is null group by id order by status asc,end desc ");
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					Schedule task = new Schedule();
					task.LoadFormCursor(cur);
					schList.add(task);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}
	/**
	 * Loads the row with sch's id into sch itself and returns true, or returns false and leaves
	 * sch untouched when no row matches. If several rows matched, the last one's values would
	 * remain.
	 */
	public static boolean selectSchById(Schedule sch){
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition = " where  id='"+escapeSql(sch.id)+"'  " ;
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		
		try {
			if(cur != null && cur.getCount() != 0){
				if(cur != null && cur.getCount() > 0){
					cur.moveToFirst();
					while (!cur.isAfterLast()) {					
						sch.LoadFormCursor(cur);					
						cur.moveToNext();
					}
				}
			}else{
				return false;
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		return true;
	}
	/**
	 * Returns the schedule with sch's id only if it is in NORMAL status, has a remind value that
	 * is not empty or '[]', and has is_remind other than 2; otherwise it returns null. Ownership
	 * is checked against the user argument, not GlobalVar.userinfo.
	 */
	public static Schedule selectSchByIdByRemind(Schedule sch,UserInfo user){
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		// The id is put in through String.format's %s, not through escapeSql.
		sb.append(String.format("  where    id='%s' and status = "+Const.STATUS.NORMAL+
				" and remind is not null  and is_remind<>2 and remind<>'' and remind<>'[]'",sch.id)); 
		if(null != user && ! user.user_id.equals("")){
			sb.append("  and executor_uapid='"+user.user_id+"' ");
		}else{
			sb.append("  and uid is null ");
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		Schedule task = null;
		try {
			if(cur != null && cur.getCount() > 0){
				task = new Schedule();
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					task.LoadFormCursor(cur);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return task;
	}
	/**
	 * Returns the stored is_remind for sch's id. With no matching row, it returns the is_remind of
	 * a freshly constructed Schedule.
	 */
	public static int SelectSchRemind(Schedule sch){
		StringBuffer sb = new StringBuffer();
		Schedule sd = new Schedule();
		sb.append("SELECT * from tb_schedule");
		sb.append(" WHERE id='").append(escapeSql(sch.id)).append("' ");
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					sd.LoadFormCursor(cur);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return sd.is_remind;
	}
	/**
	 * Changes only start and sets sync_state back to 0, so the row shows up again in selectAllSch.
	 */
	public static int UpdateSchByStart(Schedule sch){
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE tb_schedule SET ");
		sb.append(" start  = '").append(escapeSql(sch.start)).append("',sync_state=0 ");
		sb.append(" WHERE id='").append(escapeSql(sch.id)).append("' ");
		return SqliteHelper.ExecSQL(sb.toString());
	}
	/**
	 * Changes only is_remind and leaves sync_state as it is.
	 */
	public static int UpdateSchByRemind(Schedule sch){
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE tb_schedule SET ");
		sb.append(" is_remind  = ").append(sch.is_remind).append(" ");
		sb.append(" WHERE id='").append(escapeSql(sch.id)).append("' ");
		return SqliteHelper.ExecSQL(sb.toString());
	}
	/**
	 * Replaces the remind value and is_remind, and sets sync_state to 0 so the change counts as a
	 * local edit.
	 */
	public static int UpdateSchSetRemind(Schedule sch){
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE tb_schedule SET ");
		sb.append(" remind  = '").append(escapeSql(sch.remind)).append("', ");
		sb.append(" is_remind  = ").append(sch.is_remind).append(", ");
		sb.append(" sync_state  = ").append(0).append(" ");
		sb.append(" WHERE id='").append(escapeSql(sch.id)).append("' ");
		return SqliteHelper.ExecSQL(sb.toString());
	}	
	/**
	 * Records the server sid and version for a local id and sets sync_state to 1, which makes
	 * UpdateSchBySid overwrite this row on a later merge even when the versions match.
	 */
	public static int UpdateSchSetRemindBySyn(Schedule sch){
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE tb_schedule SET ");
		sb.append(" sid  = '").append(escapeSql(sch.sid)).append("',");
		sb.append(" version  = ").append(sch.version).append(" ,");
		sb.append(" sync_state  = ").append(1).append(" ");
		sb.append(" WHERE id='").append(escapeSql(sch.id)).append("' ");
		return SqliteHelper.ExecSQL(sb.toString());
	}	
	/**
	 * Non-repeating schedules starting in month date (%Y-%m) whose reminder is set but has
	 * is_remind 0, limited to NORMAL or FINISH status and to the current user. Unlike the view
	 * queries, no order is given.
	 */
	public static int selectRemindSch(ArrayList<Schedule> schList,String date){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition ;
		// A remind value counts as set only if it is not null, not empty and not '[]'; is_remind 0
		// keeps only rows not yet flagged.
		condition = "where remind is not null  and is_remind=0 and remind<>'' and remind<>'[]' ";
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			condition += 
			   " and    ( strftime('%Y-%m',start)='"+date+"' ) and repeat_type=0 and "+
				" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")" +
				" and executor_uapid='"+GlobalVar.userinfo.user_id+"'   ";
		}
		else{
			condition += 
			"   and  ( strftime('%Y-%m',start)='"+date+"' ) and repeat_type=0 and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") " +
			" and uid is null  " ;
		}
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
	      try {
				if(cur != null && cur.getCount() > 0){
		      		cur.moveToFirst();
		      		while (!cur.isAfterLast()) {
						Schedule task = new Schedule();
						task.LoadFormCursor(cur);
						schList.add(task);
						cur.moveToNext();
		      		}
					
				}
		        
			}finally{
				PubFun.CloseCursor(cur);
			}
		return ireturn;
	}
	
	/**
	 * Repeating schedules with pending reminders whose repeat_end is in or after month date and
	 * whose start is in or before it, sorted by status and then by end, latest first.
	 */
	public static int selectRemindRepeatSch(ArrayList<Schedule> schList,String date){
		int ireturn = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schedule ");
		String condition ;
		condition = "where remind is not null  and is_remind=0 and remind<>'' and remind<>'[]' ";
		if(null != GlobalVar.userinfo &&   ! GlobalVar.userinfo.user_id.equals("")){
			condition += 
			" and   strftime('%Y-%m',repeat_end)>='"+date+"' and " 
			+" strftime('%Y-%m',start)<='"+date+"' "+ 
			"  and repeat_type<>0 and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")"
			+" and executor_uapid='"+GlobalVar.userinfo.user_id+"' " +
			" order by status asc,end desc ";
		}
		else{
			condition += 
			" and   strftime('%Y-%m',repeat_end)>='"+date+"' and " 
			+" strftime('%Y-%m',start)<='"+date+"' "+ 
			"  and repeat_type<>0 and "+
			" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")"
			  +" and uid is null " +
			" order by status asc,end desc ";
		}
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (!cur.isAfterLast()) {					
					Schedule task = new Schedule();
					task.LoadFormCursor(cur);	
					schList.add(task);
					cur.moveToNext();
				}
				
			}
	        
		}finally{
			PubFun.CloseCursor(cur);
		}
		return ireturn;
	}

}
