/*
 * Reads device OS details: whether the system reports the Harmony OS brand, the Harmony platform
 * version, and the build display string. A vendor class and the hidden SystemProperties class are
 * reached through reflection. Every failure collapses to false or the given default instead of
 * throwing.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.os.Build;
import android.text.TextUtils;

public class DeviceInfo {

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is invoked as a static method. A null result throws on toString, which is
            // caught and gives false.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHarmonyVersion() {
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    /**
     * Calls the hidden SystemProperties.get(String) reflectively. An empty value and any
     * reflection failure both give defaultValue.
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            String value = (String) spClz.getDeclaredMethod("get", String.class)
                    .invoke(spClz, propName);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
            return value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static String getDisplayVersion() {
        return Build.DISPLAY;
    }
}
