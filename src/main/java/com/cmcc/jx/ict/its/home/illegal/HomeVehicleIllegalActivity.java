/*
 * Lists the vehicles bound to the current user with their violation totals, plus an entry for
 * adding another. onCreate shows a loading dialog, posts getBindingCarinfo and registers a
 * receiver for update_vehicle broadcasts, which onDestroy unregisters. The reply arrives in
 * onSuccess, which rebuilds the vehicles list from resultList and shows or hides the add-vehicle
 * entry.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.mine.MineAddVehicleActivity;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.util.DeviceUtils;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeVehicleIllegalActivity extends BaseActivity implements
		View.OnClickListener, MsgCallback {

	private LinearLayout layoutIllegal;
	private ListView vehicleList;
	LinearLayout layoutAddVehicle;

	private VehicleIllegalAdapter adapter;
	/**
	 * Rebuilt from scratch on each reply; three entries hide the add-vehicle entry.
	 */
	ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();

	UserInfo user;
	private LoadingDialog loadingDialog;

	/**
	 * Registered in onCreate and unregistered in onDestroy. The pair must stay balanced, or
	 * unregisterReceiver throws IllegalArgumentException.
	 */
	private BroadcastReceiver updateReceiver = new VehicleAddReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_illegal);
		// A missing user extra fails with a NullPointerException at user.getUserId() below.
		user = getIntent().getParcelableExtra("user");

		initViews();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		loadVehicles(user.getUserId());
		registerReceiver(updateReceiver, new IntentFilter("update_vehicle"));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		layoutIllegal = (LinearLayout) findViewById(R.id.layout_illegal);

		layoutAddVehicle = (LinearLayout) findViewById(R.id.layout_add_vehicle);
		layoutAddVehicle.setOnClickListener(this);

		vehicleList = (ListView) findViewById(R.id.lv_vehicle);
		adapter = new VehicleIllegalAdapter(this);
		vehicleList.setAdapter(adapter);
		vehicleList.setOnItemClickListener(new VehicleItemClickListener(this));
	}

	/**
	 * Sends the user id from ITSApplication's stored UserInfo and the device id from DeviceUtils.
	 * The reply comes back through onSuccess with type THREAD_VEHICLE_INFO.
	 */
	void loadVehicles(String userId) {
		// 从网络获取已绑定的车辆信息
		UserInfo user = ITSApplication.getUserInfo(getApplicationContext());

		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, String> content = new HashMap<String, String>();
		content.put("userid", user.getUserId());
		content.put("imei", DeviceUtils.getDeviceId2(this));
		param.put("content", content);
		param.put("msgType", "getBindingCarinfo");

		HttpUtil.sendPostBatch(RequestType.THREAD_VEHICLE_INFO, param, 90000,
				this);
	}

	@Override
	public void onNetworkError(RequestType type) {
		Toast.makeText(getApplicationContext(),
				"亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG)
				.show();
		loadingDialog.dismiss();
	}

	@Override
	public void onErrorCode(RequestType type, int errorCode) {
		Toast.makeText(getApplicationContext(),
				"错误码：" + errorCode, Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(RequestType type, String data) {

		// Cleared before parsing, so a non-zero resultCode or a broken reply leaves the list
		// empty.
		vehicles.clear();

		String msg;
		try {
			JSONObject json = new JSONObject(data);
			String resultcode = json.getString("resultCode");
			if (resultcode.equals("0")) {
				JSONArray array = json.getJSONArray("resultList");
				// Each element maps hphm, hpzl, wfcs, isself, fdjh, wfjf and wfje onto one
				// Vehicle. A missing key throws mid-loop, and the vehicles already added stay in
				// the list.
				for (int i = 0; i < array.length(); i++) {
					JSONObject temp = array.getJSONObject(i);
					Vehicle vehicle = new Vehicle();
					vehicle.setPlateNumber(temp.getString("hphm"));
					vehicle.setPlateType(temp.getString("hpzl"));
					vehicle.setViolationCount(temp.getString("wfcs"));
					vehicle.setIsSelf(temp.getString("isself"));
					vehicle.setEngineNumber(temp.getString("fdjh"));
					vehicle.setPoints(temp.getString("wfjf"));
					vehicle.setFine(temp.getString("wfje"));
					vehicles.add(vehicle);
				}
			}
			// msg is read after the list is built, so a reply without msg falls into the catch and
			// gets the no-vehicles text even when vehicles were parsed.
			msg = json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			msg = "您沒有添加任何车辆！";
		}

		// Example: two vehicles refresh the list and leave the add entry as it was, three hide it,
		// and zero show it and toast msg.
		if (vehicles.size() != 0) {
			adapter.notifyDataSetChanged();
			if (vehicles.size() == 3) {
				layoutAddVehicle.setVisibility(View.GONE);
			}
		} else {
			layoutAddVehicle.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(),
					msg, Toast.LENGTH_LONG).show();
		}

		// Whatever the outcome, the add entry is re-enabled and the violation area is shown.
		layoutAddVehicle.setEnabled(true);
		layoutIllegal.setVisibility(View.VISIBLE);
		loadingDialog.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.layout_add_vehicle:
			// onActivityResult only delegates, so nothing reloads on return from this screen;
			// changes arrive through the update_vehicle receiver.
			startActivity(new Intent(HomeVehicleIllegalActivity.this,
					MineAddVehicleActivity.class));
			break;
		default:
			break;
		}
	}

}
