/*
 * Touch listener for the HUD button of a MapHudPanel. It consumes every event. Only on ACTION_DOWN
 * does it start a rotation of the panel's HUD image and icon and register a HudClickCallback,
 * whose end-of-animation hook does the actual click handling.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.navisdk.ui.routeguide.subview.animation.RotateAnimator;

class HudButtonTouchListener implements View.OnTouchListener {

    /**
     * MapHudPanel对象
     */
    final MapHudPanel panel;

    /**
     * 初始化一个HudButtonTouchListener.
     *
     * @param panel    MapHudPanel对象
     */
    HudButtonTouchListener(MapHudPanel panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 不透传，但只有down事件触发动画
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 旋转动画
            RotateAnimator.rotate(panel.hudImage, panel.hudIcon, -1, 0.0f, 90.0f);
            RotateAnimator.setCallback(new HudClickCallback(this));
        }
        return true;
    }
}
