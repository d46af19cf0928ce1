/*
 * Shows a date picker in a popup anchored to the bottom of a view's parent and reports the choice
 * through two callbacks. The constructor stores the type code, initial date and callbacks, builds
 * the inner layout, then wraps it in a focusable popup. The type code chooses which layout is
 * inflated, which wheel picker class is used and which format code it gets. mDateType is shared
 * state: the month/day buttons rewrite it, and the enter handler reads it to pick the wheel and to
 * report the type. Call show after construction to display the popup.
 */
package com.nd.android.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nd.android.todo.R;

import java.util.Date;

public class DateSelecter {
	
	private PopupWindow pop = null;
	private Context mContext = null;
	
	private OnDlgListener mOnDlgListener = null;
	private OnClearListener mOnClearListener = null;
	
	private DateLayout content = null;
	/**
	 * Only codes 2, 3, 5, 6, 7, 8 and 9 have branches below; with types 7 and 8 the month/day
	 * buttons switch it between 7 and 8, so SelectDate can report a different type from the one
	 * passed in.
	 */
	private int mDateType = 2; // picker type, decides layout and wheel format
	private Date mDate=null;
	
	public interface OnDlgListener {	
		public void SelectDate(int dateType, Date date);
	}
	
	public interface OnClearListener {
		public void ClearDate();
	}
	
	/**
	 * The fields must be assigned before DateLayout is created, because its constructor reads
	 * mDateType and mDate; for example, type 3 inflates date_selecter and uses WheelDatePicker.
	 */
	public DateSelecter(Context context, int dateType, Date tag, OnDlgListener dateEditListener, OnClearListener ClearListener) {
		mContext = context;
		mOnDlgListener = dateEditListener;
		mOnClearListener = ClearListener;
		mDateType = dateType;
		mDate=tag;
		
		content = new DateLayout(mContext);
		initDialog();
	}
	
	private void initDialog() {
	    pop = new PopupWindow(content, ViewGroup.LayoutParams.FILL_PARENT,
	    		ViewGroup.LayoutParams.WRAP_CONTENT, true);
	    // The background drawable is set together with setOutsideTouchable below, and the popup's
	    // handling of touches outside it relies on it.
	    pop.setBackgroundDrawable(new BitmapDrawable());
	    //监听布局外触摸事件 
	    content.setOnTouchListener(new View.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) { 
                    pop.dismiss();//当触摸时，关闭PopupWindow 
                    return false; 
            } 
	    });
	    pop.setOutsideTouchable(true); //为了监听外部事件，需设置此属性 
	}
	
	/**
	 * The popup is placed at the bottom of the view's parent, which must itself be a View, with
	 * zero offsets; a null view shows nothing.
	 */
	public void show(View view) {
		if (view != null) {
			pop.showAtLocation((View)view.getParent(), Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * Builds the panel for the current mDateType and owns all button handlers, which end by
	 * dismissing the shared popup.
	 */
	private class DateLayout extends LinearLayout {
		// View
		private Button btnClear;
		private Button btnEnter;
		private Button btnCancel;
		private ImageButton btnHide;
		private Button btnCurDate;
		
		private WheelDatePicker wdpDate;
		private WheelDatePickerForDay wdpDateForDay;
		private WheelDatePickerForHour wdpDateForHour;
 
		public DateLayout(Context context) {
			super(context);			
			LayoutInflater inflater = (LayoutInflater)context.getSystemService
				      (Context.LAYOUT_INFLATER_SERVICE);
			
			// Types 2, 7, 8 and 9 share the day layout, 5 and 6 share the hour layout, 3 uses
			// date_selecter, and any other code inflates nothing.
			switch (mDateType) {
				case 2 :
					inflater.inflate(R.layout.date_day_selecter, this, true);
					break;
				case 3 :
					inflater.inflate(R.layout.date_selecter, this, true);
					 break;
				case 5 :
					inflater.inflate(R.layout.date_hour_selecter, this, true);
					break;
				case 6 :
					inflater.inflate(R.layout.date_hour_selecter, this, true);
					break;
				case 7:
					inflater.inflate(R.layout.date_day_selecter, this, true);
					break;
				case 8:
					inflater.inflate(R.layout.date_day_selecter, this, true);
					 break;
				case 9:
						inflater.inflate(R.layout.date_day_selecter, this, true);
					 break;
				default : break;
			}
			
			initView();
		}
		
		private void initView() {
			// Consuming every touch on the panel keeps the outer dismiss listener from firing for
			// taps inside it.
			View container = findViewById(R.id.container);
			container.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}				
			});
			
			btnClear = (Button)findViewById(R.id.clearbtn);
			btnClear.setOnClickListener(onClear);
			btnEnter = (Button)findViewById(R.id.setbtn);
			btnEnter.setOnClickListener(onEnter);
			btnCancel = (Button)findViewById(R.id.cancelbtn);
			btnCancel.setOnClickListener(onCancel);
			btnHide = (ImageButton)findViewById(R.id.btnHide);
			// The hide button shares the cancel handler, so both just dismiss without reporting.
			btnHide.setOnClickListener(onCancel);
			btnCurDate = (Button)findViewById(R.id.todaybtn);
			btnCurDate.setOnClickListener(onCurDate);
			
			// Type 6 hides both today and clear; type 9 below hides only clear.
			if (mDateType == 6) {
				btnCurDate.setVisibility(View.GONE);
				btnClear.setVisibility(View.GONE);
			}
			
			if (mDateType == 9) {
				btnClear.setVisibility(View.GONE);
			}
			
			
			// Every layout uses the same id wdpDate, so the cast must match the class that the
			// layout inflated for this type; each picker starts from the date given to the
			// constructor.
			switch (mDateType) {
				case 2 :
					wdpDateForDay = (WheelDatePickerForDay)findViewById(R.id.wdpDate);
					wdpDateForDay.setDate(mDate);
					break;
				case 3 :
					wdpDate = (WheelDatePicker)findViewById(R.id.wdpDate);
					wdpDate.setDate(mDate);
					 break;
				case 5 :
					wdpDateForHour = (WheelDatePickerForHour)findViewById(R.id.wdpDate);
					wdpDateForHour.setDate(mDate);
					break;
				case 6:
					wdpDateForHour = (WheelDatePickerForHour)findViewById(R.id.wdpDate);
					wdpDateForHour.setDate(mDate);
					break;
				case 7:
					wdpDateForDay = (WheelDatePickerForDay)findViewById(R.id.wdpDate);
					wdpDateForDay.setDate(mDate);
					
					// 右按钮direct enter
					btnCancel.setText("\u786e\u5b9a");
					btnCancel.setOnClickListener(onEnter);
					// middle buttons switch between month and day
					btnClear.setText("\u6708");
					btnEnter.setText("\u65e5");
					
					btnClear.setOnClickListener(onMonth);
					btnEnter.setOnClickListener(onDay);
					
					btnCurDate.setVisibility(View.GONE);
					
					break;
				case 8:
					wdpDateForDay = (WheelDatePickerForDay)findViewById(R.id.wdpDate);
					wdpDateForDay.setDate(mDate);
					
					// 右按钮direct enter
					btnCancel.setText("\u786e\u5b9a");
					btnCancel.setOnClickListener(onEnter);
					// middle buttons switch between month and day
					btnClear.setText("\u6708");
					btnEnter.setText("\u65e5");
					
					btnClear.setOnClickListener(onMonth);
					btnEnter.setOnClickListener(onDay);
					
					btnCurDate.setVisibility(View.GONE);
					
					break;
				case 9:
					wdpDateForDay = (WheelDatePickerForDay)findViewById(R.id.wdpDate);
					wdpDateForDay.setDate(mDate);
					break;
					
				default : break;
			}
			
			// Applies the format for the starting type once the pickers are found.
			setDateType(mDateType);
		}
		
		/**
		 * Maps type to picker format: 2→2, 3→3, 5 and 6→3, 7→2, 8→1, 9→3. Type 8 gets 1 and type 7
		 * gets 2, the same codes that onMonth and onDay apply.
		 */
		private void setDateType(int dateType) {
			switch (dateType) {
			case 2 :
				wdpDateForDay.setFormat(dateType);
				break;
			case 3 :
				wdpDate.setFormat(dateType);
				 break;
			case 5 :
				wdpDateForHour.setFormat(3);
				break;
			case 6 :
				wdpDateForHour.setFormat(3);
				break;
			case 7:
				wdpDateForDay.setFormat(2);
				break;
			case 8:
				wdpDateForDay.setFormat(1);
				 break;
			case 9:
				wdpDateForDay.setFormat(3);
				 break;
			default : break;
			}
			
			btnCurDate.setText(R.string.today);
			mDateType = dateType;
		}
		
		// 月选择
		private OnClickListener onMonth = new OnClickListener(){
			public void onClick(View v) {
				wdpDateForDay.setFormat(1);
				mDateType = 8;
			}	
		};
		
		/**
		 * Reverses onMonth: format 2 and type 7.
		 */
		private OnClickListener onDay = new OnClickListener(){
			public void onClick(View v) {
				wdpDateForDay.setFormat(2);
				mDateType = 7;
			}	
		};
		
		// 确定
		private OnClickListener onEnter = new OnClickListener(){
			// The wheel is chosen by the current mDateType, and its getDate().getTime() value is
			// the Date passed on; the popup is dismissed even when no case matched.
			public void onClick(View v) {
				switch (mDateType) {
					case 2 :
						mOnDlgListener.SelectDate(mDateType, wdpDateForDay.getDate().getTime());
						break;
					case 3 :
						mOnDlgListener.SelectDate(mDateType, wdpDate.getDate().getTime());
						 break;
					case 5 :
						mOnDlgListener.SelectDate(mDateType, wdpDateForHour.getDate().getTime());
						break;
					case 6 :
						mOnDlgListener.SelectDate(mDateType, wdpDateForHour.getDate().getTime());
						break;
					case 7:
						mOnDlgListener.SelectDate(mDateType, wdpDateForDay.getDate().getTime());
						break;
					case 8:
						mOnDlgListener.SelectDate(mDateType, wdpDateForDay.getDate().getTime());
						 break;
					case 9:
						mOnDlgListener.SelectDate(mDateType, wdpDateForDay.getDate().getTime());
						break;
					default : break;
				}
				pop.dismiss();
			}	
		};
		
		// 取消
		private OnClickListener onCancel = new OnClickListener(){
			public void onClick(View v) {
				pop.dismiss();
			}	
		};
		
		// 今天
		private OnClickListener onCurDate = new OnClickListener(){
			// Moves the wheel to now and reports at once, so today needs no separate confirm.
			public void onClick(View v) {
				switch (mDateType) {
					case 2 :
						wdpDateForDay.setToNow();
						mOnDlgListener.SelectDate(mDateType, wdpDateForDay.getDate().getTime());
						break;
					case 3 :
						wdpDate.setToNow();
						mOnDlgListener.SelectDate(mDateType, wdpDate.getDate().getTime());
						 break;
					case 5 :
						wdpDateForHour.setToNow();
						mOnDlgListener.SelectDate(mDateType, wdpDateForHour.getDate().getTime());
						break;
					case 6 :
						wdpDateForHour.setToNow();
						mOnDlgListener.SelectDate(mDateType, wdpDateForHour.getDate().getTime());
						break;
					case 7:
						wdpDateForDay.setToNow();
						mOnDlgListener.SelectDate(mDateType, wdpDateForDay.getDate().getTime());
						break;
					case 8:
						wdpDateForDay.setToNow();
						mOnDlgListener.SelectDate(mDateType, wdpDateForDay.getDate().getTime());
						 break;
					case 9:
						wdpDateForDay.setToNow();
						mOnDlgListener.SelectDate(mDateType, wdpDateForDay.getDate().getTime());
						break;
					default : break;
				}
			pop.dismiss();
			}	
		};
		
		// 清除
		private OnClickListener onClear = new OnClickListener(){
			// The clear callback is called without a null check, so it must be supplied whenever
			// the clear button can be shown.
			public void onClick(View v) {
				mOnClearListener.ClearDate();
				pop.dismiss();
			}	
		};
	}
}
