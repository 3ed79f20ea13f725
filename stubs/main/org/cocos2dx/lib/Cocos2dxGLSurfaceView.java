// Stand-in for the Cocos2d-x engine's GL view: there is no GL thread here, so queued events run at
// once.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView mInstance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return mInstance;
	}

	@Override
	public void queueEvent(Runnable r) {
		r.run();
	}
}
