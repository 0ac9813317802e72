/*
 * Converts between JSON text and plain objects by reflection. Writing goes through writeObject and
 * writeList on an android JsonWriter, recursing into nested lists and objects. Reading starts at
 * fromJson, which hands objects to parseObject and arrays to poaese. Those two call each other for
 * nested values, matching JSON keys to the fields a class declares.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite;

import android.text.TextUtils;
import android.util.JsonWriter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {
    /**
     * Writes the list as a top-level JSON array through writeList.
     */
    public static<T> String toJson(List<T> list) throws Exception {
        StringWriter stringWriter = new StringWriter();
        JsonWriter json = new JsonWriter(stringWriter);
        writeList(json,list);
        return stringWriter.toString();
    }
    /**
     * For a parameterized List<E>, returns poaese's list of E; any other parameterized type gives
     * null, and a plain Class is parsed as a single object.
     */
    public static Object fromJson(String json, Type type) throws Exception {
        if (type instanceof ParameterizedType) {
            ParameterizedType tp = (ParameterizedType) type;
            Class<?> rawType = (Class<?>) tp.getRawType();
            if (rawType == List.class) {
                // 确定集合中元素的类型
                Class<?> elementType = (Class<?>) tp.getActualTypeArguments()[0];
                return poaese(json,elementType);
            }
        }
        else {
            return fromJson(json, (Class<?>)type);
        }
        return null;
    }
    public static<T>  T fromJson(String json,Class<T> bean) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        return parseObject(jsonObject,bean);
    }
    public static <T>  T parseObject(JSONObject jsonObject,Class<T> obtain) throws Exception {
        Iterator<String> keys = jsonObject.keys();
        // newInstance needs a no-argument constructor; fields come only from getDeclaredField on
        // this class, so inherited fields and keys with no matching field are skipped.
        Object o = obtain.newInstance();
        while (keys.hasNext()) {
            String next = keys.next();
            Field field = null;
            try {
                field = obtain.getDeclaredField(next);
            }catch (Exception ignore){}
            if (field == null) continue;
            field.setAccessible(true);
            Object valueObj = jsonObject.get(next);
            // Arrays fill only fields with a parameterized type, each type argument being used as
            // the element class, the last argument winning; an array for a non-generic field is
            // skipped.
            if(valueObj instanceof JSONArray) {
                Type genericType = field.getGenericType();
                Class<?> aClass = genericType.getClass();
                // 如果是参数类型 Class的超类有Parameterized才是参数化类型
                if (ParameterizedType.class.isAssignableFrom(aClass)) {
                    ParameterizedType in = (ParameterizedType) genericType;
                    // 得到泛型里的class类型对象
                    Type[] actualTypeArguments = in.getActualTypeArguments();
                    for (Type type : actualTypeArguments) {
                        field.set(o, poaese(valueObj.toString(), (Class) type));
                    }
                }
            }else if(valueObj instanceof JSONObject) {
                // A nested object is parsed recursively as the field's declared class.
                field.set(o, parseObject((JSONObject) valueObj, (Class<T>) field.getType()));
            }else {
                try {
                    // Values go in as org.json returns them; when the type cannot be assigned, for
                    // example a JSON number into a String field, the error is printed and the
                    // field keeps its default.
                    field.set(o, valueObj);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return (T) o;
    }
    /**
     * Returns null for empty text or when the top value is not an array; objects become instances
     * of share, and other items are added unconverted, so [{"a":1},2] yields an instance followed
     * by Integer 2.
     */
    public static  <T> List<T> poaese(String jsonString, Class<T> share) throws Exception {
        List<T> ls = null;
        if (TextUtils.isEmpty(jsonString))
            return null;
        JSONTokener jsonParser = new JSONTokener(jsonString);
        Object json = jsonParser.nextValue();
        if (json instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) json;
            ls = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                Object item = jsonArray.get(i);
                if (item instanceof JSONObject) {
                    JSONObject jsonInstance = (JSONObject) item;
                    T instance = parseObject(jsonInstance, share);
                    ls.add(instance);
                } else {
                    ls.add((T)item);
                }
            }
        }
        return ls;
    }

    /**
     * Writes the declared non-static fields of the object's own class only; null fields are
     * omitted, and values that are not strings, numbers, booleans or lists are written by
     * recursing into their fields.
     */
    private static <T> void writeObject(JsonWriter json,T list) throws Exception {
        json.beginObject();
        Class<?> aClass = list.getClass();
        Field[] declaredFields = aClass.getDeclaredFields();
        for (Field field : declaredFields) {
            if(Modifier.isStatic(field.getModifiers())) continue;
            String name = field.getName();
            field.setAccessible(true);
            Object o = field.get(list);
            if (o instanceof String) {
                json.name(name).value(((String) o));
            } else if (o instanceof Number) {
                json.name(name).value((Number) o);
            } else if (o instanceof Boolean) {
                json.name(name).value(((Boolean) o).booleanValue());
            } else if (o instanceof List) {
                json.name(name);
                writeList(json, (List<T>) o);
            } else if (o != null) {
                json.name(name);
                writeObject(json, o);
            }
        }
        json.endObject();
    }

    /**
     * The overload is picked from the static type, so a list passed as T, not as List, has its own
     * fields written instead of an array.
     */
    public static<T> String toJson(T list) throws Exception {
        StringWriter stringWriter = new StringWriter();
        JsonWriter json = new JsonWriter(stringWriter);
        writeObject(json,list);
        return stringWriter.toString();
    }

    /**
     * 写入List
     *
     * @param json JsonWriter
     * @param list 需要写入的List
     * @param <T>  泛型
     * @throws Exception 输出异常
     */
    private static <T> void writeList(JsonWriter json, List<T> list) throws Exception {
        json.beginArray();
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof String) {
                json.value(((String) o));
            } else if (o instanceof Number) {
                json.value((Number) o);
            } else if (o instanceof Boolean) {
                json.value(((Boolean) o).booleanValue());
            } else if (o == null) {
                // Nulls inside a list are written as JSON null, unlike writeObject, which omits
                // null fields.
                json.nullValue();
            } else if (o instanceof List) {
                writeList(json, (List<T>) o);
            } else {
                writeObject(json, o);
            }
        }
        json.endArray();
    }

    /**
     * Top-level values are cast to Serializable; any failure, including a value that is not
     * Serializable or invalid JSON, is printed and null is returned.
     */
    public static Map<String, Serializable> toSerializableMap(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
             Map<String, Serializable> map = new HashMap<>();
            while (keys.hasNext()) {
                String next = keys.next();
                map.put(next, (Serializable) jsonObject.get(next));
            }
            return map;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Values are stored as org.json returns them under an unchecked cast, so a wrong T only fails
     * where a value is read; null is returned only on JSONException.
     */
    @Nullable
    public static <T> HashMap<String, T> toMap(@NonNull JSONObject json){
        try {
            final HashMap<String, T> map = new HashMap<>();
            final Iterator<?> keys = json.keys();
            while(keys.hasNext()){
                String key = keys.next().toString();
                //noinspection unchecked
                map.put(key, (T) json.get(key));
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Items are copied as org.json returns them, without conversion; null, empty input or any
     * failure gives Collections.emptyList, which cannot be modified.
     */
    public static <T> List<T> toList(JSONArray json, Class clz){
        try {
            if (json==null||json.length()<=0) {
                return Collections.emptyList();
            }
            List<T> tList = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                tList.add((T) json.get(i));
            }
            return tList;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

}
