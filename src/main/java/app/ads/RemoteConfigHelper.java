/*
 * Connects AppData to Firebase by installing a resolver that reads Remote Config values and two
 * loggers that send Analytics events. The constructor starts a fetch-and-activate, then assigns
 * the hooks at once. Lookups made before the fetch finishes get whatever Remote Config currently
 * holds, or the caller's fallback. The end of the fetch is announced through the remote_fetch
 * entry.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import com.badlogic.gdx.utils.ArrayMap;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.core.AppData;

public class RemoteConfigHelper {
    private final Activity activity;
    private final FirebaseAnalytics analytics;
    private FirebaseRemoteConfig remoteConfig;

    public RemoteConfigHelper(Activity activity) {
        this.activity = activity;
        analytics = FirebaseAnalytics.getInstance(activity);

        initRemoteConfig();

        AppData.keyResolver = this::getRemoteString;
        AppData.setEventLogger(this::trackEvent);
        AppData.setTrackData(this::trackEventWithParams);
    }

    /**
     * Returns fallback when the remote value is empty or any exception is thrown, so callers get
     * their own default rather than an empty string.
     */
    private String getRemoteString(String key, String fallback) {
        try {
            String remote = remoteConfig.getString(key);
            if (!remote.equals(""))
                return remote;
        } catch (Exception ignored) {
        }

        return fallback;
    }

    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetches are throttled to at most one per hour; within that window fetchAndActivate
        // serves cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, RemoteConfigHelper::onConfigFetched);
    }

    /**
     * The task's result is ignored, so remote_fetch is set to true after a failed fetch too.
     */
    private static void onConfigFetched(Task task) {
        AppData.instance.XPut_RunEvent("remote_fetch",true);
    }

    /**
     * Sends the event with an empty Bundle; exceptions from logging are swallowed so tracking
     * cannot throw into callers.
     */
    private void trackEvent(String eventName) {
        System.out.println("[track]"+eventName);
        try {
            Bundle bundle = new Bundle();
            analytics.logEvent(eventName, bundle);
        }catch (Exception ignored){}
    }

    /**
     * Each parameter is copied into the Bundle as a string before the event is logged.
     */
    private void trackEventWithParams(String eventName, ArrayMap<String, String> params) {
        System.out.println("["+eventName+"]"+params);
        try {
            Bundle bundle = new Bundle();
            for (String key :
                    params.keys()) {
                bundle.putString(key, params.get(key));
            }
            analytics.logEvent(eventName, bundle);
        }catch (Exception ignored){}

    }
}
