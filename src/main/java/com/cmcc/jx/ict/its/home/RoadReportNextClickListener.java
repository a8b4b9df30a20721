/*
 * Moves to the next road-report page. It increments page, clears items, calls loadPage with the
 * new number and redraws the list, which stays empty until the task adds rows.
 */
package com.cmcc.jx.ict.its.home;

import android.view.View;

class RoadReportNextClickListener implements View.OnClickListener {
    final RoadReportActivity activity;

    RoadReportNextClickListener(RoadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.page++;
        activity.items.clear();
        activity.loadPage(activity.page);
        activity.adapter.setItems(activity.items);
    }
}
