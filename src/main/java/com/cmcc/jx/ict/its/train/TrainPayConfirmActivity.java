/*
 * Shows the train order passed in by TrainOrderConfirmActivity and pays for it through Alipay.
 * initViews fills the order fields from the TRAIN, SEAT, TRAVEL_TIME and PASSENGER_COUNT extras.
 * The pay button builds an order string from the shown texts and runs PayTask on a new thread. The
 * raw result goes to payHandler, which shows a toast on the main thread.
 */
package com.cmcc.jx.ict.its.train;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.alipay.PayResult;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TrainPayConfirmActivity extends Activity implements
		View.OnClickListener {
	private TextView orderIdText;
	private TextView orderTimeText;
	private TextView orderInfoText;
	private TextView orderTypeText;
	private TextView orderMoneyText;

	private ImageButton backButton;
	private Button payButton;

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

		// 订单信息：由订单确认界面交来的车次、日期、座位和乘客人数
		HashMap train = (HashMap) getIntent().getSerializableExtra("TRAIN");
		HashMap seat = (HashMap) getIntent().getSerializableExtra("SEAT");
		// Without PASSENGER_COUNT the count is 0, so the total comes out as zero.
		int count = getIntent().getIntExtra("PASSENGER_COUNT", 0);
		Date now = new Date();
		// The order number is the current time to the second as 14 digits, and the same Date feeds
		// the shown order time, so the two agree.
		orderIdText.setText(new SimpleDateFormat("yyyyMMddHHmmss").format(now));
		orderTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
		// Both the TRAIN and SEAT extras must be present here, since their maps are read without a
		// null check.
		orderInfoText.setText(train.get("TRAIN_CODE") + " " + train.get("FROM_STATION") + "-"
				+ train.get("ARRIVE_STATION") + " " + getIntent().getStringExtra("TRAVEL_TIME")
				+ " " + train.get("FROM_TIME") + " " + count + "人");
		orderTypeText.setText((String) seat.get("seat_name_ch"));
		// seat_price must be a decimal string; the product keeps its scale, so "120.5" times 3
		// gives "361.5".
		orderMoneyText.setText(new BigDecimal((String) seat.get("seat_price")).multiply(
				new BigDecimal(count)).toString());
	}

	// 支付结果
	final Handler payHandler = new Handler() {
		// The handler is created along with the activity on the main thread, so messages posted
		// from the pay thread are handled on that thread, where toasts may be shown.
		@Override
		public void handleMessage(Message msg) {
			String resultStatus = new PayResult((String) msg.obj).resultStatus;
			if ("9000".equals(resultStatus)) {
				Toast.makeText(TrainPayConfirmActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
			} else if ("8000".equals(resultStatus)) {
				Toast.makeText(TrainPayConfirmActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(TrainPayConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 支付宝支付，在线程中调用PayTask
	private void pay() {
		// The fields are read from the shown texts at click time; each tap starts a new thread and
		// a new payment.
		final String orderInfo = "out_trade_no=\"" + orderIdText.getText() + "\"&subject=\"火车票\"&body=\""
				+ orderInfoText.getText() + "\"&total_fee=\"" + orderMoneyText.getText() + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment flow ends, so it has to run off the main
				// thread.
				String result = new PayTask(TrainPayConfirmActivity.this).pay(orderInfo);
				payHandler.obtainMessage(1, result).sendToTarget();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_train_pay_confirm_pay:
			pay();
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
