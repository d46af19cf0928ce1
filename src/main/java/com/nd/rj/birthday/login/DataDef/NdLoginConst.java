/*
 * Shared constants for the login screens: public key parameters, string keys whose values equal
 * their own names, two login-type codes, help page addresses and three distinct registration
 * codes.
 */
package com.nd.rj.birthday.login.DataDef;

public class NdLoginConst {
	//公钥参数
	public final static String MODULUS = "ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9";
	public final static String PUBEXP = "10001";
	
	public final static String MOBILE_TYPE = "4";
	
	// 登录类型
	public static final String LOGIN_TYPE = "LOGIN_TYPE";
	/**
	 * Int codes paired with the LOGIN_TYPE key, one per server client class (uap and OAP); the two
	 * values must stay distinct.
	 */
	public static final int LOGIN_TYPE_UAP = 1;
	public static final int LOGIN_TYPE_OAP = 0;
	
	public static final String PASSWORD = "PASSWORD";
	public static final String USERNAME = "USERNAME";
	
	// 是否支持切换用户
	public static final String CAN_SWITCH_USER = "CAN_SWITCH_USER";
	public static final String LOCAL_SWITCH_USER = "LOCAL_SWITCH_USER";
	public static final String FROM = "FROM";
	
	public static final String USER = "USER";
	
	/** 忘记邮箱密码*/
	public final static String URL_FORGET_MAIL = "https://reg.uap.vendor.example/uaplogin/forget/email?appid=YOUR_APP_ID&returnurl=http://todo.vendor.example/";
	/** 忘记手机号密码*/
	public final static String URL_FORGET_PHONE = "https://reg.uap.vendor.example/uaplogin/forget/phone?appid=YOUR_APP_ID&returnurl=http://todo.vendor.example/";
	
	public static final String APPID = "APPID";
	
	/**
	 * Three consecutive int codes for the registration paths; they must stay distinct from one
	 * another wherever they are compared.
	 */
	public final static int   REGIST = 100;
	public final static int   REGIST_MOBILE = 101;
	public final static int	  REGIST_MOBILE_SEND_CODE = 102;
	
	/** 条款*/
	public static final String CLAUSE="https://reg.vendor.example/WebStaticPage/xieyi.html";
}
