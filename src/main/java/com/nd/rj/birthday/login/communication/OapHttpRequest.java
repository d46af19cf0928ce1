/*
 * HttpRequest subclass kept as one shared instance; it adds the stored session id as a PHPSESSID
 * cookie header to each request it prepares.
 */
package com.nd.rj.birthday.login.communication;

import android.content.Context;
import android.text.TextUtils;

import com.nd.rj.birthday.util.http.HttpRequest;
import com.nd.rj.birthday.util.http.IHttpRequest;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class OapHttpRequest extends HttpRequest {
	private static OapHttpRequest     mHttp = null;
	
	private String mSessionId = null;
	/**
	 * Hides HttpRequest.getInstance, so calls made through this class return the same instance as
	 * getInstance_2.
	 */
	public static IHttpRequest getInstance(Context context) {
		
		return getInstance_2(context);
	}
	
	
	public static OapHttpRequest getInstance_2(Context ctx)
	{
		if (null == mHttp)
		{
			mHttp = new OapHttpRequest(ctx);
		}
		
		return mHttp;
	}
	
	private OapHttpRequest(Context ctx) {
		super(ctx);
		TAG = "OapHttpRequest";
		
	}
	
	/**
	 * 封装HTTPSETHREADER
	 */
	@Override
	protected void setHttpHeader(HttpRequestBase request)
	{
		super.setHttpHeader(request);
		// A null or empty id means no cookie is added; a set value stays until setSessionId
		// replaces it.
		if( !TextUtils.isEmpty(mSessionId))
		{
			request.addHeader(new BasicHeader("COOKIE", "PHPSESSID=" + mSessionId ));
		}
	}
	
	public void setSessionId(String sid)
	{
		mSessionId = sid;
	}
}
