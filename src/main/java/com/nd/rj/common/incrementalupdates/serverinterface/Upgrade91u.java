/*
 * Downloads an update APK over HTTP into a caller-given directory under a timestamped name, posts
 * progress to an EventBus, and checks the file's MD5 before returning its absolute path. An empty
 * string means failure everywhere in this class: wrong parameter type, malformed URL, I/O error or
 * digest mismatch. hasNewVersion always returns false, so the check started by BaseUpgrade ends
 * with the latest-version tip.
 */
package com.nd.rj.common.incrementalupdates.serverinterface;

import com.nd.rj.common.incrementalupdates.DownloadProgress;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Upgrade91u extends BaseUpgrade
{
	/**
	 * Holds the source URL, the target directory, the expected hex MD5 (blank skips the check) and
	 * the bus that receives progress events.
	 */
	public static class Upgrade91uParam
	{
		public String mUrl;
		public String mSaveDir;
		public String mNewApkMd5;
		public EventBus mEventBus;
	}
	/** <pre>
	 * 描述：缺省构造函数
	 * </pre>
	 */
	public Upgrade91u()
	{
		super();
		// Makes both inherited fields non-null before BaseUpgrade's dialog reads them.
		init();
	}

	private void init()
	{
		mDownloadUrl = "";
		mNewApkMd5 = "";
	}
	
	@Override
	public boolean hasNewVersion( int appID, String product, int curVer)
	{
		return false;
	}

	@Override
	public String downloadPatchFile( Object param)
	{
		String filePath = "";
		// Also false for null, which returns "".
		if (param instanceof Upgrade91uParam)
		{
			Upgrade91uParam upParam = (Upgrade91uParam)param;
			filePath = downloadFile(upParam);
		}
		return filePath;
	}
	
	private String downloadFile(Upgrade91uParam param)
	{
		String filePath = "";
		
		try
		{
			URL url = new URL(param.mUrl);
			HttpURLConnection urlConnection = null;
			InputStream in = null;
			FileOutputStream fos = null;
			try
			{
				urlConnection = (HttpURLConnection) url.openConnection();
				in = new BufferedInputStream(urlConnection.getInputStream());
				
				// This is -1 when the server sends no length, and that -1 then appears in both the
				// total size and the file name.
				int contentLength = urlConnection.getContentLength();
				String fileExt = ".apk";
				String filename = "91todo";
				filename = getSaveFilePath(filename,contentLength,fileExt);
				File saveFile = new File(param.mSaveDir, filename);
				fos = new FileOutputStream(saveFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				
				int readCount = 0;
				MessageDigest digest = createMd5Digest();
				DownloadProgress.Downloaded p = new DownloadProgress.Downloaded();
				p.mTotalSize = contentLength;
				p.mDownloaded = 0;
				
				// 50 * 1024 = 51200 bytes per read. The loop ends when read returns -1 at end of
				// stream.
				final byte[] buffer = new byte[50 * 1024];
				while ((readCount = in.read(buffer)) > 0)
				{
					fos.write(buffer, 0, readCount);
					if (digest != null)
					{
						digest.update(buffer, 0, readCount);
					}
					p.mDownloaded += readCount;
					// The same Downloaded object is updated and posted again after each chunk.
					// With full reads, a 120000-byte file posts 51200, 102400 and then 120000.
					param.mEventBus.post(p);
				}
				
				bos.close();
				// Closed before verifying so all bytes are on disk. The second close in finally is
				// swallowed.
				fos.close();
				if (matchesMd5(digest, param.mNewApkMd5))
				{
					filePath = saveFile.getAbsolutePath();
				}
				else
				{
					// A mismatched file is deleted so it cannot be installed by mistake.
					saveFile.delete();
					filePath = "";
				}
			}
			catch (IOException e)
			{
				filePath = "";
			}
			finally
			{
				if (in != null)
				{
					try{in.close();}catch (IOException e){}
				}
				if (fos != null)
				{
					try{fos.close();}catch (IOException e){}
				}
				if (urlConnection != null)
				{
					urlConnection.disconnect();
				}
			}
		}
		catch (MalformedURLException e)
		{
			filePath = "";
		}
		
		return filePath;
	}
	
	private static MessageDigest createMd5Digest()
	{
		try
		{
			// If MD5 is unavailable this returns null. Hashing is then skipped and verification
			// fails unless no hash was expected.
			return MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			return null;
		}
	}
	
	private static boolean matchesMd5(MessageDigest digest, String expectedMd5)
	{
		// A null or blank expected hash accepts the file without checking.
		if (expectedMd5 == null || expectedMd5.trim().length() == 0)
		{
			return true;
		}
		if (digest == null)
		{
			return false;
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest())
		{
			// Masking to 0..255 turns a negative byte such as -1 into "ff". Each byte becomes two
			// lowercase hex digits, and the result is compared case-insensitively against the
			// trimmed expected value.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString().equalsIgnoreCase(expectedMd5.trim());
	}
	
	/**
	 * The name argument is not used. For example, time 1700000000000 ms and length 2048 give
	 * "1700000000000_2048.apk".
	 */
	private String getSaveFilePath(String filename, int contentLen, String extName)
	{
		StringBuilder sb = new StringBuilder();
		long curTime = (new Date()).getTime();
		sb.append(curTime).append("_").append(contentLen).append(extName);
		return sb.toString();
	}
	
	/**
	 * Returns the extension from a quoted filename attribute, so filename="patch.v2.apk" gives
	 * ".apk". Without a match it returns "".
	 */
	private String getFileExt(String disposition)
	{
		String ext = "";
		Pattern p = Pattern.compile("filename=\"([^\"]+)\"");
		Matcher m = p.matcher(disposition);
		if (m.find())
		{
			String filename = m.group(1);
			int idx = filename.lastIndexOf('.');
			ext = filename.substring(idx);
		}
		return ext;
	}
}
