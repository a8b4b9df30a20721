/*
 * Marker layer that reports taps through a replaceable listener. The return value of onTap decides
 * whether the map still handles the tap.
 */
package app.route;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * A layer of markers on the map that hands the index of a tapped marker to its listener; without
 * a listener the tap goes on to the map.
 */
public class PoiOverlay extends ItemizedOverlay<OverlayItem> {

	private OverlayTapListener listener;

	public PoiOverlay(Drawable marker, MapView mapView) {
		super(marker, mapView);
	}

	/**
	 * Null removes the listener.
	 */
	public void setListener(OverlayTapListener listener) {
		this.listener = listener;
	}

	@Override
	protected boolean onTap(int index) {
		// With no listener, false leaves the tap unconsumed; with one, the tap is consumed after
		// the listener runs.
		if (listener == null) {
			return false;
		}
		listener.onTap(index);
		return true;
	}
}
