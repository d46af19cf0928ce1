/*
 * Builds JSON request bodies for project operations and posts them to BASE_URL plus a path
 * constant through the shared TeamHttpRequest. Before each post it sets the current user's session
 * id, so the SID header follows the latest login. addProject and addProjectMember turn HTTP 200
 * into 0, and on any other status they rewrite receive with _getResponseErrMsg. deleteProject,
 * quitProject and removeMember return doPost's status unchanged and leave receive as received.
 */
package com.nd.rj.common.oap.communication;

import android.content.Context;

import com.nd.rj.common.oap.NdOapManagePlatform;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectCom {
	private TeamHttpRequest mHttpRequest;
	private static ProjectCom mCom;
	private static String BASE_URL = "http://team.example/";
	
	private static final String URL_ADD_PROJECT = "interface/project/create";
	private static final String URL_ADD_PROJECT_MEMBER = "interface/project/addmember/";
	private static final String quitproject = "interface/project/quit/";
	public static final String removemember = "project/removemember/"; 
	private static final String deleteproject = "interface/project/remove/";
	
	public static ProjectCom getInstance(Context ctx){
		if(mCom == null){
			mCom = new ProjectCom(ctx);
		}
		return mCom;
	}
	private ProjectCom(Context ctx) {
		mHttpRequest = TeamHttpRequest.getInstance(ctx);
	}
	
	/**
	 * Returns 0 for HTTP 200; any other status is returned as is, for example 500 stays 500, with
	 * receive reduced to the error text.
	 */
	public int addProject(long unitid ,long uid, String proName,String descript, StringBuilder receive){
		int ireturn = 0;
		
		try {
			StringBuilder url = new StringBuilder();
			url.append(BASE_URL).append(URL_ADD_PROJECT);
			JSONObject json = new JSONObject();
			json.put("unitid", unitid);
			json.put("uid", uid);
			
			json.put("name", proName);
			json.put("descript", descript);	
			// The session id is read again on each call rather than cached, so a session renewed
			// since the last call is used.
			mHttpRequest.setSessionId(NdOapManagePlatform.getInstance().getUser().getSessionId());
			ireturn = mHttpRequest.doPost(url.toString(), json, receive);
			if( ireturn != 200){
				_getResponseErrMsg(receive,ireturn);
			}else{
				ireturn = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * Each entry of userid becomes one element of the users array, in order, and an empty array
	 * sends an empty list. Status mapping is the same as in addProject.
	 */
	public int addProjectMember(long unitid,long uid ,long projectid ,long[] userid, StringBuilder receive){
		int ireturn = 0;
		
		try {
			StringBuilder url = new StringBuilder();
			url.append(BASE_URL).append(URL_ADD_PROJECT_MEMBER);
			JSONObject json = new JSONObject();
			json.put("unitid", unitid);
			json.put("uid", uid);
			
			json.put("projectid", projectid);
			JSONArray ja = new JSONArray();
			for(int i=0; i < userid.length; i++){
				ja.put(userid[i]);
			}
			json.put("users",ja);	
			mHttpRequest.setSessionId(NdOapManagePlatform.getInstance().getUser().getSessionId());
			ireturn = mHttpRequest.doPost(url.toString(), json, receive);
			if( ireturn != 200){
				_getResponseErrMsg(receive,ireturn);
			}else{
				ireturn = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * A 401 appends a fixed message after whatever the server sent. Otherwise, a non-empty reply
	 * that parses as JSON with a msg key is replaced by that value, for example
	 * {"msg":"x","code":1} becomes x. Replies that don't parse, or have no msg key, stay unchanged
	 * because the exception is swallowed.
	 */
	private void _getResponseErrMsg(StringBuilder recive,int ireturn){
		if(ireturn == 401){
			recive.append("登录过期请到设置页面重新登录！");
		}else if(recive.length() >0 && recive != null && !recive.toString().equals("java.lang.NullPointerException")){
			try {
				JSONObject json = new JSONObject(recive.toString());
				if( json.has("msg")){
					recive.delete(0, recive.length());
					recive.append(json.getString("msg"));
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 解散项目
	 * @param projectid
	 * @param unitid
	 * @param uid
	 * @return
	 */
	public int deleteProject(long projectid,long unitid,long uid,StringBuilder receive){
		// Returns the raw doPost status, so success is 200 here, not 0.
		int ireturn = 0;
		
		mHttpRequest.setSessionId(NdOapManagePlatform.getInstance().getUser().getSessionId());
		StringBuilder url = new StringBuilder();
		url.append(BASE_URL).append(deleteproject);
		JSONObject json = new JSONObject();
		try {
			json.put("projectid", projectid);
			json.put("unitid", unitid);
			json.put("uid", uid);
			ireturn = mHttpRequest.doPost(url.toString(), json, receive);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	/**
	 * 退出项目
	 * @param projectid
	 * @param unitid
	 * @param uid
	 */
	public int quitProject(long projectid,long unitid,long uid,StringBuilder receive){
		// Like deleteProject, success is reported as the raw status from doPost, and receive is
		// not reduced to a msg.
		int ireturn = 0;
		
		mHttpRequest.setSessionId(NdOapManagePlatform.getInstance().getUser().getSessionId());
		StringBuilder url = new StringBuilder();
		url.append(BASE_URL).append(quitproject);
		JSONObject json = new JSONObject();
		try {
			json.put("projectid", projectid);
			json.put("unitid", unitid);
			json.put("uid", uid);
			ireturn = mHttpRequest.doPost(url.toString(), json, receive);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ireturn;
		
	}
	
	/**
	 * 删除成员
	 * @param ctx
	 * @param projectid
	 * @param unitid
	 * @param uid
	 * @param userlist
	 */
	public int removeMember(Context ctx,long projectid,long unitid,long uid, ArrayList<Long> userlist,StringBuilder receive){
		// Posts userlist as a users array in list order. The raw doPost status is returned.
		int ireturn = 0;
		
		mHttpRequest.setSessionId(NdOapManagePlatform.getInstance().getUser().getSessionId());
		StringBuilder url = new StringBuilder();
		url.append(BASE_URL).append(removemember);
		JSONObject json = new JSONObject();
		try {
			json.put("projectid", projectid);
			json.put("unitid", unitid);
			json.put("uid", uid);
			JSONArray array = new JSONArray();
			for(int i=0,size = userlist.size(); i< size; i++){
				array.put(userlist.get(i));
			}
			json.put("users", array);
			ireturn = mHttpRequest.doPost(url.toString(), json, receive);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ireturn;
	}
}
