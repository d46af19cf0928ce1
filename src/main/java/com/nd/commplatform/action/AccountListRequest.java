/*
 * Requests the account list from the server and, on success, fills shared GlobalState fields and
 * then either starts an automatic login or reports the parsed list. requestAccountList stores the
 * caller's context, listener and flags, installs the MessageHandler listeners and sends one POST,
 * whose reply buffer is kept in pendingBuffers under the returned request id. When the transfer
 * completes, onResponse reads that buffer, cancels the transfer, verifies the reply and switches
 * on its sequence code. A 1002 reply triggers a single resend that uses the public key carried in
 * that reply. setUpHandlers must run before sendRequest because the handler is handed to the
 * transfer.
 */
package com.nd.commplatform.action;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.nd.util.crypto.Base64Codec;
import com.nd.util.crypto.ByteCipher;
import com.nd.util.crypto.Encryptor;
import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.CallbackListener.ErrorCallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.storage.util.DeviceInfo;
import com.nd.commplatform.icon.EmptyValueMap;
import com.nd.commplatform.icon.GuidManager;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.icon.UserPrefs;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;
import com.nd.net.netengine.MessageHandler.OnBuildConnectListener;
import com.nd.net.netengine.MessageHandler.OnProcessCompleteListener;
import com.nd.net.netengine.MessageHandler.OnProcessErrorListener;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AccountListRequest  extends BaseAct
{
	private ProgressDialog progressDialog;
	private CallbackListener<ArrayList<String>> listener;
	/**
	 * loginReguired and showProgress pick which branch onAccountListReceived takes once the list
	 * has arrived.
	 */
	private boolean loginReguired, showProgress;
	private MessageHandler messageHandler;
	private int requestId;
	private ResponseData response;
	private final String tag = "AccountListAct";
	/**
	 * Reply buffers keyed by the request id that netPostGetData returned; cancelRequest removes
	 * the entry again.
	 */
	private HashMap<Integer, BufferData> pendingBuffers;
	/**
	 * Starts true and is cleared after the first 1002 reply, so a single instance retries with a
	 * new key at most once.
	 */
	private boolean reFetchPubKey;
	
	public AccountListRequest()
	{
		pendingBuffers = new HashMap<Integer, BufferData>();
		reFetchPubKey = true;
	}

	/**
	 * Returns the Base64 text of the Encryptor output, keyed by DeviceInfo.getEncryptKey(). It
	 * returns null when the input is null or blank after trimming, and also when any exception is
	 * caught (its stack trace is printed), so callers must accept null.
	 */
	private String encryptString(String sign)
	{
		String result = null;
		
		Encryptor encryptor = new Encryptor(DeviceInfo.getEncryptKey());
		
		
		if (sign != null && !sign.trim().equals("".trim()))
		{
			try
			{
				result = Base64Codec.encode(encryptor.encrypt(sign));
			}
			catch (InvalidKeyException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchPaddingException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
			}
			catch (BadPaddingException e)
			{
				e.printStackTrace();
			}
			catch (IllegalBlockSizeException e)
			{
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		
		return result;
		
	}
	
	/**
	 * Encrypts the bytes with the AES key from DeviceInfo through ByteCipher and Base64-encodes
	 * the result; a null input returns null.
	 */
	private String encryptBytes(byte[] sign)
	{
		String result = null;
		
		if (sign == null)
		{
			
			return result;
			
		}else {
			
			byte[] aesKey =DeviceInfo.getAesKey(context);
			byte[] ret = ByteCipher.encrypt(aesKey, sign);
			result = Base64Codec.encode(ret);
			
		}
		
		return result;
		
	}

	/**
	 * The buffer is looked up before cancelRequest because cancelRequest removes it from
	 * pendingBuffers. An empty reply or one that fails verification is reported as -3 under
	 * command 1.
	 */
	private void onResponse(int id)
	{
		BufferData buffer = pendingBuffers.get(id);

		cancelRequest();

		if (buffer.getByteBuffer() == null || buffer.getByteBuffer().length == 0)
		{
			listener.callback(1, -3, null);
		}
		else
		{

			response = new ResponseData(buffer.getByteBuffer());

			if (!response.isVerified())
			{
				Logger.error(tag, "Invalid data!", context);

				listener.callback(1, -3, null);
			}
			else
			{

				// The outcome code comes from the reply's sequence field, not from a named field.
				int resultCode = response.getSequence();

				switch (resultCode)
				{
				case 0:

					Logger.debug(tag, "success request data!", context);
					onAccountListReceived();
					break;

				// The first 1002 stores the returned key and resends. A second 1002 on the same
				// instance reaches the listener as 1002, because reFetchPubKey is never set back
				// to true.
				case 1002:

					if (reFetchPubKey)
					{
						refreshPublicKey();
						reFetchPubKey = false;
					}
					else
					{
						// retry once, then failed
						listener.callback(1, resultCode, null);
					}
					break;

				// 1005 is handled the same as 0.
				case 1005:
					onAccountListReceived();
					break;
				// Code 2 clears the global logged-in flag before it is reported.
				case 2:

					Logger.error(tag, "this error code is " + resultCode, context);
					
					GlobalState.isLoggedIn = false;
					
					listener.callback(1, resultCode, null);
					break;

				default:

					Logger.error(tag, "this error code is " + resultCode, context);

					listener.callback(1, resultCode, null);
					break;
				}
			}
		}

	}

	/**
	 * sendRequest rebuilds the parameters, and buildParams reads the key back from UserPrefs, so
	 * the new key is stored first. sendRequest also replaces requestId, so only callbacks for the
	 * new transfer reach onResponse.
	 */
	private void refreshPublicKey()
	{

		Logger.error("Login", "Public key is invalid!", context);

		String pubKey = response.getStringField("PubKey");

		UserPrefs.setPubKeyModel(context, pubKey);

		sendRequest();

	}

	/**
	 * Sign and SignAppKey are encryptString results, which are null when encryption fails or the
	 * input is blank. Platform is always sent as "8".
	 */
	private HashMap<String, String> buildParams()
	{

		Logger.debug("TAG", "Set request parameters!", context);

		EmptyValueMap<String, String> params = new EmptyValueMap<String, String>();

		params.putNullAsEmpty("PubKey", UserPrefs.getPubKeyModel(context));
		params.putNullAsEmpty("Sign", encryptString(DeviceInfo.getEncryptKey()));
		params.putNullAsEmpty("IMSI", GuidManager.getDeviceGuid(context));
		params.putNullAsEmpty("IMEI", GuidManager.getEncodedGuid(context));
		params.putNullAsEmpty("Platform", "8");
		params.putNullAsEmpty("ScreenWidth", String.valueOf(DeviceInfo.getScreenWidth(context)));
		params.putNullAsEmpty("ScreenHeight", String.valueOf(DeviceInfo.getScreenHeight(context)));
		params.putNullAsEmpty("PhoneType", DeviceInfo.getModel());
		params.putNullAsEmpty("SignAppKey", encryptString(GlobalState.sessionKey));
		
		return params;
	}

	

	/**
	 * Each listener drops events whose id is not the current requestId, so callbacks from a
	 * replaced transfer are ignored. A nonzero connect result and a nonzero process error are both
	 * reported as -2 under command 1.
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
					listener.callback(1, -2, null);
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
					listener.callback(1, -2, null);
				}
			}
		});
	}

	/**
	 * Copies reply fields into GlobalState. HasPhoneNum becomes pageSize: null or blank gives 0,
	 * and non-numeric text makes Integer.valueOf throw NumberFormatException.
	 */
	private void onAccountListReceived()
	{

		GlobalState.avatarUrl = response.getStringField("SessionId");
		GlobalState.imageData = DeviceInfo.getAesKey(context);
		GlobalState.uid = response.getStringField("ServerTime");
		String phoneNum = response.getStringField("HasPhoneNum");
		if(phoneNum != null && !phoneNum.trim().equals("".trim())){
			GlobalState.pageSize = Integer.valueOf(phoneNum);
		}else{
			GlobalState.pageSize = 0;
		}	
		GlobalState.serverUrl = response.getStringField("ServicePhone");//服务联系电话
		GlobalState.deviceName = response.getStringField("AppName");

		// AccountList is split on commas, and String.split drops trailing empty parts: "a,b,"
		// gives [a, b], while "a,,b" gives [a, "", b]. A missing field leaves arr null, and that
		// null is stored in contactNames.
		String accountList = response.getStringField("AccountList");

		ArrayList<String> arr = null;

		if (accountList != null)
		{
			arr = new ArrayList<String>();

			String[] list = accountList.split(",");

			for (int i = 0; i < list.length; i++)
			{
				arr.add(list[i]);
			}
		}

		GlobalState.contactNames = arr;

		boolean isAutoLogin = UserPrefs.isAutoLogin(context);

		boolean isRemember = UserPrefs.isSavePassword(context);

		String sign = UserPrefs.getAutoLoginSign(context);

		
		 // Auto-login runs only when showProgress is set, auto-login is enabled and a saved sign
		 // exists. Its own listener dismisses the dialog and forwards the login result code,
		 // together with contactNames, to the caller.
		 if (showProgress && isAutoLogin&&sign!=null)
		 {
			 final CallbackListener<Object> listener=new CallbackListener<Object>();
			 listener.setErrorCallbackListener(new ErrorCallbackListener<Object>()
				{
					@Override
					public void callback(int result, Object data)
					{
						if (progressDialog!=null)progressDialog.dismiss();
						Log.d("MainActivity", ";"+"responseCode="+String.valueOf(result));
						// AccountListRequest.this is needed here because the local listener above
						// shadows the field.
						AccountListRequest.this.listener.callback(1, result, GlobalState.contactNames);
						
					}				
				});
			 new LoginAct().start(UserPrefs.getUserName(context),sign,isAutoLogin, isRemember,context ,listener);
			
		 }
		 else{
			 // On this branch, loginReguired opens the control center with 14 only when no
			 // control-center activity exists, and the caller's listener is not called at all.
			 // Otherwise the caller receives 0 and the list.
			 if(progressDialog!=null) progressDialog.dismiss();
				
				if (loginReguired)
				{
					if (ControlCenterHelper.getActivity() == null)
					{
						ControlCenterHelper.openControlCenter(14, context, null);
					}
				}
				else
				{
					listener.callback(1, 0, arr);
				}
		
	}}

	/**
	 * The request body is built with header byte 0 and command 1.
	 */
	private byte[] buildRequestBody()
	{
		RequestBuilder requestBuilder = new RequestBuilder((byte) 0, (short) 1,
				context);

		return requestBuilder.buildWithParams(buildParams());
	}

	/**
	 * Each call allocates a fresh buffer and overwrites requestId, so only the latest transfer is
	 * matched by the handlers.
	 */
	private int sendRequest()
	{
		BufferData data = new BufferData();

		requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.accountListUrl, buildRequestBody(), data, null,
				messageHandler, context);

		pendingBuffers.put(requestId, data);

		return requestId;
	}

	/**
	 * If netCancelTransfer throws, the exception is printed and swallowed, and the pendingBuffers
	 * entry stays because the remove is skipped.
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
	 * The fields must be set before setUpHandlers and sendRequest, because both the handlers and
	 * buildParams read them.
	 */
	public void requestAccountList(Context context, CallbackListener<ArrayList<String>> listener,
			boolean loginRequired, ProgressDialog pd,boolean showProgress)
	{
		 this.context = context;
		this.listener = listener;
		this.loginReguired = loginRequired;
		this.progressDialog = pd;
		this.showProgress=showProgress;

		setUpHandlers();

		Logger.debug(tag, "begin request data!", context);

		sendRequest();
	}
}
