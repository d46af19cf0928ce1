/*
 * Binds search results, a mixed list of Schedule, Task and Title objects, to list rows, and
 * getView dispatches on each element's runtime type to a row builder with its own layout and
 * holder. Task rows pick icons and names by comparing the task's reporter and executor ids with
 * GlobalVar.userinfo. Their checkbox uses the shared Onchecked listener, which reads the position
 * from the checkbox tag to find the task in myData. Toggling either finishes or reopens the task
 * through MainPro.updateTask. Only a zero result starts the reminder service, broadcasts the
 * change, shows a toast and refreshes the list.
 */
package com.nd.android.todo.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.SendBroadThread;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.Title;
import com.nd.android.todo.view.SearchList;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

	class ViewHolder {
			CheckBox checkTask;	
			int position;
			TextView timeText;
			TextView nameText;
			TextView durationText;
	}
	
	class TitleHolder {
		int position;
		TextView timeText;
		TextView weekText;
	}
	
	/**
	 * Holds the views of a task row: the checkbox, the text lines, the four icon slots and the
	 * project-name block.
	 */
	class ViewTaskHolder {
		CheckBox checkTask;
		int position;
		LinearLayout l_projectname;
		TextView timeText;
		TextView nameText;
		TextView descriptionText;
		TextView leftView;
		TextView durationText;
		TextView middleView;
		TextView rightView;
		TextView maxrightView;
		TextView projectnameText;
		LinearLayout singleLinearLayout;
		ImageView moreView;	
		ImageView newView;
	}
	
	Context mActivity;
	
	// 数据源 Task的显示
	ArrayList<Object> myData;
	
	LayoutInflater inflater = null;
	
	/**
	 * The listener argument is not stored; task rows always use this adapter's own Onchecked
	 * field.
	 */
	public SearchAdapter(Activity activity, ArrayList<Object> data, SearchList.Onchecked on_checked) {
		mActivity = activity; //上下文
		myData = data;
	}
	
	@Override
	public int getCount() {
		int count = 0;		
		if(myData != null)
			count = myData.size();
		return count;
		
	}

	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获取分隔行View
	private View getTitleView(int position, View convertView, ViewGroup parent) {
		View mView = convertView; // 用于返回的View
		Title schTime = (Title) myData.get(position);
		TitleHolder viewHolder;

		if (mView != null && mView.getTag() instanceof TitleHolder) {
			viewHolder = (TitleHolder) mView.getTag();
		} else {
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.schdividelayout, null);

			// 初始化holder
			viewHolder = new TitleHolder();
			viewHolder.timeText = (TextView) mView.findViewById(R.id.timeText);
			viewHolder.weekText = (TextView) mView.findViewById(R.id.weekText);
		}
			
		viewHolder.position = position;
		viewHolder.timeText.setText(schTime.name);
		viewHolder.weekText.setText(schTime.mark);
		

		return mView;
	}
	
	
	/**
	 * Resets the icon slots to visible and hides the project block. It then fills the icons by
	 * which of three cases holds for the current user, overrides them when the user reported the
	 * task but does not execute it, and finally applies the project name and finished styling.
	 */
	private View getTaskView(int position, View convertView, ViewGroup parent) {
		View mView = convertView; // 用于返回的View
		Task taskList = (Task) myData.get(position);
		ViewTaskHolder viewHolder;
		
		// 判断是否有缓存View，和convertView的type是否为ViewHolder
		if (mView != null && mView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewTaskHolder) mView.getTag();
		} else {
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.singletasklayout, null);

			// 初始化holder
			viewHolder = new ViewTaskHolder();
			viewHolder.nameText = (TextView) mView.findViewById(R.id.taskName);
			viewHolder.timeText = (TextView) mView.findViewById(R.id.taskTime);
			viewHolder.descriptionText = (TextView) mView.findViewById(R.id.taskDescript);
			viewHolder.leftView = (TextView) mView.findViewById(R.id.left_icon);
			viewHolder.singleLinearLayout = (LinearLayout) mView.findViewById(R.id.singleLinearLayout);
			viewHolder.checkTask = (CheckBox) mView.findViewById(R.id.taskSelected);
			viewHolder.l_projectname = (LinearLayout) mView.findViewById(R.id.l_project_name);
			viewHolder.projectnameText = (TextView) mView.findViewById(R.id.project_name);
			viewHolder.middleView = (TextView) mView.findViewById(R.id.middle_icon);
			viewHolder.rightView = (TextView) mView.findViewById(R.id.right_icon);
			viewHolder.maxrightView = (TextView) mView.findViewById(R.id.maxright_icon);
			viewHolder.newView= (ImageView) mView.findViewById(R.id.icon_new);

		}
		
		
		
		
		viewHolder.position = position;
		String endtime = taskList.endtime;
		String time = DateTimeFun.getEndTimeStr(endtime);
		String name = taskList.name;
		viewHolder.timeText.setText(time);
		viewHolder.nameText.setText(name);
		viewHolder.checkTask.setOnClickListener(Onchecked);
		
		// A task whose edit_state is 100 gets a grey name.
		if(taskList.edit_state==100){
			viewHolder.nameText.setTextColor(Color.GRAY);
		}

		// rightView starts each bind at the 20x20 icon size. Branches that put a person's name in
		// it switch it to WRAP_CONTENT.
		viewHolder.rightView.getLayoutParams().height = 20;
		viewHolder.rightView.getLayoutParams().width = 20;
		if (!taskList.descript.equals("")) {
			viewHolder.descriptionText.setVisibility(View.VISIBLE);
			viewHolder.descriptionText.setText(taskList.descript);
		} 		
		
		viewHolder.rightView.setVisibility(View.VISIBLE);
		viewHolder.leftView.setVisibility(View.VISIBLE);
		viewHolder.middleView.setVisibility(View.VISIBLE);
		viewHolder.maxrightView.setVisibility(View.VISIBLE);
		viewHolder.l_projectname.setVisibility(View.GONE);
		viewHolder.projectnameText.setVisibility(View.GONE);
		
		viewHolder.checkTask.setTag(position);

		// Case one is a task still waiting (NORMAL_WAIT) that the logged-in user did not report
		// under either id: the checkbox is hidden, the new badge is shown and rightView displays
		// the reporter's name.
		if (taskList.status ==Const.STATUS.NORMAL_WAIT && GlobalVar.userinfo!=null &&
			!taskList.reportor_uapid.equals(GlobalVar.userinfo.user_id) && !taskList.reportor_oapid.equals(GlobalVar.userinfo.oap_id)){
			viewHolder.checkTask.setVisibility(View.GONE);
			viewHolder.newView.setVisibility(View.VISIBLE);
			viewHolder.rightView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			viewHolder.rightView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			viewHolder.rightView.setText(taskList.reportor_name);
			viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_right);
		} else if ((GlobalVar.userinfo!=null&&
				(taskList.executor_uapid .equals(GlobalVar.userinfo.user_id )||taskList.executor_oapid .equals(GlobalVar.userinfo.oap_id))) &&
				 (!taskList.reportor_uapid .equals(GlobalVar.userinfo.user_id )) &&
						 taskList.status==Const.STATUS.NORMAL ) {
			
			// Case two means the user is executor under either id, is not the reporter by user_id,
			// and the task is NORMAL; the clock goes to rightView when a reminder exists.
			viewHolder.checkTask.setOnClickListener(Onchecked);	
			
		    viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_rightblue);
		    
			if(!taskList.remind.equals("")){
				viewHolder.rightView.setBackgroundResource(R.drawable.icon_clock);				
			}
			// Worked case: with isstar=1, remind empty and hasother=1, the first two branches
			// fail, so the star goes to middleView, and the video icon then goes to rightView.
			if(taskList.isstar==1&&!taskList.remind.equals("")&&taskList.hasother==1){
				viewHolder.leftView.setBackgroundResource(R.drawable.icon_star);
			}else if(taskList.isstar==1&&taskList.remind.equals("")&&taskList.hasother!=1){
				viewHolder.rightView.setBackgroundResource(R.drawable.icon_star);
			}else if(taskList.isstar==1){
				viewHolder.middleView.setBackgroundResource(R.drawable.icon_star);
			}
			if(taskList.hasother==1&&taskList.isstar==1&&!taskList.remind.equals("")){
				viewHolder.middleView.setBackgroundResource(R.drawable.video_icon_small);
			}else if(taskList.hasother==1&&taskList.isstar==1&&taskList.remind.equals("")){
				viewHolder.rightView.setBackgroundResource(R.drawable.video_icon_small);
			}
		}else{			
			// All other cases use the same placement rules shifted one slot right: clock to
			// maxrightView, star to middle, maxright or right, and video to right or maxright.
			viewHolder.checkTask.setOnClickListener(Onchecked);
			if(!taskList.remind.equals("")){
				viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_clock);				
			}
			if(taskList.isstar==1&&!taskList.remind.equals("")&&taskList.hasother==1){
				viewHolder.middleView.setBackgroundResource(R.drawable.icon_star);
			}else if(taskList.isstar==1&&taskList.remind.equals("")&&taskList.hasother!=1){
				viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_star);
			}else if(taskList.isstar==1){
				viewHolder.rightView.setBackgroundResource(R.drawable.icon_star);
			}
			if(taskList.hasother==1&&taskList.isstar==1&&!taskList.remind.equals("")){
				viewHolder.rightView.setBackgroundResource(R.drawable.video_icon_small);
			}else if(taskList.hasother==1&&taskList.isstar==1&&taskList.remind.equals("")){
				viewHolder.maxrightView.setBackgroundResource(R.drawable.video_icon_small);
			}
		}
		
		// Because the last clause requires the user to be reporter under some id, the second half
		// of the first clause is false, so the test reduces to: user logged in, reporter under
		// either id, and not executor under either id. A null userinfo stops the && chain before
		// the later clauses dereference it.
		if((GlobalVar.userinfo!=null&&(!taskList.executor_uapid .equals(GlobalVar.userinfo.user_id )
				&&!taskList.executor_oapid .equals(GlobalVar.userinfo.oap_id )||
				!taskList.reportor_uapid .equals(GlobalVar.userinfo.user_id )&&
				!taskList.reportor_oapid .equals(GlobalVar.userinfo.oap_id )))&&
				(!taskList.executor_uapid .equals(GlobalVar.userinfo.user_id )
				&&!taskList.executor_oapid .equals(GlobalVar.userinfo.oap_id )||
				taskList.reportor_uapid .equals(GlobalVar.userinfo.user_id )) &&
				(taskList.reportor_uapid .equals(GlobalVar.userinfo.user_id )||taskList.reportor_oapid.equals(GlobalVar.userinfo.oap_id))){
			viewHolder.checkTask.setOnClickListener(Onchecked);
			viewHolder.rightView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			viewHolder.rightView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			viewHolder.rightView.setText(taskList.executor_name);	
			viewHolder.rightView.setBackgroundDrawable(null);
			// The text label replaces the icon background, and the middle slot becomes an arrow
			// between the slots.
			viewHolder.middleView.setBackgroundResource(R.drawable.icon_right);
			
				// maxrightView shows the task's progress from the reporter's side: accepted for
				// NORMAL, refused for REFUCE and sending for NORMAL_WAIT; other statuses keep the
				// earlier icon.
				if (taskList.status == Const.STATUS.NORMAL)
					viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_accept);
				else if (taskList.status == Const.STATUS.REFUCE)
					viewHolder.maxrightView.setBackgroundResource(R.drawable.is_refuce);
                else if (taskList.status == Const.STATUS.NORMAL_WAIT)
                	viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_sending);

		}
		// The project block is shown only for a non-empty project_name.
		if (!taskList.project_name.equals("")) {
			viewHolder.l_projectname.setVisibility(View.VISIBLE);
			viewHolder.projectnameText.setVisibility(View.VISIBLE);
			viewHolder.projectnameText.setText(taskList.project_name);

		}
		// Either a FINISH status or process 100 marks the row done with strike-through text and a
		// checked box.
		if (taskList.status ==Const.STATUS.FINISH||taskList.process == 100.0) {
			viewHolder.nameText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			viewHolder.checkTask.setChecked(true);
		}
		
		return mView;
	}
	
	/**
	 * One listener instance serves every task row and identifies the row only through the Integer
	 * position tag set in getTaskView.
	 */
	public View.OnClickListener Onchecked = new View.OnClickListener() {
		
		
		public void onClick(View five) {		
		
			// View.findViewById returns the view itself when its id matches, so this resolves to
			// the clicked checkbox.
			CheckBox checkbox = (CheckBox) five.findViewById(R.id.taskSelected);
		
			   if(checkbox.isChecked()){
				int position= (Integer) five.getTag();
				Task task = (Task)myData.get(position);
		       // The task is refreshed before it is changed, so the update starts from its stored
		       // state.
		       OperTask.getInstance().selectTaskByIdByVoid(task);
			   task.status=Const.STATUS.FINISH;
			   task.process=100;
			   task.action=1;
		       int re=MainPro.updateTask(mActivity, task);
		       // The status, process and action fields are already changed on the in-memory task
		       // before this call. They are reloaded from storage when updateTask returns non-zero,
		       // and the side effects and the list refresh run only on 0.
		       if(re==0){
		        	
		        	if(!task.remind.equals("")){
		        		Intent intent=new Intent();
		    			intent.setClass(mActivity, TodoCheckService.class);
		    			mActivity.startService(intent); 
		    	    	}
		        	GlobalVar.setStart(Const.TAGTYPE.personaltype);
		            new SendBroadThread(mActivity).start();							
					FlurryAgent.onEvent("完成任务");
					Toast.makeText(mActivity, R.string.finish_task_success, Toast.LENGTH_LONG).show();
					notifyDataSetChanged();
		       }else{
		        	OperTask.getInstance().selectTaskByIdByVoid(task);
		       }
		     
			}else{
				// Unchecking acts only on tasks stored as FINISH; for any other status nothing is
				// written.
				int position= (Integer) five.getTag();
				Task task = (Task)myData.get(position);
		        OperTask.getInstance().selectTaskByIdByVoid(task);	

				if(task.status==Const.STATUS.FINISH){ 

					// The reopened status is NORMAL_WAIT when an executor uapid is set and it is
					// not the current user under either id, or when no user is logged in. An empty
					// executor_uapid always gives NORMAL.
					if(!task.executor_uapid.equals("")&&(GlobalVar.userinfo==null||!task.executor_uapid.equals(GlobalVar.userinfo.user_id)&&
							!task.executor_oapid.equals(GlobalVar.userinfo.oap_id))){
						task.status=Const.STATUS.NORMAL_WAIT;
					}else{
						task.status=Const.STATUS.NORMAL;
					}
					task.process=0;
					// Progress returns to 0 and action is set to 1 as in the finishing path.
					task.action=1;	
				
					int re=MainPro.updateTask(mActivity, task);
					if(re==0){
					if(!task.remind.equals("")){
					Intent intent=new Intent();
					intent.setClass(mActivity, TodoCheckService.class);
					mActivity.startService(intent);
					
					}		
					GlobalVar.setStart(Const.TAGTYPE.personaltype);
		            new SendBroadThread(mActivity).start();							
					Toast.makeText(mActivity, R.string.edit_success, Toast.LENGTH_LONG).show();
					notifyDataSetChanged();
					}
				}
				
		       
		
			}
			
			
		}
	};
	
	/**
	 * Shows a schedule as its name over a date range. The range is normalized to the yyyy-MM-dd
	 * format and written back into the Schedule object in myData.
	 */
	private View getSchView(int position, View convertView, ViewGroup parent) {
		View mView = convertView; // 用于返回的View
		Schedule sch = (Schedule) myData.get(position);
		ViewHolder viewHolder;

		// 判断是否有缓存View，和convertView的type是否为ViewHolder
		if (mView != null && mView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) mView.getTag();
		} else {
			inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.singleschlayout, null);

			// 初始化holder
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) mView.findViewById(R.id.schName);
			viewHolder.timeText = (TextView) mView.findViewById(R.id.timeName);
		}
			
		viewHolder.position = position;
		String time = "";
		String name_tmp = "";
		try
		{
			// Repeating schedules (repeat_type not 0) reformat their own repeat range, and one-off
			// schedules copy start and end into the repeat fields.
			if (sch.repeat_type != 0) {
				sch.repeat_start = DateTimeFun.getFmtDate("yyyy-MM-dd",DateTimeFun.getDateFromStr("yyyy-MM-dd", sch.repeat_start));
				sch.repeat_end = DateTimeFun.getFmtDate("yyyy-MM-dd",DateTimeFun.getDateFromStr("yyyy-MM-dd", sch.repeat_end));
			} else {
				sch.repeat_start = DateTimeFun.getFmtDate("yyyy-MM-dd",DateTimeFun.getDateFromStr("yyyy-MM-dd", sch.start));
				sch.repeat_end = DateTimeFun.getFmtDate("yyyy-MM-dd", DateTimeFun.getDateFromStr("yyyy-MM-dd", sch.end));
			}
		}
		catch(Exception e)
		{
			// If parsing fails, the fields keep whatever had been assigned before the throw, and
			// the range text is still built from them.
			e.printStackTrace();
		}
		// The row reads as the start date, then " - ", then the end date.
		time = sch.repeat_start + " - " + sch.repeat_end;
		name_tmp = sch.name;
		String name = name_tmp;
		viewHolder.timeText.setText(time);
		viewHolder.nameText.setText(name);


		return mView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView; // 用于返回的View
	
			
			// There is no bounds check here, so position must be below the list size.
			Object item = myData.get(position);
			
			// Any element that is neither Schedule nor Task is treated as a Title divider.
			if (item instanceof Schedule)
				mView = getSchView(position, convertView, parent);
			else if(item instanceof Task)
				mView = getTaskView(position, convertView, parent);
			else 
				mView = getTitleView(position, convertView, parent);
		

		return mView;
	}
}
