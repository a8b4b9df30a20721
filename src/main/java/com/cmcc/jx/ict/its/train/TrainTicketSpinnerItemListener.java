/*
 * Reacts to a time-slot choice on the query screen's spinner: it shows the item's label on the
 * spinner and stores its value in the activity's timeSlot, which the query click sends as TIMES.
 */
package com.cmcc.jx.ict.its.train;

import android.view.View;
import android.widget.AdapterView;

import com.cmcc.jx.ict.its.widget.spinner.ItemSelectedListener;
import com.cmcc.jx.ict.its.widget.spinner.SpinnerItem;

/**
 * @file TrainTicketSpinnerItemListener.java
 * @package com.cmcc.jx.ict.its.train
 * @brief 火车票查询界面添加了spinner，当选择spinner中item事件
 * 
 */
class TrainTicketSpinnerItemListener implements ItemSelectedListener {
	final TrainTicketQueryActivity activity;

	TrainTicketSpinnerItemListener(TrainTicketQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// get selected item
		SpinnerItem sp = (SpinnerItem) parent.getAdapter().getItem(position);
		this.activity.startTimeSpinner.setText(sp.getLabel());
		// Example: picking 12:00-18:00 stores "2".
		this.activity.timeSlot = sp.getValue();
	}

}
