/*
 * Runs off the UI thread, asks the Alipay SDK whether an account exists, and posts the boolean to
 * the payment screen's handler as message 2, which PaymentHandler shows in a toast.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AccountCheckRunnable implements Runnable {
final CarCheckPayment payment;
	
	AccountCheckRunnable(CarCheckPayment ap) {
		payment = ap;
	}
	@Override
	public void run() {
		// 构造PayTask 对象
		PayTask payTask = new PayTask(payment);
		// 调用查询接口，获取查询结果
		boolean isExist = payTask.checkAccountIfExist();
		
		Message msg = new Message();
		msg.what = 2;
		msg.obj = isExist;
		payment.handler.sendMessage(msg);
	}

}
