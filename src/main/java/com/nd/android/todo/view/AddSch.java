/*
 * Builds and saves a schedule or a single-time reminder from a form, either new or loaded for
 * editing. One Schedule object, sch, is the shared state. The text watcher, the time popup, the
 * repeat and remind bottom popups, the custom repeat screen result and the DateSelecter callbacks
 * all write into it. weekBean and monthBean hold the weekly and monthly choices in UI form until
 * save copies them back. init binds the views and then calls initData, which fills sch from the
 * intent, a global draft or defaults and renders it. The save handler checks the times and repeat
 * rules, writes one schedule per chosen executor or one for the current user, then clears the
 * draft and finishes.
 */
package com.nd.android.todo.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.flurry.android.FlurryAgent;
import com.nd.android.common.DateSelecter;
import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.common.RepeatDateSelecter;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperOap;
import com.nd.android.todo.atomoperation.OperSchedule;
import com.nd.android.todo.atomoperation.OperUap;
import com.nd.android.todo.business.ILoadDataResponse;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.SendBroadThread;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.BindUser;
import com.nd.android.todo.entity.Month;
import com.nd.android.todo.entity.OapUseGroup;
import com.nd.android.todo.entity.OapUseUser;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Week;
import com.nd.android.todo.ui.DatePopupForDateWindow;
import com.nd.android.todo.ui.SlideButton;
import com.nd.android.todo.view.adapter.OrgAdapter;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.NdOapMisCallbackListener;
import com.nd.rj.common.oap.entity.OapGroupInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddSch extends BaseActivity{
	private EditText schName;
	private ImageView schMore,bakMore;
	private Button deleteButton;
	private TextView endtimeView;
	private TextView starttimeView;
	private RelativeLayout endtime_More;
	private RelativeLayout starttime_More;
	private RelativeLayout endtimeMore;
	private RelativeLayout starttimeMore;
	private RelativeLayout repeatMore;
	private TextView acceptorView;
	private RelativeLayout acceptorMore;
	private ImageView I_project;
	private TextView T_project;//显示项目名称
	private TextView E_project;
	private RelativeLayout R_project;
	
	private TextView remindView;
	private View textEntryView = null;
	private TextView repeat;
	private RelativeLayout todo_top_in;
	private LinearLayout backButton;
	private LinearLayout addButton;
	private RelativeLayout remindMore;
	/**
	 * tmp_schList receives rows from the load callback on the caller's thread; schList is the list
	 * the adapter shows, and only the handler copies rows from one into the other.
	 */
	private ArrayList<Object> tmp_schList;
	private ArrayList<Object> schList;
	private OrgAdapter schAdapter;
	private Calendar mCalendar;
	private EditText bak;
	private AlertDialog dia;
	private CheckBox box7;
	private CheckBox box1;
	private CheckBox box2;
	private CheckBox box3;
	private CheckBox box4;
	private CheckBox box5;
	private CheckBox box6;
	RadioGroup rg;
	/**
	 * nameStr, oapidStr and uapidStr, together with groupStr and groupNameStr further down, are
	 * semicolon-separated parallel lists. Save splits them and reads entry i of each for the same
	 * executor, so a shorter list throws ArrayIndexOutOfBoundsException inside the save loop.
	 */
	private StringBuffer nameStr = new StringBuffer();
	private StringBuffer oapidStr = new StringBuffer();
	private StringBuffer uapidStr = new StringBuffer();
	/**
	 * Project id from the "proid" extra; null or 0 means no project is preselected.
	 */
	private Long mgid;
	/**
	 * The schedule being edited, shared by every listener. It is set to null after a successful
	 * save, or when the page is left with an empty name and description; the watcher recreates it
	 * with defaults if typing happens after that.
	 */
	private Schedule sch;
	/**
	 * When true the page edits a reminder: the title and hint change, the end row is hidden, a
	 * start tap opens popup type 1, and save copies start into end.
	 */
	private boolean isPointRemind = false;//是否提醒，默认是不是提醒
	/**
	 * Captured once when the activity object is built; the repeat popup callback formats it as the
	 * repeat start date, so that date is the day the page opened, not the schedule start.
	 */
	private Calendar cal = Calendar.getInstance();
	/**
	 * Kept as fields so the back key can close whichever bottom popup is showing.
	 */
	private Repeat_bottom rp = null;
	private Remind_bottom r = null;
	private LinearLayout llname;

	/**
	 * Registered on both the name and the description boxes. Every change copies both boxes into
	 * sch, so editing either one keeps both fields current, and a clear icon is shown only beside
	 * a non-empty box.
	 */
	private TextWatcher onWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// sch can be null here after the back key or back button cleared it. The new one gets
			// the same defaults as initData: repeat end "9999-12-31" (the first 10 characters of
			// the constant), start now, and end now passed through getDayForAnHour with 3600*1000
			// ms, one hour.
			if (sch == null) {
				sch = new Schedule();

				sch.repeat_end = "9999-12-31 00:00".substring(0, 10);

				sch.start = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm");

				sch.end = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm");
				sch.end = DateTimeFun
						.getDayForAnHour(sch.end, 3600 * 1000);
			}
			sch.name = schName.getText().toString();
			sch.descript = bak.getText().toString();
			
			if (sch.name.equals(""))
				schMore.setBackgroundDrawable(null);
			else
				schMore.setBackgroundResource(R.drawable.clear_text);
			if (sch.descript.equals(""))
				bakMore.setBackgroundDrawable(null);
			else
				bakMore.setBackgroundResource(R.drawable.clear_text);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

		}

	};
	
	/**
	 * True only when the intent carried a SCHEDULE. It makes the UAP and self branches of save
	 * call updateSch instead of insertSch, and it stops the default remind setting from replacing
	 * the stored reminder.
	 */
	private boolean isEdit = false;

	/**
	 * Every view and listener is bound before initData runs, because initData writes into these
	 * views; an exception from initData is only printed, so the form can be left partly filled.
	 */
	protected void init() {
		setContentView(R.layout.add_sch);
		SetAllowExitApplication(false);
		schName = (EditText) findViewById(R.id.schName);
		schMore = (ImageView) findViewById(R.id.schMore1);
		llname = (LinearLayout)findViewById(R.id.llname);
		schMore.setOnClickListener(onMoreClick);
		tmp_schList = new ArrayList<Object>();
		schList = new ArrayList<Object>();
		deleteButton = (Button) findViewById(R.id.delete);
		deleteButton.setVisibility(View.GONE);
		deleteButton.setOnClickListener(onTitleClick);
		endtimeView = (TextView) findViewById(R.id.end_time);
		starttimeView = (TextView) findViewById(R.id.start_time);
		endtimeMore = (RelativeLayout) findViewById(R.id.end_time_more);
		starttimeMore = (RelativeLayout) findViewById(R.id.start_time_more);
		endtimeView.setOnClickListener(onDateClick);
		endtimeMore.setOnClickListener(onDateClick);
		starttimeView.setOnClickListener(onDateClick);
		starttimeMore.setOnClickListener(onDateClick);
		mCalendar = Calendar.getInstance();
		todo_top_in = (RelativeLayout)findViewById(R.id.todo_top_in);
		bak = (EditText) findViewById(R.id.bak);
		repeatMore = (RelativeLayout) findViewById(R.id.repeatMore);
		bakMore = (ImageView) findViewById(R.id.bakMore1);
		bakMore.setOnClickListener(onMoreClick);
		repeatMore = (RelativeLayout) findViewById(R.id.repeatMore);
		repeatMore.setOnClickListener(onMoreClick);
		repeat = (TextView) findViewById(R.id.repeat);
		backButton = (LinearLayout) findViewById(R.id.tvback);
		backButton.setOnClickListener(onTitleClick);
		addButton = (LinearLayout) findViewById(R.id.tvtodo);
		addButton.setOnClickListener(onTitleClick);
		acceptorView = (TextView) findViewById(R.id.acceptorName);
		acceptorMore = (RelativeLayout) findViewById(R.id.acceptorMore);
		acceptorMore.setOnClickListener(onMoreClick);
		acceptorView.setOnClickListener(onMoreClick);
		R_project = (RelativeLayout) findViewById(R.id.R_project);
		R_project.setOnClickListener(onMoreClick);
		E_project = (TextView) findViewById(R.id.E_project);
		startView = (TextView) findViewById(R.id.start_timeName);
		weekBean = new Week();
		monthBean = new Month();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Date.getDay returns 0 for Sunday through 6 for Saturday. Sunday is moved to 7 so that
		// weekBean.repeat uses 1 for Monday up to 7 for Sunday; opened on a Sunday it starts as
		// "7;".
		Date date = new Date();
		int weeks = date.getDay();
		if (weeks == 0) {
			weeks = 7;
		}
		weekBean.repeat = String.valueOf(weeks) + ";";

		repeat.setText("不重复");
		remindView = (TextView) findViewById(R.id.remindName);
		remindMore = (RelativeLayout) findViewById(R.id.remindMore);
		remindMore.setOnClickListener(onMoreClick);
		// The watcher is attached before initData, so the setText calls made there also run it.
		schName.addTextChangedListener(onWatcher);
		bak.addTextChangedListener(onWatcher); 
		repeat.setText(R.string.none);
		
		
		// The header row starts hidden and is shown when sch already has a name or description, or
		// once the name box gains focus.
		todo_top_in.setVisibility(View.GONE);
		
		if (sch != null) {
			if (sch.name.equals("")
					&& sch.descript
							.equals(""))
				;
			else {
				todo_top_in.setVisibility(View.VISIBLE);
			}
		}
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		schName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					todo_top_in.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	/**
	 * Picks the schedule source in this order: the SCHEDULE extra (re-read by id and marked as an
	 * edit), then the draft in GlobalVar.addSchBean, then fresh defaults. It then normalises the
	 * remind string, applies the project extra, and renders the times and repeat label according
	 * to repeat_type.
	 */
	private void initData() throws Exception {

		if (getIntent().getExtras() != null) {
			
			if(getIntent().getExtras().get("SCHEDULE")!=null){
				sch = (Schedule) getIntent().getExtras().get("SCHEDULE");
				// selectSchById refills the passed object from storage using its id.
				OperSchedule.selectSchById(sch);
				isEdit = true;
			}
			// getBoolean returns false when the POINTREMIND key is absent.
			isPointRemind = getIntent().getExtras().getBoolean("POINTREMIND");
		}
		if (isPointRemind) {
			schName.setHint("新的提醒");
		}
		if (sch == null) {
			
			// A draft left in GlobalVar.addSchBean is reused, so unsaved input survives reopening
			// the page; a successful save clears it.
			if (GlobalVar.addSchBean != null) {
				sch = GlobalVar.addSchBean;
			} else {
				sch = new Schedule();
				sch.repeat_end = "9999-12-31 00:00".substring(0, 10);
				sch.start = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm");

				sch.end = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm");
				sch.end = DateTimeFun
						.getDayForAnHour(sch.end, 3600 * 1000);
			}
			// Reminders start with remind "0" rather than the default left by the bean.
			if (isPointRemind)
				sch.remind = "0";
		} else {
			// repeat_start is the first 10 characters of "yyyy-MM-dd HH:mm". The month comes from
			// characters 5-7 and the day from 8-10, so a day field of "07" gives 7. Monthly rules
			// (type 3) keep their stored repeat_day, because 0 there selects the by-weekday form.
			sch.repeat_start = sch.start.substring(0, 10);

			if (sch.repeat_type != 3)
				sch.repeat_day = Integer.parseInt(sch.repeat_start.substring(8, 10));
			sch.repeat_month = Integer.parseInt(sch.repeat_start.substring(5, 7));
			String week = DateTimeFun.getWeekday(sch.repeat_start);
			// Edit path: the repeat fields are derived from the stored start date, except that weekly
			// and monthly rules keep their stored weekday. The weekday bit uses the same mapping as
			// the mask code: Sunday 1, Monday 2, Tuesday 4, and so on up to Saturday 64.
			if (sch.repeat_type != 2 && sch.repeat_type != 3) {
			if(week.equals("星期一"))
				sch.repeat_weekday = 2;
			else if(week.equals("星期二"))
				sch.repeat_weekday = 4;
			else if(week.equals("星期三"))
				sch.repeat_weekday = 8;
			else if(week.equals("星期四"))
				sch.repeat_weekday = 16;
			else if(week.equals("星期五"))
				sch.repeat_weekday = 32;
			else if(week.equals("星期六"))
				sch.repeat_weekday = 64;
			else if(week.equals("星期日"))
				sch.repeat_weekday = 1;
			}
		}
		// Stored reminders can be wrapped in brackets: "[]" becomes empty, and the replace calls
		// below strip the brackets from any other value, so "[0]" becomes "0".
		if (sch.remind.equals("[]"))
			sch.remind = "";
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			// The extra must be a Long. A non-zero id fills proj through GetProjectInfo, and its
			// name and the object itself are kept on sch and as the E_project tag.
			mgid = (Long) getIntent().getExtras().get("proid");
			OapGroupInfo proj = new OapGroupInfo();
			if (mgid!=null&&(mgid != 0)) {

				NdOapManagePlatform.getInstance().GetProjectInfo(ctx, GlobalVar.userinfo.user_name, proj,
						Long.parseLong(GlobalVar.userinfo.user_id), mgid);
				sch.project = String.valueOf(mgid);
				sch.project_name = proj.gname;
				E_project.setTag(proj);
			}
		}
		sch.remind = sch.remind.replace("[", "");
		sch.remind = sch.remind.replace("]", "");
		//设置默认的提醒方式
		if(!isEdit && !SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.REMINDSET").equals(""))
			sch.remind = PubFunction.translateToRemind(ctx, SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.REMINDSET"));
		// At this point a new schedule may carry the default remind from settings, applied only
		// when not editing. The label is the translated text, shortened by getShortWord with a
		// limit of 18.
		remindView.setText(PubFunction.getShortWord(PubFunction.translateToWordRemind(ctx, sch.remind),18));
		if(!sch.name.equals("")){
		String descript = sch.descript; // the watcher copies the still empty description box
		schName.setText(sch.name);
		sch.descript = descript;
		
		
		
		}
		// Both rows are slices of "yyyy-MM-dd HH:mm": characters 0-10 are the date and 11-16 the
		// HH:mm time. Start shows date, weekday and time, while end shows the time only.
		endtimeView.setText(sch.end.substring(11, 16));
		starttimeView.setText(sch.start.substring(0, 10)+"  "+DateTimeFun.getWeekday_other(sch.start)+"  "+sch.start.substring(11, 16));
		if (sch.descript.equals("")) {
			bakMore.setBackgroundDrawable(null);
		} else {
			bak.setText(sch.descript);
			bakMore.setBackgroundResource(R.drawable.clear_text);
		}
		if (sch.name.equals("")) {
			schMore.setBackgroundDrawable(null);
		} else {
			schMore.setBackgroundResource(R.drawable.clear_text);
		}
		// Repeating schedules show only the time of day. An empty start is first filled with now,
		// and an empty end with now plus the one-hour offset, so the parses below always get
		// input.
		if (sch.repeat_type == 0) {
			endtimeView.setText(sch.end.substring(11, 16));
			starttimeView.setText(sch.start.substring(0, 10)+"  "+DateTimeFun.getWeekday_other(sch.start)+"  "+sch.start.substring(11, 16));
			repeat.setText(R.string.none);
		} else {
			if (!sch.start.equals("")) {
				try {
					starttimeView.setText(DateTimeFun
							.getFmtDate(
									"HH:mm",
									DateTimeFun
											.getDateFromStr(
													"yyyy-MM-dd HH:mm",
													sch.start)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				sch.start = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm");
				try {
					starttimeView.setText(DateTimeFun
							.getFmtDate(
									"HH:mm",
									DateTimeFun
											.getDateFromStr(
													"yyyy-MM-dd HH:mm",
													sch.start)));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (!sch.end.equals("")) {

				try {
					endtimeView
							.setText(DateTimeFun
									.getFmtDate(
											"HH:mm",
											DateTimeFun
													.getDateFromStr(
															"yyyy-MM-dd HH:mm",
															sch.end)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				sch.end = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm");
				sch.end = DateTimeFun
						.getDayForAnHour(sch.end, 3600 * 1000);
				try {
					endtimeView
							.setText(DateTimeFun
									.getFmtDate(
											"HH:mm",
											DateTimeFun
													.getDateFromStr(
															"yyyy-MM-dd HH:mm",
															sch.end)));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		// Parses and formats repeat_start again so it is held in the "yyyy-MM-dd" form.
		if(!sch.repeat_start.equals("")){
			sch.repeat_start = DateTimeFun.getFmtDate("yyyy-MM-dd", DateTimeFun.getDateFromStr("yyyy-MM-dd", sch.repeat_start));
		}
		// Second pass over repeat_type sets the label and the repeat start row: 0 none, 1 daily, 2
		// weekly, 3 monthly, 4 yearly. An empty repeat start for types 2-4 is filled with today.
		if (sch.repeat_type == 0) {
			endtimeView.setText(sch.end.substring(11, 16));
			starttimeView.setText(sch.start.substring(0, 10)+"  "+DateTimeFun.getWeekday_other(sch.start)+"  "+sch.start.substring(11, 16));
			repeat.setText(R.string.none);
		} else if(sch.repeat_type == 1) {
			repeat.setText(R.string.day_repeat);
			startView.setText(sch.repeat_start);
			repeat.setText(R.string.day_repeat);
		}else if(sch.repeat_type == 2){
			repeat.setText(R.string.week_repeat);
			startView.setText(sch.repeat_start);
			if(sch.repeat_start.equals("")){
				sch.repeat_start = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date());
				startView.setText(sch.repeat_start);
			}			
			// dbToWeek turns the stored weekday bits back into the "n;" list that the weekday
			// checkboxes read.
			weekBean.repeat = PubFunction.dbToWeek(sch.repeat_weekday);
			repeat.setText(R.string.week_repeat);
		}else if(sch.repeat_type == 3){
			monthBean.pinlv=sch.interval;
			startView.setText(sch.repeat_start);
			if(sch.repeat_start.equals("")){
				sch.repeat_start = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date());
				startView.setText(sch.repeat_start);
			}
			repeat.setText(R.string.month_repeat);
			// A non-zero repeat_day means the rule fires on that day of the month (monthBean.type
			// 0). Zero means it fires on a week and weekday of the month (type 1), taken from
			// repeat_week and repeat_weekday.
			if(sch.repeat_day!=0){//按号数
				monthBean.date=sch.repeat_day;
				monthBean.type=0;
			}else{//按星期数
				monthBean.week = sch.repeat_week;
				monthBean.weekday = sch.repeat_weekday;
				monthBean.type=1;
				PubFunction.weekToUiForRepeat(monthBean.weekday);
			}
			
		}else if(sch.repeat_type == 4){
			monthBean.pinlv=sch.interval;
			startView.setText(sch.repeat_start);
			if(sch.repeat_start.equals("")){
				sch.repeat_start = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date());
				startView.setText(sch.repeat_start);
			}
			repeat.setText(R.string.year_repeat);
		}		
		acceptorView.setText(sch.executor_name);
		E_project.setText(sch.project_name);
		// A reminder has a single time, so the end row is hidden.
		if (isPointRemind) {
			endtimeMore.setVisibility(View.GONE);
		}
		TextView tv = (TextView) findViewById(R.id.tvTitle);
		if (isPointRemind) {
			tv.setText(R.string.add_sch_pointremind);
		} else {
			tv.setText(R.string.todo_schaddsch);
		}
	}

	
	/**
	 * Handles the two clear icons, the repeat and remind rows, and the project row.
	 */
	private View.OnClickListener onMoreClick = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			// Clearing also sets the field directly; the watcher would copy the empty text as
			// well.
			if (id == R.id.schMore1) {
				schName.setText("");
				sch.name = "";
			}else if (id == R.id.bakMore1) {
				bak.setText("");
				sch.descript = "";
			}else if (id == R.id.repeatMore) {

				// Measures the space from the row's screen Y to the screen bottom. If it is
				// smaller than the popup height (pop_height passed through dip2px), the name block
				// llname is hidden to make room, and the dismiss listener shows it again. With a
				// 1280 px screen, a row at y 1000 leaves 280 px, so a 400 px popup hides the
				// block.
				int[] locations = new int[2]; 
				repeatMore.getLocationOnScreen(locations); 
				int y = locations[1];      //获取到Y轴坐标 
				int dim2 = PubFunction.dip2px(ctx, getResources().getDimension(R.dimen.pop_height));
				int[] screen = com.nd.android.common.PubFun.getScreenSize(ctx);	
				int dim = screen[1]-y;	
				if(dim<dim2){
					llname.setVisibility(View.GONE);
				}
				// Closes the soft keyboard before the popup opens so the keyboard does not cover
				// it.
				InputMethodManager imm = (InputMethodManager) AddSch.this.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Repeat_bottom gets sch and two listeners: repeatListener for the preset choices
				// and mydefine for the custom choice.
				rp = new Repeat_bottom(ctx,repeatListener,mydefine, sch,new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						llname.setVisibility(View.VISIBLE);
					}
				});
				rp.show(v);
			}else if (id == R.id.remindMore) {
				int[] locations = new int[2]; 
				remindView.getLocationOnScreen(locations); 
				int y = locations[1];      //获取到Y轴坐标 
				int dim2 = PubFunction.dip2px(ctx, getResources().getDimension(R.dimen.pop_height));
				int[] screen = com.nd.android.common.PubFun.getScreenSize(ctx);	
				int dim = screen[1]-y;	
				if(dim<dim2){
					llname.setVisibility(View.GONE);
				}
				InputMethodManager imm = (InputMethodManager) AddSch.this.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The current stored remind string is passed in so the popup can start from it;
				// the choice comes back through remindListener.
				r = new Remind_bottom(ctx,remindListener, sch.remind,new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						llname.setVisibility(View.VISIBLE);
					}
				});
				r.show(v);
			} else if (id == R.id.R_project||id ==R.id.T_project||id ==R.id.E_project||id ==R.id.I_project) {
				// Picking a project needs an online account, so an empty user_id only shows a
				// toast. The account ids are strings parsed with Long.parseLong, which throws
				// NumberFormatException on non-numeric text.
				if(GlobalVar.userinfo.user_id.equals("")){
					PubFun.ShowToast(ctx,R.string.offline_can_not_use);
				}else{
					 UserInfo currentUser = new UserInfo();
				        currentUser.setOapUid(Long.parseLong(GlobalVar.userinfo.oap_id));
				        currentUser.setOapUnitId((int)Long.parseLong(GlobalVar.userinfo.unitid));
				        currentUser.setSessionId(GlobalVar.userinfo.oap_session_id);
				        currentUser.setUapUid(Long.parseLong(GlobalVar.userinfo.user_id));
				        currentUser.setUserName(GlobalVar.userinfo.user_name);
				        currentUser.setUserNickName(GlobalVar.userinfo.user_nick_name);
				        NdOapManagePlatform.getInstance().startSelectProject(ctx, 85,currentUser,false, new NdOapMisCallbackListener.ISelectProjectListener() {
							@Override
							public void onFinishSelectProcess(OapGroupInfo groupInfo) {
								// A null groupInfo leaves the current project as it was.
								if(null!=groupInfo){
									sch.project = String.valueOf(groupInfo.gid);
									sch.project_name = groupInfo.gname;
									E_project.setTag(groupInfo);
									E_project.setText(groupInfo.gname);
								}
							}
						});
				        
					
				}			
			}
		}

	};

	/**
	 * 提醒对话框的回调函数
	 */
	private Remind_bottom.remind_finishListener remindListener = new Remind_bottom.remind_finishListener() {
		// The view shows the chosen label, while sch stores the form returned by
		// translateToRemind.
		public void set_remind(String remind_item) {

			remindView.setText(remind_item);
			sch.remind = PubFunction.translateToRemind(ctx, remind_item);

		}
	};

	/**
	 * 重复对话框的回调函数
	 */
	private Repeat_bottom.repeat_finishListener repeatListener = new Repeat_bottom.repeat_finishListener() {

		@Override
		public void set_repeat(int repeat_choosed, String etime) {
			// Every preset sets repeat_start to the date of cal. The fixed label "从不结束" maps
			// repeat_end to "9999-12-31"; any other label is stored as given.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			sch.repeat_start = sf.format(cal.getTime());
			String s_repeat = getResources().getString(R.string.none);
			llname.setVisibility(View.VISIBLE);
			if (etime.equals("从不结束"))
				sch.repeat_end = "9999-12-31 00:00".substring(0, 10);
			else
				sch.repeat_end = etime;

			// Popup index to stored rule: 0 none, 1 daily (type 1), 2 weekly and 3 every two weeks
			// (both type 2, interval 1 or 2), 4 monthly (type 3), 5 yearly (type 4). Index 6 only
			// changes the label; the real values arrive later in onActivityResult under 1019.
			switch (repeat_choosed) {
			case 0:// 不重复
			{

				sch.repeat_type = 0;
				s_repeat = getResources().getString(R.string.none);
				break;
			}
			case 1:// 每天
			{
				sch.repeat_type = 1;
				s_repeat = getResources().getString(R.string.todo_everyday);
				sch.interval = 1;
				break;
			}
			case 2:// 每周
			{
				sch.repeat_type = 2;
				s_repeat = getResources().getString(R.string.todo_everyweek);
				sch.interval = 1;
				// The weekly list is rebuilt from the start date's weekday, replacing earlier
				// checkbox picks. It is then packed into the bitmask: list value 1 gives 2, 2
				// gives 4, doubling up to 6 giving 64, and 7 gives 1. So "3;" gives 8.
				weekBean.repeat=PubFunction.UiToweekForRepeat(DateTimeFun.getWeekday(sch.start));
				
				String[] repeat = weekBean.repeat.split(";");
				sch.repeat_weekday = 0;
				for (int i = 0; i < repeat.length; i++) {
					if (!repeat[i].equals("")) 
					{
						switch (Integer.parseInt(repeat[i]))
						{
						case 1: sch.repeat_weekday=sch.repeat_weekday|2; break;
						case 2: sch.repeat_weekday=sch.repeat_weekday|4; break;
						case 3: sch.repeat_weekday=sch.repeat_weekday|8; break;
						case 4: sch.repeat_weekday=sch.repeat_weekday|16; break;
						case 5: sch.repeat_weekday=sch.repeat_weekday|32; break;
						case 6: sch.repeat_weekday=sch.repeat_weekday|64; break;
						case 7: sch.repeat_weekday=sch.repeat_weekday|1; break;
						}
					}
				}
				break;

			}
			case 3:// 每两周
			{
				// Same packing as weekly; interval 2 marks every other week.
				sch.repeat_type = 2;
				s_repeat = getResources().getString(R.string.todo_everytwoweek);
				sch.interval = 2;
				weekBean.repeat=PubFunction.UiToweekForRepeat(DateTimeFun.getWeekday(sch.start));
				
				String[] repeat = weekBean.repeat.split(";");
				sch.repeat_weekday = 0;
				for (int i = 0; i < repeat.length; i++) {
					if (!repeat[i].equals("")) 
					{
						switch (Integer.parseInt(repeat[i]))
						{
						case 1: sch.repeat_weekday=sch.repeat_weekday|2; break;
						case 2: sch.repeat_weekday=sch.repeat_weekday|4; break;
						case 3: sch.repeat_weekday=sch.repeat_weekday|8; break;
						case 4: sch.repeat_weekday=sch.repeat_weekday|16; break;
						case 5: sch.repeat_weekday=sch.repeat_weekday|32; break;
						case 6: sch.repeat_weekday=sch.repeat_weekday|64; break;
						case 7: sch.repeat_weekday=sch.repeat_weekday|1; break;
						}
					}
				}
				break;
			}
			case 4:// 每月
			{
				sch.repeat_type = 3;
				s_repeat = getResources().getString(R.string.todo_everymonth);
				sch.interval = 1;
				// Only monthBean.date is set from the start day; save copies it into
				// sch.repeat_day.
				monthBean.date = Integer.parseInt(sch.start.substring(8, 10));
				break;
			}
			case 5:// 每年
			{
				sch.repeat_type = 4;
				s_repeat = getResources().getString(R.string.todo_everyyear);
				sch.interval = 1;
				// The yearly rule takes its month from characters 5-7 and its day from characters
				// 8-10 of start.
				sch.repeat_month = Integer.parseInt(sch.start.substring(5, 7));
				sch.repeat_day = Integer.parseInt(sch.start.substring(8, 10));
				break;
			}
			case 6: {
				s_repeat = getResources().getString(R.string.define_self);
				break;
			}
			}
			repeat.setText(s_repeat);

		}

	};

	/**
	 * 自定义重复类型的回调监听
	 */
	private Repeat_bottom.mydefine_Listener mydefine = new Repeat_bottom.mydefine_Listener() {

		@Override
		public void mydefine(String endDate) {
			// The chosen repeat end is stored before sch is handed to Repeat_setting; the result
			// returns under request code 1019.
			sch.repeat_end = endDate;
			Intent intent = new Intent(AddSch.this, Repeat_setting.class);
			intent.putExtra("schedule", sch);

			startActivityForResult(intent, 1019);
		}
	};

	/**
	 * Each request code updates only its own part of sch. 1013 and 1014 write the returned name or
	 * note into sch and show it in the box shortened by getShortWord to 9 or 10.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			if (resultCode == RESULT_OK) {
				String remind = (String) data.getSerializableExtra("REMIND");
				remindView.setText(remind);
				sch.remind = PubFunction.translateToRemind(ctx, remind);
			}	
			break;	
		case 1013:
			if (resultCode == RESULT_OK) {
				String remind = (String) data.getSerializableExtra("SCHNAME");
				sch.name = remind;
				schName.setText(PubFunction.getShortWord(remind,9));
			}	
		break;
		case 1014:
			if (resultCode == RESULT_OK) {
				String remark = (String) data.getSerializableExtra("BAK");
				sch.descript = remark;
				bak.setText(PubFunction.getShortWord(remark,10));
			}	
		break;
		case 1019:
			if (resultCode == RESULT_OK) {
				// Copies every repeat field from the custom result. Start and end are then moved
				// onto the repeat start date while keeping their HH:mm, so a start at 09:30 stays
				// at 09:30 on the new day.
				Schedule sche = (Schedule) data.getSerializableExtra("REPEAT_SETTING");
				sch.repeat_type = sche.repeat_type;

				sch.repeat_start = sche.repeat_start;
				sch.repeat_end = sche.repeat_end;
				sch.interval = sche.interval;
				sch.repeat_week = sche.repeat_week;
				sch.repeat_weekday = sche.repeat_weekday;
				sch.repeat_day = sche.repeat_day;
				sch.repeat_month = sche.repeat_month;
				sch.action = sche.action;
				sch.start = sche.repeat_start+" "+sch.start.substring(11, 16);
				sch.end = sche.repeat_start+" "+sch.end.substring(11, 16);
				starttimeView.setText(sch.start.substring(0, 10)+"  "+DateTimeFun.getWeekday_other(sch.start)+"  "+sch.start.substring(11, 16));	
				// The label is the preset name when the interval matches a preset (1 for day,
				// month and year; 1 or 2 for week), and the custom label otherwise.
				if(sch.repeat_type ==0){
					repeat.setText(R.string.none);					
				}else if(sch.repeat_type == 1){
					if(sch.interval==1){
						repeat.setText(R.string.todo_everyday);
					}else{
						repeat.setText(R.string.define_self);
					}	
				}else if(sch.repeat_type == 2){
					weekBean.repeat = PubFunction.dbToWeek(sche.repeat_weekday);
					if(sch.interval==1){
						repeat.setText(R.string.todo_everyweek);
					}else  if(sch.interval==2){
						repeat.setText(R.string.todo_everytwoweek);
					}else{
						repeat.setText(R.string.define_self);
					}
				}else if(sch.repeat_type ==3){
					if(sch.interval==1){
						repeat.setText(R.string.todo_everymonth);
					}else{
						repeat.setText(R.string.define_self);
					}
					monthBean.date = sch.repeat_day;
					monthBean.week = sch.repeat_week;
					monthBean.weekday = sch.repeat_weekday;
				}else if(sch.repeat_type ==4){
					if(sch.interval==1){						
						repeat.setText(R.string.todo_everyyear);
					}else{
						repeat.setText(R.string.define_self);
					}			
				}
			}
			break;
		}
	}

	/**
	 * type records which field the pick is for and is handed back through onscroll to chooseend: 0
	 * start, 1 reminder start, 2 end, 4 full-day start.
	 */
	private void ShowSetDatePopWnd(View treasureLayoutRoot, Date date,boolean isfull,int type) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.todo_schtime_select, null, false);
		mDatePw = new DatePopupForDateWindow(
				v,
				treasureLayoutRoot,
				type,
				ctx,
				new DateInfo(date),
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT,
				false,
				onscroll);
		mDatePw.setFulldayState(isfull);
		mDatePw.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.calendardatectrl));
		// Not focusable, so key events keep going to the activity, where onKeyDown closes this
		// popup on back.
		mDatePw.setFocusable(false);
		mDatePw.setAnimationStyle(R.style.PopupAnimation);
		Button ok_btn = (Button) v.findViewById(R.id.pop_select_btn_ok);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mDatePw != null) {
					mDatePw.dismiss();
				}
			}
		});
		//全天事件开关
		mDatePw.setOnswitch(new SlideButton.OnSwitchListener(){

			@Override
			public void onSwitched(boolean isSwitchOn) {
				// The full-day switch changes sch.isfullday at once. Full-day shows only the date
				// and weekday on both rows, both taken from start.
				sch.isfullday = isSwitchOn;
				mDatePw.setSlideChange(isSwitchOn);
				if(sch.isfullday){
					starttimeView.setText(sch.start.substring(0, 10)+"  "+DateTimeFun.getWeekday_other(sch.start));	
					endtimeView.setText(sch.start.substring(0, 10)+"  "+DateTimeFun.getWeekday_other(sch.start));
				}else{
					starttimeView.setText(sch.start.substring(0, 10)+"  "+DateTimeFun.getWeekday_other(sch.start)+"  "+sch.start.substring(11, 16));	
					endtimeView.setText(sch.end.substring(11, 16));
				}
			}		
			
		});
		mDatePw.showAtLocation(treasureLayoutRoot,	
			Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, PubFunction.dip2px(this, 0));
		
		
	}
	
	/**
	 * 
	 * chooseend: 消息返回处理，获取选择时间. <br/>
	*/
	private void chooseend(DateInfo dateinfo, int dlg) {
		
		// dlg 0 is a normal start pick. It also rewrites every repeat field from the new date, so
		// the repeat follows the start. repeat_week is Calendar.WEEK_OF_MONTH, which depends on
		// the locale's first day of the week. Each start change also recomputes end with the
		// 3600*1000 ms offset.
		if(dlg==0){//时间同步
			sch.start = dateinfo.getDateTime("yyyy-MM-dd HH:mm");		
			sch.repeat_start=sch.start.substring(0,10);
			sch.repeat_day=dateinfo.getDay();
			sch.repeat_month=dateinfo.getMonth();	
			Calendar cal = Calendar.getInstance(); 
			cal.setTime(dateinfo.getDate());
			sch.repeat_week = cal.get(Calendar.WEEK_OF_MONTH);
			String week = DateTimeFun.getWeekday(dateinfo.getDateTime("yyyy-MM-dd"));
			if(week.equals("星期一"))
				sch.repeat_weekday = 2;
			else if(week.equals("星期二"))
				sch.repeat_weekday = 4;
			else if(week.equals("星期三"))
				sch.repeat_weekday = 8;
			else if(week.equals("星期四"))
				sch.repeat_weekday = 16;
			else if(week.equals("星期五"))
				sch.repeat_weekday = 32;
			else if(week.equals("星期六"))
				sch.repeat_weekday = 64;
			else if(week.equals("星期日"))
				sch.repeat_weekday = 1;
			
			sch.end = DateTimeFun.getDayForAnHour(sch.start, 3600 * 1000);
		}else if(dlg==2){
			sch.end = dateinfo.getDateTime("yyyy-MM-dd HH:mm");
		}else if(dlg==4){
			// dlg 4 comes from a full-day start tap, which opens seeded with end; start and end
			// are both taken from the pick.
			sch.start = dateinfo.getDateTime("yyyy-MM-dd HH:mm");
			sch.end = DateTimeFun.getDayForAnHour(sch.start, 3600 * 1000);
		}else if(dlg==1){
			sch.start = dateinfo.getDateTime("yyyy-MM-dd HH:mm");
			sch.end = DateTimeFun.getDayForAnHour(sch.start, 3600 * 1000);
			// For reminders, the repeat fields follow the start the same way as in dlg 0.
			if(isPointRemind){
				sch.repeat_start=sch.start.substring(0,10);
				sch.repeat_day=dateinfo.getDay();
				sch.repeat_month=dateinfo.getMonth();	
				Calendar cal = Calendar.getInstance(); 
				cal.setTime(dateinfo.getDate());
				sch.repeat_week = cal.get(Calendar.WEEK_OF_MONTH);
				String week = DateTimeFun.getWeekday(dateinfo.getDateTime("yyyy-MM-dd"));
				if(week.equals("星期一"))
					sch.repeat_weekday = 2;
				else if(week.equals("星期二"))
					sch.repeat_weekday = 4;
				else if(week.equals("星期三"))
					sch.repeat_weekday = 8;
				else if(week.equals("星期四"))
					sch.repeat_weekday = 16;
				else if(week.equals("星期五"))
					sch.repeat_weekday = 32;
				else if(week.equals("星期六"))
					sch.repeat_weekday = 64;
				else if(week.equals("星期日"))
					sch.repeat_weekday = 1;
			}
		}
		
		// The rows are redrawn from sch after every pick so the view matches the stored values.
		if(sch.isfullday){
			starttimeView.setText(sch.start.substring(0, 10)+"  "+DateTimeFun.getWeekday_other(sch.start));	
			endtimeView.setText(sch.start.substring(0, 10)+"  "+DateTimeFun.getWeekday_other(sch.start));
		}else{
			starttimeView.setText(sch.start.substring(0, 10)+"  "+DateTimeFun.getWeekday_other(sch.start)+"  "+sch.start.substring(11, 16));	
			endtimeView.setText(sch.end.substring(11, 16));
		}
	}

	/**
	 * 重复类型选择对话框
	 */
	private void showRepeat() {
		// The checked item is repeat_type itself, so the array order must match types 0-4.
		AlertDialog.Builder builder = new AlertDialog.Builder(AddSch.this);
		builder.setTitle("请选择重复类型");
		builder.setSingleChoiceItems(R.array.hobby, sch.repeat_type,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						sch.repeat_type = which;
						// Type 0 shows the full start and end strings, or the date only for
						// full-day. Repeating types show only HH:mm and hide the time rows for
						// full-day schedules.
						if (sch.repeat_type == 0) {
							starttimeMore.setVisibility(View.VISIBLE);
							endtimeMore.setVisibility(View.VISIBLE);
							if(sch.isfullday){
								if(!sch.start.equals("")){
									starttimeView.setText(sch.start.substring(0, 10));
								}									
								if(!sch.end.equals("")){
									endtimeView.setText(sch.end.substring(0, 10));
								}	
							}else{
								endtimeView.setText(sch.end);
								starttimeView.setText(sch.start);	
							}
							
							repeat.setText(R.string.none);
						} else {
							if(sch.isfullday){
								starttimeMore.setVisibility(View.GONE);
								endtimeMore.setVisibility(View.GONE);
							}else{
								starttimeMore.setVisibility(View.VISIBLE);
								endtimeMore.setVisibility(View.VISIBLE);
							}
							if (!sch.start.equals("")) {
								try {
									starttimeView
											.setText(DateTimeFun
													.getFmtDate(
															"HH:mm",
															DateTimeFun
																	.getDateFromStr(
																			"yyyy-MM-dd HH:mm",
																			sch.start)));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								sch.start = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm");
								try {
									starttimeView
											.setText(DateTimeFun
													.getFmtDate(
															"HH:mm",
															DateTimeFun
																	.getDateFromStr(
																			"yyyy-MM-dd HH:mm",
																			sch.start)));
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
							if (!sch.end.equals("")) {

								try {
									endtimeView
											.setText(DateTimeFun
													.getFmtDate(
															"HH:mm",
															DateTimeFun
																	.getDateFromStr(
																			"yyyy-MM-dd HH:mm",
																			sch.end)));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								sch.end = DateTimeFun.getDateTime("yyyy-MM-dd HH:mm");
								sch.end = DateTimeFun
										.getDayForAnHour(sch.end, 3600 * 1000);
								try {
									endtimeView
											.setText(DateTimeFun
													.getFmtDate(
															"HH:mm",
															DateTimeFun
																	.getDateFromStr(
																			"yyyy-MM-dd HH:mm",
																			sch.end)));
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
						if (sch.repeat_type == 1) {
							if(sch.repeat_start.equals("")){
								sch.repeat_start = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date());
								startView.setText(sch.repeat_start);
							}							
							repeat.setText(R.string.day_repeat);
						}
						if (sch.repeat_type == 2) {
							if(sch.repeat_start.equals("")){
								sch.repeat_start = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date());
								startView.setText(sch.repeat_start);
							}							
							repeat.setText(R.string.week_repeat);						
						}
						if (sch.repeat_type == 3) {
							if(sch.repeat_start.equals("")){
								sch.repeat_start = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date());
								startView.setText(sch.repeat_start);
							}
							// With no monthly rule yet, the rule defaults to the repeat start's
							// day, taken from character 8 to the end of "yyyy-MM-dd" (a "-15"
							// ending gives 15). pinlv is reset to 0, and that value becomes
							// sch.interval.
							if(monthBean.week == 0 && monthBean.date ==0){
								monthBean.pinlv = 0;
								monthBean.type=0;
								if(!sch.repeat_start.equals(""))
									monthBean.date = Integer.parseInt(sch.repeat_start.substring(8, sch.repeat_start.length()));
							}
							// A monthBean.date of 0 means the weekday form, and only then is
							// weekToUiForRepeat called.
							sch.interval = monthBean.pinlv;
							sch.repeat_day=monthBean.date;
							if(monthBean.date==0)
								PubFunction.weekToUiForRepeat(monthBean.weekday);
							repeat.setText(R.string.month_repeat);
						}
						if (sch.repeat_type == 4) {
							if(sch.repeat_start.equals("")){
								sch.repeat_start = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date());
								startView.setText(sch.repeat_start);
							}
							// The yearly rule defaults to today's month and day when no month is
							// set, or to today's day only when a month exists but the day is 0.
							if(sch.repeat_month ==0){
								sch.repeat_month = Integer.parseInt(DateTimeFun.getFmtDate("MM", new Date()));
								sch.repeat_day = Integer.parseInt(DateTimeFun.getFmtDate("dd", new Date()));
							}else{
								if(sch.repeat_day ==0){
									sch.repeat_day = Integer.parseInt(DateTimeFun.getFmtDate("dd", new Date()));
								}
							}
							repeat.setText(R.string.year_repeat);
						}
						// dia is a shared field also used by showWeek and the load handler, so
						// this dismisses only the most recent dialog.
						dia.dismiss();
					}

				});
		dia = builder.create();
		dia.setView(null, 0, 0, 0, 0);
		dia.show();
	}

	private void showWeek() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AddSch.this);
		builder.setTitle("请选择星期");
		LayoutInflater factory = LayoutInflater.from(this);
		// Snapshot of the weekly choice so Cancel can restore it; the checkbox listener edits
		// weekBean and sch as boxes change, so OK has nothing left to do.
		final int repeat_weekday = sch.repeat_weekday;
		final String repeat_ = weekBean.repeat;
		builder.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(" 取 消 ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				sch.repeat_weekday = repeat_weekday;
				weekBean.repeat = repeat_;
			}
		});
		textEntryView = factory.inflate(R.layout.repeat_week_set, null);

		// The tags are the list values 1 to 7 used in weekBean.repeat.
		box7 = ((CheckBox) textEntryView.findViewById(R.id.box7));
		box7.setTag(7);
		box1 = ((CheckBox) textEntryView.findViewById(R.id.box1));
		box1.setTag(1);
		box2 = ((CheckBox) textEntryView.findViewById(R.id.box2));
		box2.setTag(2);
		box3 = ((CheckBox) textEntryView.findViewById(R.id.box3));
		box3.setTag(3);
		box4 = ((CheckBox) textEntryView.findViewById(R.id.box4));
		box4.setTag(4);
		box5 = ((CheckBox) textEntryView.findViewById(R.id.box5));
		box5.setTag(5);
		box6 = ((CheckBox) textEntryView.findViewById(R.id.box6));
		box6.setTag(6);
		// Boxes are checked before the listeners are attached, so restoring the state does not
		// append the same entries again through oncheck.
		if (weekBean.repeat != null && (!weekBean.repeat.equals(""))) {
			String[] repeat = weekBean.repeat.split(";");
			for (int i = 0; i < repeat.length; i++) {
				if (!repeat[i].equals("")) {
					switch (Integer.parseInt(repeat[i])) {
					case 1:
						box1.setChecked(true);
						break;
					case 2:
						box2.setChecked(true);
						break;
					case 3:
						box3.setChecked(true);
						break;
					case 4:
						box4.setChecked(true);
						break;
					case 5:
						box5.setChecked(true);
						break;
					case 6:
						box6.setChecked(true);
						break;
					case 7:
						box7.setChecked(true);
						break;
					}
				}
			}
		}
		box7.setOnCheckedChangeListener(oncheck);
		box1.setOnCheckedChangeListener(oncheck);
		box2.setOnCheckedChangeListener(oncheck);

		box3.setOnCheckedChangeListener(oncheck);
		box4.setOnCheckedChangeListener(oncheck);
		box5.setOnCheckedChangeListener(oncheck);
		box6.setOnCheckedChangeListener(oncheck);
		dia = builder.create();
		dia.setView(textEntryView, 0, 0, 0, 0);
		dia.show();
	}

	/**
	 * Opens the weekday picker from any of the three chongfu views.
	 */
	private View.OnClickListener onWeekClick = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.chongfuLayout || id == R.id.chongfuMore || id == R.id.chongfuName) {
				showWeek();
			}
		}
	};

	private TextView startView;
	private Month monthBean;
	private DatePopupForDateWindow mDatePw = null;

	/***
	 * keyClick 按钮返回键监听事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the first popup found showing (time, repeat, then remind) and consumes the
		// key. Otherwise a back press with an empty name and description drops sch before the
		// default handling runs; the empty catch swallows the exception when sch is already null.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mDatePw!=null&&mDatePw.isShowing()){
				mDatePw.dismiss();
				return true;
			}
			if(rp!=null&&rp.pop.isShowing()){
				rp.pop.dismiss();
				return true;
			}
			if(r!=null&&r.pop.isShowing()){
				r.pop.dismiss();
				return true;
			}
		}
		try {
			if(keyCode == KeyEvent.KEYCODE_BACK&&sch.name.equals("")&&sch.descript.equals("")){
				sch = null;
			}
		} catch (Exception e) {
		}
		boolean temp = super.onKeyDown(keyCode, event);
		return temp;
	}
	
	/**
	 * Popwindow弹出日期的回调函数,
	 */
	private DatePopupForDateWindow.OnScorllOverListener onscroll = new DatePopupForDateWindow.OnScorllOverListener() {

		// Forwards each pick together with the type given when the popup was opened.
		@Override
		public void onScorllOvered(DateInfo dateinfo, int type) {	
			chooseend(dateinfo, type);
		}
	};
	
	/**
	 * 设置开始/结束时间,点击之后显示PopupWindow
	 */
	private View.OnClickListener onDateClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {	
			// For full-day schedules an end tap does nothing, and a start tap opens type 4 seeded
			// from end. Otherwise a start tap opens type 1 for reminders or 0 for schedules, and
			// an end tap opens type 2.
			int id = v.getId();
			if(id ==R.id.end_time_more||id ==R.id.end_time){
				InputMethodManager imm = (InputMethodManager) AddSch.this.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(AddSch.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if (!sch.isfullday) {
					ShowSetDatePopWnd(v, DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", sch.end), sch.isfullday, 2);
				}
			}else if(id ==R.id.start_time_more||id ==R.id.start_time){
				InputMethodManager imm = (InputMethodManager) AddSch.this.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(AddSch.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if(!sch.isfullday){
					if(isPointRemind){
						ShowSetDatePopWnd(v, DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", sch.start), sch.isfullday, 1);
					}else{
						ShowSetDatePopWnd(v, DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", sch.start), sch.isfullday, 0);
					}
				}else{
					ShowSetDatePopWnd(v, DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", sch.end), sch.isfullday, 4);
				}
			}
		
		}
	};

	/**
	 * The clear listeners empty both the view and the field, so save's empty-time check catches
	 * them.
	 */
	private DateSelecter.OnClearListener onClearEndDate = new DateSelecter.OnClearListener() {
		public void ClearDate() {
			endtimeView.setText("");
			sch.end = "";
		}
	};
	private DateSelecter.OnClearListener onClearStartDate = new DateSelecter.OnClearListener() {
		public void ClearDate() {
			starttimeView.setText("");
			sch.start = "";
		}
	};

	/**
	 * Without a repeat the full "yyyy-MM-dd HH:mm" text is shown; repeating schedules show HH:mm
	 * only.
	 */
	private DateSelecter.OnDlgListener onSetEndDate = new DateSelecter.OnDlgListener() {
		public void SelectDate(int tag, Date date) {
			mCalendar.setTime(date);
			sch.end = DateTimeFun.getFmtDate("yyyy-MM-dd HH:mm", date);
			if(sch.repeat_type==0){
				endtimeView.setText(DateTimeFun.getFmtDate("yyyy-MM-dd HH:mm", date));
			}else{
				endtimeView.setText(DateTimeFun.getFmtDate("HH:mm", date));
			}
		}
	};

	private DateSelecter.OnDlgListener onSetStartDate = new DateSelecter.OnDlgListener() {
		public void SelectDate(int tag, Date date) {
			mCalendar.setTime(date);

			sch.start = DateTimeFun.getFmtDate("yyyy-MM-dd HH:mm", date);
			if(sch.repeat_type==0){
				starttimeView.setText(DateTimeFun.getFmtDate("yyyy-MM-dd HH:mm", date));
			}else{
				starttimeView.setText(DateTimeFun.getFmtDate("HH:mm", date));
			}
			
			// A new start also replaces end with the one-hour offset, and end is redrawn in the
			// same format as start.
			sch.end = DateTimeFun.getDayForAnHour(sch.start, 3600 * 1000);
			
	
			if(sch.repeat_type==0){
				endtimeView.setText(sch.end);
			}else{
				try {
					endtimeView
							.setText(DateTimeFun
									.getFmtDate(
											"HH:mm",
											DateTimeFun
													.getDateFromStr(
															"yyyy-MM-dd HH:mm",
															sch.end)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	private StringBuffer groupNameStr = new StringBuffer();
	private StringBuffer groupStr = new StringBuffer();
	/**
	 * Copies the loaded rows into tmp_schList and posts the caller's code to mHandler, which moves
	 * them into schList on the main thread; an error posts 262 with the message in obj.
	 */
	ILoadDataResponse dataResponse = new ILoadDataResponse() {
		public void onLoadDataComplete(ArrayList<Object> taskInfos, int todo_msg) {

			tmp_schList.clear();
			tmp_schList.addAll(taskInfos);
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

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Code 290 replaces schList with the loaded rows and appends an entry for the current
			// UAP account before the adapter refresh.
			case 290: {
				schList.clear();
				schList.addAll(tmp_schList);
				BindUser user = new BindUser();
				user.unitname = (String) ctx.getText(R.string.uap_show);
				user.username = GlobalVar.userinfo.user_name;
				user.isUAP = true;
				schList.add(user);
				if (schList.isEmpty()) {
					if(!GlobalVar.isLogin)
					{
						PubFun.ShowToast(ctx, R.string.login_error);
						dia.dismiss();
					}
					else
					{
						PubFun.ShowToast(ctx, R.string.org_blank_error);
						dia.dismiss();
					}
				}
				schAdapter.notifyDataSetChanged();
				break;
			}
			}
		}
	};
	/**
	 * Holds the chosen days as "n;" entries, 1 for Monday up to 7 for Sunday.
	 */
	private Week weekBean;
	private CheckBox.OnCheckedChangeListener oncheck = new CheckBox.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking a box appends its tag; unchecking rebuilds the list without it. The mask is
			// then recomputed from the whole list, so a repeated entry only ORs the same bit
			// again: "1;3;" gives 2|8 = 10, and unchecking 3 leaves "1;" and 2.
			int tag = (Integer) buttonView.getTag();
			if (isChecked) {
				weekBean.repeat += tag + ";";
			} else {
				String[] repeat = weekBean.repeat.split(";");
				weekBean.repeat = "";
				for (int i = 0; i < repeat.length; i++) {
					if (!repeat[i].equals(String.valueOf(tag))) {
						weekBean.repeat += repeat[i] + ";";
					}
				}
			}
			String[] repeat = weekBean.repeat.split(";");
			sch.repeat_weekday = 0;
			for (int i = 0; i < repeat.length; i++) {
				if (!repeat[i].equals("")) 
				{
					switch (Integer.parseInt(repeat[i]))
					{
					case 1: sch.repeat_weekday=sch.repeat_weekday|2; break;
					case 2: sch.repeat_weekday=sch.repeat_weekday|4; break;
					case 3: sch.repeat_weekday=sch.repeat_weekday|8; break;
					case 4: sch.repeat_weekday=sch.repeat_weekday|16; break;
					case 5: sch.repeat_weekday=sch.repeat_weekday|32; break;
					case 6: sch.repeat_weekday=sch.repeat_weekday|64; break;
					case 7: sch.repeat_weekday=sch.repeat_weekday|1; break;
					}
				}
			}

		}
	};
		
	private View.OnClickListener onTitleClick = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			// Back drops a schedule with an empty name and description before closing.
			if (id == R.id.tvback) {
				if(sch!=null&&sch.name.equals("")&&sch.descript.equals("")){
					sch = null;
				}
				finish();
			} else if (id == R.id.tvtodo) {
				SqliteHelper.SetContext(ctx);
				// Both time rows must show text; the clear listeners are what empty them.
				if (starttimeView.getText().equals("")||endtimeView.getText().equals("")) {
					PubFun.ShowToast(AddSch.this,"日程的开始时间或结束时间不能为空");
					return;
				}
				
				if(isPointRemind){
					//保存刚添加的提醒时间为结束时间
					sch.end = sch.start;
				}
				// repeat_start takes the full start text here; the repeat-end check below compares
				// it with repeat_end under the "yyyy-MM-dd" pattern.
				sch.repeat_start = sch.start;
				// A repeating rule needs both repeat dates, an interval above 0, at least one
				// weekday when weekly, and a day or week when monthly. Each failure shows a toast
				// and returns without saving.
				if (sch.repeat_type != 0) {
					if (sch.repeat_start.equals("") || sch.repeat_end.equals("")) {
						PubFun.ShowToast(AddSch.this,"日程的开始重复时间或结束重复时间不能为空");
						return;
					}else{
						try {							 
							if (sch.interval == 0) {
								PubFun.ShowToast(AddSch.this,"频率不能为0");
								return;
							}else if(sch.interval<0){
								PubFun.ShowToast(ctx, R.string.pinlv_error);
								return;
							}
						}catch (Exception e) {
							PubFun.ShowToast(ctx, R.string.pinlv_error);
							return;
						}
						if (sch.repeat_type == 2) {
							if (weekBean.repeat.equals("")) {
								PubFun.ShowToast(ctx, R.string.week_error);
								return;
							}else{
								// The weekly mask is rebuilt from weekBean at save time, so the
								// stored repeat_weekday always matches weekBean.repeat.
								String[] repeat = weekBean.repeat.split(";");
								sch.repeat_weekday = 0;
								for (int i = 0; i < repeat.length; i++) {
									if (!repeat[i].equals("")) 
									{
										switch (Integer.parseInt(repeat[i]))
										{
										case 1: sch.repeat_weekday=sch.repeat_weekday|2; break;
										case 2: sch.repeat_weekday=sch.repeat_weekday|4; break;
										case 3: sch.repeat_weekday=sch.repeat_weekday|8; break;
										case 4: sch.repeat_weekday=sch.repeat_weekday|16; break;
										case 5: sch.repeat_weekday=sch.repeat_weekday|32; break;
										case 6: sch.repeat_weekday=sch.repeat_weekday|64; break;
										case 7: sch.repeat_weekday=sch.repeat_weekday|1; break;
										}
									}
								}
							}
						}
						if (sch.repeat_type == 3) {
							if (monthBean.date == 0 && monthBean.week == 0) {
								PubFun.ShowToast(ctx, R.string.repeatmonth_error);
								return;
							}else{
								// The monthly values are copied from the UI copy, monthBean, into
								// sch.
								sch.repeat_day = monthBean.date;
								sch.repeat_week = monthBean.week;
								sch.repeat_weekday = monthBean.weekday;
							}
						}		
						// A false result from compareDateEquale for either pair blocks the save
						// with time_error.
						if (!DateTimeFun.compareDateEquale(sch.end, sch.start, "yyyy-MM-dd HH:mm")) {
							PubFun.ShowToast(AddSch.this,R.string.time_error);
							return;
						}	
						if(!DateTimeFun.compareDateEquale(sch.repeat_end, sch.repeat_start, "yyyy-MM-dd")){
							PubFun.ShowToast(AddSch.this,R.string.time_error);
							return;
						}
					}
				}else{
					if (!DateTimeFun.compareDateEquale(sch.end, sch.start,"yyyy-MM-dd HH:mm")) {
						PubFun.ShowToast(AddSch.this,R.string.time_error);
						return;
					}
				}	
			  // The name check runs only after the time checks pass; the toast text differs for
			  // reminders.
			  if (!isPointRemind&&sch.name.equals("")) {
					PubFun.ShowToast(AddSch.this,"日程名不能为空！");
			  }else if(isPointRemind&&sch.name.equals(""))
			  {
					PubFun.ShowToast(AddSch.this,"提醒名称不能为空！");
			   }else if(sch.start.equals("") || sch.end.equals(""))
			   {
					PubFun.ShowToast(AddSch.this,"请输入起止时间");
			   }else {
					// ireturn 0 is read as success below, and action is reset to 0 before any
					// write.
					int ireturn = 0;
					sch.action =0;
					// With OAP executors, one clone of sch is inserted per executor, as a new row
					// even when editing. Each executor's user and group usage record is then
					// incremented or created. Only the last write's result is left in ireturn.
					if (!oapidStr.toString().equals("")) {
						String[] oapids = oapidStr.toString().split(";");
						String[] names = nameStr.toString().split(";");
						String[] groups = groupStr.toString().split(";");
						String[] uapids = uapidStr.toString().split(";");
						String[] groupNames = groupNameStr.toString().split(";");
						for (int i = 0; i < oapids.length; i++) {
							Schedule schBean = new Schedule();
							sch.CloneTo(schBean);
							schBean.executor_oapid = oapids[i];
							schBean.executor_name = names[i];
							schBean.executor_uapid = uapids[i];

							ireturn = MainPro.insertSch(AddSch.this.ctx, schBean,isPointRemind);

							OapUseUser use = new OapUseUser();
							OapUseGroup group = new OapUseGroup();
							
							use.oapid = oapids[i];
							use.username = names[i];
							group.groupid = groups[i];
							use.parentid = group.groupid;
							use.uap_uid = uapids[i];
							group.groupname = groupNames[i];
							int result = OperOap.selectUseUser(use);
							int result2 = OperOap.selectUseGroup(group);
							if (result == 1) {
								use.use++;
								OperOap.UpdateUseUser(use);
							} else{
								OperOap.InsertUseUser(use);
							}	
							if (result2 == 1) {
								group.use++;
								OperOap.UpdateUseGroup(group);
							} else{
								OperOap.InsertUseGroup(group);
							}
						}
					} else if (!uapidStr.toString().equals("")) {
						
						// With only UAP executors, the same loop runs against the UAP usage
						// tables, and an edit updates the row instead of inserting a new one.
						String[] names = nameStr.toString().split(";");
						String[] groups = groupStr.toString().split(";");
						String[] uapids = uapidStr.toString().split(";");
						String[] groupNames = groupNameStr.toString().split(";");
						for (int i = 0; i < uapids.length; i++) {
							Schedule schBean = new Schedule();
							sch.CloneTo(schBean);
							schBean.executor_uapid = uapids[i];
							schBean.executor_name = names[i];
							if(isEdit==true){
								ireturn = MainPro.updateSch(AddSch.this.ctx, schBean,isPointRemind);
							}else{
								ireturn = MainPro.insertSch(AddSch.this.ctx, schBean,isPointRemind);
							}

							OapUseUser use = new OapUseUser();
							use.uap_uid = uapids[i];
							use.username = names[i];
							int result = OperUap.selectUseUser(use);
							OapUseGroup group = new OapUseGroup();
							group.groupid = groups[i];
							use.parentid = group.groupid;
							group.groupname = groupNames[i];
							int result2 = OperUap.selectUseGroup(group);
							if (result == 1) {
								use.use++;
								OperUap.UpdateUseUser(use);
							} else{
								OperUap.InsertUseUser(use);
							}
							if (result2 == 1) {
								group.use++;
								OperUap.UpdateUseGroup(group);
							} else{
								OperUap.InsertUseGroup(group);
							}
						}
					} else {
						// Without chosen executors, the schedule is assigned to the logged-in user
						// when there is one.
						if (GlobalVar.userinfo != null&&(!GlobalVar.userinfo.user_id.equals(""))) {
							sch.executor_name = GlobalVar.userinfo.user_nick_name;
							sch.executor_uapid = GlobalVar.userinfo.user_id;
							sch.executor_oapid = GlobalVar.userinfo.oap_id;
						}
						// A full-day schedule's start time becomes the remind hour and minute from
						// DataController, formatted "%02d:%02d", so hour 9 and minute 5 give
						// "09:05".
						if(sch.isfullday&&!isPointRemind){
							DataController dc = DataController.getInstance();
							int hour = dc.getRemindHour(AddSch.this);
							int minute = dc.getRemindMinute(AddSch.this);
							sch.start = sch.start.substring(0, 10)+" "+String.format("%02d:%02d", hour,minute);
						}
						
						if(isEdit==true){
							ireturn = MainPro.updateSch(AddSch.this.ctx, sch,isPointRemind);
						}else{
							ireturn = MainPro.insertSch(AddSch.this.ctx, sch,isPointRemind);
						}
					}
					// On success the page starts a broadcast thread, shows a toast, sets the
					// refresh flags and disables the add button against a second save. It starts
					// the check service when a reminder exists, clears the draft and closes. A
					// non-zero result leaves the page open with no message.
					if (ireturn == 0) {
						//设置发送广播
						new SendBroadThread(ctx).start();

						FlurryAgent.onEvent("增新日程"); //统计分析
						if(isPointRemind){
							PubFun.ShowToast(ctx,R.string.add_remind_success);
						}else{
							PubFun.ShowToast(ctx,R.string.add_sch_success);
						}
						GlobalVar.isSchFlesh = true;
						GlobalVar.isCalSchFlesh = true;
						addButton.setClickable(false);
						if (!sch.remind.equals("")) {
							Intent i = new Intent();
							i.setClass(AddSch.this, TodoCheckService.class);
							startService(i);
						}
						sch = null;
						GlobalVar.addSchBean = null;
						AddSch.this.finish();

					}

				}
			}

		}
	};
	
	/**
	 * Date.getMonth is 0-based, hence the +1; getDate is the day of the month.
	 */
	private DateSelecter.OnDlgListener onSetYearByRepeat = new DateSelecter.OnDlgListener() {
		public void SelectDate(int tag, Date date) {
			mCalendar.setTime(date);
			sch.repeat_month = date.getMonth() + 1;
			sch.repeat_day = date.getDate();
		}
	};

	private DateSelecter.OnClearListener onClearRepeatEndDate = new DateSelecter.OnClearListener() {
		public void ClearDate() {
			sch.repeat_end = "";
		}
	};

	private DateSelecter.OnClearListener onClearRepeatStartDate = new DateSelecter.OnClearListener() {
		public void ClearDate() {
			startView.setText("");
			sch.repeat_start = "";
		}
	};
	
	/**
	 * Replaces monthBean with the chosen rule and copies its day, week and weekday into sch.
	 */
	private RepeatDateSelecter.OnRepeatDlgListener onSetRepeat = new RepeatDateSelecter.OnRepeatDlgListener() {

		@Override
		public void SelectDate(String date, Month month) {

			monthBean=month;
			sch.repeat_day=monthBean.date;
			sch.repeat_week=monthBean.week;
			sch.repeat_weekday=monthBean.weekday;
							
		}

	};
	
	/**
	 * Repeat end and repeat start are stored as "yyyy-MM-dd"; the start is also shown in
	 * startView.
	 */
	private DateSelecter.OnDlgListener onSetEndDateByRepeat = new DateSelecter.OnDlgListener() {
		public void SelectDate(int tag, Date date) {
			mCalendar.setTime(date);
			sch.repeat_end=DateTimeFun.getFmtDate("yyyy-MM-dd", date);
		}
	};
	
	private DateSelecter.OnDlgListener onSetStartDateByRepeat = new DateSelecter.OnDlgListener() {
		public void SelectDate(int tag, Date date) {
			mCalendar.setTime(date);
			startView.setText(DateTimeFun.getFmtDate("yyyy-MM-dd", date));
			sch.repeat_start=DateTimeFun.getFmtDate("yyyy-MM-dd", date);	
		}
	};
	
}
