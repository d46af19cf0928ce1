package com.nd.android.todo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.nd.android.todo.business.MainPro;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.UserInfo;
import com.nd.android.todo.view.*;
import com.nd.rj.common.oap.communication.OapCom;
import com.nd.rj.common.oap.entity.ContactInfo;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TasksExplore2 {
	static void step(String s) throws Exception { for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50);} System.err.println("==== " + s + " toast=" + ShadowToast.getTextOfLatestToast()); }

	@Test
	public void orgTree() throws Exception {
		MainPro.CloseDB(); GlobalVar.userinfo = null; GlobalVar.addTaskBean = null;
		Application app = Fixtures.start();
		UserInfo admin = Fixtures.signIn(app, "tree" + System.nanoTime(), "pw123456");
		StringBuilder sb = new StringBuilder();
		System.err.println("addOrg " + OapCom.getInstance(app).addOrg("任务组", "", admin.sid, sb) + " " + sb);
		ContactInfo c = new ContactInfo(); c.name = "小李"; c.contactMethod = "13800000001";
		sb = new StringBuilder();
		System.err.println("addMember " + OapCom.getInstance(app).addMember(c, 0, admin.sid, sb) + " " + sb);
		Activity acc = Robolectric.buildActivity(AddNewAcc.class).setup().get();
		acc.findViewById(R.id.tv3).performClick(); step("org list");
		Start.print(acc.getWindow().getDecorView());
		ListView l = acc.findViewById(R.id.bind_use_list);
		View row = OrgTest.find(l, "任务组");
		System.err.println("row " + row);
		if (row != null) { row.performClick(); step("clicked org"); }
		for (int i = 0; i < 30; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
		Intent t = shadowOf(acc).getNextStartedActivity();
		System.err.println("next " + t);
		if (t == null) return;
		OapTreeShow tree = Robolectric.buildActivity(OapTreeShow.class, t).setup().get();
		for (int i = 0; i < 50; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
		step("tree"); Start.print(tree.getWindow().getDecorView());
		ListView lv = tree.findViewById(R.id.code_list);
		System.err.println("tree rows " + (lv.getAdapter() == null ? -1 : lv.getAdapter().getCount()));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		step("expanded " + lv.getAdapter().getCount()); Start.print(lv);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			com.nd.android.todo.view.tree.Node n = (com.nd.android.todo.view.tree.Node) lv.getAdapter().getItem(i);
			System.err.println("node " + i + " " + n.getText() + " type=" + n.getType() + " id=" + n.getId() + " uap=" + n.getUap_uid());
			if (n.getText().equals("小李")) { lv.performItemClick(lv.getChildAt(i), i, i); step("checked"); }
		}
		GlobalVar.selectedUseUserList = new java.util.ArrayList<>();
		tree.findViewById(R.id.tvConfirm).performClick(); step("confirm finishing=" + tree.isFinishing());
		for (com.nd.android.todo.entity.UseUser u : GlobalVar.selectedUseUserList) System.err.println("use " + u.name + " type=" + u.type + " oap=" + u.oapid + " uap=" + u.uapid);
	}
}
