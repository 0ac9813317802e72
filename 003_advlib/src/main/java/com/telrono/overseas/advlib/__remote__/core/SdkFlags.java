/*
 * Exposes two lists of flag strings and answers whether a given flag appears in either one. Each
 * loader falls back to an empty list when the class, the field or the cast fails, so class
 * initialization does not throw from here and neither list is ever null.
 */
package com.telrono.overseas.advlib.__remote__.core;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Both lists are read once, at class load, by reflection on the static fields of
 * com.telrono.overseas.advlib.core.SDKFlag.
 */
public class SdkFlags {

    /**
     * Static initializers run in declaration order, so both reflective loads finish before
     * EMPTY_FLAGS is assigned and before containsFlag can first be used.
     */
    public static final List<String> sdkFlags = loadSdkFlags();
    public static final List<String> sdkManifestFlags = loadSdkManifestFlags();
    public static final List<String> EMPTY_FLAGS = Arrays.asList(new String[0]);

    private static List<String> loadSdkFlags() {
        List<String> sfs;
        try {
            // setAccessible allows a non-public field to be read, and get(null) works because the
            // field is static. Any Exception, including a ClassCastException from the List cast,
            // lands in the catch.
            Field sdkFlagField = SdkFlags.class.getClassLoader().loadClass("com.telrono.overseas.advlib.core.SDKFlag").getDeclaredField("SDK_FLAG");
            sdkFlagField.setAccessible(true);
            sfs = (List) sdkFlagField.get(null);
            // A null or empty list is replaced by Collections.emptyList(), so later contains calls
            // never see null.
            return !CollectionUtils.isEmpty(sfs) ? sfs : Collections.emptyList();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    private static List<String> loadSdkManifestFlags() {
        List<String> sfs;
        try {
            Field sdkFlagField = SdkFlags.class.getClassLoader().loadClass("com.telrono.overseas.advlib.core.SDKFlag").getDeclaredField("SDK_MANIFEST_FLAG");
            sdkFlagField.setAccessible(true);
            sfs = (List) sdkFlagField.get(null);
            return !CollectionUtils.isEmpty(sfs) ? sfs : Collections.emptyList();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    public static boolean containsFlag(String flag) {
        // A null or empty flag gives false; otherwise the result is true only if one of the lists
        // contains the flag.
        return !TextUtils.isEmpty(flag) && (EMPTY_FLAGS.contains(flag) || sdkFlags.contains(flag) || sdkManifestFlags.contains(flag));
    }
}
