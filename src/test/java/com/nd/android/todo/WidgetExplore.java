package com.nd.android.todo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Task;
import java.io.FileOutputStream;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ProviderUpdates.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetExplore {
	@Test
	public void all() throws Exception {
		Application app = Fixtures.start();
		Fixtures.signIn(app, "widgetx", "pw123456");
		for (int i = 0; i < 9; i++) {
			Task t = new Task();
			t.name = "任务" + i;
			t.endtime = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()) + " 1" + i + ":00";
			t.uid = GlobalVar.userinfo.user_id;
			t.executor_uapid = GlobalVar.userinfo.user_id;
			MainPro.insertTask(app, t);
		}
		Schedule s = new Schedule();
		s.name = "开会";
		s.start = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()) + " 15:00";
		s.end = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()) + " 16:00";
		s.uid = GlobalVar.userinfo.user_id;
		s.executor_uapid = s.uid;
		System.out.println("sch insert=" + MainPro.insertSch(app, s, false));
		Thread.sleep(2000);
		android.database.Cursor cur = com.nd.android.todo.dbreposit.SqliteHelper.QuerySql("select start,end,status,executor_uapid,repeat_type,uid from tb_schedule");
		while (cur.moveToNext()) System.out.println("SCH " + cur.getString(0) + "|" + cur.getString(1) + "|" + cur.getInt(2) + "|" + cur.getString(3) + "|" + cur.getInt(4) + "|" + cur.getString(5) + " user=" + GlobalVar.userinfo.user_id);
		java.util.ArrayList<Schedule> l = new java.util.ArrayList<Schedule>();
		new com.nd.android.todo.business.SchDataLoader(null).loadTodayForWidget(DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()), l);
		System.out.println("loaded " + l.size());
		android.app.Activity bd = org.robolectric.Robolectric.buildActivity(com.nd.birthday.reminder.lib.activity.AddDayRemindActivity.class).setup().get();
		java.util.Calendar c2 = java.util.Calendar.getInstance(); c2.add(java.util.Calendar.DAY_OF_MONTH, 2);
		((android.widget.EditText) bd.findViewById(R.id.etName)).setText("妈妈");
		((android.widget.EditText) bd.findViewById(R.id.etMonth)).setText("" + (c2.get(java.util.Calendar.MONTH) + 1));
		((android.widget.EditText) bd.findViewById(R.id.etDay)).setText("" + c2.get(java.util.Calendar.DAY_OF_MONTH));
		bd.findViewById(R.id.tvSave).performClick();
		System.out.println("bd toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		ShadowAppWidgetManager wm = shadowOf(AppWidgetManager.getInstance(app));
		String[][] w = { { "4_1", "_4_1" }, { "4_2", "" }, { "4_3", "43" }, { "5_3", "53" }, { "5_4", "54" } };
		for (String[] x : w) {
			System.out.println("==== widget " + x[0]);
			try {
				@SuppressWarnings("unchecked")
				Class<? extends AppWidgetProvider> c = (Class<? extends AppWidgetProvider>) Class.forName("com.nd.android.todo.view.TodoWidgetProvider_" + x[0]);
				int lay = R.layout.class.getField("widget_layout_" + x[0]).getInt(null);
				int id = wm.createWidget(c, lay);
				ShadowLooper.idleMainLooper();
				shot(wm.getViewFor(id), "/tmp/shots/w" + x[0] + "_0.png");
				Start.print(wm.getViewFor(id));
				String sv = x[0].equals("4_2") ? "" : x[0].replace("_", "");
				org.robolectric.Robolectric.buildService((Class<? extends android.app.Service>) Class.forName("com.nd.android.todo.business.TimeService" + sv)).create().startCommand(0, 1);
				app.sendBroadcast(new Intent("android.intent.action.TIME_SET"));
				app.sendBroadcast(new Intent("android.intent.action.SCREEN_ON"));
				ShadowLooper.idleMainLooper();
				shot(wm.getViewFor(id), "/tmp/shots/w" + x[0] + "_time.png");
				if (x[0].equals("4_1")) continue;
				int k = 0;
				for (String a : new String[] { "CHANGEDOWN", "CHANGEUP", "CHANGEGROUP", "CHANGEGROUP" }) {
					System.out.println("-- " + a);
					app.sendBroadcast(new Intent("com.nd.android.todo.view.action." + a + x[1]));
					ShadowLooper.idleMainLooper();
					Start.print(wm.getViewFor(id));
					shot(wm.getViewFor(id), "/tmp/shots/w" + x[0] + "_" + (++k) + a + ".png");
				}
				View v = wm.getViewFor(id);
				v.findViewById(R.id.big_widget_add_btn).performClick();
				v.findViewById(R.id.big_widget_header_group_name).performClick();
				app.sendBroadcast(new Intent("com.nd.android.todo.view.action.CHANGEGROUP" + x[1]));
				ShadowLooper.idleMainLooper();
				v.findViewById(R.id.big_widget_add_btn).performClick();
				v.findViewById(R.id.big_widget_header_group_name).performClick();
				v.findViewById(R.id.big_widget_video).performClick();
				Intent n;
				while ((n = shadowOf(app).getNextStartedActivity()) != null) System.out.println("started " + n + " " + n.getExtras());
			} catch (Throwable t) {
				t.printStackTrace(System.out);
			}
		}
	}

	static void shot(View root, String f) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 400);
		Bitmap shot = Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream o = new FileOutputStream(f)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
