/*
 * Factory that always returns a DefaultBrowserView for the given context, alongside a support
 * check that is fixed at false.
 */
package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw;

import android.content.Context;

import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.BrowserView;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.view.DefaultBrowserView;

public class BrowserViews {
    public static BrowserView createBrowserView(Context context) {
        return new DefaultBrowserView(context);
    }

    public static boolean isSupported() {
        return false;
    }
}
