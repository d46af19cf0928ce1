/*
 * Forwards project create and add-member requests to the ProjectCom singleton, and reads a user's
 * groups from the local tb_group_info table through CfgDBHelper. For the network calls, a zero
 * status means success, and any other value is passed back with the server text copied into
 * errMsg. On success, AddProject fills the caller's ProjectInfo from the JSON reply.
 */
package com.nd.rj.common.oap.business;

import android.content.Context;
import android.database.Cursor;

import com.nd.rj.common.oap.communication.ProjectCom;
import com.nd.rj.common.oap.dbreposit.CfgDBHelper;
import com.nd.rj.common.oap.entity.OapGroupInfo;
import com.nd.rj.common.oap.entity.ProjectInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectPro {
	/**
	 * Created on the first getInstance call and kept for the process, so later calls ignore their
	 * Context argument and reuse the first one.
	 */
	private static ProjectPro mAtom;
	private Context mContext;
	
	public static ProjectPro getInstance(Context ctx){
		if(mAtom == null){
			mAtom = new ProjectPro(ctx);
		}
		return mAtom;
	}
	private ProjectPro(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * Returns 0 on success or ProjectCom's non-zero status on failure, and pi is filled only when
	 * the status is 0. If the reply lacks oapid or momoid, the JSONException is only printed and 0
	 * is still returned.
	 */
	public int AddProject(String proName,String descript, int unitid,long uid, ProjectInfo pi, StringBuilder errMsg){
		int ireturn = 0;
		try {
			StringBuilder receive = new StringBuilder();
			// Cleared first, so errMsg holds only this call's message.
			errMsg.delete(0, errMsg.length());
			ireturn = ProjectCom.getInstance(mContext).addProject(unitid, uid,proName,descript,receive);
			if(ireturn == 0){
				JSONObject json = new JSONObject(receive.toString());
				pi.oapid = json.getLong("oapid");
				pi.momoid = json.getLong("momoid");
				pi.descript = descript;
				pi.name = proName;
			}else{
				// By this point ProjectCom has already reduced receive to the server's msg text,
				// or to its own fixed message for a 401.
				errMsg.append(receive);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ireturn;
	}
	
	public int AddProjectMember(long unitid,long uid,long projectid,long[] userid,StringBuilder errMsg){
		int ireturn = 0;
		
		errMsg.delete(0, errMsg.length());
		StringBuilder receive = new StringBuilder();
		ireturn = ProjectCom.getInstance(mContext).addProjectMember(unitid, uid, projectid, userid,receive);
		if(ireturn != 0){
			errMsg.append(receive);
		}
		return ireturn;
	}
	
	/**
	 * Always returns 0 and appends to pList without clearing it. Every loaded row has its oapid
	 * overwritten with the oapid argument rather than keeping the stored value.
	 */
	public int GetProjectsByUnitid(long unitid,ArrayList<OapGroupInfo> pList,long uid,long oapid){
		int ireturn = 0;
		
		StringBuilder sqlcmd = new StringBuilder();
		Cursor cur = null;
		sqlcmd.append("select * from tb_group_info ");
		sqlcmd.append(" where unitid = ").append(unitid);
		sqlcmd.append(" and userid = ").append(uid);
		cur = CfgDBHelper.getInstance().querySql(sqlcmd.toString());
		try {
			if(cur != null && cur.getCount() > 0){
				for( cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()){
					OapGroupInfo p = new OapGroupInfo();
					p.LoadFormCursor(cur);
					p.oapid = oapid;
					pList.add(p);
				}
			}
		} finally {
			// Runs even when loading a row throws, so the cursor is not left open.
			CfgDBHelper.closeCursor(cur);
		}
		return ireturn;
	}
}
