/*
 * Converts between libGDX JsonValue trees and objects, reading into existing instances where
 * possible and writing only what differs from a default instance. Reading dispatches on the
 * runtime class of a template object and recurses through Serializer's field tables, Arrays and
 * ArrayMaps; a "class" child in the JSON picks the type of any new instance. Writing mirrors that
 * dispatch, adds a "class" entry to each plain object, and skips fields and map entries equal to
 * their defaults. init must run before parsing, because it creates the shared reader and the
 * DefaultValues table from mini.json that fromJsonValue applies.
 */
package app.core;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.Field;

public class JsonHelper {

    private static JsonReader json;
    /**
     * Created by init, and applied by fromJsonValue before the class lookup.
     */
    public static DefaultValues jsonDefaults;

    // ------------------------------------------------------------------------------
    // Static lifecycle
    // ------------------------------------------------------------------------------



    public static void init() {

        json = new JsonReader();

        jsonDefaults = new DefaultValues();
    }

    // ------------------------------------------------------------------------------
    // Reading JsonValue into objects
    // ------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public static <T> T readInto(final JsonValue json, final Object object) {

        // Children whose name matches no serializable field are ignored; the same object is filled
        // and returned.
        final ObjectMap fields = Serializer.getSerializableFields(object.getClass());

        CollectionUtil.forEachChild(json, jsonValue -> readFieldValue(fields, object, jsonValue));
        return (T) object;
    }

    private static void readField(final ArrayMap map, final Class defaultType, final JsonValue json) {
        final String key = json.name;
        // Each map entry gets a fresh instance, from "class" or defaultType, so an existing value
        // under the key is replaced, not merged.
        final Object instance = resolveClass(json, defaultType);
        final Object value = readValue(json, instance, null);
        map.put(key, value);
    }

    private static void readFieldValue(final ObjectMap fieldMap, final Object obj, final JsonValue jsonValue) {
        if (!fieldMap.containsKey(jsonValue.name)) {
            return;
        }

        final Field field = (Field) fieldMap.get(jsonValue.name);
        final Object old = Serializer.getFieldValue(field, obj);
        // A non-null current field value is the template, so nested objects are filled in place
        // and their runtime class decides the parsing. A null field gets a new instance of the
        // "class" type or of the field's declared type.
        final Object value = readValue(jsonValue, old == null ? resolveClass(jsonValue, field.getType()) : old, field);
        Serializer.setFieldValue(field, obj, value);
    }

    private static <T> T readValue(
            final JsonValue  jsonValue,
            final Object     oldValue,
            final Field      field
    ) {

        // oldValue must be non-null. Its runtime class, not the declared type, picks the branch,
        // and the checks run in this order, so a simple type takes precedence.
        final Class clazz = oldValue.getClass();

        // Serializable scalar type
        if (Serializer.isSimpleType(clazz)) {
            //noinspection unchecked
            return (T) Serializer.parseValue(jsonValue.asString(), clazz);

        } else if (oldValue instanceof Enum<?>) {
            //noinspection unchecked
            return (T) Enum.valueOf(clazz,jsonValue.asString());

        } else if (oldValue instanceof Array) {
            // Element type comes from the field's first generic parameter; with no field (top level,
            // map values, array elements) each element names its "class".
            return (T) readArray(jsonValue, (Array) oldValue,field == null ? null : field.getElementType(0));

        } else if (oldValue instanceof ArrayMap) {
            // The map's value type is the field's second generic parameter; the keys are the JSON
            // names.
            return (T) readMap(jsonValue, (ArrayMap) oldValue,field == null ? null : field.getElementType(1));

        } else if (oldValue instanceof JsonConverter) {
            final JsonConverter converter = ((JsonConverter) oldValue);
            // The converter's result is returned, and it need not be the template itself.
            return converter.ToObject(jsonValue);

        } else {
            //noinspection unchecked
            return readInto(jsonValue, oldValue);
        }

    }

    static public Array readArray(
            final JsonValue jsonValue,
            final Array    array,
            final Class    defaultValueClass
    ) {
        // A new Array is returned, sized to the JSON. For example, a two-element template and
        // three JSON items give three results: the first two are read into the template's own
        // elements and the third is a new instance. Template elements beyond the JSON size are
        // dropped.
        final Array result = new Array();

        for (int i = 0; i < jsonValue.size; i++) {
            final JsonValue child = jsonValue.get(i);
            Object value;
            if (i < array.size) {
                value = array.get(i);
            } else {
                value = resolveClass(child, defaultValueClass);
            }
            //noinspection unchecked
            result.add(readValue(child, value, null));
        }

        return result;
    }

    static public ArrayMap readMap(
            final JsonValue  json,
            final ArrayMap   map,
            final Class      defaultTypeStr
    ) {

        // Fills the given map in place, so keys absent from the JSON keep their current values.
        CollectionUtil.forEachChild(json, jsonValue -> readField(map, defaultTypeStr, jsonValue));

        return map;
    }

    private static <T> T resolveClass(final JsonValue json, final Class defaultValueClass) {
        // The "class" text goes through Serializer.findClass; without it, the default class is
        // instantiated.
        final Class clazz = json.has("class") ? Serializer.findClass(json.getString("class")) : defaultValueClass;
        return (T) Serializer.newInstance(clazz);
    }

    // -------------------------------------------------------------------------------------
    // Conversion of JsonValue to objects and classes
    // -------------------------------------------------------------------------------------

    static public <T> T fromJsonValue(final JsonValue json) {
        // Defaults are applied first and in place, so a "class" value that names an entry of
        // mini.json is replaced before the lookup.
        jsonDefaults.applyDefaults(json);
        final Class clazz = Serializer.findClass(json.getString("class"));
        return readAs(json, clazz);
    }

    static public <T> T readAs(final JsonValue jsonValue, final Class clazz) {
        final Object newInstance = Serializer.newInstance(clazz);
        return (T) readValue(jsonValue, newInstance,null);
    }

    static public <T> T readObject(final String bestChange) {
        final JsonValue jsonValue = loadJson(bestChange);
        return fromJsonValue(jsonValue);
    }

    public static class DefaultValues {

        private final ArrayMap<String, String> nameMap;
        private final JsonValue jsonRoot;
        private final String fileName = "mini.json";

        public DefaultValues() {
            // Reads mini.json through Callbacks.readText; the second lambda supplies an empty
            // object.
            this.jsonRoot = Callbacks.tryOr(this::loadDefaults,DefaultValues::emptyObject);
            this.nameMap = new ArrayMap<>();
            // nameMap reverses the file's table, mapping each value's text to its entry name.
            for (JsonValue jsonValue : jsonRoot) {
                nameMap.put(jsonValue.asString(), jsonValue.name);
            }
        }

        private JsonValue loadDefaults() {
            return loadJson(Callbacks.readText(fileName));
        }

        private void applyDefault(JsonValue jsonValue) {

            // A leaf whose text is an entry name in mini.json takes that entry's text. With
            // {"a":"b"}, for example, the value "a" becomes "b".
            if (jsonRoot.has(jsonValue.asString())) {
                jsonValue.set(jsonRoot.getString(jsonValue.asString()));
            }

        }

        private static final Array<String> skipKeys = Array.with("class", "prefab", "kind", "path", "extension", "pack", "atlas");

        private static JsonValue emptyObject() {
            return new JsonValue(JsonValue.ValueType.object);
        }

        public void applyDefaults(final JsonValue json) {

            // Leaves are rewritten and containers recursed; after that, each node's own name is
            // looked up in the same table, so field names and values both go through it.
            if (json.isValue()) {
                applyDefault(json);
            } else {
                for (JsonValue jsonValue : json) {
                    applyDefaults(jsonValue);
                }
            }

            if(jsonRoot.has(json.name)){
                json.setName(
                        jsonRoot.getString(json.name)
                );
            }
        }
    }

    public interface JsonConverter {
        /**
         * defaultValue is what the result may be compared against; JsonFacade passes null.
         */
        JsonValue ToJson(Object defaultValue);

        <T> T ToObject(final JsonValue jsonValue);
    }


    // ---------------------------------------------------------------------------------
    // Parsing and writing json
    // ---------------------------------------------------------------------------------

    static public JsonValue loadJson(String textJson) {
        // The second lambda wraps the raw text as a JSON string value.
        return Callbacks.tryOr(() -> json.parse(textJson), () -> new JsonValue(textJson));
    }

    @SuppressWarnings("unchecked")
    static public JsonValue toJson(final Object obj) {
        // Compares against a fresh default instance of the object's class, so the result holds
        // only the changed fields.
        return toJsonValue(obj, Serializer.defaultInstance(obj.getClass()));
    }

    static public JsonValue toJsonValue(
            final Object    obj,
            final Object    defaultVersion
    ) {
        if (obj == null) {
            return new JsonValue(JsonValue.ValueType.nullValue);

        } else if (Serializer.isSimpleType(obj.getClass())) {

            return Serializer.toJsonValue(obj);

        } else if (obj instanceof Enum) {
            return new JsonValue(obj.toString());

        } else if (obj instanceof Array) {

            // defaultVersion must be null or the same collection kind, because it is cast here.
            return writeArray((Array) obj, (Array) defaultVersion);

        } else if (obj instanceof ArrayMap) {
            return writeMap((ArrayMap) obj, (ArrayMap) defaultVersion);

        } else if (obj instanceof JsonConverter) {
            return ((JsonConverter) obj).ToJson(defaultVersion);

        } else {
            return writeObject(obj, defaultVersion);
        }
    }

    static public JsonValue writeObject(
            final Object obj,
            final Object defaultObject
    ) {

        final Class    clazz         = obj.getClass();
        // A null default is replaced by a fresh instance, so unchanged fields are skipped either
        // way.
        final Object   defaultValue  = defaultObject == null ? Serializer.defaultInstance(clazz) : defaultObject;
        final JsonValue json         = new JsonValue(JsonValue.ValueType.object);
        // The "class" entry lets fromJsonValue and resolveClass rebuild the type. Reading the
        // result back into a fresh instance leaves the skipped fields at their defaults.
        json.addChild("class", new JsonValue(Serializer.getTypeName(clazz)));

        for (Object item : Serializer.getSerializableFields(obj.getClass()).values().toArray()) {
            final Field field = (Field) item;

            final Object fieldValue    = Serializer.getFieldValue(field, obj);
            final Object defaultValue1 = Serializer.getFieldValue(field, defaultValue);
            // Equal fields are left out, and nested values are compared against the default's
            // matching field.
            if (Serializer.isEqual(fieldValue, defaultValue1)) {
                continue;
            }
            final String   fieldName   = field.getName();
            final JsonValue valueJson   = toJsonValue(fieldValue, defaultValue1);

            json.addChild(fieldName, valueJson);
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    static public JsonValue writeMap(
            final ArrayMap map,
            final ArrayMap defaultMap
    ) {

        final JsonValue json = new JsonValue(JsonValue.ValueType.object);

        CollectionUtil.forEachItem(map.keys(), key -> writeMapItem(map, defaultMap, json, key));

        return json;
    }

    private static void writeMapItem(ArrayMap map, ArrayMap defaultMap, JsonValue json, Object key) {

        final Object value = map.get(key);
        // An entry is skipped when it equals the default map's entry, or when it is null and there
        // is no default map. Entries that exist only in the default map are not written.
        final Object defaultValue = defaultMap == null ? null : defaultMap.get(key);

        // skip same values
        if (Serializer.isEqual(value, defaultValue)) {
            return;
        }

        json.addChild(key.toString(), toJsonValue(value, defaultValue));
    }

    @SuppressWarnings("unchecked")
    public static JsonValue writeArray(
            final Array   array,
            final Array   defaultArray
    ) {

        final JsonValue json = new JsonValue(JsonValue.ValueType.array);

        CollectionUtil.forEachIndex(array, key -> writeArrayItem(array, defaultArray, json, key));
        return json;
    }

    private static void writeArrayItem(Array array, Array defaultArray, JsonValue json, Integer key) {
        final Object value = array.get(key);
        // Every element is written, so positions are kept. The default array is used only when it
        // is at least as long; three items against a two-item default are each compared with a
        // fresh instance of their own class.
        final Object defaultValue = defaultArray != null && defaultArray.size >= array.size ? defaultArray.get(key) : Serializer.defaultInstance(value.getClass());
        json.addChild(toJsonValue(value, defaultValue));
    }
}
