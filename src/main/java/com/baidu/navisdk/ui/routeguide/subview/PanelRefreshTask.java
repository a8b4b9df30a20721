package com.baidu.navisdk.ui.routeguide.subview;

/**
 * Wraps panel.refresh() in a Runnable; it runs on whichever thread executes the task.
 */
class PanelRefreshTask implements Runnable {

    /**
     * MapHudPanel对象
     */
    final MapHudPanel panel;

    /**
     * Constructs a new instance.
     *
     * @param panel             MapHudPanel对象
     */
    PanelRefreshTask(MapHudPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.refresh();
    }
}
