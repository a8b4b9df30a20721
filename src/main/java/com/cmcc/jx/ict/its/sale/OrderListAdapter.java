/*
 * Shows the order list kept in SaleOrderCenterActivity.orderList, where each entry is a HashMap of
 * order fields. Count and items are read from that list on every call, so the activity's list must
 * change before the adapter is refreshed. getView reuses rows through OrderViewHolder, which is
 * created once per inflated row and stored as its tag.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class OrderListAdapter extends BaseAdapter {

    final SaleOrderCenterActivity activity;
    private Context context;
    private LayoutInflater inflater;

    public OrderListAdapter(SaleOrderCenterActivity activity,Context context) {
        this.activity = activity;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }
    /**
     * Casts the element at position to HashMap. An out-of-range position makes the list throw.
     */
    public HashMap getOrder(int position){
    	return (HashMap)activity.orderList.get(position);
    }
    @Override
    public int getCount() {
        return activity.orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder orderViewHolder;
        // Only a new row pays for the inflate and the findViewById calls. Recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            orderViewHolder = new OrderViewHolder(this);
            convertView = inflater.inflate(R.layout.item_sale_orders_center, null);
            orderViewHolder.store = (TextView) (convertView
                    .findViewById(R.id.tv_store));
            orderViewHolder.carModel = (TextView) (convertView
                    .findViewById(R.id.tv_carmodel));
            orderViewHolder.serviceItem = (TextView) (convertView
                    .findViewById(R.id.tv_serviceitem));
            orderViewHolder.price = (TextView) (convertView
                    .findViewById(R.id.tv_price));
            orderViewHolder.orderNum = (TextView) (convertView
                    .findViewById(R.id.tv_order_num));
            orderViewHolder.orderTime = (TextView) (convertView
                    .findViewById(R.id.tv_order_time));
            
            convertView.setTag(orderViewHolder);
        } else {
        	orderViewHolder = (OrderViewHolder) (convertView.getTag());
        }

        System.out.println(getOrder(position).get("ORDER_NUM"));
        
        // Prefixing "" turns each value into text, so a missing key shows as null.
        orderViewHolder.orderNum.setText(""+getOrder(position).get("ORDER_NUM"));
        orderViewHolder.store.setText(""+getOrder(position).get("STORE_NAME"));
        // Brand, model and displacement are joined with no separator.
        orderViewHolder.carModel.setText(""+getOrder(position).get("BRAND")+getOrder(position).get("CAR_MODEL")+getOrder(position).get("MODEL_CC"));
        orderViewHolder.serviceItem.setText(""+getOrder(position).get("ITEM_TITLE"));
        // DUE gets the 元 suffix, so a due of 35 shows as 35元.
        orderViewHolder.price.setText(""+getOrder(position).get("DUE")+"元");
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        // ORDER_TIME is read as epoch milliseconds through its string form. A missing value
        // becomes the text null, which Long.valueOf rejects with NumberFormatException.
        String orderTime = dateformat.format(new Date(Long.valueOf(""+getOrder(position).get("ORDER_TIME"))));
        orderViewHolder.orderTime.setText(orderTime);
        return convertView;
    }

}
