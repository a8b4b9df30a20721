package com.cmcc.jx.ict.its.train;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * @file TrainTicketListGroupClickListener.java
 * @package com.cmcc.jx.ict.its.train
 * @brief 火车票查询界面的列表，点击车次进入订单确认（不展开Group）
 * 
 */
class TrainTicketListGroupClickListener implements
		ExpandableListView.OnGroupClickListener {
	final TrainTicketListActivity activity;

	TrainTicketListGroupClickListener(TrainTicketListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// A train row opens the order for that train on the day shown, in the first seat type its
		// seat row shows. Returning true consumes the click, so tapping a group never expands or
		// collapses it.
		java.util.Map train = (java.util.Map) parent.getExpandableListAdapter().getGroup(groupPosition);
		Intent intent = new Intent(activity, TrainOrderConfirmActivity.class);
		intent.putExtra("TRAIN", (java.io.Serializable) train);
		intent.putExtra("SEAT", (java.io.Serializable) SeatInfoParser.buildSeatList(train).get(0));
		intent.putExtra("TRAVEL_TIME", activity.travelDate);
		activity.startActivity(intent);
		return true;
	}
}
