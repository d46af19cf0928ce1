// Stands in for the todo server (Const.TODO_URL) and the feedback server (Const.ADVISE_URL): keeps what the app sends, per user, versioned.
package standin;

import com.nd.android.todo.common.Const;
import java.util.*;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONObject;

public final class TodoServer {
	private static long ver, schVer;
	private static final Map<String, JSONObject> tasks = new LinkedHashMap<>(), schs = new LinkedHashMap<>(),
			reminds = new LinkedHashMap<>(), projects = new LinkedHashMap<>(), comments = new LinkedHashMap<>(),
			questions = new LinkedHashMap<>(), holidays = new TreeMap<>();
	private static final Map<String, byte[]> audio = new HashMap<>();
	private static final Map<String, Map<String, Long>> deletedContacts = new HashMap<>();
	private static final Map<String, List<String>> acks = new HashMap<>();
	private static JSONObject release;
	/** Test hook: while set, every todo call is answered with 500; the calls so refused are listed in refused */
	public static volatile boolean down;
	public static final List<String> refused = Collections.synchronizedList(new ArrayList<>());

	public static void start() throws Exception {
		StandIn.start();
		StandIn.handle(Const.TODO_URL.EXTRANET, TodoServer::todo);
		StandIn.handle(Const.TODO_URL.INTRANET, TodoServer::todo);
		StandIn.handle(Const.ADVISE_URL.EXTRANET, TodoServer::advise);
	}

	/** A holiday the calendar downloads: date yyyy-MM-dd, its name, rest 1 = day off, 0 = working day */
	public static synchronized void putHoliday(String date, String name, int rest) throws Exception {
		holidays.put(date, new JSONObject().put("dDate", date).put("sHoliday", name).put("iRest", rest));
	}

	/** The newest release that the update check offers */
	public static synchronized void setRelease(String version, String url, String descript) throws Exception {
		release = new JSONObject().put("ver", version).put("url", url).put("descript", descript);
	}

	/** The feedback received so far: [{questno,quest,localid,uid,ask_time,flag,answer,answer_time}] */
	public static synchronized JSONArray questions() {
		return new JSONArray(questions.values());
	}

	public static synchronized void answer(String questno, String answer) throws Exception {
		questions.get(questno).put("flag", 1).put("answer", answer).put("answer_time", System.currentTimeMillis() / 1000);
	}

	public static synchronized List<String> acks(String uid) {
		return new ArrayList<>(acks.getOrDefault(uid, Collections.emptyList()));
	}

	/** Versions rise with every change; task and project versions in seconds */
	private static long next() {
		return ver = Math.max(ver + 1, System.currentTimeMillis() / 1000);
	}

	/**
	 * Schedule and reminder versions: the first 10 digits of the .NET tick count (tens of seconds), as TodoSynThread
	 * raises a stored version below the sync range's floor, DateTimeFun.typeToVertion cut to 10 digits, to that floor
	 */
	private static long next(Map<String, JSONObject> m) {
		if (m != schs && m != reminds) return next();
		return schVer = Math.max(schVer + 1, (621355968000000000L + System.currentTimeMillis() * 10000) / 100000000L);
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static boolean mine(JSONObject o, String uid) {
		return uid.equals(o.optString("owner")) || uid.equals(o.optJSONObject("reporter").optString("uap_id"))
				|| uid.equals(o.optJSONObject("executor").optString("uap_id"));
	}

	/** The newest 500 items that match, newest first, as the viewer uid sees them */
	private static JSONArray list(Map<String, JSONObject> m, String uid, Predicate<JSONObject> p) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : m.values()) {
			if (p.test(o)) l.add(new JSONObject(o.toString()).put("uid", uid));
		}
		l.sort((a, b) -> Long.compare(b.optLong("version"), a.optLong("version")));
		return new JSONArray(l.subList(0, Math.min(500, l.size())));
	}

	private static long max(Map<String, JSONObject> m, Predicate<JSONObject> p) {
		long v = 0;
		for (JSONObject o : m.values()) if (p.test(o)) v = Math.max(v, o.optLong("version"));
		return v;
	}

	/** Takes an item the app sends: a new one gets an id and the sender as owner, a known one keeps them */
	private static JSONObject save(Map<String, JSONObject> m, JSONObject o, String uid, boolean add) throws Exception {
		JSONObject old = add ? null : m.get(o.optString("id"));
		if (!add && old == null) return null;
		o.remove("uid");
		o.put("id", add ? newId() : old.getString("id")).put("owner", add ? uid : old.getString("owner"));
		if (m == tasks) o.put("voice", old == null ? "" : old.optString("voice"));
		if (o.getJSONObject("reporter").optString("uap_id").isEmpty()) o.getJSONObject("reporter").put("uap_id", o.optString("owner"));
		m.put(o.getString("id"), o.put("version", next(m)));
		return o;
	}

	private static JSONArray delete(Map<String, JSONObject> m, JSONArray ids) throws Exception {
		for (int i = 0; i < ids.length(); i++) {
			JSONObject o = m.get(ids.getString(i));
			if (o != null) o.put("status", Const.STATUS.DELETE).put("version", next(m));
		}
		return ids;
	}

	private static JSONArray edit(Map<String, JSONObject> m, JSONArray a, String uid, String key) throws Exception {
		JSONArray r = new JSONArray();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = save(m, a.getJSONObject(i), uid, false);
			if (o != null) r.put(new JSONObject().put("id", o.get("id")).put(key, o.get("version")));
		}
		return r;
	}

	private static Predicate<JSONObject> zone(JSONObject b) {
		return o -> o.optLong("version") > b.optLong("srcversion") && o.optLong("version") < b.optLong("dstversion");
	}

	private static synchronized StandIn.Response todo(StandIn.Request r) throws Exception {
		String op = r.path.substring(r.path.indexOf("/interface/") + 11);
		if (down) {
			refused.add(op);
			return StandIn.Response.text(500, "down");
		}
		if (op.equals("holiday/get")) {
			JSONArray a = new JSONArray();
			for (JSONObject h : holidays.values()) if (h.getString("dDate").startsWith(r.param("year") + "-")) a.put(h);
			return StandIn.Response.json(200, a);
		}
		if (op.equals("task/voice")) {
			byte[] b = audio.get(r.param("id"));
			return b == null ? StandIn.Response.text(404, "no voice") : new StandIn.Response(200, "audio/amr", b);
		}
		JSONObject b = r.json();
		String uid = b.optString("uid");
		Object res;
		int slash = op.indexOf('/');
		String kind = slash < 0 ? op : op.substring(0, slash), act = op.substring(slash + 1);
		Map<String, JSONObject> m = kind.equals("task") ? tasks : kind.equals("sch") ? schs : reminds;
		switch (op) {
		case "task/version":
			res = new JSONObject().put("version", max(tasks, o -> mine(o, uid)));
			break;
		case "task/getbyproject":
			res = list(tasks, uid, o -> o.optString("project").equals(b.optString("project")) && o.optLong("version") > b.optLong("version"));
			break;
		case "task/copylist":
			res = list(tasks, uid, o -> o.optInt("type") == 2 && o.optString("parentid").equals(b.optString("id"))
					&& o.optInt("status") != Const.STATUS.DELETE);
			break;
		case "task/add":
			JSONObject t = save(tasks, b, uid, true);
			res = new JSONObject().put("ver", t.get("version")).put("id", t.get("id"));
			break;
		case "task/edit":
			res = edit(tasks, b.getJSONArray("tasks"), uid, "ver");
			break;
		case "task/audio":
			JSONObject a = tasks.get(b.getString("id"));
			if (a == null) return StandIn.Response.text(404, "no task");
			audio.put(a.getString("id"), Base64.getDecoder().decode(b.getString("data")));
			a.put("voice", "http://" + r.host + "/interface/task/voice?id=" + a.getString("id")).put("version", next());
			res = new JSONObject().put("ver", a.get("version"));
			break;
		case "task/getbyversion": case "sch/getbyversion": case "remind/getbyversion":
			res = list(m, uid, o -> mine(o, uid) && o.optLong("version") > b.optLong("version"));
			break;
		case "task/zone": case "sch/zone": case "remind/zone":
			res = list(m, uid, zone(b).and(o -> mine(o, uid)));
			break;
		case "task/delete": case "sch/delete": case "remind/delete":
			res = delete(m, b.getJSONArray("id"));
			break;
		case "sch/add": case "remind/add":
			JSONObject s = save(m, b, uid, true);
			res = new JSONObject().put("version", String.valueOf(s.get("version"))).put("id", s.get("id"));
			break;
		case "sch/edit": case "remind/edit":
			res = edit(m, b.getJSONArray("schs"), uid, "version");
			break;
		case "project/add": case "project/edit":
			String id = b.optString("id").isEmpty() ? newId() : b.getString("id");
			JSONObject p = projects.get(id);
			p = new JSONObject(b.toString()).put("id", id).put("owner", p != null ? p.getString("owner") : b.optString("userid", uid));
			projects.put(id, p.put("status", 0).put("version", next()));
			res = new JSONObject().put("ver", p.get("version")).put("id", id);
			break;
		case "project/delete":
			res = delete(projects, new JSONArray().put(b.getString("id")));
			break;
		case "project/get":
			JSONArray l = list(projects, uid, o -> o.optString("owner").equals(b.optString("userid"))
					&& o.optInt("status") != Const.STATUS.DELETE && o.optLong("version") > b.optLong("version"));
			for (int i = 0; i < l.length(); i++) {
				JSONObject o = l.getJSONObject(i);
				o.put("userid", o.get("owner")).put("uid", o.get("owner")).put("issyn", 1);
			}
			res = l;
			break;
		case "project/version":
			res = new JSONObject().put("version", max(projects, o -> o.optString("owner").equals(b.optString("userid"))));
			break;
		case "comment/add":
			JSONObject c = new JSONObject().put("_id", newId()).put("BizCode", b.optString("bizcode")).put("BizType", b.optInt("biztype"))
					.put("ParentId", b.optString("parentid")).put("Descript", b.optString("descript"))
					.put("User", new JSONObject().put("UserId", uid).put("UserName", b.optString("username")))
					.put("ActionDate", "/Date(" + System.currentTimeMillis() + ")/");
			comments.put(c.getString("_id"), c);
			res = c;
			break;
		case "comment/edit":
			res = comments.get(b.optString("_id")).put("Descript", b.optString("descript"));
			break;
		case "comment/delete":
			comments.values().removeIf(o -> o.optString("_id").equals(b.optString("_id")) || o.optString("ParentId").equals(b.optString("_id")));
			res = new JSONObject();
			break;
		case "comment/get":
			JSONArray top = new JSONArray();
			for (JSONObject o : comments.values()) {
				if (!o.getString("BizCode").equals(b.optString("bizcode")) || !o.optString("ParentId").isEmpty()) continue;
				JSONArray replies = new JSONArray();
				for (JSONObject x : comments.values()) if (x.getString("ParentId").equals(o.optString("_id"))) replies.put(x);
				top.put(new JSONObject(o.toString()).put("Replies", replies));
			}
			res = top;
			break;
		case "contact/get":
			res = contacts(uid, b.optLong("version"));
			break;
		case "contact/delete":
			JSONArray ids = b.getJSONArray("id");
			for (int i = 0; i < ids.length(); i++) deletedContacts.computeIfAbsent(uid, k -> new HashMap<>()).put(ids.getString(i), next());
			res = ids;
			break;
		case "version/check":
			boolean newer = release != null && !release.getString("ver").equals(b.optString("ver"));
			res = newer ? new JSONObject(release.toString()).put("ifupdate", 1)
					: new JSONObject().put("ver", b.optString("ver")).put("url", "").put("descript", "").put("ifupdate", 0);
			break;
		case "mq/ack":
			acks.computeIfAbsent(uid, k -> new ArrayList<>()).add(b.getString("msgid"));
			res = new JSONObject();
			break;
		default:
			return StandIn.Response.text(404, "unknown " + op);
		}
		return StandIn.Response.json(200, res);
	}

	/** The people the user has sent tasks to; one the user removed shows as status -999 until a later task */
	private static JSONArray contacts(String uid, long since) throws Exception {
		Map<String, JSONObject> m = new LinkedHashMap<>();
		for (JSONObject t : tasks.values()) {
			JSONObject e = t.getJSONObject("executor");
			String id = e.optString("uap_id");
			if (!t.getString("owner").equals(uid) || id.isEmpty() || id.equals(uid) || t.optInt("status") == Const.STATUS.DELETE) continue;
			JSONObject c = m.computeIfAbsent(id, k -> new JSONObject());
			c.put("id", id).put("uapid", id).put("oapid", e.optString("oap_id")).put("name", e.optString("name"))
					.put("contactinfo", e.optString("contactinfo")).put("type", 0).put("pinyin", "").put("py", "")
					.put("weight", c.optInt("weight") + 1).put("version", Math.max(c.optLong("version"), t.optLong("version")));
		}
		Map<String, Long> del = deletedContacts.getOrDefault(uid, Collections.emptyMap());
		for (Map.Entry<String, Long> d : del.entrySet()) {
			JSONObject c = m.get(d.getKey());
			if (c == null) m.put(d.getKey(), c = new JSONObject().put("id", d.getKey()).put("version", 0));
			if (d.getValue() > c.optLong("version")) c.put("status", -999).put("version", d.getValue());
		}
		JSONArray a = new JSONArray();
		for (JSONObject c : m.values()) if (c.optLong("version") > since) a.put(c.put("status", c.optInt("status")));
		return a;
	}

	private static synchronized StandIn.Response advise(StandIn.Request r) throws Exception {
		JSONObject b = r.json();
		if (r.path.endsWith("/addquestion")) {
			questions.put(b.getString("questno"), new JSONObject().put("questno", b.getString("questno")).put("quest", b.optString("quest"))
					.put("localid", b.optString("localid")).put("uid", b.optString("uid")).put("ask_time", System.currentTimeMillis() / 1000)
					.put("flag", 0).put("answer", "").put("answer_time", 0));
			return StandIn.Response.json(200, new JSONObject().put("questno", b.getString("questno")));
		}
		if (r.path.endsWith("/getanswer")) {
			JSONArray q = b.getJSONArray("questnos"), a = new JSONArray();
			for (int i = 0; i < q.length(); i++) {
				JSONObject o = questions.get(q.getJSONObject(i).optString("questno"));
				if (o != null) a.put(o);
			}
			return StandIn.Response.json(200, new JSONObject().put("vecanswer", a));
		}
		return StandIn.Response.text(404, "unknown " + r.path);
	}
}
