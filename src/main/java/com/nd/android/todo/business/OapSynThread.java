/*
 * Replaces the stored bound-user table with the server's list on a background thread, after
 * setting the session and id on the shared request object. A nonzero fetch result leaves the table
 * untouched.
 */
package com.nd.android.todo.business;

import com.nd.android.todo.atomoperation.OperOap;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.BindUser;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.rj.common.login.communication.OapHttpRequest;

import java.util.ArrayList;

public class OapSynThread extends Thread {

	public void run() {
		ArrayList<BindUser> users = new ArrayList<BindUser>();
		ArrayList<BindUser> tmp_users = new ArrayList<BindUser>();

		OapHttpRequest.getInstance_2(GlobalVar.ctx).setSessionId(GlobalVar.userinfo.sid);
		OapHttpRequest.getInstance_2(GlobalVar.ctx).setOapId(GlobalVar.userinfo.oap_id);
		if (OapPro.getBindUserList(users) != 0) {
			return;
		}

		//先删除bind_user表
		OperOap.deletAllBindUser();

		for (BindUser bu : users) {
			boolean isadd = true;

			// Keeps the first entry seen for each oap_id; later duplicates are dropped.
			for (BindUser bu1 : tmp_users) {
				if (bu1.oap_id.equals(bu.oap_id)) {
					isadd = false;
				}
			}

			if (isadd) {
				tmp_users.add(bu);
			}
		}

		for (BindUser bu : tmp_users) {
			// Entries with an empty unitid or username are not stored; the current user's entry
			// also updates the global nickname and unit name.
			if (!bu.unitid.equals("") && !bu.username.equals("")) {
				OperOap.InsertBindUser(bu);
				if (bu.oap_id.equals(GlobalVar.userinfo.oap_id)) {
					GlobalVar.userinfo.user_nick_name = bu.username;
					GlobalVar.userinfo.unit_name = bu.unitname;
					DataController.getInstance().getUserInfo().setUserNickName(bu.username);//更新uap环境下的nickame
				}
			}
		}
	}
}
