package y3;

import l3.m_2;

/**
 * Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (R8 names as the app calls them).
 */
public abstract class b_2 {
	/** onAdFailedToLoad */
	public void a(m_2 error) {
	}

	/** onAdLoaded */
	public void b(a_2 ad) {
	}
}
