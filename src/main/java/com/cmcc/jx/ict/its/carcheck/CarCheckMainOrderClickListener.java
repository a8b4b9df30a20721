/*
 * Opens the order list screen when its view is clicked, passing no extras.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.content.Intent;
import android.view.View;

class CarCheckMainOrderClickListener implements View.OnClickListener {

	final CarCheckMainActivity activity;

	CarCheckMainOrderClickListener(CarCheckMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity.getApplicationContext(),
				CarCheckOrderActivity.class));

	}
}
