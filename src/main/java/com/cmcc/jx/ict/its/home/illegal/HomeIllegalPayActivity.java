/*
 * The payment screen for a violation fine. onCreate asks the server to create an order. The reply
 * supplies the amount, the ids, and encrypted merchant credentials, which are decrypted with keys
 * derived from the reply's "key" field. Then the amount is shown and the pay button is enabled.
 * Pressing pay builds a signed order XML from that data and hands it to IPOSBinder, whose result
 * goes to payHandler. payInfo is the shared state that links the order reply to the payment call.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.util.TripleDesUtils;
import com.cmcc.jx.ict.its.widget.LoadingDialog;
import com.cmcc.jx.ict.its.widget.spinner.CommonSpinner;
import com.cmcc.jx.ict.its.widget.spinner.SpinnerAdapter;
import com.cmcc.jx.ict.its.widget.spinner.SpinnerItem;
import com.brinofen.b2c.api.core.IPOSBinder;
import com.brinofen.b2c.api.util.OrderBean;
import com.brinofen.b2c.api.util.SignUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeIllegalPayActivity extends BaseActivity implements View.OnClickListener, MsgCallback {
	private TextView flapperIdText;
	private TextView amountText;
	private TextView scoreText;

	TextView lenText;
	private CommonSpinner paySpinner;
	
	LinearLayout detailsLayout;
	RelativeLayout finishLayout;
	
	/** 违法信息 */
	private Illegal illegal;
	
	/** 车辆信息 */
	private Vehicle vehicle;
	
	/**
	 * Null until a successful order reply. Both showOrderInfo and buildOrderXml read it, so they
	 * must run only after onSuccess has filled it.
	 */
	private PunishmentInfo payInfo;
	private IPOSBinder payUtils;
	
	private LoadingDialog loadingDialog;
	
	/**
	 * countdown starts at 15 and is held here together with the Timer. PayCountdownTask receives
	 * this activity, so it can reach that state.
	 */
	Timer timer = new Timer();
	int countdown = 15;
	TimerTask timerTask = new PayCountdownTask(this);
	
	/** 支付结果处理 */
	Handler payHandler = new PayHandler(this);
	
	/**
	 * Wraps the derived id in a fixed prefix and suffix to form the key that decrypts the merchant
	 * password.
	 */
	private String buildPasskey(String uniqueStr) {
		return "PASS_KEY_PREFIX_PLACEHOLDER" + uniqueStr + "PASS_KEY_SUFFIX_PLACEHOLDER";
	}
	
	/**
	 * The same wrapping as buildPasskey with a different prefix and suffix; the result decrypts
	 * the merchant id.
	 */
	private String buildIDkey(String uniqueStr) {
		return "ID_KEY_PREFIX_PLACEHOLDER" + uniqueStr + "ID_KEY_SUFFIX_PLACEHOLDER";
	}
	
	/** 构造支付参数 */
	private String buildOrderXml(String orderDate, String acDate) {
		// The fixed protocol values below are sent as they are. Only the notify URL, merchant id,
		// request id, amount, order number and dates come from payInfo or the caller.
		OrderBean order = new OrderBean();

		order.setCharacter("01");
		order.setNotifyUrl(payInfo.getReturnUrl());
		order.setPartner(payInfo.getMerchantId());
		order.setRequestId(payInfo.getRequestId());
		order.setSignType("MD5");
		order.setType("CASDirectPayConfirm");
		order.setItfVer("2.0.0");

		// 订单相关字段
		order.setTxnAmt(String.valueOf(Integer.valueOf(payInfo.getMoney()))); // 金额格式化为一百分之一元
		order.setCcy("00");
		order.setOrderDate(orderDate);
		order.setOrderNo(payInfo.getOrderId());
		order.setAcDate(acDate);

		order.setPeriod("7");
		order.setPeriodUnit("02");
		order.setProDesc("Test prodesc from client");
		order.setProId("ClientProId");
		order.setProName("违法缴费");
		order.setProNum("1");

		order.setCouponsFlag("00");
		// The MD5 signature uses the decrypted merchant password and is computed after every other
		// field is set. Any new field must be set above this line.
		order.setSign(SignUtils.MD5SignData(order.getSignStr(), payInfo.getMerchantPass()));

		return order.getSignedXml();
	}
	
	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);
		
		detailsLayout = (LinearLayout)findViewById(R.id.layout_details);
		finishLayout = (RelativeLayout)findViewById(R.id.layout_finish);
		flapperIdText = (TextView)findViewById(R.id.tv_flapper_id);
		amountText = (TextView)findViewById(R.id.tv_amount);
		scoreText = (TextView)findViewById(R.id.tv_score);
		lenText = (TextView)findViewById(R.id.tv_len);
		paySpinner = (CommonSpinner)findViewById(R.id.sp_pay);
		
		// Selection changes go to SpinnerSelectListener, which is built with this activity.
		paySpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
	}
	
	/** 初始化支付方式下拉列表 */
	private void initPaymentSpinner() {
		// Offers a single payment option, with code "01".
		ArrayList<SpinnerItem> lists = new ArrayList<SpinnerItem>();
		SpinnerItem item = new SpinnerItem();
		item.setCode("01");
		item.setName("和支付");
		lists.add(item);
		
		paySpinner.setAdapter(new SpinnerAdapter(this, lists));
	}
	
	/** 显示订单信息 */
	private void showOrderInfo() {
		// Server money is in hundredths of a yuan, and the violation fee is in yuan. For example,
		// money "25000" gives 250.0 yuan; with fee "200" the late fee is 50.0, so the text reads
		// "250.0元" followed by a red "(含滞纳金50.0元)".
		Double lateFee = 0.0;
		
		flapperIdText.setText(vehicle.getPlateNumber());
		lateFee = (Double.valueOf(payInfo.getMoney()) / 100) - Double.valueOf(illegal.getFee());
		StringBuilder builder = new StringBuilder().append(Double.valueOf(payInfo.getMoney()) / 100).append("元");
		if (lateFee > 0) {
			builder.append("<font size='5' color=\"red\">(含滞纳金" + lateFee + "元)</font>");
		}
		String temp = builder.toString();
		// Html.fromHtml turns the font tag into styled text, so the late fee part shows in red.
		amountText.setText(Html.fromHtml(temp));
		
		scoreText.setText(illegal.getPoints());
	}
	
	/**
	 * Must run only after a successful order reply, because buildOrderXml dereferences payInfo.
	 */
	private void startPay() {
		payUtils = new IPOSBinder(this);
		
		// Both the order date and the accounting date are today's date, formatted as yyyyMMdd.
		String orderXml = buildOrderXml(new SimpleDateFormat("yyyyMMdd").format(new Date()), new SimpleDateFormat("yyyyMMdd").format(new Date()));
		System.out.println(orderXml);
		
		try {
			// Any exception from binding or payment is only printed. The result of a started
			// payment comes back through payHandler.
			payUtils.bindAndPay(orderXml, 622890, payHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 创建订单 */
	private void createOrder() {
		// The order is identified by the violation's punish id and decision number.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		Map<String, Object> contentMap = new HashMap<String, Object>();
		contentMap.put("punishid", illegal.getPunishId());
		contentMap.put("jdsbh", illegal.getDecisionNo());
		dataMap.put("content", contentMap);
		dataMap.put("msgType", "createOrderinfo");
		HttpUtil.sendPostBatch(RequestType.THREAD_ILLEGAL_ORDER, dataMap, 90000, this);
	}
	
	@Override
	public void onNetworkError(RequestType type) {
		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onErrorCode(RequestType type, int errorCode) {
		Toast.makeText(getApplicationContext(), "错误码：" + errorCode, Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(RequestType type, String response) {
		String msg = "";
		try {
			JSONObject jObject = new JSONObject(response);
			// A missing resultCode or resultMsg throws JSONException, which skips to the
			// parse-error message.
			String resultCode = jObject.getString("resultCode");
			msg = jObject.getString("resultMsg");
			if (resultCode.equals("0")) {
				// Created only on resultCode "0". On any other code payInfo stays null, and the
				// server message is shown below.
				payInfo = new PunishmentInfo(this);
				
				payInfo.setOrderId(jObject.getString("orderid"));
				payInfo.setKey(jObject.getString("key"));
				payInfo.setRequestId(jObject.getString("requestid"));
				payInfo.setMoney(jObject.getString("money"));
				
				// The derived id is taken from fixed positions in key: 2 characters from index 22,
				// 4 from 11, 3 from 1, 1 from 47 and 2 from 34, 12 characters in all. The key must
				// be at least 48 characters long, or substring throws.
				String seed = jObject.getString("key");
				String uniqueId = String.valueOf(seed.substring(22, 24)) + seed.substring(11, 15) + 
						seed.substring(1, 4) + seed.substring(47, 48) + 
						seed.substring(34, 36);
				String merchantId = jObject.getString("merchantid");
				payInfo.setMerchantId(TripleDesUtils.decrypt(merchantId, buildIDkey(uniqueId)));
				
				// Both credentials are decrypted with keys built from the same derived id. They
				// are stored in plain form on payInfo for signing.
				payInfo.setMerchantPass(TripleDesUtils.decrypt(jObject.getString("merchantpass"), buildPasskey(uniqueId)));
				payInfo.setReturnUrl(jObject.getString("retUrl"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg = "解析数据异常！";
		}
		// Order details are shown and pay is enabled only when payInfo exists with a non-empty
		// order id. Otherwise the message is toasted.
		if (payInfo == null || payInfo.getOrderId().equals("")) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		} else {
			// 显示详细缴费信息
			showOrderInfo();
			// 设置按钮可用
			findViewById(R.id.btn_pay).setEnabled(true);
		}
		// Always dismissed here, whatever the outcome. The two error callbacks dismiss it too.
		loadingDialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_pay:
				// 启动支付
				startPay();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegal_pay);
		
		// 传递过来的数据
		illegal = (Illegal)getIntent().getParcelableExtra("illegal");
		// Both extras are needed: the violation for the order request and the fee, and the vehicle
		// for the plate number.
		vehicle = (Vehicle)getIntent().getParcelableExtra("vehicle");
		
		// 界面初始化
		initViews();
		initPaymentSpinner();
		
		// The loading dialog must exist before createOrder, because every reply callback calls
		// dismiss on it.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		// 创建订单
		createOrder();
	}
}
