/*
 * Runs whenever the camera detail popup closes, whether by outside touch, the back key or onTap's
 * toggle. It puts the selected marker's saved drawable back and clears the selection to -1, so the
 * next tap starts fresh.
 */
package com.cmcc.jx.ict.its.home.camera;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener{
  final HomeTrafficCameraActivity activity;
  
  PopupDismissListener(HomeTrafficCameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss() {
    if (activity.selectedIndex != -1) {
      activity.cameraOverlay.getItem(
          activity.selectedIndex)
          .setMarker(activity.previousMarker);
  activity.cameraOverlay
          .updateItem(activity.cameraOverlay
                  .getItem(activity.selectedIndex));
  }
  activity.mapView.refresh();
  activity.selectedIndex = -1;
  }
}
