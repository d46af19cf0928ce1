/*
 * Changes the pay password by sending the old and new passwords to the API server, reporting
 * through a callback whose first argument is 102. modifyPayPassword stores the inputs, builds a
 * MessageHandler whose listeners react only to the current request id, and posts the request. On
 * completion handleResponse cancels the transfer, verifies the reply and, on sequence 0, copies
 * two pay-password fields into GlobalState before the callback. Errors reach the callback as -3
 * for an empty or unverified reply, -2 for a failed connection and -1 for a processing error,
 * while other server codes pass through unchanged.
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

public class ModifyPayPasswordRequest extends BaseAct {
	private final String tag = "ModifyPayPasswordAct";
	
	// Member Variables
	private ResponseData response;
	private CallbackListener callback;
	private String newPassword;
	private String oldPassword;
	
	/**
	 * Request id to reply buffer; added in sendRequest and removed in cancelRequest.
	 */
	private HashMap<Integer, BufferData> pendingData = new HashMap<Integer, BufferData>();
	private MessageHandler messageHandler;
	private int requestId;
	
	private void handleResponse(int seq){
		// Extract response data and cancel request
		BufferData data = pendingData.get(seq);
		// Follows the lookup because it removes the pendingData entry the buffer came from.
		cancelRequest();
		if(data.getByteBuffer() == null || data.getByteBuffer().length == 0) {
			callback.callback(102, -3, null);
			return;
		}
		
		// Form data into ResponseData
		response = new ResponseData(data.getByteBuffer());
		if (!response.isVerified()) {
			Logger.error(tag, "Invalid data!", context);
			callback.callback(102, -3, null);
			
		} else {
			
			// The sequence value is the result code: 0 succeeds, 2 clears the login flag, and
			// others are reported unchanged.
			int responseCode = response.getSequence();
			switch (responseCode) {
				case 0: {
					Logger.debug(tag, "success request data!", context);
					// GlobalState is updated before the callback, so the caller can read the new
					// values as soon as it is notified.
					applyPayPasswordState();
					callback.callback(102, responseCode, null);
				} break;
				case 2:
					Logger.error(tag, "this error code is " + responseCode, context);
					// force logout
					GlobalState.isLoggedIn = false;	
					callback.callback(102, responseCode, null);
					break;
				default:
					Logger.error(tag, "this error code is " + responseCode, context);
					callback.callback(102, responseCode, null);
					break;
			}
		}
	}
	
	// Builds request parameters
	private HashMap<String,String> buildParams() {
		Logger.debug("TAG","Set request parameters!", context);
		
		EmptyValueMap<String,String> temp = new EmptyValueMap<String, String>();
		temp.putNullAsEmpty("OldPassword", oldPassword);
		temp.putNullAsEmpty("NewPassword", newPassword);
		return temp;
	}
	
	private void initListeners() {
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
			@Override
			public void onProcessComplete(int seq, int recvLen) {
				// requestId holds only the latest send, so events for an earlier send on this
				// instance are ignored.
				if(seq == requestId){
					ModifyPayPasswordRequest.this.handleResponse(seq);
				}
			}
		});
		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
			@Override
			public void onBuildConnect(int seq, int responseCode) {							
				// Zero means the connection was built; only a non-zero code is reported, as -2.
				if(responseCode != 0 && seq == requestId)
					callback.callback(102, -2, null);
			}
		});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			@Override
			public void onProcessError(int seq, int responseCode, Exception e) {
				if(seq == requestId && responseCode != 0)
					callback.callback(102, -1, null);
			}
		});
	}

	private void applyPayPasswordState() {
		GlobalState.currentMode = response.getStringField("NeedCheckPayPassword");
		// Both values are stored as the strings the reply gives, under the field names exactly as
		// written here.
		GlobalState.pendingAction = response.getStringField("IsPayPassowrdSet");				
	} // End applyPayPasswordState
	
	private byte[] buildRequestData() {
		// Header values 2 and 102; 102 is also the first argument of every callback in this class.
		RequestBuilder builder = new RequestBuilder((byte) 2, (short) 102, context);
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
	
	public int modifyPayPassword(String oldPassword, String newPassword, Context context, CallbackListener callback) {
		// Initialize request parameters
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.context = context;
		this.callback = callback;
		// Must precede sendRequest, which passes the new MessageHandler to the transfer.
		initListeners();
		
		Logger.debug("ModifyPayPasswordAct", "begin request data!", context);

		return sendRequest();
	} // End modifyPayPassword
}
