/*
 * Caches, per class name, the reflection lookups used for JSON marshalling: which public fields
 * carry a JSONBeanFrm.MarshalField annotation and under which name. getFieldMap and
 * getReverseFieldMap build and store the forward and reverse maps together, so whichever is called
 * first fills both caches. getNonMarshallableFields keeps a separate list. Entries are never
 * removed, and callers receive the cached map and list instances themselves, so they share them.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FieldCacheUtils {

    private static ConcurrentHashMap<String, Map<String, Field>> fieldMapCache = new
            ConcurrentHashMap<String, Map<String, Field>>();

    private static ConcurrentHashMap<String, Map<Field, String>> reverseFieldMapCache = new
            ConcurrentHashMap<String, Map<Field, String>>();

    private static ConcurrentHashMap<String, List<Field>> listFieldCache = new ConcurrentHashMap<String, List<Field>>();

    public static Map<String, Field> getFieldMap(Class<?> clazz) {
        String name = clazz.getName();
        if (fieldMapCache.containsKey(name)) {
            return fieldMapCache.get(name);
        } else {
            Map<String, Field> stringFieldMap = buildFieldMap(clazz);
            Map<Field, String> fieldStringMap = new CollectionBuilders.MapBuilder<Field, String>()
                    .putReverseMap(stringFieldMap)
                    .getMap();
            // The reverse map is stored before the forward one, so a thread that finds the forward
            // entry can also find the reverse one.
            reverseFieldMapCache.put(name, fieldStringMap);
            fieldMapCache.put(name, stringFieldMap);
            return stringFieldMap;
        }
    }

    public static Map<Field, String> getReverseFieldMap(Class<?> clazz) {
        String name = clazz.getName();
        if (reverseFieldMapCache.containsKey(name)) {
            return reverseFieldMapCache.get(name);
        } else {
            // Concurrent first calls for the same class can each build the maps. Both builds hold
            // the same entries, and the last put stays.
            Map<String, Field> stringFieldMap = buildFieldMap(clazz);
            Map<Field, String> fieldStringMap = new CollectionBuilders.MapBuilder<Field, String>()
                    .putReverseMap(stringFieldMap)
                    .getMap();
            reverseFieldMapCache.put(name, fieldStringMap);
            fieldMapCache.put(name, stringFieldMap);
            return fieldStringMap;
        }
    }

    public static List<Field> getNonMarshallableFields(Class<?> clazz) {
        String name = clazz.getName();
        if (listFieldCache.containsKey(name)) {
            return listFieldCache.get(name);
        } else {
            List<Field> fieldList = buildNonMarshallableFields(clazz);
            listFieldCache.put(name, fieldList);
            return fieldList;
        }
    }

    private static Map<String, Field> buildFieldMap(Class<?> clazz) {
        // getFields returns only public fields, including inherited ones, so private or protected
        // fields are never mapped.
        Field[] fields = clazz.getFields();
        Map<String, Field> map = new HashMap<String, Field>();
        for (Field field : fields) {
            JSONBeanFrm.MarshalField mf = field.getAnnotation(JSONBeanFrm.MarshalField.class);
            if (mf == null) {
                continue;
            }
            if (!mf.marshallable()) {
                continue;
            }
            if (TextUtils.isEmpty(mf.fieldname())) {
                continue;
            }
            // A field is skipped when it has no annotation, is marked non-marshallable, or has an
            // empty fieldname. If two fields share a fieldname, the one later in getFields order
            // replaces the earlier one.
            map.put(mf.fieldname(), field);
        }
        return map;
    }

    private static List<Field> buildNonMarshallableFields(Class<?> clazz) {
        Field[] fields = clazz.getFields();
        List<Field> list = new ArrayList<Field>();
        for (Field field : fields) {
            JSONBeanFrm.MarshalField mf = field.getAnnotation(JSONBeanFrm.MarshalField.class);
            if (mf == null) {
                continue;
            }
            // The fieldname is not checked here: any annotated field with marshallable false is
            // listed, even one with an empty name.
            if (mf.marshallable()) {
                continue;
            }
            list.add(field);
        }
        return list;
    }

}
