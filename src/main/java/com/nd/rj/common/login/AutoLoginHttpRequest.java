/*
 * Wraps the OAP HTTP client so that a request answered with 401 Unauthorized triggers one
 * automatic re-login and one retry. Each overridden request method calls the parent, and on 401
 * calls doReLoginOap. That logs in again through LoginPro with the last stored user and this
 * object's type and appid. On success it publishes the user through NdLoginConst, stores the new
 * session id for later requests and notifies the optional IOnReLogin callback. One shared instance
 * lives in _instance.
 */
package com.nd.rj.common.login;

import android.content.Context;

import com.nd.rj.common.login.DataDef.NdLoginConst;
import com.nd.rj.common.login.communication.OapHttpRequest;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.util.http.HttpRequest;
import com.nd.rj.common.util.http.IHttpRequest;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class AutoLoginHttpRequest extends OapHttpRequest {

    /**
     * Shared across the app; protected so subclasses can see it, though AutoLoginExtHttpRequest
     * keeps its own field.
     */
    protected static IHttpRequest _instance ;
    private Context mContext ;
    /**
     * Login type and app id passed unchanged to LoginPro.userLogin during re-login.
     */
    private int mType = 0 ;
    private int mAppid;
    protected IOnReLogin mOnReLogin = null ;
    
    //called when the automatic re-login has completed
    public interface IOnReLogin{
        void onLogin(UserInfo user);
    }
    
    protected AutoLoginHttpRequest(Context ctx,int appid,int type,IOnReLogin onLogin) {
        super(ctx);
        // The long-lived singleton keeps the application context rather than the caller's context.
        mContext = ctx.getApplicationContext() ;
        mOnReLogin = onLogin ;
        mType = type ;
        mAppid = appid;
    }
    
    /**
     * Only the first call creates the object; later calls return it unchanged, so a different
     * onLogin or appid passed later is ignored.
     */
    public static IHttpRequest getInstance(Context ctx,int appid,int type,IOnReLogin onLogin){
        if ( _instance == null ){
            _instance = new AutoLoginHttpRequest(ctx,appid,type,onLogin);
        }
        return _instance ;
    }
    
    public static IHttpRequest getInstance(Context ctx,int appid,int type){
        if ( _instance == null ){
            _instance = new AutoLoginHttpRequest(ctx,appid,type,null);
        }
        return _instance ;
    }
    
    @Override
    public int doDelete(String mStrURL, StringBuilder receive) {
        // Retry pattern used by every request method: the retry happens at most once, only when
        // the first status is 401 and re-login succeeds, and the second status is returned as is,
        // even if it is another 401.
        int ireturn = super.doDelete(mStrURL, receive);
        if ( ireturn == HttpStatus.SC_UNAUTHORIZED
             && doReLoginOap(receive) ) {
            ireturn =  super.doDelete(mStrURL, receive);
        }
        return ireturn;
    }

    @Override
    public void downloadFile(String mStrURL, File saveFile, HttpRequest.DownloadListener l) {
        // Passes straight through; this path gets no 401 check or re-login retry.
        super.downloadFile(mStrURL, saveFile, l);
    }
    
    @Override
    public int doDownFile(String mStrURL, File saveFile) {
        int ireturn = super.doDownFile(mStrURL, saveFile);
        // A throwaway builder is passed because this method has no receive buffer.
        if ( ireturn == HttpStatus.SC_UNAUTHORIZED
             && doReLoginOap(new StringBuilder()) ) {
            ireturn =  super.doDownFile(mStrURL, saveFile);
        }
        return ireturn;
    }
    
    @Override
    public int doGet(String mStrURL, StringBuilder receive) {
        int ireturn = super.doGet(mStrURL, receive);
        if ( ireturn == HttpStatus.SC_UNAUTHORIZED
             && doReLoginOap(receive) ) {
            ireturn =  super.doGet(mStrURL, receive);
        }
        
        return ireturn;
    }
    
    @Override
    public int doPost(String mStrURL, JSONObject c, StringBuilder receive) {
        int ireturn = super.doPost(mStrURL, c, receive);
        if ( ireturn == HttpStatus.SC_UNAUTHORIZED
             && doReLoginOap(receive) ) {
            ireturn =  super.doPost(mStrURL, c, receive);
        }
        
        return ireturn; 
    }
    
    @Override
    public int doPost(String mStrURL, String content, StringBuilder receive) {
        int ireturn = super.doPost(mStrURL, content, receive);
        if ( ireturn == HttpStatus.SC_UNAUTHORIZED
             && doReLoginOap(receive) ) {
            ireturn =  super.doPost(mStrURL, content, receive);
        }
        return ireturn;
    }
    @Override
    public int doPost(String mStrURL, byte[] b, StringBuilder receive) {
        int ireturn = super.doPost(mStrURL, b, receive);
        if ( ireturn == HttpStatus.SC_UNAUTHORIZED
             && doReLoginOap(receive) ) {
            ireturn =  super.doPost(mStrURL, b, receive);
        }
        return ireturn;
    }
    
    @Override
    public int doPost(String url, HttpEntity entity, StringBuilder receive) {
        int ireturn = super.doPost(url, entity, receive);
        if ( ireturn == HttpStatus.SC_UNAUTHORIZED
             && doReLoginOap(receive) ) {
            ireturn =  super.doPost(url, entity, receive);
        }
        return ireturn;
    }
    
    @Override
    public int doPut(String mStrURL, String content, StringBuilder receive) {
        int ireturn = super.doPut(mStrURL, content, receive);
        if ( ireturn == HttpStatus.SC_UNAUTHORIZED
             && doReLoginOap(receive) ) {
            ireturn =  super.doPut(mStrURL, content, receive);
        }
        return ireturn;
    }
    
    @Override
    public int doPut(String mStrURL, JSONObject c, StringBuilder receive) {
        int ireturn = super.doPut(mStrURL, c, receive);
        if ( ireturn == HttpStatus.SC_UNAUTHORIZED
             && doReLoginOap(receive) ) {
            ireturn =  super.doPut(mStrURL, c, receive);
        }
        return ireturn;
    }

    /**
     * Returns true only when userLogin returns 0. Any other code leaves the session id, global
     * user and callback untouched, so the caller returns its first 401.
     */
    private boolean doReLoginOap(StringBuilder errmsg) {
        UserInfo u = LoginPro.getInstance(mContext).getLastUserInfo() ;
        int iret = LoginPro.getInstance(mContext).userLogin(mType, mAppid, u, new StringBuilder()) ;
        if ( iret == 0 ){
            // Order matters: the global user and session id are updated before the callback, so a
            // listener sees the new session, and the retry that follows sends it.
            NdLoginConst.setUserInfo(u);
            setSid(u.getSessionId());
            if ( mOnReLogin != null ){
                mOnReLogin.onLogin(u);
            }
        }

        return iret == 0 ;
    }
    
    public void setSid(String sid) {
        super.setSessionId(sid);
    }
}
