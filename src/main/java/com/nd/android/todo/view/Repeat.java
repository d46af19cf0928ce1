/*
 * An Android activity that edits the repeat settings of a Schedule. The Schedule arrives as the
 * "SCHEDULE" extra, and a new Schedule is returned under the same key. init reads the incoming
 * repeat_type and replays the matching tap through onChoose. onChoose sets nowMenu and shows the
 * needed panels, and the confirm handler later reads nowMenu to decide which fields to fill.
 * Weekly choices live in weekBean.repeat, a string of "n;" tokens that is written by the checkbox
 * listener and read by showWeek and by confirm. Monthly choices live in monthBean, which the
 * RepeatDateSelecter callback replaces.
 */
package com.nd.android.todo.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.common.DateSelecter;
import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.common.RepeatDateSelecter;
import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.Month;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Week;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>Title: Repeat.java</p>
 * <p>Description: 重复界面</p>
 */
public class Repeat extends BaseActivity {
	private TextView none;
	private TextView day;
	private TextView week;
	private TextView month;
	private LinearLayout dayLayout;
	private LinearLayout weekLayout;
	private LinearLayout monthLayout;
	private LinearLayout yearLayout;
	private Calendar mCalendar;
	private RelativeLayout cfLayout;
	private TextView chongfuName;
	private ImageView chongfuMore;
	private RelativeLayout starttimeMore;
	private TextView modelName,pinlvName;
	private ImageView pinlvMore;
	private Button btnConfirm,btnBack;
	private Button clear;
	private Button enter;
	private Schedule sch;	//计划表对象
	/**
	 * Holds the chosen mode: 0 none, 1 daily, 2 weekly, 3 monthly. onChoose writes it and the
	 * confirm handler copies it into repeat_type.
	 */
	private int nowMenu;
	private TextView startView;
	private EditText markView;
	private View textEntryView = null;	//选择自定义重复界面
	private AlertDialog dia = null;
	private String repeat_str = "";
	private int monthNum = 1;
	private EditText pinlv;
	//重复的每月日期数据准备
	final private String[] dayLabels = new String[] {
	        "1号","2号","3号","4号","5号", "6号", "7号",
	        "8号","9号","10号","11号","12号", "13号", "14号",
	        "15号","16号","17号","18号","19号", "20号", "21号",
	        "22号","23号","24号","25号","26号", "27号", "28号",
	        "29号","30号","31号"};
	private Week weekBean;
	/**
	 * type 0 means a fixed day of the month held in date, and type 1 means a week number plus a
	 * weekday. The whole object is swapped out by onSetRepeat.
	 */
	private Month monthBean;
	/**
	 * These are recreated on every showWeek call, and each box's tag holds the day number that
	 * oncheck reads.
	 */
	private CheckBox box7;
	private CheckBox box1;
	private CheckBox box2;
	private CheckBox box3;
	private CheckBox box4;
	private CheckBox box5;
	private CheckBox box6;

	@Override
	protected void init() {
		setContentView(R.layout.sch_repeat);
		SetAllowExitApplication(false);		
		none = (TextView)findViewById(R.id.none);//不重复
		day = (TextView)findViewById(R.id.day);//每天
		week = (TextView)findViewById(R.id.week);//每周   
		month = (TextView)findViewById(R.id.month);//每月
		none = (TextView)findViewById(R.id.none);//不重复
		modelName = (TextView)findViewById(R.id.modelName);//每天  每周  每月 名称
		pinlvName = (TextView)findViewById(R.id.pinlvName);//重复频率名称
		pinlv = (EditText)findViewById(R.id.pinlv);//重复频率
		dayLayout = (LinearLayout)findViewById(R.id.dayShow);//重复频率和结束时间所在LinearLayout
		cfLayout = (RelativeLayout)findViewById(R.id.chongfuLayout);//重复模式每周   每月
		chongfuName = (TextView)findViewById(R.id.chongfuName);//详细重复时间
		chongfuMore = (ImageView)findViewById(R.id.chongfuMore);//重复模式每周   每月提示图标
		
		// All four mode labels share onChoose, which branches on the view id.
		none.setOnClickListener(onChoose);
		day.setOnClickListener(onChoose);
		week.setOnClickListener(onChoose);
		month.setOnClickListener(onChoose);
		
		mCalendar = Calendar.getInstance();
		//结束日期选择
		startView = (TextView)findViewById(R.id.start_timeName);
		starttimeMore = (RelativeLayout)findViewById(R.id.start_timeMore);
		startView.setOnClickListener(onDateClick);
		starttimeMore.setOnClickListener(onDateClick);
		
		weekBean = new Week();
		monthBean = new Month();
		
		pinlvMore = (ImageView)findViewById(R.id.pinlvMore);
		
		btnConfirm = (Button)findViewById(R.id.btnConfirm);
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onClick);
		btnConfirm.setOnClickListener(onClick);
		
		// The caller must supply the schedule as the "SCHEDULE" extra; getExtras returns null when
		// the intent has no extras, and the get call would then throw.
		sch = (Schedule) getIntent().getExtras().get("SCHEDULE");
		if(sch.repeat_type == 0){
			// onChoose is called directly so that the same code sets nowMenu, panel visibility and
			// label colours as a real tap.
			onChoose.onClick(none);
		}else if(sch.repeat_type == 1){
			onChoose.onClick(day);
			pinlv.setText(String.valueOf(sch.interval));
			startView.setText(sch.repeat_end);
		}else if(sch.repeat_type == 2){
			weekBean.repeat = sch.repeatweek;
			onChoose.onClick(week);
			pinlv.setText(String.valueOf(sch.interval));
			startView.setText(sch.repeat_end);
			chongfuName.setText(PubFunction.weekToUi(PubFunction.dbToWeek(sch.repeat_weekday)));
			// This overwrites the repeatweek value assigned above, so showWeek and confirm see the
			// day list decoded from the stored repeat_weekday bits.
			weekBean.repeat = PubFunction.dbToWeek(sch.repeat_weekday);
		}else if(sch.repeat_type == 3){
			onChoose.onClick(month);
			monthBean.pinlv = sch.interval;
			// A nonzero repeat_day selects the day-of-month form; for example interval 2 and
			// repeat_day 15 show "每2个月15号". Otherwise the week and weekday form is used.
			if(sch.repeat_day != 0){
				monthBean.date = sch.repeat_day;
				monthBean.type = 0;
				chongfuName.setText("每" + monthBean.pinlv + "个月" + monthBean.date + "号");
			}else{
				// monthBean.week is held one-based, the same as the stored repeat_week.
				monthBean.week = sch.repeat_week;
				monthBean.weekday = sch.repeat_weekday;
				monthBean.type = 1;
				String weekday = PubFunction.weekToUiForRepeat(monthBean.weekday);
				chongfuName.setText("每" + monthBean.pinlv + "个月第" + monthBean.week + "周的" + weekday + "");
			}
			
			
			pinlv.setText(String.valueOf(sch.interval));
			startView.setText(sch.repeat_end);
		}

	}

	//	各种重复模式选择->执行
	private View.OnClickListener onChoose = new View.OnClickListener() {
		public void onClick(View view) {
			// Each branch highlights its own label in blue and turns the other three dark grey.
			if(view.getId() == R.id.none){
				nowMenu = 0;
				// With no repetition, both the frequency/end-date panel and the detail panel are
				// hidden.
				dayLayout.setVisibility(View.GONE);
				cfLayout.setVisibility(View.GONE);
				none.setTextColor(getResources().getColor(R.color.blue));
				day.setTextColor(getResources().getColor(R.color.dark_grey));
				week.setTextColor(getResources().getColor(R.color.dark_grey));
				month.setTextColor(getResources().getColor(R.color.dark_grey));
			}else if(view.getId() == R.id.day){
				nowMenu = 1;
				modelName.setText(getText(R.string.day_repeat));
				pinlvName.setText(getText(R.string.chongfu_day));
				dayLayout.setVisibility(View.VISIBLE);
				cfLayout.setVisibility(View.GONE);
				day.setTextColor(getResources().getColor(R.color.blue));
				none.setTextColor(getResources().getColor(R.color.dark_grey));
				week.setTextColor(getResources().getColor(R.color.dark_grey));
				month.setTextColor(getResources().getColor(R.color.dark_grey));
			}else if(view.getId() == R.id.week){
				nowMenu = 2;
				modelName.setText(getText(R.string.week_repeat));
				pinlvName.setText(getText(R.string.chongfu_week));
				dayLayout.setVisibility(View.VISIBLE);
				cfLayout.setVisibility(View.VISIBLE);
				chongfuMore.setVisibility(View.VISIBLE);
				chongfuName.setVisibility(View.VISIBLE);
				week.setTextColor(getResources().getColor(R.color.blue));
				day.setTextColor(getResources().getColor(R.color.dark_grey));
				none.setTextColor(getResources().getColor(R.color.dark_grey));
				month.setTextColor(getResources().getColor(R.color.dark_grey));
				// The detail row opens the weekday dialog only while weekly is chosen. The month
				// branch rebinds cfLayout to onDateClick, so the last chosen mode decides which
				// picker a tap opens.
				chongfuName.setOnClickListener(onWeekClick);
				cfLayout.setOnClickListener(onWeekClick);
			}else if(view.getId() == R.id.month){
				nowMenu = 3;
				modelName.setText(getText(R.string.month_repeat));
				pinlvName.setText(getText(R.string.chongfu_month));
				dayLayout.setVisibility(View.VISIBLE);
				cfLayout.setVisibility(View.VISIBLE);
				chongfuName.setVisibility(View.VISIBLE);
				chongfuMore.setVisibility(View.VISIBLE);
				// onDateClick sends the chongfuLayout id to the RepeatDateSelecter.
				cfLayout.setOnClickListener(onDateClick);
				month.setTextColor(getResources().getColor(R.color.blue));
				day.setTextColor(getResources().getColor(R.color.dark_grey));
				week.setTextColor(getResources().getColor(R.color.dark_grey));
				none.setTextColor(getResources().getColor(R.color.dark_grey));
			}
		}
	};
	//	确定，返回
	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View view) {			
			if(view.getId() == R.id.btnConfirm){
				int pinlv_int;
				// The reply is a fresh Schedule, so only the repeat fields set below are returned.
				Schedule sch = new Schedule();
				try{
					String pinlv_str = pinlv.getText().toString();
					// An empty field or "0" becomes 1, and "3" becomes 3. Text that does not
					// parse, including numbers too big for an int, is caught below and shows the
					// same toast as a negative value.
					if(pinlv_str.equals("") || pinlv_str.equals("0")){
						pinlv_int = 1;
					}else{
						pinlv_int = Integer.parseInt(pinlv_str);
					}	
					if(pinlv_int < 0){
						PubFun.ShowToast(ctx, R.string.pinlv_error);
						return;
					}
				}catch(Exception e){
					PubFun.ShowToast(ctx, R.string.pinlv_error);
					return;
				}
					
				// The end date goes back as shown: "yyyy-MM-dd" text, or empty after a clear.
				sch.repeat_end = (String) startView.getText();
				if(nowMenu == 0){
					sch.repeat_type = 0;
				}else if(nowMenu == 1){
					sch.repeat_type = 1;
					sch.interval = pinlv_int;
				}else if(nowMenu == 2){
					sch.repeat_type = 2;
					sch.interval = pinlv_int;
					// Weekly repetition needs at least one day chosen.
					if(weekBean.repeat.equals("")){
						PubFun.ShowToast(ctx, R.string.week_error);
						return;
					}
					// The day tokens become a bit mask: day n from 1 to 6 sets the value 1<<n, and
					// day 7 sets 1. For example, "1;3;7;" gives 2|8|1 = 11. Empty tokens are
					// skipped.
					String repeat[] = weekBean.repeat.split(";");
					sch.repeat_weekday = 0;
					for(int i = 0;i < repeat.length;i++){
						if(!(repeat[i].equals(""))){
							int day = Integer.parseInt(repeat[i]);
							
							switch (day) {
							case 1:
								sch.repeat_weekday = sch.repeat_weekday | 2;
								break;
							case 2:
								sch.repeat_weekday = sch.repeat_weekday | 4;
								break;
							case 3:
								sch.repeat_weekday = sch.repeat_weekday | 8;
								break;
							case 4:
								sch.repeat_weekday = sch.repeat_weekday | 16;
								break;
							case 5:
								sch.repeat_weekday = sch.repeat_weekday | 32;
								break;
							case 6:
								sch.repeat_weekday = sch.repeat_weekday | 64;
								break;
							case 7:
								sch.repeat_weekday = sch.repeat_weekday | 1;
								break;
							}
						}
					}
				}else if(nowMenu == 3){
					sch.repeat_type = 3;
					sch.interval = pinlv_int;
					sch.repeat_day = monthNum;
					// The monthly rule must have either a day of the month or a week number before
					// it can be saved.
					if(monthBean.date == 0 && monthBean.week == 0){
						PubFun.ShowToast(ctx, R.string.repeatmonth_error);
						return;
					}
					// Date, week and weekday are all copied whatever monthBean.type is. init later
					// uses a nonzero repeat_day to choose the day-of-month form.
					sch.repeat_day = monthBean.date;
					sch.repeat_week = monthBean.week;
					sch.repeat_weekday = monthBean.weekday;
					
				}
				
				setResult(RESULT_OK, new Intent().putExtra("SCHEDULE", sch));
				finish();
			}else if(view.getId() == R.id.btnBack){
				finish();
			}
		}
	};
	/*
	 * 重复模式每周   格式化重复时间
	 * <p>Description: OnClickListener   点击跳转到每周选择界面</p>
	 */
	private View.OnClickListener onWeekClick = new View.OnClickListener() {
		public void onClick(View view) {
			if(view.getId() == R.id.chongfuLayout){
				showWeek();
			}
		}
	};
	
	/*
	 * 每周选择界面复选框点击事件
	 * <p>Description: 选中或取消自定义复选框</p>
	 */
	private CompoundButton.OnCheckedChangeListener oncheck = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,boolean isCheck) {
			// The tag is the Integer day number set in showWeek.
			int weekNum = (Integer)buttonView.getTag();
			if(isCheck){
				// Checking a box appends its token, so "1;" becomes "1;3;" when box 3 is checked.
				weekBean.repeat = weekBean.repeat + weekNum + ";" ;
			}else{
				// Unchecking rebuilds the string from every token except the unchecked number,
				// keeping their order, so "1;3;7;" becomes "1;7;" when box 3 is cleared.
				String[] weeks = weekBean.repeat.split(";");//星期1，星期2，星期3...
				weekBean.repeat = "";
				for(int i = 0;i < weeks.length;i++)
				{
					if(weeks[i].equals(String.valueOf(weekNum))){
						continue;
					}
					weekBean.repeat = weekBean.repeat + weeks[i] + ";";
				}
			}
			// The summary label is refreshed after each toggle, so the dialog needs no confirm
			// button.
			chongfuName.setText(PubFunction.weekToUi(weekBean.repeat));
		}
	};
	//结束日期选择界面点击->显示
	private View.OnClickListener onDateClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.start_timeMore:
			case R.id.start_timeName:
				// An existing end date is parsed so the picker opens on it. If parsing fails,
				// mCalendar keeps its previous time.
				if(!(startView.getText() == null || startView.getText().equals(""))){
					String endtime = (String) startView.getText();
					try {
						mCalendar.setTime(DateTimeFun.getDateFromStr("yyyy-MM-dd", endtime));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The picker reports a chosen date through onSetStartDate and a clear through
				// onClearDate.
				DateSelecter mDateDlg = new DateSelecter(Repeat.this, 3, mCalendar.getTime(), onSetStartDate, onClearDate);
				mDateDlg.show(v);
				break;
			case R.id.chongfuLayout:
				// The dialog gets the current monthBean and returns its choice through
				// onSetRepeat.
				RepeatDateSelecter select = new RepeatDateSelecter(Repeat.this, onSetRepeat,monthBean);
				select.show(v);
				break;
			}
		}
	};
	//每月重复选择对话框回调事件 
	private RepeatDateSelecter.OnRepeatDlgListener onSetRepeat=new RepeatDateSelecter.OnRepeatDlgListener()
	{
		public void SelectDate(String adate, Month month)
		{
			chongfuName.setText(adate);
			// The returned Month replaces the old one, so the confirm handler reads the dialog's
			// date, week and weekday.
			monthBean = month;
			
		}
	};
	private DateSelecter.OnClearListener onClearDate = new DateSelecter.OnClearListener() {
		
		@Override
		public void ClearDate() {
			// After a clear, confirm stores an empty repeat_end.
			startView.setText("");
		}
	};
	//结束日期选择回调事件
	private DateSelecter.OnDlgListener onSetStartDate = new DateSelecter.OnDlgListener()
	{
		public void SelectDate(int dateType, Date date)
		{
			// mCalendar keeps the picked date so the next opening of the picker starts there.
			mCalendar.setTime(date);
			startView.setText(DateTimeFun.getFmtDate("yyyy-MM-dd", date));
		}
	};

	
	//显示自定义重复界面
	private void showWeek(){
					
		// The layout is inflated fresh each time, so every box starts unchecked until it is
		// restored below.
		textEntryView = LayoutInflater.from(this).inflate(
				R.layout.repeat_week_set, null);
		box7 = (CheckBox)textEntryView.findViewById(R.id.box7);
		box7.setTag(7);
		box1 = (CheckBox)textEntryView.findViewById(R.id.box1);
		box1.setTag(1);
		box2 = (CheckBox)textEntryView.findViewById(R.id.box2);
		box2.setTag(2);
		box3 = (CheckBox)textEntryView.findViewById(R.id.box3);
		box3.setTag(3);
		box4 = (CheckBox)textEntryView.findViewById(R.id.box4);
		box4.setTag(4);
		box5 = (CheckBox)textEntryView.findViewById(R.id.box5);
		box5.setTag(5);
		box6 = (CheckBox)textEntryView.findViewById(R.id.box6);
		box6.setTag(6);
		// Boxes are pre-checked from weekBean.repeat before the listeners are attached. If the
		// listeners were attached first, each setChecked would fire oncheck and append the day
		// again.
		if(!(weekBean.repeat == null || weekBean.repeat.equals(""))){
			
			String[] repeat = weekBean.repeat.split(";");
			for(int i = 0;i < repeat.length;i++){
				if(repeat[i].equals("")){
					
				}else{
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
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// The dialog has no buttons; choices take effect live through oncheck, and the dialog is
		// simply dismissed.
		dia = dialog.create();
		dia.setView(textEntryView, 0, 0, 0, 0);
		dia.show();
	}
}
