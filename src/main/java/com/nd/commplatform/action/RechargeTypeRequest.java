/*
 * Requests the available recharge options from the pay server (command 201) and turns the reply
 * into a RechargeTypeInfo. requestRechargeTypes stores the context and callback, builds a
 * MessageHandler that reacts only to the current requestId, and posts a header-only request. On
 * completion, onResponse cancels the transfer and validates the reply. On result 0,
 * parseRechargeTypes reads the plain fields, splits the comma lists, converts each PayCardType
 * entry through parseCardInfo, stores the result in GlobalState.selectedRechargeType, and passes
 * it to the callback. Otherwise the callback gets -3 for empty or unverified data, -2 for a
 * connection failure, -1 for a transfer error, or the server's code.
 */
package com.nd.commplatform.action;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.entry.CardInfo;
import com.nd.commplatform.entry.RechargeTypeInfo;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeTypeRequest extends BaseAct {

	private final String logTag = "RechargeTypeAct";
	private HashMap<Integer, BufferData> pendingResponses = new HashMap<Integer, BufferData>();
	private int requestId;
	private CallbackListener<RechargeTypeInfo> callback;
	private ResponseData responseReader;
	private MessageHandler messageHandler;
	
	/**
	 * Builds one CardInfo from a JSON object. Null input returns null, and a JSONException after
	 * some setters have run still returns the partly filled CardInfo.
	 */
	private CardInfo parseCardInfo(JSONObject j){
		CardInfo cardInfo = null;
		if(j != null){
			cardInfo = new CardInfo();
			
			try {
				cardInfo.setCardId(j.getInt("CardId"));
				cardInfo.setCardName(j.getString("CardName"));
				cardInfo.setCardRatio(j.getString("CardRatio"));
				String denomStr = j.getString("Denom");
				List<String> denom = null;
				if(denomStr != null){
					denom = new ArrayList<String>();
					// Denom is split on commas with no trimming, so "10,30,50" gives a list of
					// three strings.
					denom.addAll(Arrays.asList(denomStr.split(",")));
				}
				
				cardInfo.setDenom(denom);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return cardInfo;
	}
	
	private void onResponse(int responseCode) {

		BufferData bufferData = pendingResponses.get(responseCode);

		cancelRequest();

		if (bufferData.getByteBuffer() == null ||
				bufferData.getByteBuffer().length == 0) {

			callback.callback(201,
					-3, null);
			return;
		}

		responseReader = new ResponseData(bufferData.getByteBuffer());

		if(!responseReader.isVerified()){
			Logger.error(logTag, "Invalid data!", context);
			callback.callback(201,
					-3, null);
			return;
		}

		// Result 0 leads to parsing, code 2 also clears the logged-in flag, and any other code is
		// passed on raw.
		int errorCode = responseReader.getSequence();

		switch(errorCode) {
		case 0:
			
			Logger.debug(logTag, "success request data!", context);
			parseRechargeTypes();
			return;

		case 2:
			Logger.error(logTag, "this error code is " + errorCode, context);
			
			GlobalState.isLoggedIn = false;
			callback.callback(201, errorCode, null);
			return;
			
		default:
			Logger.error(logTag, "this error code is " + errorCode, context);
			callback.callback(201, errorCode, null);
			return;
		}
	}
	
	private void setupHandler() {
		messageHandler = new MessageHandler();
		
		messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
			@Override
			public void onProcessComplete(int transferId, int errorCode) {
				if (transferId == requestId) {
					onResponse(transferId);
				}
			}
		});

		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
			@Override
			public void onBuildConnect(int transferId, int errorCode) {
				if (errorCode != 0 && transferId == requestId) {
					callback.callback(201, -2, null);
				}
			}
		});

		messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
			@Override
			public void onProcessError(int transferId, int errorCode, Exception e) {
				if (transferId == requestId && errorCode != 0) {
					callback.callback(201, -1, null);
				}
			}
		});
	}
	
	private void parseRechargeTypes(){
		// 充值类型  
		RechargeTypeInfo info = new RechargeTypeInfo();
		//Account Balance
		String balance = responseReader.getStringField("Balance");
		//Supported payment type
		String canPayTypeStr = responseReader.getStringField("CanPayType");
		// CanPayType defaults to 0 when the field is missing; "3" becomes 3.
		int canPayType = 0;
		if(canPayTypeStr != null){
			canPayType = Integer.valueOf(canPayTypeStr);
		}
		//Shop91 Url
		String shop91Url = responseReader.getStringField("Shop91Url");
		//Mobile Pay Types
		String mobilePayTypeStr = responseReader.getStringField("SMSPayType");
		List<String> mobilePayType = null;
		if(mobilePayTypeStr != null){
			mobilePayType = new ArrayList<String>();
			// Uses the same comma split as Denom: "a,b" yields two entries, "a" and "b".
			mobilePayType.addAll(Arrays.asList(mobilePayTypeStr.split(",")));
		}
		//Mobile Pay Type Ratio
		String smsRatio = responseReader.getStringField("SmsRatio");
		JSONArray cardTypeJson;
		List<CardInfo> cardTypes = null;

		try {
			// A missing array leaves cardTypes null. If an element fails with a JSONException, the
			// exception is caught, the cards added before it stay in the list, and the info is
			// still delivered.
			cardTypeJson = responseReader.getArray("PayCardType");
			if(cardTypeJson != null){
				int cnt = cardTypeJson.length();
				JSONObject j;
				cardTypes = new ArrayList<CardInfo>();
				for(int i=0; i<cnt; i++){
					j = cardTypeJson.getJSONObject(i);
					cardTypes.add(parseCardInfo(j));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String aliPayRatio = responseReader.getStringField("AliPayRatio");
		
		info.setBalance(balance);
		info.setCanPayType(canPayType);
		info.setShop91Url(shop91Url);
		info.setSMSPayType(mobilePayType);
		info.setSmsRatio(smsRatio);
		info.setPayCardType(cardTypes);
		info.setAliPayRatio(aliPayRatio);
		
		// The info is stored globally before the callback runs, so a callback that reads
		// GlobalState.selectedRechargeType already sees the new value.
		GlobalState.selectedRechargeType = info;
		
		callback.callback(201, 0, info);
	}

	private byte[] buildRequestBytes() {
		RequestBuilder builder = new RequestBuilder((byte) 0,
				(short) 201, context);
		return builder.buildDefaultHeader();
	}
	
	private int sendRequest() {

		BufferData bufferData = new BufferData();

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
	
	public int requestRechargeTypes(Context context, CallbackListener<RechargeTypeInfo> callback) {

		this.context = context;
		this.callback = callback;

		// The handler has to be built before sendRequest passes it to netPostGetData.
		setupHandler();
		
		Logger.debug(logTag, "begin request data!", context);

		return sendRequest();
	}
}
