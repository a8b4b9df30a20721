/*
 * Handles a tap on a gas station marker. It swaps the tapped item's marker for a pressed icon and
 * keeps the old one in selectedMarker. The item's title and snippet fill the popup's name and
 * address views, and the map animates to the item. GasStationDismissListener later uses
 * selectedIndex and selectedMarker to undo the swap.
 */
package com.cmcc.jx.ict.its.find;

import android.view.Gravity;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.R;

import app.route.OverlayTapListener;

class GasStationSelectListener implements OverlayTapListener {
    final FindNearbyActivity activity;
    
    GasStationSelectListener(FindNearbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTap(int idx) {
        // A showing popup is dismissed first: its dismiss listener gives the old marker back.
        activity.toggleGasPopup();
        // 恢复上一个选中对象
        if (activity.selectedIndex != -1) {
            activity.gasOverlay
                    .getItem(activity.selectedIndex).setMarker(activity.selectedMarker);
            activity.gasOverlay.updateItem(activity.gasOverlay
                    .getItem(activity.selectedIndex));
        }
        activity.selectedIndex = idx;
        // Saved before the pressed icon replaces it, so the dismiss listener can put it back.
        activity.selectedMarker = activity.gasOverlay.getItem(idx).getMarker();
        activity.gasOverlay.getItem(idx).setMarker(
                activity.getResources().getDrawable(R.drawable.icon_navi_poi_gas_pressed));
        activity.gasOverlay.updateItem(activity.gasOverlay.getItem(idx));
        activity.mapView.refresh();

        // 显示popup
        activity.gasNameView.setText(activity.gasOverlay.getItem(idx).getTitle());
        activity.gasAddrView.setText(activity.gasOverlay.getItem(idx).getSnippet());
        activity.gasPopup.showAtLocation(activity.zoomInButton, Gravity.BOTTOM, 0, 0);
        // The item's point is already in microdegrees, so its E6 values are copied into the
        // GeoPoint without scaling.
        activity.mapController.animateTo(new GeoPoint(activity.gasOverlay.getItem(idx).getPoint()
                .getLatitudeE6(), activity.gasOverlay.getItem(idx).getPoint().getLongitudeE6()));
    }
}
