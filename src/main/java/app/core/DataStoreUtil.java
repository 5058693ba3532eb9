/*
 * Implements the behaviour behind DataStore as static helpers that take the store as their first
 * argument, plus text parsers for typed settings. Values, single Runnables and Callbacks are read
 * and written in GetMap(). Named listeners are kept per key in GetEventMap() and run by fireEvent.
 * The update helpers call back into the store through XPut, XSet, XAdd and RunEvent, so an
 * implementation's overrides decide how a value is written before its listeners fire.
 */
package app.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

import java.util.Iterator;

public final class DataStoreUtil {

    // ============================================================
    // ============ Central parse helpers =========================
    // ============================================================

    @SuppressWarnings("unchecked")
    public static <T> T tryParseValue(final String json) {
        final JsonValue j = JsonHelper.loadJson(json);

        // Whole numbers become Integer, decimals Float, and true/false Boolean; anything else
        // becomes its string form. For example, "42" gives 42 and "1.5" gives 1.5f.
        if (j.isLong()) return (T) Integer.valueOf(j.asInt());
        if (j.isDouble()) return (T) Float.valueOf(j.asFloat());
        if (j.isBoolean()) return (T) Boolean.valueOf(j.asBoolean());

        return (T) j.asString();
    }

    public static Vector3 parseVector3(final String str) {
        // Parentheses are dropped and the rest is split on commas, so "(1, 2, 3)" gives (1,2,3).
        // At least three parts are needed, and extra parts are ignored.
        final String[] parts = str.replace("(", "")
                .replace(")", "")
                .split(",");
        return new Vector3(
                Float.parseFloat(parts[0]),
                Float.parseFloat(parts[1]),
                Float.parseFloat(parts[2])
        );
    }

    public static Vector2 parseVector2(final String str) {
        final String[] parts = str.replace("(", "")
                .replace(")", "")
                .split(",");
        // A single number fills both axes, so "(5)" gives (5,5). Three or more parts also use only
        // the first, so "1,2,3" gives (1,1).
        if (parts.length == 2) {
            return new Vector2(
                    Float.parseFloat(parts[0]),
                    Float.parseFloat(parts[1])
            );
        }
        return new Vector2(
                Float.parseFloat(parts[0]),
                Float.parseFloat(parts[0])
        );
    }

    public static Object parseTyped(final String key, final String value) {
        // The key's prefix picks the type: key "i_lives" with "3" gives Integer 3, and "f_speed"
        // with "3" gives 3.0f. Other keys go through tryParseValue, and the second lambda yields
        // the raw text.
        return Callbacks.tryOr(
                () -> {
                    if (key.startsWith("i_")) return Integer.parseInt(value);
                    if (key.startsWith("f_")) return Float.parseFloat(value);
                    if (key.startsWith("v2_")) return parseVector2(value);
                    if (key.startsWith("v3_")) return parseVector3(value);
                    if (key.startsWith("v4_")) return new Callbacks.Vector4(value);
                    if (key.startsWith("cl_")) return Color.valueOf(value);
                    return tryParseValue(value);
                },
                () -> value
        );
    }

    public static Object convertTo(Object value, Object old) {
        // value must be non-null. A value that already has old's class is returned as is.
        if (value.getClass().equals(old.getClass())) return value;

        if (old instanceof Number) {
            // Parsing goes through float. For an Integer old, "3.7" becomes 3 (truncated); for any
            // other Number type the result is a Float, even when old is a Long or Double.
            Float val = Float.parseFloat("" + value);
            if (old instanceof Integer) {
                return val.intValue();
            }
            return val;
        } else if (old instanceof Boolean) {
            // Only "true", in any letter case, becomes true; any other text becomes false.
            return Boolean.parseBoolean("" + value);
        }
        return value;
    }

    // Align bit flags
    public static int alignmentOf(String s) {
        // The values are combinable bits: center 1, top 2, bottom 4, left 8, right 16. topLeft is
        // 10 = 2+8, topRight 18 = 2+16 and bottomRight 20 = 4+16. Every other string, including
        // "bottomLeft", gives 12 = 4+8.
        switch (s) {
            case "center":      return 1;
            case "top":         return 2;
            case "bottom":      return 4;
            case "left":        return 8;
            case "right":       return 16;
            case "topLeft":     return 10;
            case "topRight":    return 18;
            case "bottomRight": return 20;
            default:            return 12;
        }
    }

    // ============================================================
    // ======================= Core data access ===================
    // ============================================================

    public static Object getRaw(final DataStore ds, final String key) {
        return ds.GetMap().get(key);
    }

    public static Object getTyped(final DataStore ds, final String key, final Class type) {
        // type is not used
        return ds.Get(key);
    }

    public static Object getOrDefault(final DataStore ds, final String key, final Object def) {
        final Object o = ds.Get(key);
        // A present key with a null value also returns def.
        return (o != null) ? o : def;
    }

    public static boolean containsKey(final DataStore ds, final String key) {
        return ds.GetMap().containsKey(key);
    }

    public static void removeKey(final DataStore ds, final String key) {
        ds.GetMap().remove(key);
    }

    // Action helpers
    public static Object invokeAction(final DataStore ds, final String key) {
        // The stored value must be of the functional type the helper expects (Producer, Function1
        // or Function2); any other type fails with ClassCastException.
        final Callbacks.Producer action = ds.Get(key);
        return action.Run();
    }

    public static Object invokeWithArg(final DataStore ds, final String key, final Object arg) {
        final Callbacks.Function1 f = ds.Get(key);
        return f.apply(arg);
    }

    public static Object invokeWithTwoArgs(final DataStore ds, final String key, final Object a, final Object b) {
        final Callbacks.Function2 g = ds.Get(key);
        return g.apply(a, b);
    }

    // ============================================================
    // ======================= Events & listeners =================
    // ============================================================

    public static Runnable getRunnable(final DataStore ds, final String key) {
        return (Runnable) ds.Get(key);
    }

    public static Callbacks.Callback getRun1Value(final DataStore ds, final String key) {
        // Reads the map directly, unlike getRunnable, which goes through ds.Get; both see the same
        // value map.
        return (Callbacks.Callback) ds.GetMap().get(key);
    }

    public static void setListener(final DataStore ds, final String key, final Runnable r) {
        // Writes into the value map, replacing any data stored under key.
        ds.GetMap().put(key, r);
    }

    public static void setHandler(final DataStore ds, final String key, final Callbacks.Callback handler) {
        ds.GetMap().put(key, handler);
    }

    public static void setChangeListener(final DataStore ds, final String key, final String event, final Runnable r) {
        // Each key's listener map is created lazily as an OrderedMap, so fireEvent runs listeners
        // in registration order. Reusing a listener name replaces its runnable.
        if (!ds.GetEventMap().containsKey(key)) {
            ds.GetEventMap().put(key, new OrderedMap<>());
        }

        final ObjectMap<String, Runnable> listeners = ds.GetEventMap().get(key);
        listeners.put(event, r);
    }

    public static void setDefaultListener(final DataStore ds, final String key, final Runnable r) {
        ds.SetChangeEvent(key, "default", r);
    }

    public static void clearEvent(final DataStore ds, final String key) {
        final ObjectMap<String, Runnable> eventMap = ds.GetEventMap().get(key);
        // The emptied listener map is kept. A key with no listeners is a no-op.
        if (eventMap != null) eventMap.clear();
    }

    public static void removeEvent(final DataStore ds, final String key, final String event) {
        final ObjectMap<String, Runnable> eventMap = ds.GetEventMap().get(key);
        if (eventMap != null) eventMap.remove(event);
    }

    public static void clearAll(final DataStore ds) {
        // Only listeners are dropped; stored values stay.
        ds.GetEventMap().clear();
    }

    public static void runListener(final DataStore ds, final String key) {
        final Runnable r = ds.GetRun(key);
        if (r != null) r.run();
    }

    public static void runListener1(final DataStore ds, final String key, final Object arg) {
        @SuppressWarnings("unchecked")
        final Callbacks.Callback handler = ds.GetRun1(key);
        if (handler != null) handler.call(arg);
    }

    public static void fireEvent(final DataStore ds, final String key) {
        final ObjectMap<String, ObjectMap> eventMap = ds.GetEventMap();
        if (eventMap == null) return;

        final ObjectMap<String, Runnable> listeners = eventMap.get(key);
        if (listeners == null) return;

        // Listeners run one after another in registration order, and a listener that throws stops
        // the rest.
        final Iterator<Runnable> it = listeners.values().iterator();
        while (it.hasNext()) {
            final Runnable r = it.next();
            r.run();
        }
    }

    // ============================================================
    // ===================== Value updates ========================
    // ============================================================

    public static void putAndRun(final DataStore ds, final String key, final Object value) {
        // The value is stored first and the event fired second, so listeners read the new value.
        ds.XPut(key, value);
        ds.RunEvent(key);
    }

    /**
     * Stores the value, converted to the type of the existing value if there is one.
     */
    public static void putConverted(final DataStore ds, final String key, final Object newValue) {
        final Object old = ds.Get(key);
        // With no existing value, the new one is stored unconverted.
        final Object convertedValue = (old != null) ? convertTo(newValue, old) : newValue;
        ds.XPut(key, convertedValue);
    }

    public static void setAndRun(final DataStore ds, final String key, final Object newValue) {
        // XSet converts to the existing type before the listeners run.
        ds.XSet(key, newValue);
        ds.RunEvent(key);
    }

    public static void putValue(final DataStore ds, final String key, final Object value) {
        ds.GetMap().put(key, value);
    }

    // ============================================================
    // ========================= Conversions ======================
    // ============================================================
    public static void addNumber(final DataStore ds, final String key, final Number val) {
        // key must already hold a Number. An Integer stays an Integer and val is truncated, so 3
        // plus 2.7 gives 5. Any other Number becomes a Float sum, so 1.5 plus 2 gives 3.5f.
        final Number old = (Number) ds.Get(key);
        final Number r = ((old) instanceof Integer)
                ? (Number) Integer.valueOf(old.intValue() + val.intValue())
                : Float.valueOf(old.floatValue() + val.floatValue());
        ds.XPut(key, r);
    }

    public static void addNumberAndRun(final DataStore ds, final String key, final Number val) {
        ds.XAdd(key, val);
        ds.RunEvent(key);
    }
}
