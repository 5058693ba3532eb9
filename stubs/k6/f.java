package k6;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the User Messaging Platform's UserMessagingPlatform (R8 names as the app calls them): no consent
 * form is required, so the form is dismissed at once, with no error, on the UI thread.
 */
public class f {
	/** getConsentInformation */
	public static c_2 a(Context context) {
		return new c_2();
	}

	/** loadAndShowConsentFormIfRequired */
	public static void b(Activity activity, OnConsentFormDismissedListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
	}

	public interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(e_2 error);
	}
}
