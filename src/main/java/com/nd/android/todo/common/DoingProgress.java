/*
 * Runs a caller-supplied DoProgress.doProcedure on a new thread while a non-cancelable
 * ProgressDialog is shown, then reports the outcome on the thread that called Execute. The
 * constructors store context, message and callback and build the dialog through doInit, so Execute
 * can be called right away. The worker posts message 257 with the procedure's return code to a
 * Handler, which dismisses the dialog and calls doSuccess for 0 or doFail with any other code.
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

/**
 *  定义一个实现后台执行类，封装进度条的显示及后台线程等功能
 */
public class DoingProgress {
	/**
	 * 注册一个后台线程的回调接口，实例化类后必须实现该接口，才能正常使用
	 */
	public interface DoProgress {
		
		
		public int doProcedure();
		
		public void doSuccess();
		
		/**
		 * 后台处理失败时回调，参数为doProcedure的返回值
		 */
		public  void doFail(int iRerurn);

		
	}
	
	public DoingProgress(Context mContext,String mMessage,DoProgress mDoProgress){
		this.mMessage=mMessage;
		this.mContext=mContext;
		this.mDoProgress=mDoProgress;
		doInit();
		
	}
	
	/**
	 * The id is resolved at once, so it must name a string resource.
	 */
	public DoingProgress(Context mContext,int iMessageId,DoProgress mDoProgress){
		this.mContext=mContext;
		this.mMessage=mContext.getString(iMessageId);
		this.mDoProgress=mDoProgress;
		doInit();
		
	}
	public void doInit(){
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(mMessage);
		progressDialog.setCancelable(false);         
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() { 

			// Returning true consumes the key; all other keys fall through to the dialog, which is
			// not cancelable.
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//搜索键(84)不交给对话框处理
				if(event.getKeyCode() == 84) {
					return true;
				}

				return false;
			} 
			
		});  
		

	}
	
	/**
	 * iReturn is treated as a string resource id, so mContext.getString throws
	 * Resources.NotFoundException for a plain code such as 1.
	 */
	public void defaultDoFail(int iReturn){
		if(iReturn == R.string.connect_server_error)
			PubFunction.ShowSettingNetWork(mContext);
		else if(!StrFun.StringIsNullOrEmpty(mContext.getString(iReturn)))
			PubFun.ShowToast(mContext, iReturn);
	}
	public void Execute(){
				
		progressDialog.show();
		// The Handler is built on the calling thread before the worker starts, so messageHandler
		// is set when the worker sends; each Execute call replaces it.
		messageHandler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);


				switch(msg.what) {

				case 257:
					if(progressDialog!=null && progressDialog.isShowing())
						progressDialog.dismiss();
					// Callback exceptions are printed and swallowed so the handler keeps running.
					if(msg.arg1 == 0){
						try{
							mDoProgress.doSuccess();
						}catch(Exception e){

							e.printStackTrace();
						}
						
					}
					else{
						try{
							mDoProgress.doFail(msg.arg1);
							
						}catch(Exception e){

							e.printStackTrace();
						}
						
						
					}
					break;

				// Sets the bar to arg1; nothing in this class sends 258.
				case 258:
					if(progressDialog!=null && progressDialog.isShowing())
						progressDialog.setProgress( msg.arg1);
					break;

				}
			}
		};

		final Thread thread=new Thread(){
			@Override
			public void run() {

					// If doProcedure throws, no 257 message is sent and this code never dismisses
					// the dialog.
					int iReturn=mDoProgress.doProcedure();

					Message m = new Message();
					m.what = 257;
					m.arg1 = iReturn;
					messageHandler.sendMessage(m);
			}
		};
		thread.start();
		
	}
	protected Context 				mContext;
	protected ProgressDialog 		progressDialog;
	protected Handler 				messageHandler;
	protected String				mMessage;
	private DoProgress 				mDoProgress;

}
