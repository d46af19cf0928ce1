/*
 * Requests SMS recharge details for a fee: start keeps the fee, context and callback, then posts a
 * request to the pay URL carrying a Fee parameter, built with requestCode 206. Completion events
 * for the matching session take the buffer, cancel the transfer, then parse and verify the reply.
 * On status 0, returnResult sends the callback a two-element array holding the Content and Gateway
 * fields. Other statuses and failures reach the callback with a null result, using -3 for empty or
 * unverified data, -2 for a connection error and -1 for a processing error.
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
 * 短信充值
 */
public class SMSRechargeAct extends BaseAct {
	/**
	 * Used both to build the request and as the first argument of every callback, so a single
	 * value ties the two together.
	 */
	private final short requestCode = 206;
	/**
	 * Session id of the request in flight; the listeners ignore events that carry other ids.
	 */
	private int requestId;
	private final String tag = "SMSRechargeAct";
	private String fee;
	private CallbackListener<String[]> callback;
	private MessageHandler handler;
	private ResponseData response;
	private HashMap<Integer, BufferData> pendingData = new HashMap<Integer, BufferData>();

	public SMSRechargeAct() {
	}

	private void handleResponse(int requestId) {
		// Taken before cancelRequest removes it from the map.
		BufferData bufferData = pendingData.get(requestId);
		cancelRequest();

		if (bufferData.getByteBuffer() == null
				|| bufferData.getByteBuffer().length == 0) {
			callback.callback(requestCode, -3, null);
			return;
		}

		response = new ResponseData(bufferData.getByteBuffer());

		if (!response.isVerified()) {
			Logger.error(tag, "Invalid data!", context);
			callback.callback(requestCode, -3, null);
			return;
		}

		int code = response.getSequence();

		switch (code) {
		case 0:
			Logger.debug(tag, "success request data!", context);
			// On success the callback is made inside returnResult rather than in this switch.
			returnResult();
			break;
		case 2:
			Logger.error(tag, "this error code is " + code, context);
			// Status 2 clears the logged-in flag before the code is reported.
			GlobalState.isLoggedIn = false;
			callback.callback(requestCode, code, null);
			break;
		default:
			Logger.error(tag, "this error code is " + code, context);
			callback.callback(requestCode, code, null);
			break;
		}
	}

	private HashMap<String, String> buildParams() {
		Logger.debug("TAG", "Set request parameters!", context);
		EmptyValueMap<String, String> params = new EmptyValueMap<String, String>();
		// The fee string is passed through as given, under the key Fee.
		params.putNullAsEmpty("Fee", fee);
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
					callback.callback(requestCode, -2, null);
				}
			}
		});

		handler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			public void onProcessError(int nSessionId, int nErrorCode, Exception e) {
				if (nSessionId == requestId && nErrorCode != 0) {
					callback.callback(requestCode, -1, null);
				}
			}
		});
	}

	private void returnResult() {
		String gateway = response.getStringField("Gateway");
		String content = response.getStringField("Content");
		// Content is at index 0 and Gateway at index 1, the reverse of the order in which they are
		// read above.
		callback.callback(requestCode, 0, new String[] { content, gateway });
	}

	private byte[] buildRequest() {
		RequestBuilder requestBuilder = new RequestBuilder((byte) 2, requestCode, context);
		return requestBuilder.buildWithParams(buildParams());
	}

	private int sendRequest() {
		BufferData bufferData = new BufferData();
		requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.PAY_URL, buildRequest(), bufferData, null,
				handler, context);
		// Registered under the returned id so that handleResponse can find the filled buffer.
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

	public int start(String fee, Context context, CallbackListener<String[]> callback) {
		this.fee = fee;
		this.context = context;
		this.callback = callback;

		initHandler();
		Logger.debug(tag, "begin request data!", context);
		return sendRequest();
	}
}
