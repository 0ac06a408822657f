// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
