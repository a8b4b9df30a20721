/*
 * Stand-in for the move-car and VIP calls of the REST server (port 7809): the service settings
 * (mcs/config: running or paused, service hours), each phone's move-car cars (mcc/add, mcc/get,
 * mcc/ddd), the calls asking another driver to move (mce/add), the VIP introduction
 * (vipsetting/gets), who may join (vip/isbackvip) and joining (vip/addvip, into Customers' vips);
 * and the ivhs list of a user's bound vehicles the VIP tab reads (traffic_getUserbindingInfo.action),
 * from Accounts. Seeded from data.json's "movecar"; tests set the fields below.
 */
package backend;

import java.time.LocalTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoveCar {
	/** 1 while the service runs; any other value pauses it. */
	public volatile int hold;
	/** Service hours, "HH:mm": from start until end, over midnight when end comes first, all day when equal. */
	public volatile String start;
	public volatile String end;
	/** The VIP introduction (HTML). */
	public volatile String vipIntro;
	/** Phones allowed to join the VIP. */
	public final Set<String> mayJoin = ConcurrentHashMap.newKeySet();
	/** The car each VIP joined with, phone to {hphm, hpzl}. */
	public final Map<String, JSONObject> vipCars = new ConcurrentHashMap<String, JSONObject>();
	/** Each phone's move-car cars by plate: {CAR_NUM, CAR_TYPE, ISBIND} ("1": a bound vehicle, "0": a temporary car). */
	public final Map<String, Map<String, JSONObject>> cars = new ConcurrentHashMap<String, Map<String, JSONObject>>();
	/** The move calls by event id, as the app posted them. */
	public final Map<String, JSONObject> calls = new ConcurrentHashMap<String, JSONObject>();

	private final Backend backend;

	MoveCar(Backend backend) {
		this.backend = backend;
		JSONObject seed = backend.data.optJSONObject("movecar");
		seed = seed == null ? new JSONObject() : seed;
		hold = seed.optInt("hold", 1);
		start = seed.optString("serviceStartTime", "00:00");
		end = seed.optString("serviceEndTime", "00:00");
		vipIntro = seed.optString("vipIntro", "");
		JSONArray join = seed.optJSONArray("mayJoin");
		for (int i = 0; join != null && i < join.length(); i++) {
			mayJoin.add(join.optString(i));
		}
		backend.path("/mcs/config", r -> Backend.Reply.json(new JSONObject().put("hold", hold)
				.put("serviceStartTime", start).put("serviceEndTime", end).put("inServiceTime", inServiceTime())));
		backend.path("/mcc/add", this::addCar);
		backend.path("/mcc/get/*", this::temporaryCars);
		backend.path("/mcc/ddd/*", this::deleteCar);
		backend.path("/mce/add", this::call);
		backend.path("/vipsetting/gets", r -> Backend.Reply.json(Customers.success(vipIntro)));
		backend.path("/vip/isbackvip/*", r -> Backend.Reply.json(Customers.success(mayJoin(Customers.last(r.path)) ? "YES" : "NO")));
		backend.path("/vip/addvip/*", this::join);
		backend.path("/ivhs/traffic_getUserbindingInfo.action", this::boundVehicles);
	}

	public boolean inServiceTime() {
		LocalTime now = LocalTime.now();
		LocalTime from = LocalTime.parse(start);
		LocalTime to = LocalTime.parse(end);
		boolean afterStart = !now.isBefore(from);
		boolean beforeEnd = now.isBefore(to);
		return from.equals(to) || (from.isBefore(to) ? afterStart && beforeEnd : afterStart || beforeEnd);
	}

	private boolean mayJoin(String phone) {
		return mayJoin.contains(phone) && !backend.customers.vips.contains(phone);
	}

	private Map<String, JSONObject> carsOf(String phone) {
		return cars.computeIfAbsent(phone, p -> Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>()));
	}

	private static Backend.Reply message(String msg) throws Exception {
		return Backend.Reply.json(new JSONObject().put("msg", msg));
	}

	/** {"newcar":{mobile, hphm, hplx, isbind}}: registers (or updates) the phone's car. */
	private Backend.Reply addCar(Backend.Request request) throws Exception {
		JSONObject car = request.json().optJSONObject("newcar");
		if (car == null || car.optString("mobile").isEmpty() || car.optString("hphm").isEmpty()) {
			return message("FAIL");
		}
		addCar(car.getString("mobile"), car.getString("hphm"), car.optString("hplx"), "1".equals(car.optString("isbind")));
		return message("SUCCESS");
	}

	public void addCar(String phone, String plate, String type, boolean bound) throws Exception {
		carsOf(phone).put(plate, new JSONObject().put("CAR_NUM", plate).put("CAR_TYPE", type).put("ISBIND", bound ? "1" : "0"));
	}

	/** mcc/get/{phone}: the phone's temporary cars (its bound vehicles come from the bound list). */
	private Backend.Reply temporaryCars(Backend.Request request) throws Exception {
		JSONArray list = new JSONArray();
		Map<String, JSONObject> own = carsOf(Customers.last(request.path));
		synchronized (own) {
			for (JSONObject car : own.values()) {
				if ("0".equals(car.optString("ISBIND"))) {
					list.put(car);
				}
			}
		}
		return Backend.Reply.json(Customers.success(list));
	}

	/** mcc/ddd/{phone}/{plate}: removes a temporary car. */
	private Backend.Reply deleteCar(Backend.Request request) throws Exception {
		String[] parts = request.path.substring("/mcc/ddd/".length()).split("/");
		if (parts.length != 2) {
			return message("FAIL");
		}
		Map<String, JSONObject> own = carsOf(Backend.decode(parts[0]));
		JSONObject car = own.get(Backend.decode(parts[1]));
		if (car == null || !"0".equals(car.optString("ISBIND"))) {
			return message("FAIL");
		}
		own.remove(car.getString("CAR_NUM"));
		return message("SUCCESS");
	}

	/** {"one":{USER, EVENT_ID, TARGET_CARNUM, TARGET_CARTYPE}}: takes the call while the service runs. */
	private Backend.Reply call(Backend.Request request) throws Exception {
		JSONObject call = request.json().optJSONObject("one");
		if (call == null || call.optString("EVENT_ID").isEmpty() || call.optString("TARGET_CARNUM").isEmpty()) {
			return message("FAIL");
		}
		if (!backend.customers.customers.containsKey(call.optString("USER"))) {
			return message("用户未登记");
		}
		if (hold != 1) {
			return message("服务暂停");
		}
		if (!inServiceTime()) {
			return message("不在服务时段内");
		}
		calls.put(call.getString("EVENT_ID"), call);
		return message("SUCCESS");
	}

	/** vip/addvip/{phone}/{plate}/{type}: a phone that may join, with one of its bound vehicles, becomes a VIP. */
	private Backend.Reply join(Backend.Request request) throws Exception {
		String[] parts = request.path.substring("/vip/addvip/".length()).split("/");
		if (parts.length != 3 || !mayJoin(Backend.decode(parts[0]))) {
			return Backend.Reply.json(new JSONObject().put("msg", "FAIL").put("dataMessage", "NO"));
		}
		String phone = Backend.decode(parts[0]);
		String plate = Backend.decode(parts[1]);
		Accounts.User user = backend.accounts.user(phone);
		boolean bound = false;
		for (int i = 0; user != null && i < user.vehicles.size(); i++) {
			bound |= user.vehicles.get(i).plate.equals(plate);
		}
		if (!bound) {
			return Backend.Reply.json(new JSONObject().put("msg", "FAIL").put("dataMessage", "NO"));
		}
		vipCars.put(phone, new JSONObject().put("hphm", plate).put("hpzl", Backend.decode(parts[2])));
		backend.customers.vips.add(phone);
		return Backend.Reply.json(Customers.success("YES"));
	}

	/** userid, imei: {result, msg, resultlist} of the user's bound vehicles. */
	private Backend.Reply boundVehicles(Backend.Request request) throws Exception {
		Accounts.User user = backend.accounts.userById(request.param("userid"));
		if (user == null) {
			return Backend.Reply.json(new JSONObject().put("result", "1").put("msg", "用户不存在"));
		}
		JSONArray list = new JSONArray();
		synchronized (backend.accounts) {
			for (Accounts.Vehicle v : user.vehicles) {
				list.put(new JSONObject().put("hphm", v.plate).put("hpzl", v.plateType).put("wfcs", String.valueOf(v.violations))
						.put("wfjfs", String.valueOf(v.points)).put("wfjes", String.valueOf(v.fine)).put("njrq_t", v.inspectionDate)
						.put("djzsbh", v.bindId).put("syr", user.name).put("zt", "A"));
			}
		}
		return Backend.Reply.json(new JSONObject().put("result", "0").put("msg", "查询成功").put("resultlist", list));
	}
}
