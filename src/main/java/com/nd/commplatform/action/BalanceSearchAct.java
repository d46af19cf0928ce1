/*
 * Queries the account balance: start stores the context and callback, builds a MessageHandler and
 * posts a header-only request with code 103 to the balance URL. The network engine reports back
 * through the handler, and an event is acted on only when its session id matches requestId. A
 * completed response is verified and its status read; on status 0 the Balance and
 * NeedCheckPayPassword fields are written into GlobalState and the balance goes to the callback as
 * a Float. Failures reach the callback with 103 first and -3 for empty or unverified data, -2 for
 * a connection error or -1 for a processing error.
 */
package com.nd.commplatform.action;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

/**
 * 余额查询
 */
public class BalanceSearchAct extends BaseAct {
	/**
	 * Session id returned by the transfer engine for the request in flight; listener events
	 * carrying any other id are ignored.
	 */
	private int requestId;
	private final String tag = "BalanceSearchAct";
	private CallbackListener<Float> callback;
	private MessageHandler handler;
	private ResponseData response;
	/**
	 * Maps a session id to the buffer the engine fills; an entry lives from sendRequest until
	 * cancelRequest removes it.
	 */
	private HashMap<Integer, BufferData> pendingData = new HashMap<Integer, BufferData>();

	public BalanceSearchAct() {
	}

	private void handleResponse(int requestId) {
		// Read before cancelRequest, because that call removes this entry from the map.
		BufferData bufferData = pendingData.get(requestId);
		cancelRequest();

		if (bufferData.getByteBuffer() == null
				|| bufferData.getByteBuffer().length == 0) {
			callback.callback(103, -3, null);
			return;
		}

		response = new ResponseData(bufferData.getByteBuffer());

		if (!response.isVerified()) {
			Logger.error(tag, "Invalid data!", context);
			callback.callback(103, -3, null);
			return;
		}

		int code = response.getSequence();

		switch (code) {
		case 0:
			Logger.debug(tag, "success request data!", context);
			saveBalanceInfo();
			// The balance text just stored is parsed here, so a Balance of "12.5" reaches the
			// callback as 12.5f.
			callback.callback(103, code, Float.parseFloat(GlobalState.balanceText));
			break;
		case 2:
			Logger.error(tag, "this error code is " + code, context);
			// Status 2 clears the logged-in flag before it is reported.
			GlobalState.isLoggedIn = false;
			callback.callback(103, code, null);
			break;
		default:
			Logger.error(tag, "this error code is " + code, context);
			callback.callback(103, code, null);
			break;
		}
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
					callback.callback(103, -2, null);
				}
			}
		});

		handler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			public void onProcessError(int nSessionId, int nErrorCode, Exception e) {
				if (nSessionId == requestId && nErrorCode != 0) {
					callback.callback(103, -1, null);
				}
			}
		});
	}

	private void saveBalanceInfo() {

		GlobalState.currentMode = response.getStringField("NeedCheckPayPassword");
		GlobalState.balanceText = response.getStringField("Balance");
	}

	private byte[] buildRequest() {
		// No parameter map is added, so the request carries only the default header.
		RequestBuilder requestBuilder = new RequestBuilder((byte) 0, (short) 103, context);
		return requestBuilder.buildDefaultHeader();
	}

	private int sendRequest() {
		BufferData bufferData = new BufferData();
		requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.BALANCE_URL, buildRequest(), bufferData, null,
				handler, context);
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

	public int start(Context context, CallbackListener<Float> callback) {
		this.context = context;
		this.callback = callback;

		initHandler();
		Logger.debug(tag, "begin request data!", context);
		return sendRequest();
	}
}
