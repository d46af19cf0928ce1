/*
 * Sends a change-password request and turns the server's answer into one callback. modifyPassword
 * stores the two passwords, context and callback, then builds a fresh MessageHandler and posts the
 * request. The transfer returns an id, and the buffer it fills is kept in bufferdataMap under that
 * id. Each handler listener ignores events for other ids. On completion onResponse cancels the
 * transfer, checks and decodes the buffer, and reports the status through callback.callback with 5
 * as the first argument. Connection failure reports -2, transfer error -1, and an empty or
 * unverified body -3.
 */
package com.nd.commplatform.action;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.icon.EmptyValueMap;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.icon.UserPrefs;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

/**
 * 修改密码模块
 */
public class ModifyPasswordRequest extends BaseAct {

	/**
	 * 服务器响应信息
	 */
	private ResponseData response;
	/**
	 * 请求标识
	 */
	private int requestId;
	/**
	 * 消息处理类
	 */
	private MessageHandler messageHandler;

	/**
	 * Stored by modifyPassword and read later, when buildParams runs during sendRequest.
	 */
	private String oldPassword;

	private String newPassword;

	/**
	 * Receives every outcome: -3, -2, -1 or the server status code.
	 */
	private CallbackListener<Object> callback;

	private final String tag = "ModifyLoginPassword";

	/**
	 * bufferdata 缓存
	 */
	private HashMap<Integer, BufferData> bufferdataMap = new HashMap<Integer, BufferData>();

	/**
	 * 接收服务器端的回应 处理请求的内容
	 * 
	 * @param requestId
	 */
	private void onResponse(int requestId) {

		// The buffer reference is taken before cancelRequest removes the map entry, so it stays
		// usable below.
		BufferData bufferData = bufferdataMap.get(requestId);
		// Stops the transfer and drops the map entry before any result is reported, so the buffer
		// cannot be processed twice.
		cancelRequest();
		if (bufferData.getByteBuffer() == null
				|| bufferData.getByteBuffer().length == 0) {
			// An empty or missing body is reported as -3, the same code as an unverified one.
			callback.callback(5, -3, null);
			return;
		}
		response = new ResponseData(bufferData.getByteBuffer());

		if (!response.isVerified()) {
			Logger.error(tag, "Invalid data!", context);
			callback.callback(5, -3, null);
			return;
		}
		// The value from getSequence is used as the status code; 0 means success.
		int result = response.getSequence();
		switch (result) {
		case 0:
			Logger.debug(tag, "success request data!", context);
			// After a successful change the stored auto-login sign is cleared by passing null.
			UserPrefs.setAutoLoginSign(context, null);
			callback.callback(5, result, null);
			break;
		case 2:
			Logger.error(tag, "this error code is " + result, context);
			// Status 2 also marks the shared login state as logged out before reporting.
			GlobalState.isLoggedIn = false;
			callback.callback(5, result, null);
			break;
		default:
			Logger.error(tag, "this error code is " + result, context);
			callback.callback(5, result, null);
			break;
		}

	}

	/**
	 * 发送的参数
	 */
	private HashMap<String, String> buildParams() {
		Logger.debug("TAG", "Set request parameters!", context);
		EmptyValueMap<String, String> params = new EmptyValueMap<String, String>();
		params.putNullAsEmpty("OldPassword", oldPassword);
		params.putNullAsEmpty("NewPassword", newPassword);
		return params;
	}

	private void setupHandler() {
		messageHandler = new MessageHandler();
		messageHandler
				.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {

					@Override
					public void onProcessComplete(int id, int total) {
						// Events for other transfers on the same handler are ignored.
						if (id == requestId) {
							onResponse(id);
						}
					}

				});

		messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {

			@Override
			public void onBuildConnect(int id, int connected) {
				// A non-zero connected value for this request is treated as a connection failure
				// and reported as -2.
				if ((connected != 0)
						&& (id == requestId)) {
					callback.callback(5, -2, null);
				}
			}

		});

		messageHandler
				.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {

					@Override
					public void onProcessError(int id, int total, Exception e) {
						// Errors are reported as -1 only when total is non-zero.
						if ((id == requestId)
								&& (total != 0)) {
							callback.callback(5, -1, null);
						}
					}

				});
	}

	/**
	 * 构建请求数据
	 */
	private byte[] buildRequestBody() {
		// Both constructor values are passed as they stand. The body carries the two password
		// parameters.
		RequestBuilder builder = new RequestBuilder((byte) 0, (short) 5, context);
		return builder.buildWithParams(buildParams());
	}

	/**
	 * 发送请求
	 * 
	 * @return 请求标识
	 */
	private int sendRequest() {
		BufferData bufferData = new BufferData();
		// setupHandler must already have run, because messageHandler is passed here. The returned
		// id overwrites requestId, so only the latest request is matched by the listeners.
		requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.modifyPasswordUrl,
				buildRequestBody(), bufferData, null, messageHandler, context);
		// Keyed by the id so onResponse can find the filled buffer.
		bufferdataMap.put(requestId, bufferData);
		return requestId;
	}

	/**
	 * 取消请求
	 */
	private void cancelRequest() {
		// If the cancel call throws, the exception is printed and swallowed, and the remove on the
		// next line is skipped.
		try {
			CNetHttpTransfer.getInstance().netCancelTransfer(requestId,
					messageHandler);
			bufferdataMap.remove(requestId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPassword
	 *            老密码
	 * @param newPassword
	 *            新密码
	 */
	public int modifyPassword(String oldPassword, String newPassword,
			Context context, CallbackListener<Object> callback) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.context = context;
		this.callback = callback;
		// A new handler is built on every call, before sendRequest needs it.
		setupHandler();
		Logger.debug(tag, "begin request data!", context);
		return sendRequest();
	}
}
