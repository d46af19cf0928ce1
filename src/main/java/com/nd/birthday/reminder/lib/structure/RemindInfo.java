/*
 * A yearly reminder that computes its own next date and alarm time. dateIn maps the stored month
 * and day, Gregorian or lunar, to a Gregorian date in a given year. next searches three years
 * around a starting day for the first date not before it. refreshRecentlyAlarmTime combines these
 * with the remind hour and minute and must be called before getNextDay or getRecentlyAlarmTime
 * have values. changeCalendarType turns a double-calendar copy into the same day in the other
 * calendar. cloneObj copies through a Parcel, so it keeps the guid.
 */
package com.nd.birthday.reminder.lib.structure;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralrazo.CommData.CalendarInfo;
import com.ralrazo.CommData.DateInfo;

import java.util.Calendar;
import java.util.UUID;

/**
 * 提醒项：每年重复的生日(1)、节日(2)或纪念日(3)，公历或农历日期
 */
public class RemindInfo implements Parcelable {
	/**
	 * Each new item gets a random guid. Parcel copies and setGuid replace it.
	 */
	private String mGuid = UUID.randomUUID().toString();
	private String mTitle;
	/**
	 * New items default to type 1 (birthday) on January 1st.
	 */
	private int mType = 1;
	private boolean mLunar;
	private boolean mDouble;
	// 年份，0表示不知道
	private int mYear;
	private int mMonth = 1;
	private int mDay = 1;
	private boolean mEnable = true;
	// 下一个日子（当天0点）和最近的提醒时间
	private Calendar mNextDay;
	private Calendar mAlarmTime;

	public String getGuid() {
		return mGuid;
	}

	public void setGuid(String guid) {
		mGuid = guid;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public boolean isLunarCalendar() {
		return mLunar;
	}

	public void setLunarCalendar(boolean lunar) {
		mLunar = lunar;
	}

	public boolean isDoubleCalendar() {
		return mDouble;
	}

	public void setDoubleCalendar(boolean d) {
		mDouble = d;
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDay() {
		return mDay;
	}

	public void setDate(int year, int month, int day) {
		mYear = year;
		mMonth = month;
		mDay = day;
	}

	public boolean isEnable() {
		return mEnable;
	}

	public void setEnable(boolean enable) {
		mEnable = enable;
	}

	public Calendar getNextDay() {
		return mNextDay;
	}

	public Calendar getRecentlyAlarmTime() {
		return mAlarmTime;
	}

	public String getAlarmText() {
		return "今天是" + mTitle + (mType == 1 ? "的生日" : "");
	}

	/**
	 * Compares content only: guid, the double-calendar flag, enable and the computed dates are
	 * ignored.
	 */
	public boolean isEqual(RemindInfo o) {
		return o != null && mType == o.mType && mLunar == o.mLunar && mYear == o.mYear && mMonth == o.mMonth
				&& mDay == o.mDay && TextUtils.equals(mTitle, o.mTitle);
	}

	/**
	 * clear() zeroes the time fields, so the result is midnight of that day in the default time
	 * zone.
	 */
	private static Calendar day(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d);
		return c;
	}

	/** 公历或农历year年的这一天，换成公历 */
	private Calendar dateIn(int year) {
		if (mLunar) {
			CalendarInfo ci = CalendarInfo.getInstance();
			DateInfo nl = new DateInfo();
			nl.year = year;
			nl.month = mMonth;
			// Clamps the day to the lunar month's length in that year, so for example day 30 falls
			// back to 29 in a 29-day month.
			nl.day = Math.min(mDay, ci.getMonthDays(year, mMonth));
			DateInfo gl = ci.getGlDateByNl(nl);
			// Returns null when the lunar date cannot be converted.
			return gl == null ? null : day(gl.year, gl.month, gl.day);
		}
		Calendar c = day(year, mMonth, 1);
		// Clamps to the month's length: the 31st gives Feb 28 in 2023 and Feb 29 in 2024, and the
		// 29th of February in a common year falls on the 28th.
		c.set(Calendar.DAY_OF_MONTH, Math.min(mDay, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return c;
	}

	/** from当天或之后的第一个日子 */
	private Calendar next(Calendar from) {
		int y = from.get(Calendar.YEAR);
		// Starts one year earlier because a lunar date of the previous lunar year can fall early
		// in the current Gregorian year. For a from in January of y, the 12th lunar month of year
		// y-1 may still be ahead. Returns null only if all three years fail to convert or fall
		// before from.
		for (int i = y - 1; i <= y + 1; i++) {
			Calendar c = dateIn(i);
			if (c != null && !c.before(from)) {
				return c;
			}
		}
		return null;
	}

	private static Calendar at(Calendar day, int hour, int minute) {
		if (day == null) {
			return null;
		}
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c;
	}

	public void refreshRecentlyAlarmTime(int hour, int minute) {
		Calendar now = Calendar.getInstance();
		// Searches from today at midnight, so a date that is today counts as the next day.
		mNextDay = next(day(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)));
		mAlarmTime = at(mNextDay, hour, minute);
		// If today's alarm moment has already passed, mNextDay still shows today but the alarm
		// moves to the next occurrence. For a 9:00 alarm checked at 10:00 on the day, the search
		// restarts from tomorrow, giving next year's date at 9:00.
		if (mAlarmTime != null && !mAlarmTime.after(now)) {
			Calendar c = (Calendar) mNextDay.clone();
			c.add(Calendar.DAY_OF_MONTH, 1);
			mAlarmTime = at(next(c), hour, minute);
		}
	}

	/** 换成另一种历法的同一天（双日历的另一项） */
	public boolean changeCalendarType(int hour, int minute) {
		// With a known year, that year's date is converted. Without one, the next upcoming date
		// stands in as the base.
		Calendar base = mYear > 0 ? dateIn(mYear) : mNextDay;
		if (base == null) {
			return false;
		}
		int y = base.get(Calendar.YEAR);
		int m = base.get(Calendar.MONTH) + 1;
		int d = base.get(Calendar.DAY_OF_MONTH);
		if (!mLunar) {
			DateInfo nl = CalendarInfo.getInstance().Lunar(new DateInfo(base.getTime()));
			if (nl == null) {
				return false;
			}
			y = nl.year;
			// 闰月按平常的月份算
			m = Math.abs(nl.month);
			d = nl.day;
		}
		// An unknown year stays 0 in the converted copy. A Gregorian base keeps its own year,
		// month and day as the new Gregorian date.
		setDate(mYear > 0 ? y : 0, m, d);
		mLunar = !mLunar;
		// Clearing the flag stops the copy from being treated as double again, so it never spawns
		// another twin.
		mDouble = false;
		refreshRecentlyAlarmTime(hour, minute);
		// False when no alarm time can be found in the other calendar. Callers then drop the copy.
		return mAlarmTime != null;
	}

	/**
	 * Round-trips through a Parcel, copying every field including guid, next date and alarm time.
	 */
	public RemindInfo cloneObj() {
		Parcel p = Parcel.obtain();
		writeToParcel(p, 0);
		p.setDataPosition(0);
		RemindInfo info = CREATOR.createFromParcel(p);
		p.recycle();
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeString(mGuid);
		p.writeString(mTitle);
		p.writeIntArray(new int[] { mType, mLunar ? 1 : 0, mDouble ? 1 : 0, mYear, mMonth, mDay, mEnable ? 1 : 0 });
		// 0 encodes a null Calendar, and fromMillis turns 0 back into null.
		p.writeLong(mNextDay == null ? 0 : mNextDay.getTimeInMillis());
		p.writeLong(mAlarmTime == null ? 0 : mAlarmTime.getTimeInMillis());
	}

	private static Calendar fromMillis(long ms) {
		if (ms == 0) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return c;
	}

	public static final Parcelable.Creator<RemindInfo> CREATOR = new Parcelable.Creator<RemindInfo>() {
		public RemindInfo createFromParcel(Parcel p) {
			RemindInfo info = new RemindInfo();
			info.mGuid = p.readString();
			info.mTitle = p.readString();
			// The int array order must match writeToParcel: type, lunar, double, year, month, day,
			// enable.
			int[] a = p.createIntArray();
			info.mType = a[0];
			info.mLunar = a[1] == 1;
			info.mDouble = a[2] == 1;
			info.setDate(a[3], a[4], a[5]);
			info.mEnable = a[6] == 1;
			info.mNextDay = fromMillis(p.readLong());
			info.mAlarmTime = fromMillis(p.readLong());
			return info;
		}

		public RemindInfo[] newArray(int size) {
			return new RemindInfo[size];
		}
	};
}
