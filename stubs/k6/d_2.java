package k6;

/**
 * Stand-in for the User Messaging Platform's ConsentRequestParameters and its Builder (R8 names as the app calls
 * them).
 */
public class d_2 {
	public static class a_2 {
		/** setConsentDebugSettings */
		public a_2 b(k6.a_2 debugSettings) {
			return this;
		}

		/** setTagForUnderAgeOfConsent */
		public a_2 c(boolean underAge) {
			return this;
		}

		/** build */
		public d_2 a() {
			return new d_2();
		}
	}
}
