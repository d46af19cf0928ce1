// Stands in for the crash collection server (https://api.crash.example/CrashCollection/collect).
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.InflaterInputStream;
import org.json.JSONArray;
import org.json.JSONObject;

/** Inflates each upload (a deflated JSON array), keeps its records and answers with their crash_time values. */
public final class CrashStandIn {
	public static final List<JSONObject> records = new CopyOnWriteArrayList<>();
	/** Test hook: while set, every upload is answered with 500 and nothing is kept */
	public static volatile boolean down;

	public static void register() {
		StandIn.handle("https://api.crash.example/CrashCollection/collect", CrashStandIn::collect);
	}

	static StandIn.Response collect(StandIn.Request r) throws Exception {
		if (down) return StandIn.Response.text(500, "down");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(r.body))) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		}
		JSONArray items = new JSONArray(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
		JSONArray times = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			records.add(item);
			times.put(item.getLong("crash_time"));
		}
		return StandIn.Response.json(200, times);
	}
}
