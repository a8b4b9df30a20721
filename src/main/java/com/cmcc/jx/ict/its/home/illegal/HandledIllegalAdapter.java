/*
 * Feeds the handled-violation list view from the owning fragment's live illegalList, so the count,
 * item lookup and rows follow whatever that list holds when the view asks. Row views are reused
 * through an IllegalItemHolder stored in each view's tag. The fragment must already have an
 * activity when the adapter is built, because the inflater comes from it.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

class HandledIllegalAdapter extends BaseAdapter
{
	final HandledIllegalFragment fragment;
	private LayoutInflater inflater;
	
	public HandledIllegalAdapter(HandledIllegalFragment fragment)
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
		// The row position serves as the id, so ids are not stable if the list is reordered or
		// cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The six text views are looked up only once, when a row is inflated; recycled rows skip
		// this and reuse the holder from their tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_illegal_handled, null);
			IllegalItemHolder holder = new IllegalItemHolder(this);
			
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_handle_item_time);
			holder.placeView = (TextView) convertView.findViewById(R.id.tv_handle_item_address);
			holder.actionView = (TextView) convertView.findViewById(R.id.tv_handle_item_code);
			holder.scoreView = (TextView) convertView.findViewById(R.id.tv_handle_item_outlaw_action);
			holder.amountView = (TextView) convertView.findViewById(R.id.tv_handle_item_detect_department);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_handle_item_fee);
			
			convertView.setTag(holder);
		}
		
		IllegalItemHolder holder = (IllegalItemHolder) convertView.getTag();
		Illegal item = (Illegal) fragment.illegalList.get(position);
		holder.timeView.setText(item.getViolationTime());
		holder.placeView.setText(item.getViolationAddress());
		holder.actionView.setText(item.getViolationCode());
		holder.scoreView.setText(item.getViolationContent());
		holder.amountView.setText(item.getDetectDepartment());
		// The fee is shown with 元 appended by string concatenation, so a null fee prints as
		// "null元".
		holder.statusView.setText(item.getFee() + "元");
		
		return convertView;
	}

}
