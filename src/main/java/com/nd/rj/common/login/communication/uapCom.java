/*
 * Client for the UAP account service. It covers login by password or session id, registration by
 * username or phone, verification codes, logout, a charge session, user profiles and session
 * checks. Each method posts JSON or issues a GET through the HttpRequest obtained at construction,
 * leaves the response body in the caller's StringBuilder, and returns 0 on the expected status.
 * Other statuses are returned unchanged, with any JSON "msg" value replacing the buffer. A
 * JSONException while building the body yields the nd_json_error resource id instead.
 */
package com.nd.rj.common.login.communication;

import android.content.Context;

import com.nd.rj.common.R;
import com.nd.rj.common.login.GlobalSetting;
import com.nd.rj.common.util.http.HttpRequest;
import com.nd.rj.common.util.http.IHttpRequest;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class uapCom {
	private static uapCom mCom;
	private static final String BASE_URL_OUT = "http://uap.loginhost.example/";
	private static final String BASE_URL_IN = "http://192.168.94.21/oap21/";
	private static final String LOGIN_URL = "login";
	private static final String LOGINSID_URL = "checksession";
	private IHttpRequest mHttpRequest;

	public static uapCom getInstance(Context Ctx) {
		if (mCom == null) {
			mCom = new uapCom(Ctx);
		}

		return mCom;
	}

	public static String getBaseHttpUrl() {
		// Uses the same choice as OapCom: 0 picks the internal address and any other value the
		// external one.
		if (GlobalSetting.sNetworkEnv == 0) {
			return BASE_URL_IN;
		}
		return GlobalSetting.sNetworkEnv == 2 ? BASE_URL_OUT
				: BASE_URL_OUT;
	}

	private final String USER_URL = "user";
	private final String SEND_CODE = "ndsoap/sendcode";
	private final String REG_PHONE = "ndsoap/regphone";
	private final String CHARGE_URL = "login/charge?sid=%s";
	/**
	 * %d takes the uid and %s the sid, so uid 42 and sid "abc" become "user/42?sid=abc".
	 */
	private final String GET_USER_URL = "user/%d?sid=%s";
	private final String CHECKSESSION_URL = "checksession?sid=%s";

	private uapCom(Context ctx) {
		mHttpRequest = HttpRequest.getInstance(ctx);
	}

	public int UserLoginBySid(String sid, StringBuilder recive) {
		int ireturn = R.string.nd_uap_login_error;
		try {
			StringBuilder HttpUrl = new StringBuilder();
			HttpUrl.append(uapCom.getBaseHttpUrl());
			// The sid is appended exactly as given, without URL encoding.
			HttpUrl.append(LOGINSID_URL).append("?sid=" + sid);

			ireturn = mHttpRequest.doGet(HttpUrl.toString(), recive);
			if (ireturn != HttpStatus.SC_OK) {
				_getResponseErrMsg(recive);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception here, not only a JSON one, is reported as nd_json_error.
			ireturn = R.string.nd_json_error;
		}
		return ireturn;
	}

	public int userLogin(int appid, String username, String password, StringBuilder receive) {
		int ireturn = R.string.nd_uap_login_error;

		JSONObject json = new JSONObject();
		try {
			// appid is sent as a string, so 7 becomes "7".
			json.put("appid", Integer.toString(appid));
			json.put("password", password);
			json.put("username", username);
			json.put("rsa", "1");

			String HttpUrl = uapCom.getBaseHttpUrl();
			HttpUrl += LOGIN_URL;

			ireturn = mHttpRequest.doPost(HttpUrl, json, receive);
			if (ireturn != HttpStatus.SC_OK) {
				_getResponseErrMsg(receive);
			} else {
				ireturn = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ireturn = R.string.nd_json_error;
		}

		return ireturn;
	}

	public int userRegister(int appid, String username, String password, String nickname, StringBuilder receive) {
		int ireturn = R.string.nd_user_register_error;
		JSONObject send = new JSONObject();

		try {
			send.put("appid", Integer.toString(appid));
			send.put("username", username);
			send.put("password", password);
			send.put("nickname", nickname);
			send.put("rsa", "1");

			String m_strURL = uapCom.getBaseHttpUrl();
			m_strURL += USER_URL;

			ireturn = mHttpRequest.doPost(m_strURL, send, receive);

			// Registration counts as success on HTTP 201 Created rather than 200.
			if (ireturn != HttpStatus.SC_CREATED) {
				_getResponseErrMsg(receive);
			} else {
				ireturn = 0;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ireturn = R.string.nd_json_error;
		}

		return ireturn;
	}

	public int sendCode(int appid, String phone, String type, StringBuilder receive) {
		int ireturn = R.string.nd_send_code_error;
		JSONObject send = new JSONObject();

		try {
			send.put("appid", Integer.toString(appid));
			// This request sends an empty uid and sets rsa to "0", while the login and
			// registration calls set it to "1".
			send.put("uid", "");
			send.put("phone", phone);
			send.put("type", type);
			send.put("rsa", "0");

			String m_strURL = uapCom.getBaseHttpUrl();
			m_strURL += SEND_CODE;

			ireturn = mHttpRequest.doPost(m_strURL, send, receive);

			if (ireturn != HttpStatus.SC_OK) {
				_getResponseErrMsg(receive);
			} else {
				ireturn = 0;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ireturn = R.string.nd_json_error;
		}
		return ireturn;
	}

	public int regPhone(int appid, String phone, String password, String nickname, String verifycode,
			StringBuilder receive) {
		int ireturn = R.string.nd_reg_phone_error;
		JSONObject send = new JSONObject();

		try {
			send.put("appid", Integer.toString(appid));
			send.put("phone", phone);
			send.put("password", password);
			send.put("nickname", nickname);
			send.put("verifycode", verifycode);
			send.put("rsa", "1");

			String m_strURL = uapCom.getBaseHttpUrl();
			m_strURL += REG_PHONE;

			ireturn = mHttpRequest.doPost(m_strURL, send, receive);

			// 201 maps to 0 and 409 maps to 1, so callers can tell a new registration from a phone
			// number that is already registered. Any other status keeps its code and gets the
			// "msg" rewrite.
			if (ireturn != HttpStatus.SC_CREATED
					&& ireturn != HttpStatus.SC_CONFLICT) {
				_getResponseErrMsg(receive);
			} else {
				// 409 表示手机号已注册
				if (ireturn == HttpStatus.SC_CONFLICT) {
					ireturn = 1;
				} else {
					ireturn = 0;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ireturn = R.string.nd_json_error;
		}

		return ireturn;
	}

	/**
	 * The status and the response are both discarded. For example, uid 7 and sid "s" post an empty
	 * body to the base URL plus "logout/7?sid=s".
	 */
	public void logOut(long uid, String sid) {
		String m_strURL = String.format("%slogout/%d?sid=%s",
				uapCom.getBaseHttpUrl(), uid, sid);
		mHttpRequest.doPost(m_strURL, "", new StringBuilder());
	}

	public int getWlSid(long uid, int siteid, String sid, StringBuilder receive) {
		int ireturn = R.string.nd_get_wlsid_error;
		JSONObject send = new JSONObject();

		try {
			send.put("uid", Long.toString(uid));
			send.put("siteid", Integer.toString(siteid));

			String m_strURL = uapCom.getBaseHttpUrl();
			// The sid goes into the query string, while uid and siteid are sent as strings in the
			// JSON body.
			m_strURL += String.format(CHARGE_URL, sid);

			ireturn = mHttpRequest.doPost(m_strURL, send, receive);

			if (ireturn != HttpStatus.SC_OK) {
				_getResponseErrMsg(receive);
			} else {
				ireturn = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ireturn = R.string.nd_json_error;
		}
		return ireturn;
	}

	public int getUserInfo(long uid, String sid, StringBuilder receive) {
		int ireturn = R.string.nd_get_user_profile_error;
		String m_strURL = uapCom.getBaseHttpUrl();
		m_strURL += String.format(GET_USER_URL, uid, sid);

		// There is no try block here because no JSON is built, so there is no nd_json_error path.
		ireturn = mHttpRequest.doGet(m_strURL, receive);

		if (ireturn != HttpStatus.SC_OK) {
			_getResponseErrMsg(receive);
		} else {
			ireturn = 0;
		}
		return ireturn;
	}

	public int checkSession(String sid, StringBuilder receive) {
		String m_strURL = uapCom.getBaseHttpUrl();
		m_strURL += String.format(CHECKSESSION_URL, sid);
		int ireturn = mHttpRequest.doGet(m_strURL, receive);

		if (ireturn != HttpStatus.SC_OK) {
			_getResponseErrMsg(receive);
		} else {
			ireturn = 0;
		}

		return ireturn;
	}

	/**
	 * Performs the same "msg" extraction as OapCom but without its NullPointerException-text
	 * check. Parse failures are printed and the buffer is left unchanged.
	 */
	private void _getResponseErrMsg(StringBuilder receive) {
		if (receive.length() > 0) {
			try {
				JSONObject json = new JSONObject(receive.toString());
				if (json.has("msg")) {
					receive.delete(0, receive.length());
					receive.append(json.getString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
