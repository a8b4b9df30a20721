/*
 * Shows a PEM network video stream in a GLSurfaceView that redraws only on request. setVideoInfo
 * or setVideoURI builds a fresh PEMSDK, registers the adapter listeners, then calls init,
 * setCacheTime and login, and start later asks that SDK to play the stored device and channel.
 * mCurrentState and mTargetState hold the values of the STATE_ constants, often written as bare
 * literals, and start, stop, onPause and onResume move between them. Frames reach the nested
 * Texture2D as RGB565 bytes through setPixels, which copies them into a power-of-two texture that
 * draw uploads and scales to the surface.
 */
package dorvaza.pem.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class PEMNativeVideoView extends GLSurfaceView{
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PREPARING = 1;
	private String filepath;
	/**
	 * Current player state as a STATE_ value; openVideo, start, stop and release write it as the
	 * literals 1, 3, 2 and 0.
	 */
	int mCurrentState;

	PEMSDK.OnCompletionListener mOnCompletionListener;
	PEMSDK.OnErrorListener mOnErrorListener;
	PEMSDK.OnFrameUpdateListener mOnFrameUpdateListener;
	PEMSDK.OnPreparedListener mOnPreparedListener;
	PEMSDK.OnVideoSizeChangedListener mOnSizeChangedListener;
	PEMSDK mPEMSDK;
	/**
	 * Requested state; start sets it to 3 even before preparation, and only release(true) clears
	 * it back to 0.
	 */
	int mTargetState;
	Texture2D mTexture2d;
	int mVideoHeight;

	int mVideoWidth;
	/**
	 * Kept here so openVideo can apply it to each new SDK instance as well as the current one.
	 */
	private int mCacheTime = 200;
	private boolean isAudio = false;

	/**
	 * These adapter instances, not the app's listeners stored above, are what openVideo registers
	 * on each new PEMSDK.
	 */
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
		// setRenderer has already run in initVideoView, which GLSurfaceView requires before
		// setRenderMode.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}
	
	/**
	 * Writes the bitmap as a JPEG at quality 100 to the path stored by capture, creating the file
	 * if needed; an IOException is only printed, so the caller gets no failure signal.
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
		// GLSurfaceView accepts setRenderer only once, so this runs a single time per view from
		// the constructor.
		setRenderer(new VideoRenderer(this));
		mTexture2d = new Texture2D(this);
		mCurrentState=0;
		mTargetState=0;
	}

	/**
	 * True for PREPARED (2), PLAYING (3) and PLAYBACK_COMPLETED (5); false for ERROR, IDLE and
	 * PREPARING.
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
		    
			// Any earlier SDK is released with flag false, so a pending start request in
			// mTargetState survives the reconnect.
			release(false);
			mPEMSDK = new PEMSDK();
			// Listeners go on before init and login so callbacks raised during login already reach
			// the adapters.
			mPEMSDK.setOnCompletionListener(mCompletionListener);
			mPEMSDK.setOnErrorListener(mErrorListener);
			mPEMSDK.setOnFrameUpdateListener(mFrameUpdateListener);
			mPEMSDK.setOnPreparedListener(mPreparedListener);

			mPEMSDK.setOnVideoSizeChangedListener(mSizeChangedListener);
			// State 1 is PREPARING, so from here start only records the target until the state
			// advances.
			mCurrentState=1;
			mPEMSDK.init();
			// The cache time is applied after init and before login.
			mPEMSDK.setCacheTime(mCacheTime);
			mPEMSDK.login(mPEMInfo.addr, mPEMInfo.port, mPEMInfo.userName, mPEMInfo.passWord);
		}
	}

	/**
	 * flag true also clears the target state; nothing happens when no SDK exists.
	 */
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
	 * Only while playing are the path and iscapture set; calls in other states are dropped.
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

	public boolean isPlaying()  {
		// Also true when playback was only requested, for example start called while still
		// preparing.
		return mCurrentState == STATE_PLAYING || mTargetState == STATE_PLAYING;
	}

	/**
	 * Stops the stream, then sets the target to PLAYING whatever the earlier state was, so
	 * onResume will call start.
	 */
	public void onPause() {
		super.onPause();
		stop();
		mTargetState = STATE_PLAYING;
	}

	public void onResume() {
		super.onResume();
		if (mTargetState == STATE_PLAYING)
			start();
	}
	
	/**
	 * Applied at once when an SDK exists; otherwise the next openVideo applies it.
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
	
	/**
	 * Replacing the info reconnects at once through openVideo; a null info leaves the current SDK
	 * as it is.
	 */
	public void setVideoInfo(PEMInfo peminfo) {
		mPEMInfo = peminfo;
		openVideo();
		requestLayout();
		invalidate();
	}
	
	/**
	 * A URL that PEMUrl.Decode rejects is reported to the internal error adapter with a null SDK,
	 * code 0 and the exception.
	 */
	public void setVideoURI(String url) {
		try {
			setVideoInfo(PEMUrl.Decode(url).info);
		} catch (Exception e) {
			mErrorListener.onError(null, 0, e);
		}
	}

	/**
	 * From PREPARED, PLAYING or COMPLETED the SDK plays mPEMInfo's device and channel with audio
	 * per enableAudio; in other states only the target is recorded.
	 */
	public void start() {
		if (isInPlaybackState()) {
			mCurrentState=3;
			mPEMSDK.play(mPEMInfo.devName, mPEMInfo.chaName, isAudio);
		}
		mTargetState=3;
	}

	/**
	 * Only a playing stream is stopped, and the state returns to PREPARED so start can resume it.
	 */
	public void stop() {
		if (mCurrentState==3) {
			mPEMSDK.stop();
			mCurrentState=2;
		}
	}
	
	public void switchScaleType() {
		mTexture2d.switchScaleType();
	}

	/**
	 * Holds one frame as RGB565 in a power-of-two direct buffer and draws it as a textured quad.
	 * setTextureSize must come first, since setPixels and draw skip while the buffer is null;
	 * setSurfaceSize, setScaleType and switchScaleType recompute scale and vertices.
	 */
	public static class Texture2D {
		public static final int FullScreen = 1;
		public static final int Origin = 0;
		public static final int Scaling = 2;
		private Buffer coordBuffer;
		int despos;
		private ByteBuffer drawBuffer;
		private int mHeight;
		private int mPow2Height;
		/**
		 * Bytes per row in the texture buffer, mPow2Width * 2 for 2-byte pixels.
		 */
		private int mPow2Step;
		private int mPow2Width;
		private int mStep;
		private int mWidth;
		int srcpos;
		int surfaceHeight;
	
		int surfaceWidth;
		private Buffer verticleBuffer;
		final PEMNativeVideoView videoView;
		/**
		 * Fraction of the texture holding real pixels; 352x288 video in a 512x512 texture gives
		 * 0.6875 by 0.5625.
		 */
		private float maxU;
		private float maxV;
		private int textureId;
		private int scaleType;
		/**
		 * Set by setPixels and cleared by draw, so it tells whether a new frame awaits upload.
		 */
		private boolean candraw;
		private int offsetX;
		private int offsetY;
		float mScaleX;
		float mScaleY;
	
		public Texture2D(PEMNativeVideoView videoview) {
			videoView = videoview;
			maxU = 1.0F;
			maxV = 1.0F;
			textureId = 0;
			scaleType = Origin;
			candraw = false;
			offsetX = 0;
			offsetY = 0;
			mScaleX = 1.0F;
			mScaleY = 1.0F;
		}

		/**
		 * The quad samples only the top-left mWidth x mHeight area of the padded texture, from
		 * (0,0) to (maxU,maxV).
		 */
		private void createCoord() {
			maxU = (float) mWidth / (float) mPow2Width;
			maxV = (float) mHeight / (float) mPow2Height;
			float coords[] = { 0.0F, 0.0F, maxU, 0.0F, 0.0F, maxV, maxU, maxV };
			coordBuffer = bufferUtil(coords);
		}
	
		/**
		 * FullScreen stretches each axis separately, Scaling uses one factor so the whole frame
		 * fits, and Origin or any other value keeps 1.
		 */
		private void createScale() {
			switch (scaleType) {
			case FullScreen:
				mScaleX = (float) surfaceWidth / (float) mWidth;
				mScaleY = (float) surfaceHeight / (float) mHeight;
				break;
			case Scaling:
				float f;
				// Surface wider in aspect than the video, so height limits; surface 1280x720 and
				// video 352x288 give 368640 > 253440, so f = 720/288 = 2.5.
				if (surfaceWidth * mHeight > mWidth * surfaceHeight)
					f = (float) surfaceHeight / (float) mHeight;
				else
					f = (float) surfaceWidth / (float) mWidth;
				mScaleX = mScaleY = f;
				break;
			default:
				mScaleX = mScaleY = 1.0F;
			}
		}
	
		/**
		 * Offsets are in pre-scale units because draw applies glScalef, and they centre the frame;
		 * for the 2.5 example offsetX = (1280/2.5 - 352)/2 = 80 and offsetY = 0.
		 */
		private void createVerticle() {
			offsetX = (int) (((float) surfaceWidth / mScaleX - (float) mWidth) / 2.0F);
			offsetY = (int) (((float) surfaceHeight / mScaleY - (float) mHeight) / 2.0F);
			float vertices[] = { (float) offsetX, (float) offsetY,
					(float) (mWidth + offsetX), (float) offsetY,
					(float) offsetX, (float) (mHeight + offsetY),
					(float) (mWidth + offsetX), (float) (mHeight + offsetY) };
			verticleBuffer = bufferUtil(vertices);
		}

		/**
		 * GL pointer calls need a native-order direct buffer positioned at 0, 4 bytes per float.
		 */
		public Buffer bufferUtil(float[] array) {
			ByteBuffer buffer = ByteBuffer.allocateDirect(4 * array.length);
			buffer.order(ByteOrder.nativeOrder());
			FloatBuffer floatbuffer = buffer.asFloatBuffer();
			floatbuffer.put(array);
			floatbuffer.position(0);
			return floatbuffer;
		}
	
		public void draw(GL10 gl10, float f, float f1) {
			if (drawBuffer != null){
				gl10.glEnable(GL10.GL_TEXTURE_2D);
				gl10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				// glGenTextures never returns name 0, so 0 marks a texture not yet created.
				if (textureId == 0) {
					Log.v("", "bindPixels");
					int textureids[] = new int[1];
					gl10.glGenTextures(1, textureids, 0);
					textureId = textureids[0];
				}
				gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
				gl10.glTexParameterx(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl10.glTexParameterx(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				ByteBuffer bytebuffer = drawBuffer;
				// Locking the same buffer as setPixels keeps the upload from reading a frame
				// half-copied by another thread.
				synchronized (bytebuffer) {
					long l1=System.currentTimeMillis();
					gl10.glScalef(mScaleX, mScaleY, 1.0F);
					// GL_RGB with UNSIGNED_SHORT_5_6_5 matches the 2-byte pixels setPixels copies
					// in, and the whole padded buffer is uploaded on every draw.
					gl10.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, mPow2Width, mPow2Height, 0,
							GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5, drawBuffer);
					gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
					gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, coordBuffer);
					gl10.glVertexPointer(2, GL10.GL_FLOAT, 0, verticleBuffer);
					gl10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
					long l2=System.currentTimeMillis();
					gl10.glDisableClientState(GL10.GL_VERTEX_ARRAY);
					long l3=System.currentTimeMillis();
					gl10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					gl10.glDisable(GL10.GL_TEXTURE_2D);
					candraw = false;
					long l4=System.currentTimeMillis();
					Log.v("gl","draw:"+(l2-l1)+","+(l3-l2)+","+(l4-l3)+",total="+(l4-l1));
				}
			}
		}

		public boolean isCanDraw() {
			return candraw;
		}

		// Smallest power of two that is not below i
		public int pow2(int i) {
			// For i = 352, log2 is about 8.46, so j = 8; 256 < 352 gives k = 512.
			int j = (int) (Math.log(i) / Math.log(2D));
			int k;
			if ((k = 1 << j) < i)
				k = 1 << j + 1;
			return k;
		}

		/**
		 * Expects at least mStep * mHeight bytes, rows packed with no padding; a shorter array
		 * makes put throw.
		 */
		public void setPixels(byte pixels[]) {
			int i;
			if (drawBuffer != null) {
				ByteBuffer bytebuffer = drawBuffer;
				synchronized (bytebuffer) {
					srcpos = 0;
					despos = 0;
					drawBuffer.rewind();
					// Copy each row into the power-of-two sized texture buffer
					for (i = 0; i < mHeight; i++) {
						// For 352-wide video, row 1 reads from 704 and writes at 1024, leaving
						// each row's padding bytes untouched.
						despos = mPow2Step * i;
						srcpos = mStep * i;
						drawBuffer.position(despos);
						drawBuffer.put(pixels, srcpos, mStep);
					}
					drawBuffer.rewind();
					candraw = true;
				}
			}
		}
	
		public void setScaleType(int scaleType) {
			this.scaleType = scaleType;
			createScale();
			createVerticle();
		}
	
		public void setSurfaceSize(int i, int j) {
			surfaceWidth = i;
			surfaceHeight = j;
			createScale();
			createVerticle();
		}

		/**
		 * For 352x288, mStep is 704 and the buffer takes 512 * 512 * 2 = 524288 bytes.
		 */
		public void setTextureSize(int i, int j) {
			mWidth = i;
			mHeight = j;
			mStep = mWidth * 2;
			mPow2Width = pow2(i);
			mPow2Height = pow2(j);
			mPow2Step = mPow2Width * 2;
			// A new buffer replaces the old one, so a frame copied before a size change is not
			// drawn.
			drawBuffer = ByteBuffer.allocateDirect(mPow2Width * mPow2Height * 2);
			drawBuffer.order(ByteOrder.nativeOrder());
			// Coordinates, scale and vertices are rebuilt for the new size.
			createScale();
			createVerticle();
			createCoord();
		}
	
		public void switchScaleType() {
			// Cycles Origin, FullScreen, Scaling, then back to Origin.
			scaleType = ((1 + scaleType) % 3);
			createScale();
			createVerticle();
		}
    
	}
}
