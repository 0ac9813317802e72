/*
 * Reports whether PackageManager knows a package. getPackageInfo throws NameNotFoundException for
 * an absent package, and that or any other exception, including one from a null context, gives
 * false.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtils {
    private PackageUtils() {}

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) return false;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception ignore) {}
        return false;
    }
}
