/*
 * Drives the start screen and the task screens as a user does, with the tab shadows from Start,
 * and checks both what the lists show and what tb_task holds. setUp closes the database and clears
 * the GlobalVar fields a new process would not have, then calls StandIns.start; most tests go on
 * with Fixtures.start. Static helpers do the steps. add fills AddTask, with TagEdit for tags. next
 * opens the activity just started, and find locates the clickable view that shows a text. texts
 * collects visible text, and until polls a condition while running the main looper. count and id
 * query the database. org sets up two users and an org binding for the tests that pick a
 * colleague.
 */
package com.nd.android.todo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.OapUser;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UserInfo;
import com.nd.android.todo.ui.SpinnerButton;
import com.nd.android.todo.view.*;
import com.nd.rj.common.oap.communication.OapCom;
import com.nd.rj.common.oap.entity.ContactInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import standin.OapStandIn;
import standin.StandIns;

/** The start and the task screens, driven as the user does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Start.RealTabHost.class, Start.RealTabSpec.class, Start.RealTabActivity.class, Start.RealActivityGroup.class, Start.RealParent.class, Start.NoSandbox.class})
public class TaskTest {
	static final String PW = "pw123456";
	Application app;

	@Before
	public void setUp() throws Exception {
		MainPro.CloseDB(); // as in a new process
		GlobalVar.userinfo = null;
		GlobalVar.addTaskBean = null;
		GlobalVar.selectedUseUserList = null;
		GlobalVar.priority_default = GlobalVar.star_default = 0; // the defaults a new process has until Settings are read
		StandIns.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** A fresh install: the splash makes the database with its welcome task and opens Main on the task tab */
	@Test
	public void startShowsTheWelcomeTaskOnTheTaskTab() throws Exception {
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		// Runs work due within one second, which lets the splash start Main before the queue is
		// read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		assertEquals(1, count("select count(*) from tb_task where name = ? and isstar = 1", "欢迎使用91Todo"));
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		// Main's tab host has started TaskMain as its current activity; this needs the tab shadows
		// from @Config.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TaskMain);
		until(() -> texts(main.getWindow().getDecorView()).contains("欢迎使用91Todo"));
	}

	@Test
	public void addedTaskIsListedAndStored() throws Exception {
		Fixtures.start();
		add("买牛奶");
		assertEquals(1, count("select count(*) from tb_task where name = ? and status = ?", "买牛奶", "" + Const.STATUS.NORMAL));
		// Threads alive before TaskMain opens are noted, so the poll thread it starts can be found
		// by the "Timer-" prefix that java.util.Timer gives its threads.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<TaskMain> c = Robolectric.buildActivity(TaskMain.class).setup();
		ListView list = c.get().findViewById(R.id.taskView);
		until(() -> texts(list).contains("买牛奶"));
		Thread poll = Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
		// Destroying the screen must end that thread; join waits at most 2 s before isAlive is
		// checked.
		c.pause().stop().destroy();
		poll.join(2000);
		assertFalse(poll.isAlive()); // the sync poll ends with the screen
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		Fixtures.start();
		AddTask add = Robolectric.buildActivity(AddTask.class).setup().get();
		add.findViewById(R.id.addButton).performClick();
		assertEquals(add.getString(R.string.blank_error), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// Only the welcome task is in the table, so the count stays 1 after the refused save.
		assertEquals(1, count("select count(*) from tb_task"));
	}

	@Test
	public void finishedTaskMovesToFinished() throws Exception {
		Fixtures.start();
		TaskMain main = Robolectric.buildActivity(TaskMain.class).setup().get();
		ListView list = main.findViewById(R.id.taskView);
		until(() -> texts(list).contains("欢迎使用91Todo"));
		// Row 0 is the welcome task, the only one, and ticking taskSelected marks it FINISH in the
		// database.
		list.getChildAt(0).findViewById(R.id.taskSelected).performClick();
		assertEquals(1, count("select count(*) from tb_task where status = ?", "" + Const.STATUS.FINISH));
		ListView menu = main.findViewById(R.id.menuLoadList);
		// After menu row 5 is chosen the finished task is listed. After row 0 it is not, and
		// noContent shows instead.
		menu.performItemClick(menu.getChildAt(5), 5, 5);
		until(() -> texts(list).contains("欢迎使用91Todo"));
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		until(() -> !texts(list).contains("欢迎使用91Todo") && texts(list).contains(main.getString(R.string.noContent)));
		assertEquals(1, list.getFooterViewsCount()); // the "no content" footer, once
	}

	@Test
	public void tagMadeInTagChooseFiltersTheList() throws Exception {
		Fixtures.start();
		TaskMain main = Robolectric.buildActivity(TaskMain.class).setup().get();
		SpinnerButton title = main.findViewById(R.id.titlename);
		title.performClick();
		// getResId gives the spinner's popup. settag there starts TagChoose for a result, and that
		// intent builds TagChoose.
		title.getResId().findViewById(R.id.settag).performClick();
		TagChoose tc = Robolectric.buildActivity(TagChoose.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		((EditText) tc.findViewById(R.id.addEt)).setText("工作");
		tc.findViewById(R.id.addTag).performClick();
		ShadowLooper.idleMainLooper(); // the new tag's row shows, ticked
		tc.findViewById(R.id.addButton).performClick();
		add("写周报", "工作");
		add("买牛奶");
		ListView list = main.findViewById(R.id.taskView);
		// main was created before the two tasks were added, so fleshUI has it load its list again.
		main.fleshUI();
		until(() -> texts(list).contains("买牛奶") && texts(list).contains("写周报"));
		title.performClick();
		ListView tags = title.getResId().findViewById(R.id.taglist);
		tags.performItemClick(tags.getAdapter().getView(1, null, tags), 1, 1); // row 0 is the sort header
		until(() -> texts(list).contains("写周报") && !texts(list).contains("买牛奶"));
		// After the filter the title shows the chosen tag's name.
		assertEquals("工作", title.getText().toString());
	}

	@Test
	public void priorityFilterShowsOnlyThatLevel() throws Exception {
		Fixtures.start();
		AddTask add = Robolectric.buildActivity(AddTask.class).setup().get();
		((EditText) add.findViewById(R.id.taskName)).setText("交税");
		// three_p gives this task priority 3, the level that btnLevel3 filters on below.
		add.findViewById(R.id.three_p).performClick();
		add.findViewById(R.id.addButton).performClick();
		TaskMain main = Robolectric.buildActivity(TaskMain.class).setup().get();
		ListView list = main.findViewById(R.id.taskView);
		until(() -> texts(list).contains("交税") && texts(list).contains("欢迎使用91Todo"));
		SpinnerButton title = main.findViewById(R.id.titlename);
		title.performClick();
		// The popup's content is looked up only after the looper has run what the click posted.
		ShadowLooper.idleMainLooper();
		title.getResId().findViewById(R.id.btnLevel3).performClick();
		until(() -> texts(list).contains("交税") && !texts(list).contains("欢迎使用91Todo"));
		title.performClick();
		title.getResId().findViewById(R.id.rl3).performClick(); // all priorities again
		until(() -> texts(list).contains("交税") && texts(list).contains("欢迎使用91Todo"));
		title.performClick();
		title.getResId().findViewById(R.id.sortbtn).performClick(); // the other direction keeps all priorities
		// Waits until the list is no longer loading, then checks once that the reverse sort kept
		// both tasks.
		until(() -> !texts(list).contains(main.getString(R.string.task_loading)));
		assertTrue(texts(list).contains("交税") && texts(list).contains("欢迎使用91Todo"));
	}

	/** An end time of today (picked on AddTask) shows as 今天 and the time in the list, not as the date */
	@Test
	public void taskDueTodayShowsToday() throws Exception {
		Fixtures.start();
		AddTask add = Robolectric.buildActivity(AddTask.class).setup().get();
		((EditText) add.findViewById(R.id.taskName)).setText("交房租");
		// todayTv sets today as the end time, so the row must show "今天 " and a space, not a date.
		add.findViewById(R.id.todayTv).performClick();
		add.findViewById(R.id.addButton).performClick();
		ListView list = Robolectric.buildActivity(TaskMain.class).setup().get().findViewById(R.id.taskView);
		until(() -> texts(list).contains("交房租"));
		// find returns the row of 交房租, so texts reads only that row and not the whole list.
		assertTrue(texts(find(list, "交房租")).contains("今天 "));
	}

	@Test
	public void commentAddedOnTaskViewShows() throws Exception {
		Fixtures.start();
		Fixtures.signIn(app, "comment" + System.nanoTime(), PW);
		add("讨论方案");
		// Waits until the task has a non-empty sid from its upload before TaskView opens on it.
		until(() -> count("select count(*) from tb_task where name = ? and sid != ''", "讨论方案") == 1);
		// The Task passed in the "task" extra carries only its id.
		TaskView view = Robolectric.buildActivity(TaskView.class, new Intent().putExtra("task", task("讨论方案"))).setup().get();
		until(() -> view.findViewById(R.id.add_comment_ll).isShown());
		view.findViewById(R.id.add_comment_ll).performClick();
		((EditText) view.findViewById(R.id.add_comment_text)).setText("明天开会再定");
		view.findViewById(R.id.comment_send).performClick();
		until(() -> texts(view.findViewById(R.id.comment_linearlayout)).contains("明天开会再定"));
		// comment_num reads "1" after this single comment.
		assertEquals("1", ((TextView) view.findViewById(R.id.comment_num)).getText().toString());
	}

	/** A collected task (type 0) renamed on TaskView: back saves the new name and closes the screen */
	@Test
	public void collectedTaskEditedOnTaskViewIsSavedOnBack() throws Exception {
		Fixtures.start();
		Task t = new Task();
		t.name = "读书笔记";
		t.endtime = "9999-12-31 00:00"; // no end date, as AddTask stores it
		t.type = 0;
		assertEquals(0, MainPro.insertTask(app, t));
		TaskView view = Robolectric.buildActivity(TaskView.class, new Intent().putExtra("task", task("读书笔记"))).setup().get();
		((EditText) view.findViewById(R.id.name)).setText("读书笔记第二章");
		view.findViewById(R.id.task_tvback).performClick();
		// No save button is clicked: back alone must store the new name and close the screen.
		assertTrue(view.isFinishing());
		assertEquals(1, count("select count(*) from tb_task where name = ? and type = 0", "读书笔记第二章"));
	}

	/** Assignee picked in the org tree (UseChooseShow, AddNewAcc, OapTreeShow); the colleague's install receives it */
	@Test
	public void taskSentToColleagueIsReceived() throws Exception {
		// org leaves 小李 signed in, so 小李 makes the task and sends it to 小王.
		String wang = org();
		ActivityController<AddTask> c = Robolectric.buildActivity(AddTask.class).setup();
		AddTask add = c.get();
		((EditText) add.findViewById(R.id.taskName)).setText("整理合同");
		add.findViewById(R.id.acceptorName).performClick();
		Activity choose = next(add);
		until(() -> shadowOf(choose).peekNextStartedActivity() != null); // no contacts yet: it goes on to AddNewAcc
		Activity acc = next(choose);
		acc.findViewById(R.id.tv3).performClick();
		// 任务组 is the org that org made and bound 小王 to.
		until(() -> find(acc.findViewById(R.id.bind_use_list), "任务组") != null);
		find(acc.findViewById(R.id.bind_use_list), "任务组").performClick();
		until(() -> shadowOf(acc).peekNextStartedActivity() != null);
		OapTreeShow tree = (OapTreeShow) next(acc);
		ListView lv = tree.findViewById(R.id.code_list);
		until(() -> lv.getAdapter() != null && lv.getChildCount() > 1);
		lv.performItemClick(lv.getChildAt(1), 1, 1); // opens 未分组
		until(() -> find(lv, "小王") != null);
		// Ticks 小王; tvConfirm hands the choice back towards AddTask.
		find(lv, "小王").findViewById(R.id.chbSelect).performClick();
		tree.findViewById(R.id.tvConfirm).performClick();
		// Pausing and resuming acts as the return to AddTask from the picker, which reloads its
		// quick-pick rows.
		c.pause().resume();
		// the resume reloads the quick-pick rows on threads that post back; let them finish before the save
		until(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof AddTask.UseThread || t instanceof AddTask.ChaosongUseThread));
		ShadowLooper.idleMainLooper();
		add.findViewById(R.id.addButton).performClick();
		assertTrue(add.isFinishing());
		// sync_state 1 on the row for 小王 shows it was uploaded, which the colleague's download
		// depends on.
		until(() -> count("select count(*) from tb_task where executor_name = '小王' and sync_state = 1") == 1);

		MainPro.CloseDB(); // the colleague's own install
		app.deleteDatabase(SqliteHelper.mCfgDat);
		GlobalVar.userinfo = null;
		// A new database and 小王's sign-in give the colleague's own install.
		Fixtures.start();
		Fixtures.signIn(app, wang, PW);
		TaskMain main = Robolectric.buildActivity(TaskMain.class).setup().get();
		ListView menu = main.findViewById(R.id.menuLoadList);
		// Menu row 3 is where the received task is expected to be listed.
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		until(() -> texts(main.findViewById(R.id.taskView)).contains("整理合同"));
	}

	/** ProjectSet's member picker (its org current): the tree opens with the project's members ticked and hands the users back */
	@Test
	public void treeReturnsProjectMembers() throws Exception {
		org();
		// 小李's userinfo takes the org's unitid and uid, so the tree opens on that org.
		GlobalVar.userinfo.unitid = liOrg.getString("unitid");
		GlobalVar.userinfo.oap_id = liOrg.getString("uid");
		OapUser member = new OapUser();
		member.uid = wangOap;
		member.username = "小王";
		ArrayList<OapUser> members = new ArrayList<OapUser>();
		members.add(member);
		// title is a string resource id; member lists the users to show ticked.
		Intent i = new Intent(app, OapTreeShow.class).putExtra("title", R.string.oap_select_member).putExtra("member", members);
		List<Runnable> load = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(load::add); // the tree's first load waits
		OapTreeShow tree = Robolectric.buildActivity(OapTreeShow.class, i).setup().get();
		tree.findViewById(R.id.tvConfirm).performClick(); // tapped before the tree shows: nothing happens
		assertFalse(tree.isFinishing());
		// The executor override is removed and the held tasks run on a new thread, so the load
		// happens after the early tap.
		ShadowPausedAsyncTask.overrideExecutor(null);
		new Thread(() -> load.forEach(Runnable::run)).start();
		assertEquals(app.getString(R.string.oap_select_member), ((TextView) tree.findViewById(R.id.tvTitle)).getText().toString());
		ListView lv = tree.findViewById(R.id.code_list);
		until(() -> lv.getAdapter() != null && lv.getChildCount() > 1);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		until(() -> find(lv, "小王") != null);
		assertTrue(((CheckBox) find(lv, "小王").findViewById(R.id.chbSelect)).isChecked());
		tree.findViewById(R.id.tvConfirm).performClick();
		// The ticked users come back under "contacts". selectedUseUserList stays null, so this
		// path leaves that global alone.
		ArrayList<OapUser> got = shadowOf(tree).getResultIntent().getParcelableArrayListExtra("contacts");
		assertEquals(1, got.size());
		assertEquals(wangOap, got.get(0).uid);
		assertNull(GlobalVar.selectedUseUserList);
	}

	String wangOap;
	// Both fields are set by org: wangOap is 小王's uid in the org, liOrg the org JSON that 小李 got
	// back.
	JSONObject liOrg;

	/** Signs in 小王 and 小李; 小李 makes the org 任务组 with 小王 bound to it and stays signed in. Returns 小王's name. */
	String org() throws Exception {
		Fixtures.start();
		String wang = "wang" + System.nanoTime();
		UserInfo w = Fixtures.signIn(app, wang, PW);
		UserInfo li = Fixtures.signIn(app, "li" + System.nanoTime(), PW);
		// addOrg writes the server's JSON into sb; unitid and uid are later read from it.
		StringBuilder sb = new StringBuilder();
		assertEquals(0, OapCom.getInstance(app).addOrg("任务组", "", li.sid, sb));
		liOrg = new JSONObject(sb.toString());
		ContactInfo c = new ContactInfo();
		c.name = "小王";
		c.contactMethod = "13800000002";
		sb = new StringBuilder();
		assertEquals(0, OapCom.getInstance(app).addMember(c, 0, li.sid, sb));
		// The uid from addMember gives the authcode with which 小王 binds under his own sid.
		wangOap = new JSONObject(sb.toString()).getString("uid");
		String code = OapStandIn.authcode(Long.parseLong(wangOap));
		assertEquals(0, OapCom.getInstance(app).userBind(code, w.sid, new StringBuilder()));
		return wang;
	}

	/** Adds a task on AddTask as the user does; tags are picked on TagEdit, whose result AddTask receives */
	static void add(String name, String... tags) {
		AddTask add = Robolectric.buildActivity(AddTask.class).setup().get();
		((EditText) add.findViewById(R.id.taskName)).setText(name);
		// Tags are picked by text on TagEdit. Its result intent is handed to AddTask with
		// receiveResult, since separately built activities do not pass results to each other.
		if (tags.length > 0) {
			add.findViewById(R.id.projectName).performClick();
			Intent edit = shadowOf(add).getNextStartedActivityForResult().intent;
			TagEdit te = Robolectric.buildActivity(TagEdit.class, edit).setup().get();
			for (String tag : tags) find(te.findViewById(R.id.tagLayout), tag).performClick();
			te.findViewById(R.id.addButton).performClick();
			shadowOf(add).receiveResult(edit, Activity.RESULT_OK, shadowOf(te).getResultIntent());
		}
		add.findViewById(R.id.addButton).performClick();
		// AddTask finishing shows that the save was accepted.
		assertTrue(add.isFinishing());
	}

	/** The clickable view that shows text (a list row, when in a list) */
	static View find(View v, String text) {
		// contentEquals compares the text as a CharSequence, so styled text matches too. From a
		// match it climbs parents to the first view with a click listener, or to a direct child of
		// a ListView, which is the row.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			while (!v.hasOnClickListeners() && !(v.getParent() instanceof ListView)) v = (View) v.getParent();
			return v;
		}
		// Depth first, so the first match in child order wins; null when nothing matches.
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	// Builds the activity named by the next started intent. An unknown class becomes an
	// AssertionError, so the test fails.
	static Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
			return Robolectric.buildActivity(c, i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	// Up to 100 tries, 100 ms apart (about 10 s). The looper runs before each check so posted UI
	// updates are seen, and running out fails the test.
	static void until(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			if (c.call()) return;
			Thread.sleep(100);
		}
		fail("timed out");
	}

	static String texts(View v) {
		// Hidden subtrees add nothing. Each TextView, Buttons and EditTexts included, adds its
		// text and a newline, in child order.
		if (!v.isShown()) return "";
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	// Every caller passes a count(*) query, which always returns one row, so the first column of
	// the first row is the count.
	static int count(String sql, String... args) {
		Cursor c = SqliteHelper.getDb().rawQuery(sql, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	// Takes the id of the first task with that name; a name with no row fails at getString.
	static String id(String name) {
		Cursor c = SqliteHelper.getDb().rawQuery("select id from tb_task where name = ?", new String[] {name});
		c.moveToFirst();
		String id = c.getString(0);
		c.close();
		return id;
	}

	// Only id is set on the returned Task.
	static Task task(String name) {
		Task t = new Task();
		t.id = id(name);
		return t;
	}
}
