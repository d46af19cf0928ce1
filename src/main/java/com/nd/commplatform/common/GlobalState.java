/*
 * Holds process-wide session, device, user and UI settings as public static fields that any class
 * can read or overwrite. Nothing here synchronises access. Other code writes to these fields
 * directly; for example, the change-password request sets isLoggedIn to false on status 2.
 * ProgressHelper checks enableLog before showing a dialog. resetSession clears only the login
 * flag, the account name and the entry mode. It leaves uid, tokens, keys, the caches and every
 * other field unchanged.
 */
package com.nd.commplatform.common;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.RechargeTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * SNS核心数据存储类
 */
public class GlobalState {
	/**
	 * 游戏名称
	 */
	public static String appKey;
	/**
	 * 游戏id
	 */
	public static int gameId;
	/*票据*/
	public static String sessionId;
	/**
	 * 加密方式
	 */
	public static int 	connectionType;
	/**
	 * 版本号
	 */
	public static String appVersion;
	/**
	 * 版本码
	 */
	public static int versionCode;
	/**
	 * 服務路径
	 */
	public static String serverUrl;
	/**
	 * 设备唯一标示
	 */
	public static String imei;
	/**
	 * 手机型号
	 */
	public static String deviceName;
	/**
	 * 上次登陆用户id
	 */
	public static String lastLoginName;
	/**
	 * 用户ID
	 */
	public static String uid;
	/**
	 * 用户账号
	 */
	public static String accountName;
	/**
	 *Token
	 */
	public static String accountToken;
	/**
	 * sessionkey
	 */
	public static String sessionKey;
	/**
	 * 用户名：邮箱或手机号码
	 */
	public static String userAccount;
	/**
	 * 用户登陆的方式
	 */
	public static int loginType;
	/**
	 * 手机号码
	 */
	public static String phoneNumber;
	/**
	 * 邮箱地址
	 */
	public static String email;
	/**
	 * 手机自动登录已经登录过
	 */
	public static boolean isLoggedIn;

	public static String pendingAction;

	/**
	 * Like the fields below, this starts as null until other code assigns it.
	 */
	public static String password = null;

	public static String token = null;

	public static byte[] imageData = null;

	public static String avatarUrl = null;

	public static String userId = null;

	/**选择的用户信息**/
	public static String nickName = null;
	
	/**
	 *本地名片夹存储个Path
	 */
	public static String contactsPath="/sdcard/sns/contacts.txt";
	
	/**
	 * 本地cache
	 */
	public static HashMap<String, String> cacheMap=new HashMap<String, String>();
	/*
	 * 存储每页数据量
	 */
	public static int pageSize;
	/*
	 * 充值的余额
	 */
	public static String balanceText = "0.00";
	
	public static RechargeTypeInfo selectedRechargeType=null;
	
	public static int sendCount;

	public static int accountType;
	
	public static boolean isDebug;

	public static int errorCode;
	
	public static HashMap<String, String> paramsMap = new HashMap<String, String>();
	/**是否开启缓存**/
	public static boolean enableCache = true;
	/**是否开启日志**/
	public static boolean enableLog = true;
	/**
	 * 游戏进入方式 是否是切换账号
	 */
	public static String currentMode;
	
	/** 个人中心列表 */
	public static Vector<NdCommplatform.PersonalCenterItem> personalCenterItems;
	/** 通讯录的姓名数据 */
	public static ArrayList<String> contactNames;
	/** 推荐来源*/
	public static String referrer = null;

	/**
	 * Only these three fields change. Any other session field keeps its value until it is assigned
	 * again.
	 */
	public static void resetSession(){
		isLoggedIn = false;
		accountName = "";
		// The mode is reset to the string "1", not cleared.
		currentMode = "1";
	}
}
