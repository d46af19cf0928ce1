package com.nd.android.todo.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.todo.R;

/**
 * Holds a popup menu of task actions. The type decides which actions are hidden.
 */
public class PopupButton extends TextView{
	private BottomLayout content;
	private PopupWindow.OnDismissListener odl;
	public PopupWindow pop;
	private View onclick_view;
	private Context mcontext;
	/**
	 * REFUSE hides delete, DELETE hides refuse, and UNLOGIN hides forward and refuse. Any other
	 * value shows all four.
	 */
	public static int POPUP_BUTTON_REFUSE_TYPE = 0;
	public static int POPUP_BUTTON_DELETE_TYPE = 1;
	public static int POPUP_BUTTON_UNLOGIN_TYPE = 2;
	private Action_Listener mfinishListener;
	private LinearLayout todo_popup_button;
	private TextView edit_button;
	private LinearLayout forward_button;
	private TextView refuse_button;
	private TextView delete_button;
	private LinearLayout bottom_remind;
	private int popwidth;
	public PopupButton(Context context,Action_Listener al,int type,View v,
			PopupWindow.OnDismissListener odl) {
		super(context);
		mcontext = context;
		mfinishListener = al;
		onclick_view = v;
		this.odl = odl; 
		content = new BottomLayout(context,type);
		init_view();
	}
	public void init_view(){
		pop = new PopupWindow(content, 
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// PopupWindow needs a background drawable before outside touches and the back key will
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		// A touch on the content root, outside the inner panel, dismisses the popup. Returning
		// false lets the event go on.
		content.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pop.dismiss();
				return false;
			}
		});
		pop.setOutsideTouchable(true);
		pop.setOnDismissListener(odl);
		pop.setFocusable(true);
	}
	public void show(View view,int x,int y) {
		if(view != null){
			pop.showAsDropDown(view,x,y);
		}
	}
	public interface Action_Listener {
		void edit_task();
		void change_task();
		void refuse_task();
		void delete_task();
	}
	private class BottomLayout extends LinearLayout 
	implements View.OnClickListener{
		
		public BottomLayout(Context context,int type) {
			super(context);
			mcontext = context;
			LayoutInflater inflater 
			= (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popview = inflater.inflate(R.layout.popup_button, this, true);
			popview.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The width is measured at construction, so getPopupWidth works before the popup is
			// shown.
			popwidth = popview.getMeasuredWidth();
			todo_popup_button = (LinearLayout) findViewById(R.id.todo_popup_button);
			 // This consumes touches on the panel so they never reach the root listener that
			 // dismisses the popup.
			 todo_popup_button.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			edit_button = (TextView) findViewById(R.id.todo_task_edit);
			forward_button = (LinearLayout) findViewById(R.id.todo_task_forward);
			refuse_button = (TextView) findViewById(R.id.todo_task_refuse);
			delete_button = (TextView) findViewById(R.id.todo_task_delete);
			edit_button.setVisibility(View.VISIBLE);
			forward_button.setVisibility(View.VISIBLE);
			refuse_button.setVisibility(View.VISIBLE);
			delete_button.setVisibility(View.VISIBLE);
			edit_button.setOnClickListener(this);
			forward_button.setOnClickListener(this);
			refuse_button.setOnClickListener(this);
			delete_button.setOnClickListener(this);
			if(type == POPUP_BUTTON_REFUSE_TYPE){
				delete_button.setVisibility(View.GONE);
			}else if(type == POPUP_BUTTON_DELETE_TYPE){
				refuse_button.setVisibility(View.GONE);
			}else if(type == POPUP_BUTTON_UNLOGIN_TYPE){
				forward_button.setVisibility(View.GONE);
				refuse_button.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			// Clicks are dropped when no listener was given. Clicking an action does not dismiss
			// the popup.
			switch (v.getId()) {
			case R.id.todo_task_edit:
				if(mfinishListener != null){
					mfinishListener.edit_task();
				}
				break;
			case R.id.todo_task_forward:
				if(mfinishListener != null){
					mfinishListener.change_task();
				}
				break;
			case R.id.todo_task_refuse:
				if(mfinishListener != null){
					mfinishListener.refuse_task();
				}
				break;
			case R.id.todo_task_delete:
				if(mfinishListener != null){
					mfinishListener.delete_task();
				}
				break;
			default:
				break;
			}
		}
	}
	public int getPopupWidth(){
		return popwidth;
	}
	public PopupWindow getPop(){
		return pop;
	}
}
