/*
 * Client for the OAP server: each public method builds a URL from the shared base address and a
 * path, then sends a JSON POST or a GET through the single OapHttpRequest instance. It returns 0
 * for HTTP 200 and the HTTP status otherwise; in userLogin, a failure to build the JSON returns a
 * string resource id instead. Methods taking a sid store it on that shared request object, which
 * keeps sending it as a cookie on later requests, including userLogin, which sets none itself. On
 * a failed status, _getResponseErrMsg replaces the raw body in receive with the server's msg text
 * when there is one.
 */
package com.nd.rj.birthday.login.communication;

import android.content.Context;

import com.nd.rj.birthday.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OapCom {
	private static OapCom      			mCom = null;
	/**
	 * Static and changed by setOapUrl, so a new base affects every later call; paths are appended
	 * without a separator, so the base must end with '/', as in base + "passport/login".
	 */
	private static String OAP_URL 			= "http://oap.vendor.example/";
	private final String LOGIN_URL 			= "passport/login";
	private final String DEPT_URL 			= "unit/depts";
	private final String USERDETAIL_URL 	= "user/info";
	private final String BINDUSER_URL		= "user/list";
	private final String CHANGEUSER_URL 	= "passport/changeuser";
	private final String USERBIND_URL		= "org/userbind";
	private final String USERBINDCANCEL_URL = "org/userbindcancel";
	
	private OapHttpRequest      mHttpRequest = null;
	
	private OapCom(Context ctx)
	{
		mHttpRequest = OapHttpRequest.getInstance_2(ctx);
	}
	
	/**
	 * Lazily creates one shared instance; the Context is used only on the first call.
	 */
	public static OapCom getInstance(Context ctx)
	{
		if (null == mCom)
		{
			mCom = new OapCom(ctx);
		}
		
		return mCom;
	}
	
	private String _getHttpUrl()
	{
		return OAP_URL;
	}
	
	public void setOapUrl(String url)
	{
		OAP_URL = url;
	}
	
	/**
	 * OAP用户登陆
	 * @param username 用户名
	 * @param password 密码
	 * @param unitid 单位ID
	 * @param uid oapuserID
	 * @param receive 返回服务器的数据
	 * @return 成功返回0>0失败
	 */
	public int userLogin( String username,String password,long unitid,long uid,StringBuilder receive){
		int nd_oap_login_error = R.string.nd_oap_login_error;
		int ireturn = 0;
		
		JSONObject json = new JSONObject();
		try {
			json.put( "password",	password );
			json.put( "account", 	username );
			// Unit and user ids are sent only for a positive unitid; otherwise the body has just
			// account, password and the rsa flag.
			if( unitid > 0){
				json.put( "unitid", unitid );			
				json.put(  "uid", uid);
			}
			json.put(  "rsa", "1");
			
			String HttpUrl = _getHttpUrl();		
			HttpUrl += LOGIN_URL;
			ireturn = mHttpRequest.doPost( HttpUrl, json, receive);
			// A non-200 status such as 401 is returned unchanged, with receive reduced to the
			// server's msg where possible.
			if( ireturn != 200){
				_getResponseErrMsg(receive);
			}else{
				ireturn = 0;
			}
					
		} catch (JSONException e) {
			ireturn = R.string.nd_json_error;
		} catch (Throwable e){
			throw e;
		}
		
		return ireturn;
	}
	
	
	/**
	 * 获取用户详细信息
	 * @param oap_uid 要查询UserID
	 * @param sid 返回的Sid
	 * @param receive 返回服务器的数据
	 * @return 成功返回0>0失败
	 */
	public int getUserDetail( long oap_uid,String sid,StringBuilder receive){
		int ireturn = 0;
		
		try{
			StringBuilder url = new StringBuilder();
			url.append(_getHttpUrl()).append(USERDETAIL_URL);
			
			url.append("?uid=").append(oap_uid);
			
			mHttpRequest.setSessionId(sid);
			ireturn = mHttpRequest.doGet( url.toString(), receive);
			
			if( ireturn != 200){
				_getResponseErrMsg(receive);
			}else{
				ireturn = 0;
			}
		} catch( Exception e){
			e.printStackTrace();
		}
		
		return ireturn;
	}
	
	/**
	 * 取得部门列表
	 * @param receive 返回服务器的数据
	 * @param unitid 要取列表的多基ID
	 * @param deptid  要取列表的部门ID
	 * @param issub   是否带子级元素
	 * @return 成功返回0>0失败
	 */
	public int getDepts( StringBuilder receive ,long unitid,long deptid,int issub,String sid ){
		int ireturn = 0;
		
		try {
			StringBuilder url = new StringBuilder();
			url.append(_getHttpUrl()).append(DEPT_URL);
			// A positive unitid selects the unit query and deptid is ignored; otherwise deptid is
			// used, and issub always follows with '&', e.g. unit/depts?unitid=5&issub=1.
			if( unitid > 0 ){
			    url.append("?unitid=").append(unitid);
			}else{
				url.append("?deptid=").append(deptid);
			}
			
			url.append("&issub=").append(issub);
			
			mHttpRequest.setSessionId(sid);
			ireturn = mHttpRequest.doGet( url.toString(), receive);
			
			if( ireturn != 200){
				_getResponseErrMsg(receive);
			}else{
				ireturn = 0;
			}
		} catch( Exception e){
			e.printStackTrace();	
		}
		
		return ireturn;
	}
	
	

	/**
	 * 切换用户
	 * @param unitid 要切换到的多基ID
	 * @param oap_uid  要切换到的用户ID
	 * @param sid           原来的SessionID
	 * @param receive 返回服务器的数据
	 * @return 成功返回0
	 */
	public int changeUser(long unitid,long oap_uid,String sid ,StringBuilder receive){
		int ireturn = 0;

		StringBuilder HttpUrl;
		JSONObject json = new JSONObject();
		try {
		    // The target unit and user go in the JSON body, while the old session travels as the
		    // cookie set below.
		    json.put("unitid", unitid);
		    json.put("uid", oap_uid);
		    
			HttpUrl = new StringBuilder();
		    HttpUrl.append(_getHttpUrl()).append(CHANGEUSER_URL);
		    
		    mHttpRequest.setSessionId(sid);
		    ireturn = mHttpRequest.doPost(HttpUrl.toString(), json, receive);
		    if( ireturn != 200){
				_getResponseErrMsg(receive);
			}else{
				ireturn = 0;
			}
	    } catch (Exception e) {	
		    e.printStackTrace();
	    }
		return ireturn;
	}
	
	/**
	 * 获取所有可以切换的用户
	 * @param sid 原来的SessionID
	 * @param recive 返回要切换用户列表
	 * @return 成功返回0
	 */
	public int getBindUser(String sid,final StringBuilder recive){
		int ireturn = 0;
		
		try {
			String s = _getHttpUrl(); 
			mHttpRequest.setSessionId(sid);
			
			// The query always asks with unitid=0; on success the list arrives in recive as the
			// raw response body.
			ireturn = mHttpRequest.doGet( s+BINDUSER_URL+"?unitid=0", recive);
			
			if( ireturn != 200){
				_getResponseErrMsg(recive); 
			}else {
				ireturn = 0;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return ireturn;
		
	}
	
	/**
	 * 通过接入码绑定用户
	 * @param authcode 接入码
	 * @param sid 原来的SessionID
	 * @return 成功返回0
	 */
	public int userBind(String authcode,String sid,StringBuilder receive){
		int ireturn = 0;

		StringBuilder HttpUrl;
		JSONObject json = new JSONObject();
		try {
		    json.put("authcode", authcode);
		    
			HttpUrl = new StringBuilder();
		    HttpUrl.append(_getHttpUrl()).append(USERBIND_URL);
		    
		    mHttpRequest.setSessionId(sid);
		    ireturn = mHttpRequest.doPost(HttpUrl.toString(), json, receive);
		    if( ireturn != 200){
				_getResponseErrMsg(receive);
			}else{
				ireturn = 0;
			}
	    } catch (Exception e) {	
		    e.printStackTrace();
	    }
		return ireturn;
	}
	
	
	/**
	 * 取消通过接入码绑定的用户
	 * @param unitid 要取消用户的多基ID
	 * @param oap_uid  要取消的用户ID
	 * @param sid           原来的SessionID
	 * @param receive 返回服务器的数据
	 * @return 成功返回0
	 */
	public int userBindCancel(long unitid,long oap_uid,String sid ,StringBuilder receive){
		int ireturn = 0;

		StringBuilder HttpUrl;
		JSONObject json = new JSONObject();
		try {
		    json.put("unitid", unitid);
		    json.put("uid", oap_uid);
		    
			HttpUrl = new StringBuilder();
		    HttpUrl.append(_getHttpUrl()).append(USERBINDCANCEL_URL);
		    
		    mHttpRequest.setSessionId(sid);
		    ireturn = mHttpRequest.doPost(HttpUrl.toString(), json, receive);
		    if( ireturn != 200){
				_getResponseErrMsg(receive);
			}else{
				ireturn = 0;
			}
	    } catch (Exception e) {	
		    e.printStackTrace();
	    }
		return ireturn;
	}
	
	private void  _getResponseErrMsg(StringBuilder receive){
		JSONObject json;
		
		// Only a non-empty body that is not the text of a NullPointerException is parsed; a body
		// like {"msg":"bad"} leaves receive holding bad, while a non-JSON body or one without msg
		// is left untouched.
		if( receive.length() > 0 && receive != null && !receive.toString().equals("java.lang.NullPointerException") ){
			try {
				json = new JSONObject(receive.toString());
				
				if( json.has("msg")){	
					receive.delete(0, receive.length());
					receive.append(json.getString("msg"));
				}
			} catch (Exception e) {
				//当OAP服务器返回的结果不是josn格式时，这里能捕捉这个异常，不输出此异常
			}	
		}
	}
}
