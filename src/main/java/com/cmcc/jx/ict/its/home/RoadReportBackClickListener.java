/*
 * Finishes the road-report activity when its back control is clicked.
 */
package com.cmcc.jx.ict.its.home;

import android.view.View;

class RoadReportBackClickListener implements View.OnClickListener {
    final RoadReportActivity activity;

    RoadReportBackClickListener(RoadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
