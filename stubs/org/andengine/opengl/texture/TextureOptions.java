// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: the filters and wrapping a texture is loaded with.
package org.andengine.opengl.texture;

import android.opengl.GLES20;

public class TextureOptions {
	/**
	 * This stub has no premultiply-alpha flag, unlike AndEngine's constant of this name, which
	 * sets it.
	 */
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);

	private final int mMinFilter, mMagFilter, mWrapT, mWrapS;

	public TextureOptions(final int pMinFilter, final int pMagFilter, final int pWrapT, final int pWrapS) {
		this.mMinFilter = pMinFilter;
		this.mMagFilter = pMagFilter;
		this.mWrapT = pWrapT;
		this.mWrapS = pWrapS;
	}

	public void apply() {
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, this.mMinFilter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, this.mMagFilter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, this.mWrapS);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, this.mWrapT);
	}
}
