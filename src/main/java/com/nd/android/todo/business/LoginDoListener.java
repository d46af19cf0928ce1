/*
 * Completes login by checking the session with the OAP service, storing the returned OAP user and
 * unit ids on the user info, and running the app's post-login setup. The type field selects extra
 * work: type 1 keeps a pending task in GlobalVar.addTaskBean across that setup, and type 2 loads
 * the user's bound accounts and starts an add-project flow that reports to the given listener.
 */
package com.nd.android.todo.business;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.platform.TodoPlatForm;
import com.nd.rj.common.login.NdMiscCallbackListener;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapMisCallbackListener;
import com.nd.rj.common.oap.communication.OapCom;
import com.nd.rj.common.oap.entity.BindUser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDoListener implements NdMiscCallbackListener.IProcessListener {

	private int type = 0;

	private Activity mActivity = null;
	private NdOapMisCallbackListener.IAddProjectFinishedListener addprolistener;

	public LoginDoListener(Activity activity, int type, NdOapMisCallbackListener.IAddProjectFinishedListener listener) {
		this.mActivity = activity;
		this.type = type;
		this.addprolistener = listener;
	}

	@Override
	public void onBeforeFinishLoginProcess(UserInfo userinfo) {

	}

	@Override
	public void onFinishLoginProcess(UserInfo userinfo) {
		if (userinfo != null) {
			StringBuilder sb = new StringBuilder();
			OapCom oap = OapCom.getInstance(mActivity);

			// A zero return is treated as success, and sb is then parsed as JSON with "uid" and
			// "unitid" string fields.
			int ireturn = oap.checkSession(userinfo.getSessionId(), sb);
			if (ireturn == 0) {
				FlurryAgent.onEvent("登录OAP");
				try {
					JSONObject json_oap = new JSONObject(sb.toString());
					userinfo.setOapUid(Long.parseLong(json_oap.getString("uid")));
					userinfo.setOapUnitId(Integer.parseInt(json_oap.getString("unitid")));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			Task tmp = new Task();
			// The pending task is held in tmp and put back after setup. If none was pending, an
			// empty Task is put back.
			if(type == 1 && GlobalVar.addTaskBean != null) {
				tmp = GlobalVar.addTaskBean;
			}
			TodoPlatForm.getInstance().setAfterLoginStart(userinfo, mActivity, true);
			if(type == 1) {
				GlobalVar.addTaskBean = tmp;
			}
			if (type == 2) {
				ArrayList<BindUser> listbu = new ArrayList<BindUser>();
				NdOapManagePlatform.getInstance().getBindUserByUserid(listbu, GlobalVar.userinfo.user_id);
				NdOapManagePlatform.getInstance().startAddProject(mActivity, 85, listbu,
						PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo), 0L, addprolistener);

			}
		}

	}

}
