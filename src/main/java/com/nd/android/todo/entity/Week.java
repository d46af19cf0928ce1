/*
 * Holds weekly repeat settings; init, run by the constructor, sets pinlv to 1, start_time to the
 * result of DateTimeFun.getDateTime with the pattern yyyy-MM-dd, end_time to 9999-12-31 and both
 * repeat strings to empty text.
 */
package com.nd.android.todo.entity;

import com.nd.android.common.DateTimeFun;

import java.io.Serializable;

/**
 * @ClassName: Week 
 * @Description: 周资料
 */
public class Week extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = -3014624397699497800L;
	
	public String repeat;
	public String repeat_str;
	public int pinlv;
	public String start_time;
	public String end_time;

	/**
	 * 功能描述:构造函数
	 * void
	 */
	public Week(){
		init();
	}
	
	/**
	 * 功能描述:初始化
	 * void
	 */
	public void init()
	{
		pinlv = 1;
		start_time = DateTimeFun.getDateTime("yyyy-MM-dd");
		// Keeps the first 10 characters, "9999-12-31", so end_time has the same yyyy-MM-dd form as
		// start_time.
		end_time = "9999-12-31 00:00".substring(0, 10);		
		repeat = "";
		repeat_str = "";
	}
	public void strToBean(){

	}

	public void beanToStr(){

	}
}
