package com.nd.android.todo;

import static com.nd.android.todo.Fixtures.waitFor;
import static com.nd.android.todo.Fixtures.one;
import static com.nd.android.todo.Fixtures.synced;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.nd.android.todo.atomoperation.OperProject;
import com.nd.android.todo.atomoperation.OperSchedule;
import com.nd.android.todo.atomoperation.OperSchremind;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.ProjectDownThread;
import com.nd.android.todo.business.TodoDownZoneThread;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.Comment;
import com.nd.android.todo.entity.Project;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Schremind;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UserInfo;
import com.nd.android.todo.platform.TodoPlatForm;
import com.nd.android.todo.view.Setting;
import java.io.File;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import standin.TodoServer;

/** Sync with the todo server: what one install makes reaches a second install of the same user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncTest {
	static final String PW = "pw123456";
	Application app;
	/**
	 * The account made in setUp; secondInstall signs it in again with PW.
	 */
	UserInfo user;

	@Before
	public void setUp() throws Exception {
		app = Fixtures.start();
		// The nanoTime suffix gives each test its own user on a server whose data lasts across
		// tests.
		user = Fixtures.signIn(app, "sync" + System.nanoTime(), PW);
	}

	@After
	public void tearDown() {
		// Reset after every test, even a failed one, so the next test does not start against a
		// refusing server.
		TodoServer.down = false;
	}

	/** As AddTask saves a task of one's own: insert, then wake the task upload. */
	void addTask(String name) {
		Task t = new Task();
		t.name = name;
		t.endtime = "2030-01-02 10:00";
		// Reporter and executor are both the signed-in user, as for a task of one's own.
		t.reportor_uapid = t.executor_uapid = GlobalVar.userinfo.user_id;
		t.reportor_name = t.executor_name = GlobalVar.userinfo.user_nick_name;
		assertEquals(0, MainPro.insertTask(app, t));
		// Wakes the personal upload. Callers then wait for GlobalVar.toStart to turn false before
		// they go on.
		GlobalVar.setStart(Const.TAGTYPE.personaltype);
	}

	static Schedule newSch(String name) {
		Schedule s = new Schedule();
		s.name = name;
		s.start = "2030-01-02 09:00";
		s.end = "2030-01-02 10:00";
		s.reportor_uapid = s.executor_uapid = GlobalVar.userinfo.user_id;
		return s;
	}

	void addSch(String name) {
		// The last argument false stores a schedule in tb_schedule. The tests pass true for
		// reminders, which they later read from tb_schremind.
		assertEquals(0, MainPro.insertSch(app, newSch(name), false));
	}

	/** Ends this install as a process end would: the database closed, then kept aside under keep (or dropped). */
	void leave(String keep) {
		// The database is closed before its file is renamed or deleted. With keep null only the
		// delete runs.
		MainPro.CloseDB();
		File db = app.getDatabasePath(SqliteHelper.mCfgDat);
		// renameTo must succeed, or the later reopen under keep would find no file. After a rename
		// the delete finds nothing under the old name.
		if (keep != null) assertTrue(db.renameTo(app.getDatabasePath(keep)));
		app.deleteDatabase(SqliteHelper.mCfgDat);
		GlobalVar.userinfo = null;
		// The global state and synLastTime are reset so the next sign-in starts without this
		// install's state and downloads from scratch.
		GlobalVar.init();
		GlobalVar.synLastTime = "";
	}

	/** A fresh install of the same user: new database, sign in, first download. */
	void secondInstall() throws Exception {
		MainPro.OpenDB(app);
		Fixtures.signIn(app, user.user_name, PW);
	}

	@Test
	public void taskAndScheduleReachSecondInstall() throws Exception {
		addTask("买牛奶");
		Schedule s = newSch("开会");
		s.repeat_type = 2; // weekly on Tuesdays until the end of June, as AddSch keeps it
		s.repeat_weekday = 4;
		s.repeat_end = "2030-06-30";
		assertEquals(0, MainPro.insertSch(app, s, false));
		assertEquals(0, MainPro.insertSch(app, newSch("吃药"), true));
		// Waits until none of the three tables has an unsent row and the upload flag is down. Only
		// then is the database dropped, so nothing is lost.
		waitFor(() -> "0".equals(one(UNSENT)) && !GlobalVar.toStart);

		leave(null);
		secondInstall();
		assertEquals("2030-01-02 10:00", one("select endtime from tb_task where name='买牛奶' and sync_state=1"));
		// repeat_end went up as "2030-06-30" and comes back as "2030-06-30 00:00"; the other
		// fields come back as sent.
		assertEquals("2030-01-02 09:00 2030-01-02 10:00 2 4 2030-06-30 00:00",
				one("select start||' '||end||' '||repeat_type||' '||repeat_weekday||' '||repeat_end from tb_schedule where name='开会'"));
		assertEquals("2030-01-02 09:00", one("select start from tb_schremind where name='吃药'"));
	}

	@Test
	public void editAndDeleteReachTheOtherInstall() throws Exception {
		addTask("买牛奶");
		addTask("倒垃圾");
		addSch("开会");
		addSch("体检");
		assertEquals(0, MainPro.insertSch(app, newSch("回电话"), true));
		waitFor(() -> "0".equals(one(UNSENT)) && !GlobalVar.toStart);
		GlobalVar.synLastTime = "";
		// The first install takes the uploaded rows back with their versions, so later edits from
		// the second install can be matched to them.
		assertEquals(0, TodoPlatForm.getInstance().synTodo(app)); // the first install keeps the versions it downloads
		synced();
		// Kept as first.db so this install can be reopened after the second one has made its
		// changes.
		leave("first.db");

		secondInstall();
		Task t = task("买牛奶");
		t.name = "买豆浆";
		assertEquals(0, MainPro.updateTask(app, t));
		assertEquals(0, MainPro.deleteTask(app, task("倒垃圾")));
		// Wakes the task upload after the task rename and delete above.
		GlobalVar.setStart(Const.TAGTYPE.personaltype);
		Schedule s = sch("开会");
		s.name = "开大会";
		assertEquals(0, MainPro.updateSch(app, s, false));
		assertEquals(0, MainPro.deleteSch(app, sch("体检"), false));
		// Only one reminder exists, so the unfiltered queries return its name and its id.
		assertEquals("回电话", one("select name from tb_schremind"));
		Schremind r = new Schremind();
		r.id = one("select id from tb_schremind");
		OperSchremind.selectSchById(r);
		s = new Schedule();
		// changetosch copies the reminder into a Schedule, which updateSch with true saves back as
		// a reminder.
		s.changetosch(r);
		s.name = "回两个电话";
		assertEquals(0, MainPro.updateSch(app, s, true));
		waitFor(() -> "0".equals(one(UNSENT)) && !GlobalVar.toStart);
		leave(null);

		// the first install starts again: it signs in by itself and downloads the changes
		assertTrue(app.getDatabasePath("first.db").renameTo(app.getDatabasePath(SqliteHelper.mCfgDat)));
		// first.db was moved back under the app's database name before this call, so OpenDB
		// reopens the first install. That install then signs in by itself and downloads.
		MainPro.OpenDB(app);
		synced();
		// sid<>'' keeps only rows the server knows. group_concat joins every match, so "买豆浆" alone
		// means the rename arrived, the deleted task is gone and the old name is gone too.
		assertEquals("买豆浆", one("select group_concat(name) from tb_task where sid<>''"));
		assertEquals("开大会", one("select group_concat(name) from tb_schedule"));
		assertEquals("回两个电话", one("select group_concat(name) from tb_schremind"));
	}

	/**
	 * Adds up the rows with sync_state 0 in tb_task, tb_schedule and tb_schremind. "0" means
	 * nothing is left to upload.
	 */
	static final String UNSENT = "select (select count(*) from tb_task where sync_state=0) + (select count(*) from tb_schedule where sync_state=0)"
			+ " + (select count(*) from tb_schremind where sync_state=0)";

	static Task task(String name) {
		Task t = new Task();
		// Finds the row id by name, then loads the whole task by that id.
		t.id = one("select id from tb_task where name='" + name + "'");
		return OperTask.getInstance().selectTaskById(t);
	}

	static Schedule sch(String name) {
		Schedule s = new Schedule();
		s.id = one("select id from tb_schedule where name='" + name + "'");
		OperSchedule.selectSchById(s);
		return s;
	}

	@Test
	public void commentOnTaskIsReadBack() throws Exception {
		addTask("买牛奶");
		// Waits for the task's server sid, which the comments below are attached to through
		// bizcode.
		waitFor(() -> one("select sid from tb_task where name='买牛奶' and sync_state=1") != null && !GlobalVar.toStart);
		Task t = new Task();
		t.sid = one("select sid from tb_task where name='买牛奶'");
		Comment c = new Comment();
		c.bizcode = t.sid;
		c.username = GlobalVar.userinfo.user_nick_name;
		c.descript = "要低脂的";
		assertEquals(0, MainPro.addCommentToServer(c));
		Comment reply = new Comment();
		reply.bizcode = t.sid;
		// The reply points at the first comment through the _id that comment holds after its send.
		reply.parentid = c._id;
		reply.descript = "好";
		assertEquals(0, MainPro.addCommentToServer(reply));

		ArrayList<Comment> got = new ArrayList<Comment>();
		assertEquals(0, MainPro.getCommentsFromServer(got, t));
		// One top-level comment comes back; the reply is nested in its child list, not listed
		// beside it.
		assertEquals(1, got.size());
		assertEquals("要低脂的", got.get(0).descript);
		assertEquals(user.user_id, got.get(0).uid);
		assertEquals("好", got.get(0).child.get(0).descript);
	}

	@Test
	public void serverErrorLeavesRowsUnsentUntilNextSync() throws Exception {
		// Cleared so that only this test's refused calls are seen.
		TodoServer.refused.clear();
		TodoServer.down = true;
		addTask("买牛奶");
		addSch("开会");
		// "task/add" and "sch/add" both in refused show that each upload was tried and turned down
		// before the rows are checked.
		waitFor(() -> TodoServer.refused.contains("task/add") && TodoServer.refused.contains("sch/add") && !GlobalVar.toStart);
		assertEquals("0", one("select sync_state from tb_task where name='买牛奶'"));
		assertEquals("0", one("select sync_state from tb_schedule where name='开会'"));

		TodoServer.down = false;
		GlobalVar.synLastTime = "";
		Robolectric.buildActivity(Setting.class).setup().get().findViewById(R.id.llSyn).performClick(); // 同步
		// not an exact count: the download that 同步 starts beside its upload may store 开会 a second time
		waitFor(() -> one("select sid from tb_task where name='买牛奶' and sync_state=1 and sid<>''") != null
				&& one("select sid from tb_schedule where name='开会' and sync_state=1 and sid<>''") != null);
		// and until the 同步 has ended (doSuccess shows syn_success), so nothing it started runs on into the next test
		waitFor(() -> app.getString(R.string.syn_success).equals(ShadowToast.getTextOfLatestToast()));
		synced(); // and the download it started
	}

	@Test
	public void tagReachesSecondInstall() throws Exception {
		// as TagEdit keeps a tag it could not send
		Project p = new Project();
		p.name = "家务";
		p.uid = user.user_id;
		p.type = Const.TAGTYPE.personaltype;
		// issyn 0 marks the tag as not yet sent; the asserts read it before and after the sync.
		p.issyn = 0;
		p.status = 1;
		OperProject.InsertVersion(p);
		TodoServer.down = true; // offline, the project download keeps the tag until it can be sent
		// run() is called directly, so the download runs on this thread and has ended when the
		// next line runs.
		new ProjectDownThread(user.user_id).run();
		TodoServer.down = false;
		assertEquals("0", one("select issyn from tb_project where name='家务'"));
		GlobalVar.synLastTime = "";
		assertEquals(0, TodoPlatForm.getInstance().synTodo(app));
		// issyn turning to "1" shows the tag was sent by the sync.
		waitFor(() -> "1".equals(one("select issyn from tb_project where name='家务'")));
		synced();

		leave(null);
		secondInstall();
		// The new install receives the tag with its download.
		waitFor(() -> one("select id from tb_project where name='家务'") != null);
	}

	/** The oldest schedules come down in the second page too, repeating ones with their repeat. */
	@Test
	public void over500TasksAndSchedulesComeDownInPages() throws Exception {
		// The two repeating schedules go straight to the server before the 500 plain ones, so they
		// are the oldest and come down in the second page.
		Schedule weekly = newSch("周会");
		weekly.repeat_type = 2;
		weekly.repeat_weekday = 4;
		weekly.repeat_end = "2030-06-30";
		assertEquals(0, MainPro.addSchToServer(weekly, false));
		Schedule yearly = newSch("纪念日");
		yearly.repeat_type = 4;
		yearly.repeat_month = 1;
		yearly.repeat_day = 2;
		yearly.repeat_end = "2040-12-31";
		assertEquals(0, MainPro.addSchToServer(yearly, false));
		// 500 plain schedules plus the two repeating ones make the 502 awaited below; the loop
		// after it sends 501 tasks.
		for (int i = 0; i < 500; i++) assertEquals(0, MainPro.addSchToServer(newSch("日程" + i), false));
		for (int i = 0; i < 501; i++) {
			Task t = new Task();
			t.name = "任务" + i;
			t.reportor_uapid = t.executor_uapid = user.user_id;
			assertEquals(0, MainPro.addTaskToServer(t, "", "0"));
		}
		leave(null);
		secondInstall();
		// sid<>'' leaves out any local task the server has not seen, so exactly the 501 uploaded
		// tasks are counted.
		waitFor(() -> "501".equals(one("select count(*) from tb_task where sid<>''")));
		waitFor(() -> "502".equals(one("select count(*) from tb_schedule")));
		waitFor(() -> !TodoDownZoneThread.getIntance().isStart()); // the paged download ends before the next test
		// repeat_start comes back equal to the schedule's start, "2030-01-02 09:00", for both the
		// weekly (type 2) and the yearly (type 4) schedule.
		assertEquals("2 2030-01-02 09:00", one("select repeat_type||' '||repeat_start from tb_schedule where name='周会'"));
		assertEquals("4 2030-01-02 09:00", one("select repeat_type||' '||repeat_start from tb_schedule where name='纪念日'"));
	}
}
