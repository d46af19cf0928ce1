/*
 * Shows a bottom popup where the user toggles reminder offsets, at most two at a time by tap, and
 * reports each change to a caller-supplied listener. The constructor builds the inner layout,
 * which parses the initial bracketed list of numbers and marks the matching buttons; init_view
 * then wraps that layout in a PopupWindow. Each tap rebuilds a comma-terminated string of label
 * texts from all nine buttons' tags and passes it to set_remind. The selection counter and the
 * buttons' Integer tags are shared state that must stay in step.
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
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.PubFun;
import com.nd.android.todo.R;

public class Remind_bottom { 
	public PopupWindow pop;
	private BottomLayout content;
	private LinearLayout bottom_remind; 
	private PopupWindow.OnDismissListener ondismiss;
	private remind_finishListener mfinishListener;
	
	/**
	 * Tag values stored on each reminder button; they are compared after unboxing the tag as an
	 * Integer.
	 */
	private static int no_choosed = 0;
	private static int has_choosed = 1;
	
	private Context mcontext;
	
	/**
	 * schremind is parsed at once by BottomLayout; finishListener is called on every reminder tap,
	 * not only when the popup closes.
	 */
	public Remind_bottom(Context context, remind_finishListener finishListener, String schremind, PopupWindow.OnDismissListener dismiss) { 
		mcontext = context;
		mfinishListener = finishListener;
		ondismiss = dismiss;
		content = new BottomLayout(context, schremind); 
		init_view(); 
	} 
	
	/**
	 * The PopupWindow is built focusable and then made non-focusable by the later
	 * setFocusable(false) call.
	 */
	public void init_view(){
		pop = new PopupWindow(content, 
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true); 
		//点其他地方使之消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Only touches that reach the root layout itself dismiss the popup, because the inner
		// panel consumes its own touches; returning false lets the event carry on.
		content.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				pop.dismiss();
				return false;
			}
		});
		pop.setOutsideTouchable(true);
		// Whatever listener the caller passed, possibly null, runs on every dismissal, including
		// the finish button and outside taps.
		pop.setOnDismissListener(ondismiss);
		pop.setFocusable(false);
	}
	
	
	/**
	 * Acts as a toggle: the first call shows the popup at the bottom of the anchor's parent, the
	 * next call closes it. A null view does nothing.
	 */
	public void show(View view){
		if(view != null ){
			if(!pop.isShowing()){
				pop.showAtLocation((View)view.getParent(), Gravity.BOTTOM, 0, 0);
			}else{
				pop.dismiss();
			}
		}
	}
	
	public PopupWindow getPop() {
		return pop;
	}
	
	private class BottomLayout extends LinearLayout{ 
		private Context mcontext;
		private Button finish_remind;
		private TextView remind_time1;
		private TextView remind_time2;
		private TextView remind_time3;
		private TextView remind_time4;
		private TextView remind_time5;
		private TextView remind_time6;
		private TextView remind_time7;
		private TextView remind_time8;
		private TextView remind_time9;
		
		private String addButton_remind = "";
		/**
		 * Number of buttons currently selected; set from the initial list in the constructor and
		 * raised or lowered by each tap.
		 */
		private int count=0;
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			return super.dispatchTouchEvent(ev);
		}

		public BottomLayout(Context context, String schremind) { 
			super(context);
			mcontext = context;
			LayoutInflater inflater = 
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			inflater.inflate(R.layout.bottom_remind_view, this, true); 
			bottom_remind = (LinearLayout) this.findViewById(R.id.todo_bottom_remind);
			// Consuming every touch here keeps taps on the panel from reaching the root listener
			// that dismisses the popup.
			bottom_remind.setOnTouchListener(new OnTouchListener() {				
				@Override
				public boolean onTouch(View v, MotionEvent event) {					
					return true;
				}
			});
			remind_time1 = (TextView)this.findViewById(R.id.todo_remind_time1);
			remind_time1.setOnClickListener(tag_onClick);
			remind_time2 = (TextView)this.findViewById(R.id.todo_remind_time2);
			remind_time2.setOnClickListener(tag_onClick);
			remind_time3 = (TextView)this.findViewById(R.id.todo_remind_time3);
			remind_time3.setOnClickListener(tag_onClick);
			remind_time4 = (TextView)this.findViewById(R.id.todo_remind_time4);
			remind_time4.setOnClickListener(tag_onClick);
			remind_time5 = (TextView)this.findViewById(R.id.todo_remind_time5);
			remind_time5.setOnClickListener(tag_onClick);
			remind_time6 = (TextView)this.findViewById(R.id.todo_remind_time6);
			remind_time6.setOnClickListener(tag_onClick);
			remind_time7 = (TextView)this.findViewById(R.id.todo_remind_time7);
			remind_time7.setOnClickListener(tag_onClick);
			remind_time8 = (TextView)this.findViewById(R.id.todo_remind_time8);
			remind_time8.setOnClickListener(tag_onClick);
			remind_time9 = (TextView)this.findViewById(R.id.todo_remind_time9);
			remind_time9.setOnClickListener(tag_onClick);
			
			finish_remind = (Button)this.findViewById(R.id.todo_finish_remind);
			finish_remind.setOnClickListener(title_onClick);	
			
			// Example: "[5,60]" becomes "5,60", then {"5","60"}, so remind_time1 and remind_time4
			// start selected and count is 2. An empty list gives {""}, which the check below
			// skips.
			String remind = schremind.replace("[", "").replace("]", "");
			String[] reminds= remind.split(",");
			
			for(int i=0;i<reminds.length;i++){
				if(!reminds[i].equals("")){
					// Values map to buttons as 0 to 9, 5 to 1, 15 to 2, 30 to 3, 60 to 4, 120 to
					// 5, 1440 to 6, 2880 to 7 and 10080 to 8; any other number is ignored.
					switch(Integer.parseInt(reminds[i])){
					case 0:remind_time9.setBackgroundDrawable(getResources().getDrawable(R.drawable.todo_schtoday_btn1)); remind_time9.setTag(has_choosed);count++;break;
					case 5:remind_time1.setBackgroundDrawable(getResources().getDrawable(R.drawable.todo_schtoday_btn1));remind_time1.setTag(has_choosed);count++;	break;
					case 15:remind_time2.setBackgroundDrawable(getResources().getDrawable(R.drawable.todo_schtoday_btn1)); remind_time2.setTag(has_choosed);count++;break;
					case 30:remind_time3.setBackgroundDrawable(getResources().getDrawable(R.drawable.todo_schtoday_btn1)); remind_time3.setTag(has_choosed);count++;break; 
					case 60:remind_time4.setBackgroundDrawable(getResources().getDrawable(R.drawable.todo_schtoday_btn1)); remind_time4.setTag(has_choosed);count++;break;
					case 120:remind_time5.setBackgroundDrawable(getResources().getDrawable(R.drawable.todo_schtoday_btn1)); remind_time5.setTag(has_choosed);count++;break;
					case 1440:remind_time6.setBackgroundDrawable(getResources().getDrawable(R.drawable.todo_schtoday_btn1)); remind_time6.setTag(has_choosed);count++;break;
					case 2880:remind_time7.setBackgroundDrawable(getResources().getDrawable(R.drawable.todo_schtoday_btn1)); remind_time7.setTag(has_choosed);count++;break;
					case 10080:remind_time8.setBackgroundDrawable(getResources().getDrawable(R.drawable.todo_schtoday_btn1)); remind_time8.setTag(has_choosed);count++;break;
					}
				}
			}
		} 

		private OnClickListener tag_onClick = new OnClickListener() {			
			@Override
			public void onClick(View v) {
//				v.getTag() 是提醒按钮的标签，表现是否选中（选中是1，没选中是0）
//				count 是所有选中的提醒项目，最多选择两个
				if(v.getTag()!= null&&(Integer)v.getTag() == has_choosed){
					// A selected button is switched back to the plain background and unselected
					// state.
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.todo_schtoday_btn));
					v.setTag(no_choosed);
					count--;
				}else{
					// The count is raised first and rolled back if it passes two, so a third pick
					// shows a warning toast and leaves that button unselected. Example: two
					// selected, tapping a third makes count 3, which returns to 2.
					count++;
					if(count>2){
						count--;
						PubFun.ShowToast(mcontext, R.string.remind_warnning);
					}else{
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.todo_schtoday_btn1));
						v.setTag(has_choosed);
					}
				}
				// The string is rebuilt from scratch on every tap, even a rejected one, in button
				// order 1 to 9 rather than tap order, so button 9's label always comes last. With
				// nothing selected it stays empty.
				addButton_remind="";
				if(remind_time1.getTag()!= null&&(Integer)remind_time1.getTag() == has_choosed){
					addButton_remind=addButton_remind+(String)mcontext.getText(R.string.five)+",";
				}
				if(remind_time2.getTag()!= null&&(Integer)remind_time2.getTag() == has_choosed){
					addButton_remind=addButton_remind+(String)mcontext.getText(R.string.fifteen)+",";
				}
				if(remind_time3.getTag()!= null&&(Integer)remind_time3.getTag() == has_choosed){
					addButton_remind=addButton_remind+(String)mcontext.getText(R.string.thirty)+",";
				}
				if(remind_time4.getTag()!= null&&(Integer)remind_time4.getTag() == has_choosed){
					addButton_remind=addButton_remind+(String)mcontext.getText(R.string.onehourbefore)+",";
				}
				if(remind_time5.getTag()!= null&&(Integer)remind_time5.getTag() == has_choosed){
					addButton_remind=addButton_remind+(String)mcontext.getText(R.string.twohourbefore)+",";
				}
				if(remind_time6.getTag()!= null&&(Integer)remind_time6.getTag() == has_choosed){
					addButton_remind=addButton_remind+(String)mcontext.getText(R.string.onedaybefore)+",";
				}
				if(remind_time7.getTag()!= null&&(Integer)remind_time7.getTag() == has_choosed){
					addButton_remind=addButton_remind+(String)mcontext.getText(R.string.twodaybefore)+",";
				}
				if(remind_time8.getTag()!= null&&(Integer)remind_time8.getTag() == has_choosed){
					addButton_remind=addButton_remind+(String)mcontext.getText(R.string.oneweekbefore)+",";
				}
				if(remind_time9.getTag()!= null&&(Integer)remind_time9.getTag() == has_choosed){
					addButton_remind=addButton_remind+(String)mcontext.getText(R.string.todo_zhengdian)+",";
				}
				// The listener gets the label texts, not the numbers parsed in the constructor.
				mfinishListener.set_remind(addButton_remind);
				// An analytics event is logged once per tap, whether the tap selected, cleared or
				// was rejected.
				FlurryAgent.onEvent("设置提醒");
			}
		};
		
		private OnClickListener title_onClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The finish button only closes the popup; the selection has already been
				// delivered by the last tap.
				pop.dismiss();
			}
		};

	}

	/**
	 * Callback that receives the comma-terminated label string after each reminder tap.
	 */
	public interface remind_finishListener{
		public void set_remind(String remind);
	}
	
}
