/*
 * Handles a tap on a parking lot marker. It swaps the tapped item's marker for a blue icon and
 * keeps the old one in selectedMarker. It then opens the popup with that lot's data from
 * parklotList and centres the map on the lot. ParkingDismissListener uses selectedIndex and
 * selectedMarker to undo the swap.
 */
package com.cmcc.jx.ict.its.find;

import android.view.Gravity;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.R;

import app.route.OverlayTapListener;

class ParkingSelectListener implements  OverlayTapListener{
    final FindNearbyActivity activity;

    ParkingSelectListener(FindNearbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTap(int idx) {
        // A showing popup is dismissed first: its dismiss listener gives the old marker back.
        activity.toggleParklotPopup();
        // 恢复上一个选中对象
        if (activity.selectedIndex != -1) {
            activity.parklotOverlay.getItem(activity.selectedIndex).setMarker(
                    activity.selectedMarker);
            activity.parklotOverlay.updateItem(activity.parklotOverlay.getItem(activity.selectedIndex));
        }
        activity.selectedIndex = idx;
        // The original drawable is saved before the blue icon replaces it, so the dismiss listener
        // can restore it.
        activity.selectedMarker = activity.parklotOverlay.getItem(idx).getMarker();
        activity.parklotOverlay
                .getItem(idx).setMarker(
                        activity.getResources().getDrawable(R.drawable.icon_navi_poi_parking_blue));
        activity.parklotOverlay.updateItem(activity.parklotOverlay.getItem(idx));
        activity.mapView.refresh();

        // 显示popup
        activity.parklotPopup.showAtLocation(activity.zoomInButton, Gravity.BOTTOM, 0, 0);
        // idx indexes both parklotOverlay and parklotList, so the two must stay in the same order.
        activity.showParklotInfo(activity.parklotList.get(idx));
        // Degrees are scaled to the integer microdegrees GeoPoint takes, truncating any fraction:
        // 28.5 becomes 28500000.
        activity.mapController.animateTo(new GeoPoint((int) (activity.parklotList.get(idx).getLatitude() * 1e6),
                (int) (activity.parklotList.get(idx).getLongitude() * 1e6)));
    }
}
