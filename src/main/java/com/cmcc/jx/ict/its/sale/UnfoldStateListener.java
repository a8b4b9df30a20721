package com.cmcc.jx.ict.its.sale;

import android.view.View;

import com.cmcc.jx.ict.its.widget.UnfoldableView;
import com.cmcc.jx.ict.its.widget.UnfoldableViewListener;

/**
 * Keeps the touch interceptor unclickable while a fold or unfold animation runs, clickable while
 * the details stay open, and unclickable again once folded so the list takes touches.
 */
class UnfoldStateListener extends UnfoldableViewListener {

    final SaleConpanActivity activity;

    UnfoldStateListener(SaleConpanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnfolded(UnfoldableView unfoldableView) {
        activity.touchInterceptorView.setClickable(true);
        // Details become visible only when fully unfolded, and are hidden as soon as folding
        // starts.
        activity.detailsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnfolding(UnfoldableView unfoldableView) {
        activity.touchInterceptorView.setClickable(false);
    }

    @Override
    public void onFolded(UnfoldableView unfoldableView) {
        activity.touchInterceptorView.setClickable(false);
    }

    @Override
    public void onFolding(UnfoldableView unfoldableView) {
        activity.touchInterceptorView.setClickable(false);
        activity.detailsLayout.setVisibility(View.INVISIBLE);
    }
}
