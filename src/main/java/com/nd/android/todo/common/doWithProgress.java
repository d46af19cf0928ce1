/*
 * Runs a blocking task on a background thread while a progress dialog is shown, then reports the
 * outcome on the thread that called Execute. A subclass overrides doProcedure for the work and
 * doSuccess or doFail for the result; constructors only build the dialog, and nothing runs until
 * Execute. Execute shows the dialog, creates the Handler, then starts a thread whose doProcedure
 * result returns as a 257 message: 0 leads to doSuccess, anything else to doFail with that value.
 */
package com.nd.android.todo.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.todo.R;

public class doWithProgress{
	protected Context mContext;
	protected String  mWaitMessage;
	//进度对话框
	protected ProgressDialog progressDialog;
	//处理线程
	protected Thread thread;
	//消息对象
	protected Handler messageHandler;
    //失败时显示的错误信息
    protected StringBuffer mErrorMsg;
	//对话框是否可取消,true 为可取消，默认false
    protected boolean isCancel = false;
	
	public doWithProgress(Context context,String waitmessage){
		mWaitMessage = waitmessage;
		mContext = context;
		doInit();
	}
	
	public doWithProgress(Context context,int  rsWmessage){
		mContext = context;
		mWaitMessage = context.getString(rsWmessage);
		doInit();
	}
	
	public doWithProgress(Context context,int  rsWmessage,boolean iscancl){
		// isCancel must be set before doInit because doInit copies it into setCancelable; the two
		// constructors without the flag keep the default false.
		isCancel = iscancl;
		mContext = context;
		mWaitMessage = context.getString(rsWmessage);
		doInit();
	}
	
	public doWithProgress(Context context ,String waitmessage,boolean iscancl){
		isCancel = iscancl;
		mWaitMessage = waitmessage;
		mContext = context;
		doInit();
	}
	public ProgressDialog getProgressDialog(){
		return progressDialog;
	}

	public void doInit(){
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setCancelable(isCancel);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()  
        {                      
             // Returning true consumes the search key while the dialog is up; all other keys pass
             // through to the dialog.
             public boolean onKey(DialogInterface dialog, int keyCode,  
                       KeyEvent event) 
             {                            
                 //如果是搜索键，则屏蔽事件  
                 if(event.getKeyCode()==KeyEvent.KEYCODE_SEARCH){  
                            
                          return true;                                      
                 }                                                  
                 return false;     
             }  
              
        });
	}
	
	/*
	 * 不同的应用需要重写该操作，如果返回0为正常
	 */
	public int doProcedure(){
		return 0;
	}
	
	
	public void doSuccess(){
		
	}
	public void doFail(int ireturn){
		// ireturn is treated as a string resource id; an id with no resource makes getString
		// throw, which the handler's catch prints instead of propagating.
		if(ireturn == R.string.connect_server_error)
			PubFunction.ShowSettingNetWork(mContext);
		else {
			if(mErrorMsg!=null && mErrorMsg.length()>0)
				PubFun.ShowToast(mContext, mErrorMsg.toString());
			else if(!StrFun.StringIsNullOrEmpty(mContext.getString(ireturn)))
				PubFun.ShowToast(mContext, ireturn);
		}
	}
	
	public void Execute(){
		progressDialog.setMessage(mWaitMessage);
    	progressDialog.show();
    	
		// The no-argument Handler binds to the calling thread's Looper, so Execute must run on a
		// thread that has one, such as the UI thread; it is assigned before the thread starts, so
		// run() always finds it set.
		messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	super.handleMessage(msg); 
            	
            	switch (msg.what) {
	            	case 257: //处理线程结束
            			if(progressDialog != null && progressDialog.isShowing())
            				progressDialog.dismiss();
            			if (msg.arg1 == 0) {
            				try {
								doSuccess();
							} catch (Exception e) {
								e.printStackTrace();
							}
            			}
            			else{
            				try {
								doFail(msg.arg1);
							} catch (Exception e) {
								e.printStackTrace();
							}
            			}
	            		break;
	            	case 258: //更新进度描述
	            		if(progressDialog != null && progressDialog.isShowing()){
	            			// obj must be non-null because toString is called on it; arg1 becomes
	            			// the maximum and arg2 the progress, and the update is dropped once
	            			// the dialog is no longer showing.
	            			progressDialog.setMessage(msg.obj.toString());
	            			progressDialog.setMax(msg.arg1);
	            			progressDialog.setProgress(msg.arg2);
	            		}
	            		break;
            	}
        	}
    	};
    	
    	thread = new Thread() {
    		public void run() {    			
    			int iReturn = doProcedure();
    			
            	Message m = new Message();
            	m.what = 257;
            	m.arg1 = iReturn;
            	messageHandler.sendMessage(m);
        	}
    	};
    	
    	thread.start();
	}
}
