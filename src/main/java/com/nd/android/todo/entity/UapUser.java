/*
 * Holds a user row with ids, names, sex, comment and dateline; init, run by the constructor, sets
 * every string to an empty string except direction, which stays null until it is assigned.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

/**
 * @ClassName: UapUser 
 * @Description: 待办人员表
 */
public class UapUser extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 1L;
	public String fid;
	public String uid;
	public String gid;
	public String username;
	public String nickname;
	public String realname;
	public String sex;
	public String comment;
	public String dateline;
	public String direction;
	
	public UapUser()
	{
		init(); 
	}	
	
	public void init(){  
		fid        ="";
		uid        ="";
		username   ="";
		gid        ="";
		nickname   ="";	
		realname   ="";
		comment    ="";
		sex        ="";
		dateline   ="";
	} 

}
