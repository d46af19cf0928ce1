// Stands for the SDK's symmetric cipher (com.nd.lib.util, not served): AES keyed by the MD5 of the key bytes.
package com.nd.lib.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {
	private final SecretKeySpec key;

	public Encryptor(byte[] key) {
		this.key = new SecretKeySpec(DigestUtil.digest(key), "AES");
	}

	private byte[] run(int mode, byte[] data) throws InvalidKeyException, NoSuchPaddingException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, key);
		return c.doFinal(data);
	}

	public byte[] encrypt(byte[] data) throws InvalidKeyException, NoSuchPaddingException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
		return run(Cipher.ENCRYPT_MODE, data);
	}

	public byte[] decrypt(byte[] data) throws InvalidKeyException, NoSuchPaddingException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
		return run(Cipher.DECRYPT_MODE, data);
	}
}
