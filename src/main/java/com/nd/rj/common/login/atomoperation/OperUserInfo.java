/*
 * Reads and writes rows of the USERINFO table through CfgDBHelper, building each SQL statement as
 * a string. Text values pass through CfgDBHelper.quotedString before being wrapped in single
 * quotes, while numeric ids are appended directly. Booleans are stored as the strings "true" or
 * "false". LAST_LOGIN_DT is an increasing counter computed inside SQL, and the "last user" lookup
 * depends on it to order rows.
 */
package com.nd.rj.common.login.atomoperation;

import android.database.Cursor;

import com.nd.rj.common.R;
import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.util.db.IDataBaseRef;

// 数据库实现
public class OperUserInfo {
	private static OperUserInfo mAtom;	

	public static OperUserInfo getInstance() {
		if (mAtom == null) {
			mAtom = new OperUserInfo();
		}
		return mAtom;
	}

	private IDataBaseRef mDBHelper;

	public OperUserInfo() {
		mDBHelper = CfgDBHelper.getInstance();
	}

	// 保存用户
	public int SetUserInfo(UserInfo userinfo) {
		// This default is always replaced by the result of execSql.
		int ireturn = R.string.nd_set_user_info_error;
		// 保存密码
		String password = userinfo.getUserPass();
		StringBuilder sqlbuild = new StringBuilder();
		// With INSERT OR REPLACE, SQLite replaces a row that clashes on the table's primary or
		// unique key instead of rejecting the insert.
		sqlbuild.append("INSERT OR REPLACE INTO USERINFO([UAP_UID],[USER_NAME],[USER_NICK_NAME],[USER_PASS],");
		sqlbuild.append("[USER_PASS_MD5],[OAP_UNIT_ID],[OAP_UID],[ISSAVEACCOUNT],[ISAUTOLOGIN],[LAST_LOGIN_DT],[VAR_EXT])");
		sqlbuild.append(" VALUES(");

		sqlbuild.append("").append(userinfo.getUapUid()).append(",");
		sqlbuild.append("'")
				.append(CfgDBHelper.quotedString(userinfo.getUserName()))
				.append("',");
		sqlbuild.append("'")
				.append(CfgDBHelper.quotedString(userinfo.getUserNickName()))
				.append("',");
		sqlbuild.append("'").append(CfgDBHelper.quotedString(password))
				.append("',");
		sqlbuild.append("'").append(userinfo.getUserPassMd5()).append("',");
		sqlbuild.append("").append(userinfo.getOapUnitId()).append(",");
		sqlbuild.append("").append(userinfo.getOapUid()).append(",");
		// %b renders the boolean as "true" or "false", the same form clearUserPassWord writes.
		sqlbuild.append("'")
				.append(String.format("%b", userinfo.getIsSaveAccount()))
				.append("',");
		sqlbuild.append("'")
				.append(String.format("%b", userinfo.getIsAutoLogin()))
				.append("',");
		// Stores one more than the current maximum. julianday of a plain number returns that
		// number, so an empty table gives ifnull(null, 0) + 1 = 1, and later saves give 2, 3 and
		// so on. The newest save therefore always sorts first.
		sqlbuild.append("(select julianday(ifnull(max(LAST_LOGIN_DT), 0)) + 1 from userinfo),");
		sqlbuild.append("'")
				.append(CfgDBHelper.quotedString(userinfo.getmVar_ext()))
				.append("')");
		ireturn = mDBHelper.execSql(sqlbuild.toString());
		return ireturn;
	}

	public int setExtInfo(long uap_uid, String var_ext) {
		int ireturn = R.string.nd_set_user_info_error;
		String sDlefaultInfo = " update USERINFO set VAR_EXT = '"
				+ CfgDBHelper.quotedString(var_ext)
				+ "'  where uap_uid = " + uap_uid;
		ireturn = mDBHelper.execSql(sDlefaultInfo + "");
		return ireturn;
	}

	// 按条件查询用户
	public UserInfo GetUserInfo(long user_id) {
		UserInfo user = new UserInfo();
		Cursor cur = null;
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT * FROM USERINFO");
		// A positive id selects that user. Zero or a negative id instead picks the row with the
		// highest LAST_LOGIN_DT, which is the most recently saved.
		if (user_id > 0) {
			builder.append(String.format(" WHERE UAP_UID=%d ", user_id));
		} else {
			builder.append(" order by LAST_LOGIN_DT desc limit 1;");
		}

		cur = mDBHelper.querySql(builder.toString());
		try {
			// When no row matches, the caller gets the freshly constructed empty UserInfo, not
			// null, unlike GetUserByUserName.
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					user.LoadFormCursor(cur);
				}
			}
		} finally {
			// Runs even if LoadFormCursor throws, so the cursor is closed on every path.
			CfgDBHelper.closeCursor(cur);
		}
		return user;
	}

	// 获取最后登入的用户
	public UserInfo GetLastUserInfo() {
		// Zero routes GetUserInfo to its most-recent-login branch.
		return GetUserInfo(0);
	}

	// 按用户名获取用户
	public UserInfo GetUserByUserName(String userName) {
		// Stays null when no row has that user name.
		UserInfo user = null;
		Cursor cur = null;
		String where = " WHERE USER_NAME='" + CfgDBHelper.quotedString(userName) + "' ";
		cur = mDBHelper.querySql("SELECT * FROM USERINFO" + where);
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					user = new UserInfo();
					cur.moveToFirst();
					user.LoadFormCursor(cur);
				}
			}
		} finally {
			CfgDBHelper.closeCursor(cur);
		}
		return user;
	}

	// 删除用户
	public int DeleteUserInfo(long uap_uid) {
		StringBuilder builder = new StringBuilder();
		builder.append("delete from USERINFO where UAP_UID=").append(uap_uid);
		return mDBHelper.execSql(builder.toString());
	}

	public int deleteAllUsers() {
		StringBuilder builder = new StringBuilder();
		builder.append("delete from USERINFO");
		return mDBHelper.execSql(builder.toString());
	}

	public int clearUserPassWord(long uap_uid) {
		StringBuilder builder = new StringBuilder();
		// Unsets the save-account flag and blanks the stored password for one user, leaving the
		// rest of the row intact.
		builder.append("update USERINFO set ISSAVEACCOUNT = '")
				.append(String.format("%b", false)).append("', ");
		builder.append(" USER_PASS = '' where UAP_UID=").append(uap_uid);
		return mDBHelper.execSql(builder.toString());
	}
}
