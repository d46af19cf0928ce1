/*
 * Robolectric tests that drive the birthday list and add screens through real clicks. add opens
 * the add screen from the list's intent, fills in the form and saves. rows pauses and resumes the
 * list so it reloads, then renders each adapter row as "name|detail|days left". Expected day
 * counts are worked out separately by stepping a lunar-calendar library one solar day at a time.
 * The tests cover alarms and notifications, and the move of reminders to the account when the user
 * signs in.
 */
package com.nd.android.todo;

import static com.nd.android.todo.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.nd.android.todo.business.BirthdaySynThread;
import com.nd.birthday.reminder.lib.activity.AddDayRemindActivity;
import com.nd.birthday.reminder.lib.activity.BirthdayListActivity;
import com.nd.birthday.reminder.lib.data.DataController;
import com.nd.birthday.reminder.lib.structure.RemindInfo;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** Birthday reminders: the list and add screens, lunar dates, the alarm, and the move to the account at sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BirthdayTest {
	Application app;
	ActivityController<BirthdayListActivity> list;

	@Before
	public void setUp() throws Exception {
		app = Fixtures.start();
		// A new list activity is built and set up before every test, after Fixtures.start.
		list = Robolectric.buildActivity(BirthdayListActivity.class).setup();
	}

	/**
	 * Offsets from the current time, so the expected dates move with the day the tests run.
	 */
	static Calendar inDays(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, n);
		return c;
	}

	/** On the list screen: 添加, fill in the form, 保存. */
	void add(String name, boolean lunar, boolean both, int year, int month, int day) {
		list.get().findViewById(R.id.tvAdd).performClick();
		// Builds the add screen from the intent the list actually started, so any extras it
		// carries reach AddDayRemindActivity.
		Intent i = shadowOf(list.get()).getNextStartedActivity();
		AddDayRemindActivity a = Robolectric.buildActivity(AddDayRemindActivity.class, i).setup().get();
		((EditText) a.findViewById(R.id.etName)).setText(name);
		((EditText) a.findViewById(R.id.etYear)).setText(year > 0 ? "" + year : "");
		((EditText) a.findViewById(R.id.etMonth)).setText("" + month);
		((EditText) a.findViewById(R.id.etDay)).setText("" + day);
		// A lunar date and the both-calendars box are set before saving.
		if (lunar) a.findViewById(R.id.rbLunar).performClick();
		if (both) a.findViewById(R.id.cbDouble).performClick();
		a.findViewById(R.id.tvSave).performClick();
		// The add screen finishing shows that the save accepted the form.
		assertTrue(a.isFinishing());
	}

	/** The rows the list screen shows: "name|detail|days left". */
	List<String> rows() {
		// The test relies on the list reloading its data when it resumes.
		list.pause().resume();
		ListView lv = (ListView) list.get().findViewById(R.id.lvRemind);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a new row each time.
			View v = lv.getAdapter().getView(i, null, lv);
			out.add(text(v, R.id.tvName) + "|" + text(v, R.id.tvDetailCalendar) + "|" + text(v, R.id.tvDayLast));
		}
		return out;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void addedBirthdayIsListedWithDaysLeft() {
		Calendar d = inDays(10);
		add("妈妈", false, false, 1960, d.get(Calendar.MONTH) + 1, d.get(Calendar.DAY_OF_MONTH));
		// A birthday 10 days ahead reads "10天后"; the date is not zero-padded, e.g. 3月5日 rather
		// than 03月05日.
		assertEquals(Arrays.asList("妈妈|生日 公历1960年" + (d.get(Calendar.MONTH) + 1) + "月" + d.get(Calendar.DAY_OF_MONTH) + "日|10天后"), rows());
	}

	/** Days from today to the first day on or after it whose solar date satisfies the rule (searched day by day). */
	static long daysUntil(java.util.function.Predicate<Solar> rule) {
		Solar s = Solar.fromDate(new java.util.Date());
		// Day 0 is today; the loop ends at the first matching day.
		for (int n = 0; ; n++, s = s.next(1)) if (rule.test(s)) return n;
	}

	static String left(long n) {
		// 0 gives 今天 (today), 1 gives 明天 (tomorrow), and any other n gives n天后.
		return n == 0 ? "今天" : n == 1 ? "明天" : n + "天后";
	}

	@Test
	public void lunarBirthdaysGetTheirNextSolarDate() {
		// 腊月二十 falls in the next solar year; with 两种历法 the solar birthday of 1950's 腊月二十 is reminded too
		add("奶奶", true, false, 0, 12, 20);
		add("爷爷", true, true, 1950, 12, 20);
		// The solar date of the 1950 lunar birthday; its month and day drive the extra solar
		// reminder.
		Solar born = Lunar.fromYmd(1950, 12, 20).getSolar();
		long lunar = daysUntil(s -> s.getLunar().getMonth() == 12 && s.getLunar().getDay() == 20);
		long solar = daysUntil(s -> s.getMonth() == born.getMonth() && s.getDay() == born.getDay());
		List<String> rows = rows();
		// Three rows in all: two lunar ones and one solar one added by the both-calendars entry.
		assertEquals(3, rows.size());
		assertTrue(rows.toString(), rows.contains("奶奶|生日 农历12月20日|" + left(lunar)));
		assertTrue(rows.toString(), rows.contains("爷爷|生日 农历1950年12月20日|" + left(lunar)));
		assertTrue(rows.toString(), rows.contains("爷爷|生日 公历" + born.getYear() + "年" + born.getMonth() + "月" + born.getDay() + "日|" + left(solar)));
	}

	@Test
	public void alarmForTheSoonestItemNotifies() {
		Calendar later = inDays(10), soon = inDays(1);
		add("妈妈", false, false, 0, later.get(Calendar.MONTH) + 1, later.get(Calendar.DAY_OF_MONTH));
		add("爸爸", false, false, 0, soon.get(Calendar.MONTH) + 1, soon.get(Calendar.DAY_OF_MONTH));
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Two reminders but one scheduled alarm, set for the sooner one.
		assertEquals(1, am.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = am.peekNextScheduledAlarm();
		// Tomorrow at exactly 9:00:00.000, matching the trigger the alarm must have.
		soon.set(soon.get(Calendar.YEAR), soon.get(Calendar.MONTH), soon.get(Calendar.DAY_OF_MONTH), 9, 0, 0);
		soon.set(Calendar.MILLISECOND, 0);
		assertEquals(soon.getTimeInMillis(), alarm.triggerAtTime); // 9:00, the default remind time
		am.fireAlarm(alarm);
		// Lets the broadcast triggered by the alarm run on the main looper before notifications
		// are read.
		ShadowLooper.idleMainLooper();
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("今天是爸爸的生日", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void remindersMadeBeforeSignInMoveToTheAccount() throws Exception {
		Calendar d = inDays(5);
		add("同学", false, false, 0, d.get(Calendar.MONTH) + 1, d.get(Calendar.DAY_OF_MONTH));
		// A username unique to each run, so repeated runs never sign up the same account.
		Fixtures.signIn(app, "bday" + System.nanoTime(), "pw123456");
		DataController dc = DataController.getInstance();
		long uid = dc.getUid(dc.getUserInfo());
		assertTrue(uid != 0);
		// Waits until reminder0 is gone from the app's database list; the row 同学 added before
		// sign-in must still show afterwards.
		waitFor((() -> !Arrays.asList(app.databaseList()).contains("reminder0")));
		assertEquals("同学", rows().get(0).split("\\|")[0]);
		// the account's reminders from another phone arrive with the sync that follows sign-in, in the list and the alarm
		Calendar soon = inDays(1);
		JSONObject item = new JSONObject().put("guid", "g-other").put("title", "老师").put("type", 1).put("lunar", 0).put("dbl", 0)
				.put("year", 0).put("month", soon.get(Calendar.MONTH) + 1).put("day", soon.get(Calendar.DAY_OF_MONTH))
				.put("enable", 1).put("modify", System.currentTimeMillis()).put("deleted", 0);
		// Writes one reminder for this uid under another session's cookie, as a second phone
		// would; the test goes on only after a 200 reply.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.reminder.example/remind/sync").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", "PHPSESSID=other");
		try (OutputStream os = c.getOutputStream()) {
			os.write(new JSONObject().put("uid", uid).put("items", new JSONArray().put(item)).toString().getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
		new BirthdaySynThread(app).start();
		waitFor((() -> {
			List<RemindInfo> l = dc.getRemindList();
			// 老师 is due tomorrow, so it sorts before 同学, which is due in 5 days.
			return l.size() == 2 && "老师".equals(l.get(0).getTitle());
		}));
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Intent fire = shadowOf(am.peekNextScheduledAlarm().operation).getSavedIntent();
		// The next alarm now belongs to tomorrow's 老师, and its intent carries the notification
		// text as a string list.
		assertEquals(Arrays.asList("今天是老师的生日"), fire.getStringArrayListExtra("alarm_text"));
	}
}
