package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize, with the size the app calls.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
