/*
 * Binds each order map in activity.orders to a list row: plain text fields, two formatted times, a
 * pay status label and a pay button whose text, colour and enabled state follow PAY_STATUS.
 * getView builds a row's views once and keeps them in an OrderViewHolder tag for reuse, then
 * re-reads the order by position for each field. Each bind gives the pay button a fresh
 * OrderPayClickListener that carries that order's values to the payment screen.
 */
package com.cmcc.jx.ict.its.carcheck;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

import java.util.Date;
import java.util.Map;

/**
 * Order list rows. It reads activity.orders on every call.
 */
public class CarCheckOrderAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	final CarCheckOrderActivity activity;

	public CarCheckOrderAdapter(CarCheckOrderActivity activity, Context context) {
		super();

		this.activity = activity;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * The element is cast with no check, so every entry in activity.orders must be a Map.
	 */
	public Map getOrder(int postion) {
		return (Map) activity.orders.get(postion);
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows instead of failing.
		if (activity.orders == null || activity.orders.size() < 1)
			return 0;
		return activity.orders.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getOrder(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row inflates the layout and looks up its views; a recycled convertView
		// already carries the holder that this branch stored in its tag.
		if (convertView == null) {
			OrderViewHolder holder = new OrderViewHolder(this);
			convertView = inflater.inflate(
					R.layout.item_carcheck_order_listitem, null);
			holder.orderNumView = (TextView) convertView
					.findViewById(R.id.tv_orderNum);
			holder.carTypeView = (TextView) convertView
					.findViewById(R.id.tv_carType);
			holder.carNumView = (TextView) convertView
					.findViewById(R.id.tv_carNum);
			holder.stationView = (TextView) convertView
					.findViewById(R.id.tv_station);
			holder.screenView = (TextView) convertView
					.findViewById(R.id.tv_screen);
			holder.checkFeeView = (TextView) convertView
					.findViewById(R.id.tv_checkFee);
			holder.serviceFeeView = (TextView) convertView
					.findViewById(R.id.tv_serviceFee);
			holder.payStatusView = (TextView) convertView
					.findViewById(R.id.tv_payStatus);
			holder.orderStatusView = (TextView) convertView
					.findViewById(R.id.tv_orderStatus);

			holder.payButton = (Button) convertView
					.findViewById(R.id.btn_dopay);

			holder.orderTimeView = (TextView) convertView
					.findViewById(R.id.tv_orderTime);
			convertView.setTag(holder);

		}

		OrderViewHolder holder = (OrderViewHolder) convertView.getTag();
		// Adding "" turns a missing value into the text "null" rather than throwing.
		holder.orderNumView.setText(getOrder(position).get("ORDER_NUM") + "");

		holder.carTypeView.setText(activity.getVehicleTypeName(getOrder(
				position).get("CAR_TYPE") + ""));
		holder.carNumView.setText(getOrder(position).get("CAR_NUM") + "");
		holder.stationView.setText(getOrder(position).get("STATION_NAME") + "");
		java.text.SimpleDateFormat sdf1 = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// ORDER_TIME must hold epoch milliseconds as a number or digit text; a missing value
		// becomes "null" and Long.valueOf throws NumberFormatException.
		String orderTime = sdf1.format(new Date(Long.valueOf(getOrder(position)
				.get("ORDER_TIME") + "")));
		holder.orderTimeView.setText(orderTime);

		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
				"yyyy-MM-dd");
		// CHECK_DATE goes through toString, so a missing value throws NullPointerException; only
		// the date part is kept, and checkTime is later handed to the pay screen too.
		String checkTime = sdf.format(new Date(Long.valueOf(getOrder(position)
				.get("CHECK_DATE").toString())));

		// The date is joined straight to the screening title with no separator, then the start and
		// end times with a dash between them.
		holder.screenView
				.setText(checkTime
						+ getOrder(position).get("SCREENING_TITLE")
						+ getOrder(position).get("START_TIME") + "-"
						+ getOrder(position).get("END_TIME"));
		holder.checkFeeView.setText(getOrder(position).get("CHECK_COST") + "元");
		holder.serviceFeeView
				.setText(getOrder(position).get("CHECK_FEE") + "元");
		// 订单支付状态: 0:未支付;2:支付成功;3:支付失败;4:支付过期
		// 5订单异常
		Integer payStatus = (Integer) getOrder(position).get("PAY_STATUS");
		String payStatusStr = "";
		// PAY_STATUS must be a non-null Integer, since the cast and the switch unbox it. Every
		// branch sets the button text, enabled state and background, so a recycled row never keeps
		// another order's button look.
		switch (payStatus) {
		case 0:
			payStatusStr = "未支付";
			// A recycled row may come from a paid or expired order: the button is enabled and
			// recoloured again.
			holder.payButton.setText("立即支付");
			holder.payButton.setEnabled(true);
			holder.payButton.setBackgroundResource(R.drawable.btn_carcheck_pay);
			break;
		case 2:
			payStatusStr = "支付成功";
			holder.payButton.setText("支付成功");
			holder.payButton.setEnabled(false);
			holder.payButton.setBackgroundColor(Color.parseColor("#E16826"));
			break;
		case 3:
			payStatusStr = "支付失败";
			holder.payButton.setText("再次支付");
			holder.payButton.setEnabled(true);
			holder.payButton.setBackgroundResource(R.drawable.btn_carcheck_pay);
			break;
		case 4:
			payStatusStr = "过期未支付";
			holder.payButton.setEnabled(false);
			holder.payButton.setBackgroundColor(Color.parseColor("#cccccc"));
			holder.payButton.setText("过期订单");
			break;
		case 5:
			payStatusStr = "异常订单";
			holder.payButton.setEnabled(false);
			holder.payButton.setText("过期订单");
			holder.payButton.setBackgroundColor(Color.parseColor("#cccccc"));
			break;
		// Any code outside 0 and 2 to 5, including 1, lands here and disables the button.
		default:
			payStatusStr = "异常订单";
			holder.payButton.setEnabled(false);
			holder.payButton.setText("异常订单");
			holder.payButton.setBackgroundColor(Color.parseColor("#cccccc"));
			break;
		}
		holder.payStatusView.setText(payStatusStr);
		// 订单状态 0：未服务， 1：已服务，3：已过期 6：已申请退单； 4：已改签，5：已退单
		Integer orderStatus = (Integer) getOrder(position).get("ORDER_STATUS");
		String orderStatusStr = "";
		// ORDER_STATUS is unboxed the same way; unknown codes, including 2, leave the label empty.
		switch (orderStatus) {
		case 0:
			orderStatusStr = "未服务";
			break;
		case 1:
			orderStatusStr = "已服务";
			break;
		case 3:
			orderStatusStr = "已过期";
			break;
		case 4:
			orderStatusStr = "已改签";
			break;
		case 5:
			orderStatusStr = "已退单";
			break;
		case 6:
			orderStatusStr = "已申请退单";
			break;
		default:
			orderStatusStr = "";
			break;
		}
		holder.orderStatusView.setText(orderStatusStr);

		// toString then Integer.valueOf accepts either a number or digit text, but not null.
		final Integer checkScreenId = Integer.valueOf(getOrder(position).get(
				"CHECK_SCREEN_ID").toString());
		// The pay screen gets the formatted check date, not the raw epoch value.
		final String checkDate = checkTime;
		final String checkTitle = getOrder(position).get("SCREENING_TITLE")
				.toString();
		// Start and end times are joined as "start-end", as a new order passes them.
		final String checkTime2 = getOrder(position).get("START_TIME")
				.toString() + "-"
				+ getOrder(position).get("END_TIME");
		// These use + "", so a missing value travels on as the text "null".
		final String carNum = getOrder(position).get("CAR_NUM") + "";
		final String carType = getOrder(position).get("CAR_TYPE") + "";
		final String checkFee = getOrder(position).get("CHECK_COST") + "";
		final String serviceFee = getOrder(position).get("CHECK_FEE") + "";
		final String oredeId = getOrder(position).get("ORDER_NUM") + "";
		// A new listener on each bind replaces the one a recycled row held, so a tap pays for the
		// order now shown in that row.
		holder.payButton.setOnClickListener(new OrderPayClickListener(this,
				checkScreenId, checkDate, checkTitle, checkTime2, carNum,
				carType, checkFee, serviceFee, oredeId));
		return convertView;
	}
}
