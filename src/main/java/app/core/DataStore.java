/*
 * Declares the store contract that DataStoreUtil's helpers work through: a raw value map, a
 * per-key map of named event listeners, and put, set, add and run operations, all of which AppData
 * implements.
 */
package app.core;

import com.badlogic.gdx.utils.ObjectMap;

public interface DataStore {
    <T> T Get(String key);
    ObjectMap<String, ObjectMap> GetEventMap();
    ObjectMap<String, Object> GetMap();
    Runnable GetRun(String key);
    Callbacks.Callback GetRun1(String key);
    void RemoveEvent(String key, String otherKey);
    void RunEvent(String key);
    void SetChangeEvent(String key, String otherKey, Runnable listener);
    void SetRun(String key, Runnable listener);
    void XAdd(String key, Number val);
    void XAdd_RunEvent(String key, Number val);
    String XGetString(String key);
    void XPut(String key, Object val);
    void XPut_RunEvent(String key, Object val);
    void XSet(String key, Object val);
    void XSet_RunEvent(String key, Object val);
}
