/*
 * Wraps the OAP HTTP endpoints. Each public method builds a URL from getBaseUrl plus a fixed path,
 * sends JSON or query parameters through the shared OapHttpRequest instance, and leaves the
 * response body in the caller's StringBuilder. A return of 0 means HTTP 200; any other status from
 * doPost or doGet is returned as is, and the body's JSON "msg" value, if present, replaces the
 * buffer. Every method except userLogin first sets the session id on the shared request object, so
 * that id also applies to later requests made through it.
 */
package com.nd.rj.common.login.communication;

import android.content.Context;

import com.nd.rj.common.R;
import com.nd.rj.common.login.GlobalSetting;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class OapCom {

	private OapHttpRequest mHttpRequest;
	private static OapCom mCom;
	/**
	 * Static and changed by setOapUrl, so a new URL set through any instance applies to every
	 * later call of getBaseUrl.
	 */
	private static String OAP_URL_OUT = "http://oap.loginhost.example/";
	private static String OAP_URL_IN = "http://192.168.94.21/oap21/";	
	
	public static OapCom getInstance(Context Ctx) {
		if (mCom == null) {
			mCom = new OapCom(Ctx);
		}

		return mCom;
	}

	public static String getBaseUrl() {
		// A sNetworkEnv of 0 selects the internal address, and every other value, 2 included,
		// returns the external one.
		if (GlobalSetting.sNetworkEnv == 0) {
			return OAP_URL_IN;
		}
		return GlobalSetting.sNetworkEnv == 2 ? OAP_URL_OUT
				: OAP_URL_OUT;
	}
	
	public void setOapUrl(String Url)
	{
		OAP_URL_OUT = Url;
	}
	
	private final String LOGIN_URL = "passport/login";
	private final String DEPT_URL = "unit/depts";
	private final String USERDETAIL_URL = "user/info";
	private final String BINDUSER_URL = "user/list";
	private final String CHANGEUSER_URL = "passport/changeuser";
	private final String USERBIND_URL = "org/userbind";
	private final String USERBINDCANCEL_URL = "org/userbindcancel";

	private OapCom(Context ctx) {
		mHttpRequest = OapHttpRequest.getInstance_2(ctx);
	}

	public int userLogin(String username, String password,
			long unitid, long uid, StringBuilder receive) {
		int ireturn = R.string.nd_oap_login_error;
		JSONObject json = new JSONObject();
		try {
			json.put("password", password);
			json.put("account", username);
			// unitid and uid are sent only when unitid is positive; otherwise the body carries
			// just account, password and the rsa flag.
			if (unitid > 0) {
				json.put("unitid", unitid);
				json.put("uid", uid);
			}
			json.put("rsa", "1");
			String HttpUrl = OapCom.getBaseUrl();
			HttpUrl += LOGIN_URL;
			ireturn = mHttpRequest.doPost(HttpUrl, json, receive);

			if (ireturn != HttpStatus.SC_OK) {
				_getResponseErrMsg(receive);
			} else {
				ireturn = 0;
			}
		} catch (JSONException e) {
			// Only a failure while building the JSON body reaches this branch; it returns the
			// string resource id instead of an HTTP status.
			ireturn = R.string.nd_json_error;
		}
		return ireturn;
	}

	public int getUserDetail(long oap_uid, String sid, StringBuilder receive) {
		// If an exception is thrown before doGet returns, it is only printed and the method
		// returns this 0.
		int ireturn = 0;

		try {
			StringBuilder HttpUrl = new StringBuilder();
			HttpUrl.append(OapCom.getBaseUrl());
			HttpUrl.append(USERDETAIL_URL);
			HttpUrl.append("?uid=").append(oap_uid);

			mHttpRequest.setSessionId(sid);
			ireturn = mHttpRequest.doGet(HttpUrl.toString(), receive);

			if (ireturn != HttpStatus.SC_OK) {
				_getResponseErrMsg(receive);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ireturn;
	}

	public int getDepts(StringBuilder receive, long unitid, long deptid,
			int issub, String sid) {
		int ireturn = 0;

		try {
			StringBuilder HttpUrl = new StringBuilder();
			HttpUrl.append(OapCom.getBaseUrl());
			HttpUrl.append(DEPT_URL);
			// A positive unitid queries by unit and ignores deptid; otherwise deptid is used. For
			// example, unitid 5 and issub 1 give "unit/depts?unitid=5&issub=1".
			if (unitid > 0) {
				HttpUrl.append("?unitid=").append(unitid);
			} else {
				HttpUrl.append("?deptid=").append(deptid);
			}
			HttpUrl.append("&issub=").append(issub);

			mHttpRequest.setSessionId(sid);
			ireturn = mHttpRequest.doGet(HttpUrl.toString(), receive);

			if (ireturn != HttpStatus.SC_OK) {
				_getResponseErrMsg(receive);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}

	public int changeUser(long unitid, long oap_uid, String sid, StringBuilder receive) {
		int ireturn = 0;
		JSONObject json = new JSONObject();

		try {
			json.put("unitid", unitid);
			json.put("uid", oap_uid);

			StringBuilder HttpUrl = new StringBuilder();
			HttpUrl.append(OapCom.getBaseUrl());
			HttpUrl.append(CHANGEUSER_URL);
			mHttpRequest.setSessionId(sid);
			ireturn = mHttpRequest.doPost(HttpUrl.toString(), json, receive);

			if (ireturn != HttpStatus.SC_OK) {
				_getResponseErrMsg(receive);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}

	public int getBindUser(String sid, StringBuilder recive) {
		int ireturn = 0;
		try {
			String HttpUrl = OapCom.getBaseUrl();
			mHttpRequest.setSessionId(sid);
			// The unit id in the query is always 0.
			ireturn = mHttpRequest.doGet(HttpUrl + BINDUSER_URL + "?unitid=0",
					recive);
			if (ireturn != HttpStatus.SC_OK) {
				_getResponseErrMsg(recive);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}

	public int userBind(String authcode, String sid, StringBuilder receive) {
		int ireturn = 0;
		JSONObject json = new JSONObject();

		try {
			json.put("authcode", authcode);

			StringBuilder HttpUrl = new StringBuilder();
			HttpUrl.append(OapCom.getBaseUrl());
			HttpUrl.append(USERBIND_URL);
			mHttpRequest.setSessionId(sid);
			ireturn = mHttpRequest.doPost(HttpUrl.toString(), json, receive);
			if (ireturn != HttpStatus.SC_OK) {
				_getResponseErrMsg(receive);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}

	public int userBindCancel(long unitid, long oap_uid, String sid, StringBuilder receive) {
		int ireturn = 0;
		JSONObject json = new JSONObject();

		try {
			json.put("unitid", unitid);
			json.put("uid", oap_uid);

			StringBuilder HttpUrl = new StringBuilder();
			HttpUrl.append(OapCom.getBaseUrl());
			HttpUrl.append(USERBINDCANCEL_URL);
			mHttpRequest.setSessionId(sid);
			ireturn = mHttpRequest.doPost(HttpUrl.toString(), json, receive);
			if (ireturn != HttpStatus.SC_OK) {
				_getResponseErrMsg(receive);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}

	/**
	 * Rewrites an error body in place. When the body parses as JSON with a "msg" field, that
	 * message replaces the whole buffer. Bodies that are empty, not JSON, missing "msg", or equal
	 * to the NullPointerException text are left unchanged.
	 */
	private void _getResponseErrMsg(StringBuilder receive) {
		if (receive.length() > 0) {
			if (receive == null
					|| receive.toString().equals(
							"java.lang.NullPointerException")) {
				return;
			}
			try {
				JSONObject json = new JSONObject(receive.toString());
				if (json.has("msg")) {
					// The buffer is cleared before appending so that only the message remains.
					receive.delete(0, receive.length());
					receive.append(json.getString("msg"));
				}
			} catch (Exception e) {
			}
		}
	}
}
