/*
 * Search screen for bus tickets. onCreate wires the views, builds the destination dialog and
 * starts a background fetch of departure cities. The destination search starts from the search
 * button. That fetch, the search and the date listener share this activity through its
 * package-visible fields: the lists, the city and station ids, departDate and departTimeMillis.
 * The date starts as today via setDateText.
 */
package com.cmcc.jx.ict.its.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.util.SwipeDismissListener;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import mirko.android.datetimepicker.date.DatePickerDialog;

/**
 * 汽车票预订: departure city (the first one loaded, or one picked in the popup), date (picked in
 * the date dialog, swiped away to go back to today) and a destination searched by name and picked
 * in a dialog, which opens the bus lines of that day.
 */
public class ServiceBookTransportTicketActivity extends Activity implements View.OnClickListener {

	ArrayList<HashMap<String, String>> stationList = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows shown in the destination dialog through destinationAdapter.
	 */
	ArrayList<HashMap<String, String>> destinationList = new ArrayList<HashMap<String, String>>();
	String departCityId;
	String terminalStationId;
	String destinationCityId;
	String destinationCityName;
	String departDate;
	/**
	 * Start of the departure day in local time, in milliseconds; setDateText sets it to today's
	 * midnight.
	 */
	long departTimeMillis;

	TextView startCityView;
	EditText endCityEdit;
	TextView startDateView;
	PopupWindow cityPopup;
	ListView cityListView;
	ListView destinationListView;
	CityListAdapter cityAdapter;
	CityListAdapter destinationAdapter;
	Dialog destinationDialog;
	Dialog startLoadingDialog;
	Handler handler = new ServiceBookTransportTicketHandler(this);

	private LinearLayout startCityLayout;
	/**
	 * Captured when the activity is constructed and used as today by both the date picker's
	 * initial date and setDateText. It does not advance if the screen stays open past midnight.
	 */
	private final Calendar today = Calendar.getInstance();
	/**
	 * Built by the field initialisers, before onCreate, starting on today's date.
	 */
	private final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new ServiceBookTransportTicketDateSetListener(this),
			today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_ticket);
		startCityView = (TextView) findViewById(R.id.tv_start_city);
		startDateView = (TextView) findViewById(R.id.tv_start_date);
		endCityEdit = (EditText) findViewById(R.id.et_destination);
		startCityLayout = (LinearLayout) findViewById(R.id.layout_start_city);
		// cityPopup is created by this pre-draw listener once the layout is measured; onClick then
		// shows it under the layout.
		startCityLayout.getViewTreeObserver().addOnPreDrawListener(new PopupCreateListener(this, startCityLayout));
		startCityLayout.setOnClickListener(this);
		startDateView.setOnClickListener(this);
		// Swipes on the date view are reported to TicketActionListener.
		startDateView.setOnTouchListener(new SwipeDismissListener(startDateView, null, new TicketActionListener(this)));
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_orders).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		// Today is shown before any date is picked.
		setDateText(startDateView);

		destinationDialog = new Dialog(this, R.style.CommonProgressDialog);
		destinationDialog.setContentView(R.layout.dialog_destination);
		destinationListView = (ListView) destinationDialog.findViewById(R.id.lv_destination);
		destinationAdapter = new CityListAdapter(this, destinationList);
		destinationListView.setAdapter(destinationAdapter);
		// Picks in the destination dialog go to DepartCityClickListener.
		destinationListView.setOnItemClickListener(new DepartCityClickListener(this));
		destinationDialog.findViewById(R.id.btn_close).setOnClickListener(new DismissPopupClickListener(this));

		startLoadingDialog = new LoadingDialog(this);
		startLoadingDialog.show();
		// Started once the first layout pass is done, so the city popup (made on pre-draw) is there
		// when the cities arrive.
		startCityLayout.post(new Runnable() {
			@Override
			public void run() {
				// The network work runs on a plain thread, off the UI thread.
				new Thread(new FetchDepartCitiesTask(ServiceBookTransportTicketActivity.this)).start();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_orders:
			startActivity(new Intent(this, ServiceTicketOrderListActivity.class));
			break;
		case R.id.layout_start_city:
			cityPopup.showAsDropDown(startCityLayout);
			break;
		case R.id.tv_start_date:
			// The date dialog is a fragment shown under tag "start"; the picked date goes to
			// ServiceBookTransportTicketDateSetListener.
			datePickerDialog.show(getFragmentManager(), "start");
			break;
		case R.id.btn_search:
			startLoadingDialog.show();
			// Searches destinations by the name typed at click time; an empty field is sent as an
			// empty string.
			new Thread(new FetchTerminalStationsTask(this, endCityEdit.getText().toString())).start();
			break;
		}
	}

	/** Two digits for numbers below 10: 5 gives "05". */
	String formatTwoDigits(int n) {
		// Used for month and day; a four-digit year passes through unchanged.
		return n >= 10 ? String.valueOf(n) : "0" + n;
	}

	/** The weekday of a yyyy-MM-dd date, e.g. "星期一"; "" when the text is no date. */
	String weekdayOf(String date) {
		try {
			Calendar c = Calendar.getInstance();
			// Any parse failure, including null text, lands in the catch.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
			// string: Sunday gives 日 and Monday gives 一.
			return "星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
		} catch (Exception e) {
			return "";
		}
	}

	/** Today as the departure date, shown in the view in its unpicked colour. */
	void setDateText(TextView view) {
		// MONTH is zero-based, hence the + 1: March is 2 and prints as "03".
		departDate = formatTwoDigits(today.get(Calendar.YEAR)) + "-"
				+ formatTwoDigits(today.get(Calendar.MONTH) + 1) + "-"
				+ formatTwoDigits(today.get(Calendar.DAY_OF_MONTH));
		view.setText(departDate + ", " + weekdayOf(departDate));
		view.setTextColor(Color.BLACK);
		// The clone keeps today unchanged while the copy is cut to midnight.
		Calendar day = (Calendar) today.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// The same day as departDate, at 00:00:00.000 local time.
		departTimeMillis = day.getTimeInMillis();
	}
}
