package com.nd.android.todo.view.calendar;

import com.ralrazo.CommData.DateInfo;

import java.util.Calendar;

/**
 * 日历用到的公共方法
 */
public class ComfunHelp {
	/**
	 * 日期加减天数
	 * @param nDays 天数，负数往前
	 * @param date 日期，不会被修改
	 * @return 新的日期，时分秒不变
	 */
	public static DateInfo SetDateDeiff(int nDays, DateInfo date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date.getDate());
		c.add(Calendar.DAY_OF_MONTH, nDays);
		return new DateInfo(c.getTime());
	}
}
