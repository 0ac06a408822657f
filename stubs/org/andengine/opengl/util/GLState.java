// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: the projection and model-view matrix stacks.
package org.andengine.opengl.util;

import android.opengl.Matrix;

import java.util.ArrayDeque;

/**
 * Unlike AndEngine, tracks no bound textures, buffers or GL flags.
 */
public class GLState {
	private final float[] mProjectionGLMatrix = new float[16];
	private final float[] mModelViewGLMatrix = new float[16];
	private final float[] mModelViewProjectionGLMatrix = new float[16];
	/**
	 * Unbounded here, with an empty pop throwing NoSuchElementException; AndEngine's fixed-depth
	 * matrix stacks throw their own overflow and underflow exceptions.
	 */
	private final ArrayDeque<float[]> mProjectionGLMatrixStack = new ArrayDeque<float[]>();
	private final ArrayDeque<float[]> mModelViewGLMatrixStack = new ArrayDeque<float[]>();

	public GLState() {
		Matrix.setIdentityM(this.mProjectionGLMatrix, 0);
		Matrix.setIdentityM(this.mModelViewGLMatrix, 0);
	}

	public void pushProjectionGLMatrix() {
		this.mProjectionGLMatrixStack.push(this.mProjectionGLMatrix.clone());
	}

	public void popProjectionGLMatrix() {
		System.arraycopy(this.mProjectionGLMatrixStack.pop(), 0, this.mProjectionGLMatrix, 0, 16);
	}

	public void orthoProjectionGLMatrixf(final float pLeft, final float pRight, final float pBottom, final float pTop, final float pZNear, final float pZFar) {
		Matrix.orthoM(this.mProjectionGLMatrix, 0, pLeft, pRight, pBottom, pTop, pZNear, pZFar);
	}

	public void pushModelViewGLMatrix() {
		this.mModelViewGLMatrixStack.push(this.mModelViewGLMatrix.clone());
	}

	public void popModelViewGLMatrix() {
		System.arraycopy(this.mModelViewGLMatrixStack.pop(), 0, this.mModelViewGLMatrix, 0, 16);
	}

	public void translateModelViewGLMatrixf(final float pX, final float pY, final float pZ) {
		Matrix.translateM(this.mModelViewGLMatrix, 0, pX, pY, pZ);
	}

	public void rotateModelViewGLMatrixf(final float pAngle, final float pX, final float pY, final float pZ) {
		Matrix.rotateM(this.mModelViewGLMatrix, 0, pAngle, pX, pY, pZ);
	}

	public float[] getModelViewProjectionGLMatrix() {
		Matrix.multiplyMM(this.mModelViewProjectionGLMatrix, 0, this.mProjectionGLMatrix, 0, this.mModelViewGLMatrix, 0);
		return this.mModelViewProjectionGLMatrix;
	}
}
