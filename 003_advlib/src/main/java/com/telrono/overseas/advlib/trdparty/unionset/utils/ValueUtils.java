/*
 * Static checks for empty collections, maps and strings, plus basic reflective type tests; none of
 * them throws on null input.
 */
package com.telrono.overseas.advlib.trdparty.unionset.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;

public final class ValueUtils {
  private ValueUtils() {
    // Throwing here also blocks creating an instance through reflection.
    throw new UnsupportedOperationException("Utility class cannot be instantiated");
  }

  // 集合相关方法
  public static boolean isCollectionEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  public static boolean isCollectionNotEmpty(Collection<?> collection) {
    return !isCollectionEmpty(collection);
  }

  // Map相关方法
  public static boolean isMapEmpty(Map<?, ?> map) {
    return map == null || map.isEmpty();
  }

  public static boolean isMapNotEmpty(Map<?, ?> map) {
    return !isMapEmpty(map);
  }

  // 字符串相关方法
  public static boolean isStringEmpty(String str) {
    // Whitespace-only strings count as empty, e.g. "  " gives true, which TextUtils.isEmpty alone
    // would not.
    return TextUtils.isEmpty(str) || str.trim().isEmpty();
  }

  public static boolean isStringNotEmpty(String str) {
    return !isStringEmpty(str);
  }

  // 对象相关方法
  public static boolean isNull(Object obj) {
    return obj == null;
  }

  public static boolean isNotNull(Object obj) {
    return obj != null;
  }

  // 类型检查方法
  public static boolean isInstanceOf(Object obj, Class<?> clazz) {
    // A null object or class gives false; otherwise the result is true for instances of the class
    // or any subtype.
    return obj != null && clazz != null && clazz.isInstance(obj);
  }

  public static boolean isInterfaceInstance(Object obj, Class<?> interfaceClass) {
    // Unlike isInstanceOf, a concrete class argument gives false even when the object is an
    // instance of it.
    return obj != null
        && interfaceClass != null
        && interfaceClass.isInterface()
        && interfaceClass.isInstance(obj);
  }

  public static boolean isInterface(Class<?> clazz) {
    return clazz != null && clazz.isInterface();
  }

  public static boolean isPrimitive(Class<?> clazz) {
    return clazz != null && clazz.isPrimitive();
  }

  public static boolean isArray(Class<?> clazz) {
    return clazz != null && clazz.isArray();
  }
}
