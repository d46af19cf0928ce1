// Stands in for the sign-in servers: UAP (uap.loginhost.example, with the SMS verification codes of mobile registration) and the OAP/OA session calls (oap.example, oap.loginhost.example, oa.example).
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.json.JSONObject;

/**
 * Keeps registered users with their password in the form the client sends it (hex RSA text of the
 * app's public key, made without padding, so the same password always gives the same text).
 * A password sent with rsa=1 that is no such text is refused with 403, as MainPro.UserLogin expects.
 */
public final class SignInStandIn {
	static final class User {
		long uid, oapUid;
		String name, nickname, pass;
	}

	static final BigInteger MODULUS = new BigInteger("ECBC644F598318E42CA7ED92497BFB8019D4C166B62A60D0E83E73321FC6CE8596421F981545CAF93EE8231CA4D544BEBF0A6AEA3F9305A6ED675C96A4CA87A9", 16);
	static final Map<String, User> users = new ConcurrentHashMap<>();
	static final Map<String, User> sessions = new ConcurrentHashMap<>();
	/** unit of an OAP user (oap uid -> unitid); 0 when absent. */
	public static final Map<Long, Long> units = new ConcurrentHashMap<>();
	static final AtomicLong nextUid = new AtomicLong(10001), nextOapUid = new AtomicLong(50001);
	/** verification codes sent by SMS, by phone number */
	static final Map<String, String> codes = new ConcurrentHashMap<>();

	public static void register() {
		StandIn.handle("http://uap.loginhost.example/", SignInStandIn::uap);
		StandIn.handle("http://oap.example/passport/", SignInStandIn::oap);
		StandIn.handle("http://oap.loginhost.example/passport/", SignInStandIn::oap);
		StandIn.handle("http://oa.example/login/checksid", SignInStandIn::oaCheck);
	}

	static StandIn.Response uap(StandIn.Request r) throws Exception {
		String path = r.path.replaceAll("/+", "/");
		if (path.equals("/login")) {
			JSONObject j = r.json();
			if (!isCipher(j.optString("password")) && "1".equals(j.optString("rsa"))) return error(403, "密码需加密");
			User u = check(j.optString("username"), password(j));
			if (u == null) return error(401, "用户名或密码错误");
			return StandIn.Response.json(200, new JSONObject().put("sid", newSession(u)).put("uid", u.uid));
		}
		if (path.equals("/user") && r.method.equals("POST")) {
			JSONObject j = r.json();
			String name = j.optString("username");
			if (name.isEmpty() || j.optString("password").isEmpty()) return error(400, "用户名和密码不能为空");
			User u = add(name, j);
			if (u == null) return error(409, "该账号已被注册");
			return StandIn.Response.json(201, new JSONObject().put("sid", newSession(u)).put("uid", u.uid).put("username", name));
		}
		if (path.equals("/ndsoap/sendcode")) { // the SMS gateway's part: the code is kept (and printed) for the number
			String phone = r.json().optString("phone");
			if (users.containsKey(phone)) return error(206, "该手机号已注册");
			String code = String.format("%06d", new SecureRandom().nextInt(1000000));
			codes.put(phone, code);
			System.out.println("SMS to " + phone + ": " + code);
			return StandIn.Response.json(200, new JSONObject());
		}
		if (path.equals("/ndsoap/regphone")) {
			JSONObject j = r.json();
			String phone = j.optString("phone");
			if (!j.optString("verifycode").equals(codes.get(phone))) return new StandIn.Response(204, "text/plain", new byte[0]);
			User u = add(phone, j);
			if (u == null) return error(409, new JSONObject().put("binderr", "该手机号已注册").toString());
			codes.remove(phone);
			return StandIn.Response.json(201, new JSONObject().put("uid", u.uid).put("username", phone));
		}
		User s = sessions.get(String.valueOf(r.param("sid")));
		if (path.equals("/checksession")) {
			if (s == null) return error(401, "会话已失效");
			return StandIn.Response.json(200, new JSONObject().put("sid", r.param("sid")).put("uid", s.uid).put("username", s.name));
		}
		if (path.startsWith("/user/")) {
			if (s == null || !path.equals("/user/" + s.uid)) return error(401, "会话已失效");
			return StandIn.Response.json(200, new JSONObject().put("uid", s.uid).put("username", s.name).put("nickname", s.nickname));
		}
		if (path.startsWith("/logout/")) {
			if (s != null && path.equals("/logout/" + s.uid)) sessions.remove(r.param("sid"));
			return StandIn.Response.json(200, new JSONObject());
		}
		return error(404, "不支持的请求");
	}

	static StandIn.Response oap(StandIn.Request r) throws Exception {
		JSONObject j = r.json();
		if (r.path.endsWith("/passport/check")) {
			User u = sessions.get(j.optString("uap_sid"));
			if (u == null) return error(401, "会话已失效");
			return StandIn.Response.json(200, new JSONObject().put("uid", u.oapUid).put("unitid", units.getOrDefault(u.oapUid, 0L)));
		}
		if (r.path.endsWith("/passport/login")) {
			if (!isCipher(j.optString("password")) && "1".equals(j.optString("rsa"))) return error(403, "密码需加密");
			User u = check(j.optString("account"), password(j));
			if (u == null) return error(401, "用户名或密码错误");
			return StandIn.Response.json(200, new JSONObject().put("uap_sid", newSession(u)).put("uap_uid", u.uid)
					.put("uid", u.oapUid).put("unitid", units.getOrDefault(u.oapUid, 0L)));
		}
		return error(404, "不支持的请求");
	}

	static StandIn.Response oaCheck(StandIn.Request r) throws Exception {
		JSONObject j = r.json();
		User u = sessions.get(j.optString("sid"));
		if (u == null || !String.valueOf(u.oapUid).equals(j.optString("oapuid"))) return error(401, "会话已失效");
		return StandIn.Response.json(200, new JSONObject().put("uid", u.oapUid));
	}

	/** The password as the client's RSA text; a plain one (rsa=0) is put into that form. */
	static String password(JSONObject j) {
		String p = j.optString("password");
		if ("1".equals(j.optString("rsa"))) return p.toLowerCase();
		return new BigInteger(1, p.getBytes(StandardCharsets.UTF_8)).modPow(BigInteger.valueOf(0x10001), MODULUS).toString(16);
	}

	static boolean isCipher(String p) {
		return p.matches("[0-9a-fA-F]{64,}") && new BigInteger(p, 16).compareTo(MODULUS) < 0;
	}

	/** A test's view of the SMS the number got: its current verification code, or null */
	public static String code(String phone) {
		return codes.get(phone);
	}

	/** Registers name with the request's password and nickname; null when the name is taken. */
	static User add(String name, JSONObject j) {
		User u = new User();
		u.name = name;
		u.nickname = j.optString("nickname", name);
		u.pass = password(j);
		u.uid = nextUid.getAndIncrement();
		u.oapUid = nextOapUid.getAndIncrement();
		return users.putIfAbsent(name, u) == null ? u : null;
	}

	static User check(String name, String pass) {
		User u = users.get(name);
		return u != null && u.pass.equals(pass) ? u : null;
	}

	static String newSession(User u) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, u);
		return sid;
	}

	static StandIn.Response error(int status, String msg) throws Exception {
		return StandIn.Response.json(status, new JSONObject().put("msg", msg));
	}
}
