/*
 * Orders reminders by next date through a shared comparator and turns a queue of them into a
 * sorted list. Both use time, which puts items with no next date last.
 */
package com.nd.birthday.reminder.lib.toolkit;

import com.nd.birthday.reminder.lib.structure.RemindInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class Utils {
	/** 按下一个日子排序，日子未知的排最后 */
	public static Comparator<RemindInfo> sRemindInfoCmp = new Comparator<RemindInfo>() {
		public int compare(RemindInfo a, RemindInfo b) {
			long x = time(a.getNextDay());
			long y = time(b.getNextDay());
			return x < y ? -1 : x == y ? 0 : 1;
		}
	};

	private static long time(Calendar c) {
		// Long.MAX_VALUE sorts items with no next date after all dated ones, and two undated items
		// compare equal.
		return c == null ? Long.MAX_VALUE : c.getTimeInMillis();
	}

	public static List<RemindInfo> queue2List(PriorityBlockingQueue<RemindInfo> queue) {
		List<RemindInfo> list = new ArrayList<RemindInfo>();
		if (queue != null) {
			list.addAll(queue);
			// Sorting is needed because iterating a PriorityBlockingQueue does not follow its
			// priority order.
			Collections.sort(list, sRemindInfoCmp);
		}
		return list;
	}
}
