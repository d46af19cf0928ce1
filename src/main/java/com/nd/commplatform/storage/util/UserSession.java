/*
 * Caches the signed-in user's info and account balance in a lazily created singleton, and fetches
 * them through LoginManager when the cache is empty. Both fetches answer through the caller's
 * listener with a fixed tag, -11 for user info and -103 for balance. A cached value comes back
 * with code 0 and no request is made. reset clears both caches, and fetchBalance with seq set
 * clears only the balance before fetching.
 */
package com.nd.commplatform.storage.util;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.common.GlobalState;

import java.text.DecimalFormat;

public class UserSession {

	private static UserSession instance = null;

	private NdUserInfo userInfo = null;
	private String balance;
	/**
	 * Starts and resets to true; each successful balance fetch sets it from
	 * LoginManager.isAutoLoginAllowed.
	 */
	boolean valid = true;

	private UserSession() {
	}

	private void requestIcon(int flag, Context context,
			CallbackListener<NdIcon> callbackListener) {
		// The checksum comes from the loaded user info when present, otherwise from
		// GlobalState.referrer.
		String imsi = LoginManager.getInstance().getClientId();
		String checkSum = GlobalState.referrer;
		if (userInfo != null) {
			checkSum = userInfo.getCheckSum();
		}
		LoginManager.getInstance().loadIcon(imsi, checkSum, flag, context,
				callbackListener);
	}

	private void requestDefaultIcon(Context context,
			CallbackListener<NdIcon> callbackListener) {
		requestIcon(1, context, callbackListener);
	}

	private void loadUserInfo(Context context,
			CallbackListener<NdUserInfo> callbackListener) {
		if (userInfo != null) {
			if (callbackListener != null) {
				callbackListener.callback(-11, 0, userInfo);
			}
		} else {
			String clientId = LoginManager.getInstance().getClientId();
			CallbackListener<NdUserInfo> callback = new CallbackListener<NdUserInfo>();
			callback.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<NdUserInfo>() {
				@Override
				public void callback(int errCode, NdUserInfo ndUserInfo) {
					// Whatever arrives is cached, so once a non-null value is stored, later calls
					// return it without querying again.
					userInfo = ndUserInfo;
					if (callbackListener != null) {
						callbackListener.callback(-11,
								errCode, ndUserInfo);
					}
				}
			});
			LoginManager.getInstance().setLoggingEnabled(true);
			LoginManager.getInstance().queryUserInfo(clientId, 7, context,
					callback);
		}
	}

	public NdUserInfo getUserInfo() {
		return userInfo;
	}

	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	public void reset() {
		userInfo = null;
		valid = true;
		balance = null;
	}

	/**
	 * DecimalFormat "0.00" keeps two decimals, so 12.5 becomes "12.50" and 3.456 becomes "3.46".
	 */
	public void setBalanceAmount(float amount) {
		DecimalFormat df = new DecimalFormat("0.00");
		balance = df.format(amount);
	}

	// 获取余额
	public void fetchBalance(final Context context,
			final CallbackListener<String> callback, boolean seq) {
		// With seq set, the cached balance is dropped, which forces a fresh query below.
		if (seq) {
			balance = null;
			valid = true;
		}
		final LoginManager mgr = LoginManager.getInstance();
		if (balance != null) {
			if (callback != null) {
				callback.callback(-103, 0, balance);
			}
		} else {
			CallbackListener<Float> callback2 = new CallbackListener<Float>();
			callback2.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<Float>() {
				@Override
				public void callback(int errCode, Float amount) {
					// Only code 0 updates the balance. Other codes reach the callback with no
					// balance.
					switch (errCode) {
					// Uses the same two-decimal format as setBalanceAmount and refreshes valid
					// only on this success path.
					case 0:
						DecimalFormat df = new DecimalFormat("0.00");
						balance = df.format(amount.doubleValue());
						valid = mgr.isAutoLoginAllowed();
						if (callback != null) {
							callback.callback(-103,
									errCode, balance);
						}
						break;
					default:
						if (callback != null) {
							callback.callback(-103, errCode, null);
						}
						break;
					}
				}
			});
			LoginManager.getInstance().setLoggingEnabled(true);
			mgr.queryBalance(context, callback2);
		}
	}

	public void fetchUserInfo(CallbackListener<NdUserInfo> callbackListener,
			Context context) {
		loadUserInfo(context, callbackListener);
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getBalance() {
		return balance;
	}

	public void getIcon(CallbackListener<NdIcon> callbackListener,
			Context context) {
		requestDefaultIcon(context, callbackListener);
	}

	public boolean isValid() {
		return valid;
	}
}
