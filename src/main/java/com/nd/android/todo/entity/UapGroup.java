/*
 * Holds a group row with gid, uid and grouptitle; init, run by the constructor, sets all three to
 * empty strings.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

/**
 * @ClassName: UapGroup 
 * @Description:待办分组表 
 */
public class UapGroup extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 1L;

	public String gid;
	public String uid;
	public String grouptitle;
	
	public UapGroup()
	{
		init(); 
	}	
	
	public void init()
	{  
		gid   ="";
		uid   ="";
		grouptitle   ="";	
	} 

}
