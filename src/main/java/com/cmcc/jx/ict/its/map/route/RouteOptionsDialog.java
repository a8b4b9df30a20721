/*
 * A plain dialog with no title bar whose content is the dialog_route_options layout; it adds no
 * behaviour.
 */
package com.cmcc.jx.ict.its.map.route;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.cmcc.jx.ict.its.R;

/**
 * Choices for one route point: use my location, pick it on the map, or cancel. MapRouteActivity
 * binds the buttons itself.
 */
public class RouteOptionsDialog extends Dialog {

	public RouteOptionsDialog(Context context) {
		super(context);
		// The feature request must precede setContentView, which fixes the window's decor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_route_options);
	}
}
