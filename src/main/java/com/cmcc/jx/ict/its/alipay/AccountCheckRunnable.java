/*
 * Asks PayTask whether an account exists and posts the boolean to activity.handler with what = 2,
 * which PayResultHandler shows as a toast.
 */
package com.cmcc.jx.ict.its.alipay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AccountCheckRunnable implements Runnable {

	final PayDemoActivity activity;

	AccountCheckRunnable(PayDemoActivity activity) {
		this.activity = activity;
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
