/*
 * Steps back one road-report page but stops at 1. It then clears items, calls loadPage and redraws
 * the list, so on page 1 the same page is reloaded.
 */
package com.cmcc.jx.ict.its.home;

import android.view.View;

class RoadReportPrevClickListener implements View.OnClickListener {
    final RoadReportActivity activity;

    RoadReportPrevClickListener(RoadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.page > 1) {
            activity.page--;
        }
        activity.items.clear();
        activity.loadPage(activity.page);
        activity.adapter.setItems(activity.items);
    }
}
