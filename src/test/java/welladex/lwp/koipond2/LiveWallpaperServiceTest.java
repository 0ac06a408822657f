/*
 * Runs the wallpaper as a host would: the service is built, an engine is created, the surface is
 * set to the service's own screen size and shown, and then the main looper is idled to run frames
 * and delayed work. Private state is read by reflection. Each test starts from cleared shader
 * singletons and shader times, so one test cannot leak into another.
 */
package welladex.lwp.koipond2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import welladex.andengine.shaders.ShaderCaustic;
import welladex.andengine.shaders.ShaderFishHorizontal;
import welladex.andengine.shaders.ShaderFishVertical;
import welladex.andengine.shaders.ShaderScreenRipple;
import welladex.andengine.shaders.ShaderWavingGrass;

/** Runs the wallpaper as its host does: made from the manifest, given a surface, shown, ticked and touched. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
	LiveWallpaperService s;
	WallpaperService.Engine e;
	int w, h;

	/** Statics live as long as the process: each test starts as a new one. */
	@Before
	public void freshProcess() throws Exception {
		SystemClock.setCurrentTimeMillis(1_800_000_000_000L);
		App.sharedPref = null;
		App.lastPrefsLoad = 0;
		// Nulls every field that holds an instance of its own class, so the next getInstance
		// builds and compiles a new shader.
		for (Class<?> c : new Class<?>[] { ShaderScreenRipple.class, ShaderFishHorizontal.class, ShaderFishVertical.class, ShaderWavingGrass.class, ShaderCaustic.class })
			for (Field f : c.getDeclaredFields())
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
		ShaderFishHorizontal.time = ShaderFishVertical.time = ShaderWavingGrass.time = 0;
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	void start() {
		s = Robolectric.setupService(LiveWallpaperService.class);
		e = s.onCreateEngine();
		e.onSurfaceCreated(null);
		w = s.screenWidth;
		h = s.screenHeight;
		// The surface is given the size the service reports, so every expected size below follows
		// from w and h.
		e.onSurfaceChanged(null, 0, w, h);
		e.onVisibilityChanged(true);
		// Runs the work posted while the wallpaper was set up.
		ShadowLooper.idleMainLooper();
	}

	/** Each call draws one frame: the host draws every 1000/60 ms. */
	static void frames(int n) {
		for (int i = 0; i < n; i++)
			ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	void touch(int action, float x, float y) {
		e.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	Object field(String name) throws Exception {
		Field f = LiveWallpaperService.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(s);
	}

	int waveLength() throws Exception {
		return (Integer) field("mCurrentWaveLength");
	}

	Camera camera() {
		return s.getEngine().getCamera();
	}

	int count(Class<?> type) {
		int n = 0;
		Entity scene = s.getEngine().getScene();
		for (int i = 0; i < scene.getChildCount(); i++)
			if (type.isInstance(scene.getChildByIndex(i))) n++;
		return n;
	}

	float bkgLeft() {
		// The edges are the center x plus or minus half the width.
		return s.spriteBkg.getX() - s.spriteBkg.getWidth() / 2;
	}

	float bkgRight() {
		return s.spriteBkg.getX() + s.spriteBkg.getWidth() / 2;
	}

	@Test
	public void showsThePond() {
		start();
		Entity scene = s.getEngine().getScene();
		assertEquals(h, s.spriteBkg.getHeight(), 0.01f);
		// The background matches the screen height and keeps a 512:384 aspect, which makes it at
		// least as wide as the screen.
		assertEquals(512f * h / 384, s.spriteBkg.getWidth(), 0.01f);
		assertTrue(s.spriteBkg.getWidth() >= w);
		assertEquals(0.6f, s.spriteBkg2.getAlpha(), 0);
		assertEquals(GLES20.GL_SRC_ALPHA, s.spriteBkg2.getBlendFunctionSource());
		assertSame(scene, s.spriteBorder.getParent());
		assertEquals(11, count(Sprite.class));
		// A fish's longer side is 150/480 of the shorter screen side, e.g. 150 px on a 480x800
		// screen.
		float longer = 150f / 480 * Math.min(w, h);
		for (int i = 0; i < 4; i++) {
			assertSame(scene, s.spritesWeeds[i].getParent());
			assertSame(scene, s.spritesFish[i].getParent());
			assertEquals(longer, Math.max(s.spritesFish[i].getWidth(), s.spritesFish[i].getHeight()), 0.01f);
		}
		assertTrue(s.spritesFish[0].getWidth() > s.spritesFish[0].getHeight());
		assertTrue(s.spritesFish[2].getHeight() > s.spritesFish[2].getWidth());
		// Children must be in non-decreasing z-order.
		for (int i = 1; i < scene.getChildCount(); i++)
			assertTrue(scene.getChildByIndex(i - 1).getZIndex() <= scene.getChildByIndex(i).getZIndex());

		SmoothCamera camera = (SmoothCamera) camera();
		camera.setCenterDirect(10000, 0);
		// The camera cannot pan past either edge of the background, and its height stays centered
		// at h/2.
		assertEquals(bkgRight() - w / 2f, camera.getCenterX(), 0.01f);
		assertEquals(h / 2f, camera.getCenterY(), 0.01f);
		camera.setCenterDirect(-10000, 0);
		assertEquals(bkgLeft() + w / 2f, camera.getCenterX(), 0.01f);

		float x = s.spritesFish[0].getX(), y = s.spritesFish[2].getY();
		frames(10);
		// Ten frames move the left fish leftward and the upward fish up.
		assertTrue(s.spritesFish[0].getX() < x);
		assertTrue(s.spritesFish[2].getY() > y);
	}

	@Test
	public void rightFishStartsAgainPastTheBackgroundsRightEdge() {
		start();
		Sprite fish = s.spritesFish[1];
		fish.setPosition(bkgRight() + fish.getWidth(), h / 2f);
		frames(1);
		// A fish placed one width past the background's right edge reappears left of its left
		// edge.
		assertTrue(fish.getX() < bkgLeft());
	}

	@Test
	public void touchStartsARippleThatDecaysOver80Frames() throws Exception {
		start();
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		// A touch sets the wave length to 2000, which drops by 25 each frame: 2000 - 79 x 25 = 25.
		assertEquals(2000, waveLength());
		assertEquals(100f, field("mDropCenterX"));
		assertEquals(200f, field("mDropCenterY"));
		frames(79);
		assertEquals(25, waveLength());
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		// A touch while a ripple is running neither restarts it nor moves its center.
		assertEquals(25, waveLength());
		assertEquals(100f, field("mDropCenterX"));
		frames(1);
		// The 80th frame reaches 0, and the value then stays at 0.
		assertEquals(0, waveLength());
		frames(1);
		assertEquals(0, waveLength());
	}

	@Test
	public void noRippleWhenRippleTouchIsOff() throws Exception {
		prefs().edit().putBoolean("prfRippletouch", false).commit();
		start();
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		assertEquals(0, waveLength());
	}

	Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void doubleTapOpensTheSettings() {
		start();
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		idle(400);
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		assertNull(nextStarted());
		idle(200);
		// Taps 400 ms apart open nothing, but taps 200 ms apart open the settings.
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		Intent started = nextStarted();
		assertEquals(Prefs.class.getName(), started.getComponent().getClassName());
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
		// activity.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void noSettingsOnDoubleTapWhenItIsOff() {
		prefs().edit().putBoolean("prfDoubleTap", false).commit();
		start();
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		idle(100);
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		assertNull(nextStarted());
	}

	@Test
	public void dragPansTheCameraToTheBackgroundsEdge() {
		start();
		float center = camera().getCenterX();
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 197, 200);
		idle(3000);
		// A 3 px drag does not pan the camera.
		assertEquals(center, camera().getCenterX(), 0.01f);

		touch(MotionEvent.ACTION_MOVE, 150, 200);
		idle(1000);
		assertTrue(camera().getCenterX() > center && camera().getCenterX() < center + 75);
		idle(2000);
		// A 50 px drag to the left eases the camera 75 px to the right: partway after one second,
		// done after three.
		assertEquals(center + 75, camera().getCenterX(), 0.01f);

		for (int x = 100; x > 0; x -= 50) {
			touch(MotionEvent.ACTION_MOVE, x, 200);
			idle(3000);
		}
		// Further drags stop the camera at the background's right edge.
		assertEquals(bkgRight() - w / 2f, camera().getCenterX(), 0.01f);
	}

	@Test
	public void settingsChangeReloadsTheSceneAfterTheGap() {
		start();
		Sprite bkg = s.spriteBkg;
		prefs().edit().putBoolean("prfWatch", true).putBoolean("prfAlgae", false).putString("prfBkg", "2").commit();
		idle(1000);
		// One second after the change the scene is unchanged; the rebuild waits for the gap to
		// pass.
		assertSame(bkg, s.spriteBkg);
		assertNull(s.spriteAnalogWatch);

		idle(4500);
		Entity scene = s.getEngine().getScene();
		assertNotSame(bkg, s.spriteBkg);
		assertNull(bkg.getParent());
		// The rebuild detaches the old background, adds the watch, drops the weeds because algae
		// is off, and loads bkg2 for prfBkg "2".
		assertSame(scene, s.spriteAnalogWatch.getParent());
		assertEquals(12, count(Sprite.class));
		for (Sprite weed : s.spritesWeeds)
			assertNull(weed);
		assertEquals("gfx/bkg2.jpg", s.atlas7.getTextureAtlasSources().get(0));
	}

	@Test
	public void surfaceChangeRebuildsForANewSizeOnly() {
		start();
		Sprite bkg = s.spriteBkg;
		Object renderTexture = s.mRenderTexture;
		e.onSurfaceChanged(null, 0, w, h);
		assertSame(bkg, s.spriteBkg);
		// A change to the same size keeps the background and the render texture.
		assertSame(renderTexture, s.mRenderTexture);

		e.onSurfaceChanged(null, 0, h, w);
		assertNotSame(bkg, s.spriteBkg);
		assertNull(bkg.getParent());
		assertEquals(w, s.spriteBkg.getHeight(), 0.01f);
		assertNotSame(renderTexture, s.mRenderTexture);
		assertEquals(h, s.mRenderTexture.getWidth());
		assertEquals(h, s.mRenderTextureSprite.getWidth(), 0.01f);
		frames(2);
		// Swapping width and height rebuilds both for the new size, and the render texture is
		// initialized within the next two frames.
		assertTrue(s.mRenderTexture.isInitialized());
	}

	@Test
	public void homeScreenOffsets() {
		start();
		e.onOffsetsChanged(0.5f, 0, 0.25f, 0, -300, 0);
		// An offset step of 0.25 means 1/0.25 + 1 = 5 screens, and offset 0.5 is screen 0.5/0.25 =
		// 2.
		assertEquals(5, s.homeScreensCount);
		assertEquals(2, s.currentScreen);
		e.onOffsetsChanged(0.9f, 0, 0, 0, -300, 0);
		assertEquals(5, s.homeScreensCount);
		// With a step of 0, both values stay as they were.
		assertEquals(2, s.currentScreen);
	}

	@Test
	public void shadersAdvanceWithTheEngineAndWrap() {
		start();
		float horizontal = ShaderFishHorizontal.time, vertical = ShaderFishVertical.time, grass = ShaderWavingGrass.time;
		idle(1600);
		// In 1.6 s the fish shaders' times grow by 250 x 1.6 = 400, and the grass time by 10 x 1.6
		// = 16.
		assertEquals(250 * 1.6f, ShaderFishHorizontal.time - horizontal, 0.05f);
		assertEquals(250 * 1.6f, ShaderFishVertical.time - vertical, 0.05f);
		assertEquals(10 * 1.6f, ShaderWavingGrass.time - grass, 0.01f);

		ShaderFishHorizontal.time = 249999;
		ShaderFishVertical.time = 249999;
		ShaderWavingGrass.time = 359999.9f;
		frames(1);
		// 249999 + 250 x 0.016 passes 250000, and 359999.9 + 0.16 passes 360000, so each time
		// resets to exactly 0 rather than keeping the remainder.
		assertEquals(0, ShaderFishHorizontal.time, 0);
		assertEquals(0, ShaderFishVertical.time, 0);
		assertEquals(0, ShaderWavingGrass.time, 0);
	}

	@Test
	public void eachShaderLinksAndBindsInADrawnFrame() {
		start();
		assertTrue(ShaderScreenRipple.getInstance().isCompiled());
		assertTrue(ShaderFishHorizontal.getInstance().isCompiled());
		assertTrue(ShaderFishVertical.getInstance().isCompiled());
		assertTrue(ShaderWavingGrass.getInstance().isCompiled());
		assertTrue(ShaderCaustic.getInstance().isCompiled());
		assertSame(s.mNoiseTexture, ShaderCaustic.getInstance().maskTexture);
		// The caustic shader masks with the service's noise texture, which has been uploaded by
		// this point.
		assertTrue(s.mNoiseTexture.isLoadedToHardware());
		assertSame(ShaderCaustic.getInstance(), s.spriteBkg.getShaderProgram());
		assertSame(ShaderWavingGrass.getInstance(), s.spritesWeeds[0].getShaderProgram());
	}
}
