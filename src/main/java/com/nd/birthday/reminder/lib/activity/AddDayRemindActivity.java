/*
 * Screen for creating a yearly reminder or, when started with a "guid" extra, editing or deleting
 * the matching one. onCreate reloads the reminder queue, finds the item to edit and fills the form
 * from it or from a fresh RemindInfo's defaults. save then validates the fields, writes them into
 * a new item or a clone of the old one, works out its next alarm time and hands it to
 * DataController. Only mOld ties the two together: null means add mode, which also hides the
 * delete button.
 */
package com.nd.birthday.reminder.lib.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nd.android.todo.R;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.birthday.reminder.lib.structure.RemindInfo;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 添加或修改一个提醒项（带guid时为修改）
 */
public class AddDayRemindActivity extends BaseActivity {
	/**
	 * The index into this array is the reminder type (1 birthday, 2 festival, 3 commemoration).
	 * Slot 0 is filler, so a type read from an item selects its radio button directly.
	 */
	private static final int[] TYPE_IDS = { 0, R.id.rbBirthday, R.id.rbFestival, R.id.rbCommemoration };

	private RemindInfo mOld;
	private EditText mName, mYear, mMonth, mDay;
	private RadioGroup mType, mCalendar;
	private CheckBox mDouble, mEnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_day_remind);
		mName = (EditText) findViewById(R.id.etName);
		mYear = (EditText) findViewById(R.id.etYear);
		mMonth = (EditText) findViewById(R.id.etMonth);
		mDay = (EditText) findViewById(R.id.etDay);
		mType = (RadioGroup) findViewById(R.id.rgType);
		mCalendar = (RadioGroup) findViewById(R.id.rgCalendar);
		mDouble = (CheckBox) findViewById(R.id.cbDouble);
		mEnable = (CheckBox) findViewById(R.id.cbEnable);
		// Reloads the queue from the current account's database so that the guid lookup below sees
		// up-to-date items.
		BirthdayListActivity.load(this);
		String guid = getIntent().getStringExtra("guid");
		List<RemindInfo> list = guid == null ? null : DataController.getInstance().getRemindInfo(guid);
		if (list != null) {
			// 双日历的另一项是换算出来的，修改原项
			mOld = list.get(0);
			for (RemindInfo info : list) {
				if (info.isDoubleCalendar()) {
					mOld = info;
				}
			}
		}
		// In add mode a blank RemindInfo supplies the default type, calendar and enable flags for
		// the radio buttons and check boxes. The text fields stay empty.
		RemindInfo info = mOld == null ? new RemindInfo() : mOld;
		if (mOld != null) {
			mName.setText(info.getTitle());
			// A year of 0 means the year is unknown and is shown as an empty field.
			mYear.setText(info.getYear() > 0 ? String.valueOf(info.getYear()) : "");
			mMonth.setText(String.valueOf(info.getMonth()));
			mDay.setText(String.valueOf(info.getDay()));
		}
		mType.check(TYPE_IDS[info.getType()]);
		mCalendar.check(info.isLunarCalendar() ? R.id.rbLunar : R.id.rbGregorian);
		mDouble.setChecked(info.isDoubleCalendar());
		mEnable.setChecked(info.isEnable());
		findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		View delete = findViewById(R.id.tvDelete);
		delete.setVisibility(mOld == null ? View.GONE : View.VISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(AddDayRemindActivity.this).setMessage(R.string.confirm_delete)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Deletes mOld, the original item chosen above, not the converted
								// twin.
								DataController.getInstance().deleteRemindItem(AddDayRemindActivity.this, Arrays.asList(mOld));
								finish();
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
	}

	/**
	 * Empty or non-numeric text becomes 0, which the range checks in save then reject for month
	 * and day and treat as "no year" for the year.
	 */
	private static int number(EditText et) {
		try {
			return Integer.parseInt(et.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void save() {
		String name = mName.getText().toString().trim();
		int year = number(mYear);
		int month = number(mMonth);
		int day = number(mDay);
		boolean lunar = mCalendar.getCheckedRadioButtonId() == R.id.rbLunar;
		Calendar c = Calendar.getInstance();
		c.clear();
		// Builds the first day of the entered month only to ask its length. With no year, 2000 is
		// used, which is a leap year, so February allows 29 days. For example, 2023 with month 2
		// gives 28, and day 29 is refused.
		c.set(year > 0 ? year : 2000, month - 1, 1);
		// 两种历法都提醒时要有年份，才能换算出另一种历法的日子
		if (name.length() == 0 || (year != 0 && (year < 1901 || year > 2099)) || (year == 0 && mDouble.isChecked())
				|| month < 1 || month > 12 || day < 1
				|| day > (lunar ? 30 : c.getActualMaximum(Calendar.DAY_OF_MONTH))) {
			Toast.makeText(this, R.string.remind_input_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// Edits a clone, so mOld keeps its old values for the type comparison and the deletion
		// below.
		RemindInfo info = mOld == null ? new RemindInfo() : mOld.cloneObj();
		info.setTitle(name);
		// Starts at 1 to skip the filler slot. If no button matches, the type from the default or
		// the clone is kept.
		for (int i = 1; i < TYPE_IDS.length; i++) {
			if (TYPE_IDS[i] == mType.getCheckedRadioButtonId()) {
				info.setType(i);
			}
		}
		info.setLunarCalendar(lunar);
		info.setDoubleCalendar(mDouble.isChecked());
		info.setDate(year, month, day);
		info.setEnable(mEnable.isChecked());
		DataController dc = DataController.getInstance();
		// Computes the next date and alarm time from the saved remind hour and minute before
		// storing, so the list and alarms use the new date.
		info.refreshRecentlyAlarmTime(dc.getRemindHour(this), dc.getRemindMinute(this));
		if (mOld == null) {
			dc.addRemindItem(this, info);
		} else if (mOld.getType() != info.getType()) {
			dc.deleteRemindItem(this, Arrays.asList(mOld));
			dc.addRemindItem(this, info);
		} else {
			dc.updateRemindItem(this, true, info);
		}
		Toast.makeText(this, mOld == null ? R.string.add_remind_success : R.string.edit_remind_success,
				Toast.LENGTH_SHORT).show();
		finish();
	}
}
