/*
 * Shows organizations (BindUser entries) as radio rows. The selected row is checked and shows an
 * add-member link. Clicking a different radio runs ProgressChangeUser, which calls the
 * OnChangeUser callback in the background. On success it stores the new selection, rechecks the
 * visible rows, and writes the unit id into the global user info. On failure it restores the
 * visible radios. The add-member link fetches authorization and, on success, opens the add-member
 * screen for the selected organization. setOnChangeUser must be called before any radio is
 * clicked.
 */
package com.nd.android.todo.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.BindUser;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapManagePro;
import com.nd.rj.common.oap.view.NdOapAddMember;
import com.nd.rj.common.util.ProgressTask;

import java.util.ArrayList;

public class OrgAdapter extends BaseAdapter  {

	Context mActivity;  
	ArrayList<String> idList;
	LayoutInflater inflater = null;
	/**
	 * Compared by reference with each row's BindUser to decide which radio is checked; null until
	 * set.
	 */
	private BindUser selectedCharacter = null;
	private OnChangeUser onChangeUser;
	
	ArrayList<BindUser> myData;
	public OrgAdapter(Activity activity,ArrayList<BindUser> datalist){
		
		mActivity =activity;
		
		myData=datalist;
		
	}
	public int getCount() {
		return myData != null ? myData.size() : 0;
	}

	public Object getItem(int position) {
		return myData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, final ViewGroup parent) {
		if(convertView == null){
			inflater=(LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.nd_oap_character_item, null);
		}
		
		RadioButton radioBtn = (RadioButton)convertView.findViewById(R.id.item_radio_btn);

		radioBtn.setText(myData.get(position).unitname);
		radioBtn.setTag(myData.get(position));
		
		radioBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			 // The comparison is by reference, so clicking the organization that is already
			 // selected starts no task.
			 if(((BindUser)v.getTag())!= selectedCharacter){
				 // The clicked radio is passed on, and the task reads its BindUser from the
				 // radio's tag.
				 new ProgressChangeUser(mActivity, R.string.oap_changing_user, v, parent).execute();
				 
			 }			
			}
		});
		TextView tvAddMember = (TextView)convertView.findViewById(R.id.item_add_member);
		tvAddMember.setTag(myData.get(position));
		// One shared listener serves every row; it does not read the tag and always acts on
		// selectedCharacter.
		tvAddMember.setOnClickListener(onAddMember);
		// The same reference test as in setRadioChecked decides the checked state and whether the
		// add-member link is visible.
		if (myData.get(position) != selectedCharacter)
		{
			radioBtn.setChecked(false);
			tvAddMember.setVisibility(View.GONE);		
		}
		else
		{
			radioBtn.setChecked(true);
			tvAddMember.setVisibility(View.VISIBLE);	
	    }
		return convertView;
	}

	/**
	 * Updates the visible child rows in place instead of refreshing the adapter. Each radio's tag
	 * is matched by reference against the selection. It does nothing while there is no selection
	 * or no parent, and it skips children that have no radio.
	 */
	public void setRadioChecked(ViewGroup showViews){
		if(selectedCharacter != null && showViews != null){
			
			if( showViews.getChildCount() >= 1){
				for (int i = 0; i < showViews.getChildCount(); i++) {
					RadioButton checedBtn = (RadioButton)showViews.getChildAt(i).findViewById(R.id.item_radio_btn);
					if(checedBtn != null){
					    View addView =showViews.getChildAt(i).findViewById(R.id.item_add_member);
					
						if(checedBtn.getTag() != null && (BindUser)checedBtn.getTag() == selectedCharacter){
							checedBtn.setChecked(true);
							addView.setVisibility(View.VISIBLE);
						}
						else{
							checedBtn.setChecked(false);
							addView.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		
	}

	/**
	 * Does not redraw; the change shows on the next getView or setRadioChecked.
	 */
	public void setSelectedCharacter(BindUser selectedCharacter) {
		this.selectedCharacter = selectedCharacter;
	}
	
	public void setOnChangeUser(OnChangeUser onChangeUser){
		this.onChangeUser = onChangeUser;
	}
	
	public BindUser getSelectedCharacter(){
		return selectedCharacter;
	}
	
	private class ProgressChangeUser extends ProgressTask{

		private  BindUser character;
		private  ViewGroup parent;
		
		public ProgressChangeUser(Context context, int resId,View v, ViewGroup parent) {
			super(context, resId);
			this.character = (BindUser)v.getTag();
			this.parent = parent;
		}

		@Override
		protected void doSuccess() {
			
			// The selection changes only after the callback succeeds, so a failed switch keeps the
			// previous organization.
			selectedCharacter = character;//获取选中的项
			setRadioChecked(parent);
			// GroupMemberGridViewAdapter's removal task reads this unit id from the same global
			// user info.
			GlobalVar.userinfo.unitid = character.unitid;//保存所选的组织ID

		}
		
		@Override
		protected void doFail(int result) {
			super.doFail(result);
			// The framework may already have checked the clicked radio; when a selection exists,
			// this puts the check back on the selected organization.
			setRadioChecked(parent);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// mErrorMsg comes from ProgressTask and is passed to the callback to receive error
			// text; the callback's return value becomes the task result.
			return onChangeUser.onChange(character,mErrorMsg);
		}

	}
	
	/**
	 * Implemented by the caller to perform the organization switch; it returns a result code and
	 * may append error text to errorMsg.
	 */
	public interface OnChangeUser{
		public int onChange(BindUser user,StringBuilder errorMsg);
	}
	private View.OnClickListener onAddMember = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			new ProgressPostAdd(mActivity, R.string.oap_getting_auth).execute();			
		}
		
	};
	private class ProgressPostAdd extends ProgressTask
	{

		public ProgressPostAdd(Context context, int resId)
		{
			super(context, resId);
		}

		@Override
		protected void doSuccess()
		{
			Intent intent = new Intent(mContext, NdOapAddMember.class);
			// The currently selected BindUser is passed under the key CUR_ORG.
			intent.putExtra("CUR_ORG", selectedCharacter);
			mContext.startActivity(intent);			
		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			// Authorization is requested with the session id of the platform's current user.
			return NdOapManagePro.getIntance(mContext).GetAuth(NdOapManagePlatform.getInstance().getUser().getSessionId(), mErrorMsg);
		}
		
	}
}
