package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Ad label of a rendered ad: the label text, with the network's logo in front when a logo URL is
 * given.
 */
public final class AdLabelUtils {

    private AdLabelUtils() {
    }

    /**
     * Sets label as the text; a non-empty logoUrl is then loaded and shown left of the text at the
     * text's height (LogoLoader).
     */
    public static void setAdLabel(TextView textView, Context context, String label, String logoUrl) {
        if (textView == null) {
            return;
        }
        String text = label == null ? "" : label;
        textView.setText(text);
        if (!TextUtils.isEmpty(logoUrl)) {
            LogoLoader.loadAdLogo(textView, context != null ? context : textView.getContext(), text, logoUrl);
        }
    }
}
