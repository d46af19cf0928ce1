/*
 * Base activity that hides the title bar, saves and restores DataController's user info and
 * reminder queue when the activity is recreated, and opens and closes an analytics session.
 */
package com.nd.birthday.reminder.lib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.birthday.reminder.lib.structure.RemindInfo;
import com.nd.birthday.reminder.lib.toolkit.Utils;
import com.nd.rj.common.login.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class BaseActivity extends Activity {

    private static final String USER_INFO = "user_info";

    private static final String REMIND_QUEUE = "remind_queue";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // remove title bar
        super.onCreate(savedInstanceState);
        // Requests the window feature before any content view is set, which the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        DataController controller = DataController.getInstance();
        // The state is present only when the activity is being recreated.
        if (savedInstanceState != null) {
        	controller.setUserInfo((UserInfo) savedInstanceState.getSerializable(USER_INFO));
            
            // Rebuilds the queue ordered by Utils.sRemindInfoCmp; 10 is only the initial capacity.
            PriorityBlockingQueue<RemindInfo> remindQueue = new PriorityBlockingQueue<RemindInfo>(10, Utils.sRemindInfoCmp);
            
            ArrayList<RemindInfo> remindList = savedInstanceState.getParcelableArrayList(REMIND_QUEUE);
            // onSaveInstanceState always stores a list, possibly empty, under this key.
            for (RemindInfo info : remindList)
            	remindQueue.add(info);
            controller.setRemindQueue(remindQueue);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DataController controller = DataController.getInstance();
        outState.putSerializable(USER_INFO, controller.getUserInfo());
        // Copied into an ArrayList because putParcelableArrayList takes that type; a null queue is
        // saved as an empty list.
        ArrayList<RemindInfo> remindList = new ArrayList<RemindInfo>();
        List<RemindInfo> remindQueue = controller.getRemindList();
        if (remindQueue != null)
        {
        	for (RemindInfo info : remindQueue)
        		remindList.add(info);
        }
        outState.putParcelableArrayList(REMIND_QUEUE, remindList);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Started in onStart and ended in onStop, so each visible period of the activity forms one
        // session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }
}
