/*
 * Sets the view's state to 5, stops the SDK if present, then notifies the view's completion
 * listener; the state is set first so the listener already sees it.
 */
package dorvaza.pem.sdk;

class VideoCompletionListener
        implements PEMSDK.OnCompletionListener {
    final PEMVideoView videoView;

    VideoCompletionListener(PEMVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(PEMSDK mp) {
        videoView.mCurrentState = 5;
        if(videoView.mPEMSDK!=null){
            videoView.mPEMSDK.stop();
        }
        if (videoView.mOnCompletionListener != null)
            videoView.mOnCompletionListener.onCompletion(mp);
    }
}
