/*
 * Serializable comment record whose replies can nest through child. The constructor sets biztype
 * to 1 and stateid to 0, then init() sets the string fields to empty.
 */
package com.nd.android.todo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评论信息
 */
public class Comment extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 1L;
	public int biztype;
	public String bizcode;
	public int stateid;
	public String	uid;
	public String username;
	public String	_id;
	public String	actiondate;
	public String	parentid;
	public String descript; //回复信息
	/**
	 * Neither the constructor nor init() creates this list, so it stays null until a caller
	 * assigns one.
	 */
	public ArrayList<Comment> child; //回复的子列表
		
	public Comment(){
		biztype = 1;
		stateid = 0;
		init();		
	}
	public void init(){
		uid = "";
		bizcode = "";
		username = "";
		_id = "";
		actiondate = "";
		parentid = "";
		descript = "";
	}
}
