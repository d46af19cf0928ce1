/*
 * Plain holder for lunar month and day names, the year's stems and branches and a leap-month flag;
 * the string fields default to "".
 */
package com.ralrazo.CommData;

/**
 * 农历信息：月名（正、二…冬、腊）、日名（初一…三十）、年的天干地支、是否闰月
 */
public class LunarInfo {
	public String monthname = "";
	public String dayname = "";
	public String tiangan = "";
	public String dizhi = "";
	public boolean isLeepMonth;

	public String getMonthname() {
		return monthname;
	}

	public String getDayname() {
		return dayname;
	}

	public boolean isLeepMonth() {
		return isLeepMonth;
	}
}
