package com.nd.android.todo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.nd.android.common.DateTimeFun;
import com.nd.android.todo.atomoperation.OperTask;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.TimeService;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.view.TodoWidgetProvider_4_2;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ProviderUpdates.class)
public class WidgetTest {
	/** The system applies an update by provider to each of the provider's widgets; the plain shadow drops it. */
	@Implements(AppWidgetManager.class)
	public static class ProviderUpdates extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** The 4x2 widget lists today's task; a tap on the row and one on its confirmation mark the task done. */
	@Test
	public void listsTodayTaskAndFinishesIt() throws Exception {
		Application app = Fixtures.start();
		Fixtures.signIn(app, "widget", "pw123456");
		Task t = new Task();
		t.name = "买牛奶";
		t.endtime = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()) + " 18:00";
		t.uid = t.executor_uapid = GlobalVar.userinfo.user_id;
		MainPro.insertTask(app, t);

		ShadowAppWidgetManager wm = shadowOf(AppWidgetManager.getInstance(app));
		View w = wm.getViewFor(wm.createWidget(TodoWidgetProvider_4_2.class, R.layout.widget_layout_4_2));
		TextView row = (TextView) w.findViewById(R.id.small_widget_ticker_up);
		assertEquals("买牛奶", row.getText().toString());

		row.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, w.findViewById(R.id.widget_small_main_layout_left_up_finish).getVisibility());
		w.findViewById(R.id.small_widget_ticker_time_up_finish).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Const.STATUS.FINISH, OperTask.getInstance().selectTaskById(t).status);
		assertEquals("无数据显示", row.getText().toString());
		Fixtures.waitFor(() -> !GlobalVar.toStart); // the upload that the finish starts is over before the next test
	}

	/** The 4x2 widget's service redraws it when the screen comes on; however often it is started it listens once, and not after it is destroyed. */
	@Test
	public void serviceRedrawsOnScreenOnAndStopsListeningWhenDestroyed() throws Exception {
		Application app = Fixtures.start();
		Fixtures.signIn(app, "widgetscreen", "pw123456");
		ShadowAppWidgetManager wm = shadowOf(AppWidgetManager.getInstance(app));
		View w = wm.getViewFor(wm.createWidget(TodoWidgetProvider_4_2.class, R.layout.widget_layout_4_2));
		ServiceController<TimeService> service = Robolectric.buildService(TimeService.class).create().startCommand(0, 1).startCommand(0, 2);
		assertEquals(3, receivers(app)); // time set, screen on, data cleared
		Task t = new Task();
		t.name = "买牛奶";
		t.endtime = DateTimeFun.getFmtDate("yyyy-MM-dd", new Date()) + " 18:00";
		t.uid = t.executor_uapid = GlobalVar.userinfo.user_id;
		MainPro.insertTask(app, t);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		assertEquals("买牛奶", ((TextView) w.findViewById(R.id.small_widget_ticker_up)).getText().toString());
		service.destroy();
		assertEquals(0, receivers(app));
		Fixtures.waitFor(() -> !GlobalVar.toStart);
	}

	static long receivers(Application app) {
		return shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.getBroadcastReceiver().getClass().getEnclosingClass() == TimeService.class).count();
	}
}
