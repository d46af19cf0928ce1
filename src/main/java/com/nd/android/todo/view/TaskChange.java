/*
 * Shows an existing task in an editable form and forwards it as new tasks to chosen receivers.
 * initData reloads the task from the database, clears its id, sid and executor fields, and fills
 * the views with its voice note, project, tags, priority, progress, remind and end time; from then
 * on the listeners edit taskBean in place. The chosen receivers live in oapList: restoreAccept
 * draws them into the AcceptorUI, and dis_accept mirrors them onto up to ten frequent-user labels
 * that UseThread fills. The add button clones taskBean once for each type 0 receiver and inserts
 * each clone through MainPro.insertTask, attaching any recorded voice file. It then finishes with
 * a CHANGE_TASK result.
 */
package com.nd.android.todo.view;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.nd.android.todo.atomoperation.OperUseUser;
import com.nd.android.todo.business.ILoadDataResponse;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.SendBroadThread;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.BindUser;
import com.nd.android.todo.entity.Other;
import com.nd.android.todo.entity.Project;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UseUser;
import com.nd.android.todo.ui.AcceptorUI;
import com.nd.android.todo.ui.AudioPlayerBar;
import com.nd.android.todo.ui.AudioRecordBar;
import com.nd.android.todo.view.adapter.OrgAdapter;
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
 * 转发任务界面
 */
public class TaskChange extends BaseActivity {

	/**
	 * The task being edited. initData replaces it with the copy read from the database, and the
	 * add branch sets it to null after a successful send, just before finish.
	 */
	private Task taskBean = new Task();

	/**
	 * Adapter refreshed by mHandler when message 290 arrives.
	 */
	private OrgAdapter schAdapter;

	/**
	 * Extra height per row of tag chips: setTag sets projectMore's height to tagHeight +
	 * height_tag * rows, for example 100 + 75 * 1 = 175 when the first wrap happens.
	 */
	private int height_tag = 75;

	private int accHeight = 40;

	private int tagHeight = 100;

	/**
	 * Ten frequent-user labels. They are added to useTV in this order, so label i always shows
	 * tmp.get(i).
	 */
	private TextView firstTV;
	private TextView secondTV;
	private TextView thirdTV;
	private TextView fourTV;
	private TextView fiveTV;
	private TextView sixTV;
	private TextView sevenTV;
	private TextView eightTV;
	private TextView nineTV;
	private TextView tenTV;
	private ArrayList<LinearLayout> accLinerList = new ArrayList<LinearLayout>();

	/**
	 * Filled by dataResponse on the loading side, then copied into schList when mHandler handles
	 * message 290.
	 */
	private ArrayList<Object> tmp_schList;
	private ArrayList<Object> schList;
	private int height_acc = 25;
	private Task tmpTask;
	ArrayList<Project> pro_al = new ArrayList<Project>();
	/**
	 * Created in init on the UI thread before UseThread starts, so the Runnable that UseThread
	 * posts runs on the UI thread.
	 */
	private Handler usehandler;
	private TextView todayTv;
	private TextView onedayTv;
	private TextView twodayTv;
	private TextView threedayTv;
	private TextView oneweekTv;
	private TextView twoweekTv;
	private TextView onemonthTv;
	private TextView twomonthTv;
	private TextView noneTv;
	private ImageView projectMoreTv;
	private HorizontalScrollView UseTool;
	private HorizontalScrollView chaosongUseTool;
	private ScrollView chaosongscrollview;
	private Button moreButton;
	private LinearLayout moreLiner;
	private ImageView taskMore;
	private ImageView markMore;
	private RelativeLayout projectMore2;
	private RelativeLayout taskMorell;
	private RelativeLayout acceptorMore;
	private RelativeLayout projectMore;
	private RelativeLayout remindMore;
	private LinearLayout acceptorView;
	private LinearLayout projectView;
	private TextView projectView2;
	private TextView remindView;
	private RelativeLayout endtimeMore;
	private TextView endtimeView;
	private ImageView addVideo;
	private AudioPlayerBar playBar;
	private AudioRecordBar recordBar;
	private RelativeLayout videoLayout;
	private View endLayout;
	/**
	 * Starting point for the end-time dialog. onDateClick sets it from the current end time, and
	 * onSetDate updates it to the picked date.
	 */
	private Calendar mCalendar;
	private SeekBar process_edit;
	private EditText taskNameView;
	private EditText remarkView;
	private AcceptorUI accUI;
	private AlertDialog dia;
	private Button chancel;

	/**
	 * Wires every view to one of the shared listeners, then calls initData. The order matters:
	 * useTV must hold all ten labels before UseThread starts, the views must exist before initData
	 * writes into them, and the text watchers are added only after initData so that loading the
	 * name and remark does not run onWatcher.
	 */
	@Override
	protected void init() {
		// 保持屏幕唤醒
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
										WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.add_task_detail);
		SetAllowExitApplication(false);
		//title信息
		chancel = (Button) findViewById(R.id.btnBack);
		Button addButton = (Button) findViewById(R.id.addButton);
		addButton.setOnClickListener(onTitleClick);
		// Both lists are created here, before dataResponse or mHandler can use them.
		tmp_schList = new ArrayList<Object>();
		schList = new ArrayList<Object>();
		chancel.setOnClickListener(onTitleClick);
		//使用bar
		addVideo = (ImageView) findViewById(R.id.videoMore1);
		addVideo.setOnClickListener(onMoreClick);
		playBar = (AudioPlayerBar) findViewById(R.id.playBar);//语音的播放控件
		recordBar = (AudioRecordBar) findViewById(R.id.recordBar);
		videoLayout = (RelativeLayout) findViewById(R.id.videoMore);
		videoLayout.setOnClickListener(onMoreClick);
		// When playback of the voice note fails, the screen returns to the no-voice state
		// (videoStatus 0) and hides the player. The toast goes through errorHandler as a
		// VOICE_ERROR message rather than being shown in the callback.
		playBar.setAudioPlayListener(new AudioPlayerBar.AudioPlayListener() {
			
			@Override
			public boolean onInternetError(MediaPlayer mediaPlayer) {
				videoStatus = 0;
				playBar.setVisibility(View.GONE);
				addVideo.setBackgroundResource(R.drawable.add_accept);
				errorHandler.sendEmptyMessage(VOICE_ERROR);
				return false;
			}
		});
		// Delete bar for the chips marked in choosedList. OnChooseClick shows it and hides it
		// again when the selection becomes empty; the bar and its button both run deleteAcceptor.
		endLayout = findViewById(R.id.end);
		Button deleteBar = (Button) findViewById(R.id.deleteBar);
		deleteBar.setOnClickListener(new OnAcceptorClick());
		endLayout.setOnClickListener(new OnAcceptorClick());
		//结束时间
		noneTv = (TextView) findViewById(R.id.noneTv);
		todayTv = (TextView) findViewById(R.id.todayTv);
		onedayTv = (TextView) findViewById(R.id.onedayTv);
		twodayTv = (TextView) findViewById(R.id.twodayTv);
		threedayTv = (TextView) findViewById(R.id.threedayTv);
		oneweekTv = (TextView) findViewById(R.id.oneweekTv);
		twoweekTv = (TextView) findViewById(R.id.twoweekTv);
		onemonthTv = (TextView) findViewById(R.id.onemonthTv);
		twomonthTv = (TextView) findViewById(R.id.twomonthTv);
		noneTv.setOnClickListener(onMoreClick);
		todayTv.setOnClickListener(onMoreClick);
		onedayTv.setOnClickListener(onMoreClick);
		twodayTv.setOnClickListener(onMoreClick);
		threedayTv.setOnClickListener(onMoreClick);
		oneweekTv.setOnClickListener(onMoreClick);
		twoweekTv.setOnClickListener(onMoreClick);
		onemonthTv.setOnClickListener(onMoreClick);
		twomonthTv.setOnClickListener(onMoreClick);
		//接受人处 常用人按钮
		UseTool = (HorizontalScrollView) findViewById(R.id.UseTool);
		// Stays hidden until UseThread finds at least one frequent user, and in project mode it
		// stays hidden.
		UseTool.setVisibility(View.GONE);
		firstTV = ((TextView) findViewById(R.id.first_use));
		secondTV = ((TextView) findViewById(R.id.second_use));
		thirdTV = ((TextView) findViewById(R.id.third_use));
		fourTV = ((TextView) findViewById(R.id.four_use));
		fiveTV = ((TextView) findViewById(R.id.five_use));
		sixTV = ((TextView) findViewById(R.id.six_use));
		sevenTV = ((TextView) findViewById(R.id.seven_use));
		eightTV = ((TextView) findViewById(R.id.eight_use));
		nineTV = ((TextView) findViewById(R.id.nine_use));
		tenTV = ((TextView) findViewById(R.id.ten_use));
		useTV.add(firstTV);
		useTV.add(secondTV);
		useTV.add(thirdTV);
		useTV.add(fourTV);
		useTV.add(fiveTV);
		useTV.add(sixTV);
		useTV.add(sevenTV);
		useTV.add(eightTV);
		useTV.add(nineTV);
		useTV.add(tenTV);
		// All ten labels start hidden. UseThread later shows only min(tmp.size(), 10) of them, so
		// with 4 users, labels 0 to 3 appear.
		for (int i = 0; i < useTV.size(); i++)
			useTV.get(i).setVisibility(View.GONE);
		// The handler is bound to the thread that creates it, so it must be created here on the UI
		// thread before the worker starts.
		usehandler = new Handler();
		UseThread thread = new UseThread();
		thread.start();
		//抄送人
		chaosongUseTool = (HorizontalScrollView) findViewById(R.id.chaosong_UseTool);
		chaosongUseTool.setVisibility(View.GONE);
		chaosongscrollview = (ScrollView) findViewById(R.id.chaosongscrollview);
		chaosongscrollview.setVisibility(View.GONE);
		
		moreButton = (Button) findViewById(R.id.moreOption);
		moreButton.setOnClickListener(onMoreClick);
		moreLiner = (LinearLayout) findViewById(R.id.openMore);
		Button less_btn = (Button) findViewById(R.id.lessOption);
		less_btn.setOnClickListener(onMoreClick);
		
		taskNameView = (EditText) findViewById(R.id.taskName);
		taskMore = (ImageView) findViewById(R.id.taskMore1);
		taskMore.setOnClickListener(onMoreClick);
		taskMorell = (RelativeLayout) findViewById(R.id.taskMore);
		markMore = (ImageView) findViewById(R.id.markMore1);
		markMore.setOnClickListener(onMoreClick);
		remarkView = (EditText) findViewById(R.id.markName);
		process_edit = (SeekBar) findViewById(R.id.processName);
		// seekbar进度条监听事件
		process_edit.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// 停止滑动后响应函数
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The label is looked up again on each callback instead of being kept in a field
				// from init.
				processShow = (TextView) findViewById(R.id.processShow);
				int i = seekBar.getProgress();
				// Example: releasing at 100 shows the toast, moves the bar back to 99, and stores
				// 99.
				if (i == 100) {
					// 为100时校正为99
					Toast.makeText(ctx, "发起的任务进度不能为100%",
							Toast.LENGTH_LONG).show();
					i = 99;
					seekBar.setProgress(99);
				}
				//在百分比后添加%
				processShow.setText(i + "%");
				taskBean.process = i;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// This also runs when initData calls setProgress, so the label matches the loaded
				// progress, including 100% for a finished task.
				processShow = (TextView) findViewById(R.id.processShow);
				int i = seekBar.getProgress();
				processShow.setText(i + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
		});
		// Holds the tag chips that idSetTag draws. A click opens TagEdit with request code 1018,
		// and onActivityResult stores the returned tags.
		projectView = (LinearLayout) findViewById(R.id.projectName);
		projectMore = (RelativeLayout) findViewById(R.id.projectMore);
		projectView.setOnClickListener(onMoreClick);
		projectMore.setOnClickListener(onMoreClick);
		projectMoreTv = (ImageView) findViewById(R.id.projectMoreTv);
		// Shows the selected project. Its view tag holds the OapGroupInfo, and the small icon next
		// to it clears the project once one is set.
		projectView2 = (TextView) findViewById(R.id.projectName2);
		projectMore2 = (RelativeLayout) findViewById(R.id.projectMore2);
		projectView2.setOnClickListener(onMoreClick);
		projectMore2.setOnClickListener(onMoreClick);
		remindView = (TextView) findViewById(R.id.remindName);
		remindMore = (RelativeLayout) findViewById(R.id.remindMore);
		remindMore.setOnClickListener(onMoreClick);
		endtimeView = (TextView) findViewById(R.id.endtimeName);
		endtimeMore = (RelativeLayout) findViewById(R.id.endtimeMore);
		// Both views open the date dialog through onDateClick instead of the quick choices.
		endtimeView.setOnClickListener(onDateClick);
		endtimeMore.setOnClickListener(onDateClick);

		mCalendar = Calendar.getInstance();
		
		// The four priority icons are mutually exclusive in onPriorityClick; the star toggles on
		// its own.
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
		// initData fills the views found above and calls onMoreClick.onClick directly, so it has
		// to run after all the listeners are set.
		initData();
		taskNameView.addTextChangedListener(onWatcher);
		remarkView.addTextChangedListener(onWatcher);
		((TextView)findViewById(R.id.titlename)).setText("转发任务");
	}

	/**
	 * Toggles one frequent user. The UseUser stored in the label's tag is the same object held in
	 * tmp, so flipping isCheck here also changes tmp. When checking, the user is appended to
	 * oapList. When unchecking, entries are found by comparing contactinfo, name and uapid.
	 * restoreAccept then redraws the receiver chips and recolours the labels.
	 */
	private void set_accept(TextView v) {
		if (!((UseUser) v.getTag()).isCheck) {
			((UseUser) v.getTag()).isCheck = true;
			v.setTextColor(getResources().getColor(R.color.light_blue));
			if (oapList == null)
				oapList = new ArrayList<UseUser>();
			oapList.add((UseUser) v.getTag());
		} else {
			((UseUser) v.getTag()).isCheck = false;
			v.setTextColor(getResources().getColor(R.color.grey));
			UseUser use = (UseUser) v.getTag();
			if (oapList != null) {
				// Entries are matched by walking a copy of oapList, because the removals happen on
				// oapList itself.
				ArrayList<UseUser> useList = new ArrayList<UseUser>();
				
				useList.addAll(oapList);
				for (int i = 0; i < useList.size(); i++) {
					int flag = -1;
					if (useList.get(i).contactinfo.equals(use.contactinfo)
							&& useList.get(i).name.equals(use.name) &&
							useList.get(i).uapid.equals(use.uapid))
						flag = i;
					if (flag != -1)
						oapList.remove(flag);
				}
			}
		}
		restoreAccept();
	}

	/**
	 * Labels in display order. Index i is tied to tmp.get(i) through the view tag and the text
	 * colour.
	 */
	private ArrayList<TextView> useTV = new ArrayList<TextView>();

	/**
	 * Recolours the frequent-user labels from a receiver list. All labels turn grey and every tmp
	 * entry is unchecked first. Each tmp entry whose uapid, oapid and contactinfo match a receiver
	 * is then checked. Only the first min(tmp.size(), 10) labels are coloured and re-tagged, so a
	 * receiver matching tmp entry 11 is marked but has no label. A null list changes nothing.
	 */
	private void dis_accept(ArrayList<UseUser> idList) {
		if (idList != null) {
			for (int i = 0; i < useTV.size(); i++)
				useTV.get(i).setTextColor(getResources().getColor(R.color.grey));
			for (int i = 0; i < tmp.size(); i++)
				tmp.get(i).isCheck = false;
			for (UseUser use : idList) {
				for (int i = 0; i < tmp.size(); i++)
					if (use.uapid != null && use.uapid.equals(tmp.get(i).uapid) && use.oapid.equals(tmp.get(i).oapid) &&
							use.contactinfo.equals(tmp.get(i).contactinfo))
						tmp.get(i).isCheck = true;
			}
			int max = 0;
			if (tmp.size() > 10)
				max = 10;
			else
				max = tmp.size();
			for (int i = 0; i < max; i++) {
				if (tmp.get(i).isCheck)
					useTV.get(i).setTextColor(
							getResources().getColor(R.color.light_blue));
				useTV.get(i).setTag(tmp.get(i));
			}
		}
	}

	/**
	 * Closes the soft keyboard for both text fields, using each field's window token.
	 */
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(TaskChange.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(taskNameView.getWindowToken(), 0); // 强制隐藏键盘
		imm.hideSoftInputFromWindow(remarkView.getWindowToken(), 0); // 强制隐藏键盘
	}

	/**
	 * If the delete bar is open, Back only cancels the chip selection and returns false without
	 * calling super, so the screen stays. Otherwise any recording is discarded and the back-button
	 * handler runs, which finishes with CHANGE_TASK false before super also handles the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (endLayout.getVisibility() == View.VISIBLE) {
				endLayout.setVisibility(View.GONE);
				choosedList.clear();
				restoreAccept();
				return false;
			} else {
				destoryAudio();
				onTitleClick.onClick(chancel);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isIn is true while the remind popup is open, so opening it does not stop a recording or
		// playback.
		if (!isIn)
			pauseAudio();
	}

	/**
	 * If a recording is running, it is finished exactly as in the videoMore1 state 1 branch: the
	 * file is stored as an Other row, the player is loaded, and videoStatus becomes 2. Any
	 * playback is then paused.
	 */
	private void pauseAudio() {
		if (recordBar.isRecording) {
			addVideo.setBackgroundResource(R.drawable.clear_text);
			addVideo.getLayoutParams().height = 41;
			addVideo.getLayoutParams().width = 41;
			//获取录音的文件路径
			path = recordBar.stopRecord();
			// A non-empty path from stopRecord adds an attachment row and marks the task as having
			// one. An empty path only switches the bars.
			if (!path.equals("")) {
				Other other = new Other();
				other.path = path;
				other.flag = 0;
				other.taskid = taskBean.id;
				OperOther.InsertOther(other);
				taskBean.hasother = 1;
			}
			playBar.setUriByStr(path);
			videoStatus = 2;
			recordBar.setVisibility(View.GONE);
			playBar.setVisibility(View.VISIBLE);
		}
		if (playBar != null)
			playBar.pause();
	}

	/**
	 * Handles the title bar. addButton validates the form and forwards the task; btnBack leaves
	 * without saving.
	 */
	private OnClickListener onTitleClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// title的添加按钮
			case R.id.addButton:
				FlurryAgent.onEvent("转发任务");
				// Recording is stopped first so that path holds the finished file before the blank
				// check below uses it.
				if (recordBar.isRecording)
					path = recordBar.stopRecord();
				SqliteHelper.SetContext(ctx);
				// A task needs a name or a voice note. A voice-only task gets the default
				// video_task name.
				if (taskBean.name.equals("") && path.equals("")) {
					PubFun.ShowToast(ctx, R.string.blank_error);
					return;
				} else {
					if (taskBean.name.equals("") && !path.equals(""))
						taskBean.name = (String) ctx.getText(R.string.video_task);
					if (!path.equals(""))
						taskBean.hasother = 1;
					// The seekbar value is checked against 0 to 100 and stored in
					// taskBean.process. Anything out of range shows process_error and aborts the
					// send.
					int process_int = process_edit.getProgress();
					String process = String.valueOf(process_int);
					if (process.equals(""))
						taskBean.process = 0;
					else {
						try {
							int pro = Integer.parseInt(process);
							if (pro < 0 || pro > 100) {
								PubFun.ShowToast(ctx, R.string.process_error);
								return;
							} else
								taskBean.process = pro;
						} catch (Exception e) {
							e.printStackTrace();
							PubFun.ShowToast(ctx, R.string.process_error);
							return;
						}
					}
					// An empty end time is saved as the value that the noneTv choice also uses for
					// "no end".
					if (taskBean.endtime.equals(""))
						taskBean.endtime = "9999-12-31 00:00";
					taskBean.create_time = DateTimeFun
							.getDateTime("yyyy-MM-dd HH:mm");
					// The logged-in user becomes the reporter of every forwarded copy, unless a
					// receiver supplies its own reporter fields below.
					taskBean.reportor_name = GlobalVar.userinfo.user_nick_name;
					taskBean.reportor_oapid = GlobalVar.userinfo.oap_id;
					taskBean.reportor_uapid = GlobalVar.userinfo.user_id;
					taskBean.sync_state = 0;
					int ireturn = 0;
					// Only type 0 entries become tasks; type 1 entries are skipped in the loop
					// below. Examples: if oapList holds only type 1 entries, the send stops with
					// nouseuser_bydept; if it is empty, it stops with noaccept_error.
					boolean hasUseUser = false;
					for (UseUser use : oapList) {
                        if (use.type == 0) {
                            hasUseUser = true;
                        }
                    }
					if (!oapList.isEmpty()) {
						if (!hasUseUser) {
							PubFun.ShowToast(ctx, R.string.nouseuser_bydept);
							return;
						}
						for (UseUser user : oapList) {
							if (user.type == 1) {
                                continue;
                            }
							// Each receiver gets its own clone. taskBean.sid is cleared before
							// every CloneTo, so each clone starts with an empty sid.
							Task task = new Task();
							taskBean.sid = "";
							taskBean.CloneTo(task);

							task.executor_oapid = user.oapid;
							task.executor_name = user.name;
							task.executor_uapid = user.uapid;
							// A receiver's own reporter name and oapid replace the current user's,
							// but only when they are non-empty.
							if (!user.reportor_name.equals(""))
								task.reportor_name = user.reportor_name;
							if (!user.reportor_oapid.equals(""))
								task.reportor_oapid = user.reportor_oapid;
							task.contactinfo = user.contactinfo;
							task.useId = user.id;
							// Returning here keeps the screen open, and any clones inserted
							// earlier in the loop stay in the database.
							if (task.process == 100) {
								Toast.makeText(getApplicationContext(),
										"发给别人的任务进度不能为100%",
										Toast.LENGTH_SHORT).show();
								return;
							}
							// 数据库中创建任务
							task.status = 0;
							task.type = 1;
							// The attachment row below is keyed by task.id as it stands after this
							// insert. The result is overwritten on each pass, so only the last one
							// is kept.
							ireturn = MainPro.insertTask(ctx, task);

							if (!path.equals("")) {
								Other other = new Other();
								other.path = path;
								other.flag = 0;
								other.taskid = task.id;
								OperOther.InsertOther(other);
							}
						}
						// ireturn holds the result of the last insertTask call in the loop. A
						// value of 0 runs the refresh broadcast, the toast and the reminder
						// service start; any other value keeps the screen open, as in AddTask.
						if (ireturn == 0) {
							// Tells GlobalVar which list type to show first: the project list when
							// the task came from a project, the personal list otherwise.
							if (isProTo)
								GlobalVar.setStart(Const.TAGTYPE.orgtype);
							else
								GlobalVar.setStart(Const.TAGTYPE.personaltype);
							SendBroadThread br = new SendBroadThread(ctx);
							br.start();
							FlurryAgent.onEvent("增新任务");
							GlobalVar.isTaskFlesh = true;
							PubFun.ShowToast(ctx, R.string.changetasksuccess);
							// The check service is started only when a remind value is set.
							if (!taskBean.remind.equals("")) {// 设置闹钟
								Intent i = new Intent();
								i.setClass(TaskChange.this,
										TodoCheckService.class);
								startService(i);
							}
							// Clearing the shared selection keeps the next chooser from starting
							// with this screen's receivers.
							taskBean = null;
							GlobalVar.selectedUseUserList = null;
						} else {
							return;
						}
					} else {
						PubFun.ShowToast(ctx, R.string.noaccept_error);
						return;
					}
					// 返回并带去参数
					Intent intent = new Intent();
					intent.putExtra("CHANGE_TASK", true);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				break;
			// Cancelling still returns RESULT_OK, so callers must read the CHANGE_TASK flag, which
			// is false here.
			case R.id.btnBack:
				destoryAudio();
				GlobalVar.selectedUseUserList = null;
				// 返回并带去参数
				Intent intent = new Intent();
				intent.putExtra("CHANGE_TASK", false);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shared click handler for the frequent-user labels, voice control, end-time quick choices,
	 * expand and collapse, clear buttons, tags, remind, receivers and project. initData also calls
	 * it directly to highlight an end-time choice.
	 */
	private OnClickListener onMoreClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.first_use:
				set_accept(firstTV);
				break;
			case R.id.second_use:
				set_accept(secondTV);
				break;
			case R.id.third_use:
				set_accept(thirdTV);
				break;
			case R.id.four_use:
				set_accept(fourTV);
				break;
			case R.id.five_use:
				set_accept(fiveTV);
				break;
			case R.id.six_use:
				set_accept(sixTV);
				break;
			case R.id.seven_use:
				set_accept(sevenTV);
				break;
			case R.id.eight_use:
				set_accept(eightTV);
				break;
			case R.id.nine_use:
				set_accept(nineTV);
				break;
			case R.id.ten_use:
				set_accept(tenTV);
				break;
			case R.id.change_task:
				break;
			// Tapping the voice area only starts a recording (state 0 to 1). Stopping and deleting
			// go through the icon in the videoMore1 case.
			case R.id.videoMore:
				hideKeyBoard();
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					if (videoStatus == 0) {
						addVideo.setBackgroundResource(R.drawable.stop);
						videoStatus = 1;
						recordBar.setVisibility(View.VISIBLE);
						recordBar.startRecord();
					}
				} else
					PubFun.ShowToast(ctx, R.string.sdcard_not_found);
				break;
			// Voice states cycle 0 to 1 to 2 to 0: start recording; stop and store the file; then
			// delete the file, its Other rows and taskBean.voice. All three steps require mounted
			// external storage.
			case R.id.videoMore1:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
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
						if (!path.equals("")) {
							Other other = new Other();
							other.path = path;
							other.flag = 0;
							other.taskid = taskBean.id;
							OperOther.InsertOther(other);
							taskBean.hasother = 1;
						}
						playBar.setUriByStr(path);
						videoStatus = 2;
						recordBar.setVisibility(View.GONE);
						playBar.setVisibility(View.VISIBLE);
					} else if (videoStatus == 2) {
						playBar.stop();
						addVideo.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
						addVideo.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
						Other other = new Other();
						other.taskid = taskBean.id;
						other.path = path;
						taskBean.hasother = 0;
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
				} else
					PubFun.ShowToast(ctx, R.string.sdcard_not_found);
				break;
			// Selects "no end". The end time gets the value that the add button and initData treat
			// as no end, and only this label turns light blue.
			case R.id.noneTv:
				hideKeyBoard();
				endtimeView.setText(ctx.getResources().getString(
						R.string.no_end));
				taskBean.endtime = "9999-12-31 00:00";
				noneTv.setTextColor(getResources()
						.getColor(R.color.light_blue));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				break;
			// The end time becomes the current time, in the same yyyy-MM-dd HH:mm format the
			// dialog uses.
			case R.id.todayTv:
				hideKeyBoard();
				endtimeView.setText(DateTimeFun
						.getDateTime("yyyy-MM-dd HH:mm"));
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources()
						.getColor(R.color.light_blue));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				taskBean.endtime = DateTimeFun
						.getDateTime("yyyy-MM-dd HH:mm");
				break;
			// The day choices ask DateTimeFun for today plus 1, 2, 3, 7 or 14 days, and the month
			// choices for today plus 1 or 2 months, all in yyyy-MM-dd HH:mm. The result is shown
			// in endtimeView.
			case R.id.onedayTv:
				hideKeyBoard();
				taskBean.endtime = DateTimeFun.getDayForAnDay(
						new Date(), 1, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(taskBean.endtime);
				break;
			case R.id.twodayTv:
				hideKeyBoard();
				taskBean.endtime = DateTimeFun.getDayForAnDay(
						new Date(), 2, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(taskBean.endtime);
				break;
			case R.id.threedayTv:
				hideKeyBoard();
				taskBean.endtime = DateTimeFun.getDayForAnDay(
						new Date(), 3, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(taskBean.endtime);
				break;
			case R.id.oneweekTv:
				hideKeyBoard();
				taskBean.endtime = DateTimeFun.getDayForAnDay(
						new Date(), 7, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(taskBean.endtime);
				break;
			case R.id.twoweekTv:
				hideKeyBoard();
				taskBean.endtime = DateTimeFun.getDayForAnDay(
						new Date(), 14, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(taskBean.endtime);
				break;
			case R.id.onemonthTv:
				hideKeyBoard();
				taskBean.endtime = DateTimeFun.getDayForAnMonth(
						new Date(), 1, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(taskBean.endtime);
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				break;
			case R.id.twomonthTv:
				hideKeyBoard();
				taskBean.endtime = DateTimeFun.getDayForAnMonth(
						new Date(), 2, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(taskBean.endtime);
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				break;
			// Expands or collapses the extra options. The two buttons swap visibility with
			// moreLiner.
			case R.id.moreOption:
				hideKeyBoard();
				moreButton.setVisibility(View.GONE);
				moreLiner.setVisibility(View.VISIBLE);
				break;
			case R.id.lessOption:
				moreButton.setVisibility(View.VISIBLE);
				moreLiner.setVisibility(View.GONE);
				break;
			// The clear icons empty both the field and the bean. onWatcher would copy the empty
			// text back anyway.
			case R.id.taskMore1:
				taskNameView.setText("");
				taskBean.name = "";
				break;
			case R.id.markMore1:
				remarkView.setText("");
				taskBean.descript = "";
				break;
			// Clearing the project also restores the arrow icon, removes the icon's own listener,
			// and drops the first receiver whose uapid is "-999". The loop breaks right after that
			// removal, so it does not keep iterating over the changed list.
			case R.id.projectMoreTv:
				projectView2.setText("");
				projectView2.setTag(null);
				taskBean.project = "";
				taskBean.project_name = "";
				projectMoreTv.setBackgroundResource(R.drawable.more_right);
				projectMoreTv.setOnClickListener(null);
				for (UseUser use : oapList) {
					if (use.uapid.equals("-999")) {
						oapList.remove(use);
						restoreAccept();
						break;
					}
				}
				break;
			// Opens the tag editor for this task. Its reply under code 1018 updates taskBean.tags.
			case R.id.projectMore:
			case R.id.projectName: {
				Intent t = new Intent(TaskChange.this,
						TagEdit.class);
				t.putExtra("task", taskBean);
				startActivityForResult(t, 1018);
				break;
			}
			case R.id.remindMore:
				// 设置提醒时间
				isIn = true;
				showremind(v);
				break;
			case R.id.acceptorUI:
			case R.id.acceptorMoreShow:
			case R.id.acceptorMore1:
			case R.id.acceptorMore:
			case R.id.acceptorName:
				// Choosing receivers needs a network connection and is refused while the progress
				// is 100. The chooser gets the project id and shares oapList through
				// GlobalVar.selectedUseUserList. onActivityResult has no 1016 case; onResume
				// redraws the receivers when this screen comes back.
				if (PubFunction.hasInternet(ctx) == false) {
					PubFun.ShowToast(ctx, R.string.connection_error);
				} 
				else {
					if(process_edit.getProgress()==100)
					{
						Toast.makeText(ctx, "完成任务不允许修改接受人，请修改进度后再进行修改。", Toast.LENGTH_LONG).show();
					}
					else
					{
						// 跳转页面
						Intent t = null;
						if (isProTo)
							t = new Intent(TaskChange.this,
									ProjectUserChooseShow.class);
						else
							t = new Intent(TaskChange.this,
									UseChooseShow.class);
						t.putExtra("proid", String.valueOf(taskBean.project));
						GlobalVar.selectedUseUserList = oapList;
						startActivityForResult(t,
								1016);
					}
				}
				break;
			case R.id.projectMore2:
			case R.id.projectName2:
				// The project picker is offered only to a logged-in user (non-empty user_id) and
				// only outside project mode. The UserInfo is built from GlobalVar.userinfo, whose
				// id strings must parse as numbers.
				if(GlobalVar.userinfo.user_id.equals(""))
                	PubFun.ShowToast(ctx,R.string.offline_can_not_use);
                else
                {
                	if(!isProTo)
                	{
	                	UserInfo info = new UserInfo();
	            		info.setOapUid(Long.parseLong(GlobalVar.userinfo.oap_id));
	            		info.setOapUnitId((int) Long.parseLong(GlobalVar.userinfo.unitid));
	            		info.setSessionId(GlobalVar.userinfo.oap_session_id);
	            		info.setUapUid(Long.parseLong(GlobalVar.userinfo.user_id));
	            		info.setUserName(GlobalVar.userinfo.user_name);
	            		info.setUserNickName(GlobalVar.userinfo.user_nick_name);
	            		NdOapManagePlatform.getInstance().startSelectProject(ctx, 85, info,
	            				false, new NdOapMisCallbackListener.ISelectProjectListener()
	            				{
	            					@Override
	            					public void onFinishSelectProcess(OapGroupInfo project)
	            					{
	            						// A null result means nothing was picked, and the current
	            						// project stays.
	            						if(project != null)
	            						{
	            							projectView2.setTag(project);
	            							projectView2.setText(project.gname);
	            							taskBean.project_name = project.gname;
	            							taskBean.project = String.valueOf(project.gid);
	            							projectMoreTv.setBackgroundResource(R.drawable.clear_text);
	            							projectMoreTv.setOnClickListener(onMoreClick);
	            						}
	            					}

	            				});
                	}
                }
				break;
			}
		}
	};

	/**
	 * Callback from the remind popup. It shows the chosen text, resets is_remind to 0 and stores
	 * the translated remind value.
	 */
	private Remind_bottom.remind_finishListener remindListener = new Remind_bottom.remind_finishListener() {

		@Override
		public void set_remind(String remind) {
			remindView.setText(remind);
			taskBean.is_remind = 0;
			taskBean.remind = PubFunction.translateToRemind(ctx, remind);
		}
	};

	/**
	 * Discards a recording that is still running by deleting its file, then stops playback. A
	 * recording that was already finished and stored is left in place.
	 */
	private void destoryAudio() {
		if (recordBar.isRecording) {
			recordBar.setVisibility(View.GONE);
			addVideo.setBackgroundResource(R.drawable.add_accept_video);
			path = recordBar.stopRecord();
			File file = new File(path);
			try {
				if (file != null && file.isFile() && file.exists())
					file.delete();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (playBar != null)
			playBar.stop();
	}

	/**
	 * Builds the screen from the task passed in the intent. The task is reloaded by id, its
	 * identity and executor are cleared so each saved copy becomes a new task, and project, voice,
	 * receivers, text, priority, progress, remind and end time are then restored into the views.
	 */
	private void initData() {
		Intent intent = this.getIntent();
		if (intent.getExtras() != null) {
			// 存取task
			taskBean = (Task) this.getIntent().getExtras().get("task");
			// isFromPro is read from the intent's object before the reload and copied back onto
			// the reloaded task.
			isProTo = taskBean.isFromPro;
			taskBean = OperTask.getInstance().selectTaskById(taskBean);
			taskBean.isFromPro = isProTo;
			if (isProTo)
				UseTool.setVisibility(View.GONE);
			taskBean.executor_name = "";
			taskBean.executor_oapid = "";
			taskBean.executor_uapid = "";
			// The original id is kept so the voice attachment can still be looked up after
			// taskBean.id is cleared.
			String storedId = taskBean.id;
			taskBean.id = "";
			taskBean.sid = "";
			taskBean.sync_state = 0;
			if (taskBean.name.equals("")) {
				PubFun.ShowToast(ctx, "任务名为空是非法任务");
				finish();
			}
			// GetProjectInfo fills the project object. If it comes back without a name, the stored
			// name with "(未加入)" appended is shown instead; for example "Alpha" becomes
			// "Alpha(未加入)", and gid is parsed from taskBean.project.
			OapGroupInfo project = new OapGroupInfo();
			if (!taskBean.project.equals("")) {
				NdOapManagePlatform.getInstance().GetProjectInfo(ctx,
						GlobalVar.userinfo.user_name, project,
						Long.parseLong(taskBean.uid),
						Long.parseLong(taskBean.project));
				if (project.gname == null || project.gname.equals("")) {
					project.gname = taskBean.project_name + "(未加入)";
					project.gid = Long.parseLong(taskBean.project);
				}
				projectView2.setTag(project);
				taskBean.project_name = project.gname;
				projectMoreTv.setBackgroundResource(R.drawable.clear_text);
				projectMoreTv.setOnClickListener(onMoreClick);
				// In project mode the clear icon is hidden, so the project cannot be removed.
				if (isProTo)
					projectMoreTv.setVisibility(View.INVISIBLE);
			}
			tmpTask = new Task();
			taskBean.CloneTo(tmpTask);
			tmpTask.process = (int) tmpTask.process;
			// The attachment path comes from the original task's Other row (storedId, flag 0);
			// tmp_path keeps a copy of it.
			if (taskBean.hasother == 1) {
				path = OperOther.selectOther(path, storedId, 0);
				tmp_path = new StringBuilder(String.valueOf(path)).toString();
			}
			idSetTag();
		}
		// A local voice file is loaded straight into the player. With no local file but a voice
		// URL, a new temp path named by a random UUID with the AMR extension is built, and playBar
		// is given both the URL and that path.
		if (taskBean.hasother == 1 && !path.equals("")) {
			File localFile = new File(path);
			if (localFile.exists()) {
				if (playBar.setUriByStr(path)) {
					playBar.setVisibility(View.VISIBLE);
					recordBar.setVisibility(View.GONE);
					videoStatus = 2;
					addVideo.setBackgroundResource(R.drawable.clear_text);
				} else {
					PubFun.ShowToast(ctx, ctx.getResources().getString(
							R.string.couldnotfindrecord));
				}
			} else {
				PubFun.ShowToast(ctx, "录音文件不存在");
			}
		} else if (taskBean.hasother == 1
				&& !taskBean.voice.equals("")) {
			StringBuilder pathBuilder = new StringBuilder();
			PubFunction.getTempPath(pathBuilder);
			pathBuilder.append(UUID.randomUUID()).append(".")
					.append(Const.FILE_EXT.AMR);
			path = pathBuilder.toString();
			tmp_path = new StringBuilder(String.valueOf(path)).toString();
			playBar.setIsUrl(taskBean.voice, path);
			addVideo.setBackgroundResource(R.drawable.clear_text);
			videoStatus = 2;
			recordBar.setVisibility(View.GONE);
			playBar.setVisibility(View.VISIBLE);
		}
		if (projectView2.getTag() != null)
			projectView2.setText(((OapGroupInfo) projectView2.getTag()).gname);

		// Every part of the receiver box routes to onMoreClick's receiver cases, so a tap anywhere
		// in it opens the chooser.
		accUI = (AcceptorUI) findViewById(R.id.acceptorUI);
		acceptorMore = (RelativeLayout) findViewById(R.id.acceptorMore);
		acceptorMore.setOnClickListener(onMoreClick);
		accUI.setOnClickListener(onMoreClick);
		TextView acceptor = (TextView) findViewById(R.id.acceptor);
		acceptor.setOnClickListener(onMoreClick);
		TableLayout acceptorName = (TableLayout) accUI
				.findViewById(R.id.acceptorName);
		acceptorName.setOnClickListener(onMoreClick);
		ScrollView accptorScroll = (ScrollView) accUI
				.findViewById(R.id.accptorScroll);
		accptorScroll.setOnClickListener(onMoreClick);
		RelativeLayout acceptorMoreShow = (RelativeLayout) accUI
				.findViewById(R.id.acceptorMoreShow);
		acceptorMoreShow.setOnClickListener(onMoreClick);
		if (!GlobalVar.userinfo.user_id.equals("")
				&& !taskBean.executor_name.equals("")) {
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
		// The reporter name is cut to 13 characters; a 15-character nickname shows only its first
		// 13.
		reportor.setText(GlobalVar.userinfo.user_nick_name);
		if (reportor.getText().toString().length() > 13)
			reportor.setText(reportor.getText().toString().substring(0, 13));
		// A finished task loads with progress 100 and a struck-through name. Progress 100 then
		// blocks the receiver chooser until the progress is lowered.
		if (taskBean.status == Const.STATUS.FINISH) {
			taskBean.process = 100;
			taskNameView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		taskNameView.setText(taskBean.name);
		if (taskBean.descript == null || taskBean.descript.equals(""))
			markMore.setBackgroundDrawable(null);
		else
			markMore.setBackgroundResource(R.drawable.clear_text);
		remarkView.setText(taskBean.descript);
		remarkView.setSelection(remarkView.getText().length());
		taskNameView.setSelection(taskBean.name.length());
		// Only the loaded priority's icon switches to its highlighted drawable. A priority outside
		// 0 to 3 highlights nothing.
		switch (taskBean.priority) {
		//如果为o级priority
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
		int process = (int) taskBean.process;
		if (process != 0)
			process_edit.setProgress(process);
		else
			process_edit.setProgress(0);
		// The remind value is turned back into words and shortened to 18 characters for display.
		remindView.setText(PubFunction.getShortWord(
				PubFunction.translateToWordRemind(ctx, taskBean.remind), 18));
		// The quick-choice handlers overwrite taskBean.endtime with a freshly computed time, so
		// the stored value is saved here and put back afterwards. Only the first 10 characters
		// (the date) are compared. Example: a stored end date equal to tomorrow highlights
		// onedayTv, and the original time is restored on the next line.
		String tmp = taskBean.endtime;
		String time = taskBean.endtime.substring(0, 10);
		if (time.equals(DateTimeFun.getDateTime("yyyy-MM-dd"))) {
			onMoreClick.onClick(todayTv);
		} else if (time.equals(DateTimeFun.getDayForAnDay(
				new Date(), 1, "yyyy-MM-dd"))) {
			onMoreClick.onClick(onedayTv);
		} else if (time.equals(DateTimeFun.getDayForAnDay(
				new Date(), 2, "yyyy-MM-dd"))) {
			onMoreClick.onClick(twodayTv);
		} else if (time.equals(DateTimeFun.getDayForAnDay(
				new Date(), 3, "yyyy-MM-dd"))) {
			onMoreClick.onClick(threedayTv);
		} else if (time.equals(DateTimeFun.getDayForAnDay(
				new Date(), 7, "yyyy-MM-dd"))) {
			onMoreClick.onClick(oneweekTv);
		} else if (time.equals(DateTimeFun.getDayForAnDay(
				new Date(), 14, "yyyy-MM-dd"))) {
			onMoreClick.onClick(twoweekTv);
		} else if (time.equals(DateTimeFun.getDayForAnMonth(
				new Date(), 1, "yyyy-MM-dd"))) {
			onMoreClick.onClick(onemonthTv);
		} else if (time.equals(DateTimeFun.getDayForAnMonth(
				new Date(), 2, "yyyy-MM-dd"))) {
			onMoreClick.onClick(twomonthTv);
		}
		taskBean.endtime = tmp;
		// A type 0 task, or one with the no-end value, shows "no end" and highlights noneTv.
		// Otherwise the stored end time is shown as it is.
		if (taskBean.type == 0
				|| taskBean.endtime.equals("9999-12-31 00:00")) {
			endtimeView.setText(ctx.getResources().getString(R.string.no_end));
			taskBean.endtime = "9999-12-31 00:00";
			onMoreClick.onClick(noneTv);
		} else {
			endtimeView.setText(taskBean.endtime);
		}
	}

	/**
	 * Runs MainPro.updateTask for the given task on its own thread.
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

	/**
	 * Dismisses any open dialog, then redraws the tags and receiver chips, which picks up changes
	 * made while the chooser screens were on top.
	 */
	protected void onResume() {
		super.onResume();
		if (dia != null)
			dia.dismiss();
		idSetTag();
		restoreAccept();
	}

	/**
	 * Receiver chips marked for deletion. OnChooseClick toggles entries, and the delete bar
	 * removes them from oapList.
	 */
	private ArrayList<UseUser> choosedList = new ArrayList<UseUser>();

	/**
	 * True while the remind popup is open.
	 */
	private boolean isIn = false;

	/**
	 * 0 means no voice, 1 means recording, 2 means a recording is loaded in the player.
	 */
	private int videoStatus = 0;

	/**
	 * Current voice file path. The empty string means there is none, and several checks rely on
	 * that.
	 */
	private String path = "";

	private String tmp_path = "";

	private boolean isCollect = false;

	/**
	 * Measures the distance from remindMore to the bottom of the screen. If it is less than the
	 * popup height, the receiver and task-name rows are hidden until the popup's onDismiss shows
	 * them again. Example: screen height 800 and row top 600 leave 200, so a 250 popup hides the
	 * rows.
	 */
	private void showremind(View v) {
		int[] location = new int[2];
		remindMore.getLocationOnScreen(location);
		int popheight = PubFunction.dip2px(
				ctx, getResources().getDimension(R.dimen.pop_height));
		int botoom = PubFun.getScreenSize(ctx)[1] - location[1];
		if (botoom < popheight) {
			acceptorMore.setVisibility(View.GONE);
			taskMorell.setVisibility(View.GONE);
		}
		// 设置监听
		Remind_bottom r = new Remind_bottom(ctx, remindListener,
				taskBean.remind, new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						isIn = false;
						acceptorMore.setVisibility(View.VISIBLE);
						taskMorell.setVisibility(View.VISIBLE);
					}
				});
		r.show(v);
	}

	/**
	 * Removes each given user from oapList by equals, then redraws the chips. Passing false also
	 * clears choosedList.
	 */
	private void deleteAcceptor(ArrayList<UseUser> idList,
			boolean isSingle) {
		for (UseUser user : idList) {
			oapList.remove(user);
		}
		restoreAccept();
		if (!isSingle)
			choosedList.clear();
	}

	/**
	 * Handles replies from the name (1009), remark (1010), remind (1011) and tag (1018) editors,
	 * only on RESULT_OK. The first three show the returned text shortened to 13 characters.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1009:
			if(resultCode==Activity.RESULT_OK)
			{
				String name = (String) data.getSerializableExtra("TASKNAME");
				taskBean.name = name;
				taskNameView.setText(PubFunction.getShortWord(name, 13));
			}
			break;
		case 1010:
			if(resultCode==Activity.RESULT_OK)
			{
				String remark = (String) data.getSerializableExtra("REMARK");
				taskBean.descript = remark;
				remarkView.setText(PubFunction.getShortWord(remark, 13));
			}
			break;
		case 1011:
			if(resultCode==Activity.RESULT_OK)
			{
				String remind = (String) data.getSerializableExtra("REMIND");
				String remind1 = (String) data.getSerializableExtra("REMIND");
				taskBean.is_remind = 0;
				taskBean.remind = PubFunction.translateToRemind(ctx, remind1);
				remindView.setText(PubFunction.getShortWord(remind, 13));
			}
			break;
		case 1018:
			if(resultCode==Activity.RESULT_OK)
			{
				String remark = (String) data.getSerializableExtra("PROJECT");
				// The reply is the comma-separated tag id string that idSetTag splits and draws.
				taskBean.tags = remark;
				idSetTag();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Frequent users. UseThread's posted Runnable refills this list on the UI thread, and
	 * set_accept and dis_accept change its isCheck flags.
	 */
	private ArrayList<UseUser> tmp = new ArrayList<UseUser>();

	/**
	 * The four priority icons act as one choice: the chosen one gets its highlighted drawable and
	 * the rest are reset. The star toggles isstar between 0 and 1 without touching the priority.
	 */
	private OnClickListener onPriorityClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.o_p:
				o_view.setBackgroundDrawable(null);
				o_view.setBackgroundResource(R.drawable.o_p2);
				one_view.setBackgroundDrawable(null);
				one_view.setBackgroundResource(R.drawable.one_p);
				two_view.setBackgroundDrawable(null);
				two_view.setBackgroundResource(R.drawable.two_p);
				three_view.setBackgroundDrawable(null);
				three_view.setBackgroundResource(R.drawable.three_p);
				taskBean.priority = 0;
				break;
			case R.id.one_p:
				o_view.setBackgroundDrawable(null);
				o_view.setBackgroundResource(R.drawable.o_p);
				one_view.setBackgroundDrawable(null);
				one_view.setBackgroundResource(R.drawable.one_p2);
				two_view.setBackgroundDrawable(null);
				two_view.setBackgroundResource(R.drawable.two_p);
				three_view.setBackgroundDrawable(null);
				three_view.setBackgroundResource(R.drawable.three_p);
				taskBean.priority = 1;
				break;
			case R.id.two_p:
				o_view.setBackgroundDrawable(null);
				o_view.setBackgroundResource(R.drawable.o_p);
				one_view.setBackgroundDrawable(null);
				one_view.setBackgroundResource(R.drawable.one_p);
				two_view.setBackgroundDrawable(null);
				two_view.setBackgroundResource(R.drawable.two_p2);
				three_view.setBackgroundDrawable(null);
				three_view.setBackgroundResource(R.drawable.three_p);
				taskBean.priority = 2;
				break;
			case R.id.three_p:
				o_view.setBackgroundDrawable(null);
				o_view.setBackgroundResource(R.drawable.o_p);
				one_view.setBackgroundDrawable(null);
				one_view.setBackgroundResource(R.drawable.one_p);
				two_view.setBackgroundDrawable(null);
				two_view.setBackgroundResource(R.drawable.two_p);
				three_view.setBackgroundDrawable(null);
				three_view.setBackgroundResource(R.drawable.three_p2);
				taskBean.priority = 3;
				break;
			case R.id.star_p:
				if (taskBean.isstar == 1) {
					star_view.setBackgroundDrawable(null);
					star_view.setBackgroundResource(R.drawable.star_p);
					taskBean.isstar = 0;
				} else {
					star_view.setBackgroundDrawable(null);
					star_view.setBackgroundResource(R.drawable.star_p2);
					taskBean.isstar = 1;
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * On any change in either field, both fields are copied into the bean, and each clear icon is
	 * shown only while its field is non-empty.
	 */
	private TextWatcher onWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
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

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * True when the task was opened from a project. Project mode hides the frequent users, uses
	 * the project user chooser, locks the project, and looks tags up under the project.
	 */
	private boolean isProTo = false;

	/**
	 * Redraws the receiver chips from oapList. An entry is skipped when its depts equals the
	 * prefix of some type 1 entry's depts before "_", plus "_", plus that entry's oapid. Example:
	 * a type 1 entry with depts "A_7" and oapid "12" hides a person whose depts is "A_12". "-999"
	 * entries get the pool background, and every chip toggles its deletion mark on tap.
	 */
	private void restoreAccept() {
		ArrayList<View> views = new ArrayList<View>();
		ArrayList<UseUser> useDeptList = new ArrayList<UseUser>();
		for (UseUser use : oapList)
			if (use.type == 1)
				useDeptList.add(use);
		for (int i = 0; i < oapList.size(); i++) {
			UseUser user = oapList.get(i);
			boolean hasDept = false;
			for (UseUser dept : useDeptList) {
				if (user.depts.equals(dept.depts.split("_")[0] + "_" + dept.oapid)) {
					hasDept = true;
					break;
				}
			}
			if (!hasDept) {
				View child = ((LayoutInflater) ctx
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.acceptor_item, null);
				if (oapList.get(i).uapid.equals("-999"))
					child.findViewById(R.id.group1).setBackgroundResource(
							R.drawable.pool_choose);
				TextView tv = (TextView) child.findViewById(R.id.accept_name);
				child.setOnClickListener(new OnChooseClick(oapList.get(i)));
				tv.setText(oapList.get(i).name);
				views.add(child);
			}
		}
		accUI.setAcceptor(views, GlobalVar.screenwidth);
		// The frequent-user labels are recoloured from the same list so they stay in step with the
		// chips.
		dis_accept(oapList);
	}
	
	/**
	 * Lays chips out in rows inside layout. Each chip's width is estimated as its measured text
	 * width plus 85, with a minimum of 100. Example with width 620 and chips 100, 300, 250: the
	 * totals are 100, 400, then 650, which is at least 620, so the third chip starts a new row.
	 * Each wrap also enlarges projectMore.
	 */
	public void setTag(LinearLayout layout, ArrayList<View> views, int width) {
		ArrayList<LinearLayout> accLinerList = new ArrayList<LinearLayout>();
		float width_view = 0f;
		LinearLayout ln_tmp = new LinearLayout(this);
		ln_tmp.setGravity(Gravity.LEFT);
		int i = 0;
		ln_tmp.setTag(i);
		layout.addView(ln_tmp);
		accLinerList.add(ln_tmp);
		for (View child : views) {
			TextView tv = (TextView) child.findViewById(R.id.accept_name);
			// 计算单个文字显示所需要的具体宽度
			Paint paint = new Paint();
			paint.setTextSize(tv.getTextSize());
			float size = paint.measureText(tv.getText().toString());
			int tvsize = (int) size + 85;
			if (tvsize < 100) {
				tvsize = 100;
			}
			width_view = width_view + tvsize;
			if (width_view >= width) {
				projectMore.getLayoutParams().height = tagHeight
						+ height_tag * accLinerList.size();
				ln_tmp = new LinearLayout(this);
				ln_tmp.setGravity(Gravity.LEFT);
				i++;
				ln_tmp.setTag(i - 1);
				ln_tmp.addView(child);
				accLinerList.add(ln_tmp);
				layout.addView(ln_tmp);
				// The new row's running width restarts from the plain text width, without the 85
				// added above.
				width_view = tv.getPaint().measureText(tv.getText().toString());
			} else {
				accLinerList.get(accLinerList.size() - 1).addView(child);
			}
		}
	}

	/**
	 * Redraws the tag chips from the comma-separated taskBean.tags and resets projectMore to its
	 * base height of 65. Empty ids such as the middle of "3,,5" are skipped. A lookup that throws
	 * skips only that id. An id whose project comes back with an empty name stops the loop, so
	 * later ids are not drawn.
	 */
	private void idSetTag() {
		projectView.removeAllViews();
		projectMore.getLayoutParams().height = 65;
		if (!taskBean.tags.equals("")) {
           String[] ids = taskBean.tags.split(",");
           ArrayList<View> views = new ArrayList<View>();
            for (int i = 0; i < ids.length; i++)
            	try
            	{
            		Project pro = new Project();
                	if(!ids[i].equals(""))
                	{
                		pro.id = ids[i];
                        // In project mode tags are looked up under the task's project, otherwise
                        // under the logged-in user.
                        if (isProTo)
                            OperProject.GetProjectById(pro, taskBean.project);
                        else
                            OperProject.GetProjectById(pro, GlobalVar.userinfo.user_id);
                        if(pro.name.equals(""))
                        	break;
                        View child = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                        		.inflate(R.layout.tasktagitem, null);
                		TextView tv = (TextView) child.findViewById(R.id.accept_name);
                		RelativeLayout rl = (RelativeLayout) child.findViewById(R.id.group1);
                		child.setTag(pro);
                		tv.setText(pro.name);
                        PubFunction.setTagBackground(ctx, rl, pro.colortype, true);
                		views.add(child);
                	}
            	}
            	catch(Exception e)
            	{
            		continue;
            	}
            setTag(projectView, views, GlobalVar.screenwidth - 100);
		}
	}

	/**
	 * Current receivers. Listeners, restoreAccept, UseThread and the add button all read this
	 * list, and the chooser screens share it through GlobalVar.selectedUseUserList.
	 */
	private ArrayList<UseUser> oapList = new ArrayList<UseUser>();

	/**
	 * Opens the date dialog at the current end time, or at now when the end time is the no-end
	 * value. If parsing fails, the calendar keeps its previous time.
	 */
	private OnClickListener onDateClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			hideKeyBoard();
			if (!taskBean.endtime.equals("9999-12-31 00:00"))
				try {
					mCalendar.setTime(DateTimeFun.getDateFromStr(
							"yyyy-MM-dd HH:mm", taskBean.endtime));
				} catch (Exception e) {
					e.printStackTrace();
				}
			else
				mCalendar.setTime(new Date());
			DateSelecter mDateDlg = new DateSelecter(TaskChange.this,
					3, mCalendar.getTime(), onSetDate,
					onClearDate);
			mDateDlg.show(v);
		}
	};

	/**
	 * Clearing in the dialog sets the no-end value like noneTv does, but marks noneTv with
	 * R.color.blue instead of light_blue.
	 */
	private DateSelecter.OnClearListener onClearDate = new DateSelecter.OnClearListener() {

		@Override
		public void ClearDate() {
			endtimeView.setText(ctx.getResources().getString(
					R.string.no_end));
			taskBean.endtime = "9999-12-31 00:00";
			noneTv.setTextColor(getResources().getColor(R.color.blue));
			onedayTv.setTextColor(getResources().getColor(R.color.grey));
			todayTv.setTextColor(getResources().getColor(R.color.grey));
			twodayTv.setTextColor(getResources().getColor(R.color.grey));
			threedayTv.setTextColor(getResources().getColor(R.color.grey));
			oneweekTv.setTextColor(getResources().getColor(R.color.grey));
			twoweekTv.setTextColor(getResources().getColor(R.color.grey));
			onemonthTv.setTextColor(getResources().getColor(R.color.grey));
			twomonthTv.setTextColor(getResources().getColor(R.color.grey));
		}
	};

	/**
	 * Stores the picked date as the end time, then highlights the quick choice whose day equals
	 * the picked day (today, +1, +2, +3, +7 or +14 days, +1 or +2 months). Any other day leaves
	 * all eight of those labels grey.
	 */
	private DateSelecter.OnDlgListener onSetDate = new DateSelecter.OnDlgListener() {
		@Override
		public void SelectDate(int dateType, Date date) {
			mCalendar.setTime(date);
			endtimeView.setText(DateTimeFun.getFmtDate(
					"yyyy-MM-dd HH:mm", date));
			taskBean.endtime = DateTimeFun.getFmtDate(
					"yyyy-MM-dd HH:mm", date);
			String date_str = DateTimeFun.getFmtDate("yyyy-MM-dd",
					date);
			if (date_str.equals(DateTimeFun.getDateTime("yyyy-MM-dd"))) {
				todayTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				onedayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twodayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(
						R.color.grey));
				oneweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twoweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				onemonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twomonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(
					new Date(), 1, "yyyy-MM-dd"))) {
				onedayTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				todayTv.setTextColor(getResources().getColor(
						R.color.grey));
				twodayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(
						R.color.grey));
				oneweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twoweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				onemonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twomonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(
					new Date(), 2, "yyyy-MM-dd"))) {
				onedayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(
						R.color.grey));
				twodayTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				threedayTv.setTextColor(getResources().getColor(
						R.color.grey));
				oneweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twoweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				onemonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twomonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(
					new Date(), 3, "yyyy-MM-dd"))) {
				onedayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(
						R.color.grey));
				twodayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				oneweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twoweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				onemonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twomonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(
					new Date(), 7, "yyyy-MM-dd"))) {
				onedayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(
						R.color.grey));
				twodayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(
						R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				twoweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				onemonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twomonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(
					new Date(), 14, "yyyy-MM-dd"))) {
				onedayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(
						R.color.grey));
				twodayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(
						R.color.grey));
				oneweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				onemonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twomonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnMonth(
					new Date(), 1, "yyyy-MM-dd"))) {
				onedayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(
						R.color.grey));
				twodayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(
						R.color.grey));
				oneweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twoweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				twomonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnMonth(
					new Date(), 2, "yyyy-MM-dd"))) {
				onedayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(
						R.color.grey));
				twodayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(
						R.color.grey));
				oneweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twoweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				onemonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(
						R.color.light_blue));
			} else {
				onedayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(
						R.color.grey));
				twodayTv.setTextColor(getResources()
						.getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(
						R.color.grey));
				oneweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twoweekTv.setTextColor(getResources()
						.getColor(R.color.grey));
				onemonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
				twomonthTv.setTextColor(getResources()
						.getColor(R.color.grey));
			}
		}
	};

	/**
	 * Frequent users are loaded on this worker thread and copied into tmp on the UI thread. The
	 * copy and the label updates are posted
	 * through usehandler, which init creates on the UI thread.
	 */
	public class UseThread extends Thread {
		/**
		 * Reads the frequent users into a local list and marks those already among the receivers
		 * by uapid, oapid and contactinfo. It then posts the copy into tmp and the label updates,
		 * so tmp and the labels are only touched on the UI thread.
		 */
		public void run() {
			if (isProTo)
				UseTool.setVisibility(View.GONE);
			else {
				final ArrayList<UseUser> loaded = new ArrayList<UseUser>();
				OperUseUser.selectUseUser(loaded);
				if (oapList != null) {
					for (UseUser use : oapList)
						for (int i = 0; i < loaded.size(); i++)
							if (use.uapid.equals(loaded.get(i).uapid) &&
									use.oapid.equals(loaded.get(i).oapid) && 
									use.contactinfo.equals(loaded.get(i).contactinfo)) {
								loaded.get(i).isCheck = true;
								break;
							}
				}
				usehandler.post(new Runnable() {
					public void run() {
						tmp.clear();
						tmp.addAll(loaded);
						if (isProTo)
							UseTool.setVisibility(View.GONE);
						else {
							if (tmp.size() == 0)
								UseTool.setVisibility(View.GONE);
							else
								UseTool.setVisibility(View.VISIBLE);
							int max = 0;
							if (tmp.size() > 10)
								max = 10;
							else
								max = tmp.size();
							for (int i = 0; i < max; i++) {
								useTV.get(i).setVisibility(View.VISIBLE);
								useTV.get(i).setOnClickListener(onMoreClick);
								useTV.get(i).setText(tmp.get(i).name);
								if (tmp.get(i).isCheck)
									useTV.get(i)
											.setTextColor(
													getResources()
															.getColor(
																	R.color.light_blue));
								else
									useTV.get(i)
											.setTextColor(
													getResources()
															.getColor(
																	R.color.grey));
								useTV.get(i).setTag(tmp.get(i));
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Toggles one receiver chip in choosedList. The entry is found by equals, the chip's
	 * background shows whether it is marked, and the delete bar is visible while at least one chip
	 * is marked.
	 */
	private class OnChooseClick implements OnClickListener {

		private UseUser id;

		OnChooseClick(UseUser i) {
			id = i;
		}

		@Override
		public void onClick(View v) {
			hideKeyBoard();
			endLayout.setVisibility(View.VISIBLE);
			v.findViewById(R.id.group1).setBackgroundResource(
					R.drawable.acc_choose_choosed);
			int k = -1;
			for (int j = 0; j < choosedList.size(); j++)
				if (id.equals(choosedList.get(j)))
					k = j;
			// Unmarking restores the chip's normal background: the pool drawable for "-999"
			// entries and the plain button drawable for the others.
			if (k != -1) {
				if (id.uapid.equals("-999"))
					v.findViewById(R.id.group1).setBackgroundResource(
							R.drawable.pool_choose);
				else
					v.findViewById(R.id.group1).setBackgroundResource(
							R.drawable.acc_choose_btn);
				choosedList.remove(k);
			} else
				choosedList.add(id);
			if (choosedList.size() == 0)
				endLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The delete bar and its button both remove every marked receiver, recolour the frequent-user
	 * labels, and hide the bar.
	 */
	private class OnAcceptorClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.end:
			case R.id.deleteBar:
				deleteAcceptor(choosedList, false);
				dis_accept(oapList);
				endLayout.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Message code sent by the player's error callback; errorHandler answers it with the
	 * voiceerror toast.
	 */
	private int VOICE_ERROR = 1;

	private Handler errorHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == VOICE_ERROR)
				PubFun.ShowToast(ctx,
						R.string.voiceerror);
		}
	};

	private ImageView o_view;

	private ImageView one_view;
	private ImageView two_view;
	private ImageView three_view;
	private ImageView star_view;
	private TextView reportor;
	private TextView processShow;

	ILoadDataResponse dataResponse = new ILoadDataResponse() {

		@Override
		public void onLoadDataComplete(ArrayList<Object> taskInfos, int todo_msg) {
			tmp_schList.clear();
			tmp_schList.addAll(taskInfos);
			Message msg1 = mHandler.obtainMessage();
			msg1.what = todo_msg;
			msg1.sendToTarget();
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
	 * On code 290 the loaded items are copied into schList and an entry for the current user's UAP
	 * account is appended. An empty load first shows login_error or org_blank_error, depending on
	 * GlobalVar.isLogin, and dismisses dia.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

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
}
