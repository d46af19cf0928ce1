package com.nd.commplatform;

import android.content.Context;

/** Platform start-up parameters: context, appId and appKey. */
public class NdAppInfo {
	public Context ctx;
	public int appId;
	public String appKey;

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public int getAppId() {
		return appId;
	}
}
