package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.app.Application;
import android.content.Context;

/**
 * The application context kept by AndroidUtils, typed as the Application (null when none is
 * known yet).
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static Application getContext() {
        Context context = AndroidUtils.getAppContext();
        return context instanceof Application ? (Application) context : null;
    }
}
