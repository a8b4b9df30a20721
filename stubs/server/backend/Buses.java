/*
 * Stand-in for the bus-ticket calls of the ivhs server (ajax_getDepartCity, ..., ajax_getOrderDetailById):
 * departure cities and bus lines from the "buses" section of data.json, orders kept in memory. Lines
 * run every day; the seats left on a day are the line's seats less the tickets ordered for it. The
 * pay pages it hands out are its own: they show the order and what is due, and take no payment, so
 * every order stays unpaid.
 */
package backend;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor copies the "cities" and "lines" arrays of backend.data into the shared lists,
 * then binds each ivhs path to a handler. A line is looked up by bus number and departure time,
 * and its seats left on a date are its "seats" less the ticketsNum of every order with the same
 * bus number and date. createOrder splits DepartureDate at the space into date and time. It
 * rejects an unknown line, an empty ticket list, or more tickets than seats left. It totals each
 * ticket's price plus service fee less the line's coupon, then stores the order with the next id
 * from 1001 and a random GUID. Later calls find that stored order by GUID or id, matched to the
 * phone when one is given, and myOrders returns them newest first, with pageIndex counting from 1.
 */
public class Buses {
	/** The one kind of ticket sold: full fare, ordinary seat, with the app's 5 yuan service fee. */
	static final String PRICE_TYPE_ID = "1", PRICE_TYPE_NAME = "全票", SEAT_TYPE_ID = "1", SEAT_TYPE_NAME = "普通座";

	/** Each {departCityId, departCityName}. */
	public final List<JSONObject> cities = new CopyOnWriteArrayList<JSONObject>();
	/**
	 * Each {busNumber, departCityId, startStationId, startStationName, terminalStationId,
	 * terminalStationName, departTime "HH:mm", price, seats, coupon}.
	 */
	public final List<JSONObject> lines = new CopyOnWriteArrayList<JSONObject>();
	/** Orders as created, oldest first. */
	public final List<JSONObject> orders = new CopyOnWriteArrayList<JSONObject>();

	private final Backend backend;
	private int lastOrderId = 1000;

	Buses(Backend backend) {
		this.backend = backend;
		JSONObject seed = backend.data.optJSONObject("buses");
		if (seed != null) {
			add(cities, seed.optJSONArray("cities"));
			add(lines, seed.optJSONArray("lines"));
		}
		backend.path("/ivhs/ajax_getDepartCity.action", r -> reply(ok().put("List", new JSONArray(cities))));
		backend.path("/ivhs/ajax_getTerminalStationsAndBusLines.action", this::destinations);
		backend.path("/ivhs/ajax_getBusLines.action", this::busLines);
		backend.path("/ivhs/ajax_getSeatInfo.action", this::seatInfo);
		backend.path("/ivhs/ajax_createOrder.action", this::createOrder);
		backend.path("/ivhs/ajax_getPayUrl.action", this::payUrl);
		backend.path("/ivhs/busPay/*", this::payPage);
		backend.path("/ivhs/ajax_getMyOrders.action", this::myOrders);
		backend.path("/ivhs/ajax_getOrderDetailById.action", this::orderDetail);
	}

	private static void add(List<JSONObject> into, JSONArray from) {
		for (int i = 0; from != null && i < from.length(); i++) {
			into.add(from.optJSONObject(i));
		}
	}

	/** Destinations reached from the city whose names hold the typed text. */
	private Backend.Reply destinations(Backend.Request r) throws Exception {
		String typed = r.params.getOrDefault("terminalStationName", "").trim();
		Map<String, String> found = new LinkedHashMap<String, String>();
		for (JSONObject line : lines) {
			if (line.getString("departCityId").equals(r.param("departCityId"))
					&& line.getString("terminalStationName").contains(typed)) {
				found.put(line.getString("terminalStationId"), line.getString("terminalStationName"));
			}
		}
		if (found.isEmpty()) {
			return reply(error("没有找到目的地“" + typed + "”").put("List", new JSONArray()));
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> e : found.entrySet()) {
			list.put(new JSONObject().put("terminalStationId", e.getKey()).put("terminalStationName", e.getValue()));
		}
		return reply(ok().put("result_type", "0").put("List", list));
	}

	private Backend.Reply busLines(Backend.Request r) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject line : lines) {
			if (line.getString("departCityId").equals(r.param("departCityId"))
					&& line.getString("terminalStationId").equals(r.param("terminalStationId"))) {
				JSONObject row = new JSONObject();
				for (String key : new String[] { "busNumber", "departTime", "price", "startStationId",
						"startStationName", "terminalStationId", "terminalStationName" }) {
					row.put(key, line.getString(key));
				}
				list.put(row.put("departDate", r.param("departDate")).put("lineName",
						line.getString("startStationName") + "-" + line.getString("terminalStationName")));
			}
		}
		return reply(ok().put("List", list));
	}

	private Backend.Reply seatInfo(Backend.Request r) throws Exception {
		JSONObject line = line(r.param("busNumber"), r.param("departTime"));
		if (line == null) {
			return reply(error("没有这个班次"));
		}
		return reply(ok().put("serverPriceName", "服务费").put("priceTypeName", PRICE_TYPE_NAME)
				.put("seatTypeName", SEAT_TYPE_NAME).put("priceTypeId", PRICE_TYPE_ID).put("seatTypeId", SEAT_TYPE_ID)
				.put("seatNum", String.valueOf(seatsLeft(line, r.param("departDate"))))
				.put("coupon", line.getString("coupon")));
	}

	private Backend.Reply createOrder(Backend.Request r) throws Exception {
		JSONObject order = new JSONObject(r.param("order"));
		String[] departure = order.getString("DepartureDate").split(" ");
		JSONArray tickets = new JSONArray(r.param("tickets"));
		JSONObject line = line(order.getString("RegularKey"), departure[1]);
		if (line == null) {
			return reply(error("没有这个班次"));
		}
		if (tickets.length() == 0) {
			return reply(error("请至少购买一张票"));
		}
		if (tickets.length() > seatsLeft(line, departure[0])) {
			return reply(error("余票不足"));
		}
		BigDecimal sum = BigDecimal.ZERO;
		for (int i = 0; i < tickets.length(); i++) {
			JSONObject t = tickets.getJSONObject(i);
			sum = sum.add(new BigDecimal(t.getString("TicketPrice"))).add(new BigDecimal(t.getString("ServerPrice")))
					.subtract(new BigDecimal(line.getString("coupon")));
		}
		JSONObject stored = order(r.param("phone"), decode(order.getString("ConnecterName")), line, departure[0],
				tickets.length(), sum);
		stored.put("tickets", tickets);
		return reply(ok().put("orderId", stored.getString("orderId")).put("orderGUID", stored.getString("orderGUID")));
	}

	/** Stores an unpaid order of count tickets on the line's day and returns it. */
	public synchronized JSONObject order(String phone, String contact, JSONObject line, String departDate, int count,
			BigDecimal sum) throws Exception {
		JSONObject order = new JSONObject().put("orderId", String.valueOf(++lastOrderId))
				.put("orderGUID", UUID.randomUUID().toString()).put("phone", phone).put("connecterName", contact)
				.put("busNumber", line.getString("busNumber")).put("departDate", departDate)
				.put("LineName", line.getString("startStationName") + "-" + line.getString("terminalStationName"))
				.put("departStation", line.getString("startStationName"))
				.put("terminalStation", line.getString("terminalStationName"))
				.put("departureDateTime", departDate + " " + line.getString("departTime"))
				.put("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("orderStatus", "未支付").put("ticketsNum", String.valueOf(count))
				.put("orderTypeName", PRICE_TYPE_NAME).put("sumPrice", sum.stripTrailingZeros().toPlainString());
		orders.add(order);
		return order;
	}

	private Backend.Reply payUrl(Backend.Request r) throws Exception {
		JSONObject order = find("orderGUID", r.param("orderGUID"), r.param("phone"));
		if (order == null) {
			return reply(error("没有这个订单"));
		}
		String query = "?orderGUID=" + order.getString("orderGUID");
		return reply(ok().put("orderUrl", backend.url() + "/ivhs/busPay/alipay" + query)
				.put("mobileOrderUrl", backend.url() + "/ivhs/busPay/mobile" + query));
	}

	private Backend.Reply payPage(Backend.Request r) throws Exception {
		JSONObject order = find("orderGUID", r.param("orderGUID"), null);
		if (order == null) {
			return Backend.Reply.status(404);
		}
		return Backend.Reply.html("<html><body><h3>" + (r.path.endsWith("alipay") ? "支付宝支付" : "手机支付")
				+ "</h3><p>订单号：" + order.getString("orderId") + "</p><p>" + order.getString("LineName") + " "
				+ order.getString("departureDateTime") + "</p><p>应付：" + order.getString("sumPrice")
				+ "元</p><p>订单状态：" + order.getString("orderStatus")
				+ "</p><p>（替代服务器的支付页：不收款）</p></body></html>");
	}

	private Backend.Reply myOrders(Backend.Request r) throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject order : orders) {
			if (order.getString("phone").equals(r.param("phone"))) {
				mine.add(0, order);
			}
		}
		int size = Integer.parseInt(r.param("pageSize"));
		int from = (Integer.parseInt(r.param("pageIndex")) - 1) * size;
		JSONArray list = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + size, mine.size()); i++) {
			list.put(mine.get(i));
		}
		return reply(ok().put("List", list));
	}

	private Backend.Reply orderDetail(Backend.Request r) throws Exception {
		JSONObject order = find("orderId", r.param("orderId"), r.param("phone"));
		return reply(order == null ? error("没有这个订单") : new JSONObject(order.toString()).put("result", "0"));
	}

	private JSONObject line(String busNumber, String departTime) throws Exception {
		for (JSONObject line : lines) {
			if (line.getString("busNumber").equals(busNumber) && line.getString("departTime").equals(departTime)) {
				return line;
			}
		}
		return null;
	}

	private int seatsLeft(JSONObject line, String departDate) throws Exception {
		int left = line.getInt("seats");
		for (JSONObject order : orders) {
			if (order.getString("busNumber").equals(line.getString("busNumber"))
					&& order.getString("departDate").equals(departDate)) {
				left -= order.getInt("ticketsNum");
			}
		}
		return left;
	}

	private JSONObject find(String key, String value, String phone) throws Exception {
		for (JSONObject order : orders) {
			if (order.getString(key).equals(value) && (phone == null || order.getString("phone").equals(phone))) {
				return order;
			}
		}
		return null;
	}

	private static String decode(String text) throws Exception {
		return URLDecoder.decode(text, "UTF-8");
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("result", "0").put("msg", "");
	}

	private static JSONObject error(String message) throws Exception {
		return new JSONObject().put("result", "1").put("msg", message);
	}

	private static Backend.Reply reply(JSONObject json) {
		return Backend.Reply.json(json);
	}
}
