package welladex.andengine.sprites;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Background sprite that slides horizontally after startMove and eases to rest; its x is kept
 * between getWidth()/2 and screenWidth - getWidth()/2, so the sprite must be wider than the
 * screen.
 */
public class SpriteBkg extends Sprite {

	final float speedAtenuation = 0.005f;
	float screenWidth = 0.0f;
	float screenHeight = 0.0f;
	float movingSpeed = 0.0f;

	boolean wasMoving = false;
	int test = 0;
	
	public boolean getWasMoving(){
		return wasMoving;
	}
	public int getTest(){
		return test;
	}
	public void setTest(int val){
		test=val;
	}
	// constructor	
	public SpriteBkg(float pX, float pY, float pWidth, float pHeight,
			ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion,
				pVertexBufferObjectManager);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		/*
		 * sprite is moving in the screen
		 */
		if (movingSpeed > (-speedAtenuation)
				&& (movingSpeed < (speedAtenuation))) {
			movingSpeed = 0.0f;
		}

		if (movingSpeed != 0.0f) {
			wasMoving = true;
			float newX = getX() + movingSpeed;
			/*
			 * if the new x is out of the screen we set x to the edge. Also set
			 * moving speed to zero
			 */
			if (newX + (getWidth() / 2) < screenWidth) {
				newX = (screenWidth - (getWidth() / 2));
				wasMoving = false;
				movingSpeed = 0.0f;
			}

			// Left edge would come inside the screen; pin x to getWidth()/2 and stop the motion.
			if (newX - (getWidth() / 2) > 0.0f) {
				newX = (getWidth() / 2);
				wasMoving = false;
				movingSpeed = 0.0f;
			}
			// updateing the X
			setPosition(newX, getY());
			/*
			 * slowly slowing down the moving (atenuation)
			 */
			if (movingSpeed > 0.0f) {
				movingSpeed -= speedAtenuation;
			}

			if (movingSpeed < 0.0f) {
				movingSpeed += speedAtenuation;
			}
		}

		super.onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * Screen size must be set here before any movement, since both are 0 until the first call.
	 */
	public void startMove(float _movingSpeed, float _screenWidth,
			float _screenHeight) {
		movingSpeed = _movingSpeed;
		screenWidth = _screenWidth;
		screenHeight = _screenHeight;
	}

}
