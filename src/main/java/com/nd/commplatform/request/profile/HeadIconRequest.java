/*
 * Downloads a user's head icon from the profile server through the netengine HTTP transfer. start
 * stores the uin, photo type, checksum, context and listener, wires a MessageHandler, and posts a
 * type 0x0d packet built by RequestBuilder. The reply buffer is kept in pendingData under the
 * returned request id. When the handler reports completion for that id, handleResponse checks and
 * parses the reply, and deliverIcon builds an NdIcon. Every outcome reaches the caller through
 * callbackListener.callback with the request type, a code, and the icon or null.
 */
package com.nd.commplatform.request.profile;

import android.content.Context;
import android.graphics.Bitmap;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.action.BaseAct;
import com.nd.commplatform.storage.util.DeviceInfo;
import com.nd.commplatform.icon.EmptyValueMap;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;
import com.nd.util.codec.Base64;

import java.util.HashMap;

public class HeadIconRequest extends BaseAct
{
	/**
	 * Id of the latest send; handler events carrying any other id are ignored.
	 */
	private int requestId;
	private final String logTag = "DownHeadIconAct";
	private String uin;
	private ResponseData response;
	private CallbackListener<NdIcon> callbackListener;
	private String photoType;
	
	private String checkSum;
	
	private MessageHandler messageHandler;

	/**
	 * Reply buffers keyed by request id; sendRequest adds the entry and cancelRequest removes it.
	 */
	private HashMap<Integer, BufferData> pendingData = new HashMap<Integer, BufferData>();
	
	private final short requestType = 0x0d; 
	
	private void handleResponse(int requestID)
	{
		
		// The buffer must be fetched before cancelRequest, because cancelling removes this entry
		// from pendingData.
		BufferData bufferData = pendingData.get(requestID);
		
		cancelRequest();
		
		// A missing or empty body reports code -3 with no icon, the same code a failed
		// verification gives below.
		if (bufferData.getByteBuffer() == null || bufferData.getByteBuffer().length == 0) {
			// 未知的应答错误
			callbackListener.callback(requestType, -3, null);
			return;
		}
		
		response = new ResponseData(bufferData.getByteBuffer());

		if (!response.isVerified())
		{// 响应数据无效
			Logger.error(logTag, "Invalid data!", context);
			// 校验失败，为未知错误
			callbackListener.callback(requestType, -3, null);
			return;
		}

		// The server status travels in the sequence field. 0 delivers the icon, 2 also sets
		// GlobalState.isLoggedIn to false before reporting, and any other value is passed to the
		// caller unchanged.
		int errorCode = response.getSequence();
		switch (errorCode)
		{
		case 0:
			Logger.debug(logTag, "success request data!", context);
			deliverIcon(errorCode);
			break;
		case 2:// 需要重新登录
			Logger.error(logTag, "this error code is " + errorCode, context);
			GlobalState.isLoggedIn = false;//定义为未登陆
			callbackListener.callback(requestType, errorCode, null);
			break;
		default:
			// 操作失败
			Logger.error(logTag, "this error code is " + errorCode, context);
			callbackListener.callback(requestType, errorCode, null);
			return;
		
		}
	}
	
	private void deliverIcon(int errorCode) 
	{
		String photoData = response.getStringField("PhotoData");
		String checkSum = response.getStringField("CheckSum");;

		Bitmap bitmap = null;
		// A bitmap is decoded only when the checksum is present, differs from the fixed all-f
		// literal, and the photo data is non-blank. Otherwise the icon is still delivered,
		// carrying its checksum but a null image.
		if (checkSum != null && !checkSum.equals("ffffffffffffffffffffffffffffffff"))
		{// 需要更新图标
			if (photoData != null && !photoData.trim().equals("".trim()))
			{
				byte[] data = Base64.decode(photoData);
				bitmap = DeviceInfo.decodeBitmap(data);
			}
		}

		NdIcon icon = new NdIcon();
		icon.setCheckSum(checkSum);
		// The dimension defaults to 1 when no photo type was given; a non-numeric photo type makes
		// Integer.parseInt throw NumberFormatException here.
		if (photoType != null)
			icon.setDimension(Integer.parseInt(photoType));
		else
			icon.setDimension(1);
		icon.setId(uin);
		icon.setImg(bitmap);
		callbackListener.callback(requestType, errorCode, icon);
	}

	private HashMap<String, String> buildParams()
	{
		Logger.debug("TAG", "Set request parameters!", context);
		EmptyValueMap<String, String> params = new EmptyValueMap<String, String>();
		params.putNullAsEmpty("Uin", uin);
		params.putNullAsEmpty("PhotoType", photoType);
		params.putNullAsEmpty("CheckSum", checkSum);
		return params;
	}

	private void setupHandler()
	{
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener()
		{
			
			@Override
			public void onProcessComplete(int requestID, int value)
			{
				if (requestID == HeadIconRequest.this.requestId)
				{
					handleResponse(requestID);
				}
			}
		});
		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener()
		{
			
			@Override
			public void onBuildConnect(int requestID, int value)
			{
				// A non-zero connect result for the current request is reported as code -2, the
				// same code used for processing errors below.
				if (value != 0)
				{
					if (requestID == HeadIconRequest.this.requestId)
					{
						callbackListener.callback(requestType, -2, null);
					}
				}
			}
		});
		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener()
		{
			
			@Override
			public void onProcessError(int requestID, int value, Exception e)
			{
				if (requestID == HeadIconRequest.this.requestId)
				{
					if (value != 0) 
					{
						callbackListener.callback(requestType, -2, null);
					}
				}
			}
		});
	}

	private byte[] buildRequest()
	{
		RequestBuilder requestBuilder = new RequestBuilder((byte) 0, 
				requestType, context);
		return requestBuilder.buildWithParams(buildParams());
	}

	private int sendRequest() 
	{
		BufferData bufferData = new BufferData();
		requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.profileUrl, 
				buildRequest(), bufferData, null, messageHandler, context);
		
		pendingData.put(requestId, bufferData);
		
		return requestId;
	}
	
	/**
	 * Any exception from cancelling is printed and swallowed, so handleResponse still goes on to
	 * report a result.
	 */
	private void cancelRequest()
	{
		try
        {
            CNetHttpTransfer.getInstance().netCancelTransfer(requestId, messageHandler);
            pendingData.remove(requestId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }	
	}

	/**
	 * Returns the id from the transfer engine; the result itself comes later through
	 * callbackListener.
	 */
	public int start(String uin, String photoType, String checkSum, Context context, CallbackListener<NdIcon> callbackListener)
	{
		this.uin = uin;
		this.photoType = photoType;
		this.checkSum = checkSum;
		this.context = context;
		this.callbackListener = callbackListener;
		setupHandler();
		// 发起请求
		Logger.debug(logTag, "begin request data!", context);

		return sendRequest();
	}

}
