/*
 * Runs the app's home screen: a three-page banner (weather, local info with plate restriction and
 * oil prices, an ad), three vehicle slots, and a grid of service shortcuts. Vehicles arrive first
 * from the host activity's intent, and later from the binding-info response handled in onSuccess.
 * The vehicles list and selectedIndex are shared state: a delete button records the slot, the
 * confirm button unbinds that slot's vehicle, and a successful unbind response removes that same
 * index. onCreateView must bind and build views before any refresh or response writes to them, and
 * onDestroy releases the receiver registered in onCreate.
 */
package com.cmcc.jx.ict.its.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocalWeatherLive;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.carcheck.CarCheckMainActivity;
import com.cmcc.jx.ict.its.home.camera.HomeTrafficCameraActivity;
import com.cmcc.jx.ict.its.home.illegal.HomeIllegalActivity;
import com.cmcc.jx.ict.its.home.illegal.HomeVehicleIllegalActivity;
import com.cmcc.jx.ict.its.home.illegal.Vehicle;
import com.cmcc.jx.ict.its.mine.MineAccountActivity;
import com.cmcc.jx.ict.its.mine.MineAddVehicleActivity;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.movecar.MovecarMainActivity;
import com.cmcc.jx.ict.its.sale.SaleMainActivity;
import com.cmcc.jx.ict.its.util.DeviceUtils;
import com.cmcc.jx.ict.its.util.MiscUtils;
import com.cmcc.jx.ict.its.util.WeekUtils;
import com.cmcc.jx.ict.its.widget.ChildViewPager;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every shortcut, slot and dialog button, and as the
 * MsgCallback for all three request types it sends, so every response comes back through onSuccess
 * and is told apart by RequestType.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, MsgCallback{
	/*布局内容*/
	// 首页滑动页
	private ChildViewPager homePager; 
	// 本地信息页视图
	private TextView limitNumberText;
	/**
	 * Filled from the first three entries of the oil list in parseOilPrices, one name/price pair
	 * per entry.
	 */
	private TextView oil01NameText;
	private TextView oil01PriceText;
	private TextView oil02NameText;
	private TextView oil02PriceText;
	private TextView oil03NameText;
	private TextView oil03PriceText;
	// 广告图片
	private ImageView adsImage;	
	// 天气预报
	private ImageView weatherIcon;
	/**
	 * Weather views live inside the first banner page and are assigned in initPagerViews, not
	 * bindViews; updateWeather and showCity write to them afterwards.
	 */
	private TextView temperatureText;
	private TextView weatherText;
	private TextView cityText;
	private TextView dateText;
	// 车辆服务模块
	private RelativeLayout addVehicleOneLayout;
	/**
	 * Plate number and violation count for slot one; refreshVehicleViews shows or hides them, and
	 * resetVehicleViews hides them.
	 */
	private TextView vehicleOneIdText;
	private TextView vehicleOneIllegalText;
	// 界面二车辆服务模块
	private RelativeLayout addVehicleTwoLayout; 
	private TextView vehicleTwoIdText;
	private TextView vehicleTwoIllegalText;
	// 界面三车辆服务模块
	private RelativeLayout addVehicleThreeLayout;
	private TextView vehicleThreeIdText;
	private TextView vehicleThreeIllegalText;
	// 图标分页指示器容器
	private ViewGroup indicatorContainer;
	// 所有移除车辆按钮
	ImageView deleteVehicleOneButton;
	/**
	 * Nothing in this class makes these visible; hasDeleteButtonsVisible and hideDeleteButtons
	 * only read or clear their visibility.
	 */
	ImageView deleteVehicleTwoButton;
	ImageView deleteVehicleThreeButton;
	  
	// 所有指示器圆点
	ImageView[] indicatorDots;
	// 车辆列表
	ArrayList vehicles = new ArrayList<Vehicle>();
	// 当前车位选中的车辆索引
	private int selectedIndex = -1;

	// 当前页面对话框
	private Dialog confirmDialog;
	/**
	 * Message line of confirmDialog, bound once when the dialog is first built and rewritten with
	 * the plate each time a delete button is tapped.
	 */
	private TextView dialogMessageText;
	/**
	 * Created lazily on the first unbind and reused after that; dismissed when the unbind response
	 * arrives.
	 */
	private LoadingDialog progressDialog;
	
	// 滚动页面
	ArrayList<View> pageViews;


	/**
	 * Replaces the default empty list with the intent's "vehicle" extra, which is null when the
	 * extra is absent; every later use of vehicles either checks for null or reaches it only after
	 * a slot has been filled.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vehicles = getActivity().getIntent().getParcelableArrayListExtra("vehicle");

		// The receiver is a field initialiser, so it already exists when onCreate runs; onDestroy
		// unregisters this same instance.
		getActivity().registerReceiver(vehicleUpdateReceiver, new IntentFilter("update_vehicle"));
	}
	
	/**
	 * Order matters: bindViews assigns homePager, initPagerViews needs it for setAdapter,
	 * addIndicatorDots needs pageViews and the pager, and the text fields set below exist only
	 * after initPagerViews.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		
		bindViews(view);
		initPagerViews(inflater);
		addIndicatorDots();

		// Draws the slots from the intent's list straight away, before any network refresh.
		refreshVehicleViews();

		// Asynchronous; its result lands in onSuccess under THREAD_GET_OIL_INFO and is written by
		// parseOilPrices.
		requestOilInfo();
		
		String date = MiscUtils.formatNow(new SimpleDateFormat("MM/dd"));
		// The same offset 0 is passed to appendWeekday below, so the restriction and the date line
		// refer to the same day.
		int weekInt = WeekUtils.getWeekdayIndex(0);
		// 限号显示
		if(weekInt == 6 || weekInt == 0) {
			limitNumberText.setText("不限行");
		} else {
			// For a weekday index v other than 6 (Saturday) or 0 (Sunday) this shows v and (v+5)
			// mod 10, so 1 gives "1/6" and 5 gives "5/0". The weekend shows no restriction.
			limitNumberText.setText(weekInt+"/"+(weekInt+5)%10);
		}
		// dateText belongs to the weather page, so this line depends on initPagerViews having run.
		dateText.setText(date + " " + WeekUtils.appendWeekday(0,"星期") );
		return view;
	}
	
	/**
	 * Looks up the vehicle slots, delete buttons, shortcut tiles, pager and dot container in the
	 * fragment layout and wires their listeners.
	 */
	private void bindViews(final View view){
		/* 获取界面组件 */
		// 车辆服务模块
		listenGlobalLayout((LinearLayout) view.findViewById(R.id.layout_add_vehicle));

		addVehicleOneLayout = (RelativeLayout) view.findViewById(R.id.layout_add_vehicle_one);
		// Each slot's long-click listener gets this fragment and its slot index (0, 1 or 2),
		// matching the indices refreshVehicleViews and onClick use.
		addVehicleOneLayout.setOnLongClickListener(new OfficeAddressLongClickListener(this, 0));
		addVehicleOneLayout.setOnClickListener(this);
		vehicleOneIdText = (TextView) view.findViewById(R.id.tv_vehicle_one_id);
		vehicleOneIllegalText = (TextView) view.findViewById(R.id.tv_vehicle_one_illegal_count);
		deleteVehicleOneButton = (ImageView) view.findViewById(R.id.iv_del_vehicle_one);
		deleteVehicleOneButton.setOnClickListener(this);
		// 车辆服务模块二
		addVehicleTwoLayout = (RelativeLayout) view.findViewById(R.id.layout_add_vehicle_two);
		addVehicleTwoLayout.setOnLongClickListener(new OfficeAddressLongClickListener(this, 1));
		addVehicleTwoLayout.setOnClickListener(this);
		vehicleTwoIdText = (TextView) view.findViewById(R.id.tv_vehicle_two_id);
		vehicleTwoIllegalText = (TextView) view.findViewById(R.id.tv_vehicle_two_illegal_count);
		deleteVehicleTwoButton = (ImageView) view.findViewById(R.id.iv_del_vehicle_two);
		deleteVehicleTwoButton.setOnClickListener(this);
		// 车辆服务模块三
		addVehicleThreeLayout = (RelativeLayout) view.findViewById(R.id.layout_add_vehicle_three);
		addVehicleThreeLayout.setOnLongClickListener(new OfficeAddressLongClickListener(this, 2));
		addVehicleThreeLayout.setOnClickListener(this);
		vehicleThreeIdText = (TextView) view.findViewById(R.id.tv_vehicle_three_id);
		vehicleThreeIllegalText = (TextView) view.findViewById(R.id.tv_vehicle_three_illegal_count);
		deleteVehicleThreeButton = (ImageView) view.findViewById(R.id.iv_del_vehicle_three);
		deleteVehicleThreeButton.setOnClickListener(this);

		// 首页年检按钮
		view.findViewById(R.id.layout_annual).setOnClickListener(this);
		// 首页优惠按钮
		view.findViewById(R.id.layout_discount).setOnClickListener(this);
		// 首页违法查询按钮
		view.findViewById(R.id.layout_illegal).setOnClickListener(this);
		// 首页路况查询按钮
		view.findViewById(R.id.layout_traffic).setOnClickListener(this);
		// 首页实车考试按钮
		view.findViewById(R.id.layout_drive_test).setOnClickListener(this);
		// 首页微旅游按钮
		view.findViewById(R.id.layout_travel).setOnClickListener(this);
		// 首页微移车按钮
		view.findViewById(R.id.layout_move_car).setOnClickListener(this);
		
		// 首页滑动页
		homePager = (ChildViewPager) view.findViewById(R.id.cvp_home);
		
		// 滑动图标-焦点指示器
		indicatorContainer = (ViewGroup) view.findViewById(R.id.vg_home);
		
		// 滑动页切换监听
		homePager.setOnPageChangeListener(new BannerPageChangeListener(this));
				
	}
	
	/**
	 * Inflates the three banner pages without a parent, in the order weather, local info, ads. The
	 * adapter is given only this fragment, and pageViews must be filled before addIndicatorDots
	 * sizes its array from it.
	 */
	private void initPagerViews(LayoutInflater inflater){
		// 初始化滚动项
		pageViews = new ArrayList();
		View viewWeatherForecast = inflater.inflate(R.layout.view_weather_forecast, null);
		View viewLocalInfo = inflater.inflate(R.layout.view_local_info, null);
		View viewAds = inflater.inflate(R.layout.view_ads, null);
		pageViews.add(viewWeatherForecast); // 天气预报
		pageViews.add(viewLocalInfo); // 本地信息
		pageViews.add(viewAds); // 广告图片
		BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(this);
		homePager.setAdapter(bannerAdapter);
		
		// 初始化滚动项内容（天气预报）
		weatherIcon = (ImageView)viewWeatherForecast.findViewById(R.id.iv_weather_icon);
		temperatureText = (TextView)viewWeatherForecast.findViewById(R.id.tv_temperature);
		weatherText = (TextView)viewWeatherForecast.findViewById(R.id.tv_weather);
		cityText = (TextView)viewWeatherForecast.findViewById(R.id.tv_city);
		dateText = (TextView)viewWeatherForecast.findViewById(R.id.tv_date);
		// 初始化滚动项内容（本地信息）
		limitNumberText = (TextView)viewLocalInfo.findViewById(R.id.tv_limit_number);
		oil01PriceText = (TextView)viewLocalInfo.findViewById(R.id.tv_oil_01_price);
		oil01NameText = (TextView)viewLocalInfo.findViewById(R.id.tv_oil_01_name);
		oil02PriceText = (TextView)viewLocalInfo.findViewById(R.id.tv_oil_02_price);
		oil02NameText = (TextView)viewLocalInfo.findViewById(R.id.tv_oil_02_name);
		oil03PriceText = (TextView)viewLocalInfo.findViewById(R.id.tv_oil_03_price);
		oil03NameText = (TextView)viewLocalInfo.findViewById(R.id.tv_oil_03_name);
		
		// 初始化滚动项内容（广告）
		adsImage = (ImageView) viewAds.findViewById(R.id.iv_ads);
		
	}

	/**
	 * 绘制各滚动页的分页指示点，并高亮当前页
	 */
	private void addIndicatorDots(){

		// One dot per banner page, so three dots for the three pages added in initPagerViews.
		indicatorDots = new ImageView[pageViews.size()];	
	    for(int i=0;i<pageViews.size();i++){

	    	indicatorDots[i] =  new ImageView(getActivity());
	    	indicatorDots[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

	        // Padding values are raw pixels, not density-scaled.
	        indicatorDots[i].setPadding(8, 0, 0, 8);

	    	// Whichever page getCurrentItem reports at this moment gets the dark dot; every other
	    	// dot gets the plain background.
	    	if(i != homePager.getCurrentItem()){
	    		indicatorDots[i].setImageResource(R.drawable.indicator_dot_bg);
	    	}else{
	    		indicatorDots[i].setImageResource(R.drawable.indicator_dot_bg_black);
	    	}
	        indicatorContainer.addView(indicatorDots[i]);   
	    }

	}
	
	/** 
	  * 监听车辆服务布局的全局布局变化
	  */
	private void listenGlobalLayout(final LinearLayout container) {
		// Adds the listener without ever removing it, so it fires on every later layout pass of
		// that container.
		container.getViewTreeObserver().addOnGlobalLayoutListener(new IndicatorLayoutListener(this,container));	
	}
	
	/**
	 * Puts all three slots back to the empty add-vehicle frame and hides their texts; delete
	 * buttons are left untouched. Package-private so other classes in the package can call it.
	 */
	final void resetVehicleViews() {
		addVehicleOneLayout.setBackgroundResource(R.drawable.add_vehicle_frame);
		vehicleOneIdText.setVisibility(View.GONE);
		vehicleOneIllegalText.setVisibility(View.GONE);
		
		addVehicleTwoLayout.setBackgroundResource(R.drawable.add_vehicle_frame);
		vehicleTwoIdText.setVisibility(View.GONE);
		vehicleTwoIllegalText.setVisibility(View.GONE);
		
		addVehicleThreeLayout.setBackgroundResource(R.drawable.add_vehicle_frame);
		vehicleThreeIdText.setVisibility(View.GONE);
		vehicleThreeIllegalText.setVisibility(View.GONE);
	}
	
	// 刷新车辆服务的各个车位
	private void refreshVehicleViews() {
		// Resetting first means a shorter list empties the trailing slots; for example, going from
		// three vehicles to two leaves slot three as a blank frame.
		resetVehicleViews();
		// The null check sits in the loop condition, so a null list just leaves every slot empty;
		// entries past index 2 fall outside the switch and are never shown.
		for(int i=0; vehicles != null && i<vehicles.size(); i++) {
			// The list is a raw ArrayList, so each element must be cast back to Vehicle.
			Vehicle vehicle = (Vehicle) vehicles.get(i);
			switch(i) {
			case 0:
				addVehicleOneLayout.setBackgroundResource(R.drawable.add_vehicle);
				vehicleOneIdText.setText(vehicle.getPlateNumber());
				if(vehicleOneIdText.getVisibility() == View.GONE) {						
					vehicleOneIdText.setVisibility(View.VISIBLE);
				}
				// A violation count of "0" leaves the count text hidden. resetVehicleViews has
				// already hidden it, so a slot never keeps an old count.
				if(!vehicle.getViolationCount().equals("0")) {
					vehicleOneIllegalText.setText(vehicle.getViolationCount());
					vehicleOneIllegalText.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				addVehicleTwoLayout.setBackgroundResource(R.drawable.add_vehicle);
				vehicleTwoIdText.setText(vehicle.getPlateNumber());
				if(vehicleTwoIdText.getVisibility() == View.GONE) {						
					vehicleTwoIdText.setVisibility(View.VISIBLE);
				}
				if(!vehicle.getViolationCount().equals("0")) {
					vehicleTwoIllegalText.setText(vehicle.getViolationCount());
					vehicleTwoIllegalText.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				addVehicleThreeLayout.setBackgroundResource(R.drawable.add_vehicle);
				vehicleThreeIdText.setText(vehicle.getPlateNumber());
				if(vehicleThreeIdText.getVisibility() == View.GONE) {						
					vehicleThreeIdText.setVisibility(View.VISIBLE);
				}
				if(!vehicle.getViolationCount().equals("0")) {
					vehicleThreeIllegalText.setText(vehicle.getViolationCount());
					vehicleThreeIllegalText.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		
	}
	
	/**
	 * Sends {content: {userid, imei}, msgType: "getBindingCarinfo"} as a batch POST with a
	 * 90-second timeout; the reply goes to onSuccess under THREAD_VEHICLE_INFO. Nothing in this
	 * class calls it.
	 */
	final void requestVehicleInfo(String userId) {
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> value = new HashMap<String, Object>();
		value.put("userid", userId);  // 用户UserID
		value.put("imei", DeviceUtils.getDeviceId(getActivity())); // 设备IMEI
		map.put("content", value);
		map.put("msgType", "getBindingCarinfo");
		int timeout = 90 * 1000;
		HttpUtil.sendPostBatch(RequestType.THREAD_VEHICLE_INFO, map, timeout, this);
	}
	
	/**
	 * Sends a GET to ajax_getYouJiaInfo.action with a 30-second timeout; the variable named imei
	 * holds the whole query string, device id and phone together.
	 */
	private void requestOilInfo() {
		int timeout = 30 * 1000;
		String phone = "13000000000";
		String imei = "imei="+DeviceUtils.getDeviceId(getActivity())+"&phone="+phone;
		HttpUtil.sendGet(RequestType.THREAD_GET_OIL_INFO,"ajax_getYouJiaInfo.action", imei, timeout, this);
	}
	
	/**
	 * Acts only when "result" is "0", and only on the first three list entries; each price gets
	 * the 元 suffix, so a value of "7.35" shows as "7.35元". A missing key throws out of the loop,
	 * so pairs already written stay and the remaining ones keep their old text.
	 */
	private void parseOilPrices(String response) {
		try{
			JSONObject jsonObject = new JSONObject(response);
			String result = jsonObject.getString("result");
			if(result.equals("0")){
				JSONArray jsonArray = jsonObject.getJSONArray("List");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject object = jsonArray.getJSONObject(i);
					switch(i){
					case 0:
						oil01NameText.setText(object.getString("text"));
						oil01PriceText.setText(object.getString("value")+"元");
						break;
					case 1:
						oil02NameText.setText(object.getString("text"));
						oil02PriceText.setText(object.getString("value")+"元");
						break;
					case 2:
						oil03NameText.setText(object.getString("text"));
						oil03PriceText.setText(object.getString("value")+"元");
						break;
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
				
	} 
	/**
	 * selectedIndex is an int, so the raw list's remove(int) overload removes by position; it
	 * relies on selectedIndex still pointing at the slot that was confirmed.
	 */
	private void removeSelectedVehicle() {
		vehicles.remove(selectedIndex);
		refreshVehicleViews();		
	}

	/**
	 * Maps the weather description to an icon through ITSApplication.getWeatherIcon and appends ℃
	 * to the temperature; the city is set separately through showCity.
	 */
	public void updateWeather(AMapLocalWeatherLive weather) {
		weatherIcon.setImageResource(ITSApplication.getWeatherIcon(weather.getWeather()));
		temperatureText.setText(weather.getTemperature()+ "℃");
		weatherText.setText(weather.getWeather());
		
	}
	
	/**
	 * Network failures are ignored for every request type, so nothing on screen changes and any
	 * open dialog stays open.
	 */
	@Override
	public void onNetworkError(RequestType requestType) {
		
	}
	
	/**
	 * Dispatches on the request type that was passed to HttpUtil when the call was sent.
	 */
	@Override
	public void onSuccess(RequestType requestType, String result) {
		switch(requestType) {
		case THREAD_VEHICLE_INFO: {
			String resultMsg;
			try {
				JSONObject jObject = new JSONObject(result);
				String resultCode = jObject.getString("resultCode");
				// resultMsg is read before the list is touched; if it or resultCode is missing,
				// the catch block supplies its own message instead.
				resultMsg = jObject.getString("resultMsg"); 
				if(vehicles != null) {
					// The list is emptied before the result code is checked, so any non-"0" code
					// leaves it empty. The slots are redrawn after parsing in every case.
					vehicles.clear();
				} else {
					vehicles = new ArrayList<Vehicle>();
				}
				if("0".equals(resultCode)) {
					JSONArray jsonArray = jObject.getJSONArray("resultList");
					JSONObject resultObject = null;
					for(int i = 0; i < jsonArray.length(); i++) {
						resultObject = jsonArray.getJSONObject(i);
						Vehicle vehicle =  new Vehicle();
						// Each JSON key maps to one Vehicle property; if any key is missing,
						// getString throws, the loop stops, and the vehicles added so far are
						// kept.
						vehicle.setPlateNumber(resultObject.getString("hphm"));
						vehicle.setViolationCount(resultObject.getString("wfcs"));
						vehicle.setPlateType(resultObject.getString("hpzl")); 
						vehicle.setVehicleId(resultObject.getString("bindid"));
						vehicle.setInspectionDays(resultObject.getString("njrq_t"));
						vehicle.setEngineNumber(resultObject.getString("fdjh"));
						vehicle.setIsSelf(resultObject.getString("isself"));
				
						vehicles.add(vehicle);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultMsg = "数据解析异常！";
			}
			// Runs after both a successful parse and a parse error, so the slots always reflect
			// the list as it ended up.
			refreshVehicleViews();
			// The toast appears only when the list ended up empty, and only while the fragment is
			// still attached to an activity.
			if((vehicles == null || vehicles.size() == 0) && getActivity() != null) {
				Toast.makeText(getActivity(), resultMsg, Toast.LENGTH_LONG).show();
			}
			break;
		}
		case THREAD_UNBOUND_CAR:
			// Reply to unbindCar: a code of "0" removes the vehicle at selectedIndex, and the
			// server message is shown whatever the code.
			String resultMsg;
			try {
				JSONObject jObject = new JSONObject(result);
				String resultCode = jObject.getString("resultCode"); 
				resultMsg = jObject.getString("resultMsg"); 
				if(resultCode.equals("0")) {
					// unbind success, update the UI 
					removeSelectedVehicle();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultMsg = "数据解析发生异常！";
			}
			if(getActivity() != null) {
				Toast.makeText(getActivity(), resultMsg, Toast.LENGTH_LONG).show();				
			}
			// Dismissing confirmDialog also fires the dismiss listener that was attached when the
			// dialog was first built.
			confirmDialog.dismiss();
			progressDialog.dismiss();
			break;
		// Oil prices have no failure toast; parse problems are only logged inside parseOilPrices.
		case THREAD_GET_OIL_INFO:
			parseOilPrices(result);
			break;
		}
	}

	/**
	 * Error codes are ignored for every request type, just like network errors.
	 */
	@Override
	public void onErrorCode(RequestType requestType, int code) {
		
	}
	/**
	 * 显示城市
	 * @param city
	 */
	public void showCity(String city) {
		// cityText sits on the weather page, so this only works after onCreateView has run.
		cityText.setText(city);
	}
	
	/**
	 * True as soon as any one of the three delete buttons is visible.
	 */
	public boolean hasDeleteButtonsVisible() {
		return deleteVehicleOneButton.getVisibility() == View.VISIBLE
				|| deleteVehicleTwoButton.getVisibility() == View.VISIBLE
				|| deleteVehicleThreeButton.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Each button is hidden only if it is currently visible; GONE frees its layout space.
	 */
	public void hideDeleteButtons() {
		if(deleteVehicleOneButton.getVisibility() == View.VISIBLE) {
			deleteVehicleOneButton.setVisibility(View.GONE);			
		}
		if(deleteVehicleTwoButton.getVisibility() == View.VISIBLE) {
			deleteVehicleTwoButton.setVisibility(View.GONE);
		}
		if(deleteVehicleThreeButton.getVisibility() == View.VISIBLE) {
			deleteVehicleThreeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The loading dialog is shown before the request and dismissed in onSuccess. The result of
	 * getUserInfo is dereferenced without a null check, so a logged-in user must exist by the time
	 * this runs.
	 */
	private void unbindCar(String bindId) {
		if(progressDialog == null) {
			progressDialog = new LoadingDialog(getActivity());
		}
		progressDialog.show();
		UserInfo userInfo = ITSApplication.getUserInfo(getActivity());           
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> value=new HashMap<String, Object>();
		value.put("userid", userInfo.getUserId());
		value.put("bindid", bindId);
		map.put("content",value);
		map.put("msgType", "deleteCarinfo");
		int timeout = 90 * 1000;
		HttpUtil.sendPostBatch(RequestType.THREAD_UNBOUND_CAR, map, timeout, this);
	}
	
	/**
	 * Slot taps, login-gated shortcuts and both confirm-dialog buttons all arrive here, told apart
	 * by view id.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 确认删除对话框
		case R.id.btn_cancle:  
			// Cancel only closes the dialog; selectedIndex keeps its last value.
			confirmDialog.dismiss();
			break;
		case R.id.btn_ok:   // 解绑定车辆
			// Unbinds the vehicle whose delete button opened the dialog, using its binding id as
			// bindid.
			unbindCar(((Vehicle) vehicles.get(selectedIndex)).getVehicleId());
			break;
		case R.id.layout_illegal:   // 违法查询
			UserInfo user = ITSApplication.getUserInfo(getActivity());
			// Login-gated entries all follow this pattern: a non-null user with a non-null id goes
			// on, anything else opens the account screen.
			if(user != null && user.getUserId() != null) {   
				intent = new Intent(getActivity(), HomeVehicleIllegalActivity.class).putExtra("user", user);
				startActivity(intent);
			}else{  // 用户未登录	
				startActivity(new Intent(getActivity(), MineAccountActivity.class));
			}
			break;
		case R.id.layout_add_vehicle_one: // 车辆服务图标一点击
			UserInfo userInfo = ITSApplication.getUserInfo(getActivity());
			if(userInfo != null && userInfo.getUserId() != null) {
				// Slot one opens the violation details for vehicles[0] when it exists; otherwise
				// the tap opens the add-vehicle screen. Slots two and three need sizes above 1 and
				// 2.
				if(vehicles != null && vehicles.size() > 0) {
					intent = new Intent(getActivity(), HomeIllegalActivity.class)
						.putExtra("vehicle", (Parcelable)vehicles.get(0));
					startActivity(intent);
				} else {
					startActivity(new Intent(getActivity(), MineAddVehicleActivity.class));
				}
			} else {
				startActivity(new Intent(getActivity(), MineAccountActivity.class));
			}
			break;
		case R.id.iv_del_vehicle_one:
			// The dialog is built once and reused, so the dismiss listener class chosen here, or
			// in the matching branches for slots two and three, is the one kept by whichever
			// delete button is tapped first.
			if(confirmDialog == null) {				
				confirmDialog= new Dialog(getActivity(), R.style.CommonProgressDialog);
			    confirmDialog.setContentView(R.layout.dialog_common_02);
			 
			    confirmDialog.setOnDismissListener(new RefreshOnDismissListener(this));
			    
			    dialogMessageText = (TextView) confirmDialog.findViewById(R.id.tv_msg);
			    confirmDialog.findViewById(R.id.btn_cancle).setOnClickListener(this);
			    confirmDialog.findViewById(R.id.btn_ok).setOnClickListener(this);
			}
			// Set before the message is built and before the confirm button can read it.
			selectedIndex = 0;
			confirmDialog.show();
			dialogMessageText.setText("确定解绑"+((Vehicle)vehicles.get(selectedIndex)).getPlateNumber()+"的车辆吗?");
			break;
		case R.id.layout_add_vehicle_two:  // 车辆服务图标二点击
			UserInfo userInfoB = ITSApplication.getUserInfo(getActivity());
			if(userInfoB != null && userInfoB.getUserId() != null) {
				if(vehicles != null && vehicles.size() > 1) {
					intent = new Intent(getActivity(), HomeIllegalActivity.class)
						.putExtra("vehicle", (Parcelable)vehicles.get(1));
					startActivity(intent);
				} else {
					startActivity(new Intent(getActivity(), MineAddVehicleActivity.class));
				}
			} else {
				startActivity(new Intent(getActivity(), MineAccountActivity.class));
			}
			break;
		case R.id.iv_del_vehicle_two:
			if(confirmDialog == null) {				
				confirmDialog= new Dialog(getActivity(), R.style.CommonProgressDialog);
			    confirmDialog.setContentView(R.layout.dialog_common_02);
			 
			    // Same dialog build as slot one, with the B dismiss listener class.
			    confirmDialog.setOnDismissListener(new RefreshOnDismissListenerB(this));
			    
			    dialogMessageText = (TextView) confirmDialog.findViewById(R.id.tv_msg);
			    confirmDialog.findViewById(R.id.btn_cancle).setOnClickListener(this);
			    confirmDialog.findViewById(R.id.btn_ok).setOnClickListener(this);
			}
			selectedIndex = 1;
			confirmDialog.show();
			dialogMessageText.setText("确定解绑"+((Vehicle)vehicles.get(selectedIndex)).getPlateNumber()+"的车辆吗?");
			break;
		case R.id.layout_add_vehicle_three:  // 车辆服务图标三点击
			UserInfo userInfo3 = ITSApplication.getUserInfo(getActivity());
			if(userInfo3 != null && userInfo3.getUserId() != null) {
				if(vehicles != null && vehicles.size() > 2) {
					intent = new Intent(getActivity(), HomeIllegalActivity.class)
						.putExtra("vehicle", (Parcelable)vehicles.get(2));
					startActivity(intent);
				} else {
					startActivity(new Intent(getActivity(), MineAddVehicleActivity.class));
				}
			} else {
				startActivity(new Intent(getActivity(), MineAccountActivity.class));
			}
			break;	
		case R.id.iv_del_vehicle_three:
				if(confirmDialog == null) {				
					confirmDialog= new Dialog(getActivity(), R.style.CommonProgressDialog);
				    confirmDialog.setContentView(R.layout.dialog_common_02);
				 
				    // Same dialog build as slot one, with the C dismiss listener class.
				    confirmDialog.setOnDismissListener(new RefreshOnDismissListenerC(this));
				    
				    dialogMessageText = (TextView) confirmDialog.findViewById(R.id.tv_msg);
				    confirmDialog.findViewById(R.id.btn_cancle).setOnClickListener(this);
				    confirmDialog.findViewById(R.id.btn_ok).setOnClickListener(this);
				}
				selectedIndex = 2;
				confirmDialog.show();
				dialogMessageText.setText("确定解绑"+((Vehicle)vehicles.get(selectedIndex)).getPlateNumber()+"的车辆吗?");
			break;
		case R.id.layout_annual: // 年检按钮
			UserInfo userInfoNav = ITSApplication.getUserInfo(getActivity());
			if(userInfoNav != null && userInfoNav.getUserId() != null) {
				// Annual inspection requires login; discount, traffic and travel below open
				// without a user check.
				startActivity(new Intent(getActivity(), CarCheckMainActivity.class));
			} else {
				startActivity(new Intent(getActivity(), MineAccountActivity.class));
			}
			break;
		case R.id.layout_discount:  // 优惠查询
			startActivity(new Intent(getActivity(), SaleMainActivity.class));
			
			break;
		case R.id.layout_traffic: //路况查询
			startActivity(new Intent(getActivity(), HomeTrafficCameraActivity.class));
			break;
		case R.id.layout_drive_test:  //实车考试
			// The driving-test tile has no screen yet and only shows this toast.
			Toast.makeText(getActivity(), "敬请期待...", Toast.LENGTH_LONG).show();
			break;
		case R.id.layout_travel: //微旅游
			startActivity(new Intent(getActivity(), GoAwayActivity.class));
			break;
		case R.id.layout_move_car: // 微移车
			UserInfo userInfoMove = ITSApplication.getUserInfo(getActivity());
			if(userInfoMove !=null && userInfoMove.getUserId() != null) {
				startActivity(new Intent(getActivity(),MovecarMainActivity.class));
			} else {
				// Unlike the other login redirects, this one passes type "MoveCar" to the account
				// screen.
				startActivity(new Intent(getActivity(), MineAccountActivity.class).putExtra("type", "MoveCar"));
			}
			break;
		}
		
	}
	
	/**
	 * Built with this fragment at construction; it is the instance registered in onCreate for
	 * "update_vehicle" broadcasts.
	 */
	private BroadcastReceiver vehicleUpdateReceiver = new AccountBroadcastReceiver(this);
	
	@Override
	public void onDestroy() {
		// Must unregister the same receiver instance registered in onCreate, and must do so before
		// super.onDestroy.
		getActivity().unregisterReceiver(vehicleUpdateReceiver);
		super.onDestroy();
	}
}
