/*
 * Thin login helper: saving user info goes to the OperUserInfo singleton, and the last logged-in
 * user is read from the NdLoginplatform instance for the given request code.
 */
package com.nd.rj.common.login.impl;

import android.content.Context;

import com.nd.rj.common.login.NdLoginplatform;
import com.nd.rj.common.login.atomoperation.OperUserInfo;
import com.nd.rj.common.login.entity.UserInfo;

public class UserInfoInterfaceImpl {

	public void saveUserinfo(UserInfo userinfo){
		OperUserInfo.getInstance().SetUserInfo(userinfo);
	}

	public UserInfo getLastLoginUserInfo(int requestCode,Context context){
		return NdLoginplatform.getInstance(requestCode).getLastUserInfo(context);
	}
}
