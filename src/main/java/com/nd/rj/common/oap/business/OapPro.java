/*
 * Fetches projects from the server and keeps the local copy in step. SyncAllProject deletes a
 * user's stored identities and projects and downloads the identities again. It then switches to
 * each identity in turn and pages in that identity's projects with DownProjectInfo. Finally it
 * switches back to the identity held at the start. GetProjectInfo reads the stored data back
 * grouped by identity, and GetGroupMembers pages a project's members from the server.
 */
package com.nd.rj.common.oap.business;

import android.content.Context;

import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.NdOapManagePro;
import com.nd.rj.common.oap.R;
import com.nd.rj.common.oap.atomoperation.OperOap;
import com.nd.rj.common.oap.atomoperation.OperProject;
import com.nd.rj.common.oap.communication.OapCom;
import com.nd.rj.common.oap.entity.BindUser;
import com.nd.rj.common.oap.entity.OapGroupInfo;
import com.nd.rj.common.oap.entity.project.MemberInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业项目(组)的下载、同步与本地读取
 */
public class OapPro {
	private static OapPro mPro;
	private Context mContext;

	public static OapPro getInstance(Context ctx) {
		if (mPro == null) {
			mPro = new OapPro(ctx.getApplicationContext());
		}
		return mPro;
	}

	private OapPro(Context ctx) {
		mContext = ctx;
	}

	/**
	 * 重新下载用户所有组织身份及其作业项目，完成后切回用户原来的身份
	 */
	public int SyncAllProject(UserInfo user, StringBuilder receive) {
		// Saves the current identity here, because ChangeUser inside the loop overwrites user's
		// OapUid and OapUnitId.
		int unitid = user.getOapUnitId();
		long oapUid = user.getOapUid();
		ArrayList<BindUser> list = new ArrayList<BindUser>();
		// Each step runs only while ireturn is still 0, so the chain stops at the first failure.
		int ireturn = OperOap.getInstance().deletAllBindUser(user.getUapUid());
		if (ireturn == 0) {
			ireturn = NdOapManagePro.getIntance(mContext).DownBindUserList(user.getSessionId(), list);
		}
		if (ireturn == 0) {
			ireturn = OperProject.getInstance().ClearProject(user.getUapUid());
		}
		// The loop ends at the first failing identity, leaving the identities after it without
		// downloaded projects.
		for (int i = 0; ireturn == 0 && i < list.size(); i++) {
			BindUser c = list.get(i);
			ireturn = NdOapManagePro.getIntance(mContext).ChangeUser(c.unitid, c.oap_id, user, receive);
			if (ireturn == 0) {
				ireturn = DownProjectInfo(user.getSessionId(), c, receive);
				// An identity with no projects does not count as a failure.
				if (ireturn == R.string.oap_no_data) {
					ireturn = 0;
				}
			}
		}
		// Restores the original identity only if it was positive, and even after a failure. The
		// restore's result goes into a throwaway builder, so the value returned reflects the sync
		// alone.
		if (oapUid > 0) {
			NdOapManagePro.getIntance(mContext).ChangeUser(unitid, oapUid, user, new StringBuilder());
		}
		return ireturn;
	}

	/**
	 * 下载某个组织身份下的作业项目并保存，没有项目时返回 R.string.oap_no_data
	 */
	public int DownProjectInfo(String sid, BindUser c, StringBuilder errMsg) {
		// count serves as both the paging offset and the number of rows stored. For example, pages
		// of 20, then 5, then 0 rows are requested at offsets 0, 20 and 25, leaving count at 25
		// and a return of 0.
		int count = 0;
		try {
			while (true) {
				StringBuilder receive = new StringBuilder();
				int ireturn = OapCom.getInstance(mContext).GetProjectLists(count, sid, c.oap_id, receive);
				if (ireturn != 0) {
					errMsg.append(receive);
					return ireturn;
				}
				JSONArray array = new JSONObject(receive.toString()).getJSONArray("groups");
				// Paging ends only on an empty page.
				if (array.length() == 0) {
					break;
				}
				for (int i = 0; i < array.length(); i++) {
					OapGroupInfo group = new OapGroupInfo();
					group.LoadFormJson(array.getJSONObject(i));
					// Copies the identity's fields onto each row, so rows are tied to this UAP
					// user and this identity.
					group.unitid = c.unitid;
					group.unitname = c.unitname;
					group.userid = c.uid;
					group.oapid = c.oap_id;
					OperProject.getInstance().InsertGroup(group);
				}
				count += array.length();
			}
		} catch (JSONException e) {
			return R.string.nd_json_error;
		}
		return count > 0 ? 0 : R.string.oap_no_data;
	}

	/**
	 * 从本地读取用户的组织身份列表，以及每个身份下的作业项目
	 */
	public int GetProjectInfo(long uapUid, ArrayList<BindUser> characterList,
			ArrayList<ArrayList<OapGroupInfo>> projectList) {
		// Both outputs are cleared first, and projectList[i] holds the projects of
		// characterList[i].
		characterList.clear();
		projectList.clear();
		OperOap.getInstance().selectBindUserByUserid(String.valueOf(uapUid), characterList);
		for (BindUser c : characterList) {
			ArrayList<OapGroupInfo> list = new ArrayList<OapGroupInfo>();
			ProjectPro.getInstance(mContext).GetProjectsByUnitid(c.unitid, list, uapUid, c.oap_id);
			projectList.add(list);
		}
		return 0;
	}

	/**
	 * 下载作业项目的成员列表
	 */
	public int GetGroupMembers(String sid, long oapProjId, long unitId, long gid, ArrayList<MemberInfo> list,
			StringBuilder errMsg) {
		try {
			while (true) {
				StringBuilder receive = new StringBuilder();
				// The offset is list.size(), so list should be empty on entry or stored entries
				// shift the offset. The page size is 50. For example, 120 members are requested at
				// 0, 50 and 100, and the third page of 20 ends the loop. Exactly 100 members need
				// a third, empty request.
				int ireturn = OapCom.getInstance(mContext).GetProjectMembers(sid, gid, list.size(), 50, receive);
				if (ireturn != 0) {
					errMsg.append(receive);
					return ireturn;
				}
				JSONArray array = new JSONObject(receive.toString()).getJSONArray("members");
				for (int i = 0; i < array.length(); i++) {
					MemberInfo member = new MemberInfo();
					member.LoadFormJson(array.getJSONObject(i));
					list.add(member);
				}
				if (array.length() < 50) {
					break;
				}
			}
		} catch (JSONException e) {
			return R.string.nd_json_error;
		}
		return 0;
	}
}
