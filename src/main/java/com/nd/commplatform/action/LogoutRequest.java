/*
 * Sends a logout command (code 100) to the account server and reports the outcome through the
 * callback. logout records the context and callback, builds a MessageHandler filtered on the
 * current requestId, and posts a header-only request whose buffer is kept in pendingResponses.
 * When the transfer completes, onResponse cancels it, validates the bytes, and passes the server's
 * result code on unchanged, clearing the global logged-in flag when that code is 2. An empty or
 * unverified reply gives -3, and a connection or transfer error gives -2.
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

public class LogoutRequest extends BaseAct {

	private final String logTag = "LogoutAct";
	/**
	 * Used both as the command in the request header and as the first argument of every callback.
	 */
	private final short commandCode = 100;
	private HashMap<Integer, BufferData> pendingResponses = new HashMap<Integer, BufferData>();

	private int requestId;

	private CallbackListener callback;

	private ResponseData responseReader;

	private MessageHandler messageHandler;

	private void onResponse(int responseCode) {
		BufferData bufferData = pendingResponses.get(responseCode);

		// Cancelling first drops the map entry; the local bufferData still holds the bytes that
		// are read below.
		cancelRequest();

		if (bufferData.getByteBuffer() == null ||
				bufferData.getByteBuffer().length == 0) {

			callback.callback(commandCode, -3, null);
			return;
		}

		responseReader = new ResponseData(bufferData.getByteBuffer());

		if(!responseReader.isVerified()){
			Logger.error(logTag, "Invalid data!", context);
			callback.callback(commandCode, -3, null);
			return;
		}

		int errorCode = responseReader.getSequence();

		// Each case only logs or sets state and then falls through to the single callback below,
		// so the raw code reaches the caller, for example 0 on success or 2 after the flag is
		// cleared.
		switch(errorCode) {
		case 0:

			Logger.debug(logTag, "success request data!", context);
			break;

		case 2:
			Logger.error(logTag, "this error code is " + errorCode, context);
			
			GlobalState.isLoggedIn = false;
			break;

		default:
			Logger.error(logTag, "this error code is " + errorCode, context);
			break;
		}

		callback.callback(commandCode, errorCode, null);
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
					callback.callback(commandCode, -2, null);
				}
			}
		});

		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			@Override
			public void onProcessError(int transferId, int errorCode, Exception e) {
				if (transferId == requestId && errorCode != 0) {
					// Transfer errors report -2, the same code as a failed connection.
					callback.callback(commandCode, -2, null);
				}
			}
		});
	}

	private byte[] buildRequestBytes() {
		RequestBuilder builder = new RequestBuilder((byte) 0,
				commandCode, context);
		return builder.buildDefaultHeader();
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
	
	public int logout(Context context, CallbackListener callback) {

		this.context = context;
		this.callback = callback;

		// setupHandler must run before sendRequest, which hands the handler to the transfer
		// engine.
		setupHandler();

		Logger.debug(logTag, "begin request data!", context);
		return sendRequest();
	}
}
