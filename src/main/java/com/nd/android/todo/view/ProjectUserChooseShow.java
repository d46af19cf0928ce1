/*
 * Lists one project's members for the user to pick assignees, adding a task-pool entry unless the
 * screen is opened for cc. Picks are kept in the shared GlobalVar.selectedUseUserList, not
 * returned as a result, so confirming only finishes the screen. onCreate builds the views, and
 * then LoadProgress fetches members in the background. On success it posts LOAD_ITEM to mHandler,
 * which copies the fetched list into the adapter's list and calls the adapter's setSelectList when
 * picks exist.
 */
package com.nd.android.todo.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.todo.R;
import com.nd.android.todo.business.OapPro;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.doWithProgress;
import com.nd.android.todo.entity.UseUser;
import com.nd.android.todo.view.adapter.ContactAdapter;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.entity.project.MemberInfo;

import java.util.ArrayList;

/**
 * ProjectUserChooseShow.java 项目人员选择
 * 
 */
public class ProjectUserChooseShow extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lvContact;
    private ArrayList<UseUser> mList;
    private ContactAdapter mAdapter;
    private String proid;
    private boolean ischaosong;
    protected final static int LOAD_ITEM = 0;
    private ArrayList<UseUser> tmp;
    private CheckBox poolcheck;
    private UseUser poolUser;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.todo_projectuser_choose);
		initView();
	}
    private void initView() {
    	// getExtras is used without a null check, so the caller has to supply the extras; proid is
    	// later parsed as a long.
    	proid=(String) getIntent().getExtras().get("proid");
    	ischaosong=getIntent().getExtras().getBoolean("ischaosong");
    	RelativeLayout search1 = (RelativeLayout) findViewById(R.id.search1);
    	if(ischaosong){
    		//抄送给时不显示
    		search1.setVisibility(View.GONE);
    	}else{
    		// The task pool is a pseudo member marked by uapid "-999"; it is built only outside cc
    		// mode, so poolUser stays null in cc mode.
    		poolUser=new UseUser();
    		poolUser.name=getString(R.string.todo_task_pool);
    		poolUser.uapid="-999";
    	}
    	findViewById(R.id.tvBack).setOnClickListener(this);
        // The selection list is global and shared with other screens; it is created here only when
        // absent, so earlier picks survive.
        if(GlobalVar.selectedUseUserList==null){
        	GlobalVar.selectedUseUserList= new ArrayList<UseUser>();
        }
         ((TextView) findViewById(R.id.tvTitle)).setText(R.string.todo_pro_user_list);
         TextView rightBtn = (TextView) findViewById(R.id.tvDo);
         rightBtn.setText(R.string.confirm);
         rightBtn.setVisibility(View.VISIBLE);
         rightBtn.setOnClickListener(onFinish);
         lvContact = (ListView) findViewById(R.id.contactList);
         poolcheck=(CheckBox)findViewById(R.id.cbPool);
         // Checking adds the pool entry unless an entry with uapid "-999" is already present;
         // unchecking removes this screen's poolUser object.
         poolcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){//选择进入任务池
					for(UseUser use:GlobalVar.selectedUseUserList){
						if(use.uapid.equals("-999")){
							//已包含任务池时不再重复添加
							return;
						}
					}
					GlobalVar.selectedUseUserList.add(poolUser);
				}else{
					GlobalVar.selectedUseUserList.remove(poolUser);
				}
			}
		});
         // The listener is attached before this loop, so restoring the check fires it; the
         // duplicate test keeps the existing pool entry from being added twice.
         for(UseUser use:GlobalVar.selectedUseUserList){
        	 if(use.uapid.equals("-999")){
        		 poolcheck.setChecked(true);
         	}
         }
         // Tapping the pool row or its add icon toggles the checkbox, which runs the listener
         // above.
         findViewById(R.id.search1).setOnClickListener(onFinish);
         findViewById(R.id.add_acc).setOnClickListener(onFinish);
         mList = new ArrayList<UseUser>();
         mAdapter = new ContactAdapter(this, mList, true);
         lvContact.setAdapter(mAdapter);

         new LoadProgress(this, R.string.todo_pro_user_loading).Execute();
		
	}
    private void doBack() {
    	finish();
         
     }
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.tvBack:
            doBack();
            break;
        default:
            break;
        }
    }
    private View.OnClickListener onFinish = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tvDo:
            	// Confirm only closes the screen, because the picks already live in
            	// GlobalVar.selectedUseUserList.
            	finish();
                break;
            case R.id.search1:
            case R.id.add_acc:
            	if(poolcheck.isChecked()){
            		poolcheck.setChecked(false);
            	}else{
            		poolcheck.setChecked(true);
            	}
            	break;
            }
        }
    };
    private class LoadProgress extends doWithProgress {

        public LoadProgress(Activity act, int msgId) {
            super(act, msgId);
        }

        @Override
        public int doProcedure() {
           
            int ireturn =0; 
            tmp = new ArrayList<UseUser>();
            ArrayList<MemberInfo> member  =  new ArrayList<MemberInfo>();
            StringBuilder msg = new StringBuilder();
            ireturn = NdOapManagePlatform.getInstance().GetProjectMembers(
                    ProjectUserChooseShow.this,
                    GlobalVar.userinfo.sid,
                    Long.valueOf(GlobalVar.userinfo.oap_id),
                    Long.valueOf(GlobalVar.userinfo.unitid),
                    Long.valueOf(proid), 
                    member, 
                    msg);
            if (ireturn != 0) {
                // On failure the platform's message becomes mErrorMsg; any members returned are
                // still converted below.
                mErrorMsg = new StringBuffer(msg);
            }

            tmp.clear();
            for (MemberInfo mb : member) {
                UseUser use = new UseUser();
                use.oapid = String.valueOf(mb.uid);
                // Details are loaded first and the name is set afterwards, so the member's nick
                // replaces any name filled by getUserDetail.
                OapPro.getUserDetail(String.valueOf(mb.uid), use);
                use.name = mb.nick;
                tmp.add(use);
            }
            // Returns what GetProjectMembers returned, so a failed load calls doFail instead of
            // showing an empty list.
            return ireturn;
        }

        @Override
        public void doSuccess() {
            super.doSuccess();
            // mHandler was created along with the activity, so the list update runs on the
            // activity's main thread, not on the background worker.
            Message msg = mHandler.obtainMessage();
            msg.what = LOAD_ITEM;
            msg.sendToTarget();
        }

        @Override
        public void doFail(int flag) {
            super.doFail(flag);
        }
    }
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case LOAD_ITEM:
                // tmp was filled in the background; mList is cleared and refilled instead of
                // replaced, because the adapter was built around this list object.
                mList.clear();
                mList.addAll(tmp);
                getExistUser();
                mAdapter.notifyDataSetChanged();

            default:
                break;
            }
        }
    };
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Returns early when nothing is picked; otherwise it calls the adapter's setSelectList after
     * the fresh member list is in place.
     */
    private void getExistUser() {
        if (GlobalVar.selectedUseUserList == null || GlobalVar.selectedUseUserList.isEmpty())
            return;
        ArrayList<UseUser> oaplist = new ArrayList<UseUser>();
        oaplist.addAll(GlobalVar.selectedUseUserList);
        mAdapter.setSelectList();
    }
    
}
