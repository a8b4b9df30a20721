/*
 * Lists bookable inspection sessions for the id in the intent's ParamsHolder map, grouped by date
 * in an expandable list, and loads the user's bound vehicles alongside. onCreate sends the session
 * GET and the vehicle POST, then builds the list. Both replies arrive in onSuccess, which refills
 * the screenings list the adapter was given, regroups it and refreshes. groupByDate fills
 * screeningsByDate and returns the sorted date keys, which are kept in groups. Date choices, child
 * taps and group taps are handled by separate listener classes that are given this activity.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.home.illegal.Vehicle;
import com.cmcc.jx.ict.its.util.DeviceUtils;
import com.cmcc.jx.ict.its.util.ParamsHolder;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarCheckScreenActivity extends BaseActivity implements View.OnClickListener,
		MsgCallback {

	TextView dateText;
	private ViewGroup dateContainer;

	ExpandableListView expandableList;
	ScreeningAdapter adapter;

	/**
	 * Created in loadScreenings before initList hands it to the adapter. After that it is only
	 * cleared and refilled, so the adapter keeps seeing the same list.
	 */
	private ArrayList screenings;
	ArrayList groups;
	/**
	 * Maps each date string to that date's sessions, sorted with StartTimeComparator. It is
	 * rebuilt on every groupByDate call.
	 */
	Map<String, ArrayList> screeningsByDate;
	private ImageButton backButton;

	ArrayList<Vehicle> vehicles = new ArrayList();

	Map<String, String> screeningParams;

	LoadingDialog loadingDialog;

	/**
	 * For example, sessions s1, s2, s3 dated A, B, A give {A:[s1,s3], B:[s2]} and the keys [A,B]
	 * after sorting. Null or empty input returns an empty list and leaves screeningsByDate
	 * untouched.
	 */
	private ArrayList groupByDate(ArrayList list) {
		ArrayList dateStrings = new ArrayList();

		if (list == null || list.size() <= 0)
			return dateStrings;

		if (screeningsByDate == null)
			screeningsByDate = new HashMap();
		screeningsByDate.clear();

		if (dateStrings != null)
			dateStrings.clear();

		int i = 0;
		for (; i < list.size(); i++) {
			final ScreeningItem screening = (ScreeningItem) list.get(i);
			String date = screening.getDate();

			System.out.println(screening.getScreenId());

			if (screeningsByDate.containsKey(date)) {
				((ArrayList) screeningsByDate.get(date)).add(screening);
			} else {
				final ArrayList listForThisDate = new ArrayList();
				listForThisDate.add(screening);
				screeningsByDate.put(date, listForThisDate);
			}
		}

		Iterator it = screeningsByDate.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			dateStrings.add(pairs.getKey());
			Collections.sort((List) pairs.getValue(), new StartTimeComparator(this));

		}
		// HashMap iteration order is unspecified, so the date keys are ordered here with
		// DateStringComparator.
		Collections.sort(dateStrings, new DateStringComparator(this));

		return dateStrings;
	};

	/**
	 * 加载场次列表
	 */
	private void loadScreenings() {

		screenings = new ArrayList();
		vehicles = new ArrayList();
		// One dialog covers both requests. The end of onSuccess dismisses it for whichever reply
		// comes first.
		loadingDialog.show();
		String baseUrl = "http://203.0.113.10:7809/";
		HttpUtil.sendGetUrl(baseUrl, RequestType.THREAD_CARCHECK_SCREENING,
				"ccsr/getallscreen/" + (String) screeningParams.get("id"), "",
				false, 30 * 1000, this);

		// Passes the user id, although the parameter is named phoneNum; it is sent as userid.
		loadVehicles(ITSApplication.getUserInfo(this).getUserId());
	}

	/**
	 * 加载车辆列表
	 */
	private void loadVehicles(String phoneNum) {
		Map params = new HashMap();
		Map m2 = new HashMap();
		m2.put("userid", phoneNum);
		// The device id goes with the user id inside the content map. The batch POST is tagged by
		// msgType.
		m2.put("imei", DeviceUtils.getDeviceId2(this));
		params.put("content", m2);
		params.put("msgType", "getBindingCarinfo");
		HttpUtil.sendPostBatch(RequestType.THREAD_VEHICLE_INFO, params, 90 * 1000,
				this);
	}

	/**
	 * 初始化日期控件
	 */
	private void initDateViews() {
		dateContainer = (ViewGroup) findViewById(R.id.vg_select_date);
		dateContainer.setOnClickListener(this);
		dateText = (TextView) findViewById(R.id.tv_select_time);
		Calendar calendar = Calendar.getInstance();
		// The default date is tomorrow. MONTH needs +1 for display because Calendar months start
		// at 0.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		dateText.setText(calendar.get(Calendar.YEAR) + "年"
				+ (calendar.get(Calendar.MONTH) + 1) + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日");
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		expandableList = (ExpandableListView) findViewById(R.id.list);
		// The adapter takes the screenings list created in loadScreenings, so this must run after
		// it.
		adapter = new ScreeningAdapter(this, this, screenings);
		expandableList.setAdapter(adapter);

		final ExpandableListView.OnChildClickListener childClickListener = new VehicleChildClickListener(
				this);
		expandableList.setOnChildClickListener(childClickListener);

		final ExpandableListView.OnGroupClickListener groupClickListener = new GroupClickListener(this);
		expandableList.setOnGroupClickListener(groupClickListener);
	}

	/**
	 * 展示日期选择框
	 */
	private void showDatePicker() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		// DatePickerDialog takes the zero-based month straight from Calendar, so there is no +1
		// here. It opens on tomorrow, like the label.
		final DatePickerDialog pickDateDialog = new DatePickerDialog(this, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		pickDateDialog.show();
	}

	@Override
	public void onNetworkError(RequestType requestType) {
		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！",
				Toast.LENGTH_LONG).show();
		((LoadingDialog) loadingDialog).dismiss();
	}

	@Override
	public void onErrorCode(RequestType requestType, int errorCode) {
		Toast.makeText(getApplicationContext(), "错误码：" + errorCode, Toast.LENGTH_LONG)
				.show();
		((LoadingDialog) loadingDialog).dismiss();
	}

	@Override
	public void onSuccess(RequestType requestType, String result) {
		try {
			if (requestType == RequestType.THREAD_CARCHECK_SCREENING) {
				if (result != null && !result.isEmpty()) {
					// A body that is not a JSON array throws JSONException. The outer catch logs
					// it and dismisses the dialog.
					final JSONArray json = new JSONArray(result);
					System.out.println(json);

					if (screenings == null)
						screenings = new ArrayList();
					else
						screenings.clear();

					for (int i = 0; i < json.length(); i++) {
						final JSONObject jObj = json.getJSONObject(i);
						final ScreeningItem screening = new ScreeningItem();
						screening.setScreenId(Integer.valueOf(jObj.getInt("id")));
						screening.setTitle(jObj.getString("screeningTitle"));
						screening.setStartTime(jObj.getString("startTime"));
						screening.setEndTime(jObj.getString("endTime"));
						screening.setRemaining(Integer.valueOf(jObj.getInt("places")));
						// The stationId field is stored as capacity, and places as remaining.
						screening.setCapacity(Integer.valueOf(jObj.getInt("stationId")));
						screening.setDate(jObj.getString("checkDate"));
						screening.setFlag(Integer.valueOf(jObj.getInt("type")));
						screening.setState(Integer.valueOf(jObj.getInt("status")));
						screenings.add(screening);
					}

					groups = groupByDate(screenings);
					((ScreeningAdapter) adapter).notifyDataSetChanged();

					// Expands every date group so all sessions show at once. The date-filtered
					// branch below does not do this.
					int count = expandableList.getCount();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							expandableList.expandGroup(i);
						}
					}

					System.out.println(screenings.size());
				} else {
					Toast.makeText(getApplicationContext(), "当前没有可以预约的场次，请过段时间再来看看",
							Toast.LENGTH_LONG).show();
				}
			}
			if (requestType == RequestType.THREAD_CARCHECK_SCREENING_DATE) {
				if (result != null && !result.trim().isEmpty()) {
					final JSONArray json = new JSONArray(result);
					System.out.println(json);

					if (screenings == null)
						screenings = new ArrayList();
					else
						screenings.clear();

					// Stale grouping is cleared only when a non-blank body arrived. For a blank
					// body, the previous sessions stay listed.
					if (groups != null)
						groups.clear();
					if (screeningsByDate != null)
						screeningsByDate.clear();

					for (int i = 0; i < json.length(); i++) {
						final JSONObject jObj = json.getJSONObject(i);
						final ScreeningItem screening = new ScreeningItem();
						screening.setScreenId(Integer.valueOf(jObj.getInt("id")));
						screening.setTitle(jObj.getString("screeningTitle"));
						screening.setStartTime(jObj.getString("startTime"));
						screening.setEndTime(jObj.getString("endTime"));
						screening.setRemaining(Integer.valueOf(jObj.getInt("places")));
						screening.setCapacity(Integer.valueOf(jObj.getInt("stationId")));
						screening.setDate(jObj.getString("checkDate"));
						screening.setFlag(Integer.valueOf(jObj.getInt("type")));
						screening.setState(Integer.valueOf(jObj.getInt("status")));
						screenings.add(screening);
					}

					groups = groupByDate(screenings);
					((ScreeningAdapter) adapter).notifyDataSetChanged();

					System.out.println(screenings.size());
				} else {
					Toast.makeText(getApplicationContext(), "您选择的时间没有可以预约的场次，请过段时间再来看看",
							Toast.LENGTH_LONG).show();
				}
			}
			if (requestType == RequestType.THREAD_VEHICLE_INFO) {
				try {
					final JSONObject jsonObject = new JSONObject(result);
					final String resultCode = jsonObject.getString("resultCode");
					final String resultMsg = jsonObject.getString("resultMsg");

					if (vehicles != null)
						vehicles.clear();
					else
						vehicles = new ArrayList();

					// Only resultCode "0" fills vehicles. Any other code leaves the list empty
					// after the clear above.
					if ("0".equals(resultCode)) {
						final JSONArray json3 = jsonObject.getJSONArray("resultList");
						System.out.println(json3);

						for (int i = 0; i < json3.length(); i++) {
							final JSONObject jObj = json3.getJSONObject(i);

							final Vehicle vehicle = new Vehicle();
							vehicle.setPlateNumber(jObj.getString("hphm"));
							vehicle.setViolationCount(jObj.getString("wfcs"));
							vehicle.setPlateType(jObj.getString("hpzl"));
							vehicle.setVehicleId(jObj.getString("bindid"));
							vehicle.setInspectionDays(jObj.getString("njrq_t"));
							vehicle.setEngineNumber(jObj.getString("fdjh"));
							vehicle.setIsSelf(jObj.getString("isself"));

							vehicles.add(vehicle);
						}

					}

				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
			// Runs after every reply handled without an outer exception, including the vehicle
			// reply.
			loadingDialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace();
			loadingDialog.dismiss();
		}
	}

	/**
	 * Initialised with the instance, before onCreate, so showDatePicker can always pass it.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new ScreeningDateListener(this);

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.vg_select_date:
			showDatePicker();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carcheck_screening);

		// Requires the launch intent to carry extras with a "map" entry holding a ParamsHolder.
		screeningParams = ((ParamsHolder) getIntent().getExtras().get("map")).getMap();

		// Must exist before loadScreenings calls show on it.
		loadingDialog = new LoadingDialog(this);
		initDateViews();
		loadScreenings();
		initList();
	}
}
