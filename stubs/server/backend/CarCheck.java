/*
 * Stand-in for the annual-inspection calls of the REST server (port 7809): the service settings
 * (ccsc/config), the stations of an area (carcheck/getall/{areaId}) with their pictures under
 * images/, the screenings of a station, all or of one day (ccsr/...), the booked count of a station
 * (carcheck/getcount/{id}), the inspection orders (carcheckorder/add, pay, getorder/{phone}) and the
 * Alipay merchant keys (alipay/getmax, which the maintenance payment calls too). Seeded
 * from data.json's "carcheck": every station holds the seed's screenings on each of the next "days"
 * days; a screening's places drop as orders are made. The merchant's RSA key is made at start and
 * goes out 3DES-encrypted as the app decrypts it.
 */
package backend;

import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarCheck {
	/** {sw, description, orderPhone, serviceCharge, settingDamages}. */
	public final JSONObject config;
	/** Each as the app reads it: {id, stationName, stationAddress, stationPoi "lat,lng", areaId, stationPic, ...}. */
	public final List<JSONObject> stations = new CopyOnWriteArrayList<JSONObject>();
	/** Each {id, screeningTitle, startTime, endTime, places (left), stationId, checkDate "yyyy-MM-dd", type, status}. */
	public final List<JSONObject> screenings = new CopyOnWriteArrayList<JSONObject>();
	/** Orders as created, each in the form carcheckorder/getorder answers, plus "mobile". */
	public final List<JSONObject> orders = new CopyOnWriteArrayList<JSONObject>();
	/** The Alipay merchant: partner, seller and the PKCS#8 private key (Base64). */
	public final String partner, seller, rsaPrivate;
	private final String enKey = MsgPort.randomString(24);
	private final Backend backend;
	private int lastScreeningId = 0, lastOrder = 0;

	CarCheck(Backend backend) throws Exception {
		this.backend = backend;
		JSONObject seed = backend.data.optJSONObject("carcheck");
		if (seed == null) {
			seed = new JSONObject();
		}
		config = seed.optJSONObject("config") != null ? seed.getJSONObject("config")
				: new JSONObject().put("sw", 1).put("description", "").put("orderPhone", "").put("serviceCharge", 0)
						.put("settingDamages", 0);
		JSONArray list = seed.optJSONArray("stations");
		for (int i = 0; list != null && i < list.length(); i++) {
			stations.add(list.getJSONObject(i));
		}
		JSONArray times = seed.optJSONArray("screenings");
		for (JSONObject station : stations) {
			for (int day = 1; times != null && day <= seed.optInt("days", 7); day++) {
				for (int i = 0; i < times.length(); i++) {
					addScreening(station.getString("id"), day, times.getJSONObject(i));
				}
			}
		}
		JSONObject merchant = seed.optJSONObject("alipay");
		partner = merchant == null ? "2088000000000000" : merchant.optString("partner");
		seller = merchant == null ? "pay@example.com" : merchant.optString("seller");
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		rsaPrivate = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());

		backend.path("/ccsc/config", r -> Backend.Reply.json(config));
		backend.path("/carcheck/getall/*", this::stationsOf);
		backend.path("/carcheck/getcount/*", r -> new Backend.Reply(200, String.valueOf(bookedCount(Customers.last(r.path))),
				"text/plain; charset=utf-8"));
		backend.path("/ccsr/getallscreen/*", r -> screeningsOf(Customers.last(r.path), null));
		backend.path("/ccsr/getscreenofdate/*", this::screeningsOfDay);
		backend.path("/carcheckorder/add", this::addOrder);
		backend.path("/carcheckorder/pay", this::pay);
		backend.path("/carcheckorder/getorder/*", this::ordersOf);
		backend.path("/alipay/getmax", r -> Backend.Reply.json(new JSONObject().put("partner", partner).put("seller", seller)
				.put("enKey", enKey).put("rsaPrivate", MsgPort.encrypt(rsaPrivate, enKey))));
	}

	/** Adds a screening of the station on the day that many days from today. */
	public synchronized JSONObject addScreening(String stationId, int day, JSONObject time) throws Exception {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, day);
		JSONObject screening = new JSONObject().put("id", ++lastScreeningId)
				.put("screeningTitle", time.getString("screeningTitle")).put("startTime", time.getString("startTime"))
				.put("endTime", time.getString("endTime")).put("places", time.getInt("places"))
				.put("stationId", Integer.parseInt(stationId))
				.put("checkDate", new SimpleDateFormat("yyyy-MM-dd").format(date.getTime())).put("type", 1).put("status", 1);
		screenings.add(screening);
		return screening;
	}

	public JSONObject station(String id) {
		for (JSONObject station : stations) {
			if (station.optString("id").equals(id)) {
				return station;
			}
		}
		return null;
	}

	public JSONObject screening(String id) {
		for (JSONObject screening : screenings) {
			if (screening.optString("id").equals(id)) {
				return screening;
			}
		}
		return null;
	}

	/** The area's stations; an area without any answers with another msg and an empty list. */
	private Backend.Reply stationsOf(Backend.Request r) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject station : stations) {
			if (station.getString("areaId").equals(Customers.last(r.path))) {
				list.put(station);
			}
		}
		return Backend.Reply.json(list.length() > 0 ? Customers.success(list)
				: new JSONObject().put("msg", "NOSERVICE").put("dataMessage", list));
	}

	/** Paid orders of the station's screenings. */
	synchronized int bookedCount(String stationId) {
		int count = 0;
		for (JSONObject order : orders) {
			JSONObject screening = screening(order.optString("CHECK_SCREEN_ID"));
			if (order.optInt("PAY_STATUS") == 2 && screening != null && screening.optString("stationId").equals(stationId)) {
				count++;
			}
		}
		return count;
	}

	/** The station's screenings (of one day when given); none gives an empty body. */
	private Backend.Reply screeningsOf(String stationId, String day) {
		JSONArray list = new JSONArray();
		for (JSONObject screening : screenings) {
			if (screening.optString("stationId").equals(stationId) && (day == null || day.equals(screening.optString("checkDate")))) {
				list.put(screening);
			}
		}
		return Backend.Reply.json(list.length() == 0 ? "" : list);
	}

	/** ccsr/getscreenofdate/{stationId}/{yyyy-M-d}. */
	private Backend.Reply screeningsOfDay(Backend.Request r) throws Exception {
		String[] parts = r.path.split("/");
		Date day = new SimpleDateFormat("yyyy-M-d").parse(parts[parts.length - 1]);
		return screeningsOf(parts[parts.length - 2], new SimpleDateFormat("yyyy-MM-dd").format(day));
	}

	/** carcheckorder/add: its order number, or "" when the screening is full or unknown. */
	private Backend.Reply addOrder(Backend.Request r) throws Exception {
		JSONObject form = r.json();
		JSONObject order = order(form.optString("mobile"), form.optString("carType"), form.optString("carNum"),
				form.optString("screenId"), form.optString("checkFee"), form.optString("serviceFee"));
		return Backend.Reply.json(order == null ? new JSONObject().put("msg", "FULL").put("dataMessage", "")
				: Customers.success(order.getString("ORDER_NUM")));
	}

	/** Books a place of the screening, unpaid; null when it has none left. */
	public synchronized JSONObject order(String mobile, String carType, String carNum, String screenId, String checkFee,
			String serviceFee) throws Exception {
		JSONObject screening = screening(screenId);
		if (screening == null || screening.getInt("places") <= 0) {
			return null;
		}
		screening.put("places", screening.getInt("places") - 1);
		JSONObject station = station(screening.getString("stationId"));
		JSONObject customer = backend.customers.customers.get(mobile);
		long now = System.currentTimeMillis();
		JSONObject order = new JSONObject().put("ID", ++lastOrder)
				.put("ORDER_NUM", "NJ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + lastOrder)
				.put("mobile", mobile).put("CUSTOMER_ID", customer == null ? "0" : customer.optString("getUid", "0"))
				.put("CAR_TYPE", carType).put("CAR_NUM", carNum).put("CHECK_SCREEN_ID", screening.getString("id"))
				.put("CHECK_COST", Double.parseDouble(checkFee)).put("CHECK_FEE", Double.parseDouble(serviceFee))
				.put("ORDER_TIME", now).put("PAY_STATUS", 0).put("ORDER_STATUS", 0)
				.put("USESERVICE_DATE", "").put("PAY_TIME", "")
				.put("SCREENING_TITLE", screening.getString("screeningTitle"))
				.put("START_TIME", screening.getString("startTime")).put("END_TIME", screening.getString("endTime"))
				.put("CHECK_DATE", new SimpleDateFormat("yyyy-MM-dd").parse(screening.getString("checkDate")).getTime())
				.put("STATION_NAME", station == null ? "" : station.optString("stationName"))
				.put("STATION_ADDRESS", station == null ? "" : station.optString("stationAddress"))
				.put("STATION_POI", station == null ? "" : station.optString("stationPoi"));
		orders.add(order);
		return order;
	}

	/** carcheckorder/pay: the app's word that Alipay answered 9000 for the order. */
	private Backend.Reply pay(Backend.Request r) throws Exception {
		JSONObject form = r.json();
		JSONObject order = "OK".equals(form.optString("pay")) ? pay(form.optString("orderid")) : null;
		return Backend.Reply.json(order == null ? new JSONObject().put("msg", "NOORDER").put("dataMessage", "")
				: Customers.success("OK"));
	}

	/** Marks the order paid; null when there is no such order. */
	public synchronized JSONObject pay(String orderNum) throws Exception {
		for (JSONObject order : orders) {
			if (order.getString("ORDER_NUM").equals(orderNum)) {
				return order.put("PAY_STATUS", 2).put("PAY_TYPE", 1)
						.put("PAY_CASH", order.getDouble("CHECK_COST") + order.getDouble("CHECK_FEE"))
						.put("PAY_TIME", String.valueOf(System.currentTimeMillis()));
			}
		}
		return null;
	}

	private Backend.Reply ordersOf(Backend.Request r) {
		JSONArray list = new JSONArray();
		for (JSONObject order : orders) {
			if (order.optString("mobile").equals(Customers.last(r.path))) {
				list.put(order);
			}
		}
		return Backend.Reply.json(list);
	}
}
