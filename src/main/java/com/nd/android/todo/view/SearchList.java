/*
 * Shows the results of a search built from the launching intent's extras, and lets the user open
 * them or mark tasks finished. init binds the list and asks SchDataLoader for results. The
 * loader's callbacks stage the data in tmp_schList and post messages to mHandler, which moves it
 * into searchList, the list both the adapter and Onchecked read. Returning from AddSch or TaskView
 * reloads the search, and so does completing a task.
 */
package com.nd.android.todo.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.business.ILoadDataResponse;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.SchDataLoader;
import com.nd.android.todo.common.BaseActivity;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Search;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.view.adapter.SearchAdapter;

import java.util.ArrayList;

public class SearchList extends BaseActivity {
	private Button btnBack;
	ListView pageLoadList;
	private SearchAdapter schAdapter;
	private Onchecked onchecked;
	
	private Button addButton;
	private ArrayList<Object> searchList = new ArrayList<Object>();
	/**
	 * Staging list written by onLoadDataComplete. Its contents reach searchList only when mHandler
	 * receives code 280.
	 */
	private ArrayList<Object> tmp_schList = new ArrayList<Object>();
	SchDataLoader dataLoader;
	private Search search;
	
	ILoadDataResponse dataResponse = new ILoadDataResponse() {
		
		public void onLoadDataError(String error) {
			// Errors travel as message 0x106, carrying the error text for displayText.
			Message msg = mHandler.obtainMessage();
			msg.what = 0x106;
			msg.obj = error;
			msg.sendToTarget();						
		}
		
		public void onLoadDataComplete(ArrayList<Object> taskInfos, int load_mode) {
			tmp_schList.clear();
			tmp_schList.addAll(taskInfos);
			Message msg = mHandler.obtainMessage();			
			// load_mode becomes the message code. Only 280 updates the list, and other codes fall
			// into the handler's default case.
			msg.what = load_mode;
			msg.sendToTarget();			
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}
	TextView displayText;// 加载显示文字
	// 页面加载
	@Override
	protected void init() {

		setContentView(R.layout.search_list);
		
		SetAllowExitApplication(false);
		
		Bundle bundle = getIntent().getExtras();
		
		// search.content must be non-null here. Empty content leaves the layout's title, and other
		// text is shortened by getShortWord with limit 20.
		search = PubFunction.translateToSearch(bundle);
		
		TextView titlename = (TextView) findViewById(R.id.titlename);
		if (!search.content.equals("")) {
			titlename.setText(PubFunction.getShortWord(
							search.content, 20));
		}
		
		btnBack = (Button) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onButton);
		pageLoadList = (ListView) findViewById(R.id.searchView);
		// Onchecked and the adapter share searchList, so a checkbox tag indexes the same rows the
		// adapter shows.
		onchecked = new Onchecked(searchList);
		schAdapter = new SearchAdapter(this, searchList, onchecked);
		pageLoadList.setAdapter(schAdapter);
		pageLoadList.setOnItemClickListener(onItemClick);
		displayText = (TextView) findViewById(R.id.searchPageLoadText);
		dataLoader = new SchDataLoader(dataResponse);
		loadList();
	}

	private void loadList() {
		displayText.setText(getText(R.string.item_loading));
		dataLoader.loadSearchInfo(search);

	}

	
	/**
	 * Built in a field initializer, so the Handler binds to the thread constructing the activity.
	 * List changes run there whichever thread the loader calls back on.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 280:
				searchList.clear();
				searchList.addAll(tmp_schList);
				schAdapter.notifyDataSetChanged();// 通知列表更新显示数据
				break;
			case 0x106:
				displayText.setText((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener onButton = new Button.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.btnBack) {
				finish();
			}
		}
	};
	
	private AdapterView.OnItemClickListener onItemClick = new ListView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> l, View v, int position,
				long id) {
			// readOnly is set before either activity starts. A row that is neither Schedule nor
			// Task only sets this flag.
			GlobalVar.readOnly = true;
			Object object = schAdapter.getItem(position);
			if (object instanceof Schedule) {
        		Schedule task_item = (Schedule)object;
                GlobalVar.readOnly = true;
				
				Intent t = new Intent(SearchList.this, AddSch.class);
				t.putExtra("SCHEDULE", task_item);
				t.putExtra("POINTREMIND", task_item.isschremind);

				startActivityForResult(t, 1020);	
				
			}
			else if (object instanceof Task) {
				Task task_item = (Task)object;
                GlobalVar.readOnly = true;
                Intent t = new Intent(SearchList.this, TaskView.class);
				 t.putExtra("task", task_item);
				
		        startActivityForResult(t, 1008);				
			}
			
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both request codes reload the search whatever resultCode is, so changes made in AddSch
		// or TaskView show on return.
		switch (requestCode) {
		case 1020: // 返回
		case 1008: // 返回
			loadList();
			break;			
		default:
			break;
		}
	}	
	
	
	public class Onchecked implements
			CompoundButton.OnCheckedChangeListener {
		private ArrayList<Object> checkList = null;

		public Onchecked(ArrayList<Object> checklist) {
			checkList = checklist;
		}

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// The checkbox tag holds the row index into checkList, and that row must be a Task
				// or the cast throws.
				int i = ((Integer) buttonView.getTag()).intValue();
				Task sch = (Task) checkList.get(i);
				sch.status = Const.STATUS.FINISH;
				sch.process = 100;

				// Only a return of 0 leads to the global start flag, the widget update broadcast,
				// the success toast and a reload. Unchecking does nothing.
				int ireturn = MainPro.updateTask(ctx, sch);
				if (ireturn == 0) {
					GlobalVar.setStart(Const.TAGTYPE.personaltype);

					Intent mIntent = new Intent(Const.updateWidget);
					sendBroadcast(mIntent);
					PubFun.ShowToast(SearchList.this, 
							R.string.finish_task_success);
					loadList();
				}
			}
		}
	}
}
