// Stands in for the commplatform SDK's account and billing servers (usercenter/pay/recharge.commplatform.example): plain; every payment and recharge stays unpaid until a test calls setPaid.
package standin;

import com.nd.commplatform.storage.util.DeviceInfo;
import com.nd.lib.util.Base64Codec;
import com.nd.lib.util.ByteUtil;
import com.nd.lib.util.DigestUtil;
import com.nd.lib.util.Encryptor;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the SDK packet (64-byte header: session id, mode, act, digest, appId; body a JSON object
 * encoded by the mode) and answers with a 32-byte header (code at 3..6, body digest at 8..11) and a
 * plain JSON body. Keeps accounts, sessions, orders and recharges in memory.
 */
public final class BillingServer {
	static final String PUB_KEY = "standin-public-key-1", NO_ICON = "ffffffffffffffffffffffffffffffff";

	static final class Account {
		String uin, name, password, nick, sign, phone, payPassword;
		float balance;
	}

	static final class Session {
		String user = "", device;
	}

	static final class Order {
		String serial, user, product, app, time;
		int count;
		float amount;
		boolean recharge, paid;
	}

	static final Map<String, Account> accounts = new ConcurrentHashMap<>();
	static final Map<String, Session> sessions = new ConcurrentHashMap<>();
	static final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
	static final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
	static String lastSerial;

	public static void register() {
		for (String h : new String[] { "usercenter", "pay", "recharge" })
			StandIn.handle("http://" + h + ".commplatform.example/", BillingServer::serve);
	}

	/** Marks an order or a recharge paid: a recharge adds its amount to the balance, an order takes it off. False if unknown. */
	public static boolean setPaid(String serial) {
		Order o = orders.get(serial);
		if (o == null || o.paid) return o != null;
		o.paid = true;
		accounts.get(o.user).balance += o.recharge ? o.amount : -o.amount;
		return true;
	}

	/** The nickname held for user. */
	public static String nickName(String user) {
		return accounts.get(user).nick;
	}

	/** Serial of the latest order or recharge. */
	public static String lastSerial() {
		return lastSerial;
	}

	static StandIn.Response serve(StandIn.Request r) throws Exception {
		byte[] p = r.body;
		if (p.length < 64) return StandIn.Response.text(400, "short packet");
		String sid = new String(p, 0, 32, StandardCharsets.US_ASCII).replace("\0", "");
		int mode = p[34], act = ByteUtil.bytesToShort(new byte[] { p[35], p[36] }), appId = ByteUtil.bytesToInt(Arrays.copyOfRange(p, 42, 46));
		byte[] body = Arrays.copyOfRange(p, 64, p.length);
		JSONObject in = new JSONObject();
		if (body.length > 0) {
			String d = DigestUtil.digestString(body);
			if (!d.substring(p[37], p[37] + 4).equals(new String(p, 38, 4, StandardCharsets.US_ASCII)))
				return StandIn.Response.text(400, "bad digest");
			Encryptor session = new Encryptor(DigestUtil.digest((DeviceInfo.getEncryptKey() + sid).getBytes()));
			if (mode == 1) body = DeviceInfo.decode(body);
			else if (mode == 2 || mode == 4) body = session.decrypt(body);
			else if (mode == 3) body = DeviceInfo.decode(session.decrypt(body));
			in = new JSONObject(new String(body, StandardCharsets.UTF_8));
		}
		JSONObject out = new JSONObject();
		int code = answer(act, sid, appId, in, out);
		return reply(code, out);
	}

	static int answer(int act, String sid, int appId, JSONObject in, JSONObject out) throws Exception {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (act == 1) {
			if (!PUB_KEY.equals(in.optString("PubKey"))) {
				out.put("PubKey", PUB_KEY);
				return 1002;
			}
			String s = UUID.randomUUID().toString().replace("-", "");
			Session n = new Session();
			n.device = in.optString("IMSI");
			sessions.put(s, n);
			Set<String> names = devices.get(n.device);
			out.put("SessionId", s).put("ServerTime", now).put("HasPhoneNum", "0").put("ServicePhone", "400-000-0000")
					.put("AppName", "应用" + appId).put("AccountList", names == null ? "" : join(names));
			return 0;
		}
		Session ses = sessions.get(sid);
		if (ses == null) return 2;
		Account a = accounts.get(ses.user);
		switch (act) {
		case 2:
		case 3:
			String name = in.optString("UserName").toLowerCase(Locale.ROOT);
			if (act == 3) {
				if (accounts.containsKey(name) || name.isEmpty()) return result(out, 3002);
				a = new Account();
				a.uin = String.valueOf(100000 + accounts.size());
				a.name = name;
				a.password = in.optString("Password");
				a.nick = in.optString("NickName", name);
				accounts.put(name, a);
			} else {
				a = accounts.get(name);
				String pw = in.optString("Password");
				if (a == null || !(pw.equals(a.password) || "1".equals(in.optString("AutoLogin")) && pw.equals(a.sign)))
					return result(out, 2002);
			}
			a.sign = UUID.randomUUID().toString().replace("-", "");
			ses.user = name;
			devices.computeIfAbsent(ses.device, k -> new LinkedHashSet<>()).add(name);
			out.put("ResultCode", "0").put("Uin", a.uin).put("UserName", a.name).put("NickName", a.nick).put("PayUserName", a.name)
					.put("AutoLoginSign", a.sign).put("CheckSum", NO_ICON);
			return 0;
		case 7:
			out.put("HasPhoneNum", "0");
			return 0;
		case 99:
			return result(out, 2001);
		case 100:
			ses.user = "";
			return 0;
		case 202:
			out.put("HelpText", "充值后一般几分钟内到帐；短信充值会产生通信费用。");
			return 0;
		}
		if (a == null) return 2;
		switch (act) {
		case 4:
			a.nick = in.optString("NickName");
			return 0;
		case 5:
			if (!a.password.equals(in.optString("OldPassword"))) return 2002;
			a.password = in.optString("NewPassword");
			return 0;
		case 6:
			a.phone = in.optString("PhoneNum");
			out.put("CanPayType", "2");
			return 0;
		case 11:
			out.put("Uin", a.uin).put("NickName", a.nick).put("Sex", "0").put("Point", "0").put("CheckSum", NO_ICON);
			return 0;
		case 13:
			out.put("CheckSum", NO_ICON);
			return 0;
		case 101:
			out.put("NeedCheckPayPassword", a.payPassword == null ? "0" : "1");
			return a.payPassword == null || a.payPassword.equals(in.optString("PayPassword")) ? 0 : 2002;
		case 103:
			out.put("Balance", money(a.balance)).put("NeedCheckPayPassword", a.payPassword == null ? "0" : "1");
			return 0;
		case 104:
			Order o = order(a, in.optString("CooOrderSerial"), false, in.optString("ProductName"), now);
			o.count = in.optInt("ProductCount", 1);
			o.amount = (float) in.optDouble("ProductPrice", 0) * o.count;
			o.app = "应用" + appId;
			return result(out.put("Balance", money(a.balance)), a.balance < o.amount ? 4003 : 4001);
		case 105:
		case 209:
			return records(a, act == 209, in, out);
		case 108:
			Order q = orders.get(in.optString("CooOrderSerial"));
			out.put("OrderStatus", q != null && q.paid ? "3" : "0");
			return 0;
		case 201:
			out.put("Balance", money(a.balance)).put("CanPayType", "2").put("SMSPayType", "10,20,30").put("SmsRatio", "1")
					.put("AliPayRatio", "1").put("PayCardType", new JSONArray().put(new JSONObject().put("CardId", 1)
							.put("CardName", "神州行充值卡").put("CardRatio", "1").put("Denom", "10,20,50,100")));
			return 0;
		case 204:
			out.put("Balance91", "0.00");
			return 0;
		case 206:
		case 207:
		case 208:
		case 205:
			String fee = in.optString(act == 205 ? "CreditFee" : "Fee");
			Order c = order(a, null, true, act == 206 ? "短信充值" : act == 208 ? "支付宝充值" : act == 207 ? "充值卡充值" : "91帐户充值", now);
			c.amount = Float.parseFloat(fee.isEmpty() ? "0" : fee);
			if (act == 206) out.put("Gateway", "10660000").put("Content", "CZ" + c.serial);
			if (act == 208) out.put("PayUrl", "http://webrecharge.commplatform.example/pay?order=" + c.serial);
			return act == 206 || act == 208 ? 0 : 6001;
		}
		return 1;
	}

	static Order order(Account a, String serial, boolean recharge, String product, String now) {
		Order o = new Order();
		o.serial = serial == null || serial.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : serial;
		o.user = a.name;
		o.recharge = recharge;
		o.product = product;
		o.time = now;
		orders.put(o.serial, o);
		lastSerial = o.serial;
		return o;
	}

	/** Paid recharges (209, optionally of one month yyyyMM) or paid orders (105) of the user, one page. */
	static int records(Account a, boolean recharge, JSONObject in, JSONObject out) throws Exception {
		List<Order> list = new ArrayList<>();
		String month = in.optString("QueryMonth");
		synchronized (orders) {
			for (Order o : orders.values())
				if (o.user.equals(a.name) && o.paid && o.recharge == recharge
						&& (month.isEmpty() || o.time.replace("-", "").startsWith(month)))
					list.add(o);
		}
		int size = Math.max(1, in.optInt("PageSize", 15)), from = (Math.max(1, in.optInt("PageNo", 1)) - 1) * size;
		List<String> rows = new ArrayList<>();
		for (Order o : list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())))
			rows.add(recharge ? o.time + "," + o.serial + "," + o.product + "," + o.amount
					: o.serial + "," + o.app + "," + o.time + "," + o.product + "," + o.count + "," + o.amount);
		out.put("TotalCount", String.valueOf(list.size())).put("Data", String.join(";", rows));
		return 0;
	}

	static int result(JSONObject out, int code) throws Exception {
		out.put("ResultCode", String.valueOf(code));
		return 0;
	}

	static String money(float f) {
		return String.format(Locale.ROOT, "%.2f", f);
	}

	static String join(Collection<String> c) {
		return String.join(",", c);
	}

	static StandIn.Response reply(int code, JSONObject out) {
		byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
		byte[] p = new byte[32 + body.length];
		System.arraycopy(ByteUtil.shortToBytes((short) code), 0, p, 1, 2);
		System.arraycopy(ByteUtil.intToBytes(code), 0, p, 3, 4);
		p[7] = 0;
		System.arraycopy(Base64Codec.encode(DigestUtil.digest(body)).getBytes(StandardCharsets.US_ASCII), 0, p, 8, 4);
		System.arraycopy(body, 0, p, 32, body.length);
		return new StandIn.Response(200, "application/octet-stream", p);
	}
}
