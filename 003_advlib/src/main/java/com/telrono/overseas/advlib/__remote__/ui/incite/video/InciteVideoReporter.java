/*
 * Builds parameter maps for incentive video events and sends each one through
 * AsyncNetReporter.reportAntiFraud with the ad. Every report starts from buildParams, which adds
 * the type, the ad's app name, its package and its orientation style. It then adds the event name
 * under op1 and any extra values for that event.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.content.Context;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders.MapBuilder;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.Map;

public class InciteVideoReporter {
    public static final String TYPE_INCITE_VIDEO = "incite_video";

    public static final String EVENT_VIDEO_SHOW = "VIDEO_SHOW"; // 激励视频展示事件
    public static final String EVENT_VIDEO_CLOSE = "VIDEO_CLOSE";
    public static final String EVENT_VIDEO_END_FRAME_SHOW = "VIDEO_END_FRAME_SHOW"; // 激励视频尾帧展示事件
    public static final String EVENT_EXIT_DIALOG_SHOW = "EXIT_DIALOG_SHOW"; // 激励视频关闭Dialog展示
    public static final String EVENT_EXIT_DIALOG_EXIT = "EXIT_DIALOG_EXIT"; // 用户点击放弃
    public static final String EVENT_EXIT_DIALOG_CANCEL = "EXIT_DIALOG_CANCEL"; // 用户点击继续观看
    public static final String EVENT_CONVERSION_CLICK = "CONVERSION_CLICK"; // 用户点击转化事件
    public static final String EVENT_VIDEO_REPLAY_CLICK = "VIDEO_REPLAY_CLICK"; // 再次播放事件
    public static final String EVENT_CLICK_VIDEO_TO_LANDPAGE = "CLICK_VIDEO_TO_LANDPAGE"; //激励视频跳转落地页事件
    public static final String EVENT_PLUS_AUTO_LANDPAGE = "PLUS_AUTO_LANDPAGE";
    public static final String EVENT_FLOAT_CLOSE_CLICK = "FLOAT_CLOSE_CLICK";  //激励视频小窗关闭事件
    public static final String EVENT_FLOAT_WINDOW_SHOW = "FLOAT_WINDOW_SHOW"; //激励视频小窗展示事件
    public static final String EVENT_OPEN_APP_SUCCESS = "OPEN_APP_SUCCESS"; //唤起应用成功事件
    public static final String EVENT_BEGIN_PLAY_LOAD_TIME = "BEGIN_PLAY_LOAD_TIME"; //准备播放视频事件
    public static final String EVENT_SHOW_LOADING_ERROR = "SHOW_LOADING_ERROR";
    public static final String EVENT_CLICK_LOADING_ERROR_BACK_BUTTON = "CLICK_LOADING_ERROR_BACK_BUTTON";

    /**
     * 激励视频上报
     */
    public static void reportEvent(Context context, AdsObject adsObject, String eventOp) {
        // The event name always travels under the key op1.
        Map<String, String> params = buildParams(adsObject).append("op1", eventOp).getMap();
        AsyncNetReporter.reportAntiFraud(context, adsObject, params);
    }

    /**
     * 激励视频上报
     */
    public static void reportEventWithParams(Context context, AdsObject adsObject, String eventOp, Map<String, String> params) {
        // The caller's params are added after the defaults and op1.
        Map defaultParams = buildParams(adsObject).append("op1", eventOp).append(params).getMap();
        AsyncNetReporter.reportAntiFraud(context, adsObject, defaultParams);
    }

    /**
     * 激励视频退出上报
     */
    public static void reportPlayEnd(Context context, AdsObject adsObject, String eventOp, int playedDuration, int videoDuration, boolean videoEnd, String clickType) {
        // Times are sent as decimal strings. The end flag is passed to MapBuilder as a boolean.
        Map<String, String> params = buildParams(adsObject).append("op1", eventOp).append("opt_playTime", playedDuration + "").append("opt_totalTime", videoDuration + "").append("opt_isPlayEnd", videoEnd).getMap();
        // opt_clickType is added only when clickType is non-empty.
        if (!TextUtils.isEmpty(clickType)) {
            params.put("opt_clickType", clickType);
        }
        AsyncNetReporter.reportAntiFraud(context, adsObject, params);
    }

    /**
     * 激励视频进度上报
     */
    public static void reportPlayProgress(Context context, AdsObject adsObject, String eventOp, int playedDuration, int videoDuration, String clickType) {
        // Same map as reportPlayEnd, without opt_isPlayEnd.
        Map<String, String> params = buildParams(adsObject).append("op1", eventOp).append("opt_playTime", playedDuration + "").append("opt_totalTime", videoDuration + "").getMap();
        if (!TextUtils.isEmpty(clickType)) {
            params.put("opt_clickType", clickType);
        }
        AsyncNetReporter.reportAntiFraud(context, adsObject, params);
    }

    private static MapBuilder<String, String> buildParams(AdsObject adsObject) {
        // A null ad gives an empty builder, so the event is still sent with only op1 and any
        // extras.
        if (adsObject == null) {
            return new MapBuilder<>();
        }

        MapBuilder mapBuilder = new MapBuilder()
                .append("t", TYPE_INCITE_VIDEO)
                .append("opt_appname", adsObject.getAppName())
                .append("opt_packagename", adsObject.getPackageName())
                .append("opt_style", toFlag(adsObject.native_material.width < adsObject.native_material.height));
        return mapBuilder;
    }

    public static String toFlag(boolean value) {
        return value ? "1" : "0";
    }
}
