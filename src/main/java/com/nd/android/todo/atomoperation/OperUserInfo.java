/*
 * Stores and loads login accounts in tb_user_info through SqliteHelper's Cfg calls, and converts
 * between the app's UserInfo and the login library's UserInfo. Writes quote each text value after
 * escape doubles its single quotes. Reads fill a UserInfo from the first cursor row via
 * LoadFormCursor. When no user id is given, reads pick the row with the latest LAST_LOGIN_DT,
 * which SetUserInfo stamps with local time on every save.
 */
package com.nd.android.todo.atomoperation;

import android.content.Context;
import android.database.Cursor;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.todo.R;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.UserInfo;

import java.util.ArrayList;

public class OperUserInfo {

	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	public static int SetUserInfo(UserInfo userinfo) {

		// Starts as a string resource id, which is returned unchanged if building or running the
		// statement throws. Otherwise the CfgExecSQL result replaces it.
		int result = R.string.set_user_info_error;
		try {
			StringBuffer sb = new StringBuffer(300);
			sb
					.append("INSERT OR REPLACE INTO tb_user_info(USER_ID, user_nick_name,USER_NAME, ");
			sb.append("pass_word, is_save_account, is_auto_login, ");
			sb.append("LAST_LOGIN_DT,unitid,oap_id,ticket,blowfish)");
			// Placeholders follow the column order above. %b renders is_save_account as true or
			// false, is_auto_login always gets the text true, and SQLite fills LAST_LOGIN_DT with
			// the current local time.
			sb
					.append("VALUES('%s', '%s', '%s', '%s', '%b', '%s', datetime(CURRENT_TIMESTAMP,'localtime'),'%s','%s','%s','%s')");

			String password = userinfo.pass_word;
			String sqlcmd = String.format(sb.toString(), escape(userinfo.user_id),
					escape(userinfo.user_nick_name), escape(userinfo.user_name), escape(password),
					userinfo.is_save_account, true, escape(userinfo.unitid),
					escape(userinfo.oap_id), escape(userinfo.ticket), escape(userinfo.blowfish));
			result = SqliteHelper.CfgExecSQL(sqlcmd);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 总是返回一个新创建的对象，查到记录时从记录加载
	 */
	public static UserInfo GetUserInfo(String user_id) {

		UserInfo user = new UserInfo();

		StringBuffer sb = new StringBuffer(200);

		sb.append("SELECT * FROM tb_user_info");

		// A null or empty id falls back to the most recently logged-in row. If the table has no
		// match, the returned new object keeps its default fields.
		if (!StrFun.StringIsNullOrEmpty(user_id)) {
			sb.append(String.format(" WHERE USER_ID='%s' ", escape(user_id)));
		} else {
			sb.append(" order by LAST_LOGIN_DT desc limit 1;");
		}
		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());
		try {
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				user.LoadFormCursor(cur);
			}
		} finally {
			PubFun.CloseCursor(cur);
		}
		return user;
	}

	/**
	 * 获取数据库中的默认用户
	 */
	public static UserInfo GetUserInfo(long user_id, Context context) {

		UserInfo user = new UserInfo();

		StringBuffer sb = new StringBuffer(200);

		sb.append("select * ");
		sb.append(" from tb_user_info ");

		// Ids of zero or below select the latest login, as the String overload does for an empty
		// id.
		if (user_id > 0) {
			sb.append(" where user_id= '" + user_id + "' ");
		} else {
			sb.append(" order by LAST_LOGIN_DT desc limit 1");
		}
		// The helper's context must exist before CfgQuerySql runs, so the caller's context is set
		// here, but only when none is set yet.
		if (SqliteHelper.mContext == null) {
			SqliteHelper.SetContext(context);
		}
		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());
		try {
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				user.LoadFormCursor(cur);
			}

		} finally {
			PubFun.CloseCursor(cur);

		}
		return user;
	}

	public static UserInfo GetUserByUserName(String userName) {

		// Unlike GetUserInfo, this returns null when no row has this user name.
		UserInfo user = null;

		StringBuffer sb = new StringBuffer(200);
		sb.append("SELECT * FROM tb_user_info");
		sb.append(" WHERE USER_NAME='" + escape(userName) + "'");

		Cursor cur = SqliteHelper.CfgQuerySql(sb.toString());
		try {
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				user = new UserInfo();
				user.LoadFormCursor(cur);
			}
		} finally {
			PubFun.CloseCursor(cur);
		}

		return user;
	}

	/**
	 * 获取用户的最新数据（按登录时间排序）
	 */
	public static ArrayList<UserInfo> getUserList() {
		ArrayList<UserInfo> users = new ArrayList<UserInfo>();

		Cursor cur = SqliteHelper
				.CfgQuerySql("select * from tb_user_info order by LAST_LOGIN_DT desc");
		if (cur != null && cur.getCount() > 0) {
			// A fresh cursor sits before the first row, so moveToNext alone visits each row,
			// newest login first.
			while (cur.moveToNext()) {
				UserInfo user = new UserInfo();
				user.LoadFormCursor(cur);

				users.add(user);
			}
		}
		PubFun.CloseCursor(cur);
		return users;
	}

	public static int DeleteUserInfo(String uap_uid) {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from tb_user_info where USER_ID='");
		sb.append(escape(uap_uid)).append("' ");
		return SqliteHelper.CfgExecSQL(sb.toString());
	}

	public static com.nd.rj.common.login.entity.UserInfo setUserToNdUser(UserInfo userInfo){
		com.nd.rj.common.login.entity.UserInfo userinfo = null;
		if(userInfo == null){
			return null;
		}

		userinfo = new com.nd.rj.common.login.entity.UserInfo();
		// A null argument gives null. Empty ids are skipped. Any other text must parse as a
		// number, or NumberFormatException reaches the caller. A null user_id, oap_id or unitid
		// throws NullPointerException.
		if(!userInfo.user_id.equals("")) userinfo.setUapUid(Long.parseLong(userInfo.user_id));

		userinfo.setSessionId(userInfo.sid);
		userinfo.setIsAutoLogin(userInfo.is_auto_login);
		userinfo.setIsSaveAccount(userInfo.is_save_account);
		userinfo.setLastLoginDt(userInfo.last_login_dt);
		if(!userInfo.oap_id.equals("")) userinfo.setOapUid(Long.parseLong(userInfo.oap_id));
		if(!userInfo.unitid.equals("")) userinfo.setOapUnitId(Integer.parseInt(userInfo.unitid));
		userinfo.setUserName(userInfo.user_name);
		userinfo.setUserNickName(userInfo.user_nick_name);
		userinfo.setUserPass(userInfo.pass_word);
		return userinfo;
	}

	public static void setNdUserToUser(com.nd.rj.common.login.entity.UserInfo userinfo, UserInfo user) {
		// For ids and unit, zero in the source leaves the existing value in user. The other fields
		// are copied as they are.
		if (userinfo.getUapUid() != 0) {
			user.user_id = String.valueOf(userinfo.getUapUid());
		}
		user.user_name = userinfo.getUserName();
		user.user_nick_name = userinfo.getUserNickName();
		user.is_auto_login = userinfo.getIsAutoLogin();
		user.is_save_account = userinfo.getIsSaveAccount();
		user.last_login_dt = userinfo.getLastLoginDt();
		if (userinfo.getOapUid() != 0) {
			user.oap_id = String.valueOf(userinfo.getOapUid());
		}
		// oap_session_id is only overwritten by a non-empty session id, while sid below takes it
		// as is, null included.
		if (userinfo.getSessionId() != null && !userinfo.getSessionId().equals("")) {
			user.oap_session_id = userinfo.getSessionId();
		}

		// Joins OAP uid and unit id with an underscore, e.g. 1001 and 7 give 1001_7. This is set
		// only when both are non-zero.
		if (userinfo.getOapUid() != 0 && userinfo.getOapUnitId() != 0) {
			user.oaporgid = userinfo.getOapUid() + "_" + userinfo.getOapUnitId();
		}

		user.pass_word = userinfo.getUserPass();
		user.sid = userinfo.getSessionId();

		if (userinfo.getOapUnitId() != 0) {
			user.unitid = userinfo.getOapUnitId() + "";
		}
	}
}
