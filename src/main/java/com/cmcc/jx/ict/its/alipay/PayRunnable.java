/*
 * Runs a payment for the given order string through PayTask and posts the result string to
 * activity.handler with what = 1, which PayResultHandler parses as a payment result.
 */
package com.cmcc.jx.ict.its.alipay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayRunnable implements Runnable {

	final PayDemoActivity activity;
    private final String payInfo;

	PayRunnable(PayDemoActivity activity,String orderInfo) {
		this.activity = activity;
		payInfo = orderInfo;
	}

	@Override
	public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(payInfo);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        activity.handler.sendMessage(msg);
    }

}
