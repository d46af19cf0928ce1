/*
 * Background loader that fills the shared GlobalVar.schList with calendar rows. run builds the
 * previous, current and next month through SchCalDataLoader, in that order so the rows stay
 * chronological, and does nothing when the list already holds rows. isrun is true while run is
 * working. start is set and cleared by callers through setStart and setStop, and run also clears
 * it on failure. One instance is shared through getIntance until setThreadStop drops it.
 */
package com.nd.android.todo.business;

import android.os.Handler;

import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.common.GlobalVar;

import java.util.ArrayList;
import java.util.Date;

/**
 * 日程装载线程类
 *
 */
public class SchLoadThread extends Thread {

    private static SchLoadThread todoSynThread = null;
    private boolean start = false;

    /**
     * 声明一个同步线程句柄
     */
    public Handler mHandler;
    public long tick = 0;

    private boolean isrun = false;

    /**
     * 实例化
     */
    private SchLoadThread() {

    }

    /**
     * 获得线程状态
     *
     * @return 是否在运行
     */
    public boolean isRun() {
        return this.isrun;
    }

    /**
     * 获得线程状态
     *
     * @return 是否启动完成
     */
    public boolean isStart() {
        return this.start;
    }

    /**
     * 设置Start标志
     */
    public void setStart() {
        start = true;
    }

    /**
     * 设置Stop标志
     */
    public void setStop() {
        start = false;
    }

    /**
     * 同步 释放单例
     */
    public synchronized void setThreadStop() {
        // Dropping the reference lets the next getIntance build a fresh thread, since a Thread
        // object can be started only once.
        todoSynThread = null;
    }

    /**
     * 同步实例化
     *
     * @return 对象
     */
    public synchronized static SchLoadThread getIntance() {
        if (null == todoSynThread) {
            todoSynThread = new SchLoadThread();
        }
        return todoSynThread;
    }

    @Override
    public void run() {
        try {
            this.isrun = true;
            // Loading happens only when the list is null or empty, so a filled list is left
            // untouched.
            if (null != GlobalVar.schList && !GlobalVar.schList.isEmpty()) {
                this.isrun = false;
            } else {
                GlobalVar.schList = new ArrayList<ArrayList<Object>>();
                Date date = new Date();
                Date nextDate = DateTimeFun.getDateIncMonth(date, 1);
                Date preDate = DateTimeFun.getDateIncMonth(date, -1);
                SchCalDataLoader.getInstance().loadAllNext(GlobalVar.schList, DateTimeFun.getFmtDate("yyyy-MM", preDate));
                SchCalDataLoader.getInstance().loadAllNext(GlobalVar.schList, DateTimeFun.getFmtDate("yyyy-MM", date));
                SchCalDataLoader.getInstance().loadAllNext(GlobalVar.schList, DateTimeFun.getFmtDate("yyyy-MM", nextDate));
                this.isrun = false;
            }
        } catch (Exception e) {
            // Rows already loaded are dropped so that a later run rebuilds the list.
            if (null != GlobalVar.schList) {
                GlobalVar.schList.clear();
            }
            this.start = false;
            this.isrun = false;
            e.printStackTrace();
        }
    }

    public void destroy() {
        interrupt();
    }
}
