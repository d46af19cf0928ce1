// Stands for the SDK's byte cipher (com.nd.util.crypto, not served): AES as com.nd.lib.util.Encryptor.
package com.nd.util.crypto;

import java.security.GeneralSecurityException;

public class ByteCipher {
	public static byte[] encrypt(byte[] key, byte[] data) {
		try {
			return new com.nd.lib.util.Encryptor(key).encrypt(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
