/*
 * Exercises organisations and projects end to end, through the oap library, the app's screens and
 * OapStandIn. The helpers owner, invite and project set up an organisation, its members and a
 * project directly through library calls. Fixtures.signIn switches the current user in
 * GlobalVar.userinfo, so the order of sign-ins decides whose view a screen shows. Screens are
 * built one at a time: next builds whatever activity the previous one started, and results for
 * startActivityForResult are handed back with receiveResult. find, row and click locate views by
 * their text, and members reads the server's data back as a single string for assertions.
 */
package com.nd.android.todo;

import static com.nd.android.todo.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.UserInfo;
import com.nd.android.todo.view.AddNewAcc;
import com.nd.android.todo.view.AddTask;
import com.nd.android.todo.view.Bind_Org;
import com.nd.android.todo.view.ProjectSet;
import com.nd.android.todo.view.Setting;
import com.nd.android.todo.view.TaskMain;
import com.nd.rj.common.oap.NdOapManagePlatform;
import com.nd.rj.common.oap.business.ProjectPro;
import com.nd.rj.common.oap.communication.OapCom;
import com.nd.rj.common.oap.entity.ContactInfo;
import com.nd.rj.common.oap.entity.OapGroupInfo;
import com.nd.rj.common.oap.entity.ProjectInfo;
import com.nd.rj.common.oap.entity.project.MemberInfo;
import com.nd.rj.common.oap.view.NdOapAddMember;
import com.nd.rj.common.oap.view.NdOapImportContact;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.OapStandIn;

/** Organisations and projects (com.nd.rj.common.oap and its screens) as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class OrgTest {
	/**
	 * Every account in these tests uses this password.
	 */
	static final String PW = "pw123456";
	/**
	 * Incremented for each new user name and invite phone number, so none repeats within a run.
	 */
	static int n;

	@Test
	public void createdOrgAndProjectShowInTaskProjectList() throws Exception {
		Application app = Fixtures.start();
		Fixtures.signIn(app, "orgproj" + n++, PW);
		ListView list = manage();
		find(list, "创建新组织").performClick();
		Activity manage = (Activity) list.getContext();
		// next builds the add-organisation screen that the click started.
		Activity addOrg = next(manage);
		((EditText) addOrg.findViewById(R.id.etOrgName)).setText("项目组");
		addOrg.findViewById(R.id.tvDo).performClick();
		waitFor(addOrg::isFinishing);
		// Robolectric does not pass results between separately built activities, so the test
		// delivers RESULT_OK to the pending request, after which the list shows the new
		// organisation.
		shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		waitFor(() -> find(list, "项目组") != null);

		Activity main = Robolectric.buildActivity(TaskMain.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.menuLoadList);
		ShadowLooper.idleMainLooper();
		// Item 7 of the side menu opens the project view. Its row must already be laid out, which
		// is why the looper is idled just before.
		menu.performItemClick(menu.getChildAt(7), 7, 7);
		ExpandableListView pro = (ExpandableListView) main.findViewById(R.id.lvExpand);
		// Expanding group 0 lays out the add-project control inside the list.
		pro.expandGroup(0);
		ShadowLooper.idleMainLooper();
		pro.findViewById(R.id.Todo_Task_Addproject).performClick();
		Activity add = next(main);
		((EditText) add.findViewById(R.id.etProjectName)).setText("周报");
		add.findViewById(R.id.tvSubmitAdd).performClick();
		waitFor(add::isFinishing);
		// The group is expanded again so that the refreshed children, including the new project,
		// are laid out.
		pro.expandGroup(0);
		waitFor(() -> find(pro, "周报") != null);
	}

	@Test
	public void addedMemberShowsInProjectSetAndJoinsProject() throws Exception {
		Application app = Fixtures.start();
		long unit = owner(app, "成员组");
		String admin = GlobalVar.userinfo.user_name;
		// invite creates the member record. A separately signed-in user then binds to it with its
		// auth code, so that account becomes the invited member.
		long wang = invite(app, "小王");
		UserInfo w = Fixtures.signIn(app, "orgwang" + n++, PW);
		assertEquals(0, OapCom.getInstance(app).userBind(OapStandIn.authcode(wang), w.sid, new StringBuilder()));
		// Signs back in as the owner, so the project and the member change are made as the admin.
		Fixtures.signIn(app, admin, PW);
		long gid = project(app, unit, "周报");

		Activity ps = projectSet(gid);
		GridView grid = (GridView) ps.findViewById(R.id.memberGrid);
		// The last grid cell is the add-member control.
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		Activity tree = next(ps);
		ListView nodes = (ListView) tree.findViewById(R.id.code_list);
		// waitFor retries each click until the tree has loaded that node: first the unassigned
		// group, then the member inside it.
		waitFor(() -> click(nodes, "未分组"));
		waitFor(() -> click(nodes, "小王"));
		tree.findViewById(R.id.tvConfirm).performClick();
		// Hands the tree screen's own result code and intent back to the project-set screen.
		shadowOf(ps).receiveResult(shadowOf(ps).getNextStartedActivityForResult().intent, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertNotNull(find(grid, "小王"));
		ps.findViewById(R.id.tvFinish).performClick();
		waitFor(ps::isFinishing);
		// members leaves out the signed-in admin, so only the added member follows the project
		// name.
		assertEquals("成员组:周报,小王", members(app, unit, gid));
	}

	@Test
	public void selectedOrgAddsTypedMember() throws Exception {
		Application app = Fixtures.start();
		long unit = owner(app, "加人组");
		ListView list = manage();
		waitFor(() -> row(list, "加人组") != null);
		// The organisation's row carries its own add-member link, which must be visible to the
		// owner.
		View link = find((ViewGroup) row(list, "加人组"), "添加成员");
		assertEquals(View.VISIBLE, link.getVisibility());
		link.performClick();
		Activity manage = (Activity) list.getContext();
		waitFor(() -> shadowOf(manage).peekNextStartedActivity() != null);
		Activity add = next(manage);
		assertTrue(add instanceof NdOapAddMember);
		((EditText) add.findViewById(R.id.etMemberName)).setText("小赵");
		((EditText) add.findViewById(R.id.etContactMethod)).setText("13700000009");
		add.findViewById(R.id.tvAdd).performClick();
		add.findViewById(R.id.tvDo).performClick();
		waitFor(add::isFinishing);
		StringBuilder sb = new StringBuilder();
		// Reads the organisation's users back from the server, confirming the typed member was
		// saved there and not only on screen.
		assertEquals(0, OapCom.getInstance(app).GetAllUsers(unit, null, 0, 50, 0, sb));
		assertTrue(sb.toString(), sb.toString().contains("小赵"));
	}

	@Test
	public void contactFromPhoneBookJoinsProject() throws Exception {
		Application app = Fixtures.start();
		long unit = owner(app, "通讯录组");
		long gid = project(app, unit, "周报");
		// Every query returns the same single contact with id, name and number. MatrixCursor
		// rejects a row whose width differs from the requested columns, so the screen must ask for
		// exactly three.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() { // the phone book
			@Override public boolean onCreate() { return true; }
			@Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(cols);
				c.addRow(new Object[] { 1, "老周", "138 0000 0001" });
				return c;
			}
			@Override public String getType(Uri u) { return null; }
			@Override public Uri insert(Uri u, ContentValues v) { return null; }
			@Override public int delete(Uri u, String s, String[] a) { return 0; }
			@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		Activity ps = projectSet(gid);
		ps.findViewById(R.id.tvAddMemberHint).performClick();
		Intent toImport = shadowOf(ps).getNextStartedActivityForResult().intent;
		Parcel parcel = Parcel.obtain(); // the system hands the screen a copy of the extras
		toImport.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The import screen is built from the copy, so it cannot share extra objects with the
		// project-set screen.
		Activity phoneBook = Robolectric.buildActivity(NdOapImportContact.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
		assertTrue(click((ListView) phoneBook.findViewById(R.id.lvContact), "老周"));
		phoneBook.findViewById(R.id.tvDo).performClick();
		// Passes the import screen's result to the request that ProjectSet made, so the contact is
		// added before finishing.
		shadowOf(ps).receiveResult(toImport, shadowOf(phoneBook).getResultCode(), shadowOf(phoneBook).getResultIntent());
		ps.findViewById(R.id.tvFinish).performClick();
		waitFor(ps::isFinishing);
		assertEquals("通讯录组:周报,老周", members(app, unit, gid));
	}

	@Test
	public void adminRenamesThenDeletesProject() throws Exception {
		Application app = Fixtures.start();
		long unit = owner(app, "改名组");
		long gid = project(app, unit, "周报");
		Activity ps = projectSet(gid);
		((EditText) ps.findViewById(R.id.etProject)).setText("月报");
		ps.findViewById(R.id.tvFinish).performClick();
		waitFor(ps::isFinishing);
		OapGroupInfo g = new OapGroupInfo();
		g.gid = gid;
		// Reads the project back from the server. 0 means it was found, and g.gname then holds its
		// name.
		assertEquals(0, NdOapManagePlatform.getInstance().GetProjectInfoDetailByCom(g, GlobalVar.userinfo.sid));
		assertEquals("月报", g.gname);

		Activity ps2 = projectSet(gid);
		// Built before the delete, so it still holds the project after ps2 removes it.
		Activity stale = projectSet(gid); // the same project, still open on another screen
		ps2.findViewById(R.id.tvDelete).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etConfirm)).setText("delete");
		// The dialog needs the confirmation text filled in before OK deletes the project.
		d.findViewById(R.id.btOk).performClick();
		waitFor(ps2::isFinishing);
		// After the delete, the server answers 404 for that gid.
		assertEquals(404, NdOapManagePlatform.getInstance().GetProjectInfoDetailByCom(g, GlobalVar.userinfo.sid));

		stale.findViewById(R.id.tvDelete).performClick(); // the server refuses: the project is gone
		Dialog d2 = ShadowDialog.getLatestDialog();
		((EditText) d2.findViewById(R.id.etConfirm)).setText("delete");
		d2.findViewById(R.id.btOk).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("项目不存在"));
		// On refusal the stale screen shows the error toast and stays open.
		assertFalse(stale.isFinishing());
	}

	@Test
	public void memberQuitsProject() throws Exception {
		Application app = Fixtures.start();
		long unit = owner(app, "退出组");
		String admin = GlobalVar.userinfo.user_name;
		long wang = invite(app, "小王");
		long gid = project(app, unit, "周报");
		long[] users = { wang };
		// Adds the invited member to the project directly; 0 is the success code.
		assertEquals(0, ProjectPro.getInstance(app).AddProjectMember(unit, 0, gid, users, new StringBuilder()));
		UserInfo w = Fixtures.signIn(app, "orgquit" + n++, PW);
		assertEquals(0, OapCom.getInstance(app).userBind(OapStandIn.authcode(wang), w.sid, new StringBuilder()));

		// Opened as the member rather than the admin, so the finish button is hidden and the exit
		// action is used instead.
		Activity ps = projectSet(gid);
		assertEquals(View.GONE, ps.findViewById(R.id.tvFinish).getVisibility());
		ps.findViewById(R.id.tvExit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btOk).performClick();
		waitFor(ps::isFinishing);
		Fixtures.signIn(app, admin, PW);
		// Once the member has quit, only the organisation and project names remain, because the
		// admin is excluded.
		assertEquals("退出组:周报", members(app, unit, gid));
	}

	@Test
	public void bindOrgByAuthCodeAndSwitchToIt() throws Exception {
		Application app = Fixtures.start();
		long unit = owner(app, "绑定组");
		long li = invite(app, "小李");
		Fixtures.signIn(app, "orgli" + n++, PW);
		// The controller is kept so that Setting can be paused and resumed after the switch, which
		// refreshes the organisation it shows.
		ActivityController<Setting> setting = Robolectric.buildActivity(Setting.class).setup();
		ListView list = manage(setting.get());
		Activity manage = (Activity) list.getContext();
		find(list, "绑定组织").performClick();
		Activity bind = next(manage);
		((EditText) bind.findViewById(R.id.etAuthorization)).setText(OapStandIn.authcode(li));
		bind.findViewById(R.id.to_bind).performClick();
		waitFor(() -> bind.findViewById(R.id.llSuccess).getVisibility() == View.VISIBLE);
		bind.findViewById(R.id.tvBindFinish).performClick();
		// The bind screen's result intent is passed on, so the management list learns of the newly
		// bound organisation.
		shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
		waitFor(() -> find(list, "绑定组") != null);
		// Choosing the organisation in the list switches to it and closes the management screen.
		find(list, "绑定组").performClick();
		waitFor(manage::isFinishing);
		setting.pause().resume();
		// Setting shows the organisation name followed by the bound member's name in parentheses.
		assertEquals("绑定组(小李)", ((TextView) setting.get().findViewById(R.id.UnitName)).getText().toString());
		assertEquals(String.valueOf(unit), GlobalVar.userinfo.unitid);
		assertEquals(String.valueOf(li), GlobalVar.userinfo.oap_id);
	}

	@Test
	public void unknownAuthCodeIsRefused() throws Exception {
		Application app = Fixtures.start();
		Fixtures.signIn(app, "orgnobody" + n++, PW);
		Activity bind = Robolectric.buildActivity(Bind_Org.class).setup().get();
		((EditText) bind.findViewById(R.id.etAuthorization)).setText("000000");
		bind.findViewById(R.id.to_bind).performClick();
		// Waits for any toast, then checks its text. A refused code leaves the success panel
		// hidden.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("授权码有误！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bind.findViewById(R.id.llSuccess).getVisibility());
	}

	@Test
	public void projectIsSelectedForNewTask() throws Exception {
		Application app = Fixtures.start();
		// project syncs the projects after creating one, so the select screen can list it.
		project(app, owner(app, "任务组"), "周报");
		Activity addTask = Robolectric.buildActivity(AddTask.class).setup().get();
		addTask.findViewById(R.id.projectName2).performClick();
		Activity select = next(addTask);
		ExpandableListView list = (ExpandableListView) select.findViewById(R.id.lvProject);
		// Clicking the project row picks it and closes the select screen.
		waitFor(() -> click(list, "周报"));
		assertTrue(select.isFinishing());
		assertEquals("周报", ((TextView) addTask.findViewById(R.id.projectName2)).getText().toString());
	}

	@Test
	public void simpleMemberBecomesReceiver() throws Exception {
		Application app = Fixtures.start();
		Fixtures.signIn(app, "orgacc" + n++, PW);
		// Cleared so that the assertions below read only the entry this test adds.
		GlobalVar.selectedUseUserList = null;
		Activity acc = Robolectric.buildActivity(AddNewAcc.class).setup().get();
		acc.findViewById(R.id.tv1).performClick();
		Activity simple = next(acc);
		((EditText) simple.findViewById(R.id.etMemberName)).setText("老张");
		((EditText) simple.findViewById(R.id.etContactMethod)).setText("13700000003");
		simple.findViewById(R.id.tvAdd).performClick();
		simple.findViewById(R.id.tvDo).performClick();
		// The add-account screen finishes once the member has been chosen.
		assertTrue(acc.isFinishing());
		assertEquals("老张", GlobalVar.selectedUseUserList.get(0).name);
		assertEquals("13700000003", GlobalVar.selectedUseUserList.get(0).contactinfo);
	}

	/** Signs in a new user, creates an organisation for them and signs in again so that it is current; returns its unitid. */
	static long owner(Application app, String org) throws Exception {
		UserInfo u = Fixtures.signIn(app, "orgowner" + n++, PW);
		StringBuilder sb = new StringBuilder();
		// addOrg writes the server's JSON reply into sb. The second sign-in reloads the user so
		// that the new organisation is current.
		assertEquals(0, OapCom.getInstance(app).addOrg(org, "", u.sid, sb));
		Fixtures.signIn(app, u.user_name, PW);
		return new JSONObject(sb.toString()).getLong("unitid");
	}

	/** The signed-in admin invites name to the current organisation; returns the new member's OAP uid. */
	static long invite(Application app, String name) throws Exception {
		ContactInfo c = new ContactInfo();
		c.name = name;
		// Phone numbers are unique per call: with n at 3 this gives 13910000003.
		c.contactMethod = "139" + (10000000 + n++);
		StringBuilder sb = new StringBuilder();
		// The reply JSON carries the new member's uid.
		assertEquals(0, OapCom.getInstance(app).addMember(c, 0, GlobalVar.userinfo.sid, sb));
		return new JSONObject(sb.toString()).getLong("uid");
	}

	/** The signed-in user creates a project in unit and syncs the projects as the app's start does; returns its gid. */
	static long project(Application app, long unit, String name) throws Exception {
		// The library is given the signed-in user, converted to its own user type, before
		// AddProject.
		NdOapManagePlatform.getInstance().setUserInfo(PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo));
		ProjectInfo pi = new ProjectInfo();
		// unit is narrowed to int for AddProject. pi is filled in with the new project, whose
		// oapid is returned.
		assertEquals(0, ProjectPro.getInstance(app).AddProject(name, "", (int) unit, Long.parseLong(GlobalVar.userinfo.oap_id), pi, new StringBuilder()));
		// Syncs so that the local project list the screens read includes the new project.
		NdOapManagePlatform.getInstance().SyncAllProject(app, PubFunction.ChangeTodoUserToCommonUser(GlobalVar.userinfo), new StringBuilder());
		return pi.oapid;
	}

	/**
	 * Returns the unit and project names joined by a colon, followed by each member's nick after a
	 * comma. It skips the signed-in user by comparing its oap_id with each uid, and does not check
	 * the detail call's result code.
	 */
	static String members(Application app, long unit, long gid) throws Exception {
		ArrayList<MemberInfo> l = new ArrayList<MemberInfo>();
		assertEquals(0, NdOapManagePlatform.getInstance().GetProjectMembers(app, GlobalVar.userinfo.sid, 0, unit, gid, l, new StringBuilder()));
		OapGroupInfo g = new OapGroupInfo();
		g.gid = gid;
		NdOapManagePlatform.getInstance().GetProjectInfoDetailByCom(g, GlobalVar.userinfo.sid);
		StringBuilder s = new StringBuilder(g.unitname + ":" + g.gname);
		for (MemberInfo m : l) if (m.uid != Long.parseLong(GlobalVar.userinfo.oap_id)) s.append(",").append(m.nick);
		return s.toString();
	}

	static Activity projectSet(long gid) throws Exception {
		// ProjectSet takes the project id as a string extra named proid.
		Activity a = Robolectric.buildActivity(ProjectSet.class, new Intent().putExtra("proid", "" + gid)).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** Opens Setting's organisation management; returns its list once shown. */
	static ListView manage() throws Exception {
		return manage(Robolectric.buildActivity(Setting.class).setup().get());
	}

	static ListView manage(Activity setting) throws Exception {
		// UnitName_detail opens the management screen, whose list is ready once the
		// create-new-organisation row shows.
		setting.findViewById(R.id.UnitName_detail).performClick();
		ListView list = (ListView) next(setting).findViewById(R.id.lvCharacter);
		waitFor(() -> find(list, "创建新组织") != null);
		return list;
	}

	static Activity next(Activity from) throws Exception {
		// Idles first so that a startActivity posted to the looper has happened.
		// getNextStartedActivity then takes the oldest started intent off the queue, so from must
		// have started one.
		ShadowLooper.idleMainLooper();
		Intent i = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/**
	 * Searches the children of g depth first and returns the first TextView whose text equals
	 * text; g itself is not checked. contentEquals compares the CharSequence directly, so styled
	 * text needs no toString.
	 */
	static View find(ViewGroup g, String text) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
			View f = v instanceof ViewGroup ? find((ViewGroup) v, text) : null;
			if (f != null) return f;
		}
		return null;
	}

	/** The row of list showing text, null when none is shown */
	static View row(AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// Returns the list's direct child, the whole row, that contains the text. A row that
			// is not a group is taken to be a TextView.
			if (v instanceof ViewGroup ? find((ViewGroup) v, text) != null : text.contentEquals(((TextView) v).getText())) return v;
		}
		return null;
	}

	/** Clicks the row of list showing text; false when no such row is shown yet. */
	static boolean click(AbsListView list, String text) {
		View v = row(list, text);
		// performItemClick returns true only when the list has a click listener to call. So under
		// waitFor the click is retried until the row is shown and the click is handled.
		return v != null && list.performItemClick(v, list.getPositionForView(v), 0);
	}

}
