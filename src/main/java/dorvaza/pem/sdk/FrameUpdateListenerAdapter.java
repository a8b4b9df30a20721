/*
 * Relays each frame to the view's frame listener, then, for non-null data, uploads the pixels to
 * the view's texture, saves one snapshot when a capture is pending, and asks the view to redraw.
 */
package dorvaza.pem.sdk;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

class FrameUpdateListenerAdapter implements PEMSDK.OnFrameUpdateListener{
	final PEMNativeVideoView view;
	FrameUpdateListenerAdapter(PEMNativeVideoView view){
		this.view=view;
	}

	@Override
	public void onFrameUpdate(PEMSDK mp, byte[] data) {
		if (view.mOnFrameUpdateListener != null)
			view.mOnFrameUpdateListener.onFrameUpdate(mp, data);
		if (null != data) {
			view. mTexture2d.setPixels(data);
			//需要截图
			if(view. iscapture){
				// RGB_565 uses 2 bytes per pixel, so data must hold at least mVideoWidth *
				// mVideoHeight * 2 bytes or copyPixelsFromBuffer throws; VideoSizeListenerAdapter
				// updates those dimensions.
				Bitmap bitmap = Bitmap.createBitmap(view. mVideoWidth, view. mVideoHeight, Bitmap.Config.RGB_565);
		    	ByteBuffer buffer = ByteBuffer.wrap(data, 0, data.length);
		    	bitmap.copyPixelsFromBuffer(buffer);
		    	view._capture(bitmap);
				// Clearing the flag limits a capture request to the next single frame.
				view. iscapture=false;
			}
			view. requestRender();
		}
	}
	
}
