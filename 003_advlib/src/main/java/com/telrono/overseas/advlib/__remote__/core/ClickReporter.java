/*
 * Builds key/value maps for ad events and passes them to AsyncNetReporter. Events cover click
 * conversions, download and dialog clicks, app opens, bad install states, SDK init timing and
 * sampled config. Events tied to one ad go out as SDK events with the AdsObject, and the rest go
 * out as ad events with a NetRequest or the ad's trace bean. A static map of start times links
 * recordDownloadStart and recordInstallStart to reportOpenApp, which reports the milliseconds
 * since the latest recorded start. Init and media-call reports are posted to the business handler,
 * and most methods return without sending anything when required data is missing.
 */
package com.telrono.overseas.advlib.__remote__.core;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.utils.PackageUtils;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.core.QMCustomControl;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class ClickReporter {
    public static final String CLICK_INSTALL = "click_install";
    public static final String CLICK_PACKAGE_NAME = "click_package_name";
    public static final String CLICK_DEEPLINK = "click_deeplink";
    public static final String CLICK_DOWNLOADING = "click_downloading";
    public static final String CLICK_SUPERVISE_DIALOG = "click_supervisedialog";
    public static final String CLICK_NO_SUPERVISE_DIALOG = "click_no_supervisedialog";
    public static final String DIALOG_CLOSE = "dialog_close";
    public static final String DIALOG_DOWNLOAD = "dialog_download";
    public static final String DIALOG_IMAGE = "dialog_image";
    /**
     * Keyed by AdsObject.getDownloadKey() or by a raw key, with the wall-clock millisecond time of
     * the latest start as the value; a new put for the same key overwrites the earlier time.
     */
    private static Map<String, Long> downloadStartTimes = new HashMap();

    /**
     * Always sends an "apkdown" event with op1 REPORT_DOWNLOAD_ALREADY, and adds op2 only when a
     * start time was recorded for this ad's download key.
     */
    public static void reportOpenApp(Context context, AdsObject adsObject){
        CollectionBuilders.MapBuilder<String, String> opsBuilder = new CollectionBuilders.MapBuilder();
        opsBuilder.append("op1", "REPORT_DOWNLOAD_ALREADY");
            if (downloadStartTimes.containsKey(adsObject.getDownloadKey())) {
               // Example: a start recorded at 1000 ms and this call at 6500 ms give op2 "5500".
               String time  = String.valueOf(System.currentTimeMillis() - downloadStartTimes.get(adsObject.getDownloadKey()).longValue());
                opsBuilder.append("op2", time);
                // Resets the start to now, so the next reportOpenApp for the same key measures
                // from this report and not from the original start.
                recordDownloadStart(adsObject);
                LogUtils.error("reportOpenAppTime", "time = " + time);
            }
            AsyncNetReporter.reportSdkEvent(context, adsObject, "apkdown", opsBuilder.getMap());
    }
    public static void recordDownloadStart(AdsObject adsObject) {
        downloadStartTimes.put(adsObject.getDownloadKey(), System.currentTimeMillis());
    }
    public static void recordDownloadStartByKey(String str) {
        downloadStartTimes.put(str, System.currentTimeMillis());
    }

    public static void recordDownloadStart(Context context, AdsObject adsObject) {
        recordDownloadStart(adsObject);
    }

    /**
     * Install of an already downloaded apk: reportOpenApp then measures from here.
     */
    public static void recordInstallStart(AdsObject adsObject) {
        recordDownloadStart(adsObject);
    }

    /**
     * The installed app was opened for the ad.
     */
    public static void reportLaunch(Context context, AdsObject adsObject) {
        reportOpenApp(context, adsObject);
    }

    public static void reportClickConversion(AdsObject adsObject) {
        // Only ad types 4, 15 and 12 produce a report; any other type returns without sending.
        if (adsObject.getAdType() == 4 || adsObject.getAdType() == 15 || adsObject.getAdType() == 12) {
            Map touchMap = adsObject.getTouchMap();
            Map hashMap = new HashMap();
            hashMap.put("op1", "REPORT_CLICK_CONV");
            if (touchMap != null && touchMap.size() > 0) {
                for (Map.Entry entry : (Set<Map.Entry>) touchMap.entrySet()) {
                    // Each touch entry is copied with its value turned into text by string
                    // concatenation, so a null value is sent as "null".
                    hashMap.put(entry.getKey(), entry.getValue() + "");
                }
            }
            hashMap.put("opt_type", adsObject.getAdType() + "");
            String str = "opt_adclass";
            String str2 = "";
            if (adsObject.native_material != null) {
                // opt_adclass holds class_id as text, or the empty string when there is no native
                // material.
                str2 = adsObject.native_material.class_id + str2;
            }
            hashMap.put(str, str2);
            hashMap.put("opt_playTime", adsObject.getPlayTime() + "");
            hashMap.put("opt_totalTime", adsObject.getVideoDuration() + "");
            try {
                // Orientation is added only when both sides are non-zero, and a square such as
                // 720x720 counts as HORIZONTAL. Any exception here, including one from a missing
                // native material, only leaves the key out.
                if (adsObject.getNativeMaterial().width != 0 && adsObject.getNativeMaterial().height != 0) {
                    hashMap.put("opt_orientation", adsObject.getNativeMaterial().width >= adsObject.getNativeMaterial().height ? "HORIZONTAL" : "VERTICAL");
                }
            } catch (Throwable th2) {
            }
            AsyncNetReporter.reportSdkEvent(null, adsObject, "clkmagic2", hashMap);
        }
    }

    public static void reportBadCase(@NonNull AdsObject adsObject) {
        String str = "t";
        if (adsObject.native_material == null) {
            return;
        }
        if (!TextUtils.isEmpty(adsObject.getPackageName())) {
            String str2 = "AD_BAD_CASE";
            Context appContext = AndroidUtils.getAppContext();
            boolean installed = PackageUtils.isPackageInstalled(appContext, adsObject.getPackageName());
            String str3 = "";
            // Only two install mismatches are reported. Put_type 1 with the package already
            // installed goes out under "apkdown", and put_type 2 with the package not installed
            // goes out under "clkmagic2". Every other combination returns without reporting.
            if (adsObject.native_material.put_type == 1 && installed) {
                str3 = "apkdown";
            } else if (adsObject.native_material.put_type != 2 || installed) {
                return;
            } else {
                str3 = "clkmagic2";
            }
            Map treeMap = new TreeMap();
            // The "t" key repeats the event name that is also passed as the event type to
            // reportSdkEvent.
            treeMap.put(str, str3);
            treeMap.put("op1", str2);
            treeMap.put("opt_package", adsObject.getPackageName());
            treeMap.put("opt_appname", adsObject.getAppName());
            AsyncNetReporter.reportSdkEvent(appContext, adsObject, str3, treeMap);
        }
    }

    public static void reportEvent(String adxText, String eventTrack, Map<String, String> ops) {
        // A fresh NetRequest carries adxText so that reportAdEvent receives it as request context.
        NetRequest netAdRequest = new NetRequest();
        netAdRequest.setText(adxText);
        AsyncNetReporter.reportAdEvent(AndroidUtils.getAppContext(), netAdRequest, eventTrack, ops);
    }


    public static void reportDownloadClick(AdsObject ads, String downloadClickPosition) {
        // Only ads with native material and interaction type 2 are reported; op1 carries the
        // caller's label for where the download was clicked.
        if (ads == null || ads.native_material == null || ads.getInteractionType() != 2) {
            return;
        }
        String str = "download_click";
        Map treeMap = new TreeMap();
        treeMap.put("t", str);
        treeMap.put("op1", downloadClickPosition);
        treeMap.put("opt_package", ads.getPackageName());
        treeMap.put("opt_appname", ads.getAppName());
        AsyncNetReporter.reportSdkEvent(AndroidUtils.getAppContext(), ads, str, treeMap);
    }


    public static void reportDownloadDialogClick(AdsObject ads, String clickType) {
        // Uses the same filter as reportDownloadClick, with op1 carrying the dialog click type the
        // caller supplied.
        if (ads == null || ads.native_material == null || ads.getInteractionType() != 2) {
            return;
        }
        String str = "download_dialog_click";
        Map treeMap = new TreeMap();
        treeMap.put("t", str);
        treeMap.put("op1", clickType);
        treeMap.put("opt_package", ads.getPackageName());
        treeMap.put("opt_appname", ads.getAppName());
        AsyncNetReporter.reportSdkEvent(AndroidUtils.getAppContext(), ads, str, treeMap);
    }

    public static void reportGrcClick(AdsObject adsObject, String opType) {
        if (adsObject == null) {
            return;
        }
        // Reported as an ad event against the ad's trace bean, with op1 holding the caller's
        // operation type.
        AsyncNetReporter.reportAdEvent(
                null,
                adsObject.getTraceRcvBean(),
                "grc_click",
                new CollectionBuilders.MapBuilder().append("op1", opType).getMap());
    }

    public static void reportClickNoShow(AdsObject adsObject, String click_not_show, String... paths) {
        if (adsObject == null) {
            return;
        }
        // Nothing is sent unless the ad carries this experiment feature.
        if (!adsObject.hasExpFeature("453440")) {
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("op1", click_not_show);
        if (!CollectionUtils.isEmpty(paths)) {
            // Each path goes to key "op" + (j + 2), and empty entries are skipped without shifting
            // later ones. For example, paths {"a", "", "c"} give op2=a and op4=c.
            for (int j = 0; j < paths.length; j++) {
                String str = paths[j];
                if (!TextUtils.isEmpty(str)) {
                    hashMap.put("op" + (j + 2), str);
                }
            }
        }
        AsyncNetReporter.reportAdEvent(null, adsObject.getTraceRcvBean(), "ads_click_no_show", hashMap);
    }

    public static void reportCustomConfig(QMConfig config) {
        // Sampled: only about one call in a thousand is reported.
        if (new Random().nextInt(1000) != 1) {
            return;
        }
        if (config == null || config.getCustomControl() == null) {

        } else {
            QMCustomControl qmCustomControl = config.getCustomControl();
            boolean isCanUseAppList = qmCustomControl.isCanUseAppList();
            boolean isCanUsePhoneState = qmCustomControl.isCanUsePhoneState();
            boolean isCanUseAndroidId = qmCustomControl.isCanUseAndroidId();


            // The three permission booleans are sent as the text "true" or "false".
            Map ops = new CollectionBuilders.MapBuilder()
                    .append("opt_can_list", "" + isCanUseAppList)
                    .append("opt_can_phone_state", "" + isCanUsePhoneState)
                    .append("opt_can_ad_id", "" + isCanUseAndroidId)
                    .getMap();
            AsyncNetReporter.reportAdEvent(
                    null, new NetRequest(), "qm_config", ops);
        }
    }

    public static void reportInitSdk(final DspInfo dspInfo, final String result) {
        if (dspInfo != null) {
            // A DspInfo without a name is not reported.
            if (!TextUtils.isEmpty(dspInfo.getName())) {
                // The load time is measured here rather than inside the runnable, so time spent
                // waiting in the business handler queue is not counted. For any result other than
                // SUCCESS it is -1 and is never put into the map.
                final long loadTime = result.equals("SUCCESS") ? SystemClock.elapsedRealtime() - dspInfo.getStartTime() : -1;
                ThreadUtils.getBusinessHandler().post(new Runnable() {
                    public void run() {
                        try {
                            Map hashMap = new HashMap();
                            hashMap.put("opt_dspName", dspInfo.getName());
                            // Load time and DSP SDK version are added only for SUCCESS, while op1
                            // always holds the raw result string.
                            if (result.equals("SUCCESS")) {
                                hashMap.put("opt_loadTime", String.valueOf(loadTime));
                                hashMap.put("opt_dsp_sdk_version", dspInfo.getSdkVersion());
                            }
                            hashMap.put("op1", result);
                            AsyncNetReporter.reportAdEvent(null, new NetRequest(), "InitSdk", hashMap);
                        } catch (Throwable th2) {
                            th2.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public static void reportInitTime(long loadTime, final String result) {

        // loadTime is a start point on the elapsedRealtime clock, not a duration. A start of 2000
        // read at 2750 gives opt_loadTime "750", fixed before the post.
        final long elapsed = SystemClock.elapsedRealtime() - loadTime;
        ThreadUtils.getBusinessHandler().post(new Runnable() {
            public void run() {
                try {
                    Map hashMap = new HashMap();
                    hashMap.put("op1", result);
                    hashMap.put("opt_loadTime", String.valueOf(elapsed));
                    AsyncNetReporter.reportAdEvent(null, new NetRequest(), "InitSdk", hashMap);
                } catch (Throwable th2) {
                    th2.printStackTrace();
                }
            }
        });
    }

    public static void reportMediaCalls(final String operationType, final Map<String, String> ops) {
        ThreadUtils.getBusinessHandler().post(new Runnable() {
            public void run() {
                // The NetRequest carries operationType with 0, and the ops map is passed by
                // reference, so changes made to it before the runnable runs are included.
                AsyncNetReporter.reportAdEvent(null, new NetRequest(operationType, 0), "media_calls", ops);
            }
        });
    }
}
