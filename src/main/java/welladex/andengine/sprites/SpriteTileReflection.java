/*
 * Animates a faint, alpha-blended tiled sprite by stepping through its tiles on a timer.
 */
package welladex.andengine.sprites;

import android.opengl.GLES20;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteTileReflection extends TiledSprite {

	/*
	 * Logic of the Sprite-ripple
	 */
	final float TIME_TO_CHANGE = 0.15f;
	float notChanges =0.0f;
	
	public SpriteTileReflection(float pX, float pY, float pWidth,
			float pHeight, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion,
				pVertexBufferObjectManager);
		notChanges =0.0f;
		// Alpha 0.3 with source-alpha blending draws the sprite as a translucent layer over
		// whatever lies behind it.
		setAlpha(0.3f);
		setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		notChanges+=pSecondsElapsed;
		if (notChanges>TIME_TO_CHANGE){
			// advance to the next animation tile
			int curTileIndex = getCurrentTileIndex();
			curTileIndex++;
			if (curTileIndex >= getTileCount()){
				curTileIndex= 0;
			}
			setCurrentTileIndex(curTileIndex);
			// Resetting to zero instead of subtracting the threshold drops the leftover time, so
			// at most one tile advances per frame, about 6.7 tiles per second.
			notChanges=0.0f;
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
