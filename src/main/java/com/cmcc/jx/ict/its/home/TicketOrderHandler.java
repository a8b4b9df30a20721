/*
 * Handles both background results of the ticket order screen on the UI thread. Code 0 follows the
 * seat lookup: it shows the unit price with the 5 fee, the total for the current count and the
 * seat count, then reveals the order form. Code 1 follows order creation: it opens the pay screen
 * with the order ids, trip details, count and displayed total. Both show a toast on failure and
 * then dismiss the loading dialog.
 */
package com.cmcc.jx.ict.its.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class TicketOrderHandler extends Handler {

	final ServiceTicketOrderActivity ticketOrderActivity;
	
	TicketOrderHandler(ServiceTicketOrderActivity ticketOrderActivity) {
		this.ticketOrderActivity = ticketOrderActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		String resultCode = msg.getData().getString("resultCode");
		
		switch (msg.what) {
		case 0:
			
			if (resultCode.equals("0")) {
				
				// ticketTypeName holds the coupon amount set by SeatInfoFetcher, so ticketPriceN
				// is the discounted price per ticket.
				double ticketPriceN = Double.valueOf(ticketOrderActivity.price) - Double.valueOf(ticketOrderActivity.ticketTypeName);
				
				// The unit price shown ignores the coupon, so a price of 20 shows 25.0元.
				ticketOrderActivity.priceView.setText(5.0+Double.valueOf(ticketOrderActivity.price)+"元"+"(票价:"+ticketOrderActivity.price+"+服务费5元/张)");
				// The suffix notes the per-ticket discount only when the coupon is non-zero.
				ticketOrderActivity.costPriceView.setText((5.0+ticketPriceN)*Double.valueOf(ticketOrderActivity.ticketCountEdit.getText().toString())+(Double.valueOf(ticketOrderActivity.ticketTypeName)==0? "元" : "元(每张票价优惠"+ticketOrderActivity.ticketTypeName+"元)"));
				ticketOrderActivity.balanceView.setText(ticketOrderActivity.orderStatus);
				ticketOrderActivity.orderScrollView.setVisibility(View.VISIBLE);
				
			} else if(resultCode.equals("-101")) {
				Toast.makeText(ticketOrderActivity.getApplicationContext(), "与服务器通讯发生异常！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ticketOrderActivity.getApplicationContext(), msg.getData().getString("resultMsg"), Toast.LENGTH_LONG).show();
			}
			break;
		case 1:
			
			if (resultCode.equals("0")) {
				
				Bundle bundle = new Bundle();
				// refundStatus and remarkText carry the orderId and orderGUID stored by
				// OrderCreateTask.
				bundle.putString("orderId", ticketOrderActivity.refundStatus);
				bundle.putString("orderGuid", ticketOrderActivity.remarkText);
				bundle.putString("busNumber", ticketOrderActivity.busNumber);
				bundle.putString("departDate", ticketOrderActivity.departDate);
				bundle.putString("departTime", ticketOrderActivity.departTime);
				bundle.putString("startStationName", ticketOrderActivity.startStationName);
				bundle.putString("terminalStationName", ticketOrderActivity.terminalStationName);
				bundle.putString("buynumber", ticketOrderActivity.ticketCountEdit.getText().toString());
				bundle.putString("price", ticketOrderActivity.price);
				// The total is taken from the displayed text, so it includes the unit and any
				// discount note.
				bundle.putString("totalprice", ticketOrderActivity.costPriceView.getText().toString());
				ticketOrderActivity.startActivity(new Intent(ticketOrderActivity, ServiceTicketOrderToPayActivity.class).putExtras(bundle));
				
			} else if(resultCode.equals("-101")) {
				Toast.makeText(ticketOrderActivity.getApplicationContext(), "与服务器通讯发生异常！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ticketOrderActivity.getApplicationContext(), msg.getData().getString("resultMsg"), Toast.LENGTH_LONG).show();
			}
			break;
		}
		ticketOrderActivity.loadingDialog.dismiss();
	}
	
}
