/*
 * Lets the user choose reminders for an item. box0 means "no reminder" and clears the others,
 * while box1–box7 allow at most two checked at once, counted in checkCount. init pre-checks boxes
 * from the "remind" extra. The add button returns a string of labels, each followed by a comma,
 * plus an optional number from edit_day, under the "REMIND" result extra. The back button finishes
 * without setting a result.
 */
package com.nd.android.todo.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.PubFunction;

public class SchRemind extends BaseActivity {
	/**
	 * box0 is the exclusive "none" choice; box1–box7 pair in order with the labels five, fifteen,
	 * thirty, onehourbefore, twohourbefore, onedaybefore and twodaybefore.
	 */
	private CheckBox box0, box1, box2, box3, box4, box5,box6,box7;
	private Button add, chancel;
	/**
	 * Number of box1–box7 currently checked; oncheck keeps it at 2 or below, and box0 resets it to
	 * 0.
	 */
	private int	checkCount = 0;
	/**
	 * Shared by box1–box7. Checking any of them unchecks box0, whose own listener ignores
	 * unchecking. A third check is counted and then reverted, so the count returns to 2, and a
	 * warning toast is shown.
	 */
	private CompoundButton.OnCheckedChangeListener oncheck=new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if(isChecked){
				box0.setChecked(false);
				if(checkCount >= 2)
				{
					// Unchecking below calls back here and decrements, so count this box first
					checkCount++;
					buttonView.setChecked(false);
					PubFun.ShowToast(ctx,R.string.remind_warnning);
				}else{
					checkCount++; 
				}
			}else{
				checkCount--; 
			}
		}
	};
	/**
	 * Holds the incoming remind text during init, then is rebuilt from scratch as the result
	 * string on add.
	 */
	private String addButton_remind = "";
	protected void init() {
		setContentView(R.layout.remind);
		SetAllowExitApplication(false);
		box0 = (CheckBox) findViewById(R.id.box0);
		// Unchecking each checked box fires oncheck and decrements checkCount; the reset below
		// makes the count 0 regardless.
		box0.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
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
		// The caller must supply a non-null "remind" string extra; an empty one selects box0.
		addButton_remind = getIntent().getExtras().getString("remind");
		if(addButton_remind.equals(""))
			box0.setChecked(true);
		else
		{
			// Entries that are empty, such as the one after a trailing comma, are skipped, and
			// values that match no case are ignored.
			String[] reminds = PubFunction.translateToRemind(ctx, addButton_remind).split(",");
			for(int i = 0; i < reminds.length; i++)
			{
				if(!reminds[i].equals(""))
				{
					// Each value checks its box through oncheck, so more than two matching values
					// leave only the first two checked.
					switch(Integer.parseInt(reminds[i]))
					{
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
	
	private View.OnClickListener onClick=new View.OnClickListener() {
		public void onClick(View v) {
			int vid = v.getId();
			if (vid==R.id.btnBack_remind){
				finish();
			}else if(vid==R.id.addButton_remind){
				addButton_remind = "";
				// Choosing "none" returns the none label alone and skips every other box and the
				// day field.
				if(box0.isChecked())
				{
					addButton_remind = (String)getText(R.string.none);
					setResult(RESULT_OK, new Intent().putExtra("REMIND", addButton_remind));
					finish();
					return;
				}
				if(box1.isChecked())
				{
					// Boxes are appended in fixed order, each with a trailing comma; for example,
					// box1 and box3 give the five label, a comma, the thirty label, and a comma.
					addButton_remind += (String)getText(R.string.five) + ",";
				}
				if(box2.isChecked())
					addButton_remind += (String)getText(R.string.fifteen) + ",";
				if(box3.isChecked())
					addButton_remind += (String)getText(R.string.thirty) + ",";
				if(box4.isChecked())
					addButton_remind += (String)getText(R.string.onehourbefore) + ",";
				if(box5.isChecked())
					addButton_remind += (String)getText(R.string.twohourbefore) + ",";
				if(box6.isChecked())
					addButton_remind += (String)getText(R.string.onedaybefore) + ",";
				if(box7.isChecked())
					addButton_remind += (String)getText(R.string.twodaybefore) + ",";
				EditText editDay = (EditText)findViewById(R.id.edit_day);
				// When two boxes are already checked, a typed day value is dropped with a warning,
				// and the labels are still returned.
				if(!editDay.getText().toString().equals("") && checkCount >= 2)
				{
					PubFun.ShowToast(ctx,R.string.remind_warnning);
				}
				else if(!editDay.getText().toString().equals(""))
				{
					int everyDay;
					try
					{
						everyDay = Integer.parseInt(editDay.getText().toString());
					}
					catch(NumberFormatException e)
					{
						// Non-numeric input leaves the activity open with no result set.
						return;
					}
					// The number follows the last comma; for example, box2 plus "3" gives the
					// fifteen label, a comma, then 3.
					addButton_remind +=	everyDay;
				}
				setResult(RESULT_OK, new Intent().putExtra("REMIND", addButton_remind));
				finish();
			}
		}
	};
}
