/*
 * Reflection utilities for creating, deep-copying, comparing and converting objects with libGDX
 * reflection. Boxed and primitive booleans and numbers, plus String, count as value classes and
 * are handled directly. Any other object is processed through its serializable fields. copyOf
 * calls copyAs, which creates an instance and calls copyValue; copyValue then recurses through
 * copyArray, copyMap or copyFields. Field maps and default instances are cached in maps on the
 * shared instance, so a Serializer must be constructed before the static methods that use instance
 * are called.
 */
package app.core;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.IdentityMap;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Constructor;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public class Serializer {
  public static Serializer instance;

  public Serializer() {
    instance = this;
  }

  private static final ObjectMap<String, Class> classesByName = new ObjectMap<>();
  private static final ObjectMap<Class, String> namesByClass = new ObjectMap<>();
  /**
   * Its key set defines what counts as a value class. Both boxed and primitive forms map to the
   * same ValueType.
   */
  protected static final ObjectMap<Class, ValueType> valueTypes = new ObjectMap<>();

  static {valueTypes.put(Boolean.class, ValueType.Bool); valueTypes.put(Integer.class, ValueType.Integer); valueTypes.put(Float.class, ValueType.Float); valueTypes.put(Long.class, ValueType.Long); valueTypes.put(Double.class, ValueType.Double); valueTypes.put(String.class, ValueType.String); valueTypes.put(float.class, ValueType.Float); valueTypes.put(int.class, ValueType.Integer); valueTypes.put(boolean.class, ValueType.Bool); valueTypes.put(long.class, ValueType.Long); valueTypes.put(double.class, ValueType.Double);}

  @SuppressWarnings("unchecked")
  public static <T> T newInstance(Class type){
    if (isValueClass(type)) {
      return (T) defaultValueOf(type);
    }
    try {
      if (ClassReflection.isAssignableFrom(Enum.class, type)) {
        // An enum constant with its own body is a subclass whose getEnumConstants is null, so the
        // constants are read from the declaring enum.
        if (type.getEnumConstants() == null) type = type.getSuperclass();
        return (T) type.getEnumConstants()[0];
      } else
        return (T) ClassReflection.newInstance(type);
    } catch (Exception ex) {
      Exception lastEx = ex;
      try {
        Constructor ctor = ClassReflection.getDeclaredConstructor(type);
        ctor.setAccessible(true);
        return (T) ctor.newInstance();
      } catch (SecurityException ignored) {
      } catch (ReflectionException ex2) {
        if (type.isArray())
          throw new SerializationException("Encountered JSON object when expected array of type: " + type.getName(), lastEx);
        else if (ClassReflection.isMemberClass(type) && !ClassReflection.isStaticClass(type))
          throw new SerializationException("Class cannot be created (non-static member class): " + type.getName(), lastEx);
        else
          throw new SerializationException("Class cannot be created (missing no-arg constructor): " + type.getName(), lastEx);
      } catch (Exception ex2) {
        lastEx = ex2;
      }
      throw new SerializationException("Error constructing instance of class: " + type.getName(), lastEx);
    }
  }
  private static Object reuseOrCreate(Object field, Object val) {
    // The existing target object is reused only when its class matches the source's class exactly;
    // otherwise a fresh instance of the source's class is made. val must be non-null.
    if (field==null || !field.getClass().equals(val.getClass())) field = newInstance(val.getClass());
    return field;
  }
  public static void setFieldQuietly(Field ft, Object obj, Object val) {
    try {
      ft.set(obj, val);
    } catch (Exception ignored){
    }
  }
  @SuppressWarnings("unchecked")
  public static <T> T parseValue(String str, Class type){
    // type must be a value class; String falls to the default branch and is returned unchanged.
    // Boolean.valueOf returns false for any text other than "true" in any case, while the numeric
    // parsers throw on bad text.
    switch (valueTypes.get(type)) {
      case Bool: return (T) Boolean.valueOf(str);
      case Integer: return (T) Integer.valueOf(str);
      case Float: return (T) Float.valueOf(str);
      case Long: return (T) Long.valueOf(str);
      case Double: return (T) Double.valueOf(str);
      default: return (T) str;
    }
  }
  public static<T> T parseOrDefault(String str, T def){
    // Parses str as the runtime class of def and returns def if parsing fails. For example, ("12",
    // 5) gives 12 and ("x", 5) gives 5.
    return Callbacks.tryOr(() -> (T) parseAsType(str, (Object) def), () -> (T) identityValue(def));
  }
  public static boolean sameValue(Object o1, Object o2){
    if (o1==null && o2==null) return true;
    if (o1==null || o2==null) return false;
    // Two nulls count as equal. Otherwise the objects must have the same class, and every
    // serializable field must be equal by equals; nested objects are not compared recursively.
    return fieldsEqual(o1, o2);
  }
  private static Object parseAsType(String str, Object type) {return parseValue(str, type.getClass());}
  private static Object identityValue(Object obj) {return obj;}
  public static void putConverter(Object class1, Object class2, Callbacks.Callback<Object> converter){
    // Converters are held in a two-level map keyed by identity, class1 and then class2, with the
    // inner map created on first use.
    if (instance.converters.get(class1)==null) instance.converters.put(class1, new IdentityMap<>());
    instance.converters.get(class1).put(class2, converter);
  }
  private final ObjectMap<Class, Object> singletons = new ObjectMap<>();
  private final ObjectMap<Class, ObjectMap<String, Field>> fieldMaps = new ObjectMap<>();
  private final ObjectMap<Class, ObjectMap<String, Field>> serializableFieldMaps = new ObjectMap<>();
  private final IdentityMap<Object, IdentityMap<Object, Callbacks.Callback<Object>>> converters = new IdentityMap<>();

  public static JsonValue toJsonValue(Object val){
    // val must be a non-null value class, and a String falls through to the default branch.
    switch (valueTypes.get(val.getClass())) {
      case Bool: return new JsonValue((boolean) val);
      case Integer: return new JsonValue((int) val);
      case Float: return new JsonValue((float) val);
      case Long: return new JsonValue((long) val);
      case Double: return new JsonValue((double) val);
      default: return new JsonValue((String) val);
    }
  }
  public enum ValueType {Bool, Integer, Float, Long, Double, String}

  @SuppressWarnings("unchecked")
  private static Array copyArray(Array field, Array src){
    // Clears the target first, so its old elements are lost, and then adds a deep copy of each
    // source element.
    field.clear();
    for (Object obj: src) field.add(copyOf(obj));
    return field;
  }
  private static ArrayMap copyMap(ArrayMap field, ArrayMap src){
    field.clear();
    for (Object key: src.keys()) field.put(key, copyOf(src.get(key)));
    return field;
  }
  @SuppressWarnings("unchecked")
  public static <T> T copyOf(Object val) {return val == null ? null : (T) copyAs(val, val.getClass());}
  public static <T> T copyAs(Object val, Class<T> clazz) {
    // Value classes are immutable and returned as they are. If val's class differs from clazz,
    // reuseOrCreate replaces the new clazz instance with one of val's class. For example,
    // copyAs(subObj, Base.class) returns a copy of the subclass.
    if (isValueClass(val.getClass())) return (T) val;
    return copyValue(newInstance(clazz), val);
  }

  @SuppressWarnings("unchecked")
  private static <T> T copyValue(Object field, Object val) {
    if (val==null) return null;
    field = reuseOrCreate(field, val);
    // Value objects and enum constants are shared rather than copied.
    if (valueTypes. get(field.getClass()) != null) return (T) val;
    if (field instanceof Enum) return (T) val;
    if (field instanceof Array) return (T) copyArray((Array) field, (Array) val);
    if (field instanceof ArrayMap) return (T) copyMap((ArrayMap) field, (ArrayMap) val);
    copyFields(field, val);
    return (T) field;
  }
  private static void copyFields(Object field, Object val) {
    // Fields that are already equal are skipped. Other fields are copied recursively into the
    // existing nested object when its class matches, so nested objects are updated in place, and
    // errors on set are ignored.
    for (Field ft : getSerializableFields(field.getClass()).values().toArray()) {
      Object ifield = readField(ft, field);
      Object ival = readField(ft, val);
      if (equalsNullSafe(ifield, ival)) continue;
      setFieldQuietly(ft, field, copyValue(ifield, ival));
    }
  }

  public static boolean equalsNullSafe(Object val, Object val2){
    if (val==null && val2==null) return true;
    if (val==null || val2==null) return false;
    return val.equals(val2);
  }
  private static boolean fieldsEqual(Object val, Object val2){
    Class type1 = val.getClass();
    // Objects of different classes are never equal, even when one is a subclass of the other.
    if (!type1.equals(val2.getClass())) return false;
    for (Field ft : getSerializableFields(type1).values().toArray()) {
      if (!equalsNullSafe(readField(ft, val), readField(ft, val2))) return false;
    }
    return true;
  }
  public static ObjectMap<String, Field> getFieldMap(Class type){
    // Cached per class. The map holds every declared field of the class and its superclasses, each
    // made accessible. Superclass fields are put first, so a subclass field with the same name
    // overwrites the entry.
    if (instance.fieldMaps.containsKey(type)) return instance.fieldMaps.get(type);
    OrderedMap<String, Field> fields = new OrderedMap<>();
    for (Field field: collectFields(type)) {
      if (!field.isAccessible()) field.setAccessible(true);
      fields.put(field.getName(), field);
    }
    instance.fieldMaps.put(type, fields);
    return fields;
  }
  private static Array<Field> collectFields(Class type){
    Array<Class> types = new Array<>();
    // type must be a class whose superclass chain reaches Object. Object itself is excluded and
    // contributes no fields.
    while (type!=Object.class){
      types.add(type);
      type = type.getSuperclass();
    }
    Array<Field> fields = new Array<>();
    for (int i=types.size-1; i>=0; i--) { //superclass fields first, so subclass fields with the same name come later
      fields.addAll(ClassReflection.getDeclaredFields(types.get(i)));
    }
    return fields;
  }

  public static ValueType getValueType(Object val) {return valueTypes.get(val.getClass());}
  public static Class findClass(String name){
    // Names in classesByName take priority. Otherwise reflection is used, and on failure the stack
    // trace is printed and null is returned.
    Class clazz = classesByName.get(name);
    if (clazz!=null) return clazz;
    try {
      return ClassReflection.forName(name);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  public static ObjectMap<String, Field> getSerializableFields(Class type) {
    // Keeps only the fields that pass isSerializableField and caches the result per class.
    if (instance.serializableFieldMaps.containsKey(type)) return instance.serializableFieldMaps.get(type);
    OrderedMap<String, Field> fields = new OrderedMap<>();
    for (Field field: getFieldMap(type).values()) {
      if (isSerializableField(field)) fields.put(field.getName(), field);
    }
    instance.serializableFieldMaps.put(type, fields);
    return fields;
  }
  public static Object defaultInstance(Class type) {
    // One shared instance per class, so any change a caller makes to it is seen by every later
    // caller.
    if (instance.singletons.containsKey(type)) return instance.singletons.get(type);
    Object inst = newInstance(type);
    instance.singletons.put(type, inst);
    return inst;
  }

  public static Field getField(Class type, String name) {
    return getFieldMap(type).get(name);
  }
  public static String getTypeName(Class type) {
    String name = namesByClass.get(type);
    if (name==null) return type.getName();
    return name;
  }
  @SuppressWarnings("unchecked")
  public static <T> T getFieldValue(String fieldName, Object owner){
    // An unknown field name gives a null Field, and readField turns the resulting exception into
    // null.
    return (T) readField(getField(owner.getClass(), fieldName), owner);
  }
  @SuppressWarnings("unchecked")
  public static <T> T readField(Field field, Object obj){
    try {
      return (T) field.get(obj);
    } catch (Exception ignored) {
      return null;
    }
  }
  public static boolean isValueClass(Class type) {
    return valueTypes.containsKey(type);
  }
  // The names JsonHelper calls these helpers by.
  public static boolean isSimpleType(Class type) {return isValueClass(type);}
  public static boolean isEqual(Object val, Object val2) {return equalsNullSafe(val, val2);}
  public static <T> T getFieldValue(Field field, Object obj) {return readField(field, obj);}
  public static void setFieldValue(Field field, Object obj, Object val) {setFieldQuietly(field, obj, val);}
  public static boolean isSerializableClass(Class type) {
    // Array and ArrayMap are always accepted. Any other interface or anonymous class is rejected,
    // so fields declared with such types are left out of copies and comparisons.
    if (type !=ArrayMap.class && type != Array.class)
      if (type.isInterface() || type.isAnonymousClass()) return false;
    return true;
  }
  public static boolean isSerializableField(Field field){
    if (field.isTransient()) return false;
    if (field.isSynthetic()) return false;
    if (field.isStatic()) return false;
    if (!isSerializableClass(field.getType())) return false;
    return true;
  }
  public static Object defaultValueOf(Class type){
    // type must be a value class. Numbers default to zero, booleans to false and String to "".
    switch (valueTypes.get(type)) {
      case Bool: return false;
      case Integer: return 0;
      case Float: return 0f;
      case Long: return 0L;
      case Double: return 0d;
      default: return "";
    }
  }
}
