/*
 * Payment screen. onCreate asks the server for merchant data, and onSuccess stores the partner id
 * and seller account and decrypts the RSA private key with the 3DES key sent in the same reply.
 * pay then builds a quoted key=value order string and signs it with that key. It URL-encodes the
 * signature, appends it and the sign type, and hands the result to PayRunnable on a new thread.
 * buildOrderInfo and signContent read the fields that onSuccess fills, so pay depends on the key
 * reply having been handled.
 */
package com.cmcc.jx.ict.its.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.util.TripleDesUtils;

import app.net.HttpUtil;
import app.net.MsgCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDemoActivity extends FragmentActivity implements MsgCallback {
	
	// 商户PID
	public String PARTNER = "";
	// 商户收款账号
	public String SELLER = "";
	// 商户私钥
	public String PRIVATE = "";
	
	Handler handler = new PayResultHandler(this);
	
	/**
	 * 请求支付宝密钥和商户相关信息
	 */
	private void requestAlipayKey() {
		// Sends an asynchronous GET whose reply reaches this activity's onSuccess with
		// THREAD_ALIPAY_GETKEY as its request type.
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/"
				, RequestType.THREAD_ALIPAY_GETKEY, "alipay/getmax", "", false, 30 * 1000, this);
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String buildOrderInfo(String subject, String body, String price) {
		// Every value is wrapped in double quotes and pairs are joined with '&'. This exact string
		// is both signed and sent, so its order and quoting must match between the two. Subject,
		// body and price are inserted unescaped.
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + generateOutTradeNo() + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm"
				+ "\"";
		orderInfo += "&service=" + "\"" + "mobile.securitypay.pay" + "\"";
		orderInfo += "&payment_type=" + "\"" + "1" + "\"";
		orderInfo += "&_input_charset=" + "\"" + "utf-8" + "\"";
		orderInfo += "&it_b_pay=" + "\"" + "30m" + "\"";
		orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";

		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String signContent(String content) {
		// Signs with PRIVATE, which holds the decrypted key only after onSuccess has handled the
		// key reply.
		return RsaSigner.signWithRsa(content, PRIVATE);
	}

	/**
	 * check the account.
	 */
	public void check(View v) {
		// Runs the account check on a new thread, off the main thread.
		Runnable checkRunnable = new AccountCheckRunnable(this);

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/**
	 * 生成外部订单号
	 */
	public String generateOutTradeNo() {
		// Gives "clnj" plus the first 15 characters of a 10-digit month-to-second stamp followed
		// by a random int. For example, 0315142530 and 123456789 give clnj031514253012345; a
		// negative int contributes a '-'.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();

		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);

		return "clnj" + key;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_main);

		Bundle data = getIntent().getExtras();
		int screen = data.getInt("screen");
		String carNum = data.getString("carNum");
		
		// Runs on every creation, so a recreated activity fetches the keys again.
		requestAlipayKey();
	}

	/**
	 * start pay for your order. 开始支付
	 */
	public void pay(View v) {
		// Fixed test subject, body and price.
		String orderInfo = buildOrderInfo("车辆年检", "该测试商品的详细描述", "0.01");

		// signature
		String sign = signContent(orderInfo);
		// Only the signature is URL-encoded; if encoding throws, the unencoded signature is sent.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		//get public parameters
		String orderParam = orderInfo + "&sign=" + "\"" + sign + "\"" + "&"
				+ getSignType();

		// The final string is orderInfo&sign="..."&sign_type="RSA", handed to PayRunnable on its
		// own thread.
		Runnable payRunnable = new PayRunnable(this, orderParam);

		// start payment(启动支付)
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void onSuccess(RequestType requestType, String response) {
		if (requestType == RequestType.THREAD_ALIPAY_GETKEY) {
			// A null or empty reply closes the screen, since no order can be signed without the
			// keys.
			if (response == null || response.isEmpty()) {
				finish();
				return;
			}
			
			try {
				JSONObject jsonObject = new JSONObject(response);
				// Fields are assigned in order; a JSONException on a later field leaves the
				// earlier ones set, and the exception is only printed.
				PARTNER = jsonObject.getString("partner");
				SELLER = jsonObject.getString("seller");
				String tdesKey = jsonObject.getString("enKey");
				// rsaPrivate arrives encrypted and is decrypted by TripleDesUtils with the enKey
				// from the same reply.
				PRIVATE = TripleDesUtils.decrypt(jsonObject.getString("rsaPrivate"), tdesKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Network and error-code failures are ignored, leaving the screen open without keys.
	 */
	@Override
	public void onNetworkError(RequestType requestType) {
	}

	@Override
	public void onErrorCode(RequestType requestType, int errorCode) {
		
	}
	
	
}
