package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Firebase Analytics (R8 names as the app calls them): there is no analytics service, so events go
 * nowhere.
 */
public class FirebaseAnalytics {
	public static FirebaseAnalytics getInstance(Context context) {
		return new FirebaseAnalytics();
	}

	/** logEvent */
	public void a(String name, Bundle params) {
	}
}
