package com.nd.android.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.UserInfo;
import com.nd.android.todo.view.Setting;
import com.nd.android.todo.view.TaskMain;
import com.nd.rj.common.oap.communication.OapCom;
import com.nd.rj.common.oap.entity.ContactInfo;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.OapStandIn;

@RunWith(RobolectricTestRunner.class)
public class OrgTest {
	static int n;

	@Test
	public void bindOrgByAuthCodeAndSwitchToIt() throws Exception {
		Application app = Fixtures.start();
		UserInfo admin = Fixtures.signIn(app, "orgadmin" + n++, "pw123456");
		StringBuilder sb = new StringBuilder();
		assertEquals(0, OapCom.getInstance(app).addOrg("绑定组", "", admin.sid, sb));
		long unit = new JSONObject(sb.toString()).getLong("unitid");
		ContactInfo c = new ContactInfo();
		c.name = "小李";
		c.contactMethod = "13800000001";
		sb = new StringBuilder();
		assertEquals(0, OapCom.getInstance(app).addMember(c, 0, admin.sid, sb));
		String code = OapStandIn.authcode(new JSONObject(sb.toString()).getLong("uid"));

		Fixtures.signIn(app, "orgmember" + n++, "pw123456");
		Activity setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.UnitName_detail).performClick();
		Activity manage = next(setting);
		ListView list = (ListView) manage.findViewById(R.id.lvCharacter);
		waitFor(() -> list.getChildCount() > 0);
		View bind = find(list, "绑定组织");
		bind.performClick();
		Activity bindOrg = next(manage);
		((EditText) bindOrg.findViewById(R.id.etAuthorization)).setText(code);
		bindOrg.findViewById(R.id.to_bind).performClick();
		waitFor(() -> bindOrg.findViewById(R.id.llSuccess).getVisibility() == View.VISIBLE);
		bindOrg.findViewById(R.id.tvBindFinish).performClick();
		shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(bindOrg).getResultIntent());
		waitFor(() -> find(list, "绑定组") != null);
		find(list, "绑定组").performClick();
		waitFor(() -> manage.isFinishing());
		assertEquals(String.valueOf(unit), GlobalVar.userinfo.unitid);
		assertEquals("小李", GlobalVar.userinfo.user_nick_name);
	}

	@Test
	public void createdProjectShowsInTaskProjectList() throws Exception {
		Application app = Fixtures.start();
		Fixtures.signIn(app, "orgproj" + n++, "pw123456");
		Activity setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.UnitName_detail).performClick();
		Activity manage = next(setting);
		ListView list = (ListView) manage.findViewById(R.id.lvCharacter);
		waitFor(() -> find(list, "创建新组织") != null);
		find(list, "创建新组织").performClick();
		Activity addOrg = next(manage);
		((EditText) addOrg.findViewById(R.id.etOrgName)).setText("项目组");
		addOrg.findViewById(R.id.tvDo).performClick();
		waitFor(addOrg::isFinishing);
		shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitFor(() -> find(list, "项目组") != null);

		Activity main = Robolectric.buildActivity(TaskMain.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.menuLoadList);
		ShadowLooper.idleMainLooper();
		menu.performItemClick(menu.getChildAt(7), 7, 7);
		ExpandableListView pro = (ExpandableListView) main.findViewById(R.id.lvExpand);
		pro.expandGroup(0);
		ShadowLooper.idleMainLooper();
		pro.findViewById(R.id.Todo_Task_Addproject).performClick();
		Activity add = next(main);
		((EditText) add.findViewById(R.id.etProjectName)).setText("周报");
		add.findViewById(R.id.tvSubmitAdd).performClick();
		waitFor(add::isFinishing);
		pro.expandGroup(0);
		waitFor(() -> find(pro, "周报") != null);
	}

	@Test
	public void unknownAuthCodeIsRefused() throws Exception {
		Application app = Fixtures.start();
		Fixtures.signIn(app, "orgnobody" + n++, "pw123456");
		Activity bindOrg = Robolectric.buildActivity(com.nd.android.todo.view.Bind_Org.class).setup().get();
		((EditText) bindOrg.findViewById(R.id.etAuthorization)).setText("000000");
		bindOrg.findViewById(R.id.to_bind).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("授权码有误！", ShadowToast.getTextOfLatestToast());
	}

	static Activity next(Activity from) throws Exception {
		ShadowLooper.idleMainLooper();
		Intent i = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	static View find(ViewGroup g, String text) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
			if (v instanceof ViewGroup && find((ViewGroup) v, text) != null) return find((ViewGroup) v, text);
		}
		return null;
	}

	static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (v instanceof ViewGroup ? find((ViewGroup) v, text) != null : v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		}
		return null;
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100 && !c.call(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(c.call());
	}
}
