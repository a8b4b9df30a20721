/*
 * Shows one service item's store, car model, price and discount, then builds, signs and launches a
 * payment for it. onCreate reads the intent extras, posts the user's details, gives the pay button
 * an OrderSubmitListener and then calls loadPaymentData, which starts two independent GET
 * requests: one returns the merchant ids and an encrypted signing key, the other the user's VIP
 * status. onSuccess stores both answers in fields. A later THREAD_GET_ORDER_ADD response sets
 * orderNumber and calls submitPayment, which builds the order string from those fields, signs it
 * and hands it to AlipayRunnable on a new thread. Payment needs the key response to have arrived
 * first; otherwise submitPayment only shows a toast.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.alipay.RsaSigner;
import com.cmcc.jx.ict.its.mine.MineAccountActivity;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.util.TripleDesUtils;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleServiceItemPaymentActivity extends BaseActivity implements
		OnClickListener, MsgCallback {
	// 从接收intent值
	private TextView storeNameView;
	private TextView priceView;
	private TextView discountView;
	private TextView carModelView;
	Handler handler = new PaymentResultHandler(this);
	private Button payButton;
	private LoadingDialog loadingDialog;
	/**
	 * Read from the ITEM_TITLE extra and sent as the order body in submitPayment.
	 */
	private String itemTitle;
	
	// 商户PID
	public String partnerId = "";
	// 商户收款账号
	public String sellerId = "";
	// 商户私钥
	public String rsaPrivateKey = "";
	
	/**
	 * Starts false and becomes true only when the VIP response says exactly YES. A failed or
	 * malformed VIP request leaves it false, so the regular discount is charged.
	 */
	Boolean isVip= false;
	
	
	// 从intent传递信息
	private String storeName;
	private String carModel;
	/**
	 * price is only displayed. The amount actually charged is discount, or vipDiscount when isVip
	 * is set.
	 */
	private String price;
	String discount;
	String vipDiscount;
	

	// 从服务器获得的订单号
	String orderNumber;
	
	/**
	 * The key response dismisses this dialog whether it succeeds or fails; the VIP branch never
	 * touches it. The two requests run independently, so their answers may arrive in either order.
	 */
	private void loadPaymentData(){
		//显示加载进度
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		//获取key
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/", RequestType.THREAD_ALIPAY_GETKEY, "alipay/getmax", "", false, 30000, this);
		// The stored user's phone number is the last path segment. onCreate only gets here when a
		// user with an id exists.
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/", RequestType.THREAD_VIP_GETVIP, "vip/isvip/"+ITSApplication.getUserInfo(this).getPhone(), "", false, 30000, this);
	}

	/**
	 * Posts the stored user's fields as a form map. onSuccess has no branch for
	 * THREAD_MOVECAR_POST_CUSTOMER, so the response is not used.
	 */
	private void uploadCustomerInfo() {
		UserInfo currentUser = ITSApplication
				.getUserInfo(getApplicationContext());
		if (currentUser != null && currentUser.getUserId() != null) {

			Map urlVariables = new HashMap();
			urlVariables.put("id_card", currentUser.getIdCard());

			urlVariables.put("name", currentUser.getName());

			urlVariables.put("username", currentUser.getPhone());

			urlVariables.put("is_realname", currentUser.getAddress());

			urlVariables.put("isIs_vip", currentUser.getEmail());

			urlVariables.put("getUid", currentUser.getUserId());

			urlVariables.put("getRsa_key", currentUser.getAvatarUrl());

			HttpUtil.sendPostUrl("http://203.0.113.10:7809/",
					RequestType.THREAD_MOVECAR_POST_CUSTOMER, "cu/add",
					urlVariables, "newCustomer", false, 30000, this);
		}
	}
	 /**
     * @describe support signtype
     * @return String
     */
    public String getSignType() {
    	// Appended after the signature in submitPayment, so it is not part of the signed content.
    	return "sign_type=\"RSA\"";
    }
    /**
     * @describe sign Order 
     * @return String
     */
    public String signOrder( String orderInfo) {
		// 对订单做RSA 签名
		String sign = RsaSigner.signWithRsa(orderInfo, rsaPrivateKey);
		// submitPayment URL-encodes this result before adding it to the order string.
		return sign;
    }
	/**
	 * Create the order info.
	 * 
	 */
	public String buildOrderInfo(String subject, String body, String price) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partnerId + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + sellerId + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderNumber + "\"";
		
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm"
				+ "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"45m\"";

		// 支付玩款后，支付宝反馈跳转的地址。不允许加?id=123这类自定义参数
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each value is wrapped in double quotes and joined with &. For example, partnerId P1 and
		// price 80 give partner="P1"&...&total_fee="80". This exact string is what gets signed, so
		// it must reach signOrder unchanged.
		return orderInfo;
	}
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onNetworkError(RequestType type) {
		handleRequestFailure(type);
	}

	@Override
	public void onErrorCode(RequestType type, int errorCode) {
		handleRequestFailure(type);
	}

	/**
	 * Only a failed key request closes the screen, because payment cannot be signed without the
	 * key. Failures of the VIP or customer requests are ignored, leaving isVip false.
	 */
	private void handleRequestFailure(RequestType type) {
		if (type == RequestType.THREAD_ALIPAY_GETKEY) {
			Toast.makeText(getApplicationContext(), "与服务器连接异常，请确认您的网络是否畅通！", Toast.LENGTH_LONG).show();
			loadingDialog.dismiss();
			finish();
		}
	}

	@Override
	public void onSuccess(RequestType type, String data) {
		//获取Alipay的各种key
		if(type == RequestType.THREAD_ALIPAY_GETKEY){
			// An empty body is handled like a connection failure: toast, dismiss the dialog and
			// finish.
			if (data != null && !data.isEmpty()){
				try {
					JSONObject json = new JSONObject(data);
					partnerId = json.getString("partner");
					sellerId = json.getString("seller");
					String enKey = json.getString("enKey");
					rsaPrivateKey = json.getString("rsaPrivate");
					// The private key arrives encrypted and is decrypted with enKey from the same
					// response before it can sign anything.
					rsaPrivateKey = TripleDesUtils.decrypt(rsaPrivateKey, enKey);
					//隐藏进度条
					loadingDialog.dismiss();
				} catch (JSONException e) {
					// On malformed JSON the dialog closes but the screen stays open. rsaPrivateKey
					// stays empty, so submitPayment later shows its failure toast.
					e.printStackTrace();
					loadingDialog.dismiss();
				}
			}
			else{
				Toast.makeText(getApplicationContext(), "与服务器连接异常，请确认您的网络是否畅通！", Toast.LENGTH_LONG).show();
				loadingDialog.dismiss();		
				finish();
			}
		}
		if(type == RequestType.THREAD_VIP_GETVIP){
			try {
				JSONObject json = new JSONObject(data);
				if(json.getString("dataMessage").equals("YES")){
					isVip = true;
				}
				else{
					isVip = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				isVip = false;
			}
		}
		//获取订单数据并返回
		if(type == RequestType.THREAD_GET_ORDER_ADD){
			try {
				JSONObject json = new JSONObject(data);
				// The order number comes from dataMessage. The pay button is disabled before
				// submitting, so a second tap cannot submit again.
				orderNumber = json.getString("dataMessage").toString();
				//提交
				if(orderNumber != null && !orderNumber.isEmpty()){
					payButton.setEnabled(false);
					submitPayment(); 
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println(data);
		}
	}
	public void submitPayment() {
		// 支付宝提交订单
		if (rsaPrivateKey != null && !rsaPrivateKey.isEmpty()) {
			// 确定商户交易进度是否正常
			if (orderNumber != null && !orderNumber.isEmpty() ) {
				// Builds with the regular discount first, then rebuilds with vipDiscount when
				// isVip is set. For example, discount 90 and vipDiscount 80 charge a VIP 80. The
				// subject is the store name followed directly by the car model.
				String orderInfo = buildOrderInfo("订购服务:" + storeName
						+ carModel, itemTitle, discount);
				if(isVip){
					orderInfo = buildOrderInfo("订购服务:" + storeName
							+ carModel, itemTitle, vipDiscount);
				}
				String sign = signOrder(orderInfo);
				// Only the signature is encoded; the order fields stay raw because the signature
				// was computed over them as they are.
				try {
					// 仅需对sign 做URL编码
					sign = URLEncoder.encode(sign, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// 完整的符合支付宝参数规范的订单信息
				final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
						+ getSignType();

				// payInfo has the form <order fields>&sign="<encoded signature>"&sign_type="RSA"
				// and is passed to the runnable unchanged.
				Runnable payRunnable = new AlipayRunnable(this, payInfo);
				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} else {
				Toast.makeText(getApplicationContext(),
						"与订单服务器连接中断,请稍后再尝试重新下单", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "与订单服务器通讯失败，请在订单中心里再次支付", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * The View argument is not used. Each call gives AccountCheckRunnable this activity and runs
	 * it on a new thread.
	 */
	public void check(View v){
		
		Runnable checkRunnable = new AccountCheckRunnable(this);
		
		// 必须异步调用
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
		
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceitem_pay);
		
		// Without a stored user that has an id, the activity opens MineAccountActivity and
		// finishes, returning before any network request is sent.
		UserInfo currentUser = ITSApplication.getUserInfo(this);
		if (currentUser != null && currentUser.getUserId() != null) {
			// Any exception while reading extras or binding views is only printed, and
			// loadPaymentData still runs afterwards.
			try{
				uploadCustomerInfo();		
			
				// 接受intent过来的参数						
				price = getIntent().getStringExtra("price");
				discount = getIntent().getStringExtra("discount");
				vipDiscount = getIntent().getStringExtra("VIP_DISCOUNT");
				storeName = getIntent().getStringExtra("store_name");
				carModel = getIntent().getStringExtra("car_model");
				String storeId = getIntent().getStringExtra("STORE_ID");
				String seviceItemId = getIntent().getStringExtra("SERVICE_ITEM_ID");
				itemTitle = getIntent().getStringExtra("ITEM_TITLE");
				// 填写数值活数据
				storeNameView = (TextView) findViewById(R.id.tv_store_name);
				storeNameView.setText(storeName);
		
				priceView = (TextView) findViewById(R.id.tv_price);
				priceView.setText(price);
			
				discountView = (TextView) findViewById(R.id.tv_dicount);
				discountView.setText(discount);
		
				carModelView = (TextView) findViewById(R.id.tv_car_model);
				carModelView.setText(carModel);
				String mobile = currentUser.getPhone();
				payButton = (Button) findViewById(R.id.btn_pay);
				// The listener is given this activity plus the phone, store id and service item id
				// taken from the extras.
				payButton.setOnClickListener(new OrderSubmitListener(this,mobile,storeId,seviceItemId));
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else{
			Intent intent = new Intent(this, MineAccountActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		this.loadPaymentData();

	}
}
