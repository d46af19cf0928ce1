/*
 * A screen with three ways to add recipients to the shared GlobalVar.selectedUseUserList: manual
 * entry through the OAP platform, picking from contacts, or an expandable organization list. The
 * two member flows merge the returned contacts into the global list, skipping any whose contact
 * method and name both match an entry already present, and then close the screen. The organization
 * row lazily inflates a footer and downloads the bound-user list once, then toggles the list's
 * visibility. init copies the logged-in user's ids and session from GlobalVar.userinfo into the
 * NdOapManagePlatform user, and the OAP calls made later rely on that setup.
 */
package com.nd.android.todo.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.UseUser;
import com.nd.android.todo.view.adapter.CharacterAdapter;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapManagePro;
import com.nd.rj.common.oap.NdOapMisCallbackListener;
import com.nd.rj.common.oap.NdOapMisCallbackListener.IAddMemberFinishedListener;
import com.nd.rj.common.oap.NdOapMisCallbackListener.IFinishedListener;
import com.nd.rj.common.oap.entity.BindUser;
import com.nd.rj.common.oap.entity.ContactInfo;
import com.nd.rj.common.oap.view.NdOapAddOrg;
import com.nd.rj.common.util.ProgressTask;

import java.util.ArrayList;

public class AddNewAcc extends BaseActivity implements OnClickListener {

	private ArrayList<BindUser> mList = new ArrayList<BindUser>();

	private boolean flag;
	private ListView org_list;
	private CharacterAdapter mAdapter;

	@Override
	protected void init() {
		setContentView(R.layout.add_new_accept);
		SetAllowExitApplication(false);

		// Defaults to true when the extra is absent; false makes the back button open
		// UseChooseShow before closing.
		flag = getIntent().getBooleanExtra("hasValue", true);

		findViewById(R.id.tvBack).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.add_new_acc);

		// Each row registers its banner, text and icon, so a tap anywhere on the row triggers the
		// same branch in onClick.
		findViewById(R.id.banner1).setOnClickListener(this);
		findViewById(R.id.tv1).setOnClickListener(this);
		findViewById(R.id.iv1).setOnClickListener(this);

		findViewById(R.id.banner2).setOnClickListener(this);
		findViewById(R.id.tv2).setOnClickListener(this);
		findViewById(R.id.iv2).setOnClickListener(this);

		findViewById(R.id.iv3).setOnClickListener(onAddOrgHead);
		findViewById(R.id.tv3).setOnClickListener(onAddOrgHead);
		findViewById(R.id.tvlin).setOnClickListener(onAddOrgHead);
		
		
		
		org_list = (ListView) findViewById(R.id.bind_use_list);
		// Only runs when user_id is non-empty. The id strings are parsed with Long.valueOf, which
		// throws NumberFormatException on non-numeric text, and the unit id is narrowed to int.
		if (!GlobalVar.userinfo.user_id.equals("")) {
			NdOapManagePlatform.getInstance().getUser().setOapUid(Long.valueOf(GlobalVar.userinfo.oap_id));
			NdOapManagePlatform.getInstance().getUser().setOapUnitId(Long.valueOf(GlobalVar.userinfo.unitid).intValue());
			NdOapManagePlatform.getInstance().getUser().setSessionId(GlobalVar.userinfo.oap_session_id);
			NdOapManagePlatform.getInstance().getUser().setUapUid(Long.valueOf(GlobalVar.userinfo.user_id));
			NdOapManagePlatform.getInstance().getUser().setUserName(GlobalVar.userinfo.user_name);
			
			// When the OAP side reports it has finished, this screen closes with it.
			NdOapMisCallbackListener.setOnFinishedistener(new IFinishedListener() {
				@Override
				public void onFinished() {
					finish();
				}
			});
		}
	}

	/**
	 * isOpen tracks whether the organization list is currently shown; firstOpen makes the footer
	 * and the download happen only on the first expand.
	 */
	boolean isOpen = false;
	boolean firstOpen = true;
	private  OnClickListener onAddOrgHead = new OnClickListener() {
		public void onClick(View v) {
			if (!isOpen) {
				if (firstOpen) {
					org_list.setVisibility(View.VISIBLE);

					// The footer row opens organization creation through onAddOrg.
					View vAddOrg = LayoutInflater.from(AddNewAcc.this).inflate(R.layout.nd_oap_add_org_footer, null);
					vAddOrg.setTag(true);
					org_list.addFooterView(vAddOrg);
					vAddOrg.setOnClickListener(onAddOrg);

					ImageView iv3 = (ImageView) findViewById(R.id.iv3);
					iv3.setBackgroundResource(R.drawable.sub);

					ProgressDownList task = new ProgressDownList(AddNewAcc.this, R.string.oap_list_downloading);
					task.execute();
					// Cleared as soon as the task starts, so later taps only toggle visibility and
					// never start a second download, even if this one fails.
					firstOpen = false;

					isOpen = true;
				} else {
					org_list.setVisibility(View.VISIBLE);
					ImageView iv3 = (ImageView) findViewById(R.id.iv3);
					iv3.setBackgroundResource(R.drawable.sub);
					isOpen = true;
				}
			} else {
				// Collapsing swaps the icon back to the add image and hides the list without
				// discarding its data.
				ImageView iv3 = (ImageView) findViewById(R.id.iv3);
				iv3.setBackgroundResource(R.drawable.icon_add);
				org_list.setVisibility(View.GONE);

				isOpen = false;
			}

		}
	};
	
	private  OnClickListener onAddOrg = new OnClickListener()
	{
		public void onClick(View v)
		{
			// Refuses to create an organization without a logged-in user. The request code 1002 is
			// what onActivityResult matches to reload the list.
			if((GlobalVar.userinfo == null)||(GlobalVar.userinfo.user_id.equals("")))
			{
				PubFun.ShowToast(ctx, R.string.login_error);
				return;
			}
			
			
			FlurryAgent.onEvent("创建新组织");
			Intent intent = new Intent(AddNewAcc.this,NdOapAddOrg.class);
			AddNewAcc.this.startActivityForResult(intent, 1002);
			return;
		}
	};

	/**
	 * Called by the adapter when the user picks an organization. A return of 0 means the switch
	 * succeeded.
	 */
	private CharacterAdapter.OnChangeUser onChangeUser = new CharacterAdapter.OnChangeUser() {
		@Override
		public int onChange(BindUser t, StringBuilder errMsg) {
			UserInfo user = new UserInfo();
			user.setSessionId(GlobalVar.userinfo.oap_session_id);
			// The platform context is set lazily before NdOapManagePro is used.
			if(NdOapManagePlatform.getInstance().mContext ==null)
			{
				NdOapManagePlatform.getInstance().setContext(ctx);
			}
			
			int ireturn = NdOapManagePro.getIntance(ctx).ChangeUser(t.unitid, t.oap_id, user, errMsg);
			// Only on success are the new unit and OAP ids written to both GlobalVar.userinfo and
			// the platform user. Any other code leaves both unchanged and is passed back to the
			// adapter.
			if (ireturn == 0) {
				GlobalVar.userinfo.unitid = String.valueOf(user.getOapUnitId());
				GlobalVar.userinfo.oap_id = String.valueOf(user.getOapUid());
				GlobalVar.userinfo.unit_name = t.unitname;
				
				NdOapManagePlatform.getInstance().getUser().setOapUid(user.getOapUid());
				NdOapManagePlatform.getInstance().getUser().setOapUnitId(user.getOapUnitId());
			}
			
			return ireturn;
		}

		@Override
		public int onFinish(BindUser t, StringBuilder errMsg) {
			FlurryAgent.onEvent("组织添加接收人");
			Intent t_intent = new Intent(ctx, OapTreeShow.class);
			ctx.startActivity(t_intent);
			return 0;
		}
	};

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvBack) {
			// hasValue=false routes back through the recipient chooser instead of simply
			// returning.
			if (flag) {
				finish();
			} else {
				Intent t = new Intent(AddNewAcc.this, UseChooseShow.class);
				startActivity(t);
				finish();
			}
		} else if ((id == R.id.banner1) || (id == R.id.tv1) || (id == R.id.iv1)) {
			// The manual-add callback merges the new members and closes this screen.
			NdOapManagePlatform.getInstance().startAddSimpleMember(ctx, 85, null,
			new IAddMemberFinishedListener(){

				@Override
				public void onAddFinishedProcess(ArrayList<ContactInfo> m_members) {
					if(GlobalVar.selectedUseUserList==null)
					{
						GlobalVar.selectedUseUserList = new ArrayList<UseUser>();
					}
					// New members are compared against a snapshot of the list taken before the
					// merge. For example, with (Ann, 138) already present and (Ann, 138) and (Bob,
					// 139) returned, only Bob is added.
					ArrayList<UseUser> tmpList = new ArrayList<UseUser>();
					tmpList.addAll(GlobalVar.selectedUseUserList);
					
					for(ContactInfo info : m_members)
					{
						boolean flag = false;
						for(UseUser use : tmpList)
						{
							if(info.contactMethod.equals(use.contactinfo) && (info.name.equals(use.name)))
							{
								flag = true;
							}
						}
						if(!flag)
						{
							UseUser use_tmp   = new UseUser();
							use_tmp.name = info.name;
							use_tmp.contactinfo = info.contactMethod;
							GlobalVar.selectedUseUserList.add(use_tmp);
						}
					}
					FlurryAgent.onEvent("手动添加接收人");
					
					finish();	
				}

			});

		} else if ((id == R.id.banner2) || (id == R.id.tv2) || (id == R.id.iv2)) {
			// Builds the preselection for the contact picker from the current recipients, so they
			// appear already chosen.
			ArrayList<ContactInfo> mSelectContact = new ArrayList<ContactInfo>();
			//选中的用户已经包含
			if(GlobalVar.selectedUseUserList!=null)
			{
				for (UseUser use : GlobalVar.selectedUseUserList) {
					// Entries with an empty contact or name are left out of the preselection.
					if (use.contactinfo.equals("") || use.name.equals("")) {
						continue;
					}
					ContactInfo info = new ContactInfo();
					info.contactMethod = use.contactinfo;
					info.name = use.name;
					mSelectContact.add(info);
				}
			}
			NdOapManagePlatform.getInstance().startChooseContact(this, mSelectContact, false,
					new IAddMemberFinishedListener() {
						@Override
						public void onAddFinishedProcess(ArrayList<ContactInfo> m_members) {
							if(GlobalVar.selectedUseUserList==null)
							{
								GlobalVar.selectedUseUserList = new ArrayList<UseUser>();
							}
							ArrayList<UseUser> tmpList = new ArrayList<UseUser>();
							tmpList.addAll(GlobalVar.selectedUseUserList);
							for(ContactInfo info : m_members)
							{
								boolean flag = false;
								for(UseUser use : tmpList)
								{
									if(info.contactMethod.equals(use.contactinfo) && (info.name.equals(use.name)))
									{
										flag = true;
									}
								}
								if(!flag)
								{
									UseUser use_tmp   = new UseUser();
									use_tmp.name =info.name;
									// Null name and contact are stored as "", which keeps the
									// equals checks in the preselection loop above from failing
									// and excludes these entries there.
									if(use_tmp.name==null)
									{
										use_tmp.name="";
									}
									use_tmp.contactinfo = info.contactMethod;
									if(use_tmp.contactinfo==null)
									{
										use_tmp.contactinfo="";
									}
									GlobalVar.selectedUseUserList.add(use_tmp);
								}
							}
							
							FlurryAgent.onEvent("通讯录添加接收人");
							
							finish();

						}
					});

		}

	}

	/**
	 * Rebuilds the adapter over mList and marks as selected the first entry whose unit id, turned
	 * into a string, equals the current unitid. For example, unitid 42 becomes "42" and matches
	 * "42". If nothing matches, no entry is selected.
	 */
	private void setData() {

		mAdapter = new CharacterAdapter(this);
		mAdapter.setData(mList);
		org_list.setAdapter(mAdapter);
		for (int i = 0; i < mList.size(); i++) {
			BindUser c = mList.get(i);
			String unitid = String.valueOf(c.unitid);
			if (unitid.equals(GlobalVar.userinfo.unitid)) {
				mAdapter.setSelectedCharacter(c);
				break;
			}
		}
		mAdapter.setOnChangeUser(onChangeUser);
	}

	private class ProgressDownList extends ProgressTask {

		public ProgressDownList(Context context, int resId) {
			super(context, resId);
		}

		/**
		 * Fills the list only on success, through setData.
		 */
		protected void doSuccess() {
			setData();
		}

		protected Integer doInBackground(Void... params) {
			// A new list replaces the field instead of clearing it, so the adapter from an earlier
			// setData keeps the old list until setData runs again.
			mList = new ArrayList<BindUser>();
			if(NdOapManagePlatform.getInstance().mContext == null)
			{
				NdOapManagePlatform.getInstance().mContext = ctx;
			}
			int ireturn = NdOapManagePro.getIntance(ctx).DownBindUserList(GlobalVar.userinfo.oap_session_id, mList);
			
			StringBuilder errMsg = new StringBuilder();

			UserInfo user = new UserInfo();
			// This switch uses sid, not oap_session_id, for the current unit. Its return code is
			// ignored, and the task's outcome is the download's return code alone.
			user.setSessionId(GlobalVar.userinfo.sid);
			
			NdOapManagePro.getIntance(ctx).ChangeUser(Integer.parseInt(GlobalVar.userinfo.unitid), Long.parseLong(GlobalVar.userinfo.oap_id),user, errMsg);

			return ireturn;
		}

	}
	
	/**
	 * A successful return from organization creation reruns the download so the new organization
	 * appears. Other request codes and a cancelled result are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
		case 1002:
			if (resultCode == RESULT_OK) 
			{
				ProgressDownList task = new ProgressDownList(AddNewAcc.this, R.string.oap_list_downloading);
				task.execute();
			}
			break;
		default:
			break;
		}
	}

}
