/*
 * Serializable group-usage record. init() sets groupid, groupname, oaporgid and uid to empty, and
 * use and type to 0.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

public class OapUseGroup extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 1L;
	public String groupid;
	public String groupname;
	public int use;	
	public String oaporgid;
	public int type;
	public String uid;	
	
	public OapUseGroup(){
		init();
	}
	
	public void init(){
		groupid= "";
		groupname = "";
		use = 0;
		oaporgid = "";
		type = 0;
		uid = "";
	}	
}
