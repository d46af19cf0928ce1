/*
 * Gathers device, telephony and screen queries, the SDK's AES helpers, random hex digits, a CSV
 * reader and input checks for passwords, user names, e-mails and accounts. Each encryption helper
 * builds a fresh Encryptor per call, keyed either by the fixed key or by an MD5 over the fixed key
 * and GlobalState.avatarUrl. The validators share containsChinese, containsSpace and
 * containsSpecialChar, and the range U+4E00 to U+9FA5 is what counts as Chinese.
 */
package com.nd.commplatform.storage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.nd.commplatform.common.GlobalState;
import com.nd.lib.util.DigestUtil;
import com.nd.lib.util.Encryptor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class DeviceInfo {
	/**
	 * One generator shared by every nextRandomInt call.
	 */
	private static final Random random = new Random();

	/** The SDK's fixed key, known to the server: mode 1 bodies and the act 1 signs use it. */
	public static String getEncryptKey() {
		return "nd.commplatform.sdk";
	}

	/** The session key (modes 2 and 4): MD5 of the fixed key and the session id of act 1. */
	public static byte[] getAesKey(Context context) {
		// GlobalState.avatarUrl is read on each call, so the key follows whatever value it holds
		// at that moment; the context argument is not used.
		return DigestUtil.digest((getEncryptKey() + GlobalState.avatarUrl).getBytes());
	}

	/** Mode 1 body transform: AES under the fixed key. */
	public static byte[] encode(byte[] data) throws GeneralSecurityException {
		return new Encryptor(getEncryptKey().getBytes()).encrypt(data);
	}

	/**
	 * Reverses encode under the same fixed key.
	 */
	public static byte[] decode(byte[] data) throws GeneralSecurityException {
		return new Encryptor(getEncryptKey().getBytes()).decrypt(data);
	}

	/** Mode 4 body transform: AES under the session key. */
	public static byte[] encodeWithContext(byte[] data, Context context) throws GeneralSecurityException {
		return new Encryptor(getAesKey(context)).encrypt(data);
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The SIM card's serial number, to tell a changed SIM. */
	public static String getSimNum(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 0 for January. */
	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	/** A hex digit character. */
	public static int nextRandomInt() {
		// nextInt(16) gives 0 to 15, and forDigit maps it to '0' through '9' or lowercase 'a'
		// through 'f'. For 11 the result is 'b', returned as its char code 98.
		return Character.forDigit(random.nextInt(16), 16);
	}

	public static Bitmap decodeBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static void sendSms(String to, String text, Context context) {
		SmsManager.getDefault().sendTextMessage(to, null, text, null, null);
	}

	/** 6 to 12 characters, no Chinese and no spaces. */
	public static boolean isValidPassword(String password) {
		// Example: "abc 123" has a legal length of 7 but contains a space, so it fails.
		return password != null && password.length() >= 6 && password.length() <= 12
				&& !containsChinese(password) && !containsSpace(password);
	}

	public static int getScreenWidth(Context context) {
		return context.getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getApplicationContext().getResources()
				.getDisplayMetrics().heightPixels;
	}

	/**
	 * 
	 * @return phone type, such as M5 C8150...
	 */
	public static String getModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Each line is split on commas, and String.split drops trailing empty fields, so "a,b,,"
	 * yields two entries. An IO error is logged and the lines read so far, possibly none, are
	 * returned. The list is created before the file is opened, so it is never null. Text is
	 * decoded with the platform default charset.
	 */
	public static List<String[]> readCsv(String fileName) {
		List<String[]> list = null;
		BufferedReader bufferedReader = null;

		try {
			list = new ArrayList<String[]>();
			FileInputStream fis = new FileInputStream(fileName);
			bufferedReader = new BufferedReader(
					new InputStreamReader(fis));
			String readline = "";
			while ((readline = bufferedReader.readLine()) != null) {
				String[] value = readline.split(",");
				list.add(value);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	public static String getSubscriberId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	/**
	 * @return Imei
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 
	 * @return phone system version, such as 2.2, 2.1
	 */
	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * 检查帐号的合法性
	 */
	public static boolean isValidUsername(String str) {
		// Accepts 4 to 70 characters, each a digit or a lowercase ASCII letter; "User1" fails on
		// 'U'.
		if (str == null || str.trim().equals("")) {
			return false;
		}
		if (str.length() < 4 || str.length() > 70) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (Character.isDigit(ch)) {
				if (Pattern
						.matches("[\u4e00-\u9fa5]", String.valueOf(ch))) {
					return false;
				}
				continue;
			}
			if (ch >= 'a' && ch <= 'z') {
				continue;
			}

			return false;
		}
		return true;
	}

	/**
	 * 检查邮箱的合法性
	 */
	public static boolean isValidEmail(String email) {
		// Requires exactly one '@', not at either end, and no uppercase ASCII letter; nothing else
		// is checked, so "ab@c" passes.
		if (email == null || email.trim().equals("")) {
			return false;
		}
		if (email.length() < 4 || email.length() > 70) {
			return false;
		}
		int indexOfat = email.indexOf('@');
		if (indexOfat == -1 || email.charAt(email.length() - 1) == '@'
				|| email.charAt(0) == '@') {
			return false;
		}
		if (indexOfat != email.lastIndexOf('@')) {
			return false;
		}

		for (int i = 0; i < email.length(); i++) {
			char ch = email.charAt(i);
			if (ch >= 'A' && ch <= 'Z') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 检查帐号的合法性
	 */
	public static boolean isValidAccount(String account) {
		// Requires 7 to 12 characters with no Chinese, no space and nothing but letters and
		// digits; "abc_1234" fails on '_'.
		if (account == null || account.trim().equals("")) {
			return false;
		}
		if (account.length() < 7 || account.length() > 12) {
			return false;
		}
		if (DeviceInfo.containsChinese(account)) {
			return false;
		}
		if (DeviceInfo.containsSpace(account)) {
			return false;
		}
		if (DeviceInfo.containsSpecialChar(account)) {
			return false;
		}
		return true;
	}

	/**
	 * 判断该字符串是否包含中文
	 */
	public static boolean containsChinese(String str) {
		// Blank input returns false without scanning.
		if (str == null || str.trim().equals("")) {
			return false;
		}

		boolean isContain = false;
		for (int i = 0; i < str.length(); i++) {
			String string = str.substring(i, (i + 1));
			if (Pattern.matches("[\u4e00-\u9fa5]", string)) {
				return true;
			}
		}
		return isContain;
	}

	/**
	 * 判断字符串是否包含特殊字符
	 */
	public static boolean containsSpecialChar(String str) {
		// Character.isLetter also accepts non-Latin letters. An empty string returns false.
		boolean isContain = false;
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);

			if (Character.isDigit(ch)) {
				continue;
			}
			if (Character.isLetter(ch)) {
				continue;
			}
			return true;
		}
		return isContain;
	}

	/**
	 * 判断该字符串是否包含空格
	 */
	public static boolean containsSpace(String str) {
		// Only the ASCII space counts; tabs and other whitespace do not.
		if (str == null) {
			return false;
		}
		int index = str.indexOf(" ");
		if (index == -1) {
			return false;
		} else {
			return true;
		}
	}
}
