package com.nd.android.todo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.nd.android.todo.common.SaPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlumbingTest {
	@Test
	public void resourcesAndPrefs() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("待办", app.getString(R.string.app_name));
		SaPreference.setString(app, "k", "v");
		assertEquals("v", SaPreference.getString(app, "k"));
	}
}
