/*
 * Recomputes the total shown on the order screen whenever the ticket count text changes. Per
 * ticket it is the price less the coupon plus a service fee of 5, and this is multiplied by the
 * count.
 */
package com.cmcc.jx.ict.its.home;

import android.text.Editable;
import android.text.TextWatcher;

class TicketCountWatcher implements TextWatcher {
	
	final ServiceTicketOrderActivity ticketOrderActivity;
	
	TicketCountWatcher(ServiceTicketOrderActivity ticketOrderActivity) {
		this.ticketOrderActivity = ticketOrderActivity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (!s.toString().trim().equals("")) {
			
			double ticketPriceT = Double.valueOf(ticketOrderActivity.price) - Double.valueOf(ticketOrderActivity.ticketTypeName);
			String countText = ticketOrderActivity.ticketCountEdit.getText().toString();
			double serverPrice = 5;
			// A count of 0 drops the fee, so the total becomes 0. With price 20 and coupon 2, a
			// count of 3 gives (5 + 18) × 3 = 69.0.
			if (Integer.valueOf(countText) == 0) {
				serverPrice = 0;
			}
			ticketOrderActivity.costPriceView.setText(
					(String.valueOf(
							(serverPrice + ticketPriceT) * Double.valueOf(countText) 
							))+(Double.valueOf(ticketOrderActivity.ticketTypeName)==0? "元" : "元(每张票价优惠"+ticketOrderActivity.ticketTypeName+"元)"));
			
		} else {
			// When the field is emptied, the total shown is the cost of one ticket.
			ticketOrderActivity.costPriceView.setText((5.0+Double.valueOf(ticketOrderActivity.price)-Double.valueOf(ticketOrderActivity.ticketTypeName))+(Double.valueOf(ticketOrderActivity.ticketTypeName)==0? "元" : "元(每张票价优惠"+ticketOrderActivity.ticketTypeName+"元)"));
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
