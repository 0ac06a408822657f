/*
 * Drives each sprite class directly, one onUpdate call per frame of the given seconds, and checks
 * positions, tiles, rotations and alpha against hand-worked numbers. A fixed 100x50 region and the
 * tiles factory give sizes and tile counts without any image. The wall clock is pinned before
 * every test. The cases that depend on real elapsed time move it with ShadowSystemClock rather
 * than through the seconds passed to onUpdate.
 */
package welladex.andengine.sprites;

import static org.junit.Assert.*;

import android.opengl.GLES20;
import android.os.SystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.util.GLState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import welladex.andengine.shaders.ShaderFishHorizontal;
import welladex.andengine.shaders.ShaderFishVertical;

/** The sprite library on the engine stand-in; each update is one frame of the given seconds. */
@RunWith(RobolectricTestRunner.class)
public class SpritesTest {
	/**
	 * A region with a null texture is enough here, because these tests read sprite sizes and
	 * motion and never draw a texture.
	 */
	static final TextureRegion REGION = new TextureRegion(null, 0, 0, 100, 50);

	/**
	 * Reports count tiles of 100x50, so an index check can see the wrap, e.g. tiles(2) cycles 0,
	 * 1, 0.
	 */
	static ITiledTextureRegion tiles(final int count) {
		return new ITiledTextureRegion() {
			public int getTileCount() {
				return count;
			}

			public float getWidth() {
				return 100;
			}

			public float getHeight() {
				return 50;
			}

			public ITexture getTexture() {
				return null;
			}
		};
	}

	@Before
	public void wallClock() {
		// A fixed start time keeps the clock-based sprites repeatable; ShadowSystemClock.advanceBy
		// moves it on from here.
		SystemClock.setCurrentTimeMillis(1_800_000_000_000L);
	}

	@Test
	public void shaderFishSwimsAt60PerSecondAndStartsAgainFromItsEntrySide() {
		SpriteShaderFish left = new SpriteShaderFish(SpriteShaderFish.TYPE_LEFT, 0, 480, 800, 100, 50, REGION, null);
		assertSame(ShaderFishHorizontal.getInstance(), left.getShaderProgram());
		// A new left-swimming fish starts off the right side, between 580 and 820 on a 480-wide
		// area.
		assertTrue(left.getX() >= 580 && left.getX() <= 820);
		left.setPosition(-95, 300);
		left.onUpdate(0.05f);
		// 0.05 s at 60 px/s is 3 px, so -95 becomes -98.
		assertEquals(-98, left.getX(), 0.001f);
		left.onUpdate(0.05f);
		// -98 - 3 = -101 is past -100, one fish width beyond the left side, so the fish restarts
		// on the right.
		assertTrue(left.getX() >= 580);

		SpriteShaderFish up = new SpriteShaderFish(SpriteShaderFish.TYPE_UP, 0, 480, 800, 50, 100, REGION, null);
		assertSame(ShaderFishVertical.getInstance(), up.getShaderProgram());
		float y = up.getY();
		// An upward fish starts at least its 100 px height below the area, and one second later it
		// is 60 px higher.
		assertTrue(y <= -100);
		up.onUpdate(1);
		assertEquals(y + 60, up.getY(), 0.001f);
	}

	@Test
	public void tileFishStepsEveryTenthOfASecondCyclesTilesAndBobs() {
		SpriteTileFish fish = new SpriteTileFish(0, 480, 800, 100, 50, tiles(2), null);
		fish.setPosition(240, 600);
		// 0.05 s is under the tenth-second step, so neither the tile nor the position changes yet.
		fish.onUpdate(0.05f);
		assertEquals(0, fish.getCurrentTileIndex());
		assertEquals(600, fish.getY(), 0);
		// 0.06 s alone is under a tenth, so the step taken here shows that frame times add up
		// across calls (0.05 + 0.06 = 0.11).
		fish.onUpdate(0.06f);
		assertEquals(1, fish.getCurrentTileIndex());
		float step = Math.abs(fish.getX() - 240), y = fish.getY();
		assertTrue(step >= 2 && step <= 5);
		// With two tiles the index wraps back to 0, and y drops because 600 is above 70% of 800,
		// which is 560.
		fish.onUpdate(0.11f);
		assertEquals(0, fish.getCurrentTileIndex());
		assertTrue("turns down above 70% of the height", fish.getY() < y);
	}

	@Test
	public void tileFishFleesATouchAndComesBackInFromTheOtherSide() {
		SpriteTileFish fish = new SpriteTileFish(0, 480, 800, 100, 50, tiles(2), null);
		fish.setPosition(240, 400);
		// A touch far to the right has no effect, so the next step moves the fish only its normal
		// few pixels.
		fish.touch(1000, 400);
		fish.onUpdate(0.11f);
		assertEquals(240, fish.getX(), 5);
		// A touch 10 px away makes the fish flip and flee, covering at least 22 px in the next
		// 0.11 s step.
		fish.touch(250, 400);
		assertTrue(fish.isFlippedHorizontal());
		float x = fish.getX();
		fish.onUpdate(0.11f);
		assertTrue(fish.getX() <= x - 22);
		fish.touch(fish.getX() - 10, fish.getY());
		assertFalse(fish.isFlippedHorizontal());

		fish = new SpriteTileFish(0, 480, 800, 100, 50, tiles(2), null);
		fish.setPosition(480 + 300, 400);
		fish.onUpdate(0.11f);
		// A fish placed past the right side comes back at 580 if it is flipped and at -100 if it
		// is not.
		assertEquals(fish.isFlippedHorizontal() ? 480 + 100 : -100, fish.getX(), 0);
	}

	@Test
	public void seahorseAlternatesFastTiltingAndSlowPhases() {
		SpriteTileSeahorse seahorse = new SpriteTileSeahorse(0, 480, 800, 100, 50, tiles(2), null);
		// Each step resets x to 240 and lasts 0.11 s, so each step's move can be read on its own:
		// steps 1 to 14 and step 43 are fast (15 px), and steps 15 to 42 are slow (1 px).
		for (int step = 1; step <= 43; step++) {
			seahorse.setPosition(240, 400);
			float rotation = seahorse.getRotation();
			seahorse.onUpdate(0.11f);
			boolean fast = step <= 14 || step == 43;
			assertEquals("step " + step, fast ? 15 : 1, Math.abs(seahorse.getX() - 240), 0.001f);
			// Fast steps tilt the seahorse by 2 degrees, except the 14th, where the fast phase
			// ends; slow steps leave the rotation alone.
			if (fast && step != 14)
				assertEquals(2, Math.abs(seahorse.getRotation() - rotation), 0.001f);
			if (!fast)
				assertEquals(rotation, seahorse.getRotation(), 0);
		}
		seahorse.setPosition(480 + 300, 400);
		seahorse.onUpdate(0.11f);
		// The seahorse's side is the reverse of the tile fish's: flipped gives -100 and unflipped
		// gives 580.
		assertEquals(seahorse.isFlippedHorizontal() ? -100 : 480 + 100, seahorse.getX(), 0);
	}

	@Test
	public void leafDriftsTurnsAndWrapsToTheLeft() {
		SpriteFloatingLeaf leaf = new SpriteFloatingLeaf(480, 600, 800, 40, 40, REGION, null);
		leaf.setPosition(200, 300);
		leaf.onUpdate(1);
		// In one second the leaf drifts 10 px right and turns 3 degrees one way or the other.
		assertEquals(210, leaf.getX(), 0.001f);
		assertEquals(3, Math.abs(leaf.getRotation()), 0.001f);

		leaf.setPosition(581, 300);
		leaf.onUpdate(1);
		// 581 is past 580, so the leaf wraps to -100 with its rotation reset.
		assertEquals(240 - 300 - 40, leaf.getX(), 0);
		assertEquals(0, leaf.getRotation(), 0);
	}

	@Test
	public void leafIsPushedAwayFromATouchAtMostTwoPixelsAFrame() {
		SpriteFloatingLeaf leaf = new SpriteFloatingLeaf(480, 600, 800, 40, 40, REGION, null);
		leaf.setPosition(200, 300);
		// A touch 10 px left of and below the leaf pushes it away by 2 px on each axis in one
		// 0.016 s frame. The touch 5 px on the other side then pushes it straight back.
		leaf._onTouch(190, 290);
		leaf.onUpdate(0.016f);
		assertEquals(202, leaf.getX(), 0.001f);
		assertEquals(302, leaf.getY(), 0.001f);
		leaf._onTouch(leaf.getX() + 5, leaf.getY() + 5);
		leaf.onUpdate(0.016f);
		assertEquals(200, leaf.getX(), 0.001f);
		assertEquals(300, leaf.getY(), 0.001f);
	}

	@Test
	public void reflectionChangesTileEvery015SecondsAtAlpha03() {
		SpriteTileReflection reflection = new SpriteTileReflection(0, 0, 100, 100, tiles(2), null);
		// The reflection is drawn at alpha 0.3, blended on the source alpha.
		assertEquals(0.3f, reflection.getAlpha(), 0);
		assertEquals(GLES20.GL_SRC_ALPHA, reflection.getBlendFunctionSource());
		reflection.onUpdate(0.1f);
		assertEquals(0, reflection.getCurrentTileIndex());
		reflection.onUpdate(0.1f);
		// 0.1 s leaves tile 0, but the running total of 0.2 s passes 0.15 and moves to tile 1;
		// another 0.16 s wraps to tile 0.
		assertEquals(1, reflection.getCurrentTileIndex());
		reflection.onUpdate(0.16f);
		assertEquals(0, reflection.getCurrentTileIndex());
	}

	@Test
	public void backgroundSlidesSlowsAndStopsAtTheScreensEdge() {
		SpriteBkg bkg = new SpriteBkg(240, 400, 960, 800, REGION, null);
		bkg.startMove(-5, 480, 800);
		bkg.onUpdate(0.016f);
		// startMove(-5, ...) moves 5 px in the first frame, then 4.995 in the next, so the speed
		// shrinks by 0.999 each frame.
		assertEquals(235, bkg.getX(), 0.001f);
		bkg.onUpdate(0.016f);
		assertEquals(235 - 4.995f, bkg.getX(), 0.001f);
		assertTrue(bkg.getWasMoving());
		for (int i = 0; i < 100; i++)
			bkg.onUpdate(0.016f);
		// After 100 more frames the 960-wide background stops at x 0, with its right edge at 480,
		// and reports that it is no longer moving.
		assertEquals(0, bkg.getX(), 0);
		assertFalse(bkg.getWasMoving());
	}

	@Test
	public void movableSpritesKeepTheScreenCoveredAndFollowTheirMainSprite() {
		MovableSprite main = new MovableSprite(480, 800, 10, new TextureRegion(null, 0, 0, 512, 1024), null);
		assertEquals(624, main.getWidth(), 0.001f);
		main.Move(true);
		main.Move(true);
		// Calling Move(true) twice gives speed -10, not -20.
		assertEquals(-10, main.getSpeed(), 0);

		MovableTiledSprite alone = new MovableTiledSprite(100, 480, 800, 10, tiles(3), null);
		alone.onUpdate(0.016f);
		// The first update moves to tile 1, and a second update at the same clock time does not;
		// the tile only advances once 101 ms of system time have passed.
		assertEquals(1, alone.getCurrentTileIndex());
		alone.onUpdate(0.016f);
		assertEquals(1, alone.getCurrentTileIndex());
		ShadowSystemClock.advanceBy(Duration.ofMillis(101));
		alone.onUpdate(0.016f);
		assertEquals(2, alone.getCurrentTileIndex());
		alone.setPosition(480 - 800 + 5, 400);
		alone.Move(true);
		alone.onUpdate(0.016f);
		// Starting 5 px short of -320 and moving, one frame clamps the sprite at -320, flags the
		// corner and zeroes its speed.
		assertEquals(480 - 800, alone.getX(), 0);
		assertTrue(alone.getWascorner());
		assertEquals(0, alone.getSpeed(), 0);

		MovableTiledSprite follower = new MovableTiledSprite(100, main, 0, 624, 10, 240, 400, 1000, 800, tiles(3), null);
		main.Move(false);
		follower.Move(false);
		follower.onUpdate(0.016f);
		// The follower moves by its main sprite's speed, 240 + 10 = 250; once the main sprite
		// stops, the follower stays put and its own speed drops to 0.
		assertEquals(250, follower.getX(), 0.001f);
		main.speed = 0;
		follower.onUpdate(0.016f);
		assertEquals(250, follower.getX(), 0.001f);
		assertEquals(0, follower.getSpeed(), 0);
	}

	@Test
	public void waterTimeGrowsBySpeedTimesSeconds() throws Exception {
		LimitedFPSEngine engine = new LimitedFPSEngine(new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), new Camera(0, 0, 480, 800)), 60);
		Water2DSurface.time = 0;
		Water2DSurface.getInstance().setup(engine);
		GLState glState = new GLState();
		// The first frame passes zero seconds, so only the frame drawn 2 s later adds 0.5 x 2 =
		// 1.0 to the water's time.
		engine.onDrawFrame(glState);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		engine.onDrawFrame(glState);
		assertEquals(0.5f * 2, Water2DSurface.time, 0.0001f);
	}

	@Test
	public void clockHandsShowTheTimeAndFollowItOnceASecond() {
		TimeZone zone = TimeZone.getDefault();
		try {
			/* A zone where it is now 45 minutes past the hour, so the hour hand's minute share shows. */
			int utcMinute = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE);
			// Sets the zone offset so that the local minute is 45; e.g. at UTC minute 50 the
			// offset is (105 - 50) % 60 = 55, and 50 + 55 = 105 gives minute 45.
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+00:%02d", (105 - utcMinute) % 60)));
			Scene scene;
			Calendar now;
			SpriteAnalogWatch watch;
			do {
				scene = new Scene();
				now = Calendar.getInstance();
				watch = new SpriteAnalogWatch(REGION, scene, 240, 400, 200, 200, REGION, REGION, REGION, null);
			} while (Calendar.getInstance().get(Calendar.SECOND) != now.get(Calendar.SECOND));
			assertEquals(45, now.get(Calendar.MINUTE));
			// The minute hand turns 6 degrees per minute, and the hour hand turns 30 per hour plus
			// 0.5 per minute.
			assertEquals(45 * 6, watch.spriteArrowMinute.getRotation(), 0);
			assertEquals(now.get(Calendar.HOUR) * 30 + 45 * 0.5f, watch.spriteArrowHour.getRotation(), 0);
			assertEquals(now.get(Calendar.SECOND) * 6, watch.spriteArrowSecond.getRotation(), 0);

			watch.spriteArrowSecond.setRotation(-1);
			watch.onUpdate(0.5f);
			// Half a second does not refresh the second hand; a full second does, overwriting the
			// -1 marker.
			assertEquals(-1, watch.spriteArrowSecond.getRotation(), 0);
			watch.onUpdate(0.5f);
			assertNotEquals(-1, watch.spriteArrowSecond.getRotation(), 0);

			scene.attachChild(watch);
			// Attaching the watch adds five children to the scene, and detaching it removes all
			// five.
			assertEquals(5, scene.getChildCount());
			assertTrue(watch.detachSelf());
			assertEquals(0, scene.getChildCount());
		} finally {
			// The default zone is process-wide, so it is put back even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}
}
