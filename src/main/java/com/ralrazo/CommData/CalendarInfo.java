/*
 * Provides Gregorian and lunar calendar calculations, mostly by forwarding to a native CalendarJni
 * wrapper that is built once per instance and shared through a lazily created singleton. Lunar
 * dates, solar terms, festivals, stem-branch names, week numbers and hour fortunes all go through
 * that wrapper. Day counts, weekday arithmetic, month lengths, string to date conversion and the
 * fixed Gregorian festival table are computed in Java. DayOfWeekFlag supplies the index for the
 * weekday-name tables and the Sunday anchor in getWeekDayForAll, and the branch table maps hours
 * to branch names before the native hour lookup.
 */
package com.ralrazo.CommData;

import com.ralrazo.Jni.CalendarJni;
import com.nd.android.todo.view.calendar.ComDataDef;
import com.nd.android.todo.view.calendar.ComfunHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 日历相关信息：节假日信息，日历本信息等
 */

public class CalendarInfo {
	/* 平月份表 */
	static final int[] solarMonth = new int[] { 31, 28, 31, 30, 31, 30, 31, 31,
			30, 31, 30, 31 };

	/* 星期 */
	static final String[] WEEK_NAME = new String[] { "周日", "周一", "周二", 
		"周三", "周四", "周五", "周六" };
	/**
	 * Long weekday names, indexed like WEEK_NAME with 0 as Sunday, used by DayOfWeek2.
	 */
	static final String[] WEEK_NAME_2 = new String[] { "星期日", "星期一", "星期二", 
		"星期三", "星期四", "星期五", "星期六" };

	/**
	 * The twelve earthly branches in order; a position here is what GetDiZhiIndex returns and what
	 * GetLlGZHourFrom24Timer picks.
	 */
	public static final String[] sdizhi = { "子", "丑", "寅", "卯", "辰", "巳", "午",
		"未", "申", "酉", "戌", "亥" };

	/**
	 * 天干
	 */
	public static final String[] TIAN_GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚",
		"辛", "壬", "癸" };

	/* 节假日主要的 */
	static final HashMap<Integer, String> highPriorityGlFtv = new HashMap<Integer, String>(
			) {
		private static final long serialVersionUID = 1L;

		{
	            // Keys are month * 100 + day, so 101 is month 1 day 1 and 1225 is month 12 day 25,
	            // matching the lookup in GetHighPriorityFestival.
	            put(101, "元旦节");
	            put(214, "情人节");
	            put(308, "妇女节");
	            put(312, "植树节");
	            put(315, "消益日");
	            put(401, "愚人节");
	            put(501, "劳动节");
	            put(504, "青年节");
	            put(531, "无烟日");
	            put(601, "儿童节");
	            put(312, "植树节");
	            put(701, "中国共产党诞辰");
	            put(801, "建军节");
	            put(909, "毛逝纪");
	            put(910, "教师节");
	            put(918, "九一八");
	            put(1001, "国庆节");
	            put(1002, "国庆节");
	            put(1003, "国庆节");
	            put(1010, "辛亥纪");
	            put(1013, "国际教师节");
	            put(1213, "南京纪");
	            put(1224, "平安夜");
	            put(1225, "圣诞节");
	        }
	    };
		    
	/**
	 * Native bridge that every lunar, solar term and festival query is passed to; set once in the
	 * constructor.
	 */
	private CalendarJni m_calendarJni = null;
	
	public CalendarInfo(String strLibName){
		super();
		// Creates the wrapper with the given library name; getInstance passes Calendar-Jni.
		m_calendarJni = new CalendarJni(strLibName);
	}
	private static CalendarInfo g_Instance = null;
	/**
	 * Synchronized so concurrent first calls create only one shared instance; the public
	 * constructor can still build separate ones with other library names.
	 */
	public synchronized static CalendarInfo getInstance(){
		if(g_Instance == null){
			g_Instance = new CalendarInfo("Calendar-Jni");
		}
		return g_Instance;
	}
	
	
	/**
	 * 获得阳历对应阴历信息 - 分2步骤：1获得NL日期，2：获得干支等信息
	 * @param yanLi
	 * @return
	 */
	public LunarInfo GetLunarInfoByYanLi(DateInfo yanLi) {
		return m_calendarJni.GetLunarInfoByYanLi(yanLi);
	}
	
	/**
	 * 获得阳历对应阴历信息 - 获得NL日期和干支等信息
	 * @param yanLi
	 * @return
	 */
	public LunarInfo GetLunarInfoByYanLiEx(DateInfo yanLi) {
		return m_calendarJni.GetLunarInfoByYanLiEx(yanLi);
	}
	

	/**
	 * 获得阴历信息
	 * @param nlDate NL日期
	 * @return
	 */
	public LunarInfo GetLunarInfo(DateInfo nlDate) {
		return m_calendarJni.GetLunarInfo(nlDate);
	}
	
	/**
	 * 获得干支日
	 */
	public String GetLlGZDay(DateInfo nlDate){
		return m_calendarJni.GetLlGZDay(nlDate);
	}
	
	/**
	 * 获得干支月
	 */
	public String GetLlGZMonth(DateInfo nlDate){
		return m_calendarJni.GetLlGZMonth(nlDate);
	}
	
	/**
	 * 地支的索引
	 * @param sDiZhi
	 * @return
	 */
	public int GetDiZhiIndex(String sDiZhi) {
		// Linear search over the twelve branches; returns the matching position or -1, and a null
		// argument throws NullPointerException because equals is called on it.
		int i;
		for (i = 0; i < 12; i++) {
			if (sDiZhi.equals(sdizhi[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 得到天干索引
	 * @param sTianGan
	 * @return
	 */
	public int GetTianGanIndex(String sTianGan) {
		// Same search over the ten heavenly stems, returning 0 to 9 or -1.
		int i;
		for (i = 0; i < 10; i++) {
			if (sTianGan.equals(TIAN_GAN[i])) {
				return i;
			}
		}
		return -1;
	}
	
	

	/**
	 * 从1900年开始到这天的天数
	 * 
	 * @return
	 */
	public long LDaysFrom1900(DateInfo date) {
		int year = date.getYear();
		int month = date.getMonth();
		int day = date.getDay();
		// Counts the days before this year from year one, then 693960 rebases the count to 1900;
		// for 1900-01-01 this is 693500 + 474 - 18 + 4 - 693960 = 0, and adding day 1 gives 1.
		long days = year * 365 + (year - 1) / 4 - (year - 1) / 100
				+ (year - 1) / 400;

		days -= 693960;
		// Month is 1-based here: the loop adds the full lengths of the earlier months from the
		// non-leap table.
		for (int i = 0; i < month - 1; i++)
			days += solarMonth[i];
		days += day;
		// The table gives February 28 days, so one day is added for dates after February in a leap
		// year.
		if (((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
				&& month > 2)
			days++;
		return days;
	}

	/**
	 * 计算给定的年数月数天数的总天数
	 * 
	 * @param y 年
	 * @param m 月（从0开始）
	 * @return 返回y年m月的总天数
	 */
	public int SolarDays(int y, int m) {
		int d;
		// Month is 0-based here, unlike GetMonthData; anything outside 0 to 11 gives 0.
		if (m > 11 || m < 0)
			return 0;
		if (m == 1) {
			// Gregorian leap rule: 2000 gives 29, 1900 gives 28.
			d = (((y % 4 == 0) && (y % 100 != 0)) || (y % 400 == 0)) ? 29 : 28;
		} else
			d = solarMonth[m];
		return d;
	}

	/**
	 * 获得星期的文字表述:周日
	 * 
	 * @return
	 */
	public String DayOfWeek(DateInfo date) {
		return WEEK_NAME[DayOfWeekFlag(date)];
	}
	
	/**
	 * 获得星期的文字表述:星期日
	 * 
	 * @return
	 */
	public String DayOfWeek2(DateInfo date) {
		return WEEK_NAME_2[DayOfWeekFlag(date)];
	}

	/**
	 * 求得某公历日阳历对应的星期数
	 * @param dateTemp 某年月日
	 * @return 0表示周日，1表示周一,依次类推
	 */
	public int DayOfWeekFlag(DateInfo dateTemp) {
		// Works on a fresh DateInfo so the caller's date is not shifted by the January and
		// February adjustment.
		DateInfo date = new DateInfo();
		date.year = dateTemp.year;
		date.month = dateTemp.month;
		date.day = dateTemp.day;
		
		if (date.month == 1 || date.month == 2) {
			// 一、二月按上一年的十三、十四月处理
			date.month += 12;
			date.year--;
		}
		// Zeller-type weekday formula on a 1-based month; for year 2000 month 1 day 1 the month
		// becomes 13 of 1999, and the sum 2 + 26 + 8 + 1999 + 499 - 19 + 4 = 2519 leaves 6, a
		// Saturday.
		int iTemp = (date.day + 1 + 2 * date.month + 3 * (date.month + 1) / 5
				+ date.year + date.year / 4 - date.year / 100 + date.year / 400) % 7;
		return iTemp;
	}

	/**
	 * 获取节气出具,不判断是否在节气内
	 * 
	 * @param date
	 * @return
	 */
	public String GetBefOrAferJieQi(DateInfo date) {
		// Builds a new DateInfo from date and clears hour, minute and second so the native lookup
		// sees the start of that day.
		DateInfo d = new DateInfo(date);
		d.setHour(0);
		d.setMinute(0);
		d.setSecond(0);
		return m_calendarJni.GetBefOrAferJieQi(d);
	}

	
	/**
	 * 获取节假日信息
	 * @param date
	 * @return
	 */
	public FestivalInfo GetFestivalInfo(DateInfo date) {
		// The false flag asks for the full festival data, while GetFestivalInfoSimple passes true.
		return m_calendarJni.GetFestivalInfo(date,false);
	}
	/**
	 * 获取节假日信息 - 根据标志位获得简单信息，没有老黄历中特殊的节日，且没有星座信息
	 * @param date
	 * @return
	 */
	public FestivalInfo GetFestivalInfoSimple(DateInfo date) {
		return m_calendarJni.GetFestivalInfo(date,true);
	}

	/**
	 * 获取节假日信息：格式化后的组合节假日，格式：节气 农历节日 公历节日
	 * @param date
	 * @return
	 */
	public String GetFestivalInfoFormat(DateInfo date){
		// Uses the full festival data, then appends solar term, lunar festival and Gregorian
		// festival in that order, with a space after each of the first two; a solar term alone
		// gives that term plus a trailing space, none gives an empty string, and a null field
		// throws NullPointerException.
		FestivalInfo festivalInfo = m_calendarJni.GetFestivalInfo(date,false);
		String strTemp = "";
		if(festivalInfo.strJqFtv.length() > 0){
			strTemp += festivalInfo.strJqFtv + " ";
		}
		if(festivalInfo.strNlFtv.length() > 0){
			strTemp += festivalInfo.strNlFtv + " ";
		}
		if(festivalInfo.strGlFtv.length() > 0){
			strTemp += festivalInfo.strGlFtv;
		}
		return strTemp;
	}

	/**
	 * 取得指定年份某月的日数
	 * 
	 * @param nYear
	 *            年份
	 * @param nMonth
	 *            月份
	 * @return 返回一个int型的，代表月份的日数
	 */
	public int GetMonthData(int nYear, int nMonth) {
		int nDate = 0;
		boolean bIsLeap = false;
		if (nYear % 400 == 0 || nYear % 4 == 0 && nYear % 100 != 0) {
			bIsLeap = true;
		}
		// Month is 1-based: up to July odd months have 31 days and from August on even months do,
		// so 7 gives 31, 8 gives 31, 9 gives 30, and 2 gives 29 or 28 by the leap flag; a month of
		// 0 or less keeps 0.
		if (nMonth > 0 && nMonth < 8) {
			if (nMonth % 2 != 0) {
				nDate = 31;
			} else if (nMonth == 2 && bIsLeap) {
				nDate = 29;
			} else if (nMonth == 2 && !bIsLeap) {
				nDate = 28;
			} else {
				nDate = 30;
			}
		} else if (nMonth >= 8) {
			if (nMonth % 2 == 0) {
				nDate = 31;
			} else {
				nDate = 30;
			}
		}
		return nDate;
	}
	
	/**
	 * 获取系统当前时间
	 * @return
	 */
	public static DateInfo GetSysDateInfo(){
		// Wraps the current system time, so the result carries the time of day as well as the
		// date.
		return (new DateInfo(new Date(System.currentTimeMillis())));
	}
	
	




	/**
	 * 获得某个生肖对应的标志位（从0开始）：如果没找到返回-1
	 * @param strTemp
	 * @return
	 */
	public int GetShengXiaoFlag(String strTemp) {
		int i;
		for (i = 0; i < 12; i++) {
			// Compares against the first twelve entries of ComDataDef.CoustomData.SHEXIAO; no
			// match gives -1.
			if (ComDataDef.CoustomData.SHEXIAO[i].equals(strTemp)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 获得阳历对应的农历日期
	 * @param date 阳历日期，不需要时分秒信息
	 * @return
	 */
	public DateInfo Lunar(DateInfo date){
		return m_calendarJni.Lunar(date);
	}
	
	/**
	 * 将秒转化为一个时间字符串
	 * @param unixDate
	 * @return
	 */
	public String getDate(String unixDate) {
		SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long unixLong = 0;
		String date = "";
		try {
			// Input is seconds, scaled to milliseconds; if it does not parse, the value stays 0
			// and the epoch instant is formatted rather than an error being returned.
			unixLong = Long.parseLong(unixDate) * 1000;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// Formats in the default time zone; the result stays empty only if formatting throws.
			date = fm.format(Long.valueOf(unixLong));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return date;
	}
	
	/**
	 * 获得高优先级的节日信息:公历的
	 * @param date 日期
	 * @return 返回将要存储的节日信息
	 */
	public String GetHighPriorityFestival(DateInfo date){
		
		/** 优先级高的公历节日 */
	    return highPriorityGlFtv.get(date.month * 100 + date.day);
	}
	
	/**
	 * 获取一年中的第几周，第一周从1开始
	 * @param bMondayFirst 是否周一开始
	 * @param glDate 公历日期
	 * @return
	 */
	public int GetNWeekInYear(boolean bMondayFirst,DateInfo glDate){
		return m_calendarJni.GetNWeekInYear(bMondayFirst, glDate);
	}
	
	/**
	 * 获得十二时辰干支,参数超过23返回空
	 * 
	 * @param l_day_tg
	 * @param nHour
	 * @return
	 */
	public String GetLlGZHourFrom24Timer(String l_day_tg, int nHour) {
		
		// 参数超过23返回空
		if (nHour < 0 || nHour >= 24) 
			return "";
		
		// 零点表示子，23点表示子，1点为丑。。。
		int zhi = 0; // 子
		// Two hours per branch, centred on odd hours: 0 gives 0, 1 and 2 give 1, 3 and 4 give 2,
		// 22 gives 11; 23 is held at 0 because (23 + 1) / 2 = 12 would run past the twelve-entry
		// table.
		if (nHour != 23)
			zhi = (nHour + 1) / 2;
		// Passes the day stem and the chosen branch character to the native hour lookup.
		return m_calendarJni.GetLlGZHour(l_day_tg, sdizhi[zhi]);
	}
	
	/** 
	 * 获取传递过来时间对应的时间吉凶，对23:00-23:59的时间点做了处理
	 * @param date
	 * @return
	 */
	public ArrayList<String> GetTimeJX(DateInfo date) {
		// 23:00:00 - 23:59:59 属于第二天的子时，按第二天0时计算吉凶
		DateInfo d = new DateInfo(date);
		if (d.getHour() >= 23) {
			d = ComfunHelp.SetDateDeiff(1, d);
			// Only the hour is reset; minutes and seconds are kept from the input.
			d.setHour(0);
		}
		return m_calendarJni.GetTimeJX(d);
	}

	/**
	 * 得到这一天对应的星期几
	 * 
	 * @param dt
	 * @return 返回的示例:周日
	 */
	public String getWeekOfDate(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// Calendar counts Sunday as 1 through Saturday as 7, so subtracting 1 gives the 0 to 6
		// index WEEK_NAME uses; this path uses the default time zone rather than DayOfWeekFlag.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return WEEK_NAME[w];
	}
	
	/**
	 * 获得农历月对应的天数
	 * @param year 年
	 * @param month 月
	 * @return
	 */
	public int getMonthDays(int year,int month){
		// Lunar month length from the native library, not from the Gregorian tables above.
		return m_calendarJni.MonthDays(year, month);
	}
	
	/**
	 * 农历转公历
	 * @param date
	 * @return
	 */
	public DateInfo getGlDateByNl(DateInfo date){
		return m_calendarJni.GetGlDate(date);
	}
	
	public int getLeapMonth(int year){
		// Leap month of a lunar year as reported by the native library.
		return m_calendarJni.GetLeapMonth(year);
	}
	
	/** 
	 * 按类型求出节日对应的日期
	 * @param nType
	 * @param strFeast
	 * @param date
	 * @param nDesType
	 * @return
	 */
	public DateInfo getFestivalOfDateForType(int nType, String strFeast, DateInfo date,int nDesType){
		return m_calendarJni.FestivalOfDateForType(nType, strFeast, date, nDesType);
	}
	
	/**
	 * 根据当前的年份和干支字符串 返回对应的年份
	 * 
	 * @param nCurYear 比如2012
	 * @param gz 比如丙子
	 * @return
	 */
	public int getYearByGanZhi(int nCurYear, String gz){
		return m_calendarJni.GetYearByGanZhi(nCurYear, gz);
	}
	
	/**
	 * 字符串转成Date
	 * 
	 * @param formatStr 时间格式,比如yyyy-MM-dd
	 * @param dateStr 时间格式字符串,比如2012-10-20
	 * @return
	 * @throws Exception
	 */
	public Date getDateFromStr(String formatStr, String dateStr) throws Exception {
		SimpleDateFormat dateformat = new SimpleDateFormat(formatStr);
		// Throws ParseException when dateStr does not match formatStr; a new formatter per call
		// keeps calls independent.
		return dateformat.parse(dateStr);
	}
	
	/**
	 * 获取同一周的日期对应信息
	 * @param info
	 * @return
	 * @throws Exception
	 * 返回的日期数组，是按星期的顺序来的，周日在第一个，以此类推，周六在最后一个
	 */
	public CalDateInfo[] getWeekDayForAll(DateInfo info) throws Exception {
		CalDateInfo[] dates = new CalDateInfo[7];
		int week = DayOfWeekFlag(info);// 0代表周日
		Calendar now = Calendar.getInstance();
		// Round-trips through a yyyy-MM-dd string so the Calendar starts at midnight of that day.
		now.setTime(this.getDateFromStr("yyyy-MM-dd",
				info.getDateTime("yyyy-MM-dd")));
		// Steps back by the weekday index to reach Sunday; for a Wednesday, week is 3, so it moves
		// back three days.
		now.add(Calendar.DAY_OF_YEAR, -week);
		for (int i = 0; i < 7; i++) {
			// A fresh Calendar per day, offset from the fixed Sunday, so index i is always Sunday
			// plus i days.
			Calendar now1 = Calendar.getInstance();
			now1.setTime(now.getTime());
			now1.add(Calendar.DAY_OF_YEAR, i);
			DateInfo date = new DateInfo(now1.getTime());
			
			CalDateInfo calDateInfo = new CalDateInfo();
			// Only day, month and year are copied into each CalDateInfo.
			calDateInfo.day = date.day;
			calDateInfo.month = date.month;
			calDateInfo.year = date.year;
			dates[i] = calDateInfo;
		}
		return dates;
	}
}
