/*
 * Keeps rows in tb_todo_other that tie a stored path to either a task id (flag 0) or a schedule id
 * (flag 1). Inserts get a fresh GUID id, deletes go by that id or by task and path, and
 * selectOther returns the first path found for a task or schedule, or the given default. Every
 * statement is built as text with quotes doubled by sqlText and run through SqliteHelper.
 */
package com.nd.android.todo.atomoperation;

import android.database.Cursor;

import com.nd.android.common.PubFun;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.Other;

public class OperOther {
	public static int InsertOther(Other other) {
		// The caller's object is overwritten with a new GUID on every insert, so it carries the id
		// that DeleteOther needs later.
		other.id = PubFun.GetGUID();
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO tb_todo_other( ");
		sb.append(" sid ,");
		sb.append(" path ,");
		sb.append(" taskid , ");
		sb.append(" id , ");
		sb.append(" schid , ");
		sb.append(" flag ) ");
		sb.append(" VALUES( ");

		sb.append(" '" + sqlText(other.sid) + "',");
		sb.append("'" + sqlText(other.path) + "',");
		sb.append("'" + sqlText(other.taskid) + "',");
		sb.append("'" + sqlText(other.id) + "',");
		sb.append("'" + sqlText(other.schid) + "',");
		// flag goes in as an unquoted number.
		sb.append(""+other.flag);
		sb.append(" ) ");

		int ireturn = SqliteHelper.ExecSQL(sb.toString());

		return ireturn;
	}

	public static int DeleteOther(Other other) {
		StringBuffer sb = new StringBuffer();
		sb.append("delete from tb_todo_other ");
		sb.append(" WHERE id='" + sqlText(other.id) + "' ");

		return SqliteHelper.ExecSQL(sb.toString());
	}
	public static int DeleteOtherByTask(Other other) {
		StringBuffer sb = new StringBuffer();
		sb.append("delete from tb_todo_other ");
		// Removes every row for this task with an equal path, not just one.
		sb.append(" WHERE taskid='" + sqlText(other.taskid) + "' and path='"+sqlText(other.path)+"'");
		return SqliteHelper.ExecSQL(sb.toString());
	}
	/**
	 * url is returned unchanged when nothing matches; flag 0 searches by task id, and any other
	 * flag searches by schedule id restricted to flag=1.
	 */
	public static String selectOther(String url,String id,int flag){
		StringBuffer sb = new StringBuffer();
		if(flag == 0){
		sb.append("SELECT path  from tb_todo_other where taskid='"+sqlText(id)+"' and flag=0 ");
		}else{
		sb.append("SELECT path  from tb_todo_other where schid='"+sqlText(id)+"' and flag=1 ");
		}
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		if(cur!=null){
			try{
				if(cur.getCount()>0){
					cur.moveToFirst();
					// Only the first matching row is read; further rows are ignored.
					url = PubFun.getCursorStringByName(cur, "path");
				}
			}catch(Throwable e){
				// On error the cursor is closed before rethrowing, because the close below is
				// skipped when an exception leaves the block.
				PubFun.CloseCursor(cur);
				throw e;
			}
		}
		PubFun.CloseCursor(cur);
		return url;
	}

	private static String sqlText(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
}
