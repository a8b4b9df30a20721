/*
 * Runnable that postGuideRunnable posts 300 ms later; it tells the simple guide view to hide
 * itself automatically, if that view still exists.
 */
package com.baidu.navisdk.ui.routeguide.control;

class SimpleGuideHideTask implements Runnable {
    SimpleGuideHideTask(RouteGuideViewManager viewManager) {
        this.manager = viewManager;
    }

    final RouteGuideViewManager manager;

    @Override
    public void run() {
        if (this.manager.simpleGuideView != null)
            this.manager.simpleGuideView.autoHide();
    }
}
