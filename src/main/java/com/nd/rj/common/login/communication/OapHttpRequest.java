package com.nd.rj.common.login.communication;

import android.content.Context;
import android.text.TextUtils;

import com.nd.rj.common.util.http.HttpRequest;
import com.nd.rj.common.util.http.IHttpRequest;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class OapHttpRequest extends HttpRequest {
	private static OapHttpRequest mHttp;
	private boolean isTodo = false;
	private String oap_id;

	public static IHttpRequest getInstance(Context context) {
		return getInstance_2(context);
	}

	protected OapHttpRequest(Context context) {
		super(context);
		super.TAG = "OapHttpRequest";
	}
	
	public void setOapId(String oap_id) {
		this.oap_id = oap_id;
	}

	public static OapHttpRequest getInstance_2(Context Ctx) {
		if (mHttp == null) {
			mHttp = new OapHttpRequest(Ctx);
		}

		return mHttp;
	}
	
	// session id
	protected String mSessionId;

	@Override
	protected void setHttpHeader(HttpRequestBase request) {
		// The base class headers are set first, and these additions are placed after them.
		super.setHttpHeader(request);

		// session
		if (!TextUtils.isEmpty(mSessionId)) {
			request.addHeader(new BasicHeader("COOKIE", "PHPSESSID="
					+ mSessionId));
		}
		
		// Unlike the session check, this one only skips null; an empty id still sends an empty UID
		// header.
		if(oap_id != null)
		{
			request.addHeader(new BasicHeader("UID", String.valueOf(oap_id)));
		}
		
		if(isTodo)
		{
			request.addHeader(new BasicHeader("Source-Client", "TODO"));
		}

	}

	public void setSessionId(String sid) {
		mSessionId = sid;
	}

	public boolean isTodo() {
		return isTodo;
	}

	public void setTodo(boolean isTodo) {
		this.isTodo = isTodo;
	}
}
