// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves.
package org.andengine.opengl.shader.exception;

public class ShaderProgramException extends RuntimeException {
	public ShaderProgramException(final String pMessage) {
		super(pMessage);
	}
}
