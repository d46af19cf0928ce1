// Stands for the SDK's byte helpers (com.nd.lib.util, not served): big-endian int/short packing.
package com.nd.lib.util;

public class ByteUtil {
	public static byte[] intToBytes(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	public static byte[] shortToBytes(short v) {
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	public static int bytesToInt(byte[] b) {
		return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
	}

	public static short bytesToShort(byte[] b) {
		return (short) ((b[0] & 0xff) << 8 | (b[1] & 0xff));
	}
}
