/*
 * Submits a card recharge by posting fee, card number, card password and card id to rechargeUrl,
 * then reports an outcome code to the listener. requestRecharge stores the inputs, installs the
 * handlers and sends; onResponse reads the buffer, cancels the transfer, verifies the reply and
 * forwards its sequence code. An empty or unverified reply gives -3, a failed connect gives -2 and
 * a processing error gives -1. Code 2 also clears GlobalState.isLoggedIn.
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
import com.nd.net.netengine.MessageHandler.OnBuildConnectListener;
import com.nd.net.netengine.MessageHandler.OnProcessCompleteListener;
import com.nd.net.netengine.MessageHandler.OnProcessErrorListener;

import java.util.HashMap;

public class SzxRechargeRequest  extends BaseAct{
	private String cardNumber;
	private String cardPassword ;
	private String fee;
	private String cardId;
	private CallbackListener listener;
	private MessageHandler messageHandler;
	private int requestId;
	private ResponseData response;
	private final String tag="SZXRechargeAct";
	/**
	 * The same value is used both as the RequestBuilder command and as the first argument of every
	 * callback.
	 */
	private final short commandCode=207;
	private HashMap<Integer, BufferData> pendingBuffers;

	public SzxRechargeRequest()
	{
		pendingBuffers = new HashMap<Integer, BufferData>();
	}
	
	/**
	 * The buffer is read before cancelRequest removes it from pendingBuffers.
	 */
	private void onResponse(int id){
		
		BufferData buffer=pendingBuffers.get(id);
		cancelRequest();
		if (buffer.getByteBuffer()==null||buffer.getByteBuffer().length==0)
		{
			listener.callback(commandCode, -3, null);
		}else {
			response=new ResponseData(buffer.getByteBuffer());
			if(!response.isVerified())
			{
				Logger.error(tag, "Invalid data!", context);
				listener.callback(commandCode, -3, null);
			}else {
				// 0 and other nonzero codes reach the listener unchanged; only code 2 also changes
				// global state.
				int resultCode=response.getSequence();
				switch (resultCode) {
				case 0:
					
					Logger.debug(tag, "success request data!", context);
					listener.callback(commandCode, resultCode,null);
					break;
				case 2:
					
					Logger.error(tag, "this error code is " + resultCode, context);
					GlobalState.isLoggedIn = false;
					
					listener.callback(commandCode, resultCode,null);
					break;
				default:
					
					Logger.error(tag, "this error code is " + resultCode, context);
					
					listener.callback(commandCode, resultCode,null);
					break;
				}
			}
		}
		
	}
	
	/**
	 * Card values are sent exactly as the caller passed them.
	 */
	private HashMap<String, String> buildParams(){
		Logger.debug("TAG", "Set request parameters!", context);
		
		EmptyValueMap<String, String> params = new EmptyValueMap<String, String>();
		
		params.putNullAsEmpty("Fee", fee);
		params.putNullAsEmpty("CardNo", cardNumber);
		params.putNullAsEmpty("CardPass", cardPassword);
		params.putNullAsEmpty("CardId", cardId);
		return params;
	}
	
	/**
	 * Only events for the current requestId are handled. A nonzero connect result gives -2, and a
	 * nonzero process error gives -1.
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
					listener.callback(commandCode, -2, null);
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
					listener.callback(commandCode, -1, null);
				}
			}
		});
	}
	
	/**
	 * The request body is built with header byte 2 and commandCode.
	 */
	private byte[] buildRequestBody()
	{
		RequestBuilder requestBuilder = new RequestBuilder((byte) 2, commandCode,
				context);
		
		return requestBuilder.buildWithParams(buildParams());
	}
	
	/**
	 * A new buffer is registered under the returned id, and that id replaces requestId.
	 */
	private int sendRequest()
	{
		BufferData data = new BufferData();
		
		requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.rechargeUrl, buildRequestBody(), data, null,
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
	 * Returns the transfer id. The fields are set before sending because buildParams reads them.
	 */
	public int requestRecharge(
			String fee, String cardNumber, String cardPassword, 
			String cardId, Context context, CallbackListener listener)
	{
		 this.fee=fee;
		 this.cardNumber=cardNumber;
		 this.cardPassword=cardPassword;
		 this.cardId=cardId;
		 this.context=context;
		 this.listener=listener;
		 
		setUpHandlers();
		
		Logger.debug(tag, "begin request data!", context);
		
		return  sendRequest();
	}
	
	
	
	
}
