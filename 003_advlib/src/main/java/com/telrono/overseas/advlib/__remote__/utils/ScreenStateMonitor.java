package com.telrono.overseas.advlib.__remote__.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registration of the SDK's broadcast receivers across Android versions.
 */
public final class ScreenStateMonitor {

    private ScreenStateMonitor() {
    }

    /**
     * Registers receiver for filter. From Android 13 the flags (Context.RECEIVER_EXPORTED = 2,
     * RECEIVER_NOT_EXPORTED = 4) are passed on, as the system requires for receivers of
     * non-system broadcasts; older systems take no flags. Returns what registerReceiver returns,
     * or null when the context is null or registration fails.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (context == null || receiver == null || filter == null) {
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                return context.registerReceiver(receiver, filter, flags);
            }
            return context.registerReceiver(receiver, filter);
        } catch (Throwable e) {
            LogUtils.error("ScreenStateMonitor", "registerReceiver failed: " + e.getMessage());
            return null;
        }
    }
}
