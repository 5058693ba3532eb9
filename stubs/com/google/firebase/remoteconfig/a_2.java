package com.google.firebase.remoteconfig;

import b6.j_2;

import w7.m_2;

/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig (R8 names as the app calls them): there is no
 * server, so a fetch completes with nothing and every key reads as the empty string, i.e. unset.
 */
public class a_2 {
	private static final a_2 instance = new a_2();

	/** getInstance */
	public static a_2 i() {
		return instance;
	}

	/** getString */
	public String k(String key) {
		return "";
	}

	/** setConfigSettingsAsync */
	public void r(m_2 settings) {
	}

	/** fetchAndActivate */
	public j_2 h() {
		return new j_2();
	}
}
