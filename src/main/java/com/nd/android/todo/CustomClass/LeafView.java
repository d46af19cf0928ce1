/*
 * Displays one row of an organisation tree, which may be a unit, a department or a user. Each
 * setter fills the shared name and picture views, indents by the entity's Ext_Level and shows or
 * hides the whole row from Ext_Show. It then keeps that entity and clears the other two
 * references, so getData returns whichever was set last. Parent id, id list and position are only
 * stored for the caller and never affect drawing.
 */
package com.nd.android.todo.CustomClass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.OapDeptExtend;
import com.nd.android.todo.entity.OapUnitExtend;
import com.nd.android.todo.entity.OapUserExtend;

import java.util.ArrayList;

public class LeafView extends LinearLayout {

	public LeafView(Context context) {
		super(context);
		getView(context);
	}
	
	public LeafView(Context context, AttributeSet attrs){
        super(context, attrs); 
        getView(context);
	}
	
	private TextView mTvName;
	private TextView mTvPic;
	private TextView mTvDivider;
	private Context mContext;
	private String mParentId;
	private OapUnitExtend mUnit;
	private OapDeptExtend mDept;
	private OapUserExtend mUser;
	/**
	 * Starts as an empty list; setIdList replaces the reference rather than adding to it.
	 */
	private ArrayList<String> mIdList=new ArrayList<String>();
	private int mPosition;

	private void getView(Context context){
		mContext=context;
        LayoutInflater.from(context).inflate(R.layout.item_contacter, this,true);
        mTvName=(TextView) findViewById(R.id.tvName);
        mTvPic=(TextView) findViewById(R.id.tvPic);
        mTvDivider=(TextView) findViewById(R.id.tvDivider);
        
	}

	public void setParentId(String parentid){
		mParentId=parentid;
	}
	
	public String getParentId(){
		return mParentId;
	}
	
	public void hideDivider(){
		mTvDivider.setVisibility(View.GONE);
	}
	
	public void setIdList(ArrayList<String> idList){
		mIdList=idList;
	}
	
	/**
	 * The bracketed count is the number of child unit ids plus department ids, e.g. 3 and 4 give
	 * Name(7). Indent is 20 times the level times GlobalVar.Density pixels: level 2 at density 1.5
	 * gives 60. Compound drawables are cleared because this view may earlier have shown a user's
	 * check icon.
	 */
	public void setUnit(OapUnitExtend unit){
		int length=unit.Ext_UnitIdList.size()+unit.Ext_DeptIdList.size();
		mTvName.setText(unit.name+"("+length+")");
		mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		mTvPic.setVisibility(View.GONE);
		mTvName.setPadding((int)(20*unit.Ext_Level*GlobalVar.Density),0,0,0 );
		if(unit.Ext_Show)
			setVisibility(View.VISIBLE);
		else
			setVisibility(View.GONE);
		mUnit=unit;
		mDept=null;
		mUser=null;
	}
	
	public OapUnitExtend getUnit(){
		return mUnit;
	}

	/**
	 * Same layout as setUnit, but the count adds user ids and sub-department ids.
	 */
	public void setDept(OapDeptExtend dept){
		int length=dept.Ext_UserIdList.size()+dept.Ext_DeptIdList.size();
		mTvName.setText(dept.deptname+"("+length+")");
		mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		mTvPic.setVisibility(View.GONE);
		mTvName.setPadding((int)(20*dept.Ext_Level*GlobalVar.Density),0,0,0 );
		if(dept.Ext_Show)
			setVisibility(View.VISIBLE);
		else
			setVisibility(View.GONE);
		mDept=dept;
		mUnit=null;
		mUser=null;
	}
	
	public OapDeptExtend getDept(){
		return mDept;
	}

	/**
	 * Users get the picture view, shifted right by (level*20+10)*density pixels: level 2 at
	 * density 2 gives 100. Name padding is reset to 0 since an earlier unit or department binding
	 * may have indented it, and the right-hand icon reflects Ext_Selected.
	 */
	public void setUser(OapUserExtend user){
		mTvName.setText(user.username);
		mTvPic.setBackgroundResource(R.drawable.add);
		mTvPic.setVisibility(View.VISIBLE);

		LayoutParams lp=(LayoutParams) mTvPic.getLayoutParams();
		lp.leftMargin=(int)((user.Ext_Level*20+10)*GlobalVar.Density);
		mTvPic.setLayoutParams(lp);
		
		mTvName.setPadding(0, 0, 0, 0);
		if(user.Ext_Selected)
			mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.choose_btn, 0);
		else
			mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.choose_btn2, 0);
		if(user.Ext_Show)
			setVisibility(View.VISIBLE);
		else
			setVisibility(View.GONE);
		mUser=user;
		mDept=null;
		mUnit=null;
	}
	
	public OapUserExtend getUser(){
		return mUser;
	}

	public void setPosition(int position){
		mPosition=position;
	}

	public int getPosition(){
		return mPosition;
	}

	
	/**
	 * Null until one of the three setters has run.
	 */
	public Object getData(){
		if(mUnit!=null)
			return mUnit;
		if(mDept!=null)
			return mDept;
		return mUser;
	}
}
