/*
 * Shows units as the groups and their projects as the children of an expandable list, and turns
 * taps into project actions. setData supplies the UnitProject list; each group row shows the unit
 * name and a create-project button visible only while the group is expanded, and each child row
 * shows a project name. Tapping the button starts project creation for that unit through the
 * platform manager, and tapping a project switches the current user to the project's unit before
 * opening its task list. getGroupByChild finds the current unit's group and records it for
 * getExpandGroup.
 */
package com.nd.android.todo.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.todo.R;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.UnitProject;
import com.nd.android.todo.view.TaskMainForProject;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapManagePro;
import com.nd.rj.common.oap.NdOapMisCallbackListener;
import com.nd.rj.common.oap.entity.BindUser;
import com.nd.rj.common.oap.entity.OapGroupInfo;

import java.util.ArrayList;

//单位项目分类列表的适配器。
public class UnitProjectAdapter extends BaseExpandableListAdapter {

	private ArrayList<UnitProject> mDatas;
	private LayoutInflater inflater;
	private Activity mActivity;
	private Drawable check;
	private Drawable uncheck;
	private Drawable expand;// 展开图片
	private Drawable minus;// 减号图片
	
	/**
	 * Picks the group button's setup in getGroupView: 0 wires clickCreateProject to it, 1 hides
	 * it.
	 */
	private int mType=0;

	/**
	 * Group index last found by getGroupByChild, -1 until a match.
	 */
	private int nowExpand = -1;
	private NdOapMisCallbackListener.IAddOrgListener mIAddOrgListener;
	private NdOapMisCallbackListener.IAddProjectFinishedListener addProListener;
	
	public UnitProjectAdapter(Activity activity, NdOapMisCallbackListener.IAddProjectFinishedListener listener) {
		mActivity = activity;
		addProListener = listener;
		mDatas = new ArrayList<UnitProject>();
		inflater = LayoutInflater.from(mActivity);
		Resources res = mActivity.getResources();
		expand = res.getDrawable(R.drawable.todo_menu_expand);
		minus = res.getDrawable(R.drawable.todo_menu_minus);
	}	
	
	public void setCreateUnitListener(NdOapMisCallbackListener.IAddOrgListener mIOrgListener){
		mIAddOrgListener = mIOrgListener;
	}

	public void setData(ArrayList<UnitProject> datas) {
		// Stored by reference, not copied, and no refresh is requested here.
		mDatas = datas;
	}

	public ArrayList<UnitProject> getData() {
		return mDatas;
	}

	@Override
	public Object getChild(int arg0, int arg1) {
		// Null or empty data yields null; otherwise the indexes go straight to
		// UnitProject.getProject.
		return mDatas != null && mDatas.size() != 0 ? mDatas.get(arg0)
				.getProject(arg1) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		OapGroupInfo info = (OapGroupInfo)getChild(groupPosition, childPosition);
		ChildViewHolder holder;
		// Only a new row gets a holder and the click listener; recycled rows keep both. The holder
		// sits under tag_1 because tag_2 is rebound to the current project on every call, and
		// clickItem reads it from there.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.todo_child_item, null);
			holder = new ChildViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			holder.num = (TextView) convertView.findViewById(R.id.tvNum);
			convertView.setOnClickListener(clickItem);
			convertView.setTag(R.id.tag_1, holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag(R.id.tag_1);
		}
		
		convertView.setTag(R.id.tag_2, info);

		// 设置value
		holder.name.setText(info.gname);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mDatas != null && mDatas.size() != 0 ? mDatas.get(groupPosition)
				.getProjectCount() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDatas != null && mDatas.size() != 0 ? mDatas.get(groupPosition).unit
				: null;
	}

	@Override
	public int getGroupCount() {
		return mDatas != null && mDatas.size() != 0 ? mDatas.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		BindUser info = (BindUser) getGroup(groupPosition);
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.todo_group_item, null);
			holder = new GroupViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ivGroupIcon);
			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			holder.newproject = (TextView) convertView.findViewById(R.id.Todo_Task_Addproject);
			// Attached once when the row is inflated, so a recycled row keeps the setup chosen by
			// mType at that time.
			if (mType == 0)
				holder.newproject.setOnClickListener(clickCreateProject);
			else if (mType == 1)
				holder.newproject.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		// Runs on every bind and overrides the visibility set above, so the button shows only on
		// expanded groups.
		if(isExpanded)
		{
			holder.icon.setImageDrawable(minus);
			holder.newproject.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.icon.setImageDrawable(expand);
			holder.newproject.setVisibility(View.GONE);
		}
		

		holder.name.setText(info.unitname);
		// clickCreateProject reads the tapped unit from this tag.
		holder.newproject.setTag(info);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupViewHolder {
		ImageView icon;
		TextView name;
		TextView newproject;
	}

	class ChildViewHolder {
		TextView name;
		TextView num;
	}

	private View.OnClickListener clickCreateProject = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BindUser info = (BindUser) v.getTag();

			// 调用创建项目函数
			ArrayList<BindUser> list = new ArrayList<BindUser>();
			BindUser bu;
			// Passes a fresh copy of every group's unit, with five fields, rather than the
			// adapter's own objects, and the tapped unit's id separately.
			for (int i = 0; i < mDatas.size(); i++) {
				BindUser unit = (BindUser) getGroup(i);
				bu = new BindUser();
				bu.oap_id = unit.oap_id;
				bu.uid = unit.uid;
				bu.unitid = unit.unitid;
				bu.username = unit.username;
				bu.unitname = unit.unitname;
				list.add(bu);
			}

			NdOapManagePlatform.getInstance().startAddProject(
					mActivity, 85,
					list, PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo), info.unitid,
					addProListener);

		}
	};
	
	// 点击项目：切换到项目所在单位并打开项目任务列表
	private View.OnClickListener clickItem = new View.OnClickListener() {
		// One builder is shared by all clicks, so it is emptied before each ChangeUser call fills
		// it.
		private StringBuilder errMsg = new StringBuilder();
		@Override
		public void onClick(View v) {
				if (mActivity != null) {

				OapGroupInfo info = (OapGroupInfo) v.getTag(R.id.tag_2);
				errMsg.setLength(0);
				// A nonzero result means the switch failed; errMsg holds the text shown and no
				// page opens.
				if (NdOapManagePro.getIntance(mActivity).ChangeUser(info.unitid, info.oapid, PubFunction
						.ChangeTodoUserToCommonUser(GlobalVar.userinfo),errMsg) != 0) {
					Toast.makeText(mActivity, errMsg.toString(), Toast.LENGTH_SHORT).show();
					return;
				}
				// The global user is updated only after a successful switch, so later calls use
				// the project's unit.
				GlobalVar.userinfo.oap_id = String
						.valueOf(info.oapid);
				GlobalVar.userinfo.unitid = String
						.valueOf(info.unitid);
	
				Intent intent = new Intent(mActivity,
						TaskMainForProject.class);
				intent.putExtra("id", "" + info.gid);
				intent.putExtra("proname", "" + info.gname);
				mActivity.startActivity(intent);

			}
		}
	};

	public int getGroupByChild() {
		// An empty unitid returns -1; otherwise it must parse as a long or Long.valueOf throws.
		// The first equal unit id wins: unitid 12 matching the group at index 2 returns 2 and sets
		// nowExpand to 2.
		if (mDatas == null||GlobalVar.userinfo.unitid.equals(""))
			return -1;
		long unit_id = Long.valueOf(GlobalVar.userinfo.unitid);
		int size = mDatas.size();

		for (int i = 0; i < size; i++) {
			if (mDatas.get(i).unit.unitid == unit_id) {
				nowExpand = i;
				return i;
			}
		}

		return -1;
	}

	public int getExpandGroup() {
		return nowExpand;
	}

}
