package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.content.Context;

/**
 * Name of the application-context holder used by the app-side classes; the context itself is kept
 * by AndroidUtils.
 */
public final class ContextHolder {

    private ContextHolder() {
    }

    public static Context getContext() {
        return AndroidUtils.getAppContext();
    }
}
