// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: a GL program, compiled and linked when it is first bound.
package org.andengine.opengl.shader;

import android.opengl.GLES20;

import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class ShaderProgram {
	private final String mVertexShaderSource;
	private final String mFragmentShaderSource;
	protected int mProgramID = -1;
	private boolean mCompiled;

	public ShaderProgram(final String pVertexShaderSource, final String pFragmentShaderSource) {
		this.mVertexShaderSource = pVertexShaderSource;
		this.mFragmentShaderSource = pFragmentShaderSource;
	}

	public boolean isCompiled() {
		return this.mCompiled;
	}

	private static int compileShader(final String pSource, final int pType) throws ShaderProgramException {
		final int shaderID = GLES20.glCreateShader(pType);
		GLES20.glShaderSource(shaderID, pSource);
		GLES20.glCompileShader(shaderID);
		final int[] status = new int[1];
		GLES20.glGetShaderiv(shaderID, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			throw new ShaderProgramException(GLES20.glGetShaderInfoLog(shaderID));
		}
		return shaderID;
	}

	protected void link(final GLState pGLState) throws ShaderProgramLinkException {
		GLES20.glLinkProgram(this.mProgramID);
		final int[] status = new int[1];
		GLES20.glGetProgramiv(this.mProgramID, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			throw new ShaderProgramLinkException(GLES20.glGetProgramInfoLog(this.mProgramID));
		}
	}

	/**
	 * GL is queried on each call, and an unknown name gives -1, unlike AndEngine's ShaderProgram,
	 * which reads a table filled after linking and throws on a missing uniform.
	 */
	public int getUniformLocation(final String pUniformName) {
		return GLES20.glGetUniformLocation(this.mProgramID, pUniformName);
	}

	/**
	 * The attributes argument is ignored and no vertex attribute pointers are set, unlike
	 * AndEngine's bind, which points the attributes at the bound buffer.
	 */
	public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) throws ShaderProgramException {
		if (!this.mCompiled) {
			final int vertexShaderID = compileShader(this.mVertexShaderSource, GLES20.GL_VERTEX_SHADER);
			final int fragmentShaderID = compileShader(this.mFragmentShaderSource, GLES20.GL_FRAGMENT_SHADER);
			this.mProgramID = GLES20.glCreateProgram();
			GLES20.glAttachShader(this.mProgramID, vertexShaderID);
			GLES20.glAttachShader(this.mProgramID, fragmentShaderID);
			this.link(pGLState);
			GLES20.glDeleteShader(vertexShaderID);
			GLES20.glDeleteShader(fragmentShaderID);
			this.mCompiled = true;
		}
		GLES20.glUseProgram(this.mProgramID);
	}

	public void unbind(final GLState pGLState) throws ShaderProgramException {
		GLES20.glUseProgram(0);
	}
}
