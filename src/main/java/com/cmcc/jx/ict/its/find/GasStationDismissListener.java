/*
 * Puts back the gas station marker saved in selectedMarker when the popup closes. It then redraws
 * the map and clears selectedIndex. GasStationSelectListener fills both fields on each tap.
 */
package com.cmcc.jx.ict.its.find;

import android.widget.PopupWindow;

class GasStationDismissListener implements PopupWindow.OnDismissListener {
    final FindNearbyActivity activity;

    GasStationDismissListener(FindNearbyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss() {
        // 恢复选中对象
        if (activity.selectedIndex != -1) {
            activity.gasOverlay
                    .getItem(activity.selectedIndex).setMarker(activity.selectedMarker);
            activity.gasOverlay.updateItem(activity.gasOverlay
                    .getItem(activity.selectedIndex));
        }
        activity.mapView.refresh();
        // -1 means no selection, so the next tap or dismiss skips the restore step.
        activity.selectedIndex = -1;
    }

}
