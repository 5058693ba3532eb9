/*
 * Stand-in for the ads SDK network service that NetServiceFactory builds from a context and the
 * settings (the SDK is not available here).
 */
package app.di;

import android.content.Context;

import app.settings.Settings;

public class NetService {
    public NetService(Context context, Settings settings) {
    }
}
