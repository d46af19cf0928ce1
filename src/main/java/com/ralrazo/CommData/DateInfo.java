/*
 * Holds a date-time as separate public fields, with month 1-12, and converts to and from
 * java.util.Date through a default-time-zone Calendar. setDate adds 1 to Calendar's 0-based month,
 * and getDate subtracts it again. getDate clears the calendar first, so the milliseconds are
 * always 0. The string constructor parses with SimpleDateFormat; on a parse error it prints the
 * trace and leaves the numeric fields at 0.
 */
package com.ralrazo.CommData;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间信息，month 为 1-12
 */
public class DateInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;

	/* 显示用的说明文字 */
	private String detail;

	public DateInfo() {
	}

	/**
	 * Copies all six numeric fields and the detail text.
	 */
	public DateInfo(DateInfo info) {
		year = info.year;
		month = info.month;
		day = info.day;
		hour = info.hour;
		minute = info.minute;
		second = info.second;
		detail = info.detail;
	}

	public DateInfo(Date date) {
		setDate(date);
	}

	/**
	 * @param strDate 时间字符串，比如2014-06-08
	 * @param fmt 格式，比如yyyy-MM-dd
	 */
	public DateInfo(String strDate, String fmt) {
		try {
			// For example, "2014-06-08" with "yyyy-MM-dd" gives year 2014, month 6, day 8 and time
			// 0:00:00.
			setDate(new SimpleDateFormat(fmt).parse(strDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void setDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
	}

	public Date getDate() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar is lenient by default, so out-of-range fields roll over: month 13 of 2023 gives
		// January 2024.
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTime();
	}

	public String getDateTime(String fmt) {
		return new SimpleDateFormat(fmt).format(getDate());
	}

	public boolean isToday() {
		DateInfo today = new DateInfo(new Date());
		// Only year, month and day are compared, so any time of day today counts.
		return year == today.year && month == today.month && day == today.day;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
