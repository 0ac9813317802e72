package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.utils.PackageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Package-manager and intent helpers: installed checks, APK files, launch, view and install
 * intents, and which app handles a link.
 */
public final class AppUtils {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private AppUtils() {
    }

    // ---- installed apps ----

    public static boolean isAppInstalled(Context context, String packageName) {
        return context != null && PackageUtils.isPackageInstalled(context, packageName);
    }

    /** Label of an installed app, or "" when it cannot be read. */
    public static String getAppName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /** Same as getAppName. */
    public static String getAppLabel(Context context, String packageName) {
        return getAppName(context, packageName);
    }

    /** versionCode of the host app, 0 when unknown. */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context == null ? null : context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    /** versionName of the host app, "" when unknown. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context == null ? null : context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * MD5 (lowercase hex) of the installed APK of a package, to compare with the file that was
     * delivered. Returns "" when the package or its file cannot be read.
     */
    public static String getPackageMd5(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        InputStream in = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            in = new FileInputStream(info.sourceDir);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null && !(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Throwable e) {
            return null;
        }
    }

    // ---- APK files ----

    /** Package name declared by an APK file, or null when the file is no readable APK. */
    public static String getPackageNameFromApk(Context context, String apkPath) {
        PackageInfo info = getArchiveInfo(context, apkPath);
        return info == null ? null : info.packageName;
    }

    /** Same as getPackageNameFromApk. */
    public static String getApkPackageName(Context context, String apkPath) {
        return getPackageNameFromApk(context, apkPath);
    }

    /** True when the file can be parsed as an APK. */
    public static boolean isApkValid(Context context, String apkPath) {
        return getArchiveInfo(context, apkPath) != null;
    }

    /**
     * True when the app in the APK file is installed with at least the file's versionCode.
     */
    public static boolean isApkInstalled(Context context, String apkPath) {
        return isApkInstalled(context, apkPath, null);
    }

    /**
     * Like isApkInstalled(Context,String), checking the given package name; an empty name falls
     * back to the one in the file.
     */
    public static boolean isApkInstalled(Context context, String apkPath, String packageName) {
        PackageInfo archive = getArchiveInfo(context, apkPath);
        if (archive == null) {
            return false;
        }
        String pkg = TextUtils.isEmpty(packageName) ? archive.packageName : packageName;
        PackageInfo installed = getPackageInfo(context, pkg);
        return installed != null && installed.versionCode >= archive.versionCode;
    }

    /** Same as isApkInstalled(Context,String). */
    public static boolean isApkAppInstalled(Context context, String apkPath) {
        return isApkInstalled(context, apkPath);
    }

    /**
     * Intent that opens the system installer for the APK. The file is shared through the app's
     * FileProvider ("&lt;package&gt;.fileprovider") when one is declared, otherwise as a file URI.
     */
    public static Intent getInstallIntent(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getApkUri(context, new File(apkPath)), APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startInstall(Context context, Intent installIntent) {
        AndroidUtils.startIntent(context, installIntent);
    }

    /**
     * Opens the installer for the result of the activity. With returnResult the installer is asked
     * (ACTION_INSTALL_PACKAGE with EXTRA_RETURN_RESULT) to report whether the install succeeded.
     */
    public static void installApk(Activity activity, String apkPath, int requestCode, boolean returnResult) {
        Intent intent = getInstallIntent(activity, apkPath);
        if (intent == null) {
            return;
        }
        if (returnResult) {
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // ---- links ----

    /**
     * VIEW intent for a URL; "intent:" URLs are parsed into the intent they describe.
     */
    public static Intent buildViewIntent(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent;
        try {
            if (url.startsWith("intent:")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        } catch (Throwable e) {
            return null;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** True when an installed activity handles the link. */
    public static boolean canHandleUrl(Context context, String url) {
        return resolve(context, url) != null;
    }

    /** Same as canHandleUrl. */
    public static boolean canOpenUrl(Context context, String url) {
        return canHandleUrl(context, url);
    }

    /** Same as canHandleUrl. */
    public static boolean canOpenDeepLink(Context context, String deepLink) {
        return canHandleUrl(context, deepLink);
    }

    /**
     * Package of the app that opens the link: the package named in an "intent:" URL, otherwise the
     * one of the activity it resolves to. Null when none is found.
     */
    public static String resolvePackageName(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = buildViewIntent(context, url);
        if (intent != null && !TextUtils.isEmpty(intent.getPackage())) {
            return intent.getPackage();
        }
        ResolveInfo info = resolve(context, url);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    /** resolvePackageName with the application context. */
    public static String getPackageNameFromDeepLink(String deepLink) {
        return resolvePackageName(AndroidUtils.getAppContext(), deepLink);
    }

    /**
     * VIEW intent for an "aiclkdp://" link carrying the given parameters as string extras, or
     * null when no app handles the link.
     */
    public static Intent buildAiclkdpIntent(Context context, String url, Map params) {
        if (resolve(context, url) == null) {
            return null;
        }
        Intent intent = buildViewIntent(context, url);
        if (intent != null && params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (entry.getKey() != null) {
                    intent.putExtra(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        return intent;
    }

    /**
     * Landing-page tracing is off while the user has refused consent (ads paused by the consent
     * state), for every ad.
     */
    public static boolean isTraceDisabled(AdsObject adsObject) {
        return AdStateHolder.adsPaused;
    }

    // ---- internals ----

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable e) {
            return null;
        }
    }

    private static PackageInfo getArchiveInfo(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        } catch (Throwable e) {
            return null;
        }
    }

    private static ResolveInfo resolve(Context context, String url) {
        if (context == null) {
            return null;
        }
        Intent intent = buildViewIntent(context, url);
        if (intent == null) {
            return null;
        }
        try {
            return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Uri getApkUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (Throwable ignore) {
                // no provider declared for this authority
            }
        }
        return Uri.fromFile(file);
    }
}
