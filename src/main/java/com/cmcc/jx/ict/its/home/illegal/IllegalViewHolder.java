/*
 * Caches the seven child views of one violation row, so IllegalListAdapter.getView looks them up
 * once per inflated view.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.widget.CheckBox;
import android.widget.TextView;

class IllegalViewHolder {
    CheckBox statusCheckBox;

    TextView dateView;

    TextView addressView;

    TextView codeView;

    TextView actionView;

    TextView organView;

    TextView amountView;

    final IllegalListAdapter adapter;

    IllegalViewHolder(final IllegalListAdapter adapter) {
        this.adapter = adapter;
    }
}
