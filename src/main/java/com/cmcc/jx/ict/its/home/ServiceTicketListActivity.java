/*
 * Reads the departure city id, terminal station id and date from the launch extras and titles the
 * screen with the two names. The day's bus lines are fetched on a background thread into tickets,
 * which TicketListAdapter shows. TicketListHandler and the item listener are given this activity.
 */
package com.cmcc.jx.ict.its.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 班次列表: the bus lines from the departure city to the chosen destination on the chosen day;
 * picking one opens the order form.
 */
public class ServiceTicketListActivity extends Activity implements View.OnClickListener {

	String departCityId;
	String terminalStationId;
	String departDate;
	/**
	 * Rows of the bus line list, each a string map.
	 */
	ArrayList<HashMap<String, String>> tickets = new ArrayList<HashMap<String, String>>();
	Handler handler = new TicketListHandler(this);
	ListView ticketListView;
	TicketListAdapter ticketAdapter;
	Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_list);
		// getExtras returns null when the intent has no extras, so this screen must be started
		// with them.
		Bundle b = getIntent().getExtras();
		departCityId = b.getString("departCityId");
		terminalStationId = b.getString("terminalStationId");
		departDate = b.getString("departDate");
		((TextView) findViewById(R.id.tv_title)).setText(b.getString("departCityName") + "-"
				+ b.getString("terminalStationName"));
		((TextView) findViewById(R.id.tv_date)).setText(departDate);
		findViewById(R.id.btn_back).setOnClickListener(this);
		ticketListView = (ListView) findViewById(R.id.lv_ticket);
		ticketAdapter = new TicketListAdapter(this);
		ticketListView.setAdapter(ticketAdapter);
		ticketListView.setOnItemClickListener(new TicketItemClickListener(this));

		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		// FetchBusLinesTask fills tickets on its own thread: started after the first layout pass, so
		// the list is not laid out between the filling and the handler's notify.
		ticketListView.post(new Runnable() {
			@Override
			public void run() {
				new Thread(new FetchBusLinesTask(ServiceTicketListActivity.this)).start();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so any click finishes.
		finish();
	}
}
