/*
 * Forwards an image click to showCouponDetail, with the view's tag cast to Painting. It does this
 * only when the view's context is a SaleConpanActivity, and does nothing otherwise.
 */
package com.cmcc.jx.ict.its.sale;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final FoldableListAdapter adapter;

    ItemClickListener(FoldableListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getContext() instanceof SaleConpanActivity){
            ((SaleConpanActivity) v.getContext()).showCouponDetail(v,(Painting)v.getTag());
        }
    }
}
