/*
 * Keeps a local copy of an organisation address book (units, departments, users and avatars) in
 * step with a server reached through OapCom, writing the results through OperOap. Most methods
 * share one pattern. They call an OapCom request that fills a StringBuilder and returns a status,
 * parse the JSON when the status is 0, and append entities to a list the caller supplies; a JSON
 * failure turns the status into the string resource id R.string.json_error. The update methods
 * page through change lists newer than the version fields in GlobalVar, and oapSyn refreshes those
 * fields from the tables before doing a first full download. Most calls also read GlobalVar.ctx
 * and GlobalVar.userinfo, so both must be set before use.
 */
package com.nd.android.todo.business;

import android.content.Context;

import com.nd.android.common.HttpCom;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperBaseClass;
import com.nd.android.todo.atomoperation.OperOap;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.entity.BindUser;
import com.nd.android.todo.entity.OapDept;
import com.nd.android.todo.entity.OapImage;
import com.nd.android.todo.entity.OapUnit;
import com.nd.android.todo.entity.OapUser;
import com.nd.android.todo.entity.UseUser;
import com.nd.rj.common.oap.communication.OapCom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and keep no fields of their own; every piece of shared state sits in
 * GlobalVar.
 */
public class OapPro {
	/**
	 * Fetches the unit tree for the current user id and flattens it into unitList, giving
	 * top-level units parent "0"; on a non-zero status the list is left as it was and that status
	 * is returned.
	 */
	public static int GetUnit(ArrayList<OapUnit> unitList) {
		StringBuilder receive = new StringBuilder();
		int ireturn = OapCom.getInstance(GlobalVar.ctx).GetUnit(receive,
				GlobalVar.userinfo.user_id);
		if (ireturn == 0) {
			try {
				getUnitByJson(new JSONObject(receive.toString()), "0", unitList);
			} catch (JSONException e) {
				ireturn = R.string.json_error;
			}
		}
		return ireturn;

	}

	/**
	 * Requests details for the current user's unitid and appends each entry of the flat "units"
	 * array; unlike GetUnit, no parentid is assigned here.
	 */
	public static int GetUnitByUser(ArrayList<OapUnit> unitList) {
		StringBuilder receive = new StringBuilder();
		int ireturn = OapCom.getInstance(GlobalVar.ctx).GetUnitDetail(receive,
				GlobalVar.userinfo.unitid);
		try {

			if (ireturn == 0) {
				JSONObject json = new JSONObject(receive.toString());
				JSONArray jsons = json.getJSONArray("units");
				for (int i = 0; i < jsons.length(); i++) {
					OapUnit unit = new OapUnit();
					unit.LoadFormJson(jsons.getJSONObject(i));
					unitList.add(unit);
				}

			}
		} catch (JSONException e) {
			ireturn = R.string.json_error;
		}

		return ireturn;
	}

	/**
	 * Flattens nested "units" arrays depth-first, giving each child the unitid of its enclosing
	 * unit, e.g. {units:[A{units:[B]}]} with pid "0" appends A (parent "0") and then B (parent A's
	 * unitid).
	 */
	public static void getUnitByJson(JSONObject json, String pid,
			ArrayList<OapUnit> unitList) {
		try {
			if (json.has("units")) {
				JSONArray json_array = (JSONArray) json.get("units");
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject obj = (JSONObject) json_array.get(i);
					OapUnit unit = new OapUnit();
					unit.LoadFormJson(obj);
					unit.parentid = pid;
					unitList.add(unit);
					getUnitByJson(obj, unit.unitid, unitList);
				}
			}
		} catch (JSONException e) {
			// A malformed entry stops the walk at that level; units already appended stay in the
			// list, and the caller receives no error status.
			e.printStackTrace();
		}
	}

	/**
	 * Same depth-first flattening as getUnitByJson, but over "depts" arrays, with each child's
	 * parent_id set to the enclosing dept's deptid.
	 */
	public static void getDeptByJson(JSONObject json, String pid,
			ArrayList<OapDept> deptList) {
		try {
			if (json.has("depts")) {
				JSONArray json_array = (JSONArray) json.get("depts");
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject obj = (JSONObject) json_array.get(i);

					OapDept unit = new OapDept();
					unit.LoadFormJson(obj);
					unit.parent_id = pid;
					deptList.add(unit);
					getDeptByJson(obj, unit.deptid, deptList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one unit's department tree; top-level depts get parent_id "0" and nested ones the
	 * deptid of the dept that contains them.
	 */
	public static int GetDept(String unitId, ArrayList<OapDept> deptList) {
		StringBuilder receive = new StringBuilder();
		int ireturn = OapCom.getInstance(GlobalVar.ctx).GetDepts(receive,
				unitId, "0", 1);
		if (ireturn == 0) {
			try {
				getDeptByJson(new JSONObject(receive.toString()), "0", deptList);
			} catch (JSONException e) {
				ireturn = R.string.json_error;
			}
		}
		return ireturn;
	}

	/**
	 * Pages through units changed since GlobalVar.OapUnitVer, 50 per request; the initial total of
	 * 1 only forces the first request, and the server's total then replaces it. Deleted units are
	 * removed at once, and the rest are refetched in batches and then written. The returned status
	 * is whatever the last step produced, so a later success can replace an earlier failure.
	 */
	public static int updateUnit(Context ctx) {
		int ireturn = 0;
		long version_db = GlobalVar.OapUnitVer;
		int count = 50;
		StringBuilder receive = new StringBuilder();
		int total = 1;
		int start = 0;
		while (total > start) {
			ireturn = OapCom.getInstance(ctx).UpdateUnit(receive, version_db,
					start, count);
			if (ireturn == 0) {
				try {
					JSONObject json = new JSONObject(receive.toString());
					total = json.getInt("total");
					JSONArray json_array = json.getJSONArray("units");
					ArrayList<String> idList = new ArrayList<String>();
					for (int i = 0; i < json_array.length(); i++) {
						JSONObject obj = (JSONObject) json_array.get(i);
						// type and id must arrive as JSON integers; any other JSON type fails the
						// cast with ClassCastException, which the JSONException handler does not
						// catch.
						int type = (Integer) obj.get("type");
						String id = String.valueOf((Integer) obj.get("id"));
						// type 1 表示已删除
						if (type == 1) {
							OperOap.DelUnit(id);
						} else {
							idList.add(id);
						}
					}
					int id_total = 0;
					ArrayList<OapUnit> units = new ArrayList<OapUnit>();
					// Ids are requested ten at a time, rounding up: 23 ids give (23+9)/10 = 3
					// batches covering indexes 0-9, 10-19 and 20-22, with id_total capped at the
					// list size.
					for (int i = 0; i < (idList.size() + 9) / 10; i++) {
						String ids = "";
						id_total = i * 10 + 10;
						if (id_total > idList.size()) {
							id_total = idList.size();
						}
						for (int j = i * 10; j < id_total; j++) {
							// Each id is followed by a comma, so a batch is sent as a list like
							// "4,9," with a trailing comma.
							ids = ids + idList.get(j) + ",";
						}
						// Every batch appends to the same units list; ireturn keeps only the
						// status of the last batch.
						ireturn = getUnitDetail(ids, units);
					}
					// Units are written only after every batch for this page has been fetched.
					for (OapUnit unit : units) {
						ireturn = OperOap.UpdateUnit(unit);
					}
				} catch (JSONException e) {
					ireturn = R.string.json_error;
				}
				// Offsets advance by count, so requests start at 0, 50, 100.
				start = start + count;
			} else {
				break;
			}
		}
		return ireturn;
	}

	/**
	 * ids is a comma-separated id list; each unit in the response's "units" array is appended to
	 * units.
	 */
	public static int getUnitDetail(String ids, ArrayList<OapUnit> units) {
		StringBuilder receive = new StringBuilder();
		int ireturn = OapCom.getInstance(GlobalVar.ctx).GetUnitDetail(receive,
				ids);
		try {

			if (ireturn == 0) {
				JSONObject json = new JSONObject(receive.toString());
				JSONArray jsons = json.getJSONArray("units");
				for (int i = 0; i < jsons.length(); i++) {
					OapUnit unit = new OapUnit();
					unit.LoadFormJson(jsons.getJSONObject(i));
					units.add(unit);
				}

			}
		} catch (JSONException e) {
			ireturn = R.string.json_error;
		}
		return ireturn;
	}

	/**
	 * Builds one OapUser for each entry of the response's "depts" array. Each user is loaded from
	 * the whole response and differs only in depts, so a user in two depts yields two entries, and
	 * a user with no depts yields none.
	 */
	public static int getUserDetail(String id, ArrayList<OapUser> users) {
		StringBuilder receive = new StringBuilder();
		int ireturn = OapCom.getInstance(GlobalVar.ctx)
				.GetUserDetail(receive, id);
		try {
			if (ireturn == 0) {
				JSONObject json = new JSONObject(receive.toString());
				JSONArray json_array = json.getJSONArray("depts");
				for (int i = 0; i < json_array.length(); i++) {
					OapUser user = new OapUser();
					user.LoadFormJson(json);
					// deptid must be a JSON string here, or the cast fails.
					user.depts = (String) json_array.getJSONObject(i).get(
							"deptid");
					users.add(user);
				}
			}
		} catch (JSONException e) {
			ireturn = R.string.json_error;
		}
		return ireturn;
	}

	/**
	 * Fills the caller's dept in place from the detail response; the dept is left unchanged when
	 * the status is non-zero.
	 */
	public static int getDeptDetail(String id, OapDept dept) {
		StringBuilder receive = new StringBuilder();
		int ireturn = OapCom.getInstance(GlobalVar.ctx).GetDeptDetail(receive,
				id);
		if (ireturn == 0) {
			try {
				JSONObject json = new JSONObject(receive.toString());
				dept.LoadFormJson(json);
			} catch (JSONException e) {
				ireturn = R.string.json_error;
			}
		}
		return ireturn;
	}

	/**
	 * Follows the same paging as updateUnit, scoped to one unit and to GlobalVar.OapDeptVer, but
	 * fetches each changed dept on its own. The updatetime from the change list overwrites
	 * whatever the detail call loaded, so the stored version follows the change list.
	 */
	public static int updateDept(String unitid) {
		int ireturn = 0;
		long version_db = GlobalVar.OapDeptVer;
		int count = 50;
		StringBuilder receive = new StringBuilder();
		int total = 1;
		int start = 0;
		while (total > start) {
			ireturn = OapCom.getInstance(GlobalVar.ctx).UpdateDept(receive,
					version_db, start, count, unitid);
			if (ireturn == 0) {
				try {
					JSONObject json = new JSONObject(receive.toString());
					total = json.getInt("total");
					// With a total of 0 the array is not read; start still moves to 50, and since
					// 0 > 50 is false the loop ends.
					if (total != 0) {
						JSONArray json_array = json.getJSONArray("depts");
						for (int i = 0; i < json_array.length(); i++) {
							JSONObject obj = (JSONObject) json_array.get(i);
							int type = (Integer) obj.get("type");
							// The server's updatetime arrives as a JSON integer and is widened to
							// long.
							long updatetime = (Integer) obj.get("updatetime");
							String id = String.valueOf((Integer) obj.get("id"));
							if (type == 1) {
								OperOap.DelDept(id);
							} else {
								OapDept dept = new OapDept();
								getDeptDetail(id, dept);
								dept.updatetime = updatetime;
								ireturn = OperOap.UpdateDept(dept);
							}
						}
					}
				} catch (JSONException e) {
					ireturn = R.string.json_error;
				}
				start = start + count;
			} else {
				break;
			}
		}
		return ireturn;
	}

	/**
	 * Does for one dept's users what updateDept does for depts, with GlobalVar.OapUserVer as the
	 * version. A changed user can expand into several entries through getUserDetail, and each is
	 * stamped with the change-list updatetime.
	 */
	public static int updateUser(String deptid) {
		int ireturn = 0;
		long version_db = GlobalVar.OapUserVer;
		int count = 50;
		StringBuilder receive = new StringBuilder();
		int total = 1;
		int start = 0;
		while (total > start) {
			ireturn = OapCom.getInstance(GlobalVar.ctx).UpdateUser(receive,
					version_db, start, count, deptid);
			if (ireturn == 0) {
				try {
					JSONObject json = new JSONObject(receive.toString());
					total = json.getInt("total");
					if (total != 0) {
						JSONArray json_array = json.getJSONArray("users");
						for (int i = 0; i < json_array.length(); i++) {
							JSONObject obj = (JSONObject) json_array.get(i);
							int type = (Integer) obj.get("type");
							long updatetime = (Integer) obj.get("updatetime");
							if (type == 1) {
								// String.valueOf on the raw value accepts an id sent as either a
								// string or a number, unlike the Integer cast in updateDept.
								String id = String.valueOf(obj.get("id"));
								OperOap.DelUser(id);
							} else {
								ArrayList<OapUser> users = new ArrayList<OapUser>();
								String id = String.valueOf(obj.get("id"));
								getUserDetail(id, users);
								for (OapUser user : users) {
									user.updatetime = updatetime;
									ireturn = OperOap.UpdateUser(user);
								}
							}
						}
					}
				} catch (JSONException e) {
					ireturn = R.string.json_error;
				}
				start = start + count;
			} else {
				break;
			}
		}
		return ireturn;
	}

	// 获取当前用户，绑定的家长学生或老师代课班级
	public static int getBindUserList(ArrayList<BindUser> users) {
		// Maps each "bind_users" entry to a BindUser. oap_id comes from the entry's own uid, while
		// uid is read from the response's top-level "uap_uid", so every entry gets the same uid.
		StringBuilder receive = new StringBuilder();
		int ireturn = OapCom.getInstance(GlobalVar.ctx).GetBindUser(receive);
		try {
			if (ireturn == 0) {
				JSONObject json = new JSONObject(receive.toString());
				JSONArray array = json.getJSONArray("bind_users");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					BindUser user = new BindUser();
					user.oap_id = obj.getString("uid");
					user.unitid = obj.getString("unitid");
					user.uid = json.getString("uap_uid");
					user.duty = obj.getString("duty");
					user.username = obj.getString("username");
					user.unitname = obj.getString("unitname");
					users.add(user);
				}
			}
		} catch (JSONException e) {
			ireturn = R.string.json_error;
		}
		return ireturn;
	}

	// 通讯录同步
	public static int oapSyn(Context ctx) {
		// The three version fields are refreshed from the largest updatetime in each table before
		// anything else, so later update calls ask only for newer changes.
		GlobalVar.OapUserVer = OperBaseClass.GetMaxOapVersion("TB_OAPUSER",
				"updatetime");
		GlobalVar.OapDeptVer = OperBaseClass.GetMaxOapVersion("TB_OAPDEPT",
				"updatetime");
		GlobalVar.OapUnitVer = OperBaseClass.GetMaxOapVersion("TB_OAPUNIT",
				"updatetime");
		int ireturn = 0;
		ArrayList<OapUnit> unitList = new ArrayList<OapUnit>();
		// 查找相关组织
		ireturn = OperOap.selectUnit(unitList, GlobalVar.userinfo.oaporgid);
		// The download runs only when no local unit matches oaporgid; if one exists, nothing is
		// fetched and the status from selectUnit is returned.
		if (unitList.isEmpty()) {
			// The school units fetched here are stored later, by the loop over unitList that runs
			// after the class tree is built.
			ireturn = GetUnitByUser(unitList);// 获取学校
			ArrayList<OapDept> classList = new ArrayList<OapDept>();
			GetSchoolClassByUser(classList);//获取班级
			if (!classList.isEmpty()) {
				ArrayList<OapUser> userList = new ArrayList<OapUser>();
				// Each class becomes a dept with three children whose ids add "m", "t" or "g" to
				// the class id, e.g. class 12 gives 12m, 12t and 12g. The users from
				// getTeacherAll, getGuardianAll and getMateAll carry the same suffixed ids in
				// depts, which links them to these children.
				for (OapDept dept : classList) {
					ireturn = OperOap.InsertDept(dept);// 班级
					OapDept dept_mate = new OapDept();
					dept_mate.deptid = dept.deptid + "m";
					dept_mate.deptname = ctx.getResources().getString(R.string.student);
					dept_mate.parent_id = dept.deptid;
					dept_mate.unitid = dept.unitid;

					OperOap.InsertDept(dept_mate);//学生
					
					OapDept dept_tea = new OapDept();
					dept_tea.deptid = dept.deptid + "t";
					dept_tea.deptname = ctx.getResources().getString(R.string.teacher);
					dept_tea.parent_id = dept.deptid;
					dept_tea.unitid = dept.unitid;

					OperOap.InsertDept(dept_tea);//老师
					
					OapDept dept_gua = new OapDept();//家长
					dept_gua.deptid = dept.deptid + "g";
					dept_gua.deptname = ctx.getResources().getString(R.string.guardian);
					dept_gua.parent_id = dept.deptid;
					dept_gua.unitid = dept.unitid;

					OperOap.InsertDept(dept_gua);
					
					// The list is reused for each class and cleared first, so users of the
					// previous class are not inserted again.
					userList.clear();
					getTeacherAll(dept.deptid, userList);//老师
					
					getGuardianAll(dept.deptid, userList);//家长

					getMateAll(dept.deptid, userList);//学生
					
					for(OapUser user : userList) {
						OperOap.InsertUser(user);
					}
					

				}
				// The "my class" unit takes the current unitid plus the same "s" suffix that the
				// class helpers add to the unitid of class depts and users.
				OapUnit unit = new OapUnit();//创建“我的班级“的部门
				unit.name = ctx.getResources().getString(R.string.myclass);
				unit.unitid = GlobalVar.userinfo.unitid + "s";
				unit.unittype = "1";
				OperOap.InsertUnit(unit);
			}
			// Units and their depts are stored with updatetime 0. ireturn is overwritten by
			// getUserAll for each unit, so the method's result reflects the last unit processed.
			for (OapUnit unit : unitList) {
				unit.updatetime = 0;

				OperOap.InsertUnit(unit);
				ArrayList<OapDept> deptList = new ArrayList<OapDept>();

				GetDept(unit.unitid, deptList);// 获取部门

				for (OapDept dept : deptList) {
					// Depts are tied to the unit they were requested for, whatever unitid their
					// JSON carried.
					dept.unitid = unit.unitid;
					dept.updatetime = 0;
					OperOap.InsertDept(dept);
				}

				ArrayList<OapUser> userList = new ArrayList<OapUser>();
				ireturn = getUserAll(unit.unitid, userList);// 获取用户				

				for (OapUser user : userList) {
					OperOap.InsertUser(user);
				}
			}
		}

		return ireturn;
	}

	// 通讯录同步
	public static int oapDeptUserSyn(String unitid) {

		// Repeats the dept and user download part of oapSyn for a single unit, without touching
		// unit rows or the class tree.
		int ireturn = 0;

		ArrayList<OapDept> deptList = new ArrayList<OapDept>();

		GetDept(unitid, deptList);// 获取部门

		for (OapDept dept : deptList) {
			dept.unitid = unitid;
			dept.updatetime = 0;
			OperOap.InsertDept(dept);
		}

		ArrayList<OapUser> userList = new ArrayList<OapUser>();
		ireturn = getUserAll(unitid, userList);// 获取用户				

		for (OapUser user : userList) {
			OperOap.InsertUser(user);
		}
		return ireturn;
	}

	// 同步头像
	public static int oapIconSyn(String unitid) {
		// Loads the local users of a unit and asks the server for avatar information 50 uids per
		// request, downloading an image only when it is missing, stale or deleted from disk.
		int ireturn = 0;
		StringBuilder receive = new StringBuilder();
		ArrayList<OapUser> userList = new ArrayList<OapUser>();
		OperOap.selectUserByUnit(userList, unitid);

		if (!userList.isEmpty()) {
			int per = 50;
			// Page count is the ceiling of size / 50: for 120 users, 120/50 = 2 and 100 < 120 adds
			// a third page, which covers indexes 100-119.
			int pages = userList.size() / per;
			if (pages * per < userList.size())
				pages = pages + 1;

			for (int i = 1; i <= pages; i++) {
				int max = i * per;
				if (max > userList.size())
					max = userList.size();
				StringBuffer uids = new StringBuffer("");
				for (int j = (i - 1) * per; j < max; j++) {
					uids.append(userList.get(j).uid).append(",");
				}
				// One buffer serves all pages, so it is emptied before each request.
				receive.delete(0, receive.length());
				ireturn = OapCom.getInstance(GlobalVar.ctx).getImage(receive,
						uids.toString());
				if (ireturn == 0) {
					try {
						JSONArray jsons = new JSONArray(receive.toString());
						for (int k = 0; k < jsons.length(); k++) {
							JSONObject obj = jsons.getJSONObject(k);
							String uid = (String) obj.get("uid");
							String url = (String) obj.get("url");
							int updatetime = (Integer) obj.get("updatetime");
							OapImage image = new OapImage();
							image.uid = uid;
							// Fills image from the database by uid; the checks below need path to
							// be non-null afterwards, with "" meaning no image is stored.
							OperOap.selectImageById(image);
							if (image.path.equals("")
									|| image.updatetime < updatetime) {
								// The target is the face folder plus uid, ".", and the PNG
								// extension; isInsideFolder skips any uid that would resolve
								// outside that folder, such as one containing "../".
								StringBuilder path = new StringBuilder();
								if (PubFunction.getFacePath(path) == 0) {
									String folder = path.toString();
									path.append(uid)
											.append(".")
											.append(Const.FILE_EXT.PNG);
									if (isInsideFolder(folder, path.toString())
											&& HttpCom.downloadFile(url,
											path.toString()) == 0) {
										// The record is written only after a successful download,
										// so a failed download leaves the old record in place and
										// a later run retries.
										image.updatetime = updatetime;
										image.path = path.toString();
										OperOap.InsertImage(image);
									}
								}
							} else if (!image.path.equals("")
									&& !new File(image.path).exists()) {
								// This branch handles a stored image that is current but whose
								// file no longer exists, and downloads it again even though the
								// version has not changed.
								StringBuilder path = new StringBuilder();
								if (PubFunction.getFacePath(path) == 0) {
									String folder = path.toString();
									path.append(uid)
											.append(".")
											.append(Const.FILE_EXT.PNG);
									if (isInsideFolder(folder, path.toString())
											&& HttpCom.downloadFile(url,
											path.toString()) == 0) {
										image.updatetime = updatetime;
										image.path = path.toString();
										OperOap.InsertImage(image);
									}
								}
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
						ireturn = R.string.json_error;
					}
				}
			}
		}
		return ireturn;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The separator is appended so that a folder
	 * of /x/faces does not accept /x/faces2/a.png, and an IOException returns false, which skips
	 * the download.
	 */
	private static boolean isInsideFolder(String folder, String filePath) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// 获取学校用户列表
	public static int getUserAll(String unitid, ArrayList<OapUser> userlist) {
		// Pages through all users of a unit, 50 per request, with null as the third request
		// argument. It appends one OapUser per (user, dept) pair, e.g. a user in depts [3,7]
		// becomes two entries with depts "3" and "7".
		int ireturn = 0;
		int per = 50;
		StringBuilder receive = new StringBuilder();
		int start = 0;
		int total = 1;
		while (total > start) {
			ireturn = OapCom.getInstance(GlobalVar.ctx)
					.GetAllUsers(receive, unitid, null, start, per);
			if (ireturn == 0) {
				try {
					JSONObject json = new JSONObject(receive.toString());
					total = json.getInt("total");
					if (total != 0) {
						JSONArray json_array = json.getJSONArray("users");
						for (int i = 0; i < json_array.length(); i++) {
							JSONObject obj = json_array.getJSONObject(i);
							JSONArray a = obj.getJSONArray("depts");
							for (int j = 0; j < a.length(); j++) {
								// Dept ids must be JSON integers; they are stored as their decimal
								// strings.
								int dept = (Integer) a.get(j);
								OapUser user = new OapUser();
								user.LoadFormJson(obj);
								user.unitid = unitid;
								user.depts = String.valueOf(dept);
								userlist.add(user);

							}
						}
						// The next offset advances by one page.
						start = start + per;
					}
				} catch (JSONException e) {
					ireturn = R.string.json_error;
				}
			} else {
				break;
			}

		}

		return ireturn;
	}

	/**
	 * This overload reads only unitname and uap_uid, into orgname and uapid.
	 */
	public static int getUserDetail(String id, UseUser user) {
		StringBuilder receive = new StringBuilder();
		int ireturn = OapCom.getInstance(GlobalVar.ctx)
				.GetUserDetail(receive, id);
		if (ireturn == 0) {
			try {
				JSONObject json = new JSONObject(receive.toString());
				user.orgname = json.getString("unitname");
				user.uapid = json.getString("uap_uid");
			} catch (JSONException e) {
				ireturn = R.string.json_error;
			}
		}
		return ireturn;
	}

	// 获取当前老师班级
	public static int GetSchoolClassByUser(ArrayList<OapDept> deptList) {
		// Maps "classes" to top-level depts (parent "0") whose unitid is the class's own unitid
		// plus "s".
		StringBuilder receive = new StringBuilder();
		int ireturn = OapCom.getInstance(GlobalVar.ctx).GetClass(receive,
				GlobalVar.userinfo.unitid);
		try {
			if (ireturn == 0) {
				JSONObject json = new JSONObject(receive.toString());
				JSONArray jsons = json.getJSONArray("classes");
				for (int i = 0; i < jsons.length(); i++) {
					JSONObject obj = (JSONObject) jsons.get(i);
					OapDept dept = new OapDept();
					dept.deptid = obj.getString("classid");
					dept.deptname = obj.getString("classname");
					dept.parent_id = "0";
					dept.shortname = obj.getString("shortname");
					dept.usercount = obj.getInt("usercount");
					dept.updatetime = obj.getInt("updatetime");					
					dept.unitid = obj.getString("unitid") + "s";
					deptList.add(dept);
				}
			}
		} catch (JSONException e) {
			ireturn = R.string.json_error;
		}

		return ireturn;
	}
	
	// 获取年级
		public static int GetSchoolGradeByUser(ArrayList<OapDept> deptList) {
			// Sends the same GetClass request as GetSchoolClassByUser but reads "classgrades";
			// each grade becomes a top-level dept under the current unitid plus "s".
			StringBuilder receive = new StringBuilder();
			int ireturn = OapCom.getInstance(GlobalVar.ctx).GetClass(receive,
					GlobalVar.userinfo.unitid);
			try {
				if (ireturn == 0) {
					JSONObject json = new JSONObject(receive.toString());
					JSONArray jsons = json.getJSONArray("classgrades");
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject obj = (JSONObject) jsons.get(i);
						OapDept dept = new OapDept();
						dept.deptid = obj.getString("gradeid");
						dept.deptname = obj.getString("gradename");
						dept.parent_id = "0";
						dept.unitid = GlobalVar.userinfo.unitid + "s";
						deptList.add(dept);
					}
				}
			} catch (JSONException e) {
				ireturn = R.string.json_error;
			}

			return ireturn;
		}

	// 获取班级老师
	public static int getTeacherAll(String classid, ArrayList<OapUser> userlist) {
		// Adds one user per course entry, so a teacher of several courses in the class is added
		// once per course; teachers whose uap_uid is "0" or empty are skipped.
		StringBuilder receive = new StringBuilder();
		int ireturn = OapCom.getInstance(GlobalVar.ctx).GetTeachers(receive,
				classid);
		try {
			if (ireturn == 0) {
				JSONObject json = new JSONObject(receive.toString());
				JSONArray jsons = json.getJSONArray("courses");
				for (int i = 0; i < jsons.length(); i++) {
					JSONObject obj = (JSONObject) jsons.get(i);
					JSONObject a = obj.getJSONObject("teacher");
					OapUser user = new OapUser();
					user.LoadFormJson(a);
					if(user.uap_uid.equals("0") || user.uap_uid.equals("")) {// 跳过无效uid
						continue;
					}
					user.depts = classid + "t";
					user.unitid = GlobalVar.userinfo.unitid + "s";
					userlist.add(user);
				}
			}
		} catch (JSONException e) {
			ireturn = R.string.json_error;
		}
		return ireturn;
	}

	// 获取班级家长
	public static int getGuardianAll(String classid, ArrayList<OapUser> userlist) {
		// Each guardian entry also records the linked student's uid and name, and is filed under
		// the class id plus "g".
		StringBuilder receive = new StringBuilder();
		int ireturn = OapCom.getInstance(GlobalVar.ctx).GetGuardians(receive,
				classid);
		try {
			if (ireturn == 0) {
				JSONObject json = new JSONObject(receive.toString());
				JSONArray jsons = json.getJSONArray("guardians");
				for (int i = 0; i < jsons.length(); i++) {
					JSONObject obj = (JSONObject) jsons.get(i);					
					OapUser user = new OapUser();
					user.LoadFormJson(obj);
					if(user.uap_uid.equals("0") || user.uap_uid.equals("")) {// 跳过无效uid
						continue;
					}
					user.parentmateid = obj.getString("student_uid");
					user.parentmatename = obj.getString("student_name");
					user.depts = classid + "g";//家长部门id
					user.unitid = GlobalVar.userinfo.unitid + "s";
					userlist.add(user);
				}
			}
		} catch (JSONException e) {
			ireturn = R.string.json_error;
		}
		return ireturn;
	}

	// 获取班级学生
	public static int getMateAll(String classid, ArrayList<OapUser> userlist) {
		// Pages through a class's students, 50 per request, filing each under the class id plus
		// "m". Skipped entries still count toward the page, since start moves by a full page each
		// time.
		int ireturn = 0;
		int per = 50;
		StringBuilder receive = new StringBuilder();
		int start = 0;
		int total = 1;
		while (total > start) {
			ireturn = OapCom.getInstance(GlobalVar.ctx).GetAllMates(receive,
					classid, start, per);
			if (ireturn == 0) {
				try {
					JSONObject json = new JSONObject(receive.toString());
					total = json.getInt("total");
					if (total != 0) {
						JSONArray json_array = json.getJSONArray("mates");
						for (int i = 0; i < json_array.length(); i++) {
							JSONObject obj = json_array.getJSONObject(i);
							OapUser user = new OapUser();
							user.LoadFormJson(obj);
							if(user.uap_uid.equals("0") || user.uap_uid.equals("")) {// 跳过无效uid
								continue;
							}
							user.unitid = GlobalVar.userinfo.unitid + "s";
							user.depts = classid + "m"; //学生部门id
							userlist.add(user);
						}
						// start advances only when total is non-zero; with a total of 0 the loop
						// ends anyway, because 0 > 0 is false.
						start = start + per;
					}
				} catch (JSONException e) {
					ireturn = R.string.json_error;
				}
			} else {
				break;
			}

		}

		return ireturn;
	}
}
