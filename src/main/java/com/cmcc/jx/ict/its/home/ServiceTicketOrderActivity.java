/*
 * Order form for one bus line. The line's details come from the launch extras and head the form.
 * SeatInfoFetcher then fetches seat information on a background thread, and TicketOrderHandler
 * handles what it posts. TicketCountWatcher and OrderFocusListener react to the ticket count
 * field. Submitting starts OrderCreateTask on another thread with the user's phone number; these
 * helpers share state with the activity through its package-visible fields.
 */
package com.cmcc.jx.ict.its.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

/**
 * 填写订单: price and seats left of the chosen bus line, the ticket count and passenger; the total
 * follows the count. The form shows once the seat information is in; submitting creates the order
 * and opens its payment screen.
 */
public class ServiceTicketOrderActivity extends Activity implements View.OnClickListener {

	EditText ticketCountEdit;
	EditText nameEdit;
	TextView priceView;
	TextView costPriceView;
	TextView balanceView;
	View orderScrollView;
	Handler handler = new TicketOrderHandler(this);
	Dialog loadingDialog;

	/**
	 * Line details copied from the launch extras in onCreate; missing keys stay null.
	 */
	String busNumber;
	String startStationName;
	String terminalStationName;
	String startStationId;
	String terminalStationId;
	String departDate;
	String departTime;
	String price;

	// Seat information (SeatInfoFetcher) and the order (OrderCreateTask) are kept under these names.
	String orderType;
	String ticketTypeCode;
	String orderRemark;
	String orderSource;
	String orderNumber;
	String payMethod;
	String payStatus;
	String orderStatus;
	String ticketTypeName;
	String refundStatus;
	String remarkText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_order);
		Bundle b = getIntent().getExtras();
		busNumber = b.getString("busNumber");
		departDate = b.getString("departDate");
		departTime = b.getString("departTime");
		price = b.getString("price");
		startStationName = b.getString("startStationName");
		terminalStationName = b.getString("terminalStationName");
		startStationId = b.getString("startStationId");
		terminalStationId = b.getString("terminalStationId");

		((TextView) findViewById(R.id.tv_line)).setText(startStationName + "-" + terminalStationName
				+ "  " + departDate + " " + departTime);
		ticketCountEdit = (EditText) findViewById(R.id.et_count);
		nameEdit = (EditText) findViewById(R.id.et_name);
		priceView = (TextView) findViewById(R.id.tv_price);
		costPriceView = (TextView) findViewById(R.id.tv_cost_price);
		balanceView = (TextView) findViewById(R.id.tv_balance);
		orderScrollView = findViewById(R.id.sv_order);
		ticketCountEdit.addTextChangedListener(new TicketCountWatcher(this));
		ticketCountEdit.setOnFocusChangeListener(new OrderFocusListener(this));
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		// Seat information is fetched on a plain thread, behind the loading dialog shown above.
		new Thread(new SeatInfoFetcher(this)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			// The dialog is shown again while the order is created.
			loadingDialog.show();
			// The phone number is read on the UI thread at click time and handed to the task.
			new Thread(new OrderCreateTask(this, ITSApplication.getUserInfo(this).getPhone())).start();
			break;
		}
	}
}
