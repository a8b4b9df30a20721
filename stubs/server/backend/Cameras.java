/*
 * Stand-in for the traffic-camera calls of the ivhs server: the camera list (ajax_getCamInfo.action,
 * each camera's name, address, position and page URL) and each camera's page, which sends the
 * browser on to the camera's PEM:// stream address as the real pages do. Cameras come from the
 * "cameras" section of data.json or from tests through this list.
 */
package backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Cameras {
	/** Each {name, address, lat, lon (degrees, bd09ll), pem (the stream address)}, in list order. */
	public final List<JSONObject> cameras = new CopyOnWriteArrayList<JSONObject>();

	private final Backend backend;

	Cameras(Backend backend) {
		this.backend = backend;
		JSONArray seed = backend.data.optJSONArray("cameras");
		for (int i = 0; seed != null && i < seed.length(); i++) {
			cameras.add(seed.optJSONObject(i));
		}
		backend.path("/ivhs/ajax_getCamInfo.action", r -> list());
		backend.path("/ivhs/camera/*", this::page);
	}

	/** The page URL of the camera at this index of the list, on this server. */
	public String pageUrl(int index) {
		return backend.url() + "/ivhs/camera/" + index + ".html";
	}

	private Backend.Reply list() throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < cameras.size(); i++) {
			JSONObject camera = cameras.get(i);
			list.put(new JSONObject().put("url", pageUrl(i)).put("lon", camera.getDouble("lon"))
					.put("lat", camera.getDouble("lat")).put("address", camera.getString("address"))
					.put("name", camera.getString("name")));
		}
		return Backend.Reply.json(new JSONObject().put("result", "0").put("msg", "共" + list.length() + "个摄像头")
				.put("List", list));
	}

	/** /ivhs/camera/{index}.html: a page that goes on to the camera's PEM address. */
	private Backend.Reply page(Backend.Request r) throws Exception {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "");
		int index;
		try {
			index = Integer.parseInt(name);
		} catch (NumberFormatException e) {
			return Backend.Reply.status(404);
		}
		if (index < 0 || index >= cameras.size()) {
			return Backend.Reply.status(404);
		}
		JSONObject camera = cameras.get(index);
		String pem = camera.getString("pem");
		return Backend.Reply.html("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + pem + "\">"
				+ "<script>location.href='" + pem + "';</script></head><body>" + camera.getString("name")
				+ "</body></html>");
	}
}
