/*
 * Settings screen built from the prefs XML, with one entry that plays a video ad when clicked. The
 * hosting activity supplies the ad object.
 */
package welladex.lwp.koipond2;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.jirbo.adcolony.AdColonyVideoAd;

public class PFragment1 extends PreferenceFragment {
	/**
	 * Assigned by Prefs before the fragment is committed.
	 */
	AdColonyVideoAd ad;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    addPreferencesFromResource(R.xml.prefs);

	    final Preference prfGetPoints = findPreference("prfSendMail");
	    prfGetPoints.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {            
	        public boolean onPreferenceClick(Preference preference) {
	        	// Any exception thrown by show is swallowed, so a click never crashes the screen.
	        	try{
	        		ad.show();
	        	}catch(Exception e){}
	            // Returning true marks the click as handled.
	            return true;
	        }
	    });

	}
}
