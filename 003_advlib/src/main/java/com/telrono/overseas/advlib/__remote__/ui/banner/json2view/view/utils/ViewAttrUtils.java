package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;

/**
 * Attribute value parsing for template layout params, under the names the layout-params factory
 * uses; the work is done by ValueUtils.
 */
public final class ViewAttrUtils {

    private ViewAttrUtils() {
    }

    /**
     * A size such as "12dp", "3px", "match_parent" or "wrap_content" in pixels (the two layout
     * constants pass through).
     */
    public static float parseSize(Context context, String size) {
        return ValueUtils.dimensionToPx(context, size);
    }

    /**
     * The bare number of a value, without its unit.
     */
    public static float parseNumber(String value) {
        return ValueUtils.parseDimension(value);
    }

    public static float dipToPx(Context context, float dip) {
        return ValueUtils.dipToPx(context, dip);
    }

    public static boolean isTrue(String value) {
        return ValueUtils.parseBoolean(value);
    }

    /**
     * The int id assigned to a template id such as "@+id/title"; 0 when unknown.
     */
    public static int getViewId(String id) {
        return ValueUtils.getViewId(id);
    }
}
