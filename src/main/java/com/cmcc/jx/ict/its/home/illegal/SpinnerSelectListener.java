/*
 * Takes item selections from the custom spinner widget. onItemSelected has an empty body, so
 * picking an entry changes no state in HomeIllegalPayActivity.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.view.View;
import android.widget.AdapterView;

import com.cmcc.jx.ict.its.widget.spinner.ItemSelectedListener;

class SpinnerSelectListener implements ItemSelectedListener {

    final HomeIllegalPayActivity activity;

    SpinnerSelectListener(final HomeIllegalPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(final AdapterView adapterView, final View view, final int position,
            final long id) {
    }
}
