// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves.
package org.andengine.opengl.shader.exception;

public class ShaderProgramLinkException extends ShaderProgramException {
	public ShaderProgramLinkException(final String pMessage) {
		super(pMessage);
	}
}
