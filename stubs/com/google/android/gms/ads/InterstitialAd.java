// Stand-in for Google Mobile Ads' InterstitialAd: the ad service is not rebuilt and nothing is fetched.
// loadAd marks it loaded; show() closes it at once: it is loaded no more and the listener's onAdClosed() runs.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean loaded;
	private AdListener listener;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {}

	/**
	 * Loaded at once, whereas the real ad loads asynchronously.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		if (listener != null) listener.onAdClosed();
	}
}
