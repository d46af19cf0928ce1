/*
 * Holds a version record with source and destination ids and their versions; init, run by the
 * constructor, empties uid, edition_type and id and sets dstid and srcid to "0".
 */
package com.nd.android.todo.entity;

import java.io.Serializable;

/**
 * @ClassName: Version 
 * @Description: 版本记录
 */
public class Version extends NDBaseClass implements Serializable{

	private static final long serialVersionUID = 1L;
	public String     uid;
	public String     edition_type;
	public long       version;
	public String     id;
	/**
	 * versionid is not set by init and stays null; the long and int fields start at 0.
	 */
	public String     versionid;
	public String     dstid;
	public String     srcid;
	public long       dstversion;
	public long       srcversion;
	public int         type;
	
	/**
	 * 功能描述:构造函数
	 * void
	 */
	public Version(){
		init();
	}
	
	/**
	 * 功能描述:初始化
	 * void
	 */
	public void init(){
		uid            = "";
		edition_type   = "";
		id             = "";
		dstid          = "0";
		srcid          = "0";
	}
}
