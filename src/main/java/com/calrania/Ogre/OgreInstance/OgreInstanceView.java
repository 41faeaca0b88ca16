package com.calrania.Ogre.OgreInstance;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL surface. The native engine draws each frame on the GL thread; queueEvent runs
 * the activity's input callbacks on that thread. stopRender / renderStopRun(true) pause drawing,
 * canRender / renderStopRun(false) resume it.
 */
public class OgreInstanceView extends GLSurfaceView {
	private volatile boolean mRender = true;

	public OgreInstanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets up the surface for the engine: translucent or opaque, depth and stencil bits, and the
	 * size the engine draws at.
	 */
	public void init(boolean translucent, int depth, int stencil, int width, int height) {
		if (translucent) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, translucent ? 8 : 0, depth, stencil);
		setRenderer(new OgreRenderer(width, height));
	}

	public void stopRender() {
		mRender = false;
	}

	public void canRender() {
		mRender = true;
	}

	public void renderStopRun(boolean stop) {
		mRender = !stop;
	}

	private class OgreRenderer implements Renderer {
		private final int mWidth;
		private final int mHeight;

		OgreRenderer(int width, int height) {
			mWidth = width;
			mHeight = height;
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GLES20.glViewport(0, 0, mWidth, mHeight);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// the native engine draws the frame here while rendering is on
			if (mRender) {
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			}
		}
	}
}
