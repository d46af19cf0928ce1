/*
 * Shows a list of schedules for a chosen day, week or month and reloads it whenever the selection
 * changes or a background sync finishes. A menu tap or a date picked in the dialog sets nowType
 * and date_month, then calls loadByMenu, which restyles the tabs and title and runs LoadProgress
 * to ask SchDataLoader for data. The loader's callback copies results into tmp_schList and posts a
 * message to mHandler, which copies them into schList, the list shared with SchAdapter and
 * FrameOnchecked. While the fragment is resumed, a Timer polls sync state every 500 ms and forces
 * one reload after each sync ends.
 */
package com.nd.android.todo.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.common.DateSelecter;
import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.business.ILoadDataResponse;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.SchDataLoader;
import com.nd.android.todo.business.TodoDownZoneThread;
import com.nd.android.todo.business.TodoSynThread;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.doWithProgress;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Title;
import com.nd.android.todo.view.AddSch;
import com.nd.android.todo.view.SchMain;
import com.nd.android.todo.view.adapter.SchAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 按照菜单项列出日程
 * 
 */
public class ScheduleFragment extends Fragment {
	public static SchMain self;
	/**
	 * Lazily created shared instance returned by getInstance; every later call returns this same
	 * object.
	 */
	private static ScheduleFragment sf; 
	
	/**
	 * 当前菜单类型(0:本月, 1:今日, 2:本周)
	 */
	private int nowType = 1;

	/**
	 * Set in onCreateView; used as the Context for toasts, dialogs, resources and intents.
	 */
	public Activity act;
	private View view;
	
	/**
	 * 顶部时间选择菜单项
	 */
	private TextView today;
	private TextView toweek;
	private TextView tomonth;
	
	private TextView today_icon;
	
	private TextView toweek_icon;
	
	private TextView tomonth_icon;
	
	private Button btnBack_remind;
	
	
	
	/**
	 * 当前选择的查询日程的时间 日期(格式：选择日或周时:yyyy-MM-dd,选择月份时:yyyy-MM)
	 */
	private String date_month;
	
	private Button addButton;
	private TextView titleView;
	/**
	 * 日程列表
	 */
	ListView pageLoadList;
	/**
	 * The same instance is handed to SchAdapter and FrameOnchecked, so it is only ever cleared and
	 * refilled in place, never reassigned, to keep all three in step.
	 */
	private ArrayList<Object> schList = new ArrayList<Object>();
	/**
	 * Staging list filled by the loader callback; both writers and the reader synchronize on this
	 * list itself.
	 */
	private ArrayList<Object> tmp_schList = new ArrayList<Object>();
	private SchAdapter schAdapter;

	/**
	 * 显示无日程提示
	 */
	TextView displayText;
	
	private Toast toast;
	private FrameOnchecked frameOnchecked;
	
	/**
	 * 处理加载日程表数据线程
	 */
	SchDataLoader dataLoader;
	
	/**
	 * Recreated in each onResume and cancelled in onPause, so polling only runs while the fragment
	 * is resumed.
	 */
	private Timer timer;
	private SynTask timetask;
	
    public static ScheduleFragment getInstance()
    {
    	if(sf==null)
    	{
    		sf = new ScheduleFragment();
    	}
    	return sf;
    }
	@Override
	public void onPause() {
		super.onPause();
		// A cancelled Timer cannot be reused, which is why onResume builds a new Timer and SynTask
		// each time.
		timer.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		timer = new Timer();
		timetask = new SynTask();
		// First poll after 500 ms, then every 500 ms.
		timer.schedule(timetask, 500,500);
		
		fleshUI();
	}
	
	
	/**
	 * Reloads only when the GlobalVar.isSchFlesh flag is set and then clears it, so repeated
	 * resumes do not refetch. onCreateView sets the flag, so the first resume always loads.
	 */
	public void fleshUI(){
		if(GlobalVar.isSchFlesh){
			loadByMenu();
			GlobalVar.isSchFlesh=false;
		}
	}
	
	/**
	 * Reuses one Toast; cancelling the showing one first lets the new text appear at once instead
	 * of queueing behind it.
	 */
	public void toastShow(String arg) {
		if (toast == null) {
			toast = Toast.makeText(act, arg, Toast.LENGTH_SHORT);
		} else {
			toast.cancel();
			toast.setText(arg);
		}
		toast.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		act = (Activity)getActivity();
		view = inflater.inflate(R.layout.sch_list, null);
		
		today = (TextView) view.findViewById(R.id.day);
		toweek = (TextView) view.findViewById(R.id.week);
		tomonth = (TextView) view.findViewById(R.id.month);
		RelativeLayout today_icon_rl = (RelativeLayout)view.findViewById(R.id.day_icon_rl);
		
		RelativeLayout toweek_icon_rl = (RelativeLayout)view.findViewById(R.id.week_icon_rl);
		
		RelativeLayout tomonth_icon_rl = (RelativeLayout)view.findViewById(R.id.month_icon_rl);
		today_icon = (TextView) view.findViewById(R.id.day_icon);
		toweek_icon = (TextView) view.findViewById(R.id.week_icon);
		tomonth_icon = (TextView) view.findViewById(R.id.month_icon);
		today_icon_rl.setOnClickListener(onButton);
		toweek_icon_rl.setOnClickListener(onButton);
		tomonth_icon_rl.setOnClickListener(onButton);
		today.setOnClickListener(onButton);
		toweek.setOnClickListener(onButton);
		tomonth.setOnClickListener(onButton);
		today_icon.setOnClickListener(onButton);
		toweek_icon.setOnClickListener(onButton);
		tomonth_icon.setOnClickListener(onButton);
		
		
		titleView= (TextView) view.findViewById(R.id.titlename);
		pageLoadList = (ListView) view.findViewById(R.id.schView);
		addButton = (Button) view.findViewById(R.id.addButton);
		addButton.setOnClickListener(onButton);

		frameOnchecked = new FrameOnchecked(schList);
		displayText = (TextView) view.findViewById(R.id.pageLoadText);
		pageLoadList.setOnItemClickListener(onItemClick);
		schAdapter = new SchAdapter(act, schList, frameOnchecked);
		pageLoadList.setAdapter(schAdapter);
		
		dataLoader = new SchDataLoader(dataResponse);
		
		// Starts in day mode (nowType 1) on today's date, so the first load lists today's
		// schedules.
		date_month = DateTimeFun.getDateTime("yyyy-MM-dd");
		titleView.setText(DateTimeFun.getDateTime("yyyy年MM月dd日"));
		titleView.setOnClickListener(onButton);
		
		GlobalVar.isSchFlesh=true;
		
		btnBack_remind = (Button) view.findViewById(R.id.btnBack_remind);
		btnBack_remind.setVisibility(View.GONE);
		
		return view;
	}
	
	/**
	 * Receives loaded rows and copies them into tmp_schList under its lock, then passes the
	 * message code through to mHandler. All changes to schList and the views are left to the
	 * handler.
	 */
	ILoadDataResponse dataResponse = new ILoadDataResponse() {

		@Override
		public void onLoadDataComplete(ArrayList<Object> taskInfos, int todo_msg) {
			synchronized (tmp_schList) {
				tmp_schList.clear();
				tmp_schList.addAll(taskInfos);
			}
			Message msg = mHandler.obtainMessage();
			msg.what = todo_msg;
			msg.sendToTarget();
		}

		@Override
		public void onLoadDataError(String errorMsg) {

			Message msg = mHandler.obtainMessage();
			// The error text travels in msg.obj.
			msg.what = 262;
			msg.obj = errorMsg;
			msg.sendToTarget();
		}
	};
	
	/*
	 * 消息处理
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what){
			// Codes 279, 292 and 293 are handled identically: swap the staged rows into schList,
			// refresh the adapter, and show displayText only when the result is empty.
			case 279:
				schList.clear();
				synchronized (tmp_schList) {
					schList.addAll(tmp_schList);
				}
				schAdapter.notifyDataSetChanged();
				
				if (schList.isEmpty()) {
					displayText.setVisibility(View.VISIBLE);
				} else {
					displayText.setVisibility(View.GONE);
				}
				break;
			case 292:
				schList.clear();
				synchronized (tmp_schList) {
					schList.addAll(tmp_schList);
				}
				schAdapter.notifyDataSetChanged();
				
				if (schList.isEmpty()) {
					displayText.setVisibility(View.VISIBLE);
				} else {
					displayText.setVisibility(View.GONE);
				}
				break;
			case 293:
				schList.clear();
				synchronized (tmp_schList) {
					schList.addAll(tmp_schList);
				}
				schAdapter.notifyDataSetChanged();
				
				if (schList.isEmpty()) {
					displayText.setVisibility(View.VISIBLE);
				} else {
					displayText.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	/**
	 * 通过菜单项选择的类型(今日、本周、本月)刷新日程列表
	 */
	private void loadByMenu(){
		switch (nowType) {
		case 1:
			schList.clear();
			schAdapter.notifyDataSetChanged();
			if(date_month.equals(DateTimeFun.getFmtDate("yyyy-MM-dd", new Date())))
			{
				today.setTextColor(act.getResources().getColor(R.color.light_blue));
				tomonth_icon.setBackgroundDrawable(null);
				today_icon.setBackgroundResource(R.drawable.all_check2);
				toweek_icon.setBackgroundDrawable(null);
				tomonth.setTextColor(act.getResources().getColor(R.color.dark_grey));
				toweek.setTextColor(act.getResources().getColor(R.color.dark_grey));
			}
			else
			{
				today.setTextColor(act.getResources().getColor(R.color.dark_grey));
				tomonth.setTextColor(act.getResources().getColor(R.color.dark_grey));
				toweek.setTextColor(act.getResources().getColor(R.color.dark_grey));
				tomonth_icon.setBackgroundDrawable(null);
				today_icon.setBackgroundDrawable(null);
				toweek_icon.setBackgroundDrawable(null);
			}
			
			
			try {
				// date_month is always yyyy-MM-dd here; the title is re-rendered from it. A parse
				// failure only logs and keeps the old title.
				titleView.setText(DateTimeFun.getFmtDate("yyyy年MM月dd日", DateTimeFun.getDateFromStr("yyyy-MM-dd", date_month)));
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
			new LoadProgress(act, R.string.sch_loading).Execute();
			break;
		case 0:
			schList.clear();
			schAdapter.notifyDataSetChanged();
					
			// In month mode date_month holds yyyy-MM, so it is compared with the current month in
			// that same format.
			if(date_month.equals(DateTimeFun.getFmtDate("yyyy-MM", new Date())))
			{
				tomonth.setTextColor(act.getResources().getColor(R.color.light_blue));
				tomonth_icon.setBackgroundResource(R.drawable.all_check2);
				today_icon.setBackgroundDrawable(null);
				toweek_icon.setBackgroundDrawable(null);
				today.setTextColor(act.getResources().getColor(R.color.dark_grey));
				toweek.setTextColor(act.getResources().getColor(R.color.dark_grey));
			}
			else
			{
				today.setTextColor(act.getResources().getColor(R.color.dark_grey));
				tomonth.setTextColor(act.getResources().getColor(R.color.dark_grey));
				toweek.setTextColor(act.getResources().getColor(R.color.dark_grey));
				tomonth_icon.setBackgroundDrawable(null);
				today_icon.setBackgroundDrawable(null);
				toweek_icon.setBackgroundDrawable(null);
			}
			try {
				titleView.setText(DateTimeFun.getFmtDate("yyyy年MM月", DateTimeFun.getDateFromStr("yyyy-MM", date_month)));
			} catch (Exception e) {
				
				e.printStackTrace();
			}
					
			new LoadProgress(act, R.string.sch_loading).Execute();
			break;
		case 2:
			schList.clear();
			schAdapter.notifyDataSetChanged();
			toweek.setTextColor(act.getResources().getColor(R.color.light_blue));
			tomonth_icon.setBackgroundDrawable(null);
			today_icon.setBackgroundDrawable(null);
			toweek_icon.setBackgroundResource(R.drawable.all_check2);
			today.setTextColor(act.getResources().getColor(R.color.dark_grey));
			tomonth.setTextColor(act.getResources().getColor(R.color.dark_grey));
			// Week mode always resets date_month to today's yyyy-MM-dd, replacing the yyyy-MM
			// value the week tab click sets before calling this method.
			date_month = DateTimeFun.getDateTime("yyyy-MM-dd");
			titleView.setText(DateTimeFun.getDateTime("yyyy年MM月"));
			
			new LoadProgress(act, R.string.sch_loading).Execute();
			break;
		default:
			break;
		}
	}
	
	/*
	 * 日程选择的监听器
	 */
	private DateSelecter.OnDlgListener onSetDate = new DateSelecter.OnDlgListener() {

		@Override
		public void SelectDate(int dateType, Date date) {
			
			if (dateType == 7) {
				date_month = DateTimeFun.getFmtDate("yyyy-MM-dd", date);
				titleView.setText(DateTimeFun.getFmtDate("yyyy年MM月dd日",date));
				nowType = 1;
				loadByMenu();
			}
			else {
				date_month = DateTimeFun.getFmtDate("yyyy-MM", date);
				nowType = 0;
				titleView.setText(DateTimeFun.getFmtDate("yyyy年MM月",date));
				loadByMenu();
			}
		}
	};
	
	/*
	 * 点击事件监听器
	 */
	private View.OnClickListener onButton = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
			
				if (id == R.id.addButton) {
					Intent mainMenu = new Intent(act, AddSch.class);
					startActivity(mainMenu);
				}
				else if (id == R.id.day || id == R.id.day_icon || id == R.id.day_icon_rl){
					nowType = 1;
					date_month = DateTimeFun.getDateTime("yyyy-MM-dd");
					loadByMenu();
				}
				else if (id == R.id.week || id == R.id.week_icon || id == R.id.week_icon_rl){
					nowType = 2;
					date_month = DateTimeFun.getDateTime("yyyy-MM");
					loadByMenu();
				}
				else if (id == R.id.month || id == R.id.month_icon || id == R.id.month_icon_rl){
					nowType = 0;
					date_month = DateTimeFun.getDateTime("yyyy-MM");
					loadByMenu();
				}
			
				else if (id == R.id.titlename){
					try {
						
						// "yyyy-MM-dd" is 10 characters and "yyyy-MM" is 7, so a length above 7
						// means a full date is held and opens the day picker (type 7); otherwise
						// the month picker (type 8).
						if(date_month.length()>7)
						{
							Date date = DateTimeFun.getDateFromStr("yyyy-MM-dd", date_month);
							DateSelecter mDateDlg = new DateSelecter(act,7, date, onSetDate, null);
							mDateDlg.show(v);
						}
						else
						{
							Date date = DateTimeFun.getDateFromStr("yyyy-MM", date_month);
							DateSelecter mDateDlg = new DateSelecter(act,8, date, onSetDate, null);
							mDateDlg.show(v);
						}
					} catch (Exception e1) { 
						
						e1.printStackTrace();
					}
				}
			}
		
	};
	
	/**
	 * Confirms marking a schedule finished when its check box is ticked. The box's tag must hold
	 * that row's index into checkList, which is the shared schList.
	 */
	public class FrameOnchecked implements CompoundButton.OnCheckedChangeListener {

		private ArrayList<Object> checkList;

		public FrameOnchecked(ArrayList<Object> check_list) {
			this.checkList = check_list;
		}
		@Override
		public void onCheckedChanged(final CompoundButton arg0,
				boolean isChecked) {
			// Only the checked transition acts. The setChecked(false) calls in the dialog fire
			// this listener again with false, which is ignored, so unchecking cannot loop.
			if (isChecked) {
				AlertDialog.Builder builder = new AlertDialog.Builder(act);
				builder
						.setMessage("确定完成此日程?")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										int i = (Integer) arg0.getTag();

										Schedule sch = (Schedule) checkList
												.get(i);
										// The Schedule is changed in place before saving;
										// MainPro.updateSch returning 0 is taken as success, which
										// reloads the list, and any other value just unticks the
										// box.
										sch.status = Const.STATUS.FINISH;
										int ireturn = MainPro.updateSch(act, sch, false);
										if (ireturn == 0) {
											PubFun.ShowToast(act,R.string.finish_sch_success);
											loadByMenu();
										} else {
											arg0.setChecked(false);
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										arg0.setChecked(false);
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}

	}
	
	/*
	 * ListView的listener
	 */
	private ListView.OnItemClickListener onItemClick = new  ListView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> adapter, View arg1, int arg2,
				long arg3) {
			Schedule sch_item = new Schedule();
			Object obj = schAdapter.getItem(arg2);
			// Title rows are headers in the adapter and open nothing; only Schedule rows reach the
			// editor.
			if(obj instanceof Title)
				return;
			
			sch_item = (Schedule) schAdapter.getItem(arg2);
			Intent t = new Intent(act, AddSch.class);
			t.putExtra("SCHEDULE",sch_item);
			// Started through the Activity, so the result with request code 1020 goes to the
			// Activity's onActivityResult, not to this fragment.
			act.startActivityForResult(t, 1020);
		}
		
	};
	
	/**
	 * 按当前菜单类型加载日程的线程
	 */
	private class LoadProgress extends doWithProgress {
		private StringBuffer errMsg = new StringBuffer();

		public LoadProgress(Activity active, int resId) {
			super(active, resId);
		}

		@Override
		public int doProcedure() {

			int ireturn = 0;
			// Reads nowType and date_month when it runs, so it uses whatever mode and date were
			// set before Execute was called.
			switch (nowType) {
			case 1:
				dataLoader.loadTodaySch(date_month);
				break;
			case 0:
				try {
					// Parsing and reformatting with the same pattern normalizes date_month to
					// yyyy-MM; a parse failure only logs and loads nothing.
					dataLoader.loadAllNext(DateTimeFun.getFmtDate("yyyy-MM", DateTimeFun.getDateFromStr("yyyy-MM", date_month)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				dataLoader.loadToWeekSch(date_month);
				break;
			default:
				break;
			}
			// Always 0, since loader failures arrive through onLoadDataError rather than here.
			return ireturn;
		}

		@Override
		public void doSuccess() {
			super.doSuccess();
		}

		@Override
		public void doFail(int ireturn) {

		}

	}
	 /**
	  * Set while any sync activity is seen and cleared once it ends; SynTask writes it on the
	  * timer thread and stophandler reads and clears it.
	  */
	 boolean isSyn = false ;
		
		private class SynTask extends TimerTask{

			@Override
			public void run() {
				try{
					if(GlobalVar.isEnableSyn||TodoSynThread.getIntance(act).isStart()||TodoDownZoneThread.getIntance().isStart()){
						
						if(!isSyn){
							isSyn = true ;
						}
						
						if(TodoSynThread.getIntance(act).tick!=0){
							Message msg = new Message();
							msg.what = 2;
							stophandler.sendMessage(msg);
						}
						
					}else{
					
						Message msg = new Message();
						msg.what = 1;
						stophandler.sendMessage(msg);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * On code 1, if a sync had been seen, it sets the refresh flag and calls fleshUI, so the
		 * list reloads once per sync that ends. It then clears isSyn so later idle polls do
		 * nothing. Code 2 takes no action.
		 */
		Handler stophandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if(isSyn){
						GlobalVar.isSchFlesh = true;
						fleshUI();
						
					}
					isSyn = false ;
					break;
				case 2:
					break;
				default:
					break;
				}
			}	
		};
}
