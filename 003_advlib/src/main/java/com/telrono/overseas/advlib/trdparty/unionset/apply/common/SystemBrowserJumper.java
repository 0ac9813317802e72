package com.telrono.overseas.advlib.trdparty.unionset.apply.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

/**
 * Opens a landing page in the device's own browser instead of the SDK's landing page.
 */
public final class SystemBrowserJumper {
    private static final String TAG = "SystemBrowserJumper";

    private SystemBrowserJumper() {
    }

    /**
     * Starts the browser for an http(s) url. False when there is no context, the url is empty or
     * not a web url, or no app takes it; the caller then opens the page its own way.
     */
    public static boolean tryJump(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url.trim());
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            LogUtils.error(TAG, "open system browser failed: " + e.getMessage());
            return false;
        }
    }
}
