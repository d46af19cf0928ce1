/*
 * Handles the reminder alarm broadcast. It restores a user from the "uid" extra when
 * DataController has none, posts one notification joining the "alarm_text" lines, and rings,
 * vibrates or does both according to the remind-manner setting. Then it reloads the queue from the
 * database and asks DataController to set the next alarm. Last, it sends the widget-update
 * broadcast. The reload and rescheduling run even when no texts were passed.
 */
package com.nd.birthday.reminder.lib.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.nd.android.todo.R;
import com.nd.birthday.reminder.lib.activity.BirthdayListActivity;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.birthday.reminder.lib.db.TableRemind;
import com.nd.rj.common.login.entity.UserInfo;

import java.util.ArrayList;

/**
 * 提醒时间到：按设置响铃/振动并通知，再设下一个闹钟
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {
		DataController dc = DataController.getInstance();
		long uid = intent.getLongExtra("uid", 0);
		// A user with only the uid set is enough for DataController to pick that account's
		// database in the reload below.
		if (dc.getUserInfo() == null && uid != 0) {
			UserInfo user = new UserInfo();
			user.setUapUid(uid);
			dc.setUserInfo(user);
		}
		ArrayList<String> texts = intent.getStringArrayListExtra("alarm_text");
		if (texts != null && !texts.isEmpty()) {
			// 提醒方式：1 响铃，2 振动，3 都要
			int manner = dc.getRemindManner(ctx);
			NotificationCompat.Builder b = new NotificationCompat.Builder(ctx).setSmallIcon(R.drawable.ic_birthday)
					.setContentTitle(TextUtils.join("，", texts)).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(ctx, 0, new Intent(ctx, BirthdayListActivity.class), 0));
			// manner is treated as bit flags: for example 3 has both bit 1 and bit 2 set, so both
			// the sound and the vibration branches run.
			if ((manner & 1) != 0) {
				b.setSound(dc.getRingtoneUri(ctx));
			}
			if ((manner & 2) != 0) {
				// setDefaults replaces the defaults with vibration only. The sound comes from
				// setSound above.
				b.setDefaults(Notification.DEFAULT_VIBRATE);
			}
			((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(5748, b.build());
		}
		// Rebuilding the queue recomputes every item's next alarm time from now, so setNextAlarm
		// then schedules past the alarm that just fired.
		dc.setRemindQueue(new TableRemind().getAllRemindItems(ctx));
		dc.setNextAlarm(ctx);
		ctx.sendBroadcast(new Intent("com.nd.android.todo.view.action.UPDATEAPPWIDGET"));
	}
}
