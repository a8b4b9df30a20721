package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (billing: no payment is made here). pay answers unpaid,
 * resultStatus 6001 (the user cancelled), in the SDK's "resultStatus={..};memo={..};result={..}"
 * form; only a test's own call to setResultStatusForTest sets another status, e.g. 9000 (paid),
 * whose result then echoes the order. No Alipay account is on this device.
 */
public class PayTask {

    private static volatile String testResultStatus;

    /**
     * The activity is ignored here; the Alipay SDK's PayTask uses it to open its payment screens.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the status that pay answers from now on; null for unpaid again. */
    public static void setResultStatusForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public String pay(String orderInfo) {
        String status = testResultStatus == null ? "6001" : testResultStatus;
        if ("9000".equals(status)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={" + status + "};memo={" + ("6001".equals(status) ? "用户取消" : "") + "};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
