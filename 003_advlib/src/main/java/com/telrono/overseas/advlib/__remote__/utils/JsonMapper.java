/*
 * Maps between org.json values and plain Java objects by reflection. jsonToObject builds an
 * instance through a no-arg constructor and fills its fields key by key. It sends JSON arrays,
 * objects and scalars to helpers that recurse through arrays, lists, maps and nested objects.
 * toJson walks public fields the other way, using field names and ignore lists from
 * FieldCacheUtils. Conversion errors go to handleError, which drops them, so a failing key or
 * field is skipped and the rest continue. parseTypedObject picks out selected keys whose values
 * match requested classes.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapper {

    /**
     * Sets a scalar JSON value on a field. A value that is an instance of the field's type is set
     * directly. Primitive fields accept only the listed boxed types, and Field.set widens them: an
     * Integer 3 set into a double field becomes 3.0. A float field takes any Number through
     * floatValue. Any other mismatch, such as a String for an int field, leaves the field
     * unchanged.
     */
    private static void setFieldValue(Object obj, Field field, Object value) {
        try {
            Class<?> fieldType = field.getType();
            if (fieldType.isInstance(value)) {
                field.set(obj, value);
                return;
            }

            if (fieldType == boolean.class && value instanceof Boolean) {
                field.set(obj, value);
            } else if (fieldType == int.class && value instanceof Integer) {
                field.set(obj, value);
            } else if (fieldType == double.class && (value instanceof Double
                    || value instanceof Integer || value instanceof Float)) {
                // A double field also takes Integer and Float. A long field also takes Integer.
                field.set(obj, value);
            } else if (fieldType == long.class && (value instanceof Long || value instanceof Integer)) {
                field.set(obj, value);
            } else if (fieldType == float.class && value instanceof Number) {
                field.set(obj, ((Number) value).floatValue());
            }
        } catch (IllegalAccessException e) {
            handleError(e);
        }
    }

    /**
     * Builds a JSONArray from a Java array, converting nested lists, arrays and objects
     * recursively. Null elements are skipped, so later elements move down: [1, null, 2] becomes
     * [1, 2]. Maps go through the JSONObject constructor rather than mapToJson.
     */
    private static JSONArray arrayToJson(Object arr) {
        final JSONArray jsonArray = new JSONArray();
        final int length = Array.getLength(arr);
        for (int i = 0; i < length; i++) {
            Object item = Array.get(arr, i);
            if (item != null) {
                if (item instanceof Map) {
                    item = new JSONObject((Map<?, ?>) item);
                } else if (item instanceof List) {
                    item = arrayToJson(((List<?>) item).toArray());
                } else if (item.getClass().isArray()) {
                    item = arrayToJson(item);
                } else if (!isPrimitiveWrapper(item)) {
                    item = toJson(item);
                }
                jsonArray.put(item);
            }
        }
        return jsonArray;
    }

    /**
     * Converts a map to a JSONObject, recursing into nested maps, lists, arrays and objects. Keys
     * must be Strings; any other key type raises ClassCastException out of this method. An entry
     * whose put throws JSONException is left out.
     */
    private static JSONObject mapToJson(final Map<?, ?> map) {
        final JSONObject json = new JSONObject();
        for (final Object keyAsObject : map.keySet()) {
            final String key = (String) keyAsObject;
            Object value = map.get(key);
            if (value == null) {
                continue; // 空值忽略
            }
            try {
                if (value instanceof Map) {
                    value = mapToJson((Map<?, ?>) value);
                } else if (value instanceof List) {
                    value = arrayToJson(((List<?>) value).toArray());
                } else if (value.getClass().isArray()) {
                    value = arrayToJson(value);
                } else if (!isPrimitiveWrapper(value)) {
                    value = toJson(value); // 将对象转json，并赋值给相应key
                }
                json.put(key, value);
            } catch (JSONException ignored) {
            }
        }
        return json;
    }

    /**
     * A Map field is filled using its declared generic type, so map values can be typed; any other
     * field goes through convertJsonValue.
     */
    private static void setFieldFromJson(Object obj, Field field, JSONObject json)
            throws JSONException {
        try {
            if (Map.class.isAssignableFrom(field.getType())) {
                // A Map field declared without type arguments makes this cast throw
                // ClassCastException. jsonToObject catches it, and the field stays unset.
                ParameterizedType type = (ParameterizedType) field.getGenericType();
                field.set(obj, jsonObjectToTypedMap(json, type));
            } else {
                field.set(obj, convertJsonValue(json, field.getType()));
            }
        } catch (IllegalAccessException e) {
            handleError(e);
        }
    }

    /**
     * Converts one JSON value toward a target class. A JSONObject becomes either a map holding raw
     * JSON values or a new instance of the class. A JSONArray becomes a List or an array of the
     * component type. Anything else, including an array whose target is neither a List nor an
     * array, is returned unchanged. If object conversion throws, the JSONObject itself is
     * returned.
     */
    private static Object convertJsonValue(Object value, Class<?> valueType)
            throws IllegalAccessException, JSONException {
        if (value instanceof JSONObject) {
            try {
                if (Map.class.isAssignableFrom(valueType)) {
                    value = jsonObjectToTypedMap((JSONObject) value, (ParameterizedType) null);
                } else {
                    value = jsonToObject((JSONObject) value, valueType);
                }
            } catch (Throwable t) {
                handleError(t);
            }
        } else if (value instanceof JSONArray) {
            final JSONArray array = (JSONArray) value;
            if (List.class.isAssignableFrom(valueType)) {
                value = jsonArrayToList(valueType, array);
            } else if (valueType.isArray()) {
                value = jsonArrayToArray(valueType.getComponentType(), array);
            }
        }
        return value;
    }

    /**
     * Builds a typed array of the JSON array's length and converts each element to the component
     * type. Array.set unwraps boxed values when the component type is primitive.
     */
    private static Object jsonArrayToArray(Class<?> clz, JSONArray jsonArray)
            throws JSONException, IllegalAccessException {
        final Object arr = Array.newInstance(clz, jsonArray.length());
        for (int i = 0; i < jsonArray.length(); ++i) {
            Object value = jsonArray.get(i);
            if (value != null) {
                value = convertJsonValue(value, clz);
                Array.set(arr, i, value);
            }
        }
        return arr;
    }

    /**
     * clz is the type each element is converted to; elements keep their order.
     */
    private static List jsonArrayToList(Class<?> clz, JSONArray json)
            throws JSONException, IllegalAccessException {
        final List<Object> list = new ArrayList<>();
        for (int i = 0; i < json.length(); ++i) {
            Object value = json.get(i);
            if (value != null) {
                value = convertJsonValue(value, clz);
                list.add(value);
            }
        }
        return list;
    }

    /**
     * Resolves the element type of a generic list. A class is used as it is, and a parameterized
     * type falls back to its raw class, so for List<List<String>> the elements become plain lists.
     * Other type forms, such as wildcards or type variables, give null.
     */
    private static List jsonArrayToGenericList(Type type, JSONArray json)
            throws JSONException, IllegalAccessException {
        if (type instanceof Class) {
            return jsonArrayToList((Class) type, json);
        } else if (type instanceof ParameterizedType) {
            return jsonArrayToGenericList(((ParameterizedType) type).getRawType(), json);
        }
        return null;
    }

    /**
     * Recursively turns a JSONObject into a HashMap and a JSONArray into a List, leaving scalars
     * as they are.
     */
    private static Object unwrapJson(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            return jsonObjectToPlainMap((JSONObject) v);
        } else if (v instanceof JSONArray) {
            return jsonArrayToPlainList((JSONArray) v);
        } else {
            return v;
        }
    }

    private static List<Object> jsonArrayToPlainList(JSONArray array) throws JSONException {
        Object[] listContents = new Object[array.length()];
        for (int i = 0; i < array.length(); ++i) {
            listContents[i] = unwrapJson(array.get(i));
        }
        // Arrays.asList gives a fixed-size list: elements can be replaced but not added or
        // removed.
        return Arrays.asList(listContents);
    }

    private static Map<String, Object> jsonObjectToPlainMap(JSONObject json) throws JSONException {
        final Map<String, Object> map = new HashMap<>();
        final Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String k = iterator.next();
            Object v = unwrapJson(json.get(k));
            map.put(k, v);
        }
        return map;
    }

    /**
     * Builds a HashMap from a JSONObject, typing values from the map's second type argument when
     * there is one. For Map<String, List<Foo>> and {"a":[{...}]}, the value type List<Foo> makes
     * "a" a list of Foo. For Map<String, Foo>, each JSONObject value becomes a Foo. With a null
     * type, or a value that does not fit the type, the raw JSON value is stored. Empty keys are
     * skipped.
     */
    private static Map jsonObjectToTypedMap(JSONObject json, ParameterizedType type)
            throws JSONException {
        final Map map = new HashMap();
        final Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = json.get(key);
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }

            if (type != null && type.getActualTypeArguments().length > 1) {
                Type valueType = type.getActualTypeArguments()[1];
                if (valueType instanceof ParameterizedType
                        && ((ParameterizedType) valueType).getRawType() instanceof Class) {
                    ParameterizedType nestedType = (ParameterizedType) valueType;

                    if (Map.class.isAssignableFrom((Class<?>) nestedType.getRawType())
                            && value instanceof JSONObject) {
                        value = jsonObjectToTypedMap((JSONObject) value, nestedType);
                    } else if (List.class.isAssignableFrom((Class<?>) nestedType.getRawType())
                            && value instanceof JSONArray) {
                        try {
                            // The list's element type argument is applied when it is usable.
                            List list = jsonArrayToGenericList(
                                    nestedType.getActualTypeArguments()[0], (JSONArray) value);
                            // When the element type resolves to null, the list is built with the
                            // list's raw class as the element type.
                            value = list != null ? list : jsonArrayToList((Class) ((ParameterizedType) valueType)
                                    .getRawType(), (JSONArray) value);
                        } catch (IllegalAccessException e) {
                            handleError(e);
                        }
                    }
                } else if (valueType instanceof Class && value instanceof JSONObject) {
                    try {
                        value = jsonToObject((JSONObject) value, (Class) valueType);
                    } catch (Throwable t) {
                        handleError(t);
                    }
                }
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * An array field takes its element type from the field's component type. A List field takes it
     * from the field's generic type. A raw List field makes the cast throw ClassCastException,
     * which jsonToObject catches. Fields of any other type are left unchanged.
     */
    private static void setFieldFromArray(Object obj, Field field, JSONArray json)
            throws JSONException {
        try {
            Class<?> fieldType = field.getType().getComponentType();
            if (fieldType != null) {
                field.set(obj, jsonArrayToArray(fieldType, json));
            } else if (List.class.isAssignableFrom(field.getType())) {
                // using generics:
                ParameterizedType type = (ParameterizedType) field.getGenericType();
                if (type.getActualTypeArguments().length > 0) {
                    List list = jsonArrayToGenericList(type.getActualTypeArguments()[0], json);
                    if (list != null) {
                        field.set(obj, list);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            handleError(e);
        }
    }

    private static void exitApp() {
        System.exit(1);
    }

    /**
     * Creates an instance of clz and copies each JSON key into the matching field. A key is
     * matched first through FieldCacheUtils' field map, then as a public field with exactly that
     * name. Keys with no field, and ignored fields, are skipped. If neither constructor attempt
     * succeeds, obj stays null, assignments to instance fields fail inside the per-key catch, and
     * null is returned.
     */
    public static <T> T jsonToObject(@NonNull final JSONObject json, Class<T> clz)
            throws JSONException {
        T obj = null;
        Iterator<String> it = json.keys();
        // <1>Use default constructor first
        try {
            obj = clz.newInstance();
        } catch (Throwable t) {
            handleError(new Throwable("newInstance Err by default Constructor not found in "
                    + clz.getName()));
        }
        // <2>Retry with the declared no-arg constructor made accessible
        if (obj == null) {
            try {
                Constructor<T> c = clz.getDeclaredConstructor();
                c.setAccessible(true);
                obj = c.newInstance();
            } catch (Throwable t) {
                handleError(new Throwable("repeat call default Constructor not found in "
                        + clz.getName()));
            }
        }
        // <3>No such constructor
        if (obj == null) {
            handleError(new Throwable("NoSuchConstructorException : " + clz.getName()));
        }
        while (it.hasNext()) {
            String key = it.next();
            Object value = json.get(key);
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            // Any Throwable while handling this key goes to handleError, and the loop moves on to
            // the next key.
            try {
                Field field = null;
                final Map<String, Field> map = getFieldsByName(clz);
                if (map != null) {
                    field = map.get(key);
                }
                if (field == null) {
                    try {
                        field = clz.getField(key);
                    } catch (NoSuchFieldException e) {
                    }
                }
                if (field == null) {
                    continue;
                }
                // Ignore some non marshallable fields
                final List<Field> nonMarshallableFieldsList = getIgnoredFields(clz);
                if (nonMarshallableFieldsList != null
                        && nonMarshallableFieldsList.contains(field)) {
                    continue;
                }
                if (value instanceof JSONArray) {
                    setFieldFromArray(obj, field, (JSONArray) value);
                } else if (value instanceof JSONObject) {
                    setFieldFromJson(obj, field, (JSONObject) value);
                } else {
                    setFieldValue(obj, field, value);
                }
            } catch (Throwable t) {
                handleError(t);
            }
        }
        return obj;
    }

    private static Map<String, Field> getFieldsByName(Class clz) {
        return FieldCacheUtils.getFieldMap(clz);
    }

    private static List<Field> getIgnoredFields(Class clz) {
        return FieldCacheUtils.getNonMarshallableFields(clz);

    }

    /**
     * Maps each Field to its JSON name; toJson falls back to the field name when this gives none.
     */
    public static Map<Field, String> getFieldAliases(Class clz) {
        return FieldCacheUtils.getReverseFieldMap(clz);
    }

    /**
     * Writes an object's public fields, including inherited and static ones, into a JSONObject.
     * obj must not be null. A JSONObject argument is returned as the same instance.
     */
    public static JSONObject toJson(Object obj) {
        if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        final JSONObject json = new JSONObject();
        for (Field field : obj.getClass().getFields()) {
            try {
                // <1>如果是非marshall的字段，或者无效字段，则忽略
                final List<Field> nonMarshallableFieldsList = getIgnoredFields(obj.getClass());
                if (nonMarshallableFieldsList != null
                        && nonMarshallableFieldsList.contains(field)) {
                    continue;
                }

                // <2>获取当前字段的别名，赋给key，如果别名没有定义，则取出字段名称即可
                String key = "";
                final Map<Field, String> aliasesNamesMap = getFieldAliases(obj.getClass());
                if (aliasesNamesMap != null) {
                    key = aliasesNamesMap.get(field);
                }
                if (TextUtils.isEmpty(key)) {
                    key = field.getName();
                }

                // <3>获取当前字段值，赋给value，如果字段值为null，则忽略，否则进入4
                Object value = field.get(obj);
                if (TextUtils.isEmpty(key) || value == null) {
                    continue;
                }
                // <4>如果当前字段值是基本类型封装类或容器类，必须分别处理，
                // 基本类型直接赋值，容器类需另调用arrayToJson、mapToJson
                if (!isPrimitiveWrapper(value) && !isContainer(value)) {
                    value = toJson(value); // 引用类型递归调用
                } else if (value instanceof Map) {
                    value = mapToJson((Map<?, ?>) value);
                } else if (value.getClass().isArray()) {
                    value = arrayToJson(value);
                } else if (value instanceof List) {
                    value = arrayToJson(((List<?>) value).toArray());
                }
                // A JSONException from put, for example for a NaN double, goes to handleError, and
                // that field is left out.
                json.put(key, value); // 将对象转json，并赋值给相应key
            } catch (IllegalAccessException e) {
                handleError(e);
            } catch (JSONException e) {
                handleError(e);
            }
        }
        return json;
    }

    /**
     * value must not be null; a null raises NullPointerException from getClass.
     */
    public static boolean isContainer(Object value) {
        return (value instanceof Map) || (value instanceof List) || value.getClass().isArray();
    }

    /**
     * Decides whether a value is written to JSON as it is. Null and String count. Otherwise the
     * class's public static TYPE field is read: Integer.TYPE is int.class, which is primitive, so
     * an Integer counts. Classes without TYPE, such as BigDecimal or a plain object, raise
     * NoSuchFieldException and are treated as objects for toJson.
     */
    public static boolean isPrimitiveWrapper(Object value) {
        if (value == null) {
            return true;
        }
        try {
            if (value instanceof String) {
                return true;
            }
            final Field primitive = value.getClass().getField("TYPE");
            Class<?> primaryType = (Class<?>) primitive.get(null);
            if (primaryType.isPrimitive()) {
                return true;
            }
        } catch (NoSuchFieldException e) {
            handleError(new Throwable(
                    "NoSuchFieldException : Field TYPE not found in clz " + value.getClass()
                            .getName()));
            return false;
        } catch (Throwable t) {
            handleError(new Throwable(
                    "NoSuchFieldException : Field TYPE not found in clz " + value.getClass()
                            .getName()));
            return false;
        }
        return false;
    }

    /**
     * Empty, so every error passed here is dropped and callers continue with whatever value they
     * had.
     */
    private static void handleError(Throwable t) {
    }

    /**
     * Throws JSONException for a malformed string. JSON objects and arrays are kept in their
     * org.json form.
     */
    public static Map<String, Object> parseTypedString(String str, Map<String, Class> clazz)
            throws JSONException {
        return parseTypedObject(new JSONObject(str), clazz, false);
    }

    /**
     * Picks the listed keys from json and keeps a value only when it fits its requested class. A
     * key is left out when it is missing from json, its class is null, or its value fits neither
     * way. A JSONObject requested as a Map, or a JSONArray requested as a List, stays raw unless
     * assignFromUnTyped converts it to a HashMap or List. Example: {"s":"x","m":{"a":1}} with s to
     * String, m to Map and the flag set gives s as "x" and m as {a=1}.
     */
    public static Map<String, Object> parseTypedObject(JSONObject json, Map<String, Class> claszes,
            boolean assignFromUnTyped) throws JSONException {
        final Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Class> entry : claszes.entrySet()) {
            String key = entry.getKey();
            Class clazz = entry.getValue();
            Object value = json.opt(key);

            if (clazz == null) {
                continue;
            }

            if (value != null && clazz.isAssignableFrom(value.getClass())) {
                values.put(key, value);
            } else if (value instanceof JSONObject && Map.class.isAssignableFrom(clazz)) {
                if (assignFromUnTyped) {
                    value = jsonObjectToPlainMap((JSONObject) value);
                }
                values.put(key, value);
            } else if (value instanceof JSONArray && List.class.isAssignableFrom(clazz)) {
                if (assignFromUnTyped) {
                    value = jsonArrayToPlainList((JSONArray) value);
                }
                values.put(key, value);
            }
        }
        return values;
    }
}
