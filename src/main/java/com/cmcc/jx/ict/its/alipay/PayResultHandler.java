/*
 * Turns the messages that PayRunnable (what = 1) and AccountCheckRunnable (what = 2) post on the
 * activity into toasts. For what = 1, the raw pay result string is parsed by PayResult and judged
 * by resultStatus: 9000 shows success, 8000 shows a pending-confirmation toast, and anything else
 * shows failure. For what = 2, the boolean in obj is shown as it stands. Other codes are ignored.
 */
package com.cmcc.jx.ict.its.alipay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

class PayResultHandler extends Handler {
    final PayDemoActivity activity;

	PayResultHandler(PayDemoActivity activity) {
		this.activity = activity;
	}

	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                String resultStatus = new PayResult((String) msg.obj).resultStatus;

                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                } else {
                    // 其他值判断为支付失败
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

                }
                break;
            }
            case 2: {
                Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }

}
