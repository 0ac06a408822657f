/*
 * Checks App's static option cache and its run-count and opt-in helpers against the default
 * SharedPreferences. The @Before clears the statics so that each test behaves like a new process.
 */
package welladex.lwp.koipond2;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	Context context = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	/** A new process: the statics start over. */
	@Before
	public void freshProcess() {
		SystemClock.setCurrentTimeMillis(1_800_000_000_000L);
		App.sharedPref = null;
		App.lastPrefsLoad = 0;
		App.wasWriteCount = false;
	}

	@Test
	public void optionsReloadAtMostEveryFiveSecondsAndABadBackgroundFallsBackToZero() {
		prefs.edit().putString("prfBkg", "2").putBoolean("prfWatch", true).commit();
		App.getCommonOptions(context);
		assertEquals(2, App.prfBkg);
		assertTrue(App.prfWatch);

		prefs.edit().putString("prfBkg", "sand").putBoolean("prfWatch", false).commit();
		ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(4999));
		App.getCommonOptions(context);
		// 4999 ms after the last load the cached values stay, even though the stored ones have
		// changed.
		assertEquals(2, App.prfBkg);
		assertTrue(App.prfWatch);

		ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1));
		App.getCommonOptions(context);
		// At 5000 ms the options are read again, and "sand" is not a number, so prfBkg falls back
		// to 0.
		assertEquals(0, App.prfBkg);
		assertFalse(App.prfWatch);
	}

	@Test
	public void runCountGrowsOncePerProcess() {
		assertFalse(App.isSecondRun(context));
		// The first write in a process stores count 1 and returns false, and a repeat in the same
		// process changes nothing.
		assertFalse(App.WriteRunCount(context));
		assertFalse(App.WriteRunCount(context));
		assertEquals(1, prefs.getInt("prfRunCount", 0));
		assertTrue(App.isSecondRun(context));

		App.wasWriteCount = false;
		// Clearing wasWriteCount stands for a new process, so the count goes to 2 and the write
		// returns true.
		assertTrue(App.WriteRunCount(context));
		assertEquals(2, prefs.getInt("prfRunCount", 0));
	}

	@Test
	public void optInIsRemembered() {
		assertFalse(App.checkIsOptIn(context, "adv"));
		App.writeOptIn(context, "adv");
		assertTrue(App.checkIsOptIn(context, "adv"));
	}
}
