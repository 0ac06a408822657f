package welladex.andengine.sprites;

import welladex.utils.Utils;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/*
 * The class is responsible from how every floating leaf is living in the scene.
 * It has his own drawing, movment and logic.
 * Every leaf start to float randomly after finish from the drawing his path it appear again.
 */

public class SpriteFloatingLeaf extends Sprite{

	/*
	 * Movement constants.
	 */
	final float SPEEDX = 10.0f;
	final float POWER_KOEF = 0.01f;
	final float MAX_SCATTER_SPEED = 2.0f;
	final float MIN_SCATTER_SPEED = -2.0f;
	final float SCATER_SPEED_ATENUATION = 0.02f;
	final float ANGLE_INC = 3.0f;
	final float DEV_INC = 0.6f;
	/*
	 * Position propertis.
	 */
	float scater_speed_x = 0.0f;
	float scater_speed_y = 0.0f;
	boolean angIncDec = true;
	/*
	 * Screen properties.
	 */
	float screenWidth;
	float spriteBkgWidth;
	float screenHeight;
	
	/*
	 * Constructor
	 */
	public SpriteFloatingLeaf(float _screenWidth, float _spriteBkgWidth, float _screenHeight, 
			float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0,0, pWidth,  pHeight, pTextureRegion,pVertexBufferObjectManager);

		screenWidth = _screenWidth;
		spriteBkgWidth = _spriteBkgWidth;
		screenHeight = _screenHeight;
		// Start anywhere across the background's horizontal span, centred on the screen.
		float randomX = Utils.RandomFromToF(((screenWidth/2)-(spriteBkgWidth/2)), ((screenWidth/2)+(spriteBkgWidth/2)) );
		float randomY = Utils.RandomFromToF(0.0f, screenHeight);
			
		setPosition(randomX, randomY);
		// random start from which way the leaf will rotate - positive or negative.
		angIncDec = Utils.getRandomBoolean();
	}
	
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		/*
		 * calculates the floating movement of the leaf on every update.
		 */
		float newY = getY();
		float newX = getX();
		/*
		 * 	Check if the leaf finish his way and if is this -  he will appear again.
		 */
		if (newX > ((screenWidth/2)+(spriteBkgWidth/2))+getWidth()){
			newX = ((screenWidth/2)-(spriteBkgWidth/2))-getWidth();
			newY = Utils.RandomFromToF(0.0f, screenHeight);
			setPosition(newX, newY);
			angIncDec = Utils.getRandomBoolean();
			setRotation(0.0f);
		
			super.onManagedUpdate(pSecondsElapsed);
		}else{
		
		
		/*
		 * Calculate leaf's roatation.
		 */
		float newAngle = getRotation();
		/*
		 * rotate clockwise or anticlockwise randomly on different leaf.
		 */
		if (angIncDec){
			// ANGLE_INC is degrees per second, so the spin rate is independent of frame rate.
			newAngle = newAngle+(ANGLE_INC*pSecondsElapsed);
		}else{
			newAngle = newAngle-(ANGLE_INC*pSecondsElapsed);
		}
	
		setRotation(newAngle);
		
		/*
		 * scater_speed_x, scater_speed_y are part of the touch leaf calculate method.
		 * when these 2 are not 0 the leaf move X, Y
		 * these 2 speeds will be slowly slowing down and are added to newX, newY as long as they are not 0.
		 */
		// X moving.
		if (scater_speed_x != 0){
			// in this section is the logic of floating leaf moving.
			
			newX = newX + scater_speed_x;
			
			// Scatter speed is pixels per frame and decays by 0.02 per frame; from the 2.0 cap it
			// fades in about 100 frames.
			if (scater_speed_x > 0.0f){
				scater_speed_x = scater_speed_x - SCATER_SPEED_ATENUATION;
			}
			if(scater_speed_x < 0.0f){
				scater_speed_x = scater_speed_x + SCATER_SPEED_ATENUATION;
			}
			
			// Snap to zero once inside one attenuation step so the speed cannot flip sign around
			// zero.
			if ((scater_speed_x < SCATER_SPEED_ATENUATION)&&(scater_speed_x > (-1)*SCATER_SPEED_ATENUATION)){
				scater_speed_x = 0.0f;
			}
		}else{
			// regular drift along X
			newX += (SPEEDX*pSecondsElapsed);
		}
		// Y Moving.
		if (scater_speed_y != 0){
			// in this section is the logic of floating leaf moving.
		
			newY = newY + scater_speed_y;
		
			if (scater_speed_y > 0.0f){
				scater_speed_y = scater_speed_y - SCATER_SPEED_ATENUATION;
			}
			if(scater_speed_y < 0.0f){
				scater_speed_y = scater_speed_y + SCATER_SPEED_ATENUATION;
			}
		
			if ((scater_speed_y < SCATER_SPEED_ATENUATION)&&(scater_speed_y > (-1)*SCATER_SPEED_ATENUATION)){
				scater_speed_y = 0.0f;
			}
		
			// Keep the leaf's centre above the bottom edge of the screen.
			if(newY < 0.0f){
				newY = 0.0f;
			}
		}
		setPosition(newX, newY);
		
	
		super.onManagedUpdate(pSecondsElapsed);
	}
	}

	/*
	 * When user will touch a position of the screen the leaf is pushed away from the
	 * touch position; the closer the touch, the stronger the push.
	 */
	public void _onTouch(float touchX, float touchY){
		// Both axes are leaf minus touch, so the push points away from the touch.
		float xdiff = getX() - touchX;
		float ydiff = getY() - touchY;
		// the bigger the distance, the weaker the push.
		float power = POWER_KOEF*(float) Math.sqrt((xdiff*xdiff) + (ydiff*ydiff));
		power = 1/power;
		
		if (xdiff < 0.0f){
			scater_speed_x = (-1.0f)*power;
		}else{
			scater_speed_x = power;
		}
		
		if (ydiff < 0.0f){
			scater_speed_y = (-1.0f)*power;
		}else{
			scater_speed_y = power;
		}
		
		// to avoid big scater speed..
		if (scater_speed_x > MAX_SCATTER_SPEED) {
			scater_speed_x = MAX_SCATTER_SPEED;
		}
		if (scater_speed_y > MAX_SCATTER_SPEED) {
			scater_speed_y = MAX_SCATTER_SPEED;
		}
		if (scater_speed_x < MIN_SCATTER_SPEED) {
			scater_speed_x = MIN_SCATTER_SPEED;
		}
		if (scater_speed_y < MIN_SCATTER_SPEED) {
			scater_speed_y = MIN_SCATTER_SPEED;
		}
	}
}
