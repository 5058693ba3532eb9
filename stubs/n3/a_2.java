package n3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import l3.g;
import l3.l_2;
import l3.m_2;

/**
 * Stand-in for Google Mobile Ads' AppOpenAd and its load callback (R8 names as the app calls them): every load
 * ends, on the UI thread, in onAdFailedToLoad (no fill), so no instance ever exists.
 */
public abstract class a_2 {
	/** load */
	public static void b(Context context, String adUnitId, g request, int orientation, a_3 callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.a(new m_2()));
	}

	/** setFullScreenContentCallback */
	public abstract void c(l_2 callback);

	/** show */
	public abstract void d(Activity activity);

	/** AppOpenAdLoadCallback */
	public abstract static class a_3 {
		/** onAdFailedToLoad */
		public void a(m_2 error) {
		}

		/** onAdLoaded */
		public void b(a_2 ad) {
		}
	}
}
