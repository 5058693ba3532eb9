package l3;

/**
 * Stand-in for Google Mobile Ads' AdSize (R8 names as the app calls them).
 */
public class h_2 {
	/** BANNER */
	public static final h_2 j = new h_2();
}
