/*
 * Tracks the view's drawing surface: on creation it stores the holder and frame size and opens the
 * video, on a change it updates the size and matrix, and on destruction it releases playback and
 * drops the holder.
 */
package dorvaza.pem.sdk;

import android.graphics.Rect;
import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback
{
	VideoSurfaceCallback(PEMVideoView paramVideoView)
	{
		this.videoView = paramVideoView;
	}

	final PEMVideoView videoView;

	@Override
	public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int width, int height)
	{
		this.videoView.mSurfaceWidth = width;
		this.videoView.mSurfaceHeight = height;
		this.videoView.createMatrix();
	}

	@Override
	public void surfaceCreated(SurfaceHolder paramSurfaceHolder)
	{
		this.videoView.mSurfaceHolder = paramSurfaceHolder;
		Rect localRect = paramSurfaceHolder.getSurfaceFrame();
		this.videoView.mSurfaceWidth = localRect.width();
		this.videoView.mSurfaceHeight = localRect.height();
		this.videoView.openVideo();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder)
	{
		this.videoView.release(true);
		// Clearing the holder makes VideoFrameListener skip drawing until a new surface is
		// created.
		this.videoView.mSurfaceHolder = null;
	}
}
