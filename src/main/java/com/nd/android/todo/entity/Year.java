/*
 * Holds yearly settings with name and mark text; init, run by the constructor, empties both, sets
 * pinlv to 1 and fills start_time and end_time as dates.
 */
package com.nd.android.todo.entity;

import com.nd.android.common.DateTimeFun;

import java.io.Serializable;

/**
 * @ClassName: Year 
 * @Description: 年资料
 */
public class Year extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = -3014624397699497800L;
	
	public String name;
	public String mark;
	public int pinlv;
	public String start_time;
	public String end_time;

	/**
	 * 功能描述:构造函数
	 * void
	 */
	public Year(){
		init();
	}
	
	/**
	 * 功能描述:初始化
	 * void
	 */
	public void init(){
		name = "";
		mark = "";
		pinlv = 1;
		start_time = DateTimeFun.getDateTime("yyyy-MM-dd");
		// Keeps only "9999-12-31", so end_time has the same yyyy-MM-dd form as start_time.
		end_time = "9999-12-31 00:00".substring(0, 10);
	}
}
