package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils;

import android.text.TextUtils;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;

/**
 * Searches in the parsed node tree (IView) of a template.
 */
public final class ViewLookup {

    private ViewLookup() {
    }

    /**
     * The nearest ancestor with the id "rootview"; the node itself is not checked.
     */
    public static IView findRootView(IView node) {
        if (node == null) {
            return null;
        }
        return ViewIdUtils.getRootIView(node);
    }

    /**
     * Depth-first over the descendants of root in child order; returns the view of the first node
     * whose tag equals tag, or null.
     */
    public static View findViewByTag(String tag, IView root) {
        if (root == null || root.getChild() == null || TextUtils.isEmpty(tag)) {
            return null;
        }
        for (IView child : root.getChild()) {
            if (tag.equals(child.getTag())) {
                return child.getView();
            }
            View found = findViewByTag(tag, child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
