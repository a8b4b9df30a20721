/*
 * Touch listener that consumes every event by returning true whatever its action, so a view it is
 * attached to keeps down, move and up touches from reaching the map behind it.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

    /**
     * OverlayPanel对象
     */
    final OverlayPanel panel;

    /**
     * Constructs a new instance.
     *
     * @param panel    OverlayPanel对象
     */
    ConsumeTouchListener(OverlayPanel panel) {
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 在Overlay上不传递地图
        return true;
    }
}
