package app.core;

import com.badlogic.gdx.utils.c_2;
import com.badlogic.gdx.utils.d0_2;
import com.badlogic.gdx.utils.g;

import n1.m_2;

public class AppData implements DataStore {

    public static AppData app;
    public static Callbacks.Function2<String, String, String> keyResolver;

    private final d0_2<String, Object> values = new d0_2<>();

    private final d0_2<String, d0_2> eventMap = new d0_2<>();

    static {
        g.a = true;
        // Default resolver ignores the key and returns the supplied default.
        keyResolver = (k, v) -> identity(k, v);
        // Created after keyResolver is set, so the instance never sees a null resolver during
        // static setup.
        app = new AppData();
    }

    public static void addTrackListener(String key, c_2<String, String> logger) {
        // A default tracker is installed lazily, so the cast on the next line finds a callback
        // once this branch has run.
        if (!app.hasKey("track_data")) {
            setTrackData((msg, obj) -> printTrack(msg, obj));
        }
        ((Callbacks.Callback2) app.Get("track_data")).call(key, logger);
    }

    public static m_2.b_2 getTextureFilter(){
        return ((boolean)app.getWithDefault("pixel",false))?
                m_2.b_2.Nearest :
                m_2.b_2.Linear;
    }

    public static void onEvent(AppEvent event, String key, Runnable runnable) {
        app.SetChangeEvent(event.toString(), key, runnable);
    }

    private static void saveValue(String key) {
        writeValue(key, app.Get(key));
    }

    public static <T> T getValue(String key) {
        // The in-memory value is the fallback, so a key never written to storage reads back as
        // whatever is currently held under it.
        return (T) getValueOr(key, app.Get(key));
    }

    public static <T> T getValueOr(String key, T def) {
        String stored = Callbacks.storage.getString(key, "");
        // Storage holds values as text; an empty or missing entry yields def unparsed.
        return stored.isEmpty() ? def : (T) Serializer.parseOrDefault(stored, def);
    }

    public static <T> T getParsedOr(String key, T def) {
        String data = keyResolver.apply(key, "");
        // The stored string goes through keyResolver first; with the default identity resolver it
        // returns the empty default, so the in-memory value or def is used.
        return data.isEmpty() ? (T) app.getWithDefault(key, def) : (T) Serializer.parseOrDefault(data, app.getWithDefault(key, def));
    }

    public static boolean isEmptyString(String key) {
        return Callbacks.storage.isEmpty(key);
    }

    public static boolean isNoAd() {
        return (boolean) app.getWithDefault("no_ad", false);
    }

    private static String identity(String key, String value) {
        return value;
    }

    public static void loadNoAd() {
        app.clearEvent("no_ad");
        // Listeners for no_ad are cleared first so the stored value is pushed in without
        // triggering a save back to storage.
        app.XPut_RunEvent("no_ad", getValueOr("no_ad", false));
        // The save listener is attached only after loading, so later changes to no_ad are written
        // through.
        app.setListener("no_ad", () -> saveValue("no_ad"));
    }

    public void clearEvent(String key) {
        DataStoreUtil.clearEvent(this,key);
    }

    public enum AppEvent {
        onPause,
        onResume,
        onDispose,
        onResize
    }

    public Object getWithDefault(String key, Object def) {
        return DataStoreUtil.getOrDefault(this,key,def);
    }

    public boolean hasKey(String key) {
        return DataStoreUtil.containsKey(this,key);
    }

    public void runListener(String key) {
        DataStoreUtil.runListener(this,key);
    }

    public void put(String key,Object val) {
        DataStoreUtil.runListener1(this,key,val);
    }

    private static void printTrack(String msg, c_2 obj) {
        System.out.println("[" + msg + "]" + obj);
    }

    public static void pauseGame() {
        // The pause flag is written before the event fires so onPause listeners see it set.
        app.XPut("pause", true);
        fireEvent(AppEvent.onPause);
    }

    public void setListener(String key,Runnable runnable) {
        DataStoreUtil.setDefaultListener(this,key,runnable);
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

    public void setChangeHandler(String key, Callbacks.Callback handler) {
        DataStoreUtil.setHandler(this,key,handler);
    }

    public static void writeValue(String key, Object data) {
        // Concatenation turns null into the text "null" instead of throwing.
        Callbacks.storage.putString(key, "" + data);
    }

    public static void setEventLogger(Callbacks.Callback<String> logger) {
        app.setChangeHandler("track_event", logger);
    }

    public static void setTrackData(Callbacks.Callback2<String, c_2> data) {
        app.XPut("track_data", data);
    }

    public static void logEvent(String event) {
        // Falls back to printing events when no handler was set, so put always has a target.
        if (!app.hasKey("track_event")) {
            setEventLogger(System.out::println);
        }
        // put calls the handler stored under the key rather than storing the event string.
        app.put("track_event", event);
    }

    @Override
    public Object Get(String key) {
        return DataStoreUtil.getRaw(this,key);
    }

    @Override
    public d0_2<String, d0_2> GetEventMap() {
        return eventMap;
    }

    @Override
    public d0_2<String, Object> GetMap() {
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
        // Returns the key unchanged; no lookup happens.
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
        DataStoreUtil.putIfPresent(this,key,val);
    }

    @Override
    public void XSet_RunEvent(String key, Object val) {
        DataStoreUtil.setAndRun(this,key,val);
    }
}
