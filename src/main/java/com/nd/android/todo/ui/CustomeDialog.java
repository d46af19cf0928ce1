/*
 * Builds one confirmation dialog and reuses it to archive, delete or leave a project. showDialog
 * records the action type and fills in the title and message before showing it. The OK button
 * closes the dialog, then either hands control to the caller's listener or runs the action for
 * that type. Deleting only goes ahead when the user has typed "delete" into the confirmation box.
 * Delete and exit run in a ProgressTask subclass that first switches the platform user to the
 * project's unit and then calls the platform; doSuccess shows a toast and finishes the activity
 * with RESULT_OK.
 */
package com.nd.android.todo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.common.GlobalVar;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapManagePro;
import com.nd.rj.common.oap.entity.OapGroupInfo;
import com.nd.rj.common.util.ProgressTask;

public class CustomeDialog {
	/**
	 * Type codes passed to showDialog and kept in mType; LOGOFF and REMOVE_MEMBER have no case in
	 * showDialog or execute, so the dialog shows without text set by this class.
	 */
	public static final int ARCHIVER = 1;
	public static final int DELETE = 2;
	public static final int EXIT = 3;
	public static final int SELECT_UNIT = 4;
	public static final int LOGOFF = 5;
	public static final int REMOVE_MEMBER = 6;

	private TextView tvTitle;
	private TextView tvContent;
	private LinearLayout llOperator;
	private ListView lvContent;
	private EditText etConfirm;

	private Button ok;
	private Button cancel;
	private Activity mActivity;
	private OapGroupInfo mProject;

	/**
	 * execute and DoSomething.doInBackground both switch on this, so showDialog must run before OK
	 * is pressed.
	 */
	private int mType = 0;

	public interface OnDoAfterDismissListener {
		void execute();
	}

	/**
	 * When set, it replaces the built-in execute on OK, so no project action or delete check runs.
	 */
	private OnDoAfterDismissListener doAfterDismissListener;

	private Dialog dialog;

	/**
	 * Returning true consumes the search key; every other key returns false and keeps its default
	 * handling.
	 */
	public DialogInterface.OnKeyListener onKey = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			boolean flag = false;
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_SEARCH:
				flag = true;
				break;
			}
			return flag;
		}
	};

	/**
	 * mProject stays null here, and initArchive, initExit and doInBackground all read it, so those
	 * paths need the project constructor.
	 */
	public CustomeDialog(Activity act) {
		this.mActivity = act;
		initView();
	}

	public CustomeDialog(Activity act, OnDoAfterDismissListener listener) {
		this.mActivity = act;
		this.doAfterDismissListener = listener;
		initView();
	}

	public CustomeDialog(Activity act, OapGroupInfo project) {
		this.mActivity = act;
		this.mProject = project;
		initView();
	}

	public void showDialog(int type) {
		this.mType = type;
		switch (type) {
		case ARCHIVER:
			initArchive();
			break;
		case DELETE:
			initDelete();
			break;
		case EXIT:
			initExit();
			break;
		case SELECT_UNIT:
			break;
		}
		dialog.show();
	}

	/**
	 * alert_project_set takes two arguments, the action word and the project name; initArchive
	 * fills the same format with a different word.
	 */
	private void initExit() {
		this.tvTitle.setText(R.string.project_exit);
		String content = String.format(mActivity
				.getString(R.string.alert_project_set), mActivity
				.getString(R.string.exit), mProject.gname);

		this.tvContent.setText(content);
	}

	private void initDelete() {
		this.tvTitle.setText(R.string.project_delete);
		String content = mActivity.getString(R.string.alert_project_delete);
		// The red "delete" shows the word the user must type; Html.fromHtml turns the font tag
		// into colored text.
		content += ("<font color=\"#FF0000\">delete</font>");
		this.tvContent.setText(Html.fromHtml(content));
		// The confirmation box is made visible only for delete, since only the DELETE branch of
		// execute reads it.
		this.etConfirm.setVisibility(View.VISIBLE);
	}

	private void initArchive() {
		String content = String.format(mActivity
				.getString(R.string.alert_project_set), mActivity
				.getString(R.string.archive), mProject.gname);
		this.tvTitle.setText(R.string.project_archive);
		this.tvContent.setText(content);
	}

	private void initView() {

		if (dialog == null) {
			dialog = new Dialog(mActivity, R.style.dialog);
			dialog.setOnKeyListener(onKey);
		}

		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog,
				null);
		dialog.setContentView(view);

		this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		this.tvContent = (TextView) view.findViewById(R.id.tvContent);
		this.llOperator = (LinearLayout) view.findViewById(R.id.llOperator);
		this.lvContent = (ListView) view.findViewById(R.id.lvContent);
		this.etConfirm = (EditText) view.findViewById(R.id.etConfirm);

		this.ok = (Button) view.findViewById(R.id.btOk);
		this.cancel = (Button) view.findViewById(R.id.btCancel);

		this.ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before any action runs, even when the delete confirmation
				// below fails.
				dialog.dismiss();
				if (doAfterDismissListener != null) {
					doAfterDismissListener.execute();
				} else {
					execute();
				}

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void execute() {
		switch (mType) {
		case ARCHIVER:
			DoSomething ds = new DoSomething(mActivity, R.string.process_wait);
			ds.execute();
			break;
		case DELETE:

			// The input is trimmed and compared case-sensitively: " delete " passes, "Delete" does
			// not; a failed check shows enter_err, clears the box and starts no task.
			String inputStr = etConfirm.getText().toString().trim();
			if (!inputStr.equals("") && inputStr.equals("delete")) {
				DoSomething ds1 = new DoSomething(mActivity,
						R.string.process_wait);
				ds1.execute();
			} else {
				PubFun
						.ShowToast(mActivity, R.string.enter_err);
				etConfirm.setText("");
			}
			break;
		case EXIT:
			DoSomething ds2 = new DoSomething(mActivity, R.string.process_wait);
			ds2.execute();
			break;
		case SELECT_UNIT:
			break;
		}

	}

	/**
	 * Runs the project change behind a progress message; doInBackground also reads mType and
	 * mProject from the outer dialog.
	 */
	private class DoSomething extends ProgressTask {

		public DoSomething(Context context, int resId) {
			super(context, resId);
		}

		@Override
		protected void doSuccess() {
			PubFun.ShowToast(mActivity,
					R.string.process_ok);
			Intent intent = new Intent();

			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}

		@Override
		protected Integer doInBackground(Void... args) {
			// Stays -1 unless a DELETE or EXIT branch assigns the platform's result.
			int iRet = -1;
			long gid = mProject.gid;
			int unitId = mProject.unitid;
			switch (mType) {
			case DELETE:
				// Before deleting, a UserInfo holding only the session id is passed to ChangeUser
				// with the project's unit and the user's oap_id; Long.parseLong throws
				// NumberFormatException if oap_id or user_id is not numeric.
				UserInfo userinfo = new UserInfo();
				userinfo.setSessionId(GlobalVar.userinfo.sid);
				StringBuilder errMsg = new StringBuilder();
				NdOapManagePro.getIntance(mActivity).ChangeUser(
						unitId, 
						Long.parseLong(GlobalVar.userinfo.oap_id), 
						userinfo, errMsg);
				
				iRet = NdOapManagePlatform.getInstance().deleteProject(
						mActivity, gid, unitId,
						Long.parseLong(GlobalVar.userinfo.oap_id), 
						mErrorMsg, GlobalVar.userinfo.user_name,
						GlobalVar.userinfo.sid,
						Long.parseLong(GlobalVar.userinfo.user_id)
						);
				break;
			case EXIT:
				// Same user switch as for delete, followed by quitProject with the same arguments.
				UserInfo userinfo1 = new UserInfo();
				userinfo1.setSessionId(GlobalVar.userinfo.sid);
				StringBuilder errMsg1 = new StringBuilder();
				NdOapManagePro.getIntance(mActivity).ChangeUser(
						unitId, 
						Long.parseLong(GlobalVar.userinfo.oap_id), 
						userinfo1, errMsg1);
				iRet = NdOapManagePlatform.getInstance().quitProject(
								mActivity, gid, unitId,
								Long.parseLong(GlobalVar.userinfo.oap_id),
								mErrorMsg, 
								GlobalVar.userinfo.user_name,
								GlobalVar.userinfo.sid,
								
								Long.parseLong(GlobalVar.userinfo.user_id)
								);
				break;
			}
			// DELETE and EXIT return the project call's result, 0 on success; ARCHIVER has no case
			// here and returns -1.
			return iRet;
		}
	}
}
