/*
 * Asks the recharge server for a payment URL for a given amount and hands that URL to a callback
 * as its data argument. rechargeByAlipay stores the amount, context and callback, builds listeners
 * bound to the current request id and posts the request with code 208 to ServerUrls.rechargeUrl.
 * On completion handleResponse cancels the transfer, verifies the reply and on sequence 0 lets
 * notifyPayUrl report the PayUrl field with code 0. Unlike the other requests here, the connection
 * and processing error listeners also cancel the transfer before reporting -2 or -1; an empty or
 * unverified reply gives -3.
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

public class ZfbRechargeRequest extends BaseAct {
	private final String tag = "ZFBRechargeAct";
	
	// Member Variables
	private ResponseData response; // Buz Response
	private MessageHandler messageHandler; 
	private CallbackListener callback; // Act Response
	/**
	 * Sent as its decimal string, so 500 becomes the Fee parameter "500".
	 */
	private int amount; // Request Params
	/**
	 * Set to 208 in the constructor; used as the header code and as the first argument of every
	 * callback.
	 */
	private short requestCode;

	private HashMap<Integer, BufferData> pendingData = new HashMap<Integer, BufferData>();
	private int requestId;
	
	
	public ZfbRechargeRequest() {
		requestCode = 208;
	}
	
	private void handleResponse(int seq){
		// Extract response data and cancel request
		BufferData data = pendingData.get(seq);
		// Comes after the lookup, since it removes the pendingData entry the buffer came from.
		cancelRequest();
		if(data.getByteBuffer() == null || data.getByteBuffer().length == 0) {
			callback.callback(requestCode, -3, null);
			return;
		}
		
		// Form data into ResponseData
		response = new ResponseData(data.getByteBuffer());
		if (!response.isVerified()) {
			Logger.error(tag, "Invalid data!", context);
			callback.callback(requestCode, -3, null);
			
		} else {
			int responseCode = response.getSequence();
			switch (responseCode) {
				case 0: {
					Logger.debug(tag, "success request data!", context);
					// notifyPayUrl makes the success callback itself, so this branch needs no
					// other.
					notifyPayUrl();
				} break;
				case 2:
					Logger.error(tag, "this error code is " + responseCode, context);
					// force logout
					GlobalState.isLoggedIn = false;
					callback.callback(requestCode, responseCode, null);
					break;
				default:
					Logger.error(tag, "this error code is " + responseCode, context);
					callback.callback(requestCode, responseCode, null);
					break;
			}
		}
	}
	
	// Builds request parameters
	private HashMap<String,String> buildParams() {
		Logger.debug("TAG","Set request parameters!", context);
		
		EmptyValueMap<String,String> temp = new EmptyValueMap<String, String>();
		temp.putNullAsEmpty("Fee", String.valueOf(amount));
		return temp;
	}
	
	private void initListeners() {
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
			@Override
			public void onProcessComplete(int seq, int recvLen) {
				if(seq == requestId){
					ZfbRechargeRequest.this.handleResponse(seq);
				}
			}
		});
		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
			@Override
			public void onBuildConnect(int seq, int responseCode) {							
				if(responseCode != 0 && seq == requestId) {
					// Cancels the transfer and drops its pendingData entry before reporting the
					// failure as -2.
					cancelRequest();
					callback.callback(requestCode, -2, null);
				}
			}
		});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			@Override
			public void onProcessError(int seq, int responseCode, Exception e) {
				if(seq == requestId && responseCode != 0) {
					// Same clean-up as on a failed connection, but processing errors are reported
					// as -1.
					cancelRequest();
					callback.callback(requestCode, -1, null);
				}
			}
		});
	}
	
	private void notifyPayUrl() {
		String payUrl = response.getStringField("PayUrl");
		// The literal 0 matches the sequence value on this path; the URL string is the callback
		// data.
		callback.callback(requestCode, 0, payUrl);
	}
	
	private byte[] buildRequestData() {
		RequestBuilder builder = new RequestBuilder((byte) 2, requestCode, context);
		return builder.buildWithParams(buildParams());
	} // End buildRequestData

	private int sendRequest() {
		BufferData data = new BufferData();
		// Posts to ServerUrls.rechargeUrl, not the API URL used by the other requests here.
		requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.rechargeUrl, buildRequestData(), data, null, messageHandler, context);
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
	
	public int rechargeByAlipay(int amount, Context context, CallbackListener callback) {
		// Initialize request parameters
		this.amount = amount;
		this.context = context;
		this.callback = callback;
		// Must run before sendRequest, which passes the new MessageHandler to the transfer.
		initListeners();
		
		Logger.debug(tag, "begin request data!", context);
		
		return sendRequest();
	} // End rechargeByAlipay
}	// END ZfbRechargeRequest
