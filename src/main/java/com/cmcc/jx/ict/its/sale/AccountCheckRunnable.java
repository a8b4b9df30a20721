/*
 * Asks the Alipay SDK whether an Alipay account exists and passes the boolean answer to the
 * payment activity's handler as a message with what=2, which PaymentResultHandler shows in a
 * toast.
 */
package com.cmcc.jx.ict.its.sale;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AccountCheckRunnable implements Runnable{

	final SaleServiceItemPaymentActivity activity;
	
	AccountCheckRunnable(SaleServiceItemPaymentActivity ref)
	{
		activity = ref;
	}
	
	@Override
	public void run() {
		// 构造PayTask 对象
		PayTask payTask = new PayTask(activity);
		// 调用查询接口，获取查询结果
		boolean isExist = payTask.checkAccountIfExist();

		Message msg = new Message();
		msg.what = 2;
		msg.obj = isExist;
		activity.handler.sendMessage(msg);
		
	}

}
