// Stands in for the birthday-reminder sync server (POST http://api.reminder.example/remind/sync): keeps each user's reminders, answers with all of them.
package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public final class BirthdayStandIn {
	private static final Map<String, Map<String, JSONObject>> users = new HashMap<>();

	public static void register() {
		StandIn.handle("http://api.reminder.example/remind/sync", BirthdayStandIn::sync);
	}

	private static synchronized StandIn.Response sync(StandIn.Request r) throws Exception {
		if (!"POST".equals(r.method) || !String.valueOf(r.header("Cookie")).matches(".*PHPSESSID=[^;\\s]+.*"))
			return StandIn.Response.text(401, "no session");
		JSONObject req = r.json();
		Map<String, JSONObject> items = users.computeIfAbsent(req.getString("uid"), k -> new LinkedHashMap<>());
		JSONArray in = req.optJSONArray("items");
		for (int i = 0; in != null && i < in.length(); i++) {
			JSONObject o = in.getJSONObject(i);
			JSONObject old = items.get(o.getString("guid"));
			if (old == null || old.getLong("modify") < o.getLong("modify")) items.put(o.getString("guid"), o);
		}
		return StandIn.Response.json(200, new JSONObject().put("code", 0).put("items", new JSONArray(items.values())));
	}
}
