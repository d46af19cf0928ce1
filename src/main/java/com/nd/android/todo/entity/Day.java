/*
 * Serializable daily-repeat settings whose init() fills defaults: pinlv 1, today's date as
 * start_time, and a far-future end_time.
 */
package com.nd.android.todo.entity;

import com.nd.android.common.DateTimeFun;

import java.io.Serializable;

public class Day  extends NDBaseClass implements Serializable{
	private static final long serialVersionUID = -3014624397699497800L;
	public int pinlv;	
	public String start_time;
	public String end_time;
	public String repeat_str;
	public Day(){
		init();
	}

	public void init(){
		this.pinlv = 1;
		this.start_time = DateTimeFun.getDateTime("yyyy-MM-dd");
		// substring(0,10) keeps only the date part, "9999-12-31", so end_time has the same
		// yyyy-MM-dd form as start_time.
		this.end_time = "9999-12-31 00:00".substring(0,10);
		this.repeat_str = "";
	}
	public void strToBean(){
		
	}
	
	public void beanToStr(){
		
	}
}
