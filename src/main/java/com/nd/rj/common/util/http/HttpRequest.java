/*
 * Sends HTTP requests through one pooled Apache HttpClient. Every get, delete, post, put and
 * download builds a request object and goes into execute, and the post and put methods first
 * attach a body through send. execute clears the caller's buffer, runs the request and then takes
 * one of two paths. If no file is given, it copies the reply body into the buffer as UTF-8 text.
 * If a file is given and the status is 200, it streams the body to that file through save. Any
 * exception becomes -1, with the exception text in the buffer when one was given. getInstance
 * keeps one shared instance, so all callers share its client and connection pool.
 */
package com.nd.rj.common.util.http;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * HTTP through the system proxy settings. Each call returns the HTTP status (-1 when the request
 * failed) and puts the reply text, or the error, into receive.
 */
public class HttpRequest implements IHttpRequest {
	/**
	 * Protected and non-final, so a subclass can change the log tag used in execute.
	 */
	protected String TAG = "HttpRequest";
	/**
	 * Created lazily by getInstance, so only the first call's context counts, and the constructor
	 * shown ignores it.
	 */
	private static IHttpRequest mHttp;
	// android-all's old org.apache.http.conn.ssl classes break SSLConnectionSocketFactory, so the
	// connection manager is given plain http only (every caller's URL is http)
	private final CloseableHttpClient mClient = HttpClients.custom().useSystemProperties()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.build();

	/**
	 * Called after each chunk with the bytes written so far and the entity's reported length.
	 */
	public interface DownloadListener {
		void onProgress(long done, long total);
	}

	protected HttpRequest(Context ctx) {
	}

	public static IHttpRequest getInstance(Context ctx) {
		if (mHttp == null) {
			mHttp = new HttpRequest(ctx);
		}
		return mHttp;
	}

	/**
	 * Empty here; execute calls it just before each request is sent, so an override can add
	 * headers to every call.
	 */
	protected void setHttpHeader(HttpRequestBase request) {
	}

	public int doGet(String url, StringBuilder receive) {
		return execute(new HttpGet(url), receive, null, null);
	}

	public int doDelete(String url, StringBuilder receive) {
		return execute(new HttpDelete(url), receive, null, null);
	}

	public int doPost(String url, JSONObject c, StringBuilder receive) {
		// A JSON body is sent as application/json, while the String overloads send text/plain in
		// UTF-8.
		return send(new HttpPost(url), new StringEntity(c.toString(), ContentType.APPLICATION_JSON), receive);
	}

	public int doPost(String url, String content, StringBuilder receive) {
		return send(new HttpPost(url), new StringEntity(content, ContentType.create("text/plain", "UTF-8")), receive);
	}

	public int doPost(String url, byte[] b, StringBuilder receive) {
		// A ByteArrayEntity is sent with no content type set.
		return send(new HttpPost(url), new ByteArrayEntity(b), receive);
	}

	public int doPost(String url, HttpEntity entity, StringBuilder receive) {
		return send(new HttpPost(url), entity, receive);
	}

	public int doPut(String url, String content, StringBuilder receive) {
		return send(new HttpPut(url), new StringEntity(content, ContentType.create("text/plain", "UTF-8")), receive);
	}

	public int doPut(String url, JSONObject c, StringBuilder receive) {
		return send(new HttpPut(url), new StringEntity(c.toString(), ContentType.APPLICATION_JSON), receive);
	}

	/**
	 * Returns the status, but the body is written to saveFile only on 200; no progress is
	 * reported.
	 */
	public int doDownFile(String url, File saveFile) {
		return execute(new HttpGet(url), null, saveFile, null);
	}

	/**
	 * The status is discarded, so the caller cannot tell a non-200 reply from a success by return
	 * value.
	 */
	public void downloadFile(String url, File saveFile, DownloadListener l) {
		execute(new HttpGet(url), null, saveFile, l);
	}

	private int send(HttpEntityEnclosingRequestBase request, HttpEntity entity, StringBuilder receive) {
		request.setEntity(entity);
		return execute(request, receive, null, null);
	}

	private int execute(HttpRequestBase request, StringBuilder receive, File saveFile, DownloadListener l) {
		if (receive != null) {
			// Cleared first so a reused buffer holds only this call's reply or error.
			receive.setLength(0);
		}
		setHttpHeader(request);
		try {
			CloseableHttpResponse response = mClient.execute(request);
			try {
				int status = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				// With no file given, the body is read whatever the status, so an error page comes
				// back as text next to its status code.
				if (entity != null && saveFile == null) {
					receive.append(EntityUtils.toString(entity, "UTF-8"));
				} else if (entity != null && status == HttpStatus.SC_OK) {
					save(entity, saveFile, l);
				}
				return status;
			} finally {
				// Closing in finally releases the connection even when reading the body throws.
				response.close();
			}
		} catch (Exception e) {
			Log.e(TAG, request.getURI() + " " + e);
			if (receive != null) {
				receive.append(e.toString());
			}
			// -1 cannot be an HTTP status, so it marks a failed request apart from any server
			// reply.
			return -1;
		}
	}

	private void save(HttpEntity entity, File saveFile, DownloadListener l) throws Exception {
		InputStream in = entity.getContent();
		OutputStream out = new FileOutputStream(saveFile);
		try {
			byte[] buf = new byte[8192];
			long done = 0;
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				if (l != null) {
					// HttpClient reports a negative content length when it is unknown, so the
					// total may be negative while done keeps growing.
					l.onProgress(done, entity.getContentLength());
				}
			}
		} finally {
			// Runs even when a write throws.
			out.close();
			in.close();
		}
	}
}
