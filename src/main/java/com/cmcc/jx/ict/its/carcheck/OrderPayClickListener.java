/*
 * Holds one order's values, captured when its row was bound, and on click opens CarCheckPayment
 * with them as Bundle extras. CarCheckOrderAdapter.getView creates a new instance on each bind, so
 * a tap uses the order the row last showed.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OrderPayClickListener implements View.OnClickListener {

	private final Integer screenId;
	private final String checkDate;
	private final String checkTitle;
	private final String checkTime;
	private final String carNum;
	private final String carType;
	private final String orderId;
	private final String checkFee;
	private final String serviceFee;
	final CarCheckOrderAdapter adapter;

	/**
	 * The parameter order differs from the field order: checkFee and serviceFee come before
	 * orderId, and callers must pass them in this sequence.
	 */
	OrderPayClickListener(CarCheckOrderAdapter adapter, Integer screenId,
			String checkDate, String checkTitle, String checkTime,
			String carNum, String carType, String checkFee, String serviceFee,
			String orderId) {
		this.adapter = adapter;
		this.screenId = screenId;
		this.checkDate = checkDate;
		this.checkTitle = checkTitle;
		this.checkTime = checkTime;
		this.carNum = carNum;
		this.carType = carType;
		this.checkFee = checkFee;
		this.serviceFee = serviceFee;
		this.orderId = orderId;
	}

	@Override
	public void onClick(View arg0) {
		Intent payDetailrIntent = new Intent();
		payDetailrIntent.setClass(this.adapter.activity,
				CarCheckPayment.class);
		Bundle bundle = new Bundle();
		// putInt unboxes screenId, so it must not be null; the adapter builds it with
		// Integer.valueOf, which never returns null.
		bundle.putInt("screenId", screenId);
		bundle.putString("checkDate", checkDate);
		bundle.putString("checkTitle", checkTitle);
		bundle.putString("checkTime", checkTime);
		bundle.putString("carNum", carNum);
		bundle.putString("carType", carType);
		bundle.putString("checkFee", checkFee);
		bundle.putString("serviceFee", serviceFee);
		bundle.putString("orderId", orderId);
		payDetailrIntent.putExtras(bundle);
		this.adapter.activity.startActivity(payDetailrIntent);
	}
}
