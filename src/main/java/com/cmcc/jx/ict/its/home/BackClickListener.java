/*
 * Closes the order-detail activity it was given whenever the attached view is clicked, ending that
 * screen.
 */
package com.cmcc.jx.ict.its.home;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final ServiceHistoryOrderDetailActivity a;

	BackClickListener(ServiceHistoryOrderDetailActivity a) {
		this.a = a;
	}

	@Override
	public void onClick(View v) {
		a.finish();
	}

}
