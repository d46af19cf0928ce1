/*
 * Fetches a user's profile from the profile server with request type 0x0b. The flow is the same as
 * the icon download above. start keeps the uin and the three include flags, installs a
 * MessageHandler, and posts the packet. The reply buffer waits in pendingData under the request
 * id. On completion for that id, handleResponse checks the reply and maps its sequence to a code.
 * On code 0, deliverUserInfo copies the server fields into an NdUserInfo for callbackListener.
 */
package com.nd.commplatform.request.profile;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.action.BaseAct;
import com.nd.commplatform.icon.EmptyValueMap;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.entry.NdSex;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class UserInfoRequest extends BaseAct
{
	private int requestId;
	private final String logTag = "UserInfoAct";
	private String uin;
	private ResponseData response;
	private CallbackListener<NdUserInfo> callbackListener;
	/**
	 * Each flag defaults to "1" and is sent as GetBaseInfo, GetPoint or GetEmotion. start only
	 * replaces a flag when given a non-null value, so a null argument still sends "1".
	 */
	private String baseInfoFlag = "1";
	private String pointFlag = "1";
	private String emotionFlag = "1";
	private MessageHandler messageHandler;

	/**
	 * Reply buffers keyed by request id; sendRequest adds the entry and cancelRequest removes it.
	 */
	private HashMap<Integer, BufferData> pendingData = new HashMap<Integer, BufferData>();
	
	private final short requestType = 0x0b; 
	
	private HashMap<String, String> buildParams()
	{
		Logger.debug("TAG", "Set request parameters!", context);
		EmptyValueMap<String, String> params = new EmptyValueMap<String, String>();
		params.putNullAsEmpty("Uin", uin);
		params.putNullAsEmpty("GetBaseInfo", baseInfoFlag);
		params.putNullAsEmpty("GetPoint", pointFlag);
		params.putNullAsEmpty("GetEmotion", emotionFlag);
		return params;
	}

	private void handleResponse(int requestID)
	{
		// The buffer must be fetched before cancelRequest, because cancelling drops this entry
		// from pendingData.
		BufferData bufferData = pendingData.get(requestID);
		
		cancelRequest();
		
		// A missing or empty body reports code -3 with a null user info, the same as a failed
		// verification.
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

		// The status comes from the sequence field. 0 goes to deliverUserInfo, 2 clears
		// GlobalState.isLoggedIn before reporting, and any other code is reported with null data.
		int errorCode = response.getSequence();
		switch (errorCode)
		{
		case 0:
			Logger.debug(logTag, "success request data!", context);
			deliverUserInfo(errorCode);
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

	private void setupHandler()
	{
		messageHandler = new MessageHandler();
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener()
		{
			
			@Override
			public void onProcessComplete(int requestID, int value)
			{
				// Completion events for any id other than the latest send are dropped.
				if (requestID == UserInfoRequest.this.requestId)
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
				// A non-zero connect result for the current request becomes code -2.
				if (value != 0)
				{
					if (requestID == UserInfoRequest.this.requestId)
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
				// A processing error with a non-zero value for the current request also reports
				// code -2; a zero value sends no callback.
				if (requestID == UserInfoRequest.this.requestId)
				{
					if (value != 0) 
					{
						callbackListener.callback(requestType, -2, null);
					}
				}
			}
		});

	}

	private void deliverUserInfo(int errorCode)
	{
		// 回调消息
		NdUserInfo userInfo = new NdUserInfo();
		// Each field is copied as the string the server sent, with no parsing; birth date parts,
		// points and emotion stay text.
		userInfo.setUin(response.getStringField("Uin"));
		userInfo.setNickName(response.getStringField("NickName"));
		userInfo.setBornYear(response.getStringField("BornYear"));
		userInfo.setBornMonth(response.getStringField("BornMonth"));
		userInfo.setBornDay(response.getStringField("BornDay"));

		String sex = response.getStringField("Sex");
		// Sex starts as NdSex.NULL and only "1" (Male) or "2" (Female) change it. For example,
		// "0", "3" or a missing field all stay NdSex.NULL.
		NdSex ndSex = NdSex.NULL;
		
		if (sex != null)
		{
			if (sex.equals("1"))
			{
				ndSex = NdSex.Male;
			}
			else if (sex.equals("2"))
			{
				ndSex = NdSex.Female;
			}
		}
			
		userInfo.setSex(ndSex);
		userInfo.setProvince(response.getStringField("Province"));
		userInfo.setCity(response.getStringField("City"));
		userInfo.setTrueName(response.getStringField("TrueName"));
		userInfo.setPoint(response.getStringField("Point"));
		userInfo.setEmotion(response.getStringField("Emotion"));

		userInfo.setCheckSum(response.getStringField("CheckSum"));

		callbackListener.callback(requestType, errorCode, userInfo);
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
		// requestId is replaced with the new id before the buffer is stored, so the handler
		// filters events against this send.
		requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.profileUrl, 
				buildRequest(), bufferData, null, messageHandler, context);
		
		pendingData.put(requestId, bufferData);
		
		return requestId;
	}
	
	/**
	 * Any exception from cancelling is printed and swallowed, so handleResponse still reports an
	 * outcome.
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
	 * uin and context are stored as given, and only non-null flags overwrite the defaults. The
	 * handler is set up before sendRequest, which returns the transfer id.
	 */
	public int start(String uin, String baseInfoFlag, String pointFlag, String emotionFlag, Context context,
			CallbackListener<NdUserInfo> callbackListener)
	{
		this.uin = uin;
		if(baseInfoFlag!=null)
			this.baseInfoFlag = baseInfoFlag;
		if(pointFlag!=null)
			this.pointFlag = pointFlag;
		if(emotionFlag!=null)
			this.emotionFlag = emotionFlag;
		this.context = context;
		this.callbackListener = callbackListener;
		setupHandler();
		// 发起请求
		Logger.debug(logTag, "begin request data!", context);
		return sendRequest();
	}
}
