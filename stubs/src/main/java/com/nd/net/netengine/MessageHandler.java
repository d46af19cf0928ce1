// Stands for the SDK network engine's callback dispatcher (com.nd.net.netengine, not served).
package com.nd.net.netengine;

public class MessageHandler {
	OnProcessCompleteListener completeListener;
	OnBuildConnectListener connectListener;
	OnProcessErrorListener errorListener;

	public void setOnProcessCompleteListener(OnProcessCompleteListener l) {
		completeListener = l;
	}

	public void setOnBuildConnectListener(OnBuildConnectListener l) {
		connectListener = l;
	}

	public void setOnProcessErrorListener(OnProcessErrorListener l) {
		errorListener = l;
	}

	public interface OnProcessCompleteListener {
		void onProcessComplete(int id, int actionId);
	}

	public interface OnBuildConnectListener {
		void onBuildConnect(int id, int errorCode);
	}

	public interface OnProcessErrorListener {
		void onProcessError(int id, int errorCode, Exception e);
	}
}
