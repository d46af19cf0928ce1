/*
 * Extends a calendar day with its festival, lunar and schedule data and adds comparisons on year,
 * month and day. The three extra fields start null and are filled only through their setters. The
 * comparison methods read the inherited year, month and day fields directly and ignore any other
 * state.
 */
package com.ralrazo.CommData;

import com.nd.android.todo.entity.Schedule;

import java.util.ArrayList;

/** 日期信息扩展，扩展为能存放节假日等信息
 */
public class CalDateInfoEx extends CalDateInfo  {
	private static final long serialVersionUID = 1L;
	/* 节日信息 */
	private FestivalInfo festivalInfo;
	
	/* 农历信息 */
	private LunarInfo lunarInfo;
	
	/* 日程信息 */
	private ArrayList<Schedule> lstSchedule;

	
	public FestivalInfo getFestivalInfo() {
		return festivalInfo;
	}

	public void setFestivalInfo(FestivalInfo festivalInfo) {
		this.festivalInfo = festivalInfo;
	}
	
	public LunarInfo getLunarInfo() {
		return lunarInfo;
	}

	public void setLunarInfo(LunarInfo lunarInfo) {
		this.lunarInfo = lunarInfo;
	}
	
	public ArrayList<Schedule> getLstSchedule() {
		return lstSchedule;
	}

	public void setLstSchedule(ArrayList<Schedule> lstSchedule) {
		this.lstSchedule = lstSchedule;
	}
	
	/**
	 * 判断是否相同年月日
	 * @param cellInfo
	 * @return
	 */
	public boolean isTheSameDay(CalDateInfoEx cellInfo){
		// Compares only year, month and day, so the attached festival and schedule data play no
		// part; a null argument throws NullPointerException.
		return this.year == cellInfo.year
				&&  this.month == cellInfo.month
				&& this.day == cellInfo.day;
	}
	
	/**
	 * Checks year first, then month, then day, and returns true when this date falls after other;
	 * equal dates give false.
	 */
	public boolean isEarly(CalDateInfo other){
		return this.year > other.year || 
				   (this.year == other.year && this.month > other.month) ||
				   (this.year == other.year && this.month == other.month &&
				   this.day > other.day) ;
	}
	/**
	 * Mirror of isEarly: true when this date falls before other, false for the same day.
	 */
	public boolean isLater(CalDateInfo other){
		return this.year < other.year || 
				   (this.year == other.year && this.month < other.month) ||
				   (this.year == other.year && this.month == other.month &&
				   this.day < other.day) ;
	}
	
	/**
	 * 返回2个日期之间的月数
	 * @param other
	 * @return
	 */
	public int monthDuration(CalDateInfoEx other){
		// Counts calendar months and ignores days; for this at year 2013 month 2 and other at year
		// 2012 month 11, y is 1 and the result is 12 + 2 - 11 = 3, and it is negative when other
		// is later.
		int y=this.getYear()-other.getYear();
		return y*12+this.getMonth()-other.getMonth();
	}
	
}
