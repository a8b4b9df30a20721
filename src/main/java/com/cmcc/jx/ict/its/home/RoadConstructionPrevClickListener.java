/*
 * Steps back one road-construction page, never below 1. It then clears items, calls loadPage and
 * redraws the list; on page 1 it simply reloads page 1.
 */
package com.cmcc.jx.ict.its.home;

import android.view.View;

class RoadConstructionPrevClickListener implements View.OnClickListener {
    final RoadConstructionActivity activity;

    RoadConstructionPrevClickListener(RoadConstructionActivity activity) {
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
