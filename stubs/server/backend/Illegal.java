/*
 * Stand-in for the violation, vehicle and driving-licence msgTypes of the ivhs MsgPort gateway:
 * the vehicle register, the violations of each plate (new -> dealt or entrusted -> paid, so they
 * move between the app's tabs), licences and their bindings, the SMS codes texted and the fine
 * orders. Seeded from the "illegal" section of data.json; bound vehicles live in Accounts.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Illegal {
	static final String[] LICENCE_KEYS = {"sfzmhm", "dabh", "xm", "sjhm", "lxdz", "fzjg", "zjcx", "zt", "yxqz", "ljjf"};
	static final String[] VIOLATION_KEYS = {"xh", "wfsj", "wfdz", "wfxw", "wfnr", "fltw", "wfcl", "wfjfs", "cjjgmc",
			"ylzd1", "ylzd2", "ylzd3", "ylzd4", "ylzd5", "jkbj", "jtfs", "jdsbh", "punishid", "zt", "wfzt"};

	/** The vehicle register by plate without its province prefix: hphm, hpzl, fdjh, syr, sjhm, zt, njrq. */
	public final Map<String, JSONObject> vehicles = new LinkedHashMap<String, JSONObject>();
	/** Licences by ID-card number: the LICENCE_KEYS. */
	public final Map<String, JSONObject> licences = new LinkedHashMap<String, JSONObject>();
	/** Violations by serial number xh, each with its plate and "state": new, dealt, entrusted or paid. */
	public final Map<String, JSONObject> violations = new LinkedHashMap<String, JSONObject>();
	/** Licence bindings by bindid: userid, sfzmhm. */
	public final Map<String, JSONObject> licenceBindings = new LinkedHashMap<String, JSONObject>();
	/** The last code texted to each phone. */
	public final Map<String, String> sms = new LinkedHashMap<String, String>();
	/** Fine orders by orderid: xh, money (fen), paid. */
	public final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();

	private final Accounts accounts;
	private final String merchantId;
	/** The merchant's signing key, made at start. */
	final String merchantKey = MsgPort.randomString(32);
	private int serial;

	Illegal(Backend backend) {
		accounts = backend.accounts;
		JSONObject seed = backend.data.optJSONObject("illegal");
		seed = seed == null ? new JSONObject() : seed;
		merchantId = seed.optString("merchant", "888000000000001");
		try {
			load(seed);
		} catch (JSONException e) {
			throw new IllegalArgumentException("data.json, illegal: " + e.getMessage());
		}
		backend.msgType("getCarWfinfo", this::violationList);
		backend.msgType("getCarWfinfoListByStatus", this::violationsByStatus);
		backend.msgType("validateIsLicenseDealWf", this::licenceCheck);
		backend.msgType("getRandomNum", this::smsCode);
		backend.msgType("dealCarWfinfoByOwn", this::dealByOwn);
		backend.msgType("dealCarWfinfoByOtherFirst", this::dealByOther);
		backend.msgType("createOrderinfo", this::createOrder);
		backend.msgType("getBindingLisenceinfo", this::boundLicences);
		backend.msgType("addLisenceinfo", this::bindLicence);
		backend.msgType("deleteLisenceinfo", this::unbindLicence);
		backend.msgType("addCarinfo", this::bindVehicle);
		backend.msgType("deleteCarinfo", this::unbindVehicle);
		backend.msgType("getCarDetailinfo", this::vehicleDetail);
		Backend.MsgHandler list = backend.msgHandler("getBindingCarinfo");
		backend.msgType("getBindingCarinfo", content -> boundVehicles(list, content));
		backend.path("/ivhs/payNotify.action", this::payNotify);
	}

	private void load(JSONObject seed) throws JSONException {
		JSONArray list = seed.optJSONArray("vehicles");
		for (int i = 0; list != null && i < list.length(); i++) {
			vehicles.put(plate(list.getJSONObject(i).getString("hphm")), list.getJSONObject(i));
		}
		list = seed.optJSONArray("licences");
		for (int i = 0; list != null && i < list.length(); i++) {
			licences.put(list.getJSONObject(i).getString("sfzmhm"), list.getJSONObject(i));
		}
		list = seed.optJSONArray("violations");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject violation = list.getJSONObject(i);
			violation.put("state", violation.optString("state", "new"));
			violations.put(violation.getString("xh"), violation);
		}
	}

	/** A plate as the register keys it: upper case, without the province prefix 赣. */
	static String plate(String hphm) {
		String plate = hphm == null ? "" : hphm.trim().toUpperCase();
		return plate.startsWith("赣") ? plate.substring(1) : plate;
	}

	/** The registered vehicle that the request names by plate and type (and engine number, when given). */
	private JSONObject vehicle(JSONObject content) {
		JSONObject vehicle = vehicles.get(plate(content.optString("hphm")));
		if (vehicle == null || !vehicle.optString("hpzl").equals(content.optString("hpzl"))
				|| content.has("fdjh") && !vehicle.optString("fdjh").equalsIgnoreCase(content.optString("fdjh").trim())) {
			return null;
		}
		return vehicle;
	}

	private JSONObject item(JSONObject violation) throws Exception {
		String state = violation.getString("state");
		JSONObject item = new JSONObject();
		for (String key : VIOLATION_KEYS) {
			item.put(key, violation.optString(key));
		}
		item.put("jkbj", state.equals("paid") ? "1" : "0");
		item.put("zt", state.equals("dealt") ? "已处理未缴款" : state.equals("entrusted") ? "已委托他人处理"
				: state.equals("paid") ? "已缴款" : "未处理");
		item.put("wfzt", state.equals("dealt") ? "1300203" : state.equals("entrusted") ? "1300201" : "");
		return item;
	}

	private JSONObject list(JSONObject content, String... states) throws Exception {
		JSONObject vehicle = vehicle(content);
		if (vehicle == null) {
			return MsgPort.result("1", "未查询到该车辆信息");
		}
		JSONArray list = new JSONArray();
		for (JSONObject violation : violations.values()) {
			if (plate(violation.getString("hphm")).equals(plate(vehicle.getString("hphm")))
					&& Arrays.asList(states).contains(violation.getString("state"))) {
				list.put(item(violation));
			}
		}
		return MsgPort.result("0", "查询成功").put("resultList", list);
	}

	synchronized JSONObject violationList(JSONObject content) throws Exception {
		return list(content, "new");
	}

	synchronized JSONObject violationsByStatus(JSONObject content) throws Exception {
		return "1".equals(content.optString("status")) ? list(content, "paid") : list(content, "dealt", "entrusted");
	}

	synchronized JSONObject licenceCheck(JSONObject content) throws Exception {
		JSONObject licence = licences.get(content.optString("sfzmhm"));
		if (vehicle(content) == null) {
			return MsgPort.result("1", "未查询到该车辆信息");
		} else if (licence == null) {
			return MsgPort.result("1", "未查询到您的驾驶证信息，不能处理该违法");
		} else if (!licence.optString("zt").startsWith("A")) {
			return MsgPort.result("1", "您的驾驶证状态异常，不能处理该违法");
		}
		return new JSONObject().put("resultCode", "0").put("dabh", licence.getString("dabh")).put("xm", licence.getString("xm"))
				.put("lxdz", licence.getString("lxdz")).put("lxdh", licence.getString("sjhm")).put("fzjg", licence.getString("fzjg"));
	}

	synchronized JSONObject smsCode(JSONObject content) throws Exception {
		if (content.optString("phone").isEmpty() || !content.optString("randomnum").matches("\\d{4,}")) {
			return MsgPort.result("1", "发送验证码失败");
		}
		sms.put(content.getString("phone"), content.getString("randomnum"));
		return MsgPort.result("0", "验证码已发送");
	}

	/** The violation the request names by xh, when it is new and may be handled online. */
	private JSONObject handleable(JSONObject content) throws Exception {
		JSONObject violation = violations.get(content.optString("xh"));
		return violation != null && violation.getString("state").equals("new") && violation.optString("ylzd1").equals("1")
				? violation : null;
	}

	synchronized JSONObject dealByOwn(JSONObject content) throws Exception {
		JSONObject violation = handleable(content);
		JSONObject licence = licences.get(content.optString("sfzmhm"));
		if (violation == null || !plate(violation.getString("hphm")).equals(plate(content.optString("hphm")))) {
			return MsgPort.result("1", "该违法记录不能在线处理");
		} else if (licence == null) {
			return MsgPort.result("1", "未查询到您的驾驶证信息");
		}
		serial++;
		violation.put("state", "dealt").put("punishid", "P" + serial).put("jdsbh", String.format("360100%010d", serial))
				.put("jdrq", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		licence.put("ljjf", String.valueOf(licence.optInt("ljjf") + violation.getInt("wfjfs")));
		return MsgPort.result("0", "处理成功，请及时缴纳罚款");
	}

	synchronized JSONObject dealByOther(JSONObject content) throws Exception {
		JSONObject violation = handleable(content);
		if (violation == null) {
			return MsgPort.result("1", "该违法记录不能在线处理");
		} else if (!licences.containsKey(content.optString("sfzmhm"))) {
			return MsgPort.result("1", "未查询到被委托人的驾驶证信息");
		}
		violation.put("state", "entrusted");
		return MsgPort.result("0", "委托成功，请被委托人持驾驶证到处理窗口办理");
	}

	synchronized JSONObject createOrder(JSONObject content) throws Exception {
		JSONObject violation = null;
		for (JSONObject each : violations.values()) {
			if (each.getString("state").equals("dealt") && each.optString("punishid").equals(content.optString("punishid"))
					&& each.optString("jdsbh").equals(content.optString("jdsbh"))) {
				violation = each;
			}
		}
		if (violation == null) {
			return MsgPort.result("1", "未查询到待缴款的处罚决定");
		}
		// 3% of the fine a day from the 16th day after the decision, at most the fine itself
		int fine = violation.getInt("wfcl") * 100;
		long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()
				- new SimpleDateFormat("yyyy-MM-dd").parse(violation.getString("jdrq")).getTime()) - 15;
		int money = fine + (int) Math.min(fine, Math.max(0, days) * fine * 3 / 100);
		String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++serial);
		String key = MsgPort.randomString(50);
		String unique = key.substring(22, 24) + key.substring(11, 15) + key.substring(1, 4) + key.substring(47, 48)
				+ key.substring(34, 36);
		orders.put(orderId, new JSONObject().put("xh", violation.getString("xh")).put("money", money).put("paid", false));
		return MsgPort.result("0", "订单创建成功").put("orderid", orderId).put("key", key)
				.put("requestid", MsgPort.randomString(20)).put("money", String.valueOf(money))
				.put("merchantid", MsgPort.encrypt(merchantId, "ID_KEY_PREFIX_PLACEHOLDER" + unique + "ID_KEY_SUFFIX_PLACEHOLDER"))
				.put("merchantpass", MsgPort.encrypt(merchantKey, "PASS_KEY_PREFIX_PLACEHOLDER" + unique + "PASS_KEY_SUFFIX_PLACEHOLDER"))
				.put("retUrl", "http://203.0.113.2:8080/ivhs/payNotify.action");
	}

	/** The payment platform's notice that an order was paid: the violation is then paid. */
	synchronized Backend.Reply payNotify(Backend.Request request) throws Exception {
		JSONObject order = orders.get(request.param("orderNo"));
		if (order == null) {
			return Backend.Reply.status(404);
		}
		order.put("paid", true);
		violations.get(order.getString("xh")).put("state", "paid");
		return Backend.Reply.json(new JSONObject().put("result", "SUCCESS"));
	}

	synchronized JSONObject boundLicences(JSONObject content) throws Exception {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONObject> binding : licenceBindings.entrySet()) {
			if (binding.getValue().getString("userid").equals(content.optString("userid"))) {
				JSONObject licence = licences.get(binding.getValue().getString("sfzmhm"));
				JSONObject item = new JSONObject().put("bindid", binding.getKey());
				for (String key : LICENCE_KEYS) {
					item.put(key, licence.optString(key));
				}
				list.put(item);
			}
		}
		return list.length() == 0 ? MsgPort.result("1", "您还没有绑定驾驶证")
				: MsgPort.result("0", "查询成功").put("resultList", list);
	}

	synchronized JSONObject bindLicence(JSONObject content) throws Exception {
		JSONObject licence = licences.get(content.optString("sfzmhm").trim());
		if (licence == null || !licence.getString("dabh").equals(content.optString("dabh").trim())) {
			return MsgPort.result("1", "驾驶证信息不正确，请核对后重新输入");
		} else if (boundLicences(content).getString("resultCode").equals("0")) {
			return MsgPort.result("1", "您已绑定驾驶证，请先解除绑定");
		}
		String bindId = "L" + (++serial);
		licenceBindings.put(bindId, new JSONObject().put("userid", content.getString("userid"))
				.put("sfzmhm", licence.getString("sfzmhm")));
		return MsgPort.result("0", "绑定成功").put("bindid", bindId);
	}

	synchronized JSONObject unbindLicence(JSONObject content) throws Exception {
		JSONObject binding = licenceBindings.get(content.optString("bindid"));
		if (binding == null || !binding.getString("userid").equals(content.optString("userid"))) {
			return MsgPort.result("1", "未查询到绑定的驾驶证");
		}
		licenceBindings.remove(content.getString("bindid"));
		return MsgPort.result("0", "解除绑定成功");
	}

	synchronized JSONObject bindVehicle(JSONObject content) throws Exception {
		JSONObject vehicle = vehicle(content);
		Accounts.User user = accounts.userById(content.optString("userid"));
		if (vehicle == null) {
			return MsgPort.result("1", "车辆信息不正确，请核对号牌号码和发动机号");
		} else if (user == null) {
			return MsgPort.result("1", "用户不存在");
		}
		for (Accounts.Vehicle bound : user.vehicles) {
			if (plate(bound.plate).equals(plate(vehicle.getString("hphm")))) {
				return MsgPort.result("1", "该车辆已绑定");
			}
		}
		if (user.vehicles.size() >= 3) {
			return MsgPort.result("1", "最多可绑定3辆车");
		}
		accounts.bindVehicle(user.userid, "赣" + plate(vehicle.getString("hphm")), vehicle.getString("hpzl"),
				vehicle.getString("fdjh"), vehicle.optString("sjhm").equals(user.phone)).inspectionDate = vehicle.optString("njrq");
		return MsgPort.result("0", "绑定成功");
	}

	synchronized JSONObject unbindVehicle(JSONObject content) throws Exception {
		Accounts.User user = accounts.userById(content.optString("userid"));
		return user != null && user.vehicles.removeIf(bound -> bound.bindId.equals(content.optString("bindid")))
				? MsgPort.result("0", "解除绑定成功") : MsgPort.result("1", "未查询到绑定的车辆");
	}

	/** Accounts' bound vehicles, their violation totals first brought up to date; its message also as "msg". */
	synchronized JSONObject boundVehicles(Backend.MsgHandler list, JSONObject content) throws Exception {
		Accounts.User user = accounts.userById(content.optString("userid"));
		for (int i = 0; user != null && i < user.vehicles.size(); i++) {
			Accounts.Vehicle vehicle = user.vehicles.get(i);
			vehicle.violations = vehicle.points = vehicle.fine = 0;
			for (JSONObject violation : violations.values()) {
				if (plate(violation.getString("hphm")).equals(plate(vehicle.plate)) && !violation.getString("state").equals("paid")) {
					vehicle.violations++;
					vehicle.points += violation.getInt("wfjfs");
					vehicle.fine += violation.getInt("wfcl");
				}
			}
		}
		JSONObject reply = list.handle(content);
		return reply.put("msg", reply.optString("resultMsg"));
	}

	synchronized JSONObject vehicleDetail(JSONObject content) throws Exception {
		JSONObject vehicle = vehicle(content);
		if (vehicle == null) {
			return MsgPort.result("1", "未查询到该车辆信息");
		}
		return new JSONObject().put("resultCode", "0").put("hphm", "赣" + plate(vehicle.getString("hphm")))
				.put("syr", vehicle.getString("syr")).put("sjhm", vehicle.getString("sjhm"))
				.put("zt", vehicle.getString("zt")).put("njrq", vehicle.getString("njrq"));
	}
}
