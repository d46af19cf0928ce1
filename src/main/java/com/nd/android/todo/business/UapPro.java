/*
 * Fetches the current user's friend list and groups as JSON from the cloud platform and stores
 * them locally. GetUser pages through users 100 at a time by recursing from the returned pos, and
 * getGroups reads all groups in one call. uapSyn inserts whatever was fetched, while uapUpdateSyn
 * first deletes the local users or groups, but only when the matching fetch returned 0.
 */
package com.nd.android.todo.business;

import com.nd.android.todo.atomoperation.OperUap;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.communication.uapCom;
import com.nd.android.todo.entity.UapGroup;
import com.nd.android.todo.entity.UapUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 访问云平台业务逻辑
 */
public class UapPro {
	/**
	 * Sent as the page size on each friend-list request.
	 */
	private static int pageSize = 100;// 每次取数据的最大长度

	/**
	 * @description: 取用户数据
	 * @param 参数1(userList): 传出用户数据
	 * @param 参数2(start): 取开始记录
	 * @return:执行结果
	 */
	public static int GetUser(ArrayList<UapUser> userList, int start) {
		int ireturn = 0;
		JSONObject receive = new JSONObject();
		try {
			if (ireturn == 0) {
				// user_id must parse as an int; otherwise the NumberFormatException is caught
				// below and the method returns -1.
				receive = uapCom.getFriendList(Integer
						.parseInt(GlobalVar.userinfo.user_id), start, UapPro.pageSize, 2, 0,
						"");
				// The local pos is the server's next start offset.
				int total = Integer.parseInt((String) receive.get("total"));
				int pos = Integer.parseInt((String) receive.get("pos"));
				JSONArray array = (JSONArray) receive.get("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					UapUser user = new UapUser();
					user.LoadFormJson(obj);

					// 用户属于多个组时，每个组各存一条
					if (obj.has("group")) {
						JSONArray arr = obj.getJSONArray("group");
						for (int j = 0; j < arr.length(); j++) {
							// The first group's gid goes on the user itself and each extra group
							// gets its own copy, added before the original: a user in groups A, B
							// and C adds copies for B and C, then the user with A.
							if (j == 0) {
								user.gid = arr.getJSONObject(j).getString("gid");
							} else {
								UapUser user_tmp = new UapUser();
								user_tmp.LoadFormJson(obj);
								user_tmp.gid = arr.getJSONObject(j).getString("gid");
								userList.add(user_tmp);
							}
						}
					}

					userList.add(user);
				}
				// Recurses from the returned pos until it reaches total. Exceptions are printed
				// and the method returns -1.
				if (total > pos) {
					ireturn = GetUser(userList, pos);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Users added before the failure stay in userList, and -1 propagates up through every
			// recursive level.
			ireturn = -1;
		}
		return ireturn;
	}

	/**
	 * @description: 取用户组数据
	 * @param 参数1(groupList): 传出用户组数据
	 * @return:执行结果
	 */
	public static int getGroups(ArrayList<UapGroup> groupList) {
		int ireturn = 0;
		JSONObject receive = new JSONObject();
		if (ireturn == 0) {
			try {
				receive = uapCom.getGroups(Integer
						.parseInt(GlobalVar.userinfo.user_id), 1);
				// data must be a JSONArray; anything else throws and the method returns -1 with
				// any groups already added kept.
				JSONArray array = (JSONArray) receive.get("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					UapGroup group = new UapGroup();
					group.LoadFormJson(obj);
					groupList.add(group);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ireturn = -1;
			}
		}
		return ireturn;
	}

	/**
	 * @description: 插入更新用户用户组数据
	 */
	public static void uapSyn() {
		// 同步用户
		ArrayList<UapUser> userList = new ArrayList<UapUser>();
		// The result is ignored, so a partly filled list from failed paging is still inserted.
		GetUser(userList, 0);
		for (UapUser user : userList) {
			OperUap.InsertUser(user);
		}
		// 同步组
		ArrayList<UapGroup> groups = new ArrayList<UapGroup>();
		getGroups(groups);

		for (UapGroup group : groups) {
			OperUap.InsertGroup(group);
		}

	}
	public static void uapUpdateSyn() {
		// 同步用户
		ArrayList<UapUser> userList = new ArrayList<UapUser>();
		// Local users are replaced only after a full successful fetch; on failure the old rows
		// stay untouched.
		if (GetUser(userList, 0) == 0) {
			OperUap.deleteUser();
			for (UapUser user : userList) {
				OperUap.InsertUser(user);
			}
		}
		// 同步组
		ArrayList<UapGroup> groups = new ArrayList<UapGroup>();
		// Groups follow the same rule: deleted and reinserted only when the fetch returned 0.
		if (getGroups(groups) == 0) {
			OperUap.deleteGroup();
			for (UapGroup group : groups) {
				OperUap.InsertGroup(group);
			}
		}
	}
}
