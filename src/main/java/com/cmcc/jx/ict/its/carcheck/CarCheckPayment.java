/*
 * Shows an inspection booking's car, session and fees from the launching intent, then collects
 * payment for it. On create it sends two requests at once: one for the merchant partner, seller
 * and signing key, and one for the user's VIP status. Both replies arrive in onSuccess. A VIP
 * reply halves the service fee and the shown total, but only while no order id exists yet.
 * Pressing pay either posts a new order and goes on once the server returns its id, or pays
 * straight away when the intent already carried an order id. startPay needs both the decrypted key
 * and the order id; it builds and signs the order string and hands it to PayRunnable on a worker
 * thread.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.alipay.RsaSigner;
import com.cmcc.jx.ict.its.util.TripleDesUtils;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 * 
 */
public class CarCheckPayment extends BaseActivity implements View.OnClickListener, MsgCallback {

	/**
	 * Read from the intent extras in onCreate. screenId, carType, carNum and both fees are posted
	 * when a new order is created.
	 */
	private Integer screenId;
	private String checkDate;
	private String checkTitle;
	private String checkTime;
	private String checkFee;
	private String carNum;
	private String carType;
	private String serviceFee;
	/**
	 * Set from the intent or from the order-creation reply. Null or empty means no order exists
	 * yet, which decides both the pay button's branch and whether the VIP discount is applied.
	 */
	String orderId;
	private LoadingDialog loadingDialog;
	/**
	 * Null until the VIP reply arrives; set only in that branch.
	 */
	private Boolean isVip;
	private TextView tvCarNum;
	private TextView tvScreen;
	private TextView tvFee;
	private TextView tvServiceFee;
	private TextView tvSum;
	private Button btnPay;

	/**
	 * 合作者身份ID
	 */
	public String partner = "";
	/**
	 * 商户收款支付宝帐号
	 */
	public String sellerId = "";
	/**
	 * 商户RSA密钥
	 */
	public String rsaKey = "";
	Handler handler = new PaymentHandler(this);

	private void initViews() {
		tvCarNum = (TextView) findViewById(R.id.tv_pay_carNum);
		tvCarNum.setText(carNum);
		tvScreen = (TextView) findViewById(R.id.tv_pay_screen);
		tvScreen.setText(checkDate + " " + checkTitle + " " + checkTime);
		tvFee = (TextView) findViewById(R.id.tv_pay_fee);
		tvFee.setText(checkFee + "元");
		tvServiceFee = (TextView) findViewById(R.id.tv_pay_servicefee);
		tvServiceFee.setText(serviceFee + "元,(原价" + serviceFee + "元，加入VIP用户享5折)");
		btnPay = (Button) findViewById(R.id.btn_pay);
		btnPay.setOnClickListener(this);
		tvSum = (TextView) findViewById(R.id.tv_pay_sum);
		// For example, checkFee "60" and serviceFee "20" give 80.0, shown as "80.0". That text is
		// later sent as total_fee. Double.valueOf throws if either extra is not numeric.
		Double sum = Double.valueOf(checkFee) + Double.valueOf(serviceFee);
		tvSum.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorRed)));
		tvSum.setText(sum + "");
	}

	private void requestPayInfo() {
		loadingDialog = new LoadingDialog(this);
		// The dialog is dismissed in the key-reply branch of onSuccess.
		loadingDialog.show();
		String baseUrl = "http://203.0.113.10:7809/";
		RequestType requestType = RequestType.THREAD_ALIPAY_GETKEY;
		// The key request and the VIP request are not chained, so their replies can arrive in
		// either order.
		HttpUtil.sendGetUrl(baseUrl, requestType, "alipay/getmax", "", false, 30 * 1000, this);
		RequestType requestType2 = RequestType.THREAD_VIP_GETVIP;
		HttpUtil.sendGetUrl(baseUrl, requestType2, "vip/isvip/" + ITSApplication.getUserInfo(this).getMobile(), "", false, 30 * 1000, this);
	}

	/**
	 * 签名方式
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		return RsaSigner.signWithRsa(content, rsaKey);
	}

	/**
	 * create the order info. 创建订单信息
	 */
	public String buildOrderInfo(String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + sellerId + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		String notifyUrl = "http://203.0.113.11:50006/check-order-pay!carCheckOrderPay.action";
		// Every value is wrapped in double quotes and none is URL-encoded, so subject and body go
		// in as the raw displayed text.
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"45m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

	@Override
	public void onNetworkError(RequestType requestType) {

	}

	@Override
	public void onErrorCode(RequestType requestType, int errorCode) {

	}

	@Override
	public void onSuccess(RequestType requestType, String result) {
		// The order-creation reply carries the new id in dataMessage. A non-empty id disables the
		// button against repeat taps and starts payment at once.
		if (requestType == RequestType.THREAD_CARCHECK_ORDER) {
			try {

				JSONObject json = new JSONObject(result);
				orderId = json.getString("dataMessage").toString();
				if (orderId != null && !orderId.isEmpty()) {
					btnPay.setEnabled(false);
					startPay();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println(result);
		}
		if (requestType == RequestType.THREAD_ALIPAY_GETKEY) {

			if (result != null && !result.isEmpty()) {
				try {

					JSONObject jObj = new JSONObject(result);
					partner = jObj.getString("partner");
					sellerId = jObj.getString("seller");
					String key = jObj.getString("enKey");
					String max = jObj.getString("rsaPrivate");
					// The private key arrives encrypted. It is decrypted with enKey from the same
					// reply and kept in rsaKey for sign().
					rsaKey = TripleDesUtils.decrypt(max, key);
					loadingDialog.dismiss();

				} catch (JSONException e) {
					e.printStackTrace();
					loadingDialog.dismiss();
				}
			} else {
				// With no key there is nothing to sign with, so the screen closes.
				Toast.makeText(getApplicationContext(), "与服务器连接异常，请确认您的网络是否畅通！", Toast.LENGTH_LONG).show();
				loadingDialog.dismiss();
				finish();
			}
		}
		if (requestType == RequestType.THREAD_VIP_GETVIP) {

			try {

				JSONObject jObj = new JSONObject(result);
				String code = jObj.getString("dataMessage");
				// Any value other than YES, or a malformed reply, counts as non-VIP.
				if (code.equals("YES")) {
					isVip = true;
					// an existing order's fee was halved when it was made
					if (orderId == null || orderId.isEmpty()) {
						// For example, "20" is shown as 10.0 and stored back as "10.0", and the
						// total is recomputed. Storing it back means a later order creation posts
						// the discounted fee.
						tvServiceFee.setText(Double.valueOf(serviceFee) * 0.5 + "元,(原价" + serviceFee + "元，VIP用户享5折)");
						serviceFee = Double.valueOf(serviceFee) * 0.5 + "";
						Double sum = Double.valueOf(checkFee) + Double.valueOf(serviceFee);
						tvSum.setText(sum + "");
					}
				} else {
					isVip = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				isVip = false;
			}
		}
	}

	/**
	 * 启动支付
	 */
	public void startPay() {
		// The key is checked first, so a missing key is reported even when the order id is also
		// missing.
		if (rsaKey == null || rsaKey.isEmpty()) {
			Toast.makeText(getApplicationContext(), "与订单服务器通讯失败，请在年检订单里再次支付", Toast.LENGTH_LONG).show();
			return;
		}
		if (orderId == null || orderId.isEmpty()) {
			Toast.makeText(getApplicationContext(), "与订单服务器通讯失败,请重新下单", Toast.LENGTH_LONG).show();
			return;
		}

		// The price is the displayed total text, so a VIP change to tvSum is the amount charged.
		String orderInfo = buildOrderInfo("车辆年检:" + tvCarNum.getText(), tvScreen.getText().toString(), tvSum.getText().toString());

		String signType = getSignType();
		// The signature covers the order string before sign and sign_type are appended. It is
		// URL-encoded after signing, so characters such as + and / survive inside the quoted
		// value.
		String strsign = sign(orderInfo);
		try {
			strsign = URLEncoder.encode(strsign, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		orderInfo += "&sign=" + "\"" + strsign + "\"&" + signType;

		PayRunnable payRunnable = new PayRunnable(this, orderInfo);
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public void check(View v) {
		// Each call starts AccountCheckRunnable on a new thread.
		AccountCheckRunnable accountCheckRunnable = new AccountCheckRunnable(this);
		Thread accountCheckThread = new Thread(accountCheckRunnable);
		accountCheckThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_pay:
			// With no order yet, this posts one built from the intent fields. The reply reaches
			// onSuccess as THREAD_CARCHECK_ORDER, which then starts payment. serviceFee is already
			// halved here if the VIP reply came first.
			if (orderId == null || orderId.isEmpty()) {
				String baseUrl = "http://203.0.113.10:7809/";
				RequestType requestType = RequestType.THREAD_CARCHECK_ORDER;
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", ITSApplication.getUserInfo(this).getMobile());
				params.put("carType", carType);
				params.put("carNum", carNum);
				params.put("screenId", screenId + "");
				params.put("checkFee", checkFee);
				params.put("serviceFee", serviceFee);
				HttpUtil.sendPostUrl(baseUrl, requestType, "carcheckorder/add", params, "", true, 30 * 1000, this);
			}else{
				btnPay.setEnabled(false);
				startPay();
			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carcheck_pay);
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 when screenId is absent.
		screenId = bundle.getInt("screenId");
		checkDate = bundle.getString("checkDate");
		checkTitle = bundle.getString("checkTitle");
		checkTime = bundle.getString("checkTime");
		carNum = bundle.getString("carNum");
		carType = bundle.getString("carType");
		checkFee = bundle.getString("checkFee");
		serviceFee = bundle.getString("serviceFee");
		try {
			// Null when the launcher passed no order id, which sends the first tap down the
			// order-creation branch.
			orderId = bundle.getString("orderId");
		} catch (Exception e) {
		}

		// The views are filled before the requests go out, because the VIP reply writes to
		// tvServiceFee and tvSum.
		initViews();
		requestPayInfo();
	}
}
