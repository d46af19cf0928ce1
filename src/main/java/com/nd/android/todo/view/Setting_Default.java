/*
 * Sets the defaults applied to new tasks: a priority from 0 to 3, a star flag of 0 or 1, and a
 * default end time. Each tap writes the new value into GlobalVar and saves it with SaPreference
 * under its own key. init shows the current values from GlobalVar through setTextCheck and routes
 * every tap to the single onPriorityClick listener. The end-time dialog maps between list
 * positions and string resource ids.
 */
package com.nd.android.todo.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.SaPreference;

public class Setting_Default extends BaseActivity {
	
	private ImageView o_view,one_view,two_view,three_view,star_view;
	private AlertDialog dia;
	private TextView endtimeView;
	
	/**
	 * Dispatches by view id. For a priority image it gives the tapped image its "2" drawable and
	 * the other three their plain one, then stores the level; for example, tapping two_p sets
	 * priority_default to 2 and saves 2 under PRIORITYDEFAULT.
	 */
	private View.OnClickListener onPriorityClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.task_endtime_layout) {
				showTimeSetting();
			} else if (id == R.id.o_p) {
				// Each view's background is cleared before the new resource is set.
				o_view.setBackgroundDrawable(null);
				o_view.setBackgroundResource(R.drawable.o_p2);
				one_view.setBackgroundDrawable(null);
				one_view.setBackgroundResource(R.drawable.one_p);
				two_view.setBackgroundDrawable(null);
				two_view.setBackgroundResource(R.drawable.two_p);
				three_view.setBackgroundDrawable(null);
				three_view.setBackgroundResource(R.drawable.three_p);
				GlobalVar.priority_default = 0;
				SaPreference.setInt(ctx,"com.nd.android.todo.view.Setting.PRIORITYDEFAULT", 0);
			} else if (id == R.id.one_p) {
				o_view.setBackgroundDrawable(null);
				o_view.setBackgroundResource(R.drawable.o_p);
				one_view.setBackgroundDrawable(null);
				one_view.setBackgroundResource(R.drawable.one_p2);
				two_view.setBackgroundDrawable(null);
				two_view.setBackgroundResource(R.drawable.two_p);
				three_view.setBackgroundDrawable(null);
				three_view.setBackgroundResource(R.drawable.three_p);
				GlobalVar.priority_default = 1;
				SaPreference.setInt(ctx,"com.nd.android.todo.view.Setting.PRIORITYDEFAULT", 1);
			} else if (id == R.id.two_p) {
				o_view.setBackgroundDrawable(null);
				o_view.setBackgroundResource(R.drawable.o_p);
				one_view.setBackgroundDrawable(null);
				one_view.setBackgroundResource(R.drawable.one_p);
				two_view.setBackgroundDrawable(null);
				two_view.setBackgroundResource(R.drawable.two_p2);
				three_view.setBackgroundDrawable(null);
				three_view.setBackgroundResource(R.drawable.three_p);
				GlobalVar.priority_default = 2;
				SaPreference.setInt(ctx,"com.nd.android.todo.view.Setting.PRIORITYDEFAULT", 2);
			} else if (id == R.id.three_p) {
				o_view.setBackgroundDrawable(null);
				o_view.setBackgroundResource(R.drawable.o_p);
				one_view.setBackgroundDrawable(null);
				one_view.setBackgroundResource(R.drawable.one_p);
				two_view.setBackgroundDrawable(null);
				two_view.setBackgroundResource(R.drawable.two_p);
				three_view.setBackgroundDrawable(null);
				three_view.setBackgroundResource(R.drawable.three_p2);
				GlobalVar.priority_default = 3;
				SaPreference.setInt(ctx,"com.nd.android.todo.view.Setting.PRIORITYDEFAULT", 3);
			} else if (id == R.id.star_p) {
				// The star toggles: 1 turns into 0, and any other value turns into 1, with the
				// same number saved under STARDEFAULT.
				if(GlobalVar.star_default==1){
					star_view.setBackgroundResource(R.drawable.star_p);
					GlobalVar.star_default=0;
					SaPreference.setInt(ctx,"com.nd.android.todo.view.Setting.STARDEFAULT", 0);
				}else{
					star_view.setBackgroundResource(R.drawable.star_p2);
					GlobalVar.star_default=1;
					SaPreference.setInt(ctx,"com.nd.android.todo.view.Setting.STARDEFAULT", 1);
				}
			}
		}
	};


	@Override
	protected void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_default);
		this.SetAllowExitApplication(false);
		Button to_back = (Button) this.findViewById(R.id.to_back);
		to_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		endtimeView= (TextView)findViewById(R.id.task_endtime_choose);
		// task_setting_end holds a string resource id, so the saved value can be shown directly as
		// text.
		endtimeView.setText(getResources().getText(GlobalVar.task_setting_end));
		o_view = (ImageView)this.findViewById(R.id.o_p);
		one_view = (ImageView)this.findViewById(R.id.one_p);
		two_view = (ImageView)this.findViewById(R.id.two_p);
		three_view = (ImageView)this.findViewById(R.id.three_p);
		star_view = (ImageView)this.findViewById(R.id.star_p);
		
		o_view.setOnClickListener(onPriorityClick);
		one_view.setOnClickListener(onPriorityClick);
		two_view.setOnClickListener(onPriorityClick);
		three_view.setOnClickListener(onPriorityClick);
		star_view.setOnClickListener(onPriorityClick);
		
		// Runs after the views are found so the current defaults are highlighted on open.
		setTextCheck();
		findViewById(R.id.task_endtime_layout).setOnClickListener(onPriorityClick);
	}
	
	/**
	 * Only the selected image gets its "2" drawable; the rest keep their layout backgrounds. A
	 * priority outside 0–3 highlights nothing, and the star is highlighted only when star_default
	 * is 1.
	 */
	private void setTextCheck(){
		switch(GlobalVar.priority_default){
			case 0:
				o_view.setBackgroundResource(R.drawable.o_p2);
				break;
			case 1:
				one_view.setBackgroundResource(R.drawable.one_p2);
				break;
			case 2:
				two_view.setBackgroundResource(R.drawable.two_p2);
				break;
			case 3:
				three_view.setBackgroundResource(R.drawable.three_p2);
				break;
		}
		if(GlobalVar.star_default==1){
			star_view.setBackgroundResource(R.drawable.star_p2);
		}
	}
	

	private void showTimeSetting() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("请选择默认截止时间");
		// Position 0 stays preselected when the stored id matches none of the nine end-time
		// strings.
		int choosen = 0;
		// Maps the stored resource id to its list position; for example, week_end gives 4. This
		// order must match the entries in R.array.endTime.
		if(GlobalVar.task_setting_end==R.string.today_end){
			choosen=0;
		}else if(GlobalVar.task_setting_end==R.string.oneday_end){
			choosen=1;
		}else if(GlobalVar.task_setting_end==R.string.twoday_end){
			choosen=2;
		}else if(GlobalVar.task_setting_end==R.string.threeday_end){
			choosen=3;
		}else if(GlobalVar.task_setting_end==R.string.week_end){
			choosen=4;
		}else if(GlobalVar.task_setting_end==R.string.twoweek_end){
			choosen=5;
		}else if(GlobalVar.task_setting_end==R.string.month_end){
			choosen=6;
		}else if(GlobalVar.task_setting_end==R.string.twomonth_end){
			choosen=7;
		}else if(GlobalVar.task_setting_end==R.string.no_end){
			choosen=8;
		}
		builder.setSingleChoiceItems(R.array.endTime, 
				choosen,
			new DialogInterface.OnClickListener() { 
				// Maps the tapped position back to a resource id, saves the id itself under
				// SetEnd, updates the label, and closes the dialog.
				public void onClick(DialogInterface dialog, int which) { 
					if(which==0){
						GlobalVar.task_setting_end=R.string.today_end;
					}else if(which==1){
						GlobalVar.task_setting_end=R.string.oneday_end;
					}else if(which==2){
						GlobalVar.task_setting_end=R.string.twoday_end;
					}else if(which==3){
						GlobalVar.task_setting_end=R.string.threeday_end;
					}else if(which==4){
						GlobalVar.task_setting_end=R.string.week_end;
					}else if(which==5){
						GlobalVar.task_setting_end=R.string.twoweek_end;
					}else if(which==6){
						GlobalVar.task_setting_end=R.string.month_end;
					}else if(which==7){
						GlobalVar.task_setting_end=R.string.twomonth_end;
					}else if(which==8){
						GlobalVar.task_setting_end=R.string.no_end;
					}
					SaPreference.setInt(ctx,"com.nd.android.todo.view.Setting.SetEnd", GlobalVar.task_setting_end);
					endtimeView.setText(getResources().getText(GlobalVar.task_setting_end));
					dia.dismiss();
				} 
			} 
		); 
		// Kept in a field so the item listener can dismiss it after a pick.
		dia = builder.create();
		dia.setView(null, 0, 0, 0, 0);
		dia.show();
	}
}
