/*
 * Lets the user pick reminder offsets with eight checkboxes and returns the choice to the caller
 * as the REMIND extra. box0 is exclusive: checking it clears the other seven, and checking any
 * other box clears it. The shared oncheck listener keeps checkCount and refuses a third selection
 * with a toast. init restores earlier choices from the remind extra; the add button then builds a
 * comma-joined string of the checked boxes' texts plus an optional typed day count.
 */
package com.nd.android.todo.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.PubFunction;

public class Remind extends BaseActivity {
	
	private CheckBox box0;
	private CheckBox box1;
	private CheckBox box2;
	private CheckBox box3;
	private CheckBox box4;
	private CheckBox box5;
	private CheckBox box6;
	private CheckBox box7;

	private Button chancel, add;
	/**
	 * Number of checked boxes among box1 to box7; oncheck keeps it between 0 and 2, and it is
	 * reset when box0 is checked.
	 */
	private int checkCount = 0;
	/**
	 * Holds the incoming remind extra after init, then is rebuilt from scratch when the add button
	 * is pressed.
	 */
	private String addButton_remind = "";

	private CompoundButton.OnCheckedChangeListener oncheck = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				box0.setChecked(false);
				// A third check is undone at once. Example: with box1 and box3 checked, checkCount
				// is 2, so checking box5 unchecks it again and shows the warning, and the count
				// stays 2.
				if (checkCount >= 2) {
					// 取消勾选时不经过监听，避免计数被减
					buttonView.setOnCheckedChangeListener(null);
					buttonView.setChecked(false);
					buttonView.setOnCheckedChangeListener(this);
					PubFun.ShowToast(ctx, R.string.remind_warnning);
				} else {
					checkCount++;
				}
			} else {
				// Unchecks from any source land here, including those made by box0's listener.
				checkCount--;
			}			
		}
	};
	
	
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack_remind:
				finish();
				break;
			case R.id.addButton_remind:
				addButton_remind = "";
				// finish() does not leave this method, so the case ends here after the
				// result is set.
				if (box0.isChecked()) {
					addButton_remind = (String) getText(R.string.none);
					// 返回提醒
					
					setResult(RESULT_OK, new Intent().putExtra("REMIND", addButton_remind));
					finish();				
					break;
				}
				
				// Each checked box adds its label text plus a comma, in box order; box1 and box3
				// give the text of five, a comma, the text of thirty and a comma.
				if (box1.isChecked()) {
					addButton_remind += (String) getText(R.string.five) + ",";
				}
				if (box2.isChecked()) {
					addButton_remind += (String) getText(R.string.fifteen) + ",";
				}
				if (box3.isChecked()) {
					addButton_remind += (String) getText(R.string.thirty) + ",";
				}
				if (box4.isChecked()) {
					addButton_remind += (String) getText(R.string.onehourbefore) + ",";
				}
				if (box5.isChecked()) {
					addButton_remind += (String) getText(R.string.twohourbefore) + ",";
				}
				if (box6.isChecked()) {
					addButton_remind += (String) getText(R.string.onedaybefore) + ",";
				}
				if (box7.isChecked()) {
					addButton_remind += (String) getText(R.string.twodaybefore) + ",";
				}
				EditText editDay = (EditText) findViewById(R.id.edit_day);
				// A typed day count is taken only when fewer than two boxes are checked. Otherwise
				// a toast is shown and the result is returned without it. Text that is not an int
				// keeps the screen open without a result.
				if (!editDay.getText().toString().equals("") && checkCount >= 2) {
					PubFun.ShowToast(ctx, R.string.remind_warnning);
				} else if (!editDay.getText().toString().equals("")) {
					int i;
					try {
						i = Integer.parseInt(editDay.getText().toString());
					} catch (NumberFormatException e) {
						return;
					}
					// The typed number follows the trailing comma, so one box and a day count of 3
					// end with that box's label, a comma and 3.
					addButton_remind += i;					
				}
				// Records an analytics event before the result is returned.
				FlurryAgent.onEvent("设置提醒");
				// 返回提醒
				setResult(RESULT_OK, new Intent().putExtra("REMIND", addButton_remind));
				finish();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void init() {
		setContentView(R.layout.remind);
		
		SetAllowExitApplication(false);
		
		// 选中"无"时清除其他选项
		box0 = (CheckBox) findViewById(R.id.box0);
		// Unchecking box1 to box7 runs oncheck for each box that was checked, lowering the count;
		// the reset below then leaves it at 0 either way.
		box0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					box1.setChecked(false);
					box2.setChecked(false);
					box3.setChecked(false);
					box4.setChecked(false);
					box5.setChecked(false);
					box6.setChecked(false);
					box7.setChecked(false);
					checkCount = 0;
				}
			}

		});
				
		// oncheck is attached before the saved value is restored below, so restored checks are
		// counted and held to the two-box limit.
		box1 = (CheckBox) findViewById(R.id.box1);
		box1.setOnCheckedChangeListener(oncheck);
		box2 = (CheckBox) findViewById(R.id.box2);
		box2.setOnCheckedChangeListener(oncheck);
		box3 = (CheckBox) findViewById(R.id.box3);
		box3.setOnCheckedChangeListener(oncheck);
		box4 = (CheckBox) findViewById(R.id.box4);
		box4.setOnCheckedChangeListener(oncheck);
		box5 = (CheckBox) findViewById(R.id.box5);
		box5.setOnCheckedChangeListener(oncheck);
		box6 = (CheckBox) findViewById(R.id.box6);
		box6.setOnCheckedChangeListener(oncheck);
		box7 = (CheckBox) findViewById(R.id.box7);
		box7.setOnCheckedChangeListener(oncheck);

		chancel = (Button) findViewById(R.id.btnBack_remind);
		add = (Button) findViewById(R.id.addButton_remind);
		chancel.setOnClickListener(onClick);
		add.setOnClickListener(onClick);
		
		addButton_remind = this.getIntent().getExtras().getString("remind");

		// An empty saved value selects box0. Otherwise translateToRemind yields a comma list of
		// numbers: empty entries are skipped, each listed number checks one box (30 checks box3,
		// for example), and other numbers are ignored.
		if (addButton_remind.equals("")) {
			box0.setChecked(true);
		} else {
			String[] reminds = PubFunction.translateToRemind(ctx, addButton_remind).split(",");
			for (int i = 0; i < reminds.length; i++) {
				if (reminds[i].equals(""))
					continue;
				switch (Integer.parseInt(reminds[i])) {
				case 5:
					box1.setChecked(true);
					break;
				case 15:
					box2.setChecked(true);
					break;
				case 30:
					box3.setChecked(true);
					break;
				case 60:
					box4.setChecked(true);
					break;
				case 120:
					box5.setChecked(true);
					break;
				case 1440:
					box6.setChecked(true);
					break;
				case 2880:
					box7.setChecked(true);
					break;
				default:
					break;
				}
			}
		}
	}
}
