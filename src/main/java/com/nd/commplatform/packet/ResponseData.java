/*
 * Parses a received packet into a 32-byte header and the remaining body. The constructor reads the
 * type, result code, sequence and hash offset from fixed header bytes, then verifies the packet by
 * comparing header bytes 8-11 with four characters of the Base64-encoded body digest. The body is
 * only undone on demand through decryptBody, using the transform picked by the type byte. The JSON
 * accessors parse that text once and cache it in json.
 */
package com.nd.commplatform.packet;

import com.nd.lib.util.Base64Codec;
import com.nd.lib.util.ByteUtil;
import com.nd.lib.util.DigestUtil;
import com.nd.lib.util.Encryptor;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.storage.util.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端发送过来的数据封装类
 * 
 */
public class ResponseData {

	/**
	 * Header layout: byte 0 is the type, 1-2 the result code, 3-6 the sequence, 7 the hash offset
	 * and 8-11 the digest slice.
	 */
	private byte[] header = new byte[32];
	private byte[] body = null;

	private byte encryptType;
	private byte hashOffset;
	private short resultCode;
	private String message;
	private int sequence;

	private JSONObject json = null;

	private boolean verified;

	public ResponseData(byte[] data) {
		parse(data);
	}

	private void parse(byte[] data) {
		// Input shorter than 32 bytes makes the array size negative and throws.
		body = new byte[data.length - 32];
		System.arraycopy(data, 0, header, 0, 32);
		System.arraycopy(data, 32, body, 0, body.length);
		readType();
		readResultCode();
		readSequence();
		readHashOffset();
		verify();
	}

	/**
	 * hashOffset is a signed byte and is used directly as a substring index. An offset of 5 takes
	 * characters 5 to 8, and a negative offset or one past length-4 throws.
	 */
	private String digestPrefix() {
		String base64 = Base64Codec.encode(DigestUtil.digest(body));
		String prefix = base64.substring(hashOffset, hashOffset + 4);
		return prefix;
	}

	private void readType() {
		encryptType = header[0];
	}

	private void verify() {
		// An empty body is marked verified, but the digest comparison below still runs. verified
		// is only ever set to true, so it stays false unless a check passes.
		if (body == null || body.length == 0) {
			verified = true;
		}
		String prefix = digestPrefix();
		// header bytes 8-11 carry four characters of the encoded body digest
		byte[] temp = { header[8], header[9], header[10], header[11] };
		// The comparison ignores case, and the header bytes are decoded with the default charset.
		if (new String(temp).equalsIgnoreCase(prefix)) {
			verified = true;
		}
	}

	private void readHashOffset() {
		hashOffset = header[7];
	}

	private void readResultCode() {
		byte[] code = new byte[2];
		System.arraycopy(header, 1, code, 0, 2);
		resultCode = ByteUtil.bytesToShort(code);
	}

	private void readSequence() {
		byte[] s = new byte[4];
		System.arraycopy(header, 3, s, 0, 4);
		sequence = ByteUtil.bytesToInt(s);
	}

	public byte getHashOffset() {
		return hashOffset;
	}

	public JSONArray getArray(String key) {
		try {
			// json stays null when the body does not parse, so each later accessor call decodes
			// and parses the body again.
			if (json == null) {
				parseJson();
			}
			if (json != null) {
				// isNull is true for a missing key as well as for a JSON null, and both cases
				// return null.
				if (!json.isNull(key)) {
					return json.getJSONArray(key);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getBodyString() {
		try {
			byte[] data = decryptBody();
			if ((data != null) && (data.length != 0)) {
				return new String(data, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getStringField(String key) {
		try {
			if (json == null) {
				parseJson();
			}
			if (json != null) {
				if (!json.isNull(key)) {
					return json.getString(key);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getSequence() {
		return sequence;
	}

	/**
	 * The transform runs again on every call because the result is not stored. Types 1-3 mirror
	 * RequestBuilder's modes 1-3. Any other type returns the raw body, and any failure returns
	 * null.
	 */
	public byte[] decryptBody() {
		if (body == null || body.length == 0) {
			return body;
		}
		if (encryptType == 0) {
			return body;
		}
		try {
			Encryptor encryptor = new Encryptor(GlobalState.imageData);
			if (encryptType == 1) {
				return DeviceInfo.decode(body);
			} else if (encryptType == 2) {
				return encryptor.decrypt(body);
			} else if (encryptType == 3) {
				return DeviceInfo.decode(encryptor.decrypt(body));
			}
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (BadPaddingException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return body;
	}

	public byte getEncryptType() {
		return encryptType;
	}

	public String getMessage() {
		return message;
	}

	public int getResultCode() {
		return resultCode;
	}

	public boolean isVerified() {
		return verified;
	}

	/**
	 * Returns null when the decoded body is null or empty. On malformed JSON it returns the cached
	 * value, which is null until some parse succeeds.
	 */
	public JSONObject parseJson() {
		String str = getBodyString();
		if (str == null) {
			return null;
		}
		try {
			json = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Gives the same result as getBodyString: null for an empty body or a failed decode.
	 */
	public String getBodyText(){
		String str = getBodyString();
		if (str == null) {
			return null;
		}
		return str;
	}

}
