package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.NativeMaterial;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds parameter maps for "video" SDK events. Each event names itself in op1.
 */
public class VideoReportUtils {


    public static void sendVideoReport(Context context, AdsObject ad, Map<String, String> m) {
        AsyncNetReporter.reportSdkEvent(context, ad, "video", m);
    }

    /**
     * 播放器初始化
     */
    public static void reportPlayerInit(Context context, AdsObject ad) {
        // This needs ad.native_material to be non-null, while reportPlayerStart falls back to type
        // -1.
        CollectionBuilders.MapBuilder mapb2 = new CollectionBuilders.MapBuilder()
                .append("op1", "PLAYER_INIT")
                .append("opt_styleId", ad.style_id)
                .append("opt_type", ad.native_material.type);
        sendVideoReport(context, ad, mapb2.getMap());
    }

    /**
     * 播放器开始播放
     */
    public static void reportPlayerStart(Context context, AdsObject ad, boolean isFromShortApp) {
        String pageType = "List";
        if (ad.isInLandPage()) {
            pageType = "LandPage";
        }
        int adType = -1;
        NativeMaterial nativeMaterial = ad.native_material;
        if (nativeMaterial != null) {
            adType = nativeMaterial.type;
        }

        CollectionBuilders.MapBuilder mapb = new CollectionBuilders.MapBuilder<>()
                .append("op1", "PLAYER_START")
                .append("opt_styleId", ad.style_id)
                .append("opt_type", adType + "")
                .append("opt_mpType", isFromShortApp ? "0" : "1")
                .append("opt_pageType", pageType)
                .append("opt_lyr", "android_cpc_sdk_custom");
        sendVideoReport(context, ad, mapb.getMap());
    }



    /**
     * 视频相关的错误
     */
    public static void reportVideoError(Context context, AdsObject ad, String msg, Map<String, String> m) {
        reportVideoErrorFull(context, ad, msg, false, m);
    }

    /**
     * Entries from m are copied last, so they overwrite fixed keys of the same name, op1 included.
     */
    public static void reportVideoErrorFull(Context context, AdsObject ad, String msg, boolean needLyr, Map<String, String> m) {
        Map<String, String> map = new HashMap<>();
        String pageType = "List";
        if (ad.isInLandPage()) {
            pageType = "LandPage";
        }
        map.put("op1", "REPORT_VIDEO_ON_ERROR");
        map.put("opt_pageType", pageType);
        map.put("opt_error_msg", msg);
        // The stashed adslotid must be a String, or the cast throws.
        map.put("opt_adslot_id", ad.getStash("adslotid", ""));
        if (needLyr) {
            map.put("opt_lyr", "android_cpc_sdk_video");
        }
        try {
            if (m != null && m.size() > 0) {
                for (Map.Entry<String, String> entry : m.entrySet()) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        sendVideoReport(context, ad, map);
    }

    public static void reportPlayTimeError(Context context, AdsObject ad, long position) {
        Map<String, String> map = new CollectionBuilders.MapBuilder<String, String>()
                .append("opt_playTime", String.valueOf(ad.getPlayTime()))
                .append("opt_totalTime", String.valueOf(ad.getVideoDuration()))
                .append("opt_player_postion", String.valueOf(position))
                .getMap();
        reportVideoErrorFull(context, ad, "PlayTime_Error", false, map);
    }


    /**
     * 视频加载准备完成
     */
    public static void reportPrepareTime(Context context, AdsObject ad, boolean isFromShortApp, Map<String, String> m) {
        // A negative time means no pending prepare. Both stamps are reset to -1 after sending, so
        // one start yields one report.
        if (ad.getTime() >= 0) {
            Map<String, String> map = new HashMap<>();
            String pageType = "List";
            if (ad.isInLandPage()) {
                pageType = "LandPage";
            }
            map.put("op1", "REPORT_VIDEO_PREPARE_TIME");
            map.put("opt_pageType", pageType);
            map.put("opt_mpType", isFromShortApp ? "0" : "1");
            // Elapsed milliseconds since the stamp; a stamp taken 1200 ms earlier gives "1200".
            map.put("opt_time", (System.currentTimeMillis() - ad.getTime()) + ""); //总时长
            map.put("opt_bufferTime", (System.currentTimeMillis() - ad.getCallStartTime()) + "");
            map.put("opt_initTime", ad.getInitPlayerTime() + "");
            map.put("opt_initViewTime", ad.getInitViewTime() + "");
            map.put("opt_adslot_id", ad.getStash("adslotid", ""));
            try {
                if (m != null && m.size() > 0) {
                    for (Map.Entry<String, String> entry : m.entrySet()) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            sendVideoReport(context, ad, map);

            ad.setTime(-1);
            ad.setCallStartTime(-1);
        }
    }

    /**
     * 视频播放完成
     */
    public static void reportVideoComplete(Context context, AdsObject ad) {
        Map<String, String> map = new HashMap<>();
        String pageType = "List";
        if (ad.isInLandPage()) {
            pageType = "LandPage";
        }
        map.put("op1", "REPORT_VIDEO_ON_COMPLETE");
        map.put("opt_pageType", pageType);
        // Both playTime and totalTime carry the duration, since playback reached the end.
        map.put("opt_playTime", String.valueOf(ad.getVideoDuration()));
        map.put("opt_totalTime", String.valueOf(ad.getVideoDuration()));

        sendVideoReport(context, ad, map);
    }

    /**
     * 视频播放时长
     */
    public static void reportPlayTime(Context context, AdsObject ad) {
        Map<String, String> map = new HashMap<>();
        map.put("op1", "REPORT_VIDEO_PLAY_TIME");
        map.put("opt_playTime", ad.getPlayTime() + "");
        map.put("opt_totalTime", ad.getVideoDuration() + "");
        sendVideoReport(context, ad, map);
    }


    /**
     * 视频开始播放
     */
    public static void reportStartPlay(Context context, AdsObject ad) {
        Map<String, String> map = new HashMap<>();
        String pageType = "List";
        if (ad.isInLandPage()) {
            pageType = "LandPage";
        }
        map.put("op1", "REPORT_VIDEO_START_PLAY");
        map.put("opt_pageType", pageType);
        sendVideoReport(context, ad, map);
    }


    /**
     * 上报指定的视频事件
     */
    public static void reportVideoOp(Context context, AdsObject ad, String opv) {
        Map<String, String> map = new HashMap<>();
        map.put("op1", opv);
        sendVideoReport(context, ad, map);
    }


    /**
     * The view's report string is a comma-separated list of op1 values, each sent as its own
     * event. Nothing is sent without a view or an ad.
     */
    public static void reportViewEvents(Context context, IView iv) {
        if (iv == null) {
            return;
        }
        AdsObject ad = iv.getAdsObject();
        if (ad == null) {
            return;
        }
        String str = iv.getReport();
        if (!TextUtils.isEmpty(str)) {
            String[] temps = str.split(",");
            if (temps != null && temps.length > 0) {
                for (int i = 0; i < temps.length; i++) {
                    String temp = temps[i];
                    reportVideoOp(context, ad, temp);
                }
            }

        }
    }
}
