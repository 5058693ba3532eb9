/*
 * Supplies Helper objects through the lk4 method b. The factory itself is one shared instance, but
 * each call to provide or b builds a new Helper.
 */
package app.di;

import com.google.android.gms.internal.ads.lk4;

public final class HelperFactory implements lk4<Helper> {
    public static HelperFactory getInstance() {
        return FactoryHolder.getInstance();
    }

    public static Helper provide() {
        return new Helper();
    }

    @Override
    public Helper b() {
        return provide();
    }
}
