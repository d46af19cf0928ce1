/*
 * Waits ten seconds and then runs the OAP sync on this same thread, exposing flags that callers
 * can poll.
 */
package com.nd.android.todo.business;

import android.os.Handler;

public class LoginSynThread extends Thread {
	
	public Handler mHandler = null;
	public  long tick = 0;
	private boolean start = false;
	
	private boolean running = false;
	/**
	 * isrun stays true once run has begun, while running is cleared when the work ends or is
	 * interrupted.
	 */
	private boolean isrun = false;
	
	public boolean isRun() {
		return isrun;
	}

	public boolean isStart() {
		return start;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public void setStart() {
		start = true;
	}
	
	public void setStop() {
		start = false;
	}

    public void run() {
    	running = true;
    	isrun = true;
	
    	try {
    		// Sync starts after ten seconds; an interrupt cancels it.
    		Thread.sleep(10 * 1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
			running = false;
			return;
		}
		OapSynThread t = new OapSynThread();
		
		// Calling run directly keeps the sync on this thread instead of starting a new one.
		t.run();
		running = false;

	}


	public void destroy() {
		interrupt();
		running = false;
	}
}
