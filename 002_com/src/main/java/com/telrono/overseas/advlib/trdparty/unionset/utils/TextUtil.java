package com.telrono.overseas.advlib.trdparty.unionset.utils;

import android.text.TextUtils;

/**
 * Text checks of the unionset adapters.
 */
public final class TextUtil {
    private TextUtil() {
    }

    /**
     * True for a non-null text with at least one character (blank text counts as not empty).
     */
    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
