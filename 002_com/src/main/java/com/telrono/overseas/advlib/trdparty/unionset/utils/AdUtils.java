package com.telrono.overseas.advlib.trdparty.unionset.utils;

/**
 * Helpers for the values platform SDKs hand back with their ads.
 */
public final class AdUtils {
    private AdUtils() {
    }

    /**
     * True for an ISO 3166-1 alpha-2 country code: exactly two ASCII letters, in either case.
     */
    public static boolean isValidCountryCode(String countryCode) {
        if (countryCode == null || countryCode.length() != 2) {
            return false;
        }
        for (int i = 0; i < 2; i++) {
            char c = countryCode.charAt(i);
            if (!((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))) {
                return false;
            }
        }
        return true;
    }
}
