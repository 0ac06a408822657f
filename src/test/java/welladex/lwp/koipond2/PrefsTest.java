/*
 * Starts the settings activity, checks the order of its preference keys, and then clicks the mail
 * preference. That click shows the ad, which finishes its attempt at once without starting.
 */
package welladex.lwp.koipond2;

import static org.junit.Assert.*;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen as the wallpaper's settings link starts it. */
@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
	@Test
	public void showsEveryPreferenceAndTheAdClickIsHandled() {
		ActivityController<Prefs> controller = Robolectric.buildActivity(Prefs.class).setup();
		Prefs prefs = controller.get();
		// Only the top level of pfragment1's screen is listed.
		PreferenceScreen screen = prefs.pfragment1.getPreferenceScreen();
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < screen.getPreferenceCount(); i++)
			keys.add(screen.getPreference(i).getKey());
		assertEquals(Arrays.asList("prfBkg", "prfDoubleTap", "prfRippletouch", "prfWatch", "prfCaustic", "prfGround", "prfAlgae", "prfSendMail"), keys);

		final List<AdColonyAd> finished = new ArrayList<AdColonyAd>();
		prefs.ad.withListener(new AdColonyAdListener() {
			public void onAdColonyAdStarted(AdColonyAd ad) {
				// The ad must never start here.
				fail("no ad network here");
			}

			public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
				finished.add(ad);
			}
		});
		Preference sendMail = prefs.pfragment1.findPreference("prfSendMail");
		// The click listener returns true and ends exactly one attempt, for prefs.ad.
		assertTrue(sendMail.getOnPreferenceClickListener().onPreferenceClick(sendMail));
		assertEquals(Arrays.asList(prefs.ad), finished);

		// Runs the full lifecycle, so that pausing, resuming and destroying the activity with the
		// ad present is exercised.
		controller.pause().resume().pause().stop().destroy();
	}
}
