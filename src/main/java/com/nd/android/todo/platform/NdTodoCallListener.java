package com.nd.android.todo.platform;

import com.nd.android.todo.entity.UseUser;

import java.util.ArrayList;

public class NdTodoCallListener {
	
	/**
	 * Receives the UseUser passed to onOnProcess; stays null until setProcessListener is called.
	 */
	private static ITodoManageProcessListener mOnProcessListener=null;
	
	private static ITodoChooseContactListener mOnChooseListener=null;
	
	private static ITodoFinishedListener mFinishedListener=null;
	
	private static ITodoMainCalledListener mMainCalledListener=null;

    public interface ITodoManageProcessListener {
		public void onFinishManageProcess(UseUser character);
		
	}
	
    public  static void setProcessListener(ITodoManageProcessListener onOnProcess) {
    	NdTodoCallListener.mOnProcessListener = onOnProcess;
    }
    public  static  void onRecallMain(){
    	if(mMainCalledListener!=null){
    		mMainCalledListener.onRecallMain();
    	}
    }
	public  static  void onOnProcess(UseUser character){
		if(mOnProcessListener!=null){
			mOnProcessListener.onFinishManageProcess(character);
		}
	}
	
	/**
	 * The listener gets the same ArrayList reference the caller passed in, so changes made on
	 * either side are visible to the other.
	 */
	public static void onFinishChooseProcess(ArrayList<UseUser> useList){
		if(mOnChooseListener!=null){
			mOnChooseListener.onFinishChooseProcess(useList);
		}
	}
	
	
	 public interface ITodoFinishedListener {
			public void onFinished();
			
		}
	 
	  public interface  ITodoChooseContactListener{
		  public void onFinishChooseProcess(ArrayList<UseUser> userList);
	  }
	  
	public static void onFinished(){
		if(mFinishedListener!=null){
			mFinishedListener.onFinished();
		}
	}
	public static void setmOnChooseListener(
			ITodoChooseContactListener onChooseListener) {
		NdTodoCallListener.mOnChooseListener = onChooseListener;
	}
	public static void setOnFinishedistener(ITodoFinishedListener finishedListener) {
		NdTodoCallListener.mFinishedListener = finishedListener;
	}

	public interface ITodoMainCalledListener{
		public void onRecallMain();
	}

	public static void setmMainCalledListener(
			ITodoMainCalledListener mainCalledListener) {
		NdTodoCallListener.mMainCalledListener = mainCalledListener;
	}


}
