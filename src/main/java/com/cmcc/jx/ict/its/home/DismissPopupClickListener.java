/*
 * Closes the booking activity's destination dialog on click and changes nothing else.
 */
package com.cmcc.jx.ict.its.home;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {

	final ServiceBookTransportTicketActivity a;

	DismissPopupClickListener(ServiceBookTransportTicketActivity a) {
		this.a = a;
	}

	@Override
	public void onClick(View v) {
		a.destinationDialog.dismiss();
	}

}
