/*
 * Animation callback that does the HUD click once the button's rotation ends. It sends the HUD
 * click event to RouteGuideFSM, logs statistic 10124, posts the guide runnable and bumps the
 * newbie-guide counter. It reads the Context through the touch listener's panel. onAnimationStart
 * does nothing.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import com.baidu.navisdk.ui.routeguide.control.RouteGuideViewManager;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.subview.animation.AnimationCallback;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.PreferenceHelper;

class HudClickCallback implements AnimationCallback {

    /**
     * HudButtonTouchListener对象
     */
    final HudButtonTouchListener touchListener;

    /**
     * Constructs a new instance.
     *
     * @param touchListener     HudButtonTouchListener对象
     */
    HudClickCallback(HudButtonTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        // 统计HUD点击
        RouteGuideFSM.getInstance().run("[HUD]按钮点击");
        BNStatisticsManager.onEvent(touchListener.panel.context, "10124", "10124");
        RouteGuideViewManager.getInstance().postGuideRunnable();
        // 新手引导计数
        int testCount = PreferenceHelper.getInstance(touchListener.panel.context).getInt("sp_rg_newer_guide_cnt", 0);
        // The counter only grows while the stored value is 0 or 1, so it settles at 2: 0 becomes
        // 1, 1 becomes 2, and 2 or more is left unchanged.
        if (testCount <= 1) {
            testCount ++ ;

            PreferenceHelper.getInstance(touchListener.panel.context).putInt("sp_rg_newer_guide_cnt", testCount);
        }
    }
}
