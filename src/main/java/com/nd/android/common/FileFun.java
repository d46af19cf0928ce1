/*
 * Small file helpers: three writers that open a stream, write UTF-8 text or raw bytes and close
 * it, a lookup in the app's files directory, and asset reading through readAll, which HttpCom also
 * uses to drain response streams. Each writer calls closeQuietly in its finally, so the stream is
 * released even when the write throws. Writer errors are only printed, so callers cannot tell
 * whether a write succeeded.
 */
package com.nd.android.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileFun
{
	/** the app's files dir, where writeFileMusic puts the rings */
	private static final String FILES_DIR = "/data/data/com.nd.android.todo/files/";

	/** appends text to the file at path */
	public static void string2File(String text, String path)
	{
		// fos starts as null so closeQuietly can skip it when the stream never opened; on success
		// the stream is closed a second time there, and closing a FileOutputStream again has no
		// effect.
		FileOutputStream fos = null;
		try
		{
			// The true flag appends, so repeated calls grow the file instead of replacing it.
			fos = new FileOutputStream(path, true);
			fos.write(text.getBytes("UTF-8"));
			fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(fos);
		}
	}

	/** appends text to the file name in the app's files dir */
	public static void writeFileData(String name, String text, Context ctx)
	{
		FileOutputStream fos = null;
		try
		{
			fos = ctx.openFileOutput(name, Context.MODE_APPEND);
			fos.write(text.getBytes("UTF-8"));
			fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(fos);
		}
	}

	public static void writeFileMusic(String name, byte[] data, Context ctx)
	{
		FileOutputStream fos = null;
		try
		{
			// MODE_PRIVATE replaces any existing file of that name, unlike the MODE_APPEND used by
			// writeFileData.
			fos = ctx.openFileOutput(name, Context.MODE_PRIVATE);
			fos.write(data);
			fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(fos);
		}
	}

	/**
	 * Close errors are dropped so that a failure while closing cannot replace the outcome of the
	 * write.
	 */
	private static void closeQuietly(FileOutputStream fos)
	{
		if (fos != null)
		{
			try
			{
				fos.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/** whether name exists in the app's files dir */
	public static boolean fileExit(String name)
	{
		return new File(FILES_DIR + name).exists();
	}

	public static String readStrAssetsFile(Context ctx, String name) throws Exception
	{
		// The whole asset is read and decoded as UTF-8; a missing asset throws from open, and the
		// exception reaches the caller.
		return new String(readAll(ctx.getAssets().open(name)), "UTF-8");
	}

	/**
	 * Copies the stream in 4 KB chunks until read returns -1, so a 10000-byte stream takes reads
	 * of 4096, 4096 and 1808 bytes. The stream is closed here, so callers must not use it
	 * afterwards.
	 */
	static byte[] readAll(InputStream is) throws Exception
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1)
		{
			bos.write(buf, 0, n);
		}
		is.close();
		return bos.toByteArray();
	}
}
