package com.nd.android.todo;

import static com.nd.android.todo.Fixtures.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.NdAppInfo;
import com.nd.commplatform.NdBuyInfo;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.activity.SNSControlCenterActivity;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.icon.UserPrefs;
import com.nd.commplatform.resources.ResourceIds.ViewIds;
import com.nd.commplatform.storage.util.UserSession;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.BillingServer;

/** The account and payment SDK through NdCommplatform's public calls, as a game calls them, against standin.BillingServer. */
@RunWith(RobolectricTestRunner.class)
public class CommplatformTest {
	/**
	 * Counts register calls so that each account name differs: the first call makes gamer100 and
	 * the next makes gamer101.
	 */
	static int users;
	final NdCommplatform sdk = NdCommplatform.getInstance();
	/**
	 * Holds the latest SDK callback code written by the lambdas. Tests reset it to null before a
	 * call, so waitFor can tell when the callback has arrived.
	 */
	final Integer[] code = new Integer[1];
	Application app;
	/**
	 * open replaces center each time the SDK starts a control-center screen, and every UI helper
	 * reads it.
	 */
	Activity game, center;

	@Before
	public void setUp() throws Exception {
		app = Fixtures.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// A bare Activity stands for the game and is the context passed to every SDK call.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		NdAppInfo info = new NdAppInfo();
		info.ctx = game;
		info.appId = 100;
		info.appKey = "key";
		// initial returns 0 on success; any other code fails every test before it starts.
		assertEquals(0, sdk.initial(info));
	}

	@After
	public void tearDown() {
		// Closes any control-center screen left open, so the next test starts without one.
		ControlCenterHelper.exitControlCenter();
	}

	@Test
	public void registerLogInAndLogOut() throws Exception {
		String name = register();
		assertTrue(sdk.isLogined());
		assertEquals(name, sdk.getLoginNickName());
		String sign = UserPrefs.getAutoLoginSign(app); // kept in the app's own files, not on shared storage
		assertTrue(sign.length() > 0);
		// Reads every regular file under external storage and fails, naming the file, if any of
		// them contains the auto-login sign.
		for (Path f : Files.walk(Environment.getExternalStorageDirectory().toPath()).filter(Files::isRegularFile).toArray(Path[]::new))
			assertFalse(f.toString(), new String(Files.readAllBytes(f), "UTF-8").contains(sign));
		logout(0);
		assertFalse(sdk.isLogined());
		// While logged out, recharge is refused synchronously with -11.
		assertEquals(-11, sdk.ndEnterRecharge(game, 0, null));
		// registering saved an auto-login: ndLogin signs in without a page
		code[0] = null;
		sdk.ndLogin(0, game, c -> code[0] = c);
		waitFor(() -> code[0] != null);
		assertEquals(Integer.valueOf(0), code[0]);
		// No activity was started, so the login used the sign saved at registration.
		assertNull(shadowOf(app).getNextStartedActivity());
		// flag 1 cancels it: the login page opens with the saved name and refuses a wrong password
		logout(1);
		code[0] = null;
		sdk.ndLogin(0, game, c -> code[0] = c);
		open();
		assertEquals(name, text(ViewIds.acount91Input));
		type(ViewIds.loginPasswordInput, "wrong1");
		click(ViewIds.loginBtn);
		// A wrong password only raises a toast and the login callback is not called, so code stays
		// null.
		waitForToast("帐号或密码错误");
		assertNull(code[0]);
		type(ViewIds.loginPasswordInput, "secret1");
		click(ViewIds.loginBtn);
		waitFor(() -> code[0] != null);
		assertEquals(Integer.valueOf(0), code[0]);
		// On success the SDK closes its login screen, so center is finishing.
		assertTrue(sdk.isLogined() && center.isFinishing());
	}

	@Test
	public void nicknameChangedInPersonalCenter() throws Exception {
		String name = register();
		sdk.ndEnterPlatform(game);
		open();
		// Opens the personal-info page inside the same control-center activity, so the later ids
		// are still looked up in center.
		click(ViewIds.userinfomanageLayout);
		// A nickname made only of spaces is rejected with a toast.
		type(ViewIds.nicknameEdit, "  ");
		click(ViewIds.saveBtn);
		assertEquals("请输入昵称", String.valueOf(ShadowToast.getTextOfLatestToast()));
		type(ViewIds.nicknameEdit, "小明");
		click(ViewIds.saveBtn);
		waitFor(() -> "小明".equals(BillingServer.nickName(name)));
		settle();
		assertEquals("小明", text(ViewIds.oldNicknameEdit));
		assertEquals("小明", sdk.getLoginNickName());
		click(ViewIds.backBtn);
		assertEquals("小明", text(ViewIds.nicknameTxt));
		// both pages asked for the avatar (the stand-in's no-icon checksum); a later request is still answered
		Integer[] icon = new Integer[1];
		CallbackListener<NdIcon> l = new CallbackListener<>();
		l.setErrorCallbackListener((c, i) -> icon[0] = c);
		UserSession.getInstance().getIcon(l, center);
		assertEquals(Integer.valueOf(0), icon[0]);
	}

	@Test
	public void paymentWithoutBalanceEndsUnpaid() throws Exception {
		register();
		NdBuyInfo buy = buy("order-a");
		// A count of 0 is refused at once with -5, so no callback is passed.
		buy.setCount(0);
		assertEquals(-5, sdk.ndUniPay(buy, game, null));
		buy.setCount(2);
		code[0] = null;
		assertEquals(0, sdk.ndUniPay(buy, game, c -> code[0] = c));
		open();
		// With a zero balance the SDK shows the recharge view. 12.00 is the order total: price 6
		// times count 2.
		assertTrue(center.findViewById(ViewIds.beans91RechargeId).isShown());
		assertEquals("0.00", text(ViewIds.balanceId));
		assertEquals("12.00", text(ViewIds.fourthId));
		// Backing out cancels the order: the callback gets -18003 and the screen closes.
		center.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertEquals(Integer.valueOf(-18003), code[0]);
		assertTrue(center.isFinishing());
		assertFalse(checkPaid(buy.getSerial()));
		assertFalse(BillingServer.setPaid(buy.getSerial()));
	}

	@Test
	public void recordsListWhatTheStandInHolds() throws Exception {
		register();
		assertEquals(0, sdk.ndEnterRecharge(game, 0, null));
		open();
		((RadioButton) ((ViewGroup) center.findViewById(ViewIds.radioGroup01)).getChildAt(0)).setChecked(true);
		type(ViewIds.amountId, "50");
		type(ViewIds.numberId, "12345678");
		type(ViewIds.payPasswordId, "87654321");
		click(ViewIds.rechargeBtn);
		waitForToast("充值没有完成，请稍后查询");
		assertTrue(BillingServer.setPaid(BillingServer.lastSerial()));
		// with the balance the order reaches the confirm page, and the payment stays unpaid
		NdBuyInfo buy = buy("order-b");
		code[0] = null;
		sdk.ndUniPay(buy, game, c -> code[0] = c);
		open();
		// The balance now comes from that recharge, and with it the order goes to the confirm
		// page.
		assertEquals("50.00", text(ViewIds.balanceId));
		click(ViewIds.payId);
		waitForToast("支付没有完成，请稍后查询");
		click(ViewIds.returnBtn);
		assertEquals(Integer.valueOf(-18003), code[0]);
		assertFalse(checkPaid(buy.getSerial()));
		assertTrue(BillingServer.setPaid(buy.getSerial()));
		assertTrue(checkPaid(buy.getSerial()));
		sdk.ndEnterPlatform(game);
		open();
		click(ViewIds.consumemanageLayout);
		click(ViewIds.consumeLayout);
		// The consumption records show the product, the 12.00 spent and 38.00 left, which is the
		// 50 recharged minus 2 times 6.
		assertTrue(shows("金币") && shows("12.00个") && shows("38.00"));
		click(ViewIds.returnBtn);
		click(ViewIds.rechargeLayout);
		assertTrue(shows("充值卡充值") && shows("50.00个"));
	}

	/** Registers a new account on the register page that ndLogin leads to; the SDK is then logged in. */
	String register() throws Exception {
		String name = "gamer" + (100 + users++);
		code[0] = null;
		sdk.ndLogin(0, game, c -> code[0] = c);
		open();
		// The login page that ndLogin opened leads to the register page within the same activity.
		click(ViewIds.registNewAccountBtn);
		type(ViewIds.acount91Input, name);
		type(ViewIds.loginPasswordInput, "secret1");
		((CheckBox) center.findViewById(ViewIds.registXyImage)).setChecked(true);
		click(ViewIds.registBtn);
		waitFor(() -> code[0] != null);
		// Registration also logs in, so the ndLogin callback gets 0.
		assertEquals(Integer.valueOf(0), code[0]);
		return name;
	}

	/**
	 * Logs out and waits for the result. ndLogout returns 0 when it accepts the request, and the
	 * listener's error callback later carries the final code, which is also expected to be 0.
	 */
	void logout(int flag) throws Exception {
		Integer[] done = new Integer[1];
		CallbackListener<Object> l = new CallbackListener<>();
		l.setErrorCallbackListener((c, o) -> done[0] = c);
		assertEquals(0, sdk.ndLogout(flag, game, l));
		waitFor(() -> done[0] != null);
		assertEquals(Integer.valueOf(0), done[0]);
	}

	static NdBuyInfo buy(String serial) {
		NdBuyInfo b = new NdBuyInfo();
		b.setSerial(serial);
		b.setProductId("p1");
		b.setProductName("金币");
		b.setProductPrice(6);
		b.setProductOrginalPrice(6);
		b.setCount(2);
		return b;
	}

	/**
	 * Asks the SDK whether serial was paid. The answer arrives as the second argument of the error
	 * callback, and the wait ends only once it is set, so the return never unboxes null.
	 */
	boolean checkPaid(String serial) throws Exception {
		Boolean[] paid = new Boolean[1];
		CallbackListener<Boolean> l = new CallbackListener<>();
		l.setErrorCallbackListener((c, ok) -> paid[0] = ok);
		sdk.ndCheckPaySuccess(serial, game, l);
		waitFor(() -> paid[0] != null);
		return paid[0];
	}

	/** Builds the control center activity that the SDK started. */
	void open() throws Exception {
		// Each poll takes one intent off the started-activity queue, and only a control-center
		// intent replaces center. The wait ends at the first started intent of any kind, so the
		// SDK's start must be the next one queued.
		waitFor(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null && SNSControlCenterActivity.class.getName().equals(next.getComponent().getClassName()))
				center = Robolectric.buildActivity(SNSControlCenterActivity.class, next).setup().get();
			return next != null;
		});
		settle();
	}

	void click(int id) throws Exception {
		// settle afterwards lets the click's posted UI work and quick background replies finish
		// before the next step.
		center.findViewById(id).performClick();
		settle();
	}

	/**
	 * Sets the text with no settle; the click that follows does the settling.
	 */
	void type(int id, String s) {
		((TextView) center.findViewById(id)).setText(s);
	}

	String text(int id) {
		return ((TextView) center.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole window of center.
	 */
	boolean shows(String s) {
		return shows(center.getWindow().getDecorView(), s);
	}

	static boolean shows(View v, String s) {
		// Stops at views that are not shown, so text on a hidden page does not count.
		if (!v.isShown()) return false;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
		return false;
	}

	static void waitForToast(String s) throws Exception {
		// String.valueOf turns a missing toast's null into text, so the check stays false instead
		// of throwing.
		waitFor(() -> s.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * Five rounds of a 50 ms sleep plus 50 ms of looper time, about 250 ms in all. This lets the
	 * SDK's worker threads post their results and the main looper run them.
	 */
	static void settle() throws Exception {
		for (int i = 0; i < 5; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** Runs the main looper until done holds (up to 10 s); the SDK's requests run on their own threads. */
}
