/*
 * Counts whole calendar days between two Calendars, ignoring the time of day.
 */
package com.nd.birthday.reminder.lib.toolkit;

import java.util.Calendar;

public class CalendarHelper {
	/** from到to相隔的天数，只看日期 */
	public static long countDays(Calendar from, Calendar to) {
		return dayNumber(to) - dayNumber(from);
	}

	private static long dayNumber(Calendar c) {
		// Adding the zone and DST offsets numbers local days; e.g. 23:00 and 01:00 next day differ
		// by 1.
		return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 86400000L;
	}
}
