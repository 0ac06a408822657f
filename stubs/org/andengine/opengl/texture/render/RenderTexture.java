// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: a texture drawn into through a framebuffer.
package org.andengine.opengl.texture.render;

import android.opengl.GLES20;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.util.GLState;

public class RenderTexture extends Texture {
	private int mFramebufferObjectID = -1;

	public RenderTexture(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
		super(pTextureManager, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/** Loads the texture and makes a new framebuffer that draws into it. */
	public void init(final GLState pGLState) {
		this.load();
		final int[] ids = new int[1];
		GLES20.glGenFramebuffers(1, ids, 0);
		this.mFramebufferObjectID = ids[0];
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebufferObjectID);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.mHardwareTextureID, 0);
		final int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			throw new IllegalStateException("Framebuffer incomplete: " + status);
		}
	}

	public boolean isInitialized() {
		return this.mFramebufferObjectID != -1;
	}

	/**
	 * Only binds and sets the viewport here; AndEngine also saves the prior framebuffer and
	 * viewport and sets an orthographic projection.
	 */
	public void begin(final GLState pGLState) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebufferObjectID);
		GLES20.glViewport(0, 0, this.mWidth, this.mHeight);
	}

	/**
	 * Rebinds framebuffer 0; AndEngine restores the saved framebuffer and viewport.
	 */
	public void end(final GLState pGLState) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	@Override
	public void unload() {
		super.unload();
		if (this.mFramebufferObjectID != -1) {
			GLES20.glDeleteFramebuffers(1, new int[] { this.mFramebufferObjectID }, 0);
			this.mFramebufferObjectID = -1;
		}
	}
}
