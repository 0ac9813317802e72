/*
 * Base class for beans that turn their public fields into JSON by reflection. marshal walks the
 * public fields and skips those FieldCacheUtils lists as non-marshallable. It takes each key from
 * the reverse field map and converts nested beans, maps, lists and arrays, recursing through
 * BoxingArray. The same public-field walk drives isEmpty and compare, and through compare, equals.
 * hashCode hashes the marshalled string. Static helpers copy fields between two beans of one class
 * and pick typed values out of a JSONObject by a table that maps keys to classes.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ByteEncoder;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONBeanFrm implements Serializable {
    private static final long serialVersionUID = -2822531047250978416L;

    private static void assign(JSONBeanFrm home, Field field, Object object) {
        try {
            Class c = field.getType();
            if (c.isInstance(object) || (c == boolean.class && (object instanceof Boolean))
                    || (c == int.class && (object instanceof Integer))
                    || (c == double.class && (object instanceof Double))
                    || (c == long.class && (object instanceof Long)))
                field.set(home, object);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 静态方法，Array对象装箱。
     */
    private static JSONArray BoxingArray(Object array) {
        int len = Array.getLength(array);
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < len; i++) {
            Object object = Array.get(array, i);
            if (object == null)
                continue;
            if (object instanceof JSONBeanFrm)
                object = ((JSONBeanFrm)object).marshal();
            else if (object instanceof Map)
                object = new JSONObject((Map)object);
            else if (object instanceof List)
                object = BoxingArray(((List)object).toArray());
            else if (object.getClass().isArray())
                object = BoxingArray(object);
            jsonArray.put(object);
        }
        return jsonArray;
    }

    /**
     * Converts JSON containers into plain Java maps and lists, recursively; anything else,
     * including strings, numbers and JSONObject.NULL, passes through unchanged.
     */
    private static Object unpackObjectFreeStyle(Object value) throws JSONException {
        if (value instanceof JSONObject)
            return createMapFreeStyle((JSONObject) value);
        else if (value instanceof JSONArray)
            return createListFreeStyle((JSONArray) value);
        else
            return value;
    }

    private static List<Object> createListFreeStyle(JSONArray jsonArray) throws JSONException {
        List<Object> list;

        Object[] array = new Object[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++)
            array[i] = unpackObjectFreeStyle(jsonArray.get(i));

        // Arrays.asList gives a fixed-size list, so callers cannot add or remove elements.
        list = Arrays.asList(array);
        return list;
    }

    private static Map<String, Object> createMapFreeStyle(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        // The result is a HashMap, so the key order of the JSON text is not kept.
        for (Iterator it = jsonObject.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            Object value = jsonObject.get(key);

            map.put(key, unpackObjectFreeStyle(value));
        }
        return map;
    }

    /**
     * A null bean counts as empty.
     */
    public static boolean isEmpty(JSONBeanFrm ba) {
        if (ba == null)
            return true;
        else
            return ba.isEmpty();
    }
    /**
     * generic method
     *
     * copies the public fields of that into target
     */
    public static <J extends JSONBeanFrm> void beanCopy(J target, J that) {
        if (target == null || that == null || target.getClass() != that.getClass()) {
            LogUtils.error("JSONBeanFrm", "copy need two object with same class!");
            return;
        }
        // getFields returns public fields, inherited ones included, so only those are copied; when
        // the classes differ, only an error is logged and target is left untouched.
        Field[] fields = target.getClass().getFields();
        fieldCopy(fields, target, that);
    }

    public static <J extends JSONBeanFrm> void objectCopy(J target, J that) {
        if (target == null || that == null || target.getClass() != that.getClass()) {
            LogUtils.error("JSONBeanFrm", "copy need two object with same class!");
            return;
        }

        // getDeclaredFields covers every field declared in the exact runtime class, private ones
        // included but none inherited; fieldCopy makes each one accessible for the copy.
        Field[] fields = target.getClass().getDeclaredFields();
        fieldCopy(fields, target, that);
    }

    public static <J extends JSONBeanFrm> void fieldCopy(Field[] fields, J target, J that) {
        for (Field field : fields) {
            try {
                // Each field is made accessible only for its own copy; a field that fails to copy
                // is skipped silently and the loop goes on with the rest.
                boolean isA = field.isAccessible();
                if (!isA)
                    field.setAccessible(true);
                field.set(target, field.get(that));
                if (!isA)
                    field.setAccessible(false);
            } catch (IllegalAccessException e) {

            }
        }
    }

    public static Map<String, Object> simpleJSONConvert(String json, Map<String, Class> gadgets)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // FreeStyle false keeps nested objects and arrays as JSONObject and JSONArray.
        return simpleJSONConvert(jsonObject, gadgets, false);
    }

    /**
     * A key whose value is missing or fits none of the three cases below is left out of the
     * result. Example: with {"s":"x","m":{}} and the table s to String, m to Map, s is kept as
     * "x", and m is kept as a JSONObject, or as a HashMap when FreeStyle is true.
     */
    public static Map<String, Object> simpleJSONConvert(JSONObject decodingObject, Map<String, Class> gadgets, boolean FreeStyle)
            throws JSONException {
        Map<String, Object> container = new HashMap<String, Object>();
        for (Map.Entry<String, Class> entry : gadgets.entrySet()) {
            String key = entry.getKey();
            Class target = entry.getValue();
            Object nativeValue = decodingObject.opt(key);
            // Keys mapped to a null class are skipped entirely.
            if (target == null)
                continue;

            // The direct type match runs first, so a target of Object accepts any value,
            // JSONObject.NULL included.
            if (nativeValue != null && target.isAssignableFrom(nativeValue.getClass())) {
                container.put(key, nativeValue);
                continue;
            }
            // With FreeStyle false, the JSONObject itself is stored even though the requested type
            // is a Map.
            if (nativeValue instanceof JSONObject && Map.class.isAssignableFrom(target)) {
                if (FreeStyle)
                    nativeValue = createMapFreeStyle((JSONObject) nativeValue);
                container.put(key, nativeValue);
                continue;
            }
            if (nativeValue instanceof JSONArray && List.class.isAssignableFrom(target)) {
                if (FreeStyle)
                    nativeValue = createListFreeStyle((JSONArray) nativeValue);
                container.put(key, nativeValue);
            }
        }

        return container;
    }

    public static <J extends JSONBeanFrm> boolean compare(J ba, J bb) {
        if (ba == bb)
            return true;
        if (ba == null || bb == null)
            return false;

        if (ba.getClass() != bb.getClass())
            return false;

        try {
            //TODO 没有完全，如果需要完全比较应该写字段定义切换
            Field[] fields = ba.getClass().getFields();
            // Only public fields are compared, each with equals, so an array field matches only
            // when both beans hold the same array instance. Two nulls count as equal, and null
            // against a non-null value does not.
            for (Field f : fields) {
                Object oa = f.get(ba);
                Object ob = f.get(bb);
                if (oa != null && !oa.equals(ob)) {
                    return false;
                }
                if (oa == null && ob != null) {
                    return false;
                }
            }
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            BugReporter.report(JSONBeanFrm.class, "exp_JSONBeanFrm_compare", t);
        }
        return false;
    }

    /**
     * Built from the runtime class name, so each subclass logs under its own tag.
     */
    private final String TAG = ByteEncoder.encode(getClass().getName());

    // field map of this class
    private Map<String, Field> getFiledMap() {
        return FieldCacheUtils.getFieldMap(getClass());
    }

    private List<Field> getNoMarshalList() {
        return FieldCacheUtils.getNonMarshallableFields(getClass());
    }

    protected final void WriteLog(int level, String message) {
        LogUtils.log(level, TAG, message);
    }

    public Map<Field, String> getReverseFieldMap() {
        return FieldCacheUtils.getReverseFieldMap(getClass());
    }

    /**
     * Serializes the public fields into a JSONObject.
     */
    public JSONObject marshal() {
        JSONObject jsonObject = new JSONObject();

        for (Field field : this.getClass().getFields()) {
            try {
                List<Field> noMarshal = getNoMarshalList();
                if (noMarshal != null && noMarshal.contains(field))
                    continue;

                // The key comes from the reverse field map when it holds one for this field and
                // otherwise falls back to the Java field name.
                String key = "";
                Map<Field, String> reverseMap = getReverseFieldMap();
                if (reverseMap != null) {
                    key = reverseMap.get(field);
                }
                if (TextUtils.isEmpty(key)) {
                    key = field.getName();
                }

                Object object = field.get(this);
                // Fields whose value is null are left out of the JSON entirely rather than written
                // as null.
                if (TextUtils.isEmpty(key) || object == null) {
                    continue;
                }
                // Nested beans recurse through marshal, and arrays and lists go through
                // BoxingArray; strings, boxed numbers and other values are put as they are.
                if (object instanceof JSONBeanFrm)
                    object = ((JSONBeanFrm) object).marshal();
                else if (object instanceof Map)
                    object = new JSONObject((Map) object);
                else if (object.getClass().isArray())
                    object = BoxingArray(object);
                else if (object instanceof List)
                    object = BoxingArray(((List) object).toArray());
                jsonObject.put(key, object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * getField finds public fields only and throws for an unknown name, so false comes back for a
     * missing name, a final field or a value of the wrong type.
     */
    public boolean setValue(String key, Object value) {
        boolean isSet = false;

        try {
            Class c = this.getClass();
            Field f = c.getField(key);
            if (f != null) {
                f.set(this, value);
                isSet = true;
            }
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSet;
    }

    @Nullable
    public Object getValue(String key) {
        Object v = null;
        try {
            Class c = this.getClass();
            Field f = c.getField(key);
            if (f != null) {
                v = f.get(this);
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * A bean is empty when each public field is a nested empty bean, an empty collection, map,
     * string or array, a zero Integer, Long or Double, or false. Array fields go to
     * CollectionUtils.isEmptyArray even when null; other nulls count as empty. Any other non-null
     * value, such as a float or char, makes the bean non-empty.
     */
    public boolean isEmpty() {
        try {
            Field[] fields = this.getClass().getFields();
            for (Field f : fields) {
                Object o = f.get(this);
                Class cn = f.getType();

                if (o instanceof JSONBeanFrm) {
                    if (!((JSONBeanFrm) o).isEmpty())
                        return false;
                } else if (o instanceof Collection) {
                    Collection c = (Collection) o;
                    if (!CollectionUtils.isEmpty(c))
                        return false;
                } else if (o instanceof Map) {
                    Map m = (Map) o;
                    if (!CollectionUtils.isEmpty(m))
                        return false;
                } else if (o instanceof String) {
                    String s = (String) o;
                    if (!TextUtils.isEmpty(s))
                        return false;
                } else if (cn.isArray()) {
                    if (!CollectionUtils.isEmptyArray(o))
                        return false;
                } else if (o instanceof Integer) {
                    Integer i = (Integer) o;
                    if (i != 0)
                        return false;
                } else if (o instanceof Long) {
                    Long l = (Long) o;
                    if (l != 0L)
                        return false;
                } else if (o instanceof Double) {
                    Double d = (Double) o;
                    if (d != 0.0)
                        return false;
                } else if (o instanceof Boolean) {
                    Boolean b = (Boolean) o;
                    if (b)
                        return false;
                } else if (o != null) {
                    return false;
                }
            }
        } catch (Exception e) {
            // An exception during the walk is printed and the bean is then reported as empty.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * method wrapping for convenient: copies that into this.
     */
    public void beanCopy(JSONBeanFrm that) {
        // Argument order makes this the target, so that bean's public fields are written into
        // this.
        beanCopy(this, that);
    }

    // copy data contents between two same objects
    public void objectCopy(JSONBeanFrm that) {
        // As with beanCopy, this is the target and receives that bean's declared fields.
        objectCopy(this, that);
    }

    @Override
    public boolean equals(Object o) {
        // compare returns false when the runtime classes differ, so beans of different subclasses
        // are never equal.
        return (o instanceof JSONBeanFrm) && JSONBeanFrm.compare(this, (JSONBeanFrm) o);
    }

    @Override
    public int hashCode() {
        // If marshalling throws, the failure is reported and the identity hash from Object is used
        // instead.
        try {
            JSONObject jsonObject = marshal();
            return jsonObject.toString().hashCode();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            BugReporter.report(this, "exp_JSONBeanFrm_hashCode", throwable);
        }
        return super.hashCode();
    }

    public <T extends JSONBeanFrm> T cloneBean() {
        return (T) this;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // applyfield is the number of public fields minus those listed as non-marshallable.
        stringBuilder.append("<").append(TAG).append("> applyfield=")
                .append(this.getClass().getFields().length - FieldCacheUtils.getNonMarshallableFields(getClass()).size())
                .append(", content=");

        // Empty beans print as EMPTY rather than as their marshalled JSON.
        if (isEmpty()) {
            stringBuilder.append("EMPTY");
        } else {
            stringBuilder.append(marshal().toString());
        }

        return stringBuilder.toString();
    }

    // annotation used marshalfield.
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MarshalField {
        String fieldname() default ""; //newname

        boolean marshallable() default true; // can marshal
    }


}
