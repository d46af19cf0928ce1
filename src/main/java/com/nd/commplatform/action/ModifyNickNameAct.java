/*
 * Changes the nickname: start keeps the new nickname, context and callback, then posts a request
 * with code 4 to the user URL carrying a NickName parameter. Completion events for the matching
 * session go to handleResponse, which takes the buffer, cancels the transfer, then parses and
 * verifies the reply. On status 0 the nickname that was sent is copied into
 * GlobalState.userAccount, and no fields are read from the response. Outcomes reach the callback
 * with 4 first and a null result, using -3 for empty or unverified data, -2 for a connection error
 * and -1 for a processing error.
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
 * 修改昵称
 */
public class ModifyNickNameAct extends BaseAct {
	/**
	 * Session id of the request in flight; the listeners act only on events that carry this id.
	 */
	private int requestId;
	private final String tag = "ModifyNickName";
	private String nickName;
	
	private CallbackListener<Object> callback;
	private MessageHandler handler;
	private ResponseData response;
	/**
	 * Buffers keyed by session id, filled by the engine between sendRequest and handleResponse.
	 */
	private HashMap<Integer, BufferData> pendingData = new HashMap<Integer, BufferData>();

	public ModifyNickNameAct() {
	}

	private void handleResponse(int requestId) {
		// Read before cancelRequest, which removes the entry.
		BufferData bufferData = pendingData.get(requestId);
		cancelRequest();

		if (bufferData.getByteBuffer() == null
				|| bufferData.getByteBuffer().length == 0) {
			callback.callback(4,
					-3, null);
			return;
		}

		response = new ResponseData(bufferData.getByteBuffer());

		if (!response.isVerified()) {
			Logger.error(tag, "Invalid data!", context);
			callback.callback(4,
					-3, null);
			return;
		}

		int code = response.getSequence();

		switch (code) {
		case 0:
			Logger.debug(tag, "success request data!", context);
			// On success the local value is stored, so GlobalState holds exactly the string passed
			// to start.
			GlobalState.userAccount = nickName;
			callback.callback(4, code, null);
			break;
		case 2:
			Logger.error(tag, "this error code is " + code, context);
			// Status 2 marks the user as logged out before the caller is told.
			GlobalState.isLoggedIn = false;
			callback.callback(4, code, null);
			break;
		default:
			Logger.error(tag, "this error code is " + code, context);
			callback.callback(4, code, null);
			break;
		}
	}

	private HashMap<String, String> buildParams() {
		Logger.debug("TAG", "Set request parameters!", context);
		EmptyValueMap<String, String> params = new EmptyValueMap<String, String>();
		// Added with putNullAsEmpty under the key NickName.
		params.putNullAsEmpty("NickName", nickName);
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
					callback.callback(4,
							-2, null);
				}
			}
		});

		handler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			public void onProcessError(int nSessionId, int nErrorCode, Exception e) {
				if (nSessionId == requestId && nErrorCode != 0) {
					callback.callback(4,
							-1, null);
				}
			}
		});
	}

	private byte[] buildRequest() {
		// Builds a request with code 4 and the NickName map, matching the first argument of every
		// callback in this class.
		RequestBuilder requestBuilder = new RequestBuilder((byte) 0, (short) 4, context);
		return requestBuilder.buildWithParams(buildParams());
	}

	private int sendRequest() {
		BufferData bufferData = new BufferData();
		requestId = CNetHttpTransfer.getInstance().netPostGetData(
				ServerUrls.USER_URL, buildRequest(), bufferData, null, handler,
				context);
		// Recorded after the engine returns the id, so completion can find the buffer.
		pendingData.put(requestId, bufferData);
		return requestId;
	}

	private void cancelRequest() {
		try {
			// Cancelling and removing are wrapped together; an exception is only printed, and the
			// callback flow continues.
			CNetHttpTransfer.getInstance().netCancelTransfer(requestId, handler);
			pendingData.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int start(String nickName, Context context, CallbackListener<Object> callback) {
		this.nickName = nickName;
		this.context = context;
		this.callback = callback;

		initHandler();
		Logger.debug(tag, "begin request data!", context);
		return sendRequest();
	}
}
