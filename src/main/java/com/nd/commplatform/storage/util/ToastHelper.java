/*
 * Shows short toasts from plain text, string resources or numeric error codes. showErrorCode maps
 * each listed negative code to its own string resource. Code -2003 and any code not listed fall
 * through to the generic label with the code appended, and 0 shows nothing. Toast.makeText needs a
 * thread with a Looper, normally the main thread.
 */
package com.nd.commplatform.storage.util;

import android.content.Context;
import android.widget.Toast;

import com.nd.commplatform.resources.ResourceIds.StringIds;

public class ToastHelper {
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Resolves the resource to text through the given context before showing it.
	 */
	public static void showToastResource(Context context, int resId) {
		Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT)
				.show();
	}

	public static void showErrorCode(Context context, int errCode) {
		// Zero is treated as no error and produces no toast.
		if (errCode == 0) {
			return;
		}
		int resId;
		// Each case only picks a string resource; the toast itself is shown once, after the
		// switch.
		switch (errCode) {
		case -17002:
			resId = StringIds.errorCode17002;
			break;
		case -17001:
			resId = StringIds.errorCode17001;
			break;
		case -16005:
			resId = StringIds.errorCode16005;
			break;
		case -16004:
			resId = StringIds.errorCode16004;
			break;
		case -16003:
			resId = StringIds.errorCode16003;
			break;
		case -16002:
			resId = StringIds.errorCode16002;
			break;
		case -16001:
			resId = StringIds.errorCode16001;
			break;
		case -15003:
			resId = StringIds.errorCode15003;
			break;
		case -15002:
			resId = StringIds.errorCode15002;
			break;
		case -15001:
			resId = StringIds.errorCode15001;
			break;
		case -14001:
			resId = StringIds.errorCode14001;
			break;
		case -13002:
			resId = StringIds.errorCode13002;
			break;
		case -13001:
			resId = StringIds.errorCode13001;
			break;
		case -11004:
			resId = StringIds.errorCode11004;
			break;
		case -11003:
			resId = StringIds.errorCode11003;
			break;
		case -11002:
			resId = StringIds.errorCode11002;
			break;
		case -10012:
			resId = StringIds.errorCode10012;
			break;
		case -10011:
			resId = StringIds.errorCode10011;
			break;
		case -7003:
			resId = StringIds.errorCode7003;
			break;
		case -7002:
			resId = StringIds.errorCode7002;
			break;
		case -7001:
			resId = StringIds.errorCode7001;
			break;
		case -6003:
			resId = StringIds.errorCode6003;
			break;
		case -6002:
			resId = StringIds.errorCode6002;
			break;
		case -6001:
			resId = StringIds.errorCode6001;
			break;
		case -5001:
			resId = StringIds.errorCode5001;
			break;
		case -4003:
			resId = StringIds.errorCode4003;
			break;
		case -4002:
			resId = StringIds.errorCode4002;
			break;
		case -4001:
			resId = StringIds.errorCode4001;
			break;
		case -3003:
			resId = StringIds.errorCode3003;
			break;
		case -3002:
			resId = StringIds.errorCode3002;
			break;
		case -3001:
			resId = StringIds.errorCode3001;
			break;
		// Gets the same -1 marker as unlisted codes, so it shows the label followed by "-2003".
		case -2003:
			resId = -1;
			break;
		case -2002:
			resId = StringIds.errorCode2002;
			break;
		case -2001:
			resId = StringIds.errorCode2001;
			break;
		case -1002:
			resId = StringIds.errorCode1002;
			break;
		case -1001:
			resId = StringIds.errorCode1001;
			break;
		case -802:
			resId = StringIds.errorCode802;
			break;
		case -801:
			resId = StringIds.errorCode801;
			break;
		case -701:
			resId = StringIds.errorCode701;
			break;
		case -602:
			resId = StringIds.errorCode602;
			break;
		case -601:
			resId = StringIds.errorCode601;
			break;
		case -501:
			resId = StringIds.errorCode501;
			break;
		case -401:
			resId = StringIds.errorCode401;
			break;
		case -303:
			resId = StringIds.errorCode303;
			break;
		case -302:
			resId = StringIds.errorCode302;
			break;
		case -301:
			resId = StringIds.errorCode301;
			break;
		case -201:
			resId = StringIds.errorCode201;
			break;
		case -108:
			resId = StringIds.errorCode108;
			break;
		case -107:
			resId = StringIds.errorCode107;
			break;
		case -106:
			resId = StringIds.errorCode106;
			break;
		case -105:
			resId = StringIds.errorCode105;
			break;
		case -104:
			resId = StringIds.errorCode104;
			break;
		case -103:
			resId = StringIds.errorCode103;
			break;
		case -102:
			resId = StringIds.errorCode102;
			break;
		case -101:
			resId = StringIds.errorCode101;
			break;
		case -100:
			resId = StringIds.errorCode100;
			break;
		case -13:
			resId = StringIds.errorCode13;
			break;
		case -11:
			resId = StringIds.errorCode11;
			break;
		case -10:
			resId = StringIds.errorCode10;
			break;
		case -9:
			resId = StringIds.errorCode9;
			break;
		case -8:
			resId = StringIds.errorCode8;
			break;
		case -7:
			resId = StringIds.errorCode7;
			break;
		case -6:
			resId = StringIds.errorCode6;
			break;
		case -5:
			resId = StringIds.errorCode5;
			break;
		case -4:
			resId = StringIds.errorCode4;
			break;
		case -3:
			resId = StringIds.errorCode3;
			break;
		case -2:
			resId = StringIds.errorCode2;
			break;
		case -1:
			resId = StringIds.errorCode1;
			break;
		// Any positive code and any negative code not listed ends here, for example -12 or 5.
		default:
			resId = -1;
			break;
		}

		// -1 marks a code with no dedicated message. Such codes show the generic label followed by
		// the code.
		if (-1 == resId) {
			String errStr = context.getString(StringIds.errorCodeLabel);
			// Concatenation appends the number with its sign, so an unlisted -9999 shows the label
			// followed by "-9999".
			errStr += errCode;
			showToast(context, errStr);
		} else {
			String errStr = context.getString(resId);
			showToast(context, errStr);
		}
	}
}
