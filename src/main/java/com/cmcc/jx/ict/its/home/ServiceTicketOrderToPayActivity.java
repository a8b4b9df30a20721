/*
 * Shows a placed bus-ticket order from its intent extras and offers two ways to pay. Each way
 * opens ServiceSDMWebViewActivity with a title and a URL. onCreate fills the summary views, shows
 * a loading dialog that cannot be cancelled, and starts PayUrlFetcher on a new thread with this
 * activity. PayHandler, created when the activity is constructed, also holds the activity. The pay
 * buttons read mobilePayUrl and alipayUrl at click time, so a click before either field is set
 * passes a null url.
 */
package com.cmcc.jx.ict.its.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.widget.LoadingDialogs;

public class ServiceTicketOrderToPayActivity extends Activity implements
		View.OnClickListener {
	private TextView titleView;
	private Button btnBack;
	private TextView orderIdView;
	private TextView startStationView;
	private TextView destinationView;
	private TextView timeView;
	private TextView sumView;
	private TextView priceView;
	private TextView poundageView;
	private TextView totalPriceView;
	Button btnMobilePay;
	Button btnAlipay;
	String orderGuid;
	private String busNumber;
	private String startStationName;
	private String terminalStationName;
	private String departDate;
	private String departTime;
	private String ticketCount;
	private String price;
	private String totalPrice;
	
	String mobilePayUrl;
	String alipayUrl;

	Dialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_order_detail);
		initViews();
		// Without extras nothing is filled and no URLs are requested, so the views keep their
		// layout defaults and both pay URLs stay null.
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			b.getString("orderId");
			orderGuid=b.getString("orderGuid");
			busNumber=b.getString("busNumber");
			startStationName=b.getString("startStationName");
			terminalStationName=b.getString("terminalStationName");
			departDate=b.getString("departDate");
			departTime=b.getString("departTime");
			// The keys "buynumber" and "totalprice" are all lowercase, unlike the camelCase keys
			// around them, and the sending screen must use exactly these spellings.
			ticketCount=b.getString("buynumber");
			price=b.getString("price");
			totalPrice=b.getString("totalprice");
			orderIdView.setText(b.getString("orderId"));
			startStationView.setText(startStationName);
			destinationView.setText(terminalStationName);
			timeView.setText(departDate + " " + departTime);
			sumView.setText(ticketCount);
			priceView.setText(price);
			// The handling fee is fixed text. It is neither read from the extras nor used in any
			// calculation, and the total shown comes straight from "totalprice".
			poundageView.setText("5元/张");
			totalPriceView.setText(totalPrice);
			loadPayUrls();
		}
	}

	private void initViews() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.titleName);
		titleView.setText("订单支付");
		orderIdView = (TextView) findViewById(R.id.tv_id);
		startStationView = (TextView) findViewById(R.id.tv_start);
		destinationView = (TextView) findViewById(R.id.tv_destination);
		timeView = (TextView) findViewById(R.id.tv_time);
		sumView = (TextView) findViewById(R.id.tv_sum);
		priceView = (TextView) findViewById(R.id.tv_price);
		poundageView = (TextView) findViewById(R.id.tv_poundage);
		totalPriceView = (TextView) findViewById(R.id.tv_total_price);
		btnMobilePay = (Button) findViewById(R.id.btn_sjzf);
		btnMobilePay.setOnClickListener(this);
		btnAlipay = (Button) findViewById(R.id.btn_zfb);
		btnAlipay.setOnClickListener(this);
	}

	/**
	 * Field initializers run before onCreate, so the handler exists before the fetch thread is
	 * started.
	 */
	Handler handler = new PayHandler(this);

	private void loadPayUrls() {
		loadingDialog = LoadingDialogs.create(ServiceTicketOrderToPayActivity.this);
		// The back key cannot close the dialog, so the screen stays blocked until code dismisses
		// it.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		Thread t = new Thread(new PayUrlFetcher(this));
		t.start();
	}

	private void openMobilePay() {
		Bundle b = new Bundle();
		b.putString("title", "手机支付");
		b.putString("url", mobilePayUrl);
		Intent i = new Intent(this, ServiceSDMWebViewActivity.class);
		i.putExtras(b);
		startActivity(i);
	}

	private void openAlipay() {
		Bundle b = new Bundle();
		b.putString("title", "支付宝支付");
		b.putString("url", alipayUrl);
		Intent i = new Intent(this, ServiceSDMWebViewActivity.class);
		i.putExtras(b);
		startActivity(i);
	}


	@Override
	public void onClick(View v) {
		// The back, mobile-pay and Alipay buttons all share this activity as their listener (set
		// in initViews), so clicks are told apart by view id.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_sjzf:
			openMobilePay();
			break;
		case R.id.btn_zfb:
			openAlipay();
			break;
		default:
			break;
		}
	}

}
