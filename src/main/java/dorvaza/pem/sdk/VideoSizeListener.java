/*
 * Reacts to a new video size by forwarding it, then, for a real change, storing the size,
 * reallocating the frame bitmap, rebuilding the matrix and reapplying the filter setting.
 */
package dorvaza.pem.sdk;

import android.graphics.Bitmap;

class VideoSizeListener implements PEMSDK.OnVideoSizeChangedListener
{
	VideoSizeListener(PEMVideoView paramVideoView)
	{
		this.videoView = paramVideoView;
	}

	final PEMVideoView videoView;

	@Override
	public void onRectUpdate(PEMSDK pemsdk, int width, int height)
	{
		if (this.videoView.mOnSizeChangedListener != null) {
			this.videoView.mOnSizeChangedListener.onRectUpdate(pemsdk, width, height);
		}
		if ((width <= 0) || (height <= 0) || ((this.videoView.mVideoWidth == width) && (this.videoView.mVideoHeight == height))) {
			return;
		}
		this.videoView.mVideoWidth = width;
		this.videoView.mVideoHeight = height;
		// RGB_565 uses 2 bytes per pixel, so frames given to VideoFrameListener must be width ×
		// height × 2 bytes.
		this.videoView.mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		this.videoView.createMatrix();
		this.videoView.setFilterBitmap(this.videoView.filter);
	}
}
