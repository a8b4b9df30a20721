/*
 * Handles each decoded frame: forwards it to the view's frame listener, copies it into mBitmap,
 * takes a one-off snapshot for _capture when iscapture is set, and draws the bitmap onto the
 * surface through mMatrix. Drawing needs mBitmap from VideoSizeListener and mSurfaceHolder from
 * VideoSurfaceCallback.
 */
package dorvaza.pem.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.nio.ByteBuffer;

class VideoFrameListener
  implements PEMSDK.OnFrameUpdateListener
{
  VideoFrameListener(PEMVideoView videoView)
  {
    this.videoView = videoView;
  }

  final PEMVideoView videoView;

  @Override
  public void onFrameUpdate(PEMSDK pemsdk, byte[] paramArrayOfByte)
  {
    if (this.videoView.mOnFrameUpdateListener != null) {
      this.videoView.mOnFrameUpdateListener.onFrameUpdate(pemsdk, paramArrayOfByte);
    }
    if ((this.videoView.mSurfaceHolder == null) || (paramArrayOfByte == null) || (this.videoView.mBitmap == null)) {
      return;
    }
    Bitmap localBitmap = this.videoView.mBitmap;
    // The array must hold at least the bitmap's byte count or the copy throws; a 640×480 RGB_565
    // bitmap needs 614400 bytes.
    localBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(paramArrayOfByte, 0, paramArrayOfByte.length));
    if (this.videoView.iscapture) {
      Bitmap localObject = Bitmap.createBitmap(localBitmap, 0, 0, this.videoView.mVideoWidth, this.videoView.mVideoHeight, new Matrix(), true);
      this.videoView._capture(localObject);
      // Cleared after one snapshot, so each request captures a single frame.
      this.videoView.iscapture = false;
    }
    Canvas localCanvas = this.videoView.mSurfaceHolder.lockCanvas();
    if (localCanvas != null)
    {
      localCanvas.drawRGB(0, 0, 0);
      localCanvas.drawBitmap(localBitmap, this.videoView.mMatrix, this.videoView.mPaint);
      this.videoView.mSurfaceHolder.unlockCanvasAndPost(localCanvas);
    }
  }
}
