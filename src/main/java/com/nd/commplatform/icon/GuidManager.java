/*
 * Keeps a per-install identifier for devices whose IMEI or IMSI matches one of two fixed values
 * checked in hasFakeDeviceId. ensureGuid creates the identifier when neither store holds one. It
 * writes the value both to a text file on external storage and to a private preferences file, so
 * either copy can restore it. getEncodedGuid returns that stored value padded with random hex
 * characters, while other devices get their IMEI from getEncodedGuid and their Android ID from
 * getDeviceGuid. Call ensureGuid before getEncodedGuid, or a flagged device with nothing stored
 * gets null.
 */
package com.nd.commplatform.icon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.nd.common.security.SecurityUtil;
import com.nd.commplatform.storage.util.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

public class GuidManager
{
	private static final int DEFAULT_FLAG = Context.MODE_PRIVATE;

	/**
	 * Builds the path from the external storage root, falling back to the fixed "/sdcard" root
	 * when that root reports an empty path.
	 */
	private static String getGuidFilePath()
	{
		String path = Environment.getExternalStorageDirectory().getPath();
		if (path == null || path.equals(""))
		{
			path = "/sdcard";
		}

		return path + File.separator + "ndcommplatform" + File.separator
				+ "ndguid.txt";
	}

	/**
	 * Any existing file is deleted first, and IO failures are swallowed, so the preferences copy
	 * written next by generateGuid may end up the only one. mkdir creates just the last directory
	 * level.
	 */
	private static void writeGuidFile(String guid)
	{
		File file = new File(getGuidFilePath());
		if (file.exists())
		{
			file.delete();
		}
		try
		{
			file.getParentFile().mkdir();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try
			{
				fos.write(guid.getBytes("utf-8"));
				fos.flush();
			}
			finally
			{
				fos.close();
			}
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Returns only the first line, or null when the file is missing or cannot be read.
	 */
	private static String readGuidFile()
	{
		String readline = null;
		try
		{
			FileInputStream fis = new FileInputStream(getGuidFilePath());
			try
			{
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(fis));
				readline = bufferedReader.readLine();
			}
			finally
			{
				fis.close();
			}
		}
		catch (IOException e)
		{
		}
		return readline;
	}

	/**
	 * Returns null for a flagged device, otherwise the Android ID.
	 */
	public static String getDeviceGuid(Context context)
	{
		if (hasFakeDeviceId(context))
		{
			return null;
		}
		return DeviceInfo.getAndroidId(context);
	}

	public static String getEncodedGuid(Context context)
	{
		String oldGuid = null;
		if (hasFakeDeviceId(context))
		{
			// A flagged device with no stored identifier falls through and returns null.
			oldGuid = loadGuid(context);
			if (oldGuid != null)
			{
				// two random characters are inserted after every second character
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < oldGuid.length(); i++)
				{
					buffer.append(oldGuid.charAt(i));

					// Odd indices trigger the padding: "abcd" becomes "ab", two hex digits, "cd",
					// two hex digits, eight characters in all.
					if (i % 2 == 1)
					{
						char ch = (char) DeviceInfo.nextRandomInt();
						buffer.append(ch);

						ch = (char) DeviceInfo.nextRandomInt();
						buffer.append(ch);
					}
				}
				return buffer.toString();
			}
		}
		else
		{
			oldGuid = DeviceInfo.getDeviceId(context);
		}
		return oldGuid;
	}

	/**
	 * Either a matching IMEI or a matching IMSI flags the device; a null value never matches.
	 */
	private static boolean hasFakeDeviceId(Context context)
	{
		String imei = DeviceInfo.getDeviceId(context);
		String imsi = DeviceInfo.getSubscriberId(context);
		if ((imei != null && imei.equals("310260000000000"))
				|| (imsi != null && imsi.equals("000000000000000")))
		{
			return true;
		}

		return false;
	}

	private static boolean saveUid(Context context, String uid)
	{
		boolean suc = true;
		try
		{
			SharedPreferences.Editor editor = getPrefsEditor(context);
			editor.putString("uid", uid);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			suc = false;
		}
		return suc;
	}

	private static String getSavedUid(Context context)
	{
		return getPrefs(context).getString("uid", null);
	}

	/**
	 * The file copy wins. A missing or blank file falls back to the preference, and blank there
	 * too yields null.
	 */
	private static String loadGuid(Context context)
	{
		String guid = readGuidFile();
		if (guid == null || guid.trim().equals("")) {
			guid = getSavedUid(context);
		}

		if (guid == null || guid.trim().equals("")) {
			return null;
		}
		
		return guid;
	}
	
	/**
	 * The value goes into both stores so that loadGuid still finds it if one copy is lost.
	 */
	private static void generateGuid(Context context)
	{
		String guid = SecurityUtil.getSecurityCode(UUID.randomUUID().toString()
				.getBytes());

		writeGuidFile(guid);
		saveUid(context, guid);
	}

	public static void ensureGuid(Context context) {
		if (hasFakeDeviceId(context)) {
			String guid = loadGuid(context);
			if (guid == null) {
				generateGuid(context);
			}
		}
	}
	
	private static SharedPreferences getPrefs(Context context)
	{
		return context
				.getSharedPreferences("nd_imei_manage_id", DEFAULT_FLAG);
	}

	private static SharedPreferences.Editor getPrefsEditor(Context context)
	{
		return getPrefs(context).edit();
	}
}
