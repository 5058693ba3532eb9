package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig: there is no server, so a fetch completes with nothing
 * and every key reads as the empty string, i.e. unset.
 */
public class FirebaseRemoteConfig {
	private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

	public static FirebaseRemoteConfig getInstance() {
		return instance;
	}

	public String getString(String key) {
		return "";
	}

	public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
	}

	public Task fetchAndActivate() {
		return new Task();
	}
}
