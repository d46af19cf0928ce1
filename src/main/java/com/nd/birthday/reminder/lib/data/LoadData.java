/*
 * Reads all reminders from TableRemind on a background thread. On the main thread it then installs
 * them in the shared DataController and schedules the next alarm. A null result leaves the
 * previous in-memory data and alarm untouched.
 */
package com.nd.birthday.reminder.lib.data;

import android.content.Context;
import android.os.AsyncTask;

import com.nd.birthday.reminder.lib.db.TableRemind;
import com.nd.birthday.reminder.lib.structure.RemindInfo;

import java.util.concurrent.PriorityBlockingQueue;

public class LoadData extends AsyncTask<Void,Void,PriorityBlockingQueue<RemindInfo>> {
    
    private Context mContext;
    
    public LoadData(Context context) {
        mContext = context;
    }

    @Override
    protected PriorityBlockingQueue<RemindInfo> doInBackground(Void... param) {
        return new TableRemind().getAllRemindItems(mContext);
    }

    @Override
    protected void onPostExecute(PriorityBlockingQueue<RemindInfo> result) {
        if (result != null) {
            DataController instance = DataController.getInstance();
            instance.setRemindQueue(result);
            //设置闹钟
            instance.setNextAlarm(mContext);
        }
    }

}
