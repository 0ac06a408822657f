// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: a textured quad drawn with its shader program.
package org.andengine.entity.sprite;

import android.opengl.GLES20;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class Sprite extends Entity {
	private static final VertexBufferObjectAttributes VERTEXBUFFEROBJECTATTRIBUTES = new VertexBufferObjectAttributes();

	private final ITextureRegion mTextureRegion;
	/**
	 * Stays null until set, so the sprite draws with whatever program is already in use, unlike
	 * AndEngine's Sprite, which starts with its position-colour-texture-coordinates program.
	 */
	private ShaderProgram mShaderProgram;
	private int mBlendFunctionSource = GLES20.GL_ONE;
	private int mBlendFunctionDestination = GLES20.GL_ONE_MINUS_SRC_ALPHA;
	private float mAlpha = 1;
	private boolean mFlippedHorizontal;

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight);
		this.mTextureRegion = pTextureRegion;
	}

	public ShaderProgram getShaderProgram() {
		return this.mShaderProgram;
	}

	public void setShaderProgram(final ShaderProgram pShaderProgram) {
		this.mShaderProgram = pShaderProgram;
	}

	public int getBlendFunctionSource() {
		return this.mBlendFunctionSource;
	}

	public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
		this.mBlendFunctionSource = pBlendFunctionSource;
		this.mBlendFunctionDestination = pBlendFunctionDestination;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public boolean isFlippedHorizontal() {
		return this.mFlippedHorizontal;
	}

	public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
		this.mFlippedHorizontal = pFlippedHorizontal;
	}

	@Override
	protected void preDraw(final GLState pGLState, final Camera pCamera) {
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(this.mBlendFunctionSource, this.mBlendFunctionDestination);
		this.mTextureRegion.getTexture().bind(pGLState);
		if (this.mShaderProgram != null) {
			this.mShaderProgram.bind(pGLState, VERTEXBUFFEROBJECTATTRIBUTES);
		}
	}

	@Override
	protected void draw(final GLState pGLState, final Camera pCamera) {
		// Four vertices are drawn with no vertex buffer of the sprite's own in this stub, so
		// alpha, flipping and the region's rectangle never reach GL, unlike AndEngine's Sprite,
		// which feeds them through its vertex buffer.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	@Override
	protected void postDraw(final GLState pGLState, final Camera pCamera) {
		if (this.mShaderProgram != null) {
			this.mShaderProgram.unbind(pGLState);
		}
	}
}
