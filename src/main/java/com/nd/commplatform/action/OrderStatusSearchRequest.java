/*
 * Looks up the status of an order by its serial and hands that status to a callback as an Integer.
 * searchOrderStatus keeps its context in context2 rather than the inherited field, builds
 * listeners bound to the current request id and posts the request with code 108. handleResponse
 * verifies the reply; on sequence 0 notifyOrderStatus reads the OrderStatus field, treating a
 * missing or blank value as 0, and passes it as the callback data. Failures give -3 for an empty
 * or unverified reply and -2 for both connection and processing errors; other server codes pass
 * through with null data.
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

public class OrderStatusSearchRequest extends BaseAct {
	private final String tag = "OrderStatusSearchAct";
	
	// Member Variables
	private ResponseData response; // Buz Response
	private MessageHandler messageHandler; 
	private CallbackListener<Integer> callback; // Act Response
	private String orderSerial; // Request Param
	/**
	 * Set to 108 in the constructor; it is both the request header code and the first argument of
	 * every callback.
	 */
	private short requestCode;
	
	/**
	 * All logging and sending in this class use this field, not the context inherited from
	 * BaseAct.
	 */
	private Context context2; // context kept by this request itself
	private HashMap<Integer, BufferData> pendingData = new HashMap<Integer, BufferData>();
	/**
	 * Id of the latest send; listener events for other ids are ignored.
	 */
	private int requestId;
	
	public OrderStatusSearchRequest() {
		requestCode = 108;
	}

	private void handleResponse(int seq){
		// Extract response data and cancel request
		BufferData data = pendingData.get(seq);
		// Runs after the lookup because it removes the entry the buffer was read from.
		cancelRequest();
		if(data.getByteBuffer() == null || data.getByteBuffer().length == 0) {
			callback.callback(requestCode, -3, null);
			return;
		}
		
		// Form data into ResponseData
		response = new ResponseData(data.getByteBuffer());
		if (!response.isVerified()) {
			Logger.error(tag, "Invalid data!", context2);
			callback.callback(requestCode, -3, null);
			
		} else {
			int responseCode = response.getSequence();
			switch (responseCode) {
				case 0: {
					Logger.debug(tag, "success request data!", context2);
					// The success callback is made inside notifyOrderStatus, so this branch has no
					// callback of its own.
					notifyOrderStatus(responseCode);
				} break;
				case 2:
					Logger.error(tag, "this error code is " + responseCode, context2);
					// force logout
					GlobalState.isLoggedIn = false;
					callback.callback(requestCode, responseCode, null);
					break;
				default:
					Logger.error(tag, "this error code is " + responseCode, context2);
					callback.callback(requestCode, responseCode, null);
					break;
			}
		}
	}
	
	private void notifyOrderStatus(int responseCode) {
		String orderStatus = response.getStringField("OrderStatus");
		// A null, empty or whitespace-only status becomes "0": "  " trims to "" and the callback
		// gets 0, while "3" gives 3.
		if(orderStatus == null || orderStatus.trim().equals("".trim()))
			orderStatus = "0" ;
		
		callback.callback(requestCode, responseCode, Integer.valueOf(orderStatus));
	}
	
	// Builds request parameters
	private HashMap<String,String> buildParams() {
		Logger.debug("TAG","Set request parameters!", context2);
		
		HashMap<String,String> temp = new HashMap<String, String>();
		temp.put("CooOrderSerial", orderSerial);
		return temp;
	}
	
	private void initListeners() {
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
			@Override
			public void onProcessComplete(int seq, int recvLen) {
				if(seq == requestId){
					OrderStatusSearchRequest.this.handleResponse(seq);
				}
			}
		});
		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
			@Override
			public void onBuildConnect(int seq, int responseCode) {							
				if(responseCode != 0 && seq == requestId)
					callback.callback(requestCode, -2, null);
			}
		});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			@Override
			public void onProcessError(int seq, int responseCode, Exception e) {
				// Processing errors report -2 here, the same code as a failed connection.
				if(seq == requestId && responseCode != 0)
					callback.callback(requestCode, -2, null);
			}
		});
	}
	
	private byte[] buildRequestData() {
		// Header values 2 and requestCode, posted to ServerUrls.apiUrl.
		RequestBuilder builder = new RequestBuilder((byte) 2, requestCode, context2);
		return builder.buildWithParams(buildParams());
	} // End buildRequestData

	private int sendRequest() {
		BufferData data = new BufferData();
		requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.apiUrl, buildRequestData(), data, null, messageHandler, context2);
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
	
	public int searchOrderStatus(String orderSerial, Context context, CallbackListener<Integer> callback) {
		// Initialize request parameters
		this.orderSerial = orderSerial;
		this.context2 = context;
		this.callback = callback;
		initListeners();
		
		// Logs with the parameter, which is the same object just stored in context2.
		Logger.debug(tag, "begin request data!", context);
		
		return sendRequest();
	} // End searchOrderStatus
}	// END OrderStatusSearchRequest
