/*
 * Singleton entry point for login, registration, recharge, record queries and icon loading. Most
 * methods build a new request object per call and hand it the arguments, the Context and a
 * CallbackListener that receives the result. Session values live in static GlobalState fields, and
 * the getters return null while isLoggedIn is false. login and loginWithSavedPassword both reach
 * doLogin, which resets the session and starts LoginAct. The saved path first rebuilds a config
 * through loadSavedLoginConfig, which prefers a SavedLoginStore record and clears it on reading,
 * then falls back to UserPrefs.
 */
package com.nd.commplatform.login;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.action.AccountListRequest;
import com.nd.commplatform.action.BalanceSearchAct;
import com.nd.commplatform.action.CheckPayPasswordRequest;
import com.nd.commplatform.action.ConsumeRecordsRequest;
import com.nd.commplatform.action.LoginAct;
import com.nd.commplatform.action.ModifyPasswordRequest;
import com.nd.commplatform.action.OrderStatusSearchRequest;
import com.nd.commplatform.action.ReadyRegistAccountRequest;
import com.nd.commplatform.action.RegisterRequest;
import com.nd.commplatform.action.SMSRechargeAct;
import com.nd.commplatform.action.SzxRechargeRequest;
import com.nd.commplatform.action.VirtualRechargeRecordsRequest;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdLoginConfig;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.entry.NdReChargingRecord;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.icon.BindPhoneSmsReceiver;
import com.nd.commplatform.icon.DefaultIconCache;
import com.nd.commplatform.storage.util.DeviceInfo;
import com.nd.commplatform.icon.SavedLoginStore;
import com.nd.commplatform.icon.UserPrefs;
import com.nd.commplatform.request.profile.UserInfoRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LoginManager {
	
	/**
	 * Several constants share a value, such as LOGIN_TYPE_ACCOUNT and LOGIN_TYPE_PHONE, which are
	 * both 2, so a value alone does not tell them apart.
	 */
	public static final int LOGIN_TYPE_ACCOUNT = 0x02;

	public static final int LOGIN_TYPE_PHONE = 0x02;

	/**
	 * 0x03E8 to 0x03ED are 1000 to 1005 in decimal; 0x2713 below is 10003.
	 */
	public static final int ACTION_BIND_PHONE = 0x03E9;

	public static final int ACTION_LOGIN = 0x03E8;

	public static final int CHANNEL_SMS = 0x03;

	public static final int CHANNEL_DEFAULT = 0x01;

	public static final int CHANNEL_WEB = 0x04;

	public static final int ACTION_LOGOUT = 0x03ED;

	public static final int ACTION_REGISTER = 0x03EA;

	public static final int FLAG_SAVE = 0x0004;

	public static final int FLAG_AUTO = 0x0001;

	public static final int STATE_PENDING = 0x0002;

	public static final int BUFFER_SIZE = 0x0008;

	public static final int VERSION_CODE = 0x000B;

	public static final int STATUS_OK = 0x0002;

	public static final int TIMEOUT_MODE = 0x0002;

	public static final int RESULT_SUCCESS = 0x0001;

	public static final int ERROR_CODE_10003 = 0x2713;

	public static final int PAGE_SIZE = 0x0014;

	public static final int ACTION_QUERY = 0x03EC;

	public static final int ITEM_TYPE_RECHARGE = 0x0017;

	public static final int ITEM_TYPE_PAY = 0x0015;

	public static final int ITEM_TYPE_OTHER = 0x0016;

	public static final int STATUS_NONE = 0x0000;

	public static final int MAX_RETRY = 0x0004;

	public static final int ITEM_TYPE_EXTRA = 0x0018;

	public static final int DEFAULT_TIMEOUT = 0x0003;

	public static final int DEFAULT_PAGE = 0x0001;

	public static final int MAX_COUNT = 0x000A;

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static LoginManager instance = null;

	private LoginManager() {
	}

	private boolean doLogin(NdLoginConfig config, Context context,
			CallbackListener<Object> callbackListener,
			NdMiscCallbackListener.OnLoginProcessListener onLoginProcessListener) {
		// The session is reset before LoginAct starts, for every login that reaches here.
		GlobalState.resetSession();

		LoginAct loginAct = new LoginAct();
		// A null process listener leaves any earlier global listener in place.
		if (onLoginProcessListener != null) {
			NdMiscCallbackListener
					.setOnLoginProcessListener(onLoginProcessListener);
		}
		
		loginAct.start(config.getUserName(), config.getPassword(), config
				.isAutoLogin(), config.isSavePassword(), context,
				callbackListener);

		// Always true once the request has been started.
		return true;
	}

	public static LoginManager getInstance() {
		if (instance == null)
			instance = new LoginManager();

		return instance;
	}

	/**
	 * This is the same value checkStringStatus returns for a parameter equal to "0".
	 */
	public int getSuccessCode() {
		return 0;
	}

	/**
	 * 检查字符串参数状态
	 * 
	 * @param parameterKey
	 *            参数名
	 * @return 错误码
	 */
	public int checkStringStatus(String parameterKey) {
		// Returns -18004 for a missing map, key or blank value, 0 only for the exact text "0", and
		// -18003 otherwise. For example, " 0" trims to non-blank but fails equals, giving -18003.
		if (GlobalState.paramsMap == null || parameterKey == null) {
			return -18004;
		}
		String value = GlobalState.paramsMap.get(parameterKey);
		if (value == null || value.trim().equals("".trim())) {
			return -18004;
		}
		if (value != null && !value.trim().equals("".trim())
				&& value.equals("0")) {
			return 0;
		}
		return -18003;
	}

	/**
	 * 组合所有自动载入的请求参数值
	 * 
	 * @param context
	 * @return 请求参数值字串
	 */
	public String buildRequestParams(Context context) {
		// The result is serviceUrl, then getSessionKey(), then "&HasSimCard=0" or "&HasSimCard=1",
		// depending on whether a subscriber id is present.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		//no sim card
		if (tm.getSubscriberId() == null)
			return ServerUrls.serviceUrl + getSessionKey() + "&HasSimCard" + "="
					+ "0";
		else
			return  ServerUrls.serviceUrl
					+ getSessionKey()
					+ "&HasSimCard" + "=" + "1";
	}

	/**
	 * 设置应用类型
	 * 
	 * @param appType
	 */
	public void setAppType(int appType) {
		// Read back by getAppType and sent by queryPayRecords.
		GlobalState.versionCode = appType;
	}

	/**
	 * 获取充值短信接收号码
	 * 
	 * @param type
	 *            充值类型
	 * @param context
	 * @param callback
	 */
	public void queryServerInfo(int type, Context context,
			CallbackListener<String[]> callback) {
		new SMSRechargeAct().start(String.valueOf(type), context, callback);
	}

	/**
	 * 提交充值请求
	 * 
	 * @param type
	 *            充值类型
	 * @param cardSerial
	 *            充值卡序号
	 * @param cardPassword
	 *            充值卡密码
	 * @param amount
	 *            面额
	 * @param context
	 * @param callbackListener
	 */
	public void createOrder(int type, String cardSerial, String cardPassword,
			int amount, Context context,
			CallbackListener callbackListener) {
		// The amount goes first and the type last; both are sent as decimal strings.
		new SzxRechargeRequest().requestRecharge(String.valueOf(amount),
				cardSerial, cardPassword, String.valueOf(type), context,
				callbackListener);
	}

	/**
	 * 请求预注册帐号
	 * 
	 * @param context
	 * @param callback
	 */
	public void requestBindPhone(Context context,
			CallbackListener<String> callback) {
		new ReadyRegistAccountRequest().execute(context, callback);
	}

	/**
	 * 查询充值记录
	 * 
	 * @param pagination
	 *            分页信息
	 * @param year
	 *            充值记录年份
	 * @param month
	 *            充值记录月份
	 * @param context
	 * @param callback
	 */
	public void queryRechargeRecords(NdPagination pagination, int year,
			int month, Context context,
			CallbackListener<NdPageList<NdReChargingRecord>> callback) {
		String query = null;
		VirtualRechargeRecordsRequest action = new VirtualRechargeRecordsRequest();
		// -1 marks a missing year or month. With both given, the query is a four-digit year plus a
		// two-digit month, so month 3 becomes "03". A missing year or month is filled from the
		// current date, and with both missing the query stays null. A month outside 1 to 12
		// returns without calling the callback.
		if (year != -1 && month != -1) {
			if (month < 1 || month > 12) {
				return;
			}
			query = String.format("%04d%02d", year, month);
		} else if (-1 == year && month != -1) {
			if (month < 1 || month > 12) {
				return;
			}
			Date d = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			String time = sdf.format(d);
			query = String.format("%s%02d", time, month);
		} else if (year != -1 && -1 == month) {
			Date d = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("MM");
			String time = sdf.format(d);
			query = String.format("%04d%s", year, time);
		}
		action.execute(pagination.getPageIndex(), pagination.getPageSize(),
				query, context, callback);
	}

	/**
	 * 查询消费记录
	 * 
	 * @param pagination
	 *            分页信息
	 * @param context
	 * @param callback
	 */
	public void queryPayRecords(NdPagination pagination, Context context,
			CallbackListener<NdPageList<NdPayRecord>> callback) {
		// Uses the value set by setAppType.
		new ConsumeRecordsRequest().requestConsumeRecords(
				GlobalState.versionCode, pagination.getPageIndex(), pagination
						.getPageSize(), context, callback);
	}

	/**
	 * 查询用户信息
	 * 
	 * @param userId
	 *            用户uid
	 * @param dataMask
	 * @param context
	 * @param callbackListener
	 */
	public void queryUserInfo(String userId, int dataMask, Context context,
			CallbackListener<NdUserInfo> callbackListener) {
		UserInfoRequest action = new UserInfoRequest();
		// Bits 1, 2 and 4 of dataMask become three "1"/"0" flags; a mask of 5 sends "1", "0", "1".
		action.start(userId, ((dataMask & 1) != 0) ? "1"
				: "0", ((dataMask & 2) != 0) ? "1" : "0",
				((dataMask & 4) != 0) ? "1" : "0", context,
				callbackListener);
	}

	/**
	 * 查询帐户信息
	 * 
	 * @param propertyName
	 *            参数名
	 * @param context
	 * @param callbackListener
	 */
	public void queryAccountInfo(String propertyName, Context context,
			CallbackListener callbackListener) {
		new CheckPayPasswordRequest().checkPayPassword(propertyName, context,
				callbackListener);
	}

	/**
	 * 监听短信验证码
	 * 
	 * @param sender
	 *            发送者
	 * @param verificationCode
	 *            验证码
	 * @param context
	 * @param callback
	 */
	public void listenForSmsCode(String sender, String verificationCode,
			Context context, CallbackListener<Integer> callback) {
		// The receiver is registered before the SMS is sent, so a quick reply is not missed, and
		// the broadcaster must hold BROADCAST_SMS. The receiver's constructor already shows the
		// dialog and starts the 30-second timeout, and the receiver unregisters itself on a match
		// or timeout.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		context.registerReceiver(new BindPhoneSmsReceiver(verificationCode,
				callback, context), intentFilter,
				"android.permission.BROADCAST_SMS", null);
		DeviceInfo.sendSms(sender, verificationCode, context);
	}

	/**
	 * 帐号登陆
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param confirmPassword
	 *            确认密码
	 * @param savePassword
	 *            是否保存密码
	 * @param autoLogin
	 *            是否自动登陆
	 * @param context
	 * @param callbackListener
	 */
	public void loginWithAccount(String username, String password,
			String confirmPassword, boolean savePassword, boolean autoLogin,
			Context context, CallbackListener<Object> callbackListener) {
		// Resets the session, then submits the credentials through RegisterRequest, with autoLogin
		// given to its constructor and savePassword given per call.
		GlobalState.resetSession();
		new RegisterRequest(autoLogin).register(username, password,
				confirmPassword, savePassword, context, callbackListener);
	}

	/**
	 * 设置是否开启加速缓存，开启可提高响应；关闭可控制内存占用
	 * 
	 * @param enabled
	 */
	public void setLoggingEnabled(boolean enabled) {
		// Only sets GlobalState.enableCache.
		GlobalState.enableCache = enabled;
	}

	/**
	 * 设置是否记住帐号登陆信息
	 * 
	 * @param remember
	 * @param context
	 */
	public void setRememberAccount(boolean remember, Context context) {
		// The flag is stored before restoreSession is called.
		UserPrefs.setAutoLogin(context, remember);
		UserPrefs.restoreSession(context);
	}

	/**
	 * 登陆
	 * 
	 * @param loginConfig
	 *            登陆设置
	 * @param context
	 * @param callbackLisenter
	 * @param onLoginProcessListener
	 * @return 如果登陆参数无效，返回false；否则返回true；
	 */
	public boolean login(NdLoginConfig loginConfig, Context context,
			CallbackListener<Object> callbackLisenter,
			NdMiscCallbackListener.OnLoginProcessListener onLoginProcessListener) {
		// A null or invalid config returns false without starting any request or calling the
		// callback.
		if (loginConfig == null || !loginConfig.isValid()) {
			return false;
		}
		return doLogin(loginConfig, context, callbackLisenter,
				onLoginProcessListener);
	}

	/**
	 * 加载头像缓存
	 * 
	 * @param iconId
	 *            头像编号
	 * @param checkSum
	 *            校验值
	 * @param dimension
	 *            图像大小
	 * @param context
	 * @param callbackListener
	 * @return 是否存在缓存
	 */
	public boolean loadIcon(String iconId, String checkSum, int dimension,
			Context context, CallbackListener<NdIcon> callbackListener) {
		DefaultIconCache cache = DefaultIconCache.getInstance();
		// The shared DefaultIconCache is pointed at GlobalState.accountName on each call, before
		// the request.
		cache.setCacheDir(GlobalState.accountName);
		return cache.requestIcon(iconId, dimension, checkSum, context, callbackListener);
	}

	/**
	 * 通过已保存的密码登陆
	 * 
	 * @param username
	 *            用户名
	 * @param savePassword
	 *            是否记住密码
	 * @param autoLogin
	 *            是否自动登陆
	 * @param context
	 * @param callbackLisenter
	 * @param onLoginProcessListener
	 * @return 成功返回true，失败返回false
	 */
	public boolean loginWithSavedPassword(String username, boolean savePassword,
			boolean autoLogin, Context context,
			CallbackListener<Object> callbackLisenter,
			NdMiscCallbackListener.OnLoginProcessListener onLoginProcessListener) {
		boolean result = false;
		// Reading the config also clears any SavedLoginStore record.
		NdLoginConfig loginConfig = loadSavedLoginConfig(context);
		if (loginConfig != null && loginConfig.isValid()
				&& loginConfig.isSavePassword()) {
			String signedPassword = UserPrefs.getAutoLoginSign(context);
			if (signedPassword != null && !signedPassword.equals("")) {
				// The config's masked password is replaced with the stored signed value, and the
				// caller's username and flags are applied.
				loginConfig.setUserName(username);
				loginConfig.setPassword(signedPassword);
				loginConfig.setAutoLogin(autoLogin);
				loginConfig.setSavePassword(savePassword);
				result = doLogin(loginConfig, context, callbackLisenter,
						onLoginProcessListener);
			}
		}
		return result;
	}

	/**
	 * 获取会话准入凭证
	 * 
	 * @return
	 */
	public String getSessionToken() {
		// Null while logged out; otherwise GlobalState.deviceName.
		if (!isLoggedIn())
			return null;
		return GlobalState.deviceName;
	}

	/**
	 * 加载本地帐号
	 * 
	 * @param context
	 * @param callbackListener
	 */
	public void loadLocalAccounts(Context context,
			CallbackListener<ArrayList<String>> callbackListener) {
		new AccountListRequest().requestAccountList(context,
				callbackListener, false, null, true);

	}

	/**
	 * 移除本地缓存的数据
	 * 
	 * @param key
	 *            参数名
	 */
	public void removeCachedValue(String key) {
		// A null key is ignored; GlobalState.paramsMap must be non-null here.
		if (key != null)
			GlobalState.paramsMap.remove(key);
	}

	/**
	 * 通过订单号获取短信验证码发送状态
	 * 
	 * @param orderId
	 *            订单号
	 * @param context
	 * @param callback
	 */
	public void sendSmsCode(String orderId, Context context,
			CallbackListener<Integer> callback) {
		// Looks up the order status for orderId through OrderStatusSearchRequest; nothing is sent
		// by SMS here.
		new OrderStatusSearchRequest().searchOrderStatus(orderId, context,
				callback);
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPassword
	 *            原密码
	 * @param newPassword
	 *            新密码
	 * @param context
	 * @param callbackListener
	 */
	public void changePassword(String oldPassword, String newPassword,
			Context context, CallbackListener<Object> callbackListener) {
		new ModifyPasswordRequest().modifyPassword(oldPassword, newPassword,
				context, callbackListener);
	}

	/**
	 * 是否开启自动登陆
	 * 
	 * @param context
	 * @return
	 */
	public boolean isAutoLoginEnabled(Context context) {
		boolean result = false;
		// Goes through loadSavedLoginConfig, so it also clears a SavedLoginStore record.
		NdLoginConfig loginConfig = loadSavedLoginConfig(context);
		if (loginConfig != null && loginConfig.isValid()) {
			result = loginConfig.isAutoLogin();
		}
		return result;
	}

	/**
	 * 加载已保存的登陆设置
	 * 
	 * @param context
	 * @return
	 */
	public NdLoginConfig loadSavedLoginConfig(Context context) {
		NdLoginConfig loginConfig = null;
		String simInfo = DeviceInfo.getSimNum(context);
		String userName = "";
		boolean autoLogin = false;
		loginConfig = new NdLoginConfig();
		SavedLoginStore savedLoginStore = new SavedLoginStore(context);
		// A saved-store record takes precedence. Its name and auto-login flag are copied before
		// clearSaved, and the record is cleared as soon as it is read.
		if (savedLoginStore.hasSavedLogin()) {
			userName = savedLoginStore.getUserName();
			autoLogin = savedLoginStore.isAutoLogin();
			savedLoginStore.clearSaved();
			if (savedLoginStore.getUserName().length() > 0) {
				loginConfig.setUserName(savedLoginStore.getUserName());
				boolean isAutoLogin = savedLoginStore.isAutoLogin();
				boolean isSavePassword = savedLoginStore.isSavePassword();
				if (isAutoLogin || isSavePassword) {
					String signedPassword = savedLoginStore.getAutoLoginSign();
					if (signedPassword != null && !signedPassword.equals("")) {
						// The config gets a fixed masked text, never the signed password itself;
						// loginWithSavedPassword sets the real value.
						loginConfig.setPassword("********");
					}
				}
				loginConfig.setAutoLogin(isAutoLogin);
				loginConfig.setSavePassword(isSavePassword);

				return loginConfig;
			}
		}
		String simNum = UserPrefs.getSimNum(context);
		// A SIM different from the one saved in UserPrefs returns null; if either value is null,
		// the check is skipped.
		if (simInfo != null && simNum != null && !simInfo.equals(simNum)) {
			return null;
		}
		String savedUserName = UserPrefs.getUserName(context);
		if (savedUserName == null) {
			return null;
		}

		loginConfig.setUserName(savedUserName);
		boolean isAutoLogin = UserPrefs.isAutoLogin(context);
		// userName and autoLogin here are the values read before clearSaved. An earlier non-empty
		// name with auto-login off forces auto-login off.
		if (userName.length() > 0 && !autoLogin)
			isAutoLogin = false;
		boolean isSavePassword = UserPrefs.isSavePassword(context);
		if ((isAutoLogin || isSavePassword)) {
			String signedPassword = UserPrefs.getAutoLoginSign(context);
			if (signedPassword != null && !signedPassword.equals("")) {
				loginConfig.setPassword("********");
			}
		}
		loginConfig.setAutoLogin(isAutoLogin);
		loginConfig.setSavePassword(isSavePassword);

		return loginConfig;
	}

	/**
	 * 获取客户端唯一标记
	 * 
	 * @return
	 */
	public String getClientId() {
		if (!isLoggedIn())
			return null;
		// Null while logged out; otherwise GlobalState.accountName.
		return GlobalState.accountName;
	}

	/**
	 * 查询账户余额
	 * 
	 * @param context
	 * @param callback
	 */
	public void queryBalance(Context context, CallbackListener<Float> callback) {
		new BalanceSearchAct().start(context, callback);
	}

	/**
	 * 设置当前服务器渠道
	 * 
	 * @param channelId
	 */
	public void setCurrentChannel(String channelId) {
		// Writes GlobalState.sessionKey.
		GlobalState.sessionKey = channelId;
	}

	/**
	 * 获取会话唯一标记
	 * 
	 * @return
	 */
	public String getSessionKey() {
		if (!isLoggedIn())
			return null;
		// Returns GlobalState.avatarUrl while logged in; buildRequestParams appends this value.
		return GlobalState.avatarUrl;
	}

	/**
	 * 获取帐户标识
	 * 
	 * @return
	 */
	public String getAccountId() {
		if (!isLoggedIn())
			return null;
		// Returns GlobalState.userAccount while logged in.
		return GlobalState.userAccount;
	}

	/**
	 * 判断是否已经登陆
	 * 
	 * @return
	 */
	public boolean isLoggedIn() {
		// Gate for every getter above that returns null when logged out.
		return GlobalState.isLoggedIn;
	}

	/**
	 * 判断是否存在活动的会话
	 * 
	 * @return
	 */
	public boolean hasActiveSession() {
		// Also requires GlobalState.pageSize to be non-zero.
		return isLoggedIn() && GlobalState.pageSize != 0;
	}

	/**
	 * 获取平台唯一标记
	 * 
	 * @return
	 */
	public String getPlatformToken() {
		if (!isLoggedIn())
			return null;
		// Returns GlobalState.serverUrl while logged in.
		return GlobalState.serverUrl;
	}

	/**
	 * 判断是否允许自动登陆
	 * 
	 * @return
	 */
	public boolean isAutoLoginAllowed() {
		String platform = GlobalState.currentMode;
		// Allowed unless currentMode is exactly "0"; null counts as allowed.
		if (platform == null || !platform.equals("0")) {
			return true;
		}
		return false;
	}

	/**
	 * 获取登陆帐户唯一标记
	 * 
	 * @return
	 */
	public String getUserAccount() {
		if (!isLoggedIn())
			return null;
		// Returns GlobalState.appVersion while logged in.
		return GlobalState.appVersion;
	}
	
	public int getAppType(){
		return GlobalState.versionCode;
	}

	public void release() {
	}

}
