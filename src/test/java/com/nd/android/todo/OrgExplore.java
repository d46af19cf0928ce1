package com.nd.android.todo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.entity.UserInfo;
import com.nd.android.todo.view.*;
import com.nd.rj.common.oap.communication.OapCom;
import com.nd.rj.common.oap.entity.ContactInfo;
import java.io.File;
import java.io.FileOutputStream;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrgExplore {
	static void shot(Activity a, String name) throws Exception {
		ShadowLooper.idleMainLooper();
		new File("/tmp/orgshots").mkdirs();
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream f = new FileOutputStream("/tmp/orgshots/" + name + ".png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		System.out.println("==== " + name + " " + a.getClass().getSimpleName());
		Start.print(root);
	}

	static void dump(View v, String ind) {
		if (v.getId() > 0x7f0a0080 && v.getId() < 0x7f0a00a0 || ind.length() < 40) System.out.println(ind + v.getClass().getSimpleName() + " " + Integer.toHexString(v.getId()));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
	}
	static long t0 = System.currentTimeMillis();
	static void log(String s) { System.out.println("@@ " + (System.currentTimeMillis() - t0) + " " + s); }

	@Test
	public void projectSet() throws Exception {
		Application app = Fixtures.start();
		UserInfo u = Fixtures.signIn(app, "psadmin", "pw123456");
		StringBuilder sb = new StringBuilder();
		OapCom.getInstance(app).addOrg("成员组", "", u.sid, sb);
		long unit = new JSONObject(sb.toString()).getLong("unitid");
		ContactInfo c = new ContactInfo();
		c.name = "小王";
		c.contactMethod = "13900000002";
		sb = new StringBuilder();
		OapCom.getInstance(app).addMember(c, 0, u.sid, sb);
		long wang = new JSONObject(sb.toString()).getLong("uid");
		UserInfo w = Fixtures.signIn(app, "pswang", "pw123456");
		log("bind " + OapCom.getInstance(app).userBind(standin.OapStandIn.authcode(wang), w.sid, new StringBuilder()));
		u = Fixtures.signIn(app, "psadmin", "pw123456");
		log("unit " + GlobalVar.userinfo.unitid + " oap " + GlobalVar.userinfo.oap_id);
		com.nd.rj.common.oap.NdOapManagePlatform.getInstance().setUserInfo(com.nd.android.todo.common.PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo));
		com.nd.rj.common.oap.entity.ProjectInfo pi = new com.nd.rj.common.oap.entity.ProjectInfo();
		log("add " + com.nd.rj.common.oap.business.ProjectPro.getInstance(app).AddProject("周报", "", (int) unit, Long.parseLong(GlobalVar.userinfo.oap_id), pi, sb) + sb);
		Activity ps = Robolectric.buildActivity(ProjectSet.class, new Intent().putExtra("proid", "" + pi.oapid)).setup().get();
		shot(ps, "ps1");
		android.widget.GridView grid = (android.widget.GridView) ps.findViewById(R.id.memberGrid);
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		Activity tree = OrgTest.next(ps);
		ListView tl = (ListView) tree.findViewById(R.id.code_list);
		OrgTest.waitFor(() -> OrgTest.row(tl, "未分组") != null);
		View r = OrgTest.row(tl, "未分组");
		tl.performItemClick(r, tl.indexOfChild(r), 0);
		Thread.sleep(3000); ShadowLooper.idleMainLooper(); shot(tree, "tree1");
		OrgTest.waitFor(() -> OrgTest.row(tl, "小王") != null);
		r = OrgTest.row(tl, "小王");
		tl.performItemClick(r, tl.indexOfChild(r), 0);
		shot(tree, "tree2");
		tree.findViewById(R.id.tvConfirm).performClick();
		ShadowLooper.idleMainLooper();
		shadowOf(ps).receiveResult(shadowOf(ps).getNextStartedActivityForResult().intent, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
		shot(ps, "ps2");
		((EditText) ps.findViewById(R.id.etProject)).setText("月报");
		ps.findViewById(R.id.tvFinish).performClick();
		OrgTest.waitFor(ps::isFinishing);
		java.util.ArrayList<com.nd.rj.common.oap.entity.project.MemberInfo> ms = new java.util.ArrayList<>();
		sb = new StringBuilder();
		log("members " + com.nd.rj.common.oap.NdOapManagePlatform.getInstance().GetProjectMembers(app, u.sid, 0, unit, pi.oapid, ms, sb) + sb);
		for (com.nd.rj.common.oap.entity.project.MemberInfo m : ms) log("m " + m.uid + " " + m.nick);
		com.nd.rj.common.oap.entity.OapGroupInfo g = new com.nd.rj.common.oap.entity.OapGroupInfo();
		g.gid = pi.oapid;
		log("detail " + com.nd.rj.common.oap.NdOapManagePlatform.getInstance().GetProjectInfoDetailByCom(g, u.sid) + " " + g.gname);
		// member quits
		Fixtures.signIn(app, "pswang", "pw123456");
		log("wang " + GlobalVar.userinfo.unitid + " " + GlobalVar.userinfo.oap_id);
		Activity ps2 = Robolectric.buildActivity(ProjectSet.class, new Intent().putExtra("proid", "" + pi.oapid)).setup().get();
		shot(ps2, "ps_member");
		ps2.findViewById(R.id.tvExit).performClick();
		ShadowLooper.idleMainLooper();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btOk).performClick();
		OrgTest.waitFor(ps2::isFinishing);
		ms.clear();
		log("members after quit " + com.nd.rj.common.oap.NdOapManagePlatform.getInstance().GetProjectMembers(app, u.sid, 0, unit, pi.oapid, ms, sb) + sb + " " + ms.size());
		// admin deletes
		Fixtures.signIn(app, "psadmin", "pw123456");
		Activity ps3 = Robolectric.buildActivity(ProjectSet.class, new Intent().putExtra("proid", "" + pi.oapid)).setup().get();
		ps3.findViewById(R.id.tvDelete).performClick();
		ShadowLooper.idleMainLooper();
		d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etConfirm)).setText("delete");
		shot(ps3, "ps_delete");
		d.findViewById(R.id.btOk).performClick();
		OrgTest.waitFor(ps3::isFinishing);
		log("after delete " + com.nd.rj.common.oap.NdOapManagePlatform.getInstance().GetProjectInfoDetailByCom(g, GlobalVar.userinfo.sid));
	}

	@Test
	public void explore() throws Exception {
		Application app = Fixtures.start();
		log("start");
		UserInfo admin = Fixtures.signIn(app, "exadmin", "pw123456");
		log("signed");
		Activity setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.UnitName_detail).performClick();
		Activity manage = OrgTest.next(setting);
		ListView list = (ListView) manage.findViewById(R.id.lvCharacter);
		OrgTest.waitFor(() -> OrgTest.find(list, "创建新组织") != null);
		log("manage");
		OrgTest.find(list, "创建新组织").performClick();
		Activity addOrg = OrgTest.next(manage);
		((EditText) addOrg.findViewById(R.id.etOrgName)).setText("探索组");
		shot(addOrg, "addorg");
		addOrg.findViewById(R.id.tvDo).performClick();
		OrgTest.waitFor(addOrg::isFinishing);
		log("org added");
		shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		OrgTest.waitFor(() -> OrgTest.find(list, "探索组") != null);
		log("org listed");
		shot(manage, "manage");
		OrgTest.find(list, "探索组").performClick();
		OrgTest.waitFor(manage::isFinishing);
		log("switched " + GlobalVar.userinfo.unitid + " " + GlobalVar.userinfo.oap_id);
		OrgTest.find(list, "绑定组织").performClick();
		Activity bind = OrgTest.next(manage);
		shot(bind, "bindorg");

		// invite a member
		ContactInfo c = new ContactInfo();
		c.name = "小王";
		c.contactMethod = "13900000002";
		StringBuilder sb = new StringBuilder();
		System.out.println("addMember " + OapCom.getInstance(app).addMember(c, 0, admin.sid, sb) + " " + sb);

		Activity main = Robolectric.buildActivity(TaskMain.class).setup().get();
		log("taskmain");
		ListView menu = (ListView) main.findViewById(R.id.menuLoadList);
		ShadowLooper.idleMainLooper();
		menu.performItemClick(menu.getChildAt(7), 7, 7);
		ExpandableListView pro = (ExpandableListView) main.findViewById(R.id.lvExpand);
		ShadowLooper.idleMainLooper();
		shot(main, "taskmain_pro0");
		if (!pro.isGroupExpanded(0)) pro.expandGroup(0);
		ShadowLooper.idleMainLooper();
		pro.findViewById(R.id.Todo_Task_Addproject).performClick();
		Activity add = OrgTest.next(main);
		((EditText) add.findViewById(R.id.etProjectName)).setText("周报");
		shot(add, "addproject");
		add.findViewById(R.id.tvSubmitAdd).performClick();
		OrgTest.waitFor(add::isFinishing);
		log("project added");
		if (!pro.isGroupExpanded(0)) pro.expandGroup(0);
		OrgTest.waitFor(() -> OrgTest.find(pro, "周报") != null);
		shot(main, "taskmain_pro1");
		OrgTest.row(pro, "周报").performClick();
		Activity tmp = OrgTest.next(main);
		log("tmfp");
		shot(tmp, "taskmainforproject");
		ListView m2 = (ListView) tmp.findViewById(R.id.menuLoadList);
		m2.performItemClick(m2.getChildAt(5), 5, 5);
		Activity ps = OrgTest.next(tmp);
		log("projectset");
		shot(ps, "projectset");
		android.widget.GridView grid = (android.widget.GridView) ps.findViewById(R.id.memberGrid);
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		Activity tree = OrgTest.next(ps);
		OrgTest.waitFor(() -> OrgTest.find((ListView) tree.findViewById(R.id.code_list), "小王") != null || true);
		Thread.sleep(3000);
		ShadowLooper.idleMainLooper();
		shot(tree, "tree");

		// select project from AddTask
		Activity addTask = Robolectric.buildActivity(AddTask.class).setup().get();
		log("addtask");
		shot(addTask, "addtask");
		dump(addTask.getWindow().getDecorView(), "");
		System.out.println("dbg " + addTask.findViewById(R.id.projectMore2) + " " + addTask.findViewById(R.id.moreOption) + " " + addTask.isFinishing() + " " + Integer.toHexString(R.id.projectName2));
		addTask.findViewById(R.id.projectName2).performClick();
		Activity sel = OrgTest.next(addTask);
		Thread.sleep(2000);
		ShadowLooper.idleMainLooper();
		shot(sel, "selectproject");
		ExpandableListView sl = (ExpandableListView) sel.findViewById(R.id.lvProject);
		View pr = OrgTest.row(sl, "周报");
		log("sel dbg " + sl.indexOfChild(pr) + " " + sl.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)) + " " + sl.getFirstVisiblePosition() + " " + sl.getCount());
		log("click " + sl.performItemClick(pr, sl.indexOfChild(pr), 0));
		ShadowLooper.idleMainLooper();
		log("selected " + ((android.widget.TextView) addTask.findViewById(R.id.projectName2)).getText() + " fin " + sel.isFinishing());

		// AddNewAcc
		Activity acc = Robolectric.buildActivity(AddNewAcc.class).setup().get();
		shot(acc, "addnewacc");
		acc.findViewById(R.id.tv1).performClick();
		Activity simple = OrgTest.next(acc);
		((EditText) simple.findViewById(R.id.etMemberName)).setText("老张");
		((EditText) simple.findViewById(R.id.etContactMethod)).setText("13700000003");
		simple.findViewById(R.id.tvAdd).performClick();
		shot(simple, "addsimplemember");
		simple.findViewById(R.id.tvDo).performClick();
		log("simple " + simple.isFinishing() + " " + acc.isFinishing() + " " + GlobalVar.selectedUseUserList.size());
		acc = Robolectric.buildActivity(AddNewAcc.class).setup().get();
		acc.findViewById(R.id.tv2).performClick();
		Activity imp = OrgTest.next(acc);
		shot(imp, "importcontact");
		acc.findViewById(R.id.tv3).performClick();
		Thread.sleep(2000);
		ShadowLooper.idleMainLooper();
		shot(acc, "addnewacc_org");
		OrgTest.find((ListView) acc.findViewById(R.id.bind_use_list), "探索组").performClick();
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		log("acc next " + shadowOf(acc).peekNextStartedActivity());
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
	}
}
