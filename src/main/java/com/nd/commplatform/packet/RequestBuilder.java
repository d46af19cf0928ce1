/*
 * Builds outgoing request packets as a 64-byte header followed by an optional body.
 * buildWithParams turns a string map into UTF-8 JSON, buildWithBody takes raw bytes, and both pass
 * the body through encrypt, whose transform is picked by the mode given at construction.
 * buildHeader then fills the header at fixed offsets, taking four characters of the body digest
 * from a random position. The header is one field buffer that every build rewrites and returns,
 * and bytes a call does not write keep their earlier values.
 */
package com.nd.commplatform.packet;

import android.content.Context;

import com.nd.lib.util.ByteUtil;
import com.nd.lib.util.DigestUtil;
import com.nd.lib.util.Encryptor;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.storage.util.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密请求并构建包头的工具类
 * 
 * 
 */
public class RequestBuilder {

	/**
	 * Picks the body transform in encrypt and is also written to header byte 34.
	 */
	private byte mode = 0;
	/**
	 * Header layout: the prefix starts at 0, the version is at 32-33, the mode at 34, the channel
	 * at 35-36, the random offset at 37, four token bytes at 38-41 and an int at 42-45.
	 */
	private byte[] buffer = new byte[64];
	private short channel;

	private Context context;

	/**
	 * Leaves channel at 0, so header bytes 35-36 are written as the encoding of zero.
	 */
	public RequestBuilder(byte mode, Context context) {
		this.mode = mode;
		this.context = context;
	}

	public RequestBuilder(byte mode, short channel, Context context) {
		this.mode = mode;
		this.channel = channel;
		this.context = context;
	}

	private void writeSessionKey() {
		// Copies exactly four bytes, so ByteUtil.intToBytes must return at least four.
		byte[] key = ByteUtil.intToBytes(GlobalState.versionCode);
		System.arraycopy(key, 0, buffer, 42, 4);
	}

	/**
	 * A mode of -1 leaves byte 34 with whatever it already held.
	 */
	private void writeFlag(byte mode) {
		if (mode == -1) {
			return;
		}
		buffer[34] = mode;
	}

	/**
	 * The prefix bytes come from the platform default charset, and a prefix longer than 64 bytes
	 * makes arraycopy throw. A prefix longer than 32 bytes has its tail overwritten by the fixed
	 * fields that buildHeader writes afterwards.
	 */
	private void writePrefix(String prefix) {
		if (prefix != null) {
			byte[] b = prefix.getBytes();
			System.arraycopy(b, 0, buffer, 0, b.length);
		}
	}

	private void writeToken(String token, int start) {
		if (token != null) {
			// Needs start+4 characters. For example start 28 needs a token of at least 32
			// characters; a shorter or null token leaves bytes 38-41 as they were.
			if (token.length() >= start + 4) {
				String sub = token.substring(start, start + 4);
				byte[] t = sub.getBytes();
				System.arraycopy(t, 0, buffer, 38, 4);
			}
		}
	}

	private void writeChannel(short ch) {
		byte[] c = ByteUtil.shortToBytes(ch);
		System.arraycopy(c, 0, buffer, 35, 2);
	}

	private byte[] toJsonBytes(HashMap<String, String> params) {
		// A null or empty map yields null, and buildWithParams then sends the header alone.
		if (params == null || params.isEmpty()) {
			return null;
		}
		try {
			JSONObject json = new JSONObject();
			Set<Entry<String, String>> set = params.entrySet();
			for (Entry<String, String> entry : set) {
				json.put(entry.getKey(), entry.getValue());
			}
			String s = json.toString();
			// A JSON or encoding failure also ends in null, as if there were no parameters.
			if (s.length() > 0) {
				return s.getBytes("utf-8");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void writeVersion(short version) {
		byte[] b = ByteUtil.shortToBytes(version);
		System.arraycopy(b, 0, buffer, 32, 2);
	}

	private int writeRandomOffset() {
		// offset into the body digest from which four characters are taken
		int randomRange = 32 - 4 + 1;
		int i = (int) (Math.random() * randomRange);
		buffer[37] = (byte) i;
		return i;
	}

	/**
	 * Mode 0 returns the input. Mode 1 device-encodes it, mode 2 encrypts it with the key from
	 * GlobalState.imageData, mode 3 encodes and then encrypts, and mode 4 encodes using the
	 * context. Any other mode, or any exception, returns the input unchanged. The Encryptor is
	 * built before the mode is tested, so its failure also affects modes 1 and 4.
	 */
	public byte[] encrypt(byte[] data) {
		if (mode == 0) {
			return data;
		}
		try {
			Encryptor encryptor = new Encryptor(GlobalState.imageData);
			if (mode == 1) {
				return DeviceInfo.encode(data);
			} else if (mode == 2) {
				return encryptor.encrypt(data);
			} else if (mode == 3) {
				return encryptor.encrypt(DeviceInfo.encode(data));
			} else if (mode == 4) {
				return DeviceInfo.encodeWithContext(data, context);
			}
		}catch(InvalidKeyException e) {
			e.printStackTrace();
		}catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public byte[] buildDefaultHeader() {
		return buildHeader(null);
	}

	public byte[] buildHeader(String userName) {
		// The prefix is written first so that the fixed fields written after it overwrite any
		// overlap.
		writePrefix(GlobalState.avatarUrl);
		writeVersion((short) 1);
		writeFlag(mode);
		writeChannel(channel);
		int random = writeRandomOffset();
		writeToken(userName, random);
		writeSessionKey();

		return buffer;
	}

	public byte[] buildWithParams(HashMap<String, String> params) {
		byte[] body = toJsonBytes(params);

		if (body != null) {
			// encrypt
			body = encrypt(body);
		}

		byte[] header;

		// An encrypted body of length zero gets the default header but is still appended; it adds
		// no bytes.
		if (body != null && body.length > 0) {
			// header carries the body digest
			header = buildHeader(DigestUtil.digestString(body));
		} else {
			header = buildDefaultHeader();
		}

		if (body != null) {
			// unite body and header
			byte[] data = new byte[header.length + body.length];
			System.arraycopy(header, 0, data, 0, header.length);
			System.arraycopy(body, 0, data, header.length, body.length);
			return data;
		} else {
			return header;
		}
	}

	/**
	 * Unlike buildWithParams, this always puts the digest of the transformed data into the header.
	 */
	public byte[] buildWithBody(byte[] data) {
		// encrypt body if need
		data = encrypt(data);

		byte[] header = buildHeader(DigestUtil.digestString(data));
		if (data != null) {
			// unite body and header
			byte[] result = new byte[header.length + data.length];
			System.arraycopy(header, 0, result, 0, header.length);
			System.arraycopy(data, 0, result, header.length, data.length);
			return result;
		} else {
			return header;
		}
	}

}
