/*
 * Pops up a full-width panel at the bottom of the screen holding a WheelRepeatDatePicker seeded
 * from a Month. The constructor captures the Month and its pinlv, builds the panel and then wraps
 * it in a focusable PopupWindow, and show() displays it. On the confirm button the picked Month
 * gets the captured pinlv back, and a Chinese description is built from its type. Both go to the
 * OnRepeatDlgListener before the popup closes; the cancel and hide buttons just close it.
 */
package com.nd.android.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nd.android.todo.R;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.Month;

public class RepeatDateSelecter {
	private OnRepeatDlgListener mOnDlgListener;
	private Context mContext;
	private PopupWindow pop;
	private DateLayout content;
	private int pinlv = 1;
	private Month month;

	public interface OnRepeatDlgListener {
		void SelectDate(String str, Month month);
	}

	/**
	 * month must be assigned before DateLayout is built, because its initView passes month to the
	 * picker.
	 */
	public RepeatDateSelecter(Context context,OnRepeatDlgListener mDlgListener,Month Month) {
		mContext = context;
		this.month =Month;
		pinlv = Month.pinlv;
		mOnDlgListener = mDlgListener;
		content = new DateLayout(mContext);
		initDialog();
	}

	private void initDialog() {
		pop = new PopupWindow(content, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT,true);
		// A background drawable is set alongside setOutsideTouchable so that touches outside the
		// window can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Touches on the panel's root reach this listener only when no child consumed them, so
		// tapping around the container closes the popup; the container's own listener swallows
		// touches inside it.
		content.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pop.dismiss();
				return false;
			}
		});
		pop.setOutsideTouchable(true);
	}

	public void show(View view) {
		if (view == null)
			return;
		// Anchored to the parent of the given view; a null view shows nothing.
		pop.showAtLocation((View) view.getParent(), Gravity.BOTTOM, 0, 0);
	}

	private class DateLayout extends LinearLayout {
		private Button btnEnter;
		private Button btnCancel;
		private ImageButton btnHide;
		private WheelRepeatDatePicker wdpDate;

		public DateLayout(Context context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.wheel_repeatdate_selecter, this, true);

			initView();
		}

		private void initView() {
			View container = findViewById(R.id.container);
			container.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			btnEnter = (Button) findViewById(R.id.setbtn);
			btnEnter.setOnClickListener(onEnter);
			btnHide = (ImageButton) findViewById(R.id.btnHide);
			btnHide.setOnClickListener(onCancel);
			btnCancel = (Button) findViewById(R.id.cancelbtn);
			btnCancel.setOnClickListener(onCancel);
			wdpDate = (WheelRepeatDatePicker) findViewById(R.id.wdpDate);
			wdpDate.setType(month);
		}

		private View.OnClickListener onEnter = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month = wdpDate.getValue();
				// The frequency captured in the constructor overrides whatever pinlv getValue
				// returned.
				month.pinlv = pinlv;
				switch(month.type)
				{
				// The stored date is incremented by one in the Month object itself, so both the
				// text and the listener see the new value, e.g. 4 becomes 5.
				case 0:
					int date = month.date;
					month.date = date+1;
					mOnDlgListener.SelectDate("每"+month.pinlv+"个月"+month.date+"号" , month);
					break;
				// A week ordinal plus a weekday turned into display text by PubFunction; any other
				// type calls no listener but still closes the popup.
				case 1:
					int week = month.week;
					String weekday = PubFunction.weekToUiForRepeat(month.weekday);
					mOnDlgListener.SelectDate("每"+month.pinlv+"个月"+"第"+week+"周"+"的"+weekday, month);
					break;
				}
				pop.dismiss();
			}
		};
	
		private View.OnClickListener onCancel = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pop.dismiss();
			}
		};

	}
}
