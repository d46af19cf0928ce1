/*
 * Adds session and JSON headers to the auto re-login request. It has its own static instance,
 * separate from the base class's _instance, and after the base headers it sends SId when a session
 * id is set and always sends Content-Type application/json.
 */
package com.nd.rj.common.login;

import android.content.Context;
import android.text.TextUtils;

import com.nd.rj.common.util.http.IHttpRequest;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class AutoLoginExtHttpRequest extends AutoLoginHttpRequest {
    private static IHttpRequest instance ;
        
    private AutoLoginExtHttpRequest(Context ctx,int appid,int type,IOnReLogin onLogin) {
        super(ctx,appid,type, onLogin);
    }
    
    /**
     * The first call fixes context, appid and type; later calls return that same object whatever
     * arguments they pass, and no re-login callback is ever set.
     */
    public static IHttpRequest getInstance(Context ctx,int appid,int type){
        if ( instance == null ){
            instance = new AutoLoginExtHttpRequest(ctx,appid,type, null);
        }
        return instance ;
    }
    
    @Override
    protected void setHttpHeader(HttpRequestBase base) {
        super.setHttpHeader(base);
        //added SId
        if( !TextUtils.isEmpty(mSessionId) ) {
            base.addHeader(new BasicHeader("SId",mSessionId));
        }
        base.addHeader(new BasicHeader("Content-Type", "application/json"));
      }
}
