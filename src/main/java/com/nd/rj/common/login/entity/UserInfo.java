/*
 * Serializable account record that the login screens pass around in intent extras and that is
 * filled from a cursor row of the user table. The constructor calls init, which sets the name,
 * password, session id, nickname and extension to empty strings and turns account saving on.
 * LoadFormCursor then overwrites fields from named columns.
 */
package com.nd.rj.common.login.entity;

import android.database.Cursor;

import java.io.Serializable;

public class UserInfo implements Serializable
{

	public UserInfo()
	{
		init();
	}
	
	/**
	 * The MD5 password and last-login time stay null and the ids stay 0; doLogin relies on the
	 * empty name to treat any typed account as new.
	 */
	public void init()
	{
		mUser_name = "";
		mUser_pass = "";
		mSid = "";
		mUser_nick_name = "";
		mIs_save_account = true;
		mVar_ext = "";
	}
	
	
	/**
	 * 从Cursor来创建数据
	 * 
	 * @param cur
	 */
	public boolean LoadFormCursor(Cursor cur)
	{
		// 结果返回
		boolean breturn = false;
		
		// Columns are looked up by name, so their order in the query does not matter.
		mUap_uid = cur.getLong(cur.getColumnIndex("UAP_UID"));
		mUser_name = cur.getString(cur.getColumnIndex("USER_NAME"));
		mUser_nick_name = cur.getString(cur.getColumnIndex("USER_NICK_NAME"));
		mUser_pass = cur.getString(cur.getColumnIndex("USER_PASS"));
		mUser_pass_md5 = cur.getString(cur.getColumnIndex("USER_PASS_MD5"));
		// Flags are stored as text and only the exact string "true" sets them; "TRUE", "1" or null
		// all read as false.
		mIs_save_account = "true".equals(cur.getString(cur.getColumnIndex("ISSAVEACCOUNT")));
		mIs_auto_login = "true".equals(cur.getString(cur.getColumnIndex("ISAUTOLOGIN")));
		mLast_login_dt = cur.getString(cur.getColumnIndex("LAST_LOGIN_DT"));
		mOap_unit_id = cur.getInt(cur.getColumnIndex("OAP_UNIT_ID"));
		mOap_uid = cur.getLong(cur.getColumnIndex("OAP_UID"));
		mVar_ext = cur.getString(cur.getColumnIndex("VAR_EXT"));
		
		return breturn;
	}
	
	//USERINFO表中得字段名
	private long mUap_uid; 							//userTree上得uid
	private String mUser_name;						//用户登录得帐户名
	private String mUser_nick_name;					//用户昵称
	private String mUser_pass; 						//RSA加密得密码
	private String mUser_pass_md5; 					//MD5加密得密码
	private boolean mIs_save_account; 				//是否保存密码
	private boolean mIs_auto_login; 				//是否自动登录
	private String mLast_login_dt; 					//最后一次登录时间
	private String mSid; 							//登陆后返回得sid
	private long mOap_uid;
	private int mOap_unit_id;
	private String mVar_ext;
	
	
	public long getUapUid(){
		return mUap_uid;
	}
	public String getUserName() {
		return mUser_name;
	}
	public String getUserNickName() {
		return mUser_nick_name;
	}
	public String getUserPass() {
		return mUser_pass;
	}
	public String getUserPassMd5() {
		return mUser_pass_md5;
	}
	public boolean getIsSaveAccount() {
		return mIs_save_account;
	}
	public boolean getIsAutoLogin() {
		return mIs_auto_login;
	}
	public String getLastLoginDt() {
		return mLast_login_dt;
	}
	public String getSessionId() {
		return mSid;
	}
	public long getOapUid() {
		return mOap_uid;
	}
	public int getOapUnitId() {
		return mOap_unit_id;
	}
	public String getmVar_ext() {
		return mVar_ext;
	}
	
	
	public void setUapUid(long uid) {
		this.mUap_uid = uid;
	}
	public void setUserName(String name) {
		this.mUser_name = name;
	}
	public void setUserNickName(String nickname) {
		this.mUser_nick_name = nickname;
	}
	public void setUserPass(String pass) {
		this.mUser_pass = pass;
	}
	public void setUserPassMd5(String pass) {
		this.mUser_pass_md5 = pass;
	}
	public void setIsSaveAccount(boolean isSave) {
		this.mIs_save_account = isSave;
	}
	public void setIsAutoLogin(boolean isAuto) {
		this.mIs_auto_login = isAuto;
	}
	public void setLastLoginDt(String dt) {
		this.mLast_login_dt = dt;
	}
	public void setSessionId(String sid) {
		this.mSid = sid;
	}
	public void setOapUid(long uid) {
		this.mOap_uid = uid;
	}
	public void setOapUnitId(int unitid) {
		this.mOap_unit_id = unitid;
	}


	/**
	 * Fixed id for Java serialization; NdLogin reads instances back through getSerializable, so
	 * changing this id or the field types affects extras already written.
	 */
	private static final long serialVersionUID = 6504627686859795470L;
}
