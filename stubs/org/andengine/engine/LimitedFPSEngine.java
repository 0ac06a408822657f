// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: the host draws its frames at most maximumFramesPerSecond times a second.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
	private final int mMaximumFramesPerSecond;

	public LimitedFPSEngine(final EngineOptions pEngineOptions, final int pMaximumFramesPerSecond) {
		super(pEngineOptions);
		// The limit is only stored here; AndEngine's LimitedFPSEngine sleeps in each update to
		// hold frames to this rate.
		this.mMaximumFramesPerSecond = pMaximumFramesPerSecond;
	}

	public int getMaximumFramesPerSecond() {
		return this.mMaximumFramesPerSecond;
	}
}
