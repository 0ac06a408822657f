// Stand-in for the AdColony SDK (no registry serves it): there is no ad network here.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
	public static void configure(Activity activity, String clientOptions, String appId, String zoneId) {
	}

	public static void resume(Activity activity) {
	}

	public static void pause() {
	}

	/** No ad ever becomes available here, so the listener is never told of a change. */
	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
	}

	public static void removeAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
	}
}
