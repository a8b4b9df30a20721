/*
 * Focus listener for the order screen whose callback does nothing, so focus changes have no
 * effect.
 */
package com.cmcc.jx.ict.its.home;

import android.view.View;

class OrderFocusListener implements View.OnFocusChangeListener {

	final ServiceTicketOrderActivity ticketOrderActivity;
	
	OrderFocusListener(ServiceTicketOrderActivity ticketOrderActivity) {
		this.ticketOrderActivity = ticketOrderActivity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}

}
