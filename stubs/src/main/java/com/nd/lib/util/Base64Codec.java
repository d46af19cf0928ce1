// Stands for the SDK's Base64 helper (com.nd.lib.util, not served).
package com.nd.lib.util;

import android.util.Base64;

public class Base64Codec {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
