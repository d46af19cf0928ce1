/*
 * Holds fixed file names, the charset, protocol and vendor strings, and two shared callback fields
 * that start null and are assigned and read by code elsewhere.
 */
package com.nd.commplatform.storage.util;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.NdMiscCallbackListener;

public class AppConstants {

	public static final String CITY_FILE_NAME = "city.csv";
	public static final String REGIST_AGREEMENT_FILE = "nd_regist_agreement.txt";
	public static final String REGIST_AGREEMENT_ZIP = "nd_regist_agreement.zip";

	
	public static final String CHARSET_UTF8 = "utf-8";

	public static final String PROTOCOL_VERSION = "P2.0.0";
	public static final String VENDOR_NAME = "SAMPLEVENDOR";
	
	public static CallbackListener callbackListener = null;
	
	public static NdMiscCallbackListener.OnPlatformBackground platformBackground = null;
	
	/**
	 * Prefix string that ends in the query key "Do=".
	 */
	public static String aboutBlankUrl = "about:blank?Do=";
	
	public static String defaultServiceUrl = "http://service.example/AppCenter/index.aspx";
}
