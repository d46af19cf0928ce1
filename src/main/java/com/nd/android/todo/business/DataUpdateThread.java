/*
 * Fills in missing task creation times on a background thread from each task's end time, using one
 * shared instance from getIntance.
 */
package com.nd.android.todo.business;

import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.entity.Task;

import java.util.ArrayList;

public class DataUpdateThread extends Thread {
	
    private static DataUpdateThread todoSynThread = null;

	private DataUpdateThread() {
	
	}

	/**
	 * Lazily creates the shared instance; synchronized so that concurrent callers receive the same
	 * object.
	 */
	synchronized public static DataUpdateThread getIntance() {
        if (todoSynThread == null) {
            todoSynThread = new DataUpdateThread();
        }
        return todoSynThread;
    }


    public void run() {
    	// 没有创建时间的任务以结束时间作为创建时间
    	ArrayList<Task> task_list = new ArrayList<Task>();
    	
    	OperTask.getInstance().selectAllTaskByNoCreateTime(task_list);
    	// The whole list is read before any update, and then each task is saved on its own.
    	for (Task task : task_list) {
    		task.create_time = task.endtime;
    		OperTask.getInstance().UpdateTask(task);
    	}
    }

    /**
     * Requests an interrupt in place of Thread's own destroy behavior.
     */
    public void destroy() {
		interrupt();
	}
}
