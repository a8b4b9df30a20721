/*
 * Shows the trains between two stations on one travel date as an expandable list, and lets the
 * user move the date back or forward one day. onCreate reads the date, the stations and two filter
 * strings from the launching intent. initViews then wires the buttons, shows a loading dialog and
 * calls queryTrains, which clears the lists and posts a query whose reply comes back through the
 * MsgCallback methods. onSuccess turns a ticket reply into one map per train plus one empty child
 * list per train. It turns a via-station reply into a header row and one row per stop, stored in
 * childLists at position.
 */
package com.cmcc.jx.ict.its.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;
import app.trainticket.TrainTicketAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and its own MsgCallback, so replies to its posts arrive
 * in onSuccess, onErrorCode or onNetworkError.
 */
public class TrainTicketListActivity extends Activity implements View.OnClickListener,
		MsgCallback {
	String token = "TRAIN_SECRET_PLACEHOLDER";
	/**
	 * Kept as yyyy-MM-dd: initViews slices it at fixed offsets and the date buttons parse it with
	 * dateFormat.
	 */
	String travelDate;
	private ImageButton backButton;
	private TextView topStationText;
	private TextView dateText;
	private Button leftDateButton;
	private Button rightDateButton;
	private Button orderListButton;
	private ExpandableListView trainListView;
	private String fromStation;
	private String arriveStation;
	/**
	 * times and models come from the intent and are sent unchanged as the TIMES and MODELS
	 * parameters.
	 */
	private String times;
	private String models;
	/**
	 * Group rows, one HashMap of string fields per train; the same list object is handed to the
	 * adapter and cleared by queryTrains.
	 */
	private ArrayList ticketList = new ArrayList();
	private TrainTicketAdapter adapter;
	private LoadingDialog loadingDialog;
	public final int codeOne = 1;
	public final int codeTwo = 2;

	/**
	 * While this is 1, onSuccess builds a new adapter; any other value reuses the existing
	 * adapter. pageSize is sent as COUNT_EACH_PAGE.
	 */
	private int pageIndex = 1;
	private int pageSize = 100;

	/**
	 * Needs travelDate, fromStation and arriveStation to be set already, because it writes them
	 * into the header before starting the first query.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		topStationText = (TextView) findViewById(R.id.train_ticket_list_top_station_tv);
		dateText = (TextView) findViewById(R.id.train_ticket_list_date_tv);
		leftDateButton = (Button) findViewById(R.id.btn_train_ticket_list_left_date);
		rightDateButton = (Button) findViewById(R.id.btn_train_ticket_list_right_date);
		orderListButton = (Button) findViewById(R.id.btn_train_ticket_list_order_list);
		trainListView = (ExpandableListView) findViewById(R.id.train_ticket_list_pull_refresh_list);
		trainListView
				.setOnGroupClickListener(new TrainTicketListGroupClickListener(
						this));
		// Passing null removes the default expand arrow from each group row.
		trainListView.setGroupIndicator(null);
		leftDateButton.setOnClickListener(this);
		rightDateButton.setOnClickListener(this);
		orderListButton.setOnClickListener(this);
		// Takes characters 0-3 as year, 5-6 as month and 8-9 as day, giving the same pattern as
		// displayDateFormat. A travelDate shorter than ten characters makes substring throw.
		dateText.setText(travelDate.subSequence(0, 4) + "年-"
				+ travelDate.substring(5, 7) + "月-"
				+ travelDate.substring(8, 10) + "日");
		topStationText.setText(fromStation + "<>" + arriveStation);
		// This dialog is closed by the ticket branch of onSuccess or by onErrorCode.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		queryTrains();
	}

	/**
	 * Field initializers run before this body. childLists has to exist here because queryTrains
	 * clears it before any reply arrives.
	 */
	public TrainTicketListActivity() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		displayDateFormat = new SimpleDateFormat("yyyy年-MM月-dd日");
		childLists = new ArrayList();
	}

	/**
	 * Empties both lists and notifies the adapter first, so the previous date's trains disappear
	 * while the new query is pending.
	 */
	private void queryTrains() {

		ticketList.clear();
		childLists.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		UserInfo mUserInfo = ITSApplication.getUserInfo(this);
		Map params = new HashMap();

		params.put("TRAVEL_TIME", travelDate);
		params.put("FROM_STATION", fromStation);
		params.put("ARRIVE_STATION", arriveStation);
		params.put("BATCH_ID", "");
		params.put("INDEX", String.valueOf(pageIndex));
		params.put("COUNT_EACH_PAGE", String.valueOf(pageSize));

		params.put("CONDITIONS", "");
		params.put("HAS_TICKET", "1");
		params.put("TIMES", times);
		params.put("MODELS", models);
		params.put("USERID", mUserInfo.getUserId());

		// Passes this activity as the callback, so the reply is handled in onSuccess under
		// THREAD_TRAIN_TICKET_QUERY.
		HttpUtil.sendPost(RequestType.THREAD_TRAIN_TICKET_QUERY,
				"TrainInterface.php", params, "QUERY_TICKET", 1000 * 90, this);
	}

	@Override
	public void onNetworkError(RequestType rtype) {
		// A network failure is reported as error code 0, so the user sees the same toast as for
		// any other error.
		onErrorCode(rtype, 0);
	}

	@Override
	public void onErrorCode(RequestType rtype, int errorCode) {
		System.out.print(errorCode);
		System.out.print(errorCode);
		// Closing the dialog here keeps a failed request from leaving the spinner on screen.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		Toast.makeText(this, "与服务器通讯发生异常！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(RequestType rtype, String response) {

		switch (rtype) {
		case THREAD_TRAIN_TICKET_QUERY: {
			try {
				JSONObject jo = new JSONObject(response);

				String result, msg;
				result = jo.getString("result");
				msg = jo.getString("msg");
				// Only result "0" fills the lists; any other value leaves them as queryTrains
				// emptied them. A missing key makes getString throw, which skips to the catch.
				if (result != null && result.equals("0")) {
					String TOTAL_COUNT = jo.getString("TOTAL_COUNT");
					JSONArray trainDatas = jo.getJSONArray("TRAIN_DATAS");

					JSONObject[] forTrains = new JSONObject[trainDatas.length()];

					// Adds one empty child list per train before parsing, so childLists index i
					// lines up with ticketList index i, which the via-station branch relies on.
					for (int i = 0; i < forTrains.length; i++) {
						ArrayList ticketItem = new ArrayList();
						childLists.add(ticketItem);
					}

					for (int i = 0; i < trainDatas.length(); i++) {
						// Every field is copied as a string under its reply key. A missing key
						// throws, which skips the adapter update below.
						HashMap ticketItem = new HashMap();

						forTrains[i] = trainDatas.getJSONObject(i);

						ticketItem.put("ARRIVE_STATION",
								forTrains[i].getString("ARRIVE_STATION"));
						ticketItem
								.put("ARRIVE_TIME", 
										forTrains[i].getString("ARRIVE_TIME"));
						ticketItem.put("COST_TIME",
								forTrains[i].getString("COST_TIME"));
						ticketItem.put("END_STATION",
								forTrains[i].getString("END_STATION"));
						ticketItem.put("END_TIME",
								forTrains[i].getString("END_TIME"));
						ticketItem.put("FROM_STATION",
								forTrains[i].getString("FROM_STATION"));
						ticketItem.put("FROM_TIME",
								forTrains[i].getString("FROM_TIME"));
						ticketItem.put("START_STATION",
								forTrains[i].getString("START_STATION"));
						ticketItem.put("START_TIME",
								forTrains[i].getString("START_TIME"));
						ticketItem.put("TRAIN_CODE",
								forTrains[i].getString("TRAIN_CODE"));
						ticketItem.put("GW_NUM",
								forTrains[i].getString("GW_NUM"));
						ticketItem.put("GWS",
								forTrains[i].getString("GWS") );
						ticketItem.put("GWX",
									forTrains[i].getString("GWX") );
						ticketItem.put("RW_NUM",
								forTrains[i].getString("RW_NUM"));
						ticketItem.put("RWS",
									forTrains[i].getString("RWS") );
						ticketItem.put("RWX",
								forTrains[i].getString("RWX") );
						ticketItem.put("RZ",
								forTrains[i].getString("RZ") );
						ticketItem.put("RZ1",
									forTrains[i].getString("RZ1") );
						ticketItem.put("RZ1_NUM",
									forTrains[i].getString("RZ1_NUM") );
						ticketItem.put("RZ2",
									forTrains[i].getString("RZ2") );
						ticketItem.put("RZ2_NUM",
								forTrains[i].getString("RZ2_NUM") );
						ticketItem.put("RZ_NUM",
								forTrains[i].getString("RZ_NUM"));
						ticketItem.put("SWZ",
								forTrains[i].getString("SWZ") );
						ticketItem.put("SWZ_NUM",
									forTrains[i].getString("SWZ_NUM") );
						ticketItem.put("TDZ",
									forTrains[i].getString("TDZ") );
						ticketItem.put("TDZ_NUM",
									forTrains[i].getString("TDZ_NUM") );
						ticketItem.put("WZ",
								forTrains[i].getString("WZ") );
						ticketItem.put("WZ_NUM",
								forTrains[i].getString("WZ_NUM") );
						ticketItem.put("YW_NUM",
									forTrains[i].getString("YW_NUM") );
						ticketItem.put("YWS",
									forTrains[i].getString("YWS") );
						ticketItem.put("YWX",
									forTrains[i].getString("YWX") );
						ticketItem.put("YWZ",
								forTrains[i].getString("YWZ") );
						ticketItem.put("YZ",
								forTrains[i].getString("YZ") );
						ticketItem.put("YZ_NUM",
								forTrains[i].getString("YZ_NUM"));
						ticketList.add(ticketItem);
					}

					// The first page creates the adapter over the shared lists; later pages hand
					// the refilled group list to the existing adapter.
					if (pageIndex == 1) {
						adapter = new TrainTicketAdapter(this, ticketList,
								childLists, trainListView);
						trainListView.setAdapter(adapter);
					} else {
						adapter.setGroupData(ticketList);
						adapter.notifyDataSetChanged();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Placed after the try so the dialog also closes when parsing fails.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
			break;
		case THREAD_TRAIN_VIA_STATION: {
			// Closed before parsing, so a parse failure still removes the dialog.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			
			try {

				JSONObject jo = new JSONObject(response);

				String result, msg;
				result = jo.getString("result");
				msg = jo.getString("msg");
				
				ArrayList viaStationItem = new ArrayList();	
				
				// Header row of the via-station table
				HashMap head = new HashMap();
				
				// Column titles stored under the same keys as the stop rows, so the header becomes
				// row 0 of the child list.
				head.put("ARRTIME", "到时");
				head.put("COSTTIME", "花时");
				head.put("DISTANCE", "距离");
				head.put("INTERVAL", "停留");
				head.put("NAME", "站名");
				head.put("STARTTIME", "发时");
				head.put("STATIONNO", "站序");
				
				viaStationItem.add(head);
				
				// With any other result the child list holds only the header row, and it still
				// replaces the entry at position.
				if (result != null && result.equals("0")) {
					JSONArray TRAIN_STATIONINFOS = jo
							.getJSONArray("TRAIN_STATIONINFOS");

					JSONObject[] forStation = new JSONObject[TRAIN_STATIONINFOS
							.length()];

					
					
					// Stops are appended in reply order after the header, so stop k ends up at row
					// k+1.
					for (int i = 0; i < TRAIN_STATIONINFOS.length(); i++) {
						HashMap station = new HashMap();
						forStation[i] = TRAIN_STATIONINFOS.getJSONObject(i);

						station.put("ARRTIME",
								forStation[i].getString("ARRTIME"));
						station.put("COSTTIME",
								forStation[i].getString("COSTTIME"));
						station.put("DISTANCE",
								forStation[i].getString("DISTANCE"));
						station.put("INTERVAL",
								forStation[i].getString("INTERVAL"));
						station.put("NAME",
								forStation[i].getString("NAME"));
						station.put("STARTTIME",
								forStation[i].getString("STARTTIME"));
						station.put("STATIONNO",
								forStation[i].getString("STATIONNO"));
						viaStationItem.add(station);
					}
					
				}
				// Replaces the list at position, so other entries keep their indexes. position
				// must lie between 0 and the current size minus one, or set throws an
				// IndexOutOfBoundsException that the JSONException handler does not catch.
				childLists.set(position, viaStationItem);
				// Uses the adapter, which exists only after a successful ticket reply with
				// pageIndex 1.
				adapter.setChildData(childLists);

				

			} catch (JSONException e) {
				e.printStackTrace();
			}
					
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Group index whose child list the via-station branch of onSuccess replaces.
	 */
	private int position;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:

			finish();
			break;
		case R.id.btn_train_ticket_list_order_list:
			// Opens the order list with no extras and keeps this screen on the back stack.
			startActivity(new Intent(this, TrainOrderListActivity.class));
			break;
		case R.id.btn_train_ticket_list_left_date:

			// 将yyyy-MM-dd 格式转换为 yyyy年-MM月-dd日
			try {
				// An unparsable travelDate throws ParseException, which is caught, so the date
				// stays unchanged and no query is sent.
				Date today = dateFormat.parse(travelDate);// 当天

				Calendar cl = Calendar.getInstance();
				cl.setTime(today);

				// 往前推一天
				cl.add(Calendar.DAY_OF_MONTH, -1);
				// Calendar carries month and year over, so stepping back from the first of a month
				// gives the last day of the previous month.
				Date yesterday = cl.getTime();
				travelDate = dateFormat.format(yesterday);
				// Each date change shows a new dialog, which the reply handlers close.
				loadingDialog = new LoadingDialog(this);
				loadingDialog.show();
				// travelDate is updated first because queryTrains reads it to build the request.
				queryTrains();
				// 日期显示
				dateText.setText(displayDateFormat.format(yesterday));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			break;
		case R.id.btn_train_ticket_list_right_date:

			try {
				// Same steps as the left button but one day forward; ParseException is handled the
				// same way.
				Date today = dateFormat.parse(travelDate);

				Calendar cl = Calendar.getInstance();
				cl.setTime(today);
				// 往后推一天
				cl.add(Calendar.DAY_OF_MONTH, 1);
				Date nextDay = cl.getTime();
				travelDate = dateFormat.format(nextDay);
				loadingDialog = new LoadingDialog(this);
				loadingDialog.show();
				queryTrains();

				// 日期显示
				dateText.setText(displayDateFormat.format(nextDay));

			} catch (ParseException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * dateFormat parses and formats travelDate in its yyyy-MM-dd request form; displayDateFormat
	 * produces the header text.
	 */
	DateFormat dateFormat;
	DateFormat displayDateFormat;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_train_ticket_list);
		Bundle br = this.getIntent().getExtras();
		// The extras keys match the request parameter names; all five are read before initViews
		// uses them.
		travelDate = br.getString("TRAVEL_TIME");

		fromStation = br.getString("FROM_STATION");
		arriveStation = br.getString("ARRIVE_STATION");

		times = br.getString("TIMES");
		models = br.getString("MODELS");

		initViews();
	}

	/**
	 * One child list per train group, aligned by index with ticketList. An entry stays empty until
	 * a via-station reply replaces it with a header and stop rows.
	 */
	private ArrayList childLists;
}
