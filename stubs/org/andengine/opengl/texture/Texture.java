// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: a GL texture of a fixed size; the stand-in uploads no pixels.
package org.andengine.opengl.texture;

import android.opengl.GLES20;

import org.andengine.opengl.util.GLState;

public abstract class Texture implements ITexture {
	private final TextureOptions mTextureOptions;
	protected int mHardwareTextureID = -1;
	protected int mWidth, mHeight;

	protected Texture(final TextureManager pTextureManager, final TextureOptions pTextureOptions) {
		this.mTextureOptions = pTextureOptions;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public boolean isLoadedToHardware() {
		return this.mHardwareTextureID != -1;
	}

	@Override
	public void load() {
		if (this.isLoadedToHardware()) {
			return;
		}
		final int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		this.mHardwareTextureID = ids[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mHardwareTextureID);
		this.mTextureOptions.apply();
		// Storage is allocated with no pixels, so the contents stay undefined, unlike AndEngine's
		// load, which writes the image into the texture.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.getWidth(), this.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
	}

	@Override
	public void unload() {
		if (this.isLoadedToHardware()) {
			GLES20.glDeleteTextures(1, new int[] { this.mHardwareTextureID }, 0);
			this.mHardwareTextureID = -1;
		}
	}

	@Override
	public void bind(final GLState pGLState) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mHardwareTextureID);
	}

	@Override
	public void bind(final GLState pGLState, final int pGLActiveTexture) {
		GLES20.glActiveTexture(pGLActiveTexture);
		this.bind(pGLState);
	}
}
