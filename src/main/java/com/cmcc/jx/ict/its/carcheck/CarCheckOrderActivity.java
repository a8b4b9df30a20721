/*
 * Lists the stored user's vehicle inspection orders. onCreate calls initViews, which creates the
 * loading dialog and calls loadOrders. loadOrders sends one GET with the user's phone in the path,
 * and onSuccess turns the JSON array reply into maps in orders. CarCheckOrderAdapter is given this
 * activity rather than the list. getVehicleTypeName converts between vehicle type names and codes
 * in both directions.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.net.HttpUtil;
import app.net.MsgCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarCheckOrderActivity extends BaseActivity implements View.OnClickListener, MsgCallback {
	private ImageButton backButton;
	private ListView orderList;
	/**
	 * Holds one map per order, with upper-case keys copied from the reply; it is cleared and
	 * refilled in place on each order reply.
	 */
	ArrayList orders;
	private CarCheckOrderAdapter orderAdapter;
	private LoadingDialog loadingDialog;

	/**
	 * A two-way table: a name gives its two-digit code and a code gives the name. For example,
	 * "小型汽车" gives "02", and both "02" and "2" give "小型汽车". Codes 13, 14 and 15 have no one-digit
	 * form, and any other input gives null.
	 */
	String getVehicleTypeName(String type) {
		Map<String, String> cars = new HashMap();
		cars.put("大型汽车", "01");
		cars.put("01", "大型汽车");
		cars.put("1", "大型汽车");
		cars.put("小型汽车", "02");
		cars.put("02", "小型汽车");
		cars.put("2", "小型汽车");
		cars.put("外籍汽车", "06");
		cars.put("06", "外籍汽车");
		cars.put("6", "外籍汽车");
		cars.put("两、三轮摩托车", "07");
		cars.put("07", "两、三轮摩托车");
		cars.put("7", "两、三轮摩托车");
		cars.put("轻便摩托车", "08");
		cars.put("08", "轻便摩托车");
		cars.put("8", "轻便摩托车");
		cars.put("农用运输车", "13");
		cars.put("13", "农用运输车");
		cars.put("拖拉机", "14");
		cars.put("14", "拖拉机");
		cars.put("挂车", "15");
		cars.put("15", "挂车");
		return (String) cars.get(type);
	}

	/**
	 * loadingDialog must exist before loadOrders runs, because loadOrders shows it.
	 */
	private void initViews() {
		this.backButton = (ImageButton) findViewById(R.id.btn_back);
		this.backButton.setOnClickListener(this);
		this.orderList = (ListView) findViewById(R.id.lv_carcheck_orders);
		this.orders = new ArrayList();
		this.loadingDialog = new LoadingDialog(this);
		loadOrders();
		this.orderAdapter = new CarCheckOrderAdapter(this, this);
		this.orderList.setAdapter(this.orderAdapter);
	}

	public void loadOrders() {
		this.loadingDialog.show();
		// Requires stored user info, since its phone forms the last path segment.
		HttpUtil.sendGetUrl("http://203.0.113.10:7809/", RequestType.THREAD_CARCHECK_ORDER_GETALL, "carcheckorder/getorder/" + ITSApplication.getUserInfo(getApplicationContext()).getPhone(), "", false, 30000, this);
	}

	@Override
	public void onNetworkError(RequestType requestType) {
		Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
		this.loadingDialog.dismiss();
	}

	@Override
	public void onErrorCode(RequestType requestType, int errorCode) {
		Toast.makeText(getApplicationContext(), "错误码：" + errorCode, Toast.LENGTH_LONG).show();
		this.loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(RequestType requestType, String returnString) {
		// Only THREAD_CARCHECK_ORDER_GETALL replies are processed.
		if (requestType == RequestType.THREAD_CARCHECK_ORDER_GETALL){
            System.out.println(returnString);
			try {
				// The reply must be a bare JSON array. Each element is read as a string and parsed
				// again, so both objects and JSON text strings work.
				JSONArray orderArray = new JSONArray(returnString);
				this.orders.clear();
                System.out.println(orderArray);
				for (int k = 0; k < orderArray.length(); k++) {
					JSONObject jsonObject = new JSONObject(orderArray.getString(k));
					Map<String, Object> order = new HashMap();
					// getInt, getString and getDouble throw on a missing or wrongly typed field;
					// that jumps to the catch and stops the loop.
					order.put("ID", jsonObject.getInt("ID"));
					order.put("ORDER_NUM", jsonObject.getString("ORDER_NUM"));
					order.put("CUSTOMER_ID", jsonObject.getString("CUSTOMER_ID"));
					order.put("CAR_TYPE", jsonObject.getString("CAR_TYPE"));
					order.put("CAR_NUM", jsonObject.getString("CAR_NUM"));
					order.put("CHECK_SCREEN_ID", jsonObject.getString("CHECK_SCREEN_ID"));
					order.put("CHECK_COST", Double.valueOf(jsonObject.getDouble("CHECK_COST")));
					order.put("CHECK_FEE", Double.valueOf(jsonObject.getDouble("CHECK_FEE")));
					order.put("ORDER_TIME", jsonObject.getString("ORDER_TIME"));
					order.put("PAY_STATUS", Integer.valueOf(jsonObject.getInt("PAY_STATUS")));
					order.put("ORDER_STATUS", Integer.valueOf(jsonObject.getInt("ORDER_STATUS")));
					// PAY_TYPE and PAY_CASH are optional and become 0 when absent or not numeric.
					// In that case PAY_CASH is held as an Integer instead of a Double, so readers
					// should treat it as a Number.
					try {
						order.put("PAY_TYPE", Integer.valueOf(jsonObject.getInt("PAY_TYPE")));
					} catch (Exception e) {
						order.put("PAY_TYPE", Integer.valueOf(0));
					}
					try {
						order.put("PAY_CASH", Double.valueOf(jsonObject.getDouble("PAY_CASH")));
					} catch (Exception e2) {
						order.put("PAY_CASH", Integer.valueOf(0));
					}
					order.put("USESERVICE_DATE", jsonObject.getString("USESERVICE_DATE"));
					order.put("PAY_TIME", jsonObject.getString("PAY_TIME"));
					order.put("SCREENING_TITLE", jsonObject.getString("SCREENING_TITLE"));
					order.put("START_TIME", jsonObject.getString("START_TIME"));
					order.put("END_TIME", jsonObject.getString("END_TIME"));
					order.put("CHECK_DATE", jsonObject.getString("CHECK_DATE"));
					order.put("STATION_NAME", jsonObject.getString("STATION_NAME"));
					order.put("STATION_ADDRESS", jsonObject.getString("STATION_ADDRESS"));
					order.put("STATION_POI", jsonObject.getString("STATION_POI"));
					// Orders whose CUSTOMER_ID trims to "0" are parsed but not kept.
					if(!jsonObject.getString("CUSTOMER_ID").trim().equals("0")){
					this.orders.add(order);
					}
				}
				// When no orders are kept, the adapter is not notified and a toast says there are
				// none.
				if (this.orders.size() > 0) {
					this.orderAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "您暂无年检订单！", Toast.LENGTH_LONG).show();
				}
				this.loadingDialog.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
				this.orderAdapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "订单数据解析失败！", Toast.LENGTH_LONG).show();
				this.loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			return;
		default:
            break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carcheck_order);
		initViews();
	}
}
