/*
 * Pins fixed-date answers from CalendarInfo and DateTimeFun: lunar dates around 2024 Spring
 * Festival and the 2023 leap second month, festivals and solar terms, and lunar-solar round trips.
 * It also checks weekdays, month-grid row counts, leap years and date arithmetic across month and
 * year ends. Every input is a literal date parsed by d into a DateInfo at midnight, so the results
 * do not depend on the day the tests run.
 */
package com.nd.android.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.android.common.DateTimeFun;
import com.ralrazo.CommData.CalendarInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calendar arithmetic the schedule screens show: CalendarInfo (lunar, gan-zhi, festivals) and DateTimeFun. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	/**
	 * One shared instance from getInstance is used by every assertion.
	 */
	static final CalendarInfo CAL = CalendarInfo.getInstance();

	static DateInfo d(String ymd) {
		return new DateInfo(ymd, "yyyy-MM-dd");
	}

	static String lunar(String ymd) {
		LunarInfo l = CAL.GetLunarInfoByYanLiEx(d(ymd));
		// Built as stems-branches, a space, an optional 闰, the month name, 月 and the day name,
		// e.g. 2024-02-10 gives "甲辰 正月初一".
		return l.tiangan + l.dizhi + " " + (l.isLeepMonth() ? "闰" : "") + l.monthname + "月" + l.dayname;
	}

	@Test
	public void lunarDatesGanZhiAndFestivals() throws Exception {
		assertEquals("甲辰 正月初一", lunar("2024-02-10"));
		assertEquals("癸卯 腊月三十", lunar("2024-02-09"));
		// 2023 has a leap second month: 2023-03-22 is its first day, and the day before is the
		// 30th of the regular second month.
		assertEquals("癸卯 闰二月初一", lunar("2023-03-22"));
		assertEquals("癸卯 二月三十", lunar("2023-03-21"));
		assertTrue(CAL.GetFestivalInfo(d("2024-02-10")).strNlFtv.contains("春节"));
		assertEquals("立春", CAL.GetFestivalInfo(d("2024-02-04")).strJqFtv);
		assertEquals("", CAL.GetFestivalInfo(d("2024-02-05")).strJqFtv);
		assertEquals("国庆节", CAL.GetHighPriorityFestival(d("2024-10-01")));
		// No festival gives null here, whereas FestivalInfo uses "" for the same case.
		assertEquals(null, CAL.GetHighPriorityFestival(d("2024-10-05")));
		assertEquals(2, CAL.getLeapMonth(2023));
		DateInfo nl = CAL.Lunar(d("2023-03-22"));
		// Converting the lunar date back must give the original solar date.
		assertEquals("2023-03-22", CAL.getGlDateByNl(nl).getDateTime("yyyy-MM-dd"));
		assertEquals(2023, CAL.getYearByGanZhi(2024, "癸卯"));
		// 2024-02-10 is a Saturday and gives 6.
		assertEquals(6, CAL.DayOfWeekFlag(d("2024-02-10")));
		// For Wednesday 2024-02-14, index 0 of the week is Sunday 2024-02-11.
		assertEquals("2024-02-11", CAL.getWeekDayForAll(d("2024-02-14"))[0].getDateTime("yyyy-MM-dd"));
		assertEquals(29, CAL.GetMonthData(2024, 2));
		// 1900 is divisible by 100 but not by 400, so it is not a leap year; 2000 is divisible by
		// 400 and is one.
		assertEquals(28, CAL.GetMonthData(1900, 2));
		assertEquals(29, CAL.GetMonthData(2000, 2));
	}

	@Test
	public void dateAnswersTheScreensRelyOn() throws Exception {
		assertEquals("星期六", DateTimeFun.getWeekday("2024-02-10"));
		assertEquals("周天", DateTimeFun.getWeekday_other("2024-02-11"));
		// The expected counts match a Monday-first grid: March 2026 starts on a Sunday, so 6 blank
		// cells plus 31 days make 37 cells, or 6 rows; August 2025 starts on a Friday, so 4 plus
		// 31 make 35 cells, or 5 rows.
		assertEquals(6, DateTimeFun.getColumnForCalender(2026, 3));
		assertEquals(6, DateTimeFun.getColumnForCalender(2026, 8));
		assertEquals(5, DateTimeFun.getColumnForCalender(2025, 8));
		assertEquals(5, DateTimeFun.getColumnForCalender(2024, 2));
		// Adding one hour to 23:30 crosses midnight into the leap day.
		assertEquals("2024-02-29 00:30", DateTimeFun.getDayForAnHour("2024-02-28 23:30", 3600 * 1000));
		// January 31 plus one month has no day 31 to land on, so the expected result is February's
		// last day, the 29th in 2024.
		assertEquals("2024-02-29", DateTimeFun.getDayForAnMonth(d("2024-01-31").getDate(), 1, "yyyy-MM-dd"));
		assertEquals("2023-12", DateTimeFun.getDayForAnMonth(d("2024-01-15").getDate(), -1, "yyyy-MM"));
		assertEquals(29, DateTimeFun.getDaysOfMonth("2024-02"));
		assertEquals(28, DateTimeFun.getDaysOfMonth("2023-02"));
		// The end date itself counts as between.
		assertTrue(DateTimeFun.isBetweenDate("2024-02-01", "2024-02-29", "2024-02-29"));
		assertFalse(DateTimeFun.isBetweenDate("2024-02-01", "2024-02-29", "2024-03-01"));
		// Weeks are not keyed by year alone: the year-end pair counts as one week, while the two
		// week-1 dates below, a year apart, do not.
		assertTrue(DateTimeFun.isSameWeek("2024-12-31", "2025-01-02"));
		assertFalse(DateTimeFun.isSameWeek("2024-01-03", "2025-01-01")); // both week 1
		// Equality is tested at the minute precision of the given format.
		assertTrue(DateTimeFun.compareDateEquale("2024-02-10 10:00", "2024-02-10 10:00", "yyyy-MM-dd HH:mm"));
		assertFalse(DateTimeFun.compareDateEquale("2024-02-10 09:55", "2024-02-10 10:00", "yyyy-MM-dd HH:mm"));
		assertEquals("十一月", DateTimeFun.getMonthForChinese(d("2024-11-01")));
	}
}
