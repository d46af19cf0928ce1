package com.nd.android.todo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.view.*;
import android.database.Cursor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import android.app.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TasksExplore {
	static void step(String s) throws Exception { for (int i = 0; i < 10; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50);} System.err.println("==== " + s + " toast=" + ShadowToast.getTextOfLatestToast()); }
	static String firstId(String name) {
		Cursor c = SqliteHelper.getDb().rawQuery("select id from tb_task where name = ?", new String[]{name});
		String id = c.moveToFirst() ? c.getString(0) : null; c.close(); return id;
	}
	static Task task(String name) { Task t = new Task(); t.id = firstId(name); return t; }

	@Test
	public void unsigned() throws Exception {
		MainPro.CloseDB(); GlobalVar.userinfo = null; GlobalVar.addTaskBean = null;
		Fixtures.start();
		TaskView v = Robolectric.buildActivity(TaskView.class, new Intent().putExtra("task", task("欢迎使用91Todo"))).setup().get();
		step("taskview");
		v.findViewById(R.id.star_icon).performClick(); step("star");
		v.findViewById(R.id.todo_remind_setting).performClick(); step("remind");
		v.findViewById(R.id.todo_speed_setting).performClick(); step("speed");
		v.findViewById(R.id.task_tvtodo).performClick(); step("popup");
		v.findViewById(R.id.task_tvback).performClick(); step("back finishing=" + v.isFinishing());
		TaskEdit e = Robolectric.buildActivity(TaskEdit.class, new Intent().putExtra("task", task("欢迎使用91Todo"))).setup().get();
		step("taskedit");
		((EditText) e.findViewById(R.id.taskName)).setText("欢迎改名");
		e.findViewById(R.id.btnBack).performClick(); step("edit save finishing=" + e.isFinishing() + " id=" + firstId("欢迎改名"));
		AddTask a = Robolectric.buildActivity(AddTask.class).setup().get();
		step("addtask");
		for (int id : new int[]{R.id.remindMore, R.id.o_p, R.id.star_p, R.id.todayTv, R.id.endtimeMore, R.id.videoMore1, R.id.acceptorName, R.id.chaosong_acceptorMore}) {
			View x = a.findViewById(id);
			if (x == null) { System.err.println("no view " + a.getResources().getResourceEntryName(id)); continue; }
			x.performClick(); step("add click " + a.getResources().getResourceEntryName(id) + " next=" + shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void signed() throws Exception {
		MainPro.CloseDB(); GlobalVar.userinfo = null; GlobalVar.addTaskBean = null;
		Fixtures.start();
		Fixtures.signIn(RuntimeEnvironment.getApplication(), "ex" + System.nanoTime(), "pw123456");
		step("signed in " + GlobalVar.userinfo.user_id);
		AddTask a = Robolectric.buildActivity(AddTask.class).setup().get();
		a.findViewById(R.id.acceptorName).performClick();
		Intent ch = shadowOf(a).getNextStartedActivityForResult().intent;
		step("acceptor -> " + ch);
		Activity u = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(ch.getComponent().getClassName()), ch).setup().get();
		step("chooser up");
		Start.print(u.getWindow().getDecorView());
		for (View x : new View[]{u.findViewById(R.id.add_acc)}) if (x != null) { x.performClick(); step("chooser add next=" + shadowOf(u).getNextStartedActivity()); }
		Intent na = shadowOf(u).getNextStartedActivity();
		Activity acc = Robolectric.buildActivity(AddNewAcc.class, na).setup().get();
		step("addnewacc"); Start.print(acc.getWindow().getDecorView());
		acc.findViewById(R.id.tv1).performClick();
		Intent sm = shadowOf(acc).getNextStartedActivity(); step("simple member -> " + sm);
		if (sm != null) { Activity smA = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(sm.getComponent().getClassName()), sm).setup().get(); step("sm up"); Start.print(smA.getWindow().getDecorView()); }
		acc.findViewById(R.id.tv3).performClick(); step("org list"); Start.print(acc.getWindow().getDecorView());
		a = Robolectric.buildActivity(AddTask.class).setup().get();
		((EditText) a.findViewById(R.id.taskName)).setText("签入任务");
		a.findViewById(R.id.addButton).performClick(); step("added " + firstId("签入任务"));
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		a = Robolectric.buildActivity(AddTask.class).setup().get();
		a.findViewById(R.id.videoMore1).performClick(); step("rec start");
		Thread.sleep(1500);
		a.findViewById(R.id.videoMore1).performClick(); step("rec stop");
		a.findViewById(R.id.addButton).performClick(); step("voice added " + firstId(a.getString(R.string.video_task)));
		Cursor c = SqliteHelper.getDb().rawQuery("select * from tb_todo_other", null);
		while (c.moveToNext()) { StringBuilder b = new StringBuilder(); for (int i = 0; i < c.getColumnCount(); i++) b.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' '); System.err.println("OTHER " + b); }
		c.close();
		Thread.sleep(4000);
		c = SqliteHelper.getDb().rawQuery("select name, sid, voice, hasother, sync_state from tb_task", null);
		while (c.moveToNext()) System.err.println("TASK " + c.getString(0) + " sid=" + c.getString(1) + " voice=" + c.getString(2) + " hasother=" + c.getString(3)+ " sync=" + c.getString(4));
		c.close();
		TaskView vv = Robolectric.buildActivity(TaskView.class, new Intent().putExtra("task", task(a.getString(R.string.video_task)))).setup().get();
		step("voice view");
		Start.print(vv.getWindow().getDecorView());
		TaskView v = Robolectric.buildActivity(TaskView.class, new Intent().putExtra("task", task("签入任务"))).setup().get();
		step("taskview signed");
		v.findViewById(R.id.task_tvtodo).performClick(); step("popup");
		Start.print(v.getWindow().getDecorView());
	}
}
