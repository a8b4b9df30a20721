package com.cmcc.jx.ict.its.train;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * @file TrainTicketListGroupClickListener.java
 * @package com.cmcc.jx.ict.its.train
 * @brief 火车票查询界面的列表，屏蔽了Group点击事件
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
		// Returning true consumes the click, so tapping a group never expands or collapses it.
		return true;
	}
}
