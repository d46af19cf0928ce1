package com.nd.android.todo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.view.AddTask;
import com.nd.android.todo.view.TaskMain;
import com.nd.android.todo.view.TaskEdit;
import com.nd.android.todo.view.Loading;
import com.nd.android.todo.view.Main;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.robolectric.annotation.Config;
import standin.StandIns;
import com.nd.android.todo.view.TaskView;
import com.nd.android.todo.view.TagChoose;
import com.nd.android.todo.view.TagEdit;
import com.nd.android.todo.ui.SpinnerButton;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Task;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Start.RealTabHost.class, Start.RealTabSpec.class, Start.RealTabActivity.class, Start.RealActivityGroup.class, Start.NoSandbox.class})
public class TaskTest {
	@Before
	public void setUp() throws Exception {
		MainPro.CloseDB(); // as in a new process
		GlobalVar.userinfo = null;
		GlobalVar.addTaskBean = null;
		StandIns.start();
	}

	/** A fresh install: the splash makes the database with its welcome task and opens Main on the task tab */
	@Test
	public void startShowsTheWelcomeTaskOnTheTaskTab() throws Exception {
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		assertEquals(1, count("select count(*) from tb_task where name = ? and isstar = 1", "欢迎使用91Todo"));
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TaskMain);
		until(() -> texts(main.getWindow().getDecorView()).contains("欢迎使用91Todo"));
	}

	/** 91U opens a task to edit by its id */
	@Test
	public void linkFrom91UOpensTheTaskToEdit() throws Exception {
		Fixtures.start();
		Task t = new Task();
		Cursor c = SqliteHelper.getDb().rawQuery("select id from tb_task", null);
		c.moveToFirst();
		t.id = c.getString(0);
		c.close();
		String link = new JSONObject().put("func", "modify_task").put("username", "u91").put("sid", "s1").put("bussid", t.id).toString();
		Loading loading = Robolectric.buildActivity(Loading.class, new Intent().putExtra("callFrom91U", link)).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals("u91", GlobalVar.userinfo.user_name);
		TaskEdit edit = Robolectric.buildActivity(TaskEdit.class, next).setup().get();
		assertEquals("欢迎使用91Todo", ((EditText) edit.findViewById(R.id.taskName)).getText().toString());
	}

	/** Adds a task on AddTask as the user does; tags, when given, come back from TagEdit as it returns them */
	static void add(String name, String... tags) {
		ActivityController<AddTask> c = Robolectric.buildActivity(AddTask.class).setup();
		AddTask add = c.get();
		((EditText) add.findViewById(R.id.taskName)).setText(name);
		if (tags.length > 0) {
			add.findViewById(R.id.projectName).performClick();
			Intent edit = shadowOf(add).getNextStartedActivityForResult().intent;
			TagEdit te = Robolectric.buildActivity(TagEdit.class, edit).setup().get();
			ViewGroup rows = te.findViewById(R.id.tagLayout);
			for (String tag : tags) find(rows, tag).performClick();
			te.findViewById(R.id.addButton).performClick();
			shadowOf(add).receiveResult(edit, Activity.RESULT_OK, shadowOf(te).getResultIntent());
		}
		add.findViewById(R.id.addButton).performClick();
		assertTrue(add.isFinishing());
	}

	/** The clickable row that shows text */
	static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f.hasOnClickListeners() || !(v.hasOnClickListeners()) ? f : v;
		}
		return null;
	}

	static void until(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			if (c.call()) return;
			Thread.sleep(100);
		}
		fail("timed out");
	}

	static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(list.getAdapter().getItem(i)).append('\n');
		return b.toString();
	}

	static String texts(View v) {
		if (!v.isShown()) return "";
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	static int count(String sql, String... args) {
		Cursor c = SqliteHelper.getDb().rawQuery(sql, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void addedTaskIsListedAndStored() throws Exception {
		Fixtures.start();
		AddTask add = Robolectric.buildActivity(AddTask.class).setup().get();
		((EditText) add.findViewById(R.id.taskName)).setText("买牛奶");
		add.findViewById(R.id.addButton).performClick();
		assertTrue(add.isFinishing());
		assertEquals(1, count("select count(*) from tb_task where name = ?", "买牛奶"));
		TaskMain main = Robolectric.buildActivity(TaskMain.class).setup().get();
		ListView list = main.findViewById(R.id.taskView);
		until(() -> texts(list).contains("买牛奶"));
	}

	@Test
	public void finishedTaskMovesToFinished() throws Exception {
		Fixtures.start();
		TaskMain main = Robolectric.buildActivity(TaskMain.class).setup().get();
		ListView list = main.findViewById(R.id.taskView);
		until(() -> texts(list).contains("欢迎使用91Todo"));
		list.getChildAt(0).findViewById(R.id.taskSelected).performClick();
		assertEquals(1, count("select count(*) from tb_task where name = ? and status = ?", "欢迎使用91Todo", "" + Const.STATUS.FINISH));
		ListView menu = main.findViewById(R.id.menuLoadList);
		menu.performItemClick(menu.getChildAt(5), 5, 5);
		until(() -> texts(list).contains("欢迎使用91Todo"));
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		until(() -> !texts(list).contains("欢迎使用91Todo") && texts(list).contains(main.getString(R.string.noContent)));
	}

	@Test
	public void tagMadeInTagChooseFiltersTheList() throws Exception {
		Fixtures.start();
		TaskMain main = Robolectric.buildActivity(TaskMain.class).setup().get();
		SpinnerButton title = main.findViewById(R.id.titlename);
		title.performClick();
		title.getResId().findViewById(R.id.settag).performClick();
		Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
		TagChoose tc = Robolectric.buildActivity(TagChoose.class, choose).setup().get();
		((EditText) tc.findViewById(R.id.addEt)).setText("工作");
		tc.findViewById(R.id.addTag).performClick();
		ShadowLooper.idleMainLooper(); // the new tag's row shows, ticked
		tc.findViewById(R.id.addButton).performClick();
		assertTrue(tc.isFinishing());
		add("写周报", "工作");
		add("买牛奶");
		main = Robolectric.buildActivity(TaskMain.class).setup().get();
		ListView list = main.findViewById(R.id.taskView);
		until(() -> texts(list).contains("买牛奶") && texts(list).contains("写周报"));
		title = main.findViewById(R.id.titlename);
		title.performClick();
		ListView tags = title.getResId().findViewById(R.id.taglist);
		View row = tags.getAdapter().getView(1, null, tags);
		tags.performItemClick(row, 1, 1);
		until(() -> texts(list).contains("写周报") && !texts(list).contains("买牛奶"));
		assertEquals("工作", title.getText().toString());
	}

	@Test
	public void commentAddedOnTaskViewShows() throws Exception {
		Fixtures.start();
		Fixtures.signIn(RuntimeEnvironment.getApplication(), "comment" + System.nanoTime(), "pw123456");
		add("讨论方案");
		Task t = new Task();
		until(() -> {
			Cursor c = SqliteHelper.getDb().rawQuery("select id from tb_task where name = ? and sid != ''", new String[] {"讨论方案"});
			if (c.moveToFirst()) t.id = c.getString(0);
			c.close();
			return !t.id.isEmpty();
		});
		TaskView view = Robolectric.buildActivity(TaskView.class, new Intent().putExtra("task", t)).setup().get();
		until(() -> view.findViewById(R.id.add_comment_ll).isShown());
		view.findViewById(R.id.add_comment_ll).performClick();
		((EditText) view.findViewById(R.id.add_comment_text)).setText("明天开会再定");
		view.findViewById(R.id.comment_send).performClick();
		until(() -> texts(view.findViewById(R.id.comment_linearlayout)).contains("明天开会再定"));
		assertEquals("1", ((TextView) view.findViewById(R.id.comment_num)).getText().toString());
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		Fixtures.start();
		AddTask add = Robolectric.buildActivity(AddTask.class).setup().get();
		add.findViewById(R.id.addButton).performClick();
		assertEquals(add.getString(R.string.blank_error), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
