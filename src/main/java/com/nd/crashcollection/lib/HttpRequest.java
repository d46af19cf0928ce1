/*
 * One shared instance posts a string body over HttpURLConnection and collects the reply.
 */
package com.nd.crashcollection.lib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the body as ISO-8859-1 bytes, so a string made of deflated bytes goes out unchanged.
 * Returns the HTTP status (-1 on failure) and puts the reply text into receive.
 */
public class HttpRequest implements IHttpRequest {
	private static HttpRequest mHttp;

	/**
	 * ctx is not used; the first call creates the instance.
	 */
	public static IHttpRequest getInstance(Context ctx) {
		if (mHttp == null) {
			mHttp = new HttpRequest();
		}
		return mHttp;
	}

	public int doPost(String url, String content, StringBuilder receive) {
		try {
			// Each char up to 255 becomes exactly one byte, and any char above 255 becomes '?'.
			byte[] body = content.getBytes("ISO-8859-1");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				// Fixed-length mode sends Content-Length and streams the body instead of buffering
				// it.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
				int status = conn.getResponseCode();
				// Statuses of 400 and above read the error stream. That stream may be null, and
				// then receive gets nothing.
				InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
				if (in != null) {
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					for (int n; (n = in.read(b)) > 0;) {
						buf.write(b, 0, n);
					}
					in.close();
					// The text is appended, so anything already in receive stays in front of it.
					receive.append(buf.toString("UTF-8"));
				}
				return status;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
