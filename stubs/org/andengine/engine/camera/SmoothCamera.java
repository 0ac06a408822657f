// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: setCenter sets a target that the center moves toward at most maxVelocity pixels a second.
package org.andengine.engine.camera;

public class SmoothCamera extends Camera {
	private final float mMaxVelocityX, mMaxVelocityY;
	private float mTargetCenterX, mTargetCenterY;

	/**
	 * pMaxZoomFactorChange is ignored in this stub, and the zoom is never eased, unlike
	 * AndEngine's SmoothCamera, which limits how fast the zoom factor changes.
	 */
	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMaxVelocityY = pMaxVelocityY;
		this.mTargetCenterX = this.getCenterX();
		this.mTargetCenterY = this.getCenterY();
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mTargetCenterX = pCenterX;
		this.mTargetCenterY = pCenterY;
	}

	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		this.mTargetCenterX = pCenterX;
		this.mTargetCenterY = pCenterY;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		final float stepX = this.mMaxVelocityX * pSecondsElapsed;
		final float stepY = this.mMaxVelocityY * pSecondsElapsed;
		final float dX = Math.max(-stepX, Math.min(stepX, this.mTargetCenterX - this.getCenterX()));
		final float dY = Math.max(-stepY, Math.min(stepY, this.mTargetCenterY - this.getCenterY()));
		super.setCenter(this.getCenterX() + dX, this.getCenterY() + dY);
	}
}
