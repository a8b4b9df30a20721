/*
 * Lists the activity's vehicles, reading activity.vehicles live on each call, with plate number, a
 * count of handled violations, points and fine per row. Rows are inflated once and reused through
 * a VehicleViewHolder tag. Each bind rewrites all four fields, so a recycled row keeps nothing
 * from its earlier vehicle. VehicleItemClickListener reads rows back through getItem.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

class VehicleIllegalAdapter extends BaseAdapter {

    final HomeVehicleIllegalActivity activity;

    private LayoutInflater inflater;

    public VehicleIllegalAdapter(final HomeVehicleIllegalActivity activity) {
        super();
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return activity.vehicles.size();
    }

    @Override
    public Object getItem(final int position) {
        return activity.vehicles.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the row's root are not applied, and
            // the ListView uses its own default layout params.
            convertView = inflater.inflate(R.layout.item_vehicle_illegal, null);

            final VehicleViewHolder holder = new VehicleViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_flapper_id);
            // illegal
            holder.detailView = (TextView) convertView.findViewById(R.id.tv_detail);
            // points
            holder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            // penalty
            holder.moneyView = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        }
        final VehicleViewHolder holder = (VehicleViewHolder) convertView.getTag();

        final Vehicle vehicle = activity.vehicles.get(position);
        holder.titleView.setText(vehicle.getPlateNumber());
        // E.g. a count of 3 gives 已处理交通违法3次.
        holder.detailView.setText("已处理交通违法" + vehicle.getViolationCount() + "次");
        // Points and fine go straight to setText with no unit appended, unlike the 元 suffix
        // IllegalListAdapter adds to the fee.
        holder.scoreView.setText(vehicle.getPoints());
        holder.moneyView.setText(vehicle.getFine());

        return convertView;
    }
}
