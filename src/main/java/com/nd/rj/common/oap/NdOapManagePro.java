/*
 * Performs organisation-level work against the server through OapCom and records some results
 * locally. ChangeUser switches the session to another identity, and GetAuth asks whether the
 * current identity may create staff. DownBindUserList fetches bound identities and writes each one
 * into the per-user database through OperOap. AddMember invites contacts one at a time. Methods
 * return 0 on success or a nonzero code, usually a string resource id, and copy the server's reply
 * text into errMsg where one is given.
 */
package com.nd.rj.common.oap;

import android.content.Context;

import com.nd.rj.common.login.communication.OapHttpRequest;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.atomoperation.OperOap;
import com.nd.rj.common.oap.atomoperation.OperProject;
import com.nd.rj.common.oap.communication.OapCom;
import com.nd.rj.common.oap.dbreposit.CfgDBHelper;
import com.nd.rj.common.oap.entity.BindUser;
import com.nd.rj.common.oap.entity.ContactInfo;
import com.nd.rj.common.oap.entity.OapGroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织相关的业务：切换当前组织、权限、组织列表、添加组织成员
 */
public class NdOapManagePro {
	private static NdOapManagePro mPro;
	private Context mContext;

	/**
	 * Creates the singleton on first use with the application context, so no Activity is retained;
	 * there is no locking.
	 */
	public static NdOapManagePro getIntance(Context ctx) {
		if (mPro == null) {
			mPro = new NdOapManagePro(ctx.getApplicationContext());
		}
		return mPro;
	}

	private NdOapManagePro(Context ctx) {
		mContext = ctx;
	}

	/**
	 * 切换到指定组织的身份，成功后 user 的 OapUid/OapUnitId 改为该身份
	 */
	public int ChangeUser(int unitid, long oapUid, UserInfo user, StringBuilder errMsg) {
		StringBuilder receive = new StringBuilder();
		// The session id is set on the shared OapHttpRequest before changeUserForCom runs, so that
		// request carries this user's session.
		OapHttpRequest.getInstance_2(mContext).setSessionId(user.getSessionId());
		int ireturn = OapCom.getInstance(mContext).changeUserForCom(unitid, receive);
		if (ireturn == 0) {
			// Runs only after the server accepted the switch; its result is not checked, and user
			// is updated either way.
			OapCom.getInstance(mContext).changeUser(unitid, oapUid, user.getSessionId(), receive);
			user.setOapUid(oapUid);
			user.setOapUnitId(unitid);
		} else {
			// On failure, receive holds the server's reply, which is copied for display; user
			// keeps its old OapUid and OapUnitId.
			errMsg.append(receive);
		}
		return ireturn;
	}

	/**
	 * 当前身份是否可以在组织中添加成员，0为可以
	 */
	public int GetAuth(String sid, StringBuilder errMsg) {
		StringBuilder receive = new StringBuilder();
		int ireturn = OapCom.getInstance(mContext).getAppAuth("staff/create",
				NdOapManagePlatform.getInstance().mAppid, sid, receive);
		if (ireturn != 0) {
			errMsg.append(receive);
			return ireturn;
		}
		try {
			// An isperm of 1 maps to 0. Any other value maps to oap_no_auth, and so does a missing
			// key, because optInt yields 0.
			return new JSONObject(receive.toString()).optInt("isperm") == 1 ? 0 : R.string.oap_no_auth;
		} catch (JSONException e) {
			return R.string.nd_json_error;
		}
	}

	/**
	 * 下载当前用户绑定的组织身份列表，并保存到本地
	 */
	public int DownBindUserList(String sid, ArrayList<BindUser> list) {
		StringBuilder receive = new StringBuilder();
		int ireturn = OapCom.getInstance(mContext).getBindUser(sid, receive);
		if (ireturn != 0) {
			return ireturn;
		}
		// Opens oap_<username>.db for the platform's current user before any insert, because
		// OperOap writes through this shared connection.
		CfgDBHelper.getInstance().open(mContext, NdOapManagePlatform.getInstance().getUser().getUserName());
		try {
			JSONObject json = new JSONObject(receive.toString());
			JSONArray array = json.getJSONArray("bind_users");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				BindUser user = new BindUser();
				user.oap_id = obj.getLong("uid");
				user.unitid = obj.getInt("unitid");
				// uap_uid is read from the top-level object, not from the array entry, so every
				// BindUser in one response gets the same uid.
				user.uid = json.getLong("uap_uid");
				user.unitname = obj.getString("unitname");
				user.username = obj.getString("username");
				list.add(user);
				// tb_bind_user is keyed by (uid, oap_id), so a repeated download overwrites
				// existing rows; the insert result is ignored.
				OperOap.getInstance().InsertBindUser(user);
			}
		} catch (JSONException e) {
			// A parse error partway through leaves the entries read so far in both list and the
			// database.
			ireturn = R.string.nd_json_error;
		}
		return ireturn;
	}

	/**
	 * 向组织添加成员(邀请加入)，新成员的OAP id 依次写入 outIds；bContinue 为 true 时某个失败后继续添加其余的
	 */
	public int AddMember(ArrayList<ContactInfo> list, String sid, long oapId, long[] outIds, boolean bContinue,
			StringBuilder errMsg) {
		// Holds the most recent failing code. With bContinue true, a later failure overwrites an
		// earlier one.
		int iresult = 0;
		for (int i = 0; i < list.size(); i++) {
			StringBuilder receive = new StringBuilder();
			int ireturn = OapCom.getInstance(mContext).addMember(list.get(i), oapId, sid, receive);
			if (ireturn == 0) {
				try {
					// outIds runs parallel to list and needs at least list.size() slots. Failed
					// entries keep whatever value was already in the array. For example, with 3
					// contacts, where the second fails and bContinue is false, only outIds[0] is
					// written.
					outIds[i] = new JSONObject(receive.toString()).getLong("uid");
				} catch (JSONException e) {
					ireturn = R.string.nd_json_error;
				}
			} else {
				errMsg.append(receive);
			}
			if (ireturn != 0) {
				iresult = ireturn;
				if (!bContinue) {
					break;
				}
			}
		}
		return iresult;
	}

	/**
	 * 从本地读取作业项目信息
	 */
	public int GetProjectInfo(OapGroupInfo project, long userid, long gid) {
		return OperProject.getInstance().GetProjectInfo(project, userid, gid);
	}
}
