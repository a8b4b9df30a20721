/*
 * Runnable that postRefresh runs on the UI thread to refresh the manager's overview view, doing
 * nothing when that view is null.
 */
package com.baidu.navisdk.ui.routeguide.control;

class PanelRefreshTask implements Runnable {
    final RouteGuideViewManager manager;

    PanelRefreshTask(RouteGuideViewManager viewManager) {
        this.manager = viewManager;
    }

    @Override
    public void run() {
        if (this.manager.overviewView != null)
            this.manager.overviewView.refresh();
    }
}
