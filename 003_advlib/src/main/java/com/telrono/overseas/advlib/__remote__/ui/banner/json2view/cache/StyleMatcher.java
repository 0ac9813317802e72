/*
 * Decides whether one entry of a style config's "list" fits a request. styleId must be equal, and
 * type and interaction_type must match when the entry has a non-empty value for them. The entry's
 * minSdkVersion must be 0 or no greater than a version decoded from a fixed string. The checks run
 * left to right and stop at the first failure.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ByteEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleMatcher {
    public static boolean matchesAll(JSONObject item, String styleId, int type, String interaction_type) {
        // The int type is compared as text, so a request type of 2 matches an entry "type" of "2".
        return matchesStyleId(item, styleId)
                && matchesType(item, String.valueOf(type))
                && matchesInteraction(item, interaction_type)
                && matchesSdkVersion(item);
    }

    private static boolean matchesInteraction(JSONObject item, String interaction_type) {
        if (!item.has("interaction_type")) {
            return true;
        }
        String requestInteractionType = null;
        try {
            requestInteractionType = item.getString("interaction_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null request value matches only when the entry's value is empty or absent.
        return TextUtils.isEmpty(requestInteractionType) || requestInteractionType.equals(interaction_type);
    }

    private static boolean matchesSdkVersion(JSONObject item) {
        try {
            // An entry with no "minSdkVersion" makes get throw, so it never matches.
            Object minSdkVersionObj = item.get("minSdkVersion");
            double minSdkVersion;
            if (minSdkVersionObj instanceof  Double) {
                minSdkVersion = ((Double) minSdkVersionObj).doubleValue();
            } else if (minSdkVersionObj instanceof Integer) {
                minSdkVersion = new Double(((Integer) minSdkVersionObj).intValue());
            } else {
                // Any other value, such as a numeric string, is parsed from its text form.
                minSdkVersion = Double.valueOf(minSdkVersionObj.toString()).doubleValue();
            }
            if (minSdkVersion == 0) {
                return true;
            }
            if (!(Double.valueOf(ByteEncoder.decode("1.050")) >= minSdkVersion)) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static boolean matchesType(JSONObject item, String type) {
        if (!item.has("type")) {
            return true;
        }
        String requestType = null;
        try {
            requestType = item.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(requestType) || requestType.equals(type);
    }

    private static boolean matchesStyleId(JSONObject item, String styleId) {
        try {
            // This uses equals on the raw value, so a styleId stored as a JSON number never equals
            // the String request.
            if (item.get("styleId").equals(styleId)) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
