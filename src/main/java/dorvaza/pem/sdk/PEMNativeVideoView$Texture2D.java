package dorvaza.pem.sdk;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds one RGB565 frame (2 bytes per pixel) inside a buffer whose sides are powers of two,
 * uploaded as a GL texture.
 */
public class PEMNativeVideoView$Texture2D {
	public static final int FullScreen = 1;
	public static final int Origin = 0;
	public static final int Scaling = 2;
	private Buffer coordBuffer;
	int despos;
	private ByteBuffer drawBuffer;
	private int mHeight;
	private int mPow2Height;
	private int mPow2Step;
	private int mPow2Width;
	private int mStep;
	private int mWidth;
	int srcpos;
	int surfaceHeight;
	
	int surfaceWidth;
	private Buffer verticleBuffer;
	final PEMNativeVideoView videoView;
	private float maxU;
	private float maxV;
	private int textureId;
	private int scaleType;
	private boolean candraw;
	private int offsetX;
	private int offsetY;
	float mScaleX;
	float mScaleY;
	
	public PEMNativeVideoView$Texture2D(PEMNativeVideoView videoview) {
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

	private void createCoord() {
		// Example: a 320x240 frame in a 512x256 texture gives maxU 0.625 and maxV 0.9375, so the
		// padding is never sampled.
		maxU = (float) mWidth / (float) mPow2Width;
		maxV = (float) mHeight / (float) mPow2Height;
		float coords[] = { 0.0F, 0.0F, maxU, 0.0F, 0.0F, maxV, maxU, maxV };
		coordBuffer = bufferUtil(coords);
	}
	
	private void createScale() {
		// FullScreen stretches each axis separately. Scaling uses the smaller ratio to keep the
		// aspect ratio. Example: surface 800x480 and video 320x240 give 192000 > 153600, so f =
		// 480/240 = 2.
		switch (scaleType) {
		case FullScreen:
			mScaleX = (float) surfaceWidth / (float) mWidth;
			mScaleY = (float) surfaceHeight / (float) mHeight;
			break;
		case Scaling:
			float f;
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
	
	private void createVerticle() {
		// Offsets are in unscaled units so the quad is centred after glScalef. Example: (800/2 -
		// 320)/2 = 40.
		offsetX = (int) (((float) surfaceWidth / mScaleX - (float) mWidth) / 2.0F);
		offsetY = (int) (((float) surfaceHeight / mScaleY - (float) mHeight) / 2.0F);
		float vertices[] = { (float) offsetX, (float) offsetY,
				(float) (mWidth + offsetX), (float) offsetY,
				(float) offsetX, (float) (mHeight + offsetY),
				(float) (mWidth + offsetX), (float) (mHeight + offsetY) };
		verticleBuffer = bufferUtil(vertices);
	}

	public Buffer bufferUtil(float[] array) {
		// Four bytes per float. GL reads from a direct buffer in native byte order.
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
			// A texture id of 0 means none exists yet. The id is generated once and reused.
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
			// Locks the same object as setPixels, so a frame being copied is never uploaded half
			// written.
			synchronized (bytebuffer) {
				long l1=System.currentTimeMillis();
				gl10.glScalef(mScaleX, mScaleY, 1.0F);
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
		// Example: 320 gives j = 8, and 256 < 320, so the result is 512. Exactly 256 stays 256.
		int j = (int) (Math.log(i) / Math.log(2D));
		int k;
		if ((k = 1 << j) < i)
			k = 1 << j + 1;
		return k;
	}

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
					// Each source row of mStep bytes goes to the start of an mPow2Step-byte
					// texture row. The pixels array must hold at least mHeight*mStep bytes.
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

	public void setTextureSize(int i, int j) {
		mWidth = i;
		mHeight = j;
		// Two bytes per RGB565 pixel. Example: 320x240 allocates 512*256*2 = 262144 bytes.
		mStep = mWidth * 2;
		mPow2Width = pow2(i);
		mPow2Height = pow2(j);
		mPow2Step = mPow2Width * 2;
		// The buffer is replaced, so any frame copied before this call is discarded.
		drawBuffer = ByteBuffer.allocateDirect(mPow2Width * mPow2Height * 2);
		drawBuffer.order(ByteOrder.nativeOrder());
		// Coordinates, scale and vertices are rebuilt only when a side is not already a power of
		// two.
		if(mWidth!=mPow2Width||mHeight!=mPow2Height){
			createScale();
			createVerticle();
			createCoord();
		}
	}
	
	public void switchScaleType() {
		// Cycles Origin, FullScreen, Scaling, then back to Origin.
		scaleType = ((1 + scaleType) % 3);
		createScale();
		createVerticle();
	}
    
}
