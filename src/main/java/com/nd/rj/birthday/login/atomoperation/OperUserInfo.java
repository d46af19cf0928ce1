/*
 * Persists login accounts in the local USERINFO table through CfgDBHelper by building SQL text.
 * SetUserInfo inserts or replaces a row and stamps it with a rising LAST_LOGIN_DT counter.
 * GetUserInfo(0) and GetLastUserInfo use that counter to find the most recently saved account.
 * Lookups by id or name read the first matching row into a UserInfo and close the cursor in a
 * finally block. The write methods return execSql's result directly.
 */
package com.nd.rj.birthday.login.atomoperation;

import android.database.Cursor;

import com.nd.rj.birthday.R;
import com.nd.rj.birthday.login.dbreposit.CfgDBHelper;
import com.nd.rj.birthday.login.entity.UserInfo;
import com.nd.rj.birthday.util.db.IDataBaseRef;

public class OperUserInfo {
	private IDataBaseRef      mDBHelper = null;
	private static OperUserInfo    mAtom = null;
	
	public OperUserInfo()
	{
		mDBHelper = CfgDBHelper.getInstance();
	}
	
	/**
	 * Lazily creates one shared instance on first call; the constructor is public, so separate
	 * instances can still be made.
	 */
	public static OperUserInfo getInstance()
	{
		if (null == mAtom)
		{
			mAtom = new OperUserInfo();
		}
		return mAtom;
	}
	/**
	 * 添加或修改用户信息
	 * @param userinfo 用户信息实例
	 */
	public int SetUserInfo(UserInfo userinfo){
		
		int nd_set_user_info_error = R.string.nd_set_user_info_error;
		String password = userinfo.getUserPass();
		StringBuilder Sql = new StringBuilder();
		Sql.append("INSERT OR REPLACE INTO USERINFO([UAP_UID],[USER_NAME],[USER_NICK_NAME],[USER_PASS],");
		Sql.append("[USER_PASS_MD5],[OAP_UNIT_ID],[OAP_UID],[ISSAVEACCOUNT],[ISAUTOLOGIN],[LAST_LOGIN_DT])");
		Sql.append(" VALUES(");
		Sql.append(""   ).append(userinfo.getUapUid()).append(",");
		Sql.append("'").append(CfgDBHelper.quotedString(userinfo.getUserName())).append("',");
		Sql.append("'").append(CfgDBHelper.quotedString(userinfo.getUserNickName())).append("',");
		Sql.append("'").append(CfgDBHelper.quotedString( password) ).append("',");
		Sql.append("'").append(userinfo.getUserPassMd5()).append("',");
		Sql.append(""   ).append(userinfo.getOapUnitId()).append(",");
		Sql.append(""   ).append(userinfo.getOapUid()).append(",");
		// Booleans are stored as the text 'true' or 'false' via %b, the same form
		// clearUserPassWord writes.
		Sql.append("'").append(String.format("%b",userinfo.getIsSaveAccount())).append("',");
		Sql.append("'").append(String.format("%b",userinfo.getIsAutoLogin())).append("',");
		// LAST_LOGIN_DT is one more than the current maximum read as a SQLite Julian day number,
		// with 0 on an empty table, so successive saves get 1, 2, 3 and the latest save sorts
		// first in GetUserInfo(0).
		Sql.append("(select julianday(ifnull(max(LAST_LOGIN_DT), 0)) + 1 from userinfo))");
		
		return mDBHelper.execSql(Sql.toString());	
	}
	
	
	/**
	 * 获取用户信息
	 * @param user_id { > 0 :通过UserID查找用户;  <= 0 :查找最近登录的用户}
	 * @return 用户的信息 查询不到返回空的用户信息
	 */
	public UserInfo GetUserInfo( long user_id ){
		Cursor cur;
		// Returned unchanged when nothing matches, so callers always get a non-null UserInfo,
		// unlike GetUserByUserName.
		UserInfo user = new UserInfo();
		
		StringBuilder Sql = new StringBuilder();
		Sql.append("SELECT * FROM USERINFO");
		// A positive id matches the USER_ID column; zero or negative takes the row with the
		// highest LAST_LOGIN_DT instead.
		if( user_id > 0){
			Sql.append(String.format(" WHERE USER_ID=%d " , user_id ));
		}else {
		    Sql.append(" order by LAST_LOGIN_DT desc limit 1;");
		}
	
		cur = mDBHelper.querySql(Sql.toString());
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					user.LoadFormCursor(cur);
				}
			}
		} finally {
			CfgDBHelper.closeCursor(cur);
		}
		
		return user;
	}
	
	/**
	 * 得到最近登录的用户
	 * @return 用户的信息 查询不到返回空的用户信息
	 */
	public UserInfo GetLastUserInfo(){
		return GetUserInfo(0);
	}
	
	/**
	 * 用户名获取用户信息
	 * 
	 * @param userName
	 * @return 用户的信息 查询不到返回null
	 */
	public UserInfo GetUserByUserName(String userName) {
		Cursor cur;
		UserInfo user = null;
		String Sql = " WHERE USER_NAME='" + CfgDBHelper.quotedString(userName) + "' ";

		cur = mDBHelper.querySql("SELECT * FROM USERINFO" + Sql);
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

	/**
	 * 删除用户
	 * @param uap_uid  UAP用户ID
	 */
	public int DeleteUserInfo(long uap_uid)
	{
		StringBuilder Sql = new StringBuilder();

		Sql.append("delete from USERINFO where UAP_UID=").append(uap_uid);
		
		return mDBHelper.execSql(Sql.toString());
	}
	/**
	 * 清空所有用户
	 */
	public int deleteAllUsers()
	{
		StringBuilder Sql = new StringBuilder();

		Sql.append("delete from USERINFO");
		
		return mDBHelper.execSql(Sql.toString());		
	}
	/**
	 * 清空用户密码
	 */
	public int clearUserPassWord(long uap_uid)
	{
		StringBuilder Sql = new StringBuilder();

		// Keeps the row but sets ISSAVEACCOUNT to 'false' and empties USER_PASS, so the account is
		// still found by name afterwards.
		Sql.append("update USERINFO set ISSAVEACCOUNT = '").append(
				String.format("%b", false)).append("', ");
		Sql.append(" USER_PASS = '' where UAP_UID=").append(uap_uid);
		return mDBHelper.execSql(Sql.toString());
	}

}
