/*
 * Keeps tb_version rows, each tying an id and an edition_type to version numbers for one user id.
 * Writes build SQL from quoted, quote-doubled text and bare numbers and run it through ExecSQL.
 * Reads run CfgQuerySql and load rows with Version.LoadFormCursor. On any exception they print the
 * stack trace and return normally, and they close the cursor in finally. Reads without a uid
 * argument, and UpdateVersion, use the logged-in user's id from GlobalVar, which must be set
 * first.
 */
package com.nd.android.todo.atomoperation;

import android.database.Cursor;

import com.nd.android.common.PubFun;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.Version;

import java.util.ArrayList;

public class OperVersion {

	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	public static int InsertVersion(Version version) {

		// A fresh GUID always replaces any versionid the caller set, and it stays in the passed
		// object, so the caller can later update or delete this row by it.
		version.versionid = PubFun.GetGUID();
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO tb_version( ");
		sb.append(" versionid ,");
		sb.append(" version ,");
		sb.append(" uid , ");
		sb.append(" id , ");
		sb.append(" dstid , ");
		sb.append(" srcid , ");
		sb.append(" srcversion , ");
		sb.append(" dstversion , ");
		sb.append(" type , ");
		sb.append("edition_type ) ");
		sb.append(" VALUES( ");
		sb.append(" '" + escape(version.versionid) + "',");
		// version, srcversion, dstversion and type are numeric and go in unquoted.
		sb.append(" " + version.version + ",");
		sb.append("'" + escape(version.uid) + "',");
		sb.append("'" + escape(version.id) + "',");
		sb.append("'" + escape(version.dstid) + "',");
		sb.append("'" + escape(version.srcid) + "',");
		sb.append("" + version.srcversion + ",");
		sb.append("" + version.dstversion + ",");
		sb.append("" + version.type + ",");
		sb.append("'" + escape(version.edition_type) + "'");
		sb.append(" ) ");
		int result = SqliteHelper.ExecSQL(sb.toString());
		return result;
	}


	/**
	 * 获取当前用户的所有版本信息
	 */
	public static int GetGlobalVersion(ArrayList<Version> verList) {

		// Appends every version row of the current user to verList without clearing it first.
		// Results arrive only through the list.
		int result = 0;

		StringBuffer sb = new StringBuffer(200);

		sb.append("SELECT * FROM tb_version ");
		sb.append(String.format(" WHERE uid='%s' ", GlobalVar.userinfo.user_id));
		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());
		try {
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					Version version = new Version();
					version.LoadFormCursor(cur);

					verList.add(version);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PubFun.CloseCursor(cur);
		}
		return result;
	}

	/**
	 * 根据传入的类型获取日历任务或者项目的版本信息
	 */
	public static int GetGlobalVersionByType(Version ver, String type,String uid) {
		// Fills ver from rows with the given uid and edition_type. With several matches, each row
		// loads over the previous one, so the final cursor row wins. With no match, ver keeps its
		// fields.
		int result = 0;

		StringBuffer sb = new StringBuffer(200);

		sb.append("SELECT * FROM tb_version ");
		sb.append(String.format(" WHERE uid='%s' and  edition_type='%s' ",escape(uid), escape(type)));
		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());
		try {
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					ver.LoadFormCursor(cur);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PubFun.CloseCursor(cur);
		}
		return result;

	}

	/**
	 * 获取特定主项目版本信息
	 *
	 * @param proid
	 *            项目ID
	 */
	public static int GetProGlobalVersion(Version ver, String proid) {
		int result = 0;

		StringBuffer sb = new StringBuffer(200);

		sb.append("SELECT * FROM tb_version ");
		// Only PROJECT rows of the current user whose id equals proid are read, and the last one
		// read fills ver.
		sb.append(String.format(
				" WHERE uid='%s' and id='%s' and edition_type='PROJECT' ",
				GlobalVar.userinfo.user_id, escape(proid)));

		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());
		try {
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					ver.LoadFormCursor(cur);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PubFun.CloseCursor(cur);
		}

		return result;
	}

	/**
	 * 获取所有ZONE版本信息
	 */
	public static int GetZoneVersion(ArrayList<Version> verList) {

		int result = 0;

		StringBuffer sb = new StringBuffer(200);

		sb.append("SELECT * FROM tb_version ");
		// Rows are filtered on the numeric type 1, and matches are appended to the list without
		// clearing it.
		sb.append(String.format(" WHERE uid='%s' and type =1 ",
				GlobalVar.userinfo.user_id));
		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());
		try {
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					Version version = new Version();
					version.LoadFormCursor(cur);

					verList.add(version);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PubFun.CloseCursor(cur);
		}
		return result;
	}

	/**
	 * Rewrites version, uid, id, dstid, srcid, srcversion and dstversion of the row keyed by
	 * versionid. type and edition_type keep their stored values, and uid is set to the logged-in
	 * user.
	 */
	public static int UpdateVersion(Version version) {
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE tb_version SET ");
		sb.append(" version  = ").append(version.version).append(" ,");
		sb.append(" uid     ='").append(GlobalVar.userinfo.user_id).append(
				"',");
		sb.append(" id     ='").append(escape(version.id)).append("',");

		sb.append(" dstid     ='").append(escape(version.dstid)).append("',");

		sb.append(" srcid     ='").append(escape(version.srcid)).append("',");

		sb.append(" srcversion     =").append(version.srcversion).append(",");

		sb.append(" dstversion     =").append(version.dstversion).append("");

		sb.append(" WHERE versionid='").append(escape(version.versionid)).append("' ");

		return SqliteHelper.ExecSQL(sb.toString());
	}

	/**
	 * Needs versionid to be set, e.g. the one InsertVersion put into the object.
	 */
	public static int DeleteVersion(Version version) {
		StringBuffer sb = new StringBuffer();
		sb.append("delete from tb_version ");
		sb.append(" WHERE versionid='" + escape(version.versionid) + "' ");

		return SqliteHelper.ExecSQL(sb.toString());
	}

	/**
	 * Removes every version row, for all users, with no filter.
	 */
	public static int DeleteAllVersion() {
		StringBuffer sb = new StringBuffer();
		sb.append("delete from tb_version ");
		return SqliteHelper.ExecSQL(sb.toString());
	}

}
