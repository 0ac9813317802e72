/*
 * Reads a field of an object by its declared type rather than its name, scanning fields from the
 * object's class up through its superclasses until it reaches a java.* class.
 */
package app.adutil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReflectUtils {
    /**
     * Returns the value of the first field whose declared type equals targetType exactly; a field
     * declared as a subtype or supertype does not match. Null comes back for null inputs, for no
     * match, or after a reflection error whose stack trace is printed.
     */
    public static Object getFieldValueByType(Object object,Class<?> targetType){
        if(object == null || targetType == null){
            return null;
        }

        try {
            List<Field> fields = getAllFields(object.getClass());
            for (Field field : fields) {
                // Accessibility is set before the type check so that a matching private field can
                // be read.
                field.setAccessible(true);
                Class<?> fieldType = field.getType();
                if(fieldType.equals(targetType)){
                    return field.get(object);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    // Collects declared fields up the hierarchy, stopping at JDK classes
    public static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fieldList = new ArrayList<>();
        Class<?> tempClass = clazz;
        while (tempClass != null && !tempClass.getName().startsWith("java.")) {
            fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
            tempClass = tempClass.getSuperclass();
        }
        return fieldList;
    }
}
