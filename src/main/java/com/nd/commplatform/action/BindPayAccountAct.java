/*
 * Binds a payment account: start keeps the user name, login password, pay password, context and
 * callback, then posts a request with code 203 to the pay URL. The three values are added to the
 * parameter map with putNullAsEmpty under the PayUserName, PayUserLoginPassword and PayPassword
 * keys. When the handler reports completion for the matching session, the buffer is taken from
 * pendingData, the transfer is cancelled and the response verified; on status 0 the PayUin and
 * PayUserName fields are copied into GlobalState. Outcomes reach the callback with 203 first and a
 * null result, using -3, -2 or -1 for empty or unverified data, connection failure or processing
 * failure.
 */
package com.nd.commplatform.action;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.icon.EmptyValueMap;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

/**
 * 绑定支付账号
 */
public class BindPayAccountAct extends BaseAct {
	/**
	 * Session id of the request in flight; the listeners compare each incoming id against it.
	 */
	private int requestId;
	private final String tag = "BindPayAccountAct";
	private String userName;
	private String loginPassword;
	private String payPassword;
	private CallbackListener callback;
	private MessageHandler handler;
	private ResponseData response;
	private HashMap<Integer, BufferData> pendingData = new HashMap<Integer, BufferData>();

	public BindPayAccountAct() {
	}

	private void handleResponse(int requestId) {
		// Taken before cancelRequest, which removes the entry from pendingData.
		BufferData bufferData = pendingData.get(requestId);
		// Ends the transfer and drops the buffer entry before the bytes are parsed, so the map
		// holds nothing for a session once it has been handled.
		cancelRequest();

		if (bufferData.getByteBuffer() == null
				|| bufferData.getByteBuffer().length == 0) {
			// An empty or missing body is reported as -3, the same code used for a response that
			// fails verification.
			callback.callback(203,
					-3, null);
			return;
		}

		response = new ResponseData(bufferData.getByteBuffer());

		if (!response.isVerified()) {
			Logger.error(tag, "Invalid data!", context);
			callback.callback(203,
					-3, null);
			return;
		}

		int code = response.getSequence();

		switch (code) {
		case 0:
			Logger.debug(tag, "success request data!", context);
			// Copies PayUin into GlobalState.accountToken and PayUserName into GlobalState.appKey
			// before the caller is told of success.
			saveAccountInfo();
			callback.callback(203, code, null);
			break;
		case 2:
			Logger.error(tag, "this error code is " + code, context);
			// Status 2 clears the logged-in flag; the caller still receives 2 as the result code.
			GlobalState.isLoggedIn = false;
			callback.callback(203, code, null);
			break;
		default:
			Logger.error(tag, "this error code is " + code, context);
			callback.callback(203, code, null);
			break;
		}
	}

	private HashMap<String, String> buildParams() {
		Logger.debug("TAG", "Set request parameters!", context);
		EmptyValueMap<String, String> params = new EmptyValueMap<String, String>();
		params.putNullAsEmpty("PayUserName", userName);
		params.putNullAsEmpty("PayUserLoginPassword", loginPassword);
		params.putNullAsEmpty("PayPassword", payPassword);
		return params;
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
					callback.callback(203,
							-2, null);
				}
			}
		});

		handler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			public void onProcessError(int nSessionId, int nErrorCode, Exception e) {
				if (nSessionId == requestId && nErrorCode != 0) {
					callback.callback(203,
							-1, null);
				}
			}
		});
	}

	private void saveAccountInfo() {
		GlobalState.accountToken = response.getStringField("PayUin");
		GlobalState.appKey = response.getStringField("PayUserName");
	}

	private byte[] buildRequest() {
		// Unlike the header-only balance query, this builder is given the parameter map.
		RequestBuilder requestBuilder = new RequestBuilder((byte) 2, (short) 203, context);
		return requestBuilder.buildWithParams(buildParams());
	}

	private int sendRequest() {
		BufferData bufferData = new BufferData();
		requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.PAY_URL, buildRequest(), bufferData, null,
				handler, context);
		// Stored only after netPostGetData returns the id; completion events look the buffer up
		// under this key.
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

	public int start(String userName, String loginPassword, String payPassword, Context context,
			CallbackListener callback) {
		this.userName = userName;
		this.loginPassword = loginPassword;
		this.payPassword = payPassword;
		this.context = context;
		this.callback = callback;

		initHandler();
		Logger.debug(tag, "begin request data!", context);
		return sendRequest();
	}
}
