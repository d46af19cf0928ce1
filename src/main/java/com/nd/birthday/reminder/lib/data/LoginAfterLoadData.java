/*
 * Merges a reminder list passed as the first argument into the logged-in account, then reloads.
 * The background step first installs the new account's rows so the duplicate check in
 * addRemindItems compares against them. It then adds the passed items, deletes the default account
 * database and reads everything again. onPostExecute installs that fresh queue and reschedules the
 * alarm.
 */
package com.nd.birthday.reminder.lib.data;

import android.content.Context;
import android.os.AsyncTask;

import com.nd.birthday.reminder.lib.db.TableRemind;
import com.nd.birthday.reminder.lib.structure.RemindInfo;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 登陆后加载数据，完成老账户的合并
 *
 */
public class LoginAfterLoadData extends AsyncTask<List<RemindInfo>,Void,PriorityBlockingQueue<RemindInfo>> {
    
    private Context mContext;
    
    public LoginAfterLoadData(Context context) {
        mContext = context;
    }

    @Override
    protected PriorityBlockingQueue<RemindInfo> doInBackground(List<RemindInfo>... param) {
        TableRemind remind = new TableRemind();
        // 先加载新账户的数据
        DataController instance = DataController.getInstance();
        instance.setRemindQueue(remind.getAllRemindItems(mContext));
        //读取老账户的数据
        List<RemindInfo> oldList = param[0];
        //将老账户的数据合并到新账户中
        if (oldList != null && !oldList.isEmpty()) {
            // A null or empty list skips the merge and keeps the default account database.
            instance.addRemindItems(mContext, oldList);
            //删除老账户数据库文件.
            TableRemind.deleteDefaultAccountDatabase(mContext);
       }
        //再次加载新账户的数据，返回
        return remind.getAllRemindItems(mContext);
    }

    @Override
    protected void onPostExecute(PriorityBlockingQueue<RemindInfo> result) {
        if (result != null) {
            DataController instance = DataController.getInstance();
            instance.setRemindQueue(result);
            instance.setNextAlarm(mContext);
        }
    }

}
