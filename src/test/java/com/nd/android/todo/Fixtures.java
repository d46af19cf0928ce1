package com.nd.android.todo;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.UserInfo;
import com.nd.rj.common.login.LoginPro;
import com.nd.rj.common.login.NdLoginComFun;
import com.nd.rj.common.login.DataDef.NdLoginConst;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.StandIns;

/** Shared test set-up: the stand-in servers, the app's database, a signed-in user. */
public final class Fixtures {
	/** Starts the stand-ins, sets the default preferences and opens the app's database as Loading does (initSoft). */
	public static Application start() throws Exception {
		StandIns.start();
		Application app = RuntimeEnvironment.getApplication();
		PubFunction.initPreference(app);
		// a fresh process: no database or user left from an earlier test; push messages only from the local broker
		MainPro.CloseDB();
		com.nd.android.todo.common.GlobalVar.userinfo = null;
		com.nd.android.todo.common.GlobalVar.isLogin = false;
		com.nd.android.todo.common.GlobalVar.addTaskBean = null;
		com.nd.android.todo.common.GlobalVar.priority_default = 0;
		com.nd.android.todo.common.GlobalVar.star_default = 0;
		com.nd.birthday.reminder.lib.data.DataController.getInstance().setUserInfo(null);
		com.nd.android.todo.common.SaPreference.setString(app, "com.nd.android.todo.business.RabbitMQMng.HOST", "127.0.0.1");
		MainPro.OpenDB(app);
		return app;
	}

	/**
	 * Registers name at the sign-in stand-in through the login library, then signs in with MainPro.UserLogin as the app's
	 * start does, and waits for the download that the sign-in starts (TodoSynThread stamps synLastTime when done).
	 */
	public static UserInfo signIn(Context ctx, String name, String password) throws Exception {
		com.nd.rj.common.login.entity.UserInfo reg = new com.nd.rj.common.login.entity.UserInfo();
		reg.setUserName(name);
		reg.setUserNickName(name);
		reg.setUserPass(NdLoginComFun.RSAEncrypt(password, NdLoginConst.MODULUS, "10001"));
		LoginPro.getInstance(ctx).userRegist(85, reg, new StringBuilder());
		UserInfo u = new UserInfo();
		u.user_name = name;
		u.pass_word = password;
		u.sid = "";
		com.nd.android.todo.common.GlobalVar.synLastTime = "";
		int r = MainPro.UserLogin(u, new StringBuffer(), ctx, true);
		if (r != 0) throw new AssertionError("sign-in failed: " + r);
		synced();
		return u;
	}

	/** Waits for the download started after synLastTime was cleared (TodoSynThread stamps it when done). */
	public static void synced() throws Exception {
		waitFor(() -> !com.nd.android.todo.common.GlobalVar.synLastTime.isEmpty());
	}

	/** Waits up to 15 s for cond, letting the main looper run; fails when it never holds. */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !cond.call(); ) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** The first column of the first row that sql finds in the app's database, or null. */
	public static String one(String sql) {
		Cursor c = SqliteHelper.getDb().rawQuery(sql, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
