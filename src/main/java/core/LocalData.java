/*
 * Text values that param expressions read by key ({key} in IVarPlus), with listeners that run when
 * those values change. The app's translation table (app.core.Translator) is the one that holds
 * them: it has the key, gives the text in the current language and runs its listeners when the
 * language changes. The last one created is the instance.
 */
package core;

public abstract class LocalData {
    public static LocalData instance;

    protected LocalData() {
        instance = this;
    }

    public abstract boolean has(String key);

    public abstract String getValue(String key);

    // Registers a listener under a key; it runs whenever the values change.
    public abstract void put(String key, Runnable listener);

    public abstract void clear(String key);
}
