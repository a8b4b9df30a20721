/*
 * Callback that receives the index of the tapped marker, as the overlay passes it.
 */
package app.route;

/**
 * Told which marker of a PoiOverlay was tapped.
 */
public interface OverlayTapListener {

	void onTap(int index);
}
