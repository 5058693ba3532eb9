/*
 * Stand-in name for androidx.lifecycle's CreationExtras, as app/viewmodel calls it: a key-value bag
 * read through get(key) and filled through getMap().
 */
package app.viewmodel;

import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.Map;

public abstract class Extras extends CreationExtras {
    public interface ExtraKey<T> extends CreationExtras.Key<T> {
    }

    public Map<CreationExtras.Key<?>, Object> getMap() {
        return getMap$lifecycle_viewmodel_release();
    }

    @Override
    public <T> T get(CreationExtras.Key<T> key) {
        return (T) getMap().get(key);
    }

    public static final class Empty extends Extras {
        public static final Empty INSTANCE = new Empty();
    }
}
