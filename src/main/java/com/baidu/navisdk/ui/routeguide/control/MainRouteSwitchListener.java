/*
 * Listener that the manager registers on its secondary view in init. When a main/side road switch
 * is reported, it asks the guider to re-plan the route and shows a short toast using the manager's
 * context.
 */
package com.baidu.navisdk.ui.routeguide.control;

import android.widget.Toast;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.subview.SubViewHost;

class MainRouteSwitchListener implements SubViewHost.OnRoadSwitchListener {
    MainRouteSwitchListener(RouteGuideViewManager viewManager) {
        this.manager = viewManager;
    }

    final RouteGuideViewManager manager;

    @Override
    public void onRoadSwitched() {
        BNRouteGuider.getInstance().refreshRoute();
        Toast.makeText(this.manager.context, "主辅路发生切换，重新规划路线", Toast.LENGTH_SHORT).show();
    }
}
