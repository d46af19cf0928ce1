/*
 * A snapshot of one crash, set once in the constructor and only read afterwards, by CrashHandler
 * when saving and by CrashInfoSQLiteHelper when reading rows back.
 */
package com.nd.crashcollection.lib;

public class CrashInfo {
	private int mAndroidSdk;
	private String mAndroidRelease;
	private String mLanguage;
	private String mAppVersion;
	private String mNetworkType;
	private String mCrashType;
	private String mCrashInfo;
	/**
	 * Milliseconds since the epoch, taken from System.currentTimeMillis. CrashInfoSQLiteHelper
	 * uses this value to order and delete rows.
	 */
	private long mCrashTime;

	/**
	 * The argument order is sdk, release, language, version, network, type, trace, time. Callers
	 * pass them by position, so swapping two strings still compiles.
	 */
	public CrashInfo(int androidSdk, String androidRelease, String language, String appVersion,
			String networkType, String crashType, String crashInfo, long crashTime) {
		mAndroidSdk = androidSdk;
		mAndroidRelease = androidRelease;
		mLanguage = language;
		mAppVersion = appVersion;
		mNetworkType = networkType;
		mCrashType = crashType;
		mCrashInfo = crashInfo;
		mCrashTime = crashTime;
	}

	public int getAndroidSdk() {
		return mAndroidSdk;
	}

	public String getAndroidRelease() {
		return mAndroidRelease;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public String getNetworkType() {
		return mNetworkType;
	}

	public String getCrashType() {
		return mCrashType;
	}

	public String getCrashInfo() {
		return mCrashInfo;
	}

	public long getCrashTime() {
		return mCrashTime;
	}
}
