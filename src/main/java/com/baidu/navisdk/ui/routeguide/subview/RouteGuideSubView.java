/*
 * Base for route-guide subviews. show() and hide() first set the private visible flag, then call
 * the onShow and onHide hooks, which are empty here and overridden by subclasses that also assign
 * panel.
 */
package com.baidu.navisdk.ui.routeguide.subview;

/**
 * Route Guide部分子view的基类
 *
 */
public abstract class RouteGuideSubView {

    /**
     * 所属的Panel
     */
    protected RouteGuideController panel;

    /**
     * 当前的子view可见状态
     */
    private boolean visible;

    /**
     * 显示子view
     */
    public void show() {
        visible = true;
        onShow();
    }

    public void hide() {
        visible = false;
        onHide();
    }

    /**
     * 子类实现的显示回调
     */
    protected void onShow() {

    }

    /**
     * 子类实现的隐藏回调
     */
    protected void onHide() {

    }

}
