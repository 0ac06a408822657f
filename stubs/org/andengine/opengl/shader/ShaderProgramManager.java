// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves.
package org.andengine.opengl.shader;

public class ShaderProgramManager {
	/** Programs compile and link when they are first bound, so there is nothing to do ahead. */
	public void loadShaderProgram(final ShaderProgram pShaderProgram) {
	}
}
