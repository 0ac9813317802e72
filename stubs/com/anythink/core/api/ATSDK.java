// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** SDK entry point: init and global settings. */
public class ATSDK {
    private static final String VERSION_NAME = "0.0.0-standin";

    private static volatile boolean initialized;
    private static String appId;
    private static String appKey;
    private static int gdprUploadDataLevel;
    private static final Map<String, Object> customMap = new HashMap<>();

    private ATSDK() {
    }

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
        initialized = true;
    }

    public static void setGDPRUploadDataLevel(Context context, int level) {
        gdprUploadDataLevel = level;
    }

    public static String getSDKVersionName() {
        return VERSION_NAME;
    }

    public static void initCustomMap(Map<String, Object> map) {
        synchronized (customMap) {
            customMap.clear();
            if (map != null) {
                customMap.putAll(map);
            }
        }
    }
}
