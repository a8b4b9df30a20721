/*
 * Handles the pay link fetch result on the UI thread. On success it enables the mobile pay and
 * Alipay buttons; otherwise it shows a toast with the server message, or a connection error for
 * "-101". It then dismisses the loading dialog.
 */
package com.cmcc.jx.ict.its.home;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PayHandler extends Handler {

	final ServiceTicketOrderToPayActivity payActivity;
	
	PayHandler(ServiceTicketOrderToPayActivity payActivity) {
		this.payActivity = payActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		String resultCode = msg.getData().getString("resultCode");
		String resultMsg = msg.getData().getString("resultMsg");
		
		switch (msg.what) {
		case 0:
			
			if ("0".equals(resultCode)) {
				
				payActivity.btnMobilePay.setEnabled(true);
				payActivity.btnAlipay.setEnabled(true);
				
			} else if("-101".equals(resultCode)) {
				Toast.makeText(payActivity.getApplicationContext(), "与服务器通讯发生异常！", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(payActivity.getApplicationContext(), resultMsg, Toast.LENGTH_LONG).show();
			}
			break;
		}
		payActivity.loadingDialog.dismiss();
	}

}
