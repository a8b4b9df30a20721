/*
 * A plain dialog with no title bar whose content is the dialog_poi_result layout; it has no
 * behaviour of its own.
 */
package com.cmcc.jx.ict.its.map.route;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.cmcc.jx.ict.its.R;

/**
 * The POI search results to pick a route point from. MapRouteActivity fills the title and the
 * list and binds the cancel button.
 */
public class PoiResultDialog extends Dialog {

	public PoiResultDialog(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_poi_result);
	}
}
