/*
 * Shows a PEM stream on a SurfaceView by driving a PEMSDK session through a small set of states. A
 * URL or PEMInfo passes through setVideoURI or setVideoInfo into openVideo. openVideo replaces any
 * existing session, registers this view's listener wrappers and logs in. start, stop and capture
 * check mCurrentState, while mTargetState records what the caller asked for. createMatrix turns
 * the surface and video sizes into a scaling transform, and mPaint holds the filtering choice.
 * Direct calls such as getNetSpeed or sendPTZCommand need a live session, because mPEMSDK is null
 * before openVideo and after release.
 */
package dorvaza.pem.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PEMVideoView extends SurfaceView {
	private String filepath;
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	/**
	 * mCurrentState is the state the session has reached; mTargetState is the state the caller
	 * last requested. A start() made while preparing is therefore recorded, not lost.
	 */
	int mCurrentState;
	int mTargetState;
	int mSurfaceWidth;
	int mSurfaceHeight;
	int mVideoWidth;
	int mVideoHeight;

	SurfaceHolder mSurfaceHolder;

	PEMSDK mPEMSDK;
	Context mContext;

	private PEMInfo mPEMInfo;

	private float scale;

	boolean filter = true;
	Matrix mMatrix;

	private boolean isfull = true;
	private int mCacheTime = 200;

	private boolean isAudio = false;
	/**
	 * Listeners from the public setters are stored here. The private wrappers below, each built
	 * with this view, are the ones openVideo registers with PEMSDK.
	 */
	PEMSDK.OnCompletionListener mOnCompletionListener;
	PEMSDK.OnErrorListener mOnErrorListener;
	PEMSDK.OnFrameUpdateListener mOnFrameUpdateListener;
	PEMSDK.OnPreparedListener mOnPreparedListener;
	PEMSDK.OnVideoSizeChangedListener mOnSizeChangedListener;

	private PEMSDK.OnFrameUpdateListener mFrameUpdateListener = new VideoFrameListener(
			this);

	private PEMSDK.OnCompletionListener mCompletionListener = new VideoCompletionListener(
			this);

	private PEMSDK.OnErrorListener mErrorListener = new VideoErrorListener(
			this);

	private PEMSDK.OnPreparedListener mPreparedListener = new VideoPreparedListener(
			this);

	private PEMSDK.OnVideoSizeChangedListener mSizeChangedListener = new VideoSizeListener(
			this);
	SurfaceHolder.Callback mSHCallback = new VideoSurfaceCallback(this);
	Paint mPaint;
	Bitmap mBitmap;

	boolean iscapture = false;

	public PEMVideoView(Context context) {
		this(context, null);
	}

	public PEMVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PEMVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initVideoView();
	}

	final void createMatrix() {
		if (mMatrix == null)
			mMatrix = new Matrix();
		else
			mMatrix.reset();

		// A video larger than the surface in either dimension forces fit mode and overwrites
		// isfull, so an earlier setFullScreen(false) is lost.
		if (mSurfaceHeight < this.mVideoHeight
				|| mSurfaceWidth < this.mVideoWidth)
			isfull = true;

		if (isfull) {
			// Comparing cross products compares aspect ratios without dividing. Example: a
			// 1920x1080 surface and a 640x480 video give 921600 > 691200, so scale = 1080/480 =
			// 2.25. The scaled width is then 1440, giving x = 240 and y = 0.
			if (this.mSurfaceWidth * this.mVideoHeight > this.mVideoWidth
					* this.mSurfaceHeight) {
				scale = mSurfaceHeight / (float) this.mVideoHeight;
			} else {
				scale = mSurfaceWidth / (float) this.mVideoWidth;
			}

			this.setFilterBitmap(true);
		} else {
			scale = 1.0f;
			this.setFilterBitmap(false);
		}
		// These offsets centre the scaled frame. Scaling is applied first, so the translation is
		// in surface pixels.
		float x = (this.mSurfaceWidth - this.mVideoWidth * scale) * 0.5f;
		float y = (this.mSurfaceHeight - this.mVideoHeight * scale) * 0.5f;
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(x, y);
	}

	private void initVideoView() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		getHolder().addCallback(mSHCallback);
		getHolder().setKeepScreenOn(true);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
	}

	private boolean isInPlaybackState() {
		return (mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
	}

	final void openVideo() {
		// Nothing happens until both the info and mSurfaceHolder are non-null. openVideo must run
		// again once the holder is set.
		if (mPEMInfo == null || mSurfaceHolder == null)
			return;
		// Sends the music-service broadcast with the command "pause" before streaming starts.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		mContext.sendBroadcast(i);
		// Passing false keeps mTargetState, so a pending start survives the reopen.
		release(false);
		mPEMSDK = new PEMSDK();
		// Listeners are attached before init and login, so any callback those calls raise reaches
		// the wrappers.
		mPEMSDK.setOnCompletionListener(this.mCompletionListener);
		mPEMSDK.setOnErrorListener(this.mErrorListener);
		mPEMSDK.setOnFrameUpdateListener(this.mFrameUpdateListener);
		mPEMSDK.setOnPreparedListener(this.mPreparedListener);
		mPEMSDK.setOnVideoSizeChangedListener(this.mSizeChangedListener);
		mCurrentState = STATE_PREPARING;
		mPEMSDK.init();
		mPEMSDK.setCacheTime(this.mCacheTime);
		mPEMSDK.login(mPEMInfo.addr, mPEMInfo.port, mPEMInfo.userName,
				mPEMInfo.passWord);
	}

	final void release(boolean cleartargetstate) {
		if (mPEMSDK != null) {
			mPEMSDK.release();
			mPEMSDK = null;
			mCurrentState = STATE_IDLE;
			if (cleartargetstate)
				mTargetState = STATE_IDLE;
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to filepath; an existing file is overwritten.
	 * IOExceptions are printed and swallowed.
	 */
	final void _capture(Bitmap bitmap) {
		File file = new File(filepath);
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void capture(String path) {
		// Only records the request and its path outside of PLAYING; _capture does the actual
		// write.
		if (this.mCurrentState != STATE_PLAYING)
			return;
		iscapture = true;
		filepath = path;
	}

	public void enableAudio(boolean audio) {
		this.isAudio = audio;
	}

	public int getNetSpeed() {
		return mPEMSDK.getNetSpeed();
	}

	public int getTotalBytes() {
		return mPEMSDK.getTotalBytes();
	}

	public boolean isAudio() {
		return this.isAudio;
	}

	public boolean isFilterBitmap() {
		return filter;
	}

	public boolean isFullScreen() {
		return this.isfull;
	}

	public boolean isPlaying() {
		// This is already true right after start() while the session is still preparing, because
		// mTargetState counts too.
		return (this.mCurrentState == this.STATE_PLAYING)
				|| (this.mTargetState == this.STATE_PLAYING);
	}

	public void sendPTZCommand(PEMSDK.PTZCommand command, int param) {
		mPEMSDK.sendPTZCommand(command, param);
	}

	/**
	 * The value is stored so that each new session from openVideo gets it, and it is pushed at
	 * once if a session exists.
	 */
	public void setCacheTime(int cacheTime) {
		this.mCacheTime = cacheTime;
		if (mPEMSDK != null)
			mPEMSDK.setCacheTime(mCacheTime);
	}

	public void setFilterBitmap(boolean filter) {
		if (mPaint == null) {
			mPaint = new Paint();
		}
		this.filter = filter;
		if (filter) {
			mPaint.setFilterBitmap(true);
		} else {
			// reset clears every Paint setting, not only filtering.
			mPaint.reset();
		}
	}

	public void setFullScreen(boolean full) {
		this.isfull = full;

		// Outside PLAYING, the flag takes effect at the next createMatrix.
		if (mCurrentState == this.STATE_PLAYING) {
			createMatrix();
		}
	}

	public void setOnCompletionListener(
			PEMSDK.OnCompletionListener onCompletionListener) {
		this.mOnCompletionListener = onCompletionListener;
	}

	public void setOnErrorListener(PEMSDK.OnErrorListener onErrorListener) {
		this.mOnErrorListener = onErrorListener;
	}

	public void setOnFrameUpdateListener(
			PEMSDK.OnFrameUpdateListener onFrameUpdateListener) {
		this.mOnFrameUpdateListener = onFrameUpdateListener;
	}

	public void setOnPreparedListener(
			PEMSDK.OnPreparedListener onPreparedListener) {
		this.mOnPreparedListener = onPreparedListener;
	}

	public void setOnVideoSizeChangedListener(
			PEMSDK.OnVideoSizeChangedListener onSizeChangedListener) {
		this.mOnSizeChangedListener = onSizeChangedListener;
	}

	public void setVideoInfo(PEMInfo pemInfo) {
		mPEMInfo = pemInfo;
		openVideo();
		requestLayout();
		invalidate();
	}

	public void setVideoURI(String Uri) {
		try {
			PEMUrl url = PEMUrl.Decode(Uri);
			setVideoInfo(url.info);
		} catch (Exception e) {
			// Decode failures are reported through the internal error wrapper with a null player
			// and code 0 instead of being thrown.
			mErrorListener.onError(null, 0, e);
		}
	}

	public void start() {
		// Play is sent only once the session is PREPARED, PLAYING or completed. Otherwise just the
		// target is recorded.
		if (isInPlaybackState()) {
			mCurrentState = STATE_PLAYING;
			mPEMSDK.play(mPEMInfo.devName, mPEMInfo.chaName, this.isAudio);
		}
		mTargetState = STATE_PLAYING;
	}

	public void startPlayFile(String path, boolean local) {
		// 播放录像
		mPEMSDK.startPlayFile(path, local);
	}

	// 录像
	public void startRecode(String pathname) {
		mPEMSDK.recordStart(pathname);
	}

	public void stop() {
		// The SDK is told to stop only while PLAYING; in every case the target drops back to
		// PREPARED.
		if (mCurrentState == STATE_PLAYING) {
			mPEMSDK.stop();
			mCurrentState = STATE_PREPARED;
		}
		mTargetState = STATE_PREPARED;
	}

	public void stopPlayFile() {
		mPEMSDK.stopPlayFile();
	}

	public void stopRecode() {
		mPEMSDK.recordStop();
	}

}
