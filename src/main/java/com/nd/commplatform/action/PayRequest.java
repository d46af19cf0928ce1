/*
 * Submits a purchase by posting order and product strings to billUrl under command 104, then
 * reports the outcome code to the listener. requestPay stores the inputs, installs the handlers
 * and sends; onResponse reads the buffer, cancels the transfer and verifies the reply. The outcome
 * comes from the ResultCode field when it is present, and otherwise from the sequence code. A
 * ResultCode of 0 stores Balance in GlobalState.balanceText, and every parsed ResultCode is also
 * recorded per order serial in GlobalState.paramsMap.
 */
package com.nd.commplatform.action;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.icon.EmptyValueMap;
import com.nd.commplatform.icon.ErrorCodeMapper;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;
import com.nd.net.netengine.MessageHandler.OnBuildConnectListener;
import com.nd.net.netengine.MessageHandler.OnProcessCompleteListener;
import com.nd.net.netengine.MessageHandler.OnProcessErrorListener;

import java.util.HashMap;

public class PayRequest  extends BaseAct{
	
	private String orderSerial;
	private String productId;
	private String productName;
	private String productPrice;
	private String productOriginalPrice;
	private String productCount;
	private String payDescription;
	private MessageHandler messageHandler;
	private int requestId;
	private ResponseData response;
	private final String tag="PayAct";
	private HashMap<Integer, BufferData> pendingBuffers;
	private CallbackListener<Object> listener;
	public PayRequest()
	{
		pendingBuffers = new HashMap<Integer, BufferData>();
	}
	
	/**
	 * The buffer is read before cancelRequest removes it. An empty reply or one that fails
	 * verification is reported as -3.
	 */
	private void onResponse(int id){
		BufferData buffer=pendingBuffers.get(id);
		cancelRequest();
		if (buffer.getByteBuffer()==null||buffer.getByteBuffer().length==0)
		{
			listener.callback(104, -3, null);
		}else {
			response=new ResponseData(buffer.getByteBuffer());
			if(!response.isVerified())
			{
				Logger.error(tag, "Invalid data!", context);
				listener.callback(104, -3, null);
			}else {
				int respCode;
				String resultCodeString=response.getStringField("ResultCode");
				int resultCode;
				// Without a ResultCode, every sequence value, including 0, is logged as an error
				// and forwarded, and paramsMap is not updated.
				if (resultCodeString==null||resultCodeString.trim().equals("".trim())) {
					respCode=response.getSequence();
					switch (respCode) {
					case 2:
						
						Logger.error(tag, "this error code is " + respCode, context);
						GlobalState.isLoggedIn = false;
						
						listener.callback(104, respCode,null);
						break;
					default:
						
						Logger.error(tag, "this error code is " + respCode, context);
						
						listener.callback(104, respCode,null);
						break;
					}
					
					
				}else {
					// Integer.valueOf throws NumberFormatException when ResultCode is not numeric.
					resultCode=Integer.valueOf(resultCodeString);
					
					switch (resultCode) {
					case 0:
						
						Logger.debug(tag, "success request data!", context);
						GlobalState.balanceText = response.getStringField("Balance");
						listener.callback(104, resultCode,null);
						break;
					case 2:
						
						Logger.error(tag, "this error code is " + resultCode, context);
						GlobalState.isLoggedIn = false;
						
						listener.callback(104, resultCode,null);
						break;
					default:
						
						Logger.error(tag, "this error code is " + resultCode, context);
						
						listener.callback(104, resultCode,null);
						break;
					}
					// This runs after the listener call, so a listener that reads paramsMap for
					// this order still sees the earlier value. The stored string is the
					// ErrorCodeMapper result for any ResultCode, including 0.
					GlobalState.paramsMap.put(orderSerial, String.valueOf(ErrorCodeMapper.mapErrorCode(resultCode)));
				}
				
			}
		}
		
	}
	
	/**
	 * The strings are sent exactly as the caller passed them; nothing is parsed or checked.
	 */
	private HashMap<String, String> buildParams(){
		Logger.debug("TAG", "Set request parameters!", context);
		
		EmptyValueMap<String, String> params = new EmptyValueMap<String, String>();
		
		params.putNullAsEmpty("CooOrderSerial", orderSerial);
		params.putNullAsEmpty("ProductId", productId);
		params.putNullAsEmpty("ProductName", productName);
		params.putNullAsEmpty("ProductPrice", productPrice);
		params.putNullAsEmpty("ProductOrginalPrice", productOriginalPrice);
		params.putNullAsEmpty("ProductCount", productCount);
		params.putNullAsEmpty("PayDescription", payDescription);
		return params;
	}
	/**
	 * Only events for the current requestId are handled. A nonzero connect result is reported as
	 * -2, and a nonzero process error as -1.
	 */
	private void setUpHandlers()
	{
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new OnProcessCompleteListener()
		{
			@Override
			public void onProcessComplete(int id, int cmdid)
			{
				if (id == requestId)
				{
					onResponse(id);
				}
			}
		});

		messageHandler.setOnBuildConnectListener(new OnBuildConnectListener()
		{
			@Override
			public void onBuildConnect(int id, int result)
			{
				if (result != 0 && id == requestId)
				{
					listener.callback(104, -2, null);
				}
			}
		});

		messageHandler.setOnProcessErrorListener(new OnProcessErrorListener()
		{
			@Override
			public void onProcessError(int id, int errorCode, Exception exception)
			{
				if (id == requestId && errorCode != 0)
				{
					listener.callback(104, -1, null);
				}
			}
		});
	}
	
	/**
	 * The request body is built with header byte 2 and command 104.
	 */
	private byte[] buildRequestBody()
	{
		RequestBuilder requestBuilder = new RequestBuilder((byte) 2, (short) 104,
				context);
		
		return requestBuilder.buildWithParams(buildParams());
	}
	
	/**
	 * A new buffer is registered under the returned id, and that id replaces requestId.
	 */
	private int sendRequest()
	{
		BufferData data = new BufferData();
		
		requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.billUrl, buildRequestBody(), data, null,
				messageHandler, context);
		
		pendingBuffers.put(requestId, data);
		
		return requestId;
	}
	
	/**
	 * Exceptions are printed and swallowed. If the cancel call throws, the map entry is not
	 * removed.
	 */
	private void cancelRequest()
	{
		try
		{
			CNetHttpTransfer.getInstance().netCancelTransfer(requestId, messageHandler);
			
			pendingBuffers.remove(requestId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the transfer id. The inputs must be stored before sending, because buildParams reads
	 * them from the fields.
	 */
	public int requestPay(String orderSerial, String productId, String productName, String productPrice, String productOriginalPrice,
							String productCount, String payDescription, Context context, CallbackListener<Object> listener)
	{
		this.orderSerial=orderSerial;
		this.productId=productId;
		this.productName=productName;
		this.productPrice=productPrice;
		this.productOriginalPrice=productOriginalPrice;
		this.productCount=productCount;
		this.payDescription=payDescription;
		this.context=context;
		this.listener=listener;
		setUpHandlers();
		
		Logger.debug(tag, "begin request data!", context);
		
		return sendRequest();		
	}
	
}
