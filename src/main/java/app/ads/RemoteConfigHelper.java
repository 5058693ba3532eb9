package app.ads;

import android.app.Activity;
import android.os.Bundle;

import b6.j_2;

import com.badlogic.gdx.utils.ArrayMap;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.a_2;

import app.core.AppData;

import w7.m_2;

/**
 * Wires Firebase Remote Config into AppData key lookups and routes AppData events to Firebase
 * Analytics.
 */
public class RemoteConfigHelper {
    private final Activity activity;
    private final FirebaseAnalytics analytics;
    private a_2 remoteConfig;

    public RemoteConfigHelper(Activity activity) {
        this.activity = activity;
        analytics = FirebaseAnalytics.getInstance(activity);

        initRemoteConfig();

        // From here on, AppData key lookups can be overridden by remote values.
        AppData.keyResolver = this::getRemoteString;
        AppData.setEventLogger(this::trackEvent);
        AppData.setTrackData(this::trackEventWithParams);
    }

    private String getRemoteString(String key, String fallback) {
        try {
            String remote = remoteConfig.k(key);
            // An empty remote value counts as unset, so the local fallback is used. Lookup errors
            // fall back the same way.
            if (!remote.equals(""))
                return remote;
        } catch (Exception ignored) {
        }

        return fallback;
    }

    private void initRemoteConfig() {
        remoteConfig = a_2.i();
        m_2 configSettings = new m_2.b_2()
                .d(3600L)
                .c();
        remoteConfig.r(configSettings);
        remoteConfig.h()
                .b(activity, RemoteConfigHelper::onConfigFetched);
    }

    private static void onConfigFetched(j_2 task) {
        // Fires on completion whether the fetch succeeded or not.
        AppData.instance.XPut_RunEvent("remote_fetch",true);
    }

    private void trackEvent(String eventName) {
        System.out.println("[track]"+eventName);
        try {
            Bundle bundle = new Bundle();
            // Analytics errors are swallowed, so tracking never disrupts the caller.
            analytics.a(eventName, bundle);
        }catch (Exception ignored){}
    }

    private void trackEventWithParams(String eventName, ArrayMap<String, String> params) {
        System.out.println("["+eventName+"]"+params);
        try {
            Bundle bundle = new Bundle();
            for (String key :
                    params.keys()) {
                // Every parameter is sent as a string value.
                bundle.putString(key, params.get(key));
            }
            analytics.a(eventName, bundle);
        }catch (Exception ignored){}

    }
}
