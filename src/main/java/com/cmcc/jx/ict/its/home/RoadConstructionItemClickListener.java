/*
 * Receives taps on road-construction list rows; the method body is empty, so selecting a row
 * triggers nothing.
 */
package com.cmcc.jx.ict.its.home;

import android.view.View;
import android.widget.AdapterView;

class RoadConstructionItemClickListener implements AdapterView.OnItemClickListener {
    final RoadConstructionActivity activity;

    RoadConstructionItemClickListener(RoadConstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
