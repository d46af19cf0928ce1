/*
 * A form that creates a project under a chosen organisation. The spinner is filled from the
 * bound-user list, so spinner position i is list index i. That list comes from the
 * "character_list" argument, or, when that argument is absent, from a lookup by the user's UAP uid
 * after the config database is opened for the user name. On submit, AddProject runs in an
 * OapProgressTask. A return of 0 also stores the new project locally as a group row. Success then
 * notifies NdOapMisCallbackListener, and, only when the fragment shows its own title bar, closes
 * the activity.
 */
package com.nd.rj.common.oap.view.project;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapMisCallbackListener;
import com.nd.rj.common.oap.R;
import com.nd.rj.common.oap.atomoperation.OperOap;
import com.nd.rj.common.oap.atomoperation.OperProject;
import com.nd.rj.common.oap.business.ProjectPro;
import com.nd.rj.common.oap.dbreposit.CfgDBHelper;
import com.nd.rj.common.oap.entity.BindUser;
import com.nd.rj.common.oap.entity.OapGroupInfo;
import com.nd.rj.common.oap.entity.ProjectInfo;
import com.nd.rj.common.oap.util.OapProgressTask;
import com.nd.rj.common.oap.view.BaseOAPFragment;

import java.util.ArrayList;

/**
 * 创建作业项目：选择所属组织，填写名称和描述
 */
public class AddProjectFragment extends BaseOAPFragment implements View.OnClickListener {
	private View mView;
	/**
	 * From "show_title"; it also decides whether a successful submit finishes the activity.
	 */
	private boolean mShowTitle;
	private UserInfo mUser;
	private ArrayList<BindUser> mCharacterList;
	private Spinner spinnerOrg;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.nd_oap_project_add, null);
		Bundle args = getArguments();
		mUser = NdOapManagePlatform.getInstance().getUser();
		CfgDBHelper.getInstance().open(getActivity(), mUser.getUserName());
		mShowTitle = args.getBoolean("show_title", false);
		if (mShowTitle) {
			((ViewStub) mView.findViewById(R.id.activity_title)).inflate();
			((TextView) mView.findViewById(R.id.tvTitle)).setText(R.string.oap_project_add);
			mView.findViewById(R.id.tvBack).setOnClickListener(this);
		}
		mCharacterList = (ArrayList<BindUser>) args.getSerializable("character_list");
		if (mCharacterList == null) {
			mCharacterList = new ArrayList<BindUser>();
			OperOap.getInstance().selectBindUserByUserid(String.valueOf(mUser.getUapUid()), mCharacterList);
		}
		// When unitid is 0 or matches no bound user, the spinner keeps its first item; if several
		// match, the last one wins because the loop does not stop early.
		long unitid = args.getLong("unitid", 0);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.nd_oap_spinner_cur_item_org);
		adapter.setDropDownViewResource(R.layout.nd_oap_spinner_item_org);
		spinnerOrg = (Spinner) mView.findViewById(R.id.spinnerOrg);
		for (BindUser c : mCharacterList) {
			adapter.add(c.unitname);
		}
		spinnerOrg.setAdapter(adapter);
		for (int i = 0; i < mCharacterList.size(); i++) {
			if (mCharacterList.get(i).unitid == unitid) {
				spinnerOrg.setSelection(i);
			}
		}
		mView.findViewById(R.id.tvSubmitAdd).setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvBack) {
			getActivity().finish();
			return;
		}
		final String name = ((EditText) mView.findViewById(R.id.etProjectName)).getText().toString().trim();
		final String descript = ((EditText) mView.findViewById(R.id.etProjectDescript)).getText().toString().trim();
		// Checked before the spinner is read, because an empty spinner reports position -1 and
		// get(-1) would throw.
		if (mCharacterList.isEmpty()) {
			Toast.makeText(getActivity(), R.string.no_org, Toast.LENGTH_SHORT).show();
			return;
		}
		// The name is trimmed, so a whitespace-only name is rejected, while the description may be
		// empty.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getActivity(), R.string.oap_add_project_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		final BindUser c = mCharacterList.get(spinnerOrg.getSelectedItemPosition());
		// AddProject fills this in, and both task methods read it afterwards.
		final ProjectInfo pi = new ProjectInfo();
		OapProgressTask task = new OapProgressTask(getActivity()) {
			@Override
			protected Integer doInBackground(Void... params) {
				int ireturn = ProjectPro.getInstance(mContext).AddProject(name, descript, c.unitid, c.oap_id, pi,
						mErrorMsg);
				// Only a 0 return adds the local group row; any other code skips it and is
				// returned unchanged.
				if (ireturn == 0) {
					pi.unitname = c.unitname;
					OapGroupInfo group = new OapGroupInfo();
					// The group id is the oapid set on pi by AddProject; oapid and creatorid both
					// take the bound user's oap_id, and membernum starts at 1.
					group.gid = pi.oapid;
					group.gname = name;
					group.introduction = descript;
					group.unitid = c.unitid;
					group.unitname = c.unitname;
					group.userid = mUser.getUapUid();
					group.oapid = c.oap_id;
					group.creatorid = c.oap_id;
					group.project = 1;
					group.membernum = 1;
					OperProject.getInstance().InsertGroup(group);
				}
				return ireturn;
			}

			@Override
			protected void doSuccess() {
				Toast.makeText(mContext, R.string.oap_project_add_success, Toast.LENGTH_SHORT).show();
				// The listener gets pi with the unitname filled in on the success path above.
				NdOapMisCallbackListener.onAddProjectFinished(pi);
				// Without its own title bar the fragment is embedded, and the activity stays open.
				if (mShowTitle) {
					getActivity().finish();
				}
			}
		};
		task.setProgressDialogAvailable(R.string.oap_submitting);
		task.execute();
	}
}
