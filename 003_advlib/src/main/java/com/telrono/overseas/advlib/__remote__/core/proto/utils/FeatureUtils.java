package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import com.telrono.overseas.advlib.__remote__.core.SdkFlags;

/**
 * Checks for named feature switches. A switch is on when its name is among the SDK flags
 * (SdkFlags: the SDK_FLAG and SDK_MANIFEST_FLAG lists of core.SDKFlag).
 */
public final class FeatureUtils {

    private FeatureUtils() {
    }

    public static boolean isFeatureEnabled(String name) {
        return SdkFlags.containsFlag(name);
    }

    /** Same as isFeatureEnabled. */
    public static boolean isEnabled(String name) {
        return isFeatureEnabled(name);
    }

    /** Same as isFeatureEnabled. */
    public static boolean exists(String name) {
        return isFeatureEnabled(name);
    }
}
