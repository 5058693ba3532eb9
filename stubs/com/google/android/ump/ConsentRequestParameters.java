package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's ConsentRequestParameters and its Builder.
 */
public class ConsentRequestParameters {
	public static class Builder {
		public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
			return this;
		}

		public Builder setTagForUnderAgeOfConsent(boolean underAge) {
			return this;
		}

		public ConsentRequestParameters build() {
			return new ConsentRequestParameters();
		}
	}
}
