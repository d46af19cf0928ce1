/*
 * Shows one stored task for viewing and editing. initData reads the task passed in the launching
 * intent, reloads it from the local store, keeps a clone in tmpTask as the unchanged baseline and
 * fills every widget from it. Each editor writes straight into the shared taskBean rather than
 * into a draft: the name and remark fields, progress bar, priority icons, end-date shortcuts and
 * picker, reminder popup, tag and project pickers, and voice recorder. The back button goes
 * through onTitleClick, which runs copyPrepare and then compares taskBean with the baseline in
 * isSame to choose between closing, saving on a background thread or saving through eidtTask.
 * Saves, deletes and rejections set GlobalVar.isTaskFlesh and the start tag type and start a
 * SendBroadThread. readOnly, set when the current user has no role on the task, makes the edit
 * handlers return early.
 */
package com.nd.android.todo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.DateSelecter;
import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperOther;
import com.nd.android.todo.atomoperation.OperProject;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.business.ILoadDataResponse;
import com.nd.android.todo.business.LoginDoListener;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.SendBroadThread;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.BindUser;
import com.nd.android.todo.entity.Other;
import com.nd.android.todo.entity.Project;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UseUser;
import com.nd.android.todo.ui.AcceptorUI;
import com.nd.android.todo.ui.AudioPlayerBar;
import com.nd.android.todo.ui.AudioRecordBar;
import com.nd.android.todo.view.adapter.OrgAdapter;
import com.nd.rj.common.login.NdLoginplatform;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapMisCallbackListener;
import com.nd.rj.common.oap.entity.OapGroupInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Both checkboxes report to onCheckedChanged, and their Boolean tags tell the detail toggle (true)
 * from the completion box (false).
 */
public class TaskEdit extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	//更多设置
	private RelativeLayout changeLayout;
	private Button deleteButton;
	private CheckBox check;
	private Button chancel;
	private Task taskBean = new Task();
	private RelativeLayout taskMorell;
	private Button change_task;
	private CheckBox taskSelected;
	private LinearLayout detailLayout;
	/**
	 * Pixels setTag adds to projectMore's height for each tag row already present when a chip
	 * wraps.
	 */
	private int height_tag = 75;
	/**
	 * Base height in pixels setTag gives projectMore once tags wrap; at the first wrap, with one
	 * row present, it becomes 100 + 75 × 1 = 175.
	 */
	private int tagHeight = 100;
	private Button moreButton;
	private LinearLayout moreLiner;

	private ImageView addVideo;
	private RelativeLayout endLayout;
	private LinearLayout projectView;
	private EditText taskNameView;
	private EditText remarkView;
	private SeekBar process_edit;
	private TextView projectView2;
	private TextView remindView;
	private TextView endtimeView;
	private RelativeLayout projectMore2;
	private ImageView projectMoreTv;
	private RelativeLayout projectMore;
	private RelativeLayout remindMore;
	private RelativeLayout endtimeMore;
	private Calendar mCalendar;
	private AcceptorUI accUI;
	private RelativeLayout videoLayout;
	private RelativeLayout acceptorMore;
	private Remind_bottom remindPopup;
	ArrayList<Project> pro_al = new ArrayList<Project>();
	private Button accept;
	private TextView reportor;
	private ImageView taskMore;
	private ImageView markMore;
	private AlertDialog dia;
	/**
	 * Acceptors drawn in the AcceptorUI. isSame treats the task as unchanged only when this holds
	 * exactly one entry matching the executor. An entry with uapid "-999" is drawn with the pool
	 * background.
	 */
	private ArrayList<UseUser> oapList = new ArrayList<UseUser>();
	/**
	 * Acceptors picked for removal; OnAcceptorClick removes them from oapList, and the back key
	 * clears them when the removal bar is open.
	 */
	private ArrayList<UseUser> choosedList = new ArrayList<UseUser>();
	private TextView noneTv;
	private TextView todayTv;
	private TextView onedayTv;
	private TextView twodayTv;
	private TextView three_viewTv;
	private TextView oneweekTv;
	private TextView twoweekTv;
	private TextView onemonthTv;
	private TextView twomonthTv;
	private AudioRecordBar recordBar;
	private AudioPlayerBar playBar;
	/**
	 * True while the reminder popup is open, so onPause leaves recording and playback alone; the
	 * popup's dismiss listener sets it back to false.
	 */
	private boolean isIn = false;
	/**
	 * Voice attachment state: 0 none, 1 recording, 2 a recording loaded in the play bar. Clicks on
	 * videoMore1 move 0 to 1 and 1 to 2, and from 2 back to 0 by deleting the recording.
	 */
	private int videoStatus = 0;
	/**
	 * Path of the current voice file, empty when there is none; a non-empty value makes
	 * copyPrepare set hasother to 1.
	 */
	private String path = "";
	/**
	 * Path the task had when loaded. isSame treats a difference from path as a change, and
	 * eidtTask then deletes the old file and its record.
	 */
	private String tmp_path = "";
	private ImageView o_view;
	private ImageView one_view;
	private ImageView two_view;
	private ImageView three_view;
	private ImageView star_view;
	/**
	 * When true, copyPrepare saves type 0, which initData shows as no end date; checking the
	 * detail box sets it false.
	 */
	private boolean isCollect = false;

	private int VOICE_ERROR = 1;

	/**
	 * Set when the user may only view. The date, priority and acceptor handlers and the lower
	 * branches of onMoreClick return early, and back only closes.
	 */
	private boolean readOnly = false;
	/**
	 * Marks an unfinished task whose executor is the "-999" placeholder; initData then clears the
	 * acceptors and shows the accept button.
	 */
	private boolean isPool = false;
	/**
	 * Copied from the task's isFromPro. It picks the org or personal start tag type and the owner
	 * id used to look up tags.
	 */
	private boolean isProTo = false;
	/**
	 * Turns a VOICE_ERROR message into a toast on the thread that created this handler, so the
	 * play bar's error callback only has to send a message.
	 */
	Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == VOICE_ERROR)
				PubFun.ShowToast(ctx, R.string.voiceerror);
		}
	};
	private TextView processShow;

	@Override
	protected void init() {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.task_detail);
		SetAllowExitApplication(false);
		deleteButton = (Button) findViewById(R.id.deleteButton);
		chancel = (Button) findViewById(R.id.btnBack);
		change_task = (Button) findViewById(R.id.change_task);
		change_task.setOnClickListener(onMoreClick);
		// These lists are filled only through dataResponse and mHandler.
		tmp_schList = new ArrayList<Object>();
		schList = new ArrayList<Object>();
		deleteButton.setOnClickListener(onTitleClick);
		taskMorell = (RelativeLayout) findViewById(R.id.taskMore);
		chancel.setOnClickListener(onTitleClick);
		taskSelected = (CheckBox) findViewById(R.id.taskSelected);
		taskSelected.setOnCheckedChangeListener(this);
		// Tag false marks this box as the completion toggle in onCheckedChanged.
		taskSelected.setTag(Boolean.valueOf(false));
		detailLayout = (LinearLayout) findViewById(R.id.detailLayout);
		changeLayout = (RelativeLayout) findViewById(R.id.changeMore);
		check = (CheckBox) findViewById(R.id.changeBox);
		// Tag true marks this box as the detail toggle in onCheckedChanged.
		check.setTag(Boolean.valueOf(true));
		check.setOnCheckedChangeListener(this);
		// Flipping the box fires onCheckedChanged first; isCollect is then set to the opposite of
		// the new checked state, the same value onCheckedChanged gave it.
		changeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				check.setChecked(!(check.isChecked()));
				isCollect = !check.isChecked();
			}
		});

		addVideo = (ImageView) findViewById(R.id.videoMore1);
		addVideo.setOnClickListener(onMoreClick);

		playBar = (AudioPlayerBar) findViewById(R.id.playBar);
		recordBar = (AudioRecordBar) findViewById(R.id.recordBar);
		videoLayout = (RelativeLayout) findViewById(R.id.videoMore);
		videoLayout.setOnClickListener(onMoreClick);

		// On a playback error the attachment UI goes back to state 0 with the add icon, and the
		// toast is sent through errorHandler.
		playBar.setAudioPlayListener(new AudioPlayerBar.AudioPlayListener() {
			public boolean onInternetError(MediaPlayer mediaPlayer) {
				videoStatus = 0;
				playBar.setVisibility(View.GONE);
				addVideo.setBackgroundResource(R.drawable.add_accept);
				errorHandler.sendEmptyMessage(VOICE_ERROR);
				return false;
			}
		});
		endLayout = (RelativeLayout) findViewById(R.id.end);
		Button deleteBar = (Button) findViewById(R.id.deleteBar);
		deleteBar.setOnClickListener(new OnAcceptorClick());
		endLayout.setOnClickListener(new OnAcceptorClick());
		noneTv = (TextView) findViewById(R.id.noneTv);
		todayTv = (TextView) findViewById(R.id.todayTv);
		onedayTv = (TextView) findViewById(R.id.onedayTv);
		twodayTv = (TextView) findViewById(R.id.twodayTv);
		three_viewTv = (TextView) findViewById(R.id.threedayTv);
		oneweekTv = (TextView) findViewById(R.id.oneweekTv);
		twoweekTv = (TextView) findViewById(R.id.twoweekTv);
		onemonthTv = (TextView) findViewById(R.id.onemonthTv);
		twomonthTv = (TextView) findViewById(R.id.twomonthTv);
		noneTv.setOnClickListener(onMoreClick);

		todayTv.setOnClickListener(onMoreClick);

		onedayTv.setOnClickListener(onMoreClick);
		twodayTv.setOnClickListener(onMoreClick);
		three_viewTv.setOnClickListener(onMoreClick);
		oneweekTv.setOnClickListener(onMoreClick);
		twoweekTv.setOnClickListener(onMoreClick);
		onemonthTv.setOnClickListener(onMoreClick);
		twomonthTv.setOnClickListener(onMoreClick);
		moreButton = (Button) findViewById(R.id.moreOption);
		moreButton.setOnClickListener(onMoreClick);
		moreLiner = (LinearLayout) findViewById(R.id.openMore);
		Button less_btn = (Button) findViewById(R.id.lessOption);
		less_btn.setOnClickListener(onMoreClick);
		taskNameView = (EditText) findViewById(R.id.taskName);

		taskMore = (ImageView) findViewById(R.id.taskMore1);
		taskMore.setOnClickListener(onMoreClick);
		markMore = (ImageView) findViewById(R.id.markMore1);
		markMore.setOnClickListener(onMoreClick);
		remarkView = (EditText) findViewById(R.id.markName);
		process_edit = (SeekBar) findViewById(R.id.processName);
		// Both callbacks mirror the progress into processShow as a percentage. Reaching 100
		// strikes the name through, ticks taskSelected and marks the task FINISH. A lower value
		// clears the strike and unticks the box, and for the executor or an offline user it lowers
		// a FINISH status back to NORMAL.
		process_edit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				processShow = (TextView) findViewById(R.id.processShow);
				int i = seekBar.getProgress();
				processShow.setText(i + "%");
				if (i == 100) {
					// Unlike onProgressChanged, finishing on release applies only to the executor
					// or to an offline user, whose user_id is empty.
					if (GlobalVar.userinfo.user_id.equals(taskBean.executor_uapid)
							|| GlobalVar.userinfo.user_id.equals("")) {
						taskNameView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						taskSelected.setChecked(true);
						taskBean.status = Const.STATUS.FINISH;
					}
				} else {
					if ((taskBean.status == Const.STATUS.FINISH)
							&& (GlobalVar.userinfo.user_id.equals(taskBean.executor_uapid) || GlobalVar.userinfo.user_id
									.equals("")))
						taskBean.status = Const.STATUS.NORMAL;
					taskNameView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
					taskSelected.setChecked(false);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				processShow = (TextView) findViewById(R.id.processShow);
				int i = seekBar.getProgress();
				processShow.setText(i + "%");
				// This fires during drags and also on setProgress calls, including those from
				// initData and onCheckedChanged, so loading a task at 100 re-applies the finished
				// look.
				if (i == 100) {
					taskNameView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					taskSelected.setChecked(true);
					taskBean.status = Const.STATUS.FINISH;
				} else {
					if ((taskBean.status == Const.STATUS.FINISH)
							&& (GlobalVar.userinfo.user_id.equals(taskBean.executor_uapid) || GlobalVar.userinfo.user_id
									.equals("")))
						taskBean.status = Const.STATUS.NORMAL;
					taskNameView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
					taskSelected.setChecked(false);
				}
			}

		});
		projectView = (LinearLayout) findViewById(R.id.projectName);
		projectMore = (RelativeLayout) findViewById(R.id.projectMore);
		projectView.setOnClickListener(onMoreClick);
		projectMore.setOnClickListener(onMoreClick);
		projectView2 = (TextView) findViewById(R.id.projectName2);
		projectMore2 = (RelativeLayout) findViewById(R.id.projectMore2);
		projectMoreTv = (ImageView) findViewById(R.id.projectMoreTv);
		projectView2.setOnClickListener(onMoreClick);
		projectMore2.setOnClickListener(onMoreClick);
		accept = (Button) findViewById(R.id.acc_task);
		accept.setOnClickListener(onTitleClick);
		remindView = (TextView) findViewById(R.id.remindName);
		remindMore = (RelativeLayout) findViewById(R.id.remindMore);
		remindMore.setOnClickListener(onMoreClick);

		endtimeView = (TextView) findViewById(R.id.endtimeName);
		endtimeMore = (RelativeLayout) findViewById(R.id.endtimeMore);
		endtimeView.setOnClickListener(onDateClick);
		endtimeMore.setOnClickListener(onDateClick);
		mCalendar = Calendar.getInstance();
		o_view = (ImageView) findViewById(R.id.o_p);
		one_view = (ImageView) findViewById(R.id.one_p);
		two_view = (ImageView) findViewById(R.id.two_p);
		three_view = (ImageView) findViewById(R.id.three_p);
		star_view = (ImageView) findViewById(R.id.star_p);

		o_view.setOnClickListener(onPriorityClick);
		one_view.setOnClickListener(onPriorityClick);
		two_view.setOnClickListener(onPriorityClick);
		three_view.setOnClickListener(onPriorityClick);
		star_view.setOnClickListener(onPriorityClick);

		reportor = (TextView) findViewById(R.id.reportorName);
		// initData must come after every findViewById above, because it fills those views and
		// clicks the end-date shortcuts through onMoreClick.
		initData();
		// Read-only when the user is neither executor nor reporter and both ids are set; an empty
		// id on either side leaves the task editable.
		if (!((taskBean.executor_uapid.equals(GlobalVar.userinfo.user_id)
				|| taskBean.reportor_uapid.equals(GlobalVar.userinfo.user_id)
				|| taskBean.executor_uapid.equals("") || taskBean.reportor_uapid.equals("")))) {
			setDisable(false);
			readOnly = true;
		}
		// The watchers are added after initData so that filling the fields from the loaded task
		// does not run them.
		taskNameView.addTextChangedListener(onWatcher);
		remarkView.addTextChangedListener(onWatcher);
		// Forwarding needs a logged-in user; an empty user_id is treated as offline throughout
		// this class.
		if (GlobalVar.userinfo.user_id.equals(""))
			change_task.setVisibility(View.GONE);
	}

	private TextWatcher onWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// Both fields are copied on each change to either one, and each clear icon shows only
			// while its field has text.
			taskBean.name = taskNameView.getText().toString();
			taskBean.descript = remarkView.getText().toString();
			if (taskBean.name.equals(""))
				taskMore.setBackgroundDrawable(null);
			else
				taskMore.setBackgroundResource(R.drawable.clear_text);
			if (taskBean.descript.equals(""))
				markMore.setBackgroundDrawable(null);
			else
				markMore.setBackgroundResource(R.drawable.clear_text);
		}
	};

	/**
	 * Asks the input method to hide for both editable fields, since either one may hold the focus.
	 */
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(taskNameView.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(remarkView.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open reminder popup, then an open acceptor-removal bar, dropping
		// the picks. Only after that does it stop audio and take the same path as the title back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((remindPopup != null) && (remindPopup.pop.isShowing())) {
				remindPopup.pop.dismiss();
				return true;
			}
			if (endLayout.getVisibility() == View.VISIBLE) {
				endLayout.setVisibility(View.GONE);
				choosedList.clear();
				restoreAccept();
				return false;
			}
			destoryAudio();
			onTitleClick.onClick(chancel);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The reminder popup sets isIn, so opening it does not stop an active recording.
		if (isIn)
			return;
		pauseAudio();
	}

	private void pauseAudio() {
		// A recording cut short by pausing is kept. stopRecord returns its path, a non-empty path
		// is stored as an Other row with flag 0, and the play bar takes over in state 2. Playback
		// is paused, not stopped.
		if (recordBar.isRecording) {
			addVideo.setBackgroundResource(R.drawable.clear_text);
			addVideo.getLayoutParams().height = 41;
			addVideo.getLayoutParams().width = 41;
			this.path = this.recordBar.stopRecord();
			if (!this.path.equals("")) {
				Other other = new Other();
				other.path = this.path;
				other.flag = 0;
				other.taskid = this.taskBean.id;
				OperOther.InsertOther(other);
				this.taskBean.hasother = 1;
			}
			playBar.setUriByStr(this.path);
			videoStatus = 2;
			this.recordBar.setVisibility(View.GONE);
			this.playBar.setVisibility(View.VISIBLE);
		}

		if (this.playBar != null)
			this.playBar.pause();
	}

	/**
	 * An in-progress recording is stopped and the file it returns is removed. Any playback is
	 * stopped.
	 */
	private void destoryAudio() {
		if (this.recordBar.isRecording) {
			this.recordBar.setVisibility(View.GONE);
			addVideo.setBackgroundResource(R.drawable.add_accept_video);
			// stopRecord returns the file path, and the file is deleted only when it names an
			// existing regular file.
			File file = new File(this.recordBar.stopRecord());
			try {
				if (file.isFile() && file.exists())
					file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (this.playBar != null)
			this.playBar.stop();
	}

	private View.OnClickListener onTitleClick = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			// Accepting a pool task makes the current user the executor and adds them to the
			// acceptors. It turns editing back on and sets status to NORMAL; nothing is stored
			// until back is pressed.
			if (id == R.id.acc_task) {
				readOnly = false;
				setDisable(true);
				taskBean.executor_name = GlobalVar.userinfo.user_nick_name;
				taskBean.executor_uapid = GlobalVar.userinfo.user_id;
				taskBean.executor_oapid = GlobalVar.userinfo.oap_id;
				UseUser use = new UseUser();
				use.name = GlobalVar.userinfo.user_nick_name;
				use.oapid = GlobalVar.userinfo.oap_id;
				use.uapid = GlobalVar.userinfo.user_id;
				use.unitid = GlobalVar.userinfo.unitid;
				oapList.add(use);
				restoreAccept();
				taskBean.status = Const.STATUS.NORMAL;
				accept.setVisibility(View.GONE);
				change_task.setVisibility(View.VISIBLE);
			}
			if (id == R.id.deleteButton) {
				// An executor who is not the reporter rejects a NORMAL or NORMAL_WAIT task instead
				// of deleting it. The positive button sets the rejected status and sends it.
				if (((taskBean.status == Const.STATUS.NORMAL) || (taskBean.status == Const.STATUS.NORMAL_WAIT))
						&& (taskBean.executor_uapid.equals(GlobalVar.userinfo.user_id))
						&& (!taskBean.reportor_uapid.equals(GlobalVar.userinfo.user_id))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(TaskEdit.this);
					builder.setMessage("确定拒绝此任务?").setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									taskBean.status = Const.STATUS.REFUCE;
									FlurryAgent.onEvent("拒绝任务");
									GlobalVar.tmpTaskId = taskBean.sid;
									// The rejection is saved synchronously. The start tag and
									// broadcast follow only when updateTask returns 0, while the
									// refresh flag is set and the screen closes either way.
									int update_return2 = MainPro.updateTask(ctx, taskBean);
									if (update_return2 == 0) {
										if (isProTo)
											GlobalVar.setStart(Const.TAGTYPE.orgtype);
										else
											GlobalVar.setStart(Const.TAGTYPE.personaltype);
										new SendBroadThread(ctx).start();
										PubFun.ShowToast(ctx, R.string.refuce_task_success);
									}
									GlobalVar.isTaskFlesh = true;
									finish();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(TaskEdit.this);
					builder.setMessage("确定删除此任务?").setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									GlobalVar.tmpTaskId = taskBean.sid;
									// A result of 0 means the delete worked; any other value keeps
									// the screen open with an error toast.
									int ireturn = MainPro.deleteTask(ctx, taskBean);
									if (ireturn == 0) {
										if (isProTo)
											GlobalVar.setStart(Const.TAGTYPE.orgtype);
										else
											GlobalVar.setStart(Const.TAGTYPE.personaltype);
										new SendBroadThread(ctx).start();
										FlurryAgent.onEvent("删除任务");
										PubFun.ShowToast(ctx, R.string.delete_task_success);
										GlobalVar.isTaskFlesh = true;
										finish();
									} else {
										PubFun.ShowToast(ctx, R.string.delete_task_error);
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			} else if (id == R.id.btnBack) {
				// Read-only users cannot save, so back only drops audio and closes.
				if (readOnly) {
					destoryAudio();
					finish();
				} else {
					// copyPrepare copies progress, the attachment flag and the collect type into
					// taskBean, and may move status 0 to 1 before the comparison.
					copyPrepare();
					if (taskBean.status == 0) {
						FlurryAgent.onEvent("接受任务");
					}
					// When nothing differs from the baseline, a status 0 task is still sent as
					// status 1 on a background thread if the user is not the reporter or is the
					// executor. Otherwise the screen simply closes.
					if (isSame()) {
						if ((taskBean.status == 0)
								&& (!taskBean.reportor_uapid.equals(GlobalVar.userinfo.user_id) || taskBean.executor_uapid
										.equals(GlobalVar.userinfo.user_id))) {
							GlobalVar.tmpTaskId = taskBean.sid;
							taskBean.status = 1;
							GlobalVar.isTaskFlesh = true;
							new upThread(taskBean).start();
							if (isProTo)
								GlobalVar.setStart(Const.TAGTYPE.orgtype);
							else
								GlobalVar.setStart(Const.TAGTYPE.personaltype);
							new SendBroadThread(ctx).start();
							if (!taskBean.remind.equals("")) {
								Intent i = new Intent();
								i.setClass(TaskEdit.this, TodoCheckService.class);
								startService(i);
							}
						}
						destoryAudio();
						finish();
					} else {
						GlobalVar.tmpTaskId = taskBean.sid;
						copyPrepare();
						// Tasks with a non-zero type go through eidtTask, which validates, may
						// prompt, saves synchronously and closes only when it returns 0. Type 0
						// tasks need a name and are saved on upThread.
						if (taskBean.type != 0) {
							if (eidtTask() == 0)
								finish();
						} else {
							// A blank name blocks the save and keeps the screen open.
							if (taskBean.name.equals("")) {
								PubFun.ShowToast(ctx, R.string.blank_error);
							} else {
								new upThread(taskBean).start();
								if (isProTo)
									GlobalVar.setStart(Const.TAGTYPE.orgtype);
								else
									GlobalVar.setStart(Const.TAGTYPE.personaltype);
								new SendBroadThread(ctx).start();
								PubFun.ShowToast(ctx, R.string.edit_task_success);
								GlobalVar.isTaskFlesh = true;
								GlobalVar.selectedUseUserList = null;
								finish();
							}
						}
					}
				}

			}
		}
	};

	/**
	 * Compares the editable fields with the tmpTask baseline. Any difference counts as a change,
	 * and so do a changed or still-running recording and an acceptor list that is not exactly the
	 * task's executor.
	 */
	private boolean isSame() {
		boolean flag = true;
		if (taskBean.status != tmpTask.status)
			flag = false;
		if (!taskBean.project.equals(tmpTask.project))
			flag = false;
		if (!taskBean.name.equals(tmpTask.name))
			flag = false;
		if (taskBean.process != tmpTask.process)
			flag = false;

		if (!taskBean.project.equals(tmpTask.project))
			flag = false;

		if (taskBean.priority != tmpTask.priority)
			flag = false;

		if (taskBean.isstar != tmpTask.isstar)
			flag = false;
		if (!taskBean.endtime.equals(tmpTask.endtime))
			flag = false;
		if (!taskBean.remind.equals(tmpTask.remind))
			flag = false;
		if (!taskBean.tags.equals(tmpTask.tags))
			flag = false;
		if (!taskBean.descript.equals(tmpTask.descript))
			flag = false;
		if (taskBean.hasother != tmpTask.hasother)
			flag = false;
		// path differs from tmp_path after a new recording or after the old one was deleted.
		if (!path.equals(tmp_path))

			flag = false;
		if (recordBar.isRecording)
			flag = false;
		// For example, an empty list, as left after a pool task cleared it, or a list of two
		// acceptors both make the task count as changed.
		if (oapList.size() != 1 || !taskBean.executor_uapid.equals(oapList.get(0).uapid)
				|| !taskBean.executor_name.equals(oapList.get(0).name)
				|| !taskBean.contactinfo.equals(oapList.get(0).contactinfo))
			flag = false;
		return flag;
	}

	private View.OnClickListener onMoreClick = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();

			// GlobalVar.addTaskBean is a copy of taskBean, so clearing the executor, ids
			// and status here leaves this screen's task as it was. A 1024 result with CHANGE_TASK true
			// closes this screen.
			if (id == R.id.change_task) {
				// A waiting task is set back to normal in the store before the forward screen
				// opens.
				if (taskBean.status == Const.STATUS.NORMAL_WAIT)
					OperTask.getInstance().UpdateTaskNormal(ctx, taskBean.id);
				Intent t = new Intent(TaskEdit.this, AddTask.class);
				GlobalVar.addTaskBean = new Task();
				taskBean.CloneTo(GlobalVar.addTaskBean);
				GlobalVar.addTaskBean.isFromPro = taskBean.isFromPro;
				GlobalVar.addTaskBean.executor_uapid = "";
				GlobalVar.addTaskBean.executor_oapid = "";
				GlobalVar.addTaskBean.executor_name = "";
				GlobalVar.addTaskBean.status = Const.STATUS.NORMAL_WAIT;
				GlobalVar.addTaskBean.id = "";
				GlobalVar.addTaskBean.sid = "";
				t.putExtra("ischange", true);
				startActivityForResult(t, 1024);
			} else if (id == R.id.videoMore) {
				hideKeyBoard();
				if (!Environment.getExternalStorageState().equals("mounted")) {
					PubFun.ShowToast(ctx, R.string.sdcard_not_found);
					return;
				}
				if (videoStatus == 0) {
					addVideo.setBackgroundResource(R.drawable.stop);
					videoStatus = 1;
					recordBar.setVisibility(View.VISIBLE);
					recordBar.startRecord();
				}
			} else if (id == R.id.videoMore1) {
				if (!Environment.getExternalStorageState().equals("mounted")) {
					PubFun.ShowToast(ctx, R.string.sdcard_not_found);
					return;
				}
				if (videoStatus == 0) {
					addVideo.setBackgroundResource(R.drawable.stop);
					videoStatus = 1;
					recordBar.setVisibility(View.VISIBLE);
					recordBar.startRecord();
				} else if (videoStatus == 1) {
					addVideo.setBackgroundResource(R.drawable.clear_text);
					addVideo.getLayoutParams().height = 41;
					addVideo.getLayoutParams().width = 41;
					path = recordBar.stopRecord();
					// An empty path from stopRecord means nothing was recorded, so the attachment
					// flag is cleared instead.
					if (!path.equals("")) {
						Other other = new Other();
						other.path = path;
						other.flag = 0;
						other.taskid = taskBean.id;
						OperOther.InsertOther(other);
						taskBean.hasother = 1;
					} else {
						taskBean.hasother = 0;
					}
					playBar.setUriByStr(path);
					videoStatus = 2;
					recordBar.setVisibility(View.GONE);
					playBar.setVisibility(View.VISIBLE);
				} else if (videoStatus == 2) {
					playBar.stop();
					// Read-only users can stop playback but cannot delete the recording.
					if (readOnly)
						return;
					addVideo.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
					addVideo.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
					Other other = new Other();
					other.taskid = taskBean.id;
					other.path = path;
					taskBean.hasother = 0;
					// The Other row, the file and the task's voice link are all dropped, and the
					// icon returns to its add state at wrap-content size.
					OperOther.DeleteOtherByTask(other);
					File file = new File(path);
					if (file.isFile() && file.exists())
						file.delete();
					taskBean.voice = "";
					videoStatus = 0;
					path = "";
					playBar.setVisibility(View.GONE);
					addVideo.setBackgroundResource(R.drawable.add_accept);
				}
			}
			// The show-more and show-less buttons swap which of moreButton and moreLiner is
			// visible, even for read-only users.
			if (id == R.id.moreOption) {
				hideKeyBoard();
				moreButton.setVisibility(View.GONE);
				moreLiner.setVisibility(View.VISIBLE);
			} else if (id == R.id.lessOption) {
				moreButton.setVisibility(View.VISIBLE);
				moreLiner.setVisibility(View.GONE);
			}
			// Every branch below edits the task, so read-only users stop here.
			if (readOnly)
				return;

			// No end date is stored as the marker "9999-12-31 00:00", which initData and
			// onDateClick both recognise.
			if (id == R.id.noneTv) {
				hideKeyBoard();
				endtimeView.setText(ctx.getResources().getString(R.string.no_end));
				taskBean.endtime = "9999-12-31 00:00";
				noneTv.setTextColor(getResources().getColor(R.color.light_blue));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (id == R.id.todayTv) {
				hideKeyBoard();
				endtimeView.setText(DateTimeFun.getDateTime("yyyy-MM-dd HH:mm"));
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.light_blue));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				taskBean.endtime = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm");
			} else if (id == R.id.onedayTv) {
				hideKeyBoard();
				taskBean.endtime = DateTimeFun.getDayForAnDay(new Date(), 1, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.light_blue));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(taskBean.endtime);

			} else if (id == R.id.twodayTv) {
				hideKeyBoard();
				taskBean.endtime = DateTimeFun.getDayForAnDay(new Date(), 2, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.light_blue));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(taskBean.endtime);

			} else if (id == R.id.threedayTv) {
				hideKeyBoard();
				taskBean.endtime = DateTimeFun.getDayForAnDay(new Date(), 3, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.light_blue));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(taskBean.endtime);

			} else if (id == R.id.oneweekTv) {
				hideKeyBoard();
				taskBean.endtime = DateTimeFun.getDayForAnDay(new Date(), 7, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.light_blue));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(taskBean.endtime);

			} else if (id == R.id.twoweekTv) {
				hideKeyBoard();
				taskBean.endtime = DateTimeFun.getDayForAnDay(new Date(), 14, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.light_blue));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(taskBean.endtime);

			} else if (id == R.id.onemonthTv) {
				hideKeyBoard();
				taskBean.endtime = DateTimeFun.getDayForAnMonth(new Date(), 1, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(taskBean.endtime);
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.light_blue));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (id == R.id.twomonthTv) {
				hideKeyBoard();
				taskBean.endtime = DateTimeFun.getDayForAnMonth(new Date(), 2, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(taskBean.endtime);
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.light_blue));
			} else if (id == R.id.taskMore1) {
				taskNameView.setText("");
				taskBean.name = "";
			} else if (id == R.id.markMore1) {
				remarkView.setText("");
				taskBean.descript = "";
			} else if ((id == R.id.projectMore) || (id == R.id.projectName)) {
				Intent t = new Intent(TaskEdit.this, TagEdit.class);
				t.putExtra("task", taskBean);
				startActivityForResult(t, 1018);
			} else if (id == R.id.remindMore) {
				isIn = true;
				showremind(v);
			} else if ((id == R.id.acceptorMore1) || (id == R.id.acceptorUI) || (id == R.id.acceptor)
					|| (id == R.id.acceptorMore) || (id == R.id.accptorScroll) || (id == R.id.acceptorMoreShow)
					|| (id == R.id.acceptorName)) {
				Toast.makeText(ctx, "已发送的任务不允许修改人员，请转发任务。", Toast.LENGTH_LONG).show();
			} else if (id == R.id.projectMoreTv) {
				// Clearing the tag on projectView2 too keeps onResume from copying the old gid
				// back into taskBean.project.
				projectView2.setText("");
				projectView2.setTag(null);
				taskBean.project = "";
				taskBean.project_name = "";
				projectMoreTv.setBackgroundResource(R.drawable.more_right);
				projectMoreTv.setOnClickListener(null);
				// drop the project pool entry, if any
				for (UseUser use : oapList)
					if (use.uapid.equals("-999")) {
						// Breaking right after the remove stops the for-each loop before it can go
						// on over the changed list.
						oapList.remove(use);
						restoreAccept();
						break;
					}
			} else if ((id == R.id.projectMore2) || (id == R.id.projectName2)) {
				// Choosing a project needs a logged-in user, and the picker opens only for tasks
				// not opened from a project.
				if (GlobalVar.userinfo.user_id.equals(""))
					PubFun.ShowToast(ctx, R.string.offline_can_not_use);
				else {
					if (!isProTo) {
						UserInfo info = new UserInfo();
						// The stored ids are strings; Long.parseLong throws NumberFormatException
						// if any one of them is not numeric.
						info.setOapUid(Long.parseLong(GlobalVar.userinfo.oap_id));
						info.setOapUnitId((int) Long.parseLong(GlobalVar.userinfo.unitid));
						info.setSessionId(GlobalVar.userinfo.oap_session_id);
						info.setUapUid(Long.parseLong(GlobalVar.userinfo.user_id));
						info.setUserName(GlobalVar.userinfo.user_name);
						info.setUserNickName(GlobalVar.userinfo.user_nick_name);
						NdOapManagePlatform.getInstance()
								.startSelectProject(ctx, 85, info, false,
										new NdOapMisCallbackListener.ISelectProjectListener() {
											@Override
											public void onFinishSelectProcess(OapGroupInfo t) {
												// A null result means the selector was closed
												// without a choice, so nothing changes.
												if (t == null)
													return;
												projectView2.setTag(t);
												projectView2.setText(t.gname);
												taskBean.project = String.valueOf(t.gid);
												taskBean.project_name = t.gname;
												projectMoreTv.setBackgroundResource(R.drawable.clear_text);
												projectMoreTv.setOnClickListener(onMoreClick);
												if (oapList == null)
													oapList = new ArrayList<UseUser>();
												// With no acceptors yet, a placeholder with uapid
												// "-999" is added, and restoreAccept draws it with
												// the pool background.
												if (oapList.isEmpty()) {
													UseUser use = new UseUser();
													use.uid = GlobalVar.userinfo.user_id;
													use.uapid = "-999";
													use.name = ctx.getString(R.string.todo_add_pro_pool);
													oapList.add(use);
													restoreAccept();
												}
											}
										});
					}
				}
			}
		}
	};

	private void initData() {
		Intent intent = this.getIntent();
		if (intent.getExtras() != null) {
			// The intent's task is used to look up the stored row. isFromPro is read before the
			// reload and written back after it, so the caller's origin flag survives.
			taskBean = (Task) this.getIntent().getExtras().get("task");
			isProTo = taskBean.isFromPro;
			taskBean = OperTask.getInstance().selectTaskById(taskBean);
			taskBean.isFromPro = isProTo;
			OapGroupInfo project = new OapGroupInfo();		
			if(!taskBean.project.equals("")) {
				// GetProjectInfo fills project in place. When it yields no name, the task's own
				// project name with a suffix appended, and its id, are used instead.
				NdOapManagePlatform.getInstance()
				.GetProjectInfo(ctx, GlobalVar.userinfo.user_name,project, Long.parseLong(taskBean.uid), Long.parseLong(taskBean.project));
				if (project.gname == null || project.gname.equals("")) {
				    project.gname = taskBean.project_name + "(未加入)";
					project.gid = Long.parseLong(taskBean.project);
				}
				projectView2.setTag(project);
				// Tasks opened from a project keep their project, so the clear icon is hidden for
				// them.
				if (!isProTo) {
					projectMoreTv.setBackgroundResource(R.drawable.clear_text);
					projectMoreTv.setOnClickListener(onMoreClick);
				} else
					projectMoreTv.setVisibility(View.INVISIBLE);
			}
			// Unfinished tasks held by the "-999" placeholder are handled as pool tasks at the end
			// of initData.
			if ((taskBean.executor_uapid.equals("-999")) && (taskBean.status != Const.STATUS.FINISH)) {
				isPool = true;
			}
			// A task with an empty name is refused with a toast and the screen is finished.
			if (taskBean.name.equals("")) {
				PubFun.ShowToast(ctx, "任务名为空是非法任务");
				finish();
			}
			// tmpTask is the baseline that isSame compares with; it is cloned before any handler
			// below can touch taskBean.
			tmpTask = new Task();
			taskBean.CloneTo(tmpTask);
			tmpTask.process = (int) tmpTask.process;
			if (taskBean.hasother == 1) {
				// selectOther returns the stored voice path, and tmp_path keeps a separate copy of
				// it as the original for isSame and eidtTask.
				path = OperOther.selectOther(path, taskBean.id, 0);
				tmp_path = path + "";
			}
			idSetTag();
		}
		// A local voice file that exists and loads puts the play bar in state 2; a missing or
		// unloadable file only shows a toast.
		if ((taskBean.hasother == 1) && (!path.equals(""))) {
			File localFile = new File(path);
			if (localFile.exists()) {
				if (playBar.setUriByStr(path)) {
					playBar.setVisibility(View.VISIBLE);
					recordBar.setVisibility(View.GONE);
					videoStatus = 2;
					addVideo.setBackgroundResource(R.drawable.clear_text);
				} else {
					PubFun.ShowToast(ctx,
							ctx.getResources().getString(R.string.couldnotfindrecord));
				}
			} else
				PubFun.ShowToast(ctx,
						ctx.getResources().getString(R.string.couldnotfindrecord));
		} else if ((taskBean.hasother == 1) && (!taskBean.voice.equals(""))) {
			// With no local file but a remote voice link, the play bar gets the link plus a new
			// temporary file name. That name, built from a random UUID and the AMR extension
			// constant, becomes both path and tmp_path.
			StringBuilder pathBuilder = new StringBuilder();
			PubFunction.getTempPath(pathBuilder);
			pathBuilder.append(UUID.randomUUID()).append(".").append(Const.FILE_EXT.AMR);
			path = pathBuilder.toString();
			tmp_path = path + "";
			playBar.setIsUrl(taskBean.voice, path);
			addVideo.setBackgroundResource(R.drawable.clear_text);
			videoStatus = 2;
			recordBar.setVisibility(View.GONE);
			playBar.setVisibility(View.VISIBLE);
		}

		accUI = (AcceptorUI) findViewById(R.id.acceptorUI);
		acceptorMore = (RelativeLayout) findViewById(R.id.acceptorMore);
		acceptorMore.setOnClickListener(onMoreClick);
		accUI.setOnClickListener(onMoreClick);
		if (projectView2.getTag() != null) {
			projectView2.setText(((OapGroupInfo) projectView2.getTag()).gname);
		}
		TextView acceptor = (TextView) findViewById(R.id.acceptor);
		acceptor.setOnClickListener(onMoreClick);
		TableLayout acceptorName = (TableLayout) accUI.findViewById(R.id.acceptorName);
		acceptorName.setOnClickListener(onMoreClick);

		ScrollView accptorScroll = (ScrollView) accUI.findViewById(R.id.accptorScroll);
		accptorScroll.setOnClickListener(onMoreClick);
		RelativeLayout acceptorMoreShow = (RelativeLayout) accUI.findViewById(R.id.acceptorMoreShow);
		acceptorMoreShow.setOnClickListener(onMoreClick);

		// When online, a named executor is shown as the single acceptor, which is the shape isSame
		// expects for an unchanged task.
		if (!(GlobalVar.userinfo.user_id.equals("") || taskBean.executor_name.equals(""))) {
			UseUser use = new UseUser();
			use.name = taskBean.executor_name;
			use.oapid = taskBean.executor_oapid;
			use.uapid = taskBean.executor_uapid;
			use.contactinfo = taskBean.contactinfo;
			use.reportor_name = taskBean.reportor_name;
			use.reportor_oapid = taskBean.reportor_oapid;
			oapList.add(use);

		}
		restoreAccept();
		// A waiting or normal task sent by someone else gets the reject label, matching the reject
		// branch in onTitleClick.
		if (((taskBean.status == Const.STATUS.NORMAL_WAIT) || (taskBean.status == Const.STATUS.NORMAL))
				&& (!taskBean.reportor_uapid.equals(GlobalVar.userinfo.user_id))) {
			deleteButton.setText("拒绝");
		}
		if (taskBean.reportor_name != null) {
			reportor.setText(taskBean.reportor_name);
		}
		// The reporter name is cut to its first 13 characters; a 20-character name shows only 13.
		if (reportor.getText().toString().length() > 13) {
			reportor.setText(reportor.getText().toString().substring(0, 13));
		}
		// A finished task shows 100 percent and a struck-through name. Its button keeps the delete
		// behaviour, because onTitleClick only rejects NORMAL or NORMAL_WAIT tasks.
		if (taskBean.status == Const.STATUS.FINISH) {
			deleteButton.setText("删除");
			taskBean.process = 100;
			taskNameView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			taskSelected.setChecked(true);
		} else {
			taskNameView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			taskSelected.setChecked(false);
		}
		// A waiting task addressed to this user, by uap or oap id, gets the reject label and a
		// different title.
		if (taskBean.status == Const.STATUS.NORMAL_WAIT) {
			if (taskBean.executor_uapid.equals(GlobalVar.userinfo.user_id)
					|| taskBean.executor_oapid.equals(GlobalVar.userinfo.oap_id)) {
				deleteButton.setText("拒绝");
				TextView title = (TextView) findViewById(R.id.titlename);
				title.setText("任务接受");
			}
		}
		taskNameView.setText(taskBean.name);
		if ((taskBean.descript != null) && (!taskBean.descript.equals("")))
			markMore.setBackgroundResource(R.drawable.clear_text);
		else
			markMore.setBackgroundDrawable(null);
		remarkView.setText(taskBean.descript);
		// The cursors are moved to the end of the loaded texts.
		remarkView.setSelection(taskBean.descript.length());
		taskNameView.setSelection(taskBean.name.length());

		// Only the stored priority's icon is switched to its highlighted image here; a value
		// outside 0 to 3 leaves all four icons as laid out.
		switch (taskBean.priority) {
		case 0:
			o_view.setBackgroundDrawable(null);
			o_view.setBackgroundResource(R.drawable.o_p2);
			taskBean.priority = 0;
			break;
		case 1:
			one_view.setBackgroundDrawable(null);
			one_view.setBackgroundResource(R.drawable.one_p2);
			taskBean.priority = 1;
			break;
		case 2:
			two_view.setBackgroundDrawable(null);
			two_view.setBackgroundResource(R.drawable.two_p2);
			taskBean.priority = 2;
			break;
		case 3:
			three_view.setBackgroundDrawable(null);
			three_view.setBackgroundResource(R.drawable.three_p2);
			taskBean.priority = 3;
			break;
		}

		if (taskBean.isstar == 1) {
			star_view.setBackgroundDrawable(null);
			star_view.setBackgroundResource(R.drawable.star_p2);
		} else {
			star_view.setBackgroundDrawable(null);
			star_view.setBackgroundResource(R.drawable.star_p);
		}
		// setProgress fires onProgressChanged, which updates processShow and the finished state.
		int process = (int) taskBean.process;
		if (process != 0)
			process_edit.setProgress(process);
		else
			process_edit.setProgress(0);
		// The stored remind code is turned back into words and cut to 18 characters for display.
		remindView.setText(PubFunction.getShortWord(
				PubFunction.translateToWordRemind(ctx, taskBean.remind), 18));
		// The shortcut handlers below overwrite taskBean.endtime with now plus an offset. The
		// stored value is therefore saved in tmp and restored after them, so the calls only pick
		// the highlighted label.
		String tmp = taskBean.endtime;
		// The first ten characters hold the date as yyyy-MM-dd, which is matched against today and
		// against each shortcut's date.
		String time = taskBean.endtime.substring(0, 10);
		if (time.equals(DateTimeFun.getDateTime("yyyy-MM-dd"))) {
			onMoreClick.onClick(todayTv);
		} else if (time.equals(DateTimeFun.getDayForAnDay(new Date(), 1, "yyyy-MM-dd"))) {
			onMoreClick.onClick(onedayTv);
		} else if (time.equals(DateTimeFun.getDayForAnDay(new Date(), 2, "yyyy-MM-dd"))) {
			onMoreClick.onClick(twodayTv);
		} else if (time.equals(DateTimeFun.getDayForAnDay(new Date(), 3, "yyyy-MM-dd"))) {
			onMoreClick.onClick(three_viewTv);
		} else if (time.equals(DateTimeFun.getDayForAnDay(new Date(), 7, "yyyy-MM-dd"))) {
			onMoreClick.onClick(oneweekTv);
		} else if (time.equals(DateTimeFun.getDayForAnDay(new Date(), 14, "yyyy-MM-dd"))) {
			onMoreClick.onClick(twoweekTv);
		} else if (time.equals(DateTimeFun.getDayForAnMonth(new Date(), 1, "yyyy-MM-dd"))) {
			onMoreClick.onClick(onemonthTv);
		} else if (time.equals(DateTimeFun.getDayForAnMonth(new Date(), 2, "yyyy-MM-dd"))) {
			onMoreClick.onClick(twomonthTv);
		}

		taskBean.endtime = tmp;
		// Type 0 tasks and both far-future markers show no end date, and "9999-12-31 23:59" is
		// normalised to the 00:00 marker.
		if ((taskBean.type == 0) || (taskBean.endtime.equals("9999-12-31 00:00"))
				|| (taskBean.endtime.equals("9999-12-31 23:59"))) {
			endtimeView.setText(ctx.getResources().getString(R.string.no_end));
			taskBean.endtime = "9999-12-31 00:00";
			onMoreClick.onClick(noneTv);
		} else {
			endtimeView.setText(taskBean.endtime);
		}
		// Only the reporter may edit a pool task; anyone else sees it read-only and can only
		// accept it.
		if (isPool) {
			oapList.clear();
			if (taskBean.reportor_uapid.equals(GlobalVar.userinfo.user_id)) {
				readOnly = false;
				setDisable(true);
			} else {
				readOnly = true;
				setDisable(false);
			}
			accept.setVisibility(View.VISIBLE);
			change_task.setVisibility(View.GONE);
		}
	}

	/**
	 * The completion box and the delete button are hidden whatever isenable is; only the progress
	 * bar and the two text fields follow the flag.
	 */
	private void setDisable(boolean isenable) {
		taskSelected.setClickable(isenable);
		taskSelected.setVisibility(View.GONE);
		process_edit.setEnabled(isenable);
		deleteButton.setVisibility(View.GONE);
		taskNameView.setEnabled(isenable);
		remarkView.setEnabled(isenable);
	}

	@Override
	protected void onResume() {
		// Redraws tags and acceptors, which another screen may have changed, and copies the chosen
		// project id from projectView2's tag into the task.
		super.onResume();
		if (dia != null)
			dia.dismiss();
		idSetTag();
		restoreAccept();
		if ((OapGroupInfo) projectView2.getTag() != null) {
			taskBean.project = String.valueOf(((OapGroupInfo) projectView2.getTag()).gid);
		}
	}

	private Remind_bottom.remind_finishListener remindListener = new Remind_bottom.remind_finishListener() {

		// The words are shown as given, while the task stores the translated remind code and has
		// is_remind reset to 0.
		public void set_remind(String remind) {
			String remind_str = remind;
			remindView.setText(remind_str);
			taskBean.is_remind = 0;
			taskBean.remind = PubFunction.translateToRemind(ctx, remind_str);
		}
	};

	private View.OnClickListener onPriorityClick = new View.OnClickListener() {
		// The four priority icons form a single choice: the picked one gets its "2" image and the
		// other three their plain images. The star toggles isstar between 0 and 1 on its own.
		public void onClick(View v) {
			int id = v.getId();
			if (readOnly)
				return;
			if (id == R.id.o_p) {
				o_view.setBackgroundDrawable(null);
				o_view.setBackgroundResource(R.drawable.o_p2);
				one_view.setBackgroundDrawable(null);
				one_view.setBackgroundResource(R.drawable.one_p);
				two_view.setBackgroundDrawable(null);
				two_view.setBackgroundResource(R.drawable.two_p);
				three_view.setBackgroundDrawable(null);
				three_view.setBackgroundResource(R.drawable.three_p);
				taskBean.priority = 0;
			} else if (id == R.id.one_p) {
				o_view.setBackgroundDrawable(null);
				o_view.setBackgroundResource(R.drawable.o_p);
				one_view.setBackgroundDrawable(null);
				one_view.setBackgroundResource(R.drawable.one_p2);
				two_view.setBackgroundDrawable(null);
				two_view.setBackgroundResource(R.drawable.two_p);
				three_view.setBackgroundDrawable(null);
				three_view.setBackgroundResource(R.drawable.three_p);
				taskBean.priority = 1;
			} else if (id == R.id.two_p) {
				o_view.setBackgroundDrawable(null);
				o_view.setBackgroundResource(R.drawable.o_p);
				one_view.setBackgroundDrawable(null);
				one_view.setBackgroundResource(R.drawable.one_p);
				two_view.setBackgroundDrawable(null);
				two_view.setBackgroundResource(R.drawable.two_p2);
				three_view.setBackgroundDrawable(null);
				three_view.setBackgroundResource(R.drawable.three_p);
				taskBean.priority = 2;
			} else if (id == R.id.three_p) {
				o_view.setBackgroundDrawable(null);
				o_view.setBackgroundResource(R.drawable.o_p);
				one_view.setBackgroundDrawable(null);
				one_view.setBackgroundResource(R.drawable.one_p);
				two_view.setBackgroundDrawable(null);
				two_view.setBackgroundResource(R.drawable.two_p);
				three_view.setBackgroundDrawable(null);
				three_view.setBackgroundResource(R.drawable.three_p2);
				taskBean.priority = 3;
			} else if (id == R.id.star_p) {
				if (taskBean.isstar == 1) {
					star_view.setBackgroundDrawable(null);
					star_view.setBackgroundResource(R.drawable.star_p);
					taskBean.isstar = 0;
				} else {
					star_view.setBackgroundDrawable(null);
					star_view.setBackgroundResource(R.drawable.star_p2);
					taskBean.isstar = 1;
				}
			}
		}
	};

	private View.OnClickListener onDateClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (readOnly)
				return;
			hideKeyBoard();
			// The picker opens at the stored end time, or at now when there is no end date. An end
			// time that cannot be parsed is printed, and the calendar keeps its previous value.
			if (!taskBean.endtime.equals("9999-12-31 00:00")) {
				try {
					mCalendar.setTime(DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", taskBean.endtime));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mCalendar.setTime(new Date());
			}
			// The dialog reports a chosen date to onSetDate and a clear to onClearDate.
			DateSelecter mDateDlg = new DateSelecter(TaskEdit.this, 3, mCalendar.getTime(), onSetDate, onClearDate);
			mDateDlg.show(v);
		}
	};

	private DateSelecter.OnClearListener onClearDate = new DateSelecter.OnClearListener() {
		// Clearing stores the no-end marker and highlights the none label.
		public void ClearDate() {
			if (readOnly)
				return;
			endtimeView.setText(ctx.getResources().getString(R.string.no_end));
			taskBean.endtime = "9999-12-31 00:00";
			noneTv.setTextColor(getResources().getColor(R.color.blue));
			onedayTv.setTextColor(getResources().getColor(R.color.grey));
			todayTv.setTextColor(getResources().getColor(R.color.grey));
			twodayTv.setTextColor(getResources().getColor(R.color.grey));
			three_viewTv.setTextColor(getResources().getColor(R.color.grey));
			oneweekTv.setTextColor(getResources().getColor(R.color.grey));
			twoweekTv.setTextColor(getResources().getColor(R.color.grey));
			onemonthTv.setTextColor(getResources().getColor(R.color.grey));
			twomonthTv.setTextColor(getResources().getColor(R.color.grey));
		}
	};

	private DateSelecter.OnDlgListener onSetDate = new DateSelecter.OnDlgListener() {
		// The label whose offset matches the picked day is highlighted, and any other day greys
		// them all. For example, a date 14 days from today lights the two-weeks label.
		public void SelectDate(int dateType, Date date) {
			if (readOnly)
				return;
			mCalendar.setTime(date);
			endtimeView.setText(DateTimeFun.getFmtDate("yyyy-MM-dd HH:mm", date));
			String date_str = DateTimeFun.getFmtDate("yyyy-MM-dd", date);
			if (date_str.equals(DateTimeFun.getDateTime("yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.light_blue));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(new Date(), 1, "yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.light_blue));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(new Date(), 2, "yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.light_blue));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(new Date(), 3, "yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.light_blue));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(new Date(), 7, "yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.light_blue));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(new Date(), 14, "yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.light_blue));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnMonth(new Date(), 1, "yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.light_blue));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnMonth(new Date(), 2, "yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.light_blue));
			} else {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				three_viewTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			}
			// endtime is read back from the label, so it has the yyyy-MM-dd HH:mm form set above.
			taskBean.endtime = endtimeView.getText().toString();
		}
	};

	private void showremind(View v) {
		int[] location = new int[2];
		remindMore.getLocationOnScreen(location);
		int popheight = PubFunction.dip2px(ctx, getResources().getDimension(R.dimen.pop_height));

		// The space below the row is the screen height minus the row's top. With an 800 px screen,
		// a row at 600 and a 250 px popup, 200 < 250, so the acceptor and task rows are hidden
		// until the popup is dismissed.
		int botoom = PubFun.getScreenSize(ctx)[1] - location[1];
		if (botoom < popheight) {
			acceptorMore.setVisibility(View.GONE);
			taskMorell.setVisibility(View.GONE);
		}
		// The popup starts from the current remind value and reports the choice through
		// remindListener.
		remindPopup = new Remind_bottom(ctx, remindListener, taskBean.remind,
				new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						isIn = false;
						acceptorMore.setVisibility(View.VISIBLE);
						taskMorell.setVisibility(View.VISIBLE);
					}
				});
		remindPopup.show(v);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 290 replaces schList with the loaded list and appends an entry for the
			// user's own account; an empty result also shows a login or empty-organisation toast.
			case 290:
				schList.clear();
				schList.addAll(tmp_schList);
				BindUser user = new BindUser();
				user.unitname = (String) ctx.getText(R.string.uap_show);
				user.username = GlobalVar.userinfo.user_name;
				user.isUAP = true;
				if (schList.isEmpty()) {
					if (!GlobalVar.isLogin) {
						PubFun.ShowToast(ctx, R.string.login_error);
						dia.dismiss();
					} else {
						PubFun.ShowToast(ctx, R.string.org_blank_error);
						dia.dismiss();
					}
				}
				schList.add(user);
				schAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	ILoadDataResponse dataResponse = new ILoadDataResponse() {

		@Override
		public void onLoadDataComplete(ArrayList<Object> taskInfos, int todo_msg) {
			tmp_schList.clear();
			tmp_schList.addAll(taskInfos);
			Message msg = mHandler.obtainMessage();
			msg.what = todo_msg;
			msg.sendToTarget();
		}

		@Override
		public void onLoadDataError(String errorMsg) {
			Message msg = mHandler.obtainMessage();
			msg.what = 262;
			msg.obj = errorMsg;
			msg.sendToTarget();
		}
	};
	/**
	 * Baseline copy of the task taken in initData, which isSame compares against.
	 */
	private Task tmpTask;
	private ArrayList<Object> schList;
	private ArrayList<Object> tmp_schList;
	private OrgAdapter schAdapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1009 name, 1010 remark, 1011 reminder, 1018 tags, 1024 forward.
		switch (requestCode) {
		case 1009:
			if (resultCode == RESULT_OK) {
				// The view shows at most 13 characters, while the task keeps the full text.
				String name = (String) data.getSerializableExtra("TASKNAME");
				taskBean.name = name;
				taskNameView.setText(PubFunction.getShortWord(name, 13));
			}
			break;
		case 1010:
			if (resultCode == RESULT_OK) {
				String remark = (String) data.getSerializableExtra("REMARK");
				taskBean.descript = remark;
				remarkView.setText(PubFunction.getShortWord(remark, 13));
			}
			break;
		case 1011:
			if (resultCode == RESULT_OK) {
				String remind = (String) data.getSerializableExtra("REMIND");
				String remind1 = (String) data.getSerializableExtra("REMIND");
				taskBean.is_remind = 0;
				taskBean.remind = PubFunction.translateToRemind(ctx, remind1);
				remindView.setText(PubFunction.getShortWord(remind, 13));
			}
			break;
		case 1018:
			if (resultCode == RESULT_OK) {
				String remark = (String) data.getSerializableExtra("PROJECT");
				// Offline, the returned tags replace the old ones. Online, old tags that still
				// resolve to a named project are appended after the new ones.
				if (GlobalVar.userinfo.user_id.equals("")) {
					taskBean.tags = remark;
					idSetTag();
				} else {
					String[] tags = taskBean.tags.split(",");
					String tmps = "";
					// For example, returned "c" with old tags "a,,b", where only a resolves, gives
					// tmps ",a" and tags "c,a"; the empty id is skipped.
					for (int j = 0; j < tags.length; j++) {
						Project pro = new Project();
						pro.id = tags[j];
						if (pro.id.equals(""))
							continue;
						if (isProTo)
							OperProject.GetProjectById(pro, taskBean.project);
						else
							OperProject.GetProjectById(pro, GlobalVar.userinfo.user_id);
						if (!(pro.name.equals("")))
							tmps = tmps + "," + pro.id;
					}
					taskBean.tags = remark + tmps;
					idSetTag();
				}
			}
			break;
		case 1024:
			if (resultCode == RESULT_OK) {
				// The forward screen closes this one by returning CHANGE_TASK true.
				boolean isFinish = data.getBooleanExtra("CHANGE_TASK", false);
				if (isFinish)
					finish();
			}
			break;
		}
	}

	/**
	 * The remove bar and its container both remove every chosen acceptor and hide the bar.
	 */
	private class OnAcceptorClick implements View.OnClickListener {
		public void onClick(View view) {
			if (readOnly)
				return;
			int id = view.getId();
			if ((id == R.id.end) || (id == R.id.deleteBar)) {
				deleteAcceptor(choosedList, false);
				endLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * When isSingle is false, idList is cleared after the removal, so passing choosedList leaves
	 * it empty.
	 */
	private void deleteAcceptor(ArrayList<UseUser> idList, boolean isSingle) {
		for (UseUser user : idList)
			oapList.remove(user);
		restoreAccept();
		if (!isSingle)
			choosedList.clear();
	}

	private void restoreAccept() {
		ArrayList<View> views = new ArrayList<View>();
		boolean hasDept;
		ArrayList<UseUser> useDeptList = new ArrayList<UseUser>();
		for (UseUser use : oapList)
			if (use.type == 1)
				useDeptList.add(use);
		for (int i = 0; i < oapList.size(); i++) {
			UseUser user = oapList.get(i);
			hasDept = false;
			for (UseUser dept : useDeptList) {
				// A member is hidden when its depts equals a department entry's key: the
				// department's depts up to the first "_", then an underscore and its oapid. For
				// example, depts "10_x" with oapid "7" gives "10_7", which hides members whose
				// depts is "10_7".
				if (user.depts.equals(dept.depts.split("_")[0] + "_" + dept.oapid)) {
					hasDept = true;
					break;
				}
			}
			if (!hasDept) {
				LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View child = vi.inflate(R.layout.acceptor_item, null);
				// The pool placeholder gets its own background.
				if (oapList.get(i).uapid.equals("-999"))
					child.findViewById(R.id.group1).setBackgroundResource(R.drawable.pool_choose);
				TextView tv = (TextView) child.findViewById(R.id.accept_name);
				tv.setText(oapList.get(i).name);
				views.add(child);
			}
		}
		// The AcceptorUI lays the chips out against the screen width.
		accUI.setAcceptor(views, GlobalVar.screenwidth);
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		// The tag set in init tells the two checkboxes apart; a box without a Boolean tag would
		// throw a NullPointerException on unboxing.
		boolean isDetail = (Boolean) arg0.getTag();
		if (isDetail) {
			if (isChecked) {
				isCollect = false;
				detailLayout.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.GONE);
				moreLiner.setVisibility(View.VISIBLE);
			} else {
				isCollect = true;
				detailLayout.setVisibility(View.GONE);
				moreLiner.setVisibility(View.GONE);
			}
		} else if (isChecked) {
			process_edit.setProgress(100);
			taskBean.status = Const.STATUS.FINISH;
		} else {
			process_edit.setProgress(0);
			taskBean.process = 0;
			taskBean.status = Const.STATUS.NORMAL;
		}
	}

	/**
	 * Runs updateTask off the main thread so the screen can close at once; its return value is not
	 * checked.
	 */
	class upThread extends Thread {
		Task taskBean;

		public upThread(Task taskBean) {
			this.taskBean = taskBean;
		}

		@Override
		public void run() {
			MainPro.updateTask(ctx, taskBean);
		}
	}

	private void copyPrepare() {
		taskBean.hasother = 0;
		if (!(path.equals("")))
			taskBean.hasother = 1;
		// Progress comes from the bar, but a FINISH status overrides it with 100.
		int process = process_edit.getProgress();
		if (taskBean.process != process)
			taskBean.process = process;
		if (taskBean.status == Const.STATUS.FINISH)
			taskBean.process = 100;
		// isCollect true saves type 0 and false saves type 1; btnBack uses type to choose between
		// the background save and eidtTask.
		if (!isCollect)
			taskBean.type = 1;
		else
			taskBean.type = 0;
		// A status 0 task moves to status 1 and asks for a list refresh when the user is not the
		// reporter or is the executor. A reporter who is also the executor fails the first test,
		// passes the second and still gets status 1.
		if ((taskBean.status == 0)
				&& (!taskBean.reportor_uapid.equals(GlobalVar.userinfo.user_id) || taskBean.executor_uapid
						.equals(GlobalVar.userinfo.user_id))) {
			taskBean.status = 1;
			GlobalVar.isTaskFlesh = true;
		}
	}

	/**
	 * Returns 0 after a successful save and finish. It returns 1 when it stops for a blank task, a
	 * login prompt or a failed update.
	 */
	private int eidtTask() {
		if (!taskBean.remind.equals(""))
			taskBean.is_remind = 0;
		// A recording that is still running is stopped and stored as the attachment.
		if (recordBar.isRecording) {
			path = recordBar.stopRecord();
			if (!path.equals("")) {
				Other other = new Other();
				other.path = path;
				other.flag = 0;
				other.taskid = taskBean.id;
				OperOther.InsertOther(other);
			}
			taskBean.hasother = 1;
		}
		// When the original voice file was replaced or removed, its file is deleted. Only after a
		// successful delete are its Other row dropped and the voice link cleared.
		if (!tmp_path.equals(path) && !tmp_path.equals("")) {
			File file = new File(tmp_path);
			try {
				if ((file.isFile()) && (file.exists()) && (file.delete())) {
					Other other = new Other();
					other.taskid = taskBean.id;
					other.path = tmp_path;
					OperOther.DeleteOtherByTask(other);
					GlobalVar.isTaskFlesh = true;
					taskBean.voice = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A task needs a name or a recording; a voice-only task gets the default voice-task name.
		if (taskBean.name.equals("") && path.equals("")) {
			PubFun.ShowToast(ctx, R.string.blank_error);
			return 1;
		}
		if (taskBean.name.equals("") && !path.equals(""))
			taskBean.name = (String) ctx.getText(R.string.video_task);
		// A null or empty end time becomes the no-end marker.
		if ((taskBean.endtime == null) || (taskBean.endtime.equals("")))
			taskBean.endtime = "9999-12-31 00:00";
		// Offline sharing is stopped with a dialog. One button starts the login, one makes the
		// task private by clearing acceptors and executor, and one only closes it; this call
		// returns 1 in every case.
		if (!oapList.isEmpty()
				&& ((GlobalVar.userinfo == null || GlobalVar.userinfo.user_id.equals("")))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle("提示");
			builder.setMessage("你需要登录91todo来分享任务");

			builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					NdLoginplatform.getInstance().loginForSwitchUser(TaskEdit.this, 85,
							new LoginDoListener(TaskEdit.this, 0, null));
					dia.dismiss();
				}
			});
			builder.setNeutralButton("设为私有", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					oapList.clear();
					taskBean.contactinfo = "";
					taskBean.executor_name = "";
					taskBean.executor_uapid = "";
					restoreAccept();
					dia.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dia.dismiss();
				}
			});
			dia = builder.create();
			dia.setView(null, 0, 0, 0, 0);
			dia.show();
			return 1;
		}

		// This update is synchronous, and a result of 0 means it worked.
		int update_return = MainPro.updateTask(ctx, taskBean);
		if (update_return == 0) {
			if (isProTo)
				GlobalVar.setStart(Const.TAGTYPE.orgtype);
			else
				GlobalVar.setStart(Const.TAGTYPE.personaltype);
			if (!taskBean.remind.equals("")) {
				Intent i = new Intent();
				i.setClass(this, TodoCheckService.class);
				startService(i);
			}
			new SendBroadThread(ctx).start();
			FlurryAgent.onEvent("修改任务");
			finish();
			GlobalVar.isTaskFlesh = true;
			GlobalVar.selectedUseUserList = null;
			return 0;
		}
		PubFun.ShowToast(ctx, R.string.edit_task_error);
		return 1;
	}

	/**
	 * Puts chips into rows of LinearLayouts inside layout, starting with one empty row, and grows
	 * projectMore as rows are added.
	 */
	public void setTag(LinearLayout layout, ArrayList<View> views, int width) {
		int i = 0;
		float width_view = 0;
		ArrayList<LinearLayout> accLinerList = new ArrayList<LinearLayout>();
		LinearLayout ln_tmp = new LinearLayout(this);
		ln_tmp.setGravity(Gravity.LEFT);
		ln_tmp.setTag(Integer.valueOf(i));
		layout.addView(ln_tmp);
		accLinerList.add(ln_tmp);
		for (View child : views) {
			TextView tv = (TextView) child.findViewById(R.id.accept_name);
			Paint paint = new Paint();
			paint.setTextSize(tv.getTextSize());
			float size = paint.measureText(tv.getText().toString());
			// A chip counts as its text width plus 85 px, at least 100; 10 px of text counts 100,
			// and 60 px counts 145.
			int tvsize = (int) size + 85;
			if (tvsize < 100)
				tvsize = 100;
			width_view += tvsize;
			// Once the running width reaches width, this chip opens a new row, and the running
			// width restarts from its bare text width without the 85 px padding.
			if (width_view >= width) {

				// The height uses the rows that existed before this one: at the first wrap, one
				// row gives 100 + 75 = 175.
				projectMore.getLayoutParams().height = tagHeight + (height_tag * accLinerList.size());
				LinearLayout ln_tmp_ = new LinearLayout(this);
				ln_tmp_.setGravity(Gravity.LEFT);
				ln_tmp_.setTag(Integer.valueOf(i++));
				ln_tmp_.addView(child);
				accLinerList.add(ln_tmp_);
				layout.addView(ln_tmp_);

				width_view = tv.getPaint().measureText(tv.getText().toString());
				continue;
			}
			accLinerList.get(accLinerList.size() - 1).addView(child);

		}
	}

	/**
	 * Rebuilds the tag chips from the comma-separated ids in taskBean.tags.
	 */
	private void idSetTag() {
		projectView.removeAllViews();
		// The height is reset to 65 px before rebuilding; setTag raises it only when chips wrap.
		projectMore.getLayoutParams().height = 65;
		if ((taskBean == null) || (taskBean.tags.equals(""))) {
			return;
		}
		String[] ids = taskBean.tags.split(",");
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < ids.length; i++) {
			try {
				Project pro = new Project();
				if (!(ids[i].equals(""))) {
					pro.id = ids[i];
					// Tag ids are looked up under the task's project for tasks opened from a
					// project, and under the user's id otherwise.
					if (isProTo)
						OperProject.GetProjectById(pro, taskBean.project);
					else
						OperProject.GetProjectById(pro, GlobalVar.userinfo.user_id);
					// An id whose lookup leaves an empty name, or throws, produces no chip.
					if (!(pro.name.equals(""))) {
						LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View child = vi.inflate(R.layout.tasktagitem, null);
						TextView tv = (TextView) child.findViewById(R.id.accept_name);
						RelativeLayout rl = (RelativeLayout) child.findViewById(R.id.group1);
						child.setTag(pro);
						tv.setText(pro.name);
						PubFunction.setTagBackground(ctx, rl, pro.colortype, true);
						views.add(child);
					}
				}
			} catch (Exception e) {
			}
		}
		// Rows are laid out 100 px narrower than the screen width.
		setTag(projectView, views, GlobalVar.screenwidth - 100);
	}
}
