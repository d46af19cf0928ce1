/*
 * Serializable record tying a path to several ids. init() sets the strings to empty; flag is not
 * reset and starts at 0.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

public class Other extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 1L;
	public String path;
	public String sid;
	public String id;
	public String taskid;	
	public int flag;
	public String schid;
	
	public Other(){
		init();
	}
	
	public void init(){		
		path = "";
		sid = "";
		id = "";
		taskid = "";
		schid = "";
	}
}
