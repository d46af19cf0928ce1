package com.nd.android.todo.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperSchedule;
import com.nd.android.todo.atomoperation.OperSchremind;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Schremind;

public class SchView extends BaseActivity {
	private TextView sch_view_time;
	private TextView sch_view_name;
	private ImageView remind_iv;
	private TextView sch_view_bak;
	private TextView sch_view_repeat;
	private TextView tvtodobtn;
	private LinearLayout sch_view_btnBack;
	private RelativeLayout sch_view_remind;
	private LinearLayout sch_view_Edit;
	private Schedule sch;
	private TextView remind_tv;
	/**
	 * Stays null until the reminder area is first tapped, so onKeyDown checks it before touching
	 * pop.
	 */
	private Remind_bottom r;
	private View.OnClickListener remindListener = new View.OnClickListener() {
		public void onClick(View v) {
			// A fresh popup is built on each tap, seeded with the current sch.remind; its dismiss
			// callback does nothing.
			r = new Remind_bottom(ctx,remin_finishdListener,sch.remind,new PopupWindow.OnDismissListener(){
				public void onDismiss() {

				}
			});
			r.show(v);
		}
	};
	// 闹铃提醒接口
	private Remind_bottom.remind_finishListener remin_finishdListener = new Remind_bottom.remind_finishListener() {
		public void set_remind(String remind) {
			// The trailing comma, as produced by SchRemind's format, is dropped before display and
			// storage.
			if(remind.endsWith(","))
				remind = remind.substring(0,remind.length()-1);
			// An empty selection restores the icon and the prompt text; otherwise the label text
			// itself is shown.
			if(remind.equals(""))
			{
				remind_iv.setBackgroundResource(R.drawable.todo_schremindiconforbtn2);
				remind_tv.setText("设置提醒");
			}
			else
			{
				remind_iv.setBackgroundDrawable(null);
				remind_tv.setText(remind);
			}
			remind_tv.setTextColor(getResources().getColor(R.color.schorange));
			// sch.remind keeps the translated form, while the view shows the label text.
			sch.remind = PubFunction.translateToRemind(ctx, remind);
			sch.is_remind = 0;
			GlobalVar.isCalSchFlesh = true;
			// The save goes to the reminder table or the schedule table depending on which one the
			// item came from, as settled in initData.
			if (sch.isschremind == true) {
				Schremind s = new Schremind();
				s.schchangeto(sch);
				OperSchremind.UpdateSchSetRemind(s);
			} else {
				OperSchedule.UpdateSchSetRemind(sch);
			}
			// The service is started only after the new value has been written.
			Intent i = new Intent();
			i.setClass(ctx, TodoCheckService.class);
			startService(i);
			
		}
	};
	
	private View.OnClickListener titleListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tvback:
				finish();
				break;
			case R.id.tvtodo:
				// Editing passes the current object to AddSch (edit mode), flagged POINTREMIND when it is a
				// reminder so that it is saved back to the reminder table, and closes this view rather than
				// leaving it underneath.
				Intent t = new Intent(SchView.this, AddSch.class);
				t.putExtra("SCHEDULE", sch);
				t.putExtra("POINTREMIND", sch.isschremind);
				startActivity(t);
				finish();
				break;
			}
		}};

	private String showTime = "";

	@Override
	protected void init() {
		setContentView(R.layout.sch_view);
		SetAllowExitApplication(false);
		sch_view_name = (TextView) findViewById(R.id.todo_sch_view_name);
		tvtodobtn=(TextView) findViewById(R.id.tvtodobtn);
		sch_view_bak = (TextView) findViewById(R.id.todo_sch_view_bak);
		sch_view_time = (TextView) findViewById(R.id.todo_sch_view_time);
		sch_view_repeat = (TextView) findViewById(R.id.todo_sch_view_repeat);
		sch_view_remind = (RelativeLayout) findViewById(R.id.setremindrl);
		sch_view_remind.setOnClickListener(remindListener);
		remind_tv = (TextView) findViewById(R.id.setremindtv);
		sch_view_btnBack = (LinearLayout) findViewById(R.id.tvback);
		sch_view_btnBack.setOnClickListener(titleListener);
		sch_view_Edit = (LinearLayout) findViewById(R.id.tvtodo);
		sch_view_Edit.setOnClickListener(titleListener);
		TextView tv=(TextView) findViewById(R.id.tvTitle);
		remind_iv = (ImageView)findViewById(R.id.remindiconiv);
		tv.setText(R.string.todo_schview);
		tvtodobtn.setBackgroundResource(R.drawable.selector_schtoedit);
		// Exceptions from initData are printed and swallowed, leaving any views it had not reached
		// with their layout defaults.
		try{
		initData();
		}catch (Exception e) {e.printStackTrace();}
		if(sch.isschremind)
		{
			tv.setText(R.string.remind);
		}
	}

	private void initData() throws Exception{
		if (getIntent().getExtras() != null) {
			sch = (Schedule) getIntent().getExtras().get("SCHEDULE");
			// Assumes start holds the date in characters 0–9 and the time from character 11;
			// characters 5–9 form the short date shown.
			showTime = sch.start.substring(5, 10);
			// A full-day item shows the default remind time from preferences; a timed reminder
			// shows only its start time; a timed schedule shows start~end.
			if (sch.isfullday == true) {
				showTime += "  "
						+ DateTimeFun.getWeekday(sch.start.substring(0, 10))
						+ "  " + "(提醒时间为"
						+ SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.DefaultRemindTime") + ")";
			} else {
				if(sch.isschremind == true)
					showTime += "  "
							+ DateTimeFun.getWeekday(sch.start.substring(0, 10))
							+ "  "
							+ sch.start.substring(11, sch.start.length());
				else
					showTime += "  "
						+ DateTimeFun.getWeekday(sch.start.substring(0, 10))
						+ "  "
						+ sch.start.substring(11, sch.start.length()) + "~"
						+ sch.end.substring(11, sch.end.length());
			}
			// An id not found in the schedule table is loaded from the reminder table and
			// converted, marking it as a reminder for saving and for the title.
			if (!OperSchedule.selectSchById(sch)) {
				Schremind s = new Schremind();
				s.id = sch.id;
				OperSchremind.selectSchById(s);
				sch.changetosch(s);
				sch.isschremind = true;
			}
		} 
		sch_view_time.setText(showTime);
		String interval = "";
		// The interval number is inserted only when above 1; for example, 3 gives the "3" variant,
		// while 1 or 0 gives the plain form.
		if (sch.interval > 1) {
			interval = sch.interval + "";
		}
		// repeat_type 1–4 pick four text patterns, and any other value leaves the layout's text
		// unchanged.
		if (sch.repeat_type == 1) {
			sch_view_repeat.setText("每" + interval + "天重复");
		} else if (sch.repeat_type == 2) {
			String v = PubFunction
					.weekToUi(PubFunction.dbToWeek(sch.repeat_weekday));
			sch_view_repeat.setText("每" + interval + "周的" + v + "重复");
		} else if (sch.repeat_type == 3) {
			// Monthly repeats prefer repeat_day; when it is 0, repeat_week plus the weekdays is
			// used, and when both are 0 no text is set.
			if (sch.repeat_day != 0)
				sch_view_repeat.setText("每" + interval + "月的" + sch.repeat_day
						+ "号重复");
			else if (sch.repeat_week != 0) {
				String str = PubFunction
						.weekToUiForRepeat(sch.repeat_weekday);
				sch_view_repeat.setText("每" + interval + "月的第"
						+ sch.repeat_week + "周的" + str + "重复");
			}
		} else if (sch.repeat_type == 4) {
			sch_view_repeat.setText("每" + interval + "年重复");
		}
		sch_view_name.setText(sch.name);
		if (sch.descript != null && !sch.descript.equals("")) {
			sch_view_bak.setVisibility(View.VISIBLE);
			sch_view_bak.setText(sch.descript);
		}else{
			sch_view_bak.setVisibility(View.GONE);
		}
		// Brackets are stripped before translation; when the word form is empty, the prompt text,
		// color and icon stay as laid out.
		sch.remind = sch.remind.replace("[", "");
		sch.remind = sch.remind.replace("]", "");
		if(!PubFunction.translateToWordRemind(ctx, sch.remind).equals(""))
		{
			remind_tv.setText(PubFunction.translateToWordRemind(ctx, sch.remind));
			remind_tv.setTextColor(getResources().getColor(R.color.schorange));
			remind_iv.setBackgroundDrawable(null);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn;
		// Back first closes an open reminder popup and is consumed; otherwise normal key handling
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && r != null && r.pop.isShowing()) {
			r.pop.dismiss();
			bReturn = true;
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}

}
