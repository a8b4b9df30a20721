/*
 * Stand-in for the ivhs users and their bound vehicles: ajax_login.action and ajax_register.action
 * (phone + password), and msgType getBindingCarinfo (a user's vehicles). State in memory, seeded
 * from data.json's "accounts" section or by tests through addUser / bindVehicle.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Accounts {
	public static class User {
		public final String userid;
		public final String phone;
		public String password;
		public String name;
		public String idNumber;
		public final List<Vehicle> vehicles = new ArrayList<Vehicle>();

		User(String userid, String phone, String password, String name, String idNumber) {
			this.userid = userid;
			this.phone = phone;
			this.password = password;
			this.name = name;
			this.idNumber = idNumber;
		}
	}

	/** A bound vehicle, with the violation totals (count, points, fine) the app shows beside it. */
	public static class Vehicle {
		public final String bindId;
		public final String plate;
		public final String plateType;
		public final String engineNo;
		public final boolean self;
		public String inspectionDate = "";
		public int violations;
		public int points;
		public int fine;

		Vehicle(String bindId, String plate, String plateType, String engineNo, boolean self) {
			this.bindId = bindId;
			this.plate = plate;
			this.plateType = plateType;
			this.engineNo = engineNo;
			this.self = self;
		}
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private int lastId = 100000;

	Accounts(Backend backend) {
		try {
			seed(backend.data);
		} catch (Exception e) {
			throw new IllegalArgumentException("accounts in the data file", e);
		}
		backend.path("/ivhs/ajax_login.action", this::login);
		backend.path("/ivhs/ajax_register.action", this::register);
		backend.msgType("getBindingCarinfo", this::boundVehicles);
	}

	private void seed(JSONObject data) throws Exception {
		JSONArray seed = data.optJSONArray("accounts");
		for (int i = 0; seed != null && i < seed.length(); i++) {
			JSONObject u = seed.getJSONObject(i);
			User user = addUser(u.getString("phone"), u.getString("password"), u.optString("name"), u.optString("sfzh"));
			JSONArray vehicles = u.optJSONArray("vehicles");
			for (int j = 0; vehicles != null && j < vehicles.length(); j++) {
				JSONObject v = vehicles.getJSONObject(j);
				Vehicle vehicle = bindVehicle(user.userid, v.getString("hphm"), v.getString("hpzl"), v.getString("fdjh"),
						!"0".equals(v.optString("isself")));
				vehicle.inspectionDate = v.optString("njrq_t");
				vehicle.violations = v.optInt("wfcs");
				vehicle.points = v.optInt("wfjf");
				vehicle.fine = v.optInt("wfje");
			}
		}
	}

	public synchronized User addUser(String phone, String password, String name, String idNumber) {
		User user = new User(String.valueOf(++lastId), phone, password, name, idNumber);
		users.put(phone, user);
		return user;
	}

	public synchronized User user(String phone) {
		return users.get(phone);
	}

	public synchronized User userById(String userid) {
		for (User user : users.values()) {
			if (user.userid.equals(userid)) {
				return user;
			}
		}
		return null;
	}

	public synchronized Vehicle bindVehicle(String userid, String plate, String plateType, String engineNo, boolean self) {
		Vehicle vehicle = new Vehicle(String.valueOf(++lastId), plate, plateType, engineNo, self);
		userById(userid).vehicles.add(vehicle);
		return vehicle;
	}

	private synchronized Backend.Reply login(Backend.Request request) throws Exception {
		User user = users.get(request.param("phone"));
		if (user == null || !user.password.equals(request.param("password"))) {
			return Backend.Reply.json(result("1", "用户名或密码错误"));
		}
		return Backend.Reply.json(result("0", "登录成功").put("userid", user.userid).put("name", user.name)
				.put("sfzh", user.idNumber));
	}

	private synchronized Backend.Reply register(Backend.Request request) throws Exception {
		String phone = request.param("phone");
		String password = request.param("password");
		if (!password.equals(request.param("confirm_password"))) {
			return Backend.Reply.json(result("1", "两次输入的密码不一致"));
		}
		if (users.containsKey(phone)) {
			return Backend.Reply.json(result("1", "该手机号码已注册"));
		}
		User user = addUser(phone, password, "", "");
		return Backend.Reply.json(result("0", "注册成功").put("userid", user.userid).put("sfzh", user.idNumber));
	}

	private synchronized JSONObject boundVehicles(JSONObject content) throws Exception {
		User user = userById(content.optString("userid"));
		if (user == null) {
			return MsgPort.result("1", "用户不存在");
		}
		JSONArray list = new JSONArray();
		for (Vehicle vehicle : user.vehicles) {
			list.put(new JSONObject().put("bindid", vehicle.bindId).put("hphm", vehicle.plate)
					.put("hpzl", vehicle.plateType).put("fdjh", vehicle.engineNo).put("isself", vehicle.self ? "1" : "0")
					.put("njrq_t", daysUntil(vehicle.inspectionDate)).put("wfcs", String.valueOf(vehicle.violations))
					.put("wfjf", String.valueOf(vehicle.points)).put("wfje", String.valueOf(vehicle.fine)));
		}
		return MsgPort.result("0", list.length() == 0 ? "您还没有绑定车辆" : "查询成功").put("resultList", list);
	}

	/** njrq_t: the days from today to an inspection date "yyyy-MM-dd" (the inspection booking reads a count); other text as it is. */
	static String daysUntil(String date) {
		try {
			java.time.LocalDate day = java.time.LocalDate.parse(date);
			return String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), day));
		} catch (Exception e) {
			return date;
		}
	}

	private static JSONObject result(String code, String message) throws Exception {
		return new JSONObject().put("result", code).put("msg", message);
	}
}
