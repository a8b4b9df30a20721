/*
 * Runnable that the manager posts after a delay; if the guider is still in browse status when it
 * fires, it sends the route-guide state machine its button-click event.
 */
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

class BrowseStatusTask implements Runnable {
    BrowseStatusTask(RouteGuideViewManager viewManager) {
        this.manager = viewManager;
    }

    final RouteGuideViewManager manager;

    @Override
    public void run() {
        if (BNRouteGuider.getInstance().isBrowseStatus())
            RouteGuideFSM.getInstance().run("[回车位]按钮点击");
    }
}
