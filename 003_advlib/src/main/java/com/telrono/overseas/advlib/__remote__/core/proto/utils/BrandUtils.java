/*
 * Detects the device maker by searching the build's brand, manufacturer and fingerprint strings
 * for a lowercase name; each isX method is a fixed-name wrapper over one shared matcher.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.os.Build;
import android.text.TextUtils;

public class BrandUtils {

    public static boolean isOppo() {
        if(matchesBrand("oppo"))
            return true;
        return false;
    }

    public static boolean isVivo() {
        if(matchesBrand("vivo"))
            return true;
        return false;
    }

    /**
     * Either name counts, so a device whose build strings carry only the second name still reports
     * true.
     */
    public static boolean isHuawei() {
        if(matchesBrand("huawei") || matchesBrand("honor"))
            return true;
        return false;
    }

    public static boolean isXiaomi() {
        if(matchesBrand("xiaomi"))
            return true;
        return false;
    }

    public static boolean isMeizu() {
        if(matchesBrand("meizu"))
            return true;
        return false;
    }

    public static boolean isSamsung() {
        if(matchesBrand("samsung"))
            return true;
        return false;
    }

    /**
     * Lowercases each build field and tests plain substring containment in the order brand,
     * manufacturer, fingerprint, returning on the first hit; pattern itself is not lowercased, so
     * an uppercase pattern never matches, and empty or null fields are skipped.
     */
    public static boolean matchesBrand(String pattern) {
        String manufacturer = android.os.Build.MANUFACTURER;
        String fingerprint = Build.FINGERPRINT;

        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand) && brand.toLowerCase().contains(pattern)) {
            return true;
        }

        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains(pattern)) {
            return true;
        }

        if (!TextUtils.isEmpty(fingerprint) && fingerprint.toLowerCase().contains(pattern)) {
            return true;
        }
        return false;
    }
}
