/*
 * Paged list of the user's orders. loadOrders shows the loading dialog and starts OrderListFetcher
 * on a new thread for page number page. OrderListLoadMoreListener and OrderListHandler are given
 * this activity and work through orders, page and loading.
 */
package com.cmcc.jx.ict.its.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.widget.LoadingDialog;
import com.cmcc.jx.ict.its.widget.pulltorefresh.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的订单: the user's bus ticket orders, five a page, the next page loaded at the end of the list;
 * an order opens its details.
 */
public class ServiceTicketOrderListActivity extends Activity implements View.OnClickListener {

	ArrayList<HashMap<String, String>> orders = new ArrayList<HashMap<String, String>>();
	/**
	 * Pages are numbered from 1.
	 */
	int page = 1;
	boolean loading;
	Handler handler = new OrderListHandler(this);
	PullRefreshListView orderListView;
	OrderListAdapter orderAdapter;
	Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		findViewById(R.id.btn_back).setOnClickListener(this);
		orderListView = (PullRefreshListView) findViewById(R.id.lv_orders);
		orderAdapter = new OrderListAdapter(this);
		orderListView.setAdapter(orderAdapter);
		orderListView.setOnItemClickListener(new OrderListItemClickListener(this));
		orderListView.setPullRefreshListener(new OrderListLoadMoreListener(this));
		loadingDialog = new LoadingDialog(this);
		// The first page is fetched after the first layout pass.
		orderListView.post(new Runnable() {
			@Override
			public void run() {
				loadOrders();
			}
		});
	}

	/** Fetches page number {@link #page} and appends it to {@link #orders}. */
	void loadOrders() {
		// Every page load shows the dialog, not only the first.
		loadingDialog.show();
		new Thread(new OrderListFetcher(this)).start();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered, so any click finishes.
		finish();
	}
}
