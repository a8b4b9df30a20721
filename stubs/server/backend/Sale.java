/*
 * Stand-in for the car-maintenance calls of the REST server (port 7809): store types, stores,
 * service categories, car models and service items from data.json's "sale" (an item is answered
 * joined with its store, area, category and car model, as the lists read it), and the maintenance
 * orders (saleorder/add, saleorder/pay, saleorder/getorder/{phone}) kept in memory. Areas, customers
 * and VIPs are Customers'; the Alipay merchant keys (alipay/getmax) are CarCheck's.
 */
package backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sale {
	/** Each {ID, STORE_TYPE_NAME, DESCRIPTION, STORE_TYPE_SORT}. */
	public final List<JSONObject> storeTypes = new CopyOnWriteArrayList<JSONObject>();
	/** Each {ID, STORE_NAME, AREA_ID, ADDRESS, POI "lng,lat", SERVICE_PHONE, STORE_TYPE_ID, ATLAS, STATUS, ...}. */
	public final List<JSONObject> stores = new CopyOnWriteArrayList<JSONObject>();
	/** Each {ID, CATEGORY_TITLE, CONTENT, UPDATE_TIME, STATUS, PARENT_ID}. */
	public final List<JSONObject> categories = new CopyOnWriteArrayList<JSONObject>();
	/** Each {ID, BRAND, COMPANY, MARKER, MODEL_NAME, MODEL_VERSION, MODEL_CC, SITE_NUMBER}. */
	public final List<JSONObject> carModels = new CopyOnWriteArrayList<JSONObject>();
	/** Each {ID, STORE_ID, SERVICE_CATEGORY_ID, CAR_VERSION_ID, ITEM_TITLE, CONTENT, ALL_*, PRICE, DISCOUNT, VIP_DISCOUNT, ...}. */
	public final List<JSONObject> items = new CopyOnWriteArrayList<JSONObject>();
	/** Orders as created: {ID, ORDER_NUM, ORDER_TIME, MOBILE, STORE_ID, SERVICE_ITEM_ID, DUE, STATUS 0 unpaid / 1 paid}. */
	public final List<JSONObject> orders = new CopyOnWriteArrayList<JSONObject>();

	private final Backend backend;
	private int lastOrderId = 0;

	Sale(Backend backend) throws Exception {
		this.backend = backend;
		JSONObject seed = backend.data.optJSONObject("sale");
		if (seed != null) {
			add(storeTypes, seed.optJSONArray("storeTypes"));
			add(stores, seed.optJSONArray("stores"));
			add(categories, seed.optJSONArray("categories"));
			add(carModels, seed.optJSONArray("carModels"));
			add(items, seed.optJSONArray("items"));
		}
		backend.path("/storetype/getall", r -> Backend.Reply.json(new JSONArray(storeTypes)));
		backend.path("/store/getall", r -> Backend.Reply.json(new JSONArray(stores)));
		backend.path("/store/getitem/*", r -> found(byId(stores, Customers.last(r.path))));
		backend.path("/servicecategory/get/*", r -> found(byId(categories, Customers.last(r.path))));
		backend.path("/carmodel/get/*", r -> found(byId(carModels, Customers.last(r.path))));
		backend.path("/serviceitem/getall/*", r -> Backend.Reply.json(itemsWhere("AREA_ID", Customers.last(r.path))));
		backend.path("/serviceitem/getallitem/*", r -> Backend.Reply.json(itemsWhere("STORE_ID", Customers.last(r.path))));
		backend.path("/serviceitem/getitem/*", r -> found(joined(byId(items, Customers.last(r.path)))));
		backend.path("/saleorder/add", this::addOrder);
		backend.path("/saleorder/pay", this::pay);
		backend.path("/saleorder/getorder/*", this::ordersOf);
	}

	private static void add(List<JSONObject> into, JSONArray from) {
		for (int i = 0; from != null && i < from.length(); i++) {
			into.add(from.optJSONObject(i));
		}
	}

	private static JSONObject byId(List<JSONObject> list, String id) {
		for (JSONObject o : list) {
			if (o.optString("ID").equals(id)) {
				return o;
			}
		}
		return null;
	}

	private static Backend.Reply found(JSONObject o) {
		return o == null ? Backend.Reply.status(404) : Backend.Reply.json(o);
	}

	/** The item with its store, area, category and car model, as the lists and the detail read it. */
	private JSONObject joined(JSONObject item) throws Exception {
		if (item == null) {
			return null;
		}
		JSONObject o = new JSONObject(item.toString());
		JSONObject store = byId(stores, item.optString("STORE_ID"));
		JSONObject category = byId(categories, item.optString("SERVICE_CATEGORY_ID"));
		JSONObject model = byId(carModels, item.optString("CAR_VERSION_ID"));
		JSONObject area = null;
		for (JSONObject a : backend.customers.areas) {
			if (store != null && a.optString("id").equals(store.optString("AREA_ID"))) {
				area = a;
			}
		}
		String storeType = "";
		for (JSONObject t : storeTypes) {
			if (store != null && t.optString("ID").equals(store.optString("STORE_TYPE_ID"))) {
				storeType = t.optString("STORE_TYPE_NAME");
			}
		}
		o.put("AREA_ID", store == null ? 0 : store.optInt("AREA_ID"));
		o.put("STORE_NAME", store == null ? "" : store.optString("STORE_NAME"));
		o.put("ADDRESS", store == null ? "" : store.optString("ADDRESS"));
		o.put("POI", store == null ? "" : store.optString("POI"));
		o.put("VERIFY", store == null ? 0 : store.optInt("VERIFY"));
		o.put("SORT", store == null ? 0 : store.optInt("SORT"));
		o.put("STORE_TYPE_NAME", storeType);
		o.put("CATEGORY_TITLE", category == null ? "" : category.optString("CATEGORY_TITLE"));
		o.put("AREA_NAME", area == null ? "" : area.optString("areaName"));
		o.put("AREA_CODE", area == null ? "" : area.optString("areaCode"));
		o.put("BRAND", model == null ? "" : model.optString("BRAND"));
		o.put("COMPANY", model == null ? "" : model.optString("COMPANY"));
		o.put("CAR_MODEL", model == null ? "" : model.optString("MODEL_NAME"));
		o.put("MODEL_VERSION", model == null ? "" : model.optString("MODEL_VERSION"));
		o.put("MODEL_CC", model == null ? "" : model.optString("MODEL_CC"));
		return o;
	}

	/** The items on sale (STATUS 1) whose joined field has this value, in seed order. */
	private JSONArray itemsWhere(String field, String value) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject item : items) {
			JSONObject o = joined(item);
			if (o.optInt("STATUS") == 1 && o.optString(field).equals(value)) {
				list.put(o);
			}
		}
		return list;
	}

	/** {mobile, STORE_ID, SERVICE_ITEM_ID, DUE}: a new unpaid order of an item of that store; its number, or "" when there is no such item. */
	private Backend.Reply addOrder(Backend.Request r) throws Exception {
		JSONObject in = r.json();
		JSONObject item = byId(items, in.optString("SERVICE_ITEM_ID"));
		if (item == null || !item.optString("STORE_ID").equals(in.optString("STORE_ID"))
				|| in.optString("mobile").isEmpty()) {
			return Backend.Reply.json(new JSONObject().put("dataMessage", ""));
		}
		int id;
		synchronized (this) {
			id = ++lastOrderId;
		}
		JSONObject order = new JSONObject().put("ID", id).put("ORDER_NUM", String.format("SO%08d", id))
				.put("ORDER_TIME", System.currentTimeMillis()).put("MOBILE", in.optString("mobile"))
				.put("STORE_ID", item.optString("STORE_ID")).put("SERVICE_ITEM_ID", item.optString("ID"))
				.put("DUE", in.optString("DUE")).put("STATUS", 0);
		orders.add(order);
		return Backend.Reply.json(new JSONObject().put("dataMessage", order.getString("ORDER_NUM")));
	}

	/** {pay "OK", orderid}: the order is paid. */
	private Backend.Reply pay(Backend.Request r) throws Exception {
		JSONObject in = r.json();
		for (JSONObject order : orders) {
			if ("OK".equals(in.optString("pay")) && order.getString("ORDER_NUM").equals(in.optString("orderid"))) {
				order.put("STATUS", 1);
				return Backend.Reply.json(new JSONObject().put("msg", "SUCCESS"));
			}
		}
		return Backend.Reply.json(new JSONObject().put("msg", "FAIL"));
	}

	/** The phone's orders, newest first, with store, car and item. */
	private Backend.Reply ordersOf(Backend.Request r) throws Exception {
		String phone = Customers.last(r.path);
		JSONArray list = new JSONArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject order = orders.get(i);
			if (order.getString("MOBILE").equals(phone)) {
				JSONObject item = joined(byId(items, order.getString("SERVICE_ITEM_ID")));
				JSONObject o = new JSONObject(order.toString());
				for (String key : new String[] { "STORE_NAME", "BRAND", "CAR_MODEL", "MODEL_CC", "ITEM_TITLE" }) {
					o.put(key, item.optString(key));
				}
				list.put(o);
			}
		}
		return Backend.Reply.json(list);
	}
}
