/*
 * Stand-in for the find tab's calls: parking lots near a point (ivhs ajax_getParkInfo.action), the
 * police offices (ivhs ajax_getPoliceAddr.action) and the road notices of the road-information
 * server (/sslk/getData: method ROADMSG, road construction; LOADWB, road reports), 10 a page.
 * Seeded from the "find" section of data.json; tests change the lists through this Java API.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Find {
	static final int PAGE_SIZE = 10;

	/** Each {id, parkname, lon, lat, address, total_num, last_num, type}, all strings. */
	public final List<JSONObject> parkings = new CopyOnWriteArrayList<JSONObject>();
	/** Each {NAME, ADDRESS, COUNTRY, PHONE}; COUNTRY is the county the app groups by. */
	public final List<JSONObject> offices = new CopyOnWriteArrayList<JSONObject>();
	/** Road construction notices, newest first: each {title, sTime, eTime, uTime}. */
	public final List<JSONObject> roadWorks = new CopyOnWriteArrayList<JSONObject>();
	/** Road reports (posts), newest first: each {wbContent, subTime}. */
	public final List<JSONObject> roadReports = new CopyOnWriteArrayList<JSONObject>();

	Find(Backend backend) {
		JSONObject seed = backend.data.optJSONObject("find");
		if (seed != null) {
			add(parkings, seed.optJSONArray("parkings"));
			add(offices, seed.optJSONArray("offices"));
			add(roadWorks, seed.optJSONArray("roadWorks"));
			add(roadReports, seed.optJSONArray("roadReports"));
		}
		backend.path("/ivhs/ajax_getParkInfo.action", this::parkings);
		backend.path("/ivhs/ajax_getPoliceAddr.action", this::offices);
		backend.path("/sslk/getData", this::roadInfo);
	}

	private static void add(List<JSONObject> into, JSONArray from) {
		for (int i = 0; from != null && i < from.length(); i++) {
			into.add(from.optJSONObject(i));
		}
	}

	/** The lots of the type asked for within len km of lon/lat, nearest first. */
	private Backend.Reply parkings(Backend.Request r) throws Exception {
		final double lon, lat, len;
		try {
			lon = Double.parseDouble(r.param("lon"));
			lat = Double.parseDouble(r.param("lat"));
			len = Double.parseDouble(r.param("len"));
		} catch (RuntimeException e) {
			return reply("1", "位置参数错误", new ArrayList<JSONObject>());
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject lot : parkings) {
			if (distanceKm(lat, lon, lot) <= len && (r.param("type") == null || r.param("type").equals(lot.optString("type", "1")))) {
				found.add(lot);
			}
		}
		found.sort(Comparator.comparingDouble(lot -> distanceKm(lat, lon, lot)));
		return reply("0", "成功", found);
	}

	/** The offices of the county asked for, or all when area is empty. */
	private Backend.Reply offices(Backend.Request r) throws Exception {
		String area = r.params.getOrDefault("area", "");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject office : offices) {
			if (area.isEmpty() || area.equals(office.getString("COUNTRY"))) {
				found.add(office);
			}
		}
		return reply("0", "成功", found);
	}

	/** One page of road construction (ROADMSG) or road reports (LOADWB); pagenum counts from 1. */
	private Backend.Reply roadInfo(Backend.Request r) throws Exception {
		String method = r.params.getOrDefault("method", "");
		List<JSONObject> all = "ROADMSG".equals(method) ? roadWorks : "LOADWB".equals(method) ? roadReports : null;
		if (all == null) {
			return reply("1", "未知的方法：" + method, new ArrayList<JSONObject>());
		}
		int page;
		try {
			page = Integer.parseInt(r.params.getOrDefault("pagenum", ""));
		} catch (NumberFormatException e) {
			page = 0;
		}
		if (page < 1) {
			return reply("1", "页码错误", new ArrayList<JSONObject>());
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(all);
		int from = Math.min((page - 1) * PAGE_SIZE, rows.size());
		Backend.Reply reply = reply("0", "成功", rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())));
		if ("LOADWB".equals(method)) {
			JSONObject json = new JSONObject(reply.body).put("pagetotal", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			reply = Backend.Reply.json(json);
		}
		return reply;
	}

	private static Backend.Reply reply(String result, String msg, List<JSONObject> list) throws Exception {
		return Backend.Reply.json(new JSONObject().put("result", result).put("msg", msg).put("List", new JSONArray(list)));
	}

	/** Great-circle distance in km from lat1/lon1 to the lot. */
	static double distanceKm(double lat1, double lon1, JSONObject lot) {
		double lat2 = Double.parseDouble(lot.optString("lat")), lon2 = Double.parseDouble(lot.optString("lon"));
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
