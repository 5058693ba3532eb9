package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener, with the members the app calls.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(LoadAdError error) {
	}
}
