package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Searches in the Android view tree.
 */
public final class ViewTreeHelper {

    private ViewTreeHelper() {
    }

    /**
     * Depth-first search of root and its descendants for a view with the given id. depth is the
     * depth of root in the search and is 0 for the caller; it only grows as the search goes down.
     */
    public static View findViewById(View root, int id, int depth) {
        if (root == null) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findViewById(group.getChildAt(i), id, depth + 1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
