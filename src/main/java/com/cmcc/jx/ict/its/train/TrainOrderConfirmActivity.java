/*
 * Collects passengers for a train order and passes the order on to payment. The add row opens
 * AddPassangersActivity with request code 1, and each result becomes a row in passengerListLayout.
 * Submit forwards this screen's extras and the passenger count to TrainPayConfirmActivity.
 * slotPositions maps a row's fixed slot number to its current layout index, so a delete button
 * made for slot n still finds its row after earlier rows go.
 */
package com.cmcc.jx.ict.its.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.R;

import java.util.HashMap;

public class TrainOrderConfirmActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Size of slotPositions and the cap on slot numbers; it is also the marker left in a removed
	 * slot.
	 */
	private final int maxTickets = 99;
	/**
	 * passengerCount counts live rows; slotCount counts every row ever added and is never
	 * decremented.
	 */
	private int passengerCount = 0;
	private int slotCount = 0;
	private int[] slotPositions = new int[maxTickets];

	private LinearLayout passengerListLayout;
	private LinearLayout addPassengerLayout;

	private void initViews() {
		addPassengerLayout = (LinearLayout) findViewById(R.id.train_ticket_confirm_add_passanger);
		passengerListLayout = (LinearLayout) findViewById(R.id.train_ticket_confirm_passangers_list_layout);
		addPassengerLayout.setOnClickListener(this);
		findViewById(R.id.btn_train_order_confirm_submit).setOnClickListener(this);
	}

	/**
	 * Removes the row at slot index's current layout position, then shifts later slots down by one
	 * to match.
	 */
	final void removePassenger(int index) {
		passengerListLayout.removeViewAt(slotPositions[index]);
		compactSlots(index);
		passengerCount--;
	}

	private void addPassenger(String name, String idcardString,
			String seatType) {

		// 判断最大乘客数量有没有超过最大限度
		if ((passengerCount + 1) > 10 || (slotCount + 1) > maxTickets) {
			Toast.makeText(this, "您超过最大限度10条了！", Toast.LENGTH_LONG).show();
			return;
		}

		final LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_train_passangers, null);
		TextView passengerName = (TextView) view
				.findViewById(R.id.layout_train_passangers_name);
		TextView idCard = (TextView) view
				.findViewById(R.id.layout_train_passangers_idcard);
		TextView passengerType = (TextView) view
				.findViewById(R.id.layout_train_passangers_adult);
		TextView seatTypeTextView = (TextView) view
				.findViewById(R.id.layout_train_passangers_seat_type);
		Button delete = (Button) view
				.findViewById(R.id.layout_train_passangers_delete);

		// The delete button gets this row's slot number, which is slotCount before the increment
		// below.
		delete.setOnClickListener(new TrainOrderConfirmClickListener(this, 1,
				slotCount));
		passengerName.setText(name);
		idCard.setText(idcardString);
		seatTypeTextView.setText(seatType);

		// The row goes right after the last live row, so its layout index equals passengerCount:
		// the third live row gets index 2.
		slotPositions[slotCount] = passengerCount;
		passengerListLayout.addView(view, passengerCount);
		passengerCount++;
		slotCount++;
	}

	/**
	 * Marks the removed slot with maxTickets and decrements every later entry, so positions
	 * [0,1,2] become [99,0,1] after slot 0 is removed. slotCount stays: it hands out slot numbers,
	 * and a live row's slot must not be handed out again.
	 */
	private void compactSlots(int index) {
		slotPositions[index] = maxTickets;
		for (int i = index; i < maxTickets - 1; i++) {
			slotPositions[i + 1] -= 1;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:
			// cancelled picker returns no data
			if (data == null) {
				break;
			}
			// Only name and idcard reach the row; the seat type comes from this screen's own
			// intent, not from the picker result.
			Bundle bundle = data.getExtras();
			String name = bundle.getString("name");
			String idcard = bundle.getString("idcard");
			String phone = bundle.getString("phone");
			// 席别：车次列表交来的座位，未交时为硬座
			HashMap seat = (HashMap) getIntent().getSerializableExtra("SEAT");
			addPassenger(name, idcard, seat == null ? "硬座" : (String) seat.get("seat_name_ch"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.train_ticket_confirm_add_passanger:
			startActivityForResult(new Intent(this, AddPassangersActivity.class), 1);
			break;
		case R.id.btn_train_order_confirm_submit:
			// 提交订单：车次、日期和乘客人数交给支付确认界面
			Intent intent = new Intent(this, TrainPayConfirmActivity.class);
			// Copies every extra this screen was started with, such as TRAIN, SEAT and
			// TRAVEL_TIME, which the pay screen reads.
			intent.putExtras(getIntent());
			intent.putExtra("PASSENGER_COUNT", passengerCount);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_order_confirm);
		initViews();
	}
}
