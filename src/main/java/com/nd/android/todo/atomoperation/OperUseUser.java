/*
 * Reads and writes tb_use_user by building SQL text and passing it to SqliteHelper, and each write
 * returns ExecSQL's result. Text values are quoted after escape doubles their single quotes. Reads
 * walk the cursor from the first row to the last, load UseUser objects with LoadFormCursor and
 * close the cursor in finally even if loading throws. The list and search reads filter on the user
 * id in GlobalVar.userinfo, so that must be set before they run.
 */
package com.nd.android.todo.atomoperation;

import android.database.Cursor;

import com.nd.android.common.PubFun;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.UseUser;

import java.util.ArrayList;

public class OperUseUser {

	/**
	 * Doubles each single quote so the value stays one SQL literal, e.g. it's becomes it''s. A
	 * null value becomes the text null, as String.valueOf gives.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	// 按条件查
	public static int selectUseUser(UseUser use) {
		// Returns 1 if any row matches the object's oapid and uid, else 0. Each match is loaded
		// into the same object, so after the loop it holds the last row in version-descending
		// order. With no match it is left as passed.
		int result = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_use_user ");
		String condition = " where    1=1 and  oapid='" + escape(use.oapid) +  "' and uid='" + escape(use.uid) + "'"
							+" order by version desc  " ;
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					use.LoadFormCursor(cur);

					result = 1;
					cur.moveToNext();
				}

			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return result;
	}

	public static int DelUseUserById(String id) {
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM tb_use_user where id='" + escape(id) + "' ");
		return SqliteHelper.ExecSQL(sb.toString());
	}

	public static int DelUseUser() {
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE FROM tb_use_user  ");
		return SqliteHelper.ExecSQL(sb.toString());
	}

	/**
	 * Only orgname is changed, on the row whose id equals use.id. If no row has that id, nothing
	 * changes.
	 */
	public static int UpdateUseUser(UseUser use) {
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE tb_use_user SET ");


		sb.append(" orgname           ='").append(escape(use.orgname)).append("' ");


		sb.append(" WHERE id='").append(escape(use.id)).append("' ");
		return SqliteHelper.ExecSQL(sb.toString());

	}

	/**
	 * 新增或替换常用联系人
	 */
	public static int InsertUseUser(UseUser use) {
		// INSERT OR REPLACE replaces an existing row that clashes on a unique constraint instead
		// of failing, so this serves as both insert and update.
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT OR REPLACE INTO tb_use_user( ");

		sb.append("id,");
		sb.append("oapid , ");
		sb.append("uapid , ");
		sb.append("uid , ");
		sb.append("name ," );
		sb.append("contactinfo , ");
		sb.append(" spell1,");
		sb.append(" spell2,");
		sb.append(" reportor_oapid,");
		sb.append(" reportor_name,");
		sb.append(" version,");
		sb.append(" orgname,");
		sb.append("weight )");
		sb.append(" VALUES( ");
		sb.append(" '" + escape(use.id) + "',");
		sb.append(" '" + escape(use.oapid) + "',");
		sb.append(" '" + escape(use.uapid) + "',");
		sb.append(" '" + escape(use.uid) + "',");
		sb.append(" '" + escape(use.name) + "',");
		sb.append("'" + escape(use.contactinfo) + "',");
		sb.append(" '" + escape(use.spell1) + "',");
		sb.append("'"+escape(use.spell2) +"',");
		sb.append(" '" + escape(use.reportor_oapid) + "',");
		sb.append("'" + escape(use.reportor_name) + "',");
		sb.append("'" + escape(use.version) + "',");
		sb.append("'" + escape(use.orgname) + "',");
		// weight goes in unquoted, as a number, and as the last value it takes no comma.
		sb.append("" + use.weight);

		sb.append(" ) ");
		int result = SqliteHelper.ExecSQL(sb.toString());


		return result;
	}




	// 按条件查,返回数组
	public static int selectUseUser( ArrayList<UseUser> useList) {
		// Appends one new UseUser per row of the current user, highest version first. The list is
		// not cleared, so earlier entries stay.
		int result = 0;
		UseUser use ;
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_use_user ");
		String condition = " where    1=1 and uid='" + GlobalVar.userinfo.user_id+  "' "
				+" order by version desc " ;
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					use = new UseUser();
					use.LoadFormCursor(cur);
					useList.add(use);
					cur.moveToNext();
				}

			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return result;
	}


	// 按联系方式、姓名或拼音搜索，返回数组
	public static int selectUseUserSearch( ArrayList<UseUser> userList,String key) {
		int result = 0;
		UseUser userinfo ;
		// escape single quotes so the search text cannot break out of the SQL literal
		String safeKey = key == null ? null : key.replace("'", "''");
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * from tb_use_user ");
		// The escaped key is matched as a substring of contactinfo, name, spell1 or spell2, e.g.
		// key li matches any name containing li. A null key searches for the text null.
		String condition = " where    1=1 and uid='" + GlobalVar.userinfo.user_id+  "' "
		                   +"   and ( contactinfo  like '%" +safeKey+"%' " +
				"or name like '%" +safeKey+"%'  or spell1 like '%" +safeKey+"%'  or spell2 like '%" +safeKey+"%' ) order by version desc" ;
		sb.append(condition);
		Cursor cur = SqliteHelper.QuerySql(sb.toString());
		try {
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					userinfo = new UseUser();
					userinfo.LoadFormCursor(cur);
					userList.add(userinfo);
					cur.moveToNext();
				}

			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return result;
	}



}
