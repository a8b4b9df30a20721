package com.cmcc.jx.ict.its.train;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

/**
 * Shows the order details and a pay button for a train ticket order.
 */
public class TrainPayConfirmActivity extends Activity implements
		View.OnClickListener {
	private TextView orderIdText;
	private TextView orderTimeText;
	private TextView orderInfoText;
	private TextView orderTypeText;
	private TextView orderMoneyText;

	private ImageButton backButton;
	private Button payButton;

	/**
	 * Looks up views from activity_train_pay_confirm, so it must run after setContentView in
	 * onCreate.
	 */
	private void initViews() {
		orderIdText = (TextView) findViewById(R.id.train_pay_confirm_order_id);
		orderTimeText = (TextView) findViewById(R.id.train_pay_confirm_order_time);
		orderInfoText = (TextView) findViewById(R.id.train_pay_confirm_order_info);
		orderTypeText = (TextView) findViewById(R.id.train_pay_confirm_order_type);
		orderMoneyText = (TextView) findViewById(R.id.train_pay_confirm_order_money);

		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		payButton = (Button) findViewById(R.id.btn_train_pay_confirm_pay);
		payButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes this screen without setting a result.
		case R.id.btn_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_pay_confirm);
		
		initViews();
	}
}
