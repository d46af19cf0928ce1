/*
 * Reads and writes identity rows of tb_bind_user through the shared CfgDBHelper, which must
 * already have been opened for the current user. Rows are keyed by (uid, oap_id), so
 * InsertBindUser replaces an existing pair. Write methods return 0 or CfgDBHelper's SQL-error id.
 */
package com.nd.rj.common.oap.atomoperation;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.rj.common.oap.dbreposit.CfgDBHelper;
import com.nd.rj.common.oap.entity.BindUser;

import java.util.ArrayList;

/**
 * 组织(绑定用户)表 tb_bind_user 的操作
 */
public class OperOap {
	private static OperOap mOper;

	public static OperOap getInstance() {
		if (mOper == null) {
			mOper = new OperOap();
		}
		return mOper;
	}

	/**
	 * Removes every stored identity of one UAP user; OapPro runs this before a full resync.
	 */
	public int deletAllBindUser(long uid) {
		return CfgDBHelper.getInstance().execSql("delete from tb_bind_user where uid = ?", new Object[] { uid });
	}

	public int InsertBindUser(BindUser user) {
		ContentValues values = new ContentValues();
		values.put("uid", user.uid);
		values.put("oap_id", user.oap_id);
		values.put("unitid", user.unitid);
		values.put("unitname", user.unitname);
		values.put("username", user.username);
		return CfgDBHelper.getInstance().replace("tb_bind_user", values);
	}

	/**
	 * Appends rows to list in unitid order without clearing it first. The cursor is closed in
	 * every case, and the method returns 0 even when the query failed and gave a null cursor.
	 */
	public int selectBindUserByUserid(String userid, ArrayList<BindUser> list) {
		Cursor cur = CfgDBHelper.getInstance().querySql("select * from tb_bind_user where uid = ? order by unitid",
				new String[] { userid });
		try {
			if (cur != null) {
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					BindUser user = new BindUser();
					user.LoadFormCursor(cur);
					list.add(user);
				}
			}
		} finally {
			CfgDBHelper.closeCursor(cur);
		}
		return 0;
	}
}
