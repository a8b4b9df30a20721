/*
 * Backs a ListView with the fragment's illegals list, reading it live on each call, so counts and
 * rows follow that list once notifyDataSetChanged runs. getView inflates a row only when no
 * recycled view is offered, caches its child views in an IllegalViewHolder tag, then fills them
 * from the Illegal at that position. Each bind attaches a new IllegalItemClickListener holding the
 * position, which is how taps reach the fragment's popup and selection state.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

class IllegalListAdapter extends BaseAdapter {

    final IllegalInfoFragment fragment;

    private LayoutInflater inflater;

    public IllegalListAdapter(final IllegalInfoFragment fragment) {
        super();
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public int getCount() {
        return fragment.illegals.size();
    }

    @Override
    public Object getItem(final int position) {
        return fragment.illegals.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so an item's id changes whenever the list is reordered
        // or shrinks.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Recycled views already carry a holder in their tag, so the findViewById lookups run once
        // per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_illegal_info, null);
            final IllegalViewHolder holder = new IllegalViewHolder(this);
            holder.statusCheckBox = (CheckBox) convertView.findViewById(R.id.cb_status);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_illegal_date);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_illegal_addr);
            holder.codeView = (TextView) convertView.findViewById(R.id.tv_illegal_code);
            holder.actionView = (TextView) convertView.findViewById(R.id.tv_illegal_action);
            holder.organView = (TextView) convertView.findViewById(R.id.tv_illegal_organ);
            holder.amountView = (TextView) convertView.findViewById(R.id.tv_illegal_amount);
            convertView.setTag(holder);
        }

        final IllegalViewHolder holder = (IllegalViewHolder) convertView.getTag();
        // Set on every bind, not only at inflate time, because a recycled view may now show a
        // different position.
        convertView.setOnClickListener(new IllegalItemClickListener(this, position));

        final Illegal illegal = fragment.illegals.get(position);
        // "1": selectable, "-1": selected for handling, anything else: not selectable
        if (fragment.vehicle.getIsSelf().equals("0")) {
            holder.statusCheckBox.setEnabled(false);
        } else {
            if (illegal.getReserved1().equals("1")) {
                holder.statusCheckBox.setChecked(false);
                holder.statusCheckBox.setEnabled(true);
            } else if (illegal.getReserved1().equals("-1")) {
                holder.statusCheckBox.setChecked(true);
                holder.statusCheckBox.setEnabled(true);
            } else {
                holder.statusCheckBox.setEnabled(false);
            }
        }
        holder.dateView.setText(illegal.getViolationTime());
        holder.addressView.setText(illegal.getViolationAddress());
        holder.codeView.setText(illegal.getViolationCode());
        holder.actionView.setText(illegal.getViolationContent());
        holder.organView.setText(illegal.getDetectDepartment());
        // The fee is shown with 元 appended; e.g. a fee of "200" displays as 200元.
        holder.amountView.setText(String.valueOf(illegal.getFee()) + "元");

        return convertView;
    }

}
