/*
 * Names the Intent extra keys the feedback screen is started with: user uid, product id and
 * product name.
 */
package com.nd.rj.birthday.suggest.DataDef;

/**
 * 
 * 功    能：意见反馈中启动界面传入的参数列表定义
 */
public class ExtraParam 
{
    public final static String USER_ID      = "USER_ID";		//当前登录用户的Uid
    public final static String PROD_ID      = "PROD_ID";		//意见反馈过滤的产品Id值
    public final static String PROD_NAME    = "PROD_NAME";		//意见反馈过滤的产品名称

}
