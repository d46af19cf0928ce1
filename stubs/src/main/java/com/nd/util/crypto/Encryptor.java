// Stands for the SDK's string cipher (com.nd.util.crypto, not served): the same AES as com.nd.lib.util.Encryptor.
package com.nd.util.crypto;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Encryptor {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final String key;

	public Encryptor(String key) {
		this.key = key;
	}

	public byte[] encrypt(String text) throws InvalidKeyException, NoSuchPaddingException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
		return new com.nd.lib.util.Encryptor(key.getBytes(UTF8)).encrypt(text.getBytes(UTF8));
	}
}
