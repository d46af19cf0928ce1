// Stands for the SDK's security helper (com.nd.common.security, not served): MD5 hex of the bytes.
package com.nd.common.security;

import com.nd.lib.util.DigestUtil;

public class SecurityUtil {
	public static String getSecurityCode(byte[] data) {
		return DigestUtil.digestString(data);
	}
}
