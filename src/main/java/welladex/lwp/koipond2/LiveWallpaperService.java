/*
 * Runs a koi pond live wallpaper on AndEngine: a scrolling background, swimming fish, optional
 * ground, water weeds, caustic light and an analog watch, with a touch ripple over the whole
 * frame. The engine draws each frame into an off-screen RenderTexture, then draws that texture to
 * the screen as one sprite through the ripple shader. AtlasesLoad must run before LoadResources,
 * because the sprites read the texture regions it fills. An update handler polls the preferences
 * each engine update, and any change rebuilds both. Touches trigger ripples, pan the camera and
 * open settings on a double tap.
 */
package welladex.lwp.koipond2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import welladex.andengine.shaders.ShaderCaustic;
import welladex.andengine.shaders.ShaderFishHorizontal;
import welladex.andengine.shaders.ShaderFishVertical;
import welladex.andengine.shaders.ShaderScreenRipple;
import welladex.andengine.shaders.ShaderWavingGrass;
import welladex.andengine.sprites.SpriteAnalogWatch;
import welladex.andengine.sprites.SpriteShaderFish;
import welladex.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.texture.render.RenderTexture;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.io.in.IInputStreamOpener;

/**
 * Holds all scene, texture and input state for one wallpaper engine; the preference flags cached
 * here are compared against App's current values to detect option changes.
 */
public class LiveWallpaperService extends BaseLiveWallpaperService  implements SharedPreferences.OnSharedPreferenceChangeListener, IOffsetsChanged
{
	private static final String TAG = "!welladex.lwp.koipond2";

	/**
	 * Time of the last tap that did not count as a double tap, in milliseconds; a later
	 * ACTION_DOWN within 300 ms of it opens the settings.
	 */
	long lastTouch = 0;

	private Scene mScene;
	private SmoothCamera mCamera;

	/**
	 * Regions are filled by AtlasesLoad; the weed and watch regions are set only while their
	 * options are on, and LoadResources reads them only under the same options.
	 */
	ITextureRegion regionBorder;
	ITextureRegion regionBkg;
	ITextureRegion regionBkg2;
	ITextureRegion[] regionsWeeds = new ITextureRegion[2];
	ITextureRegion[] regionsFish = new ITextureRegion[4];
	ITextureRegion regionWatchNumbers;
	ITextureRegion regionWatchDot;
	ITextureRegion regionArrowBig;
	ITextureRegion regionArrowSmall;

	Sprite spriteBkg;
	Sprite spriteBkg2;
	Sprite spriteBorder;
	/**
	 * Four weed sprites share the two weed regions; four fish sprites use one fish region each.
	 */
	Sprite[] spritesWeeds= new Sprite[4];
	SpriteShaderFish[] spritesFish = new SpriteShaderFish[4];
	SpriteAnalogWatch spriteAnalogWatch;
	/**
	 * HUD attached both to the camera and to the scene; it is reset to the origin whenever the
	 * surface changes.
	 */
	HUD mhud = new HUD();

	/**
	 * Noise texture for the caustic shader; it exists only while caustics are enabled.
	 */
	BitmapTexture mNoiseTexture;

	// declare BitmapTextureAtlas
	BitmapTextureAtlas atlasBkg;
	BitmapTextureAtlas atlas1;
	BitmapTextureAtlas atlas2;
	BitmapTextureAtlas atlas3;
	BitmapTextureAtlas atlas4;
	BitmapTextureAtlas atlas5;
	BitmapTextureAtlas atlas6;
	BitmapTextureAtlas atlas7;
	BitmapTextureAtlas atlas8;
	BitmapTextureAtlas atlas9;
	BitmapTextureAtlas atlas10;
	BitmapTextureAtlas atlas11;
	BitmapTextureAtlas atlas12;

	/**
	 * Current surface size in pixels, first read from the display metrics and then updated by
	 * onSurfaceChanged; all sprite sizes and positions derive from it.
	 */
	int screenWidth = 0;
	int screenHeight = 0;

	/**
	 * -1 means no wallpaper offset has been received yet.
	 */
	float previousScreenOffset = -1f;

	boolean firstOnSurfaceChanged = true;

	/**
	 * Last touch position, updated on down and on every move so each move measures only the
	 * distance since the previous event.
	 */
	float mTouchX = 0;
	float mTouchY = 0;

	/**
	 * Derived in _onOffsetsChanged from the launcher's offset step.
	 */
	int homeScreensCount = 0;
	int currentScreen = 0;

	float time = 0;

	/**
	 * Ripple origin in touch coordinates, passed to the ripple shader; -1 until the first ripple.
	 */
	private float mDropCenterX = -1;
	private float mDropCenterY = -1;
	/**
	 * Full ripple duration in shader units; a new ripple starts at this value.
	 */
	private int mWaveLength = 2000;
	/**
	 * Remaining ripple countdown; 0 means no ripple is active and a new one may start.
	 */
	private int mCurrentWaveLength = 0;

	/**
	 * Snapshot of App's options taken in AtlasesLoad; the scene's update handler compares these
	 * against App to spot changes.
	 */
	boolean prfGround;
	int prfBkg = 0;
	boolean prfAlgae;
	boolean prfCaustic;
	boolean prfWatch;

	/**
	 * Off-screen target the whole scene is drawn into, and the full-screen sprite that shows it;
	 * both are rebuilt when the surface size changes.
	 */
	public RenderTexture mRenderTexture = null;
	public UncoloredSprite mRenderTextureSprite = null;

	/**
	 * Engine capped at a fixed frame rate that wraps every frame in the render-to-texture pass.
	 */
	class EngineFPSLimit extends LimitedFPSEngine
	{
		public EngineFPSLimit(final EngineOptions pEngineOptions, final int pMaximumFPS) {
			super(pEngineOptions, pMaximumFPS);
		}

		/**
		 * Set after the first frame has created the render texture and sprite on the GL thread.
		 */
		private boolean mRenderTextureInitialized;

		/**
		 * Initializes the render target once, draws the scene into it, then draws the resulting
		 * sprite with an orthographic projection covering the surface, so the ripple shader is
		 * applied to the entire picture.
		 */
		@SuppressLint("WrongCall")
		@Override
		public void onDrawFrame(GLState pGLState) throws InterruptedException {
			if(!this.mRenderTextureInitialized) {
				LiveWallpaperService.this.initRenderTextures(pGLState);

				this.mRenderTextureInitialized = true;
			}

			// The frame is drawn into the RenderTexture, which is then drawn to the screen as a sprite.
			int width = mCamera.getSurfaceWidth();
			int height = mCamera.getSurfaceHeight();
			// Redirecting to RenderTexture
			if (mRenderTexture != null)
				mRenderTexture.begin(pGLState);

			// Execute method from superclass (LimitedFPSEngine)
			super.onDrawFrame(pGLState);

			// Ending use of RenderTexture -> GLES context reverts to normal graphics buffer
			if (mRenderTexture != null)
				mRenderTexture.end(pGLState);
			// Render RenderTexture Sprite to graphics buffer
			pGLState.pushProjectionGLMatrix();
			// Maps GL units one to one onto surface pixels so the screen-sized sprite fills the
			// view; the push and pop keep the engine's projection for the next frame.
			pGLState.orthoProjectionGLMatrixf(0, width, 0, height , -1, 1);	
			if (mRenderTextureSprite != null)
				mRenderTextureSprite.onDraw(pGLState, mCamera);
			pGLState.popProjectionGLMatrix();
		}
	}

	/**
	 * AndEngine calls this to get the engine; the override swaps in the render-to-texture engine.
	 */
	@Override
	public LimitedFPSEngine onCreateEngine(final EngineOptions pEngineOptions) {
		return getNewEngine(pEngineOptions);
	}

	/**
	 * Builds the engine capped at 60 frames per second.
	 */
	LimitedFPSEngine getNewEngine(EngineOptions pEngineOptions)
	{
		return new EngineFPSLimit(pEngineOptions, 60);
	}

	/**
	 * Creates the render texture at the camera's surface size if missing and always regenerates
	 * its framebuffer; the display sprite is built only once and centred on the screen. Called on
	 * the first frame and again after every surface change.
	 */
	void initRenderTextures(GLState pGLState) {
		int width = mCamera.getSurfaceWidth();
		int height = mCamera.getSurfaceHeight();
		// Allocate Texture
		if (mRenderTexture == null) 
			LiveWallpaperService.this.mRenderTexture = new RenderTexture(this.getTextureManager(), width, height);
		// Generate FrameBuffer
		LiveWallpaperService.this.mRenderTexture.init(pGLState);

		// Generate Sprite for screen
		if (this.mRenderTextureSprite == null) {
			// Extract TextureRegion from Texture. This region is used to convert the drawn texture into a sprite.
			ITextureRegion renderTextureTextureRegion = TextureRegionFactory.extractFromTexture(this.mRenderTexture);
			// AndEngine positions sprites by their centre, so half the screen size puts the sprite
			// over the whole view.
			LiveWallpaperService.this.mRenderTextureSprite = new UncoloredSprite(screenWidth/2, screenHeight/2, renderTextureTextureRegion, this.getVertexBufferObjectManager()){
				@Override
				protected void preDraw(GLState pGLState, Camera pCamera) {
					// Set Shader for Sprite
					this.setShaderProgram(ShaderScreenRipple.getInstance());

					// Important line, here all the uniforms of the shader defined above are send.
					super.preDraw(pGLState, pCamera);
					// Each drawn frame shortens the ripple by 1/80 of its length: with 2000 that
					// is 25, so a ripple lasts 80 frames; a remainder of 25 or less drops straight
					// to 0.
					if (mCurrentWaveLength > mWaveLength/80)
						mCurrentWaveLength -= mWaveLength/80;
					else
						mCurrentWaveLength = 0;

					// Send additional uniform to the shader
					float currentTime = mCurrentWaveLength*-0.001f;
					// Progress of the ripple from 1.0 at the start down to 0.0; currentTime goes
					// from -2.0 to 0 for a length of 2000.
					float aliveTimer = (float)mCurrentWaveLength/mWaveLength;

					// The shader's resolution uniform also carries the drop centre in its last two
					// components.
					GLES20.glUniform4f(ShaderScreenRipple.sUniformResolution, screenWidth,
							screenHeight, mDropCenterX, mDropCenterY);
					GLES20.glUniform2f(ShaderScreenRipple.sUniformTime, currentTime, aliveTimer);
				}	
			};
		}
	}

	/**
	 * Shifts the camera centre by a fixed 75 pixels per call; the SmoothCamera then glides toward
	 * it within the bounds set in LoadResources. left adds to x, so a leftward drag moves the view
	 * right.
	 */
	void smoothMoveSprites(boolean left, float moveDistance){

		// Ignores small drags: with the factor 5 used by _onTouch, a move must exceed a fiftieth
		// of the screen width, about 21.6 pixels on a 1080-wide screen.
		if (moveDistance < 0.1f)	return;

		float newX = mCamera.getCenterX();
		float newY = mCamera.getCenterY();
		int step = 75;

		if (left)
			newX += step;
		else
			newX -= step;
		mCamera.setCenter(newX, newY);

	}

	/**
	 * Handles taps (ripple start and double tap) and drags (camera pan), then forwards the event
	 * to the base service; a null event is dropped entirely.
	 */
	@Override
	public void _onTouch(final MotionEvent event)
	{
		if (event != null)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				mTouchX = event.getX();
				mTouchY = event.getY();
				// A new ripple starts only when the previous one has fully faded, so taps during a
				// ripple do not move its centre.
				if(mCurrentWaveLength == 0 && App.prfRippletouch)	{
					mCurrentWaveLength = mWaveLength;
					mDropCenterX = mTouchX;
					mDropCenterY = mTouchY;
				}
				// A second tap more than 1 ms and less than 300 ms after the stored one opens the
				// settings; lastTouch is then left as it was.
				long current = System.currentTimeMillis();
				// double tap opens the settings
				if (current - lastTouch > 1 && current - lastTouch < 300 && App.prfDoubleTap)
				{
					// The service has no activity of its own, so the settings activity needs
					// FLAG_ACTIVITY_NEW_TASK to start from the application context.
					Intent settingsActivity = new Intent(Intent.ACTION_MAIN);
					settingsActivity.setClass(getApplicationContext(), Prefs.class);
					settingsActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplicationContext().startActivity(settingsActivity);
				}
				else
				{
					lastTouch = current;
				}

			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				float deltaX;
				float currentX = event.getX();
				float currentY = event.getY();
				// Example: dragging 30 px left on a 1080-wide screen gives deltaX -30, so
				// smoothMoveSprites(true, 0.139) pans by one step.
				deltaX = currentX - mTouchX;
				if (deltaX < 0)
				{
					smoothMoveSprites(true, (-1f * (deltaX/ screenWidth))*5f);
				}
				else {
					smoothMoveSprites(false, (deltaX/screenWidth)*5f);
				}
				mTouchX = currentX;
				mTouchY = currentY;
			}
			// The base service receives every non-null event, whatever was handled above.
			super._onTouch(event);
		}
	}

	/**
	 * Reads the full display size in pixels; called before the camera and resources exist, when no
	 * surface size is known yet.
	 */
	void getScreenWidthHeight()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager winMngr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		winMngr.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}


	/**
	 * Builds every sprite from the loaded regions and attaches them to mScene; with reloadAtlases
	 * true it first detaches and drops the old sprites. Needs mScene, mCamera and the regions from
	 * AtlasesLoad.
	 */
	void LoadResources(boolean reloadAtlases)
	{
		int index;

		if (reloadAtlases)
		{
			// detach sprites
			if (spriteBkg != null){spriteBkg.detachSelf(); spriteBkg = null;}
			if (spriteBkg2 != null){spriteBkg2.detachSelf(); spriteBkg2 = null;}
			if (spriteBorder != null){spriteBorder.detachSelf(); spriteBorder = null;}
			if (spriteAnalogWatch != null){spriteAnalogWatch.detachSelf(); spriteAnalogWatch = null;}

			for (int i=0;i<spritesWeeds.length;i++)
			{
				if (spritesWeeds[i] != null){spritesWeeds[i].detachSelf(); spritesWeeds[i] = null;}
			}

			try
			{
				for (int i=0;i<spritesFish.length;i++)
				{
					if (spritesFish[i] != null){spritesFish[i].detachSelf(); spritesFish[i] = null;}
				}
			} catch (Exception e)
			{

			}
		}

		// Smaller screen side, used to size the fish and the watch so they scale the same in
		// either orientation.
		int min_screen_size = screenWidth;
		if (screenWidth > screenHeight)
			min_screen_size = screenHeight;

		//caustic
		ShaderCaustic.getInstance().setup(screenWidth, screenHeight);
		// The noise texture is loaded from assets whenever it is absent; on failure it stays null
		// and the caustic mask is not set.
		if(mNoiseTexture == null)	{
			try	{
				mNoiseTexture = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener()	{
					@Override
					public InputStream open() throws IOException {
						return LiveWallpaperService.this.getAssets().open("gfx/caustics.jpg");
					}
				}, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				mNoiseTexture.load();
				ShaderCaustic.getInstance().setMask(mNoiseTexture);	}
			catch(IOException e){
				mNoiseTexture = null;
				e.printStackTrace();
			}
		}
		// With caustics off the noise texture is released again, so it stays loaded only while
		// caustics are on.
		if (!prfCaustic && mNoiseTexture != null) {mNoiseTexture.unload(); mNoiseTexture = null;}

		float bkgH = screenHeight;
		// The background fills the screen height and keeps its aspect ratio by way of
		// Utils.proportionalF, but is never narrower than the screen.
		float bkgW = Utils.proportionalF(regionBkg.getHeight(), bkgH, regionBkg.getWidth());

		if (bkgW < screenWidth) bkgW = screenWidth;

		// Draw order after sortChildren: background 10, fish 40, weeds 50, watch 51, water overlay
		// 100, ground 200 on top.
		if (prfGround)
		{
			spriteBorder = new Sprite(screenWidth/2,bkgH/2, bkgW, bkgH, regionBorder, getVertexBufferObjectManager());
			spriteBorder.setZIndex(200);
			mScene.attachChild(spriteBorder);
		}

		spriteBkg = new Sprite(screenWidth/2,screenHeight/2, bkgW, bkgH, regionBkg, getVertexBufferObjectManager());
		spriteBkg.setZIndex(10);
		mScene.attachChild(spriteBkg);
		
		if (prfCaustic) {spriteBkg.setShaderProgram(ShaderCaustic.getInstance());}

		//*****************   set camera bounds
		mCamera.setBoundsEnabled(true);
		// Horizontal bounds span the background's width so panning stops at its edges; the
		// vertical bound is pinned at the screen centre, so the camera never moves vertically.
		mCamera.setBounds(spriteBkg.getX() - spriteBkg.getWidth()/2 , screenHeight/2, spriteBkg.getX() + spriteBkg.getWidth()/2, screenHeight/2);

		// Water layer laid over the background and fish at 60% opacity with standard alpha
		// blending.
		spriteBkg2 = new Sprite(screenWidth/2,screenHeight/2, bkgW, bkgH, regionBkg2, getVertexBufferObjectManager());
		spriteBkg2.setZIndex(100);
		spriteBkg2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		spriteBkg2.setAlpha(0.6f);
		mScene.attachChild(spriteBkg2);

		int region_index = 0;

		if(prfAlgae)
		{
			for (int i=0; i<spritesWeeds.length;i++)
			{
				// Wraps the region index so four weeds cycle through the two weed regions as 0, 1,
				// 0, 1.
				if (region_index >= regionsWeeds.length) region_index = 0;

				float weedH = Utils.proportionalF(800, screenHeight, 650);
				float weedW = Utils.proportionalF(regionsWeeds[region_index].getHeight(), weedH, regionsWeeds[region_index].getWidth());

				// set random pos
				float x = Utils.RandomFromToF(spriteBkg.getX() - spriteBkg.getWidth()/2, spriteBkg.getX() + spriteBkg.getWidth()/2);
				// Weeds get a random x across the whole background and a random y over the screen
				// height, so their layout changes on every rebuild.
				float y = Utils.RandomFromToF(0, screenHeight);

				spritesWeeds[i] = new Sprite(x, y, weedW, weedH, regionsWeeds[region_index], getVertexBufferObjectManager());
				spritesWeeds[i].setZIndex(50);

				spritesWeeds[i].setShaderProgram(ShaderWavingGrass.getInstance());

				mScene.attachChild(spritesWeeds[i]);

				region_index++;
			}
		}

		region_index = 0;
		for (index=0; index < spritesFish.length; index++)
		{
			// Fish sizes depend on orientation: taller-than-wide regions scale their height from
			// the smaller screen side and derive the width from the region, and wider ones do the
			// reverse.
			if (region_index >= regionsFish.length) region_index = 0;

			float fishH, fishW;
			if (regionsFish[region_index].getHeight() > regionsFish[region_index].getWidth())
			{
				fishH = Utils.proportionalF(480, min_screen_size, 150);
				fishW = Utils.proportionalF(regionsFish[region_index].getHeight(), fishH, regionsFish[region_index].getWidth());
			} else
			{
				fishW = Utils.proportionalF(480, min_screen_size, 150);
				fishH = Utils.proportionalF(regionsFish[region_index].getWidth(), fishW, regionsFish[region_index].getHeight());
			}

			// Each fish gets its region index and the background's horizontal extent plus screen
			// height as the area it moves in.
			spritesFish[index] = new SpriteShaderFish(region_index, spriteBkg.getX() - spriteBkg.getWidth()/2,
					spriteBkg.getX() + spriteBkg.getWidth()/2, screenHeight, fishW, fishH, regionsFish[region_index], getVertexBufferObjectManager());
			spritesFish[index].setZIndex(40);
			mScene.attachChild(spritesFish[index]);

			region_index++;
		}

		if (prfWatch)
		{
			float watch_x = screenWidth / 2;
			float watch_y = screenHeight / 2;
			// The watch is square, sized from the smaller screen side; bkgW and bkgH are reused
			// for it here.
			bkgW = Utils.proportionalF(480, min_screen_size, 250);
			bkgH = bkgW;

			spriteAnalogWatch = new SpriteAnalogWatch(regionWatchDot, mScene, watch_x, watch_y, bkgW, bkgH, regionWatchNumbers, regionArrowBig, regionArrowSmall, getVertexBufferObjectManager());
			spriteAnalogWatch.setZIndex(51);
			mScene.attachChild(spriteAnalogWatch);
		}

		// Applies the z-indices set above; without it children draw in attach order.
		mScene.sortChildren();
	}

	/**
	 * Copies App's current options into the prf fields and loads one texture atlas per image from
	 * the gfx asset folder, skipping ground, weed and watch images whose options are off. With
	 * reloadAtlases true it first detaches all sprites and unloads and clears every atlas.
	 */
	void AtlasesLoad(boolean reloadAtlases)
	{
		// set path for atlases
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		if (reloadAtlases)
		{
			// detach sprites
			if (spriteBkg != null){spriteBkg.detachSelf(); spriteBkg = null;}
			if (spriteBkg2 != null){spriteBkg2.detachSelf(); spriteBkg2 = null;}
			if (spriteBorder != null){spriteBorder.detachSelf(); spriteBorder = null;}
			if (spriteBkg != null){spriteBkg.detachSelf(); spriteBkg = null;}
			if (spriteAnalogWatch != null){spriteAnalogWatch.detachSelf(); spriteAnalogWatch = null;}

			for (int i=0;i<spritesWeeds.length;i++)
			{
				if (spritesWeeds[i] != null){spritesWeeds[i].detachSelf(); spritesWeeds[i] = null;}
			}

			try
			{
				for (int i=0;i<spritesFish.length;i++)
				{
					if (spritesFish[i] != null){spritesFish[i].detachSelf(); spritesFish[i] = null;}
				}
			} catch (Exception e)
			{ 	}

			// unload atlases
			if (atlasBkg != null) {atlasBkg.unload(); atlasBkg.clearTextureAtlasSources(); atlasBkg = null;}
			// Each atlas is unloaded, emptied and nulled so that atlases of disabled options do
			// not stay in texture memory.
			if (atlas1 != null) {atlas1.unload(); atlas1.clearTextureAtlasSources(); atlas1 = null;}
			if (atlas2 != null) {atlas2.unload(); atlas2.clearTextureAtlasSources(); atlas2 = null;}
			if (atlas3 != null) {atlas3.unload(); atlas3.clearTextureAtlasSources(); atlas3 = null;}
			if (atlas4 != null) {atlas4.unload(); atlas4.clearTextureAtlasSources(); atlas4 = null;}
			if (atlas5 != null) {atlas5.unload(); atlas5.clearTextureAtlasSources(); atlas5 = null;}
			if (atlas6 != null) {atlas6.unload(); atlas6.clearTextureAtlasSources(); atlas6 = null;}
			if (atlas7 != null) {atlas7.unload(); atlas7.clearTextureAtlasSources(); atlas7 = null;}
			if (atlas8 != null) {atlas8.unload(); atlas8.clearTextureAtlasSources(); atlas8 = null;}
			if (atlas9 != null) {atlas9.unload(); atlas9.clearTextureAtlasSources(); atlas9 = null;}
			if (atlas10 != null) {atlas10.unload(); atlas10.clearTextureAtlasSources(); atlas10 = null;}
			if (atlas11 != null) {atlas11.unload(); atlas11.clearTextureAtlasSources(); atlas11 = null;}
			if (atlas12 != null) {atlas12.unload(); atlas12.clearTextureAtlasSources(); atlas12 = null;}
		}

		// After this copy the update handler's comparison matches again, so one preference change
		// triggers one rebuild.
		prfBkg = App.prfBkg;
		prfWatch = App.prfWatch;
		prfCaustic = App.prfCaustic;
		prfGround = App.prfGround;
		prfAlgae = App.prfAlgae;

		// Each atlas is sized to hold its single image at the origin and is loaded right after its
		// region is created.
		if (prfGround)
		{
			atlasBkg = new BitmapTextureAtlas(getTextureManager(), 1280, 918, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionBorder = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBkg, this, "ground.png", 0, 0);
			atlasBkg.load();
		}

		atlas1 = new BitmapTextureAtlas(getTextureManager(), 512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		regionsFish[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas1, this, "left.png", 0, 0);
		atlas1.load();

		atlas2 = new BitmapTextureAtlas(getTextureManager(), 512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		regionsFish[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas2, this, "right.png", 0, 0);
		atlas2.load();

		atlas3 = new BitmapTextureAtlas(getTextureManager(), 256, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		regionsFish[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas3, this, "up.png", 0, 0);
		atlas3.load();

		atlas4 = new BitmapTextureAtlas(getTextureManager(), 256, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		regionsFish[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas4, this, "down.png", 0, 0);
		atlas4.load();
		
		if(prfAlgae)
		{
			atlas5 = new BitmapTextureAtlas(getTextureManager(), 255, 294, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionsWeeds[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "weed2.png", 0, 0);
			atlas5.load();

			atlas6 = new BitmapTextureAtlas(getTextureManager(), 292, 216, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionsWeeds[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas6, this, "weed4.png", 0, 0);
			atlas6.load();
		}

		atlas7 = new BitmapTextureAtlas(getTextureManager(), 1024, 768, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The background file is chosen by the numeric prfBkg option appended to the name.
		regionBkg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas7, this, "bkg"+Integer.toString(prfBkg)+".jpg", 0, 0);
		atlas7.load();

		atlas8 = new BitmapTextureAtlas(getTextureManager(), 1024, 768, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		regionBkg2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas8, this, "water.jpg", 0, 0);
		atlas8.load();

		if(this.prfWatch)
		{
			atlas9 = new BitmapTextureAtlas(getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionWatchNumbers = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas9, this, "numbers.png", 0, 0);
			atlas9.load();

			atlas10 = new BitmapTextureAtlas(getTextureManager(), 20, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionArrowBig = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas10, this, "arrow.png", 0, 0);
			atlas10.load();

			atlas11 = new BitmapTextureAtlas(getTextureManager(), 7, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionArrowSmall = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas11, this, "arrow_small.png", 0, 0);
			atlas11.load();

			atlas12 = new BitmapTextureAtlas(getTextureManager(), 128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			regionWatchDot = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas12, this, "dot.png", 0, 0);
			atlas12.load();
		}
	}

	/**
	 * Runs once during engine startup: loads options and screen size, fills the atlases, registers
	 * the shader programs and sets them up for the current screen size, then signals completion.
	 */
	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) 
	{
		App.OnStart(getApplicationContext());
		App.getCommonOptions(getApplicationContext());

		// Screen size must be known before the shaders are set up below and before LoadResources
		// sizes the sprites.
		getScreenWidthHeight();
		prfBkg = App.prfBkg;

		// false because nothing has been loaded yet.
		AtlasesLoad(false);

		getShaderProgramManager().loadShaderProgram(ShaderScreenRipple.getInstance());
		getShaderProgramManager().loadShaderProgram(ShaderFishHorizontal.getInstance());
		getShaderProgramManager().loadShaderProgram(ShaderFishVertical.getInstance());
		getShaderProgramManager().loadShaderProgram(ShaderWavingGrass.getInstance());
		getShaderProgramManager().loadShaderProgram(ShaderCaustic.getInstance());

		//setups
		ShaderFishHorizontal.getInstance().setup(getEngine(), screenWidth, screenHeight);
		ShaderFishVertical.getInstance().setup(getEngine(), screenWidth, screenHeight);
		ShaderWavingGrass.getInstance().setup(getEngine(), screenWidth, screenHeight);
		ShaderCaustic.getInstance().setup(getEngine(), screenWidth, screenHeight);

		// AndEngine waits for this callback before moving on to scene creation.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	/**
	 * Creates the scene with the HUD attached and registers an update handler that polls the
	 * options on every engine update and rebuilds all atlases and sprites when any of the five
	 * cached flags differs.
	 */
	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) 
	{
		// reloads atlases and sprites whenever one of the options has changed
		mEngine.registerUpdateHandler(new FPSLogger()	{
        	@Override public void reset() {	}
        	
        	@Override public void onUpdate(final float pSecondsElapsed)
        	{
		   		// Refreshes App's static option fields from the stored preferences on each update.
		   		App.getCommonOptions(LiveWallpaperService.this);
		   		if(App.prfBkg != LiveWallpaperService.this.prfBkg || App.prfAlgae != LiveWallpaperService.this.prfAlgae || App.prfCaustic != LiveWallpaperService.this.prfCaustic	|| 
		   				App.prfGround != LiveWallpaperService.this.prfGround || App.prfWatch != LiveWallpaperService.this.prfWatch)
		   		{
		   			// Atlases first, since LoadResources builds sprites from the regions this
		   			// creates.
		   			AtlasesLoad(true);
		   			LoadResources(true);
		   		}
        	}
		});

		mScene = new Scene();
		mScene.attachChild(mhud);

		// Logs frame rate statistics to the log.
		getEngine().registerUpdateHandler(new FPSLogger());

		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	}

	/**
	 * First lifecycle step: sizes a SmoothCamera to the display and centres it, with maximum
	 * velocities of 35 and a zoom change rate of 5, and returns full-screen portrait options.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() 
	{
		Log.d(TAG, "onCreateEngineOptions");

		getScreenWidthHeight();

		mCamera = new SmoothCamera(0, 0, screenWidth, screenHeight, 35, 35, 5);
		mCamera.setCenterDirect((screenWidth/2), screenHeight/2);
		// Lets the camera follow later surface size changes.
		mCamera.setResizeOnSurfaceSizeChanged(true);
		mCamera.setHUD(mhud);
		mhud.setPosition(0, 0);

		return new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);
	}

	/**
	 * When the surface size differs from the stored one, stores it, rebuilds the sprites and drops
	 * the render texture and its sprite so initRenderTextures recreates them at the new size; in
	 * every case it re-centres the camera and HUD.
	 */
	@Override
	public void onSurfaceChanged(GLState pGLState, int pWidth, int pHeight)
	{
		// surface size has changed
		if (screenWidth != pWidth || screenHeight != pHeight)
		{
			screenWidth = pWidth;
			screenHeight = pHeight;
			LoadResources(true);

			if (mRenderTextureSprite != null)
			{
				mRenderTextureSprite.detachSelf();
				mRenderTextureSprite = null;
			}
			if (mRenderTexture != null)
			{
				mRenderTexture.unload();
				mRenderTexture = null;
			}
		}

		mCamera.setSurfaceSize(0, 0, pWidth, pHeight);
		// Must follow the camera resize because initRenderTextures reads the camera's surface
		// size.
		initRenderTextures(pGLState);
		mCamera.setCenter(screenWidth/2, screenHeight/2);
		mhud.setPosition(0, 0);
		// Forwards the surface change to the base service.
		super.onSurfaceChanged(pGLState, pWidth, pHeight);
	}

	/**
	 * Creates the first set of sprites once the scene exists; false because no sprites exist yet
	 * to detach.
	 */
	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException 
	{
		LoadResources(false);

		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Option changes are picked up by the polling update handler instead.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
	}

	@Override
	public void offsetsChanged(float xOffset, float yOffset, float xOffsetStep,float yOffsetStep, int xPixelOffset, int yPixelOffset) {}

	/**
	 * Derives the number of home screens and the current one from the launcher offsets. Example: a
	 * step of 0.25 gives 1/0.25 + 1 = 5 screens, and an offset of 0.5 gives screen 2.
	 */
	public void _onOffsetsChanged(float pXOffset, float pYOffset, float pXOffsetStep, float pYOffsetStep, int pXPixelOffset, int pYPixelOffset)
	{
		// A zero step means the launcher reports no pages, so the counts are kept to avoid
		// dividing by zero.
		if (pXOffsetStep != 0)
		{
			homeScreensCount = (int)(1 / pXOffsetStep ) + 1;
			currentScreen = (int)(pXOffset / pXOffsetStep);
		}

		// Records only the first offset received, replacing the -1 sentinel.
		if (previousScreenOffset == -1) previousScreenOffset = pXOffset;
	}
}
