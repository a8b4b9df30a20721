/*
 * Feeds the unhandled-violation list from the fragment's live illegalList, reusing row views
 * through an UnhandledIllegalHolder kept in each view's tag. Besides setting the texts, each bind
 * shows or hides the decision-number row and the pay button from the item's fields, and attaches a
 * PayClickListener for that position.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

class UnhandledIllegalAdapter extends BaseAdapter
{
	final UnhandledIllegalFragment fragment;
	private LayoutInflater inflater;

	public UnhandledIllegalAdapter(UnhandledIllegalFragment fragment)
	{
		super();
		this.fragment = fragment;
		inflater = fragment.getActivity().getLayoutInflater();
	}

	@Override
	public int getCount()
	{
		return fragment.illegalList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return fragment.illegalList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Views are looked up once per inflated row; recycled rows skip this and reuse the tagged
		// holder.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_illegal_handle, null);
			UnhandledIllegalHolder holder = new UnhandledIllegalHolder(this);
			
			holder.time = (TextView) convertView.findViewById(R.id.tv_handle_item_time);
			holder.address = (TextView) convertView.findViewById(R.id.tv_handle_item_address);
			holder.code = (TextView) convertView.findViewById(R.id.tv_handle_item_code);
			holder.outlawAction = (TextView) convertView.findViewById(R.id.tv_handle_item_outlaw_action);
			holder.fee = (TextView) convertView.findViewById(R.id.tv_handle_item_fee);
			holder.detectDepartment = (TextView) convertView.findViewById(R.id.tv_handle_item_detect_department);
			holder.decisionNoView = (TextView) convertView.findViewById(R.id.tv_handle_item_jdsbh);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_handle_item_zt);
			holder.payButton = (Button) convertView.findViewById(R.id.btn_gotopay);
			holder.decisionLayout = (LinearLayout) convertView.findViewById(R.id.ll_handle_item_jdsbh);
			
			convertView.setTag(holder);
		}
		
		UnhandledIllegalHolder holder = (UnhandledIllegalHolder) convertView.getTag();
		Illegal item = (Illegal) fragment.illegalList.get(position);
		holder.time.setText(item.getViolationTime());
		holder.address.setText(item.getViolationAddress());
		holder.code.setText(item.getViolationCode());
		holder.outlawAction.setText(item.getViolationContent());
		holder.detectDepartment.setText(item.getDetectDepartment());
		holder.fee.setText(item.getFee() + "元");
		holder.statusView.setText(item.getStatus());
		
		// Visibility is set in both branches because a recycled row keeps the previous item's
		// state. For example, a row first bound to an item with a decision number, then reused for
		// one without, must be hidden again.
		if (item.getDecisionNo() == null || item.getDecisionNo().equals("")) {
			holder.decisionLayout.setVisibility(View.GONE);
		} else {
			holder.decisionLayout.setVisibility(View.VISIBLE);
			holder.decisionNoView.setText(item.getDecisionNo());
		}

		// Only the exact string "1300203" shows the pay button. A null handle status hides it,
		// because equals is called on the literal rather than on the field.
		if ("1300203".equals(item.getHandleStatus())) {
			holder.payButton.setVisibility(View.VISIBLE);
		} else {
			holder.payButton.setVisibility(View.GONE);
		}

		// A new listener is set on every bind, replacing the one left from the row's previous
		// position, so a recycled button opens the item now shown.
		holder.payButton.setOnClickListener(new PayClickListener(this, position));

		return convertView;
	}

}
