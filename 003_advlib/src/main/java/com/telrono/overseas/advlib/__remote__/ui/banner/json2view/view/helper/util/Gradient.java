package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

/**
 * Builds a GradientDrawable from template text: colors "#80000000-#00000000", a type
 * (LINEAR_GRADIENT, RADIAL_GRADIENT or SWEEP_GRADIENT), an orientation named as in
 * GradientDrawable.Orientation (TOP_BOTTOM, LEFT_RIGHT ...) and a radius for radial gradients.
 */
public class Gradient {

    private final Context context;
    private String colors;
    private String gradientType;
    private String orientation;
    private String gradientRadius;

    private Gradient(Context context) {
        this.context = context;
    }

    public static Gradient builder(Context context) {
        return new Gradient(context);
    }

    public Gradient colors(String colors) {
        this.colors = colors;
        return this;
    }

    public Gradient gradientType(String gradientType) {
        this.gradientType = gradientType;
        return this;
    }

    public Gradient orientation(String orientation) {
        this.orientation = orientation;
        return this;
    }

    public Gradient gradientRadius(String gradientRadius) {
        this.gradientRadius = gradientRadius;
        return this;
    }

    /**
     * Null when no colors are given or they cannot be parsed. A single color is used for both
     * ends. Without an orientation the gradient runs top to bottom.
     */
    public GradientDrawable buildGradientDrawable() {
        if (TextUtils.isEmpty(colors)) {
            return null;
        }
        try {
            String[] parts = colors.split("-");
            int[] colorInts = new int[Math.max(parts.length, 2)];
            for (int i = 0; i < parts.length; i++) {
                colorInts[i] = Color.parseColor(parts[i].trim());
            }
            if (parts.length == 1) {
                colorInts[1] = colorInts[0];
            }
            GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
            if (!TextUtils.isEmpty(orientation)) {
                gradientOrientation = GradientDrawable.Orientation.valueOf(orientation.trim());
            }
            GradientDrawable drawable = new GradientDrawable(gradientOrientation, colorInts);
            if ("RADIAL_GRADIENT".equals(gradientType)) {
                drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                float radius = ValueUtils.dimensionToPx(context, gradientRadius);
                if (radius > 0) {
                    drawable.setGradientRadius(radius);
                }
            } else if ("SWEEP_GRADIENT".equals(gradientType)) {
                drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
            } else {
                drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            }
            return drawable;
        } catch (IllegalArgumentException e) {
            BugReporter.report(Gradient.class, "IllegalArgumentException_Gradient_build", e);
            return null;
        }
    }
}
