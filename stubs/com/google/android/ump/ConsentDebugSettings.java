package com.google.android.ump;

import android.content.Context;

/**
 * Stand-in for the User Messaging Platform's ConsentDebugSettings and its Builder.
 */
public class ConsentDebugSettings {
	public @interface DebugGeography {
		int DEBUG_GEOGRAPHY_EEA = 1;
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Builder setDebugGeography(@DebugGeography int geography) {
			return this;
		}

		public Builder addTestDeviceHashedId(String hashedId) {
			return this;
		}

		public ConsentDebugSettings build() {
			return new ConsentDebugSettings();
		}
	}
}
