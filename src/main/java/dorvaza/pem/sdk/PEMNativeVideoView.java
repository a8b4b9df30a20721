package dorvaza.pem.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * GL view that logs in through PEMSDK and plays one device channel. Its own state codes (-1 to 5)
 * are separate from the PEMSDK codes (-9 to 41).
 */
public class PEMNativeVideoView extends GLSurfaceView{
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PREPARING = 1;
	private String filepath;
	int mCurrentState;

	PEMSDK.OnCompletionListener mOnCompletionListener;
	PEMSDK.OnErrorListener mOnErrorListener;
	PEMSDK.OnFrameUpdateListener mOnFrameUpdateListener;
	PEMSDK.OnPreparedListener mOnPreparedListener;
	PEMSDK.OnVideoSizeChangedListener mOnSizeChangedListener;
	PEMSDK mPEMSDK;
	int mTargetState;
	PEMNativeVideoView$Texture2D mTexture2d;
	int mVideoHeight;

	int mVideoWidth;
	private int mCacheTime = 200;
	private boolean isAudio = false;

	private PEMSDK.OnFrameUpdateListener mFrameUpdateListener = new FrameUpdateListenerAdapter(this);
	private PEMSDK.OnCompletionListener mCompletionListener = new CompletionListenerAdapter(this);
	private PEMSDK.OnErrorListener mErrorListener = new ErrorListenerAdapter(this);
	private PEMSDK.OnPreparedListener mPreparedListener = new PreparedListenerAdapter(this);
	private PEMSDK.OnVideoSizeChangedListener mSizeChangedListener = new VideoSizeListenerAdapter(this);
	private PEMInfo mPEMInfo;
	Context mContext;
	
	public PEMNativeVideoView(Context context) {
		this(context, null);
	}

	public PEMNativeVideoView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		mContext = context;
		initVideoView();
		// This must run after setRenderer, which initVideoView calls. Frames are drawn only when a
		// render is requested, not continuously.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 100 to the last path passed to capture. An IOException
	 * is printed and the frame is dropped.
	 */
	boolean iscapture=false;	final void _capture(android.graphics.Bitmap bitmap) {
		File file = new File(filepath);
		try {
			file.createNewFile();
			FileOutputStream fileoutputstream = new FileOutputStream(file);
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fileoutputstream);
			fileoutputstream.close();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
	}
	
	private void initVideoView() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		setRenderer(new VideoRenderer(this));
		mTexture2d = new PEMNativeVideoView$Texture2D(this);
		mCurrentState=0;
		mTargetState=0;
	}

	/**
	 * PREPARED, PLAYING and COMPLETED all count, as does any value other than the three excluded
	 * ones.
	 */
	private boolean isInPlaybackState() {
		return mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING;
	}

	private void openVideo() {
		if (mPEMInfo != null){
		    // Ask the music player to pause before the stream starts
		    Intent i = new Intent("com.android.music.musicservicecommand"); 
		    i.putExtra("command", "pause"); 
		    mContext.sendBroadcast(i); 
		    
			// Passing false keeps mTargetState, so a start() requested before this call still
			// takes effect.
			release(false);
			mPEMSDK = new PEMSDK();
			mPEMSDK.setOnCompletionListener(mCompletionListener);
			mPEMSDK.setOnErrorListener(mErrorListener);
			mPEMSDK.setOnFrameUpdateListener(mFrameUpdateListener);
			mPEMSDK.setOnPreparedListener(mPreparedListener);

			mPEMSDK.setOnVideoSizeChangedListener(mSizeChangedListener);
			// PREPARING is set before init and login, so start() called now only records the
			// target state.
			mCurrentState=1;
			mPEMSDK.init();
			mPEMSDK.setCacheTime(mCacheTime);
			mPEMSDK.login(mPEMInfo.addr, mPEMInfo.port, mPEMInfo.userName, mPEMInfo.passWord);
		}
	}

	private void release(boolean flag) {
		if (mPEMSDK != null) {
			mPEMSDK.release();
			mPEMSDK = null;
			mCurrentState=0;
			if (flag)
				mTargetState=0;
		}
	}

	/**
	 * Only records the request, and only while playing. The file itself is written in _capture.
	 */
	public void capture(String filepath) {
		if(mCurrentState==3){
			iscapture=true;
			this.filepath=filepath;
		}
	}

	public void enableAudio(boolean flag) {
		isAudio = flag;
	}

	public boolean isAudio() {
		return isAudio;
	}

	/**
	 * Also true when playback is only requested, for example after onPause.
	 */
	public boolean isPlaying()  {
		return mCurrentState == STATE_PLAYING || mTargetState == STATE_PLAYING;
	}

	public void onPause() {
		super.onPause();
		stop();
		// Set after stop() so that the following onResume calls start().
		mTargetState = STATE_PLAYING;
	}

	public void onResume() {
		super.onResume();
		if (mTargetState == STATE_PLAYING)
			start();
	}
	
	/**
	 * Stored so that the next openVideo applies it to the new PEMSDK instance.
	 */
	public void setCacheTime(int time) {
		mCacheTime = time;
		if(mPEMSDK!=null)
			mPEMSDK.setCacheTime(time);
	}
	
	public void setOnCompletionListener(PEMSDK.OnCompletionListener oncompletionlistener) {
		mOnCompletionListener = oncompletionlistener;
	}

	public void setOnErrorListener(PEMSDK.OnErrorListener onerrorlistener) {
		mOnErrorListener = onerrorlistener;
	}
	
	public void setOnFrameUpdateListener(PEMSDK.OnFrameUpdateListener onframeupdatelistener) {
		mOnFrameUpdateListener = onframeupdatelistener;
	}
	
	public void setOnPreparedListener(PEMSDK.OnPreparedListener onpreparedlistener) {
		mOnPreparedListener = onpreparedlistener;
	}
	
	public void setOnVideoSizeChangedListener(PEMSDK.OnVideoSizeChangedListener onvideosizechangedlistener) {
		mOnSizeChangedListener = onvideosizechangedlistener;
	}

	public void setScaleType(int type) {
		mTexture2d.setScaleType(type);
	}
	
	public void setVideoInfo(PEMInfo peminfo) {
		mPEMInfo = peminfo;
		openVideo();
		requestLayout();
		invalidate();
	}
	
	public void setVideoURI(String url) {
		try {
			setVideoInfo(PEMUrl.Decode(url).info);
		} catch (Exception e) {
			// A decoding failure reaches the error adapter with a null player and code 0.
			mErrorListener.onError(null, 0, e);
		}
	}

	public void start() {
		if (isInPlaybackState()) {
			mCurrentState=3;
			mPEMSDK.play(mPEMInfo.devName, mPEMInfo.chaName, isAudio);
		}
		// If the view is not yet prepared, only the target is recorded.
		mTargetState=3;
	}

	public void stop() {
		if (mCurrentState==3) {
			mPEMSDK.stop();
			// The login session is kept. Returning to PREPARED lets start() play again.
			mCurrentState=2;
		}
	}
	
	public void switchScaleType() {
		mTexture2d.switchScaleType();
	}
}
