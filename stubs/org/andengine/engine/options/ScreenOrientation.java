// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves.
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
