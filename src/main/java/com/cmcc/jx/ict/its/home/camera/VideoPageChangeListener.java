/*
 * Keeps the video screen's map in step with the pager. As pages scroll, it moves the focus icon
 * from the previously highlighted marker to the current page's marker and pans the map to that
 * camera.
 */
package com.cmcc.jx.ict.its.home.camera;

import android.support.v4.view.ViewPager;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.R;

class VideoPageChangeListener implements ViewPager.OnPageChangeListener {
  final HomeTrafficVideoActivity activity;
  
  VideoPageChangeListener(HomeTrafficVideoActivity homeTrafficVideoActivity) {
    activity = homeTrafficVideoActivity;
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // The work happens in onPageScrolled, which fires repeatedly during a swipe with position set
    // to the leftmost visible page. The highlight therefore follows that page rather than waiting
    // for the swipe to settle.
    if (activity.currentIndex != -1) {
      // Resets the old marker to the plain camera icon, not to a saved drawable.
      activity.overlay.getItem(activity.currentIndex).setMarker(
          activity.getResources().getDrawable(R.drawable.icon_traffic_camera));
      activity.overlay.updateItem(activity.overlay.getItem(activity.currentIndex));
  }
  activity.currentIndex = position;
  activity.overlay.getItem(position).setMarker(
      activity.getResources()
              .getDrawable(R.drawable.icon_traffic_camera_fucos));
  activity.overlay
          .updateItem(activity.overlay.getItem(position));
  activity.mapView.refresh();
  // The page position doubles as the list index, so the camera is found by the same number.
  GeoPoint point = new GeoPoint((int) (((Camera) (activity.cameras.get(position))).getLatitude() * 1e6),
      (int) (((Camera) (activity.cameras.get(position))).getLongitude() * 1e6));
  activity.mapController.animateTo(point);
  }

  @Override
  public void onPageSelected(int position) {

  }
}
