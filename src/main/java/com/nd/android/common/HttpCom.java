package com.nd.android.common;

import com.nd.android.todo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP over HttpURLConnection (so the JVM/system proxy settings apply). DoPost/DoGet return the HTTP
 * status and put the reply body (also of an error reply) into receive; R.string.http_error if the
 * server can't be reached.
 */
public class HttpCom
{
	public static int DoPost(String httpUrl, JSONObject json, Map<String, String> headers, StringBuffer receive)
	{
		// A null json sends no body, so the POST then goes out without Content-Type and without
		// output.
		return request("POST", httpUrl, json == null ? null : json.toString(), headers, receive);
	}

	public static int DoGet(String httpUrl, Map<String, String> headers, StringBuffer receive)
	{
		return request("GET", httpUrl, null, headers, receive);
	}

	private static int request(String method, String httpUrl, String body, Map<String, String> headers, StringBuffer receive)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = open(httpUrl);
			conn.setRequestMethod(method);
			if (headers != null)
			{
				for (Map.Entry<String, String> h : headers.entrySet())
				{
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			// Content-Type is set after the caller's headers, so setRequestProperty replaces any
			// Content-Type they passed.
			if (body != null)
			{
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			int code = conn.getResponseCode();
			// For 4xx and 5xx the body comes from the error stream, which can be null when the
			// server sent no body; receive then stays as it was. receive is appended to, never
			// cleared here.
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (is != null)
			{
				receive.append(new String(FileFun.readAll(is), "UTF-8"));
			}
			return code;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Connect failures, timeouts and I/O errors all map to this one id.
			return R.string.http_error;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/** Saves the file at url to path; 0 = ok */
	public static int downloadFile(String url, String path)
	{
		HttpURLConnection conn = null;
		File file = new File(path);
		try
		{
			conn = open(url);
			int code = conn.getResponseCode();
			// Any status other than 200 is returned as it is and nothing is written: a 404 returns
			// 404, while a saved file returns 0.
			if (code != HttpURLConnection.HTTP_OK)
			{
				return code;
			}
			// A bare file name has no parent, so there is nothing to create; otherwise missing
			// directories are made first.
			if (file.getParentFile() != null)
			{
				file.getParentFile().mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try
			{
				// readAll buffers the whole body in memory before it is written.
				fos.write(FileFun.readAll(conn.getInputStream()));
			}
			finally
			{
				fos.close();
			}
			return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Removes a partly written file so that a failed download leaves no file at path.
			file.delete();
			return R.string.http_error;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 20 s to connect and 30 s of silence between reads before a timeout exception.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(30000);
		return conn;
	}
}
