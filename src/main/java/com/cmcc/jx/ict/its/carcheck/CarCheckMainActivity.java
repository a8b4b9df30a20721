/*
 * Shows the vehicle inspection stations and service settings for a city. onCreate posts the user's
 * details, wires the views, and then sends GET requests for cities, stations and settings. Every
 * reply comes back to onSuccess, onNetworkError or onErrorCode and is routed by RequestType. The
 * replies fill cities and stations, which are lists of string maps. The station list object is
 * shared with CarCheckStationAdapter, so it is only cleared and refilled, never replaced. Fields
 * such as stations, selectedCityIndex and serviceCharge are package-private, so other classes in
 * this package can reach them.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarCheckMainActivity extends BaseActivity implements View.OnClickListener, MsgCallback {
	private ImageButton backButton;
	private ViewGroup orderButton;
	private Button selectCityButton;
	/**
	 * Holds one HashMap per area, with keys areaCode, areaName, id, sort, status and type,
	 * appended by the city reply; loadInitialData starts a new list each time it runs.
	 */
	private ArrayList cities;
	/**
	 * Created once in initViews and handed to the adapter; keep the same object, because assigning
	 * a new list would leave the adapter showing the old one.
	 */
	ArrayList stations;
	private LoadingDialog loadingDialog;
	TextView cityText;
	private TextView callPhoneText;
    private TextView noticeText;
    private Integer serviceSwitch;
    String description;
    private String orderPhone;
    Integer serviceCharge;
    private String notice;
    Integer settingDamages;
	private ListView stationList;
	private CarCheckStationAdapter stationAdapter;
	/**
	 * Index into the fixed name array of showCityDialog that the dialog preselects; 0 is 南昌市.
	 */
	int selectedCityIndex = 0;
	
	/**
	 * Shows a fixed network toast whatever message holds, and only while cities or stations is
	 * still null.
	 */
	void prompt(String message) {
		if (this.cities == null || this.stations == null) {
			Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Checks every value in each city record, not only areaName, for an exact match and returns
	 * that record's id. For example, a record {areaName=九江市, id=2} gives "2" for "九江市". Returns ""
	 * when cities is null or empty and null when nothing matches, so callers must handle both
	 * forms of no result.
	 */
	final String getCityIdByName(String cityName) {
		String id = "";
		if (this.cities == null || this.cities.size() <= 0) {
			return id;
		}
		for (int i = 0; i < this.cities.size(); i++) {
			HashMap<String, String> record = (HashMap) this.cities.get(i);
			for (Map.Entry<String, String> item : record.entrySet()) {
				item.getKey();
				item.getValue();
				if (((String) item.getValue()).equals(cityName)) {
					return (String) record.get("id");
				}
			}
		}
		return null;
	}

	/**
	 * Must run before loadInitialData. The replies write to callPhoneText and noticeText and
	 * refresh stationAdapter, and loadInitialData reads stations.size().
	 */
	private void initViews() {
		this.stations = new ArrayList();
		this.backButton = (ImageButton) findViewById(R.id.btn_back);
		this.backButton.setOnClickListener(this);
		this.selectCityButton = (Button) findViewById(R.id.btn_select_city);
        this.selectCityButton.setOnClickListener(this);
        this.selectCityButton.setOnTouchListener(new CarCheckMainTouchListener(this));
		this.orderButton = (ViewGroup) findViewById(R.id.btn_open_order);
        this.orderButton.setOnClickListener(new CarCheckMainOrderClickListener(this));
        this.cityText = (TextView) findViewById(R.id.tv_city);
		this.callPhoneText = (TextView) findViewById(R.id.tv_callPhone);
        this.noticeText = (TextView) findViewById(R.id.tv_njxz);
		this.stationList = (ListView) findViewById(R.id.lv_station_list);
		this.stationAdapter = new CarCheckStationAdapter(this, this, this.stations);
		this.stationList.setAdapter(this.stationAdapter);
		this.stationList.setOnItemClickListener(new CarCheckMainItemClickListener(this));
	}

    /**
     * Sends nothing unless stored user info with a user id exists. The reply is handled in
     * onSuccess under THREAD_MOVECAR_POST_CUSTOMER, where any msg other than SUCCESS closes the
     * activity.
     */
    private void submitNewCustomer() {
        UserInfo info = ITSApplication.getUserInfo(getApplicationContext());
        if (info != null && info.getUserId() != null) {
            Map params = new HashMap();
            params.put("id_card", info.getIdCard());
            params.put("name", info.getName());
            params.put("username", info.getPhone());
            params.put("is_realname",info.getAddress());
            params.put("isIs_vip",info.getEmail());
            params.put("getUid",info.getUserId());
            params.put("getRsa_key",info.getAvatarUrl());

            HttpUtil.sendPostUrl("http://203.0.113.10:7809/", RequestType.THREAD_MOVECAR_POST_CUSTOMER, "cu/add", params, "newCustomer", false,
                    30000, this);
        }

    }
	/**
	 * The dialog listener gets the same cityNames array, so the checked position maps back to a
	 * name; neither button has a listener, so both only close the dialog.
	 */
	final void showCityDialog() {
		final String[] cityNames = new String[]{"南昌市", "九江市", "上饶市", "抚州市", "宜春市", "吉安市", "赣州市", "景德镇市", "萍乡市", "鹰潭市", "新余市"};
		new AlertDialog.Builder(this).setTitle("请选择车辆年检所在城市").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(cityNames, this.selectedCityIndex, new CarCheckAreaDialogListener(this, cityNames)).setNegativeButton("取消", null).setPositiveButton("确定", null).show();
	}

	/**
	 * Each call shows a new LoadingDialog and starts a new cities list. The three replies share
	 * that one dialog, and every reply handled by onSuccess dismisses it.
	 */
	public void loadInitialData() {
		this.loadingDialog = new LoadingDialog(this);
		this.loadingDialog.show();
		this.cities = new ArrayList();
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/", RequestType.THREAD_CARCHECK_GETALLCITY, "area/all", "", false, 30000, this);
		// Stations are requested with a fixed area id in the path, not one taken from cities or
		// selectedCityIndex.
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/", RequestType.THREAD_CARCHECK_GETSTATION, "carcheck/getall/360791", "", false, 30000, this);
		Log.i("station", new StringBuilder(String.valueOf(this.stations.size())).toString());
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/", RequestType.THREAD_CARCHECK_SETTING, "ccsc/config", "", false, 30000, this);
	}

	/**
	 * Any of the requests can end here; the toast text is the same one prompt uses.
	 */
	@Override
	public void onNetworkError(RequestType requestType) {
		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
		this.loadingDialog.dismiss();
	}

	@Override
	public void onErrorCode(RequestType requestType, int errorCode) {
		Toast.makeText(getApplicationContext(), "错误码：" + errorCode, Toast.LENGTH_LONG).show();
		this.loadingDialog.dismiss();
	}

	/**
	 * Every reply is first parsed as a JSON object, so a body that is not one, or a missing key,
	 * throws JSONException and only dismisses the dialog. The ifs are separate, so only the branch
	 * that matches requestType runs.
	 */
	@Override
	public void onSuccess(RequestType requestType, String returnString) {
		Log.i(requestType+"", (new StringBuilder(String.valueOf(returnString))).toString());
		try {
			JSONObject jobject = new JSONObject(returnString);
			if (requestType == RequestType.THREAD_MOVECAR_POST_CUSTOMER){
                String msg=jobject.getString("msg");
                if(!msg.equals("SUCCESS")){
                    Toast.makeText(getApplicationContext(), "服务出现异常或正在维护，请稍后再使用本功能！", Toast.LENGTH_LONG)
                            .show();
                    // finish does not return from this method; the code below still runs and
                    // dismisses the dialog.
                    finish();
                }

                this.loadingDialog.dismiss();
            }
			// On SUCCESS, dataMessage holds the city array as a JSON string, so it is parsed a
			// second time; any other msg leaves cities unchanged.
			if (requestType == RequestType.THREAD_CARCHECK_GETALLCITY && jobject.getString("msg").equals(
					"SUCCESS")) {
				// 取所有城市
				JSONArray array = new JSONArray(jobject.getString("dataMessage"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					HashMap<String, String> record = new HashMap();
					record.put("areaCode", item.getString("areaCode"));
					record.put("areaName", item.getString("areaName"));
					record.put("id", item.getString("id"));
					record.put("sort", item.getString("sort"));
					record.put("status", item.getString("status"));
					record.put("type", item.getString("type"));
					this.cities.add(record);
				}
			}
			if (requestType == RequestType.THREAD_CARCHECK_GETSTATION) {
				String msg = jobject.getString("dataMessage");
				if(jobject.getString("msg").equals("SUCCESS")){
					// The list is emptied and the adapter notified before refilling, so a parse
					// failure part way leaves only the stations added so far.
					if (this.stations != null || this.stations.size() > 0) {
						this.stations.clear();
					}
					this.stationAdapter.notifyDataSetChanged();
					JSONArray arrStation = new JSONArray(msg);
					for (int i = 0; i < arrStation.length(); i++) {
						JSONObject station = arrStation.getJSONObject(i);
						HashMap<String, String> temp = new HashMap();
						temp.put("id", station.getString("id"));
						temp.put("stationName", station.getString("stationName"));
						temp.put("stationAddress", station.getString("stationAddress"));
						temp.put("stationPoi", station.getString("stationPoi"));
						temp.put("areaId", station.getString("areaId"));
						// A blank stationPic is stored as "" so no server path is built for it;
						// otherwise the server base is prefixed to it.
						if (station.getString("stationPic") == null
								|| station.getString("stationPic").trim().isEmpty()) {
							temp.put("stationPic", "");

						} else {
							temp.put("stationPic", "http://203.0.113.10:7809/" + station.getString("stationPic"));
						}
						Log.i("pic", "http://203.0.113.10:7809/" + station.getString("stationPic"));
						temp.put("statiionDescription", station.getString("statiionDescription"));
						temp.put("stationPhone", station.getString("stationPhone"));
						temp.put("serviceTime", station.getString("serviceTime"));
						temp.put("status", station.getString("status"));
						temp.put("serviceNum", station.getString("serviceNum"));
						temp.put("allDay", station.getString("allDay"));
						// The reply's check_Fee is stored under checkFee; every other key keeps
						// its reply name.
						temp.put("checkFee", station.getString("check_Fee"));
						temp.put("serviceFee", station.getString("serviceFee"));
						this.stations.add(temp);
					}
					Log.i("scount", new StringBuilder(String.valueOf(this.stations.size())).toString());
					this.stationAdapter.notifyDataSetChanged();
				}else{
					//更新
					if (this.stations != null || this.stations.size() > 0) {
						this.stations.clear();
					}
					// Any msg other than SUCCESS empties the list and reports the area as not
					// served.
					Toast.makeText(getApplicationContext(), "您选择的区域未开通本服务！", 1).show();
					this.stationAdapter.notifyDataSetChanged();

				}

					
			}
			// When sw is 0, the pause toast is shown and finish is called, but the rest of the
			// settings are still read and written to the views.
			if (requestType == RequestType.THREAD_CARCHECK_SETTING) {
				this.serviceSwitch = Integer.valueOf(jobject.getInt("sw"));
				if (this.serviceSwitch.intValue() == 0) {
					Toast.makeText(getApplicationContext(), "本服务当前处于暂停状态，开放时间请关注我们官网通知", Toast.LENGTH_LONG).show();
					finish();
				}
				this.description = jobject.getString("description");
				this.orderPhone = jobject.getString("orderPhone");
				this.callPhoneText.setText("拨打 " + this.orderPhone + " 电话进行人工服务预约");
				this.serviceCharge = Integer.valueOf(jobject.getInt("serviceCharge"));
				// description feeds both the description and notice fields; notice is rendered as
				// HTML.
				this.notice = jobject.getString("description");
                this.noticeText.setText(Html.fromHtml(this.notice));
				this.settingDamages = Integer.valueOf(jobject.getInt("settingDamages"));
			}
			// Reached by every reply type, so the shared dialog closes on the first reply that
			// parses.
			this.loadingDialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace();
			this.loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			return;
		 case R.id.btn_select_city:
			 showCityDialog();
			 return;
		default:
            break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carcheck_main);
        //提交用户
		submitNewCustomer();
		initViews();
		loadInitialData();
	}
}
