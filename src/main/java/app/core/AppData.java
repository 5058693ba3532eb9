/*
 * Keeps one process-wide key/value store of settings, flags and callbacks, plus named event
 * listener lists, and links it to persistent string storage in Callbacks.storage. The single
 * instance app is built in the static initializer, and most static helpers go through it. The
 * instance methods delegate to DataStoreUtil, which works on the values map and eventMap behind
 * the DataStore accessors. Plain values, single Runnables and Callback handlers share the values
 * map, while event listeners are kept per key in eventMap and run through RunEvent. Persisted
 * values are written as text by writeValue and read back through Serializer.parseOrDefault.
 */
package app.core;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Collections;
import com.badlogic.gdx.utils.ObjectMap;

public class AppData implements DataStore {

    public static AppData app;
    // The same instance under the names callers use.
    public static AppData instance, data, params, global;
    /**
     * Turns a key and fallback text into the text getParsedOr parses. The default identity
     * resolver returns the fallback, so getParsedOr then uses only the in-memory value.
     */
    public static Callbacks.Function2<String, String, String> keyResolver;

    /**
     * Data, single Runnables and Callback handlers all live here under their keys, so setting a
     * handler replaces any value stored under the same key.
     */
    private final ObjectMap<String, Object> values = new ObjectMap<>();

    /**
     * For each key, an ordered map from listener name to Runnable; RunEvent runs every listener
     * registered for that key.
     */
    private final ObjectMap<String, ObjectMap> eventMap = new ObjectMap<>();

    static {
        // Makes libGDX collections hand out a new iterator on each call, so iterations can nest,
        // for example a listener run by fireEvent that itself fires an event.
        Collections.allocateIterators = true;
        keyResolver = (k, v) -> identity(k, v);
        // keyResolver is set before the instance exists, and the aliases are assigned after it, so
        // all of them refer to one object.
        app = new AppData();
        instance = data = params = global = app;
    }

    public static void addTrackListener(String key, ArrayMap<String, String> logger) {
        // The first call installs a default tracker that prints each key and map; later calls
        // reuse whatever setTrackData stored.
        if (!app.hasKey("track_data")) {
            setTrackData((msg, obj) -> printTrack(msg, obj));
        }
        ((Callbacks.Callback2) app.Get("track_data")).call(key, logger);
    }

    public static Texture.TextureFilter getTextureFilter(){
        // The value under "pixel" must be a Boolean. An absent or null value gives Linear, and
        // true gives Nearest.
        return ((boolean)app.getWithDefault("pixel",false))?
                Texture.TextureFilter.Nearest :
                Texture.TextureFilter.Linear;
    }

    public static void onEvent(AppEvent event, String key, Runnable runnable) {
        app.SetChangeEvent(event.toString(), key, runnable);
    }

    private static void saveValue(String key) {
        // Persists the current in-memory value in its string form.
        writeValue(key, app.Get(key));
    }

    public static <T> T getValue(String key) {
        // Prefers the stored text, parsed with the in-memory value as the fallback.
        return (T) getValueOr(key, app.Get(key));
    }

    public static <T> T getValueOr(String key, T def) {
        // A missing key and a stored empty string both return def.
        String stored = Callbacks.storage.getString(key, "");
        return stored.isEmpty() ? def : Serializer.parseOrDefault(stored, def);
    }

    public static <T> T getParsedOr(String key, T def) {
        // With the default resolver, data is always empty, so the result is the in-memory value or
        // def. A resolver that returns text has that text parsed, with the same fallback.
        String data = keyResolver.apply(key, "");
        return data.isEmpty() ? (T) app.getWithDefault(key, def) : (T) Serializer.parseOrDefault(data, app.getWithDefault(key, def));
    }

    public static boolean isStored(String key) {
        return Callbacks.storage.isStored(key);
    }

    // Stored settings under the names Translator and AssetStore use.
    public static <T> T getSetting(String key, T def) {
        return getValueOr(key, def);
    }

    public static void saveSetting(String key, Object data) {
        writeValue(key, data);
    }

    public static String getSavedData(String key, String def) {
        return Callbacks.storage.getString(key, def);
    }

    public static boolean isNoAd() {
        return (boolean) app.getWithDefault("no_ad", false);
    }

    private static String identity(String key, String value) {
        return value;
    }

    public static void loadNoAd() {
        // Clearing first drops earlier listeners, so repeated calls don't stack savers. The saver
        // is attached after the put, so loading the stored flag doesn't write it straight back.
        app.clearEvent("no_ad");
        app.XPut_RunEvent("no_ad", getValueOr("no_ad", false));
        app.setListener("no_ad", () -> saveValue("no_ad"));
    }

    public void clearEvent(String key) {
        DataStoreUtil.clearEvent(this,key);
    }

    public void ClearEvent(String key) {
        clearEvent(key);
    }

    public enum AppEvent {
        onPause,
        onResume,
        onDispose,
        onResize
    }

    public Object getWithDefault(String key, Object def) {
        // A key stored with a null value also yields def.
        return DataStoreUtil.getOrDefault(this,key,def);
    }

    public boolean hasKey(String key) {
        // True even when the stored value is null.
        return DataStoreUtil.containsKey(this,key);
    }

    public void runListener(String key) {
        // Runs the Runnable stored in the values map under key (set through SetRun), not the event
        // listeners; nothing happens when it is absent.
        DataStoreUtil.runListener(this,key);
    }

    public void runCommand(String key) {
        runListener(key);
    }

    public void put(String key,Object val) {
        // Does not store val. It calls the Callback held under key with val, or does nothing if
        // there is none.
        DataStoreUtil.runListener1(this,key,val);
    }

    private static void printTrack(String msg, ArrayMap obj) {
        System.out.println("[" + msg + "]" + obj);
    }

    public static void pauseGame() {
        // The flag is set before the onPause listeners run, so they see pause as true.
        app.XPut("pause", true);
        fireEvent(AppEvent.onPause);
    }

    public void setListener(String key,Runnable runnable) {
        // Registers under the listener name "default" in eventMap, so a second call replaces the
        // first instead of adding to it.
        DataStoreUtil.setDefaultListener(this,key,runnable);
    }

    public void AddEvent(String key, Runnable runnable) {
        setListener(key, runnable);
    }

    public static void removeEvent(AppEvent event, String key) {
        app.RemoveEvent(event.toString(), key);
    }

    public static void resumeGame() {
        app.XPut("pause", false);
        fireEvent(AppEvent.onResume);
    }

    public static void fireEvent(AppEvent event) {
        app.RunEvent(event.toString());
    }

    public <T> void setChangeHandler(String key, Callbacks.Callback<T> handler) {
        DataStoreUtil.setHandler(this,key,handler);
    }

    public <T> void SetCallback(String key, Callbacks.Callback<T> handler) {
        setChangeHandler(key, handler);
    }

    public static void writeValue(String key, Object data) {
        // String concatenation stores the toString form of data, and null becomes "null".
        Callbacks.storage.putString(key, "" + data);
    }

    public static void setEventLogger(Callbacks.Callback<String> logger) {
        app.setChangeHandler("track_event", logger);
    }

    public static void setTrackData(Callbacks.Callback2<String, ArrayMap> data) {
        app.XPut("track_data", data);
    }

    public static void logEvent(String event) {
        if (!app.hasKey("track_event")) {
            // Logs to standard output until setEventLogger installs another handler.
            setEventLogger(System.out::println);
        }
        // put hands event to the handler; it does not store it.
        app.put("track_event", event);
    }

    @Override
    public <T> T Get(String key) {
        // The cast is unchecked, so a caller that expects the wrong type fails with
        // ClassCastException only where it uses the result.
        return (T) DataStoreUtil.getRaw(this,key);
    }

    @Override
    public ObjectMap<String, ObjectMap> GetEventMap() {
        return eventMap;
    }

    @Override
    public ObjectMap<String, Object> GetMap() {
        return values;
    }

    @Override
    public Runnable GetRun(String key) {
        return DataStoreUtil.getRunnable(this,key);
    }

    @Override
    public Callbacks.Callback GetRun1(String key) {
        return DataStoreUtil.getRun1Value(this,key);
    }

    @Override
    public void RemoveEvent(String key, String otherKey) {
        DataStoreUtil.removeEvent(this,key,otherKey);
    }

    @Override
    public void RunEvent(String key) {
        DataStoreUtil.fireEvent(this,key);
    }

    @Override
    public void SetChangeEvent(String key, String otherKey, Runnable listener) {
        DataStoreUtil.setChangeListener(this,key,otherKey,listener);
    }

    @Override
    public void SetRun(String key, Runnable listener) {
        DataStoreUtil.setListener(this,key,listener);
    }

    @Override
    public void XAdd(String key, Number val) {
        DataStoreUtil.addNumber(this,key,val);
    }

    @Override
    public void XAdd_RunEvent(String key, Number val) {
        DataStoreUtil.addNumberAndRun(this,key,val);
    }

    @Override
    public String XGetString(String key) {
        // Returns the key itself, not the value stored under it.
        return key;
    }

    @Override
    public void XPut(String key, Object val) {
        DataStoreUtil.putValue(this,key,val);
    }

    @Override
    public void XPut_RunEvent(String key, Object val) {
        DataStoreUtil.putAndRun(this,key,val);
    }

    @Override
    public void XSet(String key, Object val) {
        DataStoreUtil.putConverted(this,key,val);
    }

    @Override
    public void XSet_RunEvent(String key, Object val) {
        DataStoreUtil.setAndRun(this,key,val);
    }
}
