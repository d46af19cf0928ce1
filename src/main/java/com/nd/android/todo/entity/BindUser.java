/*
 * Serializable entity for a bound user. The constructor clears isUAP and the four Local_ flags,
 * then calls init() so that no string field is left null.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

public class BindUser  extends NDBaseClass implements Serializable{
	private static final long serialVersionUID = 1L;
		
	
    public boolean isUAP;        ///是否为公有云的UAP用户
	public String  uid;          ///用户的UAPid
	public String oap_id;    	 ///私有云ID
	public String unitid;        ///用户所属服务中心的ID
	public String unitname;      ///用户所属服务中心名称
	public String duty;          ///用户的职位
	public String username; 	 ///用户姓名
	public boolean Local_Selected; //本地属性，是否选中
	public boolean Local_addFlag; //本地属性
	public boolean Local_delShowing; 
	public boolean Local_btDelShowing;
	
	
	public BindUser(){
		isUAP = false; 	
		Local_Selected= false;
		Local_addFlag=false;
		Local_delShowing = false;
		Local_btDelShowing = false;
		init();		
	}
	
	/**
	 * Resets only the string fields. isUAP and the Local_ flags keep their values, so calling
	 * init() again later does not clear the selection or add/delete state.
	 */
	public void init(){
		uid = "";
		oap_id ="";
		unitid = "";
		unitname = "";
		duty = "";		
		username = "";		
	}
}
