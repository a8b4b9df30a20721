/*
 * Runs on the payment activity's side and handles messages from the two payment runnables: what=1
 * carries the Alipay result string and what=2 the account check flag. On a successful payment it
 * reports the order number to saleorder/pay, and after every payment result it opens the order
 * center.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.alipay.PayResult;

import app.net.HttpUtil;

import java.util.HashMap;

class PaymentResultHandler extends Handler{

	final SaleServiceItemPaymentActivity activity;
	
	PaymentResultHandler(SaleServiceItemPaymentActivity ref)
	{
		activity = ref;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			// PayResult parses the raw result string; only its resultStatus is used here.
			String resultStatus = new PayResult((String) msg.obj).resultStatus;
			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();;
				HashMap map=new HashMap();
				map.put("pay", "OK");
				map.put("orderid", activity.orderNumber);
				// The pay reply comes back to the activity as a THREAD_CARCHECK_ORDER_PAY
				// callback.
				HttpUtil.sendPostUrl("http://203.0.113.1:7809/",RequestType.THREAD_CARCHECK_ORDER_PAY,"saleorder/pay",map,"",true,30000,activity);
			} else {
				// 判断resultStatus 为非"9000"则代表可能支付失败
				// "9000"代表支付成功,"8000"代表支付结果确认中
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					// 其他值就可以判断为支付失败
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
			// Reached for success, pending and failure alike, so the user always lands in the
			// order center after a payment attempt.
			Intent intent = new Intent(activity, SaleOrderCenterActivity.class);
			activity.startActivity(intent);
			
			break;
		}
		case 2:
			// msg.obj is the Boolean from AccountCheckRunnable, shown as true or false.
			Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	};
}
