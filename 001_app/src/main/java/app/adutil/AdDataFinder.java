/*
 * Finds, by reflection, the object inside an ad-unit object whose string form mentions both dsp_id
 * and oid. It first guesses the ad-data class by counting the field types declared on the root's
 * own class. It then reads each field of that type and searches its fields, including inherited
 * ones up to JDK classes, for a value whose toString holds both keywords. If that fails, it
 * searches interface-typed fields one level deeper. Failures come back as strings starting with
 * "Error" rather than as exceptions, and TopOnReporter checks for that text.
 */
package app.adutil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdDataFinder {
    /**
     * Returns the matching field value, or an "Error..." string when no candidate class is found,
     * no value matches, or any throwable occurs; null comes back only for a null root.
     */
    public static Object findAdInfo(Object rootObj) {
        if(rootObj == null){
            return  null;
        }
        try {
            // Only the root class's own declared fields are counted; inherited fields take no part
            // in choosing the ad class.
            Field[] fields = rootObj.getClass().getDeclaredFields();
            Map<Class<?>, Integer> typeCounter = new HashMap<>();
            for (Field field : fields) {
                Class<?> fieldType = field.getType();
                // Primitives and java., android. and org.json types are skipped, so two String
                // fields, for example, never qualify.
                if (isFrameworkClass(fieldType)) continue;
                Integer Counter = typeCounter.get(fieldType);
                if (Counter == null) {
                    typeCounter.put(fieldType, 1);
                } else {
                    typeCounter.put(fieldType, Counter + 1);
                }
            }
            // The ad class is taken to be the non-framework type declared by exactly two fields
            Class<?> targetClass = null;
            // HashMap iteration order is unspecified, so if two types each appear twice, which one
            // is chosen is not fixed.
            for (Map.Entry<Class<?>, Integer> entry : typeCounter.entrySet()) {
                if (entry.getValue() == 2) {
                    targetClass = entry.getKey();
                    break;
                }
            }
            if (targetClass == null){
                return "Error: Could not find ad class type";
            }
            // Both fields of the chosen type are tried in declaration order, and the first one
            // that yields a match wins.
            for (Field field : fields) {
                if (field.getType()
                        .equals(targetClass)) {
                    field.setAccessible(true);
                    Object adDataObj = field.get(rootObj);
                    if (adDataObj != null) {
                        // The direct search runs before the nested one, so a match on the ad
                        // object's own field values takes priority.
                        Object result = findObjectContaining(adDataObj, "dsp_id", "oid");
                        if(result != null){
                            return result;
                        }
                        Object nestedResult = findNestedAdObject(adDataObj);
                        if(nestedResult != null){
                            return nestedResult;
                        }
                    }
                }
            }
            return "Error:Not found dsp_id/oid data";
        }catch (Throwable e){
            // Any reflection failure, including an access error, becomes an Error string carrying
            // the throwable's message.
            return "Error: "+e.getLocalizedMessage();
        }
    }

    // Searches interface-typed fields and one level of their fields
    private static Object findNestedAdObject(Object adDataObj){
        try{
            // Unlike findObjectContaining, only this class's own declared fields are scanned here,
            // not inherited ones.
            Field[] fields = adDataObj.getClass().getDeclaredFields();
            for(Field field: fields){
                field.setAccessible(true);
                Class<?> type = field.getType();
                if(type.isInterface()){
                    Object value = field.get(adDataObj);
                    if(value != null){
                        Object result = findObjectContaining(value, "dsp_id", "oid");
                        if(result != null){
                            return result;
                        }
                        // Second level: each non-null, non-framework field value of the
                        // implementing object is searched in turn.
                        for(Field f: value.getClass().getDeclaredFields()){
                            f.setAccessible(true);
                            Object v = f.get(value);
                            if(v == null || isFrameworkClass(v.getClass())){
                                continue;
                            }
                            result = findObjectContaining(v, "dsp_id", "oid");
                            if(result != null){
                                return result;
                            }
                        }
                    }
                }
            }
            return null;
        }catch (Throwable e){
            // Errors are swallowed so that findAdInfo falls through to its not-found message.
            return null;
        }
    }

    // Returns the first field value whose string form contains every keyword
    private static Object findObjectContaining(Object obj, String... keywords) {
        if (obj == null) return null;
        // A framework object such as a String or map is not inspected itself; only the fields of
        // app-level objects are matched.
        if(isFrameworkClass(obj.getClass())){return null;}
        try {
            List<Field> fields = getAllFields(obj.getClass());
            for (Field field : fields) {
                field.setAccessible(true);
                Object value = field.get(obj);
                if (value == null) continue;
                // Matching is a plain substring test on toString, so a String field holding
                // {"dsp_id":"7","oid":"x"} qualifies and is returned as it is.
                String content = value.toString();
                boolean matchesAll = true;
                 for(String keyword : keywords){
                     if(!content.contains(keyword)){
                         matchesAll = false;
                         break;
                     }
                 }
                // The first field in hierarchy order (subclass fields before superclass fields)
                // whose text holds every keyword is returned; with no keywords, the first non-null
                // value matches.
                if (matchesAll) return value;
            }
        } catch (Throwable e) {}
        return null;
    }

    private static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fieldList = new ArrayList<>();
        Class<?> tempClass = clazz;
        // Walking stops at the first class whose name starts with java., so fields of Object are
        // never included.
        while (tempClass != null && !tempClass.getName().startsWith("java.")) {
            fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
            tempClass = tempClass.getSuperclass();
        }
        return fieldList;
    }

    /**
     * A class counts as framework when it is primitive or its name starts with java., android. or
     * org.json.
     */
    private static boolean isFrameworkClass(Class<?> clazz) {
        return clazz.isPrimitive() || clazz.getName().startsWith("java.") || clazz.getName().startsWith("android.") || clazz.getName().startsWith("org.json");
    }
}
