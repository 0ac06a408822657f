/*
 * Holds horizontal movement state for a sprite. Move sets speed to plus or minus speedKoef. The
 * limit fields tie a secondary sprite to a main sprite's left edge. getSpeed and getWascorner
 * expose the state that MovableTiledSprite reads from its main sprite. Nothing in this class
 * changes the sprite's position.
 */
package welladex.andengine.sprites;

import welladex.utils.Utils;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MovableSprite extends Sprite {
	float speed;
	float mainLeft;
	float mainRight=0;
	float speedKoef;
	float speedAtenuation;
	float screenWidth,screenHeight;
	boolean whenMoveShowedAllWidth=true;
	boolean nolimits=false;
	boolean wascorner=false;
	MovableSprite mainSprite;
	
	public MovableSprite(float screenWidth,float screenHeight,float speedKoef,ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		// Centred on the screen and as tall as the screen. The width is the Utils.proportionalF
		// result, raised to 1.3 × screenWidth when smaller. On a 480-wide screen the width is
		// therefore at least 624.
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
		// The per-step slowdown is one fiftieth of the start speed; a speedKoef of 5 gives 0.1.
		speedAtenuation=speedKoef/50;
		speed=0;
		nolimits=false;
	}
	
	/**
	 * The form for a sprite that follows mainSprite, limited by mainLeft and mainRight offsets.
	 * screenWidth and screenHeight stay 0 here.
	 */
	public MovableSprite(MovableSprite mainSprite,float mainLeft,float mainRight,float speedKoef,float x,float y,float width, float height,
			ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(x, y, width,height, pTextureRegion, pVertexBufferObjectManager);
		this.speedKoef=speedKoef;
		this.mainSprite=mainSprite;
		this.mainLeft=mainLeft;
		this.mainRight=mainRight;
		speedAtenuation=speedKoef/50;
		speed=0;
		whenMoveShowedAllWidth=true;
		nolimits=false;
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
	
}
