package l3;

/**
 * Stand-in for Google Mobile Ads' FullScreenContentCallback (R8 names as the app calls them). No full-screen ad is
 * ever shown, so none of these is called.
 */
public abstract class l_2 {
	/** onAdDismissedFullScreenContent */
	public void b() {
	}

	/** onAdFailedToShowFullScreenContent */
	public void c(b_2 error) {
	}

	/** onAdShowedFullScreenContent */
	public void e() {
	}
}
