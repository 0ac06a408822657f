// Stand-in for the AdColony SDK (no registry serves it): no ad is ever ready, show() plays nothing.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
	private AdColonyAdListener listener;

	public AdColonyVideoAd(String zoneId) {
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public boolean isReady() {
		return false;
	}

	/** Nothing to play: the attempt finishes at once without a start. */
	public void show() {
		if (listener != null)
			listener.onAdColonyAdAttemptFinished(this);
	}
}
