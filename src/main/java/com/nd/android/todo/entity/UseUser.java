/*
 * Holds one user entry with ids, name, spellings, organisation and contact data plus a check flag;
 * the constructor runs init, which empties most of the strings.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

/**
 * @ClassName: UseUser 
 * @Description: useuser表
 */
public class UseUser extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 1L;
	public String reportor_oapid;
	public String reportor_uapid;
	public String reportor_name;
	public String id;//唯一标识ID
	public String oapid;//OAPID
	public String name;//人员名称
	public String uid;//USERID
	public String spell1;	
	public String spell2;
	public long   weight;
	public String orgname;
	public String uapid;//UAPID
	public String unitid;
	public String depts;
	public String contactinfo;
	public long version;
	public int  type;
	public boolean isCheck;
	public String[][] NAME_FULL_SPY;
	
    /**
     * 功能描述:构造函数
     * void
     */
    public UseUser(){
    	init();
    }
	
	/**
	 * reportor_uapid and NAME_FULL_SPY are not set here and stay null, while weight, version and
	 * type stay at 0 and isCheck stays false.
	 */
	public void init()
	{
		id="";
		oapid="";
		depts="";
		unitid="";
		uapid="";
		contactinfo="";
		name="";
		spell1="";
		spell2="";
		uid=""; 
		reportor_oapid="";
		reportor_name="";
		orgname="";
	}
}
