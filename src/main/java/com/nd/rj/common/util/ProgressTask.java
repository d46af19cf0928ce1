/*
 * Runs background work behind a modal progress dialog and routes the result to success or failure
 * handling. The dialog opens in onPreExecute. The Back key dismisses it and cancels the task.
 * onPostExecute then calls doSuccess for 0, or doFail for anything else. doFail shows mErrorMsg if
 * the work filled it, otherwise it treats the result code as a string resource id. Subclasses
 * supply doInBackground and doSuccess.
 */
package com.nd.rj.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.Toast;

public abstract class ProgressTask extends AsyncTask<Void, Integer, Integer>{
    protected Context mContext;
    protected ProgressDialog mPd;
    protected StringBuilder mErrorMsg;
    
    public ProgressTask(Context context, int resId){
        mContext = context ;
        mPd = new ProgressDialog(mContext);
        // Touching outside the dialog cannot close it; the key listener below is the only way out.
        mPd.setCancelable(false);
        
        mPd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key: Search is swallowed with no action, Back
                // cancels, and any other key returns false so the dialog handles it normally.
                boolean breturn = true;
                switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_SEARCH:
                    break;
                case KeyEvent.KEYCODE_BACK:
                    cancelTask();
                    break;
                default:
                    breturn = false ;
                    break;
                }
                return breturn;
            }
        });
        
        mPd.setMessage(mContext.getResources().getString(resId));
        mErrorMsg = new StringBuilder();
    }
    
    protected abstract void doSuccess();
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mPd.show();
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // A cancelled task skips both success and failure, and cancelTask has already dismissed
        // the dialog.
        if ( isCancelled() ){
            return ;
        }
        
        if ( mPd != null && mPd.isShowing() ){
            mPd.dismiss();
        }
        // Result codes use 0 for success and a nonzero value otherwise, matching the BaseDBHelper
        // codes, which are string resource ids.
        if ( result == 0 ){
            doSuccess();
        }
        else{
            doFail(result);
        }
    }
    
    protected void doFail(int result){
        // An empty message buffer means the nonzero result itself is looked up as a string
        // resource, e.g. R.string.nd_exec_sql_error.
        if ( mErrorMsg.length() <= 0 ){
            showToast(mContext,  result);
        }else{
            showToast(mContext, mErrorMsg.toString());
        }
    }
    
    private void cancelTask() {
        if ( mPd != null && mPd.isShowing() ){
            mPd.dismiss();
        }
        cancel(true);
    }
    
    
    public void showToast(Context context, int strId) {
        // The lookup is guarded because a result code that is not a valid resource id makes
        // getString throw.
        try {
            Toast.makeText(context, context.getResources().getString(strId),Toast.LENGTH_SHORT).show() ;
        } catch (Exception e) {
            e.printStackTrace() ;
        }
     }
    
    public void showToast(Context context,String str){
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show() ;
    }
}
