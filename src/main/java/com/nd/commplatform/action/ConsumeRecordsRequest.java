/*
 * Fetches one page of payment records and delivers them to the listener as an NdPageList, under
 * command code 105. requestConsumeRecords stores the app id, page index, page size, context and
 * listener, installs the handlers and posts to billUrl, keeping the reply buffer in pendingBuffers
 * under the returned id. On completion, onResponse reads the buffer, cancels the transfer and
 * verifies the reply; for code 0, parseRecords builds the page. Other codes are forwarded
 * unchanged, and code 2 also clears GlobalState.isLoggedIn.
 */
package com.nd.commplatform.action;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdPayRecord;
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

import java.util.ArrayList;
import java.util.HashMap;

public class ConsumeRecordsRequest  extends BaseAct
{
	
	private MessageHandler messageHandler;
	private int requestId;
	private ResponseData response;
	private int appId;
	/**
	 * pageIndex and pageSize are sent as PageNo and PageSize, and are also copied into the
	 * returned pagination.
	 */
	private int pageIndex;
	private int pageSize;
	private final String tag="ConsumRecordsAct";
	private HashMap<Integer, BufferData> pendingBuffers;
	private CallbackListener<NdPageList<NdPayRecord>> listener;
	public ConsumeRecordsRequest()
	{
		pendingBuffers = new HashMap<Integer, BufferData>();
	}
	/**
	 * The buffer is read before cancelRequest removes it. An empty reply or one that fails
	 * verification is reported as -3; any nonzero sequence code is passed through as is.
	 */
	private void onResponse(int id)
	{
		
		BufferData buffer=pendingBuffers.get(id);
		
		cancelRequest();
		
		if (buffer.getByteBuffer()==null||buffer.getByteBuffer().length==0)
		{
			listener.callback(105, -3, null);
		}else {
			response=new ResponseData(buffer.getByteBuffer());
			if(!response.isVerified())
			{
				Logger.error(tag, "Invalid data!", context);
				listener.callback(105, -3, null);
			}else {
				int respCode=response.getSequence();
				switch (respCode) {
				case 0:
					
					Logger.debug(tag, "success request data!", context);
					parseRecords(respCode);
					break;
				case 2:
					
					Logger.error(tag, "this error code is " + respCode, context);
					GlobalState.isLoggedIn = false;
					
					listener.callback(105, respCode,null);
					break;
				default:
					
					Logger.error(tag, "this error code is " + respCode, context);
					
					listener.callback(105, respCode,null);
					break;
				}
			}
		}
		
	}
	
	
	/**
	 * The pagination echoes the requested index and size, not values from the reply. A null
	 * TotalCount gives 0, and non-numeric text throws NumberFormatException.
	 */
	private void parseRecords(int respCode)
	{
		NdPageList<NdPayRecord> ndPageList = new NdPageList<NdPayRecord>();
		NdPagination pagination = new NdPagination();
		pagination.setPageIndex(pageIndex);
		pagination.setPageSize(pageSize);
		ndPageList.setPagination(pagination);
		
		String picTotalCount = response.getStringField("TotalCount");
		ndPageList.setTotalCount(picTotalCount == null ? 0 : Integer
				.valueOf(picTotalCount));
		String pictureStr = response.getStringField("Data");
		// When Data is null or blank, no list is set, but the callback still reports 0 with the
		// page.
		if (pictureStr != null && !pictureStr.trim().equals("".trim()))
		{
			ArrayList<NdPayRecord> list = new ArrayList<NdPayRecord>();
			
			// records are separated by ';', fields within a record by ','
			String[] platfromAppInfos = pictureStr.split(";");
			for (String piptureListInfo : platfromAppInfos)
			{
				// Field order is serial, app name, time, product name, count, amount. For example,
				// "S1,AppA,T,Gem,2,1.5" gives count 2 and amount 1.5f. A record with fewer than
				// six fields throws ArrayIndexOutOfBoundsException, and a non-numeric count or
				// amount throws NumberFormatException.
				String[] arrayInfos = piptureListInfo.split(",");
				if (arrayInfos != null)
				{
					NdPayRecord ndPayRecord = new NdPayRecord();
					ndPayRecord.setSerial(arrayInfos[0]);
					ndPayRecord.setProductName(arrayInfos[3]);
					ndPayRecord.setTime(arrayInfos[2]);
					ndPayRecord.setCount(Integer.parseInt(arrayInfos[4]));
					ndPayRecord.setPay91Bean(Float.parseFloat(arrayInfos[5]));
					ndPayRecord.setAppName(arrayInfos[1]);
					list.add(ndPayRecord);
				}
			}
			ndPageList.setList(list);
		}
		listener.callback(105, 0, ndPageList);
	
	}
	
	
	/**
	 * All three values are sent as decimal strings.
	 */
	private HashMap<String, String> buildParams(){
		Logger.debug("TAG", "Set request parameters!", context);
		
		EmptyValueMap<String, String> params = new EmptyValueMap<String, String>();
		params.putNullAsEmpty("AppId", String.valueOf(appId));
		params.putNullAsEmpty("PageNo", String.valueOf(pageIndex));
		params.putNullAsEmpty("PageSize", String.valueOf(pageSize));
		return params;
	}
	
	
	/**
	 * Only events for the current requestId are handled. A nonzero connect result and a nonzero
	 * process error are both reported as -2.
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
					listener.callback(105, -2, null);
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
					listener.callback(105, -2, null);
				}
			}
		});
	}
	
	/**
	 * The request body is built with header byte 0 and command 105.
	 */
	private byte[] buildRequestBody()
	{
		RequestBuilder requestBuilder = new RequestBuilder((byte) 0, (short) 105,
				context);
		
		return requestBuilder.buildWithParams(buildParams());
	}
	
	/**
	 * A new buffer is registered under the id that netPostGetData returns, and that id replaces
	 * requestId.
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
	 * Returns the transfer id, which is the same id the handlers compare against.
	 */
	public int requestConsumeRecords(int appId, int pageIndex, int pageSize, Context context, CallbackListener<NdPageList<NdPayRecord>> listener)
	{
		this.appId=appId;
		this.pageIndex=pageIndex;
		this.pageSize=pageSize;
		this.context=context;
		this.listener=listener;
		setUpHandlers();
		
		Logger.debug(tag, "begin request data!", context);
		
		return  sendRequest();
	}
	
	
	
}
