/*
 * Shows the welcome screen while navigation initialises, then always moves on to the main screen.
 * Without a signed-in user it waits 3 seconds. With a signed-in user it requests the user's bound
 * vehicles and leaves when the response, a network failure or an error code arrives, toasting a
 * message on failures. Vehicles parsed from a successful reply go to the main screen as the
 * vehicle extra.
 */
package com.cmcc.jx.ict.its.desktop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.home.illegal.Vehicle;
import com.cmcc.jx.ict.its.map.navi.NavigationCallback;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.util.DeviceUtils;
import com.cmcc.jx.ict.its.util.LogUtil2;
import com.cmcc.jx.ict.its.util.NaviLauncher;

import app.net.HttpUtil;
import app.net.MsgCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesktopWelcomeActivity extends Activity implements
		NavigationCallback, MsgCallback {
	/**
	 * Filled only by onSuccess; it stays empty when the reply fails or has no rows, and is still
	 * sent as the extra.
	 */
	private ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		NaviLauncher.initNavi(this, this);
		if (ITSApplication.getUserInfo(getApplicationContext()) == null) {
			new Handler().postDelayed(new WelcomeToMainTask(this), 3000L);
		} else {
			loadVehicleInfo();
		}
	}

	/**
	 * Requires a signed-in user, as checked in onCreate. The body nests userid and imei under
	 * content beside msgType, with a 90000 ms timeout; the reply arrives in the MsgCallback
	 * methods below.
	 */
	private void loadVehicleInfo() {
		UserInfo user = ITSApplication.getUserInfo(getApplicationContext());
		Map post = new HashMap();
		Map contents = new HashMap();
		contents.put("userid", user.getUserId());
		contents.put("imei", DeviceUtils.getImei(this));
		post.put("content", contents);
		post.put("msgType", "getBindingCarinfo");
		HttpUtil.sendPostBatch(
				RequestType.THREAD_VEHICLE_INFO, post, 90000,
				this);
	}

	public void onAccept() {
		LogUtil2.logVerbose("Navi", "init Successful!!!");
	}

	public void onDismiss() {
		LogUtil2.logVerbose("Navi", "init Failed!!!");
	}

	public void onReject() {
	}

	public void onNetworkError(RequestType type) {
		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！",
				1).show();
		startActivity(new Intent(this, DesktopMainActivity.class));
		finish();
	}

	public void onErrorCode(RequestType type, int errorCode) {
		Toast.makeText(getApplicationContext(), "错误码：" + errorCode, 1)
				.show();
		startActivity(new Intent(this, DesktopMainActivity.class));
		finish();
	}

	/**
	 * A resultCode of "0" turns each resultList row into a Vehicle, and any other code puts
	 * resultMsg in the hint. A missing key throws JSONException, which sets a parse-error hint but
	 * keeps rows already added. The hint is toasted only when non-empty, and the main screen opens
	 * in every case.
	 */
	public void onSuccess(RequestType type, String result) {
		String hint = "";
		try {
			JSONObject jo = new JSONObject(result);
			if ("0".equals(jo.getString("resultCode"))) {
				JSONArray ja = jo.getJSONArray("resultList");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject item = ja.getJSONObject(i);
					Vehicle vehicle = new Vehicle();
					vehicle.setPlateNumber(item.getString("hphm"));
					vehicle.setPlateType(item.getString("hpzl"));
					vehicle.setViolationCount(item.getString("wfcs"));
					vehicle.setIsSelf(item.getString("isself"));
					vehicle.setBindId(item.getString("bindid"));
					vehicle.setEngineNumber(item.getString("fdjh"));
					this.vehicles.add(vehicle);
				}
			} else {
				hint = jo.getString("resultMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			hint = "数据解析异常！";
		}
		if (!hint.equals(""))
			Toast.makeText(getApplicationContext(), hint, 1)
					.show();
		startActivity(new Intent(this, DesktopMainActivity.class)
				.putExtra("vehicle", this.vehicles));
		finish();
	}
}
