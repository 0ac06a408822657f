/*
 * Settings activity that sets up AdColony, builds one video ad for the zone and shows the
 * preferences fragment with that ad attached. The activity forwards pause and resume to the SDK.
 * It also shows the ad automatically whenever an availability change arrives and the ad is ready.
 */
package welladex.lwp.koipond2;

import android.app.Activity;
import android.os.Bundle;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

public class Prefs extends Activity implements AdColonyAdListener,AdColonyAdAvailabilityListener {
	PFragment1 pfragment1;
	 
	public static final String APP = "YOUR_ADCOLONY_APP_ID";
    public static final String ZONE = "YOUR_ADCOLONY_ZONE_ID";
    AdColonyVideoAd ad;
    @Override
    protected void onResume() {
      super.onResume();
      // The SDK is resumed after the activity and paused before it, so it stays inside the
      // activity's visible lifetime.
      AdColony.resume(this);
    }
 
    @Override
    protected void onPause() {
      AdColony.pause ();
      super.onPause();
    }

    @Override
    protected void onDestroy() {
      // Unregisters the listener so that availability callbacks stop reaching the destroyed
      // activity.
      AdColony.removeAdAvailabilityListener(this);
      super.onDestroy();
    }
    
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // The SDK is configured before the ad object and the listener are created.
	    AdColony.configure(this, "version:1.0,store:google", APP, ZONE);
        ad = new AdColonyVideoAd( ZONE ).withListener( this );        
		AdColony.addAdAvailabilityListener (this);

		pfragment1 = new PFragment1();
		// The ad is handed over before the fragment transaction, so the click handler can see it.
		pfragment1.ad = ad;
	    getFragmentManager().beginTransaction().replace (android.R.id.content, pfragment1).commit();
	}
	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {

	}
	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {

	}
	
	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
		// Checks readiness only and ignores the available flag and the zone id.
		if (ad.isReady()){
			ad.show();
		}
	}
}
