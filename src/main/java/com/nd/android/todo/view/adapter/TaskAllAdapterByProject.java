/*
 * Adapts one project's task list for a ListView whose entries mix Task rows and Title divider
 * rows, choosing the row builder by each element's runtime type. Task rows show the name, a time,
 * who delegated to whom and a status icon. Title rows show one of four divider images. The row
 * checkbox carries its position as a tag; its click handler reloads that task, finishes or reopens
 * it, and saves it through MainPro.updateTask. After a successful save it restarts the reminder
 * service when needed, starts a broadcast thread, reloads the project counts and redraws. setItem
 * must supply the list before getView or getItem run, since only getCount tolerates a null list.
 */
package com.nd.android.todo.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.business.DataLoader;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.SendBroadThread;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.Title;

import java.util.ArrayList;

/**
 * 
 * 项目内的任务列表数据适配器
 * 
 */
public class TaskAllAdapterByProject extends BaseAdapter {
	/**
	 * Holds the Activity passed to the constructor; used for resources, inflation, toasts and
	 * starting the reminder service.
	 */
	Context mActivity;// 上下文环境
	LayoutInflater inflater = null;
	/**
	 * Holds Task and Title objects together; list positions map one to one to rows.
	 */
	ArrayList<Object> myData;// 这个List将用来对应listview上的每一条记录
	/** 记录对应task的viewHolder的名字、时间等等的信息 */
	ViewHolder viewHolder;
	/**
	 * Asked to reload the counts for proid after each successful status change.
	 */
	DataLoader dataCountLoader;
	/**
	 * 是否显示创建时间，否则显示截止时间
	 */
	private boolean isCreatetime = false;
	/**
	 * A single Toast is reused so rapid repeated messages replace each other instead of queueing.
	 */
	private Toast toast;
	private String proid;
	/**
	 * 勾选中该项目下面的某个任务时触发的事件
	 */
	public View.OnClickListener Onchecked = new View.OnClickListener() {
		// The listener is attached to the taskSelected checkbox, so this lookup finds v itself,
		// whose checked state has already been toggled by the click.
		public void onClick(View v) {
			CheckBox cb = (CheckBox) v.findViewById(R.id.taskSelected);
			if (cb.isChecked()) { // 已勾选
				// The tag is the row position written in getTaskView, so it indexes straight back
				// into myData.
				int i = (Integer) v.getTag();
				Task task = (Task) myData.get(i);
				// 重新读取任务的最新信息
				OperTask.getInstance().selectTaskByIdByVoid(task);
				// Checking marks the task finished with progress 100 and action 1 before saving.
				task.status = Const.STATUS.FINISH;
				task.process = 100.0;
				task.action = 1;
				// 记录该任务已被完成
				int ireturn = MainPro.updateTask(mActivity, task);
				// 请求成功，重新刷新数据，表现为UI
				if (ireturn == 0) {
					// 如果有提醒的话，修改了任务后，需要重新启动检测程序
					if (!task.remind.equals("")) {
						Intent intent = new Intent();
						intent.setClass(mActivity, TodoCheckService.class);
						mActivity.startService(intent);
					}
					// 发送广播
					GlobalVar.setStart(Const.TAGTYPE.orgtype);
					new SendBroadThread(mActivity).start();
					FlurryAgent.onEvent("完成任务");
					toastShow(mActivity.getResources().getString(
							R.string.finish_task_success));
					// Counts are reloaded, then the redraw rebinds the checkbox and strikethrough
					// from task.status.
					dataCountLoader.loadCountByProject(null, proid);
					notifyDataSetChanged();
				} else {
					// On a failed save the task is re-read so the in-memory object returns to its
					// stored values.
					OperTask.getInstance().selectTaskByIdByVoid(task);
				}
			} else {// 未打勾
				int i = (Integer) v.getTag();
				Task task = (Task) myData.get(i);
				// 重新读取任务的最新信息
				OperTask.getInstance().selectTaskByIdByVoid(task);
				// 只对已完成变成未完成状态有效
				if (task.status == Const.STATUS.FINISH) {
					// 不是自己负责执行的
					if (!task.executor_uapid.equals("")
							&& (GlobalVar.userinfo == null
							|| !task.executor_uapid
									.equals(GlobalVar.userinfo.user_id)
							&& !task.executor_oapid
									.equals(GlobalVar.userinfo.oap_id))) {
						// 状态改为新
						task.status = Const.STATUS.NORMAL_WAIT;
					} else {
						task.status = Const.STATUS.NORMAL;
					}
					// Reopening resets progress to 0 and saves with action 1.
					task.process = 0.0;
					task.action = 1;
					int ireturn = MainPro.updateTask(mActivity, task);
					if (ireturn == 0) {
						// 如果有提醒的话，修改了任务后，需要重新启动检测程序
						if (!task.remind.equals("")) {
							Intent intent = new Intent();
							intent.setClass(mActivity, TodoCheckService.class);
							mActivity.startService(intent);
						}
						// 发送广播
						GlobalVar.setStart(Const.TAGTYPE.orgtype);
						new SendBroadThread(mActivity).start();
						toastShow(mActivity.getResources().getString(
								R.string.edit_success));
						dataCountLoader.loadCountByProject(null, proid);
						notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * Stores the list reference as given; the adapter reads from it directly.
	 */
	public void setItem(ArrayList<Object> data) {
		myData = data;
	}

	/**
	 * 构造函数，传入上下文环境
	 * 
	 * @param act
	 *            上下文环境
	 */
	public TaskAllAdapterByProject(Activity act, DataLoader dataCountLoader,
			String proid) {
		super();
		mActivity = act;
		this.dataCountLoader = dataCountLoader;
		this.proid = proid;
	}

	public int getCount() {
		// A null list yields an empty ListView rather than an exception.
		return myData != null ? myData.size() : 0;
	}

	public void toastShow(String arg) {
		if (toast == null) {
			toast = Toast.makeText(mActivity, arg, Toast.LENGTH_SHORT);
		} else {
			// Cancelling the showing toast before changing its text makes the new message display
			// at once.
			toast.cancel();
			toast.setText(arg);
		}
		toast.show();
	}

	public Object getItem(int position) {
		// Positions past the end return an empty Title instead of throwing.
		return position >= myData.size() ? new Title() : myData.get(position);
	}

	public long getItemId(int arg0) {
		// The position serves as the id, so ids change whenever the list changes.
		return arg0;
	}

	public boolean isCreatetime() {
		return isCreatetime;
	}

	/**
	 * Takes effect on rows bound after the change; existing rows keep their text until redrawn.
	 */
	public void setCreatetime(boolean isCreatetime) {
		this.isCreatetime = isCreatetime;
	}

	/**
	 * 通过convertView，构建对应task信息的view
	 * 
	 * @param position
	 * @param convertView
	 *            可能为空或者是之前获取到的view
	 * @param parent
	 * @return
	 */
	private View getTaskView(int position, View convertView, ViewGroup parent) {
		// getView only routes Task elements here, so this cast holds.
		Task task = (Task) myData.get(position);
		ViewHolder viewHolder = new ViewHolder();
		// 检测convertView是否为空，如果为空则使用inflater去文件中获取到convertView的布局
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			inflater = (LayoutInflater) mActivity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.singletasklayout_teamlab,
					null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.taskName);
			if (viewHolder.nameText == null) {
				convertView = inflater.inflate(
						R.layout.singletasklayout_teamlab, null);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.taskName);
			}
			viewHolder.rightView = (TextView) convertView
					.findViewById(R.id.right_icon);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.taskTime);
			viewHolder.descriptionText = (TextView) convertView
					.findViewById(R.id.taskDescript);
			viewHolder.leftView = (TextView) convertView
					.findViewById(R.id.left_icon);
			viewHolder.singleLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.singleLinearLayout);
			viewHolder.checkTask = (CheckBox) convertView
					.findViewById(R.id.taskSelected);
			viewHolder.middleView = (TextView) convertView
					.findViewById(R.id.middle_icon);
			viewHolder.maxrightView = (TextView) convertView
					.findViewById(R.id.maxright_icon);
			viewHolder.newView = (ImageView) convertView
					.findViewById(R.id.icon_new);
			viewHolder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.contentLayout);
			// Storing the holder lets later reuse skip every findViewById lookup.
			convertView.setTag(viewHolder);
		}
		// 初始化一些控件
		viewHolder.rightView.setTextColor(mActivity.getResources().getColor(
				R.color.dark_grey));
		viewHolder.checkTask.setVisibility(View.VISIBLE);
		viewHolder.newView.setVisibility(View.GONE);
		viewHolder.leftView.setBackgroundDrawable(null);
		viewHolder.middleView.setBackgroundDrawable(null);
		viewHolder.maxrightView.setBackgroundDrawable(null);
		viewHolder.rightView.setText("");
		viewHolder.checkTask.setChecked(false);
		viewHolder.timeText.setTextColor(mActivity.getResources().getColor(
				R.color.timecolor));
		viewHolder.contentLayout.removeAllViews();
		viewHolder.descriptionText.setVisibility(View.GONE);
		// 根据类型来获取存储的值
		String endtime = "";
		// In create-time mode the time has an icon; otherwise the end time is shown without one
		// and turns red when delete_state is 100.
		if (isCreatetime) {
			endtime = task.create_time;
			Drawable img_on = mActivity.getResources().getDrawable(
					R.drawable.createtime);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(),
					img_on.getMinimumHeight());
			viewHolder.timeText.setCompoundDrawables(img_on, null, null, null);
		} else {
			if (endtime.equals("")) {
			}
			endtime = task.endtime;
			viewHolder.timeText.setCompoundDrawables(null, null, null, null);
			if (task.delete_state == 100) {
				viewHolder.timeText.setTextColor(mActivity.getResources()
						.getColor(R.color.timeredcolor));
			}
		}
		String name = task.name;
		viewHolder.nameText.setText(name);
		// 开启抗锯齿，并清除删除线
		viewHolder.nameText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		viewHolder.nameText.setTextColor(mActivity.getResources().getColor(
				R.color.black));
		/**
		 * 是否编辑中
		 */
		if (task.edit_state == 100) {
			viewHolder.nameText.setTextColor(Color.GRAY);
		}
		// The description is shown only when it is non-empty and the task type is non-zero.
		if (!(task.descript.equals("")) && task.type != 0) {
			viewHolder.descriptionText.setVisibility(View.VISIBLE);
			viewHolder.descriptionText.setText(task.descript);
		}
		// Far-future dates mean no deadline; for example "9999-12-31 00:00" is displayed as 无截止.
		if (endtime.equals("9999-12-31 00:00")
				|| endtime.equals("9999-12-31")) {
			endtime = "无截止";
		}
		viewHolder.timeText.setText(endtime);
		// 右侧布局，谁在做
		viewHolder.rightView.setVisibility(View.VISIBLE);
		// 左侧，谁委派
		viewHolder.leftView.setVisibility(View.VISIBLE);
		// 中间右箭头
		viewHolder.middleView.setVisibility(View.VISIBLE);
		// 最后一侧的完成状态等
		viewHolder.maxrightView.setVisibility(View.VISIBLE);
		// Both branches attach the same listener and position tag; finished rows also get the
		// strikethrough and a checked box.
		if (task.status == Const.STATUS.FINISH) {
			viewHolder.nameText.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			viewHolder.checkTask.setChecked(true);
			viewHolder.checkTask.setClickable(true);
			viewHolder.checkTask.setOnClickListener(Onchecked);
			// 设置每一条的tag都为其所在行数
			viewHolder.checkTask.setTag(position);
		} else {
			viewHolder.checkTask.setOnClickListener(Onchecked);
			viewHolder.checkTask.setTag(position);
		}
		// Delegation arrows and the status icon are set only for non-deleted tasks while a user is
		// logged in.
		if (task.status != Const.STATUS.DELETE && GlobalVar.userinfo != null) {
			// A task waiting for acceptance hides its checkbox and shows the new-item icon.
			if (task.status == Const.STATUS.NORMAL_WAIT) {
				viewHolder.checkTask.setVisibility(View.GONE);
				viewHolder.newView.setVisibility(View.VISIBLE);
			}
			// Size is reset to wrap content on every bind.
			viewHolder.leftView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			viewHolder.leftView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			viewHolder.middleView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			viewHolder.middleView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			// 检测是我委派，我处理
			if (task.reportor_uapid.equals(GlobalVar.userinfo.user_id)
					&& task.executor_uapid.equals(GlobalVar.userinfo.user_id)) {
				viewHolder.leftView.setVisibility(View.GONE);
				viewHolder.middleView.setVisibility(View.GONE);
				viewHolder.rightView.setText(R.string.me);
				viewHolder.rightView.setBackgroundDrawable(null);
			} else if (task.reportor_uapid
					.equals(GlobalVar.userinfo.user_id)) {// 检测是我委派的
				viewHolder.leftView.setText(R.string.me);
				viewHolder.middleView.setBackgroundResource(R.drawable.icon_right);
				// An executor id of "-999" marks the task as sitting in the project pool, drawn
				// with the pool background and white text.
				if (task.executor_uapid.equals("-999")) {
					viewHolder.rightView.setText(R.string.todo_add_pro_pool);
					viewHolder.rightView.setBackgroundResource(R.color.pool);
					viewHolder.rightView.setTextColor(Color.WHITE);
				} else {
					// Names longer than 7 characters are cut to 7 plus "..", and the result is
					// written back into the Task, e.g. "Alexandra Lee" becomes "Alexand..".
					if (task.executor_name.length() > 7) {
						task.executor_name = task.executor_name.substring(0, 7)
								+ "..";
					}
					viewHolder.rightView.setText(task.executor_name);
					viewHolder.rightView.setBackgroundDrawable(null);
				}
			} else {
				// 如果是自己处理的任务
				if (task.executor_uapid
						.equals(GlobalVar.userinfo.user_id)) {
					if (task.reportor_name.length() > 7) {
						task.reportor_name = task.reportor_name
								.substring(0, 7) + "..";
					}
					viewHolder.leftView.setText(task.reportor_name);
					viewHolder.middleView.setBackgroundResource(R.drawable.icon_right);
					viewHolder.rightView.setText(R.string.me);
					viewHolder.rightView.setBackgroundDrawable(null);
				} else {// 不是委派的，也不是我处理的。
						// 显示左侧委派人的名字
					if (task.reportor_name.length() > 7) {
						task.reportor_name = task.reportor_name
								.substring(0, 7) + "..";
					}
					viewHolder.leftView.setText(task.reportor_name);
					// 显示箭头
					viewHolder.middleView.setBackgroundResource(R.drawable.icon_right);
					// 检测接受人身份，如果是公共区，那么显示为 未分配，带背景
					if (task.executor_uapid.equals("-999")) {
						viewHolder.rightView
								.setText(R.string.todo_add_pro_pool);
						viewHolder.rightView
								.setBackgroundResource(R.color.pool);
						viewHolder.rightView.setTextColor(Color.WHITE);
					} else {
						if (task.executor_name.length() > 7) {
							task.executor_name = task.executor_name.substring(
									0, 7) + "..";
						}
						viewHolder.rightView.setVisibility(View.VISIBLE);
						viewHolder.rightView.setText(task.executor_name);
						viewHolder.rightView.setBackgroundDrawable(null);
					}
					viewHolder.checkTask.setVisibility(View.GONE);
				}
			}
			// The icon follows the status; any status other than REFUCE or NORMAL_WAIT shows the
			// accept icon.
			if (task.status == Const.STATUS.NORMAL) {
				viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_accept);
			} else if (task.status == Const.STATUS.REFUCE) {
				viewHolder.maxrightView.setBackgroundResource(R.drawable.is_refuce);
			} else if (task.status == Const.STATUS.NORMAL_WAIT) {
				viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_sending);
			} else {
				viewHolder.maxrightView.setBackgroundResource(R.drawable.icon_accept);
			}
		}
		return convertView;
	}

	/**
	 * 通过convertView，构建对应标题信息的view
	 * 
	 * @param position
	 * @param convertView
	 *            可能为空或者是之前获取到的view
	 * @param parent
	 * @return
	 */
	private View getTitleView(int position, View convertView, ViewGroup parent) {
		Title title = (Title) myData.get(position);
		TitleHolder viewHolder;
		// 检测convertView是否为空，如果为空则使用inflater去文件中获取到convertView的布局
		if (convertView != null && convertView.getTag() instanceof TitleHolder) {
			viewHolder = (TitleHolder) convertView.getTag();
		} else {
			inflater = (LayoutInflater) mActivity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.taskdividelayout, null);
			viewHolder = new TitleHolder();
			viewHolder.timeText = (ImageView) convertView
					.findViewById(R.id.contactDivideImage);
		}
		viewHolder.position = position;
		// Names "0" to "3" each pick a divider image; any other name keeps the layout's default
		// background.
		if (title.name.equals("0")) {
			viewHolder.timeText.setBackgroundResource(R.drawable.o_p2);
		}
		if (title.name.equals("1")) {
			viewHolder.timeText.setBackgroundResource(R.drawable.one_p2);
		}
		if (title.name.equals("2")) {
			viewHolder.timeText.setBackgroundResource(R.drawable.two_p2);
		}
		if (title.name.equals("3")) {
			viewHolder.timeText.setBackgroundResource(R.drawable.three_p2);
		}
		return convertView;
	}

	/**
	 * 构造list的单行数据
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any element that is not a Task is rendered as a Title, and that method casts it.
		Object obj = myData.get(position);
		if (obj instanceof Task) {
			return getTaskView(position, convertView, parent);
		} else {
			return getTitleView(position, convertView, parent);
		}
	}

	/**
	 * 构造每一行的view，
	 */
	class ViewHolder {
		/**
		 * Child views are looked up once at inflate time and reused on every later bind.
		 */
		TextView leftView;
		TextView rightView;
		TextView maxrightView;
		TextView middleView;
		ImageView newView;
		TextView timeText;
		TextView durationText;
		TextView nameText;
		LinearLayout contentLayout;
		LinearLayout singleLinearLayout;
		CheckBox checkTask;
		TextView descriptionText;
		int position;
	}

	class TitleHolder {
		/**
		 * The divider image view for a title row.
		 */
		ImageView timeText;
		int position;
	}
}
