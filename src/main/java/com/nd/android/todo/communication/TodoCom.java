/*
 * Builds the app's server requests. Each public method turns entities or ids into a JSONObject and
 * hands it to post. post clears receive, adds the user's uid, resolves the URL and maps HttpCom's
 * result, so callers get 0 or a string resource id and read the reply from receive. Schedules and
 * reminders share one set of methods, and sch picks the path prefix. Shared state comes from
 * GlobalVar: the network type for the base URL, the logged-in user for uid and SID, and the local
 * version numbers used for incremental sync.
 */
package com.nd.android.todo.communication;

import android.content.Context;
import android.util.Base64;

import com.nd.android.common.DateTimeFun;
import com.nd.android.common.HttpCom;
import com.nd.android.common.PubFun;
import com.nd.android.todo.R;
import com.nd.android.todo.atomoperation.OperAdviseInfo;
import com.nd.android.todo.common.Const;
import com.nd.android.todo.common.GlobalVar;
import com.nd.android.todo.common.PubFunction;
import com.nd.android.todo.dbreposit.SqliteHelper;
import com.nd.android.todo.entity.Comment;
import com.nd.android.todo.entity.Project;
import com.nd.android.todo.entity.Schedule;
import com.nd.android.todo.entity.Task;
import com.nd.android.todo.entity.TodoAdviseInfo;
import com.nd.android.todo.entity.Version;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Todo server interface: JSON over HTTP; 0 = ok, otherwise a string resource id. Dates go as "/Date(ms)/".
 */
public class TodoCom {

	/**
	 * Read on every request, so a change of GlobalVar.nettype takes effect on the next call.
	 */
	private static String _GetHttpUrl() {
		return GlobalVar.nettype == Const.NetType.ntExtranet ? Const.TODO_URL.EXTRANET : Const.TODO_URL.INTRANET;
	}

	/**
	 * Empty when no user is logged in, so requests still go out with uid "".
	 */
	private static String uid() {
		return GlobalVar.userinfo == null ? "" : GlobalVar.userinfo.user_id;
	}

	private static Map<String, String> headers() {
		Map<String, String> h = new HashMap<String, String>();
		// The SID header is added only for a logged-in user with a session id; otherwise no extra
		// headers go out.
		if (GlobalVar.userinfo != null && GlobalVar.userinfo.sid != null) {
			h.put("SID", GlobalVar.userinfo.sid);
		}
		return h;
	}

	private static int result(int code) {
		// 200 and 201 become 0, http_error from HttpCom passes through, and any other status
		// collapses to connect_server_error; e.g. 404 and 500 both give connect_server_error.
		if (code == 200 || code == 201) {
			return 0;
		}
		return code == R.string.http_error ? code : R.string.connect_server_error;
	}

	/** POSTs json (with the user's uid) to url and puts the reply into receive */
	private static int post(String url, JSONObject json, StringBuffer receive) {
		// Cleared first so that receive holds only this reply, and stays empty when the JSON step
		// fails.
		receive.delete(0, receive.length());
		try {
			// The uid goes into the caller's object itself, replacing any uid key already there.
			json.put("uid", uid());
		} catch (JSONException e) {
			return R.string.json_error;
		}
		// A path starting with "http" is used as a full URL, as the feedback calls do; "task/add"
		// becomes the chosen base URL followed by task/add.
		return result(HttpCom.DoPost(url.startsWith("http") ? url : _GetHttpUrl() + url, json, headers(), receive));
	}

	private static String jsonDate(String time) {
		// Anything shorter than a date like "2012-05-03" gives null. JSONObject.put with a null
		// value removes the key, so the field is left out of the request.
		if (time == null || time.length() < 10) {
			return null;
		}
		// At least 16 characters parse with hours and minutes, shorter strings as a date only;
		// e.g. "1970-01-01" is midnight GMT+8, i.e. "/Date(-28800000)/".
		SimpleDateFormat f = new SimpleDateFormat(time.length() >= 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
		// A fixed GMT+8 zone, whatever the device's own time zone.
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			return "/Date(" + f.parse(time).getTime() + ")/";
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONArray split(String s, boolean number) {
		JSONArray a = new JSONArray();
		// String.valueOf turns null into "null", which the filter below drops, so a null input
		// gives an empty array; "[a, b]" gives ["a","b"].
		for (String v : String.valueOf(s).replace("[", "").replace("]", "").split(",")) {
			v = v.trim();
			if (!v.equals("") && !v.equals("null")) {
				// With number set each entry goes through Integer.valueOf, so "[5, 10]" gives
				// [5,10], and a non-integer entry throws NumberFormatException.
				a.put(number ? Integer.valueOf(v) : v);
			}
		}
		return a;
	}

	private static JSONObject person(String uapid, String oapid, String name) throws JSONException {
		return new JSONObject().put("uap_id", uapid).put("oap_id", oapid).put("name", name);
	}

	private static JSONObject taskJson(Task t, String tagtype) throws JSONException {
		JSONObject j = new JSONObject();
		j.put("id", t.sid).put("name", t.name).put("descript", t.descript).put("estimated", t.estimated);
		// starttime is filled from create_time; an absent or unparseable date leaves its key out.
		j.put("endtime", jsonDate(t.endtime)).put("starttime", jsonDate(t.create_time));
		j.put("remind", split(t.remind, true)).put("tags", split(t.tags, false));
		// process is kept as a percentage locally and sent as a fraction: 75 goes out as 0.75.
		j.put("isstar", t.isstar).put("status", t.status).put("priority", t.priority).put("process", t.process / 100.0);
		j.put("style", t.style).put("type", t.type).put("parentid", t.parentid).put("project", t.project);
		j.put("projectname", t.project_name).put("copyname", t.copyname).put("contactinfo", t.contactinfo).put("tagtype", tagtype);
		j.put("reporter", person(t.reportor_uapid, t.reportor_oapid, t.reportor_name));
		// The executor object carries copyname and contactinfo as well, so they appear twice in
		// the request.
		j.put("executor", person(t.executor_uapid, t.executor_oapid, t.executor_name).put("copyname", t.copyname).put("contactinfo", t.contactinfo));
		return j;
	}

	private static JSONObject schJson(Schedule s) throws JSONException {
		JSONObject j = new JSONObject();
		j.put("id", s.sid).put("name", s.name).put("descript", s.descript).put("parent", s.parent);
		j.put("start", jsonDate(s.start)).put("end", jsonDate(s.end)).put("isfullday", s.isfullday);
		j.put("remind", split(s.remind, true)).put("status", s.status).put("project", s.project).put("projectname", s.project_name);
		j.put("reporter", person(s.reportor_uapid, s.reportor_oapid, s.reportor_name));
		j.put("executor", person(s.executor_uapid, s.executor_oapid, s.executor_name));
		String until = jsonDate(s.repeat_end);
		// A missing or unparseable repeat end is sent as 9999-12-31, i.e. repeating without end.
		JSONObject r = new JSONObject().put("interval", s.interval).put("until", until == null ? jsonDate("9999-12-31") : until);
		// repeat_type 1 to 4 attach the rule as repeatday, repeatweek, repeatmonth or repeatyear;
		// any other value sends no repeat rule at all.
		if (s.repeat_type == 1) {
			j.put("repeatday", r);
		} else if (s.repeat_type == 2) {
			// The weekly rule sends repeat_weekday unconverted, unlike the monthly rule below.
			j.put("repeatweek", r.put("weekday", s.repeat_weekday));
		} else if (s.repeat_type == 3) {
			// A positive repeat_week means "the nth weekday of the month" and sends week plus the
			// weekday converted by DateTimeFun.toServerWeekDay; otherwise the day of the month is
			// sent.
			if (s.repeat_week > 0) {
				r.put("week", s.repeat_week).put("weekday", DateTimeFun.toServerWeekDay(s.repeat_weekday));
			} else {
				r.put("day", s.repeat_day);
			}
			j.put("repeatmonth", r);
		} else if (s.repeat_type == 4) {
			j.put("repeatyear", r.put("month", s.repeat_month).put("day", s.repeat_day));
		}
		return j;
	}

	private static String sch(boolean isremind) {
		return isremind ? "remind/" : "sch/";
	}

	// ---- tasks ----

	public static int GetTaskVersion(StringBuffer receive) {
		// Only the uid that post adds goes in the body.
		return post("task/version", new JSONObject(), receive);
	}

	public static int GetTaskByVersion(StringBuffer receive, long ver, String vid) {
		try {
			return post("task/getbyversion", new JSONObject().put("version", ver).put("id", vid), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static int GetTaskByProVersion(StringBuffer receive, String proid) {
		try {
			// The version comes from GlobalVar.ProjectLocalVer, not from a parameter.
			return post("task/getbyproject", new JSONObject().put("project", proid).put("version", GlobalVar.ProjectLocalVer), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static int downZoneTask(StringBuffer receive, Version ver) {
		return zone("task/zone", ver, receive);
	}

	/**
	 * Asks for the changes between the source version/id and the destination version/id in ver;
	 * shared by the task, schedule and reminder zone calls.
	 */
	private static int zone(String url, Version ver, StringBuffer receive) {
		try {
			return post(url, new JSONObject().put("srcversion", ver.srcversion).put("srcid", ver.srcid)
					.put("dstversion", ver.dstversion).put("dstid", ver.dstid), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static int GetCopyList(StringBuffer receive, Task task) {
		try {
			// A type-2 task is addressed through its parentid, as in GetTaskComment.
			return post("task/copylist", new JSONObject().put("id", task.type == 2 ? task.parentid : task.sid), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static int AddTask(StringBuffer receive, Task task, String str, String tagtype) {
		try {
			return post("task/add", taskJson(task, tagtype), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static int EditTask(StringBuffer receive, ArrayList<Task> tasks, String voice, String tagtype) {
		try {
			JSONArray a = new JSONArray();
			for (Task t : tasks) {
				// Every task in the batch is sent with the same tagtype.
				a.put(taskJson(t, tagtype));
			}
			return post("task/edit", new JSONObject().put("tasks", a), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static int DeleteTask(StringBuffer receive, ArrayList<Task> tasks) {
		// Only the server ids are sent; an empty list sends an empty array.
		JSONArray a = new JSONArray();
		for (Task t : tasks) {
			a.put(t.sid);
		}
		try {
			return post("task/delete", new JSONObject().put("id", a), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	/** Uploads the task's voice file; the reply is {ver}, or empty when there was nothing to send */
	public static int UploadAudio(StringBuffer receive, Task task, File file) {
		// Cleared here as well as in post so that receive is empty when reading the file fails
		// before post runs.
		receive.delete(0, receive.length());
		try {
			// The buffer is sized from the file's length; a missing file makes FileInputStream
			// throw, which ends as get_obj_error.
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				// read can return fewer bytes than asked, so it loops until the buffer is full,
				// stopping early if the stream ends first.
				for (int n = 0; n < data.length;) {
					int k = in.read(data, n, data.length - n);
					if (k < 0) {
						break;
					}
					n += k;
				}
			} finally {
				in.close();
			}
			// NO_WRAP keeps the Base64 text on one line inside the JSON string.
			return post("task/audio", new JSONObject().put("id", task.sid).put("name", file.getName())
					.put("data", Base64.encodeToString(data, Base64.NO_WRAP)), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		} catch (Exception e) {
			return R.string.get_obj_error;
		}
	}

	// ---- schedules and reminders ----

	public static int GetSchByVersion(StringBuffer receive, boolean isremind) {
		try {
			// The local version and id come from the reminder or the schedule globals, following
			// isremind.
			return post(sch(isremind) + "getbyversion", new JSONObject()
					.put("version", isremind ? GlobalVar.RemindLocalVer : GlobalVar.SchLocalVer)
					.put("id", isremind ? GlobalVar.RemindSID : GlobalVar.SchSID), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static int downZoneSch(StringBuffer receive, Version ver, boolean isremind) {
		return zone(sch(isremind) + "zone", ver, receive);
	}

	public static int AddSch(StringBuffer receive, Schedule s, boolean isremind) {
		try {
			return post(sch(isremind) + "add", schJson(s), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static int EditSch(StringBuffer receive, ArrayList<Schedule> schs, boolean isremind) {
		try {
			JSONArray a = new JSONArray();
			for (Schedule s : schs) {
				a.put(schJson(s));
			}
			// The batch goes under "schs", while EditTask uses "tasks".
			return post(sch(isremind) + "edit", new JSONObject().put("schs", a), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static int DeleteSch(StringBuffer receive, ArrayList<Schedule> schs, boolean isremind) {
		JSONArray a = new JSONArray();
		for (Schedule s : schs) {
			a.put(s.sid);
		}
		try {
			return post(sch(isremind) + "delete", new JSONObject().put("id", a), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	// ---- projects ----

	public static int downProject(StringBuffer receive, String uid, long ver) {
		try {
			// The uid argument is sent as userid, apart from the logged-in uid that post adds.
			return post("project/get", new JSONObject().put("userid", uid).put("version", ver), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static int GetProVersion(StringBuffer receive, String uid) {
		try {
			return post("project/version", new JSONObject().put("userid", uid), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	private static int project(String url, Project pro, StringBuffer receive) {
		try {
			// The project's usetype field is sent under the key isused.
			return post(url, new JSONObject().put("id", pro.id).put("name", pro.name).put("type", pro.type)
					.put("colortype", pro.colortype).put("use", pro.use).put("isused", pro.usetype), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static int AddProject(Project pro, StringBuffer receive) {
		return project("project/add", pro, receive);
	}

	public static int EditProject(Project pro, StringBuffer receive) {
		return project("project/edit", pro, receive);
	}

	public static int DeleteProject(String id, StringBuffer receive) {
		try {
			return post("project/delete", new JSONObject().put("id", id), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	// ---- comments ----

	private static int comment(String url, Comment c, StringBuffer receive) {
		try {
			// Add, edit and delete all send the full comment under the same keys; only the path
			// differs.
			return post(url, new JSONObject().put("_id", c._id).put("bizcode", c.bizcode).put("biztype", c.biztype)
					.put("parentid", c.parentid).put("username", c.username).put("descript", c.descript), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static int AddTaskComment(StringBuffer receive, Comment comment) {
		return comment("comment/add", comment, receive);
	}

	public static int UpdateTaskComment(StringBuffer receive, Comment comment) {
		return comment("comment/edit", comment, receive);
	}

	public static int DelteTaskComment(StringBuffer receive, Comment comment) {
		return comment("comment/delete", comment, receive);
	}

	public static int GetTaskComment(StringBuffer receive, Task task, int pagesize) {
		try {
			return post("comment/get", new JSONObject().put("bizcode", task.type == 2 ? task.parentid : task.sid)
					.put("pagesize", pagesize), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	// ---- contacts, versions, holidays, push messages ----

	public static int GetContact(String version, StringBuffer receive) {
		try {
			return post("contact/get", new JSONObject().put("version", version), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static int DeleteContact(String id, StringBuffer receive) {
		try {
			// The single id is wrapped in an array, as DeleteTask and DeleteSch send theirs.
			return post("contact/delete", new JSONObject().put("id", new JSONArray().put(id)), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static int GetNewVersion(StringBuffer receive) {
		try {
			// Sends the product id and the installed version name, taken from GlobalVar.ctx.
			return post("version/check", new JSONObject().put("productid", Const.PRODUCTID)
					.put("ver", PubFunction.getAppVersionName(GlobalVar.ctx)), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	public static boolean DownloadHolidayInfo(int year, StringBuffer receive) {
		// A GET that bypasses post, so it clears receive itself and sends no uid; it returns true
		// only for a 200 or 201 reply.
		receive.delete(0, receive.length());
		return result(HttpCom.DoGet(_GetHttpUrl() + "holiday/get?year=" + year, headers(), receive)) == 0;
	}

	public static int GetMq(String msgid) {
		try {
			// Acknowledges a push message; the reply goes into a throwaway buffer, so only the
			// code is kept.
			return post("mq/ack", new JSONObject().put("msgid", msgid), new StringBuffer());
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}

	// ---- feedback ----

	/** Saves the question locally (which gives it its number) and sends it; a question the server did not take is removed again */
	public static int addNewAdvise(Context ctx, String advise) {
		TodoAdviseInfo obj = new TodoAdviseInfo();
		obj.UAP_UID = uid();
		obj.QUEST = advise;
		obj.ASK_TIME = new SimpleDateFormat(Const.DATETIME_FORMAT.YYYYMMDDhhmmss).format(new Date());
		// The local insert runs first; a nonzero result stops here before any network call.
		int ireturn = OperAdviseInfo.InsertAdvise(obj);
		if (ireturn != 0) {
			return ireturn;
		}
		try {
			// The feedback URL is absolute, so post uses it as is; the device id is sent as
			// localid.
			ireturn = post(Const.ADVISE_URL.EXTRANET + "addquestion", new JSONObject().put("localid", PubFun.getDeviceId(ctx))
					.put("prodid", Const.PRODUCTID).put("questno", obj.QUEST_NO).put("quest", advise)
					.put("appver", PubFunction.getAppVersionName(ctx)), new StringBuffer());
		} catch (JSONException e) {
			ireturn = R.string.json_error;
		}
		if (ireturn != 0) {
			// Removes the row inserted above, so no local question is left that the server never
			// received.
			SqliteHelper.getDb().delete("tb_todo_advise_info", "QUEST_NO=?", new String[] { obj.QUEST_NO });
		}
		return ireturn;
	}

	public static int GetAnswer(String localid, JSONArray questnos, StringBuffer receive) {
		try {
			// questnos is sent as given, with the device id expected in localid as in
			// addNewAdvise.
			return post(Const.ADVISE_URL.EXTRANET + "getanswer", new JSONObject().put("localid", localid)
					.put("prodid", Const.PRODUCTID).put("questnos", questnos), receive);
		} catch (JSONException e) {
			return R.string.json_error;
		}
	}
}
