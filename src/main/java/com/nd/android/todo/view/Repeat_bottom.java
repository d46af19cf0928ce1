/*
 * Shows a bottom popup where the user picks one of seven repeat options and an end date for a
 * schedule. The outer class wraps an inner layout in a PopupWindow. The chosen index lives in
 * repeat_choosed and the end date, as a yyyy-MM-dd string, in s_endtime. The layout's constructor
 * reads both, so they must be set before BottomLayout is built. Choosing or clearing an end date
 * closes this popup and shows a fresh Repeat_bottom at the same anchor.
 */
package com.nd.android.todo.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.nd.android.common.DateSelecter;
import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.R;
import com.nd.android.todo.entity.Month;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Week;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Repeat_bottom {
	private LinearLayout bottom_remind;
	private repeat_finishListener mfinishListener = null;
	private mydefine_Listener mdfListener = null;
	private View parent_view;
	public PopupWindow pop;
	/**
	 * Index into repeat_array, 0 to 6, in the order the option views are added: none, everyday,
	 * everyweek, everytwoweek, everymonth, everyyear, define_self.
	 */
	private int repeat_choosed = 0;
	private Context mcontext;
	private BottomLayout content;
	private Week weekBean = new Week();
	private Month monthBean = new Month();
	private OnDismissListener ondismiss;
	private Calendar cal = Calendar.getInstance();
	/**
	 * The 9999-12-31 value marks a repeat with no end and is shown with the label "从不结束".
	 */
	private String s_endtime = "9999-12-31 00:00".substring(0, 10);

	public Repeat_bottom(Context context, repeat_finishListener fl,
			mydefine_Listener ml, int choosed, String endtime) {
		mcontext = context;
		mfinishListener = fl;
		mdfListener = ml;
		// An out-of-range value keeps index 0, so repeat_array.get in BottomLayout cannot go past
		// the seven entries.
		if (choosed >= 0 && choosed <= 6) {
			repeat_choosed = choosed;
		}
		// endtime must have at least ten characters or substring throws; only the yyyy-MM-dd part
		// is kept.
		s_endtime = endtime.substring(0, 10);
		content = new BottomLayout(context);
		init_view();

	}

	public Repeat_bottom(Context context, repeat_finishListener fl,
			mydefine_Listener ml, Schedule sch, OnDismissListener dismiss) {
		mcontext = context;
		mfinishListener = fl;
		ondismiss = dismiss;
		mdfListener = ml;
		if (sch != null) {
			// An empty repeat_end keeps the no-end default; a non-null sch must have a non-null
			// repeat_end.
			if (!sch.repeat_end.equals(""))
				s_endtime = sch.repeat_end.substring(0, 10);
			// Maps repeat_type and interval to an option index, e.g. type 2 with interval 2 gives
			// 3. Any other pair, such as type 1 with interval 3, falls to 6.
			if (sch.repeat_type == 0) {
				repeat_choosed = 0;
			} else if (sch.repeat_type == 1 && sch.interval == 1) {
				repeat_choosed = 1;
			} else if (sch.repeat_type == 2 && sch.interval == 1) {
				repeat_choosed = 2;
			} else if (sch.repeat_type == 2 && sch.interval == 2) {
				repeat_choosed = 3;
			} else if (sch.repeat_type == 3 && sch.interval == 1) {
				repeat_choosed = 4;
			} else if (sch.repeat_type == 4 && sch.interval == 1) {
				repeat_choosed = 5;
			} else {
				repeat_choosed = 6;
			}
		}

		// Built only after repeat_choosed and s_endtime are final, because the layout's
		// constructor reads them. Only this constructor sets ondismiss.
		content = new BottomLayout(context);
		init_view();
	}

	public void init_view() {

		pop = new PopupWindow(content, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets the popup close on outside touches.
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Touches on the content outside the inner panel close the popup; the panel consumes its
		// own touches.
		content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pop.dismiss();
				return false;
			}
		});
		pop.setOutsideTouchable(true);
		pop.setOnDismissListener(ondismiss);
		// Overrides the focusable flag passed to the constructor.
		pop.setFocusable(false);
	}

	/**
	 * Anchors to the parent of view. It keeps view so replacement popups open after a date pick
	 * appear at the same place. A null view shows nothing.
	 */
	public void show(View view) {
		if (view != null) {
			pop.showAtLocation((View) view.getParent(), Gravity.BOTTOM, 0, 0);
			parent_view = view;
		}
	}

	private class BottomLayout extends LinearLayout {

		private TextView repeat_none;
		private TextView repeat_everyday;
		private TextView repeat_everyweek;
		private TextView repeat_everytwoweek;
		private TextView repeat_everymonth;
		private TextView repeat_everyyear;
		private TextView repeat_define_self;
		private LinearLayout todo_l_repeat;
		private TextView repeat_endtime;
		private Button finish_repeat;
		private Context mcontext;
		private ArrayList<TextView> repeat_array = new ArrayList<TextView>();

		public BottomLayout(Context context) {
			super(context);

			mcontext = context;
			LayoutInflater imm = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imm.inflate(R.layout.bottom_repeat_view, this, true);

			bottom_remind = (LinearLayout) findViewById(R.id.todo_bottom_repeat);
			// Consuming every touch here keeps the dismiss handler on content from firing for taps
			// inside the panel.
			bottom_remind.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			repeat_none = (TextView) findViewById(R.id.todo_repeat_none);
			repeat_none.setOnClickListener(tag_onClick);
			repeat_array.add(repeat_none);

			repeat_everyday = (TextView) findViewById(R.id.todo_repeat_everyday);
			repeat_everyday.setOnClickListener(tag_onClick);
			repeat_array.add(repeat_everyday);

			repeat_everyweek = (TextView) findViewById(R.id.todo_repeat_everyweek);
			repeat_everyweek.setOnClickListener(tag_onClick);
			repeat_array.add(repeat_everyweek);

			repeat_everytwoweek = (TextView) findViewById(R.id.todo_repeat_everytwoweek);
			repeat_everytwoweek.setOnClickListener(tag_onClick);
			repeat_array.add(repeat_everytwoweek);

			repeat_everymonth = (TextView) findViewById(R.id.todo_repeat_everymonth);
			repeat_everymonth.setOnClickListener(tag_onClick);
			repeat_array.add(repeat_everymonth);

			repeat_everyyear = (TextView) findViewById(R.id.todo_repeat_everyyear);
			repeat_everyyear.setOnClickListener(tag_onClick);
			repeat_array.add(repeat_everyyear);

			repeat_define_self = (TextView) findViewById(R.id.todo_repeat_define_self);
			repeat_define_self.setOnClickListener(tag_onClick);
			repeat_array.add(repeat_define_self);

			todo_l_repeat = (LinearLayout) findViewById(R.id.todo_l_repeat);

			repeat_endtime = (TextView) findViewById(R.id.todo_repeat_endtime);
			repeat_endtime.setOnClickListener(date_onClick);

			finish_repeat = (Button) findViewById(R.id.todo_finish_repeat);
			finish_repeat.setOnClickListener(title_onClick);

			// Highlights the preselected option.
			repeat_array.get(repeat_choosed).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.todo_schtoday_btn1));

			// The end-date row is hidden when there is no repeat.
			if (repeat_choosed == 0)
				todo_l_repeat.setVisibility(TextView.INVISIBLE);
			else
				todo_l_repeat.setVisibility(TextView.VISIBLE);

			if (s_endtime.equals("9999-12-31 00:00".substring(0, 10))) {
				repeat_endtime.setText("从不结束");
			} else {
				repeat_endtime.setText(s_endtime);
			}
		}

		private View.OnClickListener title_onClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		};

		private View.OnClickListener tag_onClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Matches the tapped view by id, highlights it and stores its index, and resets
				// every other option's background.
				for (int i = 0; i < repeat_array.size(); i++) {
					if (v.getId() == repeat_array.get(i).getId()) {
						repeat_array.get(i)
								.setBackgroundDrawable(
										getResources()
												.getDrawable(
														R.drawable.todo_schtoday_btn1));
						repeat_choosed = i;
					} else {
						repeat_array.get(i)
								.setBackgroundDrawable(
										getResources().getDrawable(
												R.drawable.todo_schtoday_btn));
					}
				}
				if (repeat_choosed == 0)
					todo_l_repeat.setVisibility(TextView.INVISIBLE);
				else
					todo_l_repeat.setVisibility(TextView.VISIBLE);
				// define_self closes the popup and passes the current end date to
				// mydefine_Listener; set_repeat below is still called.
				if (repeat_choosed == 6) {
					pop.dismiss();
					if (mdfListener != null) {
						mdfListener.mydefine(s_endtime);
					}
				}
				if (mfinishListener != null) {
					// Sends the shown text, so the listener gets either a date or the no-end
					// label.
					mfinishListener.set_repeat(repeat_choosed, repeat_endtime
							.getText().toString());
				}
			}
		};

		private View.OnClickListener date_onClick = new View.OnClickListener() {

			public void onClick(final View v) {
				// Under the no-end value the picker opens on cal, which holds the current time
				// unless a date was set; otherwise it parses s_endtime.
				pop.dismiss();
				DateSelecter mDateDlg;
				if (s_endtime.substring(0, 10).equals(
						"9999-12-31 00:00".substring(0, 10))) {

					mDateDlg = new DateSelecter(mcontext, 2, cal.getTime(),
							onSetEndDateByRepeat, onClearRepeatEndDate);
				} else {
					mDateDlg = new DateSelecter(mcontext, 2,
							DateTimeFun.getDateFromStr("yyyy-MM-dd", s_endtime),
							onSetEndDateByRepeat, onClearRepeatEndDate);
				}
				mDateDlg.show(v);
			}
		};

		private DateSelecter.OnDlgListener onSetEndDateByRepeat = new DateSelecter.OnDlgListener() {

			public void SelectDate(int dateType, Date date) {

				// The new popup below gets its own Calendar, so this only updates cal on the
				// instance being replaced.
				cal.setTime(date);

				// Rebuilds the popup with the same listeners and index and the picked date, e.g.
				// 2024-03-05. This constructor leaves ondismiss null, so the dismiss listener is
				// not carried over.
				Repeat_bottom r = new Repeat_bottom(mcontext, mfinishListener,
						mdfListener, repeat_choosed, DateTimeFun.getFmtDate(
								"yyyy-MM-dd", date));
				r.show(parent_view);
				if (mfinishListener != null) {
					mfinishListener.set_repeat(repeat_choosed, DateTimeFun
							.getFmtDate("yyyy-MM-dd", date));
				}
			}
		};

		private DateSelecter.OnClearListener onClearRepeatEndDate = new DateSelecter.OnClearListener() {

			@Override
			public void ClearDate() {
				// Reopens with the no-end value. The listener then gets the label instead of a
				// date string.
				Repeat_bottom r = new Repeat_bottom(mcontext, mfinishListener,
						mdfListener, repeat_choosed, "9999-12-31 00:00"
								.substring(0, 10));
				r.show(parent_view);
				if (mfinishListener != null) {
					mfinishListener.set_repeat(repeat_choosed, "从不结束");
				}
			}
		};
	}

	/**
	 * Called with the current end date when the define_self option is chosen.
	 */
	public interface mydefine_Listener {
		public abstract void mydefine(String endtime);
	}

	/**
	 * Gets the option index 0 to 6 and either a yyyy-MM-dd date or the no-end label.
	 */
	public interface repeat_finishListener {
		public abstract void set_repeat(int repeatType, String endtime);
	}

}
