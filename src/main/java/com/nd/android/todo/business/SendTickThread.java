/*
 * Logs the user in again on a background thread: every thirty minutes it calls MainPro.UserLogin
 * with GlobalVar.userinfo, until a login returns nonzero or stopThread is called.
 */
package com.nd.android.todo.business;

import android.content.Context;
import android.util.Log;

import com.nd.android.todo.common.GlobalVar;

/**
 * 接口重连线程类
 *
 */
public class SendTickThread extends Thread {
    private Context ctx;
    /**
     * volatile so that a stopThread call from another thread is seen by the run loop.
     */
    private volatile boolean bStop = false;

    /**
     * 实例化
     *
     * @param ctx 上下文
     */
    public SendTickThread(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void run() {
        System.currentTimeMillis();
        while (!bStop) {
            try {
                // 每30分钟重新登录一次
                Thread.sleep(1800000);
                // A nonzero result ends the loop; exceptions, including an interrupted sleep, are
                // printed and the loop carries on.
                int res = MainPro.UserLogin(GlobalVar.userinfo, new StringBuffer(), null, false);
                if (res != 0) {
                    bStop = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.v("SendTickThread", "stop SendTickThread");
    }

    /**
     * 停止线程
     */
    public void stopThread() {
        // The loop checks the flag only between rounds, so the thread ends once the current wait
        // and login finish.
        bStop = true;
    }

    /**
     * 获取停止线程状态
     *
     * @return 停止线程状态
     */
    public boolean isStop() {
        return bStop;
    }
}
