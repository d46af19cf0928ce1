package com.nd.android.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import com.nd.crashcollection.lib.CrashInfo;
import com.nd.crashcollection.lib.CrashInfoSQLiteHelper;
import com.nd.crashcollection.lib.UploadCrashInfoService;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.CrashStandIn;

/** Crash collection as the app's Application (view.MyApplication) installs it. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {
	@Test
	public void workerCrashIsStoredThenUploadedWhenTheServerTakesIt() throws Exception {
		Application app = Fixtures.start();
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("disk full");
		});
		worker.start();
		// join returns only after the uncaught-exception handler has run on the dying thread, so
		// the record is written before the query.
		worker.join();
		CrashInfoSQLiteHelper db = new CrashInfoSQLiteHelper(app);
		List<CrashInfo> stored = db.getCrashInfo(5);
		assertEquals(1, stored.size());
		assertEquals(IllegalStateException.class.getName(), stored.get(0).getCrashType());
		Intent upload;
		// Skips other started services until the upload intent comes up. The loop does not wait,
		// so that intent must already be queued.
		while (!(upload = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(UploadCrashInfoService.class.getName())) {}

		CrashStandIn.down = true;
		// handleIntent runs the service's work synchronously on this thread, so the database can
		// be checked right after.
		Robolectric.buildIntentService(UploadCrashInfoService.class, upload).create().handleIntent();
		assertEquals(1, db.getCrashInfo(5).size()); // kept for the next run

		CrashStandIn.down = false;
		Robolectric.buildIntentService(UploadCrashInfoService.class, upload).create().handleIntent();
		assertTrue(db.getCrashInfo(5).isEmpty());
		JSONObject sent = null;
		// Picks the sent record by crash time, since records may also hold uploads from other
		// tests.
		for (JSONObject r : CrashStandIn.records) if (r.getLong("crash_time") == stored.get(0).getCrashTime()) sent = r;
		assertEquals(3102, sent.getInt("app_code"));
		assertEquals("1.0", sent.getString("app_version"));
		assertEquals(Build.MODEL, sent.getString("model"));
		assertEquals(app.getSharedPreferences("deviceId", 0).getString("deviceId", null), sent.getString("imei"));
		assertTrue(sent.getString("crash_info").contains("disk full"));
	}
}
