/*
 * Binds a mixed list of Task rows and Title divider rows to a list view. getView looks at each
 * item's runtime type and hands it to getTaskView or getTitleView, which inflate a new row or
 * reuse a recycled one. Task rows show the name, progress, a time and a description, plus reporter
 * → executor labels worked out against GlobalVar.userinfo. The isCreatetime flag chooses between
 * the creation time and the end time. setItem must supply a non-null list before getItem or
 * getView run; only getCount copes with a null list, returning 0. toastShow reuses one Toast
 * across calls.
 */
package com.nd.android.todo.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.todo.R;
import com.nd.android.todo.business.DataLoader;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.Title;

import java.util.ArrayList;

public class TaskAllAdapterByChaosong extends BaseAdapter {
	/**
	 * Items are Task or Title objects, in the same order as the rows on screen; setItem replaces
	 * the whole list by reference.
	 */
	ArrayList<Object> myData;
	Context      mActivity;
	ViewHolder   viewHolder;
	LayoutInflater inflater = null;
	private Toast toast;
	/**
	 * When true, rows show task.create_time with the createtime icon; when false, they show
	 * task.endtime, coloured red if delete_state is 100.
	 */
	private boolean isCreatetime = false;
	
	DataLoader dataCountLoader;
	
	
	public TaskAllAdapterByChaosong( Activity activity, DataLoader dataCountLoader){
		mActivity = activity;
		this.dataCountLoader = dataCountLoader;
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, and does not notify the list view of the
	 * change.
	 */
	public void setItem(ArrayList<Object> arrayList){
		myData = arrayList;
	}
	
	public int getCount() {
		return myData != null ? myData.size() : 0;
	}
	/**
	 * Keeps a single Toast: the first call creates it, and later calls cancel the one on screen
	 * and swap its text, so quick repeated calls do not pile up.
	 */
	public void toastShow(String text){
		if(toast==null){
			toast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
		}else{
			toast.cancel();
			toast.setText(text);
		}
		toast.show();	
	}
	
	public Object getItem(int position) {
		// A position at or past the end yields a new empty Title instead of throwing; a negative
		// position still goes to ArrayList.get.
		return position>=myData.size() ? new Title(): myData.get(position);
	}

	/**
	 * A row's id is simply its position.
	 */
	public long getItemId(int id) {
		return id;
	}

	class TitleHolder{
		ImageView timeText;
		int position;
	}

	class ViewHolder {
		TextView nameText;
		TextView timeText;
		TextView processView;
		TextView rightView;
		TextView descriptionText;
		TextView leftView;
		LinearLayout singleLinearLayout;
		TextView middleView;
		TextView maxrightView;
		LinearLayout contentLayout;
		TextView durationText;
		int position;
	}

	public boolean isCreatetime() {
		return isCreatetime;
	}

	public void setCreatetime(boolean isCreatetime) {
		this.isCreatetime = isCreatetime;
	}


	private View getTaskView(int position, View convertView, ViewGroup parent){
		Task task =(Task)myData.get(position);
		ViewHolder viewHolder = new ViewHolder();
		// Inflates a new row when nothing was recycled or the recycled view has no tag; title rows
		// are never given a tag, so they fall into this branch.
		if(convertView == null || convertView.getTag()==null){
			inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.singlecopytasklayout, null);
			//任务名称
			viewHolder.nameText=(TextView)convertView.findViewById(R.id.taskName);
			// If singlecopytasklayout has no taskName view, the teamlab task layout is inflated in
			// its place and its views are looked up.
			if(viewHolder.nameText==null){
				convertView=inflater.inflate(R.layout.singletasklayout_teamlab, null);
				viewHolder.nameText = (TextView)convertView.findViewById(R.id.taskName);
			}
			//任务进度
			viewHolder.processView=(TextView)convertView.findViewById(R.id.taskProcess);
			//执行人
			viewHolder.rightView=(TextView)convertView.findViewById(R.id.right_icon);
			//任务时间
			viewHolder.timeText=(TextView)convertView.findViewById(R.id.taskTime);
			//任务描述
			viewHolder.descriptionText=(TextView)convertView.findViewById(R.id.taskDescript);
			//报告人
			viewHolder.leftView=(TextView)convertView.findViewById(R.id.left_icon);
			viewHolder.singleLinearLayout=(LinearLayout)convertView.findViewById(R.id.singleLinearLayout);
			//中间图标
			viewHolder.middleView=(TextView)convertView.findViewById(R.id.middle_icon);
			//状态图标
			viewHolder.maxrightView=(TextView)convertView.findViewById(R.id.maxright_icon);
			//除标题外的数据layout
			viewHolder.contentLayout=(LinearLayout)convertView.findViewById(R.id.contentLayout);
			convertView.setTag(viewHolder);
		}else
			viewHolder = (ViewHolder) convertView.getTag();
		
		// A recycled row still carries the previous task's state, so every label, colour,
		// background and visibility is reset before this task's values are applied. Progress is
		// cast to int, so 42.7 shows as 【42%】.
		viewHolder.processView.setText("【"+(int)task.process+"%】");
		viewHolder.rightView.setTextColor(mActivity.getResources().getColor(R.color.dark_grey));
		viewHolder.leftView.setBackgroundDrawable(null);
		viewHolder.middleView.setBackgroundDrawable(null);
		viewHolder.maxrightView.setBackgroundDrawable(null);
		viewHolder.rightView.setText("");
		viewHolder.rightView.setBackgroundDrawable(null);
		viewHolder.leftView.setText("");
		viewHolder.timeText.setTextColor(mActivity.getResources().getColor(R.color.timecolor));
		viewHolder.contentLayout.removeAllViews();
		viewHolder.descriptionText.setVisibility(View.GONE);
		String endtime = "";
		if(isCreatetime){
			endtime = task.create_time;
			Drawable img_on =  mActivity.getResources().getDrawable(R.drawable.createtime);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			viewHolder.timeText.setCompoundDrawables(img_on, null, null, null);
		}else{
			endtime = task.endtime;
			viewHolder.timeText.setCompoundDrawables(null, null, null, null);
			if(task.delete_state==100){
				viewHolder.timeText.setTextColor(mActivity.getResources().getColor(R.color.timeredcolor));
			}
		}
		//  设置任务名称
		String name = task.name;
		viewHolder.nameText.setText(name);
		// Resetting the flags to anti-alias only clears any strike-through left over from a
		// finished task that used this row before.
		viewHolder.nameText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		viewHolder.nameText.setTextColor(mActivity.getResources().getColor(R.color.black));
		if(task.edit_state==100){
			viewHolder.nameText.setTextColor(Color.GRAY);
		}
		//任务描述
		if( !task.descript.equals("") && task.type!=0){
			viewHolder.descriptionText.setVisibility(View.VISIBLE);
			viewHolder.descriptionText.setText(task.descript);
		}
		
		//任务时间
		if(endtime.equals("9999-12-31 00:00") || endtime.equals("9999-12-31")){
			endtime = "无截止";
		}
		viewHolder.timeText.setText(endtime);
		viewHolder.rightView.setVisibility(View.VISIBLE);
		viewHolder.leftView.setVisibility(View.VISIBLE);
		viewHolder.middleView.setVisibility(View.VISIBLE);
		viewHolder.maxrightView.setVisibility(View.VISIBLE);
		if(task.status==Const.STATUS.FINISH){
			viewHolder.nameText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
		// For deleted tasks, or when no user is logged in, this block is skipped, so the
		// participant labels stay blank and the icons stay cleared. Otherwise there are four
		// cases: the user is both reporter and executor, only the reporter, only the executor, or
		// neither.
		if(task.status!=Const.STATUS.DELETE && GlobalVar.userinfo!=null){
			viewHolder.leftView.getLayoutParams().height=LayoutParams.WRAP_CONTENT;
			viewHolder.leftView.getLayoutParams().width=LayoutParams.WRAP_CONTENT;
			viewHolder.middleView.getLayoutParams().height=LayoutParams.WRAP_CONTENT;
			viewHolder.middleView.getLayoutParams().width=LayoutParams.WRAP_CONTENT;
			if(task.reportor_uapid.equals(GlobalVar.userinfo.user_id) && task.executor_uapid.equals(GlobalVar.userinfo.user_id)){
				viewHolder.leftView.setVisibility(View.GONE);
				viewHolder.middleView.setVisibility(View.GONE); 
				viewHolder.rightView.setText(R.string.me);
				viewHolder.rightView.setBackgroundDrawable(null);
			}else if(task.reportor_uapid.equals(GlobalVar.userinfo.user_id)){
				viewHolder.leftView.setText(R.string.me);
				viewHolder.middleView.setBackgroundResource(R.drawable.icon_right);
				// An executor id of -999 shows the pool label in white on the pool colour instead
				// of a person's name.
				if(task.executor_uapid.equals("-999")){
					viewHolder.rightView.setText(R.string.todo_add_pro_pool);
					viewHolder.rightView.setBackgroundResource(R.color.pool);
					viewHolder.rightView.setTextColor(0xffffffff);
				}else{
					// Names longer than 7 characters are cut to 7 plus "..", and the result is
					// written back into the task. Rebinding is stable: "ABCDEFGHIJ" becomes
					// "ABCDEFG..", whose 9 characters cut again to the same string.
					if(task.executor_name.length()>7){
						task.executor_name = task.executor_name.substring(0, 7)+"..";
					}
					viewHolder.rightView.setText(task.executor_name);
					viewHolder.rightView.setBackgroundDrawable(null);
				}
				
			}else if(task.executor_uapid.equals(GlobalVar.userinfo.user_id)){
				if(task.reportor_name.length()>7){
					task.reportor_name = task.reportor_name.substring(0, 7)+"..";
				}
				viewHolder.leftView.setText(task.reportor_name);
				viewHolder.middleView.setBackgroundResource(R.drawable.icon_right);
				viewHolder.rightView.setText(R.string.me);
				viewHolder.rightView.setBackgroundDrawable(null);
			}else{
				if(task.reportor_name.length()>7){
					task.reportor_name = task.reportor_name.substring(0, 7)+"..";
				}
				viewHolder.leftView.setText(task.reportor_name);
				viewHolder.middleView.setBackgroundResource(R.drawable.icon_right);
				if(task.executor_uapid.equals("-999")){
					viewHolder.rightView.setText(R.string.todo_add_pro_pool);
					viewHolder.rightView.setBackgroundResource(R.color.pool);
					viewHolder.rightView.setTextColor(0xffffffff);
				}else{
					if(task.executor_name.length()>7){
						task.executor_name = task.executor_name.substring(0, 7)+"..";
					}					
					viewHolder.rightView.setVisibility(View.VISIBLE);
					viewHolder.rightView.setText(task.executor_name);
					viewHolder.rightView.setBackgroundDrawable(null);
				}
			}
			// NORMAL gets the accept icon, REFUCE the refused icon, NORMAL_WAIT the sending icon,
			// and every other status falls back to the accept icon.
			if(task.status==Const.STATUS.NORMAL){
				viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_accept);
			}else if(task.status==Const.STATUS.REFUCE){
				viewHolder.maxrightView.setBackgroundResource(R.drawable.is_refuce);
			}else if(task.status==Const.STATUS.NORMAL_WAIT){
				viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_sending);
			}else{
				viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_accept);
			}
		}
		return convertView;
	}
	
	private View getTitleView(int position, View convertView, ViewGroup parent){
		Title title=(Title)myData.get(position);
		TitleHolder viewHolder;
		// Reuses a recycled view only when its tag is a TitleHolder; otherwise a divider layout is
		// inflated.
		if(convertView == null || !(convertView.getTag() instanceof TitleHolder)){
			inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.taskdividelayout, null);
			viewHolder=new TitleHolder();
			viewHolder.timeText=(ImageView)convertView.findViewById(R.id.contactDivideImage);
		}else
			viewHolder=(TitleHolder) convertView.getTag();

		viewHolder.position= position;
		// Names "0" to "3" each pick a divider image; any other name leaves the image view's
		// background as it was.
		if(title.name.equals("0")){
			viewHolder.timeText.setBackgroundResource(R.drawable.o_p2);
		}
		if(title.name.equals("1")){
				viewHolder.timeText.setBackgroundResource(R.drawable.one_p2);
		}
		if(title.name.equals("2")){
			viewHolder.timeText.setBackgroundResource(R.drawable.two_p2);
		}
		if(title.name.equals("3")){
			viewHolder.timeText.setBackgroundResource(R.drawable.three_p2);
		}
		return convertView;
	}

	/**
	 * Only Task items get the task layout; every other item is cast to Title, so an object of any
	 * other type fails at that cast.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Object mdata=myData.get(position);
		if(mdata instanceof Task)
			return getTaskView(position, convertView, parent);
		else
			return getTitleView(position, convertView, parent);
	}

}
