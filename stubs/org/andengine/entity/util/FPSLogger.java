// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: logs the frame rate every few seconds.
package org.andengine.entity.util;

import android.util.Log;

import org.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {
	private static final float LOG_INTERVAL = 2.5f;
	private float mSeconds;
	private int mFrames;

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mFrames++;
		this.mSeconds += pSecondsElapsed;
		if (this.mSeconds >= LOG_INTERVAL) {
			Log.d("AndEngine", "FPS: " + this.mFrames / this.mSeconds);
			this.reset();
		}
	}

	@Override
	public void reset() {
		this.mFrames = 0;
		this.mSeconds = 0;
	}
}
