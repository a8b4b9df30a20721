/*
 * Shows one order's details. onCreate binds the nine text views, shows a loading dialog and starts
 * FetchOrderDetailTask on a new thread with the orderId extra. The task and OrderDetailHandler are
 * given this activity and reach its package-visible views.
 */
package com.cmcc.jx.ict.its.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

/**
 * 订单详情 of the order given in the "orderId" extra.
 */
public class ServiceHistoryOrderDetailActivity extends Activity {

	TextView orderIdView;
	TextView orderStatusView;
	TextView priceView;
	TextView scheduleTimeView;
	TextView startView;
	TextView destinationView;
	TextView timeView;
	TextView ticketSumView;
	TextView ticketTypeView;
	/**
	 * Created with the activity, so it exists before the task starts.
	 */
	Handler handler = new OrderDetailHandler(this);
	Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_order_detail);
		findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
		orderIdView = (TextView) findViewById(R.id.tv_order_id);
		orderStatusView = (TextView) findViewById(R.id.tv_order_status);
		priceView = (TextView) findViewById(R.id.tv_sum_price);
		scheduleTimeView = (TextView) findViewById(R.id.tv_order_time);
		startView = (TextView) findViewById(R.id.tv_depart_station);
		destinationView = (TextView) findViewById(R.id.tv_terminal_station);
		timeView = (TextView) findViewById(R.id.tv_depart_time);
		ticketSumView = (TextView) findViewById(R.id.tv_tickets_num);
		ticketTypeView = (TextView) findViewById(R.id.tv_order_type);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		// A missing orderId extra is passed on as null.
		new Thread(new FetchOrderDetailTask(this, getIntent().getStringExtra("orderId"))).start();
	}
}
