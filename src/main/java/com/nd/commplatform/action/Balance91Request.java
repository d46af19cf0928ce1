/*
 * Fetches a balance string from the pay server and delivers it through a CallbackListener, with
 * 204 as the first argument of every callback. requestBalance stores the context and callback,
 * builds a MessageHandler whose listeners react only to the current requestId, and then posts a
 * header-only request. When the transfer completes, onResponse cancels it, checks the reply, and
 * passes either the Balance91 field or an error code to the callback. Callback codes used here are
 * 0 for success, -3 for an empty or unverified reply, -2 for a connection failure, -1 for a
 * transfer error, or a server code.
 */
package com.nd.commplatform.action;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.icon.ErrorCodeMapper;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class Balance91Request extends BaseAct {

	private final String logTag = "Balance91AccountAct";
	/**
	 * Keeps the response buffer for each transfer id until onResponse reads it; cancelRequest
	 * removes the entry.
	 */
	private HashMap<Integer, BufferData> pendingResponses = new HashMap<Integer, BufferData>();
	private int requestId;
	private CallbackListener<String> callback;
	private ResponseData responseReader;
	private MessageHandler messageHandler;
	
	private void onResponse(int responseCode) {

		// The buffer is fetched before cancelRequest runs, because that call removes the map entry
		// for requestId; the local reference still holds the bytes.
		BufferData bufferData = pendingResponses.get(responseCode);

		cancelRequest();

		if (bufferData.getByteBuffer() == null ||
				bufferData.getByteBuffer().length == 0) {

			callback.callback(204,
					-3, null);
			return;
		}

		responseReader = new ResponseData(bufferData.getByteBuffer());

		if(!responseReader.isVerified()){
			Logger.error(logTag, "Invalid data!", context);
			callback.callback(204,
					-3, null);
			return;
		}

		// getSequence is read as the server's result code, and only 0 leads to reading the
		// Balance91 field.
		int errorCode = responseReader.getSequence();

		switch(errorCode) {
		case 0:
			
			Logger.debug(logTag, "success request data!", context);
			parseBalance();
			return;

		case 2:
			Logger.error(logTag, "this error code is " + errorCode, context);
			
			// Code 2 clears the global logged-in flag before the error is reported.
			GlobalState.isLoggedIn = false;
			callback.callback(204, errorCode, null);
			return;
			
		default:
			// Any other code goes through ErrorCodeMapper first, so both the log and the callback
			// carry the mapped value rather than the raw one.
			errorCode = ErrorCodeMapper.mapErrorCode(errorCode);
			Logger.error(logTag, "this error code is " + errorCode, context);
			callback.callback(204, errorCode, null);
			return;
		}
	}
	
	private void setupHandler() {
		messageHandler = new MessageHandler();
		
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
			@Override
			public void onProcessComplete(int transferId, int errorCode) {
				// Events for other transfer ids reaching this handler are ignored.
				if (transferId == requestId) {
					onResponse(transferId);
				}
			}
		});

		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
			@Override
			public void onBuildConnect(int transferId, int errorCode) {
				if (errorCode != 0 && transferId == requestId) {
					callback.callback(204, -2, null);
				}
			}
		});

		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			@Override
			public void onProcessError(int transferId, int errorCode, Exception e) {
				if (transferId == requestId && errorCode != 0) {
					callback.callback(204, -1, null);
				}
			}
		});
	}
	
	private void parseBalance(){
		// The field's text is passed to the callback unchanged, with no numeric parsing.
		String balance = responseReader.getStringField("Balance91");
		
		callback.callback(204, 0, balance);
	}

	private byte[] buildRequestBytes() {
		RequestBuilder builder = new RequestBuilder((byte) 0,
				(short) 204, context);
		return builder.buildDefaultHeader();
	}
	
	private int sendRequest() {

		BufferData bufferData = new BufferData();

		// The returned id is stored in the field that all three listeners compare against, and it
		// also keys the buffer.
		requestId = CNetHttpTransfer.getInstance().netPostGetData(
				ServerUrls.payUrl,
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
	
	public int requestBalance(Context context, CallbackListener<String> callback) {

		this.context = context;
		this.callback = callback;

		// The handler must exist before sendRequest runs, because sendRequest hands it to
		// netPostGetData.
		setupHandler();
		
		Logger.debug(logTag, "begin request data!", context);

		return sendRequest();
	}
}
