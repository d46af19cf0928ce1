/*
 * Runs the screen that composes a new to-do task and saves it, keeping the draft in the shared
 * GlobalVar.addTaskBean so it survives trips to picker screens and later visits. Click listeners
 * edit that draft one field at a time, and init and initData rebuild the form from it. Picker
 * activities return their choice through GlobalVar.selectedUseUserList, which onResume merges into
 * the acceptor or copy list named by the ischaosong flag, while two background threads load
 * frequent contacts for the quick-pick chip rows. On save, onTitleClick inserts one task per
 * acceptor (or one for the user alone), one copy task per copy recipient per created task, and a
 * voice attachment row for each, then clears the draft and closes.
 */
package com.nd.android.todo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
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
import com.nd.android.todo.atomoperation.OperOap;
import com.nd.android.todo.atomoperation.OperOther;
import com.nd.android.todo.atomoperation.OperProject;
import com.nd.android.todo.atomoperation.OperUseUser;
import com.nd.android.todo.business.LoginDoListener;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.OapPro;
import com.nd.android.todo.business.SendBroadThread;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.BindUser;
import com.nd.android.todo.entity.Other;
import com.nd.android.todo.entity.Project;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UseUser;
import com.nd.android.todo.ui.AcceptorUI;
import com.nd.android.todo.ui.AudioPlayerBar;
import com.nd.android.todo.ui.AudioRecordBar;
import com.nd.rj.common.login.NdLoginplatform;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapMisCallbackListener;
import com.nd.rj.common.oap.entity.OapGroupInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Every listener reads and writes GlobalVar.addTaskBean directly, so most handlers assume init or
 * onResume has already created it; only a few recreate it when null.
 */
public class AddTask extends BaseActivity {
	private Button addButton;
	private HorizontalScrollView UseTool;
	private HorizontalScrollView chaosongUseTool;

	private Button moreButton;
	private EditText taskNameView;
	private ImageView taskMore;
	private ImageView markMore;
	private EditText remarkView;
	private ImageView addVideo;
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
	private TextView chaosongfirstTV;
	private TextView chaosongsecondTV;
	private TextView chaosongthirdTV;
	private TextView chaosongfourTV;
	private TextView chaosongfiveTV;
	private TextView chaosongsixTV;
	private TextView chaosongsevenTV;
	private TextView chaosongeightTV;
	private TextView chaosongnineTV;
	private TextView chaosongtenTV;
	/**
	 * Acceptor chips picked for deletion; OnChooseClick toggles entries here and OnAcceptorClick
	 * removes them from the draft, then empties this list.
	 */
	private ArrayList<UseUser> choosedList = new ArrayList<UseUser>();
	/**
	 * Copy-recipient chips picked for deletion, filled by OnChaosongChooseClick and emptied by
	 * OnAcceptorClick.
	 */
	private ArrayList<UseUser> chaosongchoosedList = new ArrayList<UseUser>();
	ArrayList<Project> pro_al = new ArrayList<Project>();

	/**
	 * Voice recording state driven by the videoMore1 icon: 0 means nothing recorded, 1 means
	 * recording, 2 means a finished recording is loaded in playBar.
	 */
	private int videoStatus = 0;
	/**
	 * File path of the finished recording; the empty string means no audio, and the save path
	 * tests it to decide whether to set hasother and attach an Other row.
	 */
	private String path = "";
	private ImageView one_view;
	private ImageView two_view;
	private ImageView three_view;
	private ImageView o_view;
	private ImageView star_view;
	private AudioPlayerBar playBar;
	private AudioRecordBar recordBar;
	/**
	 * When true, onPause leaves the recorder and player running; it starts false.
	 */
	private boolean isIn = false;
	/**
	 * Set from the audioFlag intent extra so init starts recording as soon as the form opens; init
	 * clears it again.
	 */
	private boolean nowVideo = false;

	/**
	 * Frequent contacts behind the ten acceptor quick-pick chips, refilled by UseThread; each
	 * chip's tag holds the matching object, whose isCheck flag sets the chip's colour.
	 */
	private ArrayList<UseUser> tmp = new ArrayList<UseUser>();
	/**
	 * Contacts behind the copy quick-pick chips, filled by ChaosongUseThread from its own load,
	 * separate from tmp.
	 */
	private ArrayList<UseUser> chaosongtmp = new ArrayList<UseUser>();
	private TextView todayTv;
	private TextView onedayTv;
	private TextView twodayTv;
	private TextView threedayTv;
	private TextView oneweekTv;
	private TextView twoweekTv;
	private TextView onemonthTv;
	private TextView twomonthTv;
	private TextView noneTv;

	private AcceptorUI accUI;
	private RelativeLayout acceptorMore;
	private TextView remindView;
	private RelativeLayout remindMore;
	private RelativeLayout showtips;
	private TextView reportor;// 汇报人
	private TextView endtimeView;
	private RelativeLayout endtimeMore;
	private Handler usehandler;
	private Calendar mCalendar;
	private RelativeLayout end;
	private AcceptorUI chaosongaccUI;
	private RelativeLayout chaosongacceptorMore;

	private LinearLayout projectView;
	private TextView projectView2;
	private RelativeLayout projectMore2;
	private android.widget.ImageView projectMoreTv;

	/**
	 * Intent extras gid and uid, 0 when absent. A non-zero mgid means the task is created inside a
	 * project, which switches the user pickers, tag lookups and start tab; a non-zero moapuid
	 * presets one acceptor.
	 */
	private Long mgid;
	private Long moapuid;

	/**
	 * Tells onResume which draft list the last picker edited: true for copy recipients, false for
	 * acceptors. It is set just before each picker launches.
	 */
	private boolean ischaosong = false;
	private Remind_bottom r;
	/**
	 * Writes the chosen progress text into the progress label.
	 */
	private Speed_bottom.Speed_finishListener sf = new Speed_bottom.Speed_finishListener() {
		@Override
		public void set_speed(String remind) {
			processShow.setText(remind);
		}
	};
	private RelativeLayout projectMore;
	private TextView processShow;

	private RelativeLayout taskMorell;
	private SeekBar process_edit;
	boolean ischange = false;
	/**
	 * Tag area sizing used by setTag: the area is tagHeight pixels plus height_tag pixels for each
	 * extra row.
	 */
	private int height_tag = 75;
	private int tagHeight = 100;
	public boolean isExtendName = false;

	private CheckBox showcheck;
	private LinearLayout moreLiner;
	private RelativeLayout videoLayout;

	/**
	 * Mirrors both edit fields into the draft on every keystroke and shows each clear icon only
	 * while its field has text. The fields are looked up again if still null and a missing draft
	 * is recreated, so the watcher does not depend on init having finished.
	 */
	private TextWatcher onWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			if (null == taskNameView) {
				taskNameView = (EditText) (findViewById(R.id.taskName));
				remarkView = (EditText) findViewById(R.id.markName);
			}

			if (GlobalVar.addTaskBean == null) {
				GlobalVar.addTaskBean = new Task();
			}
			if (null != taskNameView.getText()) {
				GlobalVar.addTaskBean.name = taskNameView.getText().toString();
			}
			if (null != remarkView.getText()) {
				GlobalVar.addTaskBean.descript = remarkView.getText()
						.toString();
			}
			if (GlobalVar.addTaskBean.name.equals("")) {
				taskMore.setBackgroundDrawable(null);
			} else {
				taskMore.setBackgroundResource(R.drawable.clear_text);
			}
			if (GlobalVar.addTaskBean.descript.equals("")) {
				markMore.setBackgroundDrawable(null);
			} else {
				markMore.setBackgroundResource(R.drawable.clear_text);
			}
		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		public void afterTextChanged(Editable arg0) {
		}
	};

	/**
	 * Handles the title bar: the add button saves the draft as one or more tasks, the back button
	 * closes the form and may drop the draft.
	 */
	private View.OnClickListener onTitleClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.addButton:
				// A recording still running is stopped first so its file path counts as content
				// and is attached to the saved tasks.
				if (recordBar.isRecording) {
					path = recordBar.stopRecord();
				}
				SqliteHelper.SetContext(ctx);
				// A task needs a name or a voice recording; with neither, the blank_error toast is
				// shown and nothing is saved.
				if (!GlobalVar.addTaskBean.name.equals("") || !path.equals("")) {
					if (GlobalVar.addTaskBean.name.equals("")
							&& !path.equals("")) {
						// An audio-only task gets the video_task string as its name.
						GlobalVar.addTaskBean.name = (String) ctx
								.getText(R.string.video_task);
					}
					if (!path.equals("")) {
						GlobalVar.addTaskBean.hasother = 1;
					}
					// The logged-in user becomes the reporter; per-recipient reporter values may
					// override this below.
					if (null != GlobalVar.userinfo
							&& !GlobalVar.userinfo.user_id.equals("")) {
						GlobalVar.addTaskBean.reportor_oapid = GlobalVar.userinfo.oap_id;
						GlobalVar.addTaskBean.reportor_uapid = GlobalVar.userinfo.user_id;
						GlobalVar.addTaskBean.reportor_name = GlobalVar.userinfo.user_nick_name;
					}
					// The seek bar's progress is turned into text and parsed back; a value outside
					// 0 to 100, or one that fails to parse, stops the save with a toast.
					int process_int = process_edit.getProgress();
					String process = String.valueOf(process_int);
					if (process.equals("")) {
						GlobalVar.addTaskBean.process = 0;
					} else {
						try {
							int pro = Integer.parseInt(process);
							if (pro < 0 || pro > 100) {
								PubFun.ShowToast(ctx, R.string.process_error);
								return;
							}
							GlobalVar.addTaskBean.process = pro;
						} catch (Exception e) {
							e.printStackTrace();
							PubFun.ShowToast(ctx, R.string.process_error);
							return;
						}
					}
					// An unset end time is stored as the same no-end value the none quick pick
					// writes, so every saved task carries a parsable end time.
					if (GlobalVar.addTaskBean.endtime.equals("")) {
						GlobalVar.addTaskBean.endtime = "9999-12-31 00:00";
					}

					if (null != GlobalVar.userinfo) {
						GlobalVar.addTaskBean.uid = GlobalVar.userinfo.user_id;
					}

					int ireturn = 0;
					// hasUseUser records whether any acceptor has type 0; an acceptor list made
					// only of type 1 entries is rejected below.
					boolean hasUseUser = false;
					ArrayList<Task> taskList = new ArrayList<Task>();
					for (UseUser use : GlobalVar.addTaskBean.useUserList) {
						if (use.type == 0) {
							hasUseUser = true;
						}
					}
					for (UseUser use : GlobalVar.addTaskBean.chaosonguseUserList) {
						if (use.type == 0) {
						}
					}

					// Sharing needs an account: when no user is logged in and any acceptor or copy
					// recipient is set, a dialog offers to log in, to make the task private, or to
					// cancel, and the save stops in every case. Because of this return, the code
					// below that reads GlobalVar.userinfo while walking either list only runs for
					// a logged-in user.
					if (GlobalVar.userinfo == null
							|| GlobalVar.userinfo.user_id.equals("")) {
						// 未登录时设置了接受人或抄送人，需要先登录
						if (!GlobalVar.addTaskBean.chaosonguseUserList.isEmpty()
								|| !GlobalVar.addTaskBean.useUserList.isEmpty()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									AddTask.this.ctx);
							builder.setTitle("提示");
							builder.setMessage("你需要登录91todo来分享任务");
							builder.setPositiveButton("登录",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											FlurryAgent
													.onEvent("未登录时新增任务设置了接受人后,点击“登录”");
											NdLoginplatform
													.getInstance()
													.loginForSwitchUser(
															AddTask.this,
															85,
															new LoginDoListener(
																	AddTask.this,
																	1, null));
											dia.dismiss();
										}
									})
									.setNeutralButton(
											"设为私有",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													FlurryAgent
															.onEvent("未登录时新增任务设置了接受人后,点击“设为私有”");
													// Clearing both lists and the executor fields and
													// redrawing both chip rows leaves a draft with no
													// recipients, which the next save stores as the
													// user's own task.
													GlobalVar.addTaskBean.useUserList
															.clear();
													GlobalVar.addTaskBean.chaosonguseUserList
															.clear();
													GlobalVar.addTaskBean.executor_name = "";
													GlobalVar.addTaskBean.executor_uapid = "";
													GlobalVar.addTaskBean.executor_oapid = "";
													setUserItem(false);
													setUserItem(true);
													dia.dismiss();
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													FlurryAgent
															.onEvent("未登录时新增任务设置了接受人后,点击“取消”");
													dia.dismiss();
												}
											});
							dia = builder.create();
							dia.show();
							return;
						}
					}
					// With acceptors, each entry whose type is not 1 gets its own clone of the
					// draft, inserted with type 1 and collected in taskList; type 1 entries only
					// feed the hasUseUser check. For example two type 0 entries and one type 1
					// entry yield two inserted tasks.
					if (!GlobalVar.addTaskBean.useUserList.isEmpty()) {

						if (!hasUseUser) {
							PubFun.ShowToast(AddTask.this.ctx,
									R.string.nouseuser_bydept);
							return;
						}
						for (UseUser user : GlobalVar.addTaskBean.useUserList) {
							if (user.type != 1) {
								Task task = new Task();
								GlobalVar.addTaskBean.CloneTo(task);

								task.executor_oapid = user.oapid;
								task.executor_name = user.name;
								task.executor_uapid = user.uapid;
								// The project id comes from the OapGroupInfo stored as the project
								// row's tag, not from the draft's project field; with no tag the
								// task gets an empty project.
								task.project = (null != projectView2.getTag()) ? "" + ((OapGroupInfo) projectView2.getTag()).gid
										: "";

								// A recipient's own reporter name and oap id, when non-empty,
								// replace the reporter cloned from the draft.
								if (!user.reportor_name.equals("")) {
									task.reportor_name = user.reportor_name;
								}
								if (!user.reportor_oapid.equals("")) {
									task.reportor_oapid = user.reportor_oapid;
								}
								task.contactinfo = user.contactinfo;
								task.useId = user.id;
								// A task assigned to the current user starts as NORMAL; one for
								// anyone else starts as NORMAL_WAIT.
								if (user.uapid.equals(GlobalVar.userinfo.user_id))
									task.status = Const.STATUS.NORMAL;
								else
									task.status = Const.STATUS.NORMAL_WAIT;

								// A progress of 100 is refused for a task sent to someone and ends
								// the save with a toast; inserts from earlier passes of this loop
								// have already been made by then. Below 100, a status of 2 is
								// lowered to 1.
								if (task.process == 100) {
									if (task.status == 1
											|| task.type == 0) {
										task.status = 2;
									}
									Toast.makeText(getApplicationContext(),
											"发给别人的任务进度不能为100%",
											Toast.LENGTH_SHORT).show();
									return;
								} else {
									if (task.status == 2) {
										task.status = 1;
									}
								}

								task.type = 1;

								// Only the return of the last insertTask call reaches the ireturn
								// check below. The audio Other row uses flag 0 and the id the task
								// holds after insertTask.
								ireturn = MainPro.insertTask(ctx, task);
								taskList.add(task);
								if (!path.equals("")) {
									Other other = new Other();
									other.path = path;
									other.flag = 0;
									other.taskid = task.id;
									OperOther.InsertOther(other);
								}
							}
						}

					} else {
						// Without acceptors the draft itself becomes the user's task, executed by
						// the current user when logged in; a progress of 100 marks it FINISH.
						if (GlobalVar.userinfo != null
								&& !GlobalVar.userinfo.user_id.equals("")) {
							GlobalVar.addTaskBean.executor_uapid = GlobalVar.userinfo.user_id;
							GlobalVar.addTaskBean.executor_name = GlobalVar.userinfo.user_nick_name;
						}
						if (GlobalVar.addTaskBean.process == 100) {
							GlobalVar.addTaskBean.status = Const.STATUS.FINISH;
						}
						ireturn = MainPro.insertTask(ctx,
								GlobalVar.addTaskBean);
						taskList.add(GlobalVar.addTaskBean);
						if (!path.equals("")) {
							Other other = new Other();
							other.path = path;
							other.flag = 0;
							other.taskid = GlobalVar.addTaskBean.id;
							OperOther.InsertOther(other);
						}
					}

					// Copy tasks multiply: every copy recipient whose type is not 1 gets one type
					// 2 task per task in taskList, linked through parentid and labelled with that
					// task's executor name, or the user's nickname when it is empty. With two
					// acceptors and three copy recipients the save inserts 2 + 6 = 8 tasks, each
					// with its own audio row when a recording exists.
					if (!GlobalVar.addTaskBean.chaosonguseUserList.isEmpty()) {
						for (UseUser user : GlobalVar.addTaskBean.chaosonguseUserList) {
							if (user.type != 1) {
								for (Task tmptask : taskList) {
									Task task = new Task();

									GlobalVar.addTaskBean.CloneTo(task);
									task.executor_oapid = user.oapid;
									task.executor_name = user.name;
									task.executor_uapid = user.uapid;
									if (null != tmptask.executor_name
											&& !tmptask.executor_name
													.equals("")) {
										task.copyname = tmptask.executor_name;
									} else {
										task.copyname = GlobalVar.userinfo.user_nick_name;
									}
									task.parentid = tmptask.id;
									task.type = 2;
									task.project = (null != projectView2
											.getTag()) ? "" + ((OapGroupInfo) projectView2.getTag()).gid
											: "";
									if (!user.reportor_name.equals("")) {
										task.reportor_name = user.reportor_name;
									}
									if (!user.reportor_oapid.equals("")) {
										task.reportor_oapid = user.reportor_oapid;
									}
									task.contactinfo = user.contactinfo;
									task.useId = user.id;
									// Copy tasks start as NORMAL_WAIT whoever receives them,
									// unlike acceptor tasks.
									task.status = Const.STATUS.NORMAL_WAIT;

									ireturn = MainPro.insertTask(ctx, task);
									if (!path.equals("")) {
										Other other = new Other();
										other.path = path;
										other.flag = 0;
										other.taskid = task.id;
										OperOther.InsertOther(other);
									}
								}
							}
						}
					}

					if (ireturn == 0) {
						if (GlobalVar.addTaskBean.isFromPro) {
							GlobalVar.setStart(Const.TAGTYPE.orgtype);
						} else {
							GlobalVar.setStart(Const.TAGTYPE.personaltype);
						}
						SendBroadThread mythread = new SendBroadThread(ctx);
						mythread.start();
						FlurryAgent.onEvent("增新任务");

						GlobalVar.isTaskFlesh = true;
						PubFun.ShowToast(ctx, R.string.add_task_success);

						if (!GlobalVar.addTaskBean.remind.equals("")) {// 设置提醒
							Intent i = new Intent();
							i.setClass(AddTask.this, TodoCheckService.class);
							AddTask.this.startService(i);
						}
						GlobalVar.addTaskBean = null;
						GlobalVar.selectedUseUserList = null;
						finish();
					}
				} else {
					PubFun.ShowToast(ctx, R.string.blank_error);
				}
				break;

			case R.id.btnBack:
				// The draft is dropped only when it has no acceptor, name, audio or description,
				// so a half-written task comes back next time; a draft opened with a preset
				// acceptor (non-zero moapuid) is dropped in any case. destoryAudio discards a
				// recording still in progress.
				if (GlobalVar.addTaskBean.useUserList.isEmpty()
						&& GlobalVar.addTaskBean.name.equals("")
						&& GlobalVar.addTaskBean.hasother == 0
						&& GlobalVar.addTaskBean.descript.equals("")) {
					GlobalVar.addTaskBean = null;
				}
				if (moapuid != 0) {
					GlobalVar.addTaskBean = null;
				}
				destoryAudio();
				GlobalVar.selectedUseUserList = null;
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens the contact picker for copy recipients: project members when the form was opened
	 * inside a project, otherwise the general user picker. The picker gets the current copy list
	 * through GlobalVar.selectedUseUserList and hands its choice back the same way; request 1016
	 * has no case in onActivityResult, so onResume applies the result using the ischaosong flag
	 * set here. Nothing opens without a network connection.
	 */
	private View.OnClickListener onChaosongMoreClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.chaosong_acceptorMore1:
			case R.id.chaosong_acceptorMore:
			case R.id.accptorScroll:
			case R.id.acceptorMoreShow:
			case R.id.acceptorName: {
				if (!PubFunction.hasInternet(ctx)) {
					PubFun.ShowToast(ctx, R.string.connection_error);
					return;
				}
				Intent t = null;
				if (mgid != 0) {
					t = new Intent(AddTask.this, ProjectUserChooseShow.class);
				} else {
					t = new Intent(AddTask.this, UseChooseShow.class);
				}
				t.putExtra("proid", "" + mgid);
				t.putExtra("ischaosong", true);
				FlurryAgent.onEvent("添加接收人");
				ischaosong = true;
				if (GlobalVar.selectedUseUserList == null) {
					GlobalVar.selectedUseUserList = new ArrayList<UseUser>();
				}
				GlobalVar.selectedUseUserList.clear();
				GlobalVar.selectedUseUserList
						.addAll(GlobalVar.addTaskBean.chaosonguseUserList);
				startActivityForResult(t, 1016);
				break;
			}
			}
		}

	};
	/**
	 * Handles most taps on the form. Each click runs through both switches: the first covers the
	 * ten acceptor quick-pick chips, the second the copy chips and every other control.
	 */
	private View.OnClickListener onMoreClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.first_use:
				set_accept(firstTV, false);
				break;
			case R.id.second_use:
				set_accept(secondTV, false);
				break;
			case R.id.third_use:
				set_accept(thirdTV, false);
				break;
			case R.id.four_use:
				set_accept(fourTV, false);
				break;
			case R.id.five_use:
				set_accept(fiveTV, false);
				break;
			case R.id.six_use:
				set_accept(sixTV, false);
				break;
			case R.id.seven_use:
				set_accept(sevenTV, false);
				break;
			case R.id.eight_use:
				set_accept(eightTV, false);
				break;
			case R.id.nine_use:
				set_accept(nineTV, false);
				break;
			case R.id.ten_use:
				set_accept(tenTV, false);
				break;
			}
			switch (v.getId()) {
			case R.id.chaosong_first_use:
				set_accept(chaosongfirstTV, true);
				break;
			case R.id.chaosong_second_use:
				set_accept(chaosongsecondTV, true);
				break;
			case R.id.chaosong_third_use:
				set_accept(chaosongthirdTV, true);
				break;
			case R.id.chaosong_four_use:
				set_accept(chaosongfourTV, true);
				break;
			case R.id.chaosong_five_use:
				set_accept(chaosongfiveTV, true);
				break;
			case R.id.chaosong_six_use:
				set_accept(chaosongsixTV, true);
				break;
			case R.id.chaosong_seven_use:
				set_accept(chaosongsevenTV, true);
				break;
			case R.id.chaosong_eight_use:
				set_accept(chaosongeightTV, true);
				break;
			case R.id.chaosong_nine_use:
				set_accept(chaosongnineTV, true);
				break;
			case R.id.chaosong_ten_use:
				set_accept(chaosongtenTV, true);
				break;
			// The recording row only starts recording from the idle state; stopping and deleting
			// go through the videoMore1 icon. External storage must be mounted.
			case R.id.videoMore:
				hideKeyBoard();
				if (!Environment.getExternalStorageState().equals("mounted")) {
					PubFun.ShowToast(AddTask.this.ctx, R.string.sdcard_not_found);
					break;
				}
				if (videoStatus == 0) {
					addVideo.setBackgroundResource(R.drawable.stop);
					videoStatus = 1;
					recordBar.setVisibility(View.VISIBLE);
					recordBar.startRecord();
				}
				break;
			// The icon walks through the recording states: idle starts recording, recording stops
			// it and loads the file into playBar, and a finished recording asks whether to delete
			// the file.
			case R.id.videoMore1:
				if (videoStatus == 0) {
					if (!Environment.getExternalStorageState().equals(
							"mounted")) {
						PubFun.ShowToast(AddTask.this.ctx,
								R.string.sdcard_not_found);
						break;
					}
					addVideo.setBackgroundResource(R.drawable.stop);
					videoStatus = 1;
					recordBar.setVisibility(View.VISIBLE);
					recordBar.startRecord();
				} else if (videoStatus == 1) {
					// While a finished recording exists the icon shows the clear image at a fixed
					// 41 by 41 pixels; the delete branch restores wrap_content.
					addVideo.setBackgroundResource(R.drawable.clear_text);
					addVideo.getLayoutParams().height = 41;
					addVideo.getLayoutParams().width = 41;
					path = recordBar.stopRecord();
					playBar.setUriByStr(path);
					videoStatus = 2;
					recordBar.setVisibility(View.GONE);
					playBar.setVisibility(View.VISIBLE);
				} else if (videoStatus == 2) {
					if (playBar != null) {
						playBar.stop();
					}
					addVideo.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					addVideo.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AddTask.this);
					builder.setMessage("是否删除该录音?")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Only a successful delete resets the state to idle
											// and forgets the path; if the file is missing or
											// cannot be deleted, the recording stays attached in
											// state 2.
											File file = new File(path);
											try {
												if (file.isFile()
														&& file.exists()) {
													if (file.delete()) {
														Toast.makeText(
																AddTask.this,
																"删除录音成功",
																Toast.LENGTH_LONG)
																.show();
														videoStatus = 0;
														path = "";

														playBar.setVisibility(View.GONE);
														addVideo.setBackgroundResource(R.drawable.add_accept);
													} else {
														Toast.makeText(
																AddTask.this,
																"删除录音失败",
																Toast.LENGTH_LONG)
																.show();
													}
												} else {
													Toast.makeText(
															AddTask.this,
															"文件不存在，删除录音失败",
															Toast.LENGTH_LONG)
															.show();
												}
											} catch (Exception e) {
												Toast.makeText(AddTask.this,
														"发生异常，删除录音失败",
														Toast.LENGTH_LONG).show();
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;
			// Quick end-time picks: each writes endtime in yyyy-MM-dd HH:mm form, highlights its
			// own label in light blue and greys the others. None writes the no-end value and shows
			// the no_end text.
			case R.id.noneTv:
				hideKeyBoard();

				endtimeView.setText(ctx.getResources().getString(R.string.no_end));
				GlobalVar.addTaskBean.endtime = "9999-12-31 00:00";
				noneTv.setTextColor(getResources().getColor(R.color.light_blue));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
				break;
			// Today stores the current date and time, so a task due today ends at the moment the
			// pick was made.
			case R.id.todayTv:
				hideKeyBoard();
				endtimeView.setText(DateTimeFun.getDateTime("yyyy-MM-dd HH:mm"));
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
				GlobalVar.addTaskBean.endtime = DateTimeFun
						.getDateTime("yyyy-MM-dd HH:mm");
				break;
			// Day offsets keep the current time of day: this pick stores now plus 1 day, and the
			// others below add 2, 3, 7 or 14 days.
			case R.id.onedayTv:
				hideKeyBoard();
				GlobalVar.addTaskBean.endtime = DateTimeFun.getDayForAnDay(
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
				endtimeView.setText(GlobalVar.addTaskBean.endtime);
				break;
			case R.id.twodayTv:
				hideKeyBoard();
				GlobalVar.addTaskBean.endtime = DateTimeFun.getDayForAnDay(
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
				endtimeView.setText(GlobalVar.addTaskBean.endtime);
				break;
			case R.id.threedayTv:
				hideKeyBoard();
				GlobalVar.addTaskBean.endtime = DateTimeFun.getDayForAnDay(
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
				endtimeView.setText(GlobalVar.addTaskBean.endtime);
				break;
			case R.id.oneweekTv:
				hideKeyBoard();
				GlobalVar.addTaskBean.endtime = DateTimeFun.getDayForAnDay(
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
				endtimeView.setText(GlobalVar.addTaskBean.endtime);
				break;
			case R.id.twoweekTv:
				hideKeyBoard();
				GlobalVar.addTaskBean.endtime = DateTimeFun.getDayForAnDay(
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
				endtimeView.setText(GlobalVar.addTaskBean.endtime);
				break;
			// The month picks use getDayForAnMonth with 1 or 2 months instead of a day count.
			case R.id.onemonthTv:
				hideKeyBoard();
				GlobalVar.addTaskBean.endtime = DateTimeFun.getDayForAnMonth(
						new Date(), 1, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(GlobalVar.addTaskBean.endtime);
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
				GlobalVar.addTaskBean.endtime = DateTimeFun.getDayForAnMonth(
						new Date(), 2, "yyyy-MM-dd HH:mm");
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				endtimeView.setText(GlobalVar.addTaskBean.endtime);
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(
						R.color.light_blue));
				break;
			case R.id.taskMore1:
				// Clearing the text also fires onWatcher, which hides the clear icon again.
				taskNameView.setText("");
				GlobalVar.addTaskBean.name = "";
				break;
			case R.id.moreOption:
				// Expanding shows the extra options and hides the expand button; lessOption
				// reverses this.
				hideKeyBoard();
				moreButton.setVisibility(View.GONE);
				moreLiner.setVisibility(View.VISIBLE);
				break;
			case R.id.lessOption:
				hideKeyBoard();
				moreButton.setVisibility(View.VISIBLE);
				moreLiner.setVisibility(View.GONE);
				break;
			case R.id.markMore1:
				remarkView.setText("");
				GlobalVar.addTaskBean.descript = "";
				break;

			// Removing the chosen project also detaches this icon's listener, so the icon only
			// acts while a project is set; the project selection callback reattaches it.
			case R.id.projectMoreTv:
				projectView2.setText("");
				projectView2.setTag(null);
				GlobalVar.addTaskBean.project = "";
				GlobalVar.addTaskBean.project_name = "";
				projectMoreTv.setBackgroundResource(R.drawable.more_right);
				projectMoreTv.setOnClickListener(null);
				break;
			// Tags are edited in TagEdit, which receives the whole draft with isFromPro refreshed
			// from mgid; the result returns as request 1018.
			case R.id.projectMore: // 标签新加
			case R.id.projectName: {
				Intent t = new Intent(AddTask.this, TagEdit.class);
				GlobalVar.addTaskBean.isFromPro = (mgid == 0) ? false : true;
				t.putExtra("task", GlobalVar.addTaskBean);
				startActivityForResult(t, 1018);
				break;
			}
			// Same flow as onChaosongMoreClick but for acceptors: ischaosong is cleared so
			// onResume writes the picker's result into useUserList.
			case R.id.acceptorMore1:
			case R.id.acceptorMore:
			case R.id.accptorScroll:
			case R.id.acceptorMoreShow:
			case R.id.acceptorName: {
				if (!PubFunction.hasInternet(ctx)) {
					PubFun.ShowToast(ctx, R.string.connection_error);
					return;
				}
				Intent t = null;
				if (mgid != 0) {
					t = new Intent(AddTask.this, ProjectUserChooseShow.class);
				} else {
					t = new Intent(AddTask.this, UseChooseShow.class);
				}
				t.putExtra("proid", "" + mgid);
				t.putExtra("ischaosong", false);
				FlurryAgent.onEvent("添加接收人");
				if (GlobalVar.selectedUseUserList == null) {
					GlobalVar.selectedUseUserList = new ArrayList<UseUser>();
				}
				GlobalVar.selectedUseUserList.clear();
				GlobalVar.selectedUseUserList
						.addAll(GlobalVar.addTaskBean.useUserList);

				ischaosong = false;
				startActivityForResult(t, 1016);
				break;
			}
			// Before the reminder popup, a user who has not turned the warning off and whose app
			// is installed on external storage gets a dialog instead, and that tap shows no popup.
			// Its settings button opens the app details page; its don't-remind button stores
			// SETISMOVESDCARD so later taps go straight to the popup. Any exception, such as the
			// package lookup failing, is printed and ignored.
			case R.id.remindMore:

				try {
					if (SaPreference.getBoolean(ctx,
							"com.nd.android.todo.view.Setting.SETISMOVESDCARD")) {
						showremind(v);
					} else {
						ApplicationInfo appInfo = ctx.getPackageManager()
								.getApplicationInfo("com.nd.android.todo", 0);
						// 判断应用是否安装在SD卡上
						if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									AddTask.this.ctx);
							builder.setTitle("提示");
							builder.setMessage(AddTask.this.ctx.getResources()
									.getString(R.string.warnformovesdcard));
							builder.setPositiveButton(
									"设置",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											PubFunction
													.showInstalledAppDetails(
															AddTask.this.ctx,
															"com.nd.android.todo");
											dia.dismiss();
										}
									})
									.setNeutralButton(
											"不再提示",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													SaPreference
															.setBoolean(
																	AddTask.this.ctx,
																	"com.nd.android.todo.view.Setting.SETISMOVESDCARD",
																	true);
													dia.dismiss();
												}
											});
							dia = builder.create();
							dia.show();
						} else {
							showremind(v);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Choosing a project needs a login and does nothing when the form was opened inside a
			// project. The user's ids are parsed from their string fields into the UserInfo the
			// platform selector takes.
			case R.id.projectMore2: // 选择项目
			case R.id.projectName2: {

				if (GlobalVar.userinfo == null
						|| GlobalVar.userinfo.user_id.equals("")) {
					PubFun.ShowToast(ctx, R.string.offline_can_not_use);
					return;
				}
				if (mgid != null && mgid != 0) {
					break;
				}

				UserInfo info = new UserInfo();
				info.setOapUid(Long.parseLong(GlobalVar.userinfo.oap_id));
				info.setOapUnitId(((int) Long
						.parseLong(GlobalVar.userinfo.unitid)));
				info.setSessionId(GlobalVar.userinfo.oap_session_id);
				info.setUapUid(Long.parseLong(GlobalVar.userinfo.user_id));
				info.setUserName(GlobalVar.userinfo.user_name);
				info.setUserNickName(GlobalVar.userinfo.user_nick_name);
				NdOapManagePlatform.getInstance().startSelectProject(
						AddTask.this.ctx, 85, info, false,
						new NdOapMisCallbackListener.ISelectProjectListener() {

							@Override
							public void onFinishSelectProcess(OapGroupInfo project) {
								if (project != null) {
									GlobalVar.addTaskBean.project = "" + project.gid;
									GlobalVar.addTaskBean.project_name = project.gname;
									projectView2.setTag(project);
									projectView2.setText(project.gname);
									projectMoreTv
											.setBackgroundResource(R.drawable.clear_text);
									projectMoreTv.setOnClickListener(onMoreClick);

									if (GlobalVar.addTaskBean.useUserList == null) {
										GlobalVar.addTaskBean.useUserList = new ArrayList<UseUser>();
									}
									if (GlobalVar.addTaskBean.useUserList.isEmpty()) {
										UseUser user = new UseUser();
										user.uid = GlobalVar.userinfo.user_id;
										user.uapid = "-999";
										user.name = AddTask.this.ctx
												.getString(R.string.todo_add_pro_pool);
										GlobalVar.addTaskBean.useUserList
												.add(user);
										setUserItem(false);
									}
								}

							}
						});
				break;
			}

			}

		}
	};

	/**
	 * Priority is one of 0 to 3: the chosen image switches to its highlighted variant and the
	 * other three revert. The star image toggles isstar between 0 and 1.
	 */
	private View.OnClickListener onPriorityClick = new View.OnClickListener() {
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
				GlobalVar.addTaskBean.priority = 0;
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
				GlobalVar.addTaskBean.priority = 1;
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
				GlobalVar.addTaskBean.priority = 2;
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
				GlobalVar.addTaskBean.priority = 3;
				break;
			case R.id.star_p:
				if (GlobalVar.addTaskBean.isstar == 1) {
					star_view.setBackgroundDrawable(null);
					star_view.setBackgroundResource(R.drawable.star_p);
					GlobalVar.addTaskBean.isstar = 0;
				} else {
					star_view.setBackgroundDrawable(null);
					star_view.setBackgroundResource(R.drawable.star_p2);
					GlobalVar.addTaskBean.isstar = 1;
				}
				break;
			}
		}
	};

	/**
	 * Opens the date selector at the current end time, or at now when the end time is the no-end
	 * value; if parsing fails, mCalendar keeps what it held before.
	 */
	private View.OnClickListener onDateClick = new View.OnClickListener() {
		public void onClick(View v) {
			hideKeyBoard();
			if (GlobalVar.addTaskBean == null) {
				GlobalVar.addTaskBean = new Task();
			}
			if (!GlobalVar.addTaskBean.endtime.equals("9999-12-31 00:00")) {
				try {
					mCalendar.setTime(DateTimeFun.getDateFromStr(
							"yyyy-MM-dd HH:mm", GlobalVar.addTaskBean.endtime));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mCalendar.setTime(new Date());
			}
			DateSelecter mDateDlg = new DateSelecter(AddTask.this, 3,
					mCalendar.getTime(), onSetDate, onClearDate);
			mDateDlg.show(v);
		}
	};

	/**
	 * Clearing the selector has the same effect as the none quick pick.
	 */
	private DateSelecter.OnClearListener onClearDate = new DateSelecter.OnClearListener() {
		public void ClearDate() {
			endtimeView.setText(ctx.getResources().getString(R.string.no_end));
			GlobalVar.addTaskBean.endtime = "9999-12-31 00:00";
			noneTv.setTextColor(getResources().getColor(R.color.light_blue));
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
	 * Stores the picked date and time, then highlights the quick pick whose offset lands on the
	 * same calendar day; for example a date seven days from today lights the one-week label even
	 * when its time differs from now. A date matching no offset greys the dated labels.
	 */
	private DateSelecter.OnDlgListener onSetDate = new DateSelecter.OnDlgListener() {
		public void SelectDate(int dateType, Date date) {
			mCalendar.setTime(date);
			endtimeView.setText(DateTimeFun.getFmtDate("yyyy-MM-dd HH:mm", date));
			GlobalVar.addTaskBean.endtime = DateTimeFun.getFmtDate(
					"yyyy-MM-dd HH:mm", date);
			String date_str = DateTimeFun.getFmtDate("yyyy-MM-dd", date);
			if (date_str.equals(DateTimeFun.getDateTime("yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.light_blue));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(new Date(),
					1, "yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.light_blue));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(new Date(),
					2, "yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.light_blue));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(new Date(),
					3, "yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.light_blue));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(new Date(),
					7, "yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.light_blue));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnDay(new Date(),
					14, "yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.light_blue));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnMonth(new Date(),
					1, "yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.light_blue));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			} else if (date_str.equals(DateTimeFun.getDayForAnMonth(new Date(),
					2, "yyyy-MM-dd"))) {
				noneTv.setTextColor(getResources().getColor(R.color.grey));
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.light_blue));
			} else {
				onedayTv.setTextColor(getResources().getColor(R.color.grey));
				todayTv.setTextColor(getResources().getColor(R.color.grey));
				twodayTv.setTextColor(getResources().getColor(R.color.grey));
				threedayTv.setTextColor(getResources().getColor(R.color.grey));
				oneweekTv.setTextColor(getResources().getColor(R.color.grey));
				twoweekTv.setTextColor(getResources().getColor(R.color.grey));
				onemonthTv.setTextColor(getResources().getColor(R.color.grey));
				twomonthTv.setTextColor(getResources().getColor(R.color.grey));
			}
		}
	};

	/**
	 * Back is handled in layers: first it closes the reminder popup, then it leaves chip-deletion
	 * mode, and only then does it discard an empty draft and any running recording and pass the
	 * key to the superclass. The first two cases return before the superclass handler runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果是返回键
			if (r != null && r.pop.isShowing()) {
				r.pop.dismiss();
				return true;
			}
			if (end.getVisibility() == View.VISIBLE) {
				end.setVisibility(View.GONE);
				choosedList.clear();
				chaosongchoosedList.clear();
				setUserItem(true);
				setUserItem(false);
				return false;

			}
			// Unlike the title bar's back button, this path keeps a draft opened with a preset
			// acceptor.
			if (GlobalVar.addTaskBean != null
					&& GlobalVar.addTaskBean.useUserList != null
					&& GlobalVar.addTaskBean.useUserList.isEmpty()
					&& GlobalVar.addTaskBean != null
					&& GlobalVar.addTaskBean.name.equals("")
					&& GlobalVar.addTaskBean.hasother == 0
					&& GlobalVar.addTaskBean.descript.equals("")) {
				GlobalVar.addTaskBean = null;
			}
			destoryAudio();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Unless isIn is set, leaving the screen stops an ongoing recording and pauses playback, so
	 * the recording is kept as a finished clip.
	 */
	protected void onPause() {
		super.onPause();
		if (!isIn) {
			pauseAudio();
		}
	}

	/**
	 * Unlike destoryAudio, this keeps the file: a running recording becomes a finished one in
	 * state 2, loaded into the player.
	 */
	private void pauseAudio() {
		if (recordBar.isRecording) {
			addVideo.setBackgroundResource(R.drawable.clear_text);
			path = recordBar.stopRecord();
			playBar.setUriByStr(path);
			videoStatus = 2;
			recordBar.setVisibility(View.GONE);
			playBar.setVisibility(View.VISIBLE);
		}

		if (playBar != null) {
			playBar.pause();
		}
	}

	/**
	 * An unfinished recording is stopped and its file deleted, and the player stops; a finished
	 * recording stays on disk.
	 */
	private void destoryAudio() {
		if (recordBar != null) {
			if (recordBar.isRecording) {
				recordBar.setVisibility(View.GONE);
				addVideo.setBackgroundResource(R.drawable.add_accept_video);

				String recordPath = recordBar.stopRecord();
				File file = new File(recordPath);
				try {
					if (file.isFile() && file.exists()) {
						file.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (playBar != null) {
				playBar.stop();
			}
		}
	}

	/**
	 * Builds the form: loads the layout and stored defaults, finds and wires every view, then lets
	 * initData fill the fields from the draft. Any exception in this setup shows the message about
	 * the recording permission and closes the activity.
	 */
	@Override
	protected void init() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			setContentView(R.layout.add_task_detail);

			SetAllowExitApplication(false);
			Intent intent = getIntent();

			// An intent whose action is audioFlag asks to open straight into recording, honoured
			// only when external storage is mounted.
			if (intent != null && intent.getAction() != null) {
				if (!Environment.getExternalStorageState().equals("mounted")) {
					PubFun.ShowToast(ctx, R.string.sdcard_not_found);
				} else {

					if (intent.getAction().equals("audioFlag")) {
						nowVideo = intent.getBooleanExtra("audioFlag", false);
					}
				}
			}
			// Stored settings override the global defaults; SETTIME is applied only when non-zero.
			if (SaPreference.hasKey(ctx,
					"com.nd.android.todo.view.Setting.PRIORITYDEFAULT")) {
				GlobalVar.priority_default = SaPreference.getInt(ctx,
						"com.nd.android.todo.view.Setting.PRIORITYDEFAULT");
			}
			if (SaPreference.hasKey(ctx,
					"com.nd.android.todo.view.Setting.STARDEFAULT")) {
				GlobalVar.star_default = SaPreference.getInt(ctx,
						"com.nd.android.todo.view.Setting.STARDEFAULT");
			}
			if (SaPreference.hasKey(ctx,
					"com.nd.android.todo.view.Setting.SetEnd")) {
				GlobalVar.task_setting_end = SaPreference.getInt(ctx,
						"com.nd.android.todo.view.Setting.SetEnd");
			}
			if (SaPreference.hasKey(ctx,
					"com.nd.android.todo.view.Setting.SETTIME")) {
				int untilTimeType = SaPreference.getInt(ctx,
						"com.nd.android.todo.view.Setting.SETTIME");
				if (untilTimeType != 0) {
					GlobalVar.untilTimeType = untilTimeType;
				}
			}

			addButton = (Button) findViewById(R.id.addButton);
			Button chancel = (Button) findViewById(R.id.btnBack);
			addButton.setOnClickListener(onTitleClick);
			chancel.setOnClickListener(onTitleClick);
			UseTool = (HorizontalScrollView) findViewById(R.id.UseTool);
			UseTool.setVisibility(View.GONE);
			firstTV = (TextView) findViewById(R.id.first_use);
			secondTV = (TextView) findViewById(R.id.second_use);
			thirdTV = (TextView) findViewById(R.id.third_use);
			fourTV = (TextView) findViewById(R.id.four_use);
			fiveTV = (TextView) findViewById(R.id.five_use);
			sixTV = (TextView) findViewById(R.id.six_use);
			sevenTV = (TextView) findViewById(R.id.seven_use);
			eightTV = (TextView) findViewById(R.id.eight_use);
			nineTV = (TextView) findViewById(R.id.nine_use);
			tenTV = (TextView) findViewById(R.id.ten_use);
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
			// All ten chips start hidden; UseThread shows as many as it has contacts for, at most
			// ten.
			for (int i = 0; i < useTV.size(); i++)
				useTV.get(i).setVisibility(View.GONE);

			chaosongUseTool = (HorizontalScrollView) findViewById(R.id.chaosong_UseTool);
			chaosongUseTool.setVisibility(View.GONE);
			chaosongfirstTV = (TextView) findViewById(R.id.chaosong_first_use);
			chaosongsecondTV = (TextView) findViewById(R.id.chaosong_second_use);
			chaosongthirdTV = (TextView) findViewById(R.id.chaosong_third_use);
			chaosongfourTV = (TextView) findViewById(R.id.chaosong_four_use);
			chaosongfiveTV = (TextView) findViewById(R.id.chaosong_five_use);
			chaosongsixTV = (TextView) findViewById(R.id.chaosong_six_use);
			chaosongsevenTV = (TextView) findViewById(R.id.chaosong_seven_use);
			chaosongeightTV = (TextView) findViewById(R.id.chaosong_eight_use);
			chaosongnineTV = (TextView) findViewById(R.id.chaosong_nine_use);
			chaosongtenTV = (TextView) findViewById(R.id.chaosong_ten_use);
			chaosongUseTV.add(chaosongfirstTV);
			chaosongUseTV.add(chaosongsecondTV);
			chaosongUseTV.add(chaosongthirdTV);
			chaosongUseTV.add(chaosongfourTV);
			chaosongUseTV.add(chaosongfiveTV);
			chaosongUseTV.add(chaosongsixTV);
			chaosongUseTV.add(chaosongsevenTV);
			chaosongUseTV.add(chaosongeightTV);
			chaosongUseTV.add(chaosongnineTV);
			chaosongUseTV.add(chaosongtenTV);
			for (int i = 0; i < chaosongUseTV.size(); i++)
				chaosongUseTV.get(i).setVisibility(View.GONE);

			// The Handler binds to the thread running init, and the loader threads post all their
			// view updates through it.
			usehandler = new Handler();
			addVideo = ((ImageView) findViewById(R.id.videoMore1));
			addVideo.setOnClickListener(onMoreClick);
			playBar = (AudioPlayerBar) findViewById(R.id.playBar);
			recordBar = (AudioRecordBar) findViewById(R.id.recordBar);
			videoLayout = (RelativeLayout) findViewById(R.id.videoMore);
			videoLayout.setOnClickListener(onMoreClick);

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
			end = (RelativeLayout) findViewById(R.id.end);
			// The end bar confirms deletion of selected chips; both it and deleteBar run
			// OnAcceptorClick.
			end.setOnClickListener(new OnAcceptorClick());
			Button deleteBar = (Button) findViewById(R.id.deleteBar);
			deleteBar.setOnClickListener(new OnAcceptorClick());

			moreButton = (Button) findViewById(R.id.moreOption);
			moreButton.setOnClickListener(onMoreClick);
			moreLiner = ((LinearLayout) findViewById(R.id.openMore));
			Button less_btn = (Button) findViewById(R.id.lessOption);
			less_btn.setOnClickListener(onMoreClick);
			taskNameView = ((EditText) findViewById(R.id.taskName));
			taskMorell = ((RelativeLayout) findViewById(R.id.taskMore));
			taskMore = ((ImageView) findViewById(R.id.taskMore1));
			taskMore.setOnClickListener(onMoreClick);
			markMore = ((ImageView) findViewById(R.id.markMore1));
			markMore.setOnClickListener(onMoreClick);
			remarkView = ((EditText) findViewById(R.id.markName));
			remindView = ((TextView) findViewById(R.id.remindName));
			remindMore = ((RelativeLayout) findViewById(R.id.remindMore));
			remindMore.setOnClickListener(onMoreClick);
			showtips = ((RelativeLayout) findViewById(R.id.showtips));
			showcheck = ((CheckBox) findViewById(R.id.showcheck));
			// The checkbox stores ISSTOPREMIND, which showremind reads to hide or show the tips
			// row.
			showcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						SaPreference
								.setBoolean(
										ctx,
										"com.nd.android.todo.view.Setting.ISSTOPREMIND",
										true);
					} else {
						SaPreference
								.setBoolean(
										ctx,
										"com.nd.android.todo.view.Setting.ISSTOPREMIND",
										false);
					}
				}
			});

			endtimeView = ((TextView) findViewById(R.id.endtimeName));
			endtimeMore = ((RelativeLayout) findViewById(R.id.endtimeMore));
			endtimeView.setOnClickListener(onDateClick);
			endtimeMore.setOnClickListener(onDateClick);
			mCalendar = Calendar.getInstance();

			o_view = ((ImageView) findViewById(R.id.o_p));
			one_view = (ImageView) findViewById(R.id.one_p);
			two_view = (ImageView) findViewById(R.id.two_p);
			three_view = (ImageView) findViewById(R.id.three_p);
			star_view = (ImageView) findViewById(R.id.star_p);
			o_view.setOnClickListener(onPriorityClick);
			one_view.setOnClickListener(onPriorityClick);
			two_view.setOnClickListener(onPriorityClick);
			three_view.setOnClickListener(onPriorityClick);
			star_view.setOnClickListener(onPriorityClick);
			accUI = ((AcceptorUI) findViewById(R.id.acceptorUI));
			acceptorMore = ((RelativeLayout) findViewById(R.id.acceptorMore));
			acceptorMore.setOnClickListener(onMoreClick);
			accUI.setOnClickListener(onMoreClick);
			TextView acceptor = (TextView) findViewById(R.id.acceptor);
			acceptor.setOnClickListener(onMoreClick); // 设置“+”图片事件

			TableLayout acceptorName = (TableLayout) (accUI
					.findViewById(R.id.acceptorName));
			acceptorName.setOnClickListener(onMoreClick);// 设置滚动框事件
			ScrollView accptorScroll = (ScrollView) (accUI
					.findViewById(R.id.accptorScroll));
			accptorScroll.setOnClickListener(onMoreClick);// 设置滚动框内容事件

			RelativeLayout acceptorMoreShow = (RelativeLayout) (accUI
					.findViewById(R.id.acceptorMoreShow));
			acceptorMoreShow.setOnClickListener(onMoreClick);// 设置滚动框箭头事件

			chaosongaccUI = ((AcceptorUI) findViewById(R.id.chaosong_acceptorUI));
			chaosongacceptorMore = ((RelativeLayout) findViewById(R.id.chaosong_acceptorMore));
			chaosongacceptorMore.setOnClickListener(onChaosongMoreClick);
			chaosongaccUI.setOnClickListener(onChaosongMoreClick);
			TextView chaosong_acceptor = (TextView) findViewById(R.id.chaosong_acceptor);
			chaosong_acceptor.setOnClickListener(onChaosongMoreClick); // 设置“+”图片事件

			TableLayout chaosongacceptorName = (TableLayout) (chaosongaccUI
					.findViewById(R.id.acceptorName));
			chaosongacceptorName.setOnClickListener(onChaosongMoreClick);// 设置滚动框事件
			ScrollView chaosongaccptorScroll = (ScrollView) (chaosongaccUI
					.findViewById(R.id.accptorScroll));
			chaosongaccptorScroll.setOnClickListener(onChaosongMoreClick);// 设置滚动框内容事件

			RelativeLayout chaosongacceptorMoreShow = (RelativeLayout) (chaosongaccUI
					.findViewById(R.id.acceptorMoreShow));
			chaosongacceptorMoreShow.setOnClickListener(onChaosongMoreClick);// 设置滚动框箭头事件

			projectView = (LinearLayout) findViewById(R.id.projectName);
			projectMore = (RelativeLayout) findViewById(R.id.projectMore);
			projectView.setOnClickListener(onMoreClick);
			projectMore.setOnClickListener(onMoreClick);

			projectMoreTv = (ImageView) findViewById(R.id.projectMoreTv);
			projectView2 = (TextView) findViewById(R.id.projectName2);
			projectMore2 = (RelativeLayout) findViewById(R.id.projectMore2);
			projectView2.setOnClickListener(onMoreClick);
			projectMore2.setOnClickListener(onMoreClick);

			process_edit = (SeekBar) (findViewById(R.id.processName));
			processShow = (TextView) findViewById(R.id.processShow);
			// Progress runs from 0 to 100, but a drag ending on 100 is pulled back to 99 with a
			// toast, matching the save path that refuses 100 for tasks sent to others. The draft's
			// process changes only when a drag ends; the label follows every change.
			process_edit.setMax(100);
			process_edit
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							processShow = (TextView) findViewById(R.id.processShow);
							int i = seekBar.getProgress();
							if (i == 100) {
								Toast.makeText(ctx, "发起的任务进度不能为100%",
										Toast.LENGTH_LONG).show();
								i = 99;
								seekBar.setProgress(99);
							}
							processShow.setText(i + "%");
							GlobalVar.addTaskBean.process = i;
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {
							int i = seekBar.getProgress();
							processShow.setText(i + "%");
						}
					});

			reportor = (TextView) findViewById(R.id.reportorName);

			// The reporter label shows unit name and nickname, filling a missing nickname from the
			// bound-user table by oap id.
			if (GlobalVar.userinfo == null
					|| GlobalVar.userinfo.user_id.equals("")) {
				reportor.setText(R.string.no_login_error);
			} else {
				if (GlobalVar.userinfo.user_nick_name.equals("")) {
					BindUser user = new BindUser();
					OperOap.selectBindUserByOAPID(GlobalVar.userinfo.oap_id,
							user);
					if (user.username != null)
						GlobalVar.userinfo.user_nick_name = user.username;
				}

				if (!GlobalVar.userinfo.unit_name.equals("")) {
					reportor.setText(GlobalVar.userinfo.unit_name + "-"
							+ GlobalVar.userinfo.user_nick_name);
				} else {
					reportor.setText(GlobalVar.userinfo.user_nick_name);
				}
			}
			// The label is cut to its first 13 characters.
			if (reportor.getText().toString().length() > 13) {
				reportor.setText(reportor.getText().toString().substring(0, 13));
			}
			// initData runs before the default end time is applied, since it may start a fresh
			// draft whose endtime is still empty.
			initData();
			setTextCheck();

			// task_setting_end holds the string resource id of the default quick pick; applying it
			// through onMoreClick sets both the label colours and the draft's endtime.
			if (GlobalVar.addTaskBean.endtime.equals("")) {
				if (GlobalVar.task_setting_end == R.string.today_end) {
					onMoreClick.onClick(todayTv);
				} else if (GlobalVar.task_setting_end == R.string.oneday_end) {
					onMoreClick.onClick(onedayTv);
				} else if (GlobalVar.task_setting_end == R.string.twoday_end) {
					onMoreClick.onClick(twodayTv);
				} else if (GlobalVar.task_setting_end == R.string.threeday_end) {
					onMoreClick.onClick(threedayTv);
				} else if (GlobalVar.task_setting_end == R.string.week_end) {
					onMoreClick.onClick(oneweekTv);
				} else if (GlobalVar.task_setting_end == R.string.twoweek_end) {
					onMoreClick.onClick(twoweekTv);
				} else if (GlobalVar.task_setting_end == R.string.month_end) {
					onMoreClick.onClick(onemonthTv);
				} else if (GlobalVar.task_setting_end == R.string.twomonth_end) {
					onMoreClick.onClick(twomonthTv);
				} else if (GlobalVar.task_setting_end == R.string.no_end) {
					onMoreClick.onClick(noneTv);
				}
			}
			// The watchers are attached only now, so the setText calls in initData do not feed
			// back into the draft.
			taskNameView.addTextChangedListener(onWatcher);
			remarkView.addTextChangedListener(onWatcher);
			// Opening in recording mode also expands the extra options, where the recording
			// controls sit.
			if (nowVideo) {
				addVideo.setBackgroundResource(R.drawable.stop);
				videoStatus = 1;
				recordBar.setVisibility(View.VISIBLE);
				recordBar.startRecord();
				nowVideo = false;
				moreButton.setVisibility(View.GONE);
				moreLiner.setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {
			// Every failure in init lands here and closes the screen.
			ex.printStackTrace();
			Toast.makeText(ctx, "录音功能被禁导致无法使用此功能，请先允许使用录音功能。",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * The ten chip views of each quick-pick row in on-screen order; view i shows entry i of tmp or
	 * chaosongtmp.
	 */
	private ArrayList<TextView> useTV = new ArrayList<TextView>();
	private ArrayList<TextView> chaosongUseTV = new ArrayList<TextView>();

	/**
	 * Reads the launch extras, chooses or resets the draft and fills the form from it.
	 */
	private void initData() {
		moapuid = getIntent().getLongExtra("uid", 0);
		mgid = getIntent().getLongExtra("gid", 0);
		ischange = getIntent().getBooleanExtra("ischange", false);

		// A draft kept from an earlier visit is replaced when its isFromPro flag does not match
		// whether this launch has a gid, so project and personal drafts never mix.
		if (GlobalVar.addTaskBean != null) {
			if (mgid != 0 && !GlobalVar.addTaskBean.isFromPro) {
				GlobalVar.addTaskBean = new Task();
			}
			if (mgid == 0 && GlobalVar.addTaskBean.isFromPro) {
				GlobalVar.addTaskBean = new Task();
			}
		} else {
			GlobalVar.addTaskBean = new Task();
		}
		// The stored default reminder, when present, replaces whatever reminder the draft held.
		if (!SaPreference.getString(ctx,
				"com.nd.android.todo.view.Setting.REMINDSET").equals("")) {
			GlobalVar.addTaskBean.remind = PubFunction.translateToRemind(ctx,
					SaPreference.getString(ctx,
							"com.nd.android.todo.view.Setting.REMINDSET"));
		}

		// A uid extra presets one acceptor with oap id moapuid and the name extra, and also places
		// it in selectedUseUserList, from which onResume copies it into useUserList; this method
		// empties useUserList at its end. This branch and the next need GlobalVar.userinfo to be
		// set.
		if (moapuid != 0 && !GlobalVar.userinfo.user_id.equals("")) {
			GlobalVar.addTaskBean.useUserList = new ArrayList<UseUser>();
			UseUser user = new UseUser();
			user.uid = GlobalVar.userinfo.user_id;
			OapPro.getUserDetail(user.uid, user);
			user.oapid = moapuid.toString();
			user.name = getIntent().getStringExtra("name");
			GlobalVar.addTaskBean.useUserList.add(user);
			if (GlobalVar.selectedUseUserList == null) {
				GlobalVar.selectedUseUserList = new ArrayList<UseUser>();
			}
			GlobalVar.selectedUseUserList.add(user);
		}

		// Inside a project the quick-pick row stays hidden, and the project's details are fetched
		// into an OapGroupInfo kept as the project row's tag.
		if (mgid != 0 && !GlobalVar.userinfo.user_id.equals("")) {
			GlobalVar.addTaskBean.isFromPro = true;
			UseTool.setVisibility(View.GONE);
			OapGroupInfo pro = new OapGroupInfo();
			pro.gid = mgid;
			NdOapManagePlatform.getInstance().GetProjectInfo(AddTask.this.ctx,
					GlobalVar.userinfo.user_name, pro,
					Long.parseLong(GlobalVar.userinfo.user_id), mgid);
			projectView2.setTag(pro);
			GlobalVar.addTaskBean.isFromPro = true;
		}

		// With ischange set and a reporter other than the current user, the copy list is replaced
		// by that reporter alone.
		if (ischange
				&& !GlobalVar.addTaskBean.reportor_uapid
						.equals(GlobalVar.userinfo.user_id)) {
			GlobalVar.addTaskBean.chaosonguseUserList = new ArrayList<UseUser>();
			UseUser tmpuse = new UseUser();
			tmpuse.name = GlobalVar.addTaskBean.reportor_name;
			tmpuse.uapid = GlobalVar.addTaskBean.reportor_uapid;
			tmpuse.oapid = GlobalVar.addTaskBean.reportor_oapid;

			GlobalVar.addTaskBean.chaosonguseUserList.add(tmpuse);
		}

		taskNameView.setText(GlobalVar.addTaskBean.name);
		remarkView.setText(GlobalVar.addTaskBean.descript);
		// Cursors go to the end of the restored text.
		remarkView.setSelection(GlobalVar.addTaskBean.descript.length());
		taskNameView.setSelection(GlobalVar.addTaskBean.name.length());
		if (projectView2.getTag() != null) {
			projectView2.setText(((OapGroupInfo) projectView2.getTag()).gname);
			GlobalVar.addTaskBean.project = "" + ((OapGroupInfo) projectView2.getTag()).gid;
			GlobalVar.addTaskBean.project_name = ((OapGroupInfo) projectView2.getTag()).gname;
		}
		idSetTag();

		if (!GlobalVar.addTaskBean.descript.equals("")) {
			markMore.setBackgroundResource(R.drawable.clear_text);
		}
		if (!GlobalVar.addTaskBean.name.equals("")) {
			taskMore.setBackgroundResource(R.drawable.clear_text);

		}
		if (GlobalVar.addTaskBean.isstar == 1) {
			star_view.setBackgroundDrawable(null);
			star_view.setBackgroundResource(R.drawable.star_p2);
		} else {
			star_view.setBackgroundDrawable(null);
			star_view.setBackgroundResource(R.drawable.star_p);
		}
		int process = (int) GlobalVar.addTaskBean.process;
		if (process != 0) {
			process_edit.setProgress(process);
		} else {
			process_edit.setProgress(0);
		}

		// The quick-pick clicks below rewrite endtime with a freshly computed time, so the stored
		// value is saved in tmp first and put back afterwards. For instance a draft due tomorrow
		// at 18:30 triggers the one-day pick, which writes tomorrow at the current time, and the
		// restore brings back 18:30.
		if (!GlobalVar.addTaskBean.endtime.equals("")) {
			if (GlobalVar.addTaskBean.endtime.equals("9999-12-31 00:00")
					|| GlobalVar.addTaskBean.endtime.equals("9999-12-31 23:59")) {
				endtimeView.setText(ctx.getResources().getString(R.string.no_end));
				onMoreClick.onClick(noneTv);
			}
		}
		String tmp = GlobalVar.addTaskBean.endtime;
		String time = "";
		// Only the first ten characters, the yyyy-MM-dd part, are compared with the offsets.
		if (!GlobalVar.addTaskBean.endtime.equals(""))
			time = GlobalVar.addTaskBean.endtime.substring(0, 10);
		if (time.equals(DateTimeFun.getDateTime("yyyy-MM-dd"))) {
			onMoreClick.onClick(todayTv);
		} else if (time.equals(DateTimeFun
				.getDayForAnDay(new Date(), 1, "yyyy-MM-dd"))) {
			onMoreClick.onClick(onedayTv);
		} else if (time.equals(DateTimeFun
				.getDayForAnDay(new Date(), 2, "yyyy-MM-dd"))) {
			onMoreClick.onClick(twodayTv);
		} else if (time.equals(DateTimeFun
				.getDayForAnDay(new Date(), 3, "yyyy-MM-dd"))) {
			onMoreClick.onClick(threedayTv);
		} else if (time.equals(DateTimeFun
				.getDayForAnDay(new Date(), 7, "yyyy-MM-dd"))) {
			onMoreClick.onClick(oneweekTv);
		} else if (time.equals(DateTimeFun
				.getDayForAnDay(new Date(), 14, "yyyy-MM-dd"))) {
			onMoreClick.onClick(twoweekTv);
		} else if (time.equals(DateTimeFun
				.getDayForAnMonth(new Date(), 1, "yyyy-MM-dd"))) {
			onMoreClick.onClick(onemonthTv);
		} else if (time.equals(DateTimeFun
				.getDayForAnMonth(new Date(), 2, "yyyy-MM-dd"))) {
			onMoreClick.onClick(twomonthTv);
		}
		GlobalVar.addTaskBean.endtime = tmp;
		if(GlobalVar.addTaskBean.endtime.equals("9999-12-31 00:00"))
			endtimeView.setText(ctx.getResources().getString(R.string.no_end));
		else {
			endtimeView.setText(GlobalVar.addTaskBean.endtime);
		}
		// The reminder text is shortened to 18 characters for display.
		remindView.setText(PubFunction.getShortWord(
				PubFunction.translateToWordRemind(ctx,
						GlobalVar.addTaskBean.remind), 18));
		// The acceptor list is emptied here and only the copy row is drawn; acceptors come back
		// through selectedUseUserList in onResume when that list is non-empty.
		GlobalVar.addTaskBean.useUserList = new ArrayList<UseUser>();
		setUserItem(true);
	}

	/*******
	 * 
	 * 显示接受者或抄送人列表
	 * 
	 * @param ischaosong
	 */
	private void setUserItem(boolean ischaosong) {
		// Builds one chip per entry of the chosen list, skipping type 1 entries whose oapid is "0"
		// and any entry covered by a listed type 1 entry. An entry is covered when its depts
		// equals that entry's first depts segment, an underscore and its oapid: with a type 1
		// entry of depts 5_2 and oapid 17, an entry whose depts is 5_17 gets no chip. A missing
		// list is created empty first.
		ArrayList<View> views = new ArrayList<View>();
		ArrayList<UseUser> useDeptList = new ArrayList<UseUser>();

		if (ischaosong) {

			if (GlobalVar.addTaskBean.chaosonguseUserList == null) {
				GlobalVar.addTaskBean.chaosonguseUserList = new ArrayList<UseUser>();
			}
			for (UseUser use : GlobalVar.addTaskBean.chaosonguseUserList) {
				if (use.type == 1 && !use.oapid.equals("0")) {
					useDeptList.add(use);
				}
			}

			for (int i = 0; i < GlobalVar.addTaskBean.chaosonguseUserList
					.size(); i++) {
				UseUser user = GlobalVar.addTaskBean.chaosonguseUserList.get(i);
				if (user.oapid.equals("0") && user.type == 1) {
					continue;
				}

				boolean hasDept = false;
				for (UseUser dept : useDeptList) {
					if (user.depts.equals(dept.depts.split("_")[0] + "_"
							+ dept.oapid)) {
						hasDept = true;
						break;
					}
				}
				if (hasDept) {
					continue;
				}

				View child = ((LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.acceptor_item, null);
				// The -999 placeholder added by project selection gets the pool background.
				if (null != user.uapid && user.uapid.equals("-999")) {
					child.findViewById(R.id.group1).setBackgroundResource(
							R.drawable.pool_choose);
				}
				TextView tv = (TextView) child.findViewById(R.id.accept_name);
				// Tapping a chip in this row selects it for deletion rather than opening anything.
				child.setOnClickListener(new OnChaosongChooseClick(
						GlobalVar.addTaskBean.chaosonguseUserList.get(i)));
				tv.setText(GlobalVar.addTaskBean.chaosonguseUserList.get(i).name);
				views.add(child);
			}
			chaosongaccUI.setAcceptor(views, GlobalVar.screenwidth);
		} else {

			if (GlobalVar.addTaskBean.useUserList == null) {
				GlobalVar.addTaskBean.useUserList = new ArrayList<UseUser>();
			}
			for (UseUser use : GlobalVar.addTaskBean.useUserList) {
				if (use.type == 1 && !use.oapid.equals("0")) {
					useDeptList.add(use);
				}
			}

			for (int i = 0; i < GlobalVar.addTaskBean.useUserList.size(); i++) {
				UseUser user = GlobalVar.addTaskBean.useUserList.get(i);
				if (user.oapid.equals("0") && user.type == 1) {
					continue;
				}

				boolean hasDept = false;
				for (UseUser dept : useDeptList) {
					if (user.depts.equals(dept.depts.split("_")[0] + "_"
							+ dept.oapid)) {
						hasDept = true;
						break;
					}
				}
				if (hasDept) {
					continue;
				}

				View child = ((LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.acceptor_item, null);
				// The -999 placeholder added by project selection gets the pool background.
				if (null != user.uapid && user.uapid.equals("-999")) {
					child.findViewById(R.id.group1).setBackgroundResource(
							R.drawable.pool_choose);
				}
				TextView tv = (TextView) child.findViewById(R.id.accept_name);
				child.setOnClickListener(new OnChooseClick(
						GlobalVar.addTaskBean.useUserList.get(i)));
				tv.setText(GlobalVar.addTaskBean.useUserList.get(i).name);
				views.add(child);
			}
			accUI.setAcceptor(views, GlobalVar.screenwidth);
		}
	}

	/**
	 * Highlights the stored default priority and star images; the draft's priority and isstar
	 * fields are not changed here.
	 */
	private void setTextCheck() {
		switch (GlobalVar.priority_default) {
		case 0:
			o_view.setBackgroundResource(R.drawable.o_p2);
			break;
		case 1:
			one_view.setBackgroundResource(R.drawable.one_p2);
			break;
		case 2:
			two_view.setBackgroundResource(R.drawable.two_p2);
			break;
		case 3:
			three_view.setBackgroundResource(R.drawable.three_p2);
			break;
		default:
			break;
		}
		if (GlobalVar.star_default == 1) {
			star_view.setBackgroundResource(R.drawable.star_p2);
		}
	}

	/**
	 * Applies a picker's result: a non-empty selectedUseUserList replaces the acceptor or copy
	 * list named by ischaosong, and that row is redrawn either way. The quick-pick rows are then
	 * hidden and reloaded by two background threads, a leftover dialog is dismissed and the tag
	 * chips are redrawn.
	 */
	protected void onResume() {
		super.onResume();
		if (null != UseTool) {
			UseTool.setVisibility(View.GONE);
		}
		if (null != useTV) {
			for (int i = 0; i < useTV.size(); i++) {
				useTV.get(i).setVisibility(View.GONE);
			}
		}
		if (GlobalVar.addTaskBean == null) {
			GlobalVar.addTaskBean = new Task();
		}

		if (GlobalVar.selectedUseUserList != null) {
			if (ischaosong == false) {
				if (!GlobalVar.selectedUseUserList.isEmpty()) {
					GlobalVar.addTaskBean.useUserList.clear();
					GlobalVar.addTaskBean.useUserList
							.addAll(GlobalVar.selectedUseUserList);
				}
				setUserItem(false);
			} else {
				if (!GlobalVar.selectedUseUserList.isEmpty()) {
					GlobalVar.addTaskBean.chaosonguseUserList.clear();

					GlobalVar.addTaskBean.chaosonguseUserList
							.addAll(GlobalVar.selectedUseUserList);
				}
				setUserItem(true);
			}
		}

		UseThread thread = new UseThread();
		thread.start();
		ChaosongUseThread chaosongthread = new ChaosongUseThread();
		chaosongthread.start();
		if (dia != null)
			dia.dismiss();
		idSetTag();
	}

	/**
	 * Loads frequent contacts off the UI thread, falling back to MainPro.GetContact when the
	 * stored list is empty, and loads nothing for a project draft. The UI update shows up to ten
	 * chips tagged with their UseUser objects and colours those already chosen; dis_accept then
	 * recomputes isCheck from the acceptor list alone, so the final colours follow acceptors only.
	 */
	public class UseThread extends Thread {
		public UseThread() {
		}

		public void run() {
			final ArrayList<UseUser> loaded = new ArrayList<UseUser>();
			if (GlobalVar.addTaskBean == null
					|| !GlobalVar.addTaskBean.isFromPro) {
				OperUseUser.selectUseUser(loaded);
				if (loaded.isEmpty()) {
					MainPro.GetContact(loaded);
				}
				// All view and tmp changes happen in the posted runnable, on usehandler's thread.
				usehandler.post(new Runnable() {
					public void run() {
						tmp.clear();
						tmp.addAll(loaded);
				if (GlobalVar.addTaskBean == null) {
					GlobalVar.addTaskBean = new Task();
				}
				if (GlobalVar.addTaskBean.useUserList != null) {
					for (UseUser use : GlobalVar.addTaskBean.useUserList) {
						if (use.type == 1) {
							continue;
						}
						// A contact counts as chosen when uapid, oapid and contactinfo all match.
						for (int i = 0; i < tmp.size(); i++) {
							if (use.uapid.equals(tmp.get(i).uapid)
									&& use.oapid.equals(tmp.get(i).oapid)
									&& use.contactinfo
											.equals(tmp.get(i).contactinfo)) {
								tmp.get(i).isCheck = true;
								break;
							}
						}
					}
				}
				if (GlobalVar.addTaskBean.chaosonguseUserList != null) {
					for (UseUser use : GlobalVar.addTaskBean.chaosonguseUserList) {
						if (use.type == 1) {
							continue;
						}
						for (int i = 0; i < tmp.size(); i++) {
							if (use.uapid.equals(tmp.get(i).uapid)
									&& use.oapid.equals(tmp.get(i).oapid)
									&& use.contactinfo
											.equals(tmp.get(i).contactinfo)) {
								tmp.get(i).isCheck = true;
								break;
							}
						}
					}
				}
						// The row shows only when at least one contact was loaded.
						if (tmp.size() == 0) {
							UseTool.setVisibility(View.GONE);
						} else {
							UseTool.setVisibility(View.VISIBLE);
						}
						int max = 0;
						// At most ten chips exist, so a longer contact list shows its first ten.
						if (tmp.size() > 10) {
							max = 10;
						} else {
							max = tmp.size();
						}
						for (int i = 0; i < max; i++) {
							useTV.get(i).setVisibility(View.VISIBLE);
							useTV.get(i).setOnClickListener(onMoreClick);
							useTV.get(i).setText(tmp.get(i).name);
							if (tmp.get(i).isCheck == true) {
								useTV.get(i).setTextColor(
										getResources().getColor(
												R.color.light_blue));
							} else {
								useTV.get(i).setTextColor(
										getResources().getColor(R.color.grey));
							}
							useTV.get(i).setTag(tmp.get(i));
						}
						dis_accept(GlobalVar.addTaskBean.useUserList, false);
					}
				});
			}

		}
	}

	/**
	 * Same as UseThread for the copy row. It fills chaosongtmp from a separate load, so copy chips
	 * hold different UseUser objects and their isCheck flags do not touch the acceptor row.
	 */
	public class ChaosongUseThread extends Thread {
		public ChaosongUseThread() {
		}

		public void run() {
			final ArrayList<UseUser> loaded = new ArrayList<UseUser>();
			if (GlobalVar.addTaskBean == null
					|| !GlobalVar.addTaskBean.isFromPro) {
				OperUseUser.selectUseUser(loaded);
				if (loaded.isEmpty()) {
					MainPro.GetContact(loaded);
				}
				usehandler.post(new Runnable() {
					public void run() {
						chaosongtmp.clear();
						chaosongtmp.addAll(loaded);
				if (GlobalVar.addTaskBean == null) {
					GlobalVar.addTaskBean = new Task();
				}
				if (GlobalVar.addTaskBean.chaosonguseUserList != null) {
					for (UseUser use : GlobalVar.addTaskBean.chaosonguseUserList) {
						if (use.type == 1) {
							continue;
						}
						for (int i = 0; i < chaosongtmp.size(); i++) {
							if (use.uapid.equals(chaosongtmp.get(i).uapid)
									&& use.oapid.equals(chaosongtmp.get(i).oapid)
									&& use.contactinfo
											.equals(chaosongtmp.get(i).contactinfo)) {
								chaosongtmp.get(i).isCheck = true;
								break;
							}
						}
					}
				}
						if (chaosongtmp.size() == 0) {
							chaosongUseTool.setVisibility(View.GONE);
						} else {
							chaosongUseTool.setVisibility(View.VISIBLE);
						}
						int max = 0;
						if (chaosongtmp.size() > 10) {
							max = 10;
						} else {
							max = chaosongtmp.size();
						}
						for (int i = 0; i < max; i++) {
							chaosongUseTV.get(i).setVisibility(View.VISIBLE);
							chaosongUseTV.get(i).setOnClickListener(
									onMoreClick);
							chaosongUseTV.get(i).setText(chaosongtmp.get(i).name);
							if (chaosongtmp.get(i).isCheck == true) {
								chaosongUseTV.get(i).setTextColor(
										getResources().getColor(
												R.color.light_blue));
							} else {
								chaosongUseTV.get(i).setTextColor(
										getResources().getColor(R.color.grey));
							}
							chaosongUseTV.get(i).setTag(chaosongtmp.get(i));
						}
						dis_accept(GlobalVar.addTaskBean.chaosonguseUserList,
								true);
					}
				});
			}
		}
	}

	/**
	 * Both fields are hidden because focus may be in either one.
	 */
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(taskNameView.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(remarkView.getWindowToken(), 0);
	}

	/********
	 * 点击接收人
	 * 
	 * @param v
	 * @param ischaosong
	 */
	private void set_accept(TextView v, boolean ischaosong) {
		// Toggles a quick-pick chip, whose tag must hold a UseUser. Checking adds that very object
		// to the chosen list; unchecking removes the entry whose contactinfo, name and uapid
		// match, walking a snapshot of the list. The row is redrawn afterwards.
		if (((UseUser) (v.getTag())).isCheck == false) {
			((UseUser) (v.getTag())).isCheck = true;
			v.setTextColor(getResources().getColor(R.color.light_blue));

			if (ischaosong) {
				if (GlobalVar.addTaskBean.chaosonguseUserList == null) {
					GlobalVar.addTaskBean.chaosonguseUserList = new ArrayList<UseUser>();
				}

				GlobalVar.addTaskBean.chaosonguseUserList.add((UseUser) v
						.getTag());
			} else {
				if (GlobalVar.addTaskBean.useUserList == null) {
					GlobalVar.addTaskBean.useUserList = new ArrayList<UseUser>();
				}

				GlobalVar.addTaskBean.useUserList.add((UseUser) v.getTag());

			}

		} else {
			((UseUser) v.getTag()).isCheck = false;
			v.setTextColor(getResources().getColor(R.color.grey));

			UseUser use = (UseUser) v.getTag();
			if (ischaosong) {
				if (GlobalVar.addTaskBean.chaosonguseUserList != null) {
					ArrayList<UseUser> useList = new ArrayList<UseUser>();
					useList.addAll(GlobalVar.addTaskBean.chaosonguseUserList);
					int flag = -1;
					for (int i = 0; i < useList.size(); i++) {
						flag = -1;
						if (useList.get(i).contactinfo
								.equals(use.contactinfo)
								&& useList.get(i).name.equals(use.name)
								&& useList.get(i).uapid.equals(use.uapid)) {
							flag = i;
						}
						if (flag != -1) {
							GlobalVar.addTaskBean.chaosonguseUserList
									.remove(flag);
						}
					}
				}
			} else {
				if (GlobalVar.addTaskBean.useUserList != null) {
					ArrayList<UseUser> useList = new ArrayList<UseUser>();
					useList.addAll(GlobalVar.addTaskBean.useUserList);
					int flag = -1;
					for (int i = 0; i < useList.size(); i++) {
						flag = -1;
						if (useList.get(i).contactinfo
								.equals(use.contactinfo)
								&& useList.get(i).name.equals(use.name)
								&& useList.get(i).uapid.equals(use.uapid)) {
							flag = i;
						}
						if (flag != -1) {
							GlobalVar.addTaskBean.useUserList.remove(flag);
						}
					}
				}
			}

		}
		setUserItem(ischaosong);
	}

	/**
	 * Dialog shared by the login and storage prompts; onResume dismisses it.
	 */
	private AlertDialog dia;

	/**
	 * Shows the reminder popup from remindMore. When the space between that row and the screen
	 * bottom is less than the popup height, the acceptor and task name rows are hidden while the
	 * popup is open, and its dismiss listener shows them again. The tips row follows the
	 * ISSTOPREMIND setting.
	 */
	private void showremind(View v) {
		if (!SaPreference.getBoolean(ctx,
				"com.nd.android.todo.view.Setting.ISSTOPREMIND")) {
			showtips.setVisibility(View.VISIBLE);
		} else {
			showtips.setVisibility(View.GONE);
		}
		int[] location = new int[2];
		remindMore.getLocationOnScreen(location);
		int popheight = PubFunction.dip2px(ctx,
				getResources().getDimension(R.dimen.pop_height));
		int botoom = PubFun.getScreenSize(ctx)[1] - location[1];
		if (botoom < popheight) {// 判断屏幕弹出框，被遮挡
			acceptorMore.setVisibility(View.GONE);
			taskMorell.setVisibility(View.GONE);
		}
		r = new Remind_bottom(ctx, remindListener, GlobalVar.addTaskBean.remind,
				new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						acceptorMore.setVisibility(View.VISIBLE);
						taskMorell.setVisibility(View.VISIBLE);

					}
				});
		r.show(v);
	}

	/**
	 * Shows the picked reminder text and stores it in the draft in its translated form.
	 */
	private Remind_bottom.remind_finishListener remindListener = new Remind_bottom.remind_finishListener() {
		public void set_remind(String remind) {
			remindView.setText(remind);
			GlobalVar.addTaskBean.remind = PubFunction.translateToRemind(ctx,
					remind);
		}

	};

	/**
	 * Handles text results from other editors, each only with RESULT_OK; picker results for
	 * request 1016 arrive through GlobalVar in onResume instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1018:
			if (resultCode == RESULT_OK) {
				// The tag editor returns a comma-separated id list under PROJECT, which idSetTag
				// turns into chips.
				String remark = (String) data.getSerializableExtra("PROJECT");
				GlobalVar.addTaskBean.tags = remark;
				idSetTag();
			}
			break;
		case 1004:// 任务内容
			if (resultCode == RESULT_OK) {
				String remind = (String) data.getSerializableExtra("TASKNAME");
				GlobalVar.addTaskBean.name = remind;
				taskNameView.setText(PubFunction.getShortWord(remind, 9));
			}
			break;
		case 1003: // 备注
			if (resultCode == RESULT_OK) {
				String remark = (String) data.getSerializableExtra("REMARK");
				GlobalVar.addTaskBean.descript = remark;
				remarkView.setText(PubFunction.getShortWord(remark, 10));
			}
			break;
		case 1001:// 提醒时间
			if (resultCode == RESULT_OK) {
				String remind = (String) data.getSerializableExtra("REMIND");
				remindView.setText(remind);
				GlobalVar.addTaskBean.remind = PubFunction.translateToRemind(
						ctx, remind);
			}
			break;
		}
	}

	/**
	 * Recolours one quick-pick row from a chosen list: every chip turns grey, every isCheck is
	 * cleared, entries matching on uapid, oapid and contactinfo are checked, and the first ten
	 * chips are coloured and retagged. A null list leaves the row untouched.
	 */
	private void dis_accept(ArrayList<UseUser> idList, boolean ischaosong) {
		if (null != idList) {
			if (ischaosong) {
				for (int i = 0; i < chaosongUseTV.size(); i++)
					chaosongUseTV.get(i).setTextColor(
							getResources().getColor(R.color.grey));
				for (int i = 0; i < chaosongtmp.size(); i++)
					chaosongtmp.get(i).isCheck = false;
				for (UseUser use : idList) {
					for (int i = 0; i < chaosongtmp.size(); i++)
						if (null != use.uapid
								&& use.uapid.equals(chaosongtmp.get(i).uapid)
								&& use.oapid.equals(chaosongtmp.get(i).oapid)
								&& use.contactinfo
										.equals(chaosongtmp.get(i).contactinfo)) {
							chaosongtmp.get(i).isCheck = true;
						}
				}

				int max = 0;
				if (chaosongtmp.size() > 10) {
					max = 10;
				} else {
					max = chaosongtmp.size();
				}

				for (int i = 0; i < max; i++) {
					if (chaosongtmp.get(i).isCheck == true) {
						chaosongUseTV.get(i).setTextColor(
								getResources().getColor(R.color.light_blue));
					}
					chaosongUseTV.get(i).setTag(chaosongtmp.get(i));
				}

			} else {
				for (int i = 0; i < useTV.size(); i++)
					useTV.get(i).setTextColor(
							getResources().getColor(R.color.grey));
				for (int i = 0; i < tmp.size(); i++)
					tmp.get(i).isCheck = false;
				for (UseUser use : idList) {
					for (int i = 0; i < tmp.size(); i++)
						if (null != use.uapid
								&& use.uapid.equals(tmp.get(i).uapid)
								&& use.oapid.equals(tmp.get(i).oapid)
								&& use.contactinfo
										.equals(tmp.get(i).contactinfo)) {
							tmp.get(i).isCheck = true;
						}
				}

				int max = 0;
				if (tmp.size() > 10) {
					max = 10;
				} else {
					max = tmp.size();
				}

				for (int i = 0; i < max; i++) {
					if (tmp.get(i).isCheck == true) {
						useTV.get(i).setTextColor(
								getResources().getColor(R.color.light_blue));
					}
					useTV.get(i).setTag(tmp.get(i));
				}
			}
		}
	}

	/**
	 * Selects an acceptor chip for deletion and shows the end bar. A second tap on the same entry,
	 * found with equals in choosedList, deselects it and restores the pool or normal background;
	 * the bar hides when choosedList is empty.
	 */
	private class OnChooseClick implements View.OnClickListener {
		private UseUser id;

		OnChooseClick(UseUser i) {
			id = i;
		}

		public void onClick(View view) {
			hideKeyBoard();
			end.setVisibility(View.VISIBLE);
			end.setOnClickListener(new OnAcceptorClick());
			view.findViewById(R.id.group1).setBackgroundResource(
					R.drawable.acc_choose_choosed);
			int k = -1;
			for (int j = 0; j < choosedList.size(); j++) {
				if (id.equals(choosedList.get(j))) {
					k = j;
				}
			}
			if (k != -1) {
				if (id.uapid.equals("-999")) {
					view.findViewById(R.id.group1).setBackgroundResource(
							R.drawable.pool_choose);
				} else {
					view.findViewById(R.id.group1).setBackgroundResource(
							R.drawable.acc_choose_btn);
				}
				choosedList.remove(k);
			} else {
				choosedList.add(id);
			}
			if (choosedList.size() == 0) {
				end.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Same as OnChooseClick for the copy row, tracked in chaosongchoosedList.
	 */
	private class OnChaosongChooseClick implements View.OnClickListener {
		private UseUser id;

		OnChaosongChooseClick(UseUser i) {
			id = i;
		}

		public void onClick(View view) {
			hideKeyBoard();
			end.setVisibility(View.VISIBLE);
			end.setOnClickListener(new OnAcceptorClick());
			view.findViewById(R.id.group1).setBackgroundResource(
					R.drawable.acc_choose_choosed);
			int k = -1;
			for (int j = 0; j < chaosongchoosedList.size(); j++) {
				if (id.equals(chaosongchoosedList.get(j))) {
					k = j;
				}
			}
			if (k != -1) {
				if (id.uapid.equals("-999")) {
					view.findViewById(R.id.group1).setBackgroundResource(
							R.drawable.pool_choose);
				} else {
					view.findViewById(R.id.group1).setBackgroundResource(
							R.drawable.acc_choose_btn);
				}
				chaosongchoosedList.remove(k);
			} else {
				chaosongchoosedList.add(id);
			}
			if (chaosongchoosedList.size() == 0) {
				end.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Deletes the selected copy recipients and acceptors, clears both selections, recolours both
	 * quick-pick rows and hides the bar.
	 */
	private class OnAcceptorClick implements View.OnClickListener {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.end:
			case R.id.deleteBar:
				deleteAcceptor(chaosongchoosedList, false, true);
				deleteAcceptor(choosedList, false, false);
				dis_accept(GlobalVar.addTaskBean.useUserList, false);
				dis_accept(GlobalVar.addTaskBean.chaosonguseUserList, true);
				end.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Removes each selected entry together with the entries depending on it, redraws the row once,
	 * and clears the selection unless isSingle is set.
	 */
	private void deleteAcceptor(ArrayList<UseUser> idList, boolean isSingle,
			boolean ischaosong) {
		for (UseUser user : idList) {
			deleteByDept(user, ischaosong);
		}
		setUserItem(ischaosong);
		if (!isSingle) {
			if (!ischaosong) {
				choosedList.clear();
			} else {
				chaosongchoosedList.clear();
			}
		}
	}

	private void deleteByDept(UseUser use, boolean ischaosong) {
		// Works on a snapshot so removals from the live list leave the loop intact. For entries
		// with an oap id the key is use's first depts segment, an underscore and use's oapid: a
		// type 1 entry with that depts is removed along with its own dependants, recursively; any
		// other entry with that depts is removed; and an entry sharing use's oapid, use itself
		// included, is removed. Deleting a type 1 entry with depts 5_2 and oapid 17 thus removes
		// everything whose depts is 5_17.
		ArrayList<UseUser> tmpList = new ArrayList<UseUser>();
		if (ischaosong) {
			tmpList.addAll(GlobalVar.addTaskBean.chaosonguseUserList);
		} else {
			tmpList.addAll(GlobalVar.addTaskBean.useUserList);
		}
		for (int i = 0; i < tmpList.size(); i++) {
			if (!tmpList.get(i).oapid.equals("")) {// 有oapid
				if (tmpList.get(i).type == 1
						&& tmpList.get(i).depts.equals(use.depts.split("_")[0]
								+ "_" + use.oapid)) {
					if (ischaosong) {
						GlobalVar.addTaskBean.chaosonguseUserList
								.remove(tmpList.get(i));
					} else {
						GlobalVar.addTaskBean.useUserList.remove(tmpList.get(i));
					}
					deleteByDept(tmpList.get(i), ischaosong);
				} else {
					if (tmpList.get(i).depts.equals(use.depts.split("_")[0]
							+ "_" + use.oapid)) {
						if (ischaosong) {
							GlobalVar.addTaskBean.chaosonguseUserList
									.remove(tmpList.get(i));
						} else {
							GlobalVar.addTaskBean.useUserList
									.remove(tmpList.get(i));
						}
					} else {
						if (use.oapid.equals(tmpList.get(i).oapid)) {
							if (ischaosong) {
								GlobalVar.addTaskBean.chaosonguseUserList
										.remove(tmpList.get(i));
							} else {
								GlobalVar.addTaskBean.useUserList
										.remove(tmpList.get(i));
							}
						}
					}
				}
			} else {
				// Entries without an oap id are removed only when use also has none and name and
				// contactinfo match.
				if (use.oapid.equals("")
						&& use.name.equals(tmpList.get(i).name)
						&& use.contactinfo.equals(tmpList.get(i).contactinfo)) {
					if (ischaosong) {
						GlobalVar.addTaskBean.chaosonguseUserList
								.remove(tmpList.get(i));
					} else {
						GlobalVar.addTaskBean.useUserList.remove(tmpList.get(i));
					}
				}
			}
		}
	}

	/**
	 * Lays chips out in right-aligned rows that wrap when the running width reaches width. Each
	 * chip counts as its measured text width plus 85 pixels, at least 100. With width 620 and
	 * texts measuring 60 pixels, each chip counts 145: four fit (580), the fifth opens a second
	 * row and the tag area becomes 100 + 75 × 1 = 175 pixels tall.
	 */
	public void setTag(LinearLayout layout, ArrayList<View> views, int width) {
		ArrayList<LinearLayout> accLinerList = new ArrayList<LinearLayout>();
		float width_view = 0.0f;
		LinearLayout ln_tmp = new LinearLayout(AddTask.this);
		ln_tmp.setGravity(Gravity.RIGHT);
		int row = 0;
		ln_tmp.setTag(row);
		layout.addView(ln_tmp);
		accLinerList.add(ln_tmp);

		for (View child : views) {
			TextView tv = (TextView) child.findViewById(R.id.accept_name);
			Paint paint = new Paint();
			paint.setTextSize(tv.getTextSize());
			float size = paint.measureText(tv.getText().toString());
			int tvsize = (int) size + 45 + 40;
			if (tvsize < 100) {
				tvsize = 100;
			}
			width_view += tvsize;
			if (width_view < width) {
				accLinerList.get(accLinerList.size() - 1).addView(child);
			} else {
				projectMore.getLayoutParams().height = tagHeight
						+ height_tag * accLinerList.size();

				LinearLayout ln_tmp_ = new LinearLayout(AddTask.this);
				ln_tmp_.setGravity(Gravity.RIGHT);
				ln_tmp_.setTag(row);
				ln_tmp_.addView(child);
				accLinerList.add(ln_tmp_);
				layout.addView(ln_tmp_);
				// A new row's running width restarts from the bare text width of the chip that
				// opened it, without the padding.
				width_view = tv.getPaint().measureText(tv.getText().toString());
				row++;
			}
		}
	}

	/**
	 * Redraws the tag chips from the draft's comma-separated tags after resetting the area height
	 * to 75; an empty tag string leaves the area empty.
	 */
	private void idSetTag() {
		projectView.removeAllViews();
		projectMore.getLayoutParams().height = 75;
		if (GlobalVar.addTaskBean == null
				|| GlobalVar.addTaskBean.tags.equals("")) {
			return;
		}
		String[] ids = GlobalVar.addTaskBean.tags.split(",");
		ArrayList<View> views = new ArrayList<View>();

		// Each id is looked up as an organisation tag of the project when mgid is set, or as a
		// personal tag of the user otherwise. Empty ids are skipped, the first id whose lookup
		// gives no name ends the loop, and an exception while building one chip drops only that
		// chip.
		for (int i = 0; i < ids.length; i++) {
			try {
				Project pro = new Project();
				pro.id = ids[i];
				if (pro.id.equals("")) {
					continue;
				}
				if (mgid != 0) {
					pro.type = Const.TAGTYPE.orgtype;
					OperProject.GetProjectById(pro, String.valueOf(mgid));
				} else {
					pro.type = Const.TAGTYPE.personaltype;
					OperProject.GetProjectById(pro, GlobalVar.userinfo.user_id);
				}
				if (pro.name.equals("")) {
					break;
				}
				View child = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.tasktagitem, null);
				TextView tv = (TextView) child.findViewById(R.id.accept_name);
				RelativeLayout rl = (RelativeLayout) child
						.findViewById(R.id.group1);
				child.setTag(pro);

				tv.setText(pro.name);
				PubFunction.setTagBackground(ctx, rl, pro.colortype, true);
				views.add(child);
			} catch (Exception ex) {
			}

		}
		// The chips are wrapped within the screen width less 100 pixels.
		setTag(projectView, views, GlobalVar.screenwidth - 100);

	}
}
