/*
 * Holds the keys and fixed values shared by the login module, plus a process-wide cache of the
 * current user. getUserInfo fills that cache from the login platform's last stored user on its
 * first call, and setUserInfo overwrites it. Once a user has been set or loaded, later getUserInfo
 * calls ignore their arguments and return the cached object.
 */
package com.nd.rj.common.login.DataDef;

import android.content.Context;

import com.nd.rj.common.login.NdLoginplatform;
import com.nd.rj.common.login.entity.UserInfo;

public class NdLoginConst {
	public static final String APPID = "APPID";
	public static final String FROM = "FROM";
	public static final String USERNAME = "USERNAME";
	public static final String PASSWORD = "PASSWORD";

	public static final String USER = "USER";
	
	// 在登录界面启动选择UAP用户还是OAP用户
	public static final String LOGIN_TYPE = "LOGIN_TYPE";	
	/**
	 * Values stored under the LOGIN_TYPE key: UAP is 1 and OAP is 0.
	 */
	public static final int LOGIN_TYPE_UAP = 1;
	public static final int LOGIN_TYPE_OAP = 0;
	
	// 是否支持页面切换用户
	public static final String CAN_SWITCH_USER = "CAN_SWITCH_USER";

	public static final String LOCAL_SWITCH_USER = "LOCAL_SWITCH_USER";

	// 获取用户信息
	public static UserInfo getUserInfo(int oap_unitid, Context mContext) {
		// Loads only when nothing is cached. If the platform returns null, the cache stays empty
		// and the next call queries again.
		if (curUser == null) {
			curUser = NdLoginplatform.getInstance(oap_unitid).getLastUserInfo(
					mContext);
		}
		return curUser;
	}

	// 设置用户信息
	public static void setUserInfo(UserInfo user) {
		// Passing null clears the cache, which makes the next getUserInfo call reload from the
		// platform.
		curUser = user;
	}

	private static UserInfo curUser = null;

	public static final String MOBILE_TYPE = "4";

	/**
	 * 登录加密用的RSA模数
	 */
	public final static String MODULUS = "ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9";

	/**
	 * 登录加密用的RSA公钥指数
	 */
	public final static String PUBEXP = "10001";

	public static final String URL_FORGET_MAIL = "https://reg.uap.loginhost.example/uaplogin/forget/email?appid=YOUR_APP_ID&returnurl=http://todo.loginhost.example/";
	public static final String URL_FORGET_PHONE = "https://reg.uap.loginhost.example/uaplogin/forget/phone?appid=YOUR_APP_ID&returnurl=http://todo.loginhost.example/";
	
	// Uap协议条约
	public static final String CLAUSE = "https://reg.loginhost.example/WebStaticPage/xieyi.html";

	public static final int REGIST = 100;
	public static final int REGIST_MOBILE = 101;
	public static final int REGIST_MOBILE_SEND_CODE = 102;
}
