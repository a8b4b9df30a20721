/*
 * Touch listener built with a MapHudPanel that returns true for every event, so the view it is set
 * on consumes all touches and none pass to views underneath.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.MotionEvent;
import android.view.View;

class SwallowTouchListener implements View.OnTouchListener {

    /**
     * MapHudPanel对象
     */
    final MapHudPanel panel;

    /**
     * Constructs a new instance.
     *
     * @param panel             MapHudPanel对象
     */
    SwallowTouchListener(MapHudPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 拦截触摸事件
        return true;
    }
}
