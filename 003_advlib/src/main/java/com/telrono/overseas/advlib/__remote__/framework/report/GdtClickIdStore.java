package com.telrono.overseas.advlib.__remote__.framework.report;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the click id a GDT-style click URL answers with (JSON {"data":{"clickid":..}} or a
 * redirect carrying clickid=), by the search id of the ad, for the later conversion reports.
 */
public final class GdtClickIdStore {
    private static final Map<String, String> clickIds = new ConcurrentHashMap<String, String>();

    private GdtClickIdStore() {
    }

    public static void fillClickIdIfGdt(String url, String response, String searchId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(response) || TextUtils.isEmpty(searchId)) {
            return;
        }
        if (!url.contains("gdt")) {
            return;
        }
        String clickId = null;
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            clickId = data != null ? data.optString("clickid", null) : json.optString("clickid", null);
        } catch (Throwable notJson) {
            int at = response.indexOf("clickid=");
            if (at >= 0) {
                int end = response.indexOf('&', at);
                clickId = response.substring(at + "clickid=".length(), end < 0 ? response.length() : end);
            }
        }
        if (!TextUtils.isEmpty(clickId)) {
            clickIds.put(searchId, clickId);
        }
    }

    public static String getClickId(String searchId) {
        return searchId == null ? null : clickIds.get(searchId);
    }
}
