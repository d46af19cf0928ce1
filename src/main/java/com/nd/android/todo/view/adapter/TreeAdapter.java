/*
 * Flattens a tree of units, departments and users into one Android list and lets taps expand,
 * collapse or select nodes. mOringalData keeps every node in tree order, while mData holds only
 * nodes whose Ext_Show is set, and that is what getCount, getItem and getView read. A row tap
 * flips the tapped node's flag, pushes visibility down its branch through changeUnitVisibility or
 * changeDeptVisibility, then rebuilds mData with filtData. Bulk selection methods change
 * Ext_Selected on users in the full list and only refresh the view.
 */
package com.nd.android.todo.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.todo.CustomClass.LeafView;
import com.nd.android.todo.entity.OapDeptExtend;
import com.nd.android.todo.entity.OapUnitExtend;
import com.nd.android.todo.entity.OapUserExtend;

import java.util.ArrayList;

// Tree View适配器
public class TreeAdapter extends BaseAdapter {
	private Handler mHandlerRefresh = null;
	private ArrayList<Object> mData = new ArrayList<Object>(); //界面显示的数据
	/**
	 * Full node list in tree order, where a department's users must directly follow it, since
	 * changeDeptVisibility finds them by offset. copy stores the same object references, so flag
	 * changes made through either list show in both.
	 */
	private ArrayList<Object> mOringalData = new ArrayList<Object>();//原始数据

	ArrayList<OapUnitExtend> mUnitIndex = new ArrayList<OapUnitExtend>();
	ArrayList<OapDeptExtend> mDeptIndex = new ArrayList<OapDeptExtend>();
	ArrayList<OapUserExtend> mUserIndex = new ArrayList<OapUserExtend>();
	
	private Context mContext = null;
	private String tag = "debug";

	//对每个单位、部门、人的点击进行响应
	private View.OnClickListener clickItem = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every row built by getView is a LeafView carrying its node, which is mapped back to
			// the full list below.
			LeafView item = (LeafView) v;
			ArrayList<Object> tempData = new ArrayList<Object>();

			// tempData holds the same node objects, so flag changes on it also land in
			// mOringalData.
			copy(mOringalData, tempData);
			// 获取点击对象在原始数据的位置
			int pos = getPosInOringalList(item.getData());
			
			int Count = tempData.size();
			int i = pos + 1;
			
			// pos is 0 when no node matches, so an unmatched tap acts on the first node.
			Object obj = tempData.get(pos);
			if (obj instanceof OapUnitExtend) {
				OapUnitExtend unit = (OapUnitExtend) obj;

				unit.Ext_ShowChild = !unit.Ext_ShowChild; //更新unit的ShowChild，传入changeUnitVisibility中
				// For example, collapsing a unit hides every sub-unit and department below it and
				// the users of those departments.
				changeUnitVisibility(unit, unit.Ext_ShowChild, tempData);
			} else if (obj instanceof OapDeptExtend) {
				OapDeptExtend dept = (OapDeptExtend) obj;
				
				dept.Ext_ShowChild = !dept.Ext_ShowChild; //更新dept的ShowChild，传入changeDeptVisibility中
				changeDeptVisibility(dept, dept.Ext_ShowChild, tempData);
			} else {
				OapUserExtend user = (OapUserExtend) obj;
				// Users are leaves, so a tap toggles selection and leaves visibility alone.
				user.Ext_Selected = !user.Ext_Selected;
			}

			copy(tempData, mOringalData);
			filtData(tempData);
			notifyDataSetChanged();
		}
	};

	public TreeAdapter(Context context) {
		mContext = context;
	}

	/**
	 * mData now refers to the caller's list, so filtData below clears and refills that very list;
	 * the copy into mOringalData is made first so hidden nodes are kept.
	 */
	public void setData(ArrayList<Object> Data) {
		mData = Data;
		copy(Data, mOringalData); //保存原始数据
		filtData(mOringalData); //把允许页面显示的数据筛选出来
	}

	public void setHandler(Handler Refresh) {
		mHandlerRefresh = Refresh;
	}
	
	//设置索引
	public void setIndex(ArrayList<OapUnitExtend> UnitIndex, ArrayList<OapDeptExtend> DeptIndex, ArrayList<OapUserExtend> UserIndex){
		mUnitIndex = UnitIndex;
		mUserIndex = UserIndex;
		mDeptIndex = DeptIndex;
	}

	//是否全选或全不选好友
	public void setSelection(boolean selection){
		for(Object object : mOringalData){
			if(object instanceof OapUserExtend){
				OapUserExtend user = (OapUserExtend) object;
				user.Ext_Selected = selection;
			}
		}
		notifyDataSetChanged();
	}
	
	//反选
	public void setReverse(){
		for(Object object : mOringalData){
			if(object instanceof OapUserExtend){
				OapUserExtend user = (OapUserExtend) object;
				user.Ext_Selected = !user.Ext_Selected;
			}
		}
		notifyDataSetChanged();
	}
	
	//选中已存在的好友
	public void selectExistUser(String[] existId){
		// Each id marks at most the first matching user, and ids with no user are ignored; an
		// empty array returns without a refresh.
		int mLen = existId.length;
		if(mLen==0){
			return;
		}
		else{
			for(int i=0;i<mLen;i++){
			for(Object object : mOringalData){
				if(object instanceof OapUserExtend){
					OapUserExtend user = (OapUserExtend) object;
					if(user.uid.equals(existId[i])){
						user.Ext_Selected = true;
						break;
					}
				}
			}
			}
			notifyDataSetChanged();
		}
	}
	
	//获取被选中的好友
	public ArrayList<OapUserExtend> getSelectedUser(){
		ArrayList<OapUserExtend> selectedUser = new ArrayList<OapUserExtend>();
		
		// Reads the full list, so selected users inside collapsed branches are still returned, in
		// tree order.
		for(Object object : mOringalData){
			if(object instanceof OapUserExtend){
				OapUserExtend user = (OapUserExtend) object;
				if(user.Ext_Selected){
					selectedUser.add(user);
				}
			}
		}
		
		return selectedUser;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		//获取条目的数据对象
		Object obj = mData.get(position);
		
		LeafView item = (LeafView) convertView;
		if (item == null) {
			item = new LeafView(mContext);
		} 
		
		//点击时组变化需要pos
		item.setPosition(position);
		
		//设置条目数据
		if (obj instanceof OapUnitExtend) {
			item.setUnit((OapUnitExtend) mData.get(position));
		} 
		if (obj instanceof OapDeptExtend) {
			OapDeptExtend dept = (OapDeptExtend) mData.get(position);
			if(dept.Ext_Show==false){
				return null;
			}
			item.setDept((OapDeptExtend) mData.get(position));
		} 
		if (obj instanceof OapUserExtend) {
			OapUserExtend user = (OapUserExtend) mData.get(position);
			if(user.Ext_Show==false){
				return null;
			}
			item.setUser((OapUserExtend) mData.get(position));
		}
		
		//设置点击处理方法
		item.setOnClickListener(clickItem);
		
		return item;
	}
	
	// 过滤掉不在页面显示的数据
	private void filtData(ArrayList<Object> tempData){
		// Clears mData in place, keeps tree order and drops hidden nodes and objects of any other
		// type.
		mData.clear();
		for (Object object : tempData) {
			if (object instanceof OapUnitExtend) {
				OapUnitExtend unit = (OapUnitExtend) object;
				if (unit.Ext_Show)
					mData.add(unit);
			} else if (object instanceof OapDeptExtend) {
				OapDeptExtend Dept = (OapDeptExtend) object;
				if (Dept.Ext_Show)
					mData.add(Dept);
			} else if (object instanceof OapUserExtend) {
				OapUserExtend User = (OapUserExtend) object;
				if (User.Ext_Show)
					mData.add(User);
			}

		}
	}
	
	// 改变Unit所有子节点的显示状态
	private void changeUnitVisibility(OapUnitExtend Unit, boolean childVisibility,
			ArrayList<Object> tempData) {
		// 更改改变子Unit的可见性
		if (Unit.Ext_UnitIdList.size() > 0) {
			// Each child id matches the first unit in tempData with that unitid, and the recursion
			// walks the whole sub-tree. Sub-units get Ext_Show only, not Ext_ShowChild.
			for (String UnidId : Unit.Ext_UnitIdList) {
				for (Object obj : tempData) {
					if (obj instanceof OapUnitExtend) {
						OapUnitExtend subUnit = (OapUnitExtend) obj;
						if (subUnit.unitid.equals(UnidId)) {
							subUnit.Ext_Show = childVisibility;
							changeUnitVisibility(subUnit, childVisibility, tempData);
							break;
						}
					}
				}
			}
		}

		// 改变子部门的可见性
		if (Unit.Ext_DeptIdList.size() > 0) {
			for (String deptId : Unit.Ext_DeptIdList) {
				for (Object obj : tempData) {
					if (obj instanceof OapDeptExtend) {
						OapDeptExtend subDept = (OapDeptExtend) obj;
						if (subDept.deptid.equals(deptId)) {
							subDept.Ext_Show = childVisibility;
							// Departments also get Ext_ShowChild set to the same value, so
							// expanding a unit opens its whole department branch.
							subDept.Ext_ShowChild = childVisibility;
							changeDeptVisibility(subDept, childVisibility, tempData);
							break;
						}

					}
				}
			}
		}
	}

	// 改变Dept所有子节点的显示状态
	private void changeDeptVisibility(OapDeptExtend Dept, boolean childVisibility,
			ArrayList<Object> tempData) {
		if (Dept.Ext_DeptIdList.size() > 0) {
			for (String deptId : Dept.Ext_DeptIdList) {
				for (Object obj : tempData) {
					if (obj instanceof OapDeptExtend) {
						OapDeptExtend subDept = (OapDeptExtend) obj;
						if (subDept.deptid.equals(deptId)) {
							subDept.Ext_Show = childVisibility;
							subDept.Ext_ShowChild = childVisibility;
							changeDeptVisibility(subDept, childVisibility, tempData);
							break;
						}

					}
				}
			}
		}

		// 部门下的人员紧跟在部门之后
		if (Dept.Ext_UserIdList.size() > 0) {
			// start comes from mOringalData but indexes tempData, which works because both hold
			// the same order. For a department at index 5 with two users, indices 6 and 7 are set;
			// a non-user in those slots makes the cast throw.
			int start = getPosInOringalList(Dept);
			for (int k = 1; k < Dept.Ext_UserIdList.size() + 1; k++) {
				OapUserExtend user = (OapUserExtend) tempData
						.get(start + k);
				user.Ext_Show = childVisibility;
			}

		}
	}
	
	//获取此时选中项在原始List中的位置
	private int getPosInOringalList(Object obj){
		// Matches by id fields, not by reference: a unit by unitid and parentid, a department by
		// deptid, parent_id and unitid, a user by uid, depts and unitid, so the same id under
		// another parent is a different node.
		int size = mOringalData.size();
		if (obj instanceof OapUnitExtend) {
			OapUnitExtend nowUnit = (OapUnitExtend) obj;
			for (int i = 0; i < size; i++) {
				Object object = mOringalData.get(i);
				if (object instanceof OapUnitExtend) {
					OapUnitExtend unit = (OapUnitExtend) object;
					if (nowUnit.unitid.equals(unit.unitid)&& nowUnit.parentid.equals(unit.parentid) )
						return i;
				}
			}
		} else if (obj instanceof OapDeptExtend) {
			OapDeptExtend nowDept = (OapDeptExtend) obj;

			for (int i = 0; i < size; i++) {
				Object object = mOringalData.get(i);
				if (object instanceof OapDeptExtend) {
					OapDeptExtend Dept = (OapDeptExtend) object;
					if (nowDept.deptid.equals(Dept.deptid)
							&& nowDept.parent_id.equals(Dept.parent_id)&& nowDept.unitid.equals(Dept.unitid))
						return i;
				}
			}
		} else if (obj instanceof OapUserExtend) {
			OapUserExtend nowUser = (OapUserExtend) obj;

			for (int i = 0; i < size; i++) {
				Object object = mOringalData.get(i);
				if (object instanceof OapUserExtend) {
					OapUserExtend User = (OapUserExtend) object;
					if (nowUser.uid.equals(User.uid)
							&& nowUser.depts.equals(User.depts)&& nowUser.unitid.equals(User.unitid))
						return i;
				}
			}

		}
		
		return 0;
	}

	/**
	 * Shallow copy: target is cleared and gets the same references in order.
	 */
	private void copy(ArrayList<Object> source, ArrayList<Object> target) {
		target.clear();
		if(!source.isEmpty()){
			for (Object object : source) {
			target.add(object);
		}
		}
			
	}


}
