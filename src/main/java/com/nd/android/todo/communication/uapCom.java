/*
 * Sends requests to a UAP user service for registration, login, session checks and friend and
 * group listing. Each call takes a base address from _GetHttpUrl by network type, adds a path and
 * query, and sends it through DoPost or DoGet from HttpCom, which fill a StringBuffer owned by the
 * caller with the response body. The methods that return an int turn the expected status into 0.
 * On any other status they return the raw result after _getResponseErrMsg swaps the body for the
 * server's "msg" text. The list methods instead parse the body straight into a JSONObject, and
 * every request that carries a sid reads GlobalVar.userinfo.sid, so that must be set before they
 * run.
 */
package com.nd.android.todo.communication;

import com.nd.android.common.HttpCom;
import com.nd.android.common.StrFun;
import com.nd.android.todo.R;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class uapCom extends HttpCom
{
	/**
	 * Each path below is appended directly to the base from _GetHttpUrl, which already ends with a
	 * slash.
	 */
	private static final String USER_REGISTER_URL = "/user"; //用户注册
	private static final String LOGIN_URL = "ndsoap/loginauto"; //用户登录
	private static final String FRIEND_GROUP_URL = "friend/group"; //获取好友分组
	private static final String GROUP_URL = "friend/group/"; //获取好友分组
	private static final String FRIEND_URL = "friend"; //获取好友列表
	private static final String LOGINTICKET_URL = "login/ticket";//用户登录
	private static final String LOGINSID_URL = "checksession";//用户登录

	/**
	 * 获取UAP请求的URL
	 * @return
	 */
	private static String _GetHttpUrl()
	{
		String sresult;
		// Any net type other than ntExtranet falls through to the internal address.
		if (GlobalVar.nettype == Const.NetType.ntExtranet)
		{
			sresult = "http://uap.example/";
		}
		else
		{
			sresult = "http://192.168.94.19/uaps/";
		}

		return sresult;
	}
	
	/**
	 * 发送post请求  数据JSON
	 * 
	 * @param httpUrl 请求路径
	 * @param json 传递过去的JSON对象
	 * @param receive 接收到的JSON字符串
	 * @return
	 */
	public static int DoPost(String httpUrl, JSONObject json, StringBuffer receive)
	{
		// Passes null as the third argument to the four-argument HttpCom overload.
		return DoPost(httpUrl, json, null, receive);
	}

	/**
	 * 发送GET请求返回JSON数据
	 * 
	 * @param httpUrl 请求路径
	 * @param receive 接收到的JSON字符串
	 * @return
	 */
	public static int DoGet(String httpUrl,StringBuffer receive)
	{
		return DoGet(httpUrl,null,receive);
	}

	/**
	 * 注册用户的接口
	 *
	 * @param username
	 * @param password
	 * @param nickname
	 * @param recive
	 * @return
	 */
	public static int UserRegister(String username, String password, String nickname,String realname, StringBuffer recive)
	{
		JSONObject json = new JSONObject();

		// Stays json_error if a put throws, because the empty JSONException catch leaves it
		// unchanged.
		int ireturn = R.string.json_error;

		try
		{
			json.put("username", username); //用户的account
			json.put("password", password); //用户的密码
			json.put("nickname", nickname); //用户的昵称

			String httpurl = _GetHttpUrl();
			httpurl += USER_REGISTER_URL;
			ireturn = uapCom.DoPost(httpurl, json ,recive);
			// Registration treats only 201 as success; any other result, 200 included, is returned
			// as is after the body is rewritten.
			if (ireturn !=201)
			{
				_getResponseErrMsg(recive);
			}
			else
			{
				ireturn = 0; //返回成功
			}
		}
		catch (JSONException e)
		{
		}
		catch (Throwable e)
		{
			throw e;
		}

		return ireturn;
	}

	/**
	 * 利用ticket登录UAP得到sid，blowfish
	 *
	 * @param blowfish
	 * @param ticket
	 * @param recive
	 * @return
	 */
	public static int UserLoginByTicket(String blowfish,String ticket,StringBuffer recive)
	{
		int ireturn = R.string.uap_login_error;
		JSONObject json = new JSONObject();
		try
		{
			json.put("blowfish", blowfish);
			json.put("ticket", ticket);
			// The app id from GlobalVar goes with the ticket so the server knows which application
			// is logging in.
			json.put("appid", GlobalVar.appId);

			String HttpUrl = _GetHttpUrl();
			HttpUrl += LOGINTICKET_URL;
			ireturn = uapCom.DoPost(HttpUrl, json, recive);
			if (ireturn !=200)
			{
				_getResponseErrMsg(recive);
			}
			else
			{
				ireturn = 0; //返回成功
			}
		}
		catch (JSONException e)
		{
			// Only JSON building errors map to json_error; any other throwable is rethrown to the
			// caller.
			ireturn = R.string.json_error;
		}
		catch (Throwable th)
		{
			throw th;
		}
		
		return ireturn;
	}

	/**
	 * 利用sid校验登录
	 *
	 * @param sid
	 * @param recive
	 * @return
	 */
	public static int UserLoginBySid(String sid, StringBuffer recive)
	{
		int ireturn = R.string.uap_login_error;

		try
		{
			String HttpUrl = _GetHttpUrl();
			HttpUrl += (LOGINSID_URL + "?sid=" + sid);
			// The sid travels in the query string, and a 200 result is turned into 0.
			ireturn = uapCom.DoGet(HttpUrl, recive);
			if (ireturn !=200)
			{
				_getResponseErrMsg(recive);
			}
			else
			{
				ireturn = 0; //返回成功
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ireturn;
	}

	/**
	 * 用户登录接口
	 *
	 * @param username
	 * @param password
	 * @param recive
	 * @return
	 */
	public static int UserLogin(String username, String password,StringBuffer recive)
	{
		int ireturn = R.string.uap_login_error;

		JSONObject json = new JSONObject();

		try
		{
			json.put("password", password);
			json.put("username", username);
			json.put("appid", GlobalVar.appId);

			// getTimeInMillis counts from the epoch in UTC, so the default time zone does not
			// change the number appended below.
			Calendar calendar  = Calendar.getInstance(TimeZone.getDefault());
			calendar.setTime(new Date( ));
			// The new value is kept in GlobalVar.blowfish as well as sent, so later code can read
			// the value this login used.
			GlobalVar.blowfish = "BLOWFISH_PREFIX_PLACEHOLDER" + calendar.getTimeInMillis();
			json.put("blowfish", GlobalVar.blowfish);
			
			String HttpUrl = _GetHttpUrl();
			HttpUrl += LOGIN_URL;
			ireturn = uapCom.DoPost(HttpUrl, json, recive);
			if (ireturn !=200)
			{
				_getResponseErrMsg(recive);
			}
			else
			{
				ireturn = 0; //返回成功
			}

			// Success was already mapped to 0, so only a raw 403 reaches this branch, and its
			// server text is replaced with a fixed wrong-password message.
			if(ireturn == 403)
			{
				recive.delete(0, recive.length() );
				recive.append("密码错误");
			}
		}
		catch (JSONException e)
		{
			if(ireturn!=403)
				ireturn = R.string.json_error;
		}
		catch (Throwable th)
		{
			throw th;
		}

		return ireturn;
	}

	/**
	 * 获取分组
	 *
	 * @param recive
	 * @param uid
	 * @param issub
	 * @return
	 */
	public static int GetGroups(StringBuffer recive, String uid,int issub)
	{
		int ireturn = 0;
		String url = "";
		try
		{
			// Example: uid "7", issub 1 and sid "s" give the path GROUP_URL + "7?issub=1&sid=s".
			url += uid + "?issub="+issub + "&sid=" + GlobalVar.userinfo.sid;
			String HttpUrl = _GetHttpUrl();
			HttpUrl += GROUP_URL + url;
			ireturn = uapCom.DoGet(HttpUrl, recive);
			if (ireturn !=200)
			{
				_getResponseErrMsg(recive);
			}
			else
			{
				ireturn = 0;//返回成功
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ireturn;
	}

	/**
	 * 获取好友
	 *
	 * @param uid
	 * @param start
	 * @param pos
	 * @param direction
	 * @param dateline
	 * @param icon
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject getFriendList(int uid, int start, int pos, int direction,int dateline,String icon) throws JSONException
	{
		String HttpUrl = _GetHttpUrl();
		HttpUrl += FRIEND_URL + "/" + uid
				+ "?start="+start
				+ "&pos="+pos
				+ "&direction="+direction
				+ "&dataline="+dateline
				+ "&icon="+icon
				+ "&sid=" + GlobalVar.userinfo.sid;


		StringBuffer recive = new StringBuffer();
		// The DoGet result is not checked; new JSONObject throws JSONException on an empty or
		// non-JSON body, and that reaches the caller.
		uapCom.DoGet(HttpUrl, recive);
		JSONObject json= new JSONObject(recive.toString());

		return json;
	}

	/**
	 * 获取分组（注意获取的只有分组）
	 *
	 * @param uid
	 * @param nofriend
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject  getGroups(int uid,int nofriend) throws JSONException
	{
		String HttpUrl = _GetHttpUrl();
		HttpUrl += FRIEND_GROUP_URL + "/" + uid
				+ "?nofriend=" + nofriend
				+ "&sid=" + GlobalVar.userinfo.sid;
		
		StringBuffer recive = new StringBuffer();
		// Same flow as getFriendList: the body is parsed whatever the request returned.
		uapCom.DoGet(HttpUrl, recive);
		JSONObject json= new JSONObject(recive.toString());

		return json;
	}

	/**
	 * 用返回JSON中的msg替换接收内容
	 *
	 * @param receive
	 */
	private static void _getResponseErrMsg(StringBuffer receive)
	{
		// An empty body, a body that is not JSON, or JSON without a msg key stays as received;
		// parse errors are printed, not thrown.
		if (receive.length() > 0)
		{
			try
			{
				JSONObject json = new JSONObject(receive.toString());
				if (json.has("msg"))
				{
					receive.delete(0, receive.length() );
					String ret = json.getString("msg");
					receive.append(StrFun.UnicodeToString(ret));
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

}
