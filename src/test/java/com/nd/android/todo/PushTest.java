package com.nd.android.todo;

import static com.nd.android.todo.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.RabbitMQMng;
import com.nd.android.todo.business.TodoRabbitService;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.view.Main;
import com.nd.android.todo.view.TaskView;
import com.nd.android.todo.view.calendar.UICalendarAty;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import standin.TodoServer;

/** Push messages from the local RabbitMQ broker (rabbitmq-server on 127.0.0.1, guest/guest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Start.RealTabHost.class, Start.RealTabSpec.class, Start.RealTabActivity.class, Start.RealActivityGroup.class, Start.RealParent.class, Start.NoSandbox.class})
public class PushTest {
	/** A task of the user's that only the server has (made on another device). */
	static Task serverTask(String name) {
		Task t = new Task();
		t.name = name;
		t.endtime = "2030-01-02 10:00";
		t.reportor_uapid = t.executor_uapid = GlobalVar.userinfo.user_id;
		// A return of 0 means the server stored it; the null lookup proves the device lacks it, so
		// only the push-driven sync can bring it in.
		assertEquals(0, MainPro.addTaskToServer(t, "", "0"));
		assertNull(OperTask.getInstance().selectTaskBySid(t));
		return t;
	}

	/** As the server pushes a change: type 1 a task, else a schedule; then waits for the sync it starts. */
	static void push(Channel ch, String uid, String msgid, int type, String id, String descript) throws Exception {
		// Reset so the wait below is satisfied only by a sync started after this publish, not by
		// an earlier one.
		GlobalVar.synLastTime = "";
		String body = new JSONObject().put("msgid", msgid).put("type", type).put("id", id).put("descript", descript).toString();
		ch.basicPublish("TODO", uid, null, body.getBytes());
		// Both halves are needed: a finished sync alone could come before the service has acked
		// this message.
		waitFor(() -> !GlobalVar.synLastTime.isEmpty() && TodoServer.acks(uid).contains(msgid));
	}

	/** What tapping the notice opens. */
	static Intent opens(NotificationManager nm) {
		// Each notice is read under id 1917555, and a later notice with the same id replaces the
		// earlier one, so this reflects the latest push.
		return shadowOf(shadowOf(nm).getNotification(1917555).contentIntent).getSavedIntent();
	}

	@Test
	public void messageIsAckedNotifiedAndSynced() throws Exception {
		Application app = Fixtures.start();
		ConnectionFactory f = new ConnectionFactory();
		f.setHost("127.0.0.1");
		Connection conn = f.newConnection();
		Channel ch = conn.createChannel();
		ch.exchangeDeclare("TODO", "direct"); // the server side's exchange
		String uid = Fixtures.signIn(app, "push" + System.nanoTime(), "pw123456").user_id;
		String queue = RabbitMQMng.getInstance(app).getDeviceId(app) + "TODO" + uid;
		ch.queueDelete(queue); // none left from an earlier run
		ServiceController<TodoRabbitService> service = Robolectric.buildService(TodoRabbitService.class).create().startCommand(0, 1);
		// A passive declare throws while the queue is missing and the failure closes its channel,
		// so each try opens a new channel.
		waitFor(() -> {
			try {
				conn.createChannel().queueDeclarePassive(queue).getQueue();
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		Task t1 = serverTask("周报");
		// The first push must store t1 locally and raise a notice.
		push(ch, uid, "m1", 1, t1.sid, t1.name);
		assertNotNull(OperTask.getInstance().selectTaskBySid(t1));
		assertNotNull(shadowOf(nm).getNotification(1917555));

		// notices of tasks the install has open each their own task; a schedule notice opens the schedule tab
		Task t2 = serverTask("周六团建报名");
		push(ch, uid, "m2", 1, t2.sid, t2.name);
		// t1 is pushed again after t2, so the notice now has to point at t1, not at the task
		// pushed just before.
		push(ch, uid, "m3", 1, t1.sid, "周报 改了");
		assertEquals(t1.sid, ((Task) opens(nm).getSerializableExtra("task")).sid);
		push(ch, uid, "m4", 1, t2.sid, "周六团建报名 时间改了");
		// A task notice opens TaskView with the task as the "task" extra.
		assertEquals(TaskView.class.getName(), opens(nm).getComponent().getClassName());
		assertEquals(t2.sid, ((Task) opens(nm).getSerializableExtra("task")).sid);
		// Type 2 is a schedule change, whose notice opens Main rather than a task.
		push(ch, uid, "m5", 2, "s1", "部门例会");
		Main main = Robolectric.buildActivity(Main.class, opens(nm)).setup().get();
		// Main, built from the notice's intent, has to land on the calendar tab.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof UICalendarAty);
		main.finish();

		// quiet hours around now: synced and acked, but no notification
		nm.cancelAll();
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		SaPreference.setBoolean(app, "com.nd.android.todo.view.Setting.RemindTime", true);
		// Quiet hours run from an hour ago to an hour ahead, so now always falls inside them.
		SaPreference.setString(app, "com.nd.android.todo.view.Setting.RemindStartTime", hm.format(new Date(System.currentTimeMillis() - 3600000)));
		SaPreference.setString(app, "com.nd.android.todo.view.Setting.RemindEndTime", hm.format(new Date(System.currentTimeMillis() + 3600000)));
		Task t3 = serverTask("月报");
		push(ch, uid, "m6", 1, t3.sid, t3.name);
		assertNotNull(OperTask.getInstance().selectTaskBySid(t3));
		// The task was synced and acked by push, yet no notice was posted.
		assertEquals(0, shadowOf(nm).size());
		// The service is destroyed and the connection closed, so nothing keeps consuming after the
		// test.
		service.destroy();
		conn.close();
	}
}
