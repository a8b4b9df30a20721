/*
 * Shows the current user's service bookings. onCreate creates the loading dialog, then initViews
 * binds orderList to the list view through OrderListAdapter, and loadOrders requests the orders by
 * the user's phone number. onSuccess parses the reply array into one map per order, replaces the
 * contents of orderList and refreshes the adapter. The refresh tile sends the same request again,
 * using the userInfo stored by loadOrders.
 */
package com.cmcc.jx.ict.its.sale;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//预约记录
public class SaleOrderCenterActivity extends BaseActivity implements View.OnClickListener, MsgCallback {
	private ImageView backButton;
	private ViewGroup refreshGroup;
	private ListView orderListView;
	private OrderListAdapter orderAdapter;
	ArrayList orderList;
	private LoadingDialog loadingDialog;
	private UserInfo userInfo;
	
	/**
	 * 初始化控件等。
	 */
	private void initViews() {

		orderList = new ArrayList();
		orderListView = (ListView) findViewById(R.id.lv_orders);
		orderAdapter = new OrderListAdapter(this, this);
		orderListView.setAdapter(orderAdapter);

		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);

		refreshGroup = (ViewGroup) findViewById(R.id.vg_resf);
		refreshGroup.setOnClickListener(this);
	}

	private void loadOrders() {
		// userInfo is stored in a field so the refresh tap in onClick can build the same path
		// without looking the user up again.
		userInfo = ITSApplication.getUserInfo(SaleOrderCenterActivity.this);

		HttpUtil.sendGetUrl("http://203.0.113.10:7809/", RequestType.THREAD_GET_ORDER_ALLDATA,
				"saleorder/getorder/" + userInfo.getPhone(), "", false, 30000, SaleOrderCenterActivity.this);
	}

	@Override
	public void onNetworkError(RequestType type) {
		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onErrorCode(RequestType type, int code) {
		Toast.makeText(getApplicationContext(), "错误码：" + code, Toast.LENGTH_LONG).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(RequestType type, String data) {
		if (type == RequestType.THREAD_GET_ORDER_ALLDATA) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(data);

				// Clearing before refilling makes a refresh replace the list instead of adding the
				// same orders twice.
				if (orderList.size() != 0) {
					orderList.clear();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					HashMap<String, Object> tempMap = new HashMap<String, Object>();

					// ID is stored as a String but STATUS as an int, so readers of these maps must
					// cast each key accordingly. A missing key throws, leaving the orders parsed
					// before it in the list and the adapter not notified.
					tempMap.put("ID", jsonObj.getString("ID"));
					tempMap.put("ORDER_NUM", jsonObj.getString("ORDER_NUM"));
					tempMap.put("ORDER_TIME", jsonObj.getString("ORDER_TIME"));
					tempMap.put("STORE_NAME", jsonObj.getString("STORE_NAME"));
					tempMap.put("BRAND", jsonObj.getString("BRAND"));
					tempMap.put("CAR_MODEL", jsonObj.getString("CAR_MODEL"));
					tempMap.put("MODEL_CC", jsonObj.getString("MODEL_CC"));
					tempMap.put("ITEM_TITLE", jsonObj.getString("ITEM_TITLE"));
					tempMap.put("DUE", jsonObj.getString("DUE"));
					tempMap.put("STATUS", jsonObj.getInt("STATUS"));

					orderList.add(tempMap);
				}
				// The null check covers a reply arriving when no dialog has been created.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				orderAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.vg_resf:
			// Shows the loading dialog and repeats the loadOrders request, which onSuccess later
			// dismisses.
			loadingDialog.show();
			Toast.makeText(this, "正在加载，如果没该分类即会加载全部订单", Toast.LENGTH_LONG).show();
			HttpUtil.sendGetUrl("http://203.0.113.10:7809/", RequestType.THREAD_GET_ORDER_ALLDATA,
					"saleorder/getorder/" + userInfo.getPhone(), "", false, 30000,
					SaleOrderCenterActivity.this);
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_order_center);

		// Created before initViews and loadOrders so that any callback triggered by the first
		// request finds a dialog to dismiss.
		loadingDialog = new LoadingDialog(this);

		initViews();
		
		loadOrders();
	}
}
