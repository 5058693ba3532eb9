package g4;

import l3.m_2;

/**
 * Stand-in for Google Mobile Ads' RewardedAdLoadCallback (R8 names as the app calls them).
 */
public abstract class d_2 {
	/** onAdFailedToLoad */
	public void a(m_2 error) {
	}

	/** onAdLoaded */
	public void b(c_2 ad) {
	}
}
