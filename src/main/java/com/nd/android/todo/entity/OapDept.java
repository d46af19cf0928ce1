/*
 * Serializable department record. init() sets its string fields to empty, while usercount,
 * subcount and updatetime keep Java's default of 0.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

public class OapDept extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 1L;
		
	public String id;
	public String deptid;
	public String deptname;
	public String unitid;	
	public String shortname;	
	public int usercount;	
	public int subcount;	
	public String gid;
	public String parent_id;
	public String oaporgid;		
	public long updatetime;
	
	public OapDept(){
		init();
	}
	
	/**
	 * Clears only the strings. The counts and updatetime are not reset, so calling init() on a
	 * loaded object leaves those numbers in place.
	 */
	public void init(){
		id = "";
		deptid = "";
		deptname=  "";
		unitid = "";
		shortname = "";
		gid = "";
		parent_id = "";	
		oaporgid = "";
	}	

}
