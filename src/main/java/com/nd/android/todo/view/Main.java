/*
 * Hosts five tab activities (tasks, calendar, search, birthday list, settings) in a TabHost and
 * drives the tabs from custom TextView labels rather than the tab widget. Each tab has an
 * unselected label and a selected "1" label, and onChangeTab swaps which of them is visible before
 * switching tabs by the clicked view's tag. The settings tab has two more labels, tvGroup2 and
 * tvGroup3, which replace tvGroup1 and tvGroup whenever the SETHAVEVERTION preference is true. The
 * isTask field, together with the static TaskMain.self and TaskMain.isOpen, lets a repeated tap on
 * the task label open or close the task UI. An int extra "isTask" can choose the starting tab.
 */
package com.nd.android.todo.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.todo.R;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.platform.NdTodoCallListener;
import com.nd.android.todo.view.calendar.UICalendarAty;
import com.nd.birthday.reminder.lib.activity.BirthdayListActivity;

public class Main extends TabActivity {

	/**
	 * Each constant is used as the tab spec tag, as its indicator text, and as the view tag of the
	 * matching labels, so setCurrentTabByTag in onChangeTab finds the tab from the label.
	 */
	public static final String TAB_TASK = "tabTask"; // TAB名称

	public static final String TAB_SCH = "tabSch";

	public static final String TAB_SEARCH = "tabSearch";

	public static final String TAB_SETTING = "tabSetting";

	public static final String TAB_BIRTHDAY = "tabBirthday";
	
	/**
	 * True only while the task tab is current and TaskMain.self existed when it was selected;
	 * onTabChanged keeps it up to date.
	 */
	private boolean isTask = true;

	private TabHost tabHost;

	private TextView tvAccount, tvBudget, tvReport, tvGroup, tvBirthday,
			tvAccount1, tvBudget1, tvReport1, tvGroup1, tvBirthday1,tvGroup2 ,tvGroup3;

	TabWidget tabWidget;

	/**
	 * Reports every key as unhandled without calling super, so Activity's default key handling
	 * does not run in this method.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// GlobalVar.Density is set before any tab is added, because adding the first tab makes it
		// current and starts its activity.
		getDensity();

		tabHost = this.getTabHost();
		tabWidget = tabHost.getTabWidget();

		// The order of addTab calls fixes the tab indexes: task 0, calendar 1, search 2, birthday
		// 3, settings 4. Tab 0 shows when no other tab is chosen.
		Intent intent = new Intent(Main.this, TaskMain.class); // 任务
		
		tabHost.addTab(tabHost.newTabSpec(TAB_TASK).setIndicator(TAB_TASK)
				.setContent(intent));

		intent = new Intent(Main.this, UICalendarAty.class);
		tabHost.addTab(tabHost.newTabSpec(TAB_SCH).setIndicator(TAB_SCH)
				.setContent(intent));

		intent = new Intent(Main.this, SearchMain.class);
		tabHost.addTab(tabHost.newTabSpec(TAB_SEARCH).setIndicator(TAB_SEARCH)
				.setContent(intent));

		intent = new Intent(Main.this, BirthdayListActivity.class);//生日提醒
		tabHost.addTab(tabHost.newTabSpec(TAB_BIRTHDAY).setIndicator(
				TAB_BIRTHDAY).setContent(intent));

		intent = new Intent(Main.this, Setting.class);//设置
		tabHost.addTab(tabHost.newTabSpec(TAB_SETTING).setIndicator(TAB_SETTING)
				.setContent(intent));

		// Both labels of a pair get the same tag, so either one switches to the same tab.
		tvAccount = (TextView) findViewById(R.id.tvTask);
		tvAccount1 = (TextView) findViewById(R.id.tvTask1);
		tvAccount.setTag(TAB_TASK);
		tvAccount.setOnClickListener(onChangeTab);
		tvAccount1.setTag(TAB_TASK);
		tvAccount1.setOnClickListener(onChangeTab);

		tvBudget = (TextView) findViewById(R.id.tvSch);
		tvBudget1 = (TextView) findViewById(R.id.tvSch1);
		tvBudget.setTag(TAB_SCH);
		tvBudget.setOnClickListener(onChangeTab);
		tvBudget1.setTag(TAB_SCH);
		tvBudget1.setOnClickListener(onChangeTab);

		tvReport = (TextView) findViewById(R.id.tvSearch);
		tvReport1 = (TextView) findViewById(R.id.tvSearch1);
		tvReport.setTag(TAB_SEARCH);
		tvReport.setOnClickListener(onChangeTab);
		tvReport1.setTag(TAB_SEARCH);
		tvReport1.setOnClickListener(onChangeTab);

		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvBirthday1 = (TextView) findViewById(R.id.tvBirthday1);

		tvGroup = (TextView) findViewById(R.id.tvSet);
		tvGroup1 = (TextView) findViewById(R.id.tvSet1);
		tvGroup2 = (TextView) findViewById(R.id.tvSet2);
		tvGroup3 = (TextView) findViewById(R.id.tvSet3);
		tvGroup.setTag(TAB_SETTING);
		tvGroup.setOnClickListener(onChangeTab);
		tvGroup1.setTag(TAB_SETTING);
		tvGroup1.setOnClickListener(onChangeTab);
		tvGroup2.setTag(TAB_SETTING);
		tvGroup2.setOnClickListener(onChangeTab);
		tvGroup3.setTag(TAB_SETTING);
		tvGroup3.setOnClickListener(onChangeTab);
		tvGroup.setVisibility(View.VISIBLE);

		// 生日提醒入口
		tvBirthday.setTag(TAB_BIRTHDAY);
		tvBirthday1.setOnClickListener(onChangeTab);
		tvBirthday1.setTag(TAB_BIRTHDAY);
		tvBirthday.setOnClickListener(onChangeTab);

		// Runs after each tab change. Entering the task tab refreshes TaskMain through its static
		// instance and sets isTask only if that instance exists. Any other tab clears isTask.
		tabHost
				.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
					@Override
					public void onTabChanged(String tabId) {
						if (tabId.equals(TAB_TASK)) {
							if (TaskMain.self != null) {
								TaskMain.self.fleshUI();
								isTask = true;
							}
						} else {
							isTask = false;
						}
						if (tabId.equals(TAB_SCH)) {

						}
					}
				});

		// 接受消息跳转
		if (this.getIntent().hasExtra("isTask")) {
			// 1 selects the calendar tab, 2 selects the birthday tab, and any other value or a
			// missing extra leaves the task tab. Calling onClick directly updates the labels and
			// switches the tab, the same as a tap.
			int flage = this.getIntent().getIntExtra("isTask", 0);
			if (flage == 1) {
				
				onChangeTab.onClick(tvBudget);				
			} else if (flage == 2) {

				onChangeTab.onClick(tvBirthday);
			}
		}

		/** 验证时显示验证按钮 */
		if (SaPreference.getBoolean(Main.this,
				"com.nd.android.todo.view.Setting.SETHAVEVERTION")) {
			// With the preference set, settings starts with tvGroup2 showing and the other three
			// settings labels hidden.
			tvGroup2.setVisibility(View.VISIBLE);
			tvGroup.setVisibility(View.GONE);
			tvGroup3.setVisibility(View.GONE);
			tvGroup1.setVisibility(View.GONE);
		}
		/** 来自验证界面的消息自醒通知 */
		NdTodoCallListener.setmMainCalledListener(new NdTodoCallListener.ITodoMainCalledListener() {			
			// Registered through a static setter, so whoever calls onRecallMain reaches this
			// instance's labels.
			@Override
			public void onRecallMain() {
				setVertionShow();
			}
		});
	}
	
	/** 验证界面通知显示验证按钮 */
	public void setVertionShow() {
		// Switches the settings entry to tvGroup3 (the unselected form under the preference)
		// without changing the current tab.
		tvGroup3.setVisibility(View.VISIBLE);
		tvGroup.setVisibility(View.GONE);
		tvGroup2.setVisibility(View.GONE);
		tvGroup1.setVisibility(View.GONE);
	}

	/**
	 * Shared by every label. It first handles the task open/close toggle, then redraws the labels
	 * for the one tapped, and finally switches tabs by the view's tag.
	 */
	private View.OnClickListener onChangeTab = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Marks the tapped label as pressed.
			v.setFocusable(true);
			v.setPressed(true);
			GlobalVar.isTaskFlesh = false;
			// isTask is read before setCurrentTabByTag at the end fires onTabChanged, so it
			// describes the tab that was showing at the tap. From another tab, the task label only
			// switches tabs. On the task tab it flips TaskMain between closeUI and openUI, and
			// TaskMain.isOpen records the result.
			if (v == tvAccount || v == tvAccount1) {

				if (isTask) {
					if (TaskMain.isOpen) {
						TaskMain.self.closeUI();
						TaskMain.isOpen = false;
					} else {
						TaskMain.self.openUI();
						TaskMain.isOpen = true;
					}
				}
				GlobalVar.isTaskFlesh = false;
			}

			// Every branch below shows the tapped tab's selected label and the other tabs'
			// unselected labels. A label already in its selected form, or tvGroup2, matches no
			// branch and only reaches the tab switch at the end.
			if (v == tvAccount) {
				tvAccount.setVisibility(View.GONE);
				tvAccount1.setVisibility(View.VISIBLE);
				tvBudget.setVisibility(View.VISIBLE);
				tvReport.setVisibility(View.VISIBLE);
				tvGroup.setVisibility(View.VISIBLE);

				tvBudget1.setVisibility(View.GONE);
				tvReport1.setVisibility(View.GONE);
				tvGroup1.setVisibility(View.GONE);
				tvGroup2.setVisibility(View.GONE);
				tvGroup3.setVisibility(View.GONE);
				
				tvBirthday.setVisibility(View.VISIBLE);
				tvBirthday1.setVisibility(View.GONE);
				/** 验证时显示验证按钮 */
				if (SaPreference.getBoolean(Main.this,
						"com.nd.android.todo.view.Setting.SETHAVEVERTION")) {
					// Under the preference, tvGroup3 stands in for tvGroup as the unselected
					// settings label.
					tvGroup3.setVisibility(View.VISIBLE);
					tvGroup.setVisibility(View.GONE);
					tvGroup2.setVisibility(View.GONE);
					tvGroup1.setVisibility(View.GONE);
				}
			}

			if (v == tvBudget) {
				tvBudget.setVisibility(View.GONE);
				tvBudget1.setVisibility(View.VISIBLE);
				tvAccount.setVisibility(View.VISIBLE);
				tvReport.setVisibility(View.VISIBLE);
				tvGroup.setVisibility(View.VISIBLE);

				tvAccount1.setVisibility(View.GONE);
				tvReport1.setVisibility(View.GONE);
				tvGroup1.setVisibility(View.GONE);
				tvGroup2.setVisibility(View.GONE);
				tvGroup3.setVisibility(View.GONE);
				
				tvBirthday.setVisibility(View.VISIBLE);
				tvBirthday1.setVisibility(View.GONE);
				/** 验证时显示验证按钮 */
				if (SaPreference.getBoolean(Main.this,
						"com.nd.android.todo.view.Setting.SETHAVEVERTION")) {
					tvGroup3.setVisibility(View.VISIBLE);
					tvGroup.setVisibility(View.GONE);
					tvGroup2.setVisibility(View.GONE);
					tvGroup1.setVisibility(View.GONE);
				}
			}

			if (v == tvReport) {
				tvReport.setVisibility(View.GONE);
				tvReport1.setVisibility(View.VISIBLE);
				tvAccount.setVisibility(View.VISIBLE);
				tvBudget.setVisibility(View.VISIBLE);
				tvGroup.setVisibility(View.VISIBLE);

				tvAccount1.setVisibility(View.GONE);
				tvBudget1.setVisibility(View.GONE);
				tvGroup1.setVisibility(View.GONE);
				tvGroup2.setVisibility(View.GONE);
				tvGroup3.setVisibility(View.GONE);
				
				tvBirthday.setVisibility(View.VISIBLE);
				tvBirthday1.setVisibility(View.GONE);
				/** 验证时显示验证按钮 */
				if (SaPreference.getBoolean(Main.this,
						"com.nd.android.todo.view.Setting.SETHAVEVERTION")) {
					tvGroup3.setVisibility(View.VISIBLE);
					tvGroup.setVisibility(View.GONE);
					tvGroup2.setVisibility(View.GONE);
					tvGroup1.setVisibility(View.GONE);
				}
			}

			// Selecting settings shows tvGroup1, or tvGroup2 when the preference is set.
			if (v == tvGroup) {
				tvGroup3.setVisibility(View.GONE);
				tvGroup.setVisibility(View.GONE);
				tvGroup2.setVisibility(View.GONE);
				tvGroup1.setVisibility(View.VISIBLE);
				tvAccount.setVisibility(View.VISIBLE);
				tvBudget.setVisibility(View.VISIBLE);
				tvReport.setVisibility(View.VISIBLE);

				tvAccount1.setVisibility(View.GONE);
				tvBudget1.setVisibility(View.GONE);
				tvReport1.setVisibility(View.GONE);
				
				tvBirthday.setVisibility(View.VISIBLE);
				tvBirthday1.setVisibility(View.GONE);
				/** 验证时显示验证按钮 */
				if (SaPreference.getBoolean(Main.this,
						"com.nd.android.todo.view.Setting.SETHAVEVERTION")) {
					tvGroup3.setVisibility(View.GONE);
					tvGroup.setVisibility(View.GONE);
					tvGroup2.setVisibility(View.VISIBLE);
					tvGroup1.setVisibility(View.GONE);
				}
			}
			
			// 生日提醒
			if (v == tvBirthday) {
				// Same layout as the other branches, with the birthday pair swapped to its
				// selected label. The tap is also logged as a Flurry event.
				tvGroup.setVisibility(View.VISIBLE);
				tvGroup1.setVisibility(View.GONE);
				tvGroup2.setVisibility(View.GONE);
				tvGroup3.setVisibility(View.GONE);
				
				tvAccount.setVisibility(View.VISIBLE);
				tvBudget.setVisibility(View.VISIBLE);
				tvReport.setVisibility(View.VISIBLE);
				
				tvAccount1.setVisibility(View.GONE);
				tvBudget1.setVisibility(View.GONE);
				tvReport1.setVisibility(View.GONE);
				
				tvBirthday.setVisibility(View.GONE);
				tvBirthday1.setVisibility(View.VISIBLE);
				
				FlurryAgent.onEvent("点击生日提醒");
				/** 验证时显示验证按钮 */
				if (SaPreference.getBoolean(Main.this,
						"com.nd.android.todo.view.Setting.SETHAVEVERTION")) {
					tvGroup3.setVisibility(View.VISIBLE);
					tvGroup.setVisibility(View.GONE);
					tvGroup2.setVisibility(View.GONE);
					tvGroup1.setVisibility(View.GONE);
				}
			}
			
			/** 验证按钮被点击 */
			if(v == tvGroup3) {
				// Tapping tvGroup3 shows tvGroup2 and logs a Flurry event, but does not read the
				// preference again.
				tvGroup2.setVisibility(View.VISIBLE);
				tvGroup3.setVisibility(View.GONE);
				tvGroup.setVisibility(View.GONE);
				tvGroup1.setVisibility(View.GONE);
				
				tvAccount.setVisibility(View.VISIBLE);
				tvBudget.setVisibility(View.VISIBLE);
				tvReport.setVisibility(View.VISIBLE);
				
				tvAccount1.setVisibility(View.GONE);
				tvBudget1.setVisibility(View.GONE);
				tvReport1.setVisibility(View.GONE);
				
				tvBirthday.setVisibility(View.VISIBLE);
				tvBirthday1.setVisibility(View.GONE);
				
				FlurryAgent.onEvent("点击验证");
			}

			// The tag set in onCreate chooses the tab. A label without a tag would pass null here.
			Main.this.tabHost.setCurrentTabByTag((String) v.getTag());
		}

	};

	/**
	 * Scales against a 320-pixel-wide baseline using float division. A 480-pixel-wide screen gives
	 * 1.5, and a 720-pixel one gives 2.25.
	 */
	private void getDensity() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm); // 屏幕分辨率
		int w = dm.widthPixels;
		GlobalVar.Density = w / 320f;
	}

}
