/*
 * Builds and runs the reminder settings screen: a master alarm switch, an advance-reminder switch
 * with a popup choice, a daily reminder time, a ringtone row, a do-not-disturb range and a
 * three-way reminder manner (all, ring, shake). Settings persist through SaPreference string keys,
 * the static GlobalVar.remind_type, and the DataController singleton, which receives the switch,
 * time and manner values. init inflates the layout, restores each control from stored state and
 * attaches the shared onTypeClick listener to most clickable views. onTypeClick dispatches on the
 * view id to a popup, a time picker, another activity, or a manner change. onResume re-reads the
 * do-not-disturb range and ring name, which the launched pages can change.
 */
package com.nd.android.todo.view;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.ui.SlideButton;
import com.nd.birthday.reminder.lib.data.DataController;

/**
 * An empty REMINDSET preference string means the advance reminder is off; init, the advance switch
 * and the popup all rely on that convention.
 */
public class Setting_Remind extends BaseActivity {
	private RelativeLayout bdtimeing_settingRemindMore;
	private RelativeLayout timeing_setting_small_RemindMore;
	private TextView dremindtime_setting_RemindName;
	private ImageView    bdremindtime_setting_Remindmore;
	private AlertDialog dia;
	/**
	 * Receives the text picked in the Remind_bottom popup, shows it, and saves it as REMINDSET, so
	 * a picked value also marks the advance reminder as on.
	 */
	private Remind_bottom.remind_finishListener remindListener = new Remind_bottom.remind_finishListener(){
		public void set_remind(String str)
		{
			dremindtime_setting_RemindName.setText(str);
			SaPreference.setString(ctx, "com.nd.android.todo.view.Setting.REMINDSET", str);
		}
	};
	private TextView dremindtime_setting_Name;
	private TextView remindtype_setting_shake;
	private TextView remindtype_setting_all;
	private TextView remindtype_setting_ring;
	@Override
	protected void init() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_remind);
		SetAllowExitApplication(false);
		Button to_back = (Button) findViewById(R.id.to_back);

		bdtimeing_settingRemindMore = (RelativeLayout) findViewById(R.id.bdtimeing_settingRemindMore);
		timeing_setting_small_RemindMore = (RelativeLayout) findViewById(R.id.timeing_setting_small_RemindMore);
		dremindtime_setting_RemindName = (TextView) findViewById(R.id.dremindtime_setting_RemindName);
		bdremindtime_setting_Remindmore = (ImageView) findViewById(R.id.bdremindtime_setting_Remindmore);
		// Uses the same emptiness test as the advance switch below, so the rows start visible
		// exactly when the switch starts on.
		if(!SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.REMINDSET").equals(""))
		{
			dremindtime_setting_RemindName.setText(SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.REMINDSET"));
			bdtimeing_settingRemindMore.setVisibility(View.VISIBLE);
			timeing_setting_small_RemindMore.setVisibility(View.VISIBLE);
		}else
		{
			bdtimeing_settingRemindMore.setVisibility(View.GONE);
			timeing_setting_small_RemindMore.setVisibility(View.GONE);
		}
		// These three views open the same advance-reminder popup through one case in onTypeClick.
		dremindtime_setting_RemindName.setOnClickListener(onTypeClick);
		bdtimeing_settingRemindMore.setOnClickListener(onTypeClick);
		bdremindtime_setting_Remindmore.setOnClickListener(onTypeClick);

		to_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 提醒开关
		SlideButton myBtn = (SlideButton) findViewById(R.id.slideButton1);
		myBtn.setImageResource(R.drawable.bkg_switch,R.drawable.bkg_switch, R.drawable.btn_slip);
	
		// The master switch starts from DataController's enable-all flag, and each toggle writes
		// straight back to it.
		myBtn.setSwitchState(DataController.getInstance().getEnableAll(ctx));
		myBtn.setOnSwitchListener(new SlideButton.OnSwitchListener() {
			public void onSwitched(boolean isSwitchOn) {
				DataController.getInstance().setEnableAll(ctx, isSwitchOn); // 通知到alarm功能
			}
		});
		SlideButton remindbtn = (SlideButton) findViewById(R.id.slideRemindButton1);
		remindbtn.setImageResource(R.drawable.bkg_switch,R.drawable.bkg_switch, R.drawable.btn_slip);
		//判断是否打开了提前日期提醒
		remindbtn.setSwitchState(!SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.REMINDSET").equals(""));
		remindbtn.setOnSwitchListener(new SlideButton.OnSwitchListener() {
			public void onSwitched(boolean isSwitchOn) {
				// Turning on reuses any stored text, or seeds and saves R.string.five, so
				// REMINDSET is never empty while the switch is on; ISSTOPREMIND is set true here
				// and is never changed when the switch goes off.
				if(isSwitchOn)
				{
					String defaultRemindTime = SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.REMINDSET");
					if(!defaultRemindTime.equals("")){
						dremindtime_setting_RemindName.setText(defaultRemindTime);
					}else{
						dremindtime_setting_RemindName.setText((String) ctx.getText(R.string.five));
						SaPreference.setString(ctx, "com.nd.android.todo.view.Setting.REMINDSET", (String) ctx.getText(R.string.five));
					}
					SaPreference.setBoolean(ctx, "com.nd.android.todo.view.Setting.ISSTOPREMIND", true);
					bdtimeing_settingRemindMore.setVisibility(View.VISIBLE);
					timeing_setting_small_RemindMore.setVisibility(View.VISIBLE);
				}
				else
				{
					// Writing "" is the off marker that init reads on the next launch to hide
					// these rows and start the switch off.
					SaPreference.setString(ctx, "com.nd.android.todo.view.Setting.REMINDSET", "");
					bdtimeing_settingRemindMore.setVisibility(View.GONE);
					timeing_setting_small_RemindMore.setVisibility(View.GONE);
				}
			}
		});

		RelativeLayout bdtimeing_settingMore = (RelativeLayout) findViewById(R.id.bdtimeing_settingMore);
		dremindtime_setting_Name = (TextView) findViewById(R.id.dremindtime_setting_Name);
		ImageView bdremindtime_setting_more = (ImageView) findViewById(R.id.bdremindtime_setting_more);
		// Must run after dremindtime_setting_Name is assigned just above, because
		// setRemindTimeText writes into that view.
		setRemindTimeText();
		bdtimeing_settingMore.setOnClickListener(onTypeClick);
		bdremindtime_setting_more.setOnClickListener(onTypeClick);
		dremindtime_setting_Name.setOnClickListener(onTypeClick);

		// 铃声
		remindtype_setting_shake = (TextView) findViewById(R.id.remindtype_setting_shake);
		remindtype_setting_all = (TextView) findViewById(R.id.remindtype_setting_all);
		remindtype_setting_ring = (TextView) findViewById(R.id.remindtype_setting_ring);
		findViewById(R.id.remindring_setting_layout).setOnClickListener(onTypeClick);
		findViewById(R.id.remindring_setting).setOnClickListener(onTypeClick);
		findViewById(R.id.remindring_setting_detail).setOnClickListener(onTypeClick);
		TextView ringtv = (TextView) findViewById(R.id.remindring_setting_choose);
		ringtv.setText(SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.RemindRingName"));
		ringtv.setOnClickListener(onTypeClick);
		remindtype_setting_shake.setOnClickListener(onTypeClick);
		remindtype_setting_all.setOnClickListener(onTypeClick);
		remindtype_setting_ring.setOnClickListener(onTypeClick);

		// 免打扰时间
		findViewById(R.id.dtimeing_setting_more).setOnClickListener(onTypeClick);
		findViewById(R.id.timeing_setting_small_More).setOnClickListener(onTypeClick);
		findViewById(R.id.timeing_settingMore).setOnClickListener(onTypeClick);
		findViewById(R.id.timeing_setting_Name).setOnClickListener(onTypeClick);

		// The range label is filled only when the RemindTime flag is set; otherwise it keeps its
		// layout text, whereas onResume clears it.
		if(SaPreference.getBoolean(ctx, "com.nd.android.todo.view.Setting.RemindTime"))
		{
			TextView settv = (TextView) findViewById(R.id.timeing_setting_Name);
			String starttime = SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.RemindStartTime");
			String endtime = SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.RemindEndTime");
			try {
				// Compares both HH:mm values parsed with the same pattern: an end at or after the
				// start is labelled same day (今日), e.g. 08:00 to 12:00, while 22:00 to 07:00 gives
				// an earlier end and the next-day label (次日). A parse failure is only printed, and
				// the label stays unchanged.
				if(DateTimeFun.getDateFromStr("HH:mm", endtime).getTime() >= DateTimeFun.getDateFromStr("HH:mm", starttime).getTime())
				{
					settv.setText(starttime + " ~ 今日 " + endtime);
				}
				else
				{
					settv.setText(starttime + " ~ 次日 " + endtime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// remind_type holds a view id; the matching tab gets its own drawable (right, left or
		// middle) and white text, while the others lose their background and turn dark grey. Any
		// other value highlights none of them.
		if (GlobalVar.remind_type == R.id.remindtype_setting_all) {
			remindtype_setting_all.setBackgroundResource(R.drawable.setting_rightbtn);
			remindtype_setting_ring.setBackgroundDrawable(null);
			remindtype_setting_shake.setBackgroundDrawable(null);
			remindtype_setting_all.setTextColor(ctx.getResources().getColor(R.color.white));
			remindtype_setting_ring.setTextColor(ctx.getResources().getColor(R.color.dark_grey));
			remindtype_setting_shake.setTextColor(ctx.getResources().getColor(R.color.dark_grey));

		} else if (GlobalVar.remind_type == R.id.remindtype_setting_ring) {
			remindtype_setting_all.setBackgroundDrawable(null);
			remindtype_setting_ring.setBackgroundResource(R.drawable.setting_leftbtn);
			remindtype_setting_shake.setBackgroundDrawable(null);
			remindtype_setting_all.setTextColor(ctx.getResources().getColor(R.color.dark_grey));
			remindtype_setting_ring.setTextColor(ctx.getResources().getColor(R.color.white));
			remindtype_setting_shake.setTextColor(ctx.getResources().getColor(R.color.dark_grey));

		} else if (GlobalVar.remind_type == R.id.remindtype_setting_shake) {
			remindtype_setting_all.setBackgroundDrawable(null);
			remindtype_setting_all.setTextColor(ctx.getResources().getColor(R.color.dark_grey));
			remindtype_setting_ring.setTextColor(ctx.getResources().getColor(R.color.dark_grey));
			remindtype_setting_shake.setTextColor(ctx.getResources().getColor(R.color.white));
			remindtype_setting_ring.setBackgroundDrawable(null);
			remindtype_setting_shake.setBackgroundResource(R.drawable.setting_middlebtn);

		}

	}

	/**
	 * Zero-pads the stored hour and minute, e.g. hour 9 and minute 5 show as "09:05".
	 */
	private void setRemindTimeText(){
		DataController controller = DataController.getInstance();
		int hour = controller.getRemindHour(this);
		int minute = controller.getRemindMinute(this);
		dremindtime_setting_Name.setText(String.format("%02d:%02d", hour, minute));
		
	}
	/**
	 * Opens a 24-hour picker, the final true, preset to the stored time.
	 */
	private void onSelectBirthdayRemindTime(){
		final DataController controller = DataController.getInstance();
		int hour = controller.getRemindHour(this);
		int minute = controller.getRemindMinute(this);
		new TimePickerDialog(
				this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// On confirm, sets the isCalSchFlesh flag, saves the time as an "HH:mm"
						// string under DefaultRemindTime, passes it to DataController, then
						// reloads the label from DataController.
						GlobalVar.isCalSchFlesh = true;
						SaPreference.setString(ctx, "com.nd.android.todo.view.Setting.DefaultRemindTime",String.format("%02d:%02d", hourOfDay, minute));
						controller.setRemindTime(ctx, hourOfDay, minute);
						setRemindTimeText();
					}	
				}, hour, minute, true).show();
	}

	/**
	 * Dispatches every listener registered in init by view id; each case lists a row's label,
	 * arrow and container so any of them acts the same.
	 */
	private View.OnClickListener onTypeClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dremindtime_setting_RemindName:case R.id.bdremindtime_setting_Remindmore:case R.id.bdtimeing_settingRemindMore:
				// The popup's initial choice comes from translating the stored REMINDSET text with
				// PubFunction. The dismiss callback is empty, so the result arrives only through
				// remindListener.
				Remind_bottom mPopwindow = new Remind_bottom(ctx, remindListener,
						PubFunction.translateToRemind(ctx,SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.REMINDSET")),
						new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
							}

						});
				mPopwindow.show(v);
				break;
			case R.id.dremindtime_setting_Name:case R.id.bdtimeing_settingMore:case R.id.bdremindtime_setting_more:
				onSelectBirthdayRemindTime();
				break;
			case R.id.dtimeing_setting_more:case R.id.timeing_setting_small_More:case R.id.timeing_settingMore:case R.id.timeing_setting_Name:
				// Setting_RemindTime changes the do-not-disturb preferences, which onResume reads
				// back when this screen returns.
				Intent intent = new Intent(Setting_Remind.this, Setting_RemindTime.class); // 打开推送时间页面

				startActivity(intent);
				break;
			case R.id.remindring_setting_layout:case R.id.remindring_setting_choose:case R.id.remindring_setting_detail:case R.id.remindring_setting:
				// The ring chosen on Setting_RingDefault is shown through the RemindRingName
				// preference, which onResume reloads.
				Intent intent1 = new Intent(Setting_Remind.this,Setting_RingDefault.class);
				startActivity(intent1);
				break;
			// Each manner case updates four things together: the tab styling,
			// GlobalVar.remind_type, the RemindType preference (both set to the view id), and
			// DataController's manner code. The codes are 3 for all, 1 for ring and 2 for shake.
			case R.id.remindtype_setting_all:
				remindtype_setting_all.setBackgroundResource(R.drawable.setting_rightbtn);
				remindtype_setting_ring.setBackgroundDrawable(null);
				remindtype_setting_shake.setBackgroundDrawable(null);
				remindtype_setting_all.setTextColor(ctx.getResources().getColor(R.color.white));
				remindtype_setting_ring.setTextColor(ctx.getResources().getColor(R.color.dark_grey));
				remindtype_setting_shake.setTextColor(ctx.getResources().getColor(R.color.dark_grey));
				GlobalVar.remind_type = R.id.remindtype_setting_all;
				SaPreference.setInt(ctx, "com.nd.android.todo.view.Setting.RemindType",R.id.remindtype_setting_all);
				DataController.getInstance().setRemindManner(ctx, 3);
				break;
			case R.id.remindtype_setting_ring:
				remindtype_setting_all.setBackgroundDrawable(null);
				remindtype_setting_ring.setBackgroundResource(R.drawable.setting_leftbtn);
				remindtype_setting_shake.setBackgroundDrawable(null);
				remindtype_setting_all.setTextColor(ctx.getResources().getColor(R.color.dark_grey));
				remindtype_setting_ring.setTextColor(ctx.getResources().getColor(R.color.white));
				remindtype_setting_shake.setTextColor(ctx.getResources().getColor(R.color.dark_grey));
				GlobalVar.remind_type = R.id.remindtype_setting_ring;
				SaPreference.setInt(ctx, "com.nd.android.todo.view.Setting.RemindType",R.id.remindtype_setting_ring);
				DataController.getInstance().setRemindManner(ctx, 1);
				break;
			case R.id.remindtype_setting_shake:
				remindtype_setting_all.setBackgroundDrawable(null);
				remindtype_setting_ring.setBackgroundDrawable(null);
				remindtype_setting_shake.setBackgroundResource(R.drawable.setting_middlebtn);
				remindtype_setting_all.setTextColor(ctx.getResources().getColor(R.color.dark_grey));
				remindtype_setting_ring.setTextColor(ctx.getResources().getColor(R.color.dark_grey));
				remindtype_setting_shake.setTextColor(ctx.getResources().getColor(R.color.white));
				GlobalVar.remind_type = R.id.remindtype_setting_shake;
				SaPreference.setInt(ctx, "com.nd.android.todo.view.Setting.RemindType",R.id.remindtype_setting_shake);
				DataController.getInstance().setRemindManner(ctx, 2);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Repeats the range formatting from init, but clears the label when the flag is off, so a
		// range disabled on Setting_RemindTime disappears on return.
		TextView settv = (TextView) findViewById(R.id.timeing_setting_Name);
		if(SaPreference.getBoolean(ctx, "com.nd.android.todo.view.Setting.RemindTime"))
		{
			String starttime = SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.RemindStartTime");
			String endtime = SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.RemindEndTime");
			try {
				if(DateTimeFun.getDateFromStr("HH:mm", endtime).getTime() >= DateTimeFun.getDateFromStr("HH:mm", starttime).getTime())
				{
					settv.setText(starttime + " ~ 今日 " + endtime);
				}
				else
				{
					settv.setText(starttime + " ~ 次日 " + endtime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else
		{
			settv.setText("");
		}
		TextView ringtv = (TextView) findViewById(R.id.remindring_setting_choose);
		ringtv.setText(SaPreference.getString(ctx, "com.nd.android.todo.view.Setting.RemindRingName"));
		super.onResume();
	}
}
