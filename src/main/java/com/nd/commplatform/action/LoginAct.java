/*
 * Logs a user in: start keeps the credentials, the two flags, context and callback, then posts a
 * request with code 2 to the user URL carrying UserName, Password and an AutoLogin value. The
 * handler passes completion events for the matching session to handleResponse, which verifies the
 * reply and reads its status. On status 0, handleLoginResult checks ResultCode; when it is absent
 * or 0, the session is reset, the profile fields are copied into GlobalState, the user is marked
 * as logged in and the state is saved through UserPrefs. Each completed response ends in a single
 * callback call with callbackCode first and a null result.
 */
package com.nd.commplatform.action;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.storage.util.DeviceInfo;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.icon.UserPrefs;
import com.nd.commplatform.storage.util.UserSession;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

/**
 * 用户登陆，登陆完成后将调用回调函数，登陆的处理结果通过传递回的参数告知外部执行代码。
 * <p>
 * 本类不会阻塞线程执行，登陆过程由网络底层控制。    <br>
 * 当网络连接和数据交换结束时，处理结果以传递给回调函数的方式通知调用者。
 */
public class LoginAct extends BaseAct {
	private int requestId;
	private final String tag = "LoginAct";
	private String userName;
	private String password;
	private boolean rememberPassword;
	private boolean autoLogin;
	private CallbackListener<Object> callback;
	private MessageHandler handler;
	private ResponseData response;
	private HashMap<Integer, BufferData> pendingData = new HashMap<Integer, BufferData>();
	/**
	 * Fixed at -2 and passed as the first callback argument on every path, including the -2
	 * failure code from the listeners.
	 */
	private int callbackCode = -2;

	public LoginAct() {
	}

	private void handleResponse(int requestId) {
		// Fetched before cancelRequest removes the entry from pendingData.
		BufferData bufferData = pendingData.get(requestId);
		cancelRequest();

		if (bufferData.getByteBuffer() == null || bufferData.getByteBuffer().length == 0) {
			callback.callback(callbackCode, -3, null);
			return;
		}

		response = new ResponseData(bufferData.getByteBuffer());

		if (!response.isVerified()) {
			Logger.error(tag, "Invalid data!", context);
			callback.callback(callbackCode, -3, null);
			return;
		}

		int code = response.getSequence();

		switch (code) {
		case 0:
			Logger.debug(tag, "success request data!", context);
			// A nonzero ResultCode replaces status 0, so a ResultCode of "1005" is reported to the
			// caller as 1005.
			int loginResult = handleLoginResult();
			if (loginResult != 0) {
				code = loginResult;
			}
			break;
		case 2:
			Logger.error(tag, "this error code is " + code, context);
			// Status 2 only clears the logged-in flag; saved user data is left in place.
			GlobalState.isLoggedIn = false;
			break;
		default:
			Logger.error(tag, "this error code is " + code, context);
			// Any other status clears saved user data, but only when rememberPassword was set.
			if (rememberPassword) {
				UserPrefs.clearUserData(context);
			}
			break;
		}
		// All three branches fall through to this call, so the status or the replacement code is
		// reported once.
		callback.callback(callbackCode, code, null);
	}

	private int handleLoginResult() {
		// A missing ResultCode leaves iRet at 0 and the login proceeds; a present but non-numeric
		// one, such as "abc", leaves iResultCode at 2001, and that value is returned.
		int iResultCode = 2001;
		int iRet = 0;
		String resultCode = response.getStringField("ResultCode");
		if (resultCode != null) {
			try {
				iResultCode = Integer.parseInt(resultCode);
			} catch (Exception e) {
			}
			iRet = iResultCode;
		}

		if (iRet != 0) {
			return iRet;
		}

		// The session is reset before the GlobalState fields are overwritten with values from this
		// response.
		UserSession.getInstance().reset();
		GlobalState.accountName = response.getStringField("Uin");
		GlobalState.appVersion = response.getStringField("UserName");
		GlobalState.userAccount = response.getStringField("NickName");
		GlobalState.appKey = response.getStringField("PayUserName");
		GlobalState.lastLoginName = response.getStringField("PhoneNum");
		GlobalState.email = response.getStringField("LastUploadContactTime");
		GlobalState.imei = response.getStringField("AutoLoginSign");
		GlobalState.referrer = response.getStringField("CheckSum");

		String maxUserCount = response.getStringField("MaxUserCount");
		// A null, blank or non-numeric MaxUserCount leaves loginType unchanged.
		if (maxUserCount != null && !maxUserCount.trim().equals("".trim())) {
			try {
				// The string is parsed as it stands, so "8" sets loginType to 8.
				GlobalState.loginType = Integer.valueOf(maxUserCount);
			} catch (NumberFormatException e) {
			}
		}

		// The flag is set only after every field has been copied and only when ResultCode allowed
		// it.
		GlobalState.isLoggedIn = true;

		saveLoginState();

		return iRet;
	}

	private HashMap<String, String> buildParams() {
		Logger.debug("TAG", "Set request parameters!", context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("UserName", userName);

		String autoLoginSign = UserPrefs.getAutoLoginSign(context);
		// Both branches send the password unchanged; AutoLogin is "1" only when the password
		// equals the stored auto-login sign.
		if (autoLoginSign != null && autoLoginSign.equals(password)) {
			params.put("Password", password);
			params.put("AutoLogin", "1");
		} else {
			params.put("Password", password);
			params.put("AutoLogin", "0");
		}

		return params;
	}

	private void saveLoginState() {
		// Saves the two flags, the user name held in GlobalState.appVersion, the sign held in
		// GlobalState.imei and the SIM number, then calls restoreSession last.
		UserPrefs.setSavePassword(context, autoLogin);
		UserPrefs.setAutoLogin(context, rememberPassword);
		UserPrefs.setUserName(context, GlobalState.appVersion);
		UserPrefs.setAutoLoginSign(context, GlobalState.imei);
		UserPrefs.setSimNum(context, DeviceInfo.getSimNum(context));
		UserPrefs.restoreSession(context);
	}

	private void initHandler() {
		handler = new MessageHandler();

		handler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
			public void onProcessComplete(int nSessionId, int nActionId) {
				if (nSessionId == requestId) {
					handleResponse(nSessionId);
				}
			}
		});

		handler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
			public void onBuildConnect(int nSessionId, int nErrorCode) {
				if (nErrorCode != 0 && nSessionId == requestId) {
					callback.callback(callbackCode, -2, null);
				}
			}
		});

		handler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			public void onProcessError(int nSessionId, int nErrorCode, Exception e) {
				if (nSessionId == requestId && nErrorCode != 0) {
					// Processing errors are reported here as -2, the same code used for connection
					// failures.
					callback.callback(callbackCode, -2, null);
				}
			}
		});
	}

	private byte[] buildRequest() {
		RequestBuilder requestBuilder = new RequestBuilder((byte) 2, (short) 2, context);
		return requestBuilder.buildWithParams(buildParams());
	}

	private int sendRequest() {
		BufferData bufferData = new BufferData();
		requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.USER_URL, buildRequest(), bufferData, null,
				handler, context);
		// Registered under the id the engine returned; handleResponse reads the buffer back with
		// the same key.
		pendingData.put(requestId, bufferData);
		return requestId;
	}

	private void cancelRequest() {
		try {
			CNetHttpTransfer.getInstance().netCancelTransfer(requestId, handler);
			pendingData.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int start(String userName, String password, boolean rememberPassword, boolean autoLogin, Context context,
			CallbackListener<Object> callback) {
		this.userName = userName;
		this.password = password;
		this.rememberPassword = rememberPassword;
		this.autoLogin = autoLogin;
		this.context = context;
		this.callback = callback;

		initHandler();
		Logger.debug(tag, "begin request data!", context);
		return sendRequest();
	}
}
