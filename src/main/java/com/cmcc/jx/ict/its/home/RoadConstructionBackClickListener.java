/*
 * Finishes the road-construction activity when its back control is clicked.
 */
package com.cmcc.jx.ict.its.home;

import android.view.View;

class RoadConstructionBackClickListener implements View.OnClickListener {
    final RoadConstructionActivity activity;

    RoadConstructionBackClickListener(RoadConstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
