/*
 * Stand-in for the calls of the REST server (port 7809) that inspection, maintenance, move-car and
 * VIP share: customer registration (cu/add), the areas (area/all), whether a phone is a VIP
 * (vip/isvip/{phone}), and the pictures it hands out (/images/..., each a plain PNG). Areas come
 * from data.json's "areas"; customers and VIPs are kept in memory.
 */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class Customers {
	/** Registered customers by username (the phone), each as the app posted it. */
	public final Map<String, JSONObject> customers = new ConcurrentHashMap<String, JSONObject>();
	/** Each {areaCode, areaName, id, sort, status, type}. */
	public final CopyOnWriteArrayList<JSONObject> areas = new CopyOnWriteArrayList<JSONObject>();
	/** Phones of the VIP members. */
	public final Set<String> vips = ConcurrentHashMap.newKeySet();

	Customers(Backend backend) throws Exception {
		JSONArray seed = backend.data.optJSONArray("areas");
		for (int i = 0; seed != null && i < seed.length(); i++) {
			areas.add(seed.getJSONObject(i));
		}
		backend.path("/cu/add", this::add);
		backend.path("/area/all", r -> Backend.Reply.json(success(new JSONArray(areas))));
		backend.path("/vip/isvip/*", r -> Backend.Reply.json(success(vips.contains(last(r.path)) ? "YES" : "NO")));
		backend.path("/images/*", r -> picture(r.path));
	}

	/** {"msg":"SUCCESS","dataMessage":data}, the REST server's answer. */
	public static JSONObject success(Object data) throws Exception {
		return new JSONObject().put("msg", "SUCCESS").put("dataMessage", data);
	}

	/** The last segment of a path, URL-decoded. */
	public static String last(String path) {
		return Backend.decode(path.substring(path.lastIndexOf('/') + 1));
	}

	private Backend.Reply add(Backend.Request request) throws Exception {
		JSONObject customer = request.json().optJSONObject("newCustomer");
		if (customer == null || customer.optString("username").isEmpty()) {
			return Backend.Reply.json(new JSONObject().put("msg", "FAIL"));
		}
		customers.put(customer.getString("username"), customer);
		return Backend.Reply.json(new JSONObject().put("msg", "SUCCESS"));
	}

	/** A plain PNG whose colour follows the picture's name. */
	private static Backend.Reply picture(String path) throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics graphics = image.getGraphics();
		graphics.setColor(new Color(0x406080 ^ (path.hashCode() & 0x3f3f3f)));
		graphics.fillRect(0, 0, 64, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new Backend.Reply(200, out.toByteArray(), "image/png");
	}
}
