/*
 * Relays size changes to the view's listener and, for positive dimensions that differ from the
 * stored ones, records them on the view and resizes its texture.
 */
package dorvaza.pem.sdk;

class VideoSizeListenerAdapter implements PEMSDK.OnVideoSizeChangedListener {
	final PEMNativeVideoView view;

	VideoSizeListenerAdapter(PEMNativeVideoView view) {
		this.view = view;
	}

	@Override
	public void onRectUpdate(PEMSDK mp, int width, int height) {
		if (view.mOnSizeChangedListener != null)
			view.mOnSizeChangedListener.onRectUpdate(mp, width, height);
		// Zero or negative sizes reach the listener but change nothing else, and a repeated
		// identical size skips the resize; mTexture2d must be non-null when a new size arrives.
		if (width > 0 && height > 0) {
			if (view.mVideoWidth != width || view.mVideoHeight != height) {
				view.mVideoWidth = width;
				view.mVideoHeight = height;
				view.mTexture2d.setTextureSize(width,height);
			}
		}
	}

}
