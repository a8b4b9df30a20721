/*
 * Puts back the parking lot marker saved in selectedMarker when the popup closes. It then redraws
 * the map and clears selectedIndex. ParkingSelectListener fills both fields on each tap.
 */
package com.cmcc.jx.ict.its.find;

import android.widget.PopupWindow;

class ParkingDismissListener implements PopupWindow.OnDismissListener {
    final FindNearbyActivity activity;

    ParkingDismissListener(FindNearbyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss() {
        // 恢复选中对象
        if (activity.selectedIndex != -1) {
            activity.parklotOverlay
                    .getItem(activity.selectedIndex).setMarker(activity.selectedMarker);
            activity.parklotOverlay.updateItem(activity.parklotOverlay
                    .getItem(activity.selectedIndex));
        }
        activity.mapView.refresh();
        // -1 means no selection, so the next tap or dismiss skips the restore step.
        activity.selectedIndex = -1;
    }

}
