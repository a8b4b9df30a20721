/*
 * Stand-in for the ivhs calls of the start screens: the day's oil prices (ajax_getYouJiaInfo, the
 * home tab's local-info page) and the update info (ajax_getUpdateInfo: a newer version than the
 * request's exists or not), with the file it points to served from this server (/ivhs/download/).
 * Seeded from data.json's "desktop"; tests may change the fields.
 */
package backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Desktop {
	/** Each {text, value}: an oil grade and its price in yuan. */
	public final List<JSONObject> oil = new CopyOnWriteArrayList<JSONObject>();
	/** The newest version ("1.2"), what is new in it (lines joined by a literal \n), whether it is a must. */
	public volatile String version = "1.0";
	public volatile String desc = "";
	public volatile boolean force;
	/** The file's name under /ivhs/download/ and its size in bytes. */
	public volatile String file = "its.apk";
	public volatile int size = 65536;
	/** How many times the update info was asked for, and the file fetched. */
	public volatile int questions, downloads;
	private final Backend backend;

	Desktop(Backend backend) {
		this.backend = backend;
		JSONObject seed = backend.data.optJSONObject("desktop");
		if (seed != null) {
			JSONArray prices = seed.optJSONArray("oil");
			for (int i = 0; prices != null && i < prices.length(); i++) {
				oil.add(prices.optJSONObject(i));
			}
			JSONObject update = seed.optJSONObject("update");
			if (update != null) {
				version = update.optString("version", version);
				desc = update.optString("desc");
				force = update.optBoolean("force");
				file = update.optString("file", file);
				size = update.optInt("size", size);
			}
		}
		backend.path("/ivhs/ajax_getYouJiaInfo.action", this::oilPrices);
		backend.path("/ivhs/ajax_getUpdateInfo.action", this::updateInfo);
		backend.path("/ivhs/download/*", this::download);
	}

	private Backend.Reply oilPrices(Backend.Request request) throws Exception {
		if (request.param("imei") == null || request.param("phone") == null) {
			return Backend.Reply.json(new JSONObject().put("result", "1").put("msg", "参数不完整"));
		}
		return Backend.Reply.json(new JSONObject().put("result", "0").put("msg", "查询成功").put("List", new JSONArray(oil)));
	}

	private Backend.Reply updateInfo(Backend.Request request) throws Exception {
		questions++;
		String asked = request.param("version");
		if (asked == null || compare(version, asked) <= 0) {
			return Backend.Reply.json(new JSONObject().put("result", "1").put("msg", "已是最新版本"));
		}
		return Backend.Reply.json(new JSONObject().put("result", "0").put("msg", "有新版本" + version)
				.put("url", backend.url() + "/ivhs/download/" + file).put("desc", desc)
				.put("is_force", force ? "3200" : "0"));
	}

	/** The file: size bytes, the same each time. */
	private Backend.Reply download(Backend.Request request) {
		if (!request.path.equals("/ivhs/download/" + file)) {
			return Backend.Reply.status(404);
		}
		downloads++;
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) (i * 31 + 7);
		}
		return new Backend.Reply(200, bytes, "application/vnd.android.package-archive");
	}

	/** Compares dotted version numbers part by part ("1.10" is newer than "1.9"); a part that isn't a number counts 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
