package k6;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the User Messaging Platform's ConsentInformation (R8 names as the app calls them): the update
 * succeeds on the UI thread with no consent required, after which ads may be requested.
 */
public class c_2 {
	private volatile boolean updated;

	/** canRequestAds */
	public boolean a() {
		return updated;
	}

	/** requestConsentInfoUpdate */
	public void b(Activity activity, d_2 parameters, OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
		new Handler(Looper.getMainLooper()).post(() -> {
			updated = true;
			success.onConsentInfoUpdateSuccess();
		});
	}

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(e_2 error);
	}
}
