/*
 * Moves a fish sprite in a straight line at a constant rate, left, right or along Y, depending on
 * the type fixed at construction. init() picks the horizontal or vertical fish shader and an
 * off-screen start for that type. onManagedUpdate advances the fish each frame and calls init()
 * again once it passes the far edge, so one instance keeps looping.
 */
package welladex.andengine.sprites;

import welladex.andengine.shaders.ShaderFishHorizontal;
import welladex.andengine.shaders.ShaderFishVertical;
import welladex.utils.Utils;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteShaderFish extends Sprite {
	public final static int TYPE_LEFT =0;
	public final static int TYPE_RIGHT =1;
	public final static int TYPE_UP = 2;
	public final static int TYPE_DOWN = 3;
	
	int type;
	/**
	 * Units per second, scaled by the frame time: at 0.016 s per frame the fish moves 0.96 units.
	 */
	float SPEED = 60.0f;
		
	public SpriteShaderFish(int _type, float minX, float maxX, float screenHeight , 
			float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(-pWidth,-pHeight, pWidth,  pHeight, pTextureRegion,pVertexBufferObjectManager);
		this.minX = minX;
		this.maxX = maxX;
		this.screenHeight = screenHeight;
		this.type = _type;
		
		init();
	}

		
	/**
	 * Java runs these initializers before the constructor body, so the values assigned there
	 * replace these zeros before init() reads them.
	 */
	float minX = 0.0f;
	float maxX = 0.0f;
	float screenHeight = 0.0f;
	
	/*
	 * initialize / reinitialize fish.
	 * picks the shader and a random start position off screen for the swim direction.
	 */
	
	private void init(){
		float xStart = 0.0f;
		float yStart = 0.0f;
		switch (type){
			case TYPE_LEFT:
				setShaderProgram(ShaderFishHorizontal.getInstance());
				yStart = Utils.RandomFromToF(0.0f, screenHeight);
				xStart = Utils.RandomFromToF(maxX+getWidth(), maxX*1.5f+getWidth());
				break;
			case TYPE_RIGHT:
				setShaderProgram(ShaderFishHorizontal.getInstance());
				yStart = Utils.RandomFromToF(0.0f, screenHeight);
				xStart = Utils.RandomFromToF(minX-getWidth()*4, minX-getWidth());
				break;
			case TYPE_UP:
				setShaderProgram(ShaderFishVertical.getInstance());
				yStart = Utils.RandomFromToF(-0.5f*screenHeight-getHeight(), 0.0f-getHeight());
				xStart = Utils.RandomFromToF(minX,maxX);
				break;
			case TYPE_DOWN:
				setShaderProgram(ShaderFishVertical.getInstance());
				yStart = Utils.RandomFromToF(screenHeight+getHeight(), screenHeight*1.5f+getHeight());
				xStart = Utils.RandomFromToF(minX,maxX);
				break;
		}
		setPosition(xStart, yStart);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
			float y = getY();
			float x = getX();
			
			switch (type){
				case TYPE_LEFT:
					x -= SPEED*pSecondsElapsed;
					// Each exit test sits one sprite size past the edge, so the whole sprite is
					// off screen before it respawns. The early return keeps this frame's x, y from
					// overwriting the start position init() just set.
					if (x < minX - getWidth()){
						init();
						super.onManagedUpdate(pSecondsElapsed);
						return;
					}
					break;
				case TYPE_RIGHT:
					x += SPEED*pSecondsElapsed;
					if (x > maxX + getWidth()){
						init();
						super.onManagedUpdate(pSecondsElapsed);
						return;
					}
					break;
				// TYPE_DOWN starts beyond screenHeight and lowers y, while TYPE_UP starts below
				// zero and raises it; each resets past the opposite edge.
				case TYPE_DOWN:
					y -= SPEED*pSecondsElapsed;
					if (y < -getHeight()){
						init();
						super.onManagedUpdate(pSecondsElapsed);
						return;
					}
					break;
				case TYPE_UP:
					y += SPEED*pSecondsElapsed;
					if (y > screenHeight + getHeight()){
						init();
						super.onManagedUpdate(pSecondsElapsed);
						return;
				}
				break;
			}
			setPosition(x, y);
		super.onManagedUpdate(pSecondsElapsed);
	}
}
