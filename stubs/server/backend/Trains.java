/*
 * Stand-in for the train-ticket back end, TrainInterface.php of the ivhs server, which the app posts
 * to as a form: command=QUERY_TICKET or QUERY_VIA_STATION_INFORMATION, data=the request fields as
 * JSON. Trains and their stops come from the "trains" section of data.json. A train runs every day
 * unless it names the days it runs ("days"); it serves a pair of its stops in that order. Times,
 * durations and stretch prices are worked out from the stops (a stretch costs the whole route's
 * price times its share of the distance).
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the seeded trains once in the constructor and registers call as the handler, which reads
 * command (or method when command is absent) and parses data before dispatching to query or stops;
 * any other command gets result "1". query keeps a train only when both stations exist in stop
 * order, the date is among its days if it lists any, the departure is in the six-hour TIMES band
 * (minutes / 360, so 07:30 is band 1), the code's first letter maps to MODELS and, with HAS_TICKET
 * "1", some seat count is not "0". elapsed sums forward gaps modulo 1440, so 23:50 to 00:10 adds
 * 20 minutes.
 */
public class Trains {
	static final String[] SEATS = { "GW", "RW", "RZ", "RZ1", "RZ2", "SWZ", "TDZ", "WZ", "YW", "YZ" };
	static final String[] PRICES = { "GWS", "GWX", "RWS", "RWX", "RZ", "RZ1", "RZ2", "SWZ", "TDZ", "WZ", "YWS",
			"YWX", "YWZ", "YZ" };

	/**
	 * Each {TRAIN_CODE, days (optional, "yyyy-MM-dd" list), stops: [{NAME, ARRTIME, STARTTIME "HH:mm"
	 * or "----" at the ends, DISTANCE km}], seats: {X_NUM: count, price keys: whole-route price}}.
	 */
	public final List<JSONObject> trains = new CopyOnWriteArrayList<JSONObject>();

	Trains(Backend backend) {
		JSONArray seed = backend.data.optJSONArray("trains");
		for (int i = 0; seed != null && i < seed.length(); i++) {
			trains.add(seed.optJSONObject(i));
		}
		backend.path("/ivhs/TrainInterface.php", this::call);
	}

	private Backend.Reply call(Backend.Request r) throws Exception {
		String command = r.param("command") != null ? r.param("command") : r.param("method");
		JSONObject data = r.param("data") == null ? new JSONObject() : new JSONObject(r.param("data"));
		if ("QUERY_TICKET".equals(command)) {
			return Backend.Reply.json(query(data));
		}
		if ("QUERY_VIA_STATION_INFORMATION".equals(command)) {
			return Backend.Reply.json(stops(data.optString("TRAIN_CODE")));
		}
		return Backend.Reply.json(new JSONObject().put("result", "1").put("msg", "未知命令 " + command));
	}

	/** Trains from FROM_STATION to ARRIVE_STATION on TRAVEL_TIME, filtered by TIMES, MODELS, HAS_TICKET. */
	JSONObject query(JSONObject q) throws Exception {
		JSONArray found = new JSONArray();
		for (JSONObject train : trains) {
			JSONArray stops = train.getJSONArray("stops");
			JSONArray days = train.optJSONArray("days");
			int from = index(stops, q.optString("FROM_STATION")), to = index(stops, q.optString("ARRIVE_STATION"));
			if (from < 0 || to <= from || days != null && !days.toString().contains("\"" + q.optString("TRAVEL_TIME") + "\"")) {
				continue;
			}
			String fromTime = stops.getJSONObject(from).getString("STARTTIME");
			String times = q.optString("TIMES");
			if (times.length() > 0 && minutes(fromTime) / 360 != Integer.parseInt(times)) {
				continue;
			}
			String models = q.optString("MODELS");
			if (models.length() > 0 && !model(train.getString("TRAIN_CODE")).equals(models)) {
				continue;
			}
			JSONObject seats = train.getJSONObject("seats");
			boolean any = false;
			for (String seat : SEATS) {
				any |= !"0".equals(seats.optString(seat + "_NUM", "0"));
			}
			if ("1".equals(q.optString("HAS_TICKET")) && !any) {
				continue;
			}
			JSONObject first = stops.getJSONObject(0), last = stops.getJSONObject(stops.length() - 1);
			JSONObject row = new JSONObject().put("TRAIN_CODE", train.getString("TRAIN_CODE"))
					.put("START_STATION", first.getString("NAME")).put("START_TIME", first.getString("STARTTIME"))
					.put("END_STATION", last.getString("NAME")).put("END_TIME", last.getString("ARRTIME"))
					.put("FROM_STATION", stops.getJSONObject(from).getString("NAME")).put("FROM_TIME", fromTime)
					.put("ARRIVE_STATION", stops.getJSONObject(to).getString("NAME"))
					.put("ARRIVE_TIME", stops.getJSONObject(to).getString("ARRTIME"))
					.put("COST_TIME", elapsed(stops, to, "ARRTIME") - elapsed(stops, from, "STARTTIME"));
			for (String seat : SEATS) {
				row.put(seat + "_NUM", seats.optString(seat + "_NUM", "0"));
			}
			BigDecimal share = BigDecimal.valueOf(stops.getJSONObject(to).getInt("DISTANCE")
					- stops.getJSONObject(from).getInt("DISTANCE")).divide(
					BigDecimal.valueOf(last.getInt("DISTANCE")), 6, RoundingMode.HALF_UP);
			for (String price : PRICES) {
				row.put(price, seats.has(price) ? new BigDecimal(seats.getString(price)).multiply(share)
						.setScale(1, RoundingMode.HALF_UP).toPlainString() : "--");
			}
			found.put(row);
		}
		return new JSONObject().put("result", "0").put("msg", "").put("TOTAL_COUNT", found.length())
				.put("TRAIN_DATAS", found);
	}

	/** The stops of a train, with each stop's stay and time since the start. */
	JSONObject stops(String code) throws Exception {
		for (JSONObject train : trains) {
			if (train.getString("TRAIN_CODE").equals(code)) {
				JSONArray stops = train.getJSONArray("stops"), list = new JSONArray();
				for (int i = 0; i < stops.length(); i++) {
					JSONObject stop = stops.getJSONObject(i);
					boolean end = i == 0 || i == stops.length() - 1;
					list.put(new JSONObject().put("STATIONNO", String.format("%02d", i + 1))
							.put("NAME", stop.getString("NAME")).put("ARRTIME", stop.getString("ARRTIME"))
							.put("STARTTIME", stop.getString("STARTTIME"))
							.put("INTERVAL", end ? "---" : String.valueOf(
									elapsed(stops, i, "STARTTIME") - elapsed(stops, i, "ARRTIME")))
							.put("COSTTIME", String.valueOf(elapsed(stops, i, i == 0 ? "STARTTIME" : "ARRTIME")))
							.put("DISTANCE", String.valueOf(stop.get("DISTANCE"))));
				}
				return new JSONObject().put("result", "0").put("msg", "").put("TRAIN_STATIONINFOS", list);
			}
		}
		return new JSONObject().put("result", "1").put("msg", "没有车次 " + code + " 的途经站信息");
	}

	private static int index(JSONArray stops, String name) throws Exception {
		for (int i = 0; i < stops.length(); i++) {
			if (stops.getJSONObject(i).getString("NAME").equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** MODELS of a train code: "0" G/D/C, "1" T/Z, "2" K/L, "3" other. */
	private static String model(String code) {
		int i = "GDCTZKL".indexOf(code.charAt(0));
		return i < 0 ? "3" : String.valueOf(new int[] { 0, 0, 0, 1, 1, 2, 2 }[i]);
	}

	private static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	/** Minutes from the train's start to this stop's arrival or departure, running past midnight. */
	private static int elapsed(JSONArray stops, int stop, String which) throws Exception {
		int total = 0, last = minutes(stops.getJSONObject(0).getString("STARTTIME"));
		for (int i = 0; i <= stop; i++) {
			for (String key : new String[] { "ARRTIME", "STARTTIME" }) {
				String time = stops.getJSONObject(i).getString(key);
				if (time.startsWith("-")) {
					continue;
				}
				total += (minutes(time) - last + 1440) % 1440;
				last = minutes(time);
				if (i == stop && key.equals(which)) {
					return total;
				}
			}
		}
		return total;
	}
}
