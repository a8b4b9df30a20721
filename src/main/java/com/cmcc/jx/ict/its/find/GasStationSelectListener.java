package com.cmcc.jx.ict.its.find;

import android.view.Gravity;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.R;

import app.route.OverlayTapListener;

/**
 * Highlights the tapped gas station, fills and shows its popup, and centres the map on it.
 */
class GasStationSelectListener implements OverlayTapListener {
    final FindNearbyActivity activity;
    
    GasStationSelectListener(FindNearbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTap(int idx) {
        // 恢复上一个选中对象
        if (activity.selectedIndex != -1) {
            // selectedIndex −1 means nothing is selected. Otherwise the old item gets its saved
            // marker back before the new one is highlighted.
            activity.gasStationAdapter
                    .getItem(activity.selectedIndex).setMarker(activity.selectedMarker);
            activity.gasStationAdapter.updateItem(activity.gasStationAdapter
                    .getItem(activity.selectedIndex));
        }
        activity.selectedIndex = idx;
        // The original marker is kept so the next tap or the dismiss listener can restore it.
        activity.selectedMarker = activity.gasStationAdapter.getItem(idx).getMarker();
        activity.gasStationAdapter.getItem(idx).setMarker(
                activity.getResources().getDrawable(R.drawable.icon_navi_poi_gas_pressed));
        activity.gasStationAdapter.updateItem(activity.gasStationAdapter.getItem(idx));
        // Redraw the map after both marker changes.
        activity.mapView.refresh();

        // 显示popup
        activity.showGasInfo();
        activity.gasNameView.setText(activity.gasStationAdapter.getItem(idx).getTitle());
        activity.gasAddrView.setText(activity.gasStationAdapter.getItem(idx).getSnippet());
        activity.gasPopup.showAtLocation(activity.anchorView, Gravity.BOTTOM, 0, 0);
        // The item's point is already in microdegrees, so no scaling is needed.
        activity.mapController.animateTo(new GeoPoint(activity.gasStationAdapter.getItem(idx).getPoint()
                .getLatitudeE6(), activity.gasStationAdapter.getItem(idx).getPoint().getLongitudeE6()));
    }
}
