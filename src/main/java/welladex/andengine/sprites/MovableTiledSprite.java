/*
 * Makes a tiled sprite that, on each frame, steps its tile on a wall-clock timer and slides
 * sideways with decaying speed. Move sets speed to plus or minus speedKoef. Each frame adds speed
 * to x, then moves it one speedKoef/50 step toward zero. With speedKoef 5 it stops after about 50
 * frames. With a mainSprite, it halts whenever the main sprite is still or at a corner, and its x
 * is limited by the main sprite's left edge. Without one, it is clamped to the screen and
 * wascorner is recorded.
 */
package welladex.andengine.sprites;

import welladex.utils.Utils;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MovableTiledSprite  extends TiledSprite {
	float speed;
	float mainLeft;
	float mainRight=0;
	float speedKoef;
	float speedAtenuation;
	float screenWidth,screenHeight;
	boolean whenMoveShowedAllWidth=true;
	boolean nolimits=false;
	boolean wascorner=false; // set when the sprite reaches a screen edge
	MovableSprite mainSprite;
	
	long lastTileChange;

	long timeToChangeTile;
	
	public MovableTiledSprite(long timeToChangeTile,float screenWidth,float screenHeight,float speedKoef,ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(screenWidth/2,
			screenHeight/2,
			Utils.proportionalF(pTextureRegion.getHeight(), screenHeight, pTextureRegion.getWidth())<1.3f*screenWidth?
					screenWidth*1.3f:
					Utils.proportionalF(pTextureRegion.getHeight(), screenHeight, pTextureRegion.getWidth()),
			screenHeight,pTextureRegion,pVertexBufferObjectManager);
		this.speedKoef=speedKoef;
		mainSprite=null;
    	this.screenWidth=screenWidth;
    	this.screenHeight=screenHeight;
		speedAtenuation=speedKoef/50;
		speed=0;
		nolimits=false;
		
		this.timeToChangeTile=timeToChangeTile;
	}
	
	public MovableTiledSprite(long timeToChangeTile,MovableSprite mainSprite,float mainLeft,float mainRight,float speedKoef,float x,float y,float width, float height,
			ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(x, y, width,height, pTextureRegion,pVertexBufferObjectManager);
		this.speedKoef=speedKoef;
		this.mainSprite=mainSprite;
		this.mainLeft=mainLeft;
		this.mainRight=mainRight;
		speedAtenuation=speedKoef/50;
		speed=0;
		whenMoveShowedAllWidth=true;
		nolimits=false;
		
		this.timeToChangeTile=timeToChangeTile;
	}
	
	public void setWhenMoveShowAllWidth(boolean value){
		whenMoveShowedAllWidth=value;
	}
	public void setnoLimits(boolean value){
		nolimits=value;
	}
	
	public float getSpeed(){
		return speed;
	}
	
	public boolean getWascorner(){
		return wascorner;
	}
	
	public void Move(boolean left){
		if (left)
			speed=-1*speedKoef;
		else
			speed=1*speedKoef;
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed){
		// timeToChangeTile is in milliseconds. lastTileChange starts at 0, so the first frame
		// always advances the tile; the index wraps to 0 after the last tile.
		if ((System.currentTimeMillis()-lastTileChange)>timeToChangeTile){
			int index=getCurrentTileIndex();index++;
			if (index>=getTileCount())
				index=0;
			setCurrentTileIndex(index);
			lastTileChange=System.currentTimeMillis();
		}
		float ultraLeft,ultraRight;
		// A leftover speed smaller than one slowdown step is snapped to 0, so it does not keep
		// creeping.
		if (speed>-1*speedAtenuation && speed<speedAtenuation)
			speed=0;
		float x=getX(),y=getY();
		
		// A follower never outruns its main sprite: a stopped main sprite, or one at a corner,
		// stops this one too.
		if (mainSprite!=null && mainSprite.getSpeed()==0f ){
			speed=0;
		} else
		if (mainSprite!=null && mainSprite.getWascorner()){
			speed=0;		
		}
		if (speed!=0){
			x+=speed;
			if (speed>0)
				speed-=speedAtenuation;
			else
				speed+=speedAtenuation;
		}
		if (mainSprite!=null){
			// Both limits are measured from the main sprite's left edge, taking getX as the centre
			// as the width/2 offsets do.
			ultraRight=mainSprite.getX()-(mainSprite.getWidth()/2)+mainRight;
			ultraLeft=mainSprite.getX()-(mainSprite.getWidth()/2)+mainLeft;
			if (!nolimits){
				// This keeps the sprite covering the span from ultraLeft to ultraRight. Its left
				// edge may not pass right of ultraLeft, and its right edge may not pass left of
				// ultraRight. Speed is left unchanged.
				if (whenMoveShowedAllWidth){
					if (x-(getWidth()/2)>ultraLeft)
						x=ultraLeft+(getWidth()/2);
					if (getWidth()/2+x<ultraRight)
						x=ultraRight-(getWidth()/2);
				} else {
					// Otherwise the centre itself is clamped into the span and the motion stops.
					if (x<=ultraLeft){
						x=ultraLeft;
						speed=0;
					}
					if (x>=ultraRight){
						x=ultraRight;
						speed=0;
					}
				}
			}
		} else {
			// wascorner is cleared each frame, so it is true only on frames where a clamp happens.
			// Example: screen 480, width 624. The limits are 168 and 312, so the centre stays in
			// that range and the sprite always covers the screen.
			wascorner=false;
			ultraRight=(getWidth()/2);
			ultraLeft=(screenWidth-(getWidth()/2));
			if (x<=ultraLeft){
				x=ultraLeft;
				speed=0;
				wascorner=true;
			}
			if (x>=ultraRight){
				x=ultraRight;
				speed=0;
				wascorner=true;
			}
		}
		// The new position is set before the base update, so children and modifiers see it in the
		// same frame.
		setPosition(x, y);
		super.onManagedUpdate(pSecondsElapsed);
	}
	
}
