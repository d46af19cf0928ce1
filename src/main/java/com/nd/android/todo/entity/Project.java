/*
 * Serializable project record. The constructor sets status 0, issyn 1, isChoosed false and usetype
 * 0, then init() fills the strings.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

public class Project extends NDBaseClass implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String type;
	public String uid;
	public String colortype;
	public int	status;
	public int issyn;
	public int use;
	/**
	 * Not set by the constructor or init(), so it starts at 0.
	 */
	public long version;
	
	public boolean isChoosed;
	public int usetype;//1.被参加，0.参照
	public Project(){
		status = 0;
		issyn = 1;
		isChoosed = false;
		usetype = 0;
		init();
	}
	
	 
	/**
	 * Resets only the strings and colortype. status, issyn, isChoosed and usetype keep whatever
	 * value they hold.
	 */
	public void init(){
		id = "";
		name = "";
		type = "";
		uid = "";
		colortype = "e10";	//为前端准备一个默认颜色值
	}
}
