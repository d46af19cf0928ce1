/*
 * Process-wide subclass of OapHttpRequest that only sets its own log tag. getInstance creates it
 * on first use from the given context, without locking.
 */
package com.nd.rj.common.oap.communication;

import android.content.Context;

import com.nd.rj.common.login.communication.OapHttpRequest;

public class TodoHttpRequest extends OapHttpRequest {
	private static TodoHttpRequest mHttp;

	public static TodoHttpRequest getInstance(Context ctx) {
		if (mHttp == null) {
			mHttp = new TodoHttpRequest(ctx);
		}
		return mHttp;
	}

	private TodoHttpRequest(Context ctx) {
		super(ctx);
		TAG = "TodoHttpRequest";
	}
}
