package com.brinofen.b2c.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.net.HttpUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the payment app that the app's IPOSBinder binds to (billing: no payment is made
 * here). Its IPay answers unpaid: RESULT_CODE 0001 with RESULT_MESSAGE, and the order's number and
 * amount, as XML ({@code <response><RESULT_CODE>..</RESULT_CODE>...</response>}); only a test's
 * own call to setPaidForTest(true) makes it answer RESULT_CODE 0000 (paid), until
 * setPaidForTest(false); a paid order is then reported to the order's notifyUrl (through the
 * its.server setting), as a payment platform tells the merchant's server. It is not in the app's
 * manifest: a test installs it as another app would be, with ShadowPackageManager
 * (addServiceIfNotPresent, addIntentFilterForService with the action) and
 * ShadowApplication.setComponentNameAndServiceForBindService with the binder from onBind.
 */
public class PayService extends Service {

    private static volatile boolean paidForTest;

    /** For tests only: whether the payment app answers paid from now on. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IRemoteService.Stub() {

            @Override
            public void registerCallback(IRemoteServiceCallback callback) {
            }

            @Override
            public void unregisterCallback(IRemoteServiceCallback callback) {
            }

            @Override
            public String IPay(String orderXml) {
                if (paidForTest) {
                    notifyMerchant(field(orderXml, "notifyUrl"), field(orderXml, "orderNo"));
                }
                return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>"
                        + (paidForTest ? "<RESULT_CODE>0000</RESULT_CODE><RESULT_MESSAGE>支付成功</RESULT_MESSAGE>"
                                : "<RESULT_CODE>0001</RESULT_CODE><RESULT_MESSAGE>用户取消支付</RESULT_MESSAGE>")
                        + "<orderNo>" + field(orderXml, "orderNo") + "</orderNo><txnAmt>"
                        + field(orderXml, "txnAmt") + "</txnAmt></response>";
            }
        };
    }

    /** Tells the merchant's server, at the order's notifyUrl, that the order is paid. */
    private static void notifyMerchant(String notifyUrl, String orderNo) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    HttpUtil.serverUrl(notifyUrl) + "?orderNo=" + orderNo).openConnection();
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String field(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return matcher.find() ? matcher.group(1) : "";
    }
}
