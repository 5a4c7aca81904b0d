/*
 * Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView (no renderer here): a GLSurfaceView
 * made from a Context that logs the EGL config it is given.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize,
			int depthSize, int stencilSize) {
		super.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
		Log.i("cocos2d-x", "EGL config r" + redSize + " g" + greenSize + " b" + blueSize + " a"
				+ alphaSize + " depth" + depthSize + " stencil" + stencilSize);
	}
}
