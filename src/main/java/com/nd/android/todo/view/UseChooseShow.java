/*
 * Shows the selectable contact list, first from the local store and then again after syncing
 * through MainPro.GetContact. loadLocalThread fills tmp and posts LOAD_LOCAL. The handler copies
 * tmp into mList and only then starts loadThread, which replaces the local rows with the fetched
 * ones and posts LOAD_ITEM, so the two threads never fill tmp at the same time. Typing in the
 * search box re-queries mList directly on the main thread, and getExistUser marks the globally
 * selected users in the adapter after each reload.
 */
package com.nd.android.todo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperOap;
import com.nd.android.todo.atomoperation.OperUseUser;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.BindUser;
import com.nd.android.todo.entity.UseUser;
import com.nd.android.todo.view.adapter.ContactAdapter;

import java.util.ArrayList;

//联系人列表
public class UseChooseShow extends Activity implements View.OnClickListener,
AdapterView.OnItemClickListener {

    private EditText mSearchText;
    private ListView lvContact;
    private ContactAdapter mAdapter;
    /**
     * The adapter's list; search and both loading messages clear and refill this same instance.
     */
    private ArrayList<UseUser> mList;
    /**
     * Filled on a worker thread and read by mHandler on the main thread after the message arrives.
     */
    private ArrayList<UseUser> tmp;
    protected static final int LOAD_ITEM = 0;
	private static final int LOAD_LOCAL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nd_oap_use_choose);
        initView();
    }
    
    private void initView() {
        findViewById(R.id.tvBack).setOnClickListener(this);
              
        if (GlobalVar.selectedUseUserList == null)
        	GlobalVar.selectedUseUserList = new ArrayList<UseUser>();
        
        ((TextView)findViewById(R.id.tvTitle)).setText(R.string.use_list);
        TextView rightBtn = ((TextView)findViewById(R.id.tvDo));
        rightBtn.setText(R.string.confirm);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(onFinish);
        
        lvContact = (ListView)findViewById(R.id.contactList);
        
        mSearchText = (EditText)findViewById(R.id.etSearchCondition);
        findViewById(R.id.search1).setOnClickListener(onFinish);
        findViewById(R.id.add_acc).setOnClickListener(onFinish);
        mSearchText.clearFocus();
   
        mList = new ArrayList<UseUser>();
        
        // A key that is blank after trimming, e.g. "  ", reloads the full local list instead of
        // searching. The watcher uses mAdapter, which is assigned a few lines below, so text
        // changes must not arrive before then.
        mSearchText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String key = mSearchText.getText().toString();
				if(key != null && !"".equals(key.trim())) {
					mList.clear();
					OperUseUser.selectUseUserSearch(mList, key);
					mAdapter.setList(mList);
					getExistUser();
					mAdapter.notifyDataSetChanged();
				} else {
					
					mList.clear();
					OperUseUser.selectUseUser(mList);	
					mAdapter.setList(mList);
					getExistUser();
					mAdapter.notifyDataSetChanged();
				}			
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
        mAdapter = new ContactAdapter(UseChooseShow.this, mList, false);
		lvContact.setAdapter(mAdapter);
        // Starts the two-stage load. mAdapter already wraps mList, so later refills only need
        // notifyDataSetChanged.
        new loadLocalThread().start();
    }
    
    private View.OnClickListener onFinish = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()) {
			case R.id.tvDo:
				finish();
				break;
			case R.id.search1:
			case R.id.add_acc:
				Intent t = new Intent(UseChooseShow.this, AddNewAcc.class);
				// hasValue is true when no contacts are listed. The activity finishes right after
				// launching AddNewAcc.
				t.putExtra("hasValue", mList.isEmpty());
				startActivityForResult(t, 1016);
				finish();
				break;
			}
		}
	};
   
    private void doBack() {
        finish();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:                // 返回
                doBack();
                break;
            default:

                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }
    /**
     * Asks the adapter to mark selections only when the global selection holds users.
     */
    private void getExistUser() {
		
		ArrayList<UseUser> oaplist;
		if (GlobalVar.selectedUseUserList != null
				&& !GlobalVar.selectedUseUserList.isEmpty()) {
			oaplist = new ArrayList<UseUser>();
			oaplist.addAll(GlobalVar.selectedUseUserList);
			
			mAdapter.setSelectList();
		}
	}
    
    public class loadLocalThread extends Thread{
		public void run() {
			super.run();
			tmp = new ArrayList<UseUser>();
			OperUseUser.selectUseUser(tmp);
			Message msg = mHandler.obtainMessage();
			msg.what = LOAD_LOCAL;
			msg.sendToTarget();
		}

	}

	public class loadThread extends Thread {
		public void run() {
			super.run();
			try {
				tmp = new ArrayList<UseUser>();
				// 加载通讯录信息
				int ret = MainPro.GetContact(tmp);
				// 每次更新都先清空本地联系人，再重新插入通讯录信息
				if (0 == ret) {
					// Only a zero return clears and reinserts the local rows. On any other value
					// the existing rows stay and are reread below.
					OperUseUser.DelUseUser();
					
					for(UseUser use : tmp){
						// Entries without contact info but with a reporter OAP id take their org
						// name from the bound user's unit name.
						if(use.contactinfo.equals("") && !use.reportor_oapid.equals("")){
							//加载单位名
							BindUser bind = new BindUser();
							OperOap.selectBindUserByOAPID(use.reportor_oapid, bind);
							use.orgname = bind.unitname;
						}
						OperUseUser.InsertUseUser(use);
					}	
				}
				tmp.clear();
				OperUseUser.selectUseUser(tmp);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure tmp is reloaded from the local store, so the list still shows the
				// last saved contacts.
				try {
					tmp.clear();
					OperUseUser.selectUseUser(tmp);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} finally {
				// LOAD_ITEM is posted in every case, including after exceptions.
				Message msg = mHandler.obtainMessage();
				msg.what = LOAD_ITEM;
				msg.sendToTarget();
			}

		}
	}
	
    Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_LOCAL:
				mList.clear();
				mList.addAll(tmp);
				
				getExistUser();
				mAdapter.notifyDataSetChanged();		
				
				loadThread thread = new loadThread();
				thread.start();

				break;
			case LOAD_ITEM:
				// An empty result opens AddNewAcc and finishes this activity; the list is still
				// refilled below.
				if(tmp.isEmpty()) {
					Intent t = new Intent(UseChooseShow.this, AddNewAcc.class);
					t.putExtra("hasValue", true);
					startActivity(t);
					finish();
				}
				mList.clear();
				mList.addAll(tmp);
				
				
				getExistUser();
				mAdapter.notifyDataSetChanged();
				break;
			}
		}

	};
}
