/*
 * Hands out SharedPreferences by name and caches each one in a concurrent map. It first tries MMKV
 * through reflection and falls back to the platform's getSharedPreferences when that throws. A log
 * line records each creation.
 */
package app.prefs2;

import android.content.SharedPreferences;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ContextHolder;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import app.prefs.SpStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrefsProvider {
    private static Map<String, SharedPreferences> preferenceCache = new ConcurrentHashMap<>();

    public static SharedPreferences getPreferences(String name) {
        // A cached instance is returned first. Without a held context, an uncached name returns
        // null and nothing is cached.
        if (preferenceCache.containsKey(name)) {
            return preferenceCache.get(name);
        }
        if (ContextHolder.getContext() == null) {
            return null;
        }
        SharedPreferences sharedPreferences = null;
        // Try MMKV through reflection, fall back to plain SharedPreferences
        try {
            Class<?> MMKV = Class.forName("com.tencent.mmkv.MMKV");
            sharedPreferences = (SharedPreferences) MMKV.getMethod("mmkvWithID", new Class[]{Integer.class}).invoke(name, 2);
        } catch (Throwable th) {
            sharedPreferences = ContextHolder.getContext().getSharedPreferences(name, 4);
        }
        LogUtils.log("MMKVHelper", "craete shrPref : " + name + " , supportmmkv : " + SpStore.isMmkvAvailable());
        preferenceCache.put(name, sharedPreferences);
        return sharedPreferences;
    }
}
