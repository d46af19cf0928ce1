/*
 * Serializable monthly-repeat settings. init() sets pinlv to 1, today's date as start_time and a
 * far-future end_time, and sets type, weekday, week and date to 0.
 */
package com.nd.android.todo.entity;

import com.nd.android.common.DateTimeFun;

import java.io.Serializable;

public class Month  extends NDBaseClass implements Serializable{
	private static final long serialVersionUID = -3014624397699497800L;
	public int pinlv;	
	public int type;
	public String start_time;
	public String end_time;
	public String repeat;
	public String repeat_str;
	public int weekday;//重复的星期
	public int week;//每月第几周
	public int date;//重复的某月日期
	
	public Month(){
		init();
	}

	public void init(){
		this.pinlv = 1;
		this.type = 0;
		this.start_time = DateTimeFun.getDateTime("yyyy-MM-dd");
		// Cutting the timestamp to 10 characters gives "9999-12-31", which matches the yyyy-MM-dd
		// form used for start_time.
		this.end_time = "9999-12-31 00:00".substring(0,10);
		this.repeat = "";
		this.repeat_str = "";
		// A value of 0 in weekday, week or date means that part of the rule has not been chosen
		// yet.
		this.weekday = 0;
		this.week = 0;
		this.date = 0;

	}
	public void strToBean(){
		
	}
	
	public void beanToStr(){
		
	}		
}
