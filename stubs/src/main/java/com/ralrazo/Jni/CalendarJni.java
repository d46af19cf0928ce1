// Stands for the missing native Chinese-calendar library (libCalendar-Jni); the arithmetic is handed on to cn.6tail lunar.
package com.ralrazo.Jni;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.nlf.calendar.SolarWeek;
import com.nlf.calendar.util.LunarUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.LunarInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Gregorian dates are DateInfo with month 1-12; lunar dates are DateInfo with the lunar year,
 * month and day, a leap month given as a negative month (as cn.6tail lunar does).
 */
public class CalendarJni {

	public CalendarJni(String strLibName) {
	}

	/** Gregorian date to Solar; fields out of range roll over as in java.util.Calendar. */
	private static Solar solar(DateInfo date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date.getDate());
		return Solar.fromYmdHms(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	private static Lunar lunar(DateInfo nlDate) {
		return Lunar.fromYmd(nlDate.year, nlDate.month, nlDate.day);
	}

	private static DateInfo dateInfo(int year, int month, int day) {
		DateInfo d = new DateInfo();
		d.year = year;
		d.month = month;
		d.day = day;
		return d;
	}

	private static LunarInfo lunarInfo(Lunar l) {
		LunarInfo info = new LunarInfo();
		info.monthname = LunarUtil.MONTH[Math.abs(l.getMonth())];
		info.dayname = l.getDayInChinese();
		info.tiangan = l.getYearGan();
		info.dizhi = l.getYearZhi();
		info.isLeepMonth = l.getMonth() < 0;
		return info;
	}

	private static String join(List<String> a, List<String> b) {
		StringBuilder sb = new StringBuilder();
		for (String s : a) {
			sb.append(sb.length() > 0 ? " " : "").append(s);
		}
		for (String s : b) {
			sb.append(sb.length() > 0 ? " " : "").append(s);
		}
		return sb.toString();
	}

	public LunarInfo GetLunarInfoByYanLi(DateInfo yanLi) {
		return lunarInfo(solar(yanLi).getLunar());
	}

	public LunarInfo GetLunarInfoByYanLiEx(DateInfo yanLi) {
		return lunarInfo(solar(yanLi).getLunar());
	}

	public LunarInfo GetLunarInfo(DateInfo nlDate) {
		return lunarInfo(lunar(nlDate));
	}

	public String GetLlGZDay(DateInfo nlDate) {
		return lunar(nlDate).getDayInGanZhi();
	}

	public String GetLlGZMonth(DateInfo nlDate) {
		return lunar(nlDate).getMonthInGanZhi();
	}

	/** The solar term the date lies in: the last one on or before it. */
	public String GetBefOrAferJieQi(DateInfo date) {
		return solar(date).getLunar().getPrevJieQi(true).getName();
	}

	/**
	 * Gregorian festivals, lunar festivals and the solar term of the day; bSimple leaves out the
	 * lesser (other) festivals.
	 */
	public FestivalInfo GetFestivalInfo(DateInfo date, boolean bSimple) {
		Solar s = solar(date);
		Lunar l = s.getLunar();
		List<String> none = new ArrayList<String>();
		FestivalInfo info = new FestivalInfo();
		info.strGlFtv = join(s.getFestivals(), bSimple ? none : s.getOtherFestivals());
		info.strNlFtv = join(l.getFestivals(), bSimple ? none : l.getOtherFestivals());
		info.strJqFtv = l.getJieQi();
		return info;
	}

	/** Gregorian date to lunar date. */
	public DateInfo Lunar(DateInfo date) {
		Lunar l = solar(date).getLunar();
		return dateInfo(l.getYear(), l.getMonth(), l.getDay());
	}

	/** Lunar date to Gregorian date. */
	public DateInfo GetGlDate(DateInfo nlDate) {
		Solar s = lunar(nlDate).getSolar();
		return dateInfo(s.getYear(), s.getMonth(), s.getDay());
	}

	/**
	 * First day from date on (within a year) whose festival of kind nType (0 Gregorian, 1 lunar,
	 * 2 solar term) contains strFeast, as a Gregorian date (nDesType 0) or a lunar one (else).
	 * Null when none is found.
	 */
	public DateInfo FestivalOfDateForType(int nType, String strFeast, DateInfo date, int nDesType) {
		Solar s = solar(date);
		for (int i = 0; i <= 366; i++, s = s.next(1)) {
			DateInfo d = dateInfo(s.getYear(), s.getMonth(), s.getDay());
			FestivalInfo f = GetFestivalInfo(d, false);
			String ftv = nType == 0 ? f.strGlFtv : nType == 1 ? f.strNlFtv : f.strJqFtv;
			if (ftv.contains(strFeast)) {
				return nDesType == 0 ? d : Lunar(d);
			}
		}
		return null;
	}

	/** Week of the year, the first being 1. */
	public int GetNWeekInYear(boolean bMondayFirst, DateInfo glDate) {
		Solar s = solar(glDate);
		return SolarWeek.fromYmd(s.getYear(), s.getMonth(), s.getDay(), bMondayFirst ? 1 : 0).getIndexInYear();
	}

	/** Days of a lunar month (a leap month negative). */
	public int MonthDays(int year, int month) {
		return LunarMonth.fromYm(year, month).getDayCount();
	}

	/** Leap month of a lunar year, 0 when it has none. */
	public int GetLeapMonth(int year) {
		return LunarYear.fromYear(year).getLeapMonth();
	}

	/** Latest year up to nCurYear whose gan-zhi is gz. */
	public int GetYearByGanZhi(int nCurYear, String gz) {
		int k = LunarUtil.getJiaZiIndex(gz);
		return nCurYear - ((nCurYear - 4 - k) % 60 + 60) % 60;
	}

	/** Gan-zhi of the hour with branch zhi on a day whose stem is dayGan. */
	public String GetLlGZHour(String dayGan, String zhi) {
		int g = Arrays.asList(LunarUtil.GAN).indexOf(dayGan) - 1;
		int z = Arrays.asList(LunarUtil.ZHI).indexOf(zhi) - 1;
		return LunarUtil.GAN[(g * 2 + z) % 10 + 1] + zhi;
	}

	/** Luck (吉 or 凶) of the twelve double hours 子 to 亥 of the day. */
	public ArrayList<String> GetTimeJX(DateInfo date) {
		ArrayList<String> list = new ArrayList<String>();
		List<LunarTime> times = solar(date).getLunar().getTimes();
		for (int i = 0; i < 12; i++) {
			list.add(times.get(i).getTianShenLuck());
		}
		return list;
	}
}
