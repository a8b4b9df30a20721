/*
 * Adapter that shows the MoveCarAgreementActivity's displayVehicles list as rows of an icon and a
 * plate label. It reads the activity's list on every call instead of keeping a copy, so count,
 * items and views reflect that list's current contents. Rows are recycled through a
 * CarListViewHolder stored as the view tag.
 */
package com.cmcc.jx.ict.its.movecar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

class CarListAdapter extends BaseAdapter {
    final MoveCarAgreementActivity activity;
    private Context context;
    private LayoutInflater inflater;
    
    public CarListAdapter(final MoveCarAgreementActivity activity, final Context context) {
        super();
        this.activity = activity;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        return this.activity.displayVehicles.size();
    }
    
    @Override
    public Object getItem(final int position) {
        return this.activity.displayVehicles.get(position);
    }
    
    @Override
    public long getItemId(final int position) {
        // Ids are just positions, so they do not stay attached to a vehicle when the list changes.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        CarListViewHolder holder;
        if (convertView == null) {
            // A row is inflated with a null parent, only when no recycled view is supplied. The
            // holder then caches its two child views.
            convertView = this.inflater.inflate(R.layout.item_movecar_carlist, null);
            holder = new CarListViewHolder(this);
            holder.label = (TextView) convertView.findViewById(R.id.tv_movecar_add_car);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_movecar_add_car);
            convertView.setTag(holder);
        } else
            holder = (CarListViewHolder) convertView.getTag();
        // The entry whose plate equals the placeholder label gets the add-vehicle icon, and every
        // other entry gets the car icon. Both branches must set an icon because a recycled row
        // still shows its previous one.
        if (this.activity.displayVehicles.get(position).getPlateNumber().equals("登记车辆")) {
            holder.icon.setImageResource(R.drawable.add_vehicle_d);
        } else
            holder.icon.setImageResource(R.drawable.movecar_car);
        holder.label.setText(this.activity.displayVehicles.get(position).getPlateNumber());
        return convertView;
    }
}
