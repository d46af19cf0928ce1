/*
 * Runs the app's start on the JVM. The test finds the manifest's launcher activity and follows
 * each activity it starts in turn. It then prints the last screen's visible texts and renders that
 * screen to a PNG. The nested shadows let TabHost, TabActivity and ActivityGroup run their own
 * code, return the real parent activity, and answer the SDK sandbox check, so screens built from
 * tabs start their child activities. TaskTest lists the same shadows in its @Config.
 */
package com.nd.android.todo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start on the host (README): starts the stand-ins, launches the manifest's launcher activity, lets the
 * splash run, follows the activity it starts, prints the screen's visible texts and writes target/start.png.
 * Run with: mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Start.RealTabHost.class, Start.RealTabSpec.class, Start.RealTabActivity.class, Start.RealActivityGroup.class, Start.RealParent.class, Start.NoSandbox.class})
public class Start {
	// Robolectric's own TabHost/TabActivity shadows only record the tabs; these let the real TabHost start each
	// tab's activity through LocalActivityManager, as the device does.
	@Implements(android.widget.TabHost.class) public static class RealTabHost extends ShadowViewGroup {}
	// A shadow with no @Implementation methods replaces nothing, so the platform's own TabSpec
	// code runs instead of Robolectric's default shadow for it.
	@Implements(android.widget.TabHost.TabSpec.class) public static class RealTabSpec {}
	@Implements(android.app.TabActivity.class) public static class RealTabActivity extends ShadowActivity {}
	@Implements(android.app.ActivityGroup.class) public static class RealActivityGroup extends ShadowActivity {}
	@Implements(Activity.class) public static class RealParent extends ShadowActivity {
		@RealObject Activity real;
		/**
		 * Returns the activity's mParent field as it is, so a tab's activity sees its
		 * ActivityGroup as parent.
		 */
		@Implementation protected Activity getParent() { return ReflectionHelpers.getField(real, "mParent"); }
	}
	// ActivityThread asks the package manager about the SDK sandbox, which Robolectric doesn't answer.
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		/**
		 * Reports false for any intent, so no start is handled as an SDK sandbox activity.
		 */
		@Implementation protected static boolean isSdkSandboxActivityIntent(android.content.Context c, Intent i) { return false; }
	}

	@Test
	public void start() throws Exception {
		standin.StandIns.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		// The first resolved launcher activity is taken; an empty result would fail here.
		launch.setClassName(app, found.get(0).activityInfo.name);
		Activity activity = open(launch);
		Intent next;
		// Follows the chain of starts, for example a splash that starts the main screen. It stops
		// at an activity that started nothing, or at an intent with no component.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
			activity = open(next);
		}
		for (int i = 0; i < 30; i++) { // the screens load their lists on background threads
			// 30 passes of 100 ms give background loads about 3 s, and the looper runs what they
			// post after each pass.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		System.out.println("== " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		print(root);
		// Measures and lays out the decor view at an exact 720×1280, the size of the bitmap, so it
		// can draw without a real window.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File out = new File("target/start.png");
		out.getParentFile().mkdirs();
		// Writes a PNG at quality 100; try-with-resources closes the stream even if compress
		// throws.
		try (FileOutputStream f = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	// Loads the class named in the intent's component and sets it up. The looper then runs work
	// due within the next 3 s, so delayed posts such as a splash timer fire before the next start
	// is read.
	static Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		return a;
	}

	static void print(View v) {
		// Hidden views are skipped along with their children. Non-empty TextView texts are printed
		// depth first, in child order.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
