package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util;

import android.text.TextUtils;
import android.view.Gravity;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;

/**
 * Reads template gravity and weight values. Gravity is written as in XML, names joined by "|"
 * ("center_vertical|right").
 */
public class MGravity {

    /**
     * Unknown names add nothing; an empty value gives Gravity.NO_GRAVITY.
     */
    public static int getGravityInt(String gravity) {
        int result = Gravity.NO_GRAVITY;
        if (TextUtils.isEmpty(gravity)) {
            return result;
        }
        for (String name : gravity.split("\\|")) {
            result |= single(name.trim());
        }
        return result;
    }

    private static int single(String name) {
        switch (name) {
            case "center":
                return Gravity.CENTER;
            case "center_vertical":
                return Gravity.CENTER_VERTICAL;
            case "center_horizontal":
                return Gravity.CENTER_HORIZONTAL;
            case "left":
                return Gravity.LEFT;
            case "right":
                return Gravity.RIGHT;
            case "top":
                return Gravity.TOP;
            case "bottom":
                return Gravity.BOTTOM;
            case "start":
                return Gravity.START;
            case "end":
                return Gravity.END;
            case "fill":
                return Gravity.FILL;
            case "fill_vertical":
                return Gravity.FILL_VERTICAL;
            case "fill_horizontal":
                return Gravity.FILL_HORIZONTAL;
            default:
                return 0;
        }
    }

    /**
     * The node's layout_weight as a float; 0 when it is missing or not a number.
     */
    public static float getWeightFloat(IView iView) {
        String weight = iView.getLayout_weight();
        if (TextUtils.isEmpty(weight)) {
            return 0;
        }
        try {
            return Float.parseFloat(weight.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
