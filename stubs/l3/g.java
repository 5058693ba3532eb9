package l3;

/**
 * Stand-in for Google Mobile Ads' AdRequest and its Builder (R8 names as the app calls them).
 */
public class g {
	public static class a_2 {
		/** build */
		public g g() {
			return new g();
		}
	}
}
