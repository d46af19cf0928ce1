// Stands for the BASE64Encoder that NdOpenUrl_Cookies imports (no library serves this form); plain Base64 without line breaks.
package org.bouncycastle.util.encoders;

import android.util.Base64;

public class BASE64Encoder {
	private final byte[] data;

	public BASE64Encoder(byte[] data) {
		this.data = data;
	}

	public char[] encode() {
		return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
	}
}
