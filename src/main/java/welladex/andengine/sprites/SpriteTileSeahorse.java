/*
 * Moves a seahorse across a band in alternating bursts, a fast phase that tilts it step by step
 * and then a slow drift, while it bobs up and down. Movement happens in discrete steps every 0.1
 * seconds of accumulated time, and allTime and lastChange time both the steps and the phases. Once
 * it passes two widths beyond either edge, init() brings it back at a random side with a new
 * direction and vertical speed.
 */
package welladex.andengine.sprites;

import welladex.utils.Utils;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteTileSeahorse extends TiledSprite {
	
	/*
	 * time of the current fast/slow cycle; movement steps happen at fixed intervals.
	 */
	float allTime;
	final float TIME_TO_CHANGE = 0.1f;
	/*
	 * Moving and logic side
	 */
	final float TIME_FOR_CYCLE_FAST = 1.5f;
	final float TIME_FOR_CYCLE_SLOW = 3.0f;
	final float ANGLE_INC = 2.0f;
	float XSPEEDFAST = 15.0f;
	float XSPEEDSLOW = 1.0f;
	float YSPEED = 0.3f;
	float lastChange = 0.0f;
	boolean directionXPlus = false;
	boolean yplus = true;
	boolean isFast = true;
	float angle = 0.0f;
	float minX, maxX;
	float scrHeight;
	
	public  SpriteTileSeahorse(float minX, float maxX, float scrHeight, float pWidth, float pHeight, 
			ITiledTextureRegion pTiledTextureRegion ,VertexBufferObjectManager vertexManager) {
		super(0,0, pWidth,  pHeight, pTiledTextureRegion, vertexManager);
		
		// coord' properties
		this.minX = minX;
		this.maxX = maxX;
		this.scrHeight = scrHeight;
		
		init();
		
		// Overrides the entry position init() chose, so the first appearance is already inside
		// minX..maxX.
		float x = Utils.RandomFromToF(minX, maxX);
		float y = Utils.RandomFromToF(0.1f*scrHeight, 0.5f*scrHeight);
		setRotationCenterY(1);
		setPosition(x,y);
		
	}

	/*
	 * random change the seahorse direction, speed, depth.
	 */
	void init(){
		directionXPlus = Utils.getRandomBoolean();
		setFlippedHorizontal(directionXPlus);
		
		yplus = Utils.getRandomBoolean();
		
		YSPEED = Utils.RandomFromToF(5, 10);
			
		float y = Utils.RandomFromToF(scrHeight*0.1f, scrHeight*0.5f);
		
		float x;
		
		// Entry is one width outside the edge, inside the two-width exit margin, so init() is not
		// triggered again on the next step.
		if (directionXPlus){
			x = minX - getWidth();
		}else{
			x = maxX + getWidth();
		}
		
		allTime = 0.0f;
		lastChange = 0.0f;
		isFast = true;
		
		setPosition(x, y);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		allTime += pSecondsElapsed;
		if ((allTime - lastChange) > TIME_TO_CHANGE){
			float xInc = 0.0f;
			// logic of fast swim and slow swim
			if (isFast){
				if (allTime > TIME_FOR_CYCLE_FAST){
					isFast = false;
					allTime = 0.0f;
					lastChange = 0.0f;
					// The switching step still moves at fast speed and adds one ANGLE_INC after
					// this reset, so the slow phase holds at plus or minus 2 degrees. A fast phase
					// of about 15 steps tilts it to roughly 30 degrees.
					setRotation(0);
				}
				xInc = XSPEEDFAST;
				float curRotate = getRotation();
				if (directionXPlus){
					curRotate+=ANGLE_INC;
				}else{
					curRotate -= ANGLE_INC;
				}
				setRotation(curRotate);
			}else{
				if (allTime > TIME_FOR_CYCLE_SLOW){
					isFast = true;
					allTime = 0.0f;
					lastChange = 0.0f;
				}
				xInc = XSPEEDSLOW;
			}
			
			float x = getX();
			float y = getY();
			
			if (directionXPlus){
				x += xInc;
			}else{
				x -= xInc;
			}
			
			//logic of float move.
			if (yplus){
				y += YSPEED;
				
				// Direction flips only after y crosses 0.7 times scrHeight or zero, so y can
				// overshoot either bound by up to YSPEED.
				if (y > scrHeight*0.7f){
					yplus = false;
				}
			}else{
				y -= YSPEED;
				if (y < 0.0f){
					yplus = true;
				}
			}
			
			// if the seahorse will flight out of the screen, reinitialize just it.
			if ((x > maxX + 2*getWidth()) || (x < (minX - 2*getWidth()))){
				init();
			}else{
				// update the seahorse position
				setPosition(x, y);
			}
			
			lastChange = allTime;
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
