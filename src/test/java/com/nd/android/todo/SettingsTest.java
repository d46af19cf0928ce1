package com.nd.android.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.nd.android.todo.business.TodoCheckService;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.view.AddTask;
import com.nd.android.todo.view.Setting;
import com.nd.android.todo.view.Setting_Advice;
import com.nd.android.todo.view.Setting_Default;
import com.nd.android.todo.view.Setting_Remind;
import java.io.File;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.StandIn;
import standin.TodoServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/** The default priority and the advance reminder chosen on their screens go into the next task added. */
	@Test
	public void newTaskTakesDefaults() throws Exception {
		Application app = Fixtures.start();
		Fixtures.signIn(app, "defaults", "pw123456");
		// Each screen is set up fresh and gets a single click. The asserts below expect these two
		// clicks to end up as priority 3 and a remind value of "5" on the new task.
		Robolectric.buildActivity(Setting_Default.class).setup().get().findViewById(R.id.three_p).performClick();
		Robolectric.buildActivity(Setting_Remind.class).setup().get().findViewById(R.id.slideRemindButton1).performClick();

		GlobalVar.addTaskBean = null; // no draft left from an earlier test
		Activity add = Robolectric.buildActivity(AddTask.class).setup().get();
		// AddTask loads the quick-pick contacts on its own threads; let them finish first, as a user would
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getClass().getEnclosingClass() == AddTask.class) t.join(10000);
		// Runs the messages those threads posted, so AddTask's views hold their loaded data before
		// the name is typed and saved.
		ShadowLooper.idleMainLooper();
		((EditText) add.findViewById(R.id.taskName)).setText("写周报");
		add.findViewById(R.id.addButton).performClick();
		ShadowLooper.idleMainLooper();
		// Looks the row up by its name. Column 0 is priority and column 1 is remind, read from the
		// first match.
		Cursor c = SqliteHelper.QuerySql("select priority, remind from tb_task where name='写周报'");
		assertTrue(c.moveToFirst());
		assertEquals(3, c.getInt(0));
		assertEquals("5", c.getString(1));
		c.close();
		Intent s;
		while ((s = shadowOf(app).getNextStartedService()) != null && !s.getComponent().getClassName().equals(TodoCheckService.class.getName())) ;
		assertTrue("reminder service started", s != null);
		Fixtures.waitFor(() -> !GlobalVar.toStart); // the upload that the save starts is over before the next test
	}

	/** Feedback sent from its screen reaches the feedback server; the server's reply is listed when the screen opens again. */
	@Test
	public void feedbackAndReply() throws Exception {
		Application app = Fixtures.start();
		Fixtures.signIn(app, "advice", "pw123456");
		Activity a = Robolectric.buildActivity(Setting_Advice.class).setup().get();
		((EditText) a.findViewById(R.id.etAdvice)).setText("希望能按标签筛选");
		a.findViewById(R.id.addButton).performClick();
		// Sending happens off the main thread, so this polls up to 100 times, 100 ms apart (about
		// 10 s). Each pass scans every question on the server for the typed text.
		JSONObject q = null;
		for (int i = 0; i < 100 && q == null; i++) {
			Thread.sleep(100);
			for (int j = 0; j < TodoServer.questions().length(); j++)
				if (TodoServer.questions().getJSONObject(j).getString("quest").equals("希望能按标签筛选")) q = TodoServer.questions().getJSONObject(j);
		}
		assertTrue("feedback reached the server", q != null);
		// The answer is filed under this question's questno from the server, so it attaches to
		// this feedback only.
		TodoServer.answer(q.getString("questno"), "下个版本加上");

		// A second Setting_Advice instance plays the screen being opened again. Its list fills in
		// the background, so the loop below runs posted messages until llParent has at least one
		// child, giving up after about 10 s.
		Activity b = Robolectric.buildActivity(Setting_Advice.class).setup().get();
		LinearLayout list = (LinearLayout) b.findViewById(R.id.llParent);
		for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("希望能按标签筛选", ((TextView) list.getChildAt(0).findViewById(R.id.tvAdvise)).getText().toString());
		assertEquals("下个版本加上", ((TextView) list.getChildAt(0).findViewById(R.id.tvReply)).getText().toString());
	}

	/** A newer release from the update check is offered in a dialog; "立即更新" downloads it and opens the installer. */
	@Test
	public void versionCheckDownloadsUpdate() throws Exception {
		Application app = Fixtures.start();
		Fixtures.signIn(app, "update", "pw123456");
		// Announces release "2" with a download URL. The finally block sets the release back to
		// the app's own version so that no later test is offered this one.
		TodoServer.setRelease("2", "http://dl.todo.example/todo.apk", "修正提醒");
		try {
			// Any request under that host gets a 3000-byte body with the package MIME type. The
			// last assert checks the saved file against that size.
			StandIn.handle("http://dl.todo.example/", r -> new StandIn.Response(200, "application/vnd.android.package-archive", new byte[3000]));
			// External storage is reported as mounted before the update is offered and downloaded.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Activity a = Robolectric.buildActivity(Setting.class).setup().get();
			a.findViewById(R.id.editionMore).performClick();
			// A ProgressDialog can be the latest dialog while the check runs. The loop waits until
			// some other dialog is the latest, and that dialog is then cast to the update
			// AlertDialog.
			for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("新版本更新", shadowOf(d).getTitle().toString());
			// The positive button is the one the test's description names "立即更新"; its click starts
			// the download.
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent install = null;
			for (int i = 0; i < 100 && install == null; i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
				// getNextStartedActivity removes the intent from the queue. The first activity
				// started after the click is taken to be the installer.
				install = shadowOf(app).getNextStartedActivity();
			}
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The file behind the intent's data URI must hold all 3000 bytes that were served.
			assertEquals(3000, new File(install.getData().getPath()).length());
		} finally { // later tests in this JVM (TaskMain checks at its start) get no update offered
			TodoServer.setRelease(PubFunction.getAppVersionName(app), "", "");
		}
	}
}
