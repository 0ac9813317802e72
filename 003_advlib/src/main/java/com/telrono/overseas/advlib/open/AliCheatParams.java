package com.telrono.overseas.advlib.open;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 form of report query strings (the "dsd" parameter of the encrypted report URLs).
 */
public final class AliCheatParams {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AliCheatParams() {
    }

    /**
     * URL-safe Base64 of the UTF-8 bytes of content, on one line; '=' padding only when padding is
     * true. Null gives "".
     */
    public static String encodeByBase64(String content, boolean padding) {
        if (content == null) {
            return "";
        }
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | (padding ? 0 : Base64.NO_PADDING);
        return Base64.encodeToString(content.getBytes(UTF_8), flags);
    }

    /**
     * Whether the platform Base64 codec can be used, so that reports may go to the encrypted URLs.
     */
    public static boolean isSupportBase64() {
        try {
            Class.forName("android.util.Base64");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
