/*
 * Drives the schedule features through their real screens and checks both the views and the
 * database rows read with Fixtures.one. setUp clears a static leftover and calls Fixtures.start;
 * data is seeded with MainPro or entered through the screens themselves. The helpers cover what
 * Robolectric does not do alone: idle interleaves short main-looper runs with real sleeps so
 * background threads can post back, window searches the popup windows held by the window manager,
 * pick turns one wheel of a popup picker and confirms it, and type focuses a field before setting
 * its text. Tests that sign in upload what they save, then wait for sync_state 1 so no upload runs
 * into the next test.
 */
package com.nd.android.todo;

import static com.nd.android.todo.Fixtures.waitFor;
import static com.nd.android.todo.Fixtures.one;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.nd.android.todo.atomoperation.OperSchedule;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.platform.TodoPlatForm;
import com.nd.android.todo.view.AddSch;
import com.nd.android.todo.view.Repeat_setting;
import com.nd.android.todo.view.SchMain;
import com.nd.android.todo.view.SchView;
import com.nd.android.todo.view.SearchList;
import com.nd.android.todo.view.SearchMain;
import com.nd.android.todo.view.TaskView;
import com.nd.android.todo.view.calendar.UICalendarAty;
import com.ralrazo.CommData.DateInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import kankan.wheel.widget.WheelView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import standin.TodoServer;

/** The schedule tab, the schedule editor and detail, SchMain and search, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	Application app;
	/**
	 * Current month as "yyyy-MM", the prefix for seeded dates so items fall in the month the
	 * calendar opens on.
	 */
	String month = new SimpleDateFormat("yyyy-MM").format(new Date());

	@Before
	public void setUp() throws Exception {
		// GlobalVar is static and outlives a test, so a bean left by an earlier AddSch is dropped
		// before the app starts.
		GlobalVar.addSchBean = null;
		app = Fixtures.start();
	}

	/**
	 * Each round runs 100 ms of looper time and then sleeps 30 ms of real time for worker threads;
	 * idle(10) thus gives about one second of looper time.
	 */
	static void idle(int times100ms) throws Exception {
		for (int i = 0; i < times100ms; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(30);
		}
	}

	/** The last shown view with this id in the activity's extra windows (popups, floating buttons). */
	static View window(Activity a, int id) {
		View found = null;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			View f = v.findViewById(id);
			// isShown skips popups that were dismissed but still listed, and a later window
			// overrides an earlier match.
			if (f != null && f.isShown()) found = f;
		}
		return found;
	}

	static <T extends Activity> T open(Class<T> c, Intent i) throws Exception {
		// setup runs create, start and resume; the idle then lets loads that post back to the main
		// thread finish.
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle(5);
		return a;
	}

	static Intent next(Activity a, Class<?> c) {
		// getNextStartedActivity consumes the intent, so each started activity can be taken only
		// once; with none started the next line throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The grid cell of day d of the shown month. */
	static View cell(Activity cal, int d) {
		GridView g = (GridView) cal.findViewById(R.id.calendergridview);
		for (int p = 0; p < g.getChildCount(); p++) {
			// Only children already laid out are searched, and the first child whose DateInfo has
			// that day number wins.
			if (((DateInfo) g.getAdapter().getItem(p)).day == d) return g.getChildAt(p);
		}
		throw new AssertionError("no day " + d);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int today() {
		// Day of the month of today, as the calendar's DateInfo computes it.
		return new DateInfo(new Date()).day;
	}

	Schedule schedule(String name, String day) {
		Schedule s = new Schedule();
		s.name = name;
		// day must be two digits, e.g. "05" gives month-05 09:00 to 10:00.
		s.start = month + "-" + day + " 09:00";
		s.end = month + "-" + day + " 10:00";
		// A far repeat_end keeps a repeating copy of the schedule from stopping inside the tested
		// month.
		s.repeat_end = "9999-12-31";
		// With false the item goes to tb_schedule; with true, as in later tests, it goes to
		// tb_schremind.
		assertEquals(0, MainPro.insertSch(app, s, false));
		return s;
	}

	/** Types into a field; the field gets the focus first, as a tap gives it (Robolectric keeps its own current focus). */
	static void type(Activity a, int id, String s) {
		View v = a.findViewById(id);
		v.requestFocus();
		// Robolectric tracks the current focus apart from the view, so both are set for code that
		// reads getCurrentFocus.
		shadowOf(a).setCurrentFocus(v);
		((TextView) v).setText(s);
	}

	/** Opens the time picker of field, stops wheel at item, closes the picker. */
	static void pick(Activity a, int field, int wheel, int item) throws Exception {
		a.findViewById(field).performClick();
		((WheelView) window(a, wheel)).setCurrentItem(item, true);
		idle(10);
		window(a, R.id.pop_select_btn_ok).performClick();
	}

	@Test
	public void calendarShowsMonthHolidayScheduleAndJumpsToLunarNewYear() throws Exception {
		// A holiday on the 20th lets the grid's holiday icon be checked.
		TodoServer.putHoliday(month + "-20", "调休", 1);
		schedule("体检", "05");
		UICalendarAty cal = open(UICalendarAty.class, null);
		DateInfo now = new DateInfo(new Date());
		assertEquals(now.year + "年" + now.month + "月", text(cal.getWindow().getDecorView(), R.id.calendarToolgongliid));
		// The holiday icon comes from a server load that ends later, so it is waited for rather
		// than read at once.
		waitFor(() -> cell(cal, 20).findViewById(R.id.ivHoliday).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, cell(cal, 5).findViewById(R.id.ivHasSch).getVisibility());
		// Day 6 has no schedule, so its marker stays hidden.
		assertEquals(View.INVISIBLE, cell(cal, 6).findViewById(R.id.ivHasSch).getVisibility());

		cal.findViewById(R.id.calendarToolgongliid).performClick();
		((WheelView) window(cal, R.id.dateYearId)).setCurrentItem(2024 - 1900, true);
		idle(10);
		((WheelView) window(cal, R.id.datemonthId)).setCurrentItem(2 - 1, true);
		idle(10);
		window(cal, R.id.pop_select_btn_ok).performClick();
		idle(20);
		assertEquals("2024年2月", text(cal.getWindow().getDecorView(), R.id.calendarToolgongliid));
		assertEquals("甲辰年\n正月", text(cal.getWindow().getDecorView(), R.id.calendarToolnongliid));
		// The lunar labels are filled after the month change, so the first one is waited for
		// before the others are read.
		waitFor(() -> "春节".equals(text(cell(cal, 10), R.id.ItemNongliId)));
		assertEquals("初二", text(cell(cal, 11), R.id.ItemNongliId));
		assertEquals("立春", text(cell(cal, 4), R.id.ItemNongliId));
	}

	/** The calendar paused while its date picker is open (as when the screen turns off) comes back with its floating buttons */
	@Test
	public void calendarPausedWithTheDatePickerOpenResumes() throws Exception {
		ActivityController<UICalendarAty> cc = Robolectric.buildActivity(UICalendarAty.class).setup();
		idle(10);
		cc.get().findViewById(R.id.calendarToolgongliid).performClick();
		ShadowLooper.idleMainLooper(); // the picker shows and the floating buttons' windows are gone
		// Opening the picker removes the floating buttons' window, which is what resume has to
		// bring back.
		assertTrue(window(cc.get(), R.id.dateYearId) != null && window(cc.get(), R.id.todo_addschxxx) == null);
		TextView month = cc.get().findViewById(R.id.calendarToolgongliid);
		assertEquals(Color.WHITE, month.getCurrentTextColor()); // the default theme, 1
		// bkType 0 selects another theme, which only a resume picks up; the text colour proves
		// resume reapplied the theme.
		app.getSharedPreferences("calendar_config", 0).edit().putInt("bkType", 0).commit();
		cc.pause();
		cc.resume();
		assertTrue(window(cc.get(), R.id.todo_addschxxx) != null);
		assertEquals(app.getResources().getColor(R.color.tool_text), month.getCurrentTextColor());
	}

	@Test
	public void weeklyScheduleAddedFromCalendarShowsEachWeekAndInSchMain() throws Exception {
		// Signing in makes the saved schedule upload, which the wait at the end relies on.
		Fixtures.signIn(app, "sch" + System.nanoTime(), "pw123456");
		ActivityController<UICalendarAty> cc = Robolectric.buildActivity(UICalendarAty.class).setup();
		UICalendarAty cal = cc.get();
		idle(10);
		GridView g = (GridView) cal.findViewById(R.id.calendergridview);
		// Selecting day 1 first makes the new schedule start on that day.
		g.performItemClick(cell(cal, 1), g.indexOfChild(cell(cal, 1)), 0);
		window(cal, R.id.todo_addschxxx).performClick();
		idle(5);
		window(cal, R.id.add_sch).performClick();
		Intent toAdd = next(cal, AddSch.class);
		// The calendar is paused as it would be behind AddSch, so the resume below reloads it.
		cc.pause();
		AddSch add = open(AddSch.class, toAdd);
		type(add, R.id.schName, "周会");
		add.findViewById(R.id.repeatMore).performClick();
		idle(2);
		window(add, R.id.todo_repeat_everyweek).performClick();
		assertEquals("每周", text(add.findViewById(android.R.id.content), R.id.repeat));
		add.findViewById(R.id.tvtodo).performClick();
		assertEquals("日程已添加", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		// Weekly repeat is stored as repeat_type 2.
		assertEquals("2", one("select repeat_type from tb_schedule where name='周会'"));
		// A non-empty sid with sync_state 1 means the server accepted the upload.
		waitFor(() -> one("select sid from tb_schedule where name='周会' and sync_state=1 and sid<>''") != null);

		cc.resume();
		idle(20);
		for (int d = 1; d <= 28; d++) {
			// A weekly repeat from day 1 marks days 1, 8, 15 and 22, exactly those with d % 7 ==
			// 1; only 28 days are checked since every month has at least that many.
			assertEquals("day " + d, d % 7 == 1, cell(cal, d).findViewById(R.id.ivHasSch).getVisibility() == View.VISIBLE);
		}

		TodoPlatForm.getInstance().showSchList(cal);
		SchMain list = open(SchMain.class, next(cal, SchMain.class));
		// The week view lists this week's schedules, where the weekly one must appear.
		list.findViewById(R.id.week).performClick();
		idle(10);
		ListView lv = (ListView) list.findViewById(R.id.schView);
		int row = -1;
		for (int p = 0; p < lv.getAdapter().getCount(); p++) {
			Object o = lv.getAdapter().getItem(p);
			if (o instanceof Schedule && ((Schedule) o).name.equals("周会")) row = p;
		}
		assertTrue("in the week list", row >= 0);
		((CheckBox) lv.getChildAt(row - lv.getFirstVisiblePosition()).findViewById(R.id.schSelected)).performClick();
		// Ticking a schedule asks for confirmation before it is marked finished.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(2);
		assertEquals("日程已完成", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(Const.STATUS.FINISH), one("select status from tb_schedule where name='周会'"));
		// Finishing changes the row again, so its new upload is waited for as well.
		waitFor(() -> "1".equals(one("select sync_state from tb_schedule where name='周会'"))); // its upload is over before the next test
	}

	@Test
	public void scheduleOpenedFromTheDayListIsEditedThroughSchView() throws Exception {
		String day = String.format("%02d", today());
		Schedule s = schedule("体检", day);
		s.descript = "带医保卡";
		// 0 means the update stored the description the editor has to show.
		assertEquals(0, OperSchedule.UpdateSch(s));
		ActivityController<UICalendarAty> cc = Robolectric.buildActivity(UICalendarAty.class).setup();
		UICalendarAty cal = cc.get();
		idle(10);
		ViewGroup dayList = (ViewGroup) cal.findViewById(R.id.contentrl);
		assertEquals("体检", text(dayList.getChildAt(0), R.id.detailtv));
		dayList.getChildAt(0).performClick();
		SchView view = open(SchView.class, next(cal, SchView.class));
		assertEquals("体检", text(view.findViewById(android.R.id.content), R.id.todo_sch_view_name));
		view.findViewById(R.id.tvtodo).performClick();
		// Paused as when SchView's editor covers the calendar; resumed below to see the renamed
		// row.
		cc.pause();
		AddSch edit = open(AddSch.class, next(view, AddSch.class));
		assertEquals("体检", text(edit.findViewById(android.R.id.content), R.id.schName));
		assertEquals("带医保卡", text(edit.findViewById(android.R.id.content), R.id.bak));
		type(edit, R.id.schName, "复查");
		edit.findViewById(R.id.tvtodo).performClick();
		assertTrue(edit.isFinishing());
		// group_concat over the whole table proves there is exactly one row, renamed and with its
		// description kept.
		assertEquals("复查 带医保卡", one("select group_concat(name||' '||descript) from tb_schedule"));
		cc.resume();
		idle(10);
		assertEquals("复查", text(dayList.getChildAt(0), R.id.detailtv));

		// a point reminder opened the same way is edited back into the reminder table and uploaded
		Fixtures.signIn(app, "rem" + System.nanoTime(), "pw123456");
		Schedule r = new Schedule();
		r.name = "交水电费";
		r.start = r.end = month + "-" + day + " 20:00";
		r.repeat_end = "9999-12-31";
		r.executor_uapid = GlobalVar.userinfo.user_id;
		// true stores a point reminder in tb_schremind, whose upload is waited for next.
		assertEquals(0, MainPro.insertSch(app, r, true));
		waitFor(() -> one("select sid from tb_schremind where sync_state=1 and sid<>''") != null);
		// Without this flag the resume does not reload the day list and the reminder would not
		// appear.
		GlobalVar.isCalSchFlesh = true; // as AddSch leaves it
		cc.pause();
		cc.resume();
		idle(10);
		View row = null;
		for (int c = 0; c < dayList.getChildCount(); c++) {
			if (text(dayList.getChildAt(c), R.id.detailtv).equals("交水电费")) row = dayList.getChildAt(c);
		}
		// Rows are matched by name since the reminder's place among the day's items is not fixed.
		row.performClick();
		view = open(SchView.class, next(cal, SchView.class));
		assertEquals("提醒", text(view.findViewById(android.R.id.content), R.id.tvTitle));
		view.findViewById(R.id.tvtodo).performClick();
		cc.pause();
		edit = open(AddSch.class, next(view, AddSch.class));
		type(edit, R.id.schName, "交水电燃气费");
		// The start picker's second wheel holds the hour, so item 21 makes it 21:00.
		pick(edit, R.id.start_time, R.id.datemonthId, 21);
		edit.findViewById(R.id.tvtodo).performClick();
		assertTrue(edit.isFinishing());
		// The edit stays in tb_schremind with its new name and start.
		assertEquals("交水电燃气费 " + month + "-" + day + " 21:00", one("select name||' '||start from tb_schremind"));
		// by name: the sign-in's download may store 复查 twice while it is first uploaded (a known race)
		assertEquals("0", one("select count(*) from tb_schedule where name like '交水电%'"));
		waitFor(() -> one("select sid from tb_schremind where name='交水电燃气费' and sync_state=1") != null);
	}

	@Test
	public void addSchRefusesAnEmptyNameAndAnEndBeforeTheStart() throws Exception {
		// An intent without a SCHEDULE extra opens the editor for a new schedule.
		AddSch add = open(AddSch.class, new Intent());
		add.findViewById(R.id.tvtodo).performClick();
		assertEquals("日程名不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// Refusing must also leave the table empty.
		assertEquals("0", one("select count(*) from tb_schedule"));

		Schedule s = schedule("体检", "10");
		AddSch edit = open(AddSch.class, new Intent().putExtra("SCHEDULE", s));
		type(edit, R.id.bak, "空腹");
		// The stored schedule runs 09:00 to 10:00, so an 08:00 end lies before the start.
		pick(edit, R.id.end_time, R.id.dateYearId, 8); // the end picker's first wheel holds the hour
		assertEquals("08:00", text(edit.findViewById(android.R.id.content), R.id.end_time));
		edit.findViewById(R.id.tvtodo).performClick();
		assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// The refused save keeps the stored end unchanged.
		assertEquals(month + "-10 10:00", one("select end from tb_schedule"));

		// a start later than the end moves the end to an hour after the new start
		pick(edit, R.id.start_time, R.id.datemonthId, 14); // the start picker's: date, hour, minute
		// The new 14:00 start is after the 08:00 end, so the end becomes one hour later, 15:00.
		assertEquals("15:00", text(edit.findViewById(android.R.id.content), R.id.end_time));
		edit.findViewById(R.id.tvtodo).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(month + "-10 14:00 " + month + "-10 15:00", one("select start||' '||end from tb_schedule"));
	}

	@Test
	public void searchByTitleFindsATaskAndAScheduleAndOpensThem() throws Exception {
		Task t = new Task();
		t.name = "年会筹备";
		t.endtime = month + "-20 18:00";
		assertEquals(0, MainPro.insertTask(app, t));
		schedule("年会彩排", "21");
		schedule("体检", "22");
		Schedule r = new Schedule();
		r.name = "年会抽奖";
		r.start = r.end = month + "-23 20:00";
		r.repeat_end = "9999-12-31";
		// A matching point reminder, which the search must list apart from schedules.
		assertEquals(0, MainPro.insertSch(app, r, true));
		SearchMain form = open(SearchMain.class, null);
		((CheckBox) form.findViewById(R.id.schSelected)).setChecked(true);
		((TextView) form.findViewById(R.id.search_text)).setText("年会");
		form.findViewById(R.id.find).performClick();
		SearchList list = open(SearchList.class, next(form, SearchList.class));
		idle(5);
		ListView lv = (ListView) list.findViewById(R.id.searchView);
		// Five rows for three matches and the unmatched 体检; the loop below keeps the last row of
		// each kind and ignores rows that are neither a Task nor a Schedule.
		assertEquals(5, lv.getAdapter().getCount());
		int task = -1, sch = -1, remind = -1;
		for (int p = 0; p < lv.getAdapter().getCount(); p++) {
			Object o = lv.getAdapter().getItem(p);
			if (o instanceof Task) task = p;
			if (o instanceof Schedule) {
				if (((Schedule) o).isschremind) remind = p; else sch = p;
			}
		}
		assertEquals("年会筹备", ((Task) lv.getAdapter().getItem(task)).name);
		assertEquals("年会彩排", ((Schedule) lv.getAdapter().getItem(sch)).name);
		// getChildAt uses the position directly, which holds while all rows fit on screen.
		lv.performItemClick(lv.getChildAt(sch), sch, sch);
		AddSch edit = open(AddSch.class, next(list, AddSch.class));
		assertEquals("年会彩排", text(edit.findViewById(android.R.id.content), R.id.schName));
		lv.performItemClick(lv.getChildAt(task), task, task);
		// A task opens TaskView read-only with the task as the "task" extra, not the editor.
		assertEquals("年会筹备", ((Task) next(list, TaskView.class).getSerializableExtra("task")).name);
		// a reminder found by the search is edited back into the reminder table
		lv.performItemClick(lv.getChildAt(remind), remind, remind);
		edit = open(AddSch.class, next(list, AddSch.class));
		type(edit, R.id.schName, "年会抽奖和颁奖");
		edit.findViewById(R.id.tvtodo).performClick();
		assertTrue(edit.isFinishing());
		assertEquals("年会抽奖和颁奖", one("select name from tb_schremind"));
		// The reminder edit adds nothing to tb_schedule, which still holds just the two seeded
		// schedules.
		assertEquals("2", one("select count(*) from tb_schedule"));
	}

	@Test
	public void customRepeatSetOnRepeatSettingIsSaved() throws Exception {
		AddSch add = open(AddSch.class, new Intent());
		type(add, R.id.schName, "交房租");
		add.findViewById(R.id.repeatMore).performClick();
		idle(2);
		window(add, R.id.todo_repeat_define_self).performClick();
		// Repeat_setting is started for a result, which receiveResult below hands back to AddSch.
		Intent toSetting = shadowOf(add).getNextStartedActivityForResult().intent;
		Repeat_setting rs = open(Repeat_setting.class, toSetting);
		rs.findViewById(R.id.R_month).performClick();
		type(rs, R.id.E_pinlv, "2");
		// Monthly every 2 months on today's day, e.g. "每2个月" followed by today's day number and 号.
		assertEquals("每2个月" + today() + "号", text(rs.findViewById(android.R.id.content), R.id.T_repeat));
		rs.findViewById(R.id.tvtodo).performClick();
		shadowOf(add).receiveResult(toSetting, shadowOf(rs).getResultCode(), shadowOf(rs).getResultIntent());
		assertEquals("自定义", text(add.findViewById(android.R.id.content), R.id.repeat));
		add.findViewById(R.id.tvtodo).performClick();
		assertTrue(add.isFinishing());
		// Custom repeat is stored as repeat_type 3 with interval 2 and today as repeat_day.
		assertEquals("3 2 " + today(), one("select repeat_type||' '||interval||' '||repeat_day from tb_schedule"));
	}
}
