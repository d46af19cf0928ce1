package com.nd.rj.birthday.suggest;

import android.content.Context;
import android.content.Intent;

import com.nd.rj.birthday.suggest.DataDef.ExtraParam;
import com.nd.rj.birthday.suggest.view.UISubmitOpinionAty;

/**
 * 
 * 功    能：意见反馈平台实现
 */
public class NdSuggestplatform 
{
    /**
     * Lazily created and unsynchronized; two threads calling at the same moment could each create
     * one.
     */
    private static NdSuggestplatform _instance = null;
    
    public static NdSuggestplatform getInstance()
    {
        if (_instance==null)
        {
            _instance = new NdSuggestplatform();
        }
        return _instance;
    }
	/**
	 * 说明：弹出"我要反馈"界面
	 * @param ctx		当前窗体上下文
	 * @param uid		当前登录用户的Uid
	 * @param productid 意见反馈过滤的产品Id值
	 * @param prodname	显示在反馈界面上方的"反馈软件名"
	 *
	 */
	public void showSuggestSubmit(Context ctx, long uid, String productid, String prodname) 
	{		
		// Extra keys come from ExtraParam; uid travels as a long.
		Intent it = new Intent(ctx, UISubmitOpinionAty.class);
		it.putExtra(ExtraParam.USER_ID, uid);
		it.putExtra(ExtraParam.PROD_ID, productid);
		it.putExtra(ExtraParam.PROD_NAME, prodname);		
		ctx.startActivity(it);
	}

	/**
	 * 说明：从服务器下载意见反馈的回复
	 * @param ctx		当前窗体上下文
	 * @param uid		当前登录用户的Uid
	 * @param productid 意见反馈过滤的产品Id值
	 * @return 因为需要从互联网下载信息，这里是耗时操作，会阻塞线程，慎用！
	 *         方法成功返回：服务器返回的应答条数
	 *         方法失败返回：0
	 *
	 */
	public int getNewSuggestCount(Context ctx, long uid, String productid) 
	{
	    // Network call that blocks the calling thread, so keep it off the UI thread. Returns 0 on
	    // any failure.
	    return SuggestPro.getInstance(ctx).downSuggestList(ctx, productid, uid);
	}
}
