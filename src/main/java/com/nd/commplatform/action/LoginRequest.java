/*
 * Logs a user in with a third-party session id and an optional channel id, reporting through a
 * callback whose first argument is always -1. login stores the inputs, attaches listeners bound to
 * the current request id and posts to the login URL. On completion handleResponse verifies the
 * reply and, when the server sequence is 0, lets saveLoginResult check the ResultCode field and
 * copy the account fields into GlobalState. Only when that result is also 0 does persistSession
 * write the values to UserPrefs. Every verified reply ends in exactly one callback carrying the
 * final code.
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

public class LoginRequest extends BaseAct {
	private final String tag = "LoginAct";
	
	// Member Variables
	private ResponseData response;
	private CallbackListener<Object> callback;
	private String sessionId;
	private String channelId;
	
	/**
	 * Request id to reply buffer; filled in sendRequest and emptied in cancelRequest.
	 */
	private HashMap<Integer, BufferData> pendingData = new HashMap<Integer, BufferData>();
	private MessageHandler messageHandler;
	private int requestId;
	
	private void handleResponse(int seq){
		// Extract response data and cancel request
		BufferData data = pendingData.get(seq);
		// Comes after the buffer lookup, since it removes the pendingData entry the buffer was
		// taken from.
		cancelRequest();
		if(data.getByteBuffer() == null || data.getByteBuffer().length == 0) {
			callback.callback(-1, -3, null);
			return;
		}
		
		// Form data into ResponseData
		response = new ResponseData(data.getByteBuffer());
		if (!response.isVerified()) {
			Logger.error(tag, "Invalid data!", context);
			callback.callback(-1, -3, null);
			
		} else {
			int responseCode = response.getSequence();
			switch (responseCode) {
				case 0: {
					Logger.debug(tag, "success request data!", context);
					// A non-zero ResultCode replaces the success code: sequence 0 with ResultCode
					// "7" ends as callback(-1, 7, null), and nothing is persisted.
					int resultCode = saveLoginResult();
					if(resultCode == 0)
						persistSession();
					else
						responseCode = resultCode;
				} break;
				case 2:
					Logger.error(tag, "this error code is " + responseCode, context);
					// force logout
					GlobalState.isLoggedIn = false;
					break;
				default:
					Logger.error(tag, "this error code is " + responseCode, context);
					break;
			}
			// One callback for every verified branch, carrying the code as possibly replaced
			// above.
			callback.callback(-1, responseCode, null);
		}
	}

	private int saveLoginResult() {
		// 先判断下返回值是否正常
		int resultCode = 0;
		String resultCodeStr = response.getStringField("ResultCode");
		// A missing field keeps 0; a present one starts at 99002 and is replaced only if
		// Integer.parseInt succeeds, so "abc" yields 99002 and "12" yields 12.
		if(resultCodeStr != null) {
			resultCode = 99002;
			try {
				resultCode = Integer.parseInt(resultCodeStr);
			} catch (Exception e) {}
		}
		
		if(resultCode == 0) {
			// 清空UserSession数据
			UserSession.getInstance().reset();
			
			// Reply fields are copied into GlobalState under the names shown; persistSession later
			// reads appVersion and imei from here, so this must run before it.
			GlobalState.avatarUrl = response.getStringField("ThirdSessionId");
			GlobalState.accountName = response.getStringField("Uin");
			GlobalState.appVersion = response.getStringField("UserName");
			GlobalState.userAccount = response.getStringField("NickName");
			GlobalState.appKey = response.getStringField("PayUserName"); 
			GlobalState.lastLoginName = response.getStringField("PhoneNum");
			GlobalState.email = response.getStringField("LastUploadContactTime");
			GlobalState.imei = response.getStringField("AutoLoginSign");
			GlobalState.referrer = response.getStringField("CheckSum");
			// A blank or non-numeric MaxUserCount leaves the previous loginType in place.
			String loginType = response.getStringField("MaxUserCount");
			if(loginType != null && !loginType.trim().equals("".trim())) {
				try {
					// For example "3" sets loginType to 3, while " 3 " throws
					// NumberFormatException in Integer.valueOf, which is caught and leaves the old
					// value.
					GlobalState.loginType = Integer.valueOf(loginType);
				} catch (NumberFormatException e) {}
			}
			
			// Set only on the zero-result path; otherwise the flag keeps its previous value.
			GlobalState.isLoggedIn = true;
		}
		return resultCode;
	}
	
	// Builds request parameters
	private HashMap<String,String> buildParams() {
		Logger.debug("TAG","Set request parameters!", context);
		
		HashMap<String,String> temp = new HashMap<String, String>();
		// ThirdSessionId is always put, even when sessionId is null, whereas ChannelId is left out
		// when null or empty.
		temp.put("ThirdSessionId", sessionId);
		
		// Map in the ChannelId
		if(channelId != null && channelId.length() > 0)
			temp.put("ChannelId", channelId);
		
		return temp;
	}
	
	private void persistSession() {
		// Saves the values stored by saveLoginResult, plus the SIM number read from the device,
		// before restoreSession is called.
		UserPrefs.setUserName(context, GlobalState.appVersion);
		UserPrefs.setAutoLoginSign(context, GlobalState.imei);
		UserPrefs.setSimNum(context, DeviceInfo.getSimNum(context));
		UserPrefs.restoreSession(context);
	}
	
	private void initListeners() {
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
			@Override
			public void onProcessComplete(int seq, int recvLen) {
				if(seq == requestId){
					LoginRequest.this.handleResponse(seq);
				}
			}
		});
		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
			@Override
			public void onBuildConnect(int seq, int responseCode) {							
				if(responseCode != 0 && seq == requestId)
					callback.callback(-1, -2, null);
			}
		});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			@Override
			public void onProcessError(int seq, int responseCode, Exception e) {
				// Unlike the other requests here, processing errors report -2, the same code as a
				// failed connection.
				if(seq == requestId && responseCode != 0)
					callback.callback(-1, -2, null);
			}
		});
	}

	private byte[] buildRequestData() {
		// Header values 0 and 99, posted to ServerUrls.loginUrl rather than the API URL.
		RequestBuilder builder = new RequestBuilder((byte) 0, (short) 99, context);
		return builder.buildWithParams(buildParams());
	} // End buildRequestData

	private int sendRequest() {
		BufferData data = new BufferData();
		requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.loginUrl, buildRequestData(), data, null, messageHandler, context);
		pendingData.put(requestId, data);
		return requestId;
	} // End sendRequest
	
	private void cancelRequest() {
		try {
			CNetHttpTransfer.getInstance().netCancelTransfer(requestId, messageHandler);
			pendingData.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // End cancelRequest
	
	public int login(String sessionId, String channelId, Context context, CallbackListener<Object> callback) {
		// Initialize request parameters
		this.sessionId = sessionId;
		this.channelId = channelId;
		
		this.context = context;
		this.callback = callback;
		// Must run before sendRequest, which passes the new MessageHandler to the transfer.
		initListeners();
		
		Logger.debug("LoginAct", "begin request data!", context);

		return sendRequest();
	} // End login
}	// END LoginRequest
