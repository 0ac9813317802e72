package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

public class ValueUtils {

    public static int sCounter = 0;

    /**
     * Strips a dip, dp, sp or f suffix and returns the bare number. wrap_content and match_parent
     * map to the LayoutParams constants. Only the final suffix-free parse is guarded; a bad number
     * with a suffix throws NumberFormatException.
     */
    public static float parseDimension(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        if (str.endsWith("dip")) {
            return Float.parseFloat(str.replace("dip", ""));
        }
        if (str.endsWith("dp")) {
            return Float.parseFloat(str.replace("dp", ""));
        }
        if (str.endsWith("sp")) {
            return Float.parseFloat(str.replace("sp", ""));
        }
        if (str.equals("wrap_content")) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (str.equals("match_parent")) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (str.endsWith("f")) {
            return Float.parseFloat(str.replace("f", ""));
        }
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e2) {
            BugReporter.report(ValueUtils.class, "NumberFormatException_ValueUtils_str2dp2", e2);
            return 0;
        }
    }

    public static float dimensionToPx(Context c, String str) {
        float px = 0;
        if (TextUtils.isEmpty(str)) {
            return px;
        }
        // "px" and "f" values come back unscaled. Every other unit, sp included, is scaled by
        // screen density.
        if (str.endsWith("px")) {
            return Float.parseFloat(str.replace("px", ""));
        }
        if (str.endsWith("f")) {
            return Float.parseFloat(str.replace("f", ""));
        }
        float num = parseDimension(str);

        if (str.endsWith("dip")) {
            px = dipToPx(c, num);
        } else {
            px = dpToPx(c, num);
        }
        return px;
    }

    /**
     * Same as dimensionToPx; the view helpers call it by this name.
     */
    public static float parseSize(Context c, String str) {
        return dimensionToPx(c, str);
    }

    public static float dipToPx(Context context, float dipValue) {
        // 0 and the match_parent/wrap_content constants pass through unscaled so they keep their
        // meaning.
        if (dipValue == 0 || dipValue == ViewGroup.LayoutParams.MATCH_PARENT || dipValue == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return (int) dipValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static float dpToPx(Context context, float dpValue) {
        if (dpValue == 0 || dpValue == ViewGroup.LayoutParams.MATCH_PARENT || dpValue == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return (int) dpValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        int pxNum = (int) (dpValue * scale + 0.5f);
        LogUtils.debug("ValueUtils", "dp2px : dp = " + dpValue + " ; pxNum = " + pxNum + " ; scale = " + scale);
        return pxNum;
    }

    public static boolean parseBoolean(String str) {
        // Any non-empty value except exactly "false" is true, so "0" and "False" are both true.
        return !TextUtils.isEmpty(str) && !str.equals("false");
    }

    public static int getViewId(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        return ViewIdUtils.getInstance().getIntId(str);
    }

    public static int randomInRange(int max, int min) {
        // Parameters are (max, min), and the result lies in [min, max); e.g. (10, 5) gives 5 to 9.
        return (int) (min + Math.random() * (max - min));
    }
}
