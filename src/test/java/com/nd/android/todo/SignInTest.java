/*
 * Takes the sign-in flows through the real login screens: register by e-mail or by SMS code and
 * then sign in, refuse a wrong password, and sign a saved user in again when the database is
 * reopened. Static helpers chain the screens the way a user reaches them. open builds an activity
 * and runs the main looper. loginScreen follows Setting's account row to the intent for NdLogin.
 * registTab follows NdLogin's register link and opens one tab with NdCommonRegist's extras.
 * Results are read from GlobalVar for the signed-in state and from OperUserInfo for what was
 * stored locally.
 */
package com.nd.android.todo;

import static com.nd.android.todo.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import com.nd.android.todo.atomoperation.OperUserInfo;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.business.TodoRabbitService;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.UserInfo;
import com.nd.android.todo.view.Setting;
import com.nd.rj.birthday.login.view.NdCommonRegist;
import com.nd.rj.birthday.login.view.NdLogin;
import com.nd.rj.birthday.login.view.NdRegist;
import com.nd.rj.birthday.login.view.NdRegistMobile;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.DataDef.NdLoginConst;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.SignInStandIn;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * setup() takes the activity through create, start and resume. The looper then runs what that
	 * posted, so callers can read views and queued intents right away.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** Setting's switch-account opens NdLogin; the user registers there and signs in. */
	static Intent loginScreen(Application app) {
		Setting setting = open(Setting.class, new Intent(app, Setting.class));
		setting.findViewById(R.id.AccountName_detail).performClick();
		// The click only queues an intent; it is taken from the shadow and checked to target
		// NdLogin, and the callers launch it themselves.
		Intent i = shadowOf(setting).getNextStartedActivity();
		assertEquals(NdLogin.class.getName(), i.getComponent().getClassName());
		return i;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** NdLogin's 注册新帐号 opens NdCommonRegist; tab is the one of its tabs to open. */
	static <T extends Activity> T registTab(Application app, Class<T> tab) {
		NdLogin login = open(NdLogin.class, loginScreen(app));
		login.findViewById(com.nd.rj.birthday.R.id.regist).performClick();
		Intent common = shadowOf(login).getNextStartedActivity();
		assertEquals(NdCommonRegist.class.getName(), common.getComponent().getClassName());
		// The tab is opened with NdCommonRegist's extras copied across (putExtras of an Intent
		// copies that intent's extras), as the tab host would pass them.
		return open(tab, new Intent(app, tab).putExtras(common));
	}

	@Test
	public void registerThenSignIn() throws Exception {
		Application app = Fixtures.start();
		NdRegist regist = registTab(app, NdRegist.class);
		type(regist, com.nd.rj.birthday.R.id.etAccount, "zhang@signin.example");
		type(regist, com.nd.rj.birthday.R.id.etPassword, "secret123");
		type(regist, com.nd.rj.birthday.R.id.etNickname, "小张");
		regist.findViewById(com.nd.rj.birthday.R.id.registStart).performClick();
		// Registration finishes off the main thread. peek leaves the intent in the queue so the
		// next line can take it.
		waitFor((() -> shadowOf(regist).peekNextStartedActivity() != null));
		Intent back = shadowOf(regist).getNextStartedActivity();
		NdLogin login2 = open(NdLogin.class, back);
		// Clearing synLastTime lets sign-in start a download from scratch; Fixtures.synced below
		// then waits for that download.
		GlobalVar.synLastTime = "";
		login2.findViewById(com.nd.rj.birthday.R.id.login).performClick();
		// The condition also matches user_name, so a user that an earlier test left in GlobalVar
		// does not pass it.
		waitFor((() -> GlobalVar.userinfo != null && "zhang@signin.example".equals(GlobalVar.userinfo.user_name)));
		Fixtures.synced(); // and the download that the sign-in starts is over
		assertTrue(login2.isFinishing());
		assertTrue(GlobalVar.isLogin);
		assertFalse("0".equals(GlobalVar.userinfo.oap_id));
		UserInfo saved = OperUserInfo.GetUserInfo(GlobalVar.userinfo.user_id);
		assertEquals("zhang@signin.example", saved.user_name);
		assertEquals("小张", saved.user_nick_name);
	}

	/** NdCommonRegist's mobile tab: the number gets a code by SMS; a wrong code is refused, the right one registers the number. */
	@Test
	public void registerByMobileThenSignIn() throws Exception {
		Application app = Fixtures.start();
		NdRegistMobile regist = registTab(app, NdRegistMobile.class);
		type(regist, com.nd.rj.birthday.R.id.etMobile, "13912345678");
		regist.findViewById(com.nd.rj.birthday.R.id.getCode).performClick();
		// The test goes on to read the code once rLayout2 is shown after the code request.
		waitFor(() -> regist.findViewById(com.nd.rj.birthday.R.id.rLayout2).isShown());
		String code = SignInStandIn.code("13912345678");
		// Types a code certain to differ from the one sent. For example, code "482913" leads to
		// "000000", while code "000000" leads to "111111".
		type(regist, com.nd.rj.birthday.R.id.etAccount, code.equals("000000") ? "111111" : "000000");
		type(regist, com.nd.rj.birthday.R.id.etPassword, "secret123");
		type(regist, com.nd.rj.birthday.R.id.etNickname, "小陈");
		regist.findViewById(com.nd.rj.birthday.R.id.registFinish).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The refused attempt must leave the screen open so the right code can be typed into the
		// same field.
		assertFalse(regist.isFinishing());

		// On this tab etAccount is the field that takes the SMS code.
		type(regist, com.nd.rj.birthday.R.id.etAccount, code);
		regist.findViewById(com.nd.rj.birthday.R.id.registFinish).performClick();
		waitFor((() -> shadowOf(regist).peekNextStartedActivity() != null));
		NdLogin login2 = open(NdLogin.class, shadowOf(regist).getNextStartedActivity());
		GlobalVar.synLastTime = "";
		login2.findViewById(com.nd.rj.birthday.R.id.login).performClick();
		waitFor((() -> GlobalVar.userinfo != null && "13912345678".equals(GlobalVar.userinfo.user_name)));
		Fixtures.synced();
		assertTrue(GlobalVar.isLogin);
		assertEquals("小陈", OperUserInfo.GetUserInfo(GlobalVar.userinfo.user_id).user_nick_name);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Application app = Fixtures.start();
		// The account is registered directly through LoginPro, so only the sign-in screen is
		// driven. The password is RSA-encrypted with NdLoginConst.MODULUS and "10001", as
		// userRegist expects it.
		com.nd.rj.common.login.entity.UserInfo reg = new com.nd.rj.common.login.entity.UserInfo();
		reg.setUserName("li@signin.example");
		reg.setUserPass(NdLoginComFun.RSAEncrypt("right123", NdLoginConst.MODULUS, "10001"));
		assertEquals(0, LoginPro.getInstance(app).userRegist(85, reg, new StringBuilder()));
		NdLogin login = open(NdLogin.class, loginScreen(app));
		type(login, com.nd.rj.birthday.R.id.etAccount, "li@signin.example");
		type(login, com.nd.rj.birthday.R.id.etPassword, "wrong123");
		login.findViewById(com.nd.rj.birthday.R.id.login).performClick();
		waitFor((() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
		// GlobalVar.userinfo may still hold an earlier test's user, so the check only requires
		// that it is not this one.
		assertTrue(GlobalVar.userinfo == null || !"li@signin.example".equals(GlobalVar.userinfo.user_name));
		// A refused sign-in must store nothing locally for this user name.
		assertEquals(null, OperUserInfo.GetUserByUserName("li@signin.example"));
	}

	/** A new process (globals reset, database reopened as Loading does) signs the saved user in by itself. */
	@Test
	public void restartSignsSavedUserIn() throws Exception {
		Application app = Fixtures.start();
		// The user_id is kept to compare after the restart. Clearing userinfo and isLogin then
		// matches a new process, while the database still holds the saved user.
		String uid = Fixtures.signIn(app, "wang@signin.example", "pass1234").user_id;
		GlobalVar.userinfo = null;
		GlobalVar.isLogin = false;
		// offline, the sign-in thread says so and leaves the user signed out
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network info the app sees itself as offline. online is kept so the
		// network can be restored afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Reopening the database starts the saved user's sign-in. Offline, the only visible result
		// is the connection_error toast.
		MainPro.OpenDB(app);
		waitFor(() -> app.getString(R.string.connection_error).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(GlobalVar.isLogin);
		shadowOf(cm).setActiveNetworkInfo(online);
		// Both globals are cleared again, so the second OpenDB starts from the same state as the
		// first but with the network back.
		GlobalVar.userinfo = null;
		GlobalVar.synLastTime = "";
		MainPro.OpenDB(app);
		// Besides isLogin, userinfo must hold a non-empty sid before the test goes on.
		waitFor((() -> GlobalVar.isLogin && GlobalVar.userinfo != null && !GlobalVar.userinfo.sid.equals("")));
		Fixtures.synced();
		assertEquals(uid, GlobalVar.userinfo.user_id);
		// the push service is started once the sign-in thread returns
		waitFor(() -> {
			for (Intent s; (s = shadowOf(app).getNextStartedService()) != null;)
				if (s.getComponent().getClassName().equals(TodoRabbitService.class.getName())) return true;
			return false;
		});
	}
}
