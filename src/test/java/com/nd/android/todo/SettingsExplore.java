package com.nd.android.todo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import com.nd.android.todo.common.SaPreference;
import com.nd.android.todo.view.Setting_Remind;
import com.nd.android.todo.view.Setting_RemindTime;
import com.nd.android.todo.view.Setting_RingDefault;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class SettingsExplore {
	@Test
	public void remind() throws Exception {
		android.app.Application app = Fixtures.start();
		Fixtures.signIn(app, "explore", "pw123456");
		Activity a = Robolectric.buildActivity(Setting_Remind.class).setup().get();
		a.findViewById(R.id.slideRemindButton1).performClick();
		System.out.println("remindset=" + SaPreference.getString(app, "com.nd.android.todo.view.Setting.REMINDSET") + " vis " + a.findViewById(R.id.bdtimeing_settingRemindMore).getVisibility());
		try {
			a.findViewById(R.id.bdtimeing_settingRemindMore).performClick();
			ShadowLooper.idleMainLooper();
			android.widget.PopupWindow p = shadowOf(app).getLatestPopupWindow();
			System.out.println("popup " + p + " showing " + (p != null && p.isShowing()));
			if (p != null) Start.print(p.getContentView());
		} catch (Throwable t) { t.printStackTrace(System.out); }
		try {
			a.findViewById(R.id.bdtimeing_settingMore).performClick();
			TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
			d.updateTime(7, 30);
			d.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			System.out.println("daily=" + ((TextView) a.findViewById(R.id.dremindtime_setting_Name)).getText() + " pref " + SaPreference.getString(app, "com.nd.android.todo.view.Setting.DefaultRemindTime"));
		} catch (Throwable t) { t.printStackTrace(System.out); }
		try {
			Activity r = Robolectric.buildActivity(Setting_RemindTime.class).setup().get();
			r.findViewById(R.id.isSilent).performClick();
			r.findViewById(R.id.start_setting_layout).performClick();
			ShadowLooper.idleMainLooper();
			android.widget.PopupWindow p = shadowOf(app).getLatestPopupWindow();
			System.out.println("dateselecter popup " + p + " dialog " + ShadowDialog.getLatestDialog());
			System.out.println("silent=" + SaPreference.getBoolean(app, "com.nd.android.todo.view.Setting.RemindTime"));
		} catch (Throwable t) { t.printStackTrace(System.out); }
		try {
			Activity g = Robolectric.buildActivity(Setting_RingDefault.class).setup().get();
			g.findViewById(R.id.ring2).performClick();
			System.out.println("ring=" + SaPreference.getString(app, "com.nd.android.todo.view.Setting.RemindRing") + " " + SaPreference.getString(app, "com.nd.android.todo.view.Setting.RemindRingName"));
			System.out.println("file " + new java.io.File(app.getFilesDir(), "ring2.mp3").length());
			g.findViewById(R.id.ring_myself).performClick();
			System.out.println("next " + shadowOf(g).getNextStartedActivity());
		} catch (Throwable t) { t.printStackTrace(System.out); }
	}
}
