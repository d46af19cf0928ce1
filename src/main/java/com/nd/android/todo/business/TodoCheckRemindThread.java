package com.nd.android.todo.business;

/**
 * @category 提醒消息处理
 */
public class TodoCheckRemindThread extends Thread {
	private  volatile boolean isRun = false;
	private  volatile boolean isPause = false;
	private static TodoCheckRemindThread todoCheckRemindThread;
	private static final String TAG = "SurfaceViewThread";
	private  final int drawTime;
	private  final Runnable runable;	
	private  Object runObj;

	/**
	 * There is one instance only. The runnable and interval come from the first getIntance call,
	 * and later arguments are ignored.
	 */
	private TodoCheckRemindThread(Runnable runable,int drawTime) {
		this.runable = runable;
		this.drawTime = drawTime;
		isRun = false;
		runObj = new Object();
	}
	public boolean isRunning() {
		return isRun;
	}
	
	/****
	 * 获取单例对象引用
	 * @param runable 线程执行内容
	 * @param drawTime 执行间隔时间
	 * @return
	 */
	public static synchronized TodoCheckRemindThread getIntance(Runnable runable,int drawTime) {
		if (todoCheckRemindThread == null) {
			todoCheckRemindThread = new TodoCheckRemindThread(runable,drawTime);
		}
		return todoCheckRemindThread;
	}
	
	/**
	 * Pauses the loop: the worker waits on runObj, without running the task, until continueThread
	 * or stopThread calls notifyAll.
	 */
	public void pauseThread() {
		isPause = true;
	}
		
	public void continueThread() {
		synchronized (runObj) {
			isPause = false;
			runObj.notifyAll();
		}
	}
	
	public void stopThread() {
		synchronized (runObj) {
			isPause = false;
			runObj.notifyAll();
		}
		isRun = false;
		runObj = null;
	}
	
	 @Override
		public synchronized void start() {
			isRun = true;
			synchronized (runObj) {
				runObj.notifyAll();
			}
			super.start();
		}
	/**
	 * Runs the task, then sleeps drawTime ms; while paused it waits on runObj instead. Exceptions
	 * are printed and the loop goes on. It ends once isRun is false or runObj is null.
	 */
	public void run()
	{
		//按间隔循环执行任务，直到线程停止
		while(isRun && runObj!=null)
		{
			try {
				if (isPause) {
					synchronized (runObj) {
						runObj.wait(drawTime);
					}
					continue;
				}
				runable.run();
				sleep(drawTime);		
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
	}
}
