/*
 * On each intent, if the device is online, reads stored crash records, turns each into a JSON
 * object with device and build details, and posts the batch deflate-compressed to the collection
 * endpoint. The server replies with a JSON array of crash times, and those times are deleted from
 * the local store, so a record leaves the store only after the server lists it. A batch holds 1
 * record on mobile data and 5 on Wi-Fi, and further batches follow only while Wi-Fi stays
 * connected. CRASH_APP_CODE is static state stamped into every record, and it is 0 unless
 * setAppCode was called first.
 */
package com.nd.crashcollection.lib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads stored crash records to the collection server in batches.
 */
public class UploadCrashInfoService extends IntentService {

	/**
	 * JSON key names written for each record.
	 */
	private static final String ANDROID_RELEASE = "android_release";
	private static final String ANDROID_SDK = "android_sdk";
	private static final String APP_CODE = "app_code";
	private static final String APP_VERSION = "app_version";
	private static final String BRAND = "brand";
	private static final String CRASH_INFO = "crash_info";
	private static final String CRASH_TIME = "crash_time";
	private static final String CRASH_TYPE = "crash_type";
	private static final String IMEI = "imei";
	private static final String LANGUAGE = "language";
	private static final String MANUFACTURER = "manufacturer";
	private static final String MODEL = "model";
	private static final String NETWORK_TYPE = "network_type";
	
	/**
	 * Static, so one value is shared by every instance and applies to every record built after it
	 * is set.
	 */
	private static int CRASH_APP_CODE = 0;
	private static final String SERVER_URI = "https://api.crash.example/";
	
	public static void setAppCode(int appCode) {
		CRASH_APP_CODE = appCode;
	}

	public UploadCrashInfoService() {
		super("UploadCrashInfoService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// When offline, returns at once and leaves every record stored for a later intent.
		if (!isOnline(this)) {
			return;
		}

		// One record per post off Wi-Fi, five on Wi-Fi.
		int maxCount = 1;
		if (isWifiConn(this)) {
			maxCount = 5;
		}

		CrashInfoSQLiteHelper crashinfoSQLiteHelper = new CrashInfoSQLiteHelper(this);
		List<CrashInfo> crashinfoList = crashinfoSQLiteHelper.getCrashInfo(maxCount);
		// Each round posts one batch and deletes only what the server confirms. The loop ends on
		// an empty table, an empty or unparsable reply, a reply confirming none of the batch, or
		// loss of Wi-Fi, so on mobile data at most one batch goes out per intent.
		while(!crashinfoList.isEmpty()) {
			JSONArray jsonArray = new JSONArray();
			// Read for every batch; after the first run it comes from preferences, so the value
			// stays the same.
			String imei = getDeviceId(this);
			for (CrashInfo info : crashinfoList) {
				JSONObject item = crashItem2Json(imei, info);
				// A record that fails to convert is left out of the payload but stays stored,
				// since the server cannot confirm it.
				if (item != null) {
					jsonArray.put(item);
				}
			}
			String rtn = doPost(jsonArray.toString(), SERVER_URI + "CrashCollection/collect");
			// An empty reply means nothing was received, and the batch stays stored for the next
			// intent.
			if (TextUtils.isEmpty(rtn)) {
				return;
			}

			// the server answers with the crash times it has accepted
			List<Long> idList = new ArrayList<Long>();
			try {
				JSONArray array = new JSONArray(rtn);
				int size = array.length();
				// getLong throws on a non-numeric entry, which discards the whole reply and
				// deletes nothing.
				for (int i=0; i<size; i++) {
					idList.add(array.getLong(i));
				}
			} catch (JSONException e1) {
				return;
			}
			// A reply that confirms none of the posted records ends the round.
			if (!confirmsAny(crashinfoList, idList)) {
				return;
			}
			// Deletion is keyed by the crash times as the server returned them.
			crashinfoSQLiteHelper.deleteCrashInfo(idList);
			
			// Wi-Fi is checked again after each batch; if it dropped, the remaining records wait
			// for a later intent.
			if (!isWifiConn(this)) {
				return;
			}
			crashinfoList = crashinfoSQLiteHelper.getCrashInfo(maxCount);
		}
	}

	/**
	 * True when at least one posted record's crash time appears in the reply; for example, a batch
	 * with times 100 and 200 and a reply of [200] gives true, while a reply of [300] gives false.
	 */
	private boolean confirmsAny(List<CrashInfo> list, List<Long> idList) {
		for (CrashInfo info : list) {
			if (idList.contains(info.getCrashTime())) {
				return true;
			}
		}
		return false;
	}

	private static String escapeNonLatin1(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c > 0xFF) {
				String h = Integer.toHexString(c);
				sb.append(h.length() == 3 ? "\\u0" : "\\u").append(h);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private boolean isOnline(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	private boolean isWifiConn(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.
				getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks the Wi-Fi network on its own, not whichever network is active.
		NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiInfo != null && wifiInfo.isConnected();
	}
	
	private String getDeviceId(Context context) {
		// The id is cached in private preferences so every run reports the same value.
		final SharedPreferences settings = context.getSharedPreferences("deviceId", Context.MODE_PRIVATE);
		String deviceId = settings.getString("deviceId", null);
		if (TextUtils.isEmpty(deviceId)) {
			try {
				TelephonyManager tm = (TelephonyManager) context.
						getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
			} catch (Exception e) {}
			
			if (TextUtils.isEmpty(deviceId)) {
				// Falls back to a random UUID without dashes, 32 hex chars, which is then saved so
				// it stays stable.
				deviceId = UUID.randomUUID().toString().replace("-", "");
			}
			
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("deviceId", deviceId);
			editor.commit();
		}
		return deviceId;
	}

	private JSONObject crashItem2Json(String imei, CrashInfo crashItem) {
		JSONObject json = null;
		// Any JSONException turns the whole record into null, so the caller skips it.
		try {
			json = new JSONObject();
			json.put(IMEI, imei);
			json.put(MANUFACTURER, Build.MANUFACTURER);
			json.put(BRAND, Build.BRAND);
			json.put(MODEL, Build.MODEL);
			json.put(APP_CODE, CRASH_APP_CODE);
			json.put(ANDROID_SDK, crashItem.getAndroidSdk());
			json.put(ANDROID_RELEASE, crashItem.getAndroidRelease());
			json.put(LANGUAGE, crashItem.getLanguage());
			json.put(APP_VERSION, crashItem.getAppVersion());
			json.put(NETWORK_TYPE, crashItem.getNetworkType());
			json.put(CRASH_TYPE, crashItem.getCrashType());
			json.put(CRASH_INFO, crashItem.getCrashInfo());
			json.put(CRASH_TIME, crashItem.getCrashTime());
		} catch (JSONException e) {
			json = null;
		}
		return json;
	}
	
	private String doPost(String datas, String uri) {
		// Escaping must come before compression, because getBytes with ISO-8859-1 replaces
		// unmappable chars with '?'.
		String zipped = compress(escapeNonLatin1(datas));
		
		IHttpRequest httpRequest = HttpRequest.getInstance(this);
		StringBuilder receivedData = new StringBuilder();
		// The response is appended into receivedData; if nothing arrives, the caller gets an empty
		// string.
		httpRequest.doPost(uri, zipped, receivedData);
		return receivedData.toString();
	}
	
	/**
	 * deflate 压缩,结果按 ISO-8859-1 转成字符串
	 */
	private String compress(String str) {
		// Null or empty input is returned as is, without compressing.
		if (str == null || str.length() == 0) {
			return str;
		}
		// ISO-8859-1 maps each byte 0 to 255 to exactly one char, so the compressed bytes fit into
		// a String without loss.
		String encode = "ISO-8859-1";
		String out = null;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			DeflaterOutputStream deflater = new DeflaterOutputStream(byteArrayOutputStream);
			deflater.write(str.getBytes(encode));
			// close finishes the deflate stream; reading the buffer before it would give a
			// truncated result.
			deflater.close();

			out = byteArrayOutputStream.toString(encode);
		} catch (Exception ex) {
			// On any failure an empty string is returned, and that is what gets posted.
			out = "";
		}
		return out;
	}
}
