package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.xcrash;

import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Header of a crash log. Each field is a "Name: 'value'" line, which CrashReportBuilder reads
 * back.
 */
class ReportBuilder {
    static final String SEPARATOR = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***";
    static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private ReportBuilder() {
    }

    static String buildLogHeader(Date startTime, Date crashTime, String crashType, String appId, String appVersion) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        return SEPARATOR + "\n"
                + "Crash type: '" + crashType + "'\n"
                + "Start time: '" + format.format(startTime) + "'\n"
                + "Crash time: '" + format.format(crashTime) + "'\n"
                + "App ID: '" + appId + "'\n"
                + "App version: '" + appVersion + "'\n"
                + "API level: '" + Build.VERSION.SDK_INT + "'\n"
                + "OS version: '" + Build.VERSION.RELEASE + "'\n"
                + "ABI list: '" + (Build.SUPPORTED_ABIS == null ? "" : TextUtils.join(",", Build.SUPPORTED_ABIS)) + "'\n"
                + "Manufacturer: '" + Build.MANUFACTURER + "'\n"
                + "Brand: '" + Build.BRAND + "'\n"
                + "Model: '" + Build.MODEL + "'\n"
                + "Build fingerprint: '" + Build.FINGERPRINT + "'\n";
    }
}
