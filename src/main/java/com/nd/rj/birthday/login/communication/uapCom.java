/*
 * Client for the UAP server, using the object returned by HttpRequest.getInstance, with any sid
 * placed in the URL query. Each method forms the URL from a fixed base and a path or format
 * template, then posts JSON or issues a GET, and maps its expected success status to 0. Most other
 * statuses come back unchanged after _getResponseErrMsg swaps the body in receive for the server's
 * msg. Methods that build JSON return R.string.nd_json_error if building fails; logOut ignores the
 * outcome entirely.
 */
package com.nd.rj.birthday.login.communication;

import android.content.Context;

import com.nd.rj.birthday.R;
import com.nd.rj.birthday.util.http.HttpRequest;
import com.nd.rj.birthday.util.http.IHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class uapCom
{
	private static uapCom mCom = null;

	/**
	 * Ends with '/' because paths and templates are appended directly, e.g. base +
	 * "user/7?sid=abc" from GET_USER_URL with uid 7.
	 */
	private final String UAP_URL = "http://uap.vendor.example/";
	private final static String LOGIN_URL =  "login";
	private final String USER_URL = "user";
	private final String SEND_CODE = "ndsoap/sendcode";
	private final String REG_PHONE = "ndsoap/regphone";
	private final String CHARGE_URL = "login/charge?sid=%s";
	private final String GET_USER_URL =  "user/%d?sid=%s";
	
	private final String CHECKSESSION_URL =  "checksession?sid=%s";
		
	private IHttpRequest mHttpRequest = null;

	private uapCom(Context ctx)
	{
		mHttpRequest = HttpRequest.getInstance(ctx);
			
	}

	/**
	 * Lazily creates one shared instance; the Context matters only on the first call.
	 */
	public static uapCom getInstance(Context ctx)
	{
		if (null == mCom)
		{
			mCom = new uapCom(ctx);
		}

		return mCom;
	}

	private String _GetHttpUrl()
	{
		return UAP_URL;
	}

	/**
	 * UAP用户登陆
	 * @param appid SITEID
	 * @param username 登陆用户名
	 * @param password  登陆密码
	 * @param receive     返回服务器的数据
	 * @return 成功返回0
	 */
	public int userLogin(int appid, String username, String password,
			final StringBuilder receive)
	{
		int nd_uap_login_error = R.string.nd_uap_login_error;
		int ireturn = 0;

		JSONObject json = new JSONObject();
		try
		{
			// appid is sent as a decimal string rather than a number, so 12 becomes "12".
			json.put("appid", Integer.toString(appid));
			json.put("password", password);
			json.put("username", username);
			json.put("rsa", "1");

			String s = _GetHttpUrl();
			ireturn = mHttpRequest.doPost(s + LOGIN_URL, json, receive);
			if (ireturn != 200)
			{
				_getResponseErrMsg(receive);
			}
			else
			{
				ireturn = 0;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			ireturn = R.string.nd_json_error;
		}
		catch (Throwable e)
		{
			throw e;
		}

		return ireturn;
	}

	/**
	 * 用户注册
	 * @param appid SITEID
	 * @param username 注册用户名
	 * @param password 用户密码
	 * @param nickname 用户昵称
	 * @param receive 返回服务器数据
	 * @return 成功返回0
	 */
	public int userRegister(int appid, String username, String password,
			String nickname, final StringBuilder receive)
	{
		int nd_user_register_error = R.string.nd_user_register_error;
		int ireturn = 0;

		String m_strURL;
		JSONObject send = new JSONObject();
		try
		{
			send.put("appid", Integer.toString(appid));
			send.put("username", username);
			send.put("password", password);
			send.put("nickname", nickname);
			send.put("rsa", "1");

			m_strURL = new StringBuilder().append(_GetHttpUrl()).append(
					USER_URL).toString();

			ireturn = mHttpRequest.doPost(m_strURL, send, receive);
			// Registration counts only 201 as success; any other status, including 200, is
			// returned as is.
			if (ireturn != 201)
			{
				_getResponseErrMsg(receive);
			}
			else
			{
				ireturn = 0;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			ireturn = R.string.nd_json_error;
		}

		return ireturn;
	}

	/**
	 * 发送注册验证码
	 * @param appid SITEID
	 * @param phone 手机号
	 * @param type   验证类型
	 * @param receive 服务器返回数据
	 * @return 成功 返回0
	 */
	public int sendCode(int appid, String phone, String type,
			final StringBuilder receive)
	{
		int nd_send_code_error = R.string.nd_send_code_error;
		int ireturn = 0;

		String m_strURL;
		JSONObject send = new JSONObject();
		try
		{
			send.put("appid", Integer.toString(appid));
			send.put("uid", "");
			send.put("phone", phone);
			send.put("type", type);
			// Unlike the other calls, uid is sent empty, the rsa flag is "0" and no password is
			// included.
			send.put("rsa", "0");

			m_strURL = new StringBuilder(_GetHttpUrl()).append(SEND_CODE)
					.toString();
			ireturn = mHttpRequest.doPost(m_strURL, send, receive);
			if (ireturn != 200)
			{
				_getResponseErrMsg(receive);
			}
			else
			{
				ireturn = 0;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			ireturn = R.string.nd_json_error;
		}

		return ireturn;
	}

	/**
	 * 手机注册
	 * @param appid SITEID
	 * @param phone 手机号
	 * @param password 密码
	 * @param nickname 用户昵称
	 * @param verifycode 验证码
	 * @param receive 服务器返回
	 * @return 成功返回0
	 */
	public int regPhone(int appid, String phone, String password,
			String nickname, String verifycode, final StringBuilder receive)
	{
		int nd_reg_phone_error = R.string.nd_reg_phone_error;
		int ireturn = 0;

		String m_strURL;
		JSONObject send = new JSONObject();
		try
		{
			send.put("appid", Integer.toString(appid));
			send.put("phone", phone);
			send.put("password", password);
			send.put("nickname", nickname);
			send.put("verifycode", verifycode);
			send.put("rsa", "1");

			m_strURL = new StringBuilder(_GetHttpUrl()).append(REG_PHONE)
					.toString();

			ireturn = mHttpRequest.doPost(m_strURL, send, receive);
			// 201 maps to 0 and 409 (HTTP Conflict) to 1, both without touching receive; other
			// statuses come back as is after the msg extraction, so callers must treat 1 as its
			// own outcome.
			if (ireturn != 201 && ireturn != 409)
			{
				_getResponseErrMsg(receive);
			}
			else
			{
				if (ireturn == 409)
					ireturn = 1;
				else
					ireturn = 0;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			ireturn = R.string.nd_json_error;
		}

		return ireturn;
	}
	/**
	 * 注销
	 * @param uid 用户ID
	 * @param sid 用户SID
	 */
	public void logOut(long uid, String sid)
	{
		// Produces e.g. base + "logout/42?sid=abc"; an empty body is posted, and the status and
		// response are discarded.
		String m_strURL = String.format("%slogout/%d?sid=%s", _GetHttpUrl(),
				uid, sid);

		mHttpRequest.doPost(m_strURL, "", new StringBuilder());
	}

	/**获取微论所要sessionID
	 * @param uid 用户ID
	 * @param siteid SITEID
	 * @param sid SESSIONID
	 * @param receive 返回sessionid
	 * @return 成功返回0
	 */
	public int getWlSid(long uid, int siteid, String sid,
			final StringBuilder receive)
	{
		int nd_get_wlsid_error = R.string.nd_get_wlsid_error;
		int ireturn = 0;

		String m_strURL;
		JSONObject send = new JSONObject();
		try
		{
			// uid and siteid go as decimal strings in the body, while sid goes in the query via
			// CHARGE_URL.
			send.put("uid", Long.toString(uid));
			send.put("siteid", Integer.toString(siteid));

			m_strURL = new StringBuilder()
					.append(_GetHttpUrl())
					.append(String.format(CHARGE_URL, sid)).toString();

			ireturn = mHttpRequest.doPost(m_strURL, send, receive);
			if (ireturn != 200)
			{
				_getResponseErrMsg(receive);
			}
			else
			{
				ireturn = 0;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			ireturn = R.string.nd_json_error;
		}

		return ireturn;
	}

	/** 得到用户信息*/
	public int getUserInfo(long uid, String sid, final StringBuilder receive)
	{
		int nd_get_user_profile_error = R.string.nd_get_user_profile_error;
		int ireturn = 0;

		String m_strURL;

		// %d accepts the long uid; no JSON is built, so this method never returns the JSON error
		// code.
		m_strURL = new StringBuilder().append(_GetHttpUrl())
				.append(String.format(GET_USER_URL, uid, sid)).toString();

		ireturn = mHttpRequest.doGet(m_strURL, receive);
		if (ireturn != 200)
		{
			_getResponseErrMsg(receive);
		}
		else
		{
			ireturn = 0;
		}

		return ireturn;
	}

	public int checkSession(String sid, StringBuilder receive)
	{
		// The session is judged only by the status: 200 gives 0, and receive keeps the raw body
		// for the caller.
		String m_strURL = new StringBuilder()
				.append(_GetHttpUrl())
				.append(String.format(CHECKSESSION_URL, sid)).toString();
		
		int ireturn = mHttpRequest.doGet(m_strURL, receive);
		if( ireturn != 200){
			_getResponseErrMsg(receive);
		}else{
			ireturn = 0;
		}
		
		return ireturn;
	}

	private void _getResponseErrMsg(final StringBuilder receive)
	{
		JSONObject json;

		// Unlike OapCom's version there is no exception-text check; a non-JSON body is logged and
		// left as is, and a JSON body with msg is replaced by that text.
		if (receive.length() > 0)
		{
			try
			{
				json = new JSONObject(receive.toString());
				if (json.has("msg"))
				{
					receive.delete(0, receive.length());
					receive.append(json.getString("msg"));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
