package com.telrono.overseas.advlib.__remote__.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Loading drawables from the SDK's resources.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * The drawable of resId, themed with the context's theme, or null when the context is null or
     * the resource cannot be loaded.
     */
    public static Drawable getDrawable(Context context, int resId) {
        if (context == null) {
            return null;
        }
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Throwable e) {
            LogUtils.error("DrawableUtils", "getDrawable failed: " + e.getMessage());
            return null;
        }
    }
}
