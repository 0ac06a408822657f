// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: the visible area of the scene, kept inside its bounds when they are enabled.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.opengl.util.GLState;

public class Camera {
	private float mXMin, mXMax, mYMin, mYMax;
	private float mBoundsXMin, mBoundsXMax, mBoundsYMin, mBoundsYMax;
	private boolean mBoundsEnabled;
	private int mSurfaceWidth, mSurfaceHeight;
	private boolean mResizeOnSurfaceSizeChanged;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mXMin = pX;
		this.mXMax = pX + pWidth;
		this.mYMin = pY;
		this.mYMax = pY + pHeight;
	}

	public float getCenterX() {
		return (this.mXMin + this.mXMax) * 0.5f;
	}

	public float getCenterY() {
		return (this.mYMin + this.mYMax) * 0.5f;
	}

	public float getWidth() {
		return this.mXMax - this.mXMin;
	}

	public float getHeight() {
		return this.mYMax - this.mYMin;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		final float dX = pCenterX - this.getCenterX();
		final float dY = pCenterY - this.getCenterY();
		this.mXMin += dX;
		this.mXMax += dX;
		this.mYMin += dY;
		this.mYMax += dY;
		if (this.mBoundsEnabled) {
			this.ensureInBounds();
		}
	}

	/** Moves the center so that the visible area stays inside the bounds, or centers it on bounds smaller than itself. */
	private void ensureInBounds() {
		final float width = this.getWidth();
		final float height = this.getHeight();
		float centerX = this.getCenterX();
		float centerY = this.getCenterY();
		if (this.mBoundsXMax - this.mBoundsXMin < width) {
			centerX = (this.mBoundsXMin + this.mBoundsXMax) * 0.5f;
		} else {
			centerX = Math.max(this.mBoundsXMin + width * 0.5f, Math.min(this.mBoundsXMax - width * 0.5f, centerX));
		}
		if (this.mBoundsYMax - this.mBoundsYMin < height) {
			centerY = (this.mBoundsYMin + this.mBoundsYMax) * 0.5f;
		} else {
			centerY = Math.max(this.mBoundsYMin + height * 0.5f, Math.min(this.mBoundsYMax - height * 0.5f, centerY));
		}
		this.mXMin = centerX - width * 0.5f;
		this.mXMax = centerX + width * 0.5f;
		this.mYMin = centerY - height * 0.5f;
		this.mYMax = centerY + height * 0.5f;
	}

	public void setBounds(final float pBoundsXMin, final float pBoundsYMin, final float pBoundsXMax, final float pBoundsYMax) {
		this.mBoundsXMin = pBoundsXMin;
		this.mBoundsYMin = pBoundsYMin;
		this.mBoundsXMax = pBoundsXMax;
		this.mBoundsYMax = pBoundsYMax;
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
	}

	public int getSurfaceWidth() {
		return this.mSurfaceWidth;
	}

	public int getSurfaceHeight() {
		return this.mSurfaceHeight;
	}

	/** With resizing on, the camera takes the surface's size around its center. */
	public void setSurfaceSize(final int pSurfaceX, final int pSurfaceY, final int pSurfaceWidth, final int pSurfaceHeight) {
		this.mSurfaceWidth = pSurfaceWidth;
		this.mSurfaceHeight = pSurfaceHeight;
		if (this.mResizeOnSurfaceSizeChanged) {
			final float centerX = this.getCenterX();
			final float centerY = this.getCenterY();
			this.mXMin = centerX - pSurfaceWidth * 0.5f;
			this.mXMax = centerX + pSurfaceWidth * 0.5f;
			this.mYMin = centerY - pSurfaceHeight * 0.5f;
			this.mYMax = centerY + pSurfaceHeight * 0.5f;
		}
	}

	public void setResizeOnSurfaceSizeChanged(final boolean pResizeOnSurfaceSizeChanged) {
		this.mResizeOnSurfaceSizeChanged = pResizeOnSurfaceSizeChanged;
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
	}

	/**
	 * In this stub only the HUD is updated; AndEngine's Camera also follows its chase entity on
	 * each update.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mHUD != null) {
			this.mHUD.onUpdate(pSecondsElapsed);
		}
	}

	public void onApplySceneMatrix(final GLState pGLState) {
		pGLState.orthoProjectionGLMatrixf(this.mXMin, this.mXMax, this.mYMin, this.mYMax, -1, 1);
	}

	/** The HUD is drawn over the scene in screen coordinates. */
	public void onDrawHUD(final GLState pGLState) {
		if (this.mHUD != null) {
			pGLState.orthoProjectionGLMatrixf(0, this.getWidth(), 0, this.getHeight(), -1, 1);
			this.mHUD.onDraw(pGLState, this);
		}
	}
}
