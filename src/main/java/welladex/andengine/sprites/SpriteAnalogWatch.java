/*
 * Draws an analog clock face and sets its hands from the device clock. The constructor builds
 * minute, second and hour hand sprites and a centre dot. They are attached to the given scene as
 * separate entities, not as children. For that reason, setZIndex and detachSelf pass on to them by
 * hand. onManagedUpdate adds up elapsed time and sets the hands again about once a second.
 */
package welladex.andengine.sprites;

import welladex.utils.Utils;

import java.util.Calendar;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteAnalogWatch  extends Sprite{
	Sprite spriteArrowMinute;
	Sprite spriteArrowHour;
	Sprite spriteArrowSecond;
	Sprite spriteDot;
	/**
	 * The interval in seconds between hand updates.
	 */
	final float maxNotMoving=1f;
	float notMovingArrowsTime=0f; // in seconds
	
	@Override
	public void setZIndex(int pZIndex) {
		// The hands share the face's z index; the dot is one above so it ranks over the hands.
		if (spriteArrowMinute!=null)
			spriteArrowMinute.setZIndex(pZIndex);
		if (spriteArrowHour!=null)
			spriteArrowHour.setZIndex(pZIndex);
		if (spriteArrowSecond!=null)
			spriteArrowSecond.setZIndex(pZIndex);
		if (spriteDot!=null)
			spriteDot.setZIndex(pZIndex+1);
		super.setZIndex(pZIndex);
	}
	
	@Override
	public boolean detachSelf() {
		// Each field is nulled after detaching. drawArrows then needs the minute and hour hands
		// not null, so it stops turning hands once the watch is detached.
		if (spriteArrowMinute!=null){
			spriteArrowMinute.detachSelf();
			spriteArrowMinute=null;
		}
		if (spriteArrowHour!=null){
			spriteArrowHour.detachSelf();
			spriteArrowHour=null;
		}
		if (spriteArrowSecond!=null){
			spriteArrowSecond.detachSelf();
			spriteArrowSecond=null;
		}
		if (spriteDot!=null){
			spriteDot.detachSelf();
			spriteDot=null;
		}
		return super.detachSelf();
	}
	
	
	public SpriteAnalogWatch(ITextureRegion regionDot, Scene mscene,float pX, float pY, float pWidth, float pHeight,ITextureRegion pTextureRegion,
			ITextureRegion regionArrowBig,
			ITextureRegion regionArrowSmall,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
		// Each hand's bottom sits at the face centre pY. With a rotation centre Y of 0 it pivots
		// there. Example: pHeight 200 gives a 90-tall minute hand centred at pY+45.
		float newHeight=pHeight*0.45f,newWidth=Utils.proportionalF(regionArrowBig.getHeight(), newHeight, regionArrowBig.getWidth());
		spriteArrowMinute=new Sprite(pX,pY+newHeight/2,newWidth, newHeight, regionArrowBig, pVertexBufferObjectManager);
		spriteArrowMinute.setRotationCenterY(0f);
		mscene.attachChild(spriteArrowMinute);
		
		newHeight=pHeight*0.4f;
		newWidth=Utils.proportionalF(regionArrowBig.getHeight(), newHeight, regionArrowBig.getWidth());
		// The second hand uses the small texture but takes its width from the big hand's
		// proportions, at 0.4 of the face height.
		spriteArrowSecond=new Sprite(pX,pY+newHeight/2,newWidth, newHeight, regionArrowSmall, pVertexBufferObjectManager);
		spriteArrowSecond.setRotationCenterY(0f);
		mscene.attachChild(spriteArrowSecond);
		
		newHeight=pHeight*0.25f;
		newWidth=Utils.proportionalF(regionArrowBig.getHeight(), newHeight, regionArrowBig.getWidth());
		spriteArrowHour=new Sprite(pX,pY+newHeight/2,newWidth, newHeight, regionArrowBig, pVertexBufferObjectManager);
		spriteArrowHour.setRotationCenterY(0f);
		mscene.attachChild(spriteArrowHour);
		
		// The dot is a pWidth/15 square at the centre and is attached last.
		spriteDot=new Sprite(pX,pY,pWidth/15,pWidth/15, regionDot, pVertexBufferObjectManager);
		mscene.attachChild(spriteDot);
		// Sets the hands once here, so the current time shows before the first update.
		drawArrows();
	}
	
protected 	void drawArrows(){
		// The minute and hour hands are required; the second hand is optional. Example: at 45
		// seconds the second hand turns 270°.
		if (spriteArrowMinute!=null && spriteArrowHour!=null){
			Calendar cal=Calendar.getInstance();
			// HOUR is 0–11. The hour hand turns 30° per hour plus 0.5° per minute, so 3:30 gives
			// 90 + 15 = 105°. Minutes and seconds turn 6° per unit.
			float hours=cal.get(Calendar.HOUR);
			float minutes=cal.get(Calendar.MINUTE);
			float seconds=cal.get(Calendar.SECOND);
			
			// hour arrow also advances with the minutes
			hours=(hours)*30+minutes/2;
			minutes=minutes*6;
			seconds=seconds*6;
			
			if (spriteArrowMinute!=null){
				spriteArrowMinute.setRotation(minutes);
			}
			
			if (spriteArrowHour!=null){
				spriteArrowHour.setRotation(hours);
			}
			
			if (spriteArrowSecond!=null){
				spriteArrowSecond.setRotation(seconds);
			}
		}
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed){
		// Resetting to 0 instead of subtracting drops the leftover fraction, so updates are at
		// least one second apart.
		notMovingArrowsTime+=pSecondsElapsed;
		if (notMovingArrowsTime>=maxNotMoving){
			notMovingArrowsTime=0f;
			drawArrows();
		}
		
		
		super.onManagedUpdate(pSecondsElapsed);
	}
}
