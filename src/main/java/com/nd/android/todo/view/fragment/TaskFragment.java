/*
 * Shows the task list screen: a left menu of six task categories, a tab pair for the sent and
 * received categories, and a title dropdown for sort order, priority filter and tag filter.
 * loadList builds a TPageInfo from the shared order string and condition field and asks dataLoader
 * for a page under a message code. The callback stages rows in tmp_taskList and posts that code to
 * mHandler, which applies them to alltaskList only if the matching menu is still selected. Menu
 * badge counts come back through dataCountLoader as message 309. Each sort choice is saved per
 * menu under a preference key that ends in nowMenu. While resumed, a 500 ms timer watches the sync
 * threads and refreshes the list once a sync ends.
 */
package com.nd.android.todo.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperProject;
import com.nd.android.todo.business.DataLoader;
import com.nd.android.todo.business.ILoadDataResponse;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.business.TodoDownZoneThread;
import com.nd.android.todo.business.TodoSynThread;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.entity.BannerItem;
import com.nd.android.todo.entity.Project;
import com.nd.android.todo.entity.TPageInfo;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.Title;
import com.nd.android.todo.ui.SpinnerButton;
import com.nd.android.todo.ui.SpinnerButton.ViewCreatedListener;
import com.nd.android.todo.view.AddTask;
import com.nd.android.todo.view.TagChoose;
import com.nd.android.todo.view.TaskEdit;
import com.nd.android.todo.view.adapter.MainTaglistAdapter;
import com.nd.android.todo.view.adapter.TaskAllAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every view and loader field is assigned in onCreateView and buildTitleDropView, so the handlers,
 * listeners and loadList assume the view has been created.
 */
public class TaskFragment extends Fragment {// 主界面

	private int nowMenu;
	/**
	 * Assigned only in case 288, so the lastMenu == nowMenu checks in cases 275, 277, 278 and 311
	 * pass only after that case has run for the current menu.
	 */
	private int lastMenu;
	private int nowLoad;
	/**
	 * Page index sent as TPageInfo.Index; every paged branch of loadList resets it to 1.
	 */
	private int curPage = 0;

	private MenuItemAdapter groupAdapter;
	private ListView groupListView;
	ListView pageLoadList;
	private TaskAllAdapter allTaskAdapter;
	/**
	 * The same instance is handed to allTaskAdapter through setItem in loadList, so the handler
	 * edits it in place and then calls notifyDataSetChanged.
	 */
	private ArrayList<Object> alltaskList = new ArrayList<Object>();
	/**
	 * Staging buffer: dataResponse fills it and mHandler copies it into alltaskList when the
	 * posted message is handled.
	 */
	private ArrayList<Object> tmp_taskList = new ArrayList<Object>();
	RelativeLayout left_group;
	private TextView nowLoading;
	private Button addButton;
	private View moreTask;
	private RelativeLayout head;
	private RelativeLayout addhead;
	private Button btnBack_remind;
	private TextView moreLoading;
	AlertDialog dia = null;
	public static boolean isOpen = false;
	private Activity act;
	private SpinnerButton title;
	public boolean isEdit = false;// 编辑状态
	/**
	 * Set in onCreateView so the first onResume skips the GlobalVar.isTaskFlesh refresh, since
	 * creation has already loaded the list; onResume then clears it.
	 */
	private boolean isInit = false;
	private LinearLayout todolabel;
	private TextView leftTv;
	private TextView rightTv;
	/**
	 * Tab index for the two tabbed menus: 0 is the left tab and 1 the right. loadList passes it to
	 * the loader in place of nowMenu.
	 */
	private int isRight = 0;
	/**
	 * Taken from the banner item whose title matches the literal in case 309. When it is non-zero,
	 * a loadList call for receivedself that did not come from a tab click moves to the right tab.
	 */
	private int receiveCount = 0;
	/**
	 * Seeded with six fixed items by the MenuItemAdapter constructor; case 309 then replaces its
	 * contents with the count loader's items, so size and order come from the loader after that.
	 */
	private ArrayList<BannerItem> bannerList = new ArrayList<BannerItem>();
	private Toast toast;
	DataLoader dataLoader;
	/**
	 * Either null, a Project chosen from the tag list or tag chooser, or a String filter fragment
	 * set by loadLevelList. loadList turns it into the count loader's filter.
	 */
	private Object condition;
	/**
	 * -1 means no single priority level is selected; loadListAsc and loadListDesc use it to
	 * rebuild a priority order string.
	 */
	private int curLevel = -1;
	/**
	 * Completed pages are copied into tmp_taskList before the code is posted; errors post 262 with
	 * the message text in obj.
	 */
	ILoadDataResponse dataResponse = new ILoadDataResponse() {
		@Override
		public void onLoadDataComplete(ArrayList<Object> taskInfos, int todo_msg) {
			tmp_taskList.clear();
			tmp_taskList.addAll(taskInfos);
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
	 * Static so that the static fleshTag can reach it, which means fleshTag needs onCreateView to
	 * have run at least once. Each onCreateView replaces it, and the same loader is given to
	 * allTaskAdapter.
	 */
	static DataLoader dataCountLoader;
	/**
	 * Count results travel in msg.obj rather than through tmp_taskList, so a count reply cannot
	 * overwrite a staged task page.
	 */
	ILoadDataResponse dataCountResponse = new ILoadDataResponse() {
		@Override
		public void onLoadDataComplete(ArrayList<Object> countInfos, int todo_msg) {
			Message msg = mHandler.obtainMessage();
			msg.obj = countInfos;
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
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * every list and view update below runs there.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 262: {
				// Shows the loader's error text as a short toast.
				Toast.makeText(act, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			// Today list: a full page of 10 rows keeps the footer and shows its "more" label,
			// while fewer rows mean the last page and the footer is removed. For example, 7 rows
			// remove the footer and 10 rows show "more".
			case 264: {
				if (nowMenu == R.string.today) {
					nowLoad = 264;
					if (curPage > 1) {
						if (!tmp_taskList.isEmpty()) {
							tmp_taskList.remove(0);
						}
					}
					alltaskList.clear();
					alltaskList.addAll(tmp_taskList);
					if (tmp_taskList.size() < 10) {
						pageLoadList.removeFooterView(moreTask);
					} else {
						moreLoading.setVisibility(View.VISIBLE);
						nowLoading.setVisibility(View.GONE);
					}
					if (tmp_taskList.isEmpty()) {
						nowLoading.setText(act.getText(R.string.noContent));
						nowLoading.setVisibility(View.VISIBLE);
					}
					allTaskAdapter.notifyDataSetChanged();
				}
			}
				break;
			// Finished list: the footer is always removed and is added back only to carry the
			// no-content text when the page is empty.
			case 265: {
				if (nowMenu == R.string.finished) {
					nowLoad = 265;
					if (curPage > 1) {
						if (!tmp_taskList.isEmpty()) {
							tmp_taskList.remove(0);
						}
					}
					alltaskList.clear();
					alltaskList.addAll(tmp_taskList);
					pageLoadList.removeFooterView(moreTask);
					if (tmp_taskList.isEmpty()) {
						pageLoadList.addFooterView(moreTask);
						nowLoading.setText(act.getText(R.string.noContent));
						nowLoading.setVisibility(View.VISIBLE);
					}
					allTaskAdapter.notifyDataSetChanged();
				}
			}
				break;
			// Same paging rule as 264, but with no empty-list text.
			case 272: {
				if (nowMenu == R.string.threedays) {
					nowLoad = 272;
					if (curPage > 1) {
						if (!tmp_taskList.isEmpty()) {
							tmp_taskList.remove(0);
						}
					}
					alltaskList.clear();
					alltaskList.addAll(tmp_taskList);
					if (tmp_taskList.size() < 10) {
						pageLoadList.removeFooterView(moreTask);
					} else {
						moreLoading.setVisibility(View.VISIBLE);
						nowLoading.setVisibility(View.GONE);
					}
					allTaskAdapter.notifyDataSetChanged();
				}
			}
				break;
			// Overdue list, handled like 265.
			case 273: {
				if (nowMenu == R.string.passed) {
					nowLoad = 273;
					if (curPage > 1) {
						if (!tmp_taskList.isEmpty()) {
							tmp_taskList.remove(0);
						}
					}
					alltaskList.clear();
					alltaskList.addAll(tmp_taskList);
					pageLoadList.removeFooterView(moreTask);
					if (tmp_taskList.isEmpty()) {
						pageLoadList.addFooterView(moreTask);
						nowLoading.setText(act.getText(R.string.noContent));
						nowLoading.setVisibility(View.VISIBLE);
					}
					allTaskAdapter.notifyDataSetChanged();
				}
			}
				break;
			// Chain for the sent, received and all menus: 275 appends rows rather than replacing
			// them, and a short page (under 10) requests page 1 again under code 277. 277 then
			// chains to 278 the same way, and 278 clears the list and replaces it.
			case 275: {
				if (nowMenu == R.string.sendself || (nowMenu == R.string.receivedself || (nowMenu == R.string.all))) {
					if (lastMenu == nowMenu) {
						nowLoad = 275;
						if (curPage > 1) {
							if (!tmp_taskList.isEmpty()) {
								tmp_taskList.remove(0);
							}
						}
						alltaskList.addAll(tmp_taskList);
						if (tmp_taskList.size() < 10) {
							TPageInfo page = new TPageInfo();
							curPage = 1;
							page.Index = curPage;
							dataLoader.loadConditionNext(277, nowMenu, page, true); // 读取项目
						} else {
							moreLoading.setVisibility(View.VISIBLE);
							nowLoading.setVisibility(View.GONE);
						}
						if (tmp_taskList.isEmpty()) {
							pageLoadList.addFooterView(moreTask);
							nowLoading.setText(act.getText(R.string.noContent));
							nowLoading.setVisibility(View.VISIBLE);
						}
						allTaskAdapter.notifyDataSetChanged();
					}
				}
			}
				break;
			case 277: {
				if (nowMenu == R.string.sendself || (nowMenu == R.string.receivedself || (nowMenu == R.string.all))) {
					if (lastMenu == nowMenu) {
						nowLoad = 277;
						if (curPage > 1) {
							if (!tmp_taskList.isEmpty()) {
								tmp_taskList.remove(0);
							}
						}
						alltaskList.addAll(tmp_taskList);
						if (tmp_taskList.size() < 10) {
							TPageInfo page = new TPageInfo();
							curPage = 1;
							page.Index = curPage;
							dataLoader.loadConditionNext(278, nowMenu, page, true); // 读取项目
						} else {
							moreLoading.setVisibility(View.VISIBLE);
							nowLoading.setVisibility(View.GONE);
						}
						allTaskAdapter.notifyDataSetChanged();
					}
				}
			}
				break;
			case 278: {
				if (nowMenu == R.string.sendself || (nowMenu == R.string.receivedself || (nowMenu == R.string.all))) {
					if (lastMenu == nowMenu) {
						nowLoad = 278;
						if (curPage > 1) {
							if (!tmp_taskList.isEmpty()) {
								tmp_taskList.remove(0);
							}
						}
						// Unlike 275 and 277, this last step of the chain clears the rows that
						// were appended earlier.
						alltaskList.clear();
						alltaskList.addAll(tmp_taskList);
						pageLoadList.removeFooterView(moreTask);
						if (tmp_taskList.isEmpty()) {
							pageLoadList.addFooterView(moreTask);
							nowLoading.setText(act.getText(R.string.noContent));
							nowLoading.setVisibility(View.VISIBLE);
						}
						allTaskAdapter.notifyDataSetChanged();
					}
				}
			}
				break;
			// Sent-tasks result; the loader was called with isRight, so the rows belong to
			// whichever tab is selected.
			case 281: {
				if (nowMenu == R.string.sendself) {
					nowLoad = 281;
					if (curPage > 1) {
						if (!tmp_taskList.isEmpty()) {
							tmp_taskList.remove(0);
						}
					}
					alltaskList.clear();
					alltaskList.addAll(tmp_taskList);

					pageLoadList.removeFooterView(moreTask);
					if (tmp_taskList.isEmpty()) {
						pageLoadList.addFooterView(moreTask);
						nowLoading.setText(act.getText(R.string.noContent));
						nowLoading.setVisibility(View.VISIBLE);
					}
					allTaskAdapter.notifyDataSetChanged();
				}
			}
				break;
			// Received-tasks result from loadList. It records lastMenu, which enables the later
			// checks in 275, 277, 278 and 311, and it keeps the first row.
			case 288: {
				if (nowMenu == R.string.receivedself) {
					alltaskList.clear();
					lastMenu = nowMenu;
					nowLoad = 288;
					alltaskList.addAll(tmp_taskList);

					pageLoadList.removeFooterView(moreTask);
					if (tmp_taskList.isEmpty()) {
						pageLoadList.addFooterView(moreTask);
						nowLoading.setText(act.getText(R.string.noContent));
						nowLoading.setVisibility(View.VISIBLE);
					}
					allTaskAdapter.notifyDataSetChanged();
				}
			}
				break;
			// Collect results are applied with no nowMenu check. The collect branch of loadList
			// has already removed the footer, so none is handled here.
			case 291: {
				nowLoad = 291;
				alltaskList.clear();
				alltaskList.addAll(tmp_taskList);
				allTaskAdapter.notifyDataSetChanged();
			}
				break;
			// Rebuilds the menu badges from the count loader. item.count must be a decimal integer
			// string for the matching banner, or Integer.valueOf throws.
			case 309: {
				bannerList.clear();
				ArrayList<Object> countInfos = (ArrayList<Object>) msg.obj;
				for (Object obj : countInfos) {
					BannerItem item = (BannerItem) obj;
					if (item.title.equals("我收到")) {
						receiveCount = Integer.valueOf(item.count);
					}
					bannerList.add(item);
				}
				groupAdapter.notifyDataSetChanged();
				break;
			}
			// Received-list update that is accepted only after case 288 has set lastMenu to
			// receivedself.
			case 311: {
				if (nowMenu == R.string.receivedself && lastMenu == nowMenu) {
					nowLoad = 311;
					if (curPage > 1) {
						if (!tmp_taskList.isEmpty()) {
							tmp_taskList.remove(0);
						}
					}
					alltaskList.clear();
					alltaskList.addAll(tmp_taskList);
					pageLoadList.removeFooterView(moreTask);
					if (tmp_taskList.isEmpty()) {
						pageLoadList.addFooterView(moreTask);
						nowLoading.setText(act.getText(R.string.noContent));
						nowLoading.setVisibility(View.VISIBLE);
					}
					allTaskAdapter.notifyDataSetChanged();
				}
			}
				break;
			case 336: {
				if (nowMenu == R.string.todo) {
					alltaskList.clear();
					nowLoad = 336;
					if (curPage > 1) {
						if (!tmp_taskList.isEmpty()) {
							tmp_taskList.remove(0);
						}
					}
					alltaskList.addAll(tmp_taskList);
					pageLoadList.removeFooterView(moreTask);
					if (tmp_taskList.isEmpty()) {
						pageLoadList.addFooterView(moreTask);
						nowLoading.setText(act.getText(R.string.noContent));
						nowLoading.setVisibility(View.VISIBLE);
					}
					allTaskAdapter.notifyDataSetChanged();
				}
			}
				break;
			}

		}
	};

	/**
	 * Starts a new Timer on every resume because onPause cancels the old one, and a cancelled
	 * java.util.Timer rejects further schedule calls. The first poll runs after 500 ms and then
	 * every 500 ms.
	 */
	@Override
	public void onResume() {// 查询数据库更新数据
		super.onResume();
		if (!isInit) {
			if (GlobalVar.isTaskFlesh) {
				fleshUI(true);
				GlobalVar.isTaskFlesh = false;
			}
		}
		isInit = false;
		timer = new Timer();
		timetask = new SynTask();
		isshow = false;
		timer.schedule(timetask, 500, 500);
	}

	/**
	 * Stops the sync polling while the fragment is not in the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Reuses a single Toast: the shown one is cancelled and given the new text, so rapid calls
	 * replace the message instead of queuing several.
	 */
	public void toastShow(String arg) {
		if (toast == null) {

			toast = Toast.makeText(act, arg, Toast.LENGTH_SHORT);
		} else {
			toast.cancel();
			toast.setText(arg);
		}
		toast.show();
	}

	/**
	 * 更新UI
	 * 
	 * @param isSyn
	 */
	public void fleshUI(boolean isSyn) {
		// nowMenu is a string resource id, so this uses the resource-id overload of setText.
		title.setText(nowMenu);
		loadList(false, null, isSyn);
	}

	/**
	 * The filter may be a priority fragment, a tag-like fragment or a plain tag id, and it may be
	 * null. It also clears GlobalVar.isChangeTask after asking for counts.
	 */
	public static void fleshTag(String condition) {
		dataCountLoader.loadCount(condition);
		GlobalVar.isChangeTask = false;
	}

	/**
	 * Order matters here. The loaders and footer are created before buildTitleDropView, and
	 * buildTitleDropView must run before initOtherUI because initSortView and setOrder use
	 * btnDropSort, rl1 to rl3 and the level buttons. isTaskFlesh is set while isInit is true, so
	 * the first onResume skips it and the next one refreshes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GlobalVar.mainType = 0;
		act = getActivity();
		View view = inflater.inflate(R.layout.task_main, null);
		isInit = true;
		WindowManager manage = act.getWindowManager();
		Display display = manage.getDefaultDisplay();
		GlobalVar.screenwidth = display.getWidth();
		addhead = (RelativeLayout) view.findViewById(R.id.addhead);
		head = (RelativeLayout) view.findViewById(R.id.head);
		groupListView = (ListView) view.findViewById(R.id.menuLoadList);
		leftTv = (TextView) view.findViewById(R.id.lefttv);
		rightTv = (TextView) view.findViewById(R.id.righttv);
		leftTv.setTextColor(getResources().getColor(R.color.little_blue));
		leftTv.setOnClickListener(onChange);
		rightTv.setOnClickListener(onChange);
		addButton = (Button) view.findViewById(R.id.addButton);
		todolabel = (LinearLayout) view.findViewById(R.id.todolabel);
		groupAdapter = new MenuItemAdapter(act);
		groupListView.setAdapter(groupAdapter);
		groupListView.setDividerHeight(0);
		groupListView.setSelector(R.layout.selector_tasklabel);
		left_group = (RelativeLayout) view.findViewById(R.id.left_group);
		btnBack_remind = (Button) view.findViewById(R.id.btnBack_remind);
		btnBack_remind.setVisibility(View.GONE);
		nowMenu = R.string.todo;
		if (GlobalVar.mainType == 1) {
			nowMenu = R.string.receivedself;
			isRight = 1;
			GlobalVar.mainType = 0;
		}
		// The row tag is the position set in getView. Positions 0 to 5 map to menus in the same
		// order the adapter constructor seeds bannerList.
		groupListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				RelativeLayout item_relative1 = (RelativeLayout) view.findViewById(R.id.group1);
				int intValue = (Integer) view.getTag();
				// getChildCount covers only the rows currently laid out, so those are the only
				// backgrounds reset before the clicked row is highlighted.
				for (int i = 0; i < parent.getChildCount(); i++) {
					RelativeLayout item_relative = (RelativeLayout) parent.getChildAt(i).findViewById(R.id.group1);
					item_relative.setBackgroundDrawable(null);
					item_relative.setBackgroundResource(R.drawable.left_menu);
				}
				item_relative1.setBackgroundDrawable(null);
				item_relative1.setBackgroundResource(R.drawable.left_menu2);
				switch (intValue) {
				case 0:
					nowMenu = R.string.todo;
					initOtherUI((String) act.getText(R.string.todo));
					break;
				case 1:
					nowMenu = R.string.collect;
					initSimpleUI();
					break;
				case 2:
					nowMenu = R.string.passed;
					initOtherUI((String) act.getText(R.string.passed));
					break;
				case 3:
					nowMenu = R.string.receivedself;
					initOtherUI((String) act.getText(R.string.receivedself));
					break;
				case 4:
					nowMenu = R.string.sendself;
					initOtherUI((String) act.getText(R.string.sendself));
					break;
				case 5:
					nowMenu = R.string.finished;
					initOtherUI((String) act.getText(R.string.finished));
					break;
				}
			}
		});

		dataLoader = new DataLoader(dataResponse);
		pageLoadList = (ListView) view.findViewById(R.id.taskView);
		pageLoadList.setOnItemClickListener(onItemClick);

		dataCountLoader = new DataLoader(dataCountResponse);

		// Footer with two labels: nowLoading shows the loading or no-content text and moreLoading
		// shows the "more" hint. Handlers add and remove it to show either one.
		moreTask = LayoutInflater.from(act).inflate(R.layout.task_list_more, null);
		nowLoading = (TextView) moreTask.findViewById(R.id.task_loading);
		moreLoading = (TextView) moreTask.findViewById(R.id.task_more);
		allTaskAdapter = new TaskAllAdapter(act, dataCountLoader);

		GlobalVar.isTaskFlesh = true;
		title = (SpinnerButton) view.findViewById(R.id.titlename);
		buildTitleDropView();
		Drawable img_on = getResources().getDrawable(R.drawable.icon_expansion_05);
		img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
		title.setCompoundDrawablePadding(5);
		title.setCompoundDrawables(null, null, img_on, null);
		initOtherUI((String) act.getText(R.string.todo));
		Intent i = new Intent();
		i.setClass(act, TodoCheckService.class);
		act.startService(i);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		nowMenu = R.string.todo;
		initOtherUI((String) act.getText(R.string.todo));
	}

	/**
	 * 1025 comes from the tag chooser opened by btnclear, and its PROJECT extra is an "id;name"
	 * string. For example, "12;Work" gives id "12" and name "Work", and a value without ';' makes
	 * split(";")[1] throw. 1026 comes from settag and reloads the personal tag list for the
	 * current user.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1025:
			if (resultCode == Activity.RESULT_OK) {
				String pro = (String) data.getSerializableExtra("PROJECT");
				title.setText(pro.split(";")[1]);
				Project propro = new Project();
				propro.id = pro.split(";")[0];
				propro.name = pro.split(";")[1];
				condition = propro;
				loadList(false, pro.split(";")[0], false);
			}
			break;
		case 1026:// 设置
			if (resultCode == Activity.RESULT_OK) {
				tagList.clear();
				OperProject.GetAllProjectByUse(tagList, Const.TAGTYPE.personaltype, GlobalVar.userinfo.user_id);
				adapater.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * The collect list is not paged, so the footer is removed before loading.
	 */
	private void initSimpleUI() {
		title.setText(act.getText(R.string.collect));
		pageLoadList.removeFooterView(moreTask);
		initSortView();
		loadList(false, null, false);
	}

	/**
	 * With level 0 to 3, the choice is kept as a filter in condition and in order and is not
	 * saved. For example, level 2 with ascending order gives condition " and priority = '2' " and
	 * order "and priority = '2' order by endtime asc". With -1, every level is sorted by priority
	 * descending, and that order is saved for the menu.
	 */
	protected void loadLevelList(int level) {
		rl1.setBackgroundDrawable(null);// 按截至排序
		rl2.setBackgroundDrawable(null);// 按创建排序
		rlDefaultOrder.setBackgroundDrawable(null);// 默认排序表项的选中效果
		if (rl3.getBackground() == null) {
			rl3.setBackgroundResource(R.drawable.dropchoosed);
		}

		Drawable img_on = getResources().getDrawable(R.drawable.icon_expansion_05);
		img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
		title.setCompoundDrawablePadding(5);
		title.setCompoundDrawables(null, null, img_on, null);
		clearLevelBtnSelect();
		// Only 0 to 3 set a condition. Any other non-negative level leaves the previous condition
		// and still builds an order string with that level.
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
			}
			if (curOrder == Order.asc) {
				order = String.format("and priority = '%s' order by endtime asc", String.valueOf(level));
			} else {
				order = String.format("and priority = '%s' order by endtime desc", String.valueOf(level));
			}
		} else {
			order = "order by priority desc,endtime desc";
			SaPreference.setString(act, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", nowMenu), order);
			condition = null;
		}
		curLevel = level;

		loadList(false, null, false);
		title.setText(nowMenu);
		// Closes the dropdown 100 ms later through mHandler.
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

	/**
	 * Hides the left menu and refreshes the rows, which get the width that frees up.
	 */
	public void openUI() {
		left_group.setVisibility(View.GONE);
		allTaskAdapter.notifyDataSetChanged();
	}

	public void closeUI() {
		left_group.setVisibility(View.VISIBLE);
	}

	/**
	 * Shared entry for every menu except collect: show the normal header, restore the saved sort
	 * and load.
	 */
	private void initOtherUI(String title) {
		this.title.setText(title);
		addButton.setOnClickListener(onAdd);

		addhead.setVisibility(View.GONE);
		head.setVisibility(View.VISIBLE);
		initSortView();
		loadList(false, null, false);
	}

	/**
	 * True after a priority level button, so initSortView keeps the in-memory priority order
	 * instead of reading the saved one. Every dropdown click first resets it to false.
	 */
	private boolean isPriorityOrder = false;
	/**
	 * SQL-like fragment sent as TPageInfo.order. It takes the forms "order by endtime …", "order
	 * by create_time …", " and 1=1 order by endtime …", "order by priority …" or "and priority =
	 * 'N' order by endtime …". setOrder and initSortView tell them apart by prefix.
	 */
	private String order;

	/**
	 * Picks the title icon from the order's prefix and the arrow direction from whether it ends in
	 * "desc". That in turn sets curOrder through setSortBtnOrder.
	 */
	private void initSortView() {
		if (!isPriorityOrder) {
			order = SaPreference.getString(act, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", nowMenu));
		}
		if (order.startsWith("order by create_time")) {
			Drawable img_on = getResources().getDrawable(R.drawable.createtime);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			title.setCompoundDrawablePadding(5);
			title.setCompoundDrawables(null, null, img_on, null);
		} else if (order.startsWith("order by endtime")) {
			Drawable img_on = getResources().getDrawable(R.drawable.endtime);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			title.setCompoundDrawablePadding(5);
			title.setCompoundDrawables(null, null, img_on, null);
		} else {
			Drawable img_on = getResources().getDrawable(R.drawable.icon_expansion_05);
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			title.setCompoundDrawablePadding(5);
			title.setCompoundDrawables(null, null, img_on, null);
		}
		if (order.endsWith("desc")) {
			setSortBtnOrder(false, btnDropSort);
		} else {
			setSortBtnOrder(true, btnDropSort);
		}
	}

	/**
	 * The count filter comes first, then the footer resets, then one loader request per menu.
	 * isRecive false lets the received menu move to the right tab when receiveCount is non-zero;
	 * tab clicks and direction changes pass true. With isSyn true the current rows stay and the
	 * footer is hidden, so a sync refresh does not blank the list.
	 */
	public void loadList(boolean isRecive, String tagid, boolean isSyn) {
		if (condition != null && condition instanceof Project) {
			Project pro = (Project) condition;
			// A Project condition overrides the tagid argument.
			tagid = pro.id;
			title.setText(pro.name);
			// For tag id "12", the count filter is "  and tags like '%12%' ".
			fleshTag("  and tags like '%" + tagid + "%' ");
		} else if (condition != null) {
			fleshTag((String) condition);
		} else {
			fleshTag(tagid);
		}

		pageLoadList.addFooterView(moreTask);
		if (moreLoading != null)
			moreLoading.setVisibility(View.GONE);
		if (nowLoading != null) {
			nowLoading.setText(act.getText(R.string.task_loading));
			nowLoading.setVisibility(View.VISIBLE);
		}
		if (!isSyn) {
			alltaskList.clear();
			// Drops the old row views before the adapter is set again on the cleared list.
			pageLoadList.removeAllViewsInLayout();
			moreTask.setVisibility(View.VISIBLE);
		} else {
			moreTask.setVisibility(View.GONE);
		}
		allTaskAdapter.setItem(alltaskList);
		pageLoadList.setAdapter(allTaskAdapter);

		if (nowMenu == R.string.todo) {
			todolabel.setVisibility(View.GONE);
			curPage = 1;
			TPageInfo page = new TPageInfo();
			page.Index = curPage;
			page.order = order;
			page.condition = tagid;
			// Marks the default-order form, which starts with " and 1=1".
			page.bSepEnd = order.startsWith(" and 1=1");
			setOrder();
			// Filtering by tag removes the sort highlight that setOrder just set.
			if (condition != null && condition instanceof Project) {
				clearSelectOrder();
			}
			// Tells the adapter whether rows are sorted by creation time, given one of the two
			// exact create_time strings.
			if (order.equals("order by create_time asc") || order.equals("order by create_time desc")) {
				allTaskAdapter.setCreatetime(true);
			} else {
				allTaskAdapter.setCreatetime(false);
			}
			dataLoader.loadConditionNext(336, nowMenu, page, true); // 读取项目
		} else if (nowMenu == R.string.collect) {
			todolabel.setVisibility(View.GONE);
			TPageInfo page = new TPageInfo();
			page.order = order;
			page.condition = tagid;
			setOrder();
			if (condition != null && condition instanceof Project) {
				clearSelectOrder();
			}
			if (order.equals("order by create_time asc") || order.equals("order by create_time desc")) {
				allTaskAdapter.setCreatetime(true);
			} else {
				allTaskAdapter.setCreatetime(false);
			}
			// Collect is loaded without a page index and answers with 291.
			dataLoader.loadCollectForAllNext(291, page); // 读取项目
			pageLoadList.removeFooterView(moreTask);
		} else if (nowMenu == R.string.finished) {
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
			if (order.equals("order by create_time asc") || order.equals("order by create_time desc")) {
				allTaskAdapter.setCreatetime(true);
			} else {
				allTaskAdapter.setCreatetime(false);
			}
			dataLoader.loadConditionNext(265, nowMenu, page, true); // 读取项目

		} else if (nowMenu == R.string.passed) {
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
			if (order.equals("order by create_time asc") || order.equals("order by create_time desc")) {
				allTaskAdapter.setCreatetime(true);
			} else {
				allTaskAdapter.setCreatetime(false);
			}
			dataLoader.loadConditionNext(273, nowMenu, page, true); // 读取项目
		} else if (nowMenu == R.string.sendself) {
			todolabel.setVisibility(View.VISIBLE);
			if (isRight == 1) {
				todolabel.setBackgroundResource(R.drawable.tab_right);
				rightTv.setTextColor(act.getResources().getColor(R.color.little_blue));
				leftTv.setTextColor(Color.GRAY);
			}
			leftTv.setText(act.getText(R.string.unfinished));
			rightTv.setText(act.getText(R.string.finished));
			curPage = 1;
			TPageInfo page = new TPageInfo();
			page.condition = tagid;
			page.Index = curPage;
			setOrder();
			if (condition != null && condition instanceof Project) {
				clearSelectOrder();
			}
			page.order = order;
			if (order.equals("order by create_time asc") || order.equals("order by create_time desc")) {
				allTaskAdapter.setCreatetime(true);
			} else {
				allTaskAdapter.setCreatetime(false);
			}
			// The tab index isRight, not nowMenu, goes to the loader, so 0 and 1 choose between the
			// two tabs.
			dataLoader.loadConditionNext(281, isRight, page, true); // 读取待办送出

		} else if (nowMenu == R.string.receivedself) {
			todolabel.setVisibility(View.VISIBLE);
			// Only a load that did not come from a tab click moves to the right tab, so a user's
			// left-tab choice is not overridden.
			if (!isRecive && receiveCount != 0) {
				isRight = 1;
			}
			if (isRight == 1) {
				todolabel.setBackgroundResource(R.drawable.tab_right);
				rightTv.setTextColor(act.getResources().getColor(R.color.little_blue));
				leftTv.setTextColor(Color.GRAY);
			}
			leftTv.setText(act.getText(R.string.todoing));
			rightTv.setText(act.getText(R.string.confirming));
			curPage = 1;
			TPageInfo page = new TPageInfo();
			page.Index = curPage;
			page.condition = tagid;
			setOrder();
			if (condition != null && condition instanceof Project) {
				clearSelectOrder();
			}
			if (order.equals("order by create_time asc") || order.equals("order by create_time desc")) {
				allTaskAdapter.setCreatetime(true);
			} else {
				allTaskAdapter.setCreatetime(false);
			}
			page.order = order;
			dataLoader.loadConditionNext(288, isRight, page, true); // 读取待办接收
		}

	}

	/**
	 * Highlights the dropdown row that matches order. Any form not matched explicitly is treated
	 * as a priority order, and its level digit is read from index 16.
	 */
	private void setOrder() {
		// 设置当前排序的选中项
		rl1.setVisibility(View.VISIBLE);
		if (nowMenu == R.string.collect) {
			rl1.setVisibility(View.GONE);
		}
		if (order.startsWith(" and 1=1")) {// 默认排序
			clearSelectOrder();
			clearLevelBtnSelect();
			rlDefaultOrder.setBackgroundResource(R.drawable.dropchoosed);
		} else if (order.equals("order by endtime asc") || order.equals("order by endtime desc")) {
			clearSelectOrder();
			clearLevelBtnSelect();
			rl1.setBackgroundResource(R.drawable.dropchoosed);
		} else if (order.equals("order by create_time asc") || order.equals("order by create_time desc")) {
			clearSelectOrder();
			clearLevelBtnSelect();
			rl2.setBackgroundResource(R.drawable.dropchoosed);
		} else {
			clearSelectOrder();
			try {
				// In "and priority = '2' order by endtime asc", index 16 is '2', so btnLevel2 is
				// selected. In "order by priority desc,endtime desc", index 16 is 'y', so parseInt
				// throws, the catch returns, and the finally still highlights rl3.
				int level = Integer.parseInt(String.valueOf(order.charAt(16)));
				btnLevel0.setSelected(level == 0);
				btnLevel1.setSelected(level == 1);
				btnLevel2.setSelected(level == 2);
				btnLevel3.setSelected(level == 3);
			} catch (Exception e) {
				return;
			} finally {
				rl3.setBackgroundResource(R.drawable.dropchoosed);
			}
		}
	}

	/**
	 * The only writer of curOrder, which the sort rows read to choose asc or desc. It always
	 * updates btnDropSort, whatever view is passed in.
	 */
	private void setSortBtnOrder(boolean isAsc, View v) {
		if (isAsc) {
			Drawable right = getResources().getDrawable(R.drawable.sort_arrow_up);
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());// 设置边界
			btnDropSort.setCompoundDrawables(null, null, right, null);
			curOrder = Order.asc;
			btnDropSort.setText(R.string.asc);
		} else {
			Drawable right = getResources().getDrawable(R.drawable.sort_arrow_down);
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());// 设置边界
			btnDropSort.setCompoundDrawables(null, null, right, null);
			curOrder = Order.desc;
			btnDropSort.setText(R.string.desc);
		}
	}

	/**
	 * Rewrites the current order to ascending but keeps its kind, then saves it and reloads.
	 * Clearing condition drops any tag or priority filter held there, while a priority filter in
	 * the order string stays when curLevel >= 0. For example, curLevel 1 gives "and priority = '1'
	 * order by endtime asc".
	 */
	private void loadListAsc() {
		if (order.startsWith("order by endtime")) {
			order = "order by endtime asc";
		} else if (order.startsWith("order by create_time")) {
			order = "order by create_time asc";
		} else if (order.startsWith(" and 1=1 ")) {
			order = " and 1=1 order by endtime asc";
		} else if (curLevel < 0) {
			order = "order by priority asc,endtime asc";
		} else {
			order = String.format("and priority = '%s' order by endtime asc", curLevel);
		}


		SaPreference.setString(act, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", nowMenu), order);
		condition = null;
		loadList(true, null, false);
		title.setText(nowMenu);
		title.dismiss();
	}
	/**
	 * Mirror of loadListAsc that produces descending forms.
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

		SaPreference.setString(act, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", nowMenu), order);
		condition = null;
		loadList(true, null, false);
		title.setText(nowMenu);
		title.dismiss();
	}
	private void clearSelectOrder() {
		rl1.setBackgroundDrawable(null);// 按截至排序
		rl2.setBackgroundDrawable(null);// 按创建排序
		rl3.setBackgroundDrawable(null);// 按优先级排序
		rlDefaultOrder.setBackgroundDrawable(null);// 默认排序表项的选中效果
	}

	private boolean isshow = false;

	/**
	 * Builds a new row for every call instead of reusing convertView. Each row is tagged with its
	 * position, which the menu click listener reads.
	 */
	class MenuItemAdapter extends BaseAdapter {// 主界面左边导航栏

		Context myact;
		LayoutInflater myInflater;
		BannerItem item;

		public MenuItemAdapter(Activity activity) {
			myact = activity;

			// Seeded in the same order as the positions 0 to 5 in the menu click switch; the local
			// item shadows the field of the same name.
			BannerItem item = new BannerItem();
			item.title = getString(R.string.todo);
			BannerItem item1 = new BannerItem();
			item1.title = getString(R.string.collect);
			BannerItem item2 = new BannerItem();
			item2.title = getString(R.string.passed);
			BannerItem item3 = new BannerItem();
			item3.title = getString(R.string.receivedself);
			BannerItem item4 = new BannerItem();
			item4.title = getString(R.string.sendself);
			BannerItem item5 = new BannerItem();
			item5.title = getString(R.string.finished);

			bannerList.add(item);
			bannerList.add(item1);
			bannerList.add(item2);
			bannerList.add(item3);
			bannerList.add(item4);
			bannerList.add(item5);

			myInflater = (LayoutInflater) myact.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

			View view1 = myInflater.inflate(R.layout.task_menu_item, null);
			BannerItem item = bannerList.get(position);
			// The badge is hidden when count is null or "0" and capped at "99+"; for example,
			// "150" shows "99+". A count that is not numeric makes parseInt throw.
			if (item.count != null && !item.count.equals("0")) {
				TextView tv = (TextView) view1.findViewById(R.id.tag);
				tv.setVisibility(View.VISIBLE);
				String count = item.count;
				if (Integer.parseInt(count) > 99) {
					count = "99+";
				}
				tv.setText(count);
			}
			view1.setTag(position);
			// Highlights the row whose position matches nowMenu, so the selection survives
			// notifyDataSetChanged after case 309.
			if (position == 0 && nowMenu == R.string.todo) {
				RelativeLayout item_relative = (RelativeLayout) view1.findViewById(R.id.group1);
				item_relative.setBackgroundDrawable(null);
				item_relative.setBackgroundResource(R.drawable.left_menu2);
			}
			if (position == 1 && nowMenu == R.string.collect) {
				RelativeLayout item_relative = (RelativeLayout) view1.findViewById(R.id.group1);
				item_relative.setBackgroundDrawable(null);
				item_relative.setBackgroundResource(R.drawable.left_menu2);
			}
			if (position == 2 && nowMenu == R.string.passed) {
				RelativeLayout item_relative = (RelativeLayout) view1.findViewById(R.id.group1);
				item_relative.setBackgroundDrawable(null);
				item_relative.setBackgroundResource(R.drawable.left_menu2);
			}
			if (position == 4 && nowMenu == R.string.sendself) {
				RelativeLayout item_relative = (RelativeLayout) view1.findViewById(R.id.group1);
				item_relative.setBackgroundDrawable(null);
				item_relative.setBackgroundResource(R.drawable.left_menu2);
			}
			if (position == 5 && nowMenu == R.string.finished) {
				RelativeLayout item_relative = (RelativeLayout) view1.findViewById(R.id.group1);
				item_relative.setBackgroundDrawable(null);
				item_relative.setBackgroundResource(R.drawable.left_menu2);
			}
			if (position == 3 && nowMenu == R.string.receivedself) {
				RelativeLayout item_relative = (RelativeLayout) view1.findViewById(R.id.group1);
				item_relative.setBackgroundDrawable(null);
				item_relative.setBackgroundResource(R.drawable.left_menu2);
			}
			TextView group_name = (TextView) view1.findViewById(R.id.group_name);
			group_name.setText(item.title);

			return view1;
		}

	}

	private OnClickListener onChange = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.lefttv) {
				// isRight must be set before loadList, which passes it to the loader.
				isRight = 0;
				loadList(true, null, false);
				todolabel.setBackgroundResource(R.drawable.tab_left);
				leftTv.setTextColor(getResources().getColor(R.color.little_blue));
				rightTv.setTextColor(Color.GRAY);
			} else if (id == R.id.righttv) {
				// Restyles the tabs before loading, which the left tab does after loading;
				// loadList may then restyle again for the received menu.
				isRight = 1;
				todolabel.setBackgroundResource(R.drawable.tab_right);
				rightTv.setTextColor(getResources().getColor(R.color.little_blue));
				leftTv.setTextColor(Color.GRAY);
				loadList(true, null, false);
			}
		}
	};

	private enum Order {
		asc, desc;
	}

	/**
	 * Runs on the Timer thread and only sends messages, leaving UI work to the handlers. While
	 * sync is enabled or either sync thread runs, the first poll sets isSyn. A later poll that
	 * finds both idle sends 1, and stophandler then refreshes once with fleshUI(true) and clears
	 * isSyn.
	 */
	private class SynTask extends TimerTask {

		@Override
		public void run() {
			try {
				if (GlobalVar.isEnableSyn || (TodoSynThread.getIntance(act).isStart() || TodoDownZoneThread.getIntance().isStart())) {
					if (!isSyn) {
						starthandler.sendEmptyMessage(1);
						isSyn = true;
					}

					// A non-zero tick sends 2, which makes stophandler clear isSyn without a
					// refresh. The next poll that still sees sync running sets isSyn again.
					if (TodoSynThread.getIntance(act).tick != 0) {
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

	Handler starthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	/**
	 * Written by the timer thread and by stophandler, and read by both.
	 */
	boolean isSyn = false;
	/**
	 * Only message 1 with isSyn set triggers a refresh; every message clears isSyn.
	 */
	Handler stophandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (isSyn) {
					fleshUI(true);
				}
				isSyn = false;
			}
			isSyn = false;
		}
	};

	/**
	 * Filled by OperProject when the popup view is created and after result 1026. adapater holds
	 * this same list through setData, so clearing and refilling it is enough before
	 * notifyDataSetChanged.
	 */
	private ArrayList<Project> tagList = new ArrayList<Project>();
	private MainTaglistAdapter adapater;
	/**
	 * Null until initSortView first calls setSortBtnOrder.
	 */
	private Order curOrder;
	private RelativeLayout rl1;
	private TextView tv1;
	private RelativeLayout rl2;
	private TextView tv2;
	private RelativeLayout rl3;
	private TextView tv3;
	private Button btnDropSort;
	private RelativeLayout rlDefaultOrder;
	private ImageButton btnLevel0;
	private ImageButton btnLevel1;
	private ImageButton btnLevel2;
	private ImageButton btnLevel3;
	private View dropView;
	private Timer timer;
	private SynTask timetask;

	/**
	 * Handler for every control in the dropdown. A sort row builds order from curOrder, saves it
	 * under the current menu's key, clears condition and reloads. Level buttons filter by one
	 * priority without saving.
	 */
	private OnClickListener onClickLabel = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isPriorityOrder = false;
			int id = v.getId();
			// settag opens the chooser in check mode with request 1026; btnclear opens it in pick
			// mode with 1025, and onActivityResult handles both.
			if (id == R.id.settag) {
				Intent t = new Intent(act, TagChoose.class);
				t.putExtra("ischeck", true);
				startActivityForResult(t, 1026);
				title.dismiss();
			} else if (id == R.id.btnclear) {
				Intent t = new Intent(act, TagChoose.class);
				t.putExtra("ischeck", false);
				startActivityForResult(t, 1025);
				title.dismiss();
			} else if (id == R.id.rl1 || id == R.id.tv1) {
				// 按截至排序
				order = "";

				Drawable img_on = getResources().getDrawable(R.drawable.endtime);
				img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
				title.setCompoundDrawablePadding(5);
				title.setCompoundDrawables(null, null, img_on, null);

				if (curOrder == Order.asc) {
					order = "order by endtime asc";
				} else {
					order = "order by endtime desc";
				}

				SaPreference.setString(act, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", nowMenu), order);
				condition = null;
				loadList(false, null, false);
				title.setText(nowMenu);
				title.dismiss();
			} else if (id == R.id.rl2 || id == R.id.tv2) {
				// Creation-time sort, built like the end-time row above.
				order = "";

				Drawable img_on = getResources().getDrawable(R.drawable.createtime);
				img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
				title.setCompoundDrawables(null, null, img_on, null);
				if (curOrder == Order.asc) {
					order = "order by create_time asc";
				} else {
					order = "order by create_time desc";
				}

				SaPreference.setString(act, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", nowMenu), order);
				condition = null;
				loadList(false, null, false);
				title.setText(nowMenu);
				title.dismiss();
			} else if (id == R.id.rl3 || id == R.id.tv3) {

				// The priority row sorts across all levels through loadLevelList(-1).
				order = "";
				loadLevelList(-1);
			} else if (id == R.id.default_order || id == R.id.tvDefaultOrder) {

				// Default order: the " and 1=1" prefix marks it for setOrder and for page.bSepEnd.
				order = "";
				Drawable img_on = getResources().getDrawable(R.drawable.icon_expansion_05);
				img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
				title.setCompoundDrawables(null, null, img_on, null);
				if (curOrder == Order.asc) {
					order = " and 1=1 order by endtime asc";
				} else {
					order = " and 1=1 order by endtime desc";
				}

				SaPreference.setString(act, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", nowMenu), order);
				condition = null;
				loadList(false, null, false);
				title.setText(nowMenu);
				title.dismiss();

			}
			//降序、升序的切换
			 else if (id == R.id.sortbtn) {
				// Re-reads the saved order before flipping direction, so the toggle acts on the
				// stored form rather than an in-memory priority filter.
				order = SaPreference.getString(act, String.format("com.nd.android.todo.view.Setting.SETORDER_%s", nowMenu));
				if (curOrder == Order.asc) {
					setSortBtnOrder(false,v);

					loadListDesc();

				} else {
					setSortBtnOrder(true, v);
					loadListAsc();
				}
			} 
			// 优先级相关的处理
			else if (id == R.id.btnLevel0) {
				isPriorityOrder = true;
				order = "";
				loadLevelList(0);
			} else if (id == R.id.btnLevel1) {
				isPriorityOrder = true;
				order = "";
				loadLevelList(1);
			} else if (id == R.id.btnLevel2) {
				isPriorityOrder = true;
				order = "";
				loadLevelList(2);
			} else if (id == R.id.btnLevel3) {
				isPriorityOrder = true;
				order = "";
				loadLevelList(3);
			}

		}
	};

	/**
	 * The header holds the sort rows, level buttons and direction button, and the tag list sits
	 * below it. Each tag row's view tag is cast to the Project used as the filter.
	 */
	private void buildTitleDropView() {
		dropView = LayoutInflater.from(act).inflate(R.layout.task_spinner_dropdown_items, null);
		View headerView = LayoutInflater.from(act).inflate(R.layout.task_spinner_dropdown_items_head, null);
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
		adapater = new MainTaglistAdapter(act);
		taglist.addHeaderView(headerView);
		adapater.setData(tagList);
		taglist.setAdapter(adapater);
		Button settag = (Button) dropView.findViewById(R.id.settag);
		settag.setOnClickListener(onClickLabel);
		Button btnclear = (Button) dropView.findViewById(R.id.btnclear);
		btnclear.setOnClickListener(onClickLabel);
		// A tag click stores the Project in condition, so later loads keep filtering by it until a
		// sort choice clears condition.
		taglist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				Project pro = (Project) view.getTag();
				condition = pro;
				loadList(false, pro.id, false);
				title.setText(pro.name);
				title.dismiss();
			}
		});

		// Reloads the tag list whenever the popup view is created, so the tags stay current.
		title.setResIdAndViewCreatedListener(dropView, new ViewCreatedListener() {

			@Override
			public void onViewCreated(View v) {
				tagList.clear();
				OperProject.GetAllProjectByUse(tagList, Const.TAGTYPE.personaltype, GlobalVar.userinfo.user_id);
				adapater.notifyDataSetChanged();
			}
		}, false);
		// Fixes the popup width at 240 dp.
		title.getPopupWindow().setWidthInDp(240);

	}

	/**
	 * Opens the add-task screen without waiting for a result; the list is refreshed later through
	 * onResume and GlobalVar.isTaskFlesh.
	 */
	private OnClickListener onAdd = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.addButton) {
				Intent mainMenu = new Intent(act, AddTask.class);
				act.startActivity(mainMenu);

			}
		}
	};
	/**
	 * Title rows are section headers and do nothing. A Task row opens TaskEdit with request 1008,
	 * which has no case in onActivityResult.
	 */
	private OnItemClickListener onItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View arg1, int arg2, long arg3) {
			Task task_item = new Task();
			Object obj = allTaskAdapter.getItem(arg2);
			if (obj instanceof Title) {

			} else {
				task_item = (Task) allTaskAdapter.getItem(arg2);
				Intent t = new Intent(act, TaskEdit.class);
				t.putExtra("task", task_item);
				startActivityForResult(t, 1008);
			}
		}
	};
}
