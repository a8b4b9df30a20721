/*
 * Runs the blocking Alipay pay call with the given order info off the UI thread, then posts the
 * raw result string as message 1 to the payment screen's handler for parsing.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayRunnable implements Runnable {

	private final String payInfo;
	final CarCheckPayment payment;
	
	PayRunnable(CarCheckPayment ap,String s) {
		payment = ap;
		payInfo = s;
	}
	
	@Override
	public void run() {
		// 构造PayTask 对象
		PayTask alipay = new PayTask(payment);
		
		// 调用支付接口，获取支付结果
		String result = alipay.pay(payInfo);

		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		payment.handler.sendMessage(msg);
	}

}
