/*
 * A screen for picking which tags apply to a task, creating new colored tags and deleting tags
 * with a long press. init reads the Task passed in the intent, loads the matching tags into pro_al
 * through OperProject.GetAllProject, inflates one view per tag, and wraps those views into rows
 * with setTag. Tapping a tag flips its Project's isChoosed flag, and the add button returns the
 * ids of the chosen tags as one comma-joined string. pro_al is the state all handlers share: after
 * every add or delete, resetLayout rebuilds the whole tag area from it, so any change must reach
 * pro_al to appear on screen.
 */
package com.nd.android.todo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperProject;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.communication.TodoCom;
import com.nd.android.todo.entity.Project;
import com.nd.android.todo.entity.Task;
import com.nd.rj.common.util.ProgressTask;

import java.util.ArrayList;
import java.util.Timer;

public class TagEdit extends BaseActivity{
	
	/**
	 * Only onDestroy touches this timer, and it cancels it there; nothing in this class schedules
	 * work on it.
	 */
	Timer timer = new Timer();
	private ArrayList<String> choosedidlist = new ArrayList<String>();
	/**
	 * Tags shown on screen. Each Project's isChoosed flag is the selection state that the add
	 * button reads.
	 */
	private ArrayList<Project> pro_al = new ArrayList<Project>();
	private ArrayList<View> tagViews;
	/**
	 * Color key, "e1" to "e14", given to the next tag created here. init replaces this default
	 * with a random key.
	 */
	private String colortype="e1";
	/**
	 * Tag ids already attached to the incoming task, split on commas. Stays null when the intent
	 * has no extras.
	 */
	private String[] pros = null;
	private LinearLayout layout;
	private Button clear, enter;
	private EditText markView;
	/**
	 * When true, each new tag draws a fresh random color. When false, it uses the last palette
	 * color chosen.
	 */
	private boolean isRadom = true;
	/**
	 * Set only when the incoming task has a non-empty project, and used as the owner id for
	 * project tags.
	 */
	private String projectid;
	private  String tagtype;
	
	
	@Override
	protected void init() {
		setContentView(R.layout.tagshow);
		
		SetAllowExitApplication(false);
		
		// Math.random() is in [0,1), so times 14 plus 1, truncated by the cast, gives 1 to 14. For
		// example, 0.5 gives 8 and the key "e8".
		colortype = "e"+(int)(1+Math.random()*(14));
		
		tagtype = Const.TAGTYPE.personaltype;
		
		// tagtype becomes the project type only when the task has a project and isFromPro is set;
		// otherwise tags are the user's personal ones.
		if(getIntent().getExtras()!=null){
			Task task = (Task) getIntent().getExtras().get("task");
			pros=task.tags.split(",");
			
			if(!task.project.equals("")){
				projectid = task.project;
				if(task.isFromPro){
					tagtype = Const.TAGTYPE.orgtype;
				}else{
					tagtype = Const.TAGTYPE.personaltype;
				}
			}
		}
		
		
		TextView titletv = (TextView)findViewById(R.id.titlename);
		
		// Project tags are loaded by projectid, personal tags by the logged-in user's id, and the
		// title text shows which kind is listed.
		if (tagtype.equals(Const.TAGTYPE.orgtype)) {
			OperProject.GetAllProject(pro_al,tagtype,projectid);
			titletv.setText("项目标签");
		}else {
			OperProject.GetAllProject(pro_al,tagtype,GlobalVar.userinfo.user_id);
			titletv.setText("个人标签");
		}
		
		
		
		tagViews = new ArrayList<View>();
		layout = (LinearLayout) findViewById(R.id.tagLayout);
		
		// Each tag view carries its Project via setTag, so the click and long-click listeners can
		// find the tag behind a tapped view.
		for (Project pro : pro_al) {
			final LayoutInflater inflater = (LayoutInflater) this.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
	    	View child = inflater.inflate(R.layout.tagitem, null);
	    	TextView tv = (TextView)child.findViewById(R.id.accept_name);
	    	RelativeLayout rl = (RelativeLayout)child.findViewById(R.id.group1);
	    	child.setTag(pro);
	    	tv.setText(pro.name);
	    	PubFunction.setTagBackground(ctx, rl, pro.colortype, false);
	    	if(pros!=null && pros.length!=0){
	    		// A tag starts selected if its id appears anywhere in the task's comma-separated
	    		// tag list. It is then drawn with the selected background over the plain one.
	    		for(int i=0;i<pros.length;i++){
	    		if(pros[i].equals(pro.id)){
	    			pro.isChoosed = true;
	    			PubFunction.setTagBackground(ctx, rl, pro.colortype, true);
	    		}
	    	}
	    	}
	    	   	
	    	tagViews.add(child);
		}
		// Lays the tag views into rows no wider than the screen width.
		setTag(layout, tagViews, GlobalVar.screenwidth);
		
	
		findViewById(R.id.addButton).setOnClickListener(onClick);
		findViewById(R.id.btnBack).setOnClickListener(onClick);
		findViewById(R.id.radomTv).setOnClickListener(onClick);
		findViewById(R.id.e1Tv).setOnClickListener(onClick);
		findViewById(R.id.e2Tv).setOnClickListener(onClick);
		findViewById(R.id.e3Tv).setOnClickListener(onClick);
		findViewById(R.id.e4Tv).setOnClickListener(onClick);
		findViewById(R.id.e5Tv).setOnClickListener(onClick);
		findViewById(R.id.e6Tv).setOnClickListener(onClick);
		findViewById(R.id.e7Tv).setOnClickListener(onClick);
		findViewById(R.id.e8Tv).setOnClickListener(onClick);
		findViewById(R.id.e9Tv).setOnClickListener(onClick);
		findViewById(R.id.e10Tv).setOnClickListener(onClick);
		findViewById(R.id.e11Tv).setOnClickListener(onClick);
		findViewById(R.id.e12Tv).setOnClickListener(onClick);
		findViewById(R.id.e13Tv).setOnClickListener(onClick);
		findViewById(R.id.e14Tv).setOnClickListener(onClick);
		
		findViewById(R.id.addTag).setOnClickListener(onClick);
		
		findViewById(R.id.addTag).setOnClickListener(onClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
	
	
    private View.OnClickListener onClick = new View.OnClickListener() {
		
    	// Handles every registered button in one place, choosing the branch by view id.
    	public void onClick(View arg0){
    		int id = arg0.getId();
    		
    		if(id==R.id.btnBack){		
	    		finish();
    		}else if(id == R.id.addButton){
    			Intent intent = new Intent();
    			// Builds "id,id," with a trailing comma. For example, two chosen tags with ids 3
    			// and 7 give "3,7,", and no chosen tags give an empty string.
    			String pros_str = "";
    			int i = 0;
    			for(Project pro : pro_al){
    				if(pro.isChoosed){
    					i++;
    					pros_str = pros_str + pro.id + ",";
    				}
    			}
    			
    			// With more than five chosen tags the screen stays open and nothing is returned;
    			// the user must deselect some first.
    			if(i>5){  
    				Toast.makeText(ctx, "最多只能添加五个标签", Toast.LENGTH_LONG).show();
    				return;
    			}
    			intent.putExtra("PROJECT", pros_str);
    			setResult(RESULT_OK, intent);
    			finish();
    		}else if(id==R.id.addTag){
    			
    			TextView tv = (TextView) findViewById(R.id.addEt);
    			tv.clearFocus();
		    	
		    	String content = tv.getText().toString().trim();
		    	// The text is trimmed before both checks, so surrounding spaces neither count
		    	// toward the 12-character limit nor make the name non-blank.
		    	if(content.length()>12){
		    	      Toast.makeText(ctx, "标签名不能大于12个字符", Toast.LENGTH_LONG).show();
		    	      return;
		       	}
		    	
				if(content.equals("")){
				      Toast.makeText(ctx, R.string.blank_error, Toast.LENGTH_LONG).show();
				      return;
	    		}else{
	    			// The new tag is saved locally with InsertVersion and added to pro_al before
	    			// the upload thread starts. The screen therefore shows it right away, whatever
	    			// the upload result, which is never read here.
	    			Project pro_new = new Project();
	    			pro_new.name = content;
	    			// A random color is drawn per new tag only in random mode; otherwise the
	    			// palette choice held in colortype is reused.
	    			if(isRadom){
	    				colortype = "e"+(int)(1+Math.random()*(14));
	    			}
	    			pro_new.colortype = colortype;
	    			pro_new.issyn = 0;
	    			pro_new.status = 1;
	    			
	    			
	    			// Project tags are owned by the task's project id, personal tags by the user
	    			// id, matching the scope used to load them in init.
	    			if (tagtype.equals(Const.TAGTYPE.orgtype)) {
	    				pro_new.uid = projectid;
	    				pro_new.type = Const.TAGTYPE.orgtype;
	    			}else{
	    				pro_new.type = Const.TAGTYPE.personaltype;
	    				pro_new.uid = GlobalVar.userinfo.user_id;
	    			}
	    			
	    			Toast.makeText(ctx, R.string.add_tag_success, Toast.LENGTH_LONG).show();
	    			
	    			tv.setText("");
	    			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); //隐藏软键盘
	    			imm.hideSoftInputFromWindow(tv.getWindowToken(),0);
	    			
	    			OperProject.InsertVersion(pro_new);
	    			pro_al.add(pro_new);
	    			
	    			new upThread(pro_new).start();
	    			resetLayout();
	    		}
    		}else if(id == R.id.radomTv){
    			// setColor first resets every swatch to its plain look; then the pressed swatch is
    			// highlighted. Reversing these steps would erase the highlight.
    			setColor();    		
    			isRadom = true;
	    		findViewById(R.id.radomTv).setBackgroundResource(R.drawable.label_ra_02);
	    		colortype = "e"+(int)(1+Math.random()*(14));
    		}else if(id == R.id.e1Tv){
    			// Each palette button switches off random mode and fixes colortype to its own key.
    			// For example, pressing e5Tv makes every later new tag "e5" until another swatch
    			// is pressed.
    			isRadom = false;
    			setColor();
	    		findViewById(R.id.e1Tv).setBackgroundResource(R.drawable.label_01_04);
	    		colortype = "e1";
    		}else if(id == R.id.e2Tv){
    			isRadom = false;
    			setColor();
	    		findViewById(R.id.e2Tv).setBackgroundResource(R.drawable.label_02_04);
	    		colortype = "e2";
    		}else if(id == R.id.e3Tv){
    			isRadom = false;
    			setColor();
	    		findViewById(R.id.e3Tv).setBackgroundResource(R.drawable.label_03_04);
	    		colortype = "e3";
    		}else if(id == R.id.e4Tv){
    			isRadom = false;
    			setColor();
	    		findViewById(R.id.e4Tv).setBackgroundResource(R.drawable.label_04_04);
	    		colortype = "e4";
    		}else if(id == R.id.e5Tv){
    			isRadom = false;
    			setColor();
	    		findViewById(R.id.e5Tv).setBackgroundResource(R.drawable.label_05_04);
	    		colortype = "e5";
    		}else if(id == R.id.e6Tv){
    			isRadom = false;
    			setColor();
	    		findViewById(R.id.e6Tv).setBackgroundResource(R.drawable.label_06_04);
	    		colortype = "e6";
    		}else if(id == R.id.e7Tv){
    			isRadom = false;
    			setColor();
	    		findViewById(R.id.e7Tv).setBackgroundResource(R.drawable.label_07_04);
	    		colortype = "e7";
    		}else if(id == R.id.e8Tv){
    			isRadom = false;
    			setColor();
	    		findViewById(R.id.e8Tv).setBackgroundResource(R.drawable.label_08_04);
	    		colortype = "e8";
    		}else if(id == R.id.e9Tv){
    			isRadom = false;
    			setColor();
	    		findViewById(R.id.e9Tv).setBackgroundResource(R.drawable.label_09_04);
	    		colortype = "e9";
    		}else if(id == R.id.e10Tv){
    			isRadom = false;
    			setColor();
	    		findViewById(R.id.e10Tv).setBackgroundResource(R.drawable.label_10_04);
	    		colortype = "e10";
    		}else if(id == R.id.e11Tv){
    			isRadom = false;
    			setColor();
	    		findViewById(R.id.e11Tv).setBackgroundResource(R.drawable.label_11_04);
	    		colortype = "e11";
    		}else if(id == R.id.e12Tv){
    			isRadom = false;
    			setColor();
	    		findViewById(R.id.e12Tv).setBackgroundResource(R.drawable.label_12_04);
	    		colortype = "e12";
    		}else if(id == R.id.e13Tv){
    			isRadom = false;
    			setColor();
	    		findViewById(R.id.e13Tv).setBackgroundResource(R.drawable.label_13_04);
	    		colortype = "e13";
    		}else if(id == R.id.e14Tv){
    			isRadom = false;
    			setColor();
	    		findViewById(R.id.e14Tv).setBackgroundResource(R.drawable.label_14_04);
	    		colortype = "e14";
    		}else if(id == R.id.sch_save){  
    			
		    	String mark = markView.getText().toString();
		    	setResult(RESULT_OK,new Intent().putExtra("SCHNAME", mark));
		    	finish();
		    	
		    }else if(id == R.id.sch_channal){
		    	finish();
		    }
    	}

	};
	
	/**
	 * A long press asks for confirmation, then deletes the pressed view's tag.
	 */
	private View.OnLongClickListener onLongTagClick = new View.OnLongClickListener() {
		
		// Kept so that the cancel button can dismiss the dialog it belongs to.
		private AlertDialog dia;
		public boolean onLongClick(View view){
			final Project pro = (Project)view.getTag();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(TagEdit.this);
			builder.setTitle("删除标签");
			builder.setMessage("确定删除" + pro.name + "?");
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					StringBuffer recieve = new StringBuffer();
					
					// With no user info, or an empty user id, the tag is deleted locally only and
					// no server call is made.
					if(GlobalVar.userinfo == null || GlobalVar.userinfo.user_id.equals("")){
						OperProject.DeleteProject(pro);
						
						// The scan keeps the last index whose id matches, so at most one entry is
						// removed from pro_al.
						int j=-1;
						for(int i=0;i<pro_al.size();i++){
							if(pro_al.get(i).id.equals(pro.id)){
								j=i;
							}
						}
						if(j!=-1){
							pro_al.remove(j);
						}
						resetLayout();
						Toast.makeText(ctx, "删除成功", Toast.LENGTH_LONG).show();
						return;
					}
					
					int success = TodoCom.DeleteProject(pro.id,recieve);
					if(success == 0){
						OperProject.DeleteProject(pro);
						
						int j=-1;
						for(int i=0;i<pro_al.size();i++){
							if(pro_al.get(i).id.equals(pro.id)){
								j=i;
							}
						}
						if(j!=-1){
							pro_al.remove(j);
						}
						resetLayout();
						Toast.makeText(ctx, "删除成功", Toast.LENGTH_LONG).show();
					}else{
						// On any other result, the tag is saved again with issyn 0 and status -2
						// and stays in pro_al and on screen. The same "deleted" toast is still
						// shown.
						pro.issyn=0;
						pro.status=-2;
						OperProject.InsertVersion(pro);
						Toast.makeText(ctx, "删除成功", Toast.LENGTH_LONG).show();
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dia.dismiss();
				}
			});
			dia = builder.create();
			dia.setView(null, 0, 0, 0, 0);
			dia.show();
			
			// Returning false leaves the long press unconsumed, so the view's click handling can
			// still run when the finger lifts.
			return false;
		}
		
		
	};
	
	private View.OnClickListener onTagClick = new View.OnClickListener(){

		// Toggles the tag's isChoosed flag and redraws its background. No limit applies here; the
		// five-tag limit is checked only when the add button is pressed.
		public void onClick(View view) {
			
			Project pro = (Project)view.getTag();
			if(pro.isChoosed==true){
				pro.isChoosed = false;
				PubFunction.setTagBackground(ctx, (RelativeLayout)view.findViewById(R.id.group1), pro.colortype, false);
			}else{
				pro.isChoosed = true;
				PubFunction.setTagBackground(ctx, (RelativeLayout)view.findViewById(R.id.group1), pro.colortype, true);
			}
		}
		
	};
	
	/**
	 * Greedy row wrapping. Each tag's width is estimated as its text width plus 85, with a minimum
	 * of 100. For example, with width 720 and estimates of 300, 300 and 200, the running total
	 * goes 300 and 600 (fits), then 800 (at least 720), so the third tag opens a new row.
	 */
	public void setTag(LinearLayout layout, ArrayList<View> views, int width){
		ArrayList<LinearLayout> accLinerList = new ArrayList<LinearLayout>();
		int i=0;
        float width_view = 0;
        // A first row is added before the loop so the first tag always has a row to join; with no
        // views, the layout holds just this empty row.
        LinearLayout ln_tmp = new LinearLayout(this);
        ln_tmp.removeAllViews();
        ln_tmp.setGravity(Gravity.LEFT);
        ln_tmp.setTag(i);
        layout.addView(ln_tmp);   	
        accLinerList.add(ln_tmp);
        
        
        Paint paint;
		float size;
        for(View child : views){
        		TextView tv = (TextView)child.findViewById(R.id.accept_name);
        		paint = new Paint();
    			paint.setTextSize(tv.getTextSize());
    			size = paint.measureText(tv.getText().toString());
    			int tvsize = (int)size+85;
    			if(tvsize<100){
    				tvsize = 100;
    			}
    			width_view += tvsize;
	            if(width_view>=width){
	            	LinearLayout ln_tmp_ = new LinearLayout(this);
	            	ln_tmp_.setGravity(Gravity.LEFT);
	            	ln_tmp_.setTag(i++);
	            	
	            	// The same listeners are attached on both branches, so every tag view is
	            	// clickable whichever row it lands in.
	            	child.setOnClickListener(onTagClick);
	            	child.setOnLongClickListener(onLongTagClick);
	            	ln_tmp_.addView(child);
		            accLinerList.add(ln_tmp_);
		            layout.addView(ln_tmp_);
		            // The new row's running width restarts from the raw text width of the tag that
		            // opened it, without the +85 padding or the 100 minimum.
		            width_view = tv.getPaint().measureText(tv.getText().toString());
	            }else{
	            	child.setOnClickListener(onTagClick);
	            	child.setOnLongClickListener(onLongTagClick);
	            	// Tags that fit are appended to the last row created.
	            	accLinerList.get(accLinerList.size()-1).addView(child);  
	            }  
        }
        
	}

	
	/**
	 * Rebuilds every tag view from pro_al. Selection survives because isChoosed lives on the
	 * Project objects, not on the discarded views.
	 */
	private void resetLayout(){
		layout.removeAllViews();
		tagViews.clear();
		for (Project pro : pro_al) {
			final LayoutInflater inflater = (LayoutInflater) this.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
	    	View child = inflater.inflate(R.layout.tagitem, null);
	    	TextView tv = (TextView)child.findViewById(R.id.accept_name);
	    	RelativeLayout rl = (RelativeLayout)child.findViewById(R.id.group1);
	    	child.setTag(pro);
	    	tv.setText(pro.name);
	    	PubFunction.setTagBackground(ctx, rl, pro.colortype, false);
	    	if(pro.isChoosed){
	    		PubFunction.setTagBackground(ctx, rl, pro.colortype, true);
	    	}
	    	tagViews.add(child);
		}
		setTag(layout, tagViews, GlobalVar.screenwidth);
	}
	
	/**
	 * Puts every color swatch, including the random one, back to its unselected image before the
	 * caller highlights one.
	 */
	private void setColor(){
		findViewById(R.id.radomTv).setBackgroundResource(R.drawable.label_ra_01);
		findViewById(R.id.e1Tv).setBackgroundResource(R.drawable.label_01_05);
		findViewById(R.id.e2Tv).setBackgroundResource(R.drawable.label_02_05);
		findViewById(R.id.e3Tv).setBackgroundResource(R.drawable.label_03_05);
		findViewById(R.id.e4Tv).setBackgroundResource(R.drawable.label_04_05);
		findViewById(R.id.e5Tv).setBackgroundResource(R.drawable.label_05_05);
		findViewById(R.id.e6Tv).setBackgroundResource(R.drawable.label_06_05);
		findViewById(R.id.e7Tv).setBackgroundResource(R.drawable.label_07_05);
		findViewById(R.id.e8Tv).setBackgroundResource(R.drawable.label_08_05);
		findViewById(R.id.e9Tv).setBackgroundResource(R.drawable.label_09_05);
		findViewById(R.id.e10Tv).setBackgroundResource(R.drawable.label_10_05);
		findViewById(R.id.e11Tv).setBackgroundResource(R.drawable.label_11_05);
		findViewById(R.id.e12Tv).setBackgroundResource(R.drawable.label_12_05);
		findViewById(R.id.e13Tv).setBackgroundResource(R.drawable.label_13_05);
		findViewById(R.id.e14Tv).setBackgroundResource(R.drawable.label_14_05);
		
	}
	
	/**
	 * Sends a newly created tag through MainPro.AddPro off the UI thread. The result is ignored,
	 * and the local copy is already saved by then.
	 */
	class upThread extends Thread{
		private Project pro;
		public upThread(Project pro){
			this.pro = pro;
		}
		
		@Override
		public void run() {
		
			MainPro.AddPro(pro);
		}
		
	}
	
	/**
	 * A second add-tag flow built on ProgressTask. doInBackground builds the tag and calls
	 * MainPro.AddPro, and its integer result goes back to ProgressTask.
	 */
	private class ProgressAddTag extends ProgressTask {
		private Project pro_new;
		public ProgressAddTag(Context context, int resId) {
			super(context, resId);
		}
		
		@Override
		protected void doSuccess(){
			Toast.makeText(ctx, R.string.add_tag_success, Toast.LENGTH_LONG).show();
			 
			EditText tv = (EditText) findViewById(R.id.addEt);
			tv.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); //隐藏软键盘
			imm.hideSoftInputFromWindow(tv.getWindowToken(),0);
			
			OperProject.InsertVersion(pro_new);
			pro_al.add(pro_new);
			resetLayout();
		}

		@Override
		protected Integer doInBackground(Void... params) {

			// The new tag takes the trimmed input text, the current colortype and the logged-in
			// user's id. Unlike the addTag branch, it does not check length or blankness.
			TextView tv = (TextView) findViewById(R.id.addEt);			
	    	
	    	String content = tv.getText().toString().trim();
	    	pro_new = new Project();
	    	pro_new.name = content;
	    	pro_new.colortype = colortype;
	    	pro_new.uid = GlobalVar.userinfo.user_id;
	    	
			return MainPro.AddPro(pro_new);
		}

		@Override
		protected void doFail(int result) {
			// The failure path shows the same success toast and still keeps the tag, marking it
			// issyn 0 and status 1 before the local save.
			Toast.makeText(ctx, R.string.add_tag_success, Toast.LENGTH_LONG).show();
			pro_new.issyn = 0;
			pro_new.status = 1;
			
			EditText tv = (EditText) findViewById(R.id.addEt);
			tv.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); //隐藏软键盘
			imm.hideSoftInputFromWindow(tv.getWindowToken(),0);
			
			OperProject.InsertVersion(pro_new);
			pro_al.add(pro_new);
			resetLayout();			
		}
		
	}
	
}
