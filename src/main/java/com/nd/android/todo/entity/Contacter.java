/*
 * Plain contact holder with an empty constructor: the strings start null and picId starts at 0.
 */
package com.nd.android.todo.entity;

/**
 * 联系人信息
 */
public class Contacter extends NDBaseClass{
	
	public String name;
	public int picId;
	public String friend;
	public String department;
	
	public Contacter(){}
	
}
