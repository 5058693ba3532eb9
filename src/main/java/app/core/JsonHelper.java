package app.core;

import com.badlogic.gdx.utils.b_2;
import com.badlogic.gdx.utils.c_2;
import com.badlogic.gdx.utils.d0_2;
import com.badlogic.gdx.utils.u_2;
import com.badlogic.gdx.utils.v_2;

import k2.d_2;

public class JsonHelper {

    private static u_2 json;
    public static DefaultValues jsonDefaults;

    // ------------------------------------------------------------------------------
    // Static lifecycle
    // ------------------------------------------------------------------------------



    public static void init() {

        json = new u_2();

        jsonDefaults = new DefaultValues();
    }

    // ------------------------------------------------------------------------------
    // Reading JsonValue into objects
    // ------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public static <T> T readInto(final v_2 json, final Object object) {

        final d0_2 fields = Serializer.getSerializableFields(object.getClass());

        CollectionUtil.forEachChild(json, jsonValue -> readFieldValue(fields, object, jsonValue));
        return (T) object;
    }

    private static void readField(final c_2 map, final Class defaultType, final v_2 json) {
        final String key = json.r;
        // A "class" entry in the JSON overrides the map's default value type.
        final Object instance = resolveClass(json, defaultType);
        final Object value = readValue(json, instance, null);
        map.o(key, value);
    }

    private static void readFieldValue(final d0_2 fieldMap, final Object obj, final v_2 jsonValue) {
        if (!fieldMap.h(jsonValue.r)) {
            return;
        }

        final d_2 field = (d_2) fieldMap.m(jsonValue.r);
        final Object old = Serializer.getFieldValue(field, obj);
        final Object value = readValue(jsonValue, old, field);
        Serializer.setFieldValue(field, obj, value);
    }

    private static <T> T readValue(
            final v_2        jsonValue,
            final Object     oldValue,
            final d_2        field
    ) {

        // The existing value decides how JSON is read, so oldValue must not be null.
        final Class clazz = oldValue.getClass();

        // Serializable scalar type
        if (Serializer.isSimpleType(clazz)) {
            //noinspection unchecked
            return (T) Serializer.parseValue(jsonValue.u(), clazz);

        } else if (oldValue instanceof Enum<?>) {
            //noinspection unchecked
            return (T) Enum.valueOf(clazz,jsonValue.u());

        } else if (oldValue instanceof b_2) {
            // Element type comes from the field's first generic parameter; field is null at the
            // top level, so a bare array there throws.
            return (T) readArray(jsonValue, (b_2) oldValue,field.c(0));

        } else if (oldValue instanceof c_2) {
            return (T) readMap(jsonValue, (c_2) oldValue,field.c(1));

        } else if (oldValue instanceof JsonConverter) {
            final JsonConverter converter = ((JsonConverter) oldValue);
            return converter.ToObject(jsonValue);

        } else {
            //noinspection unchecked
            return readInto(jsonValue, oldValue);
        }

    }

    static public b_2 readArray(
            final v_2      jsonValue,
            final b_2      array,
            final Class    defaultValueClass
    ) {
        final b_2 result = new b_2();

        for (int i = 0; i < jsonValue.w; i++) {
            final v_2 child = jsonValue.v(i);
            Object value;
            // Existing elements are reused as templates; extra entries get fresh instances.
            if (i < array.o) {
                value = array.get(i);
            } else {
                value = resolveClass(child, defaultValueClass);
            }
            //noinspection unchecked
            result.e(readInto(child, value));
        }

        return result;
    }

    static public c_2 readMap(
            final v_2        json,
            final c_2        map,
            final Class      defaultTypeStr
    ) {

        CollectionUtil.forEachChild(json, jsonValue -> readField(map, defaultTypeStr, jsonValue));

        return map;
    }

    private static <T> T resolveClass(final v_2 json, final Class defaultValueClass) {
        // A "class" attribute wins over the declared default type.
        final Class clazz = json.P("class") ? Serializer.classForName(json.J("class")) : defaultValueClass;
        return (T) Serializer.newInstance(clazz);
    }

    // -------------------------------------------------------------------------------------
    // Conversion of JsonValue to objects and classes
    // -------------------------------------------------------------------------------------

    static public <T> T fromJsonValue(final v_2 json) {
        // Defaults from mini.json are merged into the JSON before its class is read.
        jsonDefaults.applyDefaults(json);
        final Class clazz = Serializer.classForName(json.J("class"));
        return readAs(json, clazz);
    }

    static public <T> T readAs(final v_2 jsonValue, final Class clazz) {
        final Object newInstance = Serializer.newInstance(clazz);
        return (T) readValue(jsonValue, newInstance,null);
    }

    static public <T> T fromString(final String bestChange) {
        final v_2 jsonValue = loadJson(bestChange);
        return fromJsonValue(jsonValue);
    }

    public static class DefaultValues {

        private final com.badlogic.gdx.utils.c_2<String, String> nameMap;
        private final v_2   jsonRoot;
        private final String fileName = "mini.json";

        public DefaultValues() {
            // A missing or unreadable defaults file leaves an empty object, so defaults simply do
            // nothing.
            this.jsonRoot = Callbacks.tryOr(this::loadDefaults,DefaultValues::emptyObject);
            this.nameMap = new com.badlogic.gdx.utils.c_2<>();
            for (v_2 jsonValue : jsonRoot) {
                // Reverse map from each default's value text to its name.
                nameMap.o(jsonValue.u(), jsonValue.r);
            }
        }

        private v_2 loadDefaults() {
            return loadJson(Callbacks.readText(fileName));
        }

        private void applyDefault(v_2 jsonValue) {

            if (jsonRoot.P(jsonValue.u())) {
                jsonValue.u0(jsonRoot.J(jsonValue.u()));
            }

        }

        private static final b_2<String> skipKeys = b_2.U("class", "prefab", "kind", "path", "extension", "pack", "atlas");

        private static v_2 emptyObject() {
            return new v_2(v_2.d_2.object);
        }

        public void applyDefaults(final v_2 json) {

            // Leaf values are swapped for a named default when their text matches a key in the
            // defaults file.
            if (json.c0()) {
                applyDefault(json);
            } else {
                for (v_2 jsonValue : json) {
                    applyDefaults(jsonValue);
                }
            }

            // After children are processed, a node whose name is a default key also gets renamed
            // from that entry.
            if(jsonRoot.P(json.r)){
                json.w0(
                        jsonRoot.J(json.r)
                );
            }
        }
    }

    public interface JsonConverter {
        v_2 ToJson(Object defaultValue);

        <T> T ToObject(final v_2 jsonValue);
    }


    // ---------------------------------------------------------------------------------
    // Parsing and writing json
    // ---------------------------------------------------------------------------------

    static public v_2 loadJson(String textJson) {
        // Text that fails to parse is kept as a plain string value rather than throwing.
        return Callbacks.tryOr(() -> json.q(textJson), () -> new v_2(textJson));
    }

    @SuppressWarnings("unchecked")
    static public v_2 toJson(final Object obj) {
        return toJsonValue(obj, Serializer.defaultInstance(obj.getClass()));
    }

    static public v_2 toJsonValue(
            final Object    obj,
            final Object    defaultVersion
    ) {
        if (obj == null) {
            return new v_2(v_2.d_2.nullValue);

        } else if (Serializer.isSimpleType(obj.getClass())) {

            return Serializer.toJsonValue(obj);

        } else if (obj instanceof Enum) {
            return new v_2(obj.toString());

        } else if (obj instanceof b_2) {

            return writeArray((b_2) obj, (b_2) defaultVersion);

        } else if (obj instanceof c_2) {
            return writeMap((c_2) obj, (c_2) defaultVersion);

        } else if (obj instanceof JsonConverter) {
            return ((JsonConverter) obj).ToJson(defaultVersion);

        } else {
            return writeObject(obj, defaultVersion);
        }
    }

    static public v_2 writeObject(
            final Object obj,
            final Object defaultObject
    ) {

        final Class    clazz         = obj.getClass();
        // Fields equal to a fresh default instance are skipped, so output holds only differences.
        final Object   defaultValue  = defaultObject == null ? Serializer.defaultInstance(clazz) : defaultObject;
        final v_2      json          = new v_2(v_2.d_2.object);
        // The class name is always written so reading can rebuild the right type.
        json.h("class", new v_2(Serializer.className(clazz)));

        for (Object item : Serializer.getSerializableFields(obj.getClass()).A().m()) {
            final d_2 field = (d_2) item;

            final Object fieldValue    = Serializer.getFieldValue(field, obj);
            final Object defaultValue1 = Serializer.getFieldValue(field, defaultValue);
            if (Serializer.isEqual(fieldValue, defaultValue1)) {
                continue;
            }
            final String   fieldName   = field.d();
            final v_2 valueJson   = toJsonValue(fieldValue, defaultValue1);

            json.h(fieldName, valueJson);
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    static public v_2 writeMap(
            final c_2      map,
            final c_2  defaultMap
    ) {

        final v_2 json = new v_2(v_2.d_2.object);

        CollectionUtil.forEach(map.n(), key -> writeMapItem(map, defaultMap, json, key));

        return json;
    }

    private static void writeMapItem(c_2 map, c_2 defaultMap, v_2 json, Object key) {

        final Object a = map.i(key);
        final Object b = defaultMap.i(key);

        // skip same values
        if (a.equals(b)) {
            return;
        }

        final String   keyName   = key.toString();
        final v_2 jsonValue = toJsonValue(a, b);
        json.h(keyName, jsonValue);
    }

    @SuppressWarnings("unchecked")
    public static v_2 writeArray(
            final b_2     array,
            final b_2  defaultArray
    ) {

        final v_2 json = new v_2(v_2.d_2.array);

        CollectionUtil.forEachIndex(array, key -> writeArrayItem(array, defaultArray, json, key));
        return json;
    }

    private static void writeArrayItem(b_2 array, b_2 defaultArray, v_2 json, Integer key) {
        final Object a = array.get(key);
        // The default array is used only when it is at least as long, so indexing stays in range.
        final Object b = defaultArray != null && defaultArray.o >= array.o ? defaultArray.get(key) : Serializer.defaultInstance(a.getClass());
        final v_2 j1 = toJsonValue(a, b);
        json.e(j1);
    }
}
