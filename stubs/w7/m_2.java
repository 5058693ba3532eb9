package w7;

/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings and its Builder (R8 names as the app calls
 * them).
 */
public class m_2 {
	public static class b_2 {
		/** setMinimumFetchIntervalInSeconds */
		public b_2 d(long seconds) {
			return this;
		}

		/** build */
		public m_2 c() {
			return new m_2();
		}
	}
}
