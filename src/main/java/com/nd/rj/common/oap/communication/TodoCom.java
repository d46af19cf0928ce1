package com.nd.rj.common.oap.communication;

import android.content.Context;

import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.R;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoCom {
	private static TodoCom mCom;
	private TodoHttpRequest mHttpRequest;
	
	public static final String EXTRANET_URL = "http://todo.example/interface/";
	private static final String GETCONTACT_URL = "contact/get";
	private static final String DELETECONTACT_URL = "contact/delete";
	
	/**
	 * Evaluated when an instance is built, so a current user must already exist at that point.
	 */
	private String mSID = NdOapManagePlatform.getInstance().getUser().getSessionId();
	
	public static TodoCom getInstance(Context ctx){
		if(mCom == null){
			mCom = new TodoCom(ctx);
		}
		return mCom;
	}
	
	/**
	 * Public, so calling new directly creates an instance separate from the one getInstance keeps.
	 */
	public TodoCom(Context ctx) {
		mHttpRequest = TodoHttpRequest.getInstance(ctx);
		mHttpRequest.setSessionId(mSID);
	}
	
	private static String _GetHttpUrl(){
		return EXTRANET_URL;
	}
	

	
	/**
	 * 从服务器获取通讯录列表
	 * @param user
	 * @param version
	 * @param receive
	 * @return
	 */
	public int GetContact(UserInfo user,String version,StringBuilder receive){
		int ireturn = 0;
		mSID = NdOapManagePlatform.getInstance().getUser().getSessionId();
		mHttpRequest.setSessionId(mSID);
		JSONObject json = new JSONObject();
		
		try {
			json.put("uid", user.getUapUid());
			json.put("version", version);
			StringBuilder url = new StringBuilder(_GetHttpUrl());
			url.append(GETCONTACT_URL);
			ireturn = this.mHttpRequest.doPost(url.toString(), json, receive);
			if(ireturn == HttpStatus.SC_OK){
				ireturn = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The string resource id is returned in place of a status, so the caller can show it
			// as a message.
			ireturn = R.string.nd_json_error;
		}
		return ireturn;
	}
	
	/**
	 * 从服务器删除对方通讯录
	 * @param id
	 * @param user
	 * @param receive
	 * @return
	 */
	public int DeleteContact(String id, UserInfo user,StringBuilder receive){
		int ireturn = 0;
		mSID = NdOapManagePlatform.getInstance().getUser().getSessionId();
		mHttpRequest.setSessionId(mSID);
		JSONObject json = new JSONObject();
		
		JSONArray array = new JSONArray();
		// The single id is wrapped in a one-element array because the id field is sent as a list.
		array.put(id);
		try {
			json.put("uid", user.getUapUid());
			json.put("id", array);
			
			StringBuffer url = new StringBuffer(_GetHttpUrl());
			url.append(DELETECONTACT_URL);
			ireturn = this.mHttpRequest.doPost(url.toString(), json, receive);
			if(ireturn == HttpStatus.SC_OK){
				ireturn = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ireturn = R.string.nd_json_error;
		}
		return ireturn;
	}

}
