// Stands for the SDK's Base64 helper (com.nd.util.crypto, not served).
package com.nd.util.crypto;

public class Base64Codec {
	public static String encode(byte[] data) {
		return com.nd.lib.util.Base64Codec.encode(data);
	}
}
