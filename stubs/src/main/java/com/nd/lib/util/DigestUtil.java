// Stands for the SDK's digest helpers (com.nd.lib.util, not served): MD5, and MD5 as 32 hex digits.
package com.nd.lib.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
	public static byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String digestString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest(data))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
