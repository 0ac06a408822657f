// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: a node of the scene tree, placed by its center.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.util.GLState;

public class Entity {
	private static final Comparator<Entity> Z_INDEX_COMPARATOR = new Comparator<Entity>() {
		@Override
		public int compare(final Entity pEntityA, final Entity pEntityB) {
			return Integer.compare(pEntityA.mZIndex, pEntityB.mZIndex);
		}
	};

	private Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private float mX, mY, mWidth, mHeight;
	private float mRotation;
	private float mRotationCenterX = 0.5f, mRotationCenterY = 0.5f;
	private int mZIndex;

	public Entity() {
	}

	public Entity(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getRotation() {
		return this.mRotation;
	}

	/** Degrees, clockwise. */
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	/** Relative to the size: 0 is the bottom edge, 1 the top. */
	public void setRotationCenterY(final float pRotationCenterY) {
		this.mRotationCenterY = pRotationCenterY;
	}

	public int getZIndex() {
		return this.mZIndex;
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	public Entity getParent() {
		return this.mParent;
	}

	public int getChildCount() {
		return this.mChildren.size();
	}

	public Entity getChildByIndex(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	public void attachChild(final Entity pEntity) {
		if (pEntity.mParent != null) {
			throw new IllegalStateException("pEntity already has a parent");
		}
		this.mChildren.add(pEntity);
		pEntity.mParent = this;
	}

	public boolean detachSelf() {
		final Entity parent = this.mParent;
		if (parent == null) {
			return false;
		}
		parent.mChildren.remove(this);
		this.mParent = null;
		return true;
	}

	/** Stable: children with the same z-index keep their order. */
	public void sortChildren() {
		Collections.sort(this.mChildren, Z_INDEX_COMPARATOR);
	}

	public final void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * Only the children are updated in this stub, unlike AndEngine's Entity, which also runs its
	 * registered update handlers and entity modifiers here.
	 */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (int i = 0; i < this.mChildren.size(); i++) {
			this.mChildren.get(i).onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Every entity is drawn in this stub, with no visibility check and no scale or skew, unlike
	 * AndEngine's Entity, which skips invisible entities and applies scale and skew too.
	 */
	public void onDraw(final GLState pGLState, final Camera pCamera) {
		pGLState.pushModelViewGLMatrix();
		pGLState.translateModelViewGLMatrixf(this.mX, this.mY, 0);
		if (this.mRotation != 0) {
			final float rotationCenterX = (this.mRotationCenterX - 0.5f) * this.mWidth;
			final float rotationCenterY = (this.mRotationCenterY - 0.5f) * this.mHeight;
			pGLState.translateModelViewGLMatrixf(rotationCenterX, rotationCenterY, 0);
			pGLState.rotateModelViewGLMatrixf(-this.mRotation, 0, 0, 1);
			pGLState.translateModelViewGLMatrixf(-rotationCenterX, -rotationCenterY, 0);
		}
		/* Children and the drawing itself take the bottom-left corner as their origin. */
		pGLState.translateModelViewGLMatrixf(-this.mWidth * 0.5f, -this.mHeight * 0.5f, 0);

		this.preDraw(pGLState, pCamera);
		this.draw(pGLState, pCamera);
		this.postDraw(pGLState, pCamera);
		for (int i = 0; i < this.mChildren.size(); i++) {
			this.mChildren.get(i).onDraw(pGLState, pCamera);
		}
		pGLState.popModelViewGLMatrix();
	}

	protected void preDraw(final GLState pGLState, final Camera pCamera) {
	}

	protected void draw(final GLState pGLState, final Camera pCamera) {
	}

	protected void postDraw(final GLState pGLState, final Camera pCamera) {
	}
}
