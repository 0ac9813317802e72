/*
 * Builds error reports as flat string maps for upload. tookNewMsg is the only way to get an
 * instance and returns the private ErrorReportImpl. That object keeps the error's class, type,
 * key, description, ad object and exception, and a crash map can override some of them.
 * getPostData turns this state into a key-sorted map: the stack trace is gzipped and
 * Base64-encoded, then fixed SDK fields, the caller's extra entries and network, device, app and
 * ad details are added. Failures are printed and a partial map is returned instead of throwing.
 */
package com.telrono.overseas.advlib.__remote__.utils.bugman;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.telrono.overseas.advlib.__remote__.__bootstrap__.LibInit;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AppInfo;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ByteEncoder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

public abstract class ErrorReport {
    public int count = 0;

    public ErrorReport() {
    }

    /**
     * The base form holds no data, so it throws; instances from tookNewMsg override it.
     */
    public Map<String, String> getPostData() {
        throw new RuntimeException("Instance not present");
    }

    public static ErrorReport tookNewMsg(Class<?> throwClass, AdsObject ado, String type, String lyr, String errorDesc, Map<String, String> extraMsg, Throwable exception, Map<String, String> extraMapContent) {
        return new ErrorReportImpl(throwClass, ado, type, lyr, errorDesc, extraMsg, exception, extraMapContent);
    }

    /**
     * Returns an empty string if writing the trace fails.
     */
    private static String stackTraceToString(Throwable aThrow) {
        String stackTrace = "";

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(out);
            aThrow.printStackTrace(ps);
            ps.flush();
            stackTrace = out.toString();
            out.close();
            ps.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stackTrace;
    }

    private static class ErrorReportImpl extends ErrorReport {
        private Throwable exception;
        private String type;
        private String key;
        private AdsObject adsObject;
        private String className;
        private String errorDesc;
        private String stackTrace;
        private Map<String, String> extraData;

        private ErrorReportImpl(Class<?> throwClass, AdsObject ado, String type, String lyr, String errorDesc, Map<String, String> extraMsg, Throwable exception, Map<String, String> extraMapContent) {
            this.extraData = new HashMap<>();

            // All assignments sit in one try. A null throwClass stops it at the className step,
            // which keeps type, key, description and exception but leaves adsObject and the
            // extra-data handling unset.
            try {
                this.type = type;
                this.key = lyr;
                this.errorDesc = errorDesc;
                this.exception = exception;
                this.className = throwClass.getName();
                this.adsObject = ado;
                // A non-empty extraMsg is used directly, not copied, so the opt_ crash entries
                // below are also written into the caller's map.
                if (!CollectionUtils.isEmpty(extraMsg)) {
                    this.extraData = extraMsg;
                }

                // A non-empty crash map replaces errorDesc and supplies the stack trace, even when
                // those entries are absent and give null. Missing process, thread, foreground and
                // time entries become empty strings.
                if (!CollectionUtils.isEmpty(extraMapContent)) {
                    this.errorDesc = extraMapContent.get("exception desc");
                    this.stackTrace = extraMapContent.get("java stacktrace");
                    this.extraData.put("opt_pname", extraMapContent.get("pname") == null ? "" : extraMapContent.get("pname"));
                    this.extraData.put("opt_tname", extraMapContent.get("tname") == null ? "" : extraMapContent.get("tname"));
                    this.extraData.put("opt_foreground", extraMapContent.get("foreground") == null ? "" : extraMapContent.get("foreground"));
                    this.extraData.put("opt_crash_time", extraMapContent.get("Crash time") == null ? "" : extraMapContent.get("Crash time"));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        public Map<String, String> getAdsInfo() {
            if (this.adsObject == null) {
                return Collections.emptyMap();
            } else {
                Map<String, String> map = new TreeMap<>();
                map.put("iclicashsid", this.adsObject.getSearchID());
                return map;
            }
        }

        /**
         * The work is split into two try blocks. If the first throws, the map is returned at once
         * without any device data. If the second throws, everything added so far is kept.
         */
        @Override
        public Map<String, String> getPostData() {
            Map<String, String> map = new TreeMap<>();
            String type = "";

            try {
                // A trace built from the exception is cached in stackTrace, so later calls reuse
                // it.
                if (TextUtils.isEmpty(this.stackTrace) && this.exception != null) {
                    this.stackTrace = ErrorReport.stackTraceToString(this.exception);
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                // With no crash trace and no exception, an empty trace is compressed.
                gzip.write((this.stackTrace == null ? "" : this.stackTrace).getBytes());
                gzip.flush();
                gzip.close();
                byte[] gzipData = Base64.encode(out.toByteArray(), 3);
                // An empty type falls back to nsdkerr, which also adds opt_lyr below.
                type = TextUtils.isEmpty(this.type) ? "nsdkerr" : String.valueOf(this.type);
                map.put("t", type);
                // String.valueOf turns a null description or class name into the text "null".
                map.put("op1", String.valueOf(this.errorDesc));
                map.put("op2", String.valueOf(this.className));
                map.put("op3", new String(gzipData));
                map.put("opt_v", "1.049");
                map.put("opt_is_telrono", "2");
                // opt_remote joins two encoded parts with a dot, and an empty bootstrap value is
                // sent as 0.
                map.put("opt_remote", ByteEncoder.encode(ByteEncoder.encode("1.049") + "." + (!LibInit.aisdk_bootstrap_version.equals("") ? ByteEncoder.encode(LibInit.aisdk_bootstrap_version) : "0")));
                map.put("opt_key", this.key);
                if ("nsdkerr".equals(type)) {
                    map.put("opt_lyr", "android_cpc_sdk_error");
                }

                // Extra entries are added after the fixed fields, so an entry with the same key,
                // such as t or op1, replaces that field; a null value becomes "null".
                for (Map.Entry<String, String> entry : this.extraData.entrySet()) {
                    String value = String.valueOf(entry.getValue());
                    map.put(String.valueOf(entry.getKey()), value);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return map;
            }

            try {
                map.put("opt_nettype", String.valueOf(NetworkUtils.getNetworkType()));
                String brand = Build.BRAND;
                if (brand != null) {
                    map.put("opt_brand", brand);
                }

                String model = Build.MODEL;
                if (model != null) {
                    map.put("opt_model", model);
                }

                if (!TextUtils.isEmpty(AppInfo.packageId)) {
                    map.put("opt_pkgid", AppInfo.packageId);
                }

                map.put("opt_app_vn", String.valueOf(AppInfo.versionName));
                map.put("opt_app_vc", String.valueOf(AppInfo.versionCode));
                map.put("opt_app_tuid", String.valueOf(AppInfo.trackUserId));
                map.put("opt_app_tkid", String.valueOf(AppInfo.trackKeyId));
                map.put("opt_app_aaid", String.valueOf(AppInfo.adAppId));
                map.put("opt_os_version", Build.VERSION.RELEASE);
                // When an ad object exists, its search id is added under iclicashsid.
                map.putAll(this.getAdsInfo());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return map;
        }

        @Override
        public String toString() {
            try {
                // Shows <N/A> when no exception was given.
                return String.format("Throw from \"%s\", Throwable: \"%s\"", String.valueOf(this.className), this.exception != null ? this.exception.getClass().getName() : "<N/A>");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }
}
