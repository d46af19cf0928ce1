/*
 * Lists the identities the user is bound to and lets the user switch the current one. downList
 * fetches the identities in a background task, both when the view is created and after the add or
 * bind screen returns RESULT_OK. It then marks the identity matching the current user's OapUid.
 * Switching goes through CharacterAdapter's OnChangeUser: onChange calls ChangeUser, and onFinish
 * fires the manage-process callback and closes the activity when this fragment is hosted
 * standalone. Two list footers open the bind and add screens.
 */
package com.nd.rj.common.oap.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.todo.view.Bind_Org;
import com.nd.android.todo.view.adapter.CharacterAdapter;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapManagePro;
import com.nd.rj.common.oap.NdOapMisCallbackListener;
import com.nd.rj.common.oap.R;
import com.nd.rj.common.oap.entity.BindUser;
import com.nd.rj.common.oap.util.OapProgressTask;

import java.util.ArrayList;

/**
 * 组织管理：列出用户所在的组织，点选切换当前组织，底部可用授权码绑定组织或创建新组织
 */
public class NdOapFragment extends BaseOAPFragment implements View.OnClickListener {
	private static final int REQUEST_ADD_ORG = 1002;
	private static final int REQUEST_BIND_ORG = 1023;
	private boolean mShowTitle;
	private ArrayList<BindUser> mList = new ArrayList<BindUser>();
	private CharacterAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nd_oap_manage, null);
		// BaseOAPFragment.host sets show_title. Without that flag the title bar and back button
		// are not inflated; getArguments must still be non-null.
		mShowTitle = getArguments().getBoolean("show_title", false);
		if (mShowTitle) {
			((ViewStub) view.findViewById(R.id.activity_title)).inflate();
			((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.oap_manage);
			view.findViewById(R.id.tvBack).setOnClickListener(this);
		}
		ListView lvCharacter = (ListView) view.findViewById(R.id.lvCharacter);
		TextView bind = (TextView) inflater.inflate(R.layout.nd_oap_add_org_footer, null);
		bind.setText(R.string.org_bind);
		// The tag marks the bind footer; the add footer has none, which is how onClick tells them
		// apart.
		bind.setTag(REQUEST_BIND_ORG);
		bind.setOnClickListener(this);
		// Footers are added before setAdapter, which older Android versions require of
		// addFooterView.
		lvCharacter.addFooterView(bind);
		View footer = inflater.inflate(R.layout.nd_oap_add_org_footer, null);
		footer.setOnClickListener(this);
		lvCharacter.addFooterView(footer);
		mAdapter = new CharacterAdapter(getActivity());
		// The adapter holds mList itself, so downList refills mList in place instead of replacing
		// it.
		mAdapter.setData(mList);
		mAdapter.setOnChangeUser(onChangeUser);
		lvCharacter.setAdapter(mAdapter);
		downList();
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvBack) {
			getActivity().finish();
		} else if (v.getTag() != null) {
			startActivityForResult(new Intent(getActivity(), Bind_Org.class), REQUEST_BIND_ORG);
		} else {
			startActivityForResult(new Intent(getActivity(), NdOapAddOrg.class), REQUEST_ADD_ORG);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancel, leaves the list as it is.
		if ((requestCode == REQUEST_ADD_ORG || requestCode == REQUEST_BIND_ORG) && resultCode == Activity.RESULT_OK) {
			downList();
		}
	}

	private void downList() {
		// Downloads into a fresh list, so the displayed list is untouched until doSuccess runs on
		// the UI thread.
		final ArrayList<BindUser> list = new ArrayList<BindUser>();
		OapProgressTask task = new OapProgressTask(getActivity()) {
			@Override
			protected Integer doInBackground(Void... params) {
				return NdOapManagePro.getIntance(mContext).DownBindUserList(
						NdOapManagePlatform.getInstance().getUser().getSessionId(), list);
			}

			@Override
			protected void doSuccess() {
				mList.clear();
				mList.addAll(list);
				// If several entries share the oap_id, the last one becomes selected; if none
				// match, the selection is left as it was.
				for (BindUser c : mList) {
					if (c.oap_id == NdOapManagePlatform.getInstance().getUser().getOapUid()) {
						mAdapter.setSelectedCharacter(c);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
		task.setProgressDialogAvailable(R.string.oap_list_downloading);
		task.execute();
	}

	private CharacterAdapter.OnChangeUser onChangeUser = new CharacterAdapter.OnChangeUser() {
		@Override
		public int onChange(BindUser c, StringBuilder errMsg) {
			return NdOapManagePro.getIntance(getActivity()).ChangeUser(c.unitid, c.oap_id,
					NdOapManagePlatform.getInstance().getUser(), errMsg);
		}

		@Override
		public int onFinish(BindUser c, StringBuilder errMsg) {
			NdOapMisCallbackListener.onFinishManageProcess(c);
			// Only a fragment hosted standalone closes its activity; when embedded elsewhere, the
			// hosting activity stays open.
			if (mShowTitle) {
				getActivity().finish();
			}
			return 0;
		}
	};
}
