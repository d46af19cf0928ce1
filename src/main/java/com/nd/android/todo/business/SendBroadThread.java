/*
 * Sends one broadcast with the action Const.updateWidget through the given context, off the
 * caller's thread.
 */
package com.nd.android.todo.business;

import android.content.Context;
import android.content.Intent;

import com.nd.android.todo.common.Const;

/**
 * 广播线程类
 *
 */
public class SendBroadThread extends Thread {
    private Context ctx;

    /**
     * 实例化
     *
     * @param ctx 上下文
     */
    public SendBroadThread(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void run() {
        Intent mIntent = new Intent(Const.updateWidget);
        ctx.sendBroadcast(mIntent);
    }
}
