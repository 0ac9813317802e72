package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View tree helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The first descendant of the group (depth first, in child order) that is an instance of the
     * type, or null. The group itself is not considered.
     */
    public static <T> T findChildByType(ViewGroup group, Class<T> type) {
        if (group == null || type == null) {
            return null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = findChildByType((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
