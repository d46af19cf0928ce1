/*
 * Offers a dropdown popup for setting a task's priority or star flag. The constructor builds the
 * inner BottomLayout panel, then wraps it in a PopupWindow through init_view. show anchors the
 * popup 10 pixels below a view. A click on any of the five star rows edits the Task passed in and
 * calls the Star_finishListener. Touches that reach the outer panel close the popup, which runs
 * the caller's dismiss listener.
 */
package com.nd.android.todo.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nd.android.todo.R;
import com.nd.android.todo.entity.Task;

public class PopupStar {
	private BottomLayout content;
	private PopupWindow.OnDismissListener ondismiss;
	public PopupWindow pop;
	private Context mcontext;
	private Star_finishListener msf;
	private Task task;
	public PopupStar(Context context,Task task,Star_finishListener sf,
			PopupWindow.OnDismissListener odl) {
		mcontext = context; 
		this.task = task;
		this.msf = sf;
		ondismiss = odl; 
		content = new BottomLayout(context);
		init_view();
	}
	public void init_view(){
		pop = new PopupWindow(content, 
				ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that setOutsideTouchable can close the popup on touches
		// outside it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Any touch reaching the outer panel closes the popup; returning false lets the event
		// continue.
		content.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pop.dismiss();
				return false;
			}
		});
		pop.setOutsideTouchable(true);
		pop.setOnDismissListener(ondismiss);
		pop.setFocusable(true);
	}
	public void show(View view) {
		if(view != null){
			// A null anchor is ignored and nothing is shown.
			pop.showAsDropDown(view,0,10);
		}
	}
	public boolean is_showing(){
		return pop.isShowing();
	}
	public PopupWindow getPop(){
		return pop;
	}
	public void hidden(){
		pop.dismiss();
	}
	public interface Star_finishListener {
		void set_star();
	}
	private class BottomLayout extends LinearLayout{
		private LinearLayout todo_popup_star;
		private LinearLayout star1;
		private LinearLayout star2;
		private LinearLayout star3;
		private LinearLayout star4;
		private LinearLayout star5;
		public BottomLayout(Context context) {
			super(context);
			// Sets the outer class's context field to the same context the PopupStar constructor
			// already stored.
			mcontext = context;
			LayoutInflater inflater 
			= (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.popup_star, this, true);
			todo_popup_star = (LinearLayout) findViewById(R.id.todo_popup_star);
			// Consuming every touch here keeps taps on this area from reaching the outer panel's
			// dismiss listener.
			todo_popup_star.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			star1 = (LinearLayout) findViewById(R.id.todo_star1);
			star2 = (LinearLayout) findViewById(R.id.todo_star2);
			star3 = (LinearLayout) findViewById(R.id.todo_star3);
			star4 = (LinearLayout) findViewById(R.id.todo_star4);
			star5 = (LinearLayout) findViewById(R.id.todo_star5);
			star1.setOnClickListener(onPriorityClick);
			star2.setOnClickListener(onPriorityClick);
			star3.setOnClickListener(onPriorityClick);
			star4.setOnClickListener(onPriorityClick);
			star5.setOnClickListener(onPriorityClick);
		}
		private OnClickListener onPriorityClick = new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				switch(v.getId())
				{
				// Rows one to four set priority 0 to 3.
				case R.id.todo_star1:
				{
					task.priority = 0;
					break;
				}
				case R.id.todo_star2:
				{
					task.priority = 1;
					break;
				}
				case R.id.todo_star3:
				{
					task.priority = 2;
					break;
				}
				case R.id.todo_star4:
				{
					task.priority = 3;
					break;
				}
				case R.id.todo_star5:
				{
					// Toggles the star: 1 becomes 0 and any other value becomes 1.
					if(task.isstar == 1){
						task.isstar = 0;
					}else {
						task.isstar = 1;
					}
					break;
				}
				}
				// Runs after each star row click; this listener does not close the popup.
				msf.set_star();
			}
		};
	}
}
