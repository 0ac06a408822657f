// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves.
package org.andengine.opengl.texture;

import org.andengine.opengl.util.GLState;

public interface ITexture {
	int getWidth();

	int getHeight();

	boolean isLoadedToHardware();

	void load();

	void unload();

	void bind(GLState pGLState);

	/** pGLActiveTexture is the unit, e.g. GLES20.GL_TEXTURE1. */
	void bind(GLState pGLState, int pGLActiveTexture);
}
