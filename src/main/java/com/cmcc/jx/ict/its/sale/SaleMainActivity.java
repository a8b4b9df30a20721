/*
 * Runs the car-service home screen: onCreate builds the views and sends two GET requests, one for
 * the city list and one for service items. Both replies come back through the MsgCallback methods,
 * where onSuccess tells them apart by RequestType and fills cityList and serviceItems, which must
 * already exist before the requests go out. The service items are reduced to one entry per store
 * name before the list adapter is refreshed. A two-page banner is advanced by a Timer started in
 * onResume and cancelled in onStop, and taps are routed through onClick to other activities,
 * dialogs or handleCategoryClick.
 */
package com.cmcc.jx.ict.its.sale;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.mine.MineAccountActivity;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.util.SaleListView;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.route.RoutePlan;

/**
 * 车辆服务主界面。
 */
public class SaleMainActivity extends BaseActivity implements View.OnClickListener, MsgCallback {
	
	//控件声明
	private ImageButton backButton;
	private ViewGroup baoyangGroup,qingxiGroup,weixiuGroup,luntaiGroup,couponGroup,storeGroup,ordersGroup,searchGroup;
	ViewPager bannerPager;
	FlowIndicator pagerIndicator;
	private TextView seeMoreTopView,seeMoreBottomView;
	TextView cityTextView;
	private LoadingDialog loadingDialog;
	private SaleListView serviceListView;
	
	//用于网络请求
	private ArrayList cityList;
	ArrayList serviceItems;
	
	//baiduMAP的算法
	RoutePlan helper;
	
	private ServiceItemsAdapter serviceAdapter;
	
	private CarouselPagerAdapter bannerAdapter;//轮播图适配器
	private List bannerViews = new ArrayList();
	int pageIndex;
	
	/**
	 * The Handler is built during field initialisation, which happens while the activity is
	 * constructed, so it is tied to that thread's Looper.
	 */
	Handler bannerHandler = new CarouselHandler(this);
	private Timer bannerTimer;
	
	/**
	 * 按城市名称查找对应的城市ID，未找到时返回null，城市列表为空时返回空串。
	 */
	String findIdByValue(String s) {
		// Each city map is searched across all of its values, not one chosen key, and the first
		// map with a matching value supplies its "id"; for example, with cityList holding
		// {areaName="A", id="5"}, the call findIdByValue("A") returns "5".
		String id = "";
		if (cityList != null && cityList.size() > 0) {
			for (int i = 0; i < cityList.size(); i++) {
				Map<String, String> map = (Map<String, String>) cityList.get(i);
				for (Map.Entry<String, String> e : map.entrySet()) {
					e.getKey();
					e.getValue();
					if (e.getValue().equals(s)) {
						id = map.get("id");
						return id;
					}
				}
			}
			return null;
		}

		return id;
	}
	
	/**
	 * Must run after setContentView, since every findViewById here reads the layout set in
	 * onCreate.
	 */
	private void initViews() {
		//按钮
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		//头
		cityTextView = (TextView) findViewById(R.id.tvListCity);
		cityTextView.setOnClickListener(this);
		
		//loading
		loadingDialog = new LoadingDialog(this);
		
		//用于展示条目的LISTVIEW
		serviceListView = (SaleListView) findViewById(R.id.lv_listserviceitem);
		// The list, the eight category tiles and both "see more" labels all report taps to this
		// activity, so onClick is the single dispatch point.
		serviceAdapter = new ServiceItemsAdapter(this, this);
		serviceListView.setAdapter(serviceAdapter);
		serviceListView.setOnItemClickListener(new ServiceItemClickListener2(this));
		
		//分类
		baoyangGroup = (ViewGroup) findViewById(R.id.vg_baoyang);
		baoyangGroup.setOnClickListener(this);

		qingxiGroup = (ViewGroup) findViewById(R.id.vg_qingxi);
		qingxiGroup.setOnClickListener(this);

		weixiuGroup = (ViewGroup) findViewById(R.id.vg_weixiu);
		weixiuGroup.setOnClickListener(this);

		luntaiGroup = (ViewGroup) findViewById(R.id.vg_luntai);
		luntaiGroup.setOnClickListener(this);

		couponGroup = (ViewGroup) findViewById(R.id.vg_coopon);
		couponGroup.setOnClickListener(this);

		storeGroup = (ViewGroup) findViewById(R.id.vg_store);
		storeGroup.setOnClickListener(this);

		ordersGroup = (ViewGroup) findViewById(R.id.vg_orders);
		ordersGroup.setOnClickListener(this);

		searchGroup = (ViewGroup) findViewById(R.id.vg_search);
		searchGroup.setOnClickListener(this);
		
		//更多服务项目
		seeMoreTopView = (TextView) findViewById(R.id.tv_seemoreu);
		seeMoreTopView.setOnClickListener(this);
		seeMoreBottomView = (TextView) findViewById(R.id.tv_seemored);
		seeMoreBottomView.setOnClickListener(this);
		
		//轮播图
		bannerPager = (ViewPager) findViewById(R.id.viewpager);
		pagerIndicator = (FlowIndicator) findViewById(R.id.mIndicator);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The two banner pages are inflated with no parent and handed to CarouselPagerAdapter in
		// this order, which fixes their page positions 0 and 1.
		View viewBar1 = inflater.inflate(R.layout.vp_dial_item, null);
		View viewBar2 = inflater.inflate(R.layout.vp_mark_item, null);
		bannerViews.add(viewBar1);
		bannerViews.add(viewBar2);
		bannerAdapter = new CarouselPagerAdapter(this, bannerViews);
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));
	}
	
	
	/**
	 * Only vg_baoyang opens SaleServiceListActivity; every other id, including qingxi, weixiu and
	 * luntai from onClick, shows the "not yet available" dialog.
	 */
	void handleCategoryClick(int id) {
		switch (id) {
		case R.id.vg_baoyang:
			Intent intent = new Intent(SaleMainActivity.this, SaleServiceListActivity.class);
			startActivity(intent);
			break;

		default:
			new AlertDialog.Builder(SaleMainActivity.this).setTitle("提示").setMessage("该分类下尚没有开通服务，敬请期待").setPositiveButton("确定", null).show();
			break;
		}
	}
	
	private void loadInitialData() {
		// One loading dialog covers both requests, and each success or error path dismisses it, so
		// it is hidden by whichever reply arrives first. Both requests use a 30000 timeout, and
		// the service-item path carries a fixed area value.
		loadingDialog.show();
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/", RequestType.THREAD_SALES_GETALLCITY, "area/all", "", false, 30000,
				this);
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/", RequestType.THREAD_SALES_GET_SERVICEITEMS, "serviceitem/getall/"+"360791", "", false, 30000,
				this);
	}

	private void showCitySelector() {
		// Index 0 of the carcheck_citys array is preselected, and the chosen entry is handled by
		// CitySelectListener.
		new AlertDialog.Builder(SaleMainActivity.this).setTitle("请选择您所在的城市").setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(R.array.carcheck_citys, 0, new CitySelectListener(this)).setNegativeButton("关闭", null).show();
	}
	
	/**
	 * 计算两点间距离。
	 */
	public Double calculateDistance(GeoPoint start, GeoPoint end) {
		// Delegates to the Baidu map SDK's DistanceUtil and boxes its double result into a Double.
		return DistanceUtil.getDistance(start, end);
		
	}
	
	/**
	 * 去除重复的店铺条目
	 */
	public ArrayList removeDuplicateStores(ArrayList arrlist) {
		// HashSet.add returns false for a name already seen, so the first entry for each
		// STORE_NAME is kept and the input order is preserved; for example, [A(1), B, A(2)]
		// becomes [A(1), B]. Entries with no STORE_NAME all share the single null slot, so only
		// the first of them survives.
		HashSet h = new HashSet();
		ArrayList newList = new ArrayList();

		for (Iterator iter = arrlist.iterator(); iter.hasNext();) {
			HashMap itemMap = (HashMap) iter.next();

			if (h.add(itemMap.get("STORE_NAME"))) {
				newList.add(itemMap);
			}
		}
		return newList;
	}

	@Override
	public void onNetworkError(RequestType type) {
		// Runs for either request type, so any network failure hides the shared loading dialog.
		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onErrorCode(RequestType type, int code) {
		Toast.makeText(getApplicationContext(), "错误码：" + code, Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(RequestType type, String data) {
		// The city reply wraps its array as a JSON string in the "dataMessage" field, so the text
		// is parsed a second time. Each element is copied into a String map with six keys and
		// appended to cityList without clearing it first.
		if (type == RequestType.THREAD_SALES_GETALLCITY) {
			try {

				JSONObject jsonObject;
				jsonObject = new JSONObject(data);
				JSONArray jsonArray = new JSONArray(jsonObject.getString("dataMessage"));

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject j = jsonArray.getJSONObject(i);

					HashMap<String, String> tempMap = new HashMap<String, String>();

					tempMap.put("areaCode", j.getString("areaCode"));
					tempMap.put("areaName", j.getString("areaName"));
					tempMap.put("id", j.getString("id"));
					tempMap.put("sort", j.getString("sort"));
					tempMap.put("status", j.getString("status"));
					tempMap.put("type", j.getString("type"));

					cityList.add(tempMap);
				}

				loadingDialog.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
				loadingDialog.dismiss();
			}
		}

		// The service-item reply is a bare JSON array, and each element is read as a string and
		// parsed again as an object.
		if (type == RequestType.THREAD_SALES_GET_SERVICEITEMS) {

			try {
				JSONArray jsonArray = new JSONArray(data);

				// The list is cleared first, so after a successful parse it holds only the latest
				// response.
				if (serviceItems.size() > 0) {
					serviceItems.clear();
				}

				if (jsonArray.length() == 0) {
					Toast.makeText(SaleMainActivity.this, "您选择的区域还没有相关的服务哦，敬请期待！", Toast.LENGTH_LONG)
							.show();
				}
				if (jsonArray != null || jsonArray.length() != 0) {

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject j = new JSONObject(jsonArray.getString(i));

						HashMap<String, Object> tempMap = new HashMap<String, Object>();
						// The numeric fields are read with getInt and the rest with getString, so
						// the adapter must cast each key to the matching type. Any missing key
						// throws JSONException, which skips the deduplication and the adapter
						// refresh.
						tempMap.put("ID", j.getInt("ID"));
						tempMap.put("SERVICE_CATEGORY_ID", j.getString("SERVICE_CATEGORY_ID"));
						tempMap.put("ITEM_TITLE", j.getString("ITEM_TITLE"));
						tempMap.put("CONTENT", j.getString("CONTENT"));
						tempMap.put("ALL_CAR", j.getInt("ALL_CAR"));
						tempMap.put("ALL_BRAND", j.getInt("ALL_BRAND"));
						tempMap.put("ALL_COMPANY", j.getInt("ALL_COMPANY"));
						tempMap.put("ALL_MODEL", j.getInt("ALL_MODEL"));
						tempMap.put("ALL_VERSION", j.getInt("ALL_VERSION"));
						tempMap.put("BRAND", j.getString("BRAND"));
						tempMap.put("COMPANY", j.getString("COMPANY"));
						tempMap.put("CAR_MODEL", j.getString("CAR_MODEL"));
						tempMap.put("CAR_VERSION_ID", j.getString("CAR_VERSION_ID"));
						tempMap.put("PRICE", j.getInt("PRICE"));
						tempMap.put("DISCOUNT", j.getInt("DISCOUNT"));
						tempMap.put("VIP_DISCOUNT", j.getInt("VIP_DISCOUNT"));
						tempMap.put("CREATE_TIME", j.getString("CREATE_TIME"));
						tempMap.put("ACTIVE_TIME", j.getString("ACTIVE_TIME"));
						tempMap.put("START_TIME", j.getString("START_TIME"));
						tempMap.put("END_TIME", j.getString("END_TIME"));
						tempMap.put("PLACES", j.getInt("PLACES"));
						tempMap.put("STATUS", j.getInt("STATUS"));
						tempMap.put("AREA_ID", j.getInt("AREA_ID"));
						tempMap.put("CATEGORY_TITLE", j.getString("CATEGORY_TITLE"));
						tempMap.put("STORE_NAME", j.getString("STORE_NAME"));
						tempMap.put("ADDRESS", j.getString("ADDRESS"));
						tempMap.put("POI", j.getString("POI"));
						tempMap.put("ATLAS", j.getString("ATLAS"));
						tempMap.put("VERIFY", j.getInt("VERIFY"));
						tempMap.put("SORT", j.getInt("SORT"));
						tempMap.put("AREA_NAME", j.getString("AREA_NAME"));
						tempMap.put("AREA_CODE", j.getString("AREA_CODE"));
						tempMap.put("STORE_TYPE_NAME", j.getString("STORE_TYPE_NAME"));
						tempMap.put("STORE_ID", j.getInt("STORE_ID"));
						tempMap.put("MODEL_VERSION", j.getString("MODEL_VERSION"));
						tempMap.put("MODEL_CC", j.getString("MODEL_CC"));

						serviceItems.add(tempMap);
					}
					// The field is replaced by the new list that removeDuplicateStores returns,
					// not filtered in place.
					serviceItems = removeDuplicateStores(serviceItems);
					System.out.println(serviceItems.size());

					serviceAdapter.notifyDataSetChanged();

				}
				loadingDialog.dismiss();

			} catch (JSONException e) {
				e.printStackTrace();
				loadingDialog.dismiss();
			}

		}
		
	}

	@Override
	public void onClick(View v) {
		// Coupons and stores open directly, while orders first check the stored user and send
		// anyone without a user or user id to MineAccountActivity.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tvListCity:
			showCitySelector();
			break;
		case R.id.vg_baoyang:
			handleCategoryClick(R.id.vg_baoyang);
			break;
		case R.id.vg_qingxi:
			handleCategoryClick(R.id.vg_qingxi);
			break;
		case R.id.vg_weixiu:
			handleCategoryClick(R.id.vg_weixiu);
			break;
		case R.id.vg_luntai:
			handleCategoryClick(R.id.vg_luntai);
			break;
		case R.id.vg_coopon:
			Intent i = new Intent(SaleMainActivity.this, SaleConpanActivity.class);
			startActivity(i);
			break;
		case R.id.vg_store:
			Intent i1 = new Intent(SaleMainActivity.this, SaleStoresActivity.class);
			startActivity(i1);
			break;
		case R.id.vg_orders:
			UserInfo ui = ITSApplication.getUserInfo(SaleMainActivity.this);
			if (ui == null || ui.getUserId() == null) {
				Intent i3 = new Intent(SaleMainActivity.this, MineAccountActivity.class);
				startActivity(i3);
			} else {
				Intent i2 = new Intent(SaleMainActivity.this, SaleOrderCenterActivity.class);
				startActivity(i2);
			}
			break;
		case R.id.vg_search:

			// The EditText is handed to BaoyangSearchListener, so the confirm button can read what
			// was typed when it is pressed.
			final EditText et = new EditText(SaleMainActivity.this);
			new AlertDialog.Builder(SaleMainActivity.this).setTitle("搜索服务项目或车型").setIcon(android.R.drawable.ic_dialog_info)
					.setView(et).setPositiveButton("确定", new BaoyangSearchListener(this, et)).setNegativeButton("取消", null).show();
			break;
		case R.id.tv_seemoreu:
			Intent i4 = new Intent(SaleMainActivity.this, SaleServiceListActivity.class);
			startActivity(i4);
			break;
		case R.id.tv_seemored:
			Intent i5 = new Intent(SaleMainActivity.this, SaleServiceListActivity.class);
			startActivity(i5);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_main);
		cityList = new ArrayList();
		serviceItems = new ArrayList();
		initViews();
		loadInitialData();
		helper = ITSApplication.getSharedState(getApplicationContext());
	}
	
	@Override
	protected void onResume() {
		// The daemon Timer first fires after 5000 ms and then every 5000 ms. The null check keeps
		// repeated resumes from starting a second timer.
		if (bannerTimer == null) {
			bannerTimer = new Timer(true);
			bannerTimer.schedule(new CarouselTask(this), 5000, 5000);
		}
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		// A cancelled java.util.Timer cannot take new tasks, so the field is cleared here to make
		// the next onResume build a fresh one.
		if (bannerTimer != null) {
			bannerTimer.cancel();
			bannerTimer = null;
		}
		super.onStop();
	}
}
