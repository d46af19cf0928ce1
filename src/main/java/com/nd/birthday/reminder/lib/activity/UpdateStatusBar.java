/*
 * Keeps one ongoing notification showing a reminder's title and how many days remain, and tapping
 * it opens the reminder list. Passing cancel as true, or having no enabled item with a known next
 * date, removes the notification instead.
 */
package com.nd.birthday.reminder.lib.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.nd.android.todo.R;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.birthday.reminder.lib.structure.RemindInfo;
import com.nd.birthday.reminder.lib.toolkit.CalendarHelper;

import java.util.Calendar;

/**
 * 状态栏常驻通知：显示最近的一个提醒项
 */
public class UpdateStatusBar {
	private static final int NOTIFY_ID = 5749;

	public static void update(Context ctx, boolean cancel) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		RemindInfo first = null;
		// Picks the first enabled item with a known next date, in the order getRemindList returns
		// them.
		for (RemindInfo info : DataController.getInstance().getRemindList()) {
			if (info.isEnable() && info.getNextDay() != null) {
				first = info;
				break;
			}
		}
		// Checking cancel after the search still removes the notification. A null first covers an
		// empty or fully disabled list.
		if (cancel || first == null) {
			nm.cancel(NOTIFY_ID);
			return;
		}
		// Day difference from today: 0 shows "今天", any other value shows that many days with "天后".
		long days = CalendarHelper.countDays(Calendar.getInstance(), first.getNextDay());
		nm.notify(NOTIFY_ID, new NotificationCompat.Builder(ctx).setSmallIcon(R.drawable.ic_birthday)
				.setContentTitle(first.getTitle()).setContentText(days == 0 ? "今天" : days + "天后").setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(ctx, 0, new Intent(ctx, BirthdayListActivity.class), 0))
				.build());
	}
}
