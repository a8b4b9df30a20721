/*
 * Runs an Alipay payment for the given order string through PayTask and passes the raw result
 * string to the payment activity's handler as a message with what=1, where PaymentResultHandler
 * parses it and acts on it.
 */
package com.cmcc.jx.ict.its.sale;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayRunnable implements Runnable{

	final SaleServiceItemPaymentActivity activity;
	private final String orderInfo;
	
	AlipayRunnable(SaleServiceItemPaymentActivity ref, String info)
	{
		activity = ref;
		orderInfo = info;
	}
	
	@Override
	public void run() {
		// 构造PayTask 对象
		PayTask alipay = new PayTask(activity);
		// 调用支付接口，获取支付结果
		String result = alipay.pay(orderInfo);

		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}

}
