/*
 * Stores and queries reminder-schedule rows of the tb_schremind table in the configuration
 * database. A singleton, created on the first getInstance call, gives the inherited Insert and
 * Update their table name, key column and column mapping. Every other method is static: it builds
 * SQL text and runs it through SqliteHelper. Most queries scope rows by GlobalVar.userinfo: a
 * logged-in user matches on executor_uapid or uid, while a missing user or empty user_id falls
 * back to rows whose uid is null. The list-filling selects append one object per row to a caller's
 * list and return 0, and the sync helpers tie local rows to server rows through sid, version and
 * sync_state.
 */
package com.nd.android.todo.atomoperation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.nd.android.common.PubFun;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.dbreposit.CfgDBHelper;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.NDBaseClass;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Schremind;
import com.nd.android.todo.entity.Search;
import com.nd.android.todo.entity.UserInfo;

import java.util.ArrayList;

/**
 *定时 
 *
 */
public class OperSchremind extends OperBaseClass {
	/**
	 * The one shared instance, typed as the interface so callers reach the inherited Insert and
	 * Update through it.
	 */
	private static IAtomInterface mAtom=null;//单实例

	/**
	 * Private, so the only instance is the one getInstance creates; it sets the table, the key
	 * column and the configuration database helper used by the inherited operations.
	 */
	private OperSchremind() {
		super();
		TABLE_NAME="tb_schremind";
		KEY_NAME="id";
		mDBHelper=CfgDBHelper.getInstance();
	}
	/**
	 * Builds the instance on the first call and hands back the same object on every later call.
	 */
	public static IAtomInterface getInstance()
	{
		if (mAtom==null)
		{
			mAtom=new OperSchremind();
		}
		return mAtom;
	}
	
	/**
	 * Turns a value into a SQL literal for the hand-built statements. Null becomes the bare
	 * keyword NULL. Anything else goes through String.valueOf and sqlEscapeString, which wraps it
	 * in single quotes and doubles inner quotes, so it's becomes 'it''s' and the number 3 becomes
	 * '3'.
	 */
	private static String sqlText(Object value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * Maps the Schremind fields to their columns for the inherited Insert and Update. sid and
	 * create_time are put only when non-empty, so a blank value leaves those columns out of the
	 * values instead of writing an empty string.
	 */
	@Override
	protected void setContentValues(NDBaseClass obj, ContentValues cv) {
		Schremind aiObj = (Schremind)obj;
		cv.put("id", aiObj.id);
		if (!TextUtils.isEmpty(aiObj.sid))
		    cv.put("sid", aiObj.sid);
		cv.put("name", aiObj.name);
		if (!TextUtils.isEmpty(aiObj.create_time))
		    cv.put("create_time", aiObj.create_time);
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
		// uid is put only for a logged-in user with a non-empty user_id, and is otherwise left out
		// of the values. The anonymous queries in this class select rows with uid is null.
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			cv.put("uid", GlobalVar.userinfo.user_id);
		}
		cv.put("action", aiObj.action);
		cv.put("conflict_state", aiObj.conflict_state);
		cv.put("is_remind", aiObj.is_remind);
		cv.put("isfullday", aiObj.isfullday);
		cv.put("repeat_type", aiObj.repeat_type);
		cv.put("interval", aiObj.interval);
		cv.put("status", aiObj.status);
		cv.put("sync_state", aiObj.sync_state);
		cv.put("repeat_week", aiObj.repeat_week);
		cv.put("repeat_day", aiObj.repeat_day);
		cv.put("repeat_month", aiObj.repeat_month);
		cv.put("repeat_weekday", aiObj.repeat_weekday);
		cv.put("project", aiObj.project);
		cv.put("project_name", aiObj.project_name);
		cv.put("version", aiObj.version);
	}

	/**
	 * Gives the row a fresh GUID before inserting, which overwrites any id the caller set and
	 * leaves the new id on the passed object. It returns whatever the inherited Insert returns.
	 */
	public static int InsertSchremind(Schremind sch)
	{
		int iRet=0;
		StringBuffer sbsql = new StringBuffer();
		sch.id=PubFun.GetGUID();
		iRet=((IAtomInterface)OperSchremind.getInstance()).Insert(sch);
		return iRet;
	}
	
	/**
	 * Delegates to the singleton's inherited Update and returns its result.
	 */
	public static int UpdateSchremind(Schremind sch)
	{
		int iRet;
		iRet=((IAtomInterface)OperSchremind.getInstance()).Update(sch);
		return iRet;
	}
	
	//查询当日定时（按开始时间升序）
	public static int selectTodaySchForStartAsc(ArrayList<Schedule> schList,String date,String day)
	{
		// Collects one day's entries as Schedule objects. It takes non-repeating rows (repeat_type
		// 0) whose start or end falls on day, plus repeating rows whose repeat window spans the
		// month in date. day must be YYYY-MM-DD and date YYYY-MM, because both are compared as
		// text against strftime output. It always returns 0, and results are appended to schList.
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		String condition="";
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			// A row repeating from month M1 through M2 is included when M1 <= date <= M2 in
			// YYYY-MM text order, whatever its weekday or day settings.
			condition=" where    ((( strftime('%Y-%m-%d',start)='"+day+"' or strftime('%Y-%m-%d',end)='"+day+"') and repeat_type=0) or ((strftime('%Y-%m',repeat_end)>='"+date+"' and  strftime('%Y-%m',repeat_start)<='"+date+"'   and repeat_type<>0))) ";
			// For a logged-in user, only rows whose executor is that user and whose status is
			// NORMAL or FINISH. Lower status values come first, then rows sort by the hour and
			// minute of start alone, so times from different days interleave by clock time.
			condition+=" and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and executor_uapid='"+GlobalVar.userinfo.user_id+"'  order by status asc,strftime('%H:%M',start) asc";
		}else
		{
			condition=" where    ((( strftime('%Y-%m-%d',start)='"+day+"' or strftime('%Y-%m-%d',end)='"+day+"') and repeat_type=0 ) or ((strftime('%Y-%m',repeat_end)>='"+date+"' and  strftime('%Y-%m',repeat_start)<='"+date+"'   and repeat_type<>0) )) ";
			// With no user, the same filters apply but only rows without a uid are taken.
			condition+=" and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and uid is null order by status asc,strftime('%H:%M',start) asc ";
		}
		
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			// A null cursor or an empty result leaves schList untouched. The finally closes the
			// cursor even if loading throws partway, and rows already added stay in the list.
			if(cur != null)
			{
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schedule task=new Schedule();
						task.LoadFormCursor(cur);
						// Flags each Schedule built here as loaded from tb_schremind.
						task.isschremind=true;
						schList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	//查询当日项目定时(按照时间升序)
	public static int selectTodaySchForStartAscByProject(ArrayList<Schremind> schList,String date,String day,String proid)
	{
		// Same day and repeat filter as selectTodaySchForStartAsc, restricted to project proid,
		// returning Schremind objects with no flag set. Always returns 0.
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		String condition="";
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			condition=" where    ((( strftime('%Y-%m-%d',start)='"+day+"' or strftime('%Y-%m-%d',end)='"+day+"') and repeat_type=0) or ((strftime('%Y-%m',repeat_end)>='"+date+"' and  strftime('%Y-%m',repeat_start)<='"+date+"'   and repeat_type<>0))) ";
			condition+=" and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and project='"+proid+"'";
			condition+="and executor_uapid='"+GlobalVar.userinfo.user_id+"'  order by status asc,strftime('%H:%M',start) asc";
		}else
		{
			condition=" where    ((( strftime('%Y-%m-%d',start)='"+day+"' or strftime('%Y-%m-%d',end)='"+day+"') and repeat_type=0 ) or ((strftime('%Y-%m',repeat_end)>='"+date+"' and  strftime('%Y-%m',repeat_start)<='"+date+"'   and repeat_type<>0) )) ";
			condition+=" and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and project='"+proid+"'";
			condition+="and uid is null order by status asc,strftime('%H:%M',start) asc ";
		}
		
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null)
			{
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schremind task=new Schremind();
						task.LoadFormCursor(cur);
						schList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	//查询月份定时
	public static int selectSch(ArrayList<Schedule> schList,String date)
	{
		// Lists non-repeating rows whose start or end month equals date (YYYY-MM) as flagged
		// Schedule objects, newest end first within each status. Always returns 0.
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		String condition="";
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			condition=" where    ( strftime('%Y-%m',start)='"+date+"' or strftime('%Y-%m',end)='"+date+"') and repeat_type=0 ";
			condition+=" and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and executor_uapid='"+GlobalVar.userinfo.user_id+"'  order by status asc,end desc ";
		}else
		{
			condition=" where    ( strftime('%Y-%m',start)='"+date+"' or strftime('%Y-%m',end)='"+date+"') and repeat_type=0 ";
			condition+=" and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") ";
			condition+=" and uid is null order by status asc,end desc ";
		}
		
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null)
			{
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schedule task=new Schedule();
						// Rows here are read with LoadFormDB, not the LoadFormCursor used by the
						// day query.
						task.LoadFormDB(cur);
						task.isschremind=true;
						schList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	//查询月份项目定时
	public static int selectSchByProject(ArrayList<Schremind> schList,String date,String proid)
	{
		// Monthly view of non-repeating rows restricted to project proid, returned as Schremind
		// objects. Always returns 0.
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		String condition="";
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			condition=" where    ( strftime('%Y-%m',start)='"+date+"' or strftime('%Y-%m',end)='"+date+"') and repeat_type=0 ";
			condition+="and project='"+proid+"'";
			condition+="and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and executor_uapid='"+GlobalVar.userinfo.user_id+"'  order by status asc,end desc ";
		}else
		{
			condition=" where    ( strftime('%Y-%m',start)='"+date+"' or strftime('%Y-%m',end)='"+date+"') and repeat_type=0 ";
			condition+="and project='"+proid+"'";
			condition+=" and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") ";
			condition+=" and uid is null order by status asc,end desc ";
		}
		
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null)
			{
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schremind task=new Schremind();
						task.LoadFormCursor(cur);
						schList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	//查询一周定时
	public static int selectWeekSch(ArrayList<Schremind> schList,String firstdate,String seconddate)
	{
		// Non-repeating rows whose start..end span overlaps the inclusive range
		// firstdate..seconddate, both YYYY-MM-DD. A row matches if it covers the whole range,
		// starts inside it, or ends inside it. For a range D1..D7: a row D3..D9 matches by start,
		// a row ending on D2 matches by end, and a row from before D1 to after D7 matches the
		// first test.
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		String condition="";
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			condition=" where   ( ( strftime('%Y-%m-%d',start)<='"+firstdate+"' and strftime('%Y-%m-%d',end)>='"+seconddate+"') or (strftime('%Y-%m-%d',start)>='"+firstdate+"' and strftime('%Y-%m-%d',start)<='"+seconddate+"')  or (strftime('%Y-%m-%d',end)>='"+firstdate+"' and strftime('%Y-%m-%d',end)<='"+seconddate+"') ) ";
			condition+=" and repeat_type=0 and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and executor_uapid='"+GlobalVar.userinfo.user_id+"'  order by status asc,end desc ";
		}else
		{
			condition=" where   ( ( strftime('%Y-%m-%d',start)<='"+firstdate+"' and strftime('%Y-%m-%d',end)>='"+seconddate+"') or (strftime('%Y-%m-%d',start)>='"+firstdate+"' and strftime('%Y-%m-%d',start)<='"+seconddate+"')  or (strftime('%Y-%m-%d',end)>='"+firstdate+"' and strftime('%Y-%m-%d',end)<='"+seconddate+"') )  ";
			condition+="and repeat_type=0 and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") ";
			condition+=" and uid is null order by status asc,end desc ";
		}
		
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null)
			{
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schremind task=new Schremind();
						task.LoadFormCursor(cur);
						schList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	//查询一周分项目定时
	public static int selectWeekSchByProject(ArrayList<Schremind> schList,String firstdate,String seconddate,String proid)
	{
		// Same overlap test as selectWeekSch. The project clause comes first, right after where,
		// so the date condition text starts with and.
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		sb.append("where project='"+proid+"'");
		String condition="";
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			condition=" and  ( ( strftime('%Y-%m-%d',start)<='"+firstdate+"' and strftime('%Y-%m-%d',end)>='"+seconddate+"') or (strftime('%Y-%m-%d',start)>='"+firstdate+"' and strftime('%Y-%m-%d',start)<='"+seconddate+"')  or (strftime('%Y-%m-%d',end)>='"+firstdate+"' and strftime('%Y-%m-%d',end)<='"+seconddate+"') ) ";
			condition+="and repeat_type=0 and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and executor_uapid='"+GlobalVar.userinfo.user_id+"'  order by status asc,end desc ";
		}else
		{
			condition=" and  ( ( strftime('%Y-%m-%d',start)<='"+firstdate+"' and strftime('%Y-%m-%d',end)>='"+seconddate+"') or (strftime('%Y-%m-%d',start)>='"+firstdate+"' and strftime('%Y-%m-%d',start)<='"+seconddate+"')  or (strftime('%Y-%m-%d',end)>='"+firstdate+"' and strftime('%Y-%m-%d',end)<='"+seconddate+"') ) ";
			condition+="and repeat_type=0 and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") ";
			condition+=" and uid is null order by status asc,end desc ";
		}
		
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null)
			{
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schremind task=new Schremind();
						task.LoadFormCursor(cur);
						schList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	//查询当日日程
	public static int selectTodaySch(ArrayList<Schremind> schList,String date)
	{
		// Non-repeating rows that start or end on date (YYYY-MM-DD). Unlike
		// selectTodaySchForStartAsc it takes no repeating rows, and it orders by end descending.
		// Always returns 0.
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		String condition="";
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			condition=" where    ( strftime('%Y-%m-%d',start)='"+date+"' or strftime('%Y-%m-%d',end)='"+date+"') and repeat_type=0 ";
			condition+="and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and executor_uapid='"+GlobalVar.userinfo.user_id+"'  order by status asc,end desc ";
		}else
		{
			condition=" where    ( strftime('%Y-%m-%d',start)='"+date+"' or strftime('%Y-%m-%d',end)='"+date+"') and repeat_type=0 ";
			condition+=" and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") ";
			condition+=" and uid is null order by status asc,end desc ";
		}
		
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null)
			{
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schremind task=new Schremind();
						task.LoadFormCursor(cur);
						schList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	//查询当日项目的日程
	public static int selectTodaySchByProject(ArrayList<Schremind> schList,String date,String proid)
	{
		// selectTodaySch limited to project proid, with project as the leading where clause.
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		sb.append("where project='"+proid+"'");
		String condition="";
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			condition=" and  ( strftime('%Y-%m-%d',start)='"+date+"' or strftime('%Y-%m-%d',end)='"+date+"') and repeat_type=0 ";
			condition+="and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and executor_uapid='"+GlobalVar.userinfo.user_id+"'  order by status asc,end desc ";
		}else
		{
			condition=" and ( strftime('%Y-%m-%d',start)='"+date+"' or strftime('%Y-%m-%d',end)='"+date+"') and repeat_type=0 ";
			condition+=" and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") ";
			condition+=" and uid is null order by status asc,end desc ";
		}
		
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null)
			{
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schremind task=new Schremind();
						task.LoadFormCursor(cur);
						schList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	//查询重复定时日程
	public static int selectRepeatSch(ArrayList<Schedule> schList,String date)
	{
		// Repeating rows (repeat_type not 0) active in month date: repeat_end's month is not
		// before date and start's month is not after it. The lower bound checks start here, where
		// the day queries use repeat_start. Rows come back as flagged Schedule objects read
		// through LoadFormDB.
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		String condition="";
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			condition=" where   strftime('%Y-%m',repeat_end)>='"+date+"' and  strftime('%Y-%m',start)<='"+date+"'   and repeat_type<>0 ";
			condition+="and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and executor_uapid='"+GlobalVar.userinfo.user_id+"'  order by status asc,end desc ";
		}else
		{
			condition=" where   strftime('%Y-%m',repeat_end)>='"+date+"' and  strftime('%Y-%m',start)<='"+date+"'   and repeat_type<>0 ";
			condition+=" and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and uid is null  order by status asc,end desc ";
		}
		
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null)
			{
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schedule task=new Schedule();
						task.LoadFormDB(cur);
						task.isschremind=true;
						schList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	//查询重复定时分项目日程
	public static int selectRepeatSchByProject(ArrayList<Schremind> schList,String date,String proid)
	{
		// Repeating rows for project proid using the same month test, returned as Schremind
		// objects. Always returns 0.
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		String condition="";
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			condition=" where   strftime('%Y-%m',repeat_end)>='"+date+"' and  strftime('%Y-%m',start)<='"+date+"'   and repeat_type<>0 ";
			condition+="and project='"+proid+"'";
			condition+="and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and executor_uapid='"+GlobalVar.userinfo.user_id+"'  order by status asc,end desc ";
		}else
		{
			condition=" where   strftime('%Y-%m',repeat_end)>='"+date+"' and  strftime('%Y-%m',start)<='"+date+"'   and repeat_type<>0 ";
			condition+="and project='"+proid+"'";
			condition+="and  ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and uid is null  order by status asc,end desc ";
		}
		
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null)
			{
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schremind task=new Schremind();
						task.LoadFormCursor(cur);
						schList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	/**
	 * Same as UpdateSchremind: delegates to the inherited Update and returns its result.
	 */
	public static int UpdateSch(Schremind sch)
	{
		int iRet;
		iRet=((IAtomInterface)OperSchremind.getInstance()).Update(sch);
		return iRet;
	}
	
	//通过sid同步修改，本地不存在时插入
		public static int UpdateSchBySid(Schremind sch)
		{
			// Applies a server copy. It looks up the current user's local row with the same sid.
			// If there is none, the copy is inserted under a new local id. If one exists, it is
			// overwritten only when its sync_state is not 0 or its version differs from
			// sch.version. A local row with sync_state 0 and the same version is kept, and 0 is
			// returned.
			int iRet=0;
			Schremind sch_old=null;
			sch_old=selectSchBySid(sch);
	        if (sch_old != null){
	            if(sch_old.sync_state != 0 || sch_old.version != sch.version){
	            	StringBuffer sb = new StringBuffer();
					// Only the listed columns are rewritten. id, sid, create_time, the reportor
					// columns and is_remind keep their local values.
					sb.append("UPDATE tb_schremind SET ");
					sb.append(" name  = ").append(sqlText(sch.name)).append(" ,");
					sb.append(" start     =").append(sqlText(sch.start)).append(",");
					sb.append(" end       =").append(sqlText(sch.end)).append(",");
					sb.append(" parent       =").append(sqlText(sch.parent)).append(",");
					sb.append(" isfullday       =").append(sqlText(sch.isfullday)).append(",");
					sb.append(" remind            =").append(sqlText(sch.remind)).append(",");
					sb.append(" descript           =").append(sqlText(sch.descript)).append(",");
					// Numeric fields are appended as bare numbers, while text fields go through
					// sqlText so null becomes NULL.
					sb.append(" status          = ").append(sch.status).append(",  ");
					sb.append(" interval          = ").append(sch.interval).append(",  ");
					sb.append(" repeat_weekday          = ").append(sch.repeat_weekday).append(",  ");
					sb.append(" repeat_start          = ").append(sqlText(sch.repeat_start)).append(",  ");
					sb.append(" repeat_end          = ").append(sqlText(sch.repeat_end)).append(",  ");
					sb.append(" repeat_day          = ").append(sch.repeat_day).append(",  ");
					sb.append(" repeat_month          = ").append(sch.repeat_month).append(",  ");
					sb.append(" repeat_week          = ").append(sch.repeat_week).append(",  ");
					sb.append(" executor_oapid          = ").append(sqlText(sch.executor_oapid)).append(",  ");
					sb.append(" executor_uapid          = ").append(sqlText(sch.executor_uapid)).append(",  ");
					sb.append(" executor_name          = ").append(sqlText(sch.executor_name)).append(",  ");
					sb.append(" repeat_type          = ").append(sch.repeat_type).append(",  ");
					sb.append(" action          = ").append(sch.action).append(",  ");
					if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
					{
						sb.append(" uid          = ").append(sqlText(GlobalVar.userinfo.user_id)).append(",  ");
					}
					
					sb.append(" version          = ").append(sch.version).append(",  ");
					sb.append(" conflict_state          = ").append(sch.conflict_state).append(",  ");
					sb.append(" project          = ").append(sqlText(sch.project)).append(",  ");
					sb.append(" project_name          = ").append(sqlText(sch.project_name)).append(",  ");
					// The last assignment has no trailing comma, so a new column must be added
					// before it or bring its own comma.
					sb.append(" sync_state          = ").append(sch.sync_state).append("  ");
					// Matches on the same sid and uid pair that selectSchBySid used.
					// GlobalVar.userinfo is dereferenced here, so this branch needs a user set.
					sb.append(" WHERE sid=").append(sqlText(sch.sid)).append(" and uid="+sqlText(GlobalVar.userinfo.user_id)+" ");
					iRet=SqliteHelper.ExecSQL(sb.toString());
	            }	           
	        }else{
	        	// InsertSchremind replaces sch.id with a new GUID. The server sid stays on the
	        	// object, and setContentValues writes it when non-empty.
	        	iRet=InsertSchremind(sch);
	        }
			return iRet;
		}
		
		//通过sid查询定时
		public static Schremind selectSchBySid(Schremind sch)
		{
			// Finds the row with sch.sid for the current user and returns it, or null when none
			// exists. With several matches each row replaces sch1, so the last row read wins.
			// GlobalVar.userinfo must be non-null, since its user_id is read without a check.
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT * from tb_schremind ");
			String condition="";
			condition=" where  sid="+sqlText(sch.sid)+" and uid="+sqlText(GlobalVar.userinfo.user_id)+" ";
			
			
			sb.append(condition);
			Schremind sch1=null;
			Cursor cur = SqliteHelper.QuerySql(sb.toString());
			try{
				if(cur != null)
				{
					if (cur.getCount()>0)
					{
						cur.moveToFirst();
						while(!cur.isAfterLast())
						{
							sch1=new Schremind();
							sch1.LoadFormCursor(cur);
							cur.moveToNext();
						}
					}
				}
			}finally{
				PubFun.CloseCursor(cur);
			}
			
			return sch1;
		}
		
		
		//通过sid删除定时
		public static int DelSchBySid(Schremind sch)
		{
			// Deletes every row with that sid, whatever its uid, and returns ExecSQL's result.
			int iRet;
			StringBuffer sbsql = new StringBuffer();
			sbsql.append("DELETE FROM tb_schremind ");
			sbsql.append(" WHERE sid="+sqlText(sch.sid));			
			iRet=SqliteHelper.ExecSQL(sbsql.toString());
			return iRet;
		}
		
		//通过id删除定时
		public static int DelSchById(Schremind sch)
		{
			// Deletes the single row keyed by the local id and returns ExecSQL's result.
			int iRet;
			StringBuffer sbsql = new StringBuffer();
			sbsql.append("DELETE FROM tb_schremind ");
			sbsql.append(" WHERE id='"+sch.id+"'");			
			iRet=SqliteHelper.ExecSQL(sbsql.toString());
			return iRet;
		}
		
		//查找所有任务项
		public static int selectAllSch_Byremind(ArrayList<Schremind> taskList)
		{
			// Every row whose executor is the current user, regardless of status, date or sync
			// state. With no user it takes rows whose executor_uapid is null or empty, not rows
			// without a uid as most queries here do. Always returns 0.
			int ireturn=0;
			
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT * from tb_schremind ");
			String condition="";
			if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
			{
				condition=" where executor_uapid='"+GlobalVar.userinfo.user_id+"' ";
			}else
			{
				condition=" where executor_uapid is null or executor_uapid =''";
			}
			
			
			sb.append(condition);
			Cursor cur = SqliteHelper.QuerySql(sb.toString());
			try{
				if(cur != null)
				{
					if (cur.getCount()>0)
					{
						cur.moveToFirst();
						while(!cur.isAfterLast())
						{
							Schremind task=new Schremind();
							task.LoadFormCursor(cur);
							taskList.add(task);
							cur.moveToNext();
						}
					}
				}
			}finally{
				PubFun.CloseCursor(cur);
			}
			
			return ireturn;
		}
		
		
	//查找所有未同步任务项
	public static int selectAllSch(ArrayList<Schremind> taskList)
	{
		// Rows still at sync_state 0, owned through uid by the current user, or without a uid when
		// nobody is logged in. UpdateSchSetRemind puts rows into this set, and
		// UpdateSchSetRemindBySyn takes them out. Always returns 0.
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		String condition="";
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			condition=" where  sync_state=0  and uid='"+GlobalVar.userinfo.user_id+"' ";
		}else
		{
			condition=" where  sync_state=0  and uid is null ";
		}
		
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null)
			{
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schremind task=new Schremind();
						task.LoadFormCursor(cur);
						taskList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	//查找每个项目所有未同步任务项
	public static int selectAllSchByProject(ArrayList<Schremind> taskList,String proid)
	{
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		String condition="";
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			condition=" where  sync_state=0  and uid='"+GlobalVar.userinfo.user_id+"' ";
		}else
		{
			condition=" where  sync_state=0  and uid is null ";
		}
		sb.append(condition);
		// Appended after the user condition. Both branches end in a space, so the and joins
		// correctly.
		sb.append("and project='"+proid+"'");		
		
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null)
			{
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schremind task=new Schremind();
						task.LoadFormCursor(cur);
						taskList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	//查找没有uid的定时
	public static int selectAllSchByNoUid(ArrayList<Schremind> taskList)
	{
		// All rows saved without a uid, ignoring sync state, status and the current user. Always
		// returns 0.
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		String condition="";
		condition=" where uid is null ";
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null)
			{
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schremind task=new Schremind();
						task.LoadFormCursor(cur);
						taskList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	//按搜索条件查找定时
	public static int selectSchBySearch(Search search,ArrayList<Schedule> schList)
	{
		// Builds a search from the Search flags. content is matched as a substring of descript
		// (isMark) and of name (isTitle), and start is matched as a prefix of the start column.
		// Results come back as flagged Schedule objects, grouped by id so each row appears once.
		// search.content must be non-null whenever isMark or isTitle is set. Always returns 0.
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		// The parenthesis opened here is closed before the user filter. 1=1 lets every later
		// clause begin with and or or.
		sb.append(" where  ( 1=1    ");
		boolean begin=true;
		// In this mode every chosen condition must hold, since all are joined with and.
		if(search.isSameTime){
			if(search.isMark && !search.content.equals("")){
				if(search.content.indexOf("%")>=0){
					// A literal % in content is prefixed with / and ESCAPE '/' is declared, so it
					// matches a percent sign rather than any text. content 50% becomes the pattern
					// %50/%%. Only % is handled this way, and other characters enter the pattern
					// as typed.
					String content=search.content.replace("%", "/%");
					sb.append(" and descript  like "+sqlText("%"+content+"%")+" ESCAPE'/' ");
				}else{
					sb.append(" and descript  like "+sqlText("%"+search.content+"%")+" ");
				}
			}
			if(search.isTitle && !search.content.equals("")){
				if(search.content.indexOf("%")>=0){
					String content=search.content.replace("%", "/%");
					sb.append(" and name  like "+sqlText("%"+content+"%")+" ESCAPE'/' ");
				}else{
					sb.append(" and name  like "+sqlText("%"+search.content+"%")+" ");
				}
			}
			if(search.start!=null && !search.start.equals("")){
				sb.append(" and start like "+sqlText(search.start+"%")+" ");
			}
		}
		
		// Otherwise the first chosen condition joins with and and later ones with or. Because and
		// binds tighter than or, isMark plus isTitle yields (1=1 and descript like p) or name like
		// p, so either field may match.
		if(!search.isSameTime){
			if(search.isMark && !search.content.equals("")){
				if(search.content.indexOf("%")>=0){
					String content=search.content.replace("%", "/%");
					sb.append(" and descript  like "+sqlText("%"+content+"%")+" ESCAPE'/' ");
				}else{
					sb.append(" and descript  like "+sqlText("%"+search.content+"%")+" ");
				}
				// begin turns false once a first condition has been written, so later ones use or.
				begin=false;
			}
			if(search.isTitle && !search.content.equals("")){
				if(begin){
					if(search.content.indexOf("%")>=0){
						String content=search.content.replace("%", "/%");
						sb.append(" and name  like "+sqlText("%"+content+"%")+" ESCAPE'/' ");
					}else{
						sb.append(" and name  like "+sqlText("%"+search.content+"%")+" ");
					}
					begin=false;
				}else{
					if(search.content.indexOf("%")>=0){
						String content=search.content.replace("%", "/%");
						sb.append(" or name  like "+sqlText("%"+content+"%")+" ESCAPE'/' ");
					}else{
						sb.append(" or name  like "+sqlText("%"+search.content+"%")+" ");
					}
				}
				
			}
			if(search.start!=null && !search.start.equals("")){
				if(begin){
					// begin is still true here only when neither descript nor name added a clause.
					sb.append(" and start like "+sqlText(search.start+"%")+" ");
				}else{
					sb.append(" or start like "+sqlText(search.start+"%")+" ");
				}
				
			}
		}
		
		
		if(GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals("")){
			// Closing the group first makes the user filter apply to every or branch. group by id
			// collapses duplicate ids to one row.
			sb.append(" ) and executor_uapid='"+GlobalVar.userinfo.user_id+"' group by id order by status asc,end desc ");
		}else{
			sb.append(" ) and uid is null group by id order by status asc,end desc ");
		}
		
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null){
				if (cur.getCount()>0){
					cur.moveToFirst();
					while(!cur.isAfterLast()){
						Schedule task=new Schedule();
						task.LoadFormCursor(cur);
						task.isschremind=true;
						schList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	//查找定时
	public static void selectSchById(Schremind sch) {
		// Loads the row with sch.id into the passed object itself. When no row matches, sch is
		// left unchanged.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		String condition="";
		condition=" where  id='"+sch.id+"'  ";
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null){
				if (cur.getCount()>0){
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						sch.LoadFormCursor(cur);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
	}
	
	//根据id查找定时
	public static Schedule selectSchByIdByRemind(Schedule sch,UserInfo user){
		// Returns the row with sch.id only while it still awaits a reminder: status NORMAL, remind
		// neither null nor empty nor '[]', and is_remind not 2. It is scoped by the user argument
		// rather than GlobalVar, and returns null when nothing qualifies.
		Schedule task=null;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");

		//有提醒，状态正常，未提醒
		sb.append(String.format("  where    id='%s' and status = "+Const.STATUS.NORMAL+
				" and remind is not null  and is_remind<>2 and remind<>'' and remind<>'[]'", sch.id));
		if (user!=null && !user.user_id.equals("")){
			sb.append("  and executor_uapid='"+user.user_id+"' ");
		}else{
			sb.append("  and uid is null ");
		}
		
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null){
				if (cur.getCount()>0){
					task=new Schedule();
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						task.LoadFormCursor(cur);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		return task;
	}
	
	//查找定时的提醒状态
	public static int SelectSchRemind(Schedule sch) {
		// Returns is_remind of the row with sch.id. When no row exists, it returns whatever a
		// freshly built Schremind holds.
		StringBuffer sb = new StringBuffer();
		Schremind sd=new Schremind();
		sb.append("SELECT * from tb_schremind");
		sb.append(" WHERE id='").append(sch.id).append("' ");
			
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null){
				if (cur.getCount()>0){
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						sd.LoadFormCursor(cur);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return sd.is_remind;
	}
	
	//更新定时的提醒状态
	public static int UpdateSchByRemind(Schedule sch) {
		// Writes only is_remind for sch.id. Unlike UpdateSchSetRemind, sync_state is left as it
		// was.
		StringBuffer sb = new StringBuffer();
		
		sb.append("UPDATE tb_schremind SET ");
		sb.append(" is_remind  = ").append(sch.is_remind).append(" ");
		sb.append(" WHERE id='").append(sch.id).append("' ");
			
		return SqliteHelper.ExecSQL(sb.toString());
	}
	
	/**
	 * Stores a new remind and is_remind and resets sync_state to 0, which puts the row back among
	 * those selectAllSch returns.
	 */
	public static int UpdateSchSetRemind(Schremind sch){
		StringBuffer sb = new StringBuffer();
		
		sb.append("UPDATE tb_schremind SET ");
		sb.append(" remind  = ").append(sqlText(sch.remind)).append(", ");
		sb.append(" is_remind  = ").append(sch.is_remind).append(", ");
		sb.append(" sync_state  = ").append(0).append(" ");
		sb.append(" WHERE id='").append(sch.id).append("' ");
			
		return SqliteHelper.ExecSQL(sb.toString());
	}	
	
	/**
	 * After a sync, records the server sid and version and sets sync_state to 1, which takes the
	 * row out of selectAllSch's results.
	 */
	public static int UpdateSchSetRemindBySyn(Schedule sch){
		StringBuffer sb = new StringBuffer();
		
		sb.append("UPDATE tb_schremind SET ");
		sb.append(" sid  = ").append(sqlText(sch.sid)).append(",");
		sb.append(" version  = ").append(sch.version).append(" ,");
		sb.append(" sync_state  = ").append(1).append(" ");
		sb.append(" WHERE id='").append(sch.id).append("' ");
			
		return SqliteHelper.ExecSQL(sb.toString());
	}	
		
	/**
	 * Non-repeating rows in month date whose remind is set (not null, empty or '[]') and whose
	 * is_remind is 0, with status NORMAL or FINISH. There is no ORDER BY, so row order is left to
	 * SQLite, and the Schedule objects are not flagged isschremind here. Always returns 0.
	 */
	public static int selectRemindSch(ArrayList<Schedule> schList,String date){
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		String condition="";
		condition="where remind is not null  and is_remind=0 and remind<>'' and remind<>'[]' ";
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			// Only start's month is tested here, not end's as in the other month queries.
			condition+=" and    ( strftime('%Y-%m',start)='"+date+"' ) and repeat_type=0 and ";
			condition+=" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and executor_uapid='"+GlobalVar.userinfo.user_id+"'   ";
		}else
		{
			condition+="   and  ( strftime('%Y-%m',start)='"+date+"' ) and repeat_type=0 and ";
			condition+=" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+")  and uid is null  ";
		}
		
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null){
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schedule task=new Schedule();
						task.LoadFormCursor(cur);
						schList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
	
	//查询重复,有提醒的定时
	public static int selectRemindRepeatSch(ArrayList<Schedule> schList,String date)
	{
		// Repeating counterpart of selectRemindSch. It takes rows with a set remind and is_remind
		// 0 whose window holds month date, meaning start's month <= date <= repeat_end's month.
		// Results are ordered by status, then end descending. Always returns 0.
		int ireturn=0;
		
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_schremind ");
		String condition="";
		condition="where remind is not null  and is_remind=0 and remind<>'' and remind<>'[]' ";
		
		if (GlobalVar.userinfo!=null && !GlobalVar.userinfo.user_id.equals(""))
		{
			condition+=" and   strftime('%Y-%m',repeat_end)>='"+date+"' and  strftime('%Y-%m',start)<='"+date+"'   and repeat_type<>0 and ";
			condition+=" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and executor_uapid='"+GlobalVar.userinfo.user_id+"'  order by status asc,end desc ";
		}else
		{
			condition+=" and   strftime('%Y-%m',repeat_end)>='"+date+"' and  strftime('%Y-%m',start)<='"+date+"'   and repeat_type<>0 and ";
			condition+=" ( status="+Const.STATUS.NORMAL+"  or  status="+Const.STATUS.FINISH+") and uid is null  order by status asc,end desc ";
		}
		
		
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try{
			if(cur != null)
			{
				if (cur.getCount()>0)
				{
					cur.moveToFirst();
					while(!cur.isAfterLast())
					{
						Schedule task=new Schedule();
						task.LoadFormCursor(cur);
						schList.add(task);
						cur.moveToNext();
					}
				}
			}
		}finally{
			PubFun.CloseCursor(cur);
		}
		
		return ireturn;
	}
}
