/*
 * Shows the tasks of one project, chosen by the "id" and "proname" intent extras, with a left menu
 * of task groups, a title drop-down for sorting, priority filtering and tag filtering, and two
 * tabs for the groups that split their tasks. Switching menu, tab, sort or filter calls loadList,
 * which asks dataCountLoader for the menu counts and dataLoader for page 1 of the list, each with
 * a message code. Both loaders answer through callbacks that post to mHandler, which refills
 * bannerList or alltaskList and notifies the adapters. The sort lives in the order field as an SQL
 * fragment and is saved per menu in SaPreference, while a tag or priority filter lives in
 * condition. A timer started in onResume and cancelled in onPause polls the global project sync
 * flag each second to show or hide the sync spinner and to reload when a sync ends.
 */
package com.nd.android.todo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperProject;
import com.nd.android.todo.business.DataLoader;
import com.nd.android.todo.business.ILoadDataResponse;
import com.nd.android.todo.business.ProjectDownThread;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.business.TodoSynForProjectThread;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.entity.BannerItem;
import com.nd.android.todo.entity.Project;
import com.nd.android.todo.entity.TPageInfo;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.Title;
import com.nd.android.todo.platform.TodoPlatForm;
import com.nd.android.todo.ui.SpinnerButton;
import com.nd.android.todo.ui.SpinnerButton.ViewCreatedListener;
import com.nd.android.todo.view.adapter.MainTaglistAdapter;
import com.nd.android.todo.view.adapter.TaskAllAdapterByProject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TaskMainForProject extends BaseActivity {

	private Button btnDropSort;
	private RelativeLayout rlDefaultOrder;
	private RelativeLayout rl1;
	private RelativeLayout rl2;
	private RelativeLayout rl3;
	private ImageButton btnLevel0;
	private ImageButton btnLevel1;
	private ImageButton btnLevel2;
	private ImageButton btnLevel3;

	public static boolean isOpen = false;
	private View dropView;
	private RelativeLayout addhead;
	private RelativeLayout head;
	private ProgressBar synicon;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView rightTv;
	private TextView leftTv;
	private Button btnBack_remind;
	private Button addButton;
	private ListView groupListView;
	DataLoader dataLoader;
	/**
	 * dataCountLoader, proid and proname are static so that the static fleshTag can reach them;
	 * each init overwrites them, and self, with the values of the newest instance.
	 */
	static DataLoader dataCountLoader;
	private int nowLoad;
	private Timer timer;
	private SynTask timetask;
	private static String proid;
	private static String proname;
	private int curPage = 0;
	private View moreTask;
	private MenuItemAdapter groupAdapter;
	private TextView nowLoading;
	private TextView moreLoading;
	private StringBuffer url;

	private TaskAllAdapterByProject allTaskAdapter;

	ListView pageLoadList;
	/**
	 * Backing list of allTaskAdapter: loadList hands it to the adapter, and mHandler replaces its
	 * contents from tmp_taskList when a page arrives.
	 */
	private ArrayList<Object> alltaskList = new ArrayList<Object>();

	public static TaskMainForProject self;

	private enum Order {
		asc, desc

	};

	/**
	 * Sort direction, changed only by setSortBtnOrder. Until initSortView first runs it is null,
	 * which every check here treats as desc because they test for Order.asc.
	 */
	private Order curOrder;

	/**
	 * String resource id of the selected group. It is compared with R.string ids to pick the load
	 * code, used as title text, and formatted into the preference key that keeps each group's
	 * sort.
	 */
	private int nowMenu;
	private int lastMenu; // 用于最后操作的分类
	private Toast toast;
	private SpinnerButton title;
	/**
	 * SQL fragment for sorting, and for a single priority also filtering. Forms built here: "order
	 * by endtime ...", "order by create_time ...", " and 1=1 order by endtime ..." for the default
	 * sort, "order by priority desc,endtime ..." and "and priority = 'N' order by endtime ...".
	 * setOrder, initSortView and the asc/desc helpers tell them apart by prefix, suffix or the
	 * character at index 16.
	 */
	private String order;
	/**
	 * Filled by dataResponse just before it posts, so mHandler copies the latest page into
	 * alltaskList.
	 */
	private ArrayList<Object> tmp_taskList = new ArrayList<Object>();
	/**
	 * Active filter: a Project when a tag is picked, a priority clause string from loadLevelList,
	 * or null. loadList turns it into the filter for the count query.
	 */
	private Object condition;
	private LinearLayout todolabel;
	AlertDialog dia = null;
	/**
	 * 是否是编辑模式
	 */
	public boolean isEdit = false;

	/**
	 * 是否是第一次加载
	 */
	private boolean isInit = false;
	/**
	 * Tab of the tabbed groups: 0 is the left tab, 1 the right. loadList uses it to choose between
	 * two load codes.
	 */
	private int isRight = 0;

	/**
	 * Count of the banner item titled "我收到". When nonzero, loadList opens the right tab of the
	 * mytask and receivedself groups unless the call came from a tab click.
	 */
	private int receiveCount = 0;

	/**
	 * Rows of MenuItemAdapter. Its constructor seeds four items, and a count result under code 309
	 * replaces them all.
	 */
	private ArrayList<BannerItem> bannerList = new ArrayList<BannerItem>();

	/**
	 * Receives list pages from dataLoader; the message code is the one loadList passed to the
	 * loader. Errors post 262 with the error text, which mHandler skips.
	 */
	ILoadDataResponse dataResponse = new ILoadDataResponse() {

		public void onLoadDataComplete(ArrayList<Object> taskInfos, int todo_msg) {
			tmp_taskList.clear();
			tmp_taskList.addAll(taskInfos);
			Message msg = mHandler.obtainMessage();
			msg.what = todo_msg;
			msg.sendToTarget();
		}

		public void onLoadDataError(String errorMsg) {
			Message msg = mHandler.obtainMessage();
			msg.what = 262;
			msg.obj = errorMsg;
			msg.sendToTarget();
		}
	};

	/**
	 * Receives menu counts from dataCountLoader and passes the list itself in msg.obj, so it
	 * leaves tmp_taskList alone; mHandler reads counts under code 309.
	 */
	ILoadDataResponse dataCountResponse = new ILoadDataResponse() {

		public void onLoadDataComplete(ArrayList<Object> countInfos,
				int todo_msg) {
			Message msg = mHandler.obtainMessage();
			msg.obj = countInfos;
			msg.what = todo_msg;
			msg.sendToTarget();
		}

		public void onLoadDataError(String errorMsg) {
			Message msg = mHandler.obtainMessage();
			msg.what = 262;
			msg.obj = errorMsg;
			msg.sendToTarget();
		}
	};

	/**
	 * Built with the activity on the UI thread, so results from both loader callbacks change views
	 * on that thread.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 309 carries the menu counts in msg.obj. Every other code except 324 and 262,
			// which both error callbacks send, replaces the task list with tmp_taskList.
			if (msg.what == 309) {
				// 菜单计数
				bannerList.clear();
				ArrayList<Object> countInfos = (ArrayList<Object>) msg.obj;

				for (Object obj : countInfos) {
					BannerItem item = (BannerItem) obj;
					// Kept for loadList's tab choice; Integer.valueOf needs count to be a decimal
					// string.
					if (item.title.equals("我收到")) {
						receiveCount = Integer.valueOf(item.count);
					}
					bannerList.add(item);
				}
				groupAdapter.notifyDataSetChanged();
			} else if (msg.what != 324 && msg.what != 262) {
				alltaskList.clear();
				nowLoad = 336;
				// Pages above 1 drop their first item; on page 1 every item is kept.
				if (curPage > 1) {
					if (!tmp_taskList.isEmpty()) {
						tmp_taskList.remove(0);
					}
				}
				alltaskList.addAll(tmp_taskList);
				// The loading footer that loadList added comes off once data arrives; an empty
				// result puts it back showing the no-content text.
				pageLoadList.removeFooterView(moreTask);
				if (tmp_taskList.isEmpty()) {
					pageLoadList.addFooterView(moreTask);
					nowLoading.setText(ctx.getText(R.string.noContent));
					nowLoading.setVisibility(View.VISIBLE);
				}
				allTaskAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// init sets isInit, so the resume that follows creation skips this refresh because init
		// already loaded the list. Later resumes reload only when GlobalVar.isTaskFlesh is set,
		// and then clear it.
		if (!isInit) {
			if (GlobalVar.isTaskFlesh) {
				fleshUI();
				GlobalVar.isTaskFlesh = false;
			}
		}
		isInit = false;
		synicon = (ProgressBar) this.findViewById(R.id.synicon);
		// A new Timer is needed on each resume: onPause cancels the old one, and a cancelled
		// java.util.Timer refuses new tasks. Resetting isshow lets the sync message toast appear
		// again once per resume.
		timer = new Timer();

		timetask = new SynTask();
		isshow = false;
		timer.schedule(timetask, 1000, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the polling so no sync messages are posted while the activity is paused.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Runs on the UI thread for the first timer tick of a sync: shows the spinner and hides the
	 * back button until stophandler shows it again.
	 */
	Handler starthandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			synicon.setVisibility(View.VISIBLE);
			setProgressBarVisibility(true);
			btnBack_remind.setVisibility(View.GONE);
		}
	};

	/**
	 * True from the tick that shows the spinner until stophandler handles the end of the sync. It
	 * is written on the timer thread and read on the UI thread.
	 */
	boolean isSyn = false;

	/**
	 * Reuses one Toast: cancelling it and changing its text makes a quick second call replace the
	 * first message instead of queueing behind it.
	 */
	public void toastShow(String arg) {
		if (toast == null) {
			toast = Toast.makeText(this, arg, Toast.LENGTH_SHORT);
		} else {
			toast.cancel();
			toast.setText(arg);
		}
		toast.show();
	}

	Handler stophandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// what 1 means the sync flag is off: hide the spinner and, if a sync was shown, reload
			// through fleshUI. Any other code means the sync thread set tick; its value is read as
			// a string resource id and shown at most once per resume, tracked by isshow.
			btnBack_remind.setVisibility(View.VISIBLE);
			if (message.what == 1) {
				setProgressBarVisibility(false);
				synicon.setVisibility(View.GONE);
				if (isSyn) {
					fleshUI();
				}
				isSyn = false;
			} else {
				setProgressBarVisibility(false);
				synicon.setVisibility(View.GONE);
				try {
					if (!isshow) {
						Toast
								.makeText(
										TaskMainForProject.this,
										ctx
												.getResources()
												.getString(
														TodoSynForProjectThread.tick),
										Toast.LENGTH_SHORT).show();
						isshow = true;
					}
				} catch (Exception ex) {
				}
				isSyn = false;
			}
		}
	};

	private boolean isshow = false;

	public void fleshUI() {

		// Reloads with isSyn true, so the current rows stay and the footer stays hidden while the
		// new page loads. The project group shows the project name rather than its menu label.
		if (nowMenu == R.string.project) {
			title.setText(proname);
		} else {
			title.setText(nowMenu);
		}
		loadList(false, null, true);
	}

	public static void fleshTag(String condition) {
		// Asks for fresh menu counts under the given filter, which loadList passes as a priority
		// clause, a tags LIKE clause, a tag id or null. The result reaches mHandler through
		// dataCountResponse. It reads the static dataCountLoader and proid, so init must have run
		// first.
		dataCountLoader.loadCountByProject(condition, proid);
		GlobalVar.isChangeTask = false;
	}

	private class SynTask extends TimerTask {

		public void run() {
			try {
				if (GlobalVar.isProSyn) {
					if (!isSyn) {
						starthandler.sendEmptyMessage(1);
						isSyn = true;
					}
					if (TodoSynForProjectThread.tick != 0) {
						Message msg = new Message();
						msg.what = 2;
						stophandler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = 1;
					stophandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void init() {
		// Order matters here: the loaders, footer view, task adapter and title drop-down are all
		// built before initOtherUI, because its initSortView and loadList use them.
		setContentView(R.layout.task_main);

		// Both extras are required: getExtras() returns null for an intent without extras, and
		// these lines would then throw.
		proid = (String) getIntent().getExtras().get("id");
		proname = (String) getIntent().getExtras().get("proname");
		isInit = true;
		self = this;

		TodoPlatForm.getInstance().synProTodo(proid, self);
		new ProjectDownThread(proid).start();
		WindowManager manage = this.getWindowManager();

		Display display = manage.getDefaultDisplay();
		GlobalVar.screenwidth = display.getWidth();

		addhead = (RelativeLayout) this.findViewById(R.id.addhead);
		head = (RelativeLayout) this.findViewById(R.id.head);
		groupListView = (ListView) this.findViewById(R.id.menuLoadList);
		leftTv = (TextView) this.findViewById(R.id.lefttv);
		rightTv = (TextView) this.findViewById(R.id.righttv);
		leftTv.setTextColor(this.getResources().getColor(R.color.little_blue));
		leftTv.setOnClickListener(onChange);
		rightTv.setOnClickListener(onChange);
		addButton = (Button) this.findViewById(R.id.addButton);

		todolabel = (LinearLayout) this.findViewById(R.id.todolabel);
		groupAdapter = new MenuItemAdapter(this);
		groupListView.setAdapter(groupAdapter);
		groupListView.setDividerHeight(0);
		groupListView.setSelector(R.layout.selector_tasklabel);
		btnBack_remind = (Button) this.findViewById(R.id.btnBack_remind);
		btnBack_remind.setVisibility(View.VISIBLE);

		nowMenu = R.string.project;

		// GlobalVar.mainType 1 opens the receivedself group on its right tab, once, and resets the
		// flag.
		if (GlobalVar.mainType == 1) {
			nowMenu = R.string.receivedself;
			isRight = 1;
			GlobalVar.mainType = 0;
		}
		// Menu rows carry their position as the view tag, set in MenuItemAdapter.getView. Every
		// visible row goes back to the normal background before the tapped one is highlighted.
		// Positions 0 to 3 switch the group and reload; 5 opens ProjectSet for result 1028 and
		// leaves the list as it is; other positions only move the highlight.
		groupListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				RelativeLayout item_relative1 = (RelativeLayout) view
						.findViewById(R.id.group1);
				int intValue = (Integer) view.getTag();
				for (int i = 0; i < parent.getChildCount(); i++) {
					RelativeLayout item_relative = (RelativeLayout) parent
							.getChildAt(i).findViewById(R.id.group1);
					item_relative.setBackgroundDrawable(null);
					item_relative.setBackgroundResource(R.drawable.left_menu);
				}
				// 改变背景图片
				item_relative1.setBackgroundDrawable(null);
				item_relative1.setBackgroundResource(R.drawable.left_menu2);

				switch (intValue) {
				case 0:

					nowMenu = R.string.project;

					initOtherUI(proname);
					break;
				case 1:
					nowMenu = R.string.mytask;
					initOtherUI((String) getText(R.string.mytask));
					break;
				case 2:
					nowMenu = R.string.sendself;
					initOtherUI((String) getText(R.string.sendself));
					break;
				case 3:
					nowMenu = R.string.finished;
					initOtherUI((String) getText(R.string.finished));
					break;
				case 5:
					nowMenu = R.string.project;
					Intent intent = new Intent(TaskMainForProject.this,
							ProjectSet.class);
					intent.putExtra("proid", proid);
					startActivityForResult(intent, 1028);
					break;
				}

			}

		});
		dataLoader = new DataLoader(dataResponse);
		pageLoadList = (ListView) this.findViewById(R.id.taskView);
		pageLoadList.setOnItemClickListener(onItemClick);
		dataCountLoader = new DataLoader(dataCountResponse);

		moreTask = LayoutInflater.from(this).inflate(R.layout.task_list_more,
				null);
		nowLoading = (TextView) moreTask.findViewById(R.id.task_loading);
		moreLoading = (TextView) moreTask.findViewById(R.id.task_more);

		allTaskAdapter = new TaskAllAdapterByProject(this, dataCountLoader,
				proid);

		// The first onResume skips the refresh, so this flag makes a later resume reload unless it
		// has been cleared by then.
		GlobalVar.isTaskFlesh = true;

		title = (SpinnerButton) this
				.findViewById(R.id.titlename);

		buildTitleDropView();

		Drawable img_on = getResources().getDrawable(
				R.drawable.icon_expansion_05);
		img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on
				.getMinimumHeight());
		title.setCompoundDrawablePadding(5);
		title.setCompoundDrawables(null, null, img_on, null);
		initOtherUI(proname);

		Intent i = new Intent();

		i.setClass(this, TodoCheckService.class);
		this.startService(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1025 is the tag picker in non-check mode. Its PROJECT extra is "id;name", split on ';'
		// into a Project filter, so "12;Home" filters by id 12 and titles the screen Home. 1026 is
		// the picker in check mode and only refreshes the drop-down's tag list. 1028 is
		// ProjectSet: a new name updates the title and proname, while a null or missing name
		// closes this screen.
		switch (requestCode) {
		case 1025:

			if (resultCode == RESULT_OK) {
				String pro = (String) data.getSerializableExtra("PROJECT");
				title.setText(pro.split(";")[1]);
				Project propro = new Project();
				propro.id = pro.split(";")[0];
				propro.name = pro.split(";")[1];
				condition = propro;
				loadList(false, pro.split(";")[0], false);
			}

			break;
		case 1026:
			if (resultCode == RESULT_OK) {
				tagList.clear();
				OperProject.GetAllProjectByUse(tagList, Const.TAGTYPE.orgtype,
						proid);
				adapater.notifyDataSetChanged();
			}
			break;
		case 1028:
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("PROJECT")) {
					String name = (String) data.getSerializableExtra("PROJECT");
					if (name == null) {
						finish();
					} else {
						title.setText(name);
						proname = name;
					}
				} else {
					finish();
				}
			}
			break;
		}
	}

	/**
	 * 是否按优先级排序
	 */
	private boolean isPriorityOrder = false;

	/**
	 * Handles every control in the title drop-down. isPriorityOrder is cleared first and set again
	 * only by the level buttons, so initSortView knows that order holds a level filter that
	 * loadLevelList did not save and must not be replaced by the saved order. The time and default
	 * sorts save their new order under the current group's key, clear condition and reload.
	 */
	private OnClickListener onClickLabel = new OnClickListener() {

		public void onClick(View v) {
			isPriorityOrder = false;
			int id = v.getId();
			if (id == R.id.settag) {
				Intent t = new Intent(TaskMainForProject.this, TagChoose.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("ischeck", true);
				bundle.putString("tagtype", Const.TAGTYPE.orgtype);
				bundle.putString("projectid", proid);
				t.putExtras(bundle);
				startActivityForResult(t, 1026);
				title.dismiss();
			} else if (id == R.id.btnclear) {
				Intent t = new Intent(TaskMainForProject.this, TagChoose.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("ischeck", false);
				bundle.putString("tagtype", Const.TAGTYPE.orgtype);
				bundle.putString("projectid", proid);
				t.putExtras(bundle);
				startActivityForResult(t, 1025);
				title.dismiss();
			} else if (id == R.id.rl1 || id == R.id.tv1) {
				// 截止时间
				order = "";
				Drawable img_on = getResources().getDrawable(R.drawable.endtime);
				img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on
						.getMinimumHeight());
				title.setCompoundDrawablePadding(5);
				title.setCompoundDrawables(null, null, img_on, null);
				if (curOrder == Order.asc) {
					order = "order by endtime asc";
				} else {
					order = "order by endtime desc";
				}

				// The key ends with nowMenu's integer id, so each group keeps its own sort.
				SaPreference.setString(ctx, String.format(
						"com.nd.android.todo.view.Setting.SETORDER_%s",
						nowMenu), order);
				condition = null;
				loadList(false, null, false);
				if (nowMenu == R.string.project) {
					title.setText(proname);
				} else {
					title.setText(nowMenu);
				}
				title.dismiss();
			} else if (id == R.id.rl2 || id == R.id.tv2) {
				// 创建时间
				order = "";
				Drawable img_on = getResources().getDrawable(
						R.drawable.createtime);
				img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on
						.getMinimumHeight());
				title.setCompoundDrawables(null, null, img_on, null);
				if (curOrder == Order.asc) {
					order = "order by create_time asc";
				} else {
					order = "order by create_time desc";
				}
				SaPreference.setString(ctx, String.format(
						"com.nd.android.todo.view.Setting.SETORDER_%s",
						nowMenu), order);
				condition = null;
				loadList(false, null, false);
				if (nowMenu == R.string.project) {
					title.setText(proname);
				} else {
					title.setText(nowMenu);
				}
				title.dismiss();
			} else if (id == R.id.rl3 || id == R.id.tv3) {
				// 取消优先级
				order = "";
				loadLevelList(-1);
			} else if (id == R.id.default_order
					|| id == R.id.tvDefaultOrder) {
				// 默认排序

				order = "";
				Drawable img_on = getResources().getDrawable(
						R.drawable.icon_expansion_05);

				img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on
						.getMinimumHeight());
				title.setCompoundDrawables(null, null, img_on, null);

				// " and 1=1" is an always-true clause that marks the default sort. setOrder,
				// loadListAsc, loadListDesc and page.bSepEnd detect the default sort by that
				// prefix.
				if (curOrder == Order.asc) {
					order = " and 1=1 order by endtime asc";
				} else {
					order = " and 1=1 order by endtime desc";
				}
				SaPreference.setString(ctx, String.format(
						"com.nd.android.todo.view.Setting.SETORDER_%s",
						nowMenu), order);
				condition = null;
				loadList(false, null, false);
				if (nowMenu == R.string.project) {
					title.setText(proname);
				} else {
					title.setText(nowMenu);
				}
				title.dismiss();
			} else if (id == R.id.sortbtn) {
				// Reloads this group's saved order and flips the direction shown by curOrder: asc
				// turns into desc and the reverse. The load helpers then rewrite order in the new
				// direction, rebuilding a single-level clause from curLevel.
				order = SaPreference.getString(ctx, String.format(
						"com.nd.android.todo.view.Setting.SETORDER_%s",
						nowMenu));

				if (curOrder == Order.asc) {// 升序
					setSortBtnOrder(false, v);
					loadListDesc();

				} else { // 降序
					setSortBtnOrder(true, v);
					loadListAsc();
				}
			} else if (id == R.id.btnLevel0) {
				// 按优先级排序
				isPriorityOrder = true;
				order = "";
				loadLevelList(0);
			} else if (id == R.id.btnLevel1) {
				// 按优先级排序
				isPriorityOrder = true;
				order = "";
				loadLevelList(1);
			} else if (id == R.id.btnLevel2) {
				// 按优先级排序
				isPriorityOrder = true;
				order = "";
				loadLevelList(2);
			} else if (id == R.id.btnLevel3) {
				// 按优先级排序
				isPriorityOrder = true;
				order = "";
				loadLevelList(3);
			}
		}
	};

	private OnClickListener onAdd = new OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();

			// The add screen receives the project as a Long "gid", so proid must be numeric when
			// it is non-empty; the back button only finishes the activity.
			if (id == R.id.addButton) { // 添加任务
				Intent t = new Intent(TaskMainForProject.this, AddTask.class);
				if (proid != null && !proid.equals("")) {
					t.putExtra("gid", Long.valueOf(proid));
				}
				startActivity(t);
			} else if (id == R.id.btnBack_remind) {

				finish();
			}
		}

	};

	// 当前优先级
	private int curLevel = -1;

	/**
	 * Levels 0 to 3 filter to that priority: condition gets the clause for the count query, and
	 * order gets the same clause plus the endtime direction for the list, and neither is saved
	 * here. For example, level 2 with curOrder asc gives "and priority = '2' order by endtime
	 * asc". Level -1 sorts by priority and then endtime desc whatever curOrder is, saves that
	 * order and clears condition. The drop-down closes 100 ms later through mHandler.
	 */
	protected void loadLevelList(int level) {
		rl1.setBackgroundDrawable(null);
		rl2.setBackgroundDrawable(null);
		rlDefaultOrder.setBackgroundDrawable(null);
		if (rl3.getBackground() == null) {
			rl3.setBackgroundResource(R.drawable.dropchoosed);
		}
		Drawable img_on = getResources()
				.getDrawable(R.drawable.icon_expansion_05);
		img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on
				.getMinimumHeight());
		title.setCompoundDrawablePadding(5);
		title.setCompoundDrawables(null, null, img_on, null);
		clearLevelBtnSelect();
		if (level >= 0) {
			switch (level) {
			case 0:
				btnLevel0.setSelected(true);
				condition = " and priority = '0' ";
				break;
			case 1:
				btnLevel1.setSelected(true);
				condition = " and priority = '1' ";
				break;
			case 2:
				btnLevel2.setSelected(true);
				condition = " and priority = '2' ";
				break;
			case 3:
				btnLevel3.setSelected(true);
				condition = " and priority = '3' ";
				break;
			default:
				break;
			}
			if (curOrder == Order.asc) {
				order = String.format("and priority = '%s' order by endtime asc", String.valueOf(level));
			} else {
				order = String.format("and priority = '%s' order by endtime desc", String.valueOf(level));
			}
		} else {
			order = "order by priority desc,endtime desc";
			SaPreference.setString(ctx, String.format(
					"com.nd.android.todo.view.Setting.SETORDER_%s",
					nowMenu), order);
			condition = null;
		}
		// Kept for loadListAsc and loadListDesc, which rebuild a single-level clause from it when
		// the sort direction flips.
		this.curLevel = level;
		loadList(false, null, false);
		if (nowMenu == R.string.project) {
			title.setText(proname);
		} else {
			title.setText(nowMenu);
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				title.dismiss();
			}
		}, 100);
	}

	private void clearLevelBtnSelect() {
		btnLevel0.setSelected(false);
		btnLevel1.setSelected(false);
		btnLevel2.setSelected(false);
		btnLevel3.setSelected(false);
	}

	private OnItemClickListener onItemClick = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapter, View arg1, int arg2,
				long arg3) {
			Task task_item = new Task();
			// Title rows are section headers and open nothing; task rows open TaskView marked as
			// coming from a project.
			Object obj = allTaskAdapter.getItem(arg2);
			if (obj instanceof Title) {
				return;
			}

			task_item = (Task) allTaskAdapter.getItem(arg2);

			Intent t = new Intent(TaskMainForProject.this, TaskView.class);
			task_item.isFromPro = true;
			t.putExtra("task", task_item);
			startActivityForResult(t, 1008);
		}
	};

	public void openUI() {

		((RelativeLayout) this.findViewById(R.id.left_group)).setVisibility(8);
		allTaskAdapter.notifyDataSetChanged();

	}

	public void closeUI() {

		((RelativeLayout) this.findViewById(R.id.left_group)).setVisibility(0);
	}

	private void initOtherUI(String title) {
		// Common path for switching groups: set the title, bind the add and back buttons, show the
		// normal header, restore the group's sort from its saved order, then load page 1.
		this.title.setText(title);
		addButton.setOnClickListener(onAdd);
		btnBack_remind.setOnClickListener(onAdd);
		addhead.setVisibility(View.GONE);
		head.setVisibility(View.VISIBLE);
		initSortView();
		loadList(false, null, false);

	}

	private OnClickListener onChange = new OnClickListener() {

		// Tab clicks pass isRecive true, so a nonzero receiveCount does not pull the list back to
		// the right tab after the left one was picked.
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.lefttv) {
				isRight = 0;
				loadList(true, null, false);
				todolabel.setBackgroundResource(R.drawable.tab_left);
				leftTv.setTextColor(getResources().getColor(R.color.little_blue));
				rightTv.setTextColor(Color.GRAY);

			} else if (id == R.id.righttv) {
				isRight = 1;

				todolabel.setBackgroundResource(R.drawable.tab_right);
				rightTv.setTextColor(getResources().getColor(R.color.little_blue));
				leftTv.setTextColor(Color.GRAY);
				loadList(true, null, false);
			}
		}
	};

	// 初始化排序视图
	private void initSortView() {
		// Unless a level filter is active, order is first reloaded from this group's saved value.
		// The title icon follows the prefix: create time, end time, or the expand icon for the
		// default and priority sorts. The direction follows the ending: anything not ending in
		// desc, an empty order included, counts as asc.
		boolean isAsc = true;
		if (!isPriorityOrder) {// 不是按照优先级排序
			order = SaPreference.getString(ctx, String.format(
					"com.nd.android.todo.view.Setting.SETORDER_%s", nowMenu));
		}
		if (order.startsWith("order by create_time")) {
			// 创建时间
			Drawable img_on = getResources().getDrawable(R.drawable.createtime);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on
					.getMinimumHeight());
			title.setCompoundDrawablePadding(5);
			title.setCompoundDrawables(null, null, img_on, null);
		} else if (order.startsWith("order by endtime")) {
			// 截止时间
			Drawable img_on = getResources().getDrawable(R.drawable.endtime);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on
					.getMinimumHeight());
			title.setCompoundDrawablePadding(5);
			title.setCompoundDrawables(null, null, img_on, null);
		} else {
			Drawable img_on = getResources().getDrawable(
					R.drawable.icon_expansion_05);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on
					.getMinimumHeight());
			title.setCompoundDrawablePadding(5);
			title.setCompoundDrawables(null, null, img_on, null);
		}

		if (order.endsWith("desc")) {
			isAsc = false;
		} else {
			isAsc = true;
		}
		setSortBtnOrder(isAsc, btnDropSort);
	}

	/**
	 * 分页加载列表
	 * 
	 * @param isRecive
	 *            为false时有收到的任务则切换到右侧页签
	 * @param tagid
	 *            筛选标签
	 * @param isSyn
	 *            为true时不清除界面
	 */
	public void loadList(boolean isRecive, String tagid, boolean isSyn) {

		// The filter is applied to the count query first. A Project becomes a tags LIKE clause on
		// its id, so id 7 gives "  and tags like '%7%' ", and its id also replaces tagid for the
		// list. A string condition is passed as it is, and with no condition the tagid argument is
		// used.
		if (condition != null && condition instanceof Project) {
			Project pro = (Project) condition;
			tagid = pro.id;
			title.setText(pro.name);
			fleshTag("  and tags like '%" + tagid + "%' ");
		} else if (condition != null) {
			fleshTag((String) condition);
		} else {
			fleshTag(tagid);
		}

		// The footer shows the loading text until mHandler removes it. When isSyn is false, the
		// list and the ListView's child views are also cleared, so old rows go before the new page
		// arrives.
		pageLoadList.addFooterView(moreTask);
		if (moreLoading != null) {
			moreLoading.setVisibility(View.GONE);
		}
		if (nowLoading != null) {
			nowLoading.setText(getText(R.string.task_loading));
			nowLoading.setVisibility(View.VISIBLE);
		}

		if (!isSyn) { // 是否是同步
			alltaskList.clear();
			pageLoadList.removeAllViewsInLayout();
			moreTask.setVisibility(View.VISIBLE);
		} else {
			moreTask.setVisibility(View.GONE);
		}

		allTaskAdapter.setItem(alltaskList);
		pageLoadList.setAdapter(allTaskAdapter);

		if (nowMenu == R.string.project) {
			todolabel.setVisibility(View.GONE);

			// Every branch restarts at page 1 and asks the loader with its own code. In the tabbed
			// menus, isRight picks between the two codes.
			curPage = 1;

			TPageInfo page = new TPageInfo();
			page.Index = curPage;
			page.order = order;
			page.condition = tagid;
			// bSepEnd is set only in this branch, true for the default sort; the other groups
			// leave TPageInfo's own value.
			page.bSepEnd = order.startsWith(" and 1=1");
			setOrder();
			// A tag filter removes every sort row highlight, undoing what setOrder just marked.
			if (condition != null && condition instanceof Project) {
				clearSelectOrder();
			}
			// The adapter is told about creation-time sorting only for the two exact create_time
			// orders.
			if (order.equals("order by create_time asc")
					|| order.equals("order by create_time desc")) {
				allTaskAdapter.setCreatetime(true);
			} else {

				allTaskAdapter.setCreatetime(false);
			}

			dataLoader.loadPeojectConditionNext(327, page,
					proid);
		} else if (nowMenu == R.string.mytask) {
			todolabel.setVisibility(View.VISIBLE);
			// A nonzero received count forces the right tab, except on calls from a tab click.
			// Only the right tab's look is set here; the left tab's look comes from onChange and
			// from the layout.
			if (!isRecive && receiveCount != 0) {
				isRight = 1;
			}
			if (isRight == 1) {
				todolabel.setBackgroundResource(R.drawable.tab_right);
				rightTv.setTextColor(getResources().getColor(R.color.little_blue));
				leftTv.setTextColor(Color.GRAY);
			}
			leftTv.setText(getText(R.string.todoing));
			rightTv.setText(getText(R.string.confirming));

			curPage = 1;
			TPageInfo page = new TPageInfo();
			page.condition = tagid;
			page.Index = curPage;
			setOrder();
			if (condition != null && condition instanceof Project) {
				clearSelectOrder();
			}
			page.order = order;
			if (order.equals("order by create_time asc")
					|| order.equals("order by create_time desc")) {
				allTaskAdapter.setCreatetime(true);
			} else {

				allTaskAdapter.setCreatetime(false);
			}

			// Left tab loads with code 336 and right tab with 337; the receivedself group uses the
			// same pair.
			if (isRight == 0)
				dataLoader.loadPeojectConditionNext(336, page,
						proid);
			else
				dataLoader.loadPeojectConditionNext(337,
						page, proid);

		} else if (nowMenu == R.string.sendself) {
			todolabel.setVisibility(View.VISIBLE);
			if (isRight == 1) {
				todolabel.setBackgroundResource(R.drawable.tab_right);
				rightTv.setTextColor(getResources().getColor(R.color.little_blue));
				leftTv.setTextColor(Color.GRAY);
			}
			leftTv.setText(getText(R.string.unfinished));
			rightTv.setText(getText(R.string.finished));

			curPage = 1;
			TPageInfo page = new TPageInfo();
			page.condition = tagid;
			page.Index = curPage;
			setOrder();
			if (condition != null && condition instanceof Project) {
				clearSelectOrder();
			}
			page.order = order;
			if (order.equals("order by create_time asc")
					|| order.equals("order by create_time desc")) {
				allTaskAdapter.setCreatetime(true);
			} else {

				allTaskAdapter.setCreatetime(false);
			}

			// The sendself group loads its left tab with 328 and its right tab with 329.
			if (isRight == 0)
				dataLoader.loadPeojectConditionNext(328, page,
						proid);
			else
				dataLoader.loadPeojectConditionNext(329, page,
						proid);

		} else if (nowMenu == R.string.finished) {
			// The finished group has no tabs and always loads with 338.
			todolabel.setVisibility(View.GONE);

			curPage = 1;
			TPageInfo page = new TPageInfo();
			page.condition = tagid;
			page.Index = curPage;
			setOrder();
			if (condition != null && condition instanceof Project) {
				clearSelectOrder();
			}
			page.order = order;
			if (order.equals("order by create_time asc")
					|| order.equals("order by create_time desc")) {
				allTaskAdapter.setCreatetime(true);
			} else {

				allTaskAdapter.setCreatetime(false);
			}

			dataLoader.loadPeojectConditionNext(338,
					page, proid);
		} else if (nowMenu == R.string.receivedself) {

			// Reached from init when GlobalVar.mainType is 1. None of the four seeded menu rows
			// selects this group.
			todolabel.setVisibility(View.VISIBLE);
			if (!isRecive && receiveCount != 0) {
				isRight = 1;
			}
			if (isRight == 1) {
				todolabel.setBackgroundResource(R.drawable.tab_right);
				rightTv.setTextColor(getResources().getColor(R.color.little_blue));
				leftTv.setTextColor(Color.GRAY);
			}
			leftTv.setText(getText(R.string.todoing));
			rightTv.setText(getText(R.string.confirming));
			curPage = 1;

			TPageInfo page = new TPageInfo();
			page.Index = curPage;
			page.condition = tagid;
			setOrder();
			if (condition != null && condition instanceof Project) {
				clearSelectOrder();
			}
			if (order.equals("order by create_time asc")
					|| order.equals("order by create_time desc")) {
				allTaskAdapter.setCreatetime(true);
			} else {

				allTaskAdapter.setCreatetime(false);
			}
			page.order = order;
			if (isRight == 0)
				dataLoader.loadPeojectConditionNext(336, page,
						proid);
			else
				dataLoader.loadPeojectConditionNext(337,
						page, proid);

		}

	}

	/**
	 * 设置界面选中图片
	 */
	private void setOrder() {
		// Marks the drop-down row that matches order and syncs the level buttons; rl1 is hidden
		// only for the collect group. In the priority branch, index 16 is where the digit sits in
		// "and priority = 'N' ...", so "and priority = '3' order by endtime asc" selects level 3.
		rl1.setVisibility(View.VISIBLE);
		if (nowMenu == R.string.collect) {
			rl1.setVisibility(View.GONE);
		}

		if (order.startsWith(" and 1=1")) {// 默认排序
			clearSelectOrder();
			clearLevelBtnSelect();
			rlDefaultOrder.setBackgroundResource(R.drawable.dropchoosed);
		} else if (order.equals("order by endtime asc")
				|| order.equals("order by endtime desc")) {// 截止时间
			clearSelectOrder();
			clearLevelBtnSelect();
			rl1.setBackgroundResource(R.drawable.dropchoosed);
		} else if (order.equals("order by create_time asc")
				|| order.equals("order by create_time desc")) {// 创建时间
			clearSelectOrder();
			clearLevelBtnSelect();
			rl2.setBackgroundResource(R.drawable.dropchoosed);

		} else {// 优先级
			clearSelectOrder();
			try {
				// For "order by priority desc,endtime desc", index 16 is 'y', and an empty order
				// has no index 16. Both throw inside the try, leave the level buttons as they
				// were, and still highlight the priority row.
				String priority = String.valueOf(order.charAt(16));
				int priorityIndex = Integer.parseInt(priority);
				btnLevel0.setSelected(priorityIndex == 0);
				btnLevel1.setSelected(priorityIndex == 1);
				btnLevel2.setSelected(priorityIndex == 2);
				btnLevel3.setSelected(priorityIndex == 3);
			} catch (Exception e) {
			} finally {
				rl3.setBackgroundResource(R.drawable.dropchoosed);
			}
		}
	}

	/**
	 * 设置排序按钮界面和当前排序类型
	 * 
	 * @param isAsc
	 *            为true是asc，否则desc
	 * @param v
	 */
	private void setSortBtnOrder(boolean isAsc, View v) {
		// The only place curOrder changes. The button shows an up arrow with the asc label, or a
		// down arrow with the desc label.
		if (isAsc) {
			Drawable right = getResources().getDrawable(
					R.drawable.sort_arrow_up);
			right.setBounds(0, 0, right.getMinimumWidth(), right
					.getMinimumHeight());
			btnDropSort.setCompoundDrawables(null, null, right, null);
			curOrder = Order.asc;
			btnDropSort.setText(R.string.asc);
		} else {
			Drawable right = getResources().getDrawable(
					R.drawable.sort_arrow_down);
			right.setBounds(0, 0, right.getMinimumWidth(), right
					.getMinimumHeight());
			btnDropSort.setCompoundDrawables(null, null, right, null);
			curOrder = Order.desc;
			btnDropSort.setText(R.string.desc);
		}
	}

	/**
	 * Keeps the kind of sort and switches it to asc, matched by prefix in this order: end time,
	 * create time, the " and 1=1 " default marker, then priority. For priority, curLevel below 0
	 * gives the combined priority sort; otherwise it gives the single-level filter, so curLevel 1
	 * gives "and priority = '1' order by endtime asc". The result is saved for this group,
	 * condition is cleared, and the list reloads with isRecive true.
	 */
	private void loadListAsc() {
		if (order.startsWith("order by endtime")) {
			order = "order by endtime asc";
		} else if (order.startsWith("order by create_time")) {
			order = "order by create_time asc";
		} else if (order.startsWith(" and 1=1 ")) {
			order = " and 1=1 order by endtime asc";
		} else if (curLevel < 0) {
			order = "order by priority desc,endtime asc";
		} else {
			order = String.format("and priority = '%s' order by endtime asc", curLevel);
		}

		SaPreference.setString(ctx, String.format(
				"com.nd.android.todo.view.Setting.SETORDER_%s", nowMenu), order);
		condition = null;
		loadList(true, null, false);
		if (nowMenu == R.string.project) {
			title.setText(proname);
		} else {
			title.setText(nowMenu);
		}
		title.dismiss();
	}

	/**
	 * Mirror of loadListAsc that builds the desc variant of each kind of sort, then saves, clears
	 * condition and reloads the same way.
	 */
	private void loadListDesc() {
		if (order.startsWith("order by endtime")) {
			order = "order by endtime desc";
		} else if (order.startsWith("order by create_time")) {
			order = "order by create_time desc";
		} else if (order.startsWith(" and 1=1 ")) {
			order = " and 1=1 order by endtime desc";
		} else if (curLevel < 0) {
			order = "order by priority desc,endtime desc";
		} else {
			order = String.format("and priority = '%s' order by endtime desc", curLevel);
		}

		SaPreference.setString(ctx, String.format(
				"com.nd.android.todo.view.Setting.SETORDER_%s", nowMenu), order);
		condition = null;
		loadList(true, null, false);
		if (nowMenu == R.string.project) {
			title.setText(proname);
		} else {
			title.setText(nowMenu);
		}
		title.dismiss();
	}

	/**
	 * Clears the highlight of all four sort rows; clearLevelBtnSelect clears the level buttons.
	 */
	private void clearSelectOrder() {
		rl1.setBackgroundDrawable(null);
		rl2.setBackgroundDrawable(null);
		rl3.setBackgroundDrawable(null);
		rlDefaultOrder.setBackgroundDrawable(null);
	}

	/**
	 * 菜单列表
	 * 
	 * 
	 */
	class MenuItemAdapter extends BaseAdapter {
		Context myCtx;
		LayoutInflater myInflater;
		BannerItem item;

		/**
		 * Seeds the outer bannerList with the project, mytask, sendself and finished rows in that
		 * order, so positions 0 to 3 match the cases in the menu click listener.
		 */
		public MenuItemAdapter(Activity activity) {
			myCtx = activity;
			BannerItem item1 = new BannerItem();
			item1.title = TaskMainForProject.this.getString(R.string.project);
			BannerItem item2 = new BannerItem();
			item2.title = TaskMainForProject.this.getString(R.string.mytask);

			BannerItem item5 = new BannerItem();
			item5.title = TaskMainForProject.this.getString(R.string.sendself);
			BannerItem item6 = new BannerItem();
			item6.title = TaskMainForProject.this.getString(R.string.finished);

			bannerList.add(item1);
			bannerList.add(item2);
			bannerList.add(item5);
			bannerList.add(item6);

			myInflater = (LayoutInflater) myCtx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return bannerList.size();
		}

		public Object getItem(int position) {
			return bannerList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			View view1;
			RelativeLayout item_relative;
			// A fresh row is inflated on every call rather than reusing the recycled view. The
			// position goes into the row tag for the menu click listener.
			view1 = myInflater.inflate(R.layout.task_menu_item, null);
			BannerItem item = bannerList.get(position);

			// The badge shows only for a nonzero count on rows other than the project row. Counts
			// above 999 are capped, so "1500" shows as "999+".
			if (item.count != null && !item.count.equals("0")
					&& !item.title.equals(getString(R.string.project))) {
				TextView tv = (TextView) view1.findViewById(R.id.tag);
				tv.setVisibility(View.VISIBLE);
				String count = item.count;
				if (Integer.parseInt(count) > 999) {
					count = "999+";
				}
				tv.setText(count);
			}
			view1.setTag(position);

			// Highlights the row of the current group. Position 4 keeps its place in the list but
			// is invisible, and position 5 is highlighted only for the setting group.
			if (position == 0 && nowMenu == R.string.project) {
				item_relative = (RelativeLayout) view1
						.findViewById(R.id.group1);
				item_relative.setBackgroundDrawable(null);
				item_relative.setBackgroundResource(R.drawable.left_menu2);
			}

			if (position == 1 && nowMenu == R.string.mytask) {
				item_relative = (RelativeLayout) view1
						.findViewById(R.id.group1);
				item_relative.setBackgroundDrawable(null);
				item_relative.setBackgroundResource(R.drawable.left_menu2);
			}
			if (position == 2 && nowMenu == R.string.sendself) {
				item_relative = (RelativeLayout) view1
						.findViewById(R.id.group1);
				item_relative.setBackgroundDrawable(null);
				item_relative.setBackgroundResource(R.drawable.left_menu2);
			}
			if (position == 3 && nowMenu == R.string.finished) {
				item_relative = (RelativeLayout) view1
						.findViewById(R.id.group1);
				item_relative.setBackgroundDrawable(null);
				item_relative.setBackgroundResource(R.drawable.left_menu2);
			}
			if (position == 4) {
				item_relative = (RelativeLayout) view1
						.findViewById(R.id.group1);
				item_relative.setVisibility(View.INVISIBLE);
			}
			if (position == 5 && nowMenu == R.string.setting) {
				item_relative = (RelativeLayout) view1
						.findViewById(R.id.group1);
				item_relative.setBackgroundDrawable(null);
				item_relative.setBackgroundResource(R.drawable.left_menu2);
			}
			TextView group_name = (TextView) view1
					.findViewById(R.id.group_name);
			group_name.setText(item.title);
			return view1;
		}

	}

	/**
	 * Tags of this project listed in the drop-down. The list is refilled from OperProject when the
	 * drop-down view is created and when the tag picker returns with 1026.
	 */
	private ArrayList<Project> tagList = new ArrayList<Project>();
	private MainTaglistAdapter adapater;

	/**
	 * Builds the title drop-down: a header with the sort rows, the direction button and the four
	 * level buttons, all routed to onClickLabel, above a list of the project's tags. It must run
	 * before initOtherUI, because setOrder and initSortView use the views it looks up.
	 */
	private void buildTitleDropView() {
		dropView = LayoutInflater.from(ctx).inflate(
				R.layout.task_spinner_dropdown_items, null);
		View headerView = LayoutInflater.from(ctx).inflate(
				R.layout.task_spinner_dropdown_items_head, null);

		rlDefaultOrder = (RelativeLayout) headerView.findViewById(R.id.default_order);
		TextView tvrlDefaultOrder = (TextView) headerView.findViewById(R.id.tvDefaultOrder);
		rl1 = (RelativeLayout) headerView.findViewById(R.id.rl1);
		rl1.setVisibility(View.VISIBLE);
		rl2 = (RelativeLayout) headerView.findViewById(R.id.rl2);
		rl3 = (RelativeLayout) headerView.findViewById(R.id.rl3);
		tv1 = (TextView) headerView.findViewById(R.id.tv1);
		tv2 = (TextView) headerView.findViewById(R.id.tv2);
		tv3 = (TextView) headerView.findViewById(R.id.tv3);

		btnDropSort = (Button) headerView.findViewById(R.id.sortbtn);
		btnDropSort.setOnClickListener(onClickLabel);

		rl1.setOnClickListener(onClickLabel);
		rl2.setOnClickListener(onClickLabel);
		rl3.setOnClickListener(onClickLabel);
		tv1.setOnClickListener(onClickLabel);
		tv2.setOnClickListener(onClickLabel);
		tv3.setOnClickListener(onClickLabel);
		rlDefaultOrder.setOnClickListener(onClickLabel);
		tvrlDefaultOrder.setOnClickListener(onClickLabel);

		btnLevel0 = (ImageButton) headerView.findViewById(R.id.btnLevel0);
		btnLevel1 = (ImageButton) headerView.findViewById(R.id.btnLevel1);
		btnLevel2 = (ImageButton) headerView.findViewById(R.id.btnLevel2);
		btnLevel3 = (ImageButton) headerView.findViewById(R.id.btnLevel3);

		btnLevel0.setOnClickListener(onClickLabel);
		btnLevel1.setOnClickListener(onClickLabel);
		btnLevel2.setOnClickListener(onClickLabel);
		btnLevel3.setOnClickListener(onClickLabel);

		ListView taglist = (ListView) dropView.findViewById(R.id.taglist);
		adapater = new MainTaglistAdapter(ctx);
		taglist.addHeaderView(headerView);

		adapater.setData(tagList);
		taglist.setAdapter(adapater);

		final Button settag = (Button) dropView.findViewById(R.id.settag);
		settag.setOnClickListener(onClickLabel);
		Button btnclear = (Button) dropView.findViewById(R.id.btnclear);
		btnclear.setOnClickListener(onClickLabel);
		taglist.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Only rows tagged with a Project act as filters; other rows return and change
				// nothing.
				Project pro = (Project) view.getTag();
				if (pro == null) {
					return;
				}
				// The Project becomes condition, so loadList filters both the counts and the list
				// by its id.
				condition = pro;
				loadList(false, pro.id, false);
				title.setText(pro.name);
				title.dismiss();
			}
		});

		title.setResIdAndViewCreatedListener(dropView,
				new ViewCreatedListener() {

					public void onViewCreated(View v) {
						// Runs when the drop-down view is created and reloads the tags of this
						// project into the list shown by adapater.
						tagList.clear();
						OperProject.GetAllProjectByUse(tagList,
								Const.TAGTYPE.orgtype, proid);
						adapater.notifyDataSetChanged();

					}
				}, false);
		title.getPopupWindow().setWidthInDp(240);
	}
}
