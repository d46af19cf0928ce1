/*
 * Acts as a single OapHttpRequest whose headers add, on top of the base headers, an SID header
 * carrying the last session id given to setSessionId and a JSON content type. Callers set the id
 * before each post, because the one instance is shared by all ProjectCom calls.
 */
package com.nd.rj.common.oap.communication;

import android.content.Context;
import android.text.TextUtils;

import com.nd.rj.common.login.communication.OapHttpRequest;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class TeamHttpRequest extends OapHttpRequest{
	
	private static TeamHttpRequest mHttp;
	private String mSessionId;

	/**
	 * Returns the same singleton as getInstance, typed as the base class.
	 */
	public static OapHttpRequest getInstance_2(Context ctx) {
		return getInstance(ctx);
	}
	public static TeamHttpRequest getInstance(Context ctx) {
		if(mHttp == null){
			mHttp = new TeamHttpRequest(ctx);
		}
		return mHttp;
	}

	private TeamHttpRequest(Context ctx) {
		super(ctx);
		TAG = "OapHttpRequest";
	}
	
	@Override
	public void setHttpHeader(HttpRequestBase request){
		super.setHttpHeader(request);
		// A null or empty session id sends no SID header at all.
		if( !TextUtils.isEmpty(mSessionId) ){
			request.addHeader(new BasicHeader("SID", mSessionId));
		}
		request.addHeader(new BasicHeader("Content-Type", "application/json"));				
	}
	
	@Override
	public void setSessionId( String sid ){
		mSessionId = sid;
	}

	
}
