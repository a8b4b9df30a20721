/*
 * Moves to the next road-construction page. It increments page, empties the shared items list,
 * calls loadPage with the new number and redraws the now-empty list until the load task adds rows.
 */
package com.cmcc.jx.ict.its.home;

import android.view.View;

class RoadConstructionNextClickListener implements View.OnClickListener {
    final RoadConstructionActivity activity;

    RoadConstructionNextClickListener(RoadConstructionActivity activity) {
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
