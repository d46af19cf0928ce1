/*
 * Stores and reads project rows in tb_group_info, keyed by (gid, userid), through the shared
 * per-user CfgDBHelper. InsertGroup maps the public fields of OapGroupInfo onto columns of the
 * same name by reflection, so field names and columns must match. select loads rows back with
 * LoadFormCursor. Write methods return 0 or the SQL-error id.
 */
package com.nd.rj.common.oap.atomoperation;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.rj.common.oap.R;
import com.nd.rj.common.oap.dbreposit.CfgDBHelper;
import com.nd.rj.common.oap.entity.OapGroupInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 作业项目表 tb_group_info 的操作，userid 为UAP用户id
 */
public class OperProject {
	private static OperProject mOper;

	public static OperProject getInstance() {
		if (mOper == null) {
			mOper = new OperProject();
		}
		return mOper;
	}

	public int ClearProject(long userid) {
		return CfgDBHelper.getInstance().execSql("delete from tb_group_info where userid = ?", new Object[] { userid });
	}

	public int DeleteGroup(long gid, long userid) {
		return CfgDBHelper.getInstance().execSql("delete from tb_group_info where gid = ? and userid = ?",
				new Object[] { gid, userid });
	}

	/**
	 * Matches on gid alone, so every row with that gid changes, whatever its userid.
	 */
	public int UpdateGroup(OapGroupInfo group) {
		return CfgDBHelper.getInstance().execSql("update tb_group_info set gname = ?, introduction = ? where gid = ?",
				new Object[] { group.gname, group.introduction, group.gid });
	}

	public int InsertGroup(OapGroupInfo group) {
		ContentValues values = new ContentValues();
		try {
			// getFields also returns inherited public fields. Each non-null value is stored as a
			// string, and primitive fields are boxed, so they are always written. A public field
			// with no matching column makes the replace report an error.
			for (Field f : OapGroupInfo.class.getFields()) {
				Object value = f.get(group);
				if (value != null) {
					values.put(f.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return CfgDBHelper.getInstance().replace("tb_group_info", values);
	}

	/**
	 * The (gid, userid) key allows at most one match. The method returns oap_no_data when there is
	 * none, and otherwise copies the row into the caller's object with CloneTo.
	 */
	public int GetProjectInfo(OapGroupInfo project, long userid, long gid) {
		ArrayList<OapGroupInfo> list = new ArrayList<OapGroupInfo>();
		select("select * from tb_group_info where gid = ? and userid = ?", new String[] { String.valueOf(gid),
				String.valueOf(userid) }, list);
		if (list.isEmpty()) {
			return R.string.oap_no_data;
		}
		list.get(0).CloneTo(project);
		return 0;
	}

	/**
	 * Appends to list without clearing it, and always returns 0.
	 */
	public int GetProjectInfoByUserid(ArrayList<OapGroupInfo> list, long userid) {
		select("select * from tb_group_info where userid = ?", new String[] { String.valueOf(userid) }, list);
		return 0;
	}

	/**
	 * A failed query gives a null cursor, which leaves list unchanged.
	 */
	private void select(String sql, String[] args, ArrayList<OapGroupInfo> list) {
		Cursor cur = CfgDBHelper.getInstance().querySql(sql, args);
		try {
			if (cur != null) {
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					OapGroupInfo group = new OapGroupInfo();
					group.LoadFormCursor(cur);
					list.add(group);
				}
			}
		} finally {
			CfgDBHelper.closeCursor(cur);
		}
	}
}
