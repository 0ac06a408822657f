package welladex.andengine.sprites;

import welladex.utils.Utils;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Animated fish that steps in fixed 0.1 s ticks, not per frame, bobs vertically and flees from
 * touches.
 */
public class SpriteTileFish extends TiledSprite{
	/*
	 * time since the fish was (re)initialized; movement steps happen at fixed intervals.
	 */
	float allTime;
	
	/*
	 * step timing, speeds and the scatter logic used on user touch.
	 */
	final float TIME_TO_CHANGE = 0.1f;
	final float SCATTERSPEED_ATTENUATION = 1.0f;
	final float SCATTERSPEED = 20.0f;
	float XSPEED = 10.0f;
	float YSPEED = 2.0f;
	float lastChange = 0.0f;
	boolean directionXPlus = false;
	boolean yplus = true;
	
	float scatterSpeedX = 0.0f;
	float scatterSpeedY = 0.0f;
	float minX, maxX;
	float scrHeight;
	
	public SpriteTileFish(float minX, float maxX, float scrHeight, float pWidth, float pHeight, 
			ITiledTextureRegion pTiledTextureRegion ,VertexBufferObjectManager vertexManager) {
		super(0,0, pWidth,  pHeight, pTiledTextureRegion, vertexManager);
		this.minX = minX;
		this.maxX = maxX;
		this.scrHeight = scrHeight;
		
		init();
		
		// The first placement is inside the range, overriding init()'s off-screen start so fish
		// are visible at once.
		float x = Utils.RandomFromToF(minX, maxX);
		float y = Utils.RandomFromToF(0.1f*scrHeight, 0.5f*scrHeight);
		setPosition(x,y);
	}

	/*
	 * random change the fish direction, speed, depth.
	 */
	void init(){
		directionXPlus = Utils.getRandomBoolean();
		// Flip is the inverse of the direction; SpriteTileSeahorse uses the opposite rule, so the
		// textures face different ways.
		setFlippedHorizontal(!directionXPlus);
		
		yplus = Utils.getRandomBoolean();
		
		// Speeds are pixels per tick, about 10 ticks per second.
		XSPEED = Utils.RandomFromToF(2, 5);
		YSPEED = Utils.RandomFromToF(5, 10);
			
		float y = Utils.RandomFromToF(scrHeight*0.1f, scrHeight*0.5f);
		
		float x;
		
		if (directionXPlus){
			x = minX - getWidth();
		}else{
			x = maxX + getWidth();
		}
		
		allTime = 0.0f;
		lastChange = 0.0f;
		
		setPosition(x, y);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		allTime += pSecondsElapsed;
		// One step per elapsed tick; a long frame still advances only one step.
		if ((allTime - lastChange) > TIME_TO_CHANGE){
			int c = getCurrentTileIndex();
			c++;
			if (c >= getTileCount()){
				c=0;
			}
			
			setCurrentTileIndex(c);
			float x = getX();
			float y = getY();
			if (directionXPlus){
				x += XSPEED;
			}else{
				x -= XSPEED;
			}
			
			if (yplus){
				y += YSPEED;
				
				// Bob turns around above 70% of the height and below 0.
				if (y > scrHeight*0.7f){
					yplus = false;
				}
			}else{
				y -= YSPEED;
				if (y < 0.0f){
					yplus = true;
				}
			}
			
			/*
			 * scater speed and logic is come here after the user touch the scene.
			 */
			
			if (scatterSpeedX != 0.0f){
				x = x + scatterSpeedX;
				
				// Scatter starts at ±20 and loses 1 per tick, so it stays active for about 19
				// ticks.
				if (scatterSpeedX > 0){
					scatterSpeedX -= SCATTERSPEED_ATTENUATION;
				}else{
					scatterSpeedX += SCATTERSPEED_ATTENUATION;
				}
				
				if (scatterSpeedX > (-SCATTERSPEED_ATTENUATION) && scatterSpeedX < (SCATTERSPEED_ATTENUATION)){
					scatterSpeedX = 0.0f;
				}
			}
			
			if (scatterSpeedY != 0.0f){
				y = y + scatterSpeedY;
				
				if (scatterSpeedY > 0){
					scatterSpeedY -= SCATTERSPEED_ATTENUATION;
				}else{
					scatterSpeedY += SCATTERSPEED_ATTENUATION;
				}
				
				if (scatterSpeedY > (-SCATTERSPEED_ATTENUATION) && scatterSpeedY < (SCATTERSPEED_ATTENUATION)){
					// The Y branch clears scatterSpeedX here, not scatterSpeedY.
					scatterSpeedX = 0.0f;
				}
			}
			
			/*
			 * there is always to checking for reinitialize.
			 */
			if ((x > maxX + 2*getWidth()) || (x < (minX - 2*getWidth()))){
				// init() places the fish at its entry side, so this step's stale x, y are not written.
				init();
			}else{
				setPosition(x, y);
			}
			
			lastChange = allTime;
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	public void touch(float touchX, float touchY){
		// Hit test is relative to the sprite origin, so the box spans one size on each side of
		// getX()/getY().
		if ((Math.abs(touchX-getX()) < getWidth()) && (Math.abs(touchY-getY()) < getHeight())){
			// the fish has to scater to another direction..
			if (touchX >= getX()){
				scatterSpeedX = (-1)*SCATTERSPEED;
				if (directionXPlus){
					directionXPlus = false;
					setFlippedHorizontal(!directionXPlus);
				}
			}else{
				scatterSpeedX = SCATTERSPEED;
				if (directionXPlus == false){
					directionXPlus = true;
					setFlippedHorizontal(!directionXPlus);
				}
			}
			if (touchY >= getY()){
				scatterSpeedY = (-1)*SCATTERSPEED;
			}else{
				scatterSpeedY = SCATTERSPEED;
			}
		}
	}
}
