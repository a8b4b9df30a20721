/*
 * Draws the video view's texture with OpenGL ES 1.x: it sets fixed GL state when the surface is
 * created, sets up a pixel-sized 2D projection whenever the surface size changes, and on each
 * frame clears and draws the view's texture when that texture reports it can draw.
 */
package dorvaza.pem.sdk;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class VideoRenderer implements GLSurfaceView.Renderer{
	final PEMNativeVideoView view;
	VideoRenderer(PEMNativeVideoView view){
		this.view=view;
	}
	
	public void onDrawFrame(GL10 gl) {
		if( view.mTexture2d !=null&&view. mTexture2d.isCanDraw()) {
			    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			    // Resetting the modelview matrix each frame keeps the draw at (0, 0) from
			    // inheriting earlier transforms.
			    gl.glLoadIdentity();
			 	view. mTexture2d.draw(gl, 0, 0);
			}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0,0,width,height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// bottom = height and top = 0 flip the y axis, so one unit is one pixel and y grows
		// downward, e.g. on a 1080×1920 surface (0, 0) is the top-left corner.
		GLU.gluOrtho2D(gl,0,width,height,0);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		if(view. mTexture2d!= null) {
			// A texture created after this call does not receive the surface size here.
			view. mTexture2d.setSurfaceSize(width, height);
		}

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST ); // Really Nice Perspective Calculations   
    		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    		gl.glShadeModel(GL10.GL_SMOOTH);
    		gl.glClearDepthf(1.0f);
    		// With a clear depth of 1.0 and LEQUAL, drawing at equal depth passes, so flat draws
    		// at the same depth are not rejected.
    		gl.glEnable(GL10.GL_DEPTH_TEST);
    		gl.glDepthFunc(GL10.GL_LEQUAL);
	}

}
