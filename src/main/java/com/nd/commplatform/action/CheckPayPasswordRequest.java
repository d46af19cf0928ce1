/*
 * Sends a pay-password check to the API server and reports the outcome through a callback whose
 * first argument is 101. checkPayPassword stores the password, context and callback, builds a
 * fresh MessageHandler and posts the request, keeping its reply buffer in pendingData under the
 * returned id. The handler's listeners act only on that id: completion goes to handleResponse,
 * which cancels the transfer, verifies the reply and on success copies the NeedCheckPayPassword
 * field into GlobalState. Failures reach the callback as -3 for an empty or unverified reply, -2
 * for a failed connection and -1 for a processing error, and other server codes pass through
 * unchanged.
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

public class CheckPayPasswordRequest extends BaseAct {
	private final String tag = "CheckPayPasswordAct";
	
	// Member Variables
	private ResponseData response;
	private CallbackListener<Object> callback;
	private String payPassword;
	
	/**
	 * Maps each request id from the transfer engine to the buffer it fills; sendRequest adds the
	 * entry and cancelRequest removes it.
	 */
	private HashMap<Integer, BufferData> pendingData = new HashMap<Integer, BufferData>();
	private MessageHandler messageHandler;
	/**
	 * Id of the most recent send; listener events carrying any other id are ignored.
	 */
	private int requestId;
	
	private void handleResponse(int seq){
		// Extract response data and cancel request
		BufferData data = pendingData.get(seq);
		// Runs after the buffer lookup above, because it removes this entry from pendingData and a
		// later lookup would find nothing.
		cancelRequest();
		if(data.getByteBuffer() == null || data.getByteBuffer().length == 0) {
			callback.callback(101, -3, null);
			return;
		}
		
		// Form data into ResponseData
		response = new ResponseData(data.getByteBuffer());
		if (!response.isVerified()) {
			Logger.error(tag, "Invalid data!", context);
			callback.callback(101, -3, null);
		} else {
			// The reply's sequence value serves as the result code: 0 is success, 2 clears the
			// login flag, and anything else goes to the callback as it is.
			int responseCode = response.getSequence();
			switch (responseCode) {
				case 0: {
					Logger.debug(tag, "success request data!", context);
					applyPayPasswordState();
					callback.callback(101, responseCode, null);
				} break;
				case 2:
					Logger.error(tag, "this error code is " + responseCode, context);
					// force logout
					GlobalState.isLoggedIn = false;
					callback.callback(101, responseCode, null);
					break;
				default:
					Logger.error(tag, "this error code is " + responseCode, context);
					callback.callback(101, responseCode, null);
					break;
			}
		}
	}
	
	// Builds request parameters
	private HashMap<String,String> buildParams() {
		Logger.debug("TAG","Set request parameters!", context);
		
		EmptyValueMap<String,String> temp = new EmptyValueMap<String, String>();
		temp.putNullAsEmpty("PayPassword", payPassword);
		return temp;
	}
	
	private void initListeners() {
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
			@Override
			public void onProcessComplete(int seq, int recvLen) {
				if(seq == requestId){
					CheckPayPasswordRequest.this.handleResponse(seq);
				}
			}
		});
		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
			@Override
			public void onBuildConnect(int seq, int responseCode) {							
				// A zero code means the connection was built; only a non-zero code for the current
				// request is reported, as -2.
				if(responseCode != 0 && seq == requestId)
					callback.callback(101, -2, null);
			}
		});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			@Override
			public void onProcessError(int seq, int responseCode, Exception e) {
				if(seq == requestId && responseCode != 0)
					callback.callback(101, -1, null);
			}
		});
	}

	private void applyPayPasswordState() {
		GlobalState.currentMode = response.getStringField("NeedCheckPayPassword");				
	} // End applyPayPasswordState
	
	private byte[] buildRequestData() {
		// Header values 2 and 101; 101 is also the first argument of every callback in this class.
		RequestBuilder builder = new RequestBuilder((byte) 2, (short) 101, context);
		return builder.buildWithParams(buildParams());
	} // End buildRequestData

	private int sendRequest() {
		BufferData data = new BufferData();
		requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.apiUrl, buildRequestData(), data, null, messageHandler, context);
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
	
	public int checkPayPassword(String payPassword, Context context, CallbackListener<Object> callback) {
		// Initialize request parameters
		this.payPassword = payPassword;
		// context is the field inherited from BaseAct, used by logging and by the send.
		this.context = context;
		this.callback = callback;
		// Listeners must exist before sendRequest, which hands this MessageHandler to the
		// transfer.
		initListeners();
		
		Logger.debug(tag, "begin request data!", context);

		return sendRequest();
	} // End checkPayPassword
}
