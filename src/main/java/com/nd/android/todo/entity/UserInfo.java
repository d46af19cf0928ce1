/*
 * Holds the account, login choices and session fields of a user; the constructor runs init, which
 * clears the strings to empty text.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

public class UserInfo extends NDBaseClass implements Serializable
{
	private static final long serialVersionUID = 8674264205185372669L;

	/**
	 * 功能描述:构造函数
	 * void
	 */
	public UserInfo(){
		init();
	}
	
	/**
	 * 功能描述:初始化
	 * void
	 */
	public void init()
	{
		unit_name = "";
		user_nick_name = "";
		user_id = "";
		user_name = "";
		pass_word = "";
		is_save_account = false;
		// A new account has automatic login turned on and account saving turned off.
		is_auto_login = true;
		oap_session_id="";
		sid="";
		// unitid and oap_id default to the string "0" instead of an empty string.
		unitid="0";
		oap_id="0";
		oaporgid="";
		last_login_dt = "";
		blowfish = "";
		ticket = "";
	}
	
	/**
	 * These fields have no initializers, so a new object keeps the values that init sets.
	 */
	public String unit_name; // 单位名称
	public String user_nick_name;// 用户昵称
	public String user_id; 
	public String user_name; // 用户名
	public String pass_word; // 用户密码
	public String sid; // 空间id
	public boolean is_save_account; // 密码保存
	public boolean is_auto_login; // 自动登录
	public String oap_session_id;
	public String unitid; // 单位ID
	public String oap_id; // 个人ID	
	public String oaporgid; // 任务工作组ID
	public String last_login_dt; // 最后登录时间	
	public String blowfish;  //用户密钥
	public String ticket;
}
