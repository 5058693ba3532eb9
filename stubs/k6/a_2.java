package k6;

import android.content.Context;

/**
 * Stand-in for the User Messaging Platform's ConsentDebugSettings and its Builder (R8 names as the app calls them).
 */
public class a_2 {
	public static class a_3 {
		public a_3(Context context) {
		}

		/** setDebugGeography */
		public a_3 c(int geography) {
			return this;
		}

		/** addTestDeviceHashedId */
		public a_3 a(String hashedId) {
			return this;
		}

		/** build */
		public a_2 b() {
			return new a_2();
		}
	}
}
