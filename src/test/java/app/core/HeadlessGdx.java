/*
 * Sets up libGDX's headless backend and the app's static services for tests. The first call builds
 * one shared HeadlessApplication whose preferences are cached by name and stored as files under
 * target/prefs. Every call then points Gdx.app and Gdx.files back at that application. It creates
 * Callbacks and Serializer only while their static instance is still null, and runs
 * JsonHelper.init each time.
 */
package app.core;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.utils.ObjectMap;

/** Test helper: libGDX's headless backend (prefs under target/prefs) and the app core the start path sets up. */
public final class HeadlessGdx {
	private static HeadlessApplication app;

	public static synchronized void start() {
		if (app == null) {
			app = new HeadlessApplication(new ApplicationAdapter() {}) {
				final ObjectMap<String, Preferences> prefs = new ObjectMap<>();

				@Override
				public Preferences getPreferences(String name) {
					if (!prefs.containsKey(name))
						prefs.put(name, new HeadlessPreferences(Gdx.files.local("target/prefs/" + name)));
					return prefs.get(name);
				}
			};
		}
		// This runs on every call, not just the first, so the globals point at the shared app
		// again even after another application has set them.
		Gdx.app = app;
		Gdx.files = app.getFiles();
		if (Callbacks.storage == null) new Callbacks();
		if (Serializer.instance == null) new Serializer();
		JsonHelper.init();
	}
}
