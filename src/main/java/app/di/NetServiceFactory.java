/*
 * Builds a NetService from a Context and a Settings. The two cl4 providers are stored at
 * construction and only read in b, so each call to b asks them for current values and builds a new
 * NetService. provide does the same when both values are already at hand.
 */
package app.di;

import android.content.Context;

import app.settings.Settings;

import com.google.android.gms.internal.ads.cl4;
import com.google.android.gms.internal.ads.lk4;

public final class NetServiceFactory implements lk4<NetService> {
    private final cl4 contextProvider;
    private final cl4 settingsProvider;

    public NetServiceFactory(cl4<Context> contextProvider, cl4<Settings> settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    public static NetServiceFactory create(cl4<Context> context, cl4<Settings> settings) {
        return new NetServiceFactory(context, settings);
    }

    public static NetService provide(Context context, Settings settings) {
        return new NetService(context, settings);
    }

    @Override
    public NetService b() {
        // The fields are raw cl4, so both results need these casts.
        return provide((Context) contextProvider.b(), (Settings) settingsProvider.b());
    }
}
