/*
 * Wraps the HTTP endpoints of an OAP server and an OA server behind one lazily created shared
 * instance. Each public method builds a URL from a base address, a path constant and a query
 * string, and optionally stores a session id on the shared request object. It then sends a GET or
 * POST through OapHttpRequest, which writes the response body into the caller's StringBuilder. A
 * 200 status is turned into 0; any other status is returned as is, after _getResponseErrMsg has
 * rewritten the body into a readable message. The request object and the static base URL are
 * shared by every call, so a session id or base set by one call carries over to later calls.
 */
package com.nd.rj.common.oap.communication;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.rj.common.login.AutoLoginHttpRequest;
import com.nd.rj.common.login.communication.OapHttpRequest;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.R;
import com.nd.rj.common.oap.entity.ContactInfo;
import com.nd.rj.common.oap.entity.OapGroupInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OapCom {

	/**
	 * The single instance, created on the first getInstance call and returned unchanged after
	 * that.
	 */
	private static OapCom mCom;
	/**
	 * Base address for most endpoints. It is static and not final, so setOapUrl replaces it for
	 * every later request built through _getHttpUrl.
	 */
	private static String OAP_URL = "http://oap.example/";
	
	/**
	 * Base used only by addMember and addOrg. These two put the session id in the query string
	 * rather than on the request object.
	 */
	private final String OA_URL = "http://oa.example/";
	/**
	 * Base used only by checkLoginSession, joined with LOGINCHECK_SID.
	 */
	private final String OA_URL2 = "http://oa.example/";
	
	/**
	 * Shared by userLogin, which sends credentials, and UserLogin, which sends only a uap_sid.
	 */
	private final String LOGIN_URL = "passport/login"; 
	private static final String CHANGEUSER_URL = "passport/changeuser";
	private final String DEPT_URL = "unit/depts";
	private static final String USERBIND_URL ="org/userbind";
	private static final String GET_UNIT_LOGO = "unit/logo";
	private static final String USERBINDCANCEL_URL ="org/userbindcancel";
	private static final String UNIT_URL = "user/unitlist";
	private static final String USER_URL = "unit/deptusers";
	/**
	 * Holds the same path as USER_URL; both GetAllUsers overloads use this one.
	 */
	private static final String ALLUSER_URL = "unit/deptusers";
	private static final String UNITUPDATE_URL = "user/unitlistupdate";
	private static final String DEPTUPDATE_URL = "unit/deptlistupdate";
	private static final String USERUPDATE_URL = "user/userlistupdate";
	private static final String DEPTDETAIL_URL = "unit/deptinfo";
	private static final String UNITDETAIL_URL = "unit/info";
	private final String USERDETAIL_URL = "user/info";
	private final String BINDUSER_URL = "user/list";
	private static final String GETIMAGE_URL = "face/url";
	private static final String GETGRADE_URL = "unit/classgrades";
	private static final String GETCLASS_URL = "unit/classes";
	private static final String ALLMATES_URL = "unit/classmembers";
	private static final String ALLTEACHER_URL = "class/classcourse";
	private static final String ALLGUARDIAN_URL = "unit/guardian";
	private static final String ADD_MEMBER_URL = "staff/create";
	private static final String ADD_ORG = "epajax/apply_for_unit";
	
	/**
	 * The three lower-case group paths are read by GetGroupInfoDetail and groupModify;
	 * getgroupmembers holds the same path as GET_GROUP_MEMBERS.
	 */
	private static final String groupinfo = "group/info";
	private static final String groupmodi = "group/modi";
	private static final String getgroupmembers = "group/members";
	
	/**
	 * Shared request object for every call. Values stored on it by setSessionId, setOapId and
	 * setTodo stay there for later requests made through this instance.
	 */
	private OapHttpRequest mHttpRequest;
		
	private static final String GET_GROUP_LIST = "group/list";
	/**
	 * Member-list path used by GetProjectMembers together with gid, start and size.
	 */
	private static final String GET_GROUP_MEMBERS = "group/members";
	
	/**
	 * Path used by GetUserImageURL; it differs from GETIMAGE_URL, which getImage queries with a
	 * uids parameter.
	 */
	private static final String GET_FACE_URL = "face";
	
	private static final String GET_UNIT_INFO = "unit/info";
	
	// Session checks
	private static final String CHECK_SID = "passport/check";
	/**
	 * Joined to OA_URL2 rather than to the OAP base, so setOapUrl does not move this endpoint.
	 */
	private static final String LOGINCHECK_SID = "login/checksid";
	
	private static final String GET_APP_AUTH_URL = "app/isperm";
	private static final String GET_CUR_USER = "passport/currentuser";
	
	
	/**
	 * The context passed on the first call is the only one used to obtain the request object.
	 * Context arguments on later calls have no effect.
	 */
	public static OapCom getInstance(Context ctx) {
		if (mCom == null) {
			mCom = new OapCom(ctx);
		}
		return mCom;
	}

	private OapCom(Context ctx) {
		// The request object comes from AutoLoginHttpRequest.getInstance_2 and is kept for the
		// lifetime of this instance.
		mHttpRequest = AutoLoginHttpRequest.getInstance_2(ctx);
	}
	
	/**
	 * Reads the static base on every call, so a URL set by setOapUrl applies to requests built
	 * afterwards but not to URLs already built.
	 */
	private String _getHttpUrl() {
		return OAP_URL;
	}
	
	public void setOapUrl(String url) {
		OAP_URL = url;
	}
	
	/**
	 * Posts the credentials to passport/login on the OAP base. Returns 0 on HTTP 200, the HTTP
	 * status on other responses with receive rewritten to the server message, or the nd_json_error
	 * resource id if building the JSON fails.
	 */
	public int userLogin(String username, String password, 
			             long unitid, long uid, StringBuilder receive) {
		int ireturn = R.string.nd_oap_login_error;
		JSONObject json = new JSONObject();
		try {
			json.put("password", password);
			json.put("account",  username);
			
			// The unit id and uid are sent only when unitid is positive. With unitid 0, a uid of
			// 42 is dropped and only account, password and rsa are posted.
			if (unitid > 0) {
				json.put("unitid", unitid);
				json.put("uid", uid);
			}
			
			// The rsa flag is sent as the string "1", not as a number.
			json.put("rsa", "1");
			String HttpUrl = _getHttpUrl();
			
			HttpUrl += LOGIN_URL;
			ireturn = mHttpRequest.doPost(HttpUrl,json,receive);
			// Callers treat 0 as success, so 200 is mapped to 0 here and in every method that
			// follows this pattern.
			if (ireturn != 200){
				_getResponseErrMsg(receive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (JSONException e) {
			ireturn = R.string.nd_json_error;
		}
		return ireturn;
	}
	
	
	/**
	 * Posts the session id under the key uap_sid to passport/check. The return convention is the
	 * same as userLogin.
	 */
	public int checkSession(String sid, StringBuilder receive){
		int ireturn = R.string.nd_oap_login_error;
		JSONObject json = new JSONObject();
		try {
			json.put("uap_sid", sid);
			String HttpUrl = _getHttpUrl();
			HttpUrl += CHECK_SID;
			ireturn = mHttpRequest.doPost(HttpUrl,json,receive);
			
			if (ireturn != 200){
				_getResponseErrMsg(receive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (JSONException e) {
			ireturn = R.string.nd_json_error;
		}
		return ireturn;
	}
	
	/**
	 * Posts sid and oapuid to the OA login check endpoint and logs both the URL and the response
	 * body at debug level.
	 */
	public int checkLoginSession(String sid, String oapid, StringBuilder receive) {
		int ireturn = R.string.nd_oap_login_error;
		JSONObject json = new JSONObject();
		try {
			json.put("sid", sid);
			json.put("oapuid", oapid);
			
			String HttpUrl = OA_URL2 + LOGINCHECK_SID;
			
			ireturn = mHttpRequest.doPost(HttpUrl,json,receive);
			// The logs come after doPost so that receive already holds whatever the request layer
			// wrote.
			Log.d("OaCheckLoginUrl", HttpUrl);
			Log.d("OaCheckLoginUrlreceive", receive.toString());
			if (ireturn != 200) {
				_getResponseErrMsg(receive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (JSONException e) {
			ireturn = R.string.nd_json_error;
		}
		return ireturn;
	}

	/**
	 * Stores the session id on the shared request before issuing GET user/info?uid=<oap_uid>. The
	 * session must be in place before doGet for it to be carried.
	 */
	public int getUserDetail(long oap_uid, String sid, StringBuilder receive) {
		int ireturn = 0;
		try {
			StringBuilder url = new StringBuilder();
			url.append(_getHttpUrl()).append(USERDETAIL_URL);
			url.append("?uid=").append(oap_uid);
			mHttpRequest.setSessionId(sid);
			ireturn = mHttpRequest.doGet(url.toString(), receive);
			if (ireturn != 200){
				_getResponseErrMsg(receive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Updates the in-memory user held by NdOapManagePlatform, with the unit id narrowed to int by
	 * the cast. It then sets the oap id on the request and returns the result of checkLoginSession
	 * for the same sid.
	 */
	public int changeUser(long unitid, long oap_uid, String sid, StringBuilder receive) {
		int ireturn = 0;
		UserInfo user = NdOapManagePlatform.getInstance().getUser();
		user.setOapUid(oap_uid);
		user.setOapUnitId((int) unitid);
		// The oap id is stored on the request before checkLoginSession runs, so that check is sent
		// with the new id.
		mHttpRequest.setOapId(String.valueOf(oap_uid));
		ireturn = checkLoginSession(sid, String.valueOf(oap_uid), receive);
		return ireturn;
	}
	
	/**
	 * Sets no session id itself; the request carries whatever session an earlier call stored on
	 * the shared request object.
	 */
	public int getCurrentUser(StringBuilder receive) {
		StringBuilder HttpUrl = new StringBuilder();
		HttpUrl.append(_getHttpUrl()).append(GET_CUR_USER);
		
		int ireturn = mHttpRequest.doGet(HttpUrl.toString(), receive);
		
		if (ireturn != 200) {
			_getResponseErrMsg(receive, ireturn);
		} else {
			ireturn = 0;
		}
		
		return ireturn;
	}
	
	/**
	 * Sets the session, then requests user/list?unitid=0&rcode=1. GetBindUser requests the same
	 * path with no query and no session change.
	 */
	public int getBindUser(String sid, StringBuilder recive) {
		int ireturn = 0;
		try {
			String s = _getHttpUrl();
			mHttpRequest.setSessionId(sid);
			s += BINDUSER_URL+"?unitid=0&rcode=1";
			ireturn = mHttpRequest.doGet(s, recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Posts the authcode to org/userbind after storing the session id. The overload without sid
	 * relies on a session already stored.
	 */
	public int userBind(String authcode, String sid, StringBuilder receive) {
		int ireturn = 0;
		JSONObject json = new JSONObject();
		try {
			json.put("authcode", authcode);
			StringBuilder HttpUrl = new StringBuilder();
			HttpUrl.append(_getHttpUrl())
				   .append(USERBIND_URL);
			mHttpRequest.setSessionId(sid);
			ireturn = mHttpRequest.doPost(HttpUrl.toString(), json, receive);
			
			if (ireturn != 200) {
				_getResponseErrMsg(receive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Posts unitid and uid to org/userbindcancel under the given session. The return mapping is
	 * the same as the other calls.
	 */
	public int userBindCancel(long unitid, long oap_uid, String sid, StringBuilder receive) {
        int ireturn = 0;
        JSONObject json = new JSONObject();
        try {
            json.put("unitid", unitid);
            json.put("uid", oap_uid);
            StringBuilder HttpUrl = new StringBuilder();
            HttpUrl.append(_getHttpUrl())
                   .append(USERBINDCANCEL_URL);
            mHttpRequest.setSessionId(sid);
            ireturn = mHttpRequest.doPost(HttpUrl.toString(), json, receive);
            
            if (ireturn != 200) {
                _getResponseErrMsg(receive, ireturn);
            } else {
                ireturn = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ireturn;
    }
	
	/**
	 * On 401 appends a fixed message; otherwise replaces the response body
	 * with its "msg" field when the body is JSON that has one.
	 */
	private void _getResponseErrMsg( StringBuilder recive, int ireturn) {
		// The caller still returns 401 as its status. The fixed text is appended after any body
		// already in receive rather than replacing it.
		if (ireturn == 401){
        	recive.append("\u9427\u8bf2\u7d8d\u6769\u56e8\u6e61\u7487\u5cf0\u57cc\u7481\u5267\u7586\u6924\u7538\u6f70\u95b2\u5d86\u67ca\u9427\u8bf2\u7d8d\u951b\ufffd");
        } else if (recive.length() > 0 
					&& recive != null 
					&& !recive.toString().equals("java.lang.NullPointerException")){
			// A body that is not JSON, or JSON without a msg field, is left exactly as received,
			// because the exception is swallowed. A body equal to the text
			// "java.lang.NullPointerException" is not parsed at all.
			try {
				JSONObject json = new JSONObject(recive.toString());
				if (json.has("msg")) {
					// The buffer is cleared first so only the message remains. For example,
					// {"code":3,"msg":"expired"} becomes "expired".
					recive.delete(0, recive.length());
					recive.append(json.getString("msg"));
				}
				
			} catch (Exception e) {
				
			}
		
		}
	}
	
	/**
	 * Posts to the OA staff/create endpoint, with sid, a fixed refferApp of 123 and dataType=json
	 * in the query. The JSON body carries the name and sets both invite flags to 1.
	 */
	public int addMember(ContactInfo c, long oap_id, String sid,
			StringBuilder receive) {
		int ireturn = 0;
		try {
			StringBuilder url = new StringBuilder();
			url.append(OA_URL).append(ADD_MEMBER_URL);
			url.append("?sid=").append(sid).append("&refferApp=").append(
					"123").append("&dataType=json");
			
			JSONObject json = new JSONObject();
			json.put("username", c.name);
			json.put("invite_sms", 1);
			json.put("invite_email", 1);
			if(c.contactMethod.contains("@")){
				json.put("email", c.contactMethod);
			}else{
				json.put("mobilephone", c.contactMethod);
			}
			mHttpRequest.setTodo(true);
			ireturn = mHttpRequest.doPost(url.toString(), json, receive);
			if (ireturn != 200) {
				_getResponseErrMsg(receive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Posts unit_name to the OA epajax/apply_for_unit endpoint, passing sid and dataType=json in
	 * the query.
	 */
	public int addOrg(String orgName, String admin_name, String sid,
			StringBuilder receive) {
		int ireturn = 0;
		try {
			StringBuilder url = new StringBuilder();
			url.append(OA_URL).append(ADD_ORG);
			url.append("?sid=").append(sid).append("&dataType=json");
			
			JSONObject json = new JSONObject();
			json.put("unit_name", orgName);
			// TextUtils.isEmpty treats both null and "" as empty, so admin_name is omitted in
			// either case.
			if(!TextUtils.isEmpty(admin_name)) {
				json.put("admin_name", admin_name);
			}
			ireturn = mHttpRequest.doPost(url.toString(), json, receive);
			if (ireturn != 200) {
				_getResponseErrMsg(receive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Stores the session id, then issues GET app/isperm?code=<code>&appid=<appid>. Returns 0 on
	 * 200, otherwise the status with receive rewritten.
	 */
	public int getAppAuth(String code, int appid, String sid, StringBuilder receive) {
		StringBuilder url = new StringBuilder();
		url.append(_getHttpUrl()).append(GET_APP_AUTH_URL);
		url.append("?code=").append(code).append("&appid=").append(appid);
		mHttpRequest.setSessionId(sid);
		int ireturn = mHttpRequest.doGet(url.toString(), receive);
		if (ireturn != 200){
			_getResponseErrMsg(receive, ireturn);
		} else {
			ireturn = 0;
		}
		return ireturn;
	}
	
	/**
	 * Queries face/url with a uids parameter. The overload getImage(StringBuilder, String) sends
	 * the identical request with its parameters in the other order.
	 */
	public int getImage(String uid,StringBuilder receive) {
		int ireturn = 0;
		try {
			String HttpUrl = _getHttpUrl();
			HttpUrl += GETIMAGE_URL +"?uids=" +uid;
			ireturn = mHttpRequest.doGet(HttpUrl,receive);
			if (ireturn != 200){
				_getResponseErrMsg(receive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Fetches the unit info for the given unit id using the session id.
	 * @param unitid
	 * @param sid
	 * @param receive
	 * @return
	 */
	public int getUnitInfo(long unitid, String sid, StringBuilder receive) {
        StringBuilder url = new StringBuilder();
        url.append(_getHttpUrl()).append(UNITDETAIL_URL);
        url.append("?unitid=").append(unitid);
        mHttpRequest.setSessionId(sid);
        int ireturn = mHttpRequest.doGet(url.toString(), receive);
        if (ireturn != 200) {
            _getResponseErrMsg(receive, ireturn);
        } else{
        	ireturn =0;
        }
        return ireturn;
	}
	
	/**
	 * Builds a URL only and sends nothing; the size is fixed at f100. With unitid 7 the result is
	 * the base followed by "unit/logo?unitid=7&size=f100".
	 */
	public String getUnitImageURL(long unitid) {
        StringBuilder url = new StringBuilder();
        url.append(_getHttpUrl()).append(GET_UNIT_LOGO);
        url.append("?unitid=").append(unitid);
        url.append("&size=f100");
        return url.toString();
	}
	
	/**
	 * Builds the face URL without a request. With uid 9 the result is the base followed by
	 * "face?uid=9&size=f100".
	 */
	public String GetUserImageURL(long uid){
		StringBuilder url = new StringBuilder();
        url.append(_getHttpUrl()).append(GET_FACE_URL);
        url.append("?uid=").append(uid);
        url.append("&size=f100");
        return url.toString();
	}
	

	/**
	 * Requests user/unitlist?issub=1 without setting a session, so it uses the session already on
	 * the shared request.
	 */
	public int GetUnit(StringBuilder recive) {
		String HttpUrl = _getHttpUrl();
		HttpUrl += UNIT_URL+"?issub=1";
		int ireturn = mHttpRequest.doGet(HttpUrl,recive);
	
		if (ireturn != 200){
			_getResponseErrMsg(recive, ireturn);
		} else {
			ireturn = 0;
		}
		return ireturn;
	}
	
	/**
	 * Builds the deptusers query piece by piece: unitid is added only when positive, deptid only
	 * when non-empty, updatetime only when positive, and pos and size always. For example, unitid
	 * 5, deptid "12", start 0, size 20 and updatetime 0 give "?unitid=5&deptid=12&pos=0&size=20".
	 */
	public int GetAllUsers(long unitid, String deptid, 
			int start, int size, long updatetime, StringBuilder recive) {
		int ireturn = 0;
		String url = "";
		try {
			if(unitid > 0){
				url += "?unitid=" + unitid;
			}
			if(deptid !=null && !deptid.equals("")){
				// Picks "&" when unitid already opened the query and "?" otherwise, so deptid can
				// start the query on its own.
				url += (url.length() > 0 ? "&" : "?") + "deptid=" + deptid;
			}
			url += "&pos=" + start;
			url += "&size=" + size;
			
			if (updatetime > 0) {
				url += "&updatetime=" + updatetime;
			}
			String HttpUrl = _getHttpUrl();
			HttpUrl += ALLUSER_URL + url;
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Fetches the departments of a unit, optionally below a given department.
	 * 
	 * @param unitid
	 * @param deptid
	 * @param sid
	 * @param issub
	 * @param updatetime
	 * @param recive
	 * @return
	 */
	public int GetDepts(long unitid,String deptid,String sid,int issub,long updatetime,StringBuilder recive) {
		int ireturn = 0;
		String url = "";
		try {
			// unitid 3, deptid null, issub 1 and updatetime 0 produce "?unitid=3&issub=1". The
			// issub and updatetime pieces are always joined with "&".
			if (unitid > 0) {
				url += "?unitid=" + unitid;
			}

			if (deptid != null && !deptid.equals("")) {
				url += (url.length() > 0 ? "&" : "?") + "deptid=" + deptid;
			}

			url += "&issub=" +issub;

			if (updatetime > 0) {
				url += "&updatetime=" + updatetime;
			}

			String HttpUrl = _getHttpUrl();
			HttpUrl += DEPT_URL + url;
			// The session is stored just before the request so that doGet carries it.
			mHttpRequest.setSessionId(sid);
			ireturn = mHttpRequest.doGet(HttpUrl, recive);
			if (ireturn != 200) {
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Requests group/list with isproject=1 and the given start offset, under the supplied session
	 * id.
	 */
	public int GetProjectLists(int start, String sid, long oap_id, StringBuilder receive) {
		StringBuilder url = new StringBuilder();
		url.append(_getHttpUrl()).append(GET_GROUP_LIST);
		url.append("?isproject=").append(1);
		url.append("&start=").append(start);
		mHttpRequest.setSessionId(sid);
		int ireturn = mHttpRequest.doGet(url.toString(), receive);
		if (ireturn != 200){
			_getResponseErrMsg(receive, ireturn);
		} else {
			ireturn = 0;
		}
		return ireturn;
	}
	
	/**
	 * Requests group/members for a group with start and size. For example, gid 8, start 0 and size
	 * 30 give "?gid=8&start=0&size=30".
	 */
	public int GetProjectMembers(String sid, long groupid, int start, int size, StringBuilder receive) {

		StringBuilder url = new StringBuilder();
		url.append(_getHttpUrl()).append(GET_GROUP_MEMBERS);
		url.append("?gid=" + groupid + "&start=" + start + "&size=" + size);
		mHttpRequest.setSessionId(sid);
		

		int ireturn = mHttpRequest.doGet(url.toString(), receive);
		if (ireturn != 200){
			_getResponseErrMsg(receive, ireturn);
		} else {
			ireturn = 0;
		}
		return ireturn;
	
	}
	
	
	
	
	
	/**
	 * Returns 0 on 200, the HTTP status otherwise, or nd_json_error if filling the JSON object
	 * throws.
	 */
	public int GetUnit(StringBuilder recive ,String uid) {
		JSONObject object = new JSONObject();
		int ireturn;
		try {
			object.put("uid", uid);
			String HttpUrl = _getHttpUrl();
			HttpUrl += UNIT_URL+"?issub=1";
			
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
		
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (JSONException e) {
			ireturn = R.string.nd_json_error;
		}
		return ireturn;
	}
	
	/**
	 * Posts only uap_sid to the same passport/login endpoint as userLogin. Its fallback code is
	 * nd_login_process_error instead of nd_oap_login_error.
	 */
	public int UserLogin(String sid ,StringBuilder recive) {
		int ireturn = R.string.nd_login_process_error;
		JSONObject json = new JSONObject();
		try {
			json.put("uap_sid", sid);
			String HttpUrl = _getHttpUrl();
			HttpUrl += LOGIN_URL;
			ireturn = mHttpRequest.doPost(HttpUrl,json,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
			
		} catch (JSONException e) {
			ireturn = R.string.nd_json_error;
		}
		return ireturn;
	}
	
	/**
	 * Same post as the session-taking userBind, but it leaves the session on the shared request
	 * unchanged.
	 */
	public int userBind(String authcode,StringBuilder receive) {
		int ireturn = 0;
		JSONObject json = new JSONObject();
		try {
			json.put("authcode", authcode);
			StringBuilder HttpUrl = new StringBuilder();
			HttpUrl.append(_getHttpUrl())
				   .append(USERBIND_URL);
			
			ireturn = mHttpRequest.doPost(HttpUrl.toString(), json, receive);
			if (ireturn != 200){
				_getResponseErrMsg(receive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * String-id form of GetDepts. It uses the same "?" or "&" choice, always appends issub, and
	 * sends no updatetime and no session id.
	 */
	public int GetDepts(StringBuilder recive, String unitid, String deptid, int issub) {
		int ireturn = 0;
		String url = "";
		try {
			if(unitid !=null && !unitid.equals("")){
				url += "?unitid=" + unitid;
			}
			if(deptid !=null && !deptid.equals("")){
				url += (url.length() > 0 ? "&" : "?") + "deptid=" + deptid;
			}
			url += "&issub="+issub;
			
			String HttpUrl = _getHttpUrl();
			HttpUrl += DEPT_URL+url;
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	
	/**
	 * The idlist text is placed as the unitid value unchanged, so the caller is responsible for
	 * its format.
	 */
	public int GetUnitDetail(StringBuilder recive, String idlist) {
		int ireturn = 0;
		String url = "";
		String HttpUrl = "";
		try {
			url += "?unitid=" + idlist;
			
			HttpUrl = _getHttpUrl();
			HttpUrl += UNITDETAIL_URL+url;
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Requests the unit list updated since updatetime, in pages of 50 from start. For example,
	 * updatetime 0 and start 50 give "?updatetime=0&start=50&size=50".
	 */
	public int UpdateUnit(StringBuilder recive, long updatetime, int start, int size) {
		int ireturn = 0;
		String url = "";
		try {
			url += "?updatetime=" + updatetime;
			url += "&start=" + start;
			url += "&size=50";
			
			String HttpUrl = _getHttpUrl();
			HttpUrl += UNITUPDATE_URL+url;
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	
	/**
	 * Same paging as UpdateUnit against the department update endpoint, with unitid added last.
	 */
	public int UpdateDept(StringBuilder recive, long updatetime, int start, int size, String unitid) {
		int ireturn = 0;
		String url = "";
		try {
			url += "?updatetime=" + updatetime;
			url += "&start=" + start;
			url += "&size=50";
			url += "&unitid=" + unitid;
				
			String HttpUrl = _getHttpUrl();
			HttpUrl += DEPTUPDATE_URL+url;
			
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	
	/**
	 * Same paging as UpdateUnit against the user update endpoint, with deptid added last.
	 */
	public int UpdateUser(StringBuilder recive, long updatetime, int start, int size, String deptid) {
		int ireturn = 0;
		String url = "";
		try {
			url += "?updatetime=" + updatetime;
			url += "&start=" + start;
			url += "&size=50";
			url += "&deptid=" + deptid;
			
			String HttpUrl = _getHttpUrl();
			HttpUrl += USERUPDATE_URL+url;
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * String-id form of GetAllUsers. It uses pos for the offset, always asks for 50 entries, and
	 * omits updatetime.
	 */
	public int GetAllUsers(StringBuilder recive, String unitid, String deptid, int start, int size) {
		int ireturn = 0;
		String url = "";
		try {
			if(unitid != null && !unitid.equals("")){
				url += "?unitid=" + unitid;
			}
			if(deptid !=null && !deptid.equals("")){
				url += (url.length() > 0 ? "&" : "?") + "deptid=" + deptid;
			}
			url += "&pos=" + start;
			url += "&size=50";
			
			String HttpUrl = _getHttpUrl();
			HttpUrl += ALLUSER_URL+url;
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Requests unit/deptinfo?deptid=<id> under the session already stored on the shared request.
	 */
	public int GetDeptDetail(StringBuilder receive, String id) {
		int ireturn = 0;
		String url = "";
		try {
			
			url += "?deptid=" + id;
			
			String HttpUrl = _getHttpUrl();
			HttpUrl += DEPTDETAIL_URL+url;
			ireturn = mHttpRequest.doGet(HttpUrl,receive);
			if (ireturn != 200){
				_getResponseErrMsg(receive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Requests user/info for the given uid without changing the session, unlike getUserDetail.
	 */
	public int GetUserDetail(StringBuilder receive, String id) {
		int ireturn = 0;
		String url = "";
		try {
			url += "?uid=" + id;
			
			String HttpUrl = _getHttpUrl();
			HttpUrl += USERDETAIL_URL+url;
			ireturn = mHttpRequest.doGet(HttpUrl,receive);
			if (ireturn != 200){
				_getResponseErrMsg(receive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Requests user/list with no query parameters under the current session.
	 */
	public int GetBindUser(StringBuilder recive) {
		int ireturn = 0;
		try {
			String HttpUrl = _getHttpUrl();
			
			HttpUrl += BINDUSER_URL;
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	public int getImage(StringBuilder receive, String uid) {
		int ireturn = 0;
		try {
			String HttpUrl = _getHttpUrl();
			HttpUrl += GETIMAGE_URL +"?uids=" + uid;
			ireturn = mHttpRequest.doGet(HttpUrl,receive);
			if (ireturn != 200){
				_getResponseErrMsg(receive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Requests classes for the unit, asking for up to 100 in one call.
	 */
	public int GetClass(StringBuilder recive, String idlist) {
		int ireturn = 0;
		String url = "";
		try {
			url += "?unitid=" + idlist + "&size=100";
			
			String HttpUrl = _getHttpUrl();
			HttpUrl += GETCLASS_URL+url;
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Requests unit/classgrades with the given text as the unitid value.
	 */
	public int GetGrade(StringBuilder recive, String idlist) {
		int ireturn = 0;
		String url = "";
		try {
			url += "?unitid=" + idlist;
			String HttpUrl = _getHttpUrl();
			HttpUrl += GETGRADE_URL+url;
			
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Requests class members from start, in pages of 50.
	 */
	public int GetAllMates(StringBuilder recive, String classid, int start, int size) {
		int ireturn = 0;
		String url = "";
		try {
			url += "?classid=" + classid;
			url += "&start=" + start;
			url += "&size=50";
			String HttpUrl = _getHttpUrl();
			
			HttpUrl += ALLMATES_URL+url;
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Requests class/classcourse for one class id.
	 */
	public int GetTeachers(StringBuilder recive, String classid) {
		int ireturn = 0;
		String url = "";
		try {
			url += "?classid=" + classid;
			
			String HttpUrl = _getHttpUrl();
			
			HttpUrl += ALLTEACHER_URL+url;
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Requests unit/guardian for one class id.
	 */
	public int GetGuardians(StringBuilder recive, String classid) {
		int ireturn = 0;
		String url = "";
		try {
			url += "?classid=" + classid;
			
			String HttpUrl = _getHttpUrl();
			
			HttpUrl += ALLGUARDIAN_URL+url;
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Requests group/info?gid=<groupid> under the current session.
	 */
	public int GetGroupInfoDetail(StringBuilder recive, long groupid) {
		int ireturn = 0;
		String url = "";
		try {
			url += "?gid=" + groupid;
			
			String HttpUrl = _getHttpUrl();
			
			HttpUrl += groupinfo+url;
			ireturn = mHttpRequest.doGet(HttpUrl,recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Posts gid, gname and introduction to group/modi. The status from doPost is returned as is,
	 * so success comes back as 200 rather than 0 and receive is not rewritten.
	 */
	public int groupModify(Context ctx, OapGroupInfo projectInfo, StringBuilder receive) {

		String HttpUrl = _getHttpUrl();
		String url = HttpUrl + groupmodi;
		JSONObject json = new JSONObject();
		int ireturn = 0;

		try {
			json.put("gid", projectInfo.gid);
			json.put("gname", projectInfo.gname);
			json.put("introduction", projectInfo.introduction);
			ireturn = mHttpRequest.doPost(url, json, receive);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ireturn;
	}
	
	/**
	 * Switches the current user to the given unit.
	 * @param unitid
	 * @param recive
	 */
	public int changeUserForCom(long unitid, StringBuilder recive) {
		int ireturn = 0;
		try {
			String s = _getHttpUrl();
			JSONObject json = new JSONObject();
			json.put("unitid", unitid);
			ireturn = mHttpRequest.doPost(s+CHANGEUSER_URL, json, recive);
			if (ireturn != 200){
				_getResponseErrMsg(recive, ireturn);
			} else {
				ireturn = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ireturn;
	}
}
