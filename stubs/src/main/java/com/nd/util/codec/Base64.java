// Stands for the SDK's Base64 codec (com.nd.util.codec, not served).
package com.nd.util.codec;

public class Base64 {
	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
