// Stands for the SDK network engine (com.nd.net.netengine, not served): asynchronous HTTP POST of a packet.
package com.nd.net.netengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CNetHttpTransfer {
	private static CNetHttpTransfer instance;
	private final Set<Integer> live = Collections.synchronizedSet(new HashSet<Integer>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int nextId;

	public static synchronized CNetHttpTransfer getInstance() {
		if (instance == null)
			instance = new CNetHttpTransfer();
		return instance;
	}

	/** Posts data to url on a worker thread; the handler's listeners are called on the main thread. */
	public int netPostGetData(final String url, final byte[] data, final BufferData buffer,
			final Map<String, String> headers, final MessageHandler mh, Context context) {
		final int id;
		synchronized (this) {
			id = ++nextId;
		}
		live.add(id);
		new Thread() {
			public void run() {
				HttpURLConnection conn;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					if (headers != null)
						for (Map.Entry<String, String> h : headers.entrySet())
							conn.setRequestProperty(h.getKey(), h.getValue());
					conn.connect();
				} catch (Exception e) {
					deliver(id, mh, 1, -1, e);
					return;
				}
				try {
					OutputStream os = conn.getOutputStream();
					if (data != null)
						os.write(data);
					os.close();
					int status = conn.getResponseCode();
					if (status != HttpURLConnection.HTTP_OK)
						throw new java.io.IOException("HTTP " + status);
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					for (int n; (n = is.read(b)) > 0;)
						bos.write(b, 0, n);
					is.close();
					buffer.setByteBuffer(bos.toByteArray());
					deliver(id, mh, 0, 0, null);
				} catch (Exception e) {
					deliver(id, mh, 2, -1, e);
				} finally {
					conn.disconnect();
				}
			}
		}.start();
		return id;
	}

	private void deliver(final int id, final MessageHandler mh, final int kind, final int code, final Exception e) {
		handler.post(new Runnable() {
			public void run() {
				if (!(kind == 0 ? live.contains(id) : live.remove(id)) || mh == null)
					return;
				if (kind == 0 && mh.completeListener != null)
					mh.completeListener.onProcessComplete(id, 0);
				else if (kind == 1 && mh.connectListener != null)
					mh.connectListener.onBuildConnect(id, code);
				else if (kind == 2 && mh.errorListener != null)
					mh.errorListener.onProcessError(id, code, e);
			}
		});
	}

	/** Drops the transfer: its result is no longer delivered. */
	public void netCancelTransfer(int id, MessageHandler mh) {
		live.remove(id);
	}
}
