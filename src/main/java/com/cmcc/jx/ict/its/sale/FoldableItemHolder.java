/*
 * Row views of FoldableListAdapter, stored as the row's tag.
 */
package com.cmcc.jx.ict.its.sale;

import android.widget.ImageView;
import android.widget.TextView;

class FoldableItemHolder {
    ImageView image;
    TextView title;
}
