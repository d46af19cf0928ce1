/*
 * Static login helpers: RSA and MD5 hex encoding, a toast, EditText focus toggling and a
 * mobile-number check.
 */
package com.nd.rj.common.login;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigInteger;
import java.security.MessageDigest;

public class NdLoginComFun {

	// RSA公钥加密(无填充), 模数和指数为十六进制, 返回十六进制密文
	public static String RSAEncrypt(String text, String modulus, String exponent) {
		try {
			// Sign argument 1 reads the UTF-8 bytes as a non-negative big-endian number, and the
			// hex result drops leading zeros.
			BigInteger m = new BigInteger(1, text.getBytes("UTF-8"));
			return m.modPow(new BigInteger(exponent, 16), new BigInteger(modulus, 16)).toString(16);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String Md5Digest(String text) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// %032x left-pads with zeros, so the digest is always 32 lowercase hex digits.
			return String.format("%032x", new BigInteger(1, b));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void ShowToast(Context ctx, int resId) {
		Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
	}

	public static void SetEditTextEditable(EditText et, boolean editable) {
		// Only focus changes; the text can still be set from code.
		et.setFocusable(editable);
		et.setFocusableInTouchMode(editable);
	}

	public static boolean isMobileNO(String phone) {
		// The whole string must be 11 digits: 1, then a digit from 3 to 9, then nine more digits.
		return phone.matches("1[3-9]\\d{9}");
	}
}
