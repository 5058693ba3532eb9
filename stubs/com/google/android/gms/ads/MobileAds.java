package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' MobileAds (R8 names as the app calls them): there is no ad service, so there is
 * nothing to initialize.
 */
public class MobileAds {
	/** initialize */
	public static void a(Context context) {
	}
}
