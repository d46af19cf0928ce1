/*
 * Serializable image record linking a path to a uid. init() sets both strings to empty and
 * updatetime to 0.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

public class OapImage  extends NDBaseClass implements Serializable{
	private static final long serialVersionUID = 1L;
	public String path;
	public String uid;
	public int updatetime;
	
	public OapImage(){
		init();
	}

	public void init(){
		path = "";
		uid = "";
		updatetime = 0;
	}
}
