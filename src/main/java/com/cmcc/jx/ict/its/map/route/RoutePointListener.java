/*
 * Callback for a tapped point on a drawn route; it receives the index of the tapped overlay item.
 */
package com.cmcc.jx.ict.its.map.route;

public interface RoutePointListener
{
	public void onPointSelected(int i);
}
