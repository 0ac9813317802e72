package com.telrono.overseas.advlib.trdparty.unionset.adapter.adx;

import android.content.Context;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ContextUtils;

import java.lang.reflect.Method;

/**
 * The device id the InnoSecure library gives for ADX requests (its getRid), looked up by name
 * because the library is optional.
 */
public final class AdxIdHelper {
    private static final String UTILS_CLASS_NAME = "com.inno.innosecure.InnoSecureUtils";
    private static final String GET_RID_METHOD_NAME = "getRid";

    private AdxIdHelper() {
    }

    /**
     * The id, or "" when there is no context, the library has no such method or it fails.
     */
    public static String getId() {
        Context context = ContextUtils.getContext();
        if (context == null) {
            return "";
        }
        try {
            Method method = Class.forName(UTILS_CLASS_NAME).getMethod(GET_RID_METHOD_NAME, Context.class);
            Object id = method.invoke(null, context);
            return id instanceof String ? (String) id : "";
        } catch (Throwable e) {
            return "";
        }
    }
}
