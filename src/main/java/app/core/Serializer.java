package app.core;

import com.badlogic.gdx.utils.b_2;
import com.badlogic.gdx.utils.c_2;
import com.badlogic.gdx.utils.d0_2;
import com.badlogic.gdx.utils.f0_2;
import com.badlogic.gdx.utils.n0_2;
import com.badlogic.gdx.utils.p_2;
import com.badlogic.gdx.utils.v_2;

import k2.d_2;
import k2.e_2;

public class Serializer {
  public static Serializer instance;

  public Serializer() {
    instance = this;
  }

  private static final d0_2<String, Class> classesByName = new d0_2<>();
  private static final d0_2<Class, String> namesByClass = new d0_2<>();
  protected static final d0_2<Class, ValueType> valueTypes = new d0_2<>();

  static {valueTypes.s(Boolean.class, ValueType.Bool); valueTypes.s(Integer.class, ValueType.Integer); valueTypes.s(Float.class, ValueType.Float); valueTypes.s(Long.class, ValueType.Long); valueTypes.s(Double.class, ValueType.Double); valueTypes.s(String.class, ValueType.String); valueTypes.s(float.class, ValueType.Float); valueTypes.s(int.class, ValueType.Integer); valueTypes.s(boolean.class, ValueType.Bool); valueTypes.s(long.class, ValueType.Long); valueTypes.s(double.class, ValueType.Double);}

  @SuppressWarnings("unchecked")
  public static <T> T newInstance(Class type){
    // Value classes are built from their default value, since primitives and boxed types have no
    // usable no-arg constructor.
    if (isValueClass(type)) {
      return (T) defaultValueOf(type);
    }
    try {
      if (k2.b_2.f(Enum.class, type)) {
        // An enum constant with its own body is a subclass whose getEnumConstants() is null, so
        // the declaring enum is used instead.
        if (type.getEnumConstants() == null) type = type.getSuperclass();
        // The first declared constant becomes the default; an enum with no constants fails here
        // and falls to the catch below.
        return (T) type.getEnumConstants()[0];
      } else
        return (T) k2.b_2.j(type);
    } catch (Exception ex) {
      Exception lastEx = ex;
      try {
        // Retries through a constructor made accessible, so private no-arg constructors still
        // work.
        k2.c_2 ctor = k2.b_2.c(type);
        ctor.c(true);
        return (T) ctor.b();
      } catch (SecurityException ignored) {
      } catch (e_2 ex2) {
        // The message is picked from the class shape to say why no no-arg constructor could be
        // used.
        if (type.isArray())
          throw new n0_2("Encountered JSON object when expected array of type: " + type.getName(), lastEx);
        else if (k2.b_2.h(type) && !k2.b_2.i(type))
          throw new n0_2("Class cannot be created (non-static member class): " + type.getName(), lastEx);
        else
          throw new n0_2("Class cannot be created (missing no-arg constructor): " + type.getName(), lastEx);
      } catch (Exception ex2) {
        lastEx = ex2;
      }
      // Reached after a SecurityException or any other failure of the retry, keeping the last
      // cause.
      throw new n0_2("Error constructing instance of class: " + type.getName(), lastEx);
    }
  }
  /**
   * Keeps the existing target only when its class matches the source exactly; a subclass or
   * superclass gets a fresh instance.
   */
  private static Object reuseOrCreate(Object field, Object val) {
    if (field==null || !field.getClass().equals(val.getClass())) field = newInstance(val.getClass());
    return field;
  }
  public static void setFieldQuietly(d_2 ft, Object obj, Object val) {
    try {
      ft.k(obj, val);
    } catch (Exception ignored){
    }
  }
  @SuppressWarnings("unchecked")
  public static <T> T parseValue(String str, Class type){
    // Only registered value classes get parsed; any other type returns the string unchanged, so a
    // non-String type then fails at the caller's cast.
    switch (valueTypes.m(type)) {
      case Bool: return (T) Boolean.valueOf(str);
      case Integer: return (T) Integer.valueOf(str);
      case Float: return (T) Float.valueOf(str);
      case Long: return (T) Long.valueOf(str);
      case Double: return (T) Double.valueOf(str);
      default: return (T) str;
    }
  }
  public static<T> T parseOrDefault(String str, T def){
    // The default's runtime class picks the parse type; if parsing throws, as
    // Integer.valueOf("abc") does, the default itself is returned.
    return Util.tryOrElse(() -> (T) parseAsType(str, (Object) def), () -> (T) identityValue(def));
  }
  public static boolean sameValue(Object o1, Object o2){
    if (o1==null && o2==null) return true;
    if (o1==null || o2==null) return false;
    // Compares serializable fields one level deep with equals, not a deep recursive comparison.
    return fieldsEqual(o1, o2);
  }
  private static Object parseAsType(String str, Object type) {return parseValue(str, type.getClass());}
  private static Object identityValue(Object obj) {return obj;}
  public static void putConverter(Object class1, Object class2, Util.Callback<Object> converter){
    // Creates the inner map for class1 on first use; a later converter for the same pair replaces
    // the earlier one.
    if (instance.converters.m(class1)==null) instance.converters.s(class1, new p_2<>());
    instance.converters.m(class1).s(class2, converter);
  }
  private final d0_2<Class, Object> singletons = new d0_2<>();
  private final d0_2<Class, d0_2<String, d_2>> fieldMaps = new d0_2<>();
  private final d0_2<Class, d0_2<String, d_2>> serializableFieldMaps = new d0_2<>();
  private final p_2<Object, p_2<Object, Util.Callback<Object>>> converters = new p_2<>();

  public static v_2 toValue(Object val){
    // Anything that is not a boxed value type is cast to String, so other objects fail here.
    switch (valueTypes.m(val.getClass())) {
      case Bool: return new v_2((boolean) val);
      case Integer: return new v_2((int) val);
      case Float: return new v_2((float) val);
      case Long: return new v_2((long) val);
      case Double: return new v_2((double) val);
      default: return new v_2((String) val);
    }
  }
  public enum ValueType {Bool, Integer, Float, Long, Double, String}

  @SuppressWarnings("unchecked")
  private static b_2 copyArray(b_2 field, b_2 src){
    // The target is cleared and refilled, so it ends up holding copies of the source elements
    // only.
    field.clear();
    for (Object obj: src) field.e(copyOf(obj));
    return field;
  }
  private static c_2 copyMap(c_2 field, c_2 src){
    field.clear();
    for (Object key: src.n()) field.o(key, copyOf(src.i(key)));
    return field;
  }
  @SuppressWarnings("unchecked")
  public static <T> T copyOf(Object val) {return (T) copyAs(val, val.getClass());}
  public static <T> T copyAs(Object val, Class<T> clazz) {
    // Boxed values and strings are immutable and returned as they are, not copied.
    if (isValueClass(val.getClass())) return (T) val;
    return copyValue(newInstance(clazz), val);
  }

  @SuppressWarnings("unchecked")
  private static <T> T copyValue(Object field, Object val) {
    if (val==null) return null;
    field = reuseOrCreate(field, val);
    // Value types and enums are shared rather than copied.
    if (valueTypes. m(field.getClass()) != null) return (T) val;
    if (field instanceof Enum) return (T) val;
    if (field instanceof b_2) return (T) copyArray((b_2) field, (b_2) val);
    if (field instanceof c_2) return (T) copyMap((c_2) field, (c_2) val);
    copyFields(field, val);
    return (T) field;
  }
  private static void copyFields(Object field, Object val) {
    for (d_2 ft : getSerializableFields(field.getClass()).A().m()) {
      Object ifield = readField(ft, field);
      Object ival = readField(ft, val);
      // Fields already equal are skipped, which leaves the target's existing object in place.
      if (equalsNullSafe(ifield, ival)) continue;
      // Each field is copied recursively, reusing the target's current field object when the
      // classes match.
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
    if (!type1.equals(val2.getClass())) return false;
    for (d_2 ft : getSerializableFields(type1).A().m()) {
      if (!equalsNullSafe(readField(ft, val), readField(ft, val2))) return false;
    }
    return true;
  }
  public static d0_2<String, d_2> getFieldMap(Class type){
    // Field maps are cached per class for the lifetime of the instance; later class changes are
    // not seen.
    if (instance.fieldMaps.h(type)) return instance.fieldMaps.m(type);
    f0_2<String, d_2> fields = new f0_2<>();
    for (d_2 field: collectFields(type)) {
      // Made accessible once here so later reads and writes of private fields succeed.
      if (!field.f()) field.l(true);
      // A subclass field with the same name as a superclass field overwrites it in the map,
      // because superclass fields are added first.
      fields.s(field.d(), field);
    }
    instance.fieldMaps.s(type, fields);
    return fields;
  }
  private static b_2<d_2> collectFields(Class type){
    b_2<Class> types = new b_2<>();
    // Walks up to, but not including, Object; an interface type would reach null and fail here.
    while (type!=Object.class){
      types.e(type);
      type = type.getSuperclass();
    }
    b_2<d_2> fields = new b_2<>();
    for (int i=types.o-1; i>=0; i--) { //superclass fields first, so subclass fields with the same name come later
      fields.m(k2.b_2.d(types.get(i)));
    }
    return fields;
  }

  public static ValueType getValueType(Object val) {return valueTypes.m(val.getClass());}
  public static Class findClass(String name){
    Class clazz = classesByName.m(name);
    if (clazz!=null) return clazz;
    try {
      // On failure the stack trace is printed and null is returned instead of throwing.
      return k2.b_2.a(name);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  public static d0_2<String, d_2> getSerializableFields(Class type) {
    // The filtered map is cached separately from the full field map.
    if (instance.serializableFieldMaps.h(type)) return instance.serializableFieldMaps.m(type);
    f0_2<String, d_2> fields = new f0_2<>();
    for (d_2 field: getFieldMap(type).A()) {
      if (isSerializableField(field)) fields.s(field.d(), field);
    }
    instance.serializableFieldMaps.s(type, fields);
    return fields;
  }
  public static Object getSingleton(Class type) {
    // The first call creates and keeps the instance; later calls return that same object.
    if (instance.singletons.h(type)) return instance.singletons.m(type);
    Object inst = newInstance(type);
    instance.singletons.s(type, inst);
    return inst;
  }

  public static d_2 getField(Class type, String name) {
    return getFieldMap(type).m(name);
  }
  public static String getTypeName(Class type) {
    String name = namesByClass.m(type);
    // Classes without a registered short name fall back to the fully qualified Java name.
    if (name==null) return type.getName();
    return name;
  }
  @SuppressWarnings("unchecked")
  public static <T> T getFieldValue(String fieldName, Object owner){
    return (T) readField(getField(owner.getClass(), fieldName), owner);
  }
  @SuppressWarnings("unchecked")
  public static <T> T readField(d_2 field, Object obj){
    try {
      return (T) field.a(obj);
    } catch (Exception ignored) {
      return null;
    }
  }
  public static boolean isValueClass(Class type) {
    return valueTypes.h(type);
  }
  public static boolean isSerializableClass(Class type) {
    // The utility array and map types are always accepted even when they would fail the interface
    // check.
    if (type !=c_2.class && type != b_2.class)
      if (type.isInterface() || type.isAnonymousClass()) return false;
    return true;
  }
  public static boolean isSerializableField(d_2 field){
    if (field.j()) return false;
    if (field.i()) return false;
    if (field.h()) return false;
    if (!isSerializableClass(field.e())) return false;
    return true;
  }
  public static Object defaultValueOf(Class type){
    switch (valueTypes.m(type)) {
      case Bool: return false;
      case Integer: return 0;
      case Float: return 0f;
      case Long: return 0L;
      case Double: return 0d;
      // Any type that is not a value type gets an empty string.
      default: return "";
    }
  }
}
