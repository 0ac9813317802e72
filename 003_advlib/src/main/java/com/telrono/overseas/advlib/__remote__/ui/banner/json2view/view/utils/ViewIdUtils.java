package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Maps string ids from the view description to int view ids, and finds views by those string ids.
 */
public class ViewIdUtils {
    public volatile static ViewIdUtils sInstance;

    public static ViewIdUtils getInstance() {
        if (sInstance == null) {
            synchronized (ViewIdUtils.class) {
                if (sInstance == null) {
                    sInstance = new ViewIdUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Depth-first search over the descendants of rootView, not rootView itself. Returns the first
     * match in child order, or null.
     */
    public static View findViewById(String id, IView rootView) {
        if (rootView == null) {
            return null;
        }

        // The top-level rootView needs a non-null child list, because recursion only enters
        // children that have one.
        for (int i = 0; i < rootView.getChild().size(); i++) {
            String viewId = rootView.getChild().get(i).getId();
            if (!TextUtils.isEmpty(viewId) && viewId.equals(id)) {
                return rootView.getChild().get(i).getView();
            }

            View targetView = null;
            IView iViewChild = rootView.getChild().get(i);
            if (iViewChild.getChild() != null && iViewChild.getChild().size() > 0) {
                targetView = findViewById(id, iViewChild);
                if (targetView != null) {
                    return targetView;
                }
            }
        }
        return null;
    }

    /**
     * Walks up to the nearest ancestor whose id is "rootview". The view itself is never checked,
     * and null means no such ancestor exists.
     */
    public static View getRootView(IView view) {
        IView parent = view.getParent();
        if (parent == null) {
            return null;
        }
        String viewId = parent.getId();
        if (!TextUtils.isEmpty(viewId) && viewId.equals("rootview")) {
            return parent.getView();
        } else {
            return getRootView(parent);
        }
    }

    public static IView getRootIView(IView view) {
        IView parent = view.getParent();
        if (parent == null) {
            return null;
        }
        String viewId = parent.getId();
        if (!TextUtils.isEmpty(viewId) && viewId.equals("rootview")) {
            return parent;
        } else {
            return getRootIView(parent);
        }
    }

    private void assignIntIdToView(IView iView) {

        assignIntId(iView);
    }

    public void assignIdsRecursive(IView iView) {
        if (!TextUtils.isEmpty(iView.getId())) {
            assignIntIdToView(iView);
        }
        if (iView.getChild() != null) {
            for (int i = 0; i < iView.getChild().size(); i++) {
                assignIdsRecursive(iView.getChild().get(i));
            }
        }
    }

    /**
     * This starts above 0xffffff, so the first nextId returns 0x66070000. Later calls return 1, 2,
     * ... 0xffffff, then wrap back to 1.
     */
    private static final AtomicInteger sIdGenerator = new AtomicInteger(0x66070000);

    // Fallback id generator for platforms without View.generateViewId()
    public int nextId() {
        final AtomicInteger generator = sIdGenerator;
        while (true) {
            final int result = generator.get();
            int newValue = result + 1;
            if (newValue > 0xffffff) newValue = 1;

            // The compare-and-set retry keeps concurrent callers from getting the same value
            // without a lock.
            if (generator.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Each string id keeps one int id for the life of this instance. A stored 0 counts as
     * unassigned and is replaced.
     */
    public synchronized void assignIntId(IView iView) {
        String id = iView.getId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (viewIds.containsKey(id) && viewIds.get(id) != 0) {
            iView.setIntId(viewIds.get(id));
            return;
        }
        int realId;
        do {
            if (Build.VERSION.SDK_INT >= 17) {
                realId = View.generateViewId();
            } else {
                realId = nextId();
            }

        } while (realId == 15);
        iView.setIntId(realId);
        viewIds.put(id, realId);
    }

    public Map<String, Integer> viewIds = new HashMap<>();

    public int getIntId(String id) {
        // Accepts "@+id/name" and its escaped-slash form as well as a bare "name". Unknown ids
        // give 0.
        String viewId = id.replace("@+id/", "").replace("@+id\\/", "");
        if (viewIds.containsKey(viewId) && viewIds.get(viewId) != null) {
            return viewIds.get(viewId);
        } else {
            return 0;
        }
    }
}
