// Stands in for the organisation servers: OAP (oap.example, also oap.loginhost.example), OA (oa.example) and team (team.example).
package standin;

import static standin.SignInStandIn.error;

import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the units the app's users create, their members (one OAP uid per user and unit, invited
 * members wait for a binding by auth code) and the groups (projects) with their members. The
 * session is the sign-in stand-in's sid (PHPSESSID cookie, SID header or sid parameter); the
 * user's current unit is the one chosen by passport/changeuser. Units have no departments: the
 * app can't create any, so every member stands in department 0 ("未分组").
 */
public final class OapStandIn {
	static final class Unit {
		long unitid, admin, updatetime;
		String name;
	}

	static final class Member {
		long uid, uapUid, unitid, updatetime;
		String username, mobilephone = "", email = "", duty = "", authcode;
	}

	static final class Group {
		long gid, momoid, unitid, creatorid, updatetime;
		String gname, introduction;
		final Set<Long> members = new LinkedHashSet<>();
	}

	static final Map<Long, Unit> units = new LinkedHashMap<>();
	static final Map<Long, Member> members = new LinkedHashMap<>();
	static final Map<Long, Group> groups = new LinkedHashMap<>();
	static final Map<Long, Long> current = new HashMap<>();
	static long nextUnit = 1001, nextGroup = 3001;

	public static void register() {
		for (String host : new String[] { "oap.example", "oap.loginhost.example" }) {
			StandIn.handle("http://" + host + "/", OapStandIn::oap);
			StandIn.handle("http://" + host + "/passport/changeuser", OapStandIn::oap);
			StandIn.handle("http://" + host + "/passport/currentuser", OapStandIn::oap);
		}
		StandIn.handle("http://oa.example/", OapStandIn::oa);
		StandIn.handle("http://team.example/", OapStandIn::team);
	}

	/** The auth code sent to an invited member (by SMS or mail), null once it is used */
	public static synchronized String authcode(long oapUid) {
		Member m = members.get(oapUid);
		return m == null ? null : m.authcode;
	}

	static synchronized StandIn.Response oap(StandIn.Request r) throws Exception {
		SignInStandIn.User u = user(r);
		if (u == null) return error(401, "会话已失效");
		Member me = me(u);
		String p = r.path.replaceAll("/+", "/");
		JSONObject res = new JSONObject();
		switch (p) {
		case "/passport/changeuser": {
			Member m = memberIn(u, r.json().optLong("unitid"));
			if (m == null) return error(403, "您不是该组织的成员");
			current.put(u.uid, m.unitid);
			return ok(res.put("uid", m.uid).put("unitid", m.unitid));
		}
		case "/passport/currentuser":
			if (me == null) return error(404, "您还没有加入组织");
			return ok(res.put("uid", me.uid).put("unitid", me.unitid).put("uap_uid", u.uid));
		case "/user/list": {
			JSONArray a = new JSONArray();
			for (Member m : binds(u)) a.put(bind(m));
			return ok(res.put("uap_uid", u.uid).put("bind_users", a));
		}
		case "/org/userbind": {
			String code = r.json().optString("authcode");
			for (Member m : members.values()) {
				if (code.equals(m.authcode)) {
					m.uapUid = u.uid;
					m.authcode = null;
					m.updatetime = now();
					return ok(bind(m));
				}
			}
			return error(404, "授权码无效");
		}
		case "/org/userbindcancel": {
			Member m = members.get(r.json().optLong("uid"));
			if (m == null || m.uapUid != u.uid) return error(403, "没有该绑定");
			m.uapUid = 0;
			m.updatetime = now();
			current.remove(u.uid);
			return ok(res);
		}
		case "/user/unitlist":
		case "/unit/info": {
			JSONArray a = new JSONArray();
			List<String> ids = Arrays.asList(String.valueOf(r.param("unitid")).split(","));
			for (Member m : binds(u)) {
				if (p.equals("/user/unitlist") || ids.contains(String.valueOf(m.unitid))) a.put(unit(units.get(m.unitid)));
			}
			return ok(res.put("units", a));
		}
		case "/unit/depts":
			return ok(res.put("depts", new JSONArray()));
		case "/unit/deptusers": {
			long unitid = Long.parseLong(String.valueOf(r.param("unitid")));
			if (memberIn(u, unitid) == null) return error(403, "您不是该组织的成员");
			List<Member> l = inUnit(unitid);
			int pos = Integer.parseInt(r.params.getOrDefault("pos", "0")), size = Integer.parseInt(r.params.getOrDefault("size", "50"));
			JSONArray a = new JSONArray();
			for (Member m : l.subList(Math.min(pos, l.size()), Math.min(pos + size, l.size()))) a.put(user(m).put("depts", new JSONArray().put(0)));
			return ok(res.put("total", l.size()).put("users", a));
		}
		case "/user/info": {
			Member m = members.get(Long.parseLong(String.valueOf(r.param("uid"))));
			if (m == null || memberIn(u, m.unitid) == null) return error(404, "用户不存在");
			return ok(user(m).put("depts", new JSONArray().put(new JSONObject().put("deptid", "0"))));
		}
		case "/face/url":
			return StandIn.Response.json(200, new JSONArray());
		case "/unit/classes":
			return ok(res.put("classes", new JSONArray()).put("classgrades", new JSONArray()));
		case "/unit/classgrades":
			return ok(res.put("classgrades", new JSONArray()));
		case "/unit/classmembers":
			return ok(res.put("total", 0).put("mates", new JSONArray()));
		case "/class/classcourse":
			return ok(res.put("courses", new JSONArray()));
		case "/unit/guardian":
			return ok(res.put("guardians", new JSONArray()));
		case "/user/unitlistupdate":
		case "/user/userlistupdate": {
			long since = Long.parseLong(r.params.getOrDefault("updatetime", "0"));
			JSONArray a = new JSONArray();
			if (p.equals("/user/unitlistupdate")) {
				for (Member m : binds(u)) if (units.get(m.unitid).updatetime > since) a.put(change(m.unitid, units.get(m.unitid).updatetime));
			} else if (me != null) {
				for (Member m : inUnit(me.unitid)) if (m.updatetime > since) a.put(change(m.uid, m.updatetime));
			}
			return ok(res.put("total", a.length()).put(p.equals("/user/unitlistupdate") ? "units" : "users", a));
		}
		case "/unit/deptlistupdate":
			return ok(res.put("total", 0).put("depts", new JSONArray()));
		case "/app/isperm":
			return ok(res.put("isperm", me != null && units.get(me.unitid).admin == me.uid ? 1 : 0));
		case "/group/list": {
			List<Group> l = new ArrayList<>();
			for (Group g : groups.values()) if (me != null && g.unitid == me.unitid && g.members.contains(me.uid)) l.add(g);
			int start = Math.min(Integer.parseInt(r.params.getOrDefault("start", "0")), l.size());
			JSONArray a = new JSONArray();
			for (Group g : l.subList(start, Math.min(start + 20, l.size()))) a.put(group(g));
			return ok(res.put("groups", a));
		}
		case "/group/members": {
			Group g = visible(u, r.param("gid"));
			if (g == null) return error(404, "项目不存在");
			List<Long> l = new ArrayList<>(g.members);
			int start = Math.min(Integer.parseInt(r.params.getOrDefault("start", "0")), l.size());
			int size = Integer.parseInt(r.params.getOrDefault("size", "50"));
			JSONArray a = new JSONArray();
			for (long id : l.subList(start, Math.min(start + size, l.size()))) a.put(new JSONObject().put("uid", id).put("nick", members.get(id).username));
			return ok(res.put("members", a));
		}
		case "/group/info": {
			Group g = visible(u, r.param("gid"));
			return g == null ? error(404, "项目不存在") : ok(group(g));
		}
		case "/group/modi": {
			JSONObject j = r.json();
			Group g = visible(u, j.optString("gid"));
			if (g == null) return error(404, "项目不存在");
			g.gname = j.optString("gname", g.gname);
			g.introduction = j.optString("introduction", g.introduction);
			g.updatetime = now();
			return ok(group(g));
		}
		}
		return error(404, "不支持的请求");
	}

	static synchronized StandIn.Response oa(StandIn.Request r) throws Exception {
		SignInStandIn.User u = user(r);
		if (u == null) return error(401, "会话已失效");
		JSONObject j = r.json();
		if (r.path.equals("/epajax/apply_for_unit")) {
			String name = j.optString("unit_name").trim();
			if (name.isEmpty()) return error(400, "请输入组织名称");
			Unit unit = new Unit();
			unit.unitid = nextUnit++;
			unit.name = name;
			unit.updatetime = now();
			units.put(unit.unitid, unit);
			boolean first = !SignInStandIn.units.containsKey(u.oapUid);
			Member m = newMember(unit.unitid, first ? u.oapUid : SignInStandIn.nextOapUid.getAndIncrement(),
					j.optString("admin_name", u.nickname));
			m.uapUid = u.uid;
			m.duty = "管理员";
			unit.admin = m.uid;
			return ok(new JSONObject().put("unitid", unit.unitid).put("uid", m.uid));
		}
		if (r.path.equals("/staff/create")) {
			Member me = me(u);
			if (me == null || units.get(me.unitid).admin != me.uid) return error(403, "您没有添加成员的权限");
			String mobile = j.optString("mobilephone"), email = j.optString("email");
			for (Member m : inUnit(me.unitid)) {
				if (!mobile.isEmpty() && mobile.equals(m.mobilephone) || !email.isEmpty() && email.equals(m.email))
					return ok(new JSONObject().put("uid", m.uid));
			}
			Member m = newMember(me.unitid, SignInStandIn.nextOapUid.getAndIncrement(), j.optString("username"));
			m.mobilephone = mobile;
			m.email = email;
			m.authcode = String.valueOf(100000 + new Random().nextInt(900000));
			return ok(new JSONObject().put("uid", m.uid).put("authcode", m.authcode));
		}
		return error(404, "不支持的请求");
	}

	static synchronized StandIn.Response team(StandIn.Request r) throws Exception {
		SignInStandIn.User u = user(r);
		if (u == null) return error(401, "会话已失效");
		JSONObject j = r.json();
		String p = r.path.replaceAll("/+$", "");
		if (p.equals("/interface/project/create")) {
			Member me = memberIn(u, j.optLong("unitid"));
			if (me == null) return error(403, "您不是该组织的成员");
			Group g = new Group();
			g.gid = nextGroup++;
			g.momoid = g.gid + 700000;
			g.unitid = me.unitid;
			g.creatorid = me.uid;
			g.gname = j.optString("name");
			g.introduction = j.optString("descript");
			g.updatetime = now();
			g.members.add(me.uid);
			groups.put(g.gid, g);
			return ok(new JSONObject().put("oapid", g.gid).put("momoid", g.momoid));
		}
		Group g = groups.get(j.optLong("projectid"));
		Member me = g == null ? null : memberIn(u, g.unitid);
		if (me == null || !g.members.contains(me.uid)) return error(404, "项目不存在");
		boolean admin = g.creatorid == me.uid;
		JSONArray users = j.optJSONArray("users");
		switch (p) {
		case "/interface/project/addmember":
			for (int i = 0; users != null && i < users.length(); i++) {
				Member m = members.get(users.getLong(i));
				if (m != null && m.unitid == g.unitid) g.members.add(m.uid);
			}
			break;
		case "/project/removemember":
			if (!admin) return error(403, "只有项目管理员可以删除成员");
			for (int i = 0; users != null && i < users.length(); i++) if (users.getLong(i) != g.creatorid) g.members.remove(users.getLong(i));
			break;
		case "/interface/project/quit":
			if (admin) return error(403, "管理员不能退出项目");
			g.members.remove(me.uid);
			break;
		case "/interface/project/remove":
			if (!admin) return error(403, "只有项目管理员可以解散项目");
			groups.remove(g.gid);
			return ok(new JSONObject());
		default:
			return error(404, "不支持的请求");
		}
		g.updatetime = now();
		return ok(group(g));
	}

	static SignInStandIn.User user(StandIn.Request r) {
		String sid = r.param("sid"), cookie = String.valueOf(r.header("Cookie"));
		if (sid == null) sid = r.header("SID");
		if (sid == null && cookie.contains("PHPSESSID=")) sid = cookie.replaceAll(".*PHPSESSID=([^;\\s]+).*", "$1");
		return sid == null ? null : SignInStandIn.sessions.get(sid);
	}

	static List<Member> binds(SignInStandIn.User u) {
		List<Member> l = new ArrayList<>();
		for (Member m : members.values()) if (m.uapUid == u.uid) l.add(m);
		return l;
	}

	static Member memberIn(SignInStandIn.User u, long unitid) {
		for (Member m : binds(u)) if (m.unitid == unitid) return m;
		return null;
	}

	/** The member the user acts as: in the unit chosen last, else the one passport/check names, else the first */
	static Member me(SignInStandIn.User u) {
		Member m = memberIn(u, current.getOrDefault(u.uid, SignInStandIn.units.getOrDefault(u.oapUid, 0L)));
		List<Member> l = binds(u);
		return m != null ? m : l.isEmpty() ? null : l.get(0);
	}

	static List<Member> inUnit(long unitid) {
		List<Member> l = new ArrayList<>();
		for (Member m : members.values()) if (m.unitid == unitid) l.add(m);
		return l;
	}

	static Group visible(SignInStandIn.User u, String gid) {
		Group g = groups.get(Long.parseLong(String.valueOf(gid)));
		return g != null && memberIn(u, g.unitid) != null ? g : null;
	}

	static Member newMember(long unitid, long uid, String name) {
		Member m = new Member();
		m.uid = uid;
		m.unitid = unitid;
		m.username = name;
		m.updatetime = now();
		members.put(uid, m);
		SignInStandIn.units.put(uid, unitid);
		units.get(unitid).updatetime = m.updatetime;
		return m;
	}

	static JSONObject bind(Member m) throws Exception {
		return new JSONObject().put("uid", m.uid).put("unitid", m.unitid).put("unitname", units.get(m.unitid).name)
				.put("username", m.username).put("duty", m.duty);
	}

	static JSONObject unit(Unit u) throws Exception {
		return new JSONObject().put("unitid", u.unitid).put("name", u.name).put("shortname", u.name).put("unittype", "0")
				.put("updatetime", u.updatetime);
	}

	static JSONObject user(Member m) throws Exception {
		return bind(m).put("uap_uid", m.uapUid).put("nickname", m.username).put("mobilephone", m.mobilephone)
				.put("email", m.email).put("updatetime", m.updatetime);
	}

	static JSONObject group(Group g) throws Exception {
		return new JSONObject().put("gid", g.gid).put("gname", g.gname).put("introduction", g.introduction)
				.put("unitid", g.unitid).put("unitname", units.get(g.unitid).name).put("creatorid", g.creatorid)
				.put("project", 1).put("membernum", g.members.size()).put("updatetime", g.updatetime);
	}

	static JSONObject change(long id, long updatetime) throws Exception {
		return new JSONObject().put("type", 0).put("id", id).put("updatetime", updatetime);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static StandIn.Response ok(JSONObject o) {
		return StandIn.Response.json(200, o);
	}
}
