/*
 * Shows the detail screen for one sale service item, driven by a chain of GET requests whose
 * results arrive through the MsgCallback methods. onCreate reads the "serviceItemId" extra and
 * requests the item. When it arrives, onSuccess stores it in itemData and loadRelatedData sends
 * four more requests: the store, all items of that store, the service category and the car model.
 * Each of those responses fills its own map or list and calls fillViews, which redraws the prices,
 * title, applicable-car text, validity period, store details and car-model picker from whatever
 * has arrived so far. A location client is also started in onCreate and released in onDestroy.
 */
package com.cmcc.jx.ict.its.sale;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.LocationData;
import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every response for the requests it sends, because each HttpUtil.sendGetUrl call passes
 * this activity as the callback and onSuccess branches on the RequestType.
 */
public class SaleServiceDetailActivity extends BaseActivity implements MsgCallback {
	Bitmap storeBitmap;
	private ImageButton backButton;
	private TextView titleView;
	private TextView contentView;
	private TextView timeView;
	private TextView mapView;
	private TextView phoneView;
	private TextView evaluateView;
	private TextView selectView;
	private Button payButton;

	/**
	 * Taken from the launching intent; loadServiceItem sends nothing when it is null or empty.
	 */
	private String serviceItemId;
	private LoadingDialog loadingDialog;
	/**
	 * Created by loadServiceItem and filled by the THREAD_SALES_GET_SERVICEITEMS_ITEM response;
	 * loadRelatedData and fillViews both read it, so it must be filled before either runs.
	 */
	HashMap itemData;
	/**
	 * Filled by the store response; fillViews reads ATLAS, STORE_NAME, ADDRESS and ID from it.
	 */
	HashMap storeData;
	private HashMap categoryData;
	private HashMap carModelData;
	/**
	 * Holds one HashMap per item returned for the store; fillViews turns each entry into one
	 * picker option.
	 */
	ArrayList allItems;
	TextView priceView;
	TextView storeNameView;
	private TextView addressView;
	ImageView storePicView;
	TextView discountView;
	private TextView vipPriceView;
	TextView carModelView;

	/**** 定位相关参数 ****/
	LocationData locationData = null;
	private LocationClient locationClient = null;
	/**
	 * Built during field initialization with this activity, so the listener exists before onCreate
	 * registers it with the location client.
	 */
	private BDLocationListener locationListener = new DetailLocationListener(
			this);

	/**
	 * Returns null instead of throwing when the URL is bad, the connection fails or the data
	 * cannot be decoded, because every exception is caught and only printed.
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bmp = null;
		try {
			URL aURL = new URL(HttpUtil.serverUrl(url));
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			// Limits only how long the connection may take to open; reading the body has no
			// timeout set here.
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
			// BitmapFactory gives null when the stream is not a decodable image, and that null is
			// returned as is.
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bmp;
	}

	/** 来进行基础组件的设置 **/
	private void initViews() {
		// Each click listener gets this activity, which lets it act on this screen.
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new DetailBackClickListener(this));

		storePicView = (ImageView) findViewById(R.id.iv_service_storepic);
		vipPriceView = (TextView) findViewById(R.id.tv_price_vip);
		discountView = (TextView) findViewById(R.id.tv_price_discount);
		priceView = (TextView) findViewById(R.id.tv_price);

		titleView = (TextView) findViewById(R.id.tv_service_title);// 服务标题
		carModelView = (TextView) findViewById(R.id.tv_service_carmodel);// 服务适用车型
		contentView = (TextView) findViewById(R.id.tv_service_content);// 服务说明
		timeView = (TextView) findViewById(R.id.tv_service_time);// 服务有效期

		storeNameView = (TextView) findViewById(R.id.tv_store_name);// 商家名称
		addressView = (TextView) findViewById(R.id.tv_store_address);// 商家地址
		mapView = (TextView) findViewById(R.id.tv_see_map);
		phoneView = (TextView) findViewById(R.id.tv_service_phone);
		evaluateView = (TextView) findViewById(R.id.tv_service_eva);
		selectView = (TextView) findViewById(R.id.tv_service_select);

		payButton = (Button) findViewById(R.id.btn_dopay);
		// The pay button is wired here, before any data has loaded, so it can be pressed while the
		// maps are still empty.
		payButton.setOnClickListener(new ServiceOrderClickListener(this));
	}

	/**
	 * Runs once after each of the four related responses, so it must cope with maps that are still
	 * partly filled; every value goes through + "" so a missing key prints as "null" instead of
	 * throwing.
	 */
	private void fillViews() {
		// 加载商家图片
		String atlasPic = storeData.get("ATLAS") + "";
		// A missing key becomes the string "null" after the concatenation above, and org.json's
		// getString also returns "null" for a JSON null, so that text is treated like an empty
		// value and the default picture is used.
		if (atlasPic == null || atlasPic.isEmpty() || atlasPic.equals("null")) {
			storePicView.setImageResource(R.drawable.icon_carcheck_defualt);
		} else {
			String storePicStr = "http://203.0.113.10:7809/" + atlasPic;
			// The image is fetched off the main thread by ImageLoadTask, so the rest of the views
			// fill without waiting for it.
			new ImageLoadTask(this).execute(storePicStr);// 该方法采用异步加载
		}

		vipPriceView.setText(itemData.get("VIP_DISCOUNT") + "");
		discountView.setText(itemData.get("DISCOUNT") + "");
		priceView.setText(itemData.get("PRICE") + "");

		titleView.setText(categoryData.get("CATEGORY_TITLE") + ":"
				+ itemData.get("ITEM_TITLE"));// 服务标题
	
		// These unboxing casts need the ALL_* keys to hold Integers; onSuccess puts them with
		// getInt before loadRelatedData runs, so they are present whenever fillViews is reached.
		int allCar = (Integer) itemData.get("ALL_CAR");
		int allBrand = (Integer) itemData.get("ALL_BRAND");
		int allCompany = (Integer) itemData.get("ALL_COMPANY");
		int allModel = (Integer) itemData.get("ALL_MODEL");
		int allVersion = (Integer) itemData.get("ALL_VERSION");
		// Only the first flag equal to 1 is used, checked from widest to narrowest: with ALL_CAR 0
		// and ALL_BRAND 1 the brand text is shown and ALL_COMPANY, ALL_MODEL and ALL_VERSION are
		// ignored.
		if (1 == allCar) {
			carModelView.setText("适用车型：所有车型");
		} else if (1 == allBrand) {
			String brandStr = itemData.get("BRAND") + "";
			carModelView.setText("适用车型：指定品牌" + brandStr + "下所有车型");
		} else if (1 == allCompany) {
			String companyStr = itemData.get("COMPANY") + "";
			carModelView.setText("适用车型：指定厂商" + companyStr + "生产的全部车型");
		} else if (1 == allModel) {
			String modelStr = itemData.get("COMPANY") + "" + itemData.get("CAR_MODEL");
			carModelView.setText("适用车型：指定该系" + modelStr + "全部车型");
		} else if (1 == allVersion) {
			String modelStr = itemData.get("COMPANY") + "" + itemData.get("CAR_MODEL");
			carModelView.setText("适用车型：指定" + modelStr + "该系车型全部版本");
		} else {
			// Only this case reads carModelData, appending the engine size from the car-model
			// response to the company and model from the item.
			String modelStr = itemData.get("COMPANY") + "" + itemData.get("CAR_MODEL") + carModelData.get("MODEL_CC");
			carModelView.setText("适用车型：" + modelStr);
		}

		contentView.setText("服务说明：" + itemData.get("CONTENT"));// 服务说明
		// toString needs START_TIME to be present, which the item response provides; a JSON null
		// arrives as "null" and shows the open-ended text.
		String start = itemData.get("START_TIME").toString().trim();
		if (start == null || start.isEmpty() || start.equals("null")) {
			timeView.setText("服务有效期：长期");// 服务有效期
		} else {
			timeView.setText("服务有效期：" + itemData.get("START_TIME") + "至"
					+ itemData.get("END_TIME"));// 服务有效期
		}

		storeNameView.setText(storeData.get("STORE_NAME") + "");// 商家名称
		addressView.setText(storeData.get("ADDRESS") + "");// 商家地址
		mapView.setText("导航地图");
		mapView.setOnClickListener(new RouteClickListener(this));

		phoneView.setText("服务电话");
		phoneView.setOnClickListener(new CallClickListener(this));

		evaluateView.setText("暂无评论");
		evaluateView.setOnClickListener(new CommentUnavailableListener(this));

		System.out.println("storeObject.get(\"ID\"):" + storeData.get("ID"));
		System.out.println("allItems:" + allItems.size());

		// Each option is COMPANY, CAR_MODEL and MODEL_CC joined with no separator, so an item with
		// "A", "B" and "1.6" becomes "AB1.6".
		String [] options = new String[allItems.size()];
		for (int i = 0; i < allItems.size(); i++) {
			HashMap item = (HashMap) allItems.get(i);
			String company = item.get("COMPANY") + "";
			String carName = item.get("CAR_MODEL") + "";
			String cc = item.get("MODEL_CC") + "";
			String carNo = company + carName + cc;

			options[i] = carNo;
		}

		// A new listener with a freshly built options array replaces the previous one on every
		// fillViews call, so the picker always matches the latest allItems.
		selectView.setOnClickListener(new CarModelClickListener(this, options));

	}

	/**
	 * Starts the request chain; with no id nothing is sent and the data maps stay null.
	 */
	private void loadServiceItem() {
		if (this.serviceItemId == null || this.serviceItemId.isEmpty()) {
			return;
		}
		// Fresh containers are created before the request goes out, so the response handlers
		// always write into empty maps.
		itemData = new HashMap();
		storeData = new HashMap();
		categoryData = new HashMap();
		carModelData = new HashMap();
		allItems = new ArrayList();
		String restHttpUrl = "http://203.0.113.10:7809/";
		// The final true/false and 30000 arguments are passed unchanged to HttpUtil; the path
		// carries the item id.
		HttpUtil.sendGetUrl(
				restHttpUrl,
				RequestType.THREAD_SALES_GET_SERVICEITEMS_ITEM,
				"serviceitem/getitem/" + this.serviceItemId, "", false, 30000,
				this);
	}

	/**
	 * Needs itemData to already hold STORE_ID, SERVICE_CATEGORY_ID and CAR_VERSION_ID, which is
	 * why only the item response calls it; the four requests are independent and their replies may
	 * arrive in any order.
	 */
	private void loadRelatedData() {
		// 服务的商家信息
		String str = "store/getitem/" + itemData.get("STORE_ID");
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/",
				RequestType.THREAD_SALES_GET_STORE_ITEM, str, "", false, 30000,
				this);

		// 服务的所有车型信息
		String allcarstr = "serviceitem/getallitem/" + itemData.get("STORE_ID");
		// Built from STORE_ID rather than the item id, so it lists every item of the same store.
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/",
				RequestType.THREAD_SALES_GET_CON_SERVICERITEMS, allcarstr, "",
				false, 30000, this);
		// 服务分类信息
		String servicestr = "servicecategory/get/"
				+ itemData.get("SERVICE_CATEGORY_ID");
		System.out.println("servicestr:" + servicestr);
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/",
				RequestType.THREAD_SALES_GET_ITEM_CATEGORY, servicestr, "",
				false, 30000, this);
		// 服务适用车型信息
		String carmodelstr = "carmodel/get/" + itemData.get("CAR_VERSION_ID");
		System.out.println("carmodelstr:" + carmodelstr);
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/",
				RequestType.THREAD_SALES_GET_CARMODEL, carmodelstr, "", false,
				30000, this);
	}

	@Override
	public void onNetworkError(RequestType type) {

	}

	@Override
	public void onErrorCode(RequestType type, int percent) {

	}

	@Override
	public void onSuccess(RequestType type, String result) {
		// Each request type has its own independent if block, and only one matches per call.
		if (type == RequestType.THREAD_SALES_GET_SERVICEITEMS_ITEM) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				this.itemData.put("ID", jsonObject.getInt("ID"));
				this.itemData.put("STORE_ID", jsonObject.getInt("STORE_ID"));
				this.itemData.put("SERVICE_CATEGORY_ID",
						jsonObject.getInt("SERVICE_CATEGORY_ID"));
				this.itemData.put("ITEM_TITLE",
						jsonObject.getString("ITEM_TITLE"));
				this.itemData
						.put("CONTENT", jsonObject.getString("CONTENT"));
				this.itemData.put("ALL_CAR", jsonObject.getInt("ALL_CAR"));
				this.itemData.put("ALL_BRAND", jsonObject.getInt("ALL_BRAND"));
				this.itemData
						.put("ALL_COMPANY", jsonObject.getInt("ALL_COMPANY"));
				this.itemData.put("ALL_MODEL", jsonObject.getInt("ALL_MODEL"));
				this.itemData
						.put("ALL_VERSION", jsonObject.getInt("ALL_VERSION"));
				this.itemData.put("BRAND", jsonObject.getString("BRAND"));
				this.itemData.put("COMPANY", jsonObject.getString("COMPANY"));
				this.itemData.put("CAR_MODEL",
						jsonObject.getString("CAR_MODEL"));
				this.itemData.put("CAR_VERSION_ID",
						jsonObject.getInt("CAR_VERSION_ID"));
				this.itemData.put("PRICE", jsonObject.getInt("PRICE"));
				this.itemData.put("DISCOUNT", jsonObject.getInt("DISCOUNT"));
				this.itemData.put("VIP_DISCOUNT",
						jsonObject.getInt("VIP_DISCOUNT"));
				this.itemData.put("CREATE_TIME",
						jsonObject.getString("CREATE_TIME"));
				this.itemData.put("ACTIVE_TIME",
						jsonObject.getString("ACTIVE_TIME"));
				this.itemData.put("START_TIME",
						jsonObject.getString("START_TIME"));
				this.itemData.put("END_TIME", jsonObject.getString("END_TIME"));
				this.itemData.put("PLACES", jsonObject.getInt("PLACES"));
				this.itemData.put("STATUS", jsonObject.getInt("STATUS"));
				this.itemData.put("AREA_ID", jsonObject.getInt("AREA_ID"));

				// Reached only when every field above parsed; a missing or wrongly typed field
				// throws JSONException before this, and no related requests are sent.
				loadRelatedData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The car-model reply fills carModelData, whose MODEL_CC the final case of fillViews
		// appends.
		if (type == RequestType.THREAD_SALES_GET_CARMODEL) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				System.out.println("json:" + jsonObject);
				this.carModelData.put("ID", jsonObject.getInt("ID"));
				this.carModelData.put("BRAND", jsonObject.getString("BRAND"));
				this.carModelData.put("COMPANY",
						jsonObject.getString("COMPANY"));
				this.carModelData.put("MARKER", jsonObject.getString("MARKER"));
				this.carModelData.put("MODEL_NAME",
						jsonObject.getString("MODEL_NAME"));
				this.carModelData.put("MODEL_VERSION",
						jsonObject.getString("MODEL_VERSION"));
				this.carModelData.put("MODEL_CC",
						jsonObject.getString("MODEL_CC"));
				this.carModelData.put("SITE_NUMBER",
						jsonObject.getInt("SITE_NUMBER"));

				// Called inside the try, so a failure while filling views is caught and only
				// printed.
				fillViews();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (type == RequestType.THREAD_SALES_GET_ITEM_CATEGORY) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				this.categoryData.put("ID", jsonObject.getInt("ID"));
				this.categoryData.put("CATEGORY_TITLE",
						jsonObject.getString("CATEGORY_TITLE"));
				this.categoryData
						.put("CONTENT", jsonObject.getString("CONTENT"));
				this.categoryData.put("UPDATE_TIME",
						jsonObject.getString("UPDATE_TIME"));
				this.categoryData.put("STATUS", jsonObject.getString("STATUS"));
				this.categoryData.put("PARENT_ID",
						jsonObject.getInt("PARENT_ID"));

				fillViews();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (type == RequestType.THREAD_SALES_GET_CON_SERVICERITEMS) {
			try {
				// Emptied first so a repeated response replaces the list instead of adding
				// duplicates.
				if (allItems.size() > 0) {
					allItems.clear();
				}
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is read as a string and parsed again, so every element must
					// itself be JSON object text.
					JSONObject jsonObject = new JSONObject(jsonArray
							.getString(i));
					HashMap item = new HashMap();
					item.put("ID", jsonObject.getInt("ID"));
					item.put("ITEM_TITLE", jsonObject.getString("ITEM_TITLE"));
					item.put("BRAND", jsonObject.getString("BRAND"));
					item.put("COMPANY", jsonObject.getString("COMPANY"));
					item.put("CAR_MODEL", jsonObject.getString("CAR_MODEL"));
					item.put("MODEL_CC", jsonObject.getString("MODEL_CC"));

					allItems.add(item);

				}
				fillViews();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 服务的商家信息
		if (type == RequestType.THREAD_SALES_GET_STORE_ITEM) {
			// This handler catches only JSONException, unlike the car-model, category and
			// item-list handlers, so a RuntimeException thrown inside fillViews here leaves
			// onSuccess without reaching the dismiss call below.
			try {
				JSONObject jsonObject = new JSONObject(result);
				this.storeData.put("ID", jsonObject.getInt("ID"));
				this.storeData.put("STORE_NAME",
						jsonObject.getString("STORE_NAME"));
				this.storeData.put("AREA_ID", jsonObject.getString("AREA_ID"));
				this.storeData.put("ADDRESS", jsonObject.getString("ADDRESS"));
				this.storeData.put("POI", jsonObject.getString("POI"));
				this.storeData.put("SERVICE_PHONE",
						jsonObject.getString("SERVICE_PHONE"));
				this.storeData.put("STORE_TYPE_ID",
						jsonObject.getString("STORE_TYPE_ID"));
				this.storeData.put("ATLAS", jsonObject.getString("ATLAS"));
				this.storeData.put("VERIFY", jsonObject.getString("VERIFY"));
				this.storeData.put("RECOMMEND",
						jsonObject.getString("RECOMMEND"));
				this.storeData.put("SUPPORTPAYMENT",
						jsonObject.getString("BUSINESSHOURS"));
				this.storeData.put("SCOPE_TAGS",
						jsonObject.getString("SCOPE_TAGS"));
				this.storeData.put("SUPPORT_CAR_MODELS",
						jsonObject.getString("SUPPORT_CAR_MODELS"));
				this.storeData.put("STATUS", jsonObject.getInt("STATUS"));
				this.storeData.put("SORT", jsonObject.getInt("SORT"));
				this.storeData.put("STORE_CODE",
						jsonObject.getString("STORE_CODE"));
				fillViews();

			} catch (JSONException e) {
				e.printStackTrace();

			}
		}

		// Runs after every successful response of any type, so the first reply to arrive closes
		// the dialog.
		this.loadingDialog.dismiss();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_service);

		// Read before any request is sent, because loadServiceItem builds its path from it.
		this.serviceItemId = this.getIntent().getStringExtra("serviceItemId");
		System.out.println("serviceItemId:" + serviceItemId);
		// Created before the first request so the dialog exists when onSuccess dismisses it.
		loadingDialog = new LoadingDialog(this);
		// 基础窗体设置
		initViews();
		// 远程服务请求设置
		loadServiceItem();
		/**** 定位 ****/
		// Bdlocation - 引用百度定位工具;
		locationClient = new LocationClient(this.getApplicationContext());
		// The client is started before the listener is registered; requestLocation is sent only if
		// isStarted reports true.
		locationClient.start();
		// registerLocationListener 注册监听函数 ,为定位客户端设置定位监听
		locationClient.registerLocationListener(locationListener);
		// isStarted 获取定位服务的状态，true标识开启，false标识未开启
		if (locationClient != null && locationClient.isStarted()) {
			// requestLocation 发起定位请求
			locationClient.requestLocation();
		}

	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered and the client stopped before super.onDestroy, so no
		// location result reaches this activity after it is destroyed.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
		super.onDestroy();
	}
}
