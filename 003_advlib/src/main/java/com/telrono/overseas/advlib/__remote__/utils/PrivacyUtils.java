package com.telrono.overseas.advlib.__remote__.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Reads the privacy choices a consent platform stored in the app's default shared preferences
 * under the IAB keys (TCF v2 for GDPR, the US privacy string for CCPA).
 */
public final class PrivacyUtils {

    /** Consent status values, the same as the SDK's consent state: not known, denied, granted. */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_DENIED = 1;
    public static final int STATUS_GRANTED = 2;

    private PrivacyUtils() {
    }

    private static SharedPreferences getDefaultPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * GDPR status from TCF v2: unknown when GDPR is not marked as applying or no purpose consents
     * are stored, otherwise granted when purpose 1 (store and access information) is consented.
     */
    public static int getConsentStatus(Context context) {
        if (context == null) {
            return STATUS_UNKNOWN;
        }
        try {
            SharedPreferences prefs = getDefaultPrefs(context);
            Object applies = prefs.getAll().get("IABTCF_gdprApplies");
            if (applies == null || !"1".equals(String.valueOf(applies))) {
                return STATUS_UNKNOWN;
            }
            String purposes = prefs.getString("IABTCF_PurposeConsents", "");
            if (TextUtils.isEmpty(purposes)) {
                return STATUS_UNKNOWN;
            }
            return purposes.charAt(0) == '1' ? STATUS_GRANTED : STATUS_DENIED;
        } catch (Throwable e) {
            return STATUS_UNKNOWN;
        }
    }

    /** The TCF consent string, "" when none is stored. */
    public static String getConsent(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return getDefaultPrefs(context).getString("IABTCF_TCString", "");
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 1 when the US privacy string says the user opted out of the sale of data (third character
     * 'Y'), otherwise 0.
     */
    public static int getCcpaStatus(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            String usPrivacy = getDefaultPrefs(context).getString("IABUSPrivacy_String", "");
            return usPrivacy != null && usPrivacy.length() >= 3
                    && Character.toUpperCase(usPrivacy.charAt(2)) == 'Y' ? 1 : 0;
        } catch (Throwable e) {
            return 0;
        }
    }
}
