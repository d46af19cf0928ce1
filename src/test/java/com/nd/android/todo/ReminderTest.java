package com.nd.android.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.TodoAlarmBroadcastReceiver;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.view.Setting_Remind;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/** A task due in 5 minutes with a 5-minute reminder: TodoCheckService sets its alarm, the alarm posts the notice in the manner chosen on Setting_Remind. */
	@Test
	public void taskReminderAlarmPostsNotice() throws Exception {
		Application app = Fixtures.start();
		Fixtures.signIn(app, "remind", "pw123456");
		// the alarm falls on the current minute; the receiver takes it up to 60 s late, so start early in a minute
		while (Calendar.getInstance().get(Calendar.SECOND) > 40) Thread.sleep(500);
		Task t = new Task();
		t.name = "交报告";
		t.endtime = DateTimeFun.getFmtDate("yyyy-MM-dd HH:mm", new Date(System.currentTimeMillis() + 5 * 60000));
		t.remind = "5";
		t.uid = GlobalVar.userinfo.user_id;
		MainPro.insertTask(app, t);

		Robolectric.buildService(TodoCheckService.class, new Intent(app, TodoCheckService.class)).create().startCommand(0, 1);
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = am.getNextScheduledAlarm();
		assertEquals(DateTimeFun.getDateFromStr("yyyy-MM-dd HH:mm", t.endtime).getTime() - 5 * 60000, alarm.triggerAtTime);
		assertEquals(TodoAlarmBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		Robolectric.buildActivity(Setting_Remind.class).setup().get().findViewById(R.id.remindtype_setting_shake).performClick();
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(120711);
		assertEquals("任务'交报告'将在5分钟后到期", n.tickerText.toString());
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
		assertEquals(2, OperTask.getInstance().selectTaskById(t).is_remind);
	}

	/** The start of the minute that ms falls in, as the screens keep times ("yyyy-MM-dd HH:mm"). */
	static long minute(long ms) {
		return ms - ms % 60000;
	}

	static String at(long ms) {
		return DateTimeFun.getFmtDate("yyyy-MM-dd HH:mm", new Date(ms));
	}

	/** Each coming reminder gets its own alarm, once however often the service starts: a past one on a later task doesn't stop a sooner task's, two one-hour schedules get one each. */
	@Test
	public void everyComingReminderGetsItsAlarm() throws Exception {
		Application app = Fixtures.start();
		Fixtures.signIn(app, "alarms", "pw123456"); // its download is over before the items are made
		long now = System.currentTimeMillis();
		String[][] tasks = { { "续办护照", at(now + 2 * 86400000L), "10080" }, { "取快递", at(now + 30 * 60000), "0" } };
		for (String[] d : tasks) { // as AddTask saves them; the first one's "a week before" has passed
			Task t = new Task();
			t.name = d[0];
			t.endtime = d[1];
			t.remind = d[2];
			t.uid = t.executor_uapid = GlobalVar.userinfo.user_id;
			MainPro.insertTask(app, t);
		}
		for (int m : new int[] { 45, 60 }) { // as AddSch saves them: one hour long, reminded 10 minutes before
			Schedule s = new Schedule();
			s.name = "会议" + m;
			s.start = at(now + m * 60000);
			s.end = at(now + (m + 60) * 60000);
			s.remind = "10";
			s.reportor_uapid = s.executor_uapid = GlobalVar.userinfo.user_id;
			MainPro.insertSch(app, s, false);
		}

		for (int start = 0; start < 2; start++) { // started again, as each save does, it replaces its alarms
			Robolectric.buildService(TodoCheckService.class, new Intent(app, TodoCheckService.class)).create().startCommand(0, 1);
			List<Long> times = new ArrayList<Long>();
			for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
				times.add(a.triggerAtTime);
			}
			Collections.sort(times);
			assertEquals(Arrays.asList(minute(now) + 30 * 60000, minute(now) + 35 * 60000, minute(now) + 50 * 60000), times);
		}
		// the uploads that the schedules' saves start are over before the next test
		Fixtures.waitFor(() -> "0".equals(Fixtures.one("select count(*) from tb_schedule where sync_state=0")));
	}

	/** After a reboot or a clock change the reminders are set again: the receiver starts TodoCheckService. */
	@Test
	public void bootAndTimeChangeRearm() throws Exception {
		Application app = Fixtures.start();
		Fixtures.signIn(app, "boot", "pw123456");
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED }) {
			while (shadowOf(app).getNextStartedService() != null) ;
			app.sendBroadcast(new Intent(action));
			ShadowLooper.idleMainLooper();
			Intent s;
			while ((s = shadowOf(app).getNextStartedService()) != null && !s.getComponent().getClassName().equals(TodoCheckService.class.getName())) ;
			assertNotNull(action, s);
		}
	}
}
