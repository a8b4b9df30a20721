/*
 * Receives taps on road-report list rows; the method body is empty, so selecting a row has no
 * effect.
 */
package com.cmcc.jx.ict.its.home;

import android.view.View;
import android.widget.AdapterView;

class RoadReportItemClickListener implements AdapterView.OnItemClickListener {
    final RoadReportActivity activity;

    RoadReportItemClickListener(RoadReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
