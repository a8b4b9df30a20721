/*
 * Swipe callback for the booking screen that allows every dismissal and, after one, has the
 * activity rewrite the start-date view's text.
 */
package com.cmcc.jx.ict.its.home;

import android.view.View;

import com.cmcc.jx.ict.its.util.SwipeCallback;

class TicketActionListener implements SwipeCallback {

	final ServiceBookTransportTicketActivity a;

	TicketActionListener(ServiceBookTransportTicketActivity a) {
		this.a = a;
	}

	@Override
	public boolean canDismiss(Object token) {
		return true;
	}

	@Override
	public void onDismissed(View v, Object token) {
		a.setDateText(a.startDateView);
	}

}
