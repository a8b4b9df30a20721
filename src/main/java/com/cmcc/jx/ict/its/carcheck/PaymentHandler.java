/*
 * Reacts to the messages the worker runnables post: message 1 carries the raw pay result string,
 * and message 2 carries the account check flag. A pay result is parsed into a status and shown as
 * a toast. On success, the payment is reported to the server with the screen's orderId. Every
 * outcome of message 1 then opens the order list.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.alipay.PayResult;
import app.net.HttpUtil;

import java.util.HashMap;

/**
 * @description 处理支付message
 *
 */
class PaymentHandler extends Handler {
	final CarCheckPayment payment;
	
	PaymentHandler(CarCheckPayment ap) {
		payment = ap;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			PayResult payResult = new PayResult((String) msg.obj);
			
			String resultStatus = payResult.resultStatus;
			
			// resultStatus为“9000”代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(payment, "支付成功", Toast.LENGTH_SHORT).show(); 
				
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("pay","OK");
				// payment.orderId must already be set on the payment screen, because it names the
				// order reported as paid.
				params.put("orderid", payment.orderId);
				
				HttpUtil.sendPostUrl("http://203.0.113.10:7809/", RequestType.THREAD_CARCHECK_ORDER_PAY, "carcheckorder/pay", params, "", true, 30000, payment);
				
			} else {
				// “8000”代表支付结果确认中
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(payment, "支付结果确认中", Toast.LENGTH_SHORT).show(); 
				} else {
					// 其他值视为支付失败
					Toast.makeText(payment, "支付失败", Toast.LENGTH_SHORT).show(); 
				}
			}

			// The order list opens for success, pending and failure alike, so the user always
			// lands on their orders after paying.
			Intent intent = new Intent(payment,CarCheckOrderActivity.class);
			payment.startActivity(intent);  

			break;
		}
		case 2: {
			Toast.makeText(payment, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
					.show();
			break;
		}
		default:
			break;
		}
	};
}
