/*
 * Checks the entry points a host app uses against a freshly started app with a newly signed-in
 * user in each test. callFrom91U builds the JSON a host passes in the "callFrom91U" extra, runs
 * Loading, lets the main looper run and returns the activity Loading went on to start. One test
 * checks that create_task routes to AddTask and that modify_task routes to TaskEdit showing the
 * stored task. The other puts a task only on the server and checks that synTodo raises
 * getMainTaskCount by exactly one.
 */
package com.nd.android.todo;

import static com.nd.android.todo.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.UserInfo;
import com.nd.android.todo.platform.TodoPlatForm;
import com.nd.android.todo.view.AddTask;
import com.nd.android.todo.view.Loading;
import com.nd.android.todo.view.TaskEdit;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** TodoPlatForm, the API for a host app, and the host's deep link into Loading. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformTest {
	Application app;
	UserInfo user;

	@Before
	public void setUp() throws Exception {
		app = Fixtures.start();
		// The nanoTime suffix gives every test its own account, so the user's server data starts
		// empty.
		user = Fixtures.signIn(app, "host" + System.nanoTime(), "pw123456");
	}

	/** Opens Loading with the host's callFrom91U and returns the activity it goes on to. */
	Intent callFrom91U(String func, String bussid) throws Exception {
		JSONObject j = new JSONObject().put("func", func).put("username", user.user_name).put("sid", user.sid).put("bussid", bussid);
		Loading l = Robolectric.buildActivity(Loading.class, new Intent(app, Loading.class).putExtra("callFrom91U", j.toString())).setup().get();
		// Loading hands off on the main looper, so without this idle getNextStartedActivity can
		// still be null.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return shadowOf(l).getNextStartedActivity();
	}

	@Test
	public void deepLinkOpensAddTaskOrTheTask() throws Exception {
		// create_task needs no bussid; an empty one still opens a blank AddTask.
		assertEquals(AddTask.class.getName(), callFrom91U("create_task", "").getComponent().getClassName());

		Task t = new Task();
		t.name = "写周报";
		t.endtime = "2030-01-02 10:00";
		// The id insertTask leaves on t is what modify_task sends as bussid to find this task.
		MainPro.insertTask(app, t);
		Intent next = callFrom91U("modify_task", t.id);
		assertEquals(TaskEdit.class.getName(), next.getComponent().getClassName());
		// the host's sid signs the user in again
		waitFor(() -> user.user_id.equals(GlobalVar.userinfo.user_id));
		TaskEdit edit = Robolectric.buildActivity(TaskEdit.class, next).setup().get();
		assertEquals("写周报", ((EditText) edit.findViewById(R.id.taskName)).getText().toString());
	}

	@Test
	public void synTodoBringsServerTasksAndCountsThem() throws Exception {
		// Read first, so the check below is relative to whatever the sign-in download already
		// stored.
		int before = TodoPlatForm.getInstance().getMainTaskCount();
		// a task that another install of the user sent
		Task t = new Task();
		t.name = "别处建的任务";
		t.reportor_uapid = t.executor_uapid = user.user_id;
		// 0 means the server took the task; nothing is written locally, so only the sync can add
		// it to the count.
		assertEquals(0, MainPro.addTaskToServer(t, "", "0"));

		// Cleared so the sync is not limited by the time of an earlier one and takes in the new
		// task.
		GlobalVar.synLastTime = "";
		assertEquals(0, TodoPlatForm.getInstance().synTodo(app));
		Fixtures.synced();
		assertEquals(before + 1, TodoPlatForm.getInstance().getMainTaskCount());
	}
}
