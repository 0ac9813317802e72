// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.core.api;

import java.util.Map;

/** Base of a network's init helper. */
public abstract class ATInitMediation {

    /** The value under key as a String, or "" when the map or the value is missing. */
    public static String getStringFromMap(Map<String, Object> map, String key) {
        if (map == null) {
            return "";
        }
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }
}
