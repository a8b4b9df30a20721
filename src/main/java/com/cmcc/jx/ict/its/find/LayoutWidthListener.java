package com.cmcc.jx.ict.its.find;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.cmcc.jx.ict.its.util.DisplayUtil;

class LayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FindFragment fragment;
    private final LinearLayout layout;

    LayoutWidthListener(FindFragment fragment, final LinearLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        int width = layout.getWidth();
        // Once the strip has its width, this is done: the new params lay it out again, which would
        // call this again, pass after pass.
        if (width > 0) {
            layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            return;
        }
        // The height is a quarter of the width less 20dp. For example, 1080px wide at density 3.0
        // gives (1080 − 60) / 4 = 255px.
        int height = (int)((width - 20.0 * DisplayUtil.getDensity(fragment.getActivity())) / 4.0);
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }
}
