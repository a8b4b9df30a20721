/*
 * parent is the popup's list, which has no header, so position indexes the spinner's adapter
 * directly.
 */
package com.cmcc.jx.ict.its.widget.spinner;

import android.view.View;
import android.widget.AdapterView;

/**
 * Told by CommonSpinner which item was picked; parent.getAdapter().getItem(position) is its
 * SpinnerItem.
 */
public interface ItemSelectedListener {
	void onItemSelected(AdapterView parent, View view, int position, long id);
}
