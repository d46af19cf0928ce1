// Stands for the SDK network engine's response holder (com.nd.net.netengine, not served).
package com.nd.net.netengine;

public class BufferData {
	private byte[] byteBuffer;

	public byte[] getByteBuffer() {
		return byteBuffer;
	}

	public void setByteBuffer(byte[] byteBuffer) {
		this.byteBuffer = byteBuffer;
	}
}
