/*
 * Registers an account on the account server (command 3) and, on success, saves the returned
 * session into GlobalState and the user preferences. register stores the credentials, using the
 * user name when the nickname is blank, together with the context and callback, and builds a
 * MessageHandler filtered on requestId. requestWithDelay then either posts at once or, when
 * delayOnLaunch is set, first calls DeviceInfo.sendSms and posts two seconds later on a new
 * thread. The request body carries UserName, Password, NickName and IsPreRegister. For server
 * result 0, saveLoginResult can replace the reported code with the reply's ResultCode.
 */
package com.nd.commplatform.action;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.storage.util.DeviceInfo;
import com.nd.commplatform.icon.EmptyValueMap;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.icon.UserPrefs;
import com.nd.commplatform.storage.util.UserSession;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class RegisterRequest extends BaseAct {

	private final String logTag = "RegistAct";
	private boolean preRegister; 
	private String userName;
	private String password;
	private String nickName;
	
 	/**
 	 * Set only in the constructor; it selects the delayed path in requestWithDelay when neither
 	 * immediate-send condition holds.
 	 */
 	private boolean delayOnLaunch;
	
 	private HashMap<Integer, BufferData> pendingResponses = new HashMap<Integer, BufferData>();

	private int requestId;

	private CallbackListener<Object> callback;

	private ResponseData responseReader;

	private MessageHandler messageHandler;
	
	public RegisterRequest(boolean delayOnLaunch) {
		this.delayOnLaunch = delayOnLaunch;
	}
	
	private void onResponse(int responseCode) {

		BufferData bufferData = pendingResponses.get(responseCode);

		cancelRequest();

		if (bufferData.getByteBuffer() == null ||
				bufferData.getByteBuffer().length == 0) {

			callback.callback(3, -3, null);
			return;
		}

		responseReader = new ResponseData(bufferData.getByteBuffer());

		if(!responseReader.isVerified()){
			Logger.error(logTag, "Invalid data!", context);
			callback.callback(3, -3, null);
			return;
		}

		int errorCode = responseReader.getSequence();

		switch(errorCode) {
		case 0:
			
			Logger.debug(logTag, "success request data!", context);
			// A server result of 0 is still checked against ResultCode. For example, ResultCode
			// "5" makes the callback code 5, while a missing ResultCode keeps 0.
			int saveError = saveLoginResult();
			if(saveError != 0)
				errorCode = saveError;
			callback.callback(3, errorCode, null);
			return;
			
		case 2:
			Logger.error(logTag, "this error code is " + errorCode, context);
			
			GlobalState.isLoggedIn = false;
			callback.callback(3, errorCode, null);
			return;			
		default:
			Logger.error(logTag, "this error code is " + errorCode, context);
			callback.callback(3, errorCode, null);
			return;
		}
	}
	
	private void requestWithDelay() {
		
		// Send at once when the value does not start with "460" or pageSize is 1;
		// otherwise, if delayed, report the device first and send two seconds later.
		if((GlobalState.password != null &&
				!GlobalState.password.startsWith("460")) ||
				GlobalState.pageSize == 1){

			sendRequest();
		}else if(delayOnLaunch){
			DeviceInfo.sendSms(GlobalState.nickName, GlobalState.password, context);

			// The delayed send runs on its own thread, so requestId is set only after register has
			// returned. If the thread is interrupted during the sleep, no request is sent.
			Thread thread = new Thread(){
				public void run(){
					super.run();

					try {
						sleep(2000);
						sendRequest();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};

			thread.start();
		}else{
			sendRequest();
		}		
	}
	
	private int saveLoginResult() {
		String lstrErrorCode = responseReader.getStringField("ResultCode");

		// 3001 remains the result when ResultCode is present but not an integer, for example
		// "abc"; a missing field counts as success (0).
		int lnErrorCode = 3001;
		if (lstrErrorCode != null) {
			try {
				lnErrorCode = Integer.parseInt(lstrErrorCode);
			} catch (Exception e) {
			}
		} else {
			lnErrorCode = 0;
		}

		if (lnErrorCode == 0) {
			//Reset
			UserSession.getInstance().reset();

			GlobalState.accountName = responseReader.getStringField("Uin");
			GlobalState.appVersion = responseReader.getStringField("UserName");
			GlobalState.userAccount = responseReader.getStringField("NickName");
			GlobalState.appKey = responseReader.getStringField("PayUserName");
			GlobalState.email = responseReader.getStringField("LastUploadContactTime");
			GlobalState.imei = responseReader.getStringField("AutoLoginSign");
			GlobalState.referrer = responseReader.getStringField("CheckSum");

			// Both preferences are switched off, then the user name and AutoLoginSign are stored,
			// and then both preferences are switched back on.
			UserPrefs.setSavePassword(context, false);
			UserPrefs.setAutoLogin(context, false);
			UserPrefs.setUserName(context, GlobalState.appVersion);
			UserPrefs.setAutoLoginSign(context, GlobalState.imei);
			UserPrefs.setSavePassword(context, true);
			UserPrefs.setAutoLogin(context, true);
			
			String maxUserCount = responseReader.getStringField("MaxUserCount");
			// A blank or non-numeric MaxUserCount leaves GlobalState.loginType as it was.
			if (maxUserCount != null
					&& !maxUserCount.trim().equals("".trim())) {
				try {
					GlobalState.loginType = Integer.valueOf(maxUserCount);
				} catch (NumberFormatException e) {
				}
			}

			GlobalState.isLoggedIn = true;

			UserPrefs.restoreSession(context);
		}
	
		return lnErrorCode;
	}

	private HashMap<String, String> buildParams() {
		Logger.debug("TAG", "Set request parameters!", context);
		// Every value goes through putNullAsEmpty, and preRegister is sent as "1" or "0".
		EmptyValueMap<String, String> param = new EmptyValueMap<String, String>();
		param.putNullAsEmpty("UserName", this.userName);
		param.putNullAsEmpty("Password", this.password);
		param.putNullAsEmpty("NickName", this.nickName);
		param.putNullAsEmpty("IsPreRegister", this.preRegister ? "1" : "0");
		return param;
	}
	
	private void setupHandler() {
		messageHandler = new MessageHandler();
		
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
			@Override
			public void onProcessComplete(int transferId, int errorCode) {
				if (transferId == requestId) {
					onResponse(transferId);
				}
			}
		});

		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
			@Override
			public void onBuildConnect(int transferId, int errorCode) {
				if (errorCode != 0 && transferId == requestId) {
					callback.callback(3, -2, null);
				}
			}
		});

		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			@Override
			public void onProcessError(int transferId, int errorCode, Exception e) {
				if (transferId == requestId && errorCode != 0) {
					callback.callback(3, -2, null);
				}
			}
		});
	}

	private byte[] buildRequestBytes() {
		// Uses type byte 2 with a parameter body, where the other requests here send only the
		// default header.
		RequestBuilder builder = new RequestBuilder((byte) 2,
				(short) 3, context);
		return builder.buildWithParams(buildParams());
	}
	
	private int sendRequest() {

		BufferData bufferData = new BufferData();

		requestId = CNetHttpTransfer.getInstance().netPostGetData(
				ServerUrls.accountUrl,
				buildRequestBytes(), bufferData, null, messageHandler, context);

		pendingResponses.put(requestId, bufferData);

		return requestId;
	}

	private void cancelRequest() {
		try {
			CNetHttpTransfer.getInstance().netCancelTransfer(requestId, messageHandler);
			pendingResponses.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void register(String userName,
			String password, String nickName, boolean preRegister,
			Context context, CallbackListener<Object> callback) {

		this.userName = userName;
		this.password = password;

		// A null or blank nickname, such as "  ", falls back to userName.
		if (nickName == null
				|| nickName.trim().equals("".trim())) {
			this.nickName = userName;
		} else {
			this.nickName = nickName;
		}

		this.preRegister = preRegister;

		this.context = context;
		this.callback = callback;

		setupHandler();
		
		Logger.debug(logTag, "begin request data!", context);

		// register returns nothing, because the send may happen later on another thread, and so no
		// request id is available to return.
		requestWithDelay();
	}
}
