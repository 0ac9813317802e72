/*
 * Returns the notifier for a package, reusing the registered one or creating a new one with a
 * fresh id, and registers the action receiver. It returns null for a null context or an empty id
 * or package.
 */
package com.telrono.overseas.advlib.__remote__.framework.DownloadManUtils.notification;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class DownloadNotifierFactory {

    @Nullable
    public static DownloadNotifierCallback create(Context context, String referId, String packageName,String logoUrl) {

        if (context == null) {
            return null;
        }

        if (TextUtils.isEmpty(referId) || TextUtils.isEmpty(packageName)) {
            return null;
        }

        DownloadNotifierCallback notifier = null;

        // isNotificationEnabled returns true, so this branch always runs.
        if (isNotificationEnabled()) {
            try {
                notifier = DownloadNotificationRegistry.findListener(packageName);
                // A new notifier is not registered until its onDownloadStart, so two creates
                // before any start give two notifiers, and only the first to start keeps the
                // registry entry.
                if (notifier != null) {
                    return notifier;
                }
                int notificationId = DownloadNotificationRegistry.nextNotificationId();
                notifier = new DownloadNotifier(context, notificationId, packageName,logoUrl);
            } catch (Throwable e) {}

            // Runs even when creation threw and left notifier null.
            DownloadActionReceiver.register(context);
        }

        return notifier;
    }

    private static boolean isNotificationEnabled() {
        return true;
    }
}
