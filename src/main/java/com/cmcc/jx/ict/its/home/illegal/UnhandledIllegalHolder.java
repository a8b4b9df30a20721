/*
 * Caches the views of one unhandled-list row, so getView binds data without searching the layout
 * again; UnhandledIllegalAdapter fills it once per inflated row and stores it in the row's tag.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class UnhandledIllegalHolder {
	TextView time;
	TextView address;
	TextView code;
	TextView fee;
	TextView outlawAction;
	TextView detectDepartment;
	TextView decisionNoView;
	TextView statusView;
	Button payButton;
	LinearLayout decisionLayout;

	final UnhandledIllegalAdapter adapter;

	UnhandledIllegalHolder(UnhandledIllegalAdapter adapter) {
		this.adapter = adapter;
	}

}
