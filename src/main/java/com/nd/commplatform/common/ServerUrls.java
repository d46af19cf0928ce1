/*
 * Holds the server addresses as static fields: three base endpoints plus aliases that name what
 * each request uses.
 */
package com.nd.commplatform.common;

/**
 * Server addresses: user center (acts 1-99), pay (100s) and recharge (200s). Placeholder hosts.
 */
public class ServerUrls {
	public static String userCenterUrl = "http://usercenter.commplatform.example/Act.ashx";
	public static String payUrl = "http://pay.commplatform.example/Act.ashx";
	public static String rechargeUrl = "http://recharge.commplatform.example/Act.ashx";
	public static String webRechargeUrl = "http://webrecharge.commplatform.example/";
	public static String serviceUrl = "http://service.example/AppCenter/index.aspx?SessionId=";

	/**
	 * The aliases are assigned once, when the class initializes. Reassigning userCenterUrl or
	 * payUrl afterwards leaves these fields, and the final constants, pointing at the old address.
	 */
	public static String accountListUrl = userCenterUrl;
	public static String accountUrl = userCenterUrl;
	public static String loginUrl = userCenterUrl;
	public static String modifyPasswordUrl = userCenterUrl;
	public static String profileUrl = userCenterUrl;
	public static final String USER_URL = userCenterUrl;

	public static String apiUrl = payUrl;
	public static String billUrl = payUrl;
	public static final String BALANCE_URL = payUrl;

	public static final String PAY_URL = rechargeUrl;
}
