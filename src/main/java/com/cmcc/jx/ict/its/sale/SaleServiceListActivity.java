/*
 * Lists the service items for one fixed area and lets the user reload, reorder or filter them.
 * initViews binds the list to ServiceListAdapter and the three tab views, then
 * loadCityAndServiceItems sends two GET requests. Their answers arrive in onSuccess: cities are
 * appended to cityList, and service items are parsed into maps in serviceItemList, reduced to one
 * entry per store name and shown. The tabs in onClick reload the items, sort them by distance
 * through DistanceComparator, or drop those without a lower discounted price, each time notifying
 * the adapter. onCreate must create both lists before initViews, because the responses write into
 * them.
 */
package com.cmcc.jx.ict.its.sale;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.route.RoutePlan;

public class SaleServiceListActivity extends BaseActivity implements
		View.OnClickListener, MsgCallback {
	private ImageButton backButton;
	private ListView listView;
	private ServiceListAdapter adapter;
	private ViewGroup serviceItemLayout;
	private ViewGroup nearbyLayout;
	private ViewGroup discountLayout;
	private LoadingDialog loadingDialog;
	private TextView cityView;
	/**
	 * Filled by the city response and never cleared; each city response appends to it.
	 */
	private ArrayList cityList;
	RoutePlan locationInfo;

	/**
	 * Holds one HashMap per service item, keyed by the server's upper-case field names. Each item
	 * response replaces it with a de-duplicated copy.
	 */
	ArrayList serviceItemList;

	private void initViews() {
		loadingDialog = new LoadingDialog(this);

		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new BackClickListener(this));

		listView = (ListView) findViewById(R.id.lv_catagory_items);
		adapter = new ServiceListAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ServiceItemClickListener(this));

		cityView = (TextView) findViewById(R.id.tvListCity);
		locationInfo = ITSApplication
				.getSharedState(getApplicationContext());
		serviceItemLayout = (ViewGroup) findViewById(R.id.vg_service_item);
		serviceItemLayout.setOnClickListener(this);

		nearbyLayout = (ViewGroup) findViewById(R.id.vg_serviceitem_fujing);
		nearbyLayout.setOnClickListener(this);

		discountLayout = (ViewGroup) findViewById(R.id.vg_serviceitem_youhui);
		discountLayout.setOnClickListener(this);
		// 激活数据加载方法
		this.loadCityAndServiceItems();
	}

	/**
	 * Both requests share one loading dialog, and whichever answer arrives first dismisses it. The
	 * area segment 360791 is fixed, so the loaded city list does not change which items are
	 * requested.
	 */
	private void loadCityAndServiceItems() {
		loadingDialog.show();
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/",
				RequestType.THREAD_SALES_GETALLCITY, "area/all", "", false,
				30000, this);
		// 获取所有服务项目
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/",
				RequestType.THREAD_SALES_GET_SERVICEITEMS, "serviceitem/getall/360791", "",
				false,
				30000, this);
	}

	// 计算地理位置
	public Double calculateDistance(GeoPoint point1, GeoPoint point2) {
		// Returns the distance DistanceUtil computes for the two points.
		return DistanceUtil.getDistance(point1, point2);

	}

	// 去除各个商店名称重复的对象
	public ArrayList removeDuplicateStores(ArrayList originalList) {
		// Set集合内的数据类型无需，不允许存在重复值
		HashSet set = new HashSet();
		// Keeps the first item seen for each STORE_NAME and preserves the order. For example,
		// items for stores A, B, A, C give A, B, C, with the second A dropped. Items without a
		// STORE_NAME share the null key, so only the first of them is kept.
		ArrayList newList = new ArrayList();
		// 循环,达到遍历originalList的效果
		for (Iterator iter = originalList.iterator(); iter.hasNext();) {
			// Map 唯一存储数据的单位
			Map element = (Map) iter.next();
			// 如果set集合中的数据不存在将其添加到Set集合中
			if (set.add(element.get("STORE_NAME"))) {
				// 并将该数据对象添加到一个新的集合中去
				newList.add(element);
			}
		}
		return newList;
	}

	@Override
	public void onNetworkError(RequestType type) {
		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();// 隐藏进度条
	}

	@Override
	public void onErrorCode(RequestType type, int errorCode) {
		Toast.makeText(getApplicationContext(), "错误码：" + errorCode, Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();// 隐藏进度条
	}

	@Override
	public void onSuccess(RequestType type, String data) {
		// 执行加载
		if (type == RequestType.THREAD_SALES_GETALLCITY) {

			try {
				JSONObject json = new JSONObject(data);
				// The city array arrives as a JSON string inside dataMessage and has to be parsed
				// a second time.
				JSONArray ja = new JSONArray(json.getString("dataMessage"));
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					// All six fields are required. A missing one throws and ends the loop, leaving
					// the cities already added in the list.
					HashMap cities = new HashMap<String, String>();
					cities.put("areaCode", jo.getString("areaCode"));
					cities.put("areaName", jo.getString("areaName"));
					cities.put("id", jo.getString("id"));
					cities.put("sort", jo.getString("sort"));
					cities.put("status", jo.getString("status"));
					cities.put("type", jo.getString("type"));
					this.cityList.add(cities);
				}
				loadingDialog.dismiss();// 隐藏进度条

			} catch (JSONException e) {
				e.printStackTrace();
				loadingDialog.dismiss();// 隐藏进度条
			}
		}
		/**
		 * 返回serviceitem添加到serviceitemList(JSONObject array)中
		 */
		if (type == RequestType.THREAD_SALES_GET_SERVICEITEMS) {
			try {
				// Unlike the city response, the item response is a bare JSON array at the top
				// level.
				JSONArray array = new JSONArray(data);
				// 执行清空操作并重传。因为汽车型号中，用户会更换，即如果不清空原有缓存列表，汽车版本型号不会变更。
				if (this.serviceItemList.size() > 0)
					this.serviceItemList.clear();
				if (array != null || array.length() != 0) {
					for (int i = 0; i < array.length(); i++) {

						// Each element is read as a string and parsed again. A missing field or a
						// non-numeric integer field throws, which ends parsing: the list keeps the
						// items added so far and is neither de-duplicated nor sent to the adapter.
						JSONObject serviceObj = new JSONObject(array.getString(i));
						HashMap serviceItem = new HashMap();
						serviceItem.put("ID", serviceObj.getInt("ID"));
						serviceItem.put("SERVICE_CATEGORY_ID", serviceObj.getString("SERVICE_CATEGORY_ID"));
						serviceItem.put("ITEM_TITLE", serviceObj.getString("ITEM_TITLE"));
						serviceItem.put("CONTENT", serviceObj.getString("CONTENT"));
						serviceItem.put("ALL_CAR", serviceObj.getInt("ALL_CAR"));
						serviceItem.put("ALL_BRAND", serviceObj.getInt("ALL_BRAND"));
						serviceItem.put("ALL_COMPANY", serviceObj.getInt("ALL_COMPANY"));
						serviceItem.put("ALL_MODEL", serviceObj.getInt("ALL_MODEL"));
						serviceItem.put("ALL_VERSION", serviceObj.getInt("ALL_VERSION"));
						serviceItem.put("BRAND", serviceObj.getString("BRAND"));
						serviceItem.put("COMPANY", serviceObj.getString("COMPANY"));
						serviceItem.put("CAR_MODEL", serviceObj.getString("CAR_MODEL"));
						serviceItem.put("CAR_VERSION_ID", serviceObj.getString("CAR_VERSION_ID"));
						// PRICE and DISCOUNT are stored as Integer because the discount tab in
						// onClick casts them to Integer to compare them.
						serviceItem.put("PRICE", serviceObj.getInt("PRICE"));
						serviceItem.put("DISCOUNT", serviceObj.getInt("DISCOUNT"));
						serviceItem.put("VIP_DISCOUNT", serviceObj.getInt("VIP_DISCOUNT"));
						serviceItem.put("CREATE_TIME", serviceObj.getString("CREATE_TIME"));
						serviceItem.put("ACTIVE_TIME", serviceObj.getString("ACTIVE_TIME"));
						serviceItem.put("START_TIME", serviceObj.getString("START_TIME"));
						serviceItem.put("END_TIME", serviceObj.getString("END_TIME"));
						serviceItem.put("PLACES", serviceObj.getInt("PLACES"));
						serviceItem.put("STATUS", serviceObj.getInt("STATUS"));
						serviceItem.put("AREA_ID", serviceObj.getInt("AREA_ID"));
						serviceItem.put("CATEGORY_TITLE", serviceObj.getString("CATEGORY_TITLE"));
						serviceItem.put("STORE_NAME", serviceObj.getString("STORE_NAME"));
						serviceItem.put("ADDRESS", serviceObj.getString("ADDRESS"));
						serviceItem.put("POI", serviceObj.getString("POI"));
						serviceItem.put("ATLAS", serviceObj.getString("ATLAS"));
						serviceItem.put("VERIFY", serviceObj.getInt("VERIFY"));
						serviceItem.put("SORT", serviceObj.getInt("SORT"));
						serviceItem.put("AREA_NAME", serviceObj.getString("AREA_NAME"));
						serviceItem.put("AREA_CODE", serviceObj.getString("AREA_CODE"));
						serviceItem.put("STORE_TYPE_NAME", serviceObj.getString("STORE_TYPE_NAME"));
						serviceItem.put("STORE_ID", serviceObj.getInt("STORE_ID"));
						serviceItem.put("MODEL_VERSION", serviceObj.getString("MODEL_VERSION"));
						serviceItem.put("MODEL_CC", serviceObj.getString("MODEL_CC"));
						serviceItemList.add(serviceItem);

					}
					// 获取不重复的商店对象
					serviceItemList = removeDuplicateStores(serviceItemList);
					System.out.println(serviceItemList.size());
					// Data Changed
					adapter.notifyDataSetChanged();
					loadingDialog.dismiss();// 隐藏进度条
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				loadingDialog.dismiss();// 隐藏进度条
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vg_service_item:
			// 全部：重新取本区域的全部服务项目
			loadingDialog.show();
			// Reloads from the server. The reply passes through onSuccess, which clears and
			// rebuilds serviceItemList and so also undoes any earlier discount filter.
			HttpUtil.sendGetUrl("http://203.0.113.10:7809/",
					RequestType.THREAD_SALES_GET_SERVICEITEMS, "serviceitem/getall/360791", "",
					false, 30000, this);
			break;
		// Sorts serviceItemList in place with a DistanceComparator that is given this activity,
		// then has the adapter redraw.
		case R.id.vg_serviceitem_fujing:
			// 附近：按与我的位置的距离由近到远
			Collections.sort(serviceItemList, new DistanceComparator(this));
			adapter.notifyDataSetChanged();
			break;
		case R.id.vg_serviceitem_youhui:
			// 优惠：只留优惠价低于原价的项目
			for (Iterator iter = serviceItemList.iterator(); iter.hasNext();) {
				Map item = (Map) iter.next();
				// Removes through the iterator so the list can shrink while it is being walked.
				// For example, PRICE 100 with DISCOUNT 80 stays, while DISCOUNT 100 is dropped.
				// Only the all tab brings dropped items back.
				if ((Integer) item.get("DISCOUNT") >= (Integer) item.get("PRICE")) {
					iter.remove();
				}
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_more);

		// Both lists must exist before initViews, because the requests it starts write into them
		// in onSuccess.
		cityList = new ArrayList();
		serviceItemList = new ArrayList();
		initViews();
	}
}
