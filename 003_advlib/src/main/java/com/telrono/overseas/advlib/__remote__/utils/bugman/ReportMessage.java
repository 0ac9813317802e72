/*
 * Turns an error or crash into the flat string map that BugReporter posts. tookNewMsg always
 * builds a CrashMessage, which copies its inputs at construction and lets crash details override
 * the description and trace. Its getPostData then adds the stack trace, gzip-compressed and
 * Base64-encoded, along with fixed SDK fields and the extra entries. It also adds device and app
 * state from Build, NetworkUtils and AdStateHolder. The base getPostData throws, so only
 * CrashMessage yields data.
 */
package com.telrono.overseas.advlib.__remote__.utils.bugman;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.telrono.overseas.advlib.__remote__.__bootstrap__.LibInit;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ByteEncoder;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

public abstract class ReportMessage {
    /**
     * BugReporter's worker stops when it takes a message whose count is -1; messages made by
     * tookNewMsg keep 0.
     */
    public int count = 0;

    public static ReportMessage tookNewMsg(Class context, AdsObject adsInfo, String type, String key,
                                           String description, Map<String,String> addition, Throwable throwable, Map<String, String> crashInfo) {
        return new CrashMessage(context, adsInfo, type, key, description, addition, throwable, crashInfo);
    }

    /**
     * Renders the full printStackTrace output, causes included, in the default charset; any
     * failure, including a null throwable, yields an empty string.
     */
    private static String stackTraceOf(Throwable throwable) {
        String stack = "";
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            PrintStream printStream = new PrintStream(buffer);
            throwable.printStackTrace(printStream);
            printStream.flush();
            stack = buffer.toString();
            buffer.close();
            printStream.close();
        } catch (Exception e) {
           e.printStackTrace();
        }

        return stack;
    }

    public Map<String, String> getPostData() {
        throw new RuntimeException("Instance not present");
    }

    private static class CrashMessage extends ReportMessage {
        private String className;
        private String type, desc, stackTrace, key;
        private Throwable error;
        private AdsObject adsObject;
        private Map<String, String> extras = Collections.emptyMap();

        private CrashMessage(Class cls, AdsObject adsInfo, String type,
                             String key, String description,
                             Map<String, String> extras, Throwable throwable, Map<String, String> crashInfo) {
            // The whole constructor is one try, so an exception such as a null cls stops it midway
            // and keeps only the fields set before it.
            try {
                this.type = type;
                this.key = key;
                this.desc = description;
                this.error = throwable;
                this.className = cls.getName();
                this.adsObject = adsInfo;

                // A non-empty extras map is kept by reference, so the opt_ entries below are
                // written into the caller's map.
                if (!CollectionUtils.isEmpty(extras))
                    this.extras = extras;

                // Crash details replace the description and stack trace; a missing pname, tname,
                // foreground or Crash time value becomes an empty string.
                if (!CollectionUtils.isEmpty(crashInfo)) {
                    desc = crashInfo.get("exception desc");
                    stackTrace = crashInfo.get("java stacktrace");
                    this.extras.put("opt_pname", String.valueOf(crashInfo.get("pname")==null?"":crashInfo.get("pname")));
                    this.extras.put("opt_tname", String.valueOf(crashInfo.get("tname")==null?"":crashInfo.get("tname")));
                    this.extras.put("opt_foreground", String.valueOf(crashInfo.get("foreground")==null?"":crashInfo.get("foreground")));
                    this.extras.put("opt_crash_time", String.valueOf(crashInfo.get("Crash time")==null?"":crashInfo.get("Crash time")));
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * Empty when no ad object was given; otherwise one entry holding its search ID.
         */
        public Map<String, String> getAdsInfo() {
            if (adsObject == null) return Collections.emptyMap();
            Map<String, String> map = new TreeMap<>();
            map.put("iclicashsid", adsObject.getSearchID());
            return map;
        }

        @Override
        public Map<String, String> getPostData() {
            // A TreeMap keeps the keys sorted, and a later put replaces an earlier value with the
            // same key.
            Map<String, String> params = new TreeMap<>();
            // A trace from crashInfo wins; otherwise the throwable's trace is computed once and
            // cached in the field for later calls.
            try {
                // if crash info already presented, we ignore throwable here
                if (TextUtils.isEmpty(stackTrace) && error != null)
                    stackTrace = stackTraceOf(error);

                // define stream base64 encoder

                try (ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                     OutputStream stream = new GZIPOutputStream(buffer);) {
                    // With no trace from crashInfo and no throwable, an empty trace is written.
                    // getBytes uses the platform default charset.
                    stream.write((stackTrace == null ? "" : stackTrace).getBytes());
                    stream.flush();
                    // Closing before toByteArray makes GZIPOutputStream write its trailer, so the
                    // buffer holds a complete gzip stream.
                    stream.close();
                    byte[] base64 = Base64.encode(buffer.toByteArray(), Base64.NO_PADDING | Base64.NO_WRAP);

                    // An empty type falls back to nsdkerr; String.valueOf also turns a null desc
                    // or className into the text null.
                    String type = TextUtils.isEmpty(this.type) ? "nsdkerr" : String.valueOf(this.type);
                    params.put("t", type);
                    params.put("op1", String.valueOf(desc));
                    params.put("op2", String.valueOf(className));
                    params.put("op3", new String(base64));

                    params.put("opt_v", "1.050");

                    params.put("opt_is_telrono", "2");

                    String offset = ByteEncoder.encode("1.050");
                    // An empty bootstrap version is sent as 0 instead of going through
                    // ByteEncoder; the combined text is then encoded again.
                    params.put("opt_remote",
                            ByteEncoder.encode(offset +
                                    "." + (LibInit.aisdk_bootstrap_version.equals("")?"0":ByteEncoder.encode(LibInit.aisdk_bootstrap_version))));
                    params.put("opt_key", key);
                    // Set before the extras loop, so an opt_lyr supplied in extras replaces this
                    // value.
                    if ("nsdkerr".equals(type)) {
                        // force send error msg
                        params.put("opt_lyr", "android_cpc_sdk_error");
                    }

                    // process other addition
                    for (Map.Entry<String, String> entry : extras.entrySet()) {
                        params.put(String.valueOf(entry.getKey()),String.valueOf(entry.getValue()));
                    }
                }

            } catch (Throwable t) {
                // A failure here returns the fields gathered so far and skips all the device and
                // app fields below.
                t.printStackTrace();
                return params;
            }

            try {
                params.put("opt_nettype", NetworkUtils.getCurrentNetworkTypeName());

                // Brand and model are added only when non-null, and the package name only when
                // non-empty; the AdStateHolder values are always added, as the text null when
                // unset.
                String brand = Build.BRAND;
                if (brand != null) params.put("opt_brand", brand);
                String model = Build.MODEL;
                if (model != null) params.put("opt_model", model);

                if (!TextUtils.isEmpty(AdStateHolder.appPkgName)) {
                    params.put("opt_pkgid", AdStateHolder.appPkgName);
                }
                params.put("opt_app_vn", String.valueOf(AdStateHolder.sdkVersion));
                params.put("opt_app_vc", String.valueOf(AdStateHolder.requestCount));
                params.put("opt_app_tuid", String.valueOf(AdStateHolder.osVersion));
                params.put("opt_app_tkid", String.valueOf(AdStateHolder.userAgent));
                params.put("opt_app_aaid", String.valueOf(AdStateHolder.gaid));

                params.put("opt_os_version", Build.VERSION.RELEASE);

                Map<String, String> adsInfo = getAdsInfo();
                params.putAll(adsInfo);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return params;
        }

        @Override
        public String toString() {
            try {
                // Names the reporting class and the throwable's class, or <N/A> when there is no
                // throwable; a formatting failure yields an empty string.
                return String.format("Throw from \"%s\", Throwable: \"%s\"",
                        className, error != null ? error.getClass().getName() : "<N/A>");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }
}
