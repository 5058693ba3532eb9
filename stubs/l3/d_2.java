package l3;

/**
 * Stand-in for Google Mobile Ads' AdListener (R8 names as the app calls them).
 */
public abstract class d_2 {
	/** onAdLoaded */
	public void h() {
	}

	/** onAdFailedToLoad */
	public void e(m_2 error) {
	}
}
