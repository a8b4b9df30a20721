/*
 * Opens HomeIllegalPayActivity for one row of the unhandled list, passing that row's Illegal and
 * the fragment's vehicle as intent extras.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

class PayClickListener implements View.OnClickListener
{
	final UnhandledIllegalAdapter adapter;
	int position;

	public PayClickListener(UnhandledIllegalAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		// position is fixed when getView creates the listener and is read at click time, so it
		// must still index the same row of illegalList.
		adapter.fragment.startActivity(new Intent(adapter.fragment.getActivity(), HomeIllegalPayActivity.class)
				.putExtra("illegal", (Parcelable) adapter.fragment.illegalList.get(position))
				.putExtra("vehicle", adapter.fragment.vehicle));

	}
}
