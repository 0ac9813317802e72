package com.telrono.overseas.advlib.__remote__.framework.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;

import org.json.JSONObject;

/**
 * Remembers which ad (user, plan, unit and idea ids) an app was installed from, by package name,
 * so a later launch or click of that app can be attributed; kept in shared preferences.
 */
public final class InstallClickReportUtil {
    private static final String PREFS = "qm_install_click_info";

    private InstallClickReportUtil() {
    }

    private static SharedPreferences prefs() {
        Context context = AndroidUtils.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveInstalledInfo(String packageName, int userId, int planId, int groupId, int ideaId) {
        SharedPreferences sp = prefs();
        if (sp == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("user_id", userId);
            info.put("plan_id", planId);
            info.put("group_id", groupId);
            info.put("idea_id", ideaId);
            info.put("time", System.currentTimeMillis());
            sp.edit().putString(packageName, info.toString()).apply();
        } catch (Throwable ignore) {
        }
    }

    /**
     * The stored info of packageName, or null.
     */
    public static JSONObject getInstalledInfo(String packageName) {
        SharedPreferences sp = prefs();
        if (sp == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            String raw = sp.getString(packageName, null);
            return raw == null ? null : new JSONObject(raw);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void clearInstalledInfo(String packageName) {
        SharedPreferences sp = prefs();
        if (sp != null && !TextUtils.isEmpty(packageName)) {
            sp.edit().remove(packageName).apply();
        }
    }
}
