/*
 * Handles a tap on a camera marker. It swaps the tapped item's marker for a focus icon and keeps
 * the old one in selectedMarker. It then opens the info popup with that camera's data and centres
 * the map on it. The shared selectedIndex and selectedMarker fields are what CameraDismissListener
 * uses to undo the swap.
 */
package com.cmcc.jx.ict.its.find;

import android.view.Gravity;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.R;

import app.route.OverlayTapListener;

class CameraSelectListener implements  OverlayTapListener{
    final FindNearbyActivity activity;

    CameraSelectListener(FindNearbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTap(int idx) {
        // A showing popup is dismissed first: its dismiss listener gives the old marker back.
        activity.toggleCameraPopup();
        // 恢复上一个选中对象
        if (activity.selectedIndex != -1) {
            activity.cameraOverlay.getItem(activity.selectedIndex).setMarker(
                    activity.selectedMarker);
        }
        activity.selectedIndex = idx;
        // The original drawable is saved before the focus icon replaces it, so the dismiss
        // listener can restore it.
        activity.selectedMarker = activity.cameraOverlay.getItem(idx).getMarker();
        activity.cameraOverlay
                .getItem(idx).setMarker(
                        activity.getResources().getDrawable(R.drawable.icon_traffic_camera_fucos));
        activity.cameraOverlay.updateItem(activity.cameraOverlay.getItem(idx));
        activity.mapView.refresh();
        
        // 显示popup
        activity.cameraPopup.showAtLocation(activity.zoomInButton, Gravity.BOTTOM, 0, 0);
        // idx indexes both cameraOverlay and cameraList, so their order must match.
        activity.selectedCamera = activity.cameraList.get(idx);
        activity.showCameraInfo(activity.selectedCamera);
        // Degrees are scaled to the integer microdegrees GeoPoint takes, truncating any fraction:
        // 28.5 becomes 28500000 and 115.25 becomes 115250000.
        activity.mapController.animateTo(new GeoPoint((int) (activity.selectedCamera.getLatitude() * 1e6),
                (int) (activity.selectedCamera.getLongitude() * 1e6)));
    }
}
