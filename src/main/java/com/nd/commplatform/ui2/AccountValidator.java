/*
 * Turns DeviceInfo's account and password checks into 0 for valid and -1 for invalid.
 */
package com.nd.commplatform.ui2;

import com.nd.commplatform.storage.util.DeviceInfo;

/** Registration input checks; 0 means valid. */
class AccountValidator {
	static int checkAccount(String account) {
		return DeviceInfo.isValidAccount(account) ? 0 : -1;
	}

	static int checkPassword(String password) {
		return DeviceInfo.isValidPassword(password) ? 0 : -1;
	}
}
