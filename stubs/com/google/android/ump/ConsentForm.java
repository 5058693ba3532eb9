package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's ConsentForm, with the listener the app passes.
 */
public interface ConsentForm {
	interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError error);
	}
}
