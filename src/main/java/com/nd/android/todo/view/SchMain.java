/*
 * Shows the schedule list for a selected day, week or month and lets the user open, add or
 * complete entries. init wires the views, sets date_month to today and raises
 * GlobalVar.isSchFlesh, so the next onResume reloads through fleshUI. loadByMenu clears the list,
 * updates the tab highlight and title for nowType, then runs LoadProgress, whose doProcedure asks
 * SchDataLoader for that range. The loader's callback fills tmp_schList and posts a message;
 * mHandler then copies it into schList, which backs both the adapter and the completion checkbox
 * listener. A SynTask timer task polls the sync threads and drives starthandler and stophandler to
 * show or hide the sync icon.
 */
package com.nd.android.todo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.common.DateSelecter;
import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.business.ILoadDataResponse;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.SchDataLoader;
import com.nd.android.todo.business.TodoDownZoneThread;
import com.nd.android.todo.business.TodoSynThread;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.doWithProgress;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Title;
import com.nd.android.todo.view.adapter.SchAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 日程首页模块
 */
public class SchMain extends BaseActivity {

	/**
	 * Static reference to the most recent instance, assigned in init.
	 */
	public static SchMain self = null;

	private TextView titleView;
	private Button addButton;

	private TextView today;
	private TextView toweek;
	private TextView tomonth;

	private TextView today_icon;
	private TextView toweek_icon;
	private TextView tomonth_icon;

	private View xuxian;

	/**
	 * Maps to the tabs: day sets 1, week sets 2, month sets 0. Both loadByMenu and
	 * LoadProgress.doProcedure switch on it.
	 */
	private int nowType = 1; // 1：日，2：周，0：月

	/**
	 * The format follows the mode, so code that parses it must check which one is present; the
	 * title click handler does this by length.
	 */
	private String date_month; // 当前选择的日期，格式yyyy-MM-dd或yyyy-MM
	// 日程列表以及Adapter
	private SchAdapter schAdapter;

	/**
	 * The same list object is passed to SchAdapter and Onchecked, so checkbox positions index the
	 * rows that are shown.
	 */
	private ArrayList<Object> schList = new ArrayList<Object>();
	/**
	 * Staging buffer filled by the loader callback; its contents move into schList only inside
	 * mHandler.
	 */
	private ArrayList<Object> tmp_schList = new ArrayList<Object>();

	private Onchecked onchecked;

	SchDataLoader dataLoader;

	// 分页模式的日程
	ListView pageLoadList;
	TextView displayText;

	@Override
	protected void onResume() {
		super.onResume();
		// Looked up again on every resume because the sync handlers show and hide it.
		synicon = (ProgressBar) findViewById(R.id.synicon);

		// 判断是不是要刷 列表
		fleshUI();

	}

	/**
	 * Reloads only when the shared flag is raised, then lowers it, so resuming without changes
	 * keeps the current list.
	 */
	public void fleshUI() {
		if (GlobalVar.isSchFlesh) {
			loadByMenu();
			GlobalVar.isSchFlesh = false;
		}
	}

	private Toast toast;

	/**
	 * Reuses one Toast: the old one is cancelled and its text replaced, so quick messages replace
	 * each other instead of queueing.
	 */
	public void toastShow(String message) {
		if (toast == null) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			toast.cancel();
			toast.setText(message);
		}
		toast.show();
	}

	@Override
	protected void init() {
		self = this;
		setContentView(R.layout.sch_list);
		SetAllowExitApplication(true);

		today = (TextView) findViewById(R.id.day);
		toweek = (TextView) findViewById(R.id.week);
		tomonth = (TextView) findViewById(R.id.month);
		findViewById(R.id.btnBack_remind).setVisibility(View.GONE);

		RelativeLayout today_icon_rl = (RelativeLayout) findViewById(R.id.day_icon_rl);
		RelativeLayout toweek_icon_rl = (RelativeLayout) findViewById(R.id.week_icon_rl);
		RelativeLayout tomonth_icon_rl = (RelativeLayout) findViewById(R.id.month_icon_rl);

		today_icon = (TextView) findViewById(R.id.day_icon);
		toweek_icon = (TextView) findViewById(R.id.week_icon);
		tomonth_icon = (TextView) findViewById(R.id.month_icon);

		today_icon_rl.setOnClickListener(onButton);
		toweek_icon_rl.setOnClickListener(onButton);
		tomonth_icon_rl.setOnClickListener(onButton);
		today.setOnClickListener(onButton);
		toweek.setOnClickListener(onButton);
		tomonth.setOnClickListener(onButton);
		today_icon.setOnClickListener(onButton);
		toweek_icon.setOnClickListener(onButton);
		tomonth_icon.setOnClickListener(onButton);

		titleView = (TextView) findViewById(R.id.titlename);

		pageLoadList = (ListView) findViewById(R.id.schView);

		addButton = (Button) findViewById(R.id.addButton);
		addButton.setOnClickListener(onButton);

		// Built before the adapter, which receives it.
		onchecked = new Onchecked(schList);

		displayText = (TextView) findViewById(R.id.pageLoadText);

		pageLoadList.setOnItemClickListener(onItemClick);
		schAdapter = new SchAdapter(this, schList, onchecked);
		pageLoadList.setAdapter(schAdapter);
		dataLoader = new SchDataLoader(dataResponse);

		// Starts in day mode (nowType 1) with today's date in the matching yyyy-MM-dd form.
		date_month = DateTimeFun.getDateTime("yyyy-MM-dd");

		titleView.setText(DateTimeFun.getDateTime("yyyy年MM月dd日"));

		titleView.setOnClickListener(onButton);

		// Makes the first onResume after init perform the initial load.
		GlobalVar.isSchFlesh = true;
	}

	// 根据nowType加载数据
	private void loadByMenu() {
		// Each case empties the list and notifies the adapter first, so old rows disappear while
		// the new range loads.
		switch (nowType) {
		case 0:
			schList.clear();
			schAdapter.notifyDataSetChanged();

			// The month tab is highlighted only when the selected month is the current one. For
			// any other month no tab is highlighted.
			if (date_month.equals(DateTimeFun.getFmtDate("yyyy-MM", new Date()))) {
				tomonth.setTextColor(ctx.getResources().getColor(R.color.black));
				tomonth_icon.setBackgroundResource(R.drawable.all_check2);

				today_icon.setBackgroundDrawable(null);
				toweek_icon.setBackgroundDrawable(null);
				today.setTextColor(ctx.getResources().getColor(R.color.sch_black));
				toweek.setTextColor(ctx.getResources().getColor(R.color.sch_black));
			} else {
				today.setTextColor(ctx.getResources().getColor(
						R.color.sch_black));
				tomonth.setTextColor(ctx.getResources().getColor(
						R.color.sch_black));
				toweek.setTextColor(ctx.getResources().getColor(
						R.color.sch_black));
				tomonth_icon.setBackgroundDrawable(null);
				today_icon.setBackgroundDrawable(null);
				toweek_icon.setBackgroundDrawable(null);
			}
			try {
				// Round trip from yyyy-MM to the display pattern; if parsing fails, the trace is
				// printed and the title keeps its old text.
				titleView.setText(DateTimeFun.getFmtDate("yyyy年MM月", DateTimeFun.getDateFromStr("yyyy-MM", date_month)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			new LoadProgress(this, R.string.sch_loading).Execute();
			break;
		case 1:
			schList.clear();
			schAdapter.notifyDataSetChanged();

			// Like the month case: the day tab is highlighted only when the selected date is
			// today.
			if (date_month.equals(DateTimeFun
					.getFmtDate("yyyy-MM-dd", new Date()))) {
				today.setTextColor(ctx.getResources().getColor(R.color.black));
				tomonth_icon.setBackgroundDrawable(null);
				today_icon.setBackgroundResource(R.drawable.all_check2);
				toweek_icon.setBackgroundDrawable(null);
				tomonth.setTextColor(ctx.getResources().getColor(
						R.color.sch_black));
				toweek.setTextColor(ctx.getResources().getColor(
						R.color.sch_black));
			} else {
				today.setTextColor(ctx.getResources().getColor(
						R.color.sch_black));
				tomonth.setTextColor(ctx.getResources().getColor(
						R.color.sch_black));
				toweek.setTextColor(ctx.getResources().getColor(
						R.color.sch_black));
				tomonth_icon.setBackgroundDrawable(null);
				today_icon.setBackgroundDrawable(null);
				toweek_icon.setBackgroundDrawable(null);
			}

			try {
				titleView.setText(DateTimeFun.getFmtDate("yyyy年MM月dd日", DateTimeFun.getDateFromStr("yyyy-MM-dd", date_month)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			new LoadProgress(this, R.string.sch_loading).Execute();
			break;
		// Week mode always uses the current week. It overwrites date_month with today's
		// yyyy-MM-dd, replacing the yyyy-MM value the week tab click stored, and the title shows
		// year and month.
		case 2:
			schList.clear();
			schAdapter.notifyDataSetChanged();

			toweek.setTextColor(ctx.getResources().getColor(R.color.black));
			tomonth_icon.setBackgroundDrawable(null);
			today_icon.setBackgroundDrawable(null);
			toweek_icon.setBackgroundResource(R.drawable.all_check2);
			today.setTextColor(ctx.getResources()
					.getColor(R.color.sch_black));
			tomonth.setTextColor(ctx.getResources().getColor(
					R.color.sch_black));
			date_month = DateTimeFun.getDateTime("yyyy-MM-dd");
			titleView.setText(DateTimeFun.getDateTime("yyyy年MM月"));
			new LoadProgress(this, R.string.sch_loading).Execute();

			break;
		default:
			break;
		}
	}

	/**
	 * Loader callbacks. They pass results to the UI only through mHandler messages, so schList and
	 * the views change on the handler's thread.
	 */
	ILoadDataResponse dataResponse = new ILoadDataResponse() {

		public void onLoadDataError(String errorMsg) {
			Message msg = mHandler.obtainMessage();
			// 262 marks an error for mHandler; the message text travels in obj.
			msg.what = 262;
			msg.obj = errorMsg;
			msg.sendToTarget();
		}

		// The loader supplies the message code. mHandler treats codes 279, 292 and 293 the same
		// way.
		public void onLoadDataComplete(ArrayList<Object> taskInfos, int todo_msg) {
			tmp_schList.clear();
			tmp_schList.addAll(taskInfos);
			Message msg = mHandler.obtainMessage();
			msg.what = todo_msg;
			msg.sendToTarget();
		}
	};

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// For every success code the staged rows replace the list, and the empty-list text
			// shows exactly when nothing was loaded.
			switch (msg.what) {
			case 279:
				schList.clear();
				schList.addAll(tmp_schList);
				schAdapter.notifyDataSetChanged();

				if (schList.isEmpty()) {
					displayText.setVisibility(View.VISIBLE);
				} else {
					displayText.setVisibility(View.GONE);
				}
				break;

			case 292:
				schList.clear();
				schList.addAll(tmp_schList);
				schAdapter.notifyDataSetChanged();

				if (schList.isEmpty()) {
					displayText.setVisibility(View.VISIBLE);
				} else {
					displayText.setVisibility(View.GONE);
				}
				break;
			case 293:

				schList.clear();
				schList.addAll(tmp_schList);
				schAdapter.notifyDataSetChanged();

				if (schList.isEmpty()) {
					displayText.setVisibility(View.VISIBLE);
				} else {
					displayText.setVisibility(View.GONE);
				}

				break;

			// On error the current rows stay. The empty text is shown only if the list is already
			// empty.
			case 262:
				if (msg.obj != null) {
					toastShow((String) msg.obj);
				}
				if (schList.isEmpty()) {
					displayText.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}

	};

	
	// 同步开始handler
	Handler starthandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			synicon.setVisibility(View.VISIBLE);
			SchMain.this.setProgressBarVisibility(true);
		}
	};

	/**
	 * Makes starthandler fire once per sync run. stophandler resets it so the next run shows the
	 * icon again.
	 */
	boolean isSyn = false;
	// 同步结束停止handler
	Handler stophandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 comes from SynTask when no sync is active. Any other value means the sync
			// thread set a nonzero tick, which is shown as a string resource. Both paths hide the
			// icon, reload if flagged and stop polling.
			int flag = msg.what;
			if (flag == 1) {
				SchMain.this.setProgressBarVisibility(false);
				synicon.setVisibility(View.GONE);
				fleshUI();

				isSyn = false;

				// The timer and its task are cancelled together, and only when both exist.
				if (timer != null) {
					if (timetask != null) {
						timer.cancel();
						timer = null;
						timetask.cancel();
						timetask = null;

					}
				}
			} else {
				SchMain.this.setProgressBarVisibility(false);
				synicon.setVisibility(View.GONE);
				fleshUI();
				toastShow(ctx.getResources().getString(TodoSynThread.getIntance(ctx).tick));
				isSyn = false;
				if (timer != null) {
					if (timetask != null) {
						timer.cancel();
						timer = null;
						timetask.cancel();
						timetask = null;
					}
				}
			}

		}

	};

	// 文字上方的日最周月的选择项事件
	private View.OnClickListener onButton = new View.OnClickListener() {

		// Day, week and month clicks accept the label, the icon or its container. Each click
		// resets to the current period before reloading.
		public void onClick(View v) {
			DateSelecter mDateDlg = null;

			int id = v.getId();
			if (id == R.id.addButton) {
				Intent mainMenu = new Intent(ctx, AddSch.class);
				startActivity(mainMenu);
			} else if (id == R.id.day || id == R.id.day_icon || id == R.id.day_icon_rl) {
				nowType = 1;
				date_month = DateTimeFun.getDateTime("yyyy-MM-dd");
				loadByMenu();
			} else if (id == R.id.week || id == R.id.week_icon || id == R.id.week_icon_rl) {
				nowType = 2;
				date_month = DateTimeFun.getDateTime("yyyy-MM");
				loadByMenu();
			} else if (id == R.id.month || id == R.id.month_icon || id == R.id.month_icon_rl) {
				nowType = 0;
				date_month = DateTimeFun.getDateTime("yyyy-MM");
				loadByMenu();
			} else if (id == R.id.titlename) {
				try {

					// A yyyy-MM-dd value has 10 characters and yyyy-MM has 7. Longer than 7 opens
					// the picker in type 7 (day), otherwise type 8 (month).
					if (date_month != null && date_month.length() > 7) {
						Date date = DateTimeFun.getDateFromStr("yyyy-MM-dd",
								date_month);
						mDateDlg = new DateSelecter(SchMain.this, 7,
								date, onSetDate, null);
						mDateDlg.show(v);
					} else {
						Date date = DateTimeFun.getDateFromStr("yyyy-MM",
								date_month);
						mDateDlg = new DateSelecter(SchMain.this, 8,
								date, onSetDate, null);
						mDateDlg.show(v);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	private DateSelecter.OnDlgListener onSetDate = new DateSelecter.OnDlgListener() {

		// Type 7 switches to day mode with the picked date. Any other type switches to month mode
		// with the picked month.
		public void SelectDate(int dateType, Date date) {
			if (dateType == 7) {
				date_month = DateTimeFun.getFmtDate("yyyy-MM-dd", date);
				titleView.setText(DateTimeFun.getFmtDate("yyyy年MM月dd日", date));
				nowType = 1;
				loadByMenu();
			} else {
				date_month = DateTimeFun.getFmtDate("yyyy-MM", date);
				nowType = 0;
				titleView.setText(DateTimeFun.getFmtDate("yyyy年MM月", date));
				loadByMenu();
			}

		}
	};

	/**
	 * item单击事件，点击一条日程打开日程编辑界面
	 */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		// Title rows act as section headers and are ignored. Schedule rows open AddSch with the
		// item, using request code 1020.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Schedule sch_item = new Schedule();

			Object obj = schAdapter.getItem(position);

			if (!(obj instanceof Title)) {

				sch_item = (Schedule) schAdapter.getItem(position);

				Intent intent = new Intent(SchMain.this, AddSch.class);
				intent.putExtra("SCHEDULE", sch_item);
				startActivityForResult(intent, 1020);
			}

		}
	};

	public class Onchecked implements CompoundButton.OnCheckedChangeListener{

		/**
		 * Holds the list given to the constructor; the initial empty list is replaced there.
		 */
		private ArrayList<Object> checkList = new ArrayList<Object>();

		public Onchecked( ArrayList<Object> check_list) {
			this.checkList = check_list;
		}

		/**
		 * Only checking a box asks for confirmation, and unchecking does nothing. The dialog
		 * cannot be dismissed without choosing, so the box is always resolved.
		 */
		public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
			// 勾选时确认完成日程
			if (isChecked) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SchMain.this);
				builder.setMessage("确定完成此日程?").setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

										// The adapter must store the row position as an Integer
										// tag; it indexes checkList, which is the shown schList.
										int i = (Integer) buttonView.getTag();
										Schedule sch_item = new Schedule();
										sch_item = (Schedule) checkList.get(i);

										// The status is changed on the shown object before saving.
										// Either branch then reloads, replacing this object.
										sch_item.status = Const.STATUS.FINISH;

										int ireturn = MainPro.updateSch(ctx,
												sch_item, false);
										// A return of 0 shows the success toast. On any other value
										// the box is unchecked. Either way the list is reloaded from
										// stored data.
										if (ireturn == 0) {
											PubFun.ShowToast(
													SchMain.this,
													R.string.finish_sch_success);
											loadByMenu();
										} else {
											// This unchecks the box, which calls onCheckedChanged
											// with false; that case does nothing, so no new dialog
											// opens.
											buttonView.setChecked(false);
											loadByMenu();
										}
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
										// Cancelling also unchecks the box so it matches the
										// unchanged schedule.
										buttonView.setChecked(false);
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}

		}
	}

	/**
	 * Runs the load for the current nowType and date_month. Results arrive through dataResponse,
	 * not through the return value.
	 */
	private class LoadProgress extends doWithProgress {
		private StringBuffer errMsg = new StringBuffer();

		public LoadProgress(Activity active, int resId) {
			super(active, resId);
		}

		/**
		 * Always returns 0; errors reach the UI through the loader's error callback or are only
		 * printed here.
		 */
		public int doProcedure() {
			int ireturn = 0;
			switch (nowType) {
			case 0:

				try {
					// Parses and reformats the month as yyyy-MM before passing it to loadAllNext.
					// A parse failure skips the load and leaves the list empty.
					Date dbdate = DateTimeFun.getDateFromStr(
							"yyyy-MM", date_month);
					String start = DateTimeFun.getFmtDate("yyyy-MM", dbdate);
					dataLoader.loadAllNext(start);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 1:
				// 单天的参数是所选日期

				dataLoader.loadTodaySch(date_month);

				break;

			case 2:
				// After loadByMenu case 2, date_month holds today's date in yyyy-MM-dd form.
				dataLoader.loadToWeekSch(date_month);
				break;

			default:
				break;
			}
			return ireturn;
		}

		public void doSuccess() {
			super.doSuccess();
		}

		public void doFail(int ireturn) {
		}
	}
	
	
	private Timer timer;
	private SynTask timetask;
	private ProgressBar synicon;
	// 同步线程
		private class SynTask extends TimerTask {
			/**
			 * Polls sync state on the timer thread and only posts messages, leaving all view
			 * changes to the handlers.
			 */
			public void run() {
				try {
					// No sync is active when sync is disabled and neither the sync thread nor the
					// zone download thread has started.
					if ((!GlobalVar.isEnableSyn)
							&& (!TodoSynThread.getIntance(ctx).isStart())
							&& !TodoDownZoneThread.getIntance().isStart()) {
						// 线程停止
						Message msg = new Message();
						msg.what = 1;
						stophandler.sendMessage(msg);

					} else {
						if (!isSyn) {
							starthandler.sendEmptyMessage(1);
							isSyn = true;
						}
						// A nonzero tick ends polling early through stophandler's non-1 branch,
						// which shows tick as a message resource.
						if (TodoSynThread.getIntance(ctx).tick != 0) {
							Message msg = new Message();
							msg.what = 2;
							stophandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
}
