package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.ui.banner.ADBanner;

import java.util.HashMap;
import java.util.Map;

import app.prefs.SpStore;

/**
 * View-tree helpers for banners and templates: the enclosing banner, visibility up the tree,
 * template views by name, and the touch data sent with click reports.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The nearest ADBanner among the view and its parents, or null when it is not inside one.
     */
    public static ADBanner findParentBanner(View view) {
        Object current = view;
        while (current instanceof View) {
            if (current instanceof ADBanner) {
                return (ADBanner) current;
            }
            current = ((View) current).getParent();
        }
        return null;
    }

    /**
     * True when the view and every parent view up to the root are VISIBLE. Unlike isShown it does
     * not need the view to be attached to a window.
     */
    public static boolean isVisibleUpTree(View view) {
        if (view == null) {
            return false;
        }
        View current = view;
        while (true) {
            if (current.getVisibility() != View.VISIBLE) {
                return false;
            }
            ViewParent parent = current.getParent();
            if (!(parent instanceof View)) {
                return true;
            }
            current = (View) parent;
        }
    }

    /**
     * A template view by its template id ("media_icon" for "@+id/media_icon"), or else by a tag
     * equal to the key. Null when neither is found below root.
     */
    public static View findViewByKey(ViewGroup root, String key) {
        if (root == null || TextUtils.isEmpty(key)) {
            return null;
        }
        int id = ViewIdUtils.getInstance().getIntId(key);
        if (id != 0) {
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return root.findViewWithTag(key);
    }

    /**
     * True when the app the ad points to is installed on this device.
     */
    public static boolean isAppAvailable(Context context, AdsObject adsObject) {
        if (context == null || adsObject == null) {
            return false;
        }
        String packageName = adsObject.getPackageName();
        return !TextUtils.isEmpty(packageName) && AppUtils.isAppInstalled(context, packageName);
    }

    /**
     * The ad's recorded touch data (down_x, up_y, slot_w ...) as the int map the click report
     * takes; entries that are not numbers are left out. Empty when there is none.
     */
    public static Map<String, Integer> buildTouchParams(AdsObject adsObject) {
        Map<String, Integer> params = new HashMap<>();
        if (adsObject == null) {
            return params;
        }
        Map<?, ?> touchMap = adsObject.getTouchMap();
        if (touchMap != null) {
            for (Map.Entry<?, ?> entry : touchMap.entrySet()) {
                Object value = entry.getValue();
                if (entry.getKey() == null || value == null) {
                    continue;
                }
                if (value instanceof Number) {
                    params.put(entry.getKey().toString(), ((Number) value).intValue());
                } else {
                    try {
                        params.put(entry.getKey().toString(), Integer.parseInt(value.toString().trim()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return params;
    }

    /**
     * Records that the ad's first-click flag has been used, once an ad carrying it (flag 1) is
     * shown.
     */
    public static void markFirstClickDone(int firstClickFlag) {
        if (firstClickFlag == 1) {
            SpStore.setInt(SpStore.DSP_FIRST_CLICK, 1);
        }
    }
}
